/*
 * Stand-in for the engine's Engine: it holds the scene and the managers, and passes each tick to its
 * update handlers and the scene. It renders nothing.
 */
package org.anddev.andengine.c;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the given handlers and then the scene only when onUpdate is called from outside, walking a
 * copy of the handler list; AndEngine's Engine drives its own update thread and keeps more of its
 * options.
 */
public class a_2 {
	private final org.anddev.andengine.c.c.a_2 options;
	private final org.anddev.andengine.a.b.SoundManager soundManager = new org.anddev.andengine.a.b.SoundManager();
	private final org.anddev.andengine.opengl.c.TextureManager textureManager = new org.anddev.andengine.opengl.c.TextureManager();
	private final List<org.anddev.andengine.c.b.a_2> updateHandlers = new ArrayList<org.anddev.andengine.c.b.a_2>();
	private org.anddev.andengine.d.c.b scene;

	public a_2(org.anddev.andengine.c.c.a_2 pEngineOptions) {
		this.options = pEngineOptions;
	}

	public org.anddev.andengine.a.b.SoundManager f() {
		return soundManager;
	}

	public org.anddev.andengine.opengl.c.TextureManager h() {
		return textureManager;
	}

	public void a(org.anddev.andengine.c.b.a_2 pUpdateHandler) {
		updateHandlers.add(pUpdateHandler);
	}

	public org.anddev.andengine.c.a.a_2 getCamera() {
		return options.getCamera();
	}

	public org.anddev.andengine.d.c.b getScene() {
		return scene;
	}

	public void setScene(org.anddev.andengine.d.c.b pScene) {
		this.scene = pScene;
	}

	public void onUpdate(float pSecondsElapsed) {
		for (org.anddev.andengine.c.b.a_2 handler : new ArrayList<org.anddev.andengine.c.b.a_2>(updateHandlers)) {
			handler.a(pSecondsElapsed);
		}
		if (scene != null) {
			scene.onUpdate(pSecondsElapsed);
		}
	}
}
