/*
 * Wraps an ImageButton placed at pixel offsets inside a parent layout. It gives a press-scale
 * effect, routes clicks to a Task set through setClickListener, and can run a repeating pulse
 * animation.
 */
package com.talbefen.ui;

import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.galmevia.encrab.R;

public class IconButton {

	ImageButton button;
	Task clickListener;
	Animation animation;
	Context context;
	/**
	 * Length in ms of the next pulse; animatePulse cycles it through 200, 250 and 300.
	 */
	long pulseDuration=200;
	public IconButton(final Context context,int resId,ViewGroup parent,float x,float y,float w,float h){
		this.context=context;
		
		button=new ImageButton(context);
		button.setBackgroundResource(resId);
		parent.addView(button);
		// Layout params must match the parent's class, so RelativeLayout parents get
		// RelativeLayout params and any other parent gets FrameLayout params.
		if(parent instanceof RelativeLayout){
			placeRelative(button, x, y, w, h);
		}else{
			placeFrame(button, x, y, w, h);
		}

		button.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Scale feedback runs only when a listener is set and on API 11 and up: the button
				// shrinks to 95% on press and returns to full size on release.
				if (clickListener != null && Build.VERSION.SDK_INT>=11) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						button.setScaleX(0.95f);
				        button.setScaleY(0.95f);
			        }
					if(event.getAction() == MotionEvent.ACTION_UP){
						button.setScaleX(1.0f);
				        button.setScaleY(1.0f);
			        }
				}
				// Returning false leaves the event unconsumed, so the normal click handling below
				// still fires.
				return false;
			}
		});
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (clickListener != null) {
					clickListener.execute();
				}
			}
		});
	}

	/**
	 * Replaces the background drawable, which is also where the constructor put the icon.
	 */
	public void setImageResource(int id) {
		button.setBackgroundResource(id);
	}

	public void setClickListener(Task l) {
		clickListener = l;
	}

	public void hide() {
		button.setVisibility(View.GONE);
	}

	public void show() {
		button.setVisibility(View.VISIBLE);
	}

	/**
	 * The listener restarts the same animation each time it ends, so the pulse repeats
	 * indefinitely; each restart uses pulseDuration and then advances it by 50.
	 */
	public void animatePulse() {
		animation = AnimationUtils.loadAnimation(context, R.anim.fade_zoom);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation anim) {
			}

			@Override
			public void onAnimationRepeat(Animation anim) {
			}

			@Override
			public void onAnimationEnd(Animation anim) {		
				animation.setDuration(pulseDuration);
				button.startAnimation(animation);
				// Trace from 200: restarts run at 200, 250 and 300 ms, then 300 + 50 = 350 exceeds
				// 300 and resets to 200.
				pulseDuration+=50;
				if(pulseDuration>300){
					pulseDuration=200;
				}
			}
		});
		// setAnimation schedules the animation for the button's next draw rather than starting it
		// at once.
		button.setAnimation(animation);

	}
	
	void placeRelative(View v, float x, float y, float w, float h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) w, (int) h);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		v.setLayoutParams(params);
	}
	//Frame
		void placeFrame(View v, float x, float y, float w, float h) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w,
					(int) h);
			params.leftMargin = (int) x;
			params.topMargin = (int) y;
			v.setLayoutParams(params);
		}
	
}
