/*
 * Stand-in for the engine's texture manager: it keeps the textures it was asked to load.
 */
package org.anddev.andengine.opengl.c;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class TextureManager {
	private final Set<a_2> loaded = new LinkedHashSet<a_2>();

	public void a(a_2... pTextures) {
		Collections.addAll(loaded, pTextures);
	}
}
