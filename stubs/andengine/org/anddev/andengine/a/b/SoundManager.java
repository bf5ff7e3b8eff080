/*
 * Stand-in for the engine's sound manager. There is no audio device here, so it holds nothing.
 */
package org.anddev.andengine.a.b;

public class SoundManager {
}
