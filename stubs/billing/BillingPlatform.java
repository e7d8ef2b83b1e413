// Stand-in for the third-party billing platform (never charges; see the class comment).
package billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

/**
 * Stand-in for the third-party billing platform: it never charges. A pay order is answered
 * unpaid (cancelled) unless a test has called setPaying(true). The exit confirmation is a plain
 * AlertDialog whose answer is reported to the listener.
 */
public class BillingPlatform {

	private static boolean paying = false;

	public interface PayListener {
		public void onResult(int payId, boolean paid);
	}

	public interface ExitListener {
		public void onExit(boolean confirmed);
	}

	/** Test-only switch: true makes every later pay order succeed. */
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	/** The real platform starts here; the stand-in only logs. */
	public static void init(Activity activity) {
		Log.d("BillingPlatform", "init");
	}

	/** Records the order in the log and answers at once, on the caller's thread. */
	public static void pay(Activity activity, int payId, PayListener listener) {
		Log.d("BillingPlatform", "pay " + payId);
		listener.onResult(payId, paying);
	}

	public static void exit(Activity activity, final ExitListener listener) {
		new AlertDialog.Builder(activity)
		.setMessage("退出游戏?")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onExit(true);
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onExit(false);
			}
		})
		.create().show();
	}
}
