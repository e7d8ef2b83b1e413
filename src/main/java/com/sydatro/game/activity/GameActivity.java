/*
 * Hosts the game on Android: onCreate sets up device settings, creates the databases, touches the
 * DAO and state singletons and loads sounds, then attaches the cocos2d director to a GL surface
 * view and runs the main menu scene. Game layers and dialogs reach the UI thread through the
 * private handler. Its message codes select exit flows, a network-time check, toasts, dialogs and
 * Parcelable callbacks. Every payload sits in a Bundle under the key String.valueOf(what). Exit
 * flows either pause a running play layer, offer a gift dialog, hand off to SdkManager or ask for
 * confirmation, and end in onDestroyGame, which saves user data, tears everything down and kills
 * the process.
 */
package com.sydatro.game.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.KeyEvent;

import com.savegame.SavesRestoring;
import com.sydatro.game.database.DBOperation;
import com.sydatro.game.database.DBTool;
import com.sydatro.game.database.bean.GameSceneSystem;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserWeaponBean;
import com.sydatro.game.database.dao.RandomTaskDao;
import com.sydatro.game.database.dao.StoreItemDao;
import com.sydatro.game.database.dao.UserDataDao;
import com.sydatro.game.database.dao.UserLevelDao;
import com.sydatro.game.database.dao.UserWeaponDao;
import com.sydatro.game.database.dao.WeaponDao;
import com.sydatro.game.dialog.CCGiftBagDialog;
import com.sydatro.game.dialog.CCPLacardDialog;
import com.sydatro.game.dialog.system.GameAlertBuilder;
import com.sydatro.game.layer.CCCJNewLayer;
import com.sydatro.game.layer.CCNewGameLayer;
import com.sydatro.game.layer.CCNewManSystem;
import com.sydatro.game.layer.CCNewMenuMainLayer;
import com.sydatro.game.layer.CCSHNewLayer;
import com.sydatro.game.layer.GameLoading;
import com.sydatro.game.object.GameWeaponLoader;
import com.sydatro.game.sdk.third.SdkManager;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.DeviceManager;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;
import com.sydatro.game.util.SoundManager;
import com.sydatro.shangjin2.googlead.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.cocos2d.config.ccMacros;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.GLSurfaceView;
import org.cocos2dx.cpp.AdHelper;

/**
 * Other code reaches this activity through CCDirector.theApp cast back to GameActivity, as the
 * gift-dialog close callback does, so its public methods act as the bridge from cocos2d layers to
 * Android UI.
 */
public class GameActivity extends Activity {	
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	
	private CCGLSurfaceView _glSurfaceView;
	
	/**
	 * Assigned in onCreate; any message sent to it, whatever its code, shows the customer-service
	 * alert built by kefu_Page.
	 */
	public static Handler kefuPage;
	
	@Override
	public void onCreate(Bundle savedInstance) {
		// Runs before super.onCreate and before every other setup step below.
		SavesRestoring.DoSmth(this);
        super.onCreate(savedInstance);
		// The platform tag and operator type are set here before the third-party SDK loads and
		// before any exit flow reads GAME_PLATFORM_TAG.
		initializeCynosSdk(this);
		initializeThirdSdk(this);
		
		DeviceManager.setDeviceParams();
		DeviceManager.setActivityParams(this);
		DeviceManager.setCocos2DEngineParams(this);
		
		// The databases are created before the DAO and state singletons below are first touched.
		DBOperation.getInstance().createDatabases(this);
		UserDataDao.loadOwnUserData();
		UserLevelDao.sharedDao();
		UserState.sharedState();
		RandomTaskDao.sharedDao();
		
		GameSceneSystem.sharedSystem();
		CCNewManSystem.sharedSystem();
		
		StoreItemDao.sharedDao();
		WeaponDao.sharedDao();
		
		SoundManager.loadMusic(this);
		
		// This is only queued, so checkNetWork starts after onCreate returns and the handler's
		// looper reaches the message.
		this.notifyHandlerToEmptyMsg(2457);
		// onCreateContentView attaches the director to the GL view and records the window size
		// that onCreateContentCCScene then applies to the scene, so these two calls keep this
		// order.
		this.onCreateContentView();
		this.onCreateContentCCScene();
		AdHelper.init(this);
		AdHelper.showAd();
		
		kefuPage = new Handler(){
			public void handleMessage(Message msg){
				kefu_Page();
			}
		};
		
		// The tag is saved as false on every launch.
		boolean xshltmn = true;
		UserState.sharedState().saveXianshilibaoBaoyuePayTag(!xshltmn);
	}
	
