/*
 * Stand-in for the engine's texture: a size in pixels. Nothing is uploaded anywhere.
 */
package org.anddev.andengine.opengl.c;

public interface a_2 {
	int getWidth();

	int getHeight();
}
