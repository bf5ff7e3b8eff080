/*
 * Stand-in for the engine's Sprite: a rectangle of a texture region with a position, a scale around
 * its centre, a z-index and update handlers of its own. It renders nothing.
 */
package org.anddev.andengine.d.e;

import java.util.ArrayList;
import java.util.List;

/**
 * Hit tests the rectangle scaled about its centre, but toLocal only subtracts the position and
 * ignores the scale, where the engine undoes the entity's transformation; the z-index is stored
 * and never read.
 */
public class c implements org.anddev.andengine.d.b_2, org.anddev.andengine.d.c.b.c {
	private float x;
	private float y;
	private final float width;
	private final float height;
	private float scale = 1.0f;
	private int zIndex = 0;
	private final org.anddev.andengine.opengl.c.c.b region;
	private final List<org.anddev.andengine.c.b.a_2> updateHandlers = new ArrayList<org.anddev.andengine.c.b.a_2>();

	public c(float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.opengl.c.c.b pTextureRegion) {
		this.x = pX;
		this.y = pY;
		this.width = pWidth;
		this.height = pHeight;
		this.region = pTextureRegion;
	}

	public void a(float pX, float pY) {
		this.x = pX;
		this.y = pY;
	}

	public float d() {
		return x;
	}

	public float e() {
		return y;
	}

	public float q() {
		return width;
	}

	public float r() {
		return height;
	}

	public void b(float pScale) {
		this.scale = pScale;
	}

	public float f() {
		return scale;
	}

	public void a(int pZIndex) {
		this.zIndex = pZIndex;
	}

	public void a(org.anddev.andengine.c.b.a_2 pUpdateHandler) {
		updateHandlers.add(pUpdateHandler);
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		for (org.anddev.andengine.c.b.a_2 handler : new ArrayList<org.anddev.andengine.c.b.a_2>(updateHandlers)) {
			handler.a(pSecondsElapsed);
		}
	}

	@Override
	public boolean contains(float pX, float pY) {
		float halfWidth = width * scale / 2;
		float halfHeight = height * scale / 2;
		float centerX = x + width / 2;
		float centerY = y + height / 2;
		return pX >= centerX - halfWidth && pX < centerX + halfWidth
				&& pY >= centerY - halfHeight && pY < centerY + halfHeight;
	}

	@Override
	public float[] toLocal(float pX, float pY) {
		return new float[] { pX - x, pY - y };
	}
}
