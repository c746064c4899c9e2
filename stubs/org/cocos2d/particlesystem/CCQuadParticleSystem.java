// Stand-in for the cocos2d-android engine class CCQuadParticleSystem (no GL; see stubs/org/cocos2d).
package org.cocos2d.particlesystem;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.nodes.CCDirector;

public class CCQuadParticleSystem extends CCParticleSystem {
	private final String plist;

	private CCQuadParticleSystem(String plist) {
		this.plist = plist;
	}

	/** A system made from the plist asset, switched on; a missing plist throws. */
	public static CCQuadParticleSystem particleWithFile_2(String plistAsset) {
		// Only checks the asset exists; the engine parses emitter settings.
		try {
			InputStream in = CCDirector.sharedDirector().getContext().getAssets().open(plistAsset);
			in.close();
		} catch (IOException e) {
			throw new RuntimeException("cocos2d: missing particle asset " + plistAsset, e);
		}
		return new CCQuadParticleSystem(plistAsset);
	}
}
