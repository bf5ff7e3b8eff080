/*
 * Stand-in for the engine's AnimatedSprite: a sprite the size of one tile that steps through the
 * tiles of its region on the tick.
 */
package org.anddev.andengine.d.e;

/**
 * Advances one tile per frameMillis of tick time, several if a tick is long, stopping on the last
 * tile unless looping; a frame time of zero or less does not animate.
 */
public class a extends c {
	private final org.anddev.andengine.opengl.c.c.d tiles;
	private int currentTile = 0;
	private long frameMillis;
	private boolean looping;
	private boolean animating = false;
	private float frameElapsedMillis;

	public a(float pX, float pY, org.anddev.andengine.opengl.c.c.d pTiledTextureRegion) {
		super(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
		this.tiles = pTiledTextureRegion;
	}

	public void a(long pFrameMillis, boolean pLoop) {
		this.frameMillis = pFrameMillis;
		this.looping = pLoop;
		this.currentTile = 0;
		this.frameElapsedMillis = 0;
		this.animating = pFrameMillis > 0;
	}

	public int v() {
		return currentTile;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		if (animating) {
			frameElapsedMillis += pSecondsElapsed * 1000;
			while (animating && frameElapsedMillis >= frameMillis) {
				frameElapsedMillis -= frameMillis;
				if (currentTile < tiles.m() - 1) {
					currentTile++;
				} else if (looping) {
					currentTile = 0;
				} else {
					animating = false;
				}
			}
		}
		super.onUpdate(pSecondsElapsed);
	}
}
