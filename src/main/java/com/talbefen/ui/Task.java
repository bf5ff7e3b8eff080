/*
 * Abstract base with a single execute method that subclasses implement.
 */
package com.talbefen.ui;

public abstract class Task {
    public abstract void execute();
}
