// Stand-in for the cocos2d-android engine class CCTextureCache (no GL; see stubs/org/cocos2d).
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.cocos2d.opengl.CCTexture2D;

/** Textures by name. An asset is decoded through BitmapFactory once; a missing one throws. */
public class CCTextureCache {
	private static CCTextureCache shared;
	private final HashMap<String, CCTexture2D> textures = new HashMap<String, CCTexture2D>();

	public static CCTextureCache sharedTextureCache() {
		if (shared == null)
			shared = new CCTextureCache();
		return shared;
	}

	public void removeAllTextures() {
		textures.clear();
	}

	CCTexture2D addImage(String assetFile) {
		CCTexture2D tex = textures.get(assetFile);
		if (tex != null) return tex;
		Bitmap bmp;
		try {
			InputStream in = CCDirector.sharedDirector().getContext().getAssets().open(assetFile);
			try {
				bmp = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("cocos2d: missing image asset " + assetFile, e);
		}
		if (bmp == null)
			throw new RuntimeException("cocos2d: cannot decode image asset " + assetFile);
		tex = addImage(bmp, assetFile);
		bmp.recycle();
		return tex;
	}

	CCTexture2D addImage(Bitmap bmp, String key) {
		if (bmp == null)
			throw new RuntimeException("cocos2d: no bitmap for " + key);
		// Only the bitmap's width and height are kept, so the bitmap can be recycled afterwards;
		// the real engine uploads the pixels to a GL texture, but nothing reaches GL here.
		CCTexture2D tex = new CCTexture2D(key, bmp.getWidth(), bmp.getHeight());
		textures.put(key, tex);
		return tex;
	}
}
