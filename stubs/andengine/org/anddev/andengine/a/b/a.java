/*
 * Stand-in for the engine's Sound. There is no audio device here: it counts its plays.
 */
package org.anddev.andengine.a.b;

public class a {
	private int playCount = 0;

	public void f() {
		playCount++;
	}

	public int getPlayCount() {
		return playCount;
	}
}
