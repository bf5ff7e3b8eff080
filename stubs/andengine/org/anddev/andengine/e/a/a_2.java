/*
 * Stand-in for the engine's TouchEvent: an action at a point in scene coordinates.
 */
package org.anddev.andengine.e.a;

import android.view.MotionEvent;

public class a_2 {
	private final int action;
	private final float x;
	private final float y;

	public a_2(int pAction, float pX, float pY) {
		this.action = pAction;
		this.x = pX;
		this.y = pY;
	}

	public boolean f() {
		return action == MotionEvent.ACTION_DOWN;
	}

	public float b() {
		return x;
	}

	public float c() {
		return y;
	}
}
