/*
 * Keeps a fixed table of billing descriptions keyed by pricing point and sends each payment
 * request to one of two user interfaces, reporting the outcome through a three-method result
 * callback. One instance is built when the class initialises, and its constructor fills the table,
 * so lookups work as soon as delegate() returns. Requests enter through the notify methods. These
 * resolve a pricing point to its BillingData, either given directly, taken from the activation
 * point, or derived from a game target id, then branch on the platform tag and the entry's tagUI.
 * With tagUI 1 the payment goes to SdkManager through a deferred handler given to the game
 * activity; with tagUI 0 a cocos2d billing dialog opens over the running game layer. The notify
 * methods catch and log every exception, so a request that fails partway returns without reporting
 * further.
 */
package com.sydatro.game.sdk.third;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.dialog.system.GameAlertBuilder;
import com.sydatro.game.sdk.ui.CCBillingDialog;
import com.sydatro.game.ui.CCGameLayer;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.GameConstant;
import com.sydatro.game.util.LogicalHandleCallBack;

import java.util.HashMap;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.menus.CCMenuItemSprite;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.GLSurfaceView;

public class ThirdSdkDelegate {
	
	/** Pricing points **/
		public static final int PRICIING_POINT_01 = 0;
		/**
		 * Like PRICIING_POINT_01 above, each constant is its one-based number minus one and is
		 * also the key into the billing table, so the keys run from 0 to 18.
		 */
		public static final int PRICIING_POINT_02 = 1;
		public static final int PRICIING_POINT_03 = 2;
		public static final int PRICIING_POINT_04 = 3;
		public static final int PRICIING_POINT_05 = 4;
		public static final int PRICIING_POINT_06 = 5;
		public static final int PRICIING_POINT_07 = 6;
		public static final int PRICIING_POINT_08 = 7;
		public static final int PRICIING_POINT_09 = 8;
		public static final int PRICIING_POINT_10 = 9;
		public static final int PRICIING_POINT_11 = 10;
		public static final int PRICIING_POINT_12 = 11;
		public static final int PRICIING_POINT_13 = 12;
		public static final int PRICIING_POINT_14 = 13;
		public static final int PRICIING_POINT_15 = 14;
		public static final int PRICIING_POINT_16 = 15;
		public static final int PRICIING_POINT_17 = 16;
		public static final int PRICIING_POINT_18 = 17;
		public static final int PRICIING_POINT_19 = 18;
	
	/**
	 * The constructor fills the billing table before this field is assigned, so every caller of
	 * delegate() shares one fully populated mapping.
	 */
	private static ThirdSdkDelegate delegate_ = new ThirdSdkDelegate();
	/**
	 * CallBack interfaces of the billing results 
	 */
	public interface BillingResultCallBack{
		
		/**
		 * callback on billing success
		 */
		public void onBillingSuccess();
		
		/**
		 * callback on billing cancel
		 */
		public void onBillingCancel();
		
		/**
		 * callback on billing failed
		 */
		public void onBillingFailed();
	}
	
	public static ThirdSdkDelegate delegate(){
		return delegate_;
	}
	
	/**
	 * Non-static inner class, so each instance needs an enclosing ThirdSdkDelegate and is built
	 * through create or copyBData. getBillingData returns the table's own objects, so changing a
	 * field here changes it for every later request on that point.
	 */
	public class BillingData {
		/**
		 * Billing Points
		 */
		public int point;
		
		/**
		 * types of the loaded billing dialog 
		 * 0: load dialog in cocos2d;
		 * 1: load dialog in activity;
		 */
		public int tagUI;
		
		/**
		 * visible flag of the pricing point
		 */
		public boolean visible = true;
		
		/**
		 * resource name of billing button
		 * used to init billing button in cocos2d view
		 * not init if tagUI == 1
		 */
		public String resBtn;
		
		/**
		 * resource name of the billing description
		 * used to init description in cocos2d view
		 * not init if tagUI == 1
		 */
		public String resDesc;
		
		/**
		 * resource name of the billing image
		 * used to init image in cocos2d view
		 * not init if tagUI == 1
		 */
		public String resImg;
		
	}
	
	/**
	 * Keys are the boxed pricing-point ints 0 to 18; a lookup of any other int returns null.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, BillingData> billingDataMapping = new HashMap<Integer, BillingData>();
	
	/**
	 * Private, so delegate_ is the only instance; the table is ready before delegate() can hand it
	 * out.
	 */
	private ThirdSdkDelegate(){
		initBillingData();
	}

