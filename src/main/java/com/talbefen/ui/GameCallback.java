/*
 * Declares the start, finish and reset hooks that subclasses implement.
 */
package com.talbefen.ui;

public abstract class GameCallback {
	   public abstract void onStart();
	   public abstract void onFinish();
	   public abstract void onReset();	   
}
