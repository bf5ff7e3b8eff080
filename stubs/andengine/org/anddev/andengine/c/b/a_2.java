/*
 * Stand-in for the engine's update handler: called at each tick with the seconds elapsed.
 */
package org.anddev.andengine.c.b;

public interface a_2 {
	void a(float pSecondsElapsed);
}
