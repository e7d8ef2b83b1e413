/*
 * Manual run that starts a local game server on a fixed port, launches the activity under
 * Robolectric, lets two seconds of main-looper time pass and prints the running scene. print walks
 * the visible layers recursively, labelling buttons, text labels, atlas numbers and plain sprites.
 * Any Android dialog still showing is printed with its title, and with its message for alert
 * dialogs. The server is stopped in finally so the port is released even when a step throws.
 */
package com.sydatro.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.util.GameConstant;

import gameserver.GameServer;

import java.time.Duration;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * 启动游戏：Robolectric 像 Android 一样创建并恢复 GameActivity，然后打印屏幕上的内容。
 * 不在常规测试之列，用 mvn -B -q test -Dtest=GameStart 运行。
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() throws Exception {
		GameServer server = GameServer.start(18650);
		try {
			// Points the network time request at the local server before setup, because setup runs
			// the activity's start-up.
			GameConstant.NETWORK_TIME_URL = "http://127.0.0.1:18650/";
			Robolectric.buildActivity(GameActivity.class).setup();
			shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));

			CCNode scene = CCDirector.sharedDirector().getRunningScene();
			System.out.println("Scene: " + (scene == null ? "none" : scene.getClass().getSimpleName()));
			if (scene != null) {
				for (CCNode layer : scene.getChildren()) {
					// Hidden layers are named with a (hidden) mark, and only visible ones are
					// walked.
					System.out.println("  " + layer.getClass().getSimpleName() + (layer.getVisible() ? "" : " (hidden)"));
					if (layer.getVisible())
						print(layer, "    ");
				}
			}

			// Only the latest dialog is checked, and only while it is still showing.
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing()) {
				if (d instanceof AlertDialog) {
					ShadowAlertDialog s = shadowOf((AlertDialog) d);
					System.out.println("Android dialog: " + s.getTitle() + " / " + s.getMessage());
				} else {
					System.out.println("Android dialog: " + shadowOf(d).getTitle());
				}
			}
		} finally {
			server.stop();
		}
	}

	private static void print(CCNode node, String indent) {
		for (CCNode c : node.getChildren()) {
			if (!c.getVisible())
				continue;
			// A sprite is printed as an image only when it is not its parent button's normal
			// image, so each button appears once, as a button.
			if (c instanceof CCMenuItemSprite)
				System.out.println(indent + "button " + ((CCMenuItemSprite) c).getNormalImage());
			else if (c instanceof CCLabel)
				System.out.println(indent + "label \"" + ((CCLabel) c).getString() + "\"");
			else if (c instanceof CCLabelAtlas)
				System.out.println(indent + "number " + ((CCLabelAtlas) c).getString());
			else if (c instanceof CCSprite && !(node instanceof CCMenuItemSprite && ((CCMenuItemSprite) node).getNormalImage() == c))
				System.out.println(indent + "image " + c);
			// Recursion continues into every visible child, whatever its type, with two more
			// spaces of indent.
			print(c, indent + "  ");
		}
	}
}