	protected void kefu_Page() {
		GameAlertBuilder.alertBuilder(this).setTitle("客服").setMessage(getString(R.string.kefu_phone)).setNegativeButton("返回", null).create().show();
	}
	
	public void initializeCynosSdk(Context context) {
		CCGameLog.CCLOG("Test", "initializeCynosSdk");
		
		// Any value above zero makes exitGameWithNormal hand exit to SdkManager instead of the
		// built-in confirm dialog, and 1 is set here.
		GameConstant.GAME_PLATFORM_TAG = 1;
		GameConstant.MOBILE_OPERATORS_TYPE = DeviceManager
				.getOperatorType(context);
	}
	
	public void initializeThirdSdk(Activity app) {
		CCGameLog.CCLOG("Test", "initializeThirdSdk");
		
		ThirdSdkDelegate.delegate().loadThirdSdk(app);
	}
	
	private void onCreateContentView() {
		_glSurfaceView = new CCGLSurfaceView(this);
		CCDirector.sharedDirector().attachInView(_glSurfaceView);
		
		// The window size is read from the director after attachInView, so it comes from the newly
		// attached view.
		DeviceManager.setDeviceWindowSize(CCDirector.sharedDirector().winSize());
		
		setContentView(_glSurfaceView);
	}
	
	/**
	 * 挂载默认场景（主菜单）
	 */
	private void onCreateContentCCScene() {
		/**
		 * 区别于不同的提示信息
		 */
		CCPLacardDialog.imageIndex = 1;
		
		final CCScene scene = CCScene.node();
		scene.addChild(CCNewMenuMainLayer.ccLayer());
		DeviceManager.setCocos2dViewWinSize(scene);
		CCDirector.sharedDirector().runWithScene(scene);
	}
	
	/**
	 * 切换场景
	 * 
	 * @param nextScene
	 */
	public void switchCCSceneTo(CCScene nextScene) {
		// A null scene is ignored; an exception from replaceScene is printed and swallowed, and
		// the current scene stays.
		if (nextScene != null) {
			try {
				CCDirector.sharedDirector().replaceScene(nextScene);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 *  捕获按键
	 *  back返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isPressBackBtnTag = true;
		// Only the first back-key event (repeat count 0) is handled here: an interstitial is
		// requested, exitGameWithBack picks pause or gift dialog, and false is returned without
		// calling super. Held-key repeats and all other keys go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			isPressBackBtnTag = false;
			
			AdHelper.showInterstitalAd();
			
			exitGameWithBack();
		} else {
			isPressBackBtnTag = super.onKeyDown(keyCode, event);
		}
		return isPressBackBtnTag;
	}
	
	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}
	
	protected void onPause() {
		super.onPause();
		// The flag is raised before the director pauses, as the dialog paths also do before
		// showing Android dialogs.
		GLSurfaceView.noPause = true;
		SoundManager.pauseSound();
		CCDirector.sharedDirector().onPause();
		
		AdHelper.pause();
	}
	
