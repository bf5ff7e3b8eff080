/*
 * Tests the dialogs in the viewDialog overlay: the pause dialog's stars, counters and buttons,
 * sharing a picture through an AsyncTask whose executor tests swap, the back-key quit dialog, and
 * the sound and best-score settings kept in the configs preferences across new activity instances.
 * Buttons are found by the drawable they show, through PlayTestBase.button.
 */
package com.galmevia.encrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbefen.ui.LibProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class DialogsTest extends PlayTestBase {

	View dialogs() {
		return activity.findViewById(R.id.viewDialog);
	}

	void press(int drawableId) {
		button(dialogs(), drawableId).performClick();
		// The idle lets the click's posted work and frames run before the test checks.
		idle(700);
	}

	/** The share task saves the picture straight away, so no frame draws the dialog meanwhile. */
	void pauseToShare() {
		// The executor swap affects tasks started later, so it must come before the share click.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pause();
	}

	void pause() {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches any view whose text contains Pause, ignoring case; the first
		// match is clicked.
		activity.getWindow().getDecorView().findViewsWithText(found, "Pause", View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle(700);
	}

	void back() {
		// A down then an up, the pair a real key press sends.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(200);
	}

	/** The dialog's own digit counters and stars, in the order they were added. */
	List<View> dialogViews(Class<?> kind) {
		return collect(dialogs(), kind, new ArrayList<View>());
	}

	int stars(int drawableId) {
		int count = 0;
		// Stars and digit counters are both RelativeLayouts; only the background drawable tells a
		// star's state.
		for (View view : dialogViews(android.widget.RelativeLayout.class)) {
			if (resourceOf(view.getBackground()) == drawableId) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void pauseShowsStarsAndScoresAndItsButtonsWork() {
		lineOfFive();
		idle(200);
		pause();
		assertTrue(button(dialogs(), R.drawable.icon_cancel).isShown());
		View overlay = (View) button(dialogs(), R.drawable.bg_game_over).getParent();
		// Half-alpha black behind the dialog.
		assertEquals(0x80000000, ((ColorDrawable) overlay.getBackground()).getColor());
		// 50 points in 2 turns: 25 a turn lights the first two stars
		assertEquals(2, stars(R.drawable.icon_star));
		assertEquals(1, stars(R.drawable.icon_star_off));
		List<String> numbers = new ArrayList<String>();
		for (View view : dialogViews(android.widget.RelativeLayout.class)) {
			// Five children pick out the score and best-score counters among the RelativeLayouts.
			if (((ViewGroup) view).getChildCount() == 5) {
				numbers.add(shown((ViewGroup) view));
			}
		}
		assertEquals(List.of("00050", "00050"), numbers);

		press(R.drawable.icon_cancel);
		assertFalse(button(dialogs(), R.drawable.icon_replay).isShown());

		pause();
		press(R.drawable.icon_ranking);
		// Ranking starts RankActivity while the pause dialog stays up, so replay can be pressed
		// next without pausing again.
		assertEquals(RankActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		press(R.drawable.icon_replay);
		idle(500);
		assertFalse(button(dialogs(), R.drawable.icon_replay).isShown());
		// Replay restarts the game: score 0, three balls and three previews, and the score counter
		// back at 00000.
		assertEquals(0, activity.score);
		assertEquals(3, countCells(true));
		assertEquals(3, countCells(false));
		assertEquals("00000", shown((ViewGroup) activity.findViewById(R.id.mViewScore)));

		pause();
		press(R.drawable.icon_menu);
		// The menu button finishes the activity.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSavesThePictureAndOffersTheApps() throws Exception {
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "org.example.photos";
		app.activityInfo.name = "Share";
		shadowOf(activity.getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), app);
		List<Runnable> background = new ArrayList<Runnable>();
		// Collecting the background work without running it lets the test check the UI-thread step
		// first.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		pause();

		button(dialogs(), R.drawable.btnsharefb).performClick();
		idle(400);
		// the picture is taken on the UI thread, before the background work
		assertTrue(button(dialogs(), R.drawable.bg_game_over).isDrawingCacheEnabled());
		background.forEach(Runnable::run);
		// Running the work shows a LibProgressDialog with the Sharing text, then starts the
		// chooser.
		LibProgressDialog progress = (LibProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Sharing ...",
				((TextView) progress.findViewById(R.id.dialog_progress_tv)).getText().toString());
		// waitFor keeps the main looper turning while the save may use other threads.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", share.getType());
		assertEquals("org.example.photos", share.getPackage());
		File photo = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "line5"), photo.getParentFile());
		// The file lands in line5 under external storage, named l, fourteen digits and .jpg, has
		// content, and is handed to the media scanner.
		assertTrue(photo.getName().matches("l[0-9]{14}\\.jpg"));
		assertTrue(photo.length() > 0);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(photo.getPath()));
		assertFalse(progress.isShowing());
	}

	@Test
	public void shareSaysSoWhenThePictureCannotBeSaved() throws Exception {
		// a file where the folder should be
		new File(Environment.getExternalStorageDirectory(), "line5").createNewFile();
		// Saving into that path fails, so the test waits for the toast and expects no chooser.
		pauseToShare();

		button(dialogs(), R.drawable.btnsharefb).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Image can't share, Please try later!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void soundButtonTurnsAndIsKeptForTheNextStart() {
		ImageView sound = (ImageView) activity.findViewById(R.id.btnSoundOnOff);
		sound.performClick();
		assertEquals(R.drawable.icon_sound_off, resourceOf(sound.getDrawable()));
		// The click stores SOUND false under configs.
		assertFalse(activity.getSharedPreferences("configs", 0).getBoolean("SOUND", true));

		// A second activity reads that value and starts with the off icon; its own click turns
		// sound back on.
		PlayActivity next = Robolectric.buildActivity(PlayActivity.class).setup().get();
		ImageView nextSound = (ImageView) next.findViewById(R.id.btnSoundOnOff);
		assertEquals(R.drawable.icon_sound_off, resourceOf(nextSound.getDrawable()));
		nextSound.performClick();
		assertEquals(R.drawable.icon_sound_on, resourceOf(nextSound.getDrawable()));
	}

	@Test
	public void backShowsAndHidesTheQuitDialog() {
		back();
		View ok = button(dialogs(), R.drawable.icon_ok);
		assertTrue(ok.isShown());
		button(dialogs(), R.drawable.icon_cancel).performClick();
		// Cancel hides the quit dialog, back toggles it, and ok finishes the activity.
		assertFalse(ok.isShown());
		back();
		assertTrue(ok.isShown());
		back();
		assertFalse(ok.isShown());
		back();
		ok.performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backDoesNothingWhileThePauseDialogShows() {
		pause();
		back();
		// No ok button means the quit dialog never appeared over the pause dialog.
		assertNull(button(dialogs(), R.drawable.icon_ok));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void theBestScoreIsNeverLoweredAndIsKeptAcrossStarts() {
		activity.getSharedPreferences("configs", 0).edit().putInt("HIGHSCORE", 500).commit();
		// loadSettings re-reads configs so the stored 500 counts in this activity.
		activity.settings.loadSettings(activity);
		lineOfFive();
		idle(200);
		// Scoring 50 leaves both the stored and the shown best at 500.
		assertEquals(500, activity.getSharedPreferences("configs", 0).getInt("HIGHSCORE", 0));
		assertEquals("00500", shown((ViewGroup) activity.findViewById(R.id.mViewBestScore)));

		PlayActivity next = Robolectric.buildActivity(PlayActivity.class).setup().get();
		idle(300);
		// A new start shows the stored best with a zero score.
		assertEquals("00500", shown((ViewGroup) next.findViewById(R.id.mViewBestScore)));
		assertEquals("00000", shown((ViewGroup) next.findViewById(R.id.mViewScore)));

		activity.getSharedPreferences("configs", 0).edit().putInt("HIGHSCORE", 123456).commit();
		next = Robolectric.buildActivity(PlayActivity.class).setup().get();
		idle(300);
		// 123456 needs six digits; the five-digit counter shows 99999, the most it can hold.
		assertEquals("99999", shown((ViewGroup) next.findViewById(R.id.mViewBestScore)));
	}
}
