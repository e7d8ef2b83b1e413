// Stand-in for the cocos2d for Android engine (draws nothing).
package org.cocos2d.nodes;

import android.graphics.BitmapFactory;

import java.io.InputStream;

import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
	final String name;
	final CGSize size;

	/** 尺寸取自 assets 里的 PNG (只读边界); 读不到时为 0x0 */
	CCSpriteFrame(String name, String assetPath) {
		this.name = name;
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		try {
			InputStream in = CCDirector.theApp.getAssets().open(assetPath);
			BitmapFactory.decodeStream(in, null, o);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		size = CGSize.make(Math.max(o.outWidth, 0), Math.max(o.outHeight, 0));
	}
}
