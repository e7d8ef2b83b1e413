/*
 * Robolectric tests that launch the game activity and check the first screen, the network-time
 * check against a working server, a refused port and a reply with no Date header, and the rank
 * game id read from manifest metadata.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Bundle;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.util.GameConstant;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2d.menus.CCMenuItemSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsMenuAndPlacard() {
		start();
		// A fresh start is expected to have seeded user row 1 with 1000 gold.
		Cursor c = DBOperation.getInstance().getDatabase().rawQuery("SELECT gold FROM userdata WHERE id = 1", null);
		assertTrue(c.moveToFirst());
		assertEquals(1000, c.getInt(0));
		c.close();
		CCNewMenuMainLayer menu = onStage(CCNewMenuMainLayer.class);
		for (int tag = 0; tag <= 4; tag++) // Help, About, Start, Top, music
			assertTrue(menu.getChildByTag(tag) instanceof CCMenuItemSprite);
		assertTrue(menu.getChildren().stream().anyMatch(n -> n.toString().endsWith(" UI/nickname_icon.png"))); // hidden: find skips it
		assertNotNull(find(onStage(CCPLacardDialog.class), "PlacardDialog_UI_Img_1.png"));
		// The activity's startup is expected to have logged init under the AdHelper tag.
		assertTrue(ShadowLog.getLogsForTag("AdHelper").stream().anyMatch(l -> "init".equals(l.msg)));
		// The network check finishes off the test thread, so the result is polled; tag 1 marks
		// success.
		assertTrue(waitFor(() -> UserState.sharedState().getNetWorkTag() == 1));
	}

	@Test
	public void networkTimeWithAndWithoutServer() throws Exception {
		GameActivity app = start();
		UserState state = UserState.sharedState();
		assertTrue(waitFor(() -> state.getNetWorkTag() == 1));
		// On success the login time is stored as a four-digit year followed by two-digit date and
		// time fields.
		assertTrue(state.getLoginNetWorkTime().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

		// Binding port 0 and closing at once yields a port nobody listens on, so connections to it
		// are refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		GameConstant.NETWORK_TIME_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/";
		// Cleared so the count below sees only this check's log lines.
		ShadowLog.clear();
		app.checkNetWork();
		// A failed check sets tag -1 and clears the stored time.
		assertTrue(waitFor(() -> state.getNetWorkTag() == -1 && state.getLoginNetWorkTime() == null));
		// Exactly two ConnectException lines are expected from this one check.
		assertEquals(2, ShadowLog.getLogsForTag("CCGameLog").stream().filter(l -> l.msg.contains("ConnectException")).count());

		ServerSocket noDate = new ServerSocket(0); // answers every request, without a Date header
		AtomicInteger requests = new AtomicInteger();
		// Accept loop; it ends when closing the server socket makes accept throw.
		new Thread(() -> {
			while (true) try (Socket s = noDate.accept()) {
				requests.incrementAndGet();
				s.getOutputStream().write("HTTP/1.0 200 OK\r\nContent-Length: 0\r\n\r\n".getBytes());
			} catch (Exception e) {
				return;
			}
		}).start();
		GameConstant.NETWORK_TIME_URL = "http://127.0.0.1:" + noDate.getLocalPort() + "/";
		// Reset from the previous -1 so the wait below cannot pass on stale state.
		state.setNetWorkTag(0);
		app.checkNetWork();
		assertTrue(waitFor(() -> state.getNetWorkTag() == -1 && state.getLoginNetWorkTime() == null));
		// Two requests, as with the refused port: a reply without Date counts as a failure.
		assertEquals(2, requests.get());
		noDate.close();
	}

	@Test
	public void rankGameIdFromManifest() {
		GameActivity app = start();
		assertEquals(1001, app.getRankWithGameID());
		// Robolectric's mutable package info lets the test change the metadata between calls.
		Bundle meta = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
		// A non-numeric value must give -1.
		meta.putString("rankWithGameID", "rankWith");
		assertEquals(-1, app.getRankWithGameID());
		// So must a missing key.
		meta.remove("rankWithGameID");
		assertEquals(-1, app.getRankWithGameID());
	}
}
