/*
 * Each test starts a ScoreServer and points the http.proxyHost and http.proxyPort system
 * properties at it, so the app's HTTP requests reach that server whatever host they name, and
 * getSubmissions shows what arrived. Tests open RankActivity from the game's ranking button after
 * scoring 50, submit or reject names, and drive HttpRequest directly to check its callback order.
 */
package com.galmevia.encrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.talbefen.dialog.ProgressDialog;
import com.talbefen.net.HttpCallback;
import com.talbefen.net.HttpRequest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import scoreserver.ScoreServer;

public class RankTest extends PlayTestBase {
	ScoreServer server;
	ViewGroup panel;

	@Before
	public void startScoreServer() throws Exception {
		server = new ScoreServer(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stopScoreServer() throws Exception {
		// Clearing the proxy settings keeps later tests from sending to a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
	}

	/** Scores 50, then opens the ranking screen with the game's ranking button. */
	void openRanking() {
		lineOfFive();
		idle(200);
		// Searching from the root view finds the ranking button anywhere in the window.
		button(activity.findViewById(R.id.adViewArea).getRootView(), R.drawable.icon_ranking).performClick();
		RankActivity rank = Robolectric.buildActivity(RankActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
		// RankActivity posts the panel's creation, so idling lets that Runnable run before the
		// panel is read.
		idle(300);
		panel = (ViewGroup) rank.findViewById(R.id.viewSubmitScore);
	}

	EditText name() {
		return (EditText) collect(panel, EditText.class, new ArrayList<View>()).get(0);
	}

	@Test
	public void okSavesTheNameAndSubmitsTheBestScore() throws Exception {
		openRanking();
		assertEquals("Your Name", name().getText().toString());
		// With no saved name the field shows a default, and a five-digit counter shows the best
		// score, 50.
		assertTrue(collect(panel, android.widget.RelativeLayout.class, new ArrayList<View>()).stream().anyMatch(v -> ((ViewGroup) v).getChildCount() == 5
				&& shown((ViewGroup) v).equals("00050")));

		name().setText("Ann Lee");
		button(panel, R.drawable.icon_ok).performClick();
		// OK hides the panel and saves the name under PLAYERNAME at once; the request arrives
		// later, so waitFor waits for the server.
		assertEquals(View.GONE, panel.getVisibility());
		assertEquals("Ann Lee", activity.getSharedPreferences("configs", 0).getString("PLAYERNAME", null));
		waitFor(() -> !server.getSubmissions().isEmpty());

		Map<String, String> submitted = server.getSubmissions().get(0);
		assertEquals("SSUPSCORE", submitted.get("action"));
		assertEquals("-1", submitted.get("userid"));
		// userid is sent as -1, and score is the best score as text.
		assertEquals("50", submitted.get("score"));
		assertEquals("Ann Lee", submitted.get("fullname"));
		assertEquals("LINE5", submitted.get("gameid"));
		assertTrue(submitted.containsKey("deviceid"));
	}

	@Test
	public void theGameKeepsTheNameSavedOnTheRankingScreen() throws Exception {
		openRanking();
		name().setText("Cy");
		button(panel, R.drawable.icon_ok).performClick();
		// A pause and resume before going back must keep the name the ranking screen saved.
		game.pause().resume();

		activity.onBackPressed();
		idle(200);
		assertEquals("Cy", activity.getSharedPreferences("configs", 0).getString("PLAYERNAME", null));
		openRanking();
		assertEquals("Cy", name().getText().toString());
	}

	@Test
	public void anEmptyNameDoesNothingAndCancelOrATapOutsideHides() throws Exception {
		openRanking();
		name().setText("");
		button(panel, R.drawable.icon_ok).performClick();
		idle(500);
		// An empty name keeps the panel up and sends nothing.
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertTrue(server.getSubmissions().isEmpty());

		button(panel, R.drawable.icon_cancel).performClick();
		assertEquals(View.GONE, panel.getVisibility());

		openRanking();
		long now = SystemClock.uptimeMillis();
		// A down event near the corner of the panel's first child hides the panel.
		panel.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void aFailedRequestEndsInOnErrorThenOnComplete() throws Exception {
		ServerSocket closed = new ServerSocket(0);
		// A port freed just now has nothing listening, so the request is refused.
		closed.close();
		List<String> heard = new ArrayList<String>();
		HttpCallback callback = new HttpCallback() {
			@Override
			public void onSuccess(String response) {
				heard.add("success");
			}

			@Override
			public void onError(String msg) {
				heard.add("error " + msg);
			}

			@Override
			public void onComplete(String response) {
				heard.add("complete");
			}
		};

		new HttpRequest(activity, "Sending ...", "http://127.0.0.1:" + closed.getLocalPort() + "/", callback).send();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// execute runs onPreExecute on the calling thread, so the dialog already shows when send
		// returns.
		assertTrue(progress.isShowing());
		waitFor(() -> heard.size() == 2);
		assertTrue(heard.get(0), heard.get(0).contains("Connection refused"));
		assertEquals("complete", heard.get(1));
		// onError's text carries the refusal, then onComplete follows and the dialog is gone.
		assertFalse(progress.isShowing());

		heard.clear();
		// An empty message shows no dialog; a 400 status still gives onError then onComplete.
		new HttpRequest(activity, "", "http://127.0.0.1:" + server.getPort() + "/photo.ashx?action=NONE", callback).send();
		waitFor(() -> heard.size() == 2);
		assertEquals(List.of("error HTTP 400", "complete"), heard);
	}
}
