/*
 * Stand-in for the engine's Scene: it keeps its children, touch areas and update handlers, passes
 * each tick on and hands touches to the listeners. It renders nothing.
 */
package org.anddev.andengine.d.c;

import java.util.ArrayList;
import java.util.List;

public class b {

	/** A touch area: it tells whether it contains a scene point. */
	public interface c {
		boolean contains(float pX, float pY);

		float[] toLocal(float pX, float pY);
	}

	/** Hears the touches on the registered touch areas. */
	public interface b_2 {
		boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, c pTouchArea, float pTouchAreaLocalX,
				float pTouchAreaLocalY);
	}

	/** Hears the touches that no touch area took. */
	public interface a {
		boolean a(b pScene, org.anddev.andengine.e.a.a_2 pSceneTouchEvent);
	}

	private final List<org.anddev.andengine.d.b_2> children = new ArrayList<org.anddev.andengine.d.b_2>();
	private final List<c> touchAreas = new ArrayList<c>();
	private final List<org.anddev.andengine.c.b.a_2> updateHandlers = new ArrayList<org.anddev.andengine.c.b.a_2>();
	private b_2 areaTouchListener;
	private a sceneTouchListener;

	public void b(org.anddev.andengine.d.b_2 pEntity) {
		children.add(pEntity);
	}

	public boolean c(org.anddev.andengine.d.b_2 pEntity) {
		return children.remove(pEntity);
	}

	public List<org.anddev.andengine.d.b_2> getChildren() {
		return children;
	}

	public void a(c pTouchArea) {
		touchAreas.add(pTouchArea);
	}

	public boolean b(c pTouchArea) {
		return touchAreas.remove(pTouchArea);
	}

	public List<c> getTouchAreas() {
		return touchAreas;
	}

	public void a(b_2 pListener) {
		this.areaTouchListener = pListener;
	}

	public void a(a pListener) {
		this.sceneTouchListener = pListener;
	}

	public void a(org.anddev.andengine.c.b.a_2 pUpdateHandler) {
		updateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(float pSecondsElapsed) {
		for (org.anddev.andengine.c.b.a_2 handler : new ArrayList<org.anddev.andengine.c.b.a_2>(updateHandlers)) {
			handler.a(pSecondsElapsed);
		}
		for (org.anddev.andengine.d.b_2 child : new ArrayList<org.anddev.andengine.d.b_2>(children)) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/** The registered areas that contain the touch get it first, newest first. */
	public boolean onSceneTouchEvent(org.anddev.andengine.e.a.a_2 pSceneTouchEvent) {
		float x = pSceneTouchEvent.b();
		float y = pSceneTouchEvent.c();
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			c area = touchAreas.get(i);
			if (areaTouchListener != null && area.contains(x, y)) {
				float[] local = area.toLocal(x, y);
				if (areaTouchListener.a(pSceneTouchEvent, area, local[0], local[1])) {
					return true;
				}
			}
		}
		return sceneTouchListener != null && sceneTouchListener.a(this, pSceneTouchEvent);
	}
}