	protected void onResume() {
		// Resume failures are logged so that AdHelper.resume still runs afterwards.
		try {
			super.onResume();
			SoundManager.resumeSound();

			CCDirector.sharedDirector().onResume();
			
			resumeRuningLayer();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
		AdHelper.resume();
	}
	
	@Override
	protected void onDestroy() {
		
		// Ads are destroyed first; a failure in super.onDestroy is then logged instead of thrown.
		AdHelper.destroy();
		
		try {
			super.onDestroy();
		} catch (Exception e) {
		    CCGameLog.printStackTrace(e);
		}
	}
	
	private void resumeRuningLayer() {
		// Only a live CCNewGameLayer is touched: a paused game is resumed, and the gold update is
		// handed to UserState's worker thread by naming the layer's callBack_selector_updateGold
		// method with argument 0.
		if (CCNewGameLayer.oneSelf() != null) {
			if (CCNewGameLayer.oneSelf().isGamePause()) {
				CCNewGameLayer.oneSelf().onGameResume();
			}
			
			UserState.sharedState().activateToWorkerThread(true, CCNewGameLayer.oneSelf(), "callBack_selector_updateGold", 0);
		}
	}
	
	public void onDestroyGame() {
		try {
		    // Teardown order: user data is written first, then caches are cleared, sounds released
		    // and the director ended. The worker thread is stopped before the database is closed
		    // and removed. An exception anywhere is logged, and the steps after it, including the
		    // kill, do not run.
		    DBTool.PRINTLN("Update data to [userdata] is " + UserDataDao.sharedDao().updateAllUserData(UserDataDao.userdata));
			
			RandomTaskDao.sharedDao().clear();
			StoreItemDao.sharedDao().cleareCache();
			UserLevelDao.sharedDao().clear();
			WeaponDao.sharedDao().clear();
			
			SoundManager.releaseAllMusic();
			ccMacros.CC_DIRECTOR_END();
			UserState.sharedState().stopWorkerThread();
			
			DBOperation.getInstance().closeDataBase();
			DBOperation.getInstance().removeSelf();
			
			// Killing this process ends the app; nothing after this line runs.
			android.os.Process.killProcess(android.os.Process.myPid());
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 限时礼包
	 * @param caller
	 */
	public void showXslibaoDialog(CCLayer caller) {
		// The limited-time gift dialog: taking the gift runs the reward callback, and closing it
		// leads to exitGameWithNormal.
		CCGiftBagDialog dialog = CCGiftBagDialog.ccDialog(caller);
		dialog.setGiftBagTag(CCGiftBagDialog.TAG_XSLB);
		dialog.setTakeGiftCallBack(takeXslibaolglCallback());
		dialog.setCancelCallBack(cancelXslibaolglCallback());
		dialog.show();
	}
	
	private LogicalHandleCallBack takeXslibaolglCallback() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				// Adds 10000 gold and the same amount to the lifetime total, saves the gold, then
				// inserts 50 rounds for the ids in SET_OF_WEAPON_IDS. The toast text is fixed and
				// does not read those ids.
				int goldCount = 10000;
				
				UserDataDao.userdata.modifyGold(goldCount);
				UserDataDao.userdata.modifyGet_total_gold(Math.abs(goldCount));
				DBTool.PRINTLN("Update data to [userdata] is " + UserDataDao.sharedDao().updateUserGold(UserDataDao.userdata));
				
				UserWeaponDao uWpnDao = UserWeaponDao.sharedDao();
				DBTool.PRINTLN("Insert data to [userweapons] is " + uWpnDao.addUserWeapons(-1, 50, UserWeaponDao.SET_OF_WEAPON_IDS));
				
				CCUtil.notifyToast("恭喜获得【金币x10000】\n" + "恭喜获得【坚果炮子弹x50】\n" + "恭喜获得【仙人掌子弹x50】\n" +
						"恭喜获得【毒蘑菇子弹x50】\n" + "恭喜获得【西瓜炮子弹x50】\n" + "恭喜获得【春哥炮子弹x50】\n");
			}
		};
	}
	
	private LogicalHandleCallBack cancelXslibaolglCallback() {
		return new LogicalHandleCallBack() {
			public void updateHandleObject(Object target, Object... objs) {
				// objs[0] must be an Integer. Only Focus_Close leads to exit, and the exit is posted
				// through the handler so that it runs after this dialog callback returns.
				final int btnFocus = (Integer)objs[0];
				switch (btnFocus) {
				case CCGiftBagDialog.Focus_Close:
					// Relies on CCDirector.theApp being this activity; any other Activity type
					// would throw ClassCastException here.
					final GameActivity app = (GameActivity)CCDirector.theApp;
					
					app.activateCallBackToMsg(new LogicalHandleCallBack() {
						public void updateHandle() {
							app.exitGameWithNormal();
						}
					});
					break;
				default:
					break;
				}
			}
		};
	}

