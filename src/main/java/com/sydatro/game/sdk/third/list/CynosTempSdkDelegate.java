package com.sydatro.game.sdk.third.list;

import android.app.Activity;

import billing.BillingPlatform;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.sdk.third.ThirdSdkDelegate;
import com.sydatro.game.util.CCGameLog;

/**
 * Billing platform 1: the pricing table of pay ids 0–18 and the hand-over of pay orders and the
 * exit confirmation to the billing platform.
 */
public class CynosTempSdkDelegate {

	private static CynosTempSdkDelegate delegate;

	/** Price in yuan, by pay id. */
	private static final int[] PAY_MONEY = {
		6, 2, 2, 2, 2, 2, 2, 4, 8, 4, 4, 2, 10, 6, 15, 2, 2, 15, 10
	};

	/** Gold of the gold packs, by pay id (0: no gold pack). */
	private static final int[] PAY_GOLD = {
		0, 0, 0, 0, 0, 0, 2000, 5000, 12000, 0, 0, 0, 0, 0, 0, 0, 4000, 0, 0
	};

	/** What each pay id grants, shown after its price. */
	private static final String[] PAY_GRANT = {
		"激活正版游戏",
		"获得坚果炮",
		"获得毒蘑菇",
		"获得仙人掌",
		"获得西瓜炮",
		"获得春哥炮",
		"获得金币x2000",
		"获得金币x5000",
		"获得金币x12000",
		"开启闯关模式",
		"开启生存模式",
		"召唤援军",
		"限时礼包,获得金币x10000,各武器子弹x50",
		"精选礼包,获得金币x6000,各武器子弹x30",
		"超值礼包,获得金币x15000,各武器子弹x80",
		"特价礼包,获得金币x5000,各武器子弹x20",
		"获得金币x4000",
		"包月礼包,获得金币x30000,各武器子弹x10",
		"获得金币x10000,各武器子弹x50"
	};

	public static CynosTempSdkDelegate getInstance() {
		if (delegate == null) {
			delegate = new CynosTempSdkDelegate();
		}
		return delegate;
	}

	public void init(Activity activity) {
		BillingPlatform.init(activity);
	}

	public int getPayMoney(int payId) {
		return PAY_MONEY[payId];
	}

	/** The gold of a gold pack as an Integer, the fallback for ids without gold. */
	public Object getPayResultBy(int payId, int fallback) {
		int gold = PAY_GOLD[payId];
		return Integer.valueOf(gold > 0 ? gold : fallback);
	}

	public String getPayDescInGame(int payId) {
		return "资费" + PAY_MONEY[payId] + "元," + PAY_GRANT[payId];
	}

	/** paid -> onBillingSuccess, otherwise onBillingCancel. */
	public void dopay(Activity activity, int payId, final ThirdSdkDelegate.BillingResultCallBack callBack) {
		BillingPlatform.pay(activity, payId, new BillingPlatform.PayListener() {
			@Override
			public void onResult(int id, boolean paid) {
				try {
					if (paid) {
						callBack.onBillingSuccess();
					} else {
						callBack.onBillingCancel();
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		});
	}

	/** A confirmed exit posts -273 (GameActivity.exitGameAnOnce). */
	public void exitGame(final Activity activity) {
		BillingPlatform.exit(activity, new BillingPlatform.ExitListener() {
			@Override
			public void onExit(boolean confirmed) {
				try {
					if (confirmed) {
						((GameActivity) activity).notifyHandlerToEmptyMsg(-273);
					}
				} catch (Exception e) {
					CCGameLog.printStackTrace(e);
				}
			}
		});
	}
}
