/*
 * Finishes a "twitter" login once the activation-code check answers. It pairs that answer with the
 * login code, message and data stored at construction.
 */
package com.quavoto;

import com.talsaren.android.TalsaRen;

/**
 * @Description: Twitter 激活码验证监听类
 */
class TwitterLoginCheckListener implements TalsaRen.ILemonRegCodeListener {
	private final TalsaRen.ILemonLoginCenterListener listener;
	private final int code;
	private final String msg;
	private final String data;

	TwitterLoginCheckListener(final TalsaRen.ILemonLoginCenterListener listener,
			final int code, final String msg, final String data) {
		this.listener = listener;
		this.code = code;
		this.msg = msg;
		this.data = data;
	}

	/**
	 * With resultcode 0 the stored code is forwarded as is, so a stored -1 from a failed parse is
	 * still reported. Any non-zero result reports -1. The stored msg replaces this method's msg
	 * argument.
	 */
	@Override
	public void oncomplete(int resultcode, String msg) {
		// 代表成功
		if (resultcode == 0) {
			listener.onComplete("twitter", code, this.msg, data);
		} else {
			// 非0为失败
			listener.onComplete("twitter", -1, this.msg, data);
		}
	}
}