	/**
	 * load third sdk class into the application runtime 
	 * 
	 * @param app
	 */
	public void loadThirdSdk(Activity app){
		try{
			// Any exception from SdkManager is logged and swallowed, so the caller cannot tell
			// whether loading succeeded.
			SdkManager.getInstance().loadSdk(app, 1);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Registers all 19 pricing points. Entries with tagUI 1 pass empty resource names because only
	 * the cocos2d dialog path reads them. Calling this again replaces each key with a fresh
	 * BillingData, discarding edits made to the old objects.
	 */
	public void initBillingData(){
		put2Mapping(PRICIING_POINT_01, 1, true, "", "", "");
		
		put2Mapping(PRICIING_POINT_02, 0, true, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Tdp.png", "Billing_Dialog_PointImg_Tdp.png");
		put2Mapping(PRICIING_POINT_03, 0, true, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Dmg.png", "Billing_Dialog_PointImg_Dmg.png");
		put2Mapping(PRICIING_POINT_04, 0, true, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Xrz.png", "Billing_Dialog_PointImg_Xrz.png");
		put2Mapping(PRICIING_POINT_05, 0, true, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Xgp.png", "Billing_Dialog_PointImg_Xgp.png");
		put2Mapping(PRICIING_POINT_06, 0, true, "Billing_Dialog_Btn_Bc.png", "Billing_Dialog_PointDesc_Cgp.png", "Billing_Dialog_PointImg_Cgp.png");
	
		put2Mapping(PRICIING_POINT_07, 1, true, "", "", "");
		put2Mapping(PRICIING_POINT_08, 1, true, "", "", "");
		put2Mapping(PRICIING_POINT_09, 1, true, "", "", "");
		put2Mapping(PRICIING_POINT_10, 0, true, "Billing_Dialog_Btn_Jr.png", "Billing_Dialog_PointDesc_Cjms.png", "Billing_Dialog_PointImg_Cjms.png");
		put2Mapping(PRICIING_POINT_11, 0, true, "Billing_Dialog_Btn_Jr.png", "Billing_Dialog_PointDesc_Shms.png", "Billing_Dialog_PointImg_Shms.png");
	
		put2Mapping(PRICIING_POINT_12, 0, true, "Billing_Dialog_Btn_Zh.png", "Billing_Dialog_PointDesc_Zh.png", "Billing_Dialog_PointImg_Zh.png");
		put2Mapping(PRICIING_POINT_13, 1, true, "", "", "");
		put2Mapping(PRICIING_POINT_14, 1, true, "", "", "");
		put2Mapping(PRICIING_POINT_15, 1, true, "", "", "");
		// PRICIING_POINT_16 is the only entry registered as not visible, so getVisibleByPoint
		// returns false for it.
		put2Mapping(PRICIING_POINT_16, 0, false, "Billing_Dialog_Btn_Cj.png", "Billing_Dialog_PointDesc_Smcj.png", "Billing_Dialog_PointImg_Smcj.png");
		// PRICIING_POINT_17 names a button and an image but an empty description resource.
		put2Mapping(PRICIING_POINT_17, 0, true, "Billing_Dialog_Btn_Confirm.png", "", "Billing_Dialog_PointImg_Gold4000.png");
		
		put2Mapping(PRICIING_POINT_18, 1, true, "", "", "");
		put2Mapping(PRICIING_POINT_19, 1, true, "", "", "");
	}
	
	/**
	 * Here visible is the third argument, while create takes it last; put overwrites any earlier
	 * entry for the same point.
	 */
	private void put2Mapping(int point, int tagUI, boolean visible, 
			String resBtn, String resDesc, String resImg){
		billingDataMapping.put(point, 
				create(point, tagUI, resBtn, resDesc, resImg, visible));
	}
	
	/**
	 * Get billing dialog description by pricing point
	 * 
	 * @param point
	 * @return
	 */
	public BillingData getBillingData(int point){
		// Returns null for a point that was never registered, such as the -1 from
		// getPricingPointBy.
		return billingDataMapping.get(point);
	}
	
	/**
	 * get visible flag of certain pricing point
	 * @param point
	 * @return visible of pricing point
	 */
	public boolean getVisibleByPoint(int point){
		// Defaults to false. For an unregistered point, get returns null, the field access throws,
		// and the logged exception leaves this default. Example: getVisibleByPoint(19) and
		// getVisibleByPoint(PRICIING_POINT_16) both return false.
		boolean visible = false;
		try{
			visible = billingDataMapping.get(point).visible;
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
		return visible;
	}
	
	/**
	 * Activate Game needs to be payed
	 * 
	 * @param delegateCallBack
	 */
	public void notifyBilling2ActivateGame(final BillingResultCallBack delegateCallBack){
		try{
			// PRICIING_POINT_01 is registered with tagUI 1, so when a platform is set, activation
			// goes through the SDK activity path, not the cocos2d dialog.
			BillingData bData = getBillingData(PRICIING_POINT_01);
			notifyBilling2Pay(PRICIING_POINT_01, bData, delegateCallBack);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Notify Billing by target id
	 * @param targetId
	 * @param delegateCallBack
	 */
	public void notifyBilling2PayItem(int targetId, final BillingResultCallBack delegateCallBack){
		try{
			// Example: target 10017 gives PRICIING_POINT_04, which is 3 and has tagUI 0, so the
			// cocos2d dialog opens. An unmapped target gives -1, getBillingData returns null, and
			// notifyBilling2Pay logs the failure without calling back.
			int pricingPoint = getPricingPointBy(targetId);
			BillingData bData = getBillingData(pricingPoint);
			notifyBilling2Pay(pricingPoint, bData, delegateCallBack);
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Notify billing 2 process
	 * 
	 * @param pricingPoint
	 * @param delegateCallBack
	 */
	public void notifyBilling2Pay(final int pricingPoint, 
			final BillingResultCallBack delegateCallBack){
		// Uses the registered entry; the overload below accepts any BillingData, such as a copy
		// from copyBData.
		notifyBilling2Pay(pricingPoint, getBillingData(pricingPoint), delegateCallBack);
	}
	
	/**
	 * Notify Billing to activate from pricing
	 * 
	 * @param pricingPoint
	 * @param delegateCallBack
	 */
	public void notifyBilling2Pay(final int pricingPoint, final BillingData bData,
			final BillingResultCallBack delegateCallBack){
		try{
			// third sdk is not loaded, ignore it directly
			if(GameConstant.GAME_PLATFORM_TAG == 0){
				// Success is reported synchronously on the calling thread before this method
				// returns, and no dialog is shown.
				delegateCallBack.onBillingSuccess();
			}
			else{
				// Only pay through the third sdk when a platform is set
				boolean checkTag = (GameConstant.GAME_PLATFORM_TAG > 0);
				
				// A negative platform tag skips both branches, so no callback is invoked for that
				// request.
				if(checkTag){
					// A null bData throws here and is caught below. A tagUI other than 0 or 1
					// matches no case, and the request ends without any callback.
					switch(bData.tagUI){
					case 1:
						// CCDirector.theApp must be a GameActivity, or the cast throws and the
						// request is only logged. The payment is wrapped in a handler passed to
						// activateCallBackToMsg, so the activity decides when SdkManager.dopay
						// runs.
						final GameActivity app = (GameActivity) CCDirector.theApp;
						app.activateCallBackToMsg(
								doPayWithLglCallBack(app, pricingPoint, delegateCallBack));
						break;
					case 0:
							// The dialog attaches to whichever game layer is running and gets
							// delegateCallBack so it can report the result itself.
							CCGameLayer caller = CCUtil.
									sharedUtil().findRunningGameLayer();
							CCBillingDialog dialog = CCBillingDialog.
											ccDialog(caller, bData, delegateCallBack);
							dialog.show();
						break;
					}
				}
			}
		}catch(Exception e){
			CCGameLog.printStackTrace(e);
		}
	}
	
	/**
	 * Captures the activity, pricing point and callback so the SDK payment can run later from
	 * updateHandle; the pricing point reaches dopay unchanged as the pay id.
	 */
	private LogicalHandleCallBack doPayWithLglCallBack(final Activity app, final int payId,
			final BillingResultCallBack delegateCallBack){
		return new LogicalHandleCallBack() {
			@Override
			public void updateHandle() {
				SdkManager sdkManager = SdkManager.getInstance();
				sdkManager.dopay(app, payId, delegateCallBack);
			}
		};
	}
	
	private void activateDebugPayDialog(final int pricingPoint, 
			final BillingResultCallBack delegateCallBack){
	}
	
	/**
	 * Create callback attached certain logical code body
	 */
	public BillingResultCallBack ccWithItemSpriteCallBack(final CCLayer layer, 
			final CCMenuItemSprite target, final LogicalHandleCallBack lglCallBack){
		// Builds a result callback for a menu-item purchase: success runs the supplied logic,
		// while cancel and failure re-enable the item and the layer's touch input.
		return new BillingResultCallBack() {
			@Override
			public void onBillingSuccess() {
				try{
					lglCallBack.updateHandle();// do with the logical code
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
			
			@Override
			public void onBillingCancel() {
				try{
					// If setting the item fails, for instance on a null target, the exception is
					// logged and the layer stays as it was.
					target.setIsEnabled(true);
					layer.setIsTouchEnabled(true);
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}

			@Override
			public void onBillingFailed() {
				/**
				 * A failed billing is handled like a cancelled one
				 */
				onBillingCancel();
			}
		};
	}
	
	/**
	 * Show test pay dialog to test billing
	 * 
	 * @param app
	 * @param glViewNoPause
	 * @param title
	 * @param msg
	 * @param btnText1
	 * @param btnText2
	 */
	private void ccShowTestPayDialog(Context app,
			boolean glViewNoPause,
			String title,
			String msg,
			String btnText1,
			String btnText2,
			final LogicalHandleCallBack payCallBack,
			final BillingResultCallBack bCallBack){
		// Sets the shared GLSurfaceView.noPause flag before the dialog appears; nothing here
		// resets it when the dialog closes.
		GLSurfaceView.noPause = glViewNoPause;
		GameAlertBuilder.alertBuilder(app).setTitle(title)
		.setMessage(msg)
		.setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					// The positive button runs the pay handler instead of reporting success; only
					// the negative button reports to bCallBack, as a cancel.
					if(payCallBack != null)
						payCallBack.updateHandle();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		})
		.setNegativeButton(btnText2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					if(bCallBack != null)
						bCallBack.onBillingCancel();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		})
		.create().show();
	}
	
	/**
	 * Show debug pay dialog to test billing
	 * 
	 * @param app
	 * @param glViewNoPause
	 * @param title
	 * @param msg
	 * @param btnText1
	 * @param btnText2
	 * @param btnText3
	 */
	private void ccShowDebugPayDialog(Context app,
			boolean glViewNoPause,
			String title,
			String msg,
			String btnText1,
			String btnText2,
			String btnText3,
			final BillingResultCallBack callBack){
		// Each button reports one outcome directly: positive is success, neutral is failure,
		// negative is cancel. A null callback makes every button do nothing.
		GLSurfaceView.noPause = glViewNoPause;
		GameAlertBuilder.alertBuilder(app).setTitle(title)
		.setMessage(msg)
		.setPositiveButton(btnText1, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					if(callBack != null)
						callBack.onBillingSuccess();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		})
		.setNeutralButton(btnText2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					if(callBack != null)
						callBack.onBillingFailed();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		})
		.setNegativeButton(btnText3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try{
					if(callBack != null)
						callBack.onBillingCancel();
				}catch(Exception e){
					CCGameLog.printStackTrace(e);
				}
			}
		})
		.create().show();
	}
	
	public BillingData create(int point, 
			int tagUI,
			String resBtn, 
			String resDesc, 
			String resImg,
			boolean visible){
		// The default visible of true is always overwritten here by the argument.
		BillingData data = new BillingData();
		data.point = point;
		data.tagUI = tagUI;
		data.resBtn = resBtn;
		data.resDesc = resDesc;
		data.resImg = resImg;
		data.visible = visible;
		return data;
	}
	
	/**
	 * Returns a separate object, so editing it leaves the table entry unchanged; the String fields
	 * point to the same immutable strings. A null argument throws NullPointerException.
	 */
	public BillingData copyBData(BillingData copyData){
		BillingData data = new BillingData();
		data.point = copyData.point;
		data.tagUI = copyData.tagUI;
		data.resBtn = copyData.resBtn;
		data.resDesc = copyData.resDesc;
		data.resImg = copyData.resImg;
		data.visible = copyData.visible;
		return data;
	}
	
	public int getPricingPointBy(int targetId){
		// Only eight target ids are mapped, onto PRICIING_POINT_02 through 09; any other id keeps
		// -1, which has no table entry. Target 10017 maps to 04 and 10018 to 03, so the order is
		// not numeric.
		int pricingPoint = -1;
		
		switch(targetId){
		case 10016:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_02;
			break;
		case 10017:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_04;
			break;
		case 10018:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_03;
			break;
		case 10019:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_05;
			break;
		case 10020:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_06;
			break;
		case 10029:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_07;
			break;
		case 10030:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_08;
			break;
		case 10031:
			pricingPoint= ThirdSdkDelegate.PRICIING_POINT_09;
			break;
		}
		
		return pricingPoint;
	}
	
	
	
}
