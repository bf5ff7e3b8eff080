package com.talbefen.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class PrefsUtil {

	/**
	 * The text kept in the app's private file of that name, or null when there is none.
	 */
	public static String readString(Context context, String name) {
		try {
			InputStream in = context.openFileInput(name);
			try {
				Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
				return scanner.hasNext() ? scanner.next() : "";
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
