/*
 * Stand-in for the engine's FPSLogger: it logs the ticks a second, once a second.
 */
package org.anddev.andengine.d.f;

import android.util.Log;

public class c implements org.anddev.andengine.c.b.a_2 {
	private int frames = 0;
	private float seconds = 0;

	@Override
	public void a(float pSecondsElapsed) {
		frames++;
		seconds += pSecondsElapsed;
		if (seconds >= 1) {
			Log.d("AndEngine", "FPS: " + frames / seconds);
			frames = 0;
			seconds = 0;
		}
	}
}
