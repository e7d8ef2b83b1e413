// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

import java.io.IOException;
import java.util.HashMap;

public class CCSpriteFrameCache {
	private static CCSpriteFrameCache cache;
	private final HashMap<String, CCSpriteFrame> frames = new HashMap<String, CCSpriteFrame>();

	public static CCSpriteFrameCache sharedSpriteFrameCache() {
		if (cache == null)
			cache = new CCSpriteFrameCache();
		return cache;
	}

	/** 图集 a/b.plist 即文件夹 a/b, 每帧一个同名 PNG */
	public void addSpriteFrames(String plist) {
		// Lists files in the plist-named folder; real cocos2d parses the plist file.
		String folder = plist.replaceAll("\\.plist$", "");
		try {
			for (String f : CCDirector.theApp.getAssets().list(folder))
				frames.put(f, new CCSpriteFrame(f, folder + "/" + f));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public CCSpriteFrame getSpriteFrame(String name) {
		return frames.get(name);
	}
}
