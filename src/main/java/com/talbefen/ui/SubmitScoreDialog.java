/*
 * Slides a name-entry panel up from the bottom of the parent, showing the value from
 * settings.updateHighScore(0) and a field prefilled with the saved player name. OK saves a
 * non-empty name, hides the parent, builds a URL with the score, name, device id and stored user
 * id, and passes it to HttpRequest. Cancel or a tap outside the dialog just slides the parent
 * away. GameSettings is loaded once in the constructor and shared by every handler.
 */
package com.talbefen.ui;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talbefen.game.GameSettings;
import com.talbefen.net.HttpCallback;
import com.talbefen.net.HttpRequest;
import com.talbefen.util.PrefsUtil;
import com.galmevia.encrab.R;

public class SubmitScoreDialog {

	GameSettings settings=new GameSettings();
	
	ViewGroup container=null;
	
	public SubmitScoreDialog(final Context context,final ViewGroup parent){
		container=parent;
		int dialogSpace=parent.getWidth()/8;
		float dialogWidth=parent.getWidth()-dialogSpace;
		// dialogWidth minus dialogWidth/2.5 is 0.6 of the width: an 800 px parent gives
		// dialogSpace 100, dialogWidth 700 and dialogHeight 420.
		final float dialogHeight=dialogWidth-dialogWidth/2.5f;
		
		// Settings must be loaded before the name and high score are read below.
		settings.loadSettings(context);
		
		//bg dialog
		RelativeLayout bgDialog=new RelativeLayout(context);
		placeRelative(bgDialog, 0, 0, parent.getWidth(), parent.getHeight());
		parent.addView(bgDialog);
		
		// The full-size backdrop dismisses the whole parent on any touch; it returns false, so the
		// event is not consumed.
		bgDialog.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Animation slideOut=AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
				parent.setAnimation(slideOut);
				parent.setVisibility(View.GONE);
				return false;
			}
		});
		//Dialog bg
		RelativeLayout dialog=new RelativeLayout(context);
		// Top is parent height - 1.2h, leaving 0.2h (84 px in the example) between the dialog's
		// bottom and the parent's bottom.
		placeRelative(dialog, dialogSpace / 2, parent.getHeight()
				-dialogHeight*1.2f, dialogWidth, dialogHeight);
		dialog.setBackgroundResource(R.drawable.bg_submit_score);
		dialog.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Consuming every touch on the dialog keeps taps on its body from reaching the
				// backdrop beneath it and closing the panel.
				return true;
			}
		});

		parent.addView(dialog);
		
		//image rank
		new IconButton(context,R.drawable.icon_ranking,dialog,dialogWidth*0.7f,dialogHeight*0.15f,dialogHeight*0.35f,dialogHeight*0.35f);
		
		//high score view
		RelativeLayout textLayout= new RelativeLayout(context);
		placeRelative(textLayout, dialogWidth*0.15f, dialogHeight*0.68f, dialogWidth*0.30f, dialogHeight*0.1f);
		dialog.addView(textLayout);
		// The value shown is whatever settings.updateHighScore(0) returns, read once at
		// construction.
		new DigitCounter(context, textLayout,settings.updateHighScore(0),5);
		textLayout.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		
		final EditText text=new EditText(context);
		placeRelative(text, dialogWidth*0.15f, dialogHeight*0.3f, dialogWidth*0.5f, dialogHeight*0.22f);
		text.setText(settings.getPlayerName());
		dialog.addView(text);
		
		// ok button
		IconButton btnOk = new IconButton(context, R.drawable.icon_ok, dialog, dialogWidth*0.5f
				+ (dialogHeight*0.45f) / 2 - 0.35f*dialogHeight/2, 
				dialogHeight*0.65f, 0.25f*dialogHeight, 0.25f*dialogHeight);	
		btnOk.animatePulse();
		btnOk.setClickListener(new Task() {
		
			@Override
			public void execute() {
				String userName=text.getText().toString();
				// An empty name is ignored and the panel stays open; otherwise the name is saved
				// before the parent slides away and the score is sent.
				if(!userName.equals("")){
					settings.setPlayerName(userName);
					settings.saveSettings(context);
					Animation slideOut=AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
					parent.setAnimation(slideOut);
					parent.setVisibility(View.GONE);
					submitScore(context);
				}						
			
			}
		});
		
		// cancel button
		IconButton btnCancel = new IconButton(context, R.drawable.icon_cancel, dialog, dialogWidth*0.7f
				+ (dialogHeight*0.45f) / 2 - 0.35f*dialogHeight/2, 
				dialogHeight*0.65f, 0.25f*dialogHeight, 0.25f*dialogHeight);
		btnCancel.setClickListener(new Task() {
			
			@Override
			public void execute() {
				Animation slideOut=AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
				parent.setAnimation(slideOut);
				parent.setVisibility(View.GONE);
			}
		});
		// Only the animation is set here, with a 100 ms duration; the parent's visibility is left
		// as the caller set it, and show() repeats the slide-in later.
		Animation slideIn=AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
		slideIn.setDuration(100);
		parent.setAnimation(slideIn);
		
	}
	
	public void show(Context context){
		Animation slideIn=AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
		container.setAnimation(slideIn);
		container.setVisibility(View.VISIBLE);
	}
	
	void placeRelative(View v, float x, float y, float w, float h) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(int) w, (int) h);
		params.leftMargin = (int) x;
		params.topMargin = (int) y;
		v.setLayoutParams(params);
	}
	
	/**
	 * Builds the query string by plain concatenation: the user id read by PrefsUtil under
	 * "user.txt" ("-1" if null or empty), the device id and score as given, fullname through
	 * encodeParam, and a fixed action and game id.
	 */
	String buildSubmitUrl(Context context,String deviceId,String fullName,int score) {

		String uId =PrefsUtil.readString(context, "user.txt");
		
		if(uId==null||uId.equals("")){
			uId="-1";
		}
		String param = "action=" + "SSUPSCORE";

		param +="&userid="+uId;
		
		param +="&deviceid="+deviceId;
		
		param +="&score="+score;
		
		// Only the name is escaped; the other values go in unchanged.
		param +="&fullname="+encodeParam(fullName);
		
		param +="&gameid="+"LINE5";

		return "http://www.scores.example:86/photo.ashx?"+param;
	}
	
	void submitScore(Context context)
	{
		// Sends the stored name and updateHighScore(0), not a value passed in by the caller.
		String url = buildSubmitUrl(context,getDeviceId(context),settings.getPlayerName(),settings.updateHighScore(0));

		// All three callbacks are empty, so the request's outcome has no effect on the UI or the
		// settings.
		HttpRequest httpRequest = new HttpRequest(context, "", url, new HttpCallback() {
		
			@Override
			public void onSuccess(String response) {

			}
			
			@Override
			public void onError(String msg) {

			}
			
			@Override
			public void onComplete(String response) {

			}
		});
		httpRequest.send();
	} 
	
	String encodeParam(String s) {
		if (s != null) {
			// "%" is replaced first so the percent signs added by later replacements are not
			// escaped again: "50% -off" becomes "50%25%20%2Doff".
			return s.replace("%", "%25").replace("<", "%3C")
					.replace(">", "%3E").replace("/", "%2F")
					.replace(" ", "%20").replace(":", "%3A")
					.replace("-", "%2D").replace("&", "%26");
		}

		// A null name gives an empty fullname parameter.
		return "";
	}
	
	String getDeviceId(Context context){
		// ANDROID_ID is the fallback; the SIM serial number is preferred when it is available and
		// non-empty.
		String devId=Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		
		try {
			TelephonyManager tMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			String simSerial = tMgr.getSimSerialNumber();
		      if(!simSerial.equals("")) return simSerial; 
		} catch (Exception e) {
			// Any exception, such as a missing phone-state permission or a null serial making
			// equals throw, falls back to ANDROID_ID.
			return devId;
		}
		return devId; 
	}
}
