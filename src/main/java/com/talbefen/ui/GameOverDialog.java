/*
 * Builds and runs the end-of-game panel: a dimmed, full-screen overlay added to the given
 * container, holding a framed dialog with three rating stars, score and best counters, and buttons
 * that hide the overlay and report to a GameCallback. The constructor lays everything out as
 * fractions of the container width and reveals the stars on timers at 0, 300 and 600 ms. It stores
 * the callback last, so every button action stays inert when the callback is null. updateScores
 * reuses the same views to show the panel again after it was hidden. The share button runs
 * ShareTask, which snapshots the dialog, saves it as a JPEG on external storage and passes the
 * path to shareImage for a send chooser.
 */
package com.talbefen.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talbefen.util.StringUtil;
import com.galmevia.encrab.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class GameOverDialog {

	Context context;
	ViewGroup parent;
	ViewGroup overlay;
	ViewGroup dialog;
	IconButton closeButton=null;
	/**
	 * starZero is created in the constructor, but starOne and starTwo are only assigned inside
	 * runnables posted 300 ms and 600 ms later, so they stay null until those runnables have run.
	 */
	RelativeLayout starOne;
	RelativeLayout starTwo;
	RelativeLayout starZero;
	DigitCounter scoreView;
	DigitCounter bestView;

	GameCallback listener=null;
	
	public GameOverDialog(final Context context,ViewGroup container,final int score,final int turnCount, int best,
			GameCallback callback, final boolean showCancel) {
		parent=container;
		this.context=context;
		// Worked example for a 1000 px wide container: dialogSpace is 100, dialogWidth is 900 and
		// dialogHeight is 900 + 225 = 1125, so the dialog is 25% taller than it is wide and sits
		// 50 px in from the left.
		int dialogSpace=container.getWidth()/10;
		int dialogWidth=container.getWidth()-dialogSpace;
		final int dialogHeight=dialogWidth+dialogWidth/4;
		
		//Main overlay
		overlay=new RelativeLayout(context);
		// The overlay covers the whole container; it is a RelativeLayout, so the dialog and share
		// button added to it get RelativeLayout params.
		placeFrame(overlay, 0, 0, container.getWidth(),container.getHeight());
		overlay.setBackgroundColor(context.getResources().getColor(R.color.trans));
		// Being clickable, the overlay consumes taps that miss the dialog, so views beneath it in
		// the container do not receive them.
		overlay.setClickable(true);
		container.addView(overlay);
		
		//Dialog bg
		dialog=new FrameLayout(context);
		// Centred vertically: top is half the container height minus half the dialog height.
		placeRelative(dialog, dialogSpace / 2, container.getHeight() / 2
				- dialogHeight / 2, dialogWidth, dialogHeight);
		dialog.setBackgroundResource(R.drawable.bg_game_over);

		overlay.addView(dialog);
		
		// x = dialogWidth - 0.08h puts the 0.08h-square close icon flush with the dialog's right
		// edge, 0.05h below its top.
		closeButton=new IconButton(context, R.drawable.icon_cancel, dialog, dialogWidth-0.08f*dialogHeight, 
					0.05f*dialogHeight, 0.08f*dialogHeight, 0.08f*dialogHeight);
		closeButton.setClickListener(new Task() {
			
			@Override
			public void execute() {
				// Close only hides the overlay and tells the callback nothing; like every button
				// here, it does nothing while listener is null.
				if(listener!=null){
					overlay.setVisibility(View.GONE);	
				}
			}
		});
		// showCancel sets only the initial state; updateScores shows or hides the icon again on
		// each call.
		if(showCancel==false){
			closeButton.hide();
		}
		
		//btn share fb
		IconButton shareFbBtn=new IconButton(context, R.drawable.btnsharefb, overlay, (dialogWidth/2)-(0.35f*dialogHeight)/2,
							container.getHeight()/2+0.1f*dialogHeight, 0.35f*dialogHeight, 0.1f*dialogHeight);
		// The share button is a child of the overlay, not the dialog, so its x is measured from
		// the overlay's left edge and its y lies 0.1 of the dialog height below the container's
		// vertical centre.
		shareFbBtn.animatePulse();
		shareFbBtn.setClickListener(new Task() {
			
			@Override
			public void execute() {
				if(listener!=null){
					// The Handler binds to the looper of the thread running the click, which is
					// the UI thread, so ShareTask is created and executed there 300 ms after the
					// tap, as AsyncTask requires.
					Handler h=new Handler();
					h.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							 new ShareTask().execute();
						}
					}, 300);
						
				}
			}
		});
		
		//icon menu
		IconButton menuBtn=new IconButton(context, R.drawable.icon_menu, dialog, (dialogWidth/2 - (dialogHeight*0.15f)/2)-(dialogHeight*0.18f),
					0.78f*dialogHeight, 0.12f*dialogHeight, 0.12f*dialogHeight);
		// Menu, replay and ranking form a row at 0.78 of the dialog height: replay (0.15h) is
		// centred, menu (0.12h) starts at centre - 0.255h and ends 0.06h left of it, and ranking
		// starts at centre + 0.135h, 0.06h right of it, so the two gaps are equal.
		menuBtn.setClickListener(new Task() {
			
			@Override
			public void execute() {
				if(listener!=null){
					// The panel is hidden before onFinish is reported; replay below does the same
					// before onStart.
					overlay.setVisibility(View.GONE);
					listener.onFinish();
				}
			}
		});
		
		//icon replay
		IconButton replayBtn=new IconButton(context, R.drawable.icon_replay, dialog, (dialogWidth/2 - (dialogHeight*0.15f)/2),
					0.78f*dialogHeight, 0.15f*dialogHeight, 0.15f*dialogHeight); 
		replayBtn.animatePulse();
		replayBtn.setClickListener(new Task() {
			
			@Override
			public void execute() {
				if(listener!=null){
					overlay.setVisibility(View.GONE);
					listener.onStart();
				}
			}
		});
		
		//icon ranking
		IconButton rankingBtn=new IconButton(context, R.drawable.icon_ranking, dialog, (dialogWidth/2 + (dialogHeight*0.15f)/2)+(dialogHeight*0.06f),
					0.78f*dialogHeight, 0.12f*dialogHeight, 0.12f*dialogHeight);
		rankingBtn.setClickListener(new Task() {
			
			@Override
			public void execute() {
				if(listener!=null){
					// Ranking calls onReset without hiding the overlay, so the panel stays
					// visible.
					listener.onReset();
				}
			}
		});
		// Both operands are int, so the quotient is truncated before it becomes a float: a score
		// of 55 over 2 turns gives 27.0, not 27.5.
		final float ratio=score/turnCount ;
		
		// Outer stars are 0.1h square and the middle one 0.15h. starZero spans centre - 0.2h to
		// centre - 0.1h, starOne spans centre ± 0.075h and starTwo spans centre + 0.1h to centre +
		// 0.2h, leaving a 0.025h gap on each side.
		final float starWidth=dialogHeight * 0.1f, starHeight = dialogHeight * 0.1f;		
		//star one	
		starZero=new RelativeLayout(context);
		// Each star lights if either the per-turn ratio or the total score clears its bar (10/500,
		// 20/2000, 30/5000). A score of 600 in 100 turns gives a ratio of 6, yet 600 > 500 lights
		// this first star only.
		if(ratio>=10||score>500){
			starZero.setBackgroundResource(R.drawable.icon_star);
		}else{
			starZero.setBackgroundResource(R.drawable.icon_star_off);
		}
		placeFrame(starZero, dialogWidth / 2 - 2.0f * starWidth, 0.30f
				* dialogHeight, starWidth, starHeight);
		dialog.addView(starZero);
		// starZero is tilted -15 degrees here and starTwo +15, fanning the outer stars around the
		// upright middle one.
		rotateView(starZero,-15);
		starZero.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			
		// The stars appear in sequence, the first at once and the others after 300 and 600 ms,
		// each carrying the fade_out animation.
		Handler animHandler=new Handler();
		animHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				starOne=new RelativeLayout(context);
				if(ratio>=20||score>2000){
					starOne.setBackgroundResource(R.drawable.icon_star);
				}else{
					starOne.setBackgroundResource(R.drawable.icon_star_off);
				}
				placeFrame(starOne, dialogWidth / 2 - dialogHeight * 0.15f / 2,
						0.25f * dialogHeight, 0.15f * dialogHeight, 0.15f * dialogHeight);
				dialog.addView(starOne);
				starOne.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		},300);
		animHandler=new Handler();	
		animHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				starTwo=new RelativeLayout(context);
				if(ratio>=30||score>5000){
					starTwo.setBackgroundResource(R.drawable.icon_star);
				}else{
					starTwo.setBackgroundResource(R.drawable.icon_star_off);
				}
				placeFrame(starTwo, dialogWidth / 2 + 1.0f * starWidth,
						0.30f * dialogHeight, starWidth, starHeight);
				dialog.addView(starTwo);
				rotateView(starTwo,15);
				starTwo.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
			}
		}, 600);
		
		//score view		
		RelativeLayout scorePane=new RelativeLayout(context);
		placeFrame(scorePane, dialogWidth/2, 0.44f*dialogHeight, 0.2f*dialogWidth, 0.05f*dialogHeight);
		dialog.addView(scorePane);
		// The score and best panes share the same x and width and are stacked at 0.44 and 0.52 of
		// the dialog height; their DigitCounters are later driven through showNumber.
		scoreView=new DigitCounter(context, scorePane,score,5);
		scorePane.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		
		//best view
		RelativeLayout bestPane=new RelativeLayout(context);
		placeFrame(bestPane, dialogWidth/2, 0.52f*dialogHeight, 0.2f*dialogWidth, 0.05f*dialogHeight);
		dialog.addView(bestPane);
		bestView=new DigitCounter(context, bestPane,best,5);
		bestPane.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
		
		// Assigned only after every button exists; until here, and whenever callback is null, the
		// button handlers do nothing.
		listener=callback;
		
		// The container itself is made visible so the new overlay can show.
		parent.setVisibility(View.VISIBLE);
		
	}

	/**
	 * API 11 and up rotate the view's rotation property; older versions use a 1 ms RotateAnimation
	 * about the view's centre with fillAfter set.
	 */
	public void rotateView(View v,float degree){
		if(Build.VERSION.SDK_INT>=11){
			v.setRotation(degree);
		}else{
			//api <11
			 RotateAnimation anim = new RotateAnimation(0f, degree, 
			 v.getWidth()/2, v.getHeight()/2);
		     anim.setDuration(1);
		     anim.setFillAfter(true);
		     anim.setFillEnabled(false);
		     v.setAnimation(anim);
		}
	}
	
	/**
	 * Converts float geometry to FrameLayout params, truncating each value to whole pixels; x and
	 * y become the left and top margins.
	 */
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

	public boolean isVisible() {
		return (overlay.getVisibility() == View.VISIBLE);
	}

	/**
	 * Reopens the panel for a new result. It toggles the close icon and, only if the overlay is
	 * gone, recomputes the stars with the constructor's thresholds and replays the fade and the
	 * staggered reveal.
	 */
	public void updateScores(final int score, int best,final int turnCount,boolean showCancel) {
		if(showCancel==false){
			closeButton.hide();
		}else{
			closeButton.show();
		}
		// While the panel is still showing, only the counters below change and the stars keep
		// their old state.
		if (overlay.getVisibility() == View.GONE) {
			if(score/turnCount >=10||score>500){
				starZero.setBackgroundResource(R.drawable.icon_star);
			}else{
				starZero.setBackgroundResource(R.drawable.icon_star_off);
			}
			if(score/turnCount >=20||score>2000){
				starOne.setBackgroundResource(R.drawable.icon_star);
			}else{
				starOne.setBackgroundResource(R.drawable.icon_star_off);
			}
			if(score/turnCount >=30||score>5000){
				starTwo.setBackgroundResource(R.drawable.icon_star);
			}else{
				starTwo.setBackgroundResource(R.drawable.icon_star_off);
			}
			overlay.setVisibility(View.VISIBLE);
			overlay.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in));
			starZero.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
				
			// starOne and starTwo are hidden and shown again after 300 and 600 ms, repeating the
			// constructor's staggered entrance.
			starOne.setVisibility(View.GONE);								
			starTwo.setVisibility(View.GONE);								
			
			Handler animHandler=new Handler();
			animHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					starOne.setVisibility(View.VISIBLE);
					
					starOne.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
					
				}
			}, 300);
			animHandler=new Handler();
			animHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					starTwo.setVisibility(View.VISIBLE);													
					starTwo.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_out));
				}
			}, 600);
			
			
		}																				        
		// The counters update on every call, whether or not the panel was hidden.
		scoreView.showNumber(score);							       							
		bestView.showNumber(best);								
	
	}
	
	/**
	 * Runs in three phases: onPreExecute on the UI thread grabs the dialog's drawing cache and
	 * shows progress, doInBackground writes the JPEG and sets saved, and onPostExecute releases
	 * the cache and then shares the image or warns the user.
	 */
	class ShareTask extends AsyncTask<Object, Object, Void>{

		Bitmap bitmap;
		File shareDir;
		LibProgressDialog progress;
		/**
		 * saved and savedPath are written in doInBackground and read in finishShare after it has
		 * returned.
		 */
		boolean saved=false;
		String savedPath="";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The picture is taken here, on the UI thread that draws the dialog.
			dialog.setDrawingCacheEnabled(true);
			dialog.buildDrawingCache();
			// The bitmap belongs to the dialog's drawing cache and stays in use until
			// destroyDrawingCache is called in finishShare.
			bitmap=dialog.getDrawingCache();
			// Any failure to create or show the progress dialog is ignored, and the save still
			// runs.
			try {
				progress = new LibProgressDialog(context, "Sharing ...");
				progress.show();	
			} catch (Exception e) {
			}
		}
		
		@Override
		protected Void doInBackground(Object... params) {
			try {
				String root=Environment.getExternalStorageDirectory().toString();
				// Images go into a line5 folder at the root of external storage, which is created
				// on first use.
				shareDir=new File(root+"/" +"line5"+ "/");
				String fileName = "";
				String photoName="l"+StringUtil.timestamp();
				// The name is "l" plus StringUtil.timestamp(), passed through
				// StringUtil.replaceChar for '-', '_' and ':', then trimmed and given a .jpg
				// suffix.
				photoName=StringUtil.replaceChar(StringUtil.replaceChar(StringUtil.replaceChar(photoName, '-'),'_'),':').trim() + ".jpg";
				if (!shareDir.exists()) {
					shareDir.mkdirs();
				}

				fileName = photoName;
				savedPath=root+"/" + "line5" + "/" + photoName;
				// The image is compressed into memory at full JPEG quality first, then written to
				// the file in one call.
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
				bytes.close();
				File f = new File(shareDir, fileName);
				f.createNewFile(); // if file already exists will do nothing
				FileOutputStream fo = new FileOutputStream(f);
				try {
					fo.write(bytes.toByteArray());
				} finally {
					fo.close();
				}

				String[] paths = new String[] { root + "/"
						+ "line5" + "/" + fileName };
				String[] mimeTypes = new String[] { "image/*" };
				// Asks the media scanner to index the new file so it appears in the device's media
				// store; no completion callback is used.
				MediaScannerConnection.scanFile(context, paths, mimeTypes, null);

				saved = true;
				
			} catch (Exception e) {
				// Any exception along the way, such as a failed directory creation or write,
				// leaves saved false, so the user gets the warning toast.
				saved = false;
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			 finishShare(result);
		}
		
		protected void finishShare(Void result) {
			super.onPostExecute(result);
			try {
				// Runs on the UI thread after the background work: it drops the cached bitmap,
				// closes the progress dialog, then shares the file or shows a toast; any exception
				// here is swallowed.
				dialog.destroyDrawingCache();
				progress.dismiss();
				if (saved) {
					shareImage(savedPath);
				} else if(!saved){
					Toast.makeText(context,
							"Image can't share, Please try later!",
							Toast.LENGTH_LONG).show();
				}
				System.gc();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Builds one ACTION_SEND intent per activity that accepts image/jpeg, each pinned to that
	 * activity's package and carrying a file Uri for path. The first intent becomes the chooser's
	 * base and the rest are added as initial intents.
	 */
	void shareImage(String path){
		try {
			
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
	        Intent share = new Intent(android.content.Intent.ACTION_SEND);
	        share.setType("image/jpeg");
	        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(share, 0);
	        // If no activity matches, nothing is started and no message appears.
	        if (!resInfo.isEmpty()){
	            for (ResolveInfo info : resInfo) {
	                Intent targetedShare = new Intent(android.content.Intent.ACTION_SEND);
	                targetedShare.setType("image/jpeg");
	                targetedShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
	                targetedShare.setPackage(info.activityInfo.packageName);
	                targetedShareIntents.add(targetedShare);
	            }
	            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "Choose to share your photo");
	            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));
	            context.startActivity(chooserIntent);
	        }
			
		} catch (Exception e) {
			Toast.makeText(context,
					"Image can't share, Please try later!",
					Toast.LENGTH_LONG).show();
		}
	}
	
}
