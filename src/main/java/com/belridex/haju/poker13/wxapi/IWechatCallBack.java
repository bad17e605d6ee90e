/*
 * Receives one outcome as two Boolean flags, succeeded and failed.
 */
package com.belridex.haju.poker13.wxapi;

public interface IWechatCallBack {
	public void call(Boolean succeeded, Boolean failed);
}
