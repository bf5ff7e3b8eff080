/*
 * Stand-in for the engine's BaseGameActivity (AndEngine GLES1, which no registry serves). It renders
 * nothing: it runs the game's load lifecycle and ticks the engine on the main looper while resumed.
 */
package org.anddev.andengine.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class BaseGameActivity extends Activity {
	private static final long TICK_MILLIS = 33;

	protected org.anddev.andengine.c.a_2 z;
	private boolean loaded = false;
	private long lastTick;
	private final Handler updateThread = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			z.onUpdate((now - lastTick) / 1000f);
			lastTick = now;
			updateThread.postDelayed(this, TICK_MILLIS);
		}
	};

	/** Creates the engine. */
	public abstract org.anddev.andengine.c.a_2 b();

	/** Loads the resources. */
	public abstract void c();

	/** Creates the scene. */
	public abstract org.anddev.andengine.d.c.b d();

	/** Called once loading is complete. */
	public abstract void a();

	protected abstract void onSetContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		z = b();
		onSetContentView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!loaded) {
			loaded = true;
			c();
			z.setScene(d());
			a();
		}
		lastTick = SystemClock.uptimeMillis();
		updateThread.postDelayed(tick, TICK_MILLIS);
	}

	@Override
	protected void onPause() {
		super.onPause();
		updateThread.removeCallbacks(tick);
	}

	/** Runs the work on the update thread, which here is the main looper. */
	public void a(Runnable pRunnable) {
		updateThread.post(pRunnable);
	}
}
