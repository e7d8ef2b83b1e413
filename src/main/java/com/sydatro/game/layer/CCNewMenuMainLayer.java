/*
 * Builds the main menu as a lazily created singleton layer: background, a hidden send check box, a
 * music toggle, a nickname badge and four named buttons, attached by z-order in sortChildren.
 * Every button calls menuItemBtns_CallBack, which picks an action from the tag given at creation:
 * 0 to 3 for Help, About, Start and Top, and 4 for music. The Top button runs a chain of steps. It
 * checks for a local user record, may show a nickname dialog, uploads gold and kill totals through
 * delayed activity callbacks, and then shows the ranking dialog. Touch input is switched off as
 * each step starts and switched back on when the chain succeeds, fails or is dismissed.
 */
package com.sydatro.game.layer;

import android.content.DialogInterface;
import android.view.MotionEvent;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.dialog.CCGameTopDialog;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.dialog.system.CCNickNameRegisterDialog;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.ArrayList;

import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

public class CCNewMenuMainLayer extends CCGameLayer {
	/**
	 * Shared instance. ccLayer creates it on first use, and getSelf returns null before that and
	 * after exit.
	 */
	private static CCNewMenuMainLayer layer = null;

	private CCSprite			background = null;
	private CCMenuItemSprite 	checkBoxSend = null;
	private CCMenuItemSprite	musicBtn = null;
	private CCSprite			nicknameSp = null;
	private ArrayList<CCMenuItemSprite> menuItemBtns = new ArrayList<CCMenuItemSprite>();

	public static CCNewMenuMainLayer ccLayer() {
		if (layer == null) {
			layer = new CCNewMenuMainLayer();
		}
		return layer;
	}
	
	public static CCNewMenuMainLayer getSelf() {
		return layer;
	}
	
	@Override
	protected void preloadSelf() {
		
	}

	@Override
	protected void createSelf() {
		setBackground();
		setCheckBoxSend();
		setMusicBtn();
		setNickNameSp();
		setMenuItemBtns();

		// The check box is still built and sized; only its display is switched off.
		checkBoxSend.setVisible(false);// the send option is hidden
	}

	@Override
	protected void recycleSelf() {
		
	}

	@Override
	protected void sortChildren() {
		addChild(background, 1);
		addChildren(2, checkBoxSend, nicknameSp, musicBtn);
		addChildren(menuItemBtns, 10);
	}

	@Override
	protected void addTexturesToCache() {
		addSpriteFrames("UI/MenuMain_UI.plist");
		addSpriteFramesByJPG("background/Background_Menu.plist");
	}

	@Override
	protected void onCreateFinishCall() {
		// Touch is off while the visit path is reported. If no caller set a path, this layer's own
		// name serves as both source and destination.
		setIsTouchEnabled(false); {
			if (getUserDoCallPath() == null)
				setUserDoCallPath(getUserDoPathName());
			
			activateUpdatePath(getUserDoCallPath(), getUserDoPathName());
		} setIsTouchEnabled(true);

		playLayerMusic(true);
		showPlacardDialog();
	}

	@Override
	public String getUserDoPathName() {
		return "主菜单";
	}

