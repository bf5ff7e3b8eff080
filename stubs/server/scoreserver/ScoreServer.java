/*
 * Stand-in for the game's score server, which is not rebuilt. It takes
 * GET /photo.ashx?action=SSUPSCORE&userid=..&deviceid=..&score=..&fullname=..&gameid=..
 * keeps and prints each submission, and answers 200; any other request gets 400.
 *
 * Start it on a port of this machine:  java stubs/server/scoreserver/ScoreServer.java 8086
 * The app reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8086
 */
package scoreserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScoreServer implements Runnable {
	static final List<String> FIELDS = Arrays.asList("userid", "deviceid", "score", "fullname", "gameid");

	private final ServerSocket socket;
	private final List<Map<String, String>> submissions = new CopyOnWriteArrayList<>();

	public ScoreServer(int port) throws IOException {
		socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		new Thread(this, "score-server").start();
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public List<Map<String, String>> getSubmissions() {
		return submissions;
	}

	public void stop() throws IOException {
		socket.close();
	}

	@Override
	public void run() {
		while (!socket.isClosed()) {
			try (Socket client = socket.accept()) {
				handle(client);
			} catch (IOException | RuntimeException e) {
				// the socket was closed, or the request was broken: go on with the next one
			}
		}
	}

	private void handle(Socket client) throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		String[] request = String.valueOf(in.readLine()).split(" ");
		for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
			// headers are not needed
		}
		// Through a proxy the target is a whole URL: keep its path and query.
		String target = request.length > 1 ? request[1] : "";
		int scheme = target.indexOf("://");
		if (scheme >= 0) {
			target = target.indexOf('/', scheme + 3) < 0 ? "/" : target.substring(target.indexOf('/', scheme + 3));
		}
		int question = target.indexOf('?');
		String path = question < 0 ? target : target.substring(0, question);
		Map<String, String> fields = parse(question < 0 ? "" : target.substring(question + 1));

		int status = 400;
		if (request[0].equals("GET") && path.equals("/photo.ashx") && "SSUPSCORE".equals(fields.get("action"))
				&& fields.keySet().containsAll(FIELDS)) {
			submissions.add(fields);
			System.out.println("Score submitted: " + fields);
			status = 200;
		}
		byte[] body = (status == 200 ? "OK" : "Bad request").getBytes(StandardCharsets.UTF_8);
		OutputStream out = client.getOutputStream();
		out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Bad Request") + "\r\nContent-Type: text/plain"
				+ "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		out.write(body);
		out.flush();
	}

	static Map<String, String> parse(String query) {
		Map<String, String> fields = new LinkedHashMap<>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), decode(pair.substring(eq + 1)));
			}
		}
		return fields;
	}

	/** Percent escapes. */
	static String decode(String value) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			if (value.charAt(i) != '%' || i + 3 > value.length()) {
				text.append(value.charAt(i));
				continue;
			}
			String escape = value.substring(i + 1, i + 3);
			text.append((char) Integer.parseInt(escape, 16));
			i += 2;
		}
		return text.toString();
	}

	public static void main(String[] args) throws IOException {
		ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
		System.out.println("Score server listening on 127.0.0.1:" + server.getPort());
	}
}
