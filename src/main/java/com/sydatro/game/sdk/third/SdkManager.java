/*
 * Forwards billing calls to the delegate chosen in loadSdk; platform 1 stores CynosTempSdkDelegate
 * and initializes it with the activity. loadSdk must run before dopay, exitGame, getPayDescInGame
 * or getPayMoney, because each of them dereferences sdkDelegate directly.
 */
package com.sydatro.game.sdk.third;

import android.app.Activity;

import com.sydatro.game.sdk.third.list.CynosTempSdkDelegate;

/**
 * Holds the loaded billing platform (platform 1: CynosTempSdkDelegate) and hands calls on to it.
 */
public class SdkManager {

	private static SdkManager manager;

	private CynosTempSdkDelegate sdkDelegate;

	public static SdkManager getInstance() {
		if (manager == null) {
			manager = new SdkManager();
		}
		return manager;
	}

	public void loadSdk(Activity activity, int platform) {
		// Any other platform value leaves sdkDelegate as it was.
		switch (platform) {
		case 1:
			sdkDelegate = CynosTempSdkDelegate.getInstance();
			sdkDelegate.init(activity);
			break;
		}
	}

	public void dopay(Activity activity, int payId, ThirdSdkDelegate.BillingResultCallBack callBack) {
		sdkDelegate.dopay(activity, payId, callBack);
	}

	public void exitGame(Activity activity) {
		sdkDelegate.exitGame(activity);
	}

	public String getPayDescInGame(int payId) {
		return sdkDelegate.getPayDescInGame(payId);
	}

	public int getPayMoney(int payId) {
		return sdkDelegate.getPayMoney(payId);
	}
}
