/*
 * Stand-in for the engine's BitmapTextureAtlas: a texture of a given size that regions are cut from.
 */
package org.anddev.andengine.opengl.c.a.a;

public class a_2 implements org.anddev.andengine.opengl.c.a_2 {
	private final int width;
	private final int height;

	public a_2(int pWidth, int pHeight, org.anddev.andengine.opengl.c.d_2 pTextureOptions) {
		this.width = pWidth;
		this.height = pHeight;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}
}
