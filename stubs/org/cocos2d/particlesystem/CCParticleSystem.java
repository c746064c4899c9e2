// Stand-in for the cocos2d-android engine class CCParticleSystem (no GL; see stubs/org/cocos2d).
package org.cocos2d.particlesystem;

import org.cocos2d.nodes.CCNode;

/** A particle emitter node; the stand-in emits nothing and only keeps whether it is on. */
public class CCParticleSystem extends CCNode {
	protected boolean active = true;

	public void resetSystem() {
		active = true;
	}

	public void stopSystem() {
		active = false;
	}
}
