/*
 * Stand-in for the engine's LayoutGameActivity: the content view comes from a layout, and touches on
 * its render view reach the scene in camera coordinates.
 */
package org.anddev.andengine.ui.activity;

import android.view.MotionEvent;
import android.view.View;

public abstract class LayoutGameActivity extends BaseGameActivity {

	/** The layout id. */
	protected abstract int e();

	/** The id of the render view in that layout. */
	protected abstract int f();

	@Override
	protected void onSetContentView() {
		setContentView(e());
		findViewById(f()).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				org.anddev.andengine.d.c.b scene = z.getScene();
				if (scene == null || v.getWidth() == 0 || v.getHeight() == 0) {
					return false;
				}
				org.anddev.andengine.c.a.a_2 camera = z.getCamera();
				return scene.onSceneTouchEvent(new org.anddev.andengine.e.a.a_2(event.getActionMasked(),
						event.getX() * camera.getWidth() / v.getWidth(),
						event.getY() * camera.getHeight() / v.getHeight()));
			}
		});
	}
}
