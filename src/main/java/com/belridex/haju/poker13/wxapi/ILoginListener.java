package com.belridex.haju.poker13.wxapi;

public interface ILoginListener {
	/**
	 * On success token holds the code that WeChat gave; openID is empty.
	 */
	public void call(Boolean succeeded, String openID, String token);
}
