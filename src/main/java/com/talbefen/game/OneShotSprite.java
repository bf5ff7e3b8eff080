/*
 * A sprite that removes itself from its scene. A listener registered at construction checks each
 * callback for v() reaching the region's m() minus one, then posts scene.c with this sprite
 * through activity.a.
 */
package com.talbefen.game;

import org.anddev.andengine.ui.activity.BaseGameActivity;

public class OneShotSprite extends org.anddev.andengine.d.e.a {

	BaseGameActivity activity;
	org.anddev.andengine.d.c.b scene;
	org.anddev.andengine.opengl.c.c.d textureRegion;
	
	public OneShotSprite(BaseGameActivity pActivity, org.anddev.andengine.d.c.b pScene, float pX, float pY, float pWidth, float pHeight, org.anddev.andengine.opengl.c.c.d pTextureRegion) {
		super(pX, pY, pTextureRegion);
		this.activity = pActivity;
		this.scene = pScene;
		this.textureRegion = pTextureRegion;
		
		registerAnimationListener();
	}

	// removes the sprite from the scene once the last tile has been reached
	public void registerAnimationListener() {
		this.a(new org.anddev.andengine.c.b.a_2() {
			@Override
			public void a(float pElapsedForCurrentFrame) {
				// The check repeats on every callback, so each time the condition holds another
				// removal is posted.
				if(OneShotSprite.this.v() == textureRegion.m() - 1) {
					activity.a(new Runnable()  {

						@Override
						public void run() {
							scene.c(OneShotSprite.this);
						}
						
					});

				}
			}
		});
	}

}
