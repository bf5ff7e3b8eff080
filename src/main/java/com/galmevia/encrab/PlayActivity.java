/*
 * Runs a ball-matching board game on a grid that is always 8 columns wide and has as many rows as
 * the screen height allows. Balls of up to ten types appear on random free cells. The player taps
 * a ball and then a target cell, and the ball travels along a shortest route of free cells, found
 * by a Dijkstra-style search over a four-neighbour adjacency table. The activity holds all shared
 * game state: board, score, turnCount, undo counters, clearedCount, the selected ball and the
 * three previewed balls. initBoard reads the height set in b(), and createBall needs the textures
 * loaded in c(), so both must run before d() builds the scene and before any spawn.
 */
package com.galmevia.encrab;

import android.content.Intent;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talbefen.game.BoardCell;
import com.talbefen.game.GameSettings;
import com.talbefen.game.OneShotSprite;
import com.talbefen.game.Piece;
import com.talbefen.game.PieceMover;
import com.talbefen.ui.DigitCounter;
import com.talbefen.ui.GameCallback;
import com.talbefen.ui.GameOverDialog;
import com.talbefen.ui.QuitDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Date;
import java.util.LinkedList;
import java.util.Random;

import org.anddev.andengine.a.b.a;
import org.anddev.andengine.c.a.a_2;
import org.anddev.andengine.d.b_2;
import org.anddev.andengine.d.c.b;
import org.anddev.andengine.opengl.c.c.d;
import org.anddev.andengine.opengl.c.d_2;
import org.anddev.andengine.ui.activity.LayoutGameActivity;

/**
 * The two a(...) methods with touch-event parameters below are this class's implementations of the
 * b.b_2 and b.a interfaces it declares.
 */
public class PlayActivity extends LayoutGameActivity implements b.b_2, b.a {

	/**
	 * Both are set in initBoard and stay 0 until then. The scene touch handler divides by them,
	 * and its catch-all swallows the resulting ArithmeticException.
	 */
	public static int cellHeight = 0;
	public static int cellWidth = 0;
	/**
	 * Indexed [row][col] and created in initBoard. A cell's node number in the path search is row
	 * * cols + col.
	 */
	public BoardCell[][] board;
	public a moveSound;
	public a_2 camera;
	/**
	 * width is the fixed camera width. height is replaced in b() by the playable height scaled to
	 * that width.
	 */
	public int width = 640;
	public int height = 960;
	/**
	 * Both are overwritten in initBoard: cols is reset to 8, and rows is derived from height.
	 */
	public int rows = 8;
	public int cols = 8;
	public b scene;
	public int score = 0;
	DigitCounter scoreView;
	DigitCounter bestScoreView;
	public GameSettings settings = new GameSettings();
	/**
	 * Set when a ball is tapped and cleared by the next qualifying scene touch, whether or not the
	 * move succeeds.
	 */
	Piece selectedBall = null;
	GameOverDialog pauseDialog = null;
	QuitDialog exitDialog = null;
	/**
	 * undoCount rises with each undo and falls by one with each move, so at most maxUndo undos can
	 * be made in a row.
	 */
	public int maxUndo = 2;
	public int undoCount = 0;
	/**
	 * Starts at 1, rises only for a move whose path search succeeded, and returns to 1 in
	 * resetGame.
	 */
	private int turnCount = 1;
	Random random = new Random(new Date().getTime());
	Handler handler = new Handler();
	/**
	 * Indexed by ball type 0..9, matching files b0.png to b9.png. Filled in c(), and read by
	 * createBall.
	 */
	d[] ballTextures = new d[10];
	/**
	 * Counts finished clearCell runs during a reset. waitForClears compares it with rows * cols.
	 */
	int clearedCount = 0;

	private a addBallSound;

	private d bustAnimation;
	/**
	 * Fills the opening board: three balls through setPiece, then three more through
	 * spawnNextBalls(true). Each findEmptyCell may return null on a full board, so up to six balls
	 * are placed.
	 */
	Runnable spawnTask = new Runnable() {

		@Override
		public void run() {
			BoardCell c = findEmptyCell();
			if (c != null) {
				int type = randomBallType();
				c.setPiece(createBall(type));
				// The piece is cast to b.c, the same type the touch-area handler receives as
				// pTouchArea.
				scene.a((b.c) c.piece);
			}

			c = findEmptyCell();
			if (c != null) {
				int type = randomBallType();
				c.setPiece(createBall(type));
				scene.a((b.c) c.piece);
			}

			c = findEmptyCell();
			if (c != null) {
				int type = randomBallType();
				c.setPiece(createBall(type));
				scene.a((b.c) c.piece);
			}

			// Unlike the three placements above, this uses spawnPiece and also builds the first
			// preview set in nextBalls.
			spawnNextBalls(true);
			buildAdjacency();
		}
	};

	@Override
	protected int e() {
		return R.layout.activity_play;
	}

	@Override
	protected int f() {
		return R.id.xmllayoutexample_rendersurfaceview;
	}

