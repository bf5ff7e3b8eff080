/*
 * Stand-in for the engine's sound factory: it opens the asset, so a missing sound fails here.
 */
package org.anddev.andengine.a.b;

import android.content.Context;

import java.io.IOException;

public class b {
	private static String assetBasePath = "";

	public static void a(String pAssetBasePath) {
		assetBasePath = pAssetBasePath;
	}

	public static a a(SoundManager pSoundManager, Context pContext, String pAssetPath) throws IOException {
		pContext.getAssets().open(assetBasePath + pAssetPath).close();
		return new a();
	}
}
