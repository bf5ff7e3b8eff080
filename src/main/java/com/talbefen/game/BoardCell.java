/*
 * Models one board cell that holds a piece, places that piece in pixels from the static cell size,
 * and keeps its own undo history. setPiece marks the cell occupied, but spawnPiece leaves it
 * counted as empty. Each history snapshot records the piece type, the empty flag and the activity
 * score, newest first, capped at activity.maxUndo.
 */
package com.talbefen.game;

import com.galmevia.encrab.PlayActivity;

import java.util.ArrayList;
import java.util.List;

public class BoardCell {
	public Piece piece = null;
	public int row = -1;
	public int column = -1;
	public boolean empty = true;
	
	public BoardCell(int pRow, int pColumn) {
		this.row = pRow;
		this.column = pColumn;
		this.piece = null;
	}
	
	public void setPiece(Piece ball) {
		this.piece = ball;
		// Example: with cellWidth 50 and column 2, the cell spans 100 to 150, so startX is 125
		// less half of ball.q().
		float startX = column * PlayActivity.cellWidth + PlayActivity.cellWidth / 2 - ball.q() / 2.0f;
		float startY = row * PlayActivity.cellHeight + PlayActivity.cellHeight / 2 - ball.r() / 2.0f;
		piece.a(startX, startY);
		piece.b(1.0f);
		// A placed piece marks the cell taken and links back to it, so the piece can later find
		// and clear its own cell.
		empty = false;
		piece.cell = this;
	}
	public void spawnPiece(Piece ball) {
		this.piece = ball;
		if(ball != null) {
			float startX = column * PlayActivity.cellWidth + PlayActivity.cellWidth / 2 - ball.q() / 2.0f;
			float startY = row * PlayActivity.cellHeight + PlayActivity.cellHeight / 2 - ball.r() / 2.0f;
			piece.a(startX, startY);
			piece.b(0.5f);
		}
		// Unlike setPiece, this leaves the cell counted as empty, and it passes 0.5f to b instead
		// of 1.0f.
		empty = true;
		piece.cell = this;
	}
	public void clearPiece() {
		this.piece = null;
		empty = true;
	}
	
	public int getX() {
		return column * PlayActivity.cellWidth;
	}
	public int getY() {
		return row * PlayActivity.cellHeight;
	}

	/**
	 * One snapshot: type stays -1 when the cell had no piece.
	 */
	class HistoryEntry {
		int type = -1;
		boolean wasEmpty = true;
		int score = 0;
		
		public HistoryEntry(Piece ball, boolean pWasEmpty, int pScore) {
			if(ball != null) {
				type = ball.type;
			}
			wasEmpty = pWasEmpty;
			score = pScore;
		}
	}
	List<HistoryEntry> history = new ArrayList<BoardCell.HistoryEntry>();
	
	public void pushHistory(PlayActivity activity) {
		HistoryEntry entry = new HistoryEntry(piece, empty, activity.score);
		// Newest goes first. With maxUndo 3, a fourth push drops the oldest entry from the end.
		history.add(0, entry);
		if(history.size() > activity.maxUndo) {
			history.remove(history.size() - 1);
		}
	}
	public void undo(PlayActivity activity) {
		if(history.size() > 0) {
			HistoryEntry entry = history.get(0);
			
			// A piece of another type is removed. A same-type piece is swapped for a fresh spawned
			// one if the cell counted as empty at snapshot time.
			if(piece != null) {
				if(piece.type != entry.type) {
					activity.removeBall(piece);
					clearPiece();
				} else {
					if(entry.wasEmpty && piece != null) {
						Piece newBall = activity.createBall(piece.type);
						activity.removeBall(piece);
						clearPiece();
						spawnPiece(newBall);
					}
				}
			}

			// If the snapshot had a piece and the cell is now bare, the piece is rebuilt as
			// spawned or placed, matching the saved empty flag.
			if(entry.type != -1 && piece == null) {
				Piece ball = activity.createBall(entry.type);
				if(entry.wasEmpty) {
					spawnPiece(ball);
				} else {
					setPiece(ball);
					activity.scene.a((org.anddev.andengine.d.c.b.c)ball);
				}
			}
			// The score is restored even when the cell itself needed no change.
			activity.score = entry.score;
			activity.updateScoreView();
			history.remove(0);				
		}
	}
}
