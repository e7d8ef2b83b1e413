/*
 * Shows the server's gold and kill leaderboards side by side on a dimmed dialog with a close
 * button. onCreateCall builds the box and the button, then sortChildren fetches both lists and
 * lays out one label per row. show() plays a sound after starting the base open animation, and the
 * close button runs the base cancel.
 */
package com.sydatro.game.dialog;

import android.view.MotionEvent;

import com.sydatro.game.dialog.base.CCDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.SoundManager;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;

/**
 * 排行榜: the server's top rows for gold (type 1) and kills (type 2). The caller runs
 * onCreateCall() itself before show().
 */
public class CCGameTopDialog extends CCDialog {
	private CCMenuItemSprite btnClose;

	public static CCGameTopDialog ccDialog(CCLayer caller) {
		return new CCGameTopDialog(caller);
	}

	protected CCGameTopDialog(CCLayer caller) {
		super(caller);
	}

	@Override
	public void onCreateCall() {
		createSelf();
		// sortChildren uses backgroundBox and btnClose, so createSelf must run first.
		sortChildren();
	}

	@Override
	public void show() {
		super.show();
		SoundManager.playTriggerEffect(277);
	}

	@Override
	protected void createSelf() {
		// Opacity 0.75 gives a black mask of alpha 191 under the box.
		setBackgroundBoxWidthMaskOff("UI/GameTop_Dialog_Box.png", 0.75f);
		btnClose = CCUtil.ccCreateMenuItmSp("UI/GameTop_Dialog_Btn_Close.png", this, "btnClose_CallBack", CGPoint.ccp(530, 350), -1);
		btnClose.setPlaySoundEffect(274);
	}

	@Override
	protected void sortChildren() {
		backgroundBox.addChild(btnClose, 10);
		// Each doGetTopRows call makes a blocking HTTP request here, so building the dialog waits
		// for both; a failed request leaves that column with only its title.
		addColumn("金币榜", GameHttpHelper.gHelper().doGetTopRows(1), 140);
		addColumn("杀敌榜", GameHttpHelper.gHelper().doGetTopRows(2), 420);
	}

	private void addColumn(String title, List<String[]> rows, float x) {
		backgroundBox.addChild(makeLabel(title, 20, x, 335), 2);
		for (int i = 0; i < rows.size(); i++) {
			String text = (i + 1) + ". " + rows.get(i)[0] + " " + rows.get(i)[1];
			// Rows step down 27 from 300, so the first row sits at 300 and the fifth at 192, below
			// the title at 335.
			backgroundBox.addChild(makeLabel(text, 16, x, 300 - i * 27), 2);
		}
	}

	private CCLabel makeLabel(String text, float size, float x, float y) {
		CCLabel label = CCLabel.makeLabel(text, "", size);
		label.setColor(ccColor3B.ccWHITE);
		label.setAnchorPoint(0.5f, 0.5f);
		label.setPosition(x, y);
		return label;
	}

	@Override
	protected void recycleSelf() {
		btnClose = null;
	}

	@Override
	public String getUserDoPathName() {
		return "排行榜";
	}

	public void btnClose_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			// Turning off the item and the dialog's touch first keeps a second tap from starting
			// another cancel while the close animation runs.
			target.setIsEnabled(false);
			setIsTouchEnabled(false);
			cancel();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Each touch phase is passed to the children of backgroundBox; an exception is logged
			// so the base handler still runs.
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(backgroundBox, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
}
