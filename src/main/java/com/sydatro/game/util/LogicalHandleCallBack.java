/*
 * Subclasses such as CCGameLayer.controlTouchedLglCallBack override the empty methods;
 * describeContents reports no file descriptors.
 */
package com.sydatro.game.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 逻辑回调：调用者覆盖其中一个方法。只在进程内随 Bundle 传递，不做序列化。
 */
public class LogicalHandleCallBack implements Parcelable {
	public void updateHandle() {
	}

	public void updateHandleObject(Object target, Object... objs) {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
