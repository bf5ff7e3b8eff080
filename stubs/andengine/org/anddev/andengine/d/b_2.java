/*
 * Stand-in for the engine's entity: anything attached to the scene, updated at each tick.
 */
package org.anddev.andengine.d;

public interface b_2 {
	void onUpdate(float pSecondsElapsed);
}
