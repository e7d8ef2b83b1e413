/*
 * Asks for a nickname and registers it with the game server. A tap on the positive button checks
 * the name, shows the activity's progress dialog and calls the server on a new thread, then
 * handles the reply on the activity's message thread. On success it saves the new UserTop through
 * UserState and closes with result 1; on failure it shows a toast and keeps the dialog open.
 */
package com.sydatro.game.dialog.system;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.sydatro.game.activity.GameActivity;
import com.sydatro.game.database.bean.UserState;
import com.sydatro.game.database.bean.UserTop;
import com.sydatro.game.http.GameHttpHelper;
import com.sydatro.game.util.CCGameLog;
import com.sydatro.game.util.CCUtil;
import com.sydatro.game.util.LogicalHandleCallBack;

/**
 * 昵称注册框: registers the nickname with the game server off the main thread. On dismiss each
 * sequence callback gets updateHandle() and updateHandleObject(this, result): 1 registered, 0 not.
 */
public class CCNickNameRegisterDialog extends AlertDialog {
	private final GameActivity app;
	private final EditText nickNameEdit;
	/**
	 * Empty by default, so dismissing with no sequence set calls nothing.
	 */
	private LogicalHandleCallBack[] cancelCallBacks = new LogicalHandleCallBack[0];
	private int result = 0;

	public static CCNickNameRegisterDialog sharedDialog(GameActivity app) {
		return new CCNickNameRegisterDialog(app);
	}

	protected CCNickNameRegisterDialog(GameActivity app) {
		super(app);
		this.app = app;
		nickNameEdit = new EditText(app);
		nickNameEdit.setSingleLine(true);
		nickNameEdit.setHint("请输入昵称");
		setTitle("注册昵称");
		setView(nickNameEdit);
		// The listener is replaced after show() so that an empty name keeps the dialog open.
		setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
		setButton(BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// A cancel always reports 0, even after an earlier failed attempt.
				result = 0;
				dismiss();
			}
		});
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				for (LogicalHandleCallBack cb : cancelCallBacks) {
					try {
						cb.updateHandle();
						// An exception in one callback is logged, and the remaining callbacks
						// still run.
						cb.updateHandleObject(CCNickNameRegisterDialog.this, Integer.valueOf(result));
					} catch (Exception e) {
						CCGameLog.printStackTrace(e);
					}
				}
			}
		});
	}

	public void setCancelCallBackSequence(LogicalHandleCallBack... cbs) {
		cancelCallBacks = cbs;
	}

	@Override
	public void show() {
		super.show();
		// getButton() only returns the button once show() has built the views.
		getButton(BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSure();
			}
		});
	}

	private void onSure() {
		// The name is trimmed, so a name made only of spaces counts as empty.
		final String name = nickNameEdit.getText().toString().trim();
		if (name.length() == 0) {
			CCUtil.showToast("昵称不能为空");
			return;
		}
		app.showProgressDialog();
		new Thread(new Runnable() {
			public void run() {
				final int id = GameHttpHelper.gHelper().doRegisterNickName(name);
				app.activateCallBackToMsg(new LogicalHandleCallBack() {
					public void updateHandle() {
						app.closeProgressDialog();
						// -1 is doRegisterNickName's failure value; any other id is taken as the
						// server's id for this name.
						if (id != -1) {
							UserState uState = UserState.sharedState();
							// The new entry starts with gold and kill counts of 0.
							uState.uTop = new UserTop(id, name);
							uState.saveSelfUserTop();
							result = 1;
							dismiss();
						} else {
							CCUtil.showToast("注册失败");
						}
					}
				});
			}
		}).start();
	}
}
