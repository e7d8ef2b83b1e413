/*
 * Game layer that shows the background and the player's gold, held in a static instance that
 * layer() creates and onExitFinishCall() clears. The back key opens CCInGamePauseDialog once, with
 * the layer's touch off, and the dialog's cancel result decides whether play resumes. The gift
 * callback adds gold and bullets, saves them and refreshes the label.
 */
package com.sydatro.game.layer;

import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.dialog.CCInGamePauseDialog;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.ccColor3B;

/**
 * 游戏层: shows the player's gold; the back key pauses it under CCInGamePauseDialog.
 */
public class CCNewGameLayer extends CCGameLayer {
	/** Created by layer(), cleared in onExitFinishCall(). */
	private static CCNewGameLayer layer = null;

	private CCSprite background = null;
	private CCLabel goldLabel = null;
	private boolean paused = false;

	public static CCNewGameLayer layer() {
		if (layer == null) {
			layer = new CCNewGameLayer();
		}
		return layer;
	}

	public static CCNewGameLayer oneSelf() {
		// Null before layer() is called or after the layer has exited.
		return layer;
	}

	@Override
	protected void createSelf() {
		background = CCSprite.sprite("background/Background_Game.png");
		background.setAnchorPoint(0.0f, 0.0f);
		background.setPosition(0.0f, 0.0f);

		goldLabel = CCLabel.makeLabel(" ", "", 20.0f);
		goldLabel.setColor(ccColor3B.ccWHITE);
		goldLabel.setAnchorPoint(0.0f, 0.5f);
		goldLabel.setPosition(20.0f, 455.0f);
		// Fills the label at once; UserDataDao.userdata must already be loaded, or this throws
		// NullPointerException.
		callBack_selector_updateGold();
	}

	@Override
	protected void sortChildren() {
		addChild(background, 1);
		addChild(goldLabel, 2);
	}

	@Override
	protected void onCreateFinishCall() {
		// A call path set earlier is kept; only a missing one is replaced by this layer's own
		// name.
		if (getUserDoCallPath() == null)
			setUserDoCallPath(getUserDoPathName());
		activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		setIsTouchEnabled(true);
		playLayerMusic(true);
	}

	@Override
	protected void onExitFinishCall() {
		// Clears the static only while it still points to this instance, so an old layer exiting
		// cannot wipe a newer one.
		if (layer == this) {
			layer = null;
		}
	}

	@Override
	public String getUserDoPathName() {
		return "游戏中";
	}

	/** Called by name, also from UserState's worker thread. */
	public void callBack_selector_updateGold() {
		// The null check lets this run before createSelf has built the label.
		if (goldLabel != null) {
			goldLabel.setString(String.valueOf(UserDataDao.userdata.getGold()));
		}
	}

	@Override
	public void onGamePauseWithOut() {
		// The paused flag stops a second back press from opening another dialog while one is up;
		// onGameResume clears it.
		if (!paused) {
			paused = true;
			setIsTouchEnabled(false);
			CCInGamePauseDialog dialog = CCInGamePauseDialog.dialog(this);
			dialog.setCancelCallBack(new LogicalHandleCallBack() {
				public void updateHandleObject(Object target, Object... objs) {
					// 4 is the Menu button: the layer is left, nothing to resume.
					if (((Integer) objs[0]).intValue() != 4) {
						onGameResume();
					}
				}
			});
			dialog.show();
		}
	}

	public boolean isGamePause() {
		return paused;
	}

	public void onGameResume() {
		paused = false;
		setIsTouchEnabled(true);
	}

	/** 礼包1: 10000 gold and 50 bullets of each of the five weapons. */
	public LogicalHandleCallBack takeGiftLglCallBack(CCMenuItemSprite item) {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				try {
					// The bean changes before the database writes, so if updateUserGold fails the
					// gold in memory still includes the 10000, and only the log shows false.
					UserDataDao.userdata.modifyGold(10000);
					UserDataDao.userdata.modifyGet_total_gold(10000);
					DBTool.PRINTLN("Update data to [userdata] is " + UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
					// -1 targets the player's own rows; each weapon ends with 50 more bullets than
					// it had.
					DBTool.PRINTLN("Insert data to [userweapons] is " + UserWeaponDao.sharedDao().addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS));
					CCUtil.notifyToast("恭喜获得【金币x10000】\n" + "恭喜获得【坚果炮子弹x50】\n" + "恭喜获得【仙人掌子弹x50】\n" +
							"恭喜获得【毒蘑菇子弹x50】\n" + "恭喜获得【西瓜炮子弹x50】\n" + "恭喜获得【春哥炮子弹x50】\n");
					callBack_selector_updateGold();
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		};
	}
}
