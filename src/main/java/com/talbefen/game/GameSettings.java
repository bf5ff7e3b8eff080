/*
 * Keeps the high score, sound switch and player name in memory and copies them to and from the
 * private "configs" shared preferences. loadSettings overwrites the fields, and saveSettings
 * writes them back with a synchronous commit. Both methods print and swallow any exception.
 */
package com.talbefen.game;

import android.content.Context;
import android.content.SharedPreferences;

public class GameSettings {
	int highScore = 0;
	boolean soundOn = true;
	String playerName = "";
	
	/**
	 * Keeps the larger of the stored and given scores and returns it. With 0 it just reads the
	 * current value, as saveSettings does.
	 */
	public int updateHighScore(int gotScore) {
		if(highScore < gotScore) {
			highScore = gotScore;
		}
		return highScore;
	}
	
	public void setHighScore(int score) {
		this.highScore = score;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

	public String getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public void loadSettings(Context context) {
		try {
				SharedPreferences configs = context.getSharedPreferences("configs", 0);
				setHighScore(configs.getInt("HIGHSCORE", 0));
				setSoundOn(configs.getBoolean("SOUND", true));
				setPlayerName(configs.getString("PLAYERNAME", "Your Name"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void saveSettings(Context context) {
		try {
			SharedPreferences configs = context.getSharedPreferences("configs", 0);
			SharedPreferences.Editor ed = configs.edit();
			ed.putInt("HIGHSCORE", updateHighScore(0));
			ed.putBoolean("SOUND", isSoundOn());
			ed.putString("PLAYERNAME", getPlayerName());
			ed.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
