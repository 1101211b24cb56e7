/*
 * Relays project-load result messages to an editor listener on the listener's own looper. The
 * success code is forwarded carrying the storyboard supplied at construction. Three other result
 * codes are copied with their args, obj and data bundle, and any other code is dropped.
 */
package com.dordeno.jallarix.sdk.editor.project;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import jallarix.engine.storyboard.QStoryboard;

/**
 * 工程加载消息转接处理类。
 */
public class PrjLoadHandler extends Handler {
	private final Handler mHandler;
	private final QStoryboard mStoryBoard;

	public PrjLoadHandler(QStoryboard qStoryboard, Handler editorLoadListener) {
		// Reads the listener's looper here, so the listener must be non-null, and messages are
		// handled on the listener's thread.
		super(editorLoadListener.getLooper());
		mHandler = editorLoadListener;
		mStoryBoard = qStoryboard;
	}

	@Override
	public void handleMessage(Message msg) {

		// 268443649: 工程加载成功，转发时附带加载好的 storyboard
		if (msg.what == 268443649) {
			if (mHandler != null) {
				// The incoming obj is replaced by the stored storyboard, and both args are set to
				// 0.
				Message mMsg = mHandler.obtainMessage(
						268443649, 0, 0,
						mStoryBoard);
				mHandler.sendMessage(mMsg);
			}
		} else if ((msg.what == 268443650)
				|| (msg.what == 268443651)
				|| (msg.what == 268443652)) {
			// 其余加载结果原样转发
			if (mHandler != null) {
				// A new message is obtained because the received Message is recycled once
				// handleMessage returns.
				Message mMsg = mHandler
						.obtainMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
				Bundle bundle = msg.getData();
				if (bundle != null)
					mMsg.setData(bundle);
				mHandler.sendMessage(mMsg);
			}
		}
	}
}
