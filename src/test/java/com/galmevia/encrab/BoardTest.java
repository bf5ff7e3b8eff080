/*
 * Plays the board through PlayTestBase: each test clears it, places balls with ball, taps with tap
 * or move, and checks cells, the scene, the score, sounds and undo. move returns the cells the
 * ball's centre passed, sampled every 10 ms, so tests can check the path a ball rolled.
 */
package com.galmevia.encrab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbefen.game.OneShotSprite;
import com.talbefen.game.Piece;
import com.talbefen.game.PieceMover;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BoardTest extends PlayTestBase {

	/**
	 * addBallSound is private, so reflection reads its play count; the test counts a click as one
	 * more play.
	 */
	int clickSoundPlays() throws Exception {
		Field field = PlayActivity.class.getDeclaredField("addBallSound");
		field.setAccessible(true);
		return ((org.anddev.andengine.a.b.a) field.get(activity)).getPlayCount();
	}

	@Test
	public void selectPulsesOneBallAndClicksWhenSoundIsOn() throws Exception {
		clearBoard();
		Piece first = ball(2, 2, 0);
		Piece second = ball(5, 5, 1);
		int plays = clickSoundPlays();

		tap(2, 2);
		idle(250);
		// The first tap takes first's f() off 1.0f and plays one click; selecting second then puts
		// first back to exactly 1.0f.
		assertTrue(first.f() != 1.0f);
		assertEquals(plays + 1, clickSoundPlays());

		tap(5, 5);
		idle(450);
		assertEquals(1.0f, first.f(), 0f);
		assertTrue(second.f() != 1.0f);

		// With sound off the third tap adds no play: the count stays at plays + 2, from the two
		// earlier taps.
		activity.findViewById(R.id.btnSoundOnOff).performClick();
		tap(2, 2);
		assertEquals(plays + 2, clickSoundPlays());
	}

	@Test
	public void moveRollsTheBallOneCellAStep() {
		clearBoard();
		Piece piece = ball(0, 0, 0);

		// Each listed cell is where the ball's centre lay, so going from 0,0 to 0,3 through 0,1
		// and 0,2 shows one cell per step.
		assertEquals(List.of("0,0", "0,1", "0,2", "0,3"), move(0, 0, 0, 3));
		assertSame(piece, activity.board[0][3].piece);
		assertFalse(activity.board[0][3].empty);
		assertNotSame(piece, activity.board[0][0].piece);
		assertTrue(activity.board[0][0].empty);

		// a mover's second walk starts at its path's first cell
		PieceMover mover = new PieceMover(activity);
		mover.moveAlong(new int[] { 4 }, piece, 0, 4);
		idle(200);
		mover.moveAlong(new int[] { 5, 6 }, piece, 0, 6);
		idle(30);
		// The centre column uses the same formula as move; getting 5 rather than something between
		// 4 and 6 shows the second walk began at cell 5.
		assertEquals(5, (int) ((piece.d() + piece.q() / 2) / PlayActivity.cellWidth));
	}

	@Test
	public void moveTakesTheShortestWayAroundBalls() {
		clearBoard();
		ball(0, 0, 0);
		ball(1, 0, 1);
		ball(1, 1, 2);
		ball(1, 2, 3);

		List<String> cells = move(0, 0, 2, 0);
		// The balls at (1,0), (1,1) and (1,2) block the way down, so the shortest path runs right
		// to column 3, down two rows and back left: eight steps.
		assertEquals(List.of("0,0", "0,1", "0,2", "0,3", "1,3", "2,3", "2,2", "2,1", "2,0"), cells);
	}

	@Test
	public void aWalledOffCellOrTheBallsOwnCellLeavesItWhereItIs() {
		clearBoard();
		Piece piece = ball(0, 0, 0);
		ball(0, 1, 1);
		ball(1, 0, 2);

		// (0,1) and (1,0) box the ball in, so (5,5) is out of reach; tapping its own cell also
		// leaves it still.
		assertEquals(List.of("0,0"), move(0, 0, 5, 5));
		assertEquals(List.of("0,0"), move(0, 0, 0, 0));
		assertSame(piece, activity.board[0][0].piece);
		assertNull(activity.board[5][5].piece);

		// a tap that moves nothing keeps the undo for the last real move
		ball(6, 6, 4);
		move(6, 6, 6, 7);
		// This blocked move follows a real one that put the type-4 ball at (6,7), and undo still
		// returns that ball to (6,6).
		move(0, 0, 5, 5);
		activity.findViewById(R.id.btnUndu).performClick();
		idle(200);
		assertEquals(4, activity.board[6][6].piece.type);
		assertFalse(activity.board[6][6].empty);
	}

	@Test
	public void aLineOfFiveIsRemovedWithAnExplosionAndScores() {
		int plays = activity.moveSound.getPlayCount();
		List<Piece> line = lineOfFive();
		assertTrue(activity.scene.getChildren().stream().anyMatch(e -> e instanceof OneShotSprite));
		assertEquals(plays + 1, activity.moveSound.getPlayCount());
		for (Piece piece : line) {
			assertNull(activity.board[3][line.indexOf(piece)].piece);
			assertFalse(activity.scene.getChildren().contains(piece));
			assertFalse(activity.scene.getTouchAreas().contains(piece));
		}
		assertEquals(50, activity.score);
		// No cell holds a piece at all, so a move that clears a line spawns no previews.
		assertEquals(0, countCells(true) + countCells(false));

		idle(1500);
		assertFalse(activity.scene.getChildren().stream().anyMatch(e -> e instanceof OneShotSprite));
		assertEquals("00050", shown((ViewGroup) activity.findViewById(R.id.mViewScore)));
		assertEquals("00050", shown((ViewGroup) activity.findViewById(R.id.mViewBestScore)));
		assertEquals(50, activity.getSharedPreferences("configs", 0).getInt("HIGHSCORE", 0));
	}

	@Test
	public void linesAreFoundInEachDirection() {
		// Row, column and both diagonals; for { 1, -1 } the four balls sit at (2,3), (3,2), (4,1),
		// (5,0) and the fifth rolls to (1,4).
		int[][] steps = { { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, -1 } };
		for (int[] step : steps) {
			clearBoard();
			activity.score = 0;
			// four in a line from (2, 3), the fifth rolls in from the last row
			for (int i = 0; i < 4; i++) {
				ball(2 + i * step[0], 3 + i * step[1], 4);
			}
			ball(7, 7, 4);
			move(7, 7, 2 - step[0], 3 - step[1]);
			assertEquals("step " + step[0] + "," + step[1], 50, activity.score);
			assertEquals(0, countCells(true));
		}
	}

	@Test
	public void twoCrossingLinesClearEveryBallOnce() {
		clearBoard();
		// a row and a column of four that meet at (4, 2)
		for (int i = 0; i < 4; i++) {
			ball(4, i < 2 ? i : i + 1, 2);
			ball(i, 2, 2);
		}
		ball(7, 7, 2);

		move(7, 7, 4, 2);
		// Row 4 takes columns 0, 1, 3, 4 and column 2 takes rows 0 to 3, so the ball at (4,2) ends
		// both lines: nine balls, 90 points.
		assertEquals(90, activity.score);
		assertEquals(0, countCells(true));
	}

	@Test
	public void noLineTurnsThePreviewsIntoBallsAndSpawnsTheNextOnes() {
		clearBoard();
		ball(0, 0, 0);
		Piece preview = activity.createBall(1);
		activity.board[7][7].spawnPiece(preview);
		// a preview that completes a line of balls when it grows
		List<Piece> line = new ArrayList<Piece>();
		// (5,0) holds a type-3 preview beside four full type-3 balls, so only its growing
		// completes that line.
		line.add(activity.createBall(3));
		activity.board[5][0].spawnPiece(line.get(0));
		for (int col = 1; col < 5; col++) {
			line.add(ball(5, col, 3));
		}
		Piece[] next = activity.nextBalls.clone();

		move(0, 0, 0, 7);
		assertFalse(activity.board[7][7].empty);
		assertEquals(1.0f, preview.f(), 0f);
		assertTrue(activity.scene.getTouchAreas().contains(preview));
		assertEquals(50, activity.score);
		for (Piece piece : line) {
			assertFalse(activity.scene.getChildren().contains(piece));
		}
		for (Piece piece : next) {
			assertNotNull(piece.cell);
			assertSame(piece, piece.cell.piece);
			assertTrue(piece.cell.empty);
			assertEquals(0.5f, piece.f(), 0f);
		}
		for (int i = 0; i < 3; i++) {
			assertNotSame(next[i], activity.nextBalls[i]);
		}
		assertNextBallsShown();
	}

	@Test
	public void aFullBoardEndsTheGame() {
		clearBoard();
		for (int row = 0; row < activity.rows; row++) {
			for (int col = 0; col < activity.cols; col++) {
				if (row + col > 1) {
					// Types (col + 2 * row) % 5 change by 1 along a row, 2 down a column and 3 or
					// 1 along the diagonals, so no five neighbours match.
					ball(row, col, (col + 2 * row) % 5);
				}
			}
		}
		ball(0, 1, 1);

		move(0, 1, 0, 0);
		View dialog = activity.findViewById(R.id.viewDialog);
		// The move leaves only (0,1) and (1,0) open; the dialog then shown offers replay with
		// cancel hidden.
		assertEquals(View.VISIBLE, dialog.getVisibility());
		assertNotNull(button(dialog, R.drawable.icon_replay));
		assertEquals(View.GONE, button(dialog, R.drawable.icon_cancel).getVisibility());
	}

	@Test
	public void undoGoesBackAtMostTwoMoves() {
		ImageView undo = (ImageView) activity.findViewById(R.id.btnUndu);
		lineOfFive();
		ball(0, 7, 1);
		// No line forms here, so the first undo must also remove the previews this move spawned.
		move(0, 7, 0, 6);
		assertEquals(50, activity.score);

		undo.performClick();
		idle(200);
		assertEquals(1, activity.board[0][7].piece.type);
		assertEquals(1, countCells(true));
		assertEquals(0, countCells(false));
		assertEquals(50, activity.score);
		assertEquals(R.drawable.icon_undu, resourceOf(undo.getDrawable()));

		undo.performClick();
		idle(200);
		assertEquals(5, countCells(true));
		assertNull(activity.board[0][7].piece);
		for (int col = 0; col < 4; col++) {
			assertEquals(0, activity.board[3][col].piece.type);
		}
		assertEquals(0, activity.board[6][4].piece.type);
		assertEquals(0, activity.score);
		assertEquals(R.drawable.icon_undu_off, resourceOf(undo.getDrawable()));

		// A third press changes nothing, so at most two moves are kept; the new move below turns
		// the icon back on.
		undo.performClick();
		idle(200);
		assertEquals(5, countCells(true));

		move(6, 4, 6, 5);
		assertEquals(R.drawable.icon_undu, resourceOf(undo.getDrawable()));
	}
}
