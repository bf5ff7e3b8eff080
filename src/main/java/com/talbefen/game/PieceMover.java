/*
 * Animates a piece along a path of cell indices, one cell every 50 ms, then settles the move on
 * the board. It places the piece, removes and scores matching pieces, and spawns the next balls
 * when the move made no match. A new moveAlong call replaces the stored state and cancels the
 * pending step.
 */
package com.talbefen.game;

import android.os.Handler;

import com.galmevia.encrab.PlayActivity;

import java.util.LinkedHashSet;
import java.util.LinkedList;

public class PieceMover {
	Piece piece = null;
    int[] path = null;
    int step = 0;
    int row = -1;
    int column = -1;
    
    PlayActivity activity = null;
    
    public PieceMover(PlayActivity pActivity) {
    	this.activity = pActivity;
    }
    
	private Handler handler = new Handler();
	private Runnable moveRunnable = new Runnable() {
		@Override
		public void run() {
			Piece restoredBall = null;
			// Path done: any piece already in the target cell is kept aside first, because
			// setPiece overwrites it.
			if(step >= path.length) {
				Piece pushedBall = null;
				if(activity.board[row][column].piece != null) {
					pushedBall = activity.board[row][column].piece;
				}
				piece.cell.clearPiece();
				activity.board[row][column].setPiece(piece);
				LinkedList<Piece> cluster = activity.findMatchingBalls(row, column);
				boolean spawnAfterRemoval = false;
				if(cluster != null && cluster.size() == 0) {
					// With no match, the displaced piece is respawned in an empty cell if one is
					// found.
					if(pushedBall != null) {
						BoardCell cell = activity.findEmptyCell();
						if(cell != null) {
							cell.spawnPiece(pushedBall);
						}
					} else {
						restoredBall = pushedBall;
					}
	
					// find any other markings
					for(BoardCell markedCell : activity.collectMarkedCells()) {
						LinkedList<Piece> removals = activity.findMatchingBalls(markedCell.row, markedCell.column);
						cluster.addAll(removals);
					}
					
					// the move itself made no match, so the next balls are spawned
					spawnAfterRemoval = true;
				} else {
					// On a match, the displaced piece is put back into the target cell after the
					// removals.
					restoredBall = pushedBall;
				}
				
				// A piece on two lines, or found from two marked cells, is removed and counted once.
				cluster = new LinkedList<Piece>(new LinkedHashSet<Piece>(cluster));
				if(cluster.size() > 0) {
					// Each removed piece scores 10, so a five-piece line adds 50.
					activity.score += cluster.size() * 10;
					activity.updateScoreView();
					activity.updateBestScoreView();
					
					if(activity.settings.isSoundOn()) {
						activity.moveSound.f();
					}
				}
				
				// The loop ends only as removeBallChain takes pieces out of cluster. Each pass
				// clears the first piece's cell before that call.
				while(cluster.size() > 0) {
					Piece ball = cluster.getFirst();
					
					ball.cell.clearPiece();
					activity.removeBallChain(ball, cluster);
				}

				if(restoredBall != null) {
					activity.board[row][column].spawnPiece(restoredBall);
				}
				
				if(spawnAfterRemoval) {
					activity.spawnNextBalls(false);
				}
				
			} else {
	    		// Path entries are row * cols + column. With 9 columns, 22 gives row 2, column 4.
	    		int newRow = path[step] / activity.cols;
	    		int newColumn = path[step] - activity.cols * newRow;
	    		
	    		float startX = activity.board[newRow][newColumn].getX();
	    		float startY = activity.board[newRow][newColumn].getY();
	    		
	    		piece.a(startX, startY);
	    		step++;
	    		handler.postDelayed(moveRunnable, 50);			
			}				
		}
	};

    public void moveAlong(int[] pPath, Piece pPiece, int pRow, int pColumn) {
    	this.path = pPath;
    	this.piece = pPiece;
    	this.row = pRow;
    	this.column = pColumn;
    	this.step = 0;
    	
		handler.removeCallbacks(moveRunnable);
		handler.postDelayed(moveRunnable, 1);

    }
}
