/*
 * Stand-in for the engine's Camera: the size of the part of the scene that the render view shows.
 */
package org.anddev.andengine.c.a;

public class a_2 {
	private final float width;
	private final float height;

	public a_2(float pX, float pY, float pWidth, float pHeight) {
		this.width = pWidth;
		this.height = pHeight;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}
}