	@Override
	protected void onExitFinishCall() {
		// Clearing the static reference means the next ccLayer call builds a fresh layer instead
		// of reusing the exited one.
		if (layer != null) {
			layer.recycleSelf();
			layer = null;
		}
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		try {
			// Each touch phase passes the event to the children the same way. Exceptions are
			// logged so the super call still runs.
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesBegan(event);
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesMoved(event);
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		try {
			ccTouchedTargetNodeOfChildren(this, event);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		return super.ccTouchesEnded(event);
	}
	
	private void setCheckBoxSend() {
		String name = "billing/check_box_send.png";
		CGPoint pnt = CGPoint.ccp(329, 15);
		checkBoxSend = CCUtil.ccCreateMenuItmSp(name, this, "checkBoxSend_CallBack", pnt, -1);
		checkBoxSend.setOnlySelectedMode(true);
		checkBoxSend.setAnimPressMode(false);
		checkBoxSend.setSafePressMode(false);
		checkBoxSend.setUpdateBoundBox(true);
		
		{
			// The frame rect spans x 321.5 to 336.5 and y 7.5 to 22.5, a 15x15 box centred on the
			// creation point (329, 15). The touch rect spans x 321 to 356 and y 2 to 27, so it
			// reaches right toward the label.
			CGRect fr = CGRect.make(321.5f, 7.5f, 15, 15);
			CGRect br = CGRect.make(321, 2, 35, 25);
			checkBoxSend.updateBoundingBox(fr, br);
		}
		
		checkBoxSend.setSelectedLogicalHandle(checkBoxSend.new OnSelectedLogicalHandle() {// for change the callback selected state

			@Override
			public boolean handleLogical(CCMenuItemSprite itemSp) {
				return true;
			}
		});
		
		// the selected state is shown by the visibility of the child sprite with tag 1
		{
			CCSprite textsend = CCSprite.sprite("billing/text_send.png");
			checkBoxSend.addChild(textsend, 1); {
				textsend.setAnchorPoint(0.5f, 0.5f);
				textsend.setPositionWithCcso(83f, 0f);
			}

			CCSprite gSend = CCSprite.sprite("billing/g_send.png");
			checkBoxSend.addChild(gSend, 2); {
				// Tag 1 is the lookup key used by checkBoxSend_CallBack. The sprite starts
				// visible, so the box starts checked.
				gSend.setTag(1);
				gSend.setVisible(true);
				gSend.setAnchorPoint(0.5f, 0.5f);
				gSend.setPositionWithCcso(1f, 0f);
			}
		}
	}
	
	public void checkBoxSend_CallBack(Object obj) {
		try {
			CCSprite gSend = (CCSprite) checkBoxSend.getChildByTag(1);
			// Each tap flips the tick sprite, so the state lives only in its visibility.
			gSend.setVisible(gSend.getVisible() ? false : true);
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void setBackground() {
		background = spriteByFrame("Background_Menu_Frame.png");
		background.setAnchorPoint(0.0f, 0.0f);
		background.setPosition(0.0f, 0.0f);
	}
	
	private void setMusicBtn() {
		String name = "MenuMain_UI_Btn_Music_Off.png";
		// Tag 4 sends music taps to the music case of the shared callback.
		musicBtn = CCUtil.ccCreateMenuItmSp(name, this, "menuItemBtns_CallBack", CGPoint.zero(), 4);
		musicBtn.setPosition(755f, 352f);
		musicBtn.setPlaySoundEffect(274);
		
		updateMusicBtn();
	}
	
	private void updateMusicBtn() {
		if (musicBtn != null) {
			boolean lock = UserState.sharedState().getMusicLock();
			// With the lock set, the frame becomes MenuMain_UI_Btn_Music_On.png. Otherwise it
			// becomes the Off frame that the button was created with.
			String s = lock ? "On" : "Off";// reverse the state
			
			CCSprite normalImage = ( CCSprite ) musicBtn.getNormalImage();
			normalImage.setDisplayFrame(getSpriteFrame("MenuMain_UI_Btn_Music_" + s + ".png"));
		}
	}
	
	private void setNickNameSp() {
		nicknameSp = CCSprite.sprite("UI/nickname_icon.png");
		nicknameSp.setAnchorPoint(0.5f, 0.5f);
		nicknameSp.setPosition(400, 423);
		
		// The label starts as a single space and is tagged 1 so updateNickName can find it.
		CCLabel nnLabel = CCLabel.makeLabel(" ", "", 16.0f, 1);
		nnLabel.setTag(1);
		nnLabel.setColor(ccColor3B.ccWHITE);
		nicknameSp.addChild(nnLabel);
		
		updateNickName();
	}
	
	public void updateNickName() {
		UserState uState = UserState.sharedState();
		UserTop uTop = uState.uTop;
		// The badge shows only when both the user record and its nickname exist. Otherwise the
		// label is reset to a space and the badge is hidden.
		boolean visible = (uTop != null && uTop.getNickName() != null);
		nicknameSp.setVisible(visible);
		
		CCLabel nnLabel = (CCLabel) nicknameSp.getChildByTag(1);
		{
			nnLabel.setAnchorPoint(0.5f, 0.5f);
			nnLabel.setString(visible ? uTop.getNickName() : " ");
			nnLabel.setPositionWithCcso(37, 3);
		}
	}

	private LogicalHandleCallBack updateNickNameLglCallBack() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				updateNickName();
			}
		};
	}
	
	private void setMenuItemBtns() {
		String[] nameArray = new String[] {
				"Help",
				"About",
				"Start",
				"Top",
		};
		
		// The array holds one x, y pair per name, read at 2i and 2i+1. For example, Start (i = 2)
		// sits at (400, 92). The index i also becomes the button tag.
		float[] posArray = new float[] {
				42f, 352f,
				755f, 431f,
				
				400f, 92f,
				42f, 431f,
		};
		
		for (int i = 0; i < nameArray.length; ++i) {
			String name = "MenuMain_UI_Btn_" + nameArray[i] + ".png";
			CCMenuItemSprite target = CCUtil.ccCreateMenuItmSp(name, this, "menuItemBtns_CallBack", CGPoint.zero(), i);
			target.setPosition(posArray[i * 2], posArray[i * 2 + 1]);
			target.setPlaySoundEffect(274);
			menuItemBtns.add(target);
		}
	}
	
	public void menuItemBtns_CallBack(Object obj) {
		try {
			CCMenuItemSprite target = (CCMenuItemSprite) obj;
			final int tag = target.getTag();
			
			// Tags with no case, including the unused -1 of the check box, do nothing.
			switch (tag) {
				case 0: {// help
					setIsTouchEnabled(false); {
						GameHelpLayer layer = GameHelpLayer.getLayer();
						layer.setTargetCallTag(layerTag());
						layer.setUserDoCallPath(getUserDoPathName());
						ccFadeTransitionToScene(layer);
					}
				} break;
				
				case 1: {// about
					setIsTouchEnabled(false); {
						activateUpdateBanner("游戏关于");
						GameActivity app = ( GameActivity ) CCDirector.theApp;
						String msg = "GAME_ABOUT,".concat(layerTag().name());
						// The About action goes to the activity as message -5 with text built from
						// GAME_ABOUT, and this layer's tag name. Touch stays off here.
						app.notifyHandler(-5, msg);
					}
				} break;
				
				case 2: {// start
					{
						setIsTouchEnabled(false); {
							// The scene tag is set before the new layer is built so that it can
							// read the chosen mode.
							GameSceneSystem.sharedSystem().setSceneTag(GameSceneSystem.GameSceneTag.MULTIPLE_MORE);
							CCNewGameLayer toLayer = CCNewGameLayer.layer();
							toLayer.setUserDoCallPath(getUserDoPathName());
							ccFadeTransitionToScene(toLayer);
						}
					}
				} break;
				
				case 3: {// top
					// An upload starts at once only when a local user record exists. Otherwise the
					// registration flow takes over and may start the upload later.
					if (!autoCheckRegister()) {
						upLoadGameScore(showGameTopDialogLglCallBack());
					}
				} break;
				
				case 4: {// music
					boolean lock = UserState.sharedState().getMusicLock();
					// The lock is flipped before the button refresh. The banner suffix comes from
					// the value the lock held before the flip.
					UserState.sharedState().modifyMusicLock(!lock); {
						updateMusicBtn();
						activateUpdateBanner("声音控制_声音".concat(lock ? "关" : "开"));
						playLayerMusic(true);
					}
				} break;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void showPlacardDialog() {
		CCPLacardDialog dialog = CCPLacardDialog.ccDialog(this);
		dialog.show();
	}
	
	private void showGameTopDialogLogical() {
		setIsTouchEnabled(false); {
			CCGameTopDialog dialog = CCGameTopDialog.ccDialog(this);
			dialog.onCreateCall();
			dialog.show();
		}
	}
	
	private LogicalHandleCallBack showGameTopDialogLglCallBack() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				showGameTopDialogLogical();
			}
		};
	}
	
	/**
	 * Returns true when no local user record exists. In that case a check is queued to the
	 * activity and touch stays disabled.
	 */
	private boolean autoCheckRegister() {
		boolean isRegistering = false;
		UserState uState = UserState.sharedState();
		boolean check = uState.isExistSelfUserTop();
		if (!check) {
			setIsTouchEnabled(false); {
				GameActivity app = ( GameActivity ) CCDirector.theApp;
				app.activateCallBackToMsg(autoCheckRegisterLglCallBack(app, check));
			}
			isRegistering = true;
		}
		
		return isRegistering;
	}
	
	private LogicalHandleCallBack autoCheckRegisterLglCallBack(final GameActivity app, boolean isExistSelfUserTop) {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				UserState uState = UserState.sharedState();
				// The record is checked again when the callback runs. If it now exists, touch is
				// simply restored.
				if (!uState.isExistSelfUserTop()) {
					CCNickNameRegisterDialog dialog = CCNickNameRegisterDialog.sharedDialog(app);
					// The three callbacks refresh the badge, re-enable touch, and start the upload
					// followed by the ranking dialog when data[0] is 1.
					dialog.setCancelCallBackSequence(updateNickNameLglCallBack(), controlTouchedLglCallBack(true), new LogicalHandleCallBack() {
						public void updateHandleObject(Object target, Object... data) {
							if ((( Integer ) data[0]).intValue() == 1) {
								upLoadGameScore(showGameTopDialogLglCallBack());
							}
						}
					});
					dialog.show();
				} else {
					setIsTouchEnabled(true);
				}
			}
		};
	}

	private void upLoadGameScore(LogicalHandleCallBack successCallBack) {
		setIsTouchEnabled(false); {
			final GameActivity app = ( GameActivity ) CCDirector.theApp;
			
			// The progress dialog is queued at 500 ms and the upload at 1000 ms, so the dialog is
			// due first.
			app.activateCallBackToMsgDelayed(app.showProgressDialogWithCallBack(), 500L);
			app.activateCallBackToThreadDelayed(uploadGameScoreLglCallBack(successCallBack), 1000L);
		}
	}
	
	private LogicalHandleCallBack uploadGameScoreLglCallBack(final LogicalHandleCallBack successCallBack) {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				try {
					UserState uState = UserState.sharedState();
					// If uTop is null, the exception lands in the catch, which closes the progress
					// dialog and restores touch.
					final int serverUserId = uState.uTop.getServerId();
					int nowGold = UserDataDao.userdata.getGold();
					int nowKill = UserDataDao.userdata.getKill_total_zombie();
					// Gold goes up as type 1, and kills as type 2 only if gold succeeded. So
					// isUpLoad ends true only when both uploads succeed.
					boolean isUpLoad = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(serverUserId, 1, nowGold, 1); 
					{
						CCGameLog.CCLOG("Test", "upload gold is ".concat(String.valueOf(isUpLoad)).concat(" value = ").concat(String.valueOf(nowGold)));
						if (isUpLoad) {
							isUpLoad = GameHttpHelper.gHelper().doUpLoadScoreWithResponse(serverUserId, 2, nowKill, -1);
						}
						CCGameLog.CCLOG("Test", "upload kill is ".concat(String.valueOf(isUpLoad)).concat(" value = ").concat(String.valueOf(nowKill)));
					}
					
					GameActivity app = ( GameActivity ) CCDirector.theApp;
					app.closeProgressDialog();
					// On success touch comes back at once. On failure it stays off until the user
					// answers the failure dialog.
					setIsTouchEnabled(isUpLoad); {
						if (isUpLoad) {
							// The local record is updated and saved only after both uploads
							// succeed, so it matches what the server accepted.
							uState.uTop.setGoldNum(nowGold);
							uState.uTop.setKillNum(nowKill);
							uState.saveSelfUserTop();
							
							successCallBack.updateHandle();// call top dialog show
						}

						if (!isUpLoad) {
							LogicalHandleCallBack sure = new LogicalHandleCallBack() {
								public void updateHandleObject(Object target, Object... data) {
									DialogInterface dialog = ( DialogInterface ) target;
									dialog.dismiss();
									setIsTouchEnabled(true);
								}
							};
							
							LogicalHandleCallBack cancel = new LogicalHandleCallBack() {
								// Cancel retries the whole upload with the same success callback,
								// so failures can repeat this cycle indefinitely.
								public void updateHandleObject(Object target, Object... data) {
									DialogInterface dialog = ( DialogInterface ) target;
									dialog.dismiss();
									setIsTouchEnabled(false); {
										upLoadGameScore(successCallBack);
									}
								}
							};
							
							// The failure dialog is queued through activateCallBackToMsg, the same
							// route that autoCheckRegister uses to show its dialog.
							app.activateCallBackToMsg(GameHttpHelper.gHelper().uploadFailedDialogWithCallBack(sure, cancel));
						}
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
					((GameActivity) CCDirector.theApp).closeProgressDialog();
					setIsTouchEnabled(true);
				}
			}
		};
	}
}