	@Override
	public void a() {
		// Settings are loaded first because the sound icon and the best-score counter both read
		// them.
		settings.loadSettings(this);
		ImageView mBtnSound = (ImageView) this.findViewById(R.id.btnSoundOnOff);
		if (settings.isSoundOn()) {
			mBtnSound.setImageResource(R.drawable.icon_sound_on);
		} else {
			mBtnSound.setImageResource(R.drawable.icon_sound_off);
		}

		this.updateBestScoreView();
		// Queues spawnTask for 200 ms later rather than filling the board here.
		this.scheduleSpawn();

		RelativeLayout mRlAdView = (RelativeLayout) findViewById(R.id.adViewArea);
		// The banner ad is created in code and placed in the adViewArea layout.
		AdView mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(this.getString(R.string.ADMOBID));
		mRlAdView.addView(mAdView);
		mRlAdView.setGravity(Gravity.CENTER);
		mRlAdView.bringToFront();
		// Load ads.
		AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		mAdView.loadAd(adRequest);
	}

	@Override
	public org.anddev.andengine.c.a_2 b() {
		// Example: a 1080x1920 screen at ydpi 480 gives banners of 180 and 255 pixels, and height
		// = (1920 - 435) * 640 / 1080 = 880.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Playable height between the top and bottom banners, scaled to the camera width
		int topbanner = (int) (60.0f * (dm.ydpi / 160f));
		int bottombanner = (int) (85.0f * (dm.ydpi / 160f));
		// Converts the leftover pixel height into camera units so that the 640-unit width maps
		// onto the full screen width.
		this.height = (dm.heightPixels - topbanner - bottombanner) * width / dm.widthPixels;

		this.camera = new a_2(0, 0, width, height);

		return new org.anddev.andengine.c.a_2(new org.anddev.andengine.c.c.a_2(true,
				org.anddev.andengine.c.c.a_2.a.PORTRAIT, new org.anddev.andengine.c.c.a.c(width, height),
				camera).a(true).b(true));
	}

