/*
 * Checks two pop-ups shown over CCNewMenuMainLayer after start(), the level-up dialog and the gold
 * toast, each found in the running scene by its type.
 */
package com.sydatro.game;

import static com.sydatro.game.GameTestSupport.*;
import static org.junit.Assert.*;

import com.sydatro.game.database.bean.UserLevelBean;
import com.sydatro.game.dialog.CCGoldGameToast;
import com.sydatro.game.dialog.CCUpGradeDialog;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
	@Test
	public void levelUpShowsLevelAndGoldAndAnyTapClosesIt() {
		start();
		// Level 12 and 3400 gold must appear as atlas numbers, and this same bean object must come
		// back through the cancel callback.
		UserLevelBean bean = new UserLevelBean(12, 3400);
		Object[] got = new Object[1];
		CCUpGradeDialog d = CCUpGradeDialog.dialog(CCNewMenuMainLayer.getSelf(), bean);
		d.setCancelCallBack(new LogicalHandleCallBack() {
			public void updateHandleObject(Object target, Object... objs) {
				got[0] = objs[0];
			}
		});
		d.show();
		idle(500);
		assertNotNull(find(d, "CCLabelAtlas 12"));
		assertNotNull(find(d, "CCLabelAtlas 3400"));
		// A tap at screen point (700, 30) closes the dialog, so closing is not tied to one of its
		// buttons.
		tapAt(700, 30);
		assertNull(onStage(CCUpGradeDialog.class));
		assertSame(bean, got[0]);
	}

	@Test
	public void goldToastShowsAmountLogsBannerAndClosesItself() {
		start();
		ShadowLog.clear();
		CCGoldGameToast t = CCGoldGameToast.toast(CCNewMenuMainLayer.getSelf(), 500, 120);
		t.show();
		idle(500);
		assertNotNull(find(t, "CCLabelAtlas 500"));
		assertTrue(ShadowLog.getLogsForTag("UserAction").stream().anyMatch(l -> l.msg.contains("GETREWARD_使用大招_奖励金币x500")));
		// The toast is still on stage 4.5 s after it was shown and gone by 5.5 s, which bounds its
		// lifetime between those two times.
		idle(4000);
		assertNotNull(onStage(CCGoldGameToast.class));
		idle(1000);
		assertNull(onStage(CCGoldGameToast.class));
	}
}
