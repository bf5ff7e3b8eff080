package com.galmevia.encrab;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talbefen.game.BoardCell;
import com.talbefen.game.Piece;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as a player does and plays it through taps on the render view. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTestBase {
	ActivityController<PlayActivity> controller;
	PlayActivity activity;

	@Before
	public void startGame() {
		controller = Robolectric.buildActivity(PlayActivity.class).setup();
		activity = controller.get();
		idle(300);
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A tap at the centre of a cell, in the render view's own pixels. */
	void tap(int row, int col) {
		View view = activity.findViewById(R.id.xmllayoutexample_rendersurfaceview);
		float x = (col + 0.5f) * PlayActivity.cellWidth * view.getWidth() / activity.width;
		float y = (row + 0.5f) * PlayActivity.cellHeight * view.getHeight() / activity.height;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Empties every cell the way a new game does. */
	void clearBoard() {
		for (BoardCell[] row : activity.board) {
			for (BoardCell cell : row) {
				activity.clearCell(cell);
			}
		}
		idle(50);
	}

	/** A full ball, placed and made touchable as the game does at the start. */
	Piece ball(int row, int col, int type) {
		Piece piece = activity.createBall(type);
		activity.board[row][col].setPiece(piece);
		activity.scene.a((org.anddev.andengine.d.c.b.c) piece);
		return piece;
	}

	int countCells(boolean full) {
		int count = 0;
		for (BoardCell[] row : activity.board) {
			for (BoardCell cell : row) {
				if (cell.piece != null && cell.empty != full) {
					count++;
				}
			}
		}
		return count;
	}
}
