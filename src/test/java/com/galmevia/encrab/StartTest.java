/*
 * Checks the game right after start: board size, three balls and three previews with their f()
 * values and touch areas, the next-ball strip, zeroed counters and the sound icon on.
 */
package com.galmevia.encrab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.talbefen.game.BoardCell;

import org.junit.Test;

public class StartTest extends PlayTestBase {

	@Test
	public void startShowsTheBoardTheBallsAndTheCounters() {
		assertEquals(8, activity.cols);
		// rows is the height over cellWidth, which is 80, not over cellHeight.
		assertEquals(activity.height / PlayActivity.cellWidth, activity.rows);
		assertEquals(80, PlayActivity.cellWidth);
		assertEquals(activity.rows * activity.cols, activity.board.length * activity.board[0].length);

		assertEquals(3, countCells(true));
		assertEquals(3, countCells(false));
		for (BoardCell[] row : activity.board) {
			for (BoardCell cell : row) {
				if (cell.piece != null) {
					// Full balls have f() 1.0 and are touch areas; previews have 0.5 and are not.
					assertEquals(cell.empty ? 0.5f : 1.0f, cell.piece.f(), 0f);
					assertEquals(!cell.empty, activity.scene.getTouchAreas().contains(cell.piece));
				}
			}
		}

		assertNextBallsShown();
		assertEquals("00000", shown((ViewGroup) activity.findViewById(R.id.mViewScore)));
		assertEquals("00000", shown((ViewGroup) activity.findViewById(R.id.mViewBestScore)));
		assertEquals(R.drawable.icon_sound_on,
				shadowOf(((ImageView) activity.findViewById(R.id.btnSoundOnOff)).getDrawable()).getCreatedFromResId());
	}
}
