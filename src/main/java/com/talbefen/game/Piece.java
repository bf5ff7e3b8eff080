/*
 * A board piece with a type number and a link back to its cell. startPulse schedules
 * pulseRunnable, which changes the value passed to b and reposts itself every 200 ms while pulsing
 * is set. stopPulse clears the flag and resets b to 1.0f.
 */
package com.talbefen.game;

import android.os.Handler;

public class Piece extends org.anddev.andengine.d.e.a {
	public BoardCell cell = null;
	public int type = -1;
	
	boolean pulsing = false;
	boolean scalingUp = false;
	
	private Handler handler = new Handler();
	private Runnable pulseRunnable = new Runnable() {
		@Override
		public void run() {
			if(pulsing) {
				float scale = f();
				if(scale < 1.2f && scalingUp) {
					scale += 0.1f;
					if(scale == 1.2f) {
						scalingUp = false;
					}
				} else {
					scale -= 0.2f;
					if(scale < 0.8f) {
						scalingUp = true;
					}
				}
				b(scale);
				handler.postDelayed(pulseRunnable, 200);
			} else {
				b(1.0f);
			}
		}
	};
	public Piece(int pType, float pX, float pY, org.anddev.andengine.opengl.c.c.d pTextureRegion) {
		super(pX, pY, pTextureRegion);
		
		this.type = pType;
	}
	

	
	public void stopPulse() {
		pulsing = false;
		b(1.0f);
	}
	
	public void startPulse() {
		pulsing = true;
		// Dropping queued callbacks first keeps repeated startPulse calls from running two loops
		// at once.
		handler.removeCallbacks(pulseRunnable);
		handler.postDelayed(pulseRunnable, 10);
	}	
}
