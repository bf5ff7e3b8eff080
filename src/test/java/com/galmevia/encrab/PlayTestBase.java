package com.galmevia.encrab;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbefen.game.BoardCell;
import com.talbefen.game.Piece;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the game as a player does and plays it through taps on the render view. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlayTestBase {
	ActivityController<PlayActivity> game;
	PlayActivity activity;

	@Before
	public void startGame() {
		// The dialogs' buttons pulse for ever: frames must wait for the clock, as on a device.
		ShadowChoreographer.setPaused(true);
		game = Robolectric.buildActivity(PlayActivity.class).setup();
		activity = game.get();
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

	/** Taps the ball, then the cell, and lets the ball roll; gives the cells it stood on. */
	List<String> move(int fromRow, int fromCol, int toRow, int toCol) {
		Piece piece = activity.board[fromRow][fromCol].piece;
		tap(fromRow, fromCol);
		tap(toRow, toCol);
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < 100 && (i == 0 || piece.cell != activity.board[toRow][toCol]); i++) {
			idle(10);
			String cell = (int) ((piece.e() + piece.r() / 2) / PlayActivity.cellHeight) + ","
					+ (int) ((piece.d() + piece.q() / 2) / PlayActivity.cellWidth);
			if (cells.isEmpty() || !cells.get(cells.size() - 1).equals(cell)) {
				cells.add(cell);
			}
		}
		idle(20);
		return cells;
	}

	/** Four balls of one colour in row 3 and a fifth that rolls in beside them: 50 points. */
	List<Piece> lineOfFive() {
		clearBoard();
		List<Piece> line = new ArrayList<Piece>();
		for (int col = 0; col < 4; col++) {
			line.add(ball(3, col, 0));
		}
		line.add(ball(6, 4, 0));
		move(6, 4, 3, 4);
		return line;
	}

	static final int[] DIGITS = { R.drawable.icon_0, R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3,
			R.drawable.icon_4, R.drawable.icon_5, R.drawable.icon_6, R.drawable.icon_7, R.drawable.icon_8,
			R.drawable.icon_9 };

	static final int[] BALLS = { R.drawable.b0, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4,
			R.drawable.b5, R.drawable.b6, R.drawable.b7, R.drawable.b8, R.drawable.b9 };
	static final int[] NEXT = { R.id.ballNext1, R.id.ballNext2, R.id.ballNext3 };

	/** The top strip shows the colours of the next three balls. */
	void assertNextBallsShown() {
		for (int i = 0; i < 3; i++) {
			org.junit.Assert.assertEquals(BALLS[activity.nextBalls[i].type],
					resourceOf(((ImageView) activity.findViewById(NEXT[i])).getDrawable()));
		}
	}

	static int resourceOf(android.graphics.drawable.Drawable drawable) {
		return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
	}

	/** The number that a digit counter shows. */
	static String shown(ViewGroup counter) {
		List<Integer> digits = new ArrayList<Integer>();
		for (int digit : DIGITS) {
			digits.add(digit);
		}
		StringBuilder number = new StringBuilder();
		for (int i = 0; i < counter.getChildCount(); i++) {
			number.append(digits.indexOf(resourceOf(counter.getChildAt(i).getBackground())));
		}
		return number.toString();
	}

	/** Every view of this class under view, in the order they were added. */
	static List<View> collect(View view, Class<?> kind, List<View> into) {
		if (kind.isInstance(view)) {
			into.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), kind, into);
			}
		}
		return into;
	}

	/** The view that shows this drawable, anywhere under root. */
	static View button(View root, int drawableId) {
		for (View view : collect(root, View.class, new ArrayList<View>())) {
			if (resourceOf(view.getBackground()) == drawableId
					|| view instanceof ImageView && resourceOf(((ImageView) view).getDrawable()) == drawableId) {
				return view;
			}
		}
		return null;
	}

	/** Lets the main looper run while other threads work, until done or five seconds. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle(10);
		}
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