	public void exitGameWithBack() {
		try {
			// The three play layers get onGamePauseWithOut. Any other running layer, and also
			// null, since instanceof is false for it, gets the gift dialog with that layer as
			// caller.
			CCGameLayer layer = CCUtil.sharedUtil().findRunningGameLayer();
			if (layer instanceof CCNewGameLayer || layer instanceof CCCJNewLayer || layer instanceof CCSHNewLayer) {
				layer.onGamePauseWithOut();
			} else {
				showXslibaoDialog(layer);
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 退出 
	 * true ： 调用支付SDK
	 * false：调用游戏弹窗
	 */
	public void exitGameWithNormal() {
		// noPause is raised before either exit path shows its UI.
		GLSurfaceView.noPause = true;
		
		if (GameConstant.GAME_PLATFORM_TAG > 0) {
			SdkManager.getInstance().exitGame(this);
		} else {
			defaultExitGame();
		}
	}
	
	/**
	 * notify 更新UserDo
	 */
	public void exitGameAnOnce() {
		try {
			// Reports exit without asking: the running layer's user-action path, or 退出游戏 when
			// there is none, goes out with a banner key of BANNER_退出_ plus the action data. For
			// example, action data "abc" gives BANNER_退出_abc. onDestroyGame then ends the process.
			String actionData = UserDataDao.userdata.getUserActionData();
			String userDoPath = CCUtil.sharedUtil().findRunningGameLayerUserDoPath();
			userDoPath = (userDoPath == null ? "退出游戏" : userDoPath);
			
			GameConstant.userActionToUpdateBanner(userDoPath, 
					"BANNER_" + "退出" + "_" + actionData, "");
			GameConstant.userActionToUpdatePath(userDoPath, "退出游戏");
			
			onDestroyGame();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * 退出game
	 */
	public void defaultExitGame() {
		try {
			GameAlertBuilder.alertBuilder(this)
			.setTitle("退出游戏")
			.setMessage("是否退出游戏")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Same reporting and teardown as exitGameAnOnce, run only once the player
					// confirms.
					String actionData = UserDataDao.userdata.getUserActionData();
					String userDoPath = CCUtil.sharedUtil().findRunningGameLayerUserDoPath();
					userDoPath = (userDoPath == null ? "退出游戏" : userDoPath);
					
					GameConstant.userActionToUpdateBanner(userDoPath, 
							"BANNER_" + "退出" + "_" + actionData, "");
					GameConstant.userActionToUpdatePath(userDoPath, "退出游戏");
					
					onDestroyGame();
				}
			})
			.setNegativeButton("返回", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Cancelling turns touch back on for whatever layer is running, if any, and
					// the game carries on.
					dialog.dismiss();
					
					CCUtil util = CCUtil.sharedUtil();
					CCLayer targetLayer = util.findRuningLayer();
					if (targetLayer != null) {
						targetLayer.setIsTouchEnabled(true);
					}
				}
			}).create().show();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Only writes a log line.
	 */
	public void moreGame() {
		try {
			CCGameLog.CCLOG("Test", "更多游戏");
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void checkNetWork() {
		try {
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// At most two attempts: the first call, then the loop runs once more because
					// count starts at 1 and stops at max 2. tag ends as 1 when a time came back
					// and -1 otherwise. Both tag and time, which is null on failure, are stored on
					// UserState from this background thread.
					int tag = 1, count = 1, max = 2;
					String time;
					time = getNetWorkTime();
					
					if (time == null) {
						while (count != max) {
							time = getNetWorkTime();
							if (time == null) {
								count += 1;
							} else {
								break;
							}
						}
					}
					
					boolean isLogin = (time != null);
					tag = (isLogin ? tag : -1);
					
					UserState.sharedState().setNetWorkTag(tag);
					UserState.sharedState().setLoginNetWorkTime(time);
					CCGameLog.CCLOG("Test", (isLogin ? "网络已连接" : "网络未连接"));
				}
		      }).start();
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private String getNetWorkTime() {
		String time = null;
		try {
			// Only the HTTP Date response header is used and the body is never read. Each attempt
			// is bounded by 1500 ms connect and 1500 ms read timeouts.
			URL url=new URL(GameConstant.NETWORK_TIME_URL);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(1500);
			connection.setReadTimeout(1500);
			connection.connect();
			long dateL = connection.getDate();
			connection.disconnect();
			time = CCUtil.formatDateTime(new Date(dateL),
					"yyyy-MM-dd HH:mm:ss");
			// netTimes[0] is the whole yyyy-MM-dd part, so the check below compares the full date
			// and not just the year.
			String[] netTimes = time.split(" ");
			String netYear = netTimes[0];
			
			// URLConnection.getDate() returns 0 when the response has no Date header, and that
			// formats into the epoch year. Such a result counts as a failed request, which
			// checkNetWork retries, instead of being stored as the login time.
			if (("1970-01-01").startsWith(netYear)) {
				CCGameLog.CCLOG("Test", "errorTime: " + time);
				time = null;
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			time = null;
		}
		
		return time;
	}
	
	public void handleCallBackToMsg(final int what,  Parcelable pare) {
		// Every message builder here stores its payload under String.valueOf(what), the same key
		// the handler's readers look up. For example, code 40092 is stored under "40092".
		Message msg = Message.obtain();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(what), pare);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	public void notifyHandlerToEmptyMsg(int what) {
		// Sends no payload, so the handler case must not read a bundle; 2457 uses this to start
		// checkNetWork.
		handler.sendEmptyMessage(what);
	}
	
	public void notifyHandler(int what, Object object) {
		handler.sendMessage(asMessage(what, object));
	}
	
	/**
	 * The varargs arrive as a String[], which putBundleData stores with putStringArray.
	 */
	public void notifyHandler(int what, String ...objs) {
		handler.sendMessage(asMessage(what, objs));
	}
	
	public Message asMessage(int what, Object object) {
		Message msg = Message.obtain();
		msg.what = what;
		msg.setData(putBundleData(msg, object));
		return msg;
	}
	
	private Bundle putBundleData(Message msg, Object object) {
		Bundle bundle = new Bundle();
		// Only String, Integer, String[] and Parcelable are stored. Any other object, or null,
		// leaves the bundle empty, and readers then get null or the default.
		if (object instanceof String) {
			bundle.putString(String.valueOf(msg.what), (String)object);
		} else if (object instanceof Integer) {
			bundle.putInt(String.valueOf(msg.what), (Integer)object);
		} else if (object instanceof String[]) {
			bundle.putStringArray(String.valueOf(msg.what), (String[])object);
		} else if (object instanceof Parcelable) {
			bundle.putParcelable(String.valueOf(msg.what), (Parcelable)object);
		}
		return bundle;
	}

	/**
	 * Built while the activity is constructed on the main thread, so messages run on the main
	 * looper. Each case is wrapped, so a failing message is logged and later messages still run.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				try {
				switch (msg.what) {
				case -273:
					GameActivity.this.exitGameAnOnce();
					break;
					
				case 273:
					GameActivity.this.exitGameWithBack();
					break;
					
				case 546:
					GameActivity.this.moreGame();
					break;
					
				case 2457:
					checkNetWork();
					break;
					
				case -4:
					disposeHandlerMsg_Loding();
					break;
					
				case -1:
					// Shows as a toast the String stored under this message's code.
					CCUtil.showToast(msg.getData().getString(String.valueOf(msg.what)));
					break;
					
				case -5:
					disposeHandlerMsg_ExtensionDialog(msg);
					break;
					
				case 40092:	
					dispatchLogicalHandleCallBack(msg);
					break;
					
				case 3:
					disposeHandlerMsg_UserWeapon(msg);
					break;
					
				case 1097996:	
				    handleCallBackForMsg(msg);
					break;
					
				case 1163548:	
					// Message.obtain(msg) copies the message, because the looper recycles the
					// original once handleMessage returns. The callback then runs off the UI
					// thread.
					final Message callBackMsg = Message.obtain(msg);
					new Thread(new Runnable() {
						@Override
						public void run() {
							handleCallBackForMsg(callBackMsg);
						}
				      }).start();
					break;
					
				case 5:
					disposeHandlerMsg_UserState(msg);
					break;
					
				case 6:
					disposeHandlerMsg_GameSceneSystem(msg);
					break;
					
				default:
					break;
				}
			} catch (Exception e) {
				CCGameLog.printStackTrace(e);
			}
		}
	};
	
	/**
	 * 处理事物
	 * @param msg
	 */
	public void dispatchLogicalHandleCallBack(Message msg) {
		try {
			String what = String.valueOf(msg.what);
			// The Parcelable is cast to LogicalHandleCallBack; a different type throws
			// ClassCastException, which is logged, and no callback runs.
			Parcelable parce = msg.getData().getParcelable(what);
			if (parce != null) {
				LogicalHandleCallBack callBack = (LogicalHandleCallBack)parce;
				callBack.updateHandle();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void disposeHandlerMsg_Loding() {
		// Does nothing when no GameLoading instance is current.
		GameLoading loading = GameLoading.getSelf();
		if (loading != null) {
			loading.invokeTargetLoadSelf();
		}
	}
	
	public void disposeHandlerMsg_UserData(Message msg) {
		
	}
	
	public void disposeHandlerMsg_UserState(Message msg) {
		UserState.sharedState().disposeMessage(msg);
	}
	
	public void disposeHandlerMsg_GameSceneSystem(Message msg) {
		GameSceneSystem.sharedSystem().disposeMessage(msg);
	}
	
	public void disposeHandlerMsg_UserWeapon(Message msg) {
		try {
			// Saves the bean of the weapon now in use; if the loader has no weapon, the resulting
			// exception is logged and nothing is written.
			UserWeaponBean bean = GameWeaponLoader.sharedLoader().getUseWeapon().getBean();
			DBTool.PRINTLN("Update data to [userweapons] is " + UserWeaponDao.sharedDao().modifyUserWeapon(bean));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	public void disposeHandlerMsg_ExtensionDialog(Message msg) {
		GLSurfaceView.noPause = true;
		try {
			String what = String.valueOf(msg.what);
			// The payload is a comma-separated string whose first field names the dialog. For
			// GAME_ABOUT, the second field must be a LayerTag constant name. A missing field or
			// unknown name throws, is logged, and no dialog appears.
			String[] splitDatas = msg.getData().getString(what).split(",");
			String dialogTag = splitDatas[0];
			
			if ("GAME_ABOUT".equals(dialogTag)) {
				final GameConstant.LayerTag targetTag = GameConstant.LayerTag.valueOf(splitDatas[1]);
				
				showGameAboutDialog(targetTag);
			}
			
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	private void showGameAboutDialog(final GameConstant.LayerTag targetTag) {
		GameAlertBuilder
		.alertBuilder(this)
		.setTitle("关于")
		.setMessage(R.string.game_about)
		.setNegativeButton("返回", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// When reached from disposeHandlerMsg_ExtensionDialog, targetTag is never null,
				// since valueOf throws instead of returning null.
				if (targetTag != null){
					if (CCNewMenuMainLayer.getSelf() != null) {
						CCNewMenuMainLayer.getSelf().setIsTouchEnabled(true);
					}
				}
			}
		}).create().show();
	}
	
	public void activateGameAlertDialog(boolean glViewNoPause, String title, String msg, String confirm, String cancel,
			 final LogicalHandleCallBack positiveCallBack, final LogicalHandleCallBack negativeCallBack) {
		
		// Takes the caller's value, whereas the other dialog paths here force true.
		GLSurfaceView.noPause = glViewNoPause;
		
		GameAlertBuilder
		.alertBuilder(this)
		.setTitle(title)
		.setMessage(msg)
		.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (positiveCallBack != null) {
							// Both buttons pass the dialog and the button index through
							// updateHandleObject; a null callback makes that button do nothing
							// here.
							positiveCallBack.updateHandleObject(dialog, which);
						}
					}
				})
		.setNegativeButton(cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (negativeCallBack != null) {
							negativeCallBack.updateHandleObject(dialog, which);
						}
					}
				}).create().show();
	}
	
	/**
	 * Builds the same message as activateCallBackToThread and activateCallBackToMsg, returned so
	 * that the delayed variants can send it with sendMessageDelayed.
	 */
	private Message withCallBackMsg(Parcelable pare, int msgWhat) {
		Message msg = Message.obtain();
		msg.what = msgWhat;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		return msg;
	}
	
	/**
	 * 延时后在子线程中执行回调
	 * @param pare
	 */
	public void activateCallBackToThreadDelayed(Parcelable pare, long delayMillis) {
		// The copy-and-spawn step of the 1163548 case happens only when the handler receives this,
		// after delayMillis.
		Message msg = withCallBackMsg(pare, 1163548);
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/**
	 * 延时后在消息线程中执行回调
	 * @param pare
	 */
	public void activateCallBackToMsgDelayed(Parcelable pare, long delayMillis) {
		Message msg = withCallBackMsg(pare, 1097996);
		
		handler.sendMessageDelayed(msg, delayMillis);
	}
	
	/**
	 * 在子线程中执行回调
	 * @param pare
	 */
	public void activateCallBackToThread(Parcelable pare) {
		Message msg = Message.obtain();
		msg.what = 1163548;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * 在消息线程中执行回调
	 * @param pare
	 */
	public void activateCallBackToMsg(Parcelable pare) {
		Message msg = Message.obtain();
		msg.what = 1097996;
		Bundle bundle = new Bundle();
		bundle.putParcelable(String.valueOf(msg.what), pare);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	public void handleCallBackForMsg(Message msg) {
		try {
			String what = String.valueOf(msg.what);
			Parcelable parce = msg.getData().getParcelable(what);
			if (parce != null) {
				LogicalHandleCallBack callBack = (LogicalHandleCallBack)parce;
				callBack.updateHandle();
			}
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Holds only the newest progress dialog; each showProgressDialog replaces it, so
	 * closeProgressDialog can close only the latest one.
	 */
	ProgressDialog prgsDialog;
	
	/**
	 * Wrapping in a callback lets code off the UI thread show or hide the dialog by passing the
	 * result to activateCallBackToMsg.
	 */
	public LogicalHandleCallBack showProgressDialogWithCallBack() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				showProgressDialog();
			}
		};
	}
	
	public void showProgressDialog() {
		GLSurfaceView.noPause = true;
		
		prgsDialog = new ProgressDialog(GameActivity.this);
		prgsDialog.setIndeterminate(true);
		prgsDialog.setCancelable(false);
		prgsDialog.setMessage("请稍候...");
		// Consumes the search key while the dialog is up and passes every other key on; back
		// cannot close it because setCancelable(false) is set.
		prgsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
		       @Override
		       public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		           if (keyCode == KeyEvent.KEYCODE_SEARCH) {
		               return true;
		           } else {
		               return false;
		           }
		       }
		});
		if (!prgsDialog.isShowing()) {
			prgsDialog.show();
		}
	}
	
	public LogicalHandleCallBack closeProgressDialogWithCallBack() {
		return new LogicalHandleCallBack() {
			public void updateHandle() {
				closeProgressDialog();
			}
		};
	}
	
	public void closeProgressDialog() {
		if (prgsDialog != null && prgsDialog.isShowing()) {
			prgsDialog.dismiss();
		}
	}
	
	/**
	 * 根据meta获取companyID
	 * @return
	 */
	public int getRankWithGameID() {
		// Reads the rankWithGameID meta-data string, drops its first 15 characters and parses the
		// rest. For example, a 15-character prefix followed by 42 gives 42. A missing key, a
		// shorter string or a non-numeric tail returns -1.
		int companyID = -1;
		try {
			PackageManager pm = getPackageManager();  
			ApplicationInfo appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			
			companyID = Integer.parseInt(appInfo.metaData.getString("rankWithGameID").substring(15));
		} catch (Exception e) {
			CCGameLog.printStackTrace(e);
			companyID = -1;
		}
		
		return companyID;
	}
	
}
