/*
 * Stand-in for the engine's TextureOptions: f is the filtering the game asks for.
 */
package org.anddev.andengine.opengl.c;

public class d_2 {
	public static final d_2 f = new d_2();
}
