/*
 * Builds a row of equal-width RelativeLayouts inside a given ViewGroup, one per digit, each
 * showing its digit as a background drawable. The constructor sizes and creates the cells, and
 * showNumber redraws the same cells later. Numbers are clamped to the largest value that fits, and
 * each digit gets a fade-out animation whose duration grows 100 ms per position.
 */
package com.talbefen.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.galmevia.encrab.R;

/*
 * Shows a number as a row of digit images, padded with leading zeros.
 */

public class DigitCounter {
	Context context;
	ViewGroup[] digitViews;
	
	public DigitCounter(Context pContext, ViewGroup digits, int number, int digitCount) {
		this.context = pContext;
		int canvasWidth = digits.getLayoutParams().width;
		int canvasHeight = digits.getLayoutParams().height;
		
		// Layout params may hold MATCH_PARENT or WRAP_CONTENT, which are negative, so the measured
		// size is used instead. Before layout, the measured size is 0.
		if(canvasWidth <= 0) {
			canvasWidth = digits.getWidth();
			canvasHeight = digits.getHeight();
		}
		
		// A number too long for digitCount digits shows as all nines.
		String initNumber = String.valueOf(Math.min(number, (int) Math.pow(10, digitCount) - 1));
		// Pads with leading zeros to digitCount, so number 7 with 3 digits gives "007".
		while(initNumber.length()< digitCount) {
			initNumber = "0" + initNumber;
		}
		
		digitViews = new ViewGroup[digitCount];
		for(int i=0; i<initNumber.length(); i++) {
			RelativeLayout r = new RelativeLayout(context);
			digitViews[i] = r;
			// Cells are placed at multiples of the integer cell width: with width 300 and 3
			// digits, they start at 0, 100 and 200.
			layoutView(r, canvasWidth/digitCount * i, 0, canvasWidth/digitCount, canvasHeight);	
			setDigitIcon(r, Integer.parseInt(initNumber.substring(i, i+1)));
			digits.addView(r);
			
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
			// Durations run 200 ms for the first digit, 300 for the second, and so on.
			animation.setDuration((i+2) * 100);
			r.setAnimation(animation);	
		}
	}
	
	public void showNumber(int num) {
		String initNumber = String.valueOf(Math.min(num, (int) Math.pow(10, digitViews.length) - 1));
		// num must be non-negative, since a "-" would fail parseInt.
		while(initNumber.length() < digitViews.length) {
			initNumber = "0" + initNumber;
		}
		// Example: 42 with 4 digits gives "0042". The two zeros stay still, and the 4 and the 2
		// get 400 and 500 ms.
		boolean nonZeroSeen = false;
		for(int i=0; i<initNumber.length(); i++) {
			RelativeLayout r = (RelativeLayout) digitViews[i];
			String digit = initNumber.substring(i, i+1);
			setDigitIcon(r, Integer.parseInt(digit));
			if(!digit.equals("0")) {
				nonZeroSeen = true;
			}
			// leading zeros are not animated
			if(nonZeroSeen) {
				Animation animation = AnimationUtils.loadAnimation(context, R.anim.fade_out);
				animation.setDuration((i+2) * 100);
				r.setAnimation(animation);									
			}
		}
	}
	
	/**
	 * Places v by left and top margins inside a RelativeLayout, truncating the float values to
	 * int.
	 */
	void layoutView(View v, float dx, float dy, float dW, float dH) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) dW, (int) dH);
		params.leftMargin = (int) dx;
		params.topMargin = (int) dy;
		v.setLayoutParams(params);
	}	
	
	void setDigitIcon(RelativeLayout canvas, int digit) {
		// A digit outside 0 to 9 leaves rid at 0, which clears the background.
		int rid = 0;
		switch(digit) {
		case 0: rid = R.drawable.icon_0; break;
		case 1: rid = R.drawable.icon_1; break;
		case 2: rid = R.drawable.icon_2; break;
		case 3: rid = R.drawable.icon_3; break;
		case 4: rid = R.drawable.icon_4; break;
		case 5: rid = R.drawable.icon_5; break;
		case 6: rid = R.drawable.icon_6; break;
		case 7: rid = R.drawable.icon_7; break;
		case 8: rid = R.drawable.icon_8; break;
		case 9: rid = R.drawable.icon_9; break;
		}
		canvas.setBackgroundResource(rid);
	}
}
