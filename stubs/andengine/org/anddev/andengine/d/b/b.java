/*
 * Stand-in for the engine's Line: two end points, a width and a colour. It renders nothing.
 */
package org.anddev.andengine.d.b;

public class b implements org.anddev.andengine.d.b_2 {
	private final float x1;
	private final float y1;
	private final float x2;
	private final float y2;
	private final float lineWidth;
	private float red = 1.0f;
	private float green = 1.0f;
	private float blue = 1.0f;

	public b(float pX1, float pY1, float pX2, float pY2, float pLineWidth) {
		this.x1 = pX1;
		this.y1 = pY1;
		this.x2 = pX2;
		this.y2 = pY2;
		this.lineWidth = pLineWidth;
	}

	public void a(float pRed, float pGreen, float pBlue) {
		this.red = pRed;
		this.green = pGreen;
		this.blue = pBlue;
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
	}
}
