/*
 * Stand-in for the engine's TiledTextureRegion: a region cut into columns and rows of equal tiles.
 */
package org.anddev.andengine.opengl.c.c;

public class d extends b {
	private final int columns;
	private final int rows;

	public d(org.anddev.andengine.opengl.c.a_2 pTexture, int pX, int pY, int pWidth, int pHeight, int pColumns,
			int pRows) {
		super(pTexture, pX, pY, pWidth, pHeight);
		this.columns = pColumns;
		this.rows = pRows;
	}

	/** The tile count. */
	public int m() {
		return columns * rows;
	}

	public int getTileWidth() {
		return getWidth() / columns;
	}

	public int getTileHeight() {
		return getHeight() / rows;
	}
}
