/*
 * Shows a confirm-to-quit panel: a clickable dim overlay added to the container, a framed dialog
 * centred in it, and cancel and OK buttons that hide the overlay, with OK also calling
 * GameCallback.onFinish. Both buttons act only when a non-null callback was given, and show and
 * hide toggle the same overlay afterwards.
 */
package com.talbefen.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galmevia.encrab.R;

public class QuitDialog {

	GameCallback listener=null;
	
	ViewGroup container;
	ViewGroup overlay;
	Context context;
	
	public QuitDialog(Context context,ViewGroup container,GameCallback callback){
		this.container=container;
		this.context=context;
		int dialogSpace=container.getWidth()/10;
		float dialogWidth=container.getWidth()-dialogSpace;
		// For a 1000 px container: dialogSpace is 100, dialogWidth is 900 and dialogHeight is 500.
		final float dialogHeight=dialogWidth/1.8f;
		
		//Main overlay
		overlay=new RelativeLayout(context);
		placeFrame(overlay, 0, 0, container.getWidth(),container.getHeight());
		overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
		// Being clickable, the overlay absorbs taps outside the dialog instead of letting them
		// reach the views underneath.
		overlay.setClickable(true);
		container.addView(overlay);
		
		//Dialog bg
		FrameLayout dialog=new FrameLayout(context);
		placeRelative(dialog, dialogSpace / 2, container.getHeight() / 2
				- dialogHeight / 2f, dialogWidth, dialogHeight);
		dialog.setBackgroundResource(R.drawable.bg_dialog_quit);

		overlay.addView(dialog);
		
		
		//cancel button
		IconButton btnNo = new IconButton(context, R.drawable.icon_cancel, overlay, 
				dialogWidth/2 - 0.25f*dialogHeight, container.getHeight()/2 + dialogHeight/2 - 0.3f*dialogHeight/2, 0.25f*dialogHeight, 0.25f*dialogHeight);
		// Both buttons belong to the overlay and are 0.25h square, with their top at centre + h/2
		// - 0.15h so they straddle the dialog's bottom edge. At h = 500, No spans x 325–450 and OK
		// spans 575–700, leaving a 125 px gap.
		btnNo.setClickListener(new Task() {
			
			@Override
			public void execute() {
				if(listener!=null){
					// Cancel only hides the overlay; nothing is reported to the callback.
					overlay.setVisibility(View.GONE);						
				}
			}
		});
		
		//ok button
		IconButton btnOk = new IconButton(context, R.drawable.icon_ok, overlay, dialogWidth/2
				+ 0.25f*dialogHeight, container.getHeight()/2 + dialogHeight/2 - 0.3f*dialogHeight/2, 
				dialogHeight*0.25f, dialogHeight*0.25f);	
		btnOk.animatePulse();
		btnOk.setClickListener(new Task() {
		
			@Override
			public void execute() {
				if(listener!=null){
					overlay.setVisibility(View.GONE);	
					listener.onFinish();					
				}
			}
		});
		
		// Set last, so the button handlers stay inert for a null callback.
		listener=callback;
		container.setVisibility(View.VISIBLE);
	}
	
	void placeFrame(View v, float x, float y, float w, float h) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) w,
				(int) h);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		v.setLayoutParams(params);
	}

	// relative
	void placeRelative(View v, float x, float y, float w, float h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) w, (int) h);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		v.setLayoutParams(params);
	}
	
	public boolean isVisible(){
		return (overlay.getVisibility()==View.VISIBLE);
	}
	
	public void hide(){
		
		overlay.setVisibility(View.GONE);
	}
	
	public void show(){
		// Only a GONE overlay is reshown, with a fade-in. hide uses GONE, so hide followed by show
		// works, while an overlay that is already visible is left alone.
		if(overlay.getVisibility()==View.GONE){
			overlay.setVisibility(View.VISIBLE);
			overlay.setAnimation(AnimationUtils.loadAnimation(context,R.anim.fade_in));
		}
	}
}
