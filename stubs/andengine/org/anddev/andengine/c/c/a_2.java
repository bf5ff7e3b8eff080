/*
 * Stand-in for the engine's EngineOptions. The manifest sets the orientation and the full screen,
 * and there is no audio device: only the camera is kept.
 */
package org.anddev.andengine.c.c;

public class a_2 {

	public enum a {
		LANDSCAPE, PORTRAIT
	}

	private final org.anddev.andengine.c.a.a_2 camera;

	public a_2(boolean pFullscreen, a pScreenOrientation, org.anddev.andengine.c.c.a.c pResolutionPolicy,
			org.anddev.andengine.c.a.a_2 pCamera) {
		this.camera = pCamera;
	}

	/** Needs sound. */
	public a_2 a(boolean pNeedsSound) {
		return this;
	}

	/** Needs music. */
	public a_2 b(boolean pNeedsMusic) {
		return this;
	}

	public org.anddev.andengine.c.a.a_2 getCamera() {
		return camera;
	}
}
