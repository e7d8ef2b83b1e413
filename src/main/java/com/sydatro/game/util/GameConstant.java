/*
 * Holds global settings that are filled in at startup, and logs user navigation and banner actions
 * under the UserAction tag.
 */
package com.sydatro.game.util;

/**
 * 游戏常量与用户行为记录
 */
public class GameConstant {
	/** 计费平台：0 无平台，>0 第三方平台 */
	public static int GAME_PLATFORM_TAG;
	/** 运营商：1 移动，2 联通，3 电信，0 其他 */
	public static int MOBILE_OPERATORS_TYPE;
	/** 网络时间地址 */
	public static String NETWORK_TIME_URL = "http://www.bjtime.cn";

	/** 每个层一个值，与层的类名相同 */
	public enum LayerTag {
		/**
		 * Each name must equal a layer's simple class name for CCGameLayer.layerTag to resolve it.
		 */
		CCNewMenuMainLayer, CCNewGameLayer, CCCJNewLayer, CCSHNewLayer, GameHelpLayer, GameLoading
	}

	/** 记录用户的横幅行为 */
	public static void userActionToUpdateBanner(String path, String banner, String extra) {
		// extra is appended directly after banner, with no separator.
		CCGameLog.CCLOG("UserAction", "banner [" + path + "] " + banner + extra);
	}

	/** 记录用户的界面路径 */
	public static void userActionToUpdatePath(String from, String to) {
		// Logged as "path from -> to"; null ends print as "null".
		CCGameLog.CCLOG("UserAction", "path " + from + " -> " + to);
	}
}
