/*
 * Stand-in for the engine's region factory: a region takes the size of its asset image, read from
 * the image's header. A missing asset fails here.
 */
package org.anddev.andengine.opengl.c.a.a;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes only the image header, through inJustDecodeBounds, to size each region, and turns a read
 * failure into IllegalArgumentException; unlike the engine's factory, it adds no image source to
 * the atlas.
 */
public class b {
	private static String assetBasePath = "";

	public static void a(String pAssetBasePath) {
		assetBasePath = pAssetBasePath;
	}

	public static org.anddev.andengine.opengl.c.c.b a(a_2 pAtlas, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY) {
		BitmapFactory.Options size = readSize(pContext, pAssetPath);
		return new org.anddev.andengine.opengl.c.c.b(pAtlas, pTexturePositionX, pTexturePositionY,
				size.outWidth, size.outHeight);
	}

	public static org.anddev.andengine.opengl.c.c.d a(a_2 pAtlas, Context pContext, String pAssetPath,
			int pTexturePositionX, int pTexturePositionY, int pTileColumns, int pTileRows) {
		BitmapFactory.Options size = readSize(pContext, pAssetPath);
		return new org.anddev.andengine.opengl.c.c.d(pAtlas, pTexturePositionX, pTexturePositionY,
				size.outWidth, size.outHeight, pTileColumns, pTileRows);
	}

	private static BitmapFactory.Options readSize(Context pContext, String pAssetPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try {
			InputStream in = pContext.getAssets().open(assetBasePath + pAssetPath);
			try {
				BitmapFactory.decodeStream(in, null, options);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Cannot read asset " + assetBasePath + pAssetPath, e);
		}
		return options;
	}
}
