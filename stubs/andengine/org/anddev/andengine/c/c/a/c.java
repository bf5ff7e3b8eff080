/*
 * Stand-in for the engine's RatioResolutionPolicy. Nothing is rendered here, so it keeps no state.
 */
package org.anddev.andengine.c.c.a;

public class c {

	public c(float pWidthRatio, float pHeightRatio) {
	}
}
