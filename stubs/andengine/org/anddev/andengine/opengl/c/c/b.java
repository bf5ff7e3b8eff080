/*
 * Stand-in for the engine's TextureRegion: a rectangle of a texture.
 */
package org.anddev.andengine.opengl.c.c;

public class b {
	private final int width;
	private final int height;

	public b(org.anddev.andengine.opengl.c.a_2 pTexture, int pX, int pY, int pWidth, int pHeight) {
		this.width = pWidth;
		this.height = pHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
