// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.opengl;

public class GLSurfaceView {
	public static boolean noPause;
}
