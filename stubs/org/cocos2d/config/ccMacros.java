// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.config;

import org.cocos2d.nodes.CCDirector;

public class ccMacros {
	public static void CC_DIRECTOR_END() {
		CCDirector.sharedDirector().end();
	}
}