	@Override
	public void c() {
		// Sets the asset folder for the two sounds loaded next. An exception from either load is
		// only logged.
		org.anddev.andengine.a.b.b.a("mfx/");
		try {
			this.moveSound = org.anddev.andengine.a.b.b.a(z.f(), this, "ballup.wav");
			this.addBallSound = org.anddev.andengine.a.b.b.a(z.f(), this, "addball.ogg");
		} catch (Exception e) {
			android.util.Log.d("results", "Loi");
		}

		// Load balls textures
		try {
			// Each of the ten ball textures gets its own 128x128 sheet. The bust animation comes
			// from one 512x512 sheet with arguments 4, 4.
			org.anddev.andengine.opengl.c.a.a.b.a("gfx/");
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet0 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet1 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet2 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet3 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet4 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet5 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet6 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet7 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet8 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			org.anddev.andengine.opengl.c.a.a.a_2 ballsheet9 = new org.anddev.andengine.opengl.c.a.a.a_2(128, 128, d_2.f);
			ballTextures[0] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet0, this, "b0.png", 0, 0, 1, 1);
			ballTextures[1] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet1, this, "b1.png", 0, 0, 1, 1);
			ballTextures[2] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet2, this, "b2.png", 0, 0, 1, 1);
			ballTextures[3] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet3, this, "b3.png", 0, 0, 1, 1);
			ballTextures[4] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet4, this, "b4.png", 0, 0, 1, 1);
			ballTextures[5] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet5, this, "b5.png", 0, 0, 1, 1);
			ballTextures[6] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet6, this, "b6.png", 0, 0, 1, 1);
			ballTextures[7] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet7, this, "b7.png", 0, 0, 1, 1);
			ballTextures[8] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet8, this, "b8.png", 0, 0, 1, 1);
			ballTextures[9] = org.anddev.andengine.opengl.c.a.a.b.a(ballsheet9, this, "b9.png", 0, 0, 1, 1);

			// Load bust animation.
			org.anddev.andengine.opengl.c.a.a.a_2 bustsheet = new org.anddev.andengine.opengl.c.a.a.a_2(512, 512, d_2.f);
			this.bustAnimation = org.anddev.andengine.opengl.c.a.a.b.a(bustsheet, this, "ballbust/ballbust1.png", 0, 0, 4, 4);

			z.h().a(bustsheet);
			z.h().a(bustsheet);

			// All ten ball sheets are handed to z.h().a in one call, after the bust sheet.
			z.h().a(ballsheet3, ballsheet2, ballsheet0, ballsheet1, ballsheet5, ballsheet4, ballsheet6, ballsheet7, ballsheet8, ballsheet9);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public b d() {
		try {
			// initBoard must follow the creation of the scene, because it adds the background and
			// grid lines to this.scene.
			z.a(new org.anddev.andengine.d.f.c());
			this.scene = new b();
			this.initBoard();

			// this is passed to scene.a once under each interface it implements.
			this.scene.a((b.b_2) this);
			this.scene.a((b.a) this);

			// Empty update handler
			this.scene.a(new org.anddev.andengine.c.b.a_2() {
				@Override
				public void a(float pSecondsElapsed) {
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return this.scene;
	}

	@Override
	public boolean a(org.anddev.andengine.e.a.a_2 pSceneTouchEvent, b.c pTouchArea,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// Only events for which pSceneTouchEvent.f() is true are handled here. Any other event
		// returns false.
		if (pSceneTouchEvent.f()) {

			if (pTouchArea instanceof Piece) {
				Piece touchedBall = (Piece) pTouchArea;
				// A ball can be selected only if it sits in a cell whose empty flag is false, the
				// same flag that marks a cell as blocked in buildAdjacency.
				if (touchedBall.cell != null
						&& !touchedBall.cell.empty) {
					if (this.settings.isSoundOn()) {
						addBallSound.f();
					}

					// Stops the previous selection's pulse so that only one ball pulses at a time.
					if (this.selectedBall != null)
						this.selectedBall.stopPulse();

					touchedBall.startPulse();
					this.selectedBall = touchedBall;
				}
			}
			// Returns true for every qualifying event, even when the touched area is not a Piece.
			return true;
		}

		return false;
	}

	@Override
	public boolean a(b pScene, org.anddev.andengine.e.a.a_2 pSceneTouchEvent) {
		if (pSceneTouchEvent.f()) {
			try {
				// Without a selected ball, the event is consumed and nothing moves.
				if (this.selectedBall != null) {
					this.selectedBall.stopPulse();
					// Example: with 80-unit cells, c() = 250 gives row 3 and b() = 170 gives
					// column 2. Bounds are checked in moveBall.
					int destY = (int) pSceneTouchEvent.c() / PlayActivity.cellHeight;
					int destX = (int) pSceneTouchEvent.b() / PlayActivity.cellWidth;
					moveBall(selectedBall, destY, destX);
				}

			} catch (Exception e) {
			}

			// The selection is dropped even when moveBall rejects the target, so the player must
			// tap the ball again.
			this.selectedBall = null;

			return true;
		}
		return false;
	}

	@Override
	public void onBackPressed() {
		// Quit game
		this.updateBestScoreView();
		// Neu dang pause thi pass
		if (this.pauseDialog != null && this.pauseDialog.isVisible()) {
			return;
		}

		// The first press only constructs the quit dialog. Later presses toggle it with show() and
		// hide().
		if (this.exitDialog == null) {
			ViewGroup viewHolder = (ViewGroup) findViewById(R.id.viewDialog);
			this.exitDialog = new QuitDialog(this, viewHolder,
					new GameCallback() {

						@Override
						public void onStart() {

						}

						@Override
						public void onReset() {
							// Do nothing.

						}

						@Override
						public void onFinish() {
							PlayActivity.this.finish();
						}
					});
		} else {
			if (exitDialog.isVisible()) {
				exitDialog.hide();
			} else {
				exitDialog.show();
			}
		}
	}

	public void onClickUndu(View v) {
		// At most maxUndo (2) undos are allowed, until saveUndoState lowers undoCount on a later move.
		if (this.undoCount < this.maxUndo) {
			this.undoMove();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The ranking screen may have saved a new player name meanwhile.
		settings.loadSettings(this);
	}

	public void onClickPauseGame(View v) {
		this.showPauseDialog(true);
	}

	public void onClickRankingGame(View v) {
		Intent intent = new Intent(this, RankActivity.class);
		this.startActivity(intent);
	}

	public void onClickSoundOnOff(View v) {
		// The new sound setting is saved at once, then the icon is refreshed from the stored
		// value.
		this.settings.setSoundOn(!this.settings.isSoundOn());
		this.settings.saveSettings(this);
		ImageView mBtnSound = (ImageView) this
				.findViewById(R.id.btnSoundOnOff);
		if (this.settings.isSoundOn()) {
			mBtnSound.setImageResource(R.drawable.icon_sound_on);
		} else {
			mBtnSound.setImageResource(R.drawable.icon_sound_off);
		}
	}

	void initBoard() {
		// Init background
		org.anddev.andengine.opengl.c.a.a.a_2 bgSheet = new org.anddev.andengine.opengl.c.a.a.a_2(
				1024, 1024, d_2.f);
		// The background fills the whole camera area from (0, 0) to (width, height).
		org.anddev.andengine.opengl.c.c.b bgTexture = org.anddev.andengine.opengl.c.a.a.b
				.a(bgSheet, this, "bg.png", 0, 0);
		z.h().a(new org.anddev.andengine.opengl.c.a_2[] { bgSheet });

		org.anddev.andengine.d.e.c bg = new org.anddev.andengine.d.e.c(
				0, 0, width, height, bgTexture);
		bg.a(0f, 0f);
		bg.a(0);
		this.scene.b((b_2) bg);

		// Init grid: square cells, the column count is fixed and the row
		// count follows the height.
		cols = 8;
		// Example: width 640 gives cellWidth 80. A height of 880 gives rows 11 and cellHeight 80.
		// A height of 900 also gives 11 rows, but cellHeight 81, leaving 9 units below the grid.
		PlayActivity.cellWidth = width / cols;
		rows = height / PlayActivity.cellWidth;
		PlayActivity.cellHeight = height / rows;
		// Draws cols - 1 inner vertical lines, inset by 5 units at the top and bottom. The loop
		// after it draws rows - 1 horizontal lines, inset by 3 units.
		for (int i = 1; i < cols; i++) {
			org.anddev.andengine.d.b.b line = new org.anddev.andengine.d.b.b(
					PlayActivity.cellWidth * i, 5, PlayActivity.cellWidth * i, height - 5, 1f);
			line.a(0.5f, 0.5f, 0.5f);
			this.scene.b((b_2) line);
		}
		for (int j = 1; j < rows; j++) {
			org.anddev.andengine.d.b.b line = new org.anddev.andengine.d.b.b(
					3, PlayActivity.cellHeight * j, width - 3, PlayActivity.cellHeight * j, 1f);
			line.a(0.5f, 0.5f, 0.5f);
			this.scene.b((b_2) line);
		}

		// Each cell is created knowing its own row and column, which moveBall reads as
		// ball.cell.row and ball.cell.column.
		this.board = new BoardCell[rows][cols];

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				board[i][j] = new BoardCell(i, j);
			}
		}
	}

	/**
	 * isPause is true from the pause button and false when spawnNextBalls finds the board full.
	 */
	void showPauseDialog(boolean isPause) {

		// Create the dialog only once
		if (this.pauseDialog == null) {
			ViewGroup viewHolder = (ViewGroup) findViewById(R.id.viewDialog);
			// The callbacks start a new game, open the ranking screen, or close the activity.
			this.pauseDialog = new GameOverDialog(this, viewHolder, score, this.turnCount,
					this.settings.updateHighScore(0),
					new GameCallback() {

						@Override
						public void onStart() {
							PlayActivity.this.resetGame();
						}

						@Override
						public void onReset() {
							PlayActivity.this.startActivity(new Intent(
									PlayActivity.this, RankActivity.class));
						}

						@Override
						public void onFinish() {
							PlayActivity.this.finish();
						}
					}, isPause);
		}
		// Runs on every call, including the first, so the dialog always shows the current score,
		// high score and turn count.
		this.pauseDialog.updateScores(score,
				this.settings.updateHighScore(0),this.turnCount,isPause);
	}

	/**
	 * The 128x128 sprite is offset by 64 in each direction so it is centred on the given point.
	 * Any exception is ignored and no explosion is shown.
	 */
	public void addExplosion(float centerX, float centerY) {
		try {
			OneShotSprite sprite = new OneShotSprite(this, this.scene,
					centerX - 64, centerY - 64, 128f, 128f, this.bustAnimation);
			sprite.b(0.6f);
			sprite.a(50, true);
			sprite.a(2000);
			this.scene.b((b_2) sprite);
		} catch (Exception ex) {

		}
	}

	/**
	 * Looks at piece == null, not at the empty flag. Each free cell is equally likely to be
	 * picked, and null means every cell holds a piece.
	 */
	public BoardCell findEmptyCell() {
		LinkedList<BoardCell> list = new LinkedList<BoardCell>();

		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				if (board[r][c].piece == null) {
					list.add(board[r][c]);
				}
			}
		}

		if (list.size() > 0) {
			return list.get(random.nextInt(list.size()));
		}

		return null;
	}

	/**
	 * Example: 11 rows give max 8, so types 0..7. The cap of 10 matches the size of ballTextures.
	 * Three or fewer rows make nextInt throw.
	 */
	private int randomBallType() {
		int max = rows - 3;
		if (max > 10) {
			max = 10;
		}

		return random.nextInt(max);
	}

	public Piece createBall(int type) {

		// type must be 0..9 to index ballTextures. The ball is created at (0, 0) and passed to
		// scene.b.
		Piece ball = new Piece(type, 0, 0, ballTextures[type]);
		ball.a(1000);
		this.scene.b((b_2) ball);
		return ball;
	}

	/**
	 * Removing spawnTask before posting it means several calls within 200 ms lead to a single
	 * spawn.
	 */
	void scheduleSpawn() {

		this.updateBestScoreView();
		this.updateScoreView();

		handler.removeCallbacks(spawnTask);
		handler.postDelayed(spawnTask, 200);
	}

	void resetGame() {
		this.updateBestScoreView();
		this.turnCount = 1;

		// Mark to reset game
		clearedCount = 0;
		// clearedCount was zeroed above, before the clears are queued. Each clearCell run adds
		// one, and waitForClears spawns new balls only after all rows*cols clears have run.
		this.score = 0;
		for (int r = 0; r < rows; ++r) {
			for (int c = 0; c < cols; ++c) {
				// Each clearCell run adds one to clearedCount, so after rows * cols calls the
				// counter can reach the value waitForClears waits for.
				clearCell(board[r][c]);
			}
		}

		waitForClears();
	}

	/**
	 * Re-posts itself every 100 ms until clearedCount equals rows * cols, then calls scheduleSpawn
	 * once.
	 */
	void waitForClears() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (clearedCount == rows * cols) {
					scheduleSpawn();
				} else {
					waitForClears();
				}
			}
		}, 100);
	}

	void clearCell(final BoardCell cell) {

		// The runnable handed to a(...) both detaches the piece, if any, and counts the clear,
		// even for cells that were already free.
		a(new Runnable() {

			@Override
			public void run() {
				if (cell.piece != null) {
					scene.b((b.c) cell.piece);
					scene.c(cell.piece);
				}

				cell.clearPiece();
				clearedCount++;
			}
		});
	}

	public void updateScoreView() {
		// The score is captured when this is called, so a later change to score is not shown by
		// this runnable.
		final int digit = score;

		final int delay = 100;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The counter view is created lazily on the first run, inside mViewScore, and is
				// reused afterwards.
				if (scoreView == null) {
					ViewGroup viewHolder = (ViewGroup) findViewById(R.id.mViewScore);
					scoreView = new DigitCounter(PlayActivity.this, viewHolder, digit, 5);
				} else {
					scoreView.showNumber(digit);
				}

			}
		}, delay);
	}

	public void updateBestScoreView() {
		final int digit = score;

		final int delay = 100;
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (bestScoreView == null) {
					ViewGroup viewHolder = (ViewGroup) findViewById(R.id.mViewBestScore);
					// The value shown is what updateHighScore returns for the captured score, and
					// the settings are saved after each update.
					bestScoreView = new DigitCounter(PlayActivity.this, viewHolder, PlayActivity.this.settings
							.updateHighScore(digit), 5);
				} else {
					bestScoreView.showNumber(PlayActivity.this.settings
							.updateHighScore(digit));
				}

				PlayActivity.this.settings.saveSettings(PlayActivity.this);

			}
		}, delay);
	}

	/**
	 * Tim ky hieu giong nhau
	 * 
	 * @param row
	 * @param col
	 * @return LinkedList<Piece> danh sach can chan cung loai khong rong khi ban
	 *         nguyen tu vua di chuyen den (row, col) tao ra chuoi it nhat 5
	 *         tren mot hang/cot/cheo
	 */
	public LinkedList<Piece> findMatchingBalls(int row, int col) {
		// Example: a ball moved to column 3, with equal types in columns 1 to 5 of that row, gives
		// a horizontal chain of 5, and all five pieces are returned.
		LinkedList<Piece> setToRemove = new LinkedList<Piece>();

		// Tim neu ng choi vua di chuyen don vao vi tri ng choi dung
		if (this.board[row][col].piece != null && !this.board[row][col].empty) {

			LinkedList<Piece> ballChain;

			int type = this.board[row][col].piece.type;

			// Tim ballChain theo hang doc
			ballChain = new LinkedList<Piece>();
			ballChain.add(this.board[row][col].piece);
			int rowUpCount = row;
			int rowDownCount = row;
			// Duyet tu trong ra
			while (rowUpCount > 0) {
				if (this.board[rowUpCount - 1][col].empty
						|| this.board[rowUpCount - 1][col].piece == null
						|| this.board[rowUpCount - 1][col].piece.type != type) {
					break;
				}
				ballChain.add(this.board[rowUpCount - 1][col].piece);
				rowUpCount--;
			}
			while (rowDownCount < rows - 1) {
				if (this.board[rowDownCount + 1][col].empty
						|| this.board[rowDownCount + 1][col].piece == null
						|| this.board[rowDownCount + 1][col].piece.type != type) {
					break;
				}
				ballChain.add(this.board[rowDownCount + 1][col].piece);
				rowDownCount++;
			}
			// A line qualifies only if it reaches 5 pieces, counting the moved ball, so shorter
			// runs are not removed.
			if (ballChain.size() >= 5) {
				setToRemove.addAll(ballChain);
			}

			// Tim ballChain theo hang ngang
			ballChain = new LinkedList<Piece>();
			ballChain.add(this.board[row][col].piece);
			int colLeftCount = col;
			int colRightCount = col;
			// Duyet tu trong ra
			while (colLeftCount > 0) {
				if (this.board[row][colLeftCount - 1].empty
						|| this.board[row][colLeftCount - 1].piece == null
						|| this.board[row][colLeftCount - 1].piece.type != type) {
					break;
				}
				ballChain.add(this.board[row][colLeftCount - 1].piece);
				colLeftCount--;
			}
			while (colRightCount < cols - 1) {
				if (this.board[row][colRightCount + 1].empty
						|| this.board[row][colRightCount + 1].piece == null
						|| this.board[row][colRightCount + 1].piece.type != type) {
					break;
				}
				ballChain.add(this.board[row][colRightCount + 1].piece);
				colRightCount++;
			}

			if (ballChain.size() >= 5) {
				setToRemove.addAll(ballChain);
			}

			// Tim ballChain theo hang cheo tu tren xuong
			ballChain = new LinkedList<Piece>();
			ballChain.add(this.board[row][col].piece);
			colLeftCount = col;
			colRightCount = col;
			rowUpCount = row;
			rowDownCount = row;
			// Duyet tu trong ra
			while (rowUpCount > 0 && colLeftCount > 0) {
				if (this.board[rowUpCount - 1][colLeftCount - 1].empty
						|| this.board[rowUpCount - 1][colLeftCount - 1].piece == null
						|| this.board[rowUpCount - 1][colLeftCount - 1].piece.type != type) {
					break;
				}
				ballChain.add(this.board[rowUpCount - 1][colLeftCount - 1].piece);
				rowUpCount--;
				colLeftCount--;
			}
			while (rowDownCount < rows - 1 && colRightCount < cols - 1) {
				if (this.board[rowDownCount + 1][colRightCount + 1].empty
						|| this.board[rowDownCount + 1][colRightCount + 1].piece == null
						|| this.board[rowDownCount + 1][colRightCount + 1].piece.type != type) {
					break;
				}
				ballChain.add(this.board[rowDownCount + 1][colRightCount + 1].piece);
				rowDownCount++;
				colRightCount++;
			}
			if (ballChain.size() >= 5) {
				setToRemove.addAll(ballChain);
			}

			// Tim ballChain theo hang cheo tu duoi len
			ballChain = new LinkedList<Piece>();
			ballChain.add(this.board[row][col].piece);
			colLeftCount = col;
			colRightCount = col;
			rowUpCount = row;
			rowDownCount = row;
			// Duyet tu trong ra
			while (rowUpCount > 0 && colRightCount < cols - 1) {
				if (this.board[rowUpCount - 1][colRightCount + 1].empty
						|| this.board[rowUpCount - 1][colRightCount + 1].piece == null
						|| this.board[rowUpCount - 1][colRightCount + 1].piece.type != type) {
					break;
				}
				ballChain.add(this.board[rowUpCount - 1][colRightCount + 1].piece);
				rowUpCount--;
				colRightCount++;
			}
			while (rowDownCount < rows - 1 && colLeftCount > 0) {
				if (this.board[rowDownCount + 1][colLeftCount - 1].empty
						|| this.board[rowDownCount + 1][colLeftCount - 1].piece == null
						|| this.board[rowDownCount + 1][colLeftCount - 1].piece.type != type) {
					break;
				}
				ballChain.add(this.board[rowDownCount + 1][colLeftCount - 1].piece);
				rowDownCount++;
				colLeftCount--;
			}

			if (ballChain.size() >= 5) {
				setToRemove.addAll(ballChain);
			}
		}

		return setToRemove;
	}

	private void saveUndoState() {

		// Each real move gives back one undo, so undoCount never goes below 0.
		if (this.undoCount > 0) {
			this.undoCount--;
		}
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < cols; ++j) {
				// Every cell records its state through pushHistory before the move, and undoMove
				// restores from that history.
				board[i][j].pushHistory(this);
			}
		}

		ImageView view = (ImageView) this.findViewById(R.id.btnUndu);
		view.setImageResource(R.drawable.icon_undu);
	}

	private void undoMove() {

		// This calls undo on every cell. Once undoCount reaches maxUndo, the button shows its off
		// icon until saveUndoState restores the normal one.
		this.undoCount++;
		for (int i = 0; i < rows; ++i) {
			for (int j = 0; j < cols; ++j) {
				board[i][j].undo(this);
			}
		}

		if (undoCount == maxUndo) {
			ImageView view = (ImageView) this.findViewById(R.id.btnUndu);
			view.setImageResource(R.drawable.icon_undu_off);
		}
	}

	private void moveBall(Piece ball, int destRow, int destCol) {
		try {
			// Kiem tra tren board khi di chuyen
			if (destRow < 0 || destRow >= rows || destCol < 0 || destCol >= cols) {
				Log.d("row, col", "Ngoai vung: " + destRow + "," + destCol);
				return;
			}
			// Kiem tra neu o can di chuyen la cell
			if (this.board[destRow][destCol].empty) {

				// The adjacency is rebuilt on every move so that it reflects the current board.
				int adj[][] = buildAdjacency();
				// Example: with 8 columns, a ball at row 2, column 3 is node 19 and a target at
				// row 4, column 0 is node 32.
				int pathToDest[] = shortestPath(adj, ball.cell.row * cols
						+ ball.cell.column, destRow * cols + destCol);
				// null means the target cannot be reached. Nothing is saved or counted in that
				// case.
				if (pathToDest == null || pathToDest.length <= 0)
					return;

				// Update Turn Count, only for a move that happens.
				this.saveUndoState();
				this.turnCount++;
				PieceMover mover = new PieceMover(this);
				// The path holds the start node and the intermediate nodes but not the target
				// itself, which is passed separately as destRow and destCol.
				mover.moveAlong(pathToDest, ball, destRow, destCol);

			} else {
				Log.d("row, col", "Da co ball tai: " + destRow + "," + destCol);
			}
		} catch (IndexOutOfBoundsException ex) {

		}
	}

	public void removeBallChain(final Piece ball,
			LinkedList<Piece> ballsChainToRemove) {

		// The explosion is centred half a cell to the right of ball.d() and half a cell below
		// ball.e(). After the piece is detached, the head of ballsChainToRemove is dropped, which
		// throws NoSuchElementException on an empty list.
		this.addExplosion((ball.d() + PlayActivity.cellWidth / 2),
				(ball.e() + PlayActivity.cellHeight / 2));

		a(new Runnable() {

			@Override
			public void run() {
				PlayActivity.this.scene.b((b.c) ball);
				PlayActivity.this.scene.c(ball);
			}
		});

		// Bo phan tu dau cua chuoi
		ballsChainToRemove.remove();
	}
	
	public void removeBall(final Piece ball) {
		// Does the same detach as removeBallChain, without the explosion and without touching any
		// list.
		a(new Runnable() {

			@Override
			public void run() {
				PlayActivity.this.scene.b((b.c) ball);
				PlayActivity.this.scene.c(ball);
			}
		});
		
	}

	public LinkedList<BoardCell> collectMarkedCells() {
		LinkedList<BoardCell> markedCells = new LinkedList<BoardCell>();

		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// Picks cells whose empty flag is true while they still hold a piece, passes each
				// piece to scene.a, re-sets it with setPiece and returns those cells.
				if (this.board[i][j].empty && this.board[i][j].piece != null) {

					scene.a((b.c) this.board[i][j].piece);
					this.board[i][j].setPiece(this.board[i][j].piece);
					markedCells.add(this.board[i][j]);
				}
			}
		}

		return markedCells;
	}

	/**
	 * Filled by updateNextPreview and placed on the board by spawnNextBalls(false).
	 */
	public Piece[] nextBalls = new Piece[3];

	/**
	 * Creates three new pieces at y = -100, at x = 130, 160 and 190 minus half of ball.q(). Each
	 * piece's type is mirrored in one of the three preview ImageViews.
	 */
	public void updateNextPreview() {
		int res = R.drawable.b0;
		ImageView ball1 = (ImageView) this.findViewById(R.id.ballNext1);
		ImageView ball2 = (ImageView) this.findViewById(R.id.ballNext2);
		ImageView ball3 = (ImageView) this.findViewById(R.id.ballNext3);

		int nextBall = this.randomBallType();
		Piece ball = this.createBall(nextBall);
		ball.a(130f - ball.q() / 2, -100f);
		nextBalls[0] = ball;

		// Types 0..9 map to drawables b0 to b9. Any other value keeps the previous res.
		switch (nextBall) {
		case 0:
			res = R.drawable.b0;
			break;
		case 1:
			res = R.drawable.b1;
			break;
		case 2:
			res = R.drawable.b2;
			break;
		case 3:
			res = R.drawable.b3;
			break;
		case 4:
			res = R.drawable.b4;
			break;
		case 5:
			res = R.drawable.b5;
			break;
		case 6:
			res = R.drawable.b6;
			break;
		case 7:
			res = R.drawable.b7;
			break;
		case 8:
			res = R.drawable.b8;
			break;
		case 9:
			res = R.drawable.b9;
			break;
		}

		ball1.setImageResource(res);
		Animation fade1 = AnimationUtils.loadAnimation(PlayActivity.this,
				R.anim.fade_out);
		// Durations of 200, 400 and 600 ms make the three preview images animate one after
		// another.
		fade1.setDuration(200);
		ball1.setAnimation(fade1);

		nextBall = this.randomBallType();
		ball = this.createBall(nextBall);
		ball.a(160f - ball.q() / 2, -100f);
		nextBalls[1] = ball;

		switch (nextBall) {
		case 0:
			res = R.drawable.b0;
			break;
		case 1:
			res = R.drawable.b1;
			break;
		case 2:
			res = R.drawable.b2;
			break;
		case 3:
			res = R.drawable.b3;
			break;
		case 4:
			res = R.drawable.b4;
			break;
		case 5:
			res = R.drawable.b5;
			break;
		case 6:
			res = R.drawable.b6;
			break;
		case 7:
			res = R.drawable.b7;
			break;
		case 8:
			res = R.drawable.b8;
			break;
		case 9:
			res = R.drawable.b9;
			break;
		}
		ball2.setImageResource(res);
		Animation fade2 = AnimationUtils.loadAnimation(PlayActivity.this,
				R.anim.fade_out);
		fade2.setDuration(400);
		ball2.setAnimation(fade2);

		nextBall = this.randomBallType();
		ball = this.createBall(nextBall);
		ball.a(190f - ball.q() / 2, -100f);
		nextBalls[2] = ball;

		switch (nextBall) {
		case 0:
			res = R.drawable.b0;
			break;
		case 1:
			res = R.drawable.b1;
			break;
		case 2:
			res = R.drawable.b2;
			break;
		case 3:
			res = R.drawable.b3;
			break;
		case 4:
			res = R.drawable.b4;
			break;
		case 5:
			res = R.drawable.b5;
			break;
		case 6:
			res = R.drawable.b6;
			break;
		case 7:
			res = R.drawable.b7;
			break;
		case 8:
			res = R.drawable.b8;
			break;
		case 9:
			res = R.drawable.b9;
			break;
		}
		ball3.setImageResource(res);
		Animation fade3 = AnimationUtils.loadAnimation(PlayActivity.this,
				R.anim.fade_out);
		fade3.setDuration(600);
		ball3.setAnimation(fade3);
	}

	/**
	 * randomOnly = true places three new random balls. Otherwise the three balls from nextBalls
	 * are placed. Either way a new preview set is made.
	 */
	public void spawnNextBalls(boolean randomOnly) {
		if (randomOnly) {
			BoardCell c = findEmptyCell();
			if (c != null) {
				int type = randomBallType();
				c.spawnPiece(createBall(type));
			}

			c = findEmptyCell();
			if (c != null) {
				int type = randomBallType();
				c.spawnPiece(createBall(type));
			}

			c = findEmptyCell();
			if (c != null) {
				int type = randomBallType();
				c.spawnPiece(createBall(type));
			}

			this.updateNextPreview();
		} else {
			// A previewed ball is placed only if a free cell remains.
			BoardCell c = findEmptyCell();
			if (c != null) {
				c.spawnPiece(nextBalls[0]);
			}

			c = findEmptyCell();
			if (c != null) {
				c.spawnPiece(nextBalls[1]);
			}

			c = findEmptyCell();
			if (c != null) {
				c.spawnPiece(nextBalls[2]);
			}

			// If no free cell is left after placing, the game is over: the best score is stored
			// and the dialog opens in its non-pause form.
			c = findEmptyCell();
			if (c == null) {
				this.updateBestScoreView();
				this.showPauseDialog(false);
			}

			this.updateNextPreview();
		}
	}

	// **************************************************
	// Path finding
	// --------------------------------------------------

	private int[][] buildAdjacency() {
		// Row node holds up to four neighbours in the order up, down, left, right, with -1 for
		// none. Example: with 8 columns, node 19 may link to 11, 27, 18 and 20, but only where
		// that neighbour's empty flag is true.
		int adjacencyMatrix[][] = new int[rows * cols][4];
		int node = 0;
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				// kiem tra adjacent[0] = up
				if (i > 0 && this.board[i - 1][j].empty) {
					adjacencyMatrix[node][0] = node - cols;
				} else {
					adjacencyMatrix[node][0] = -1;
				}
				// kiem tra adjacent[1] = down
				if (i < rows - 1 && this.board[i + 1][j].empty) {
					adjacencyMatrix[node][1] = node + cols;
				} else {
					adjacencyMatrix[node][1] = -1;
				}
				// kiem tra adjacent[2] = left
				if (j > 0 && this.board[i][j - 1].empty) {
					adjacencyMatrix[node][2] = node - 1;
				} else {
					adjacencyMatrix[node][2] = -1;
				}
				// kiem tra adjacent[3] = right
				if (j < cols - 1 && this.board[i][j + 1].empty) {
					adjacencyMatrix[node][3] = node + 1;
				} else {
					adjacencyMatrix[node][3] = -1;
				}
				node++;
			}
		}

		return adjacencyMatrix;
	}

	/**
	 * Returns 1 when y is listed as a neighbour of x. Otherwise it returns 99999, which
	 * shortestPath treats as unreachable.
	 */
	private int adjCost(int matrix[][], int x, int y) {
		int i;

		for (i = 0; i < 4; i++) {
			if (matrix[x][i] == y) {
				return 1;
				/*
				 * vi day la binh thuong coi do dai cua duong di = 1.
				 * Neu chuyen doi cac hon thi gan no gia tri khac vd 2,3...
				 */
			}
		}
		return 99999;
	}

	/**
	 * Returns the node sequence from start up to the node just before goal, or null if start
	 * equals goal or goal cannot be reached.
	 */
	private int[] shortestPath(int adjMatrix[][], int start, int goal) {
		int i, min, count, min_pos = -1;
		int distance[] = new int[rows * cols];
		int path[] = new int[rows * cols];
		int order[] = new int[rows * cols];// (mang ket qua) luu lai thu tu cua duong di
		boolean check[] = new boolean[rows * cols];
		int l = 0;
		int f = 0;

		if (start != goal) {

			// Direct neighbours of start begin at distance 1 and every other node at 99999. Every
			// node's predecessor begins as start.
			for (i = 0; i < rows * cols; i++) {
				distance[i] = adjCost(adjMatrix, start, i);
				path[i] = start;
				check[i] = true;
			}
			// Gan gia tri ban dau
			distance[start] = 0;
			check[start] = false;
			count = 1;

			// Each pass settles the unvisited node with the smallest distance and relaxes the
			// others through it. It stops once goal is settled or nothing reachable is left.
			while (min_pos != goal && count != 0) {
				min = 99999;
				count = 0;

				for (i = 0; i < rows * cols; i++)
					// Chon ra trong so nho nhat trong cac khoang cach tam thoi
					if (min > distance[i] && check[i]) {
						min = distance[i];
						min_pos = i;
						count++;
					}

				if (min_pos != -1) {

					check[min_pos] = false;

					for (i = 0; i < rows * cols; i++) {
						if (check[i]) {
							int m = adjCost(adjMatrix, min_pos, i);
							// Chinh lai khoang cach
							if (distance[i] > distance[min_pos] + m) {
								distance[i] = distance[min_pos] + m;
								path[i] = min_pos;
							}
						}
					}
				}
			}
			// count 0 means the search ran out of reachable nodes before settling goal.
			if (count == 0) {
				return null;
			}
			// Tim duong di tu end den start (khong gom o dich)
			order[l] = goal;
			// Example: start 19, goal 21, via 20. order[0] is first set to 21, then overwritten
			// with 20, and order[1] becomes 19. The result is [19, 20], without the goal. An
			// adjacent goal gives just [start].
			while (path[goal] != start) {
				order[l] = path[goal];
				goal = path[goal];
				l++;
			}
			order[l] = path[goal];
			
			int result[] = new int[l+1];
			//Sap xep thu tu lai ket qua (tu start -> end)
			while (l>=0) {
				result[f] = order[l];
				f++;
				l--;
			}

			return result; // tra ve mang thu tu (tu start) hoac tra ve null neu khong di duoc
		}
		// start == goal also returns null, which moveBall treats as no move.
		return null;
	}

}
