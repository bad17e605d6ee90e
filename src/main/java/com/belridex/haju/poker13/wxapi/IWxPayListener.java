package com.belridex.haju.poker13.wxapi;

public interface IWxPayListener {
	/**
	 * Gets WeChat's errCode as a decimal string.
	 */
	public void call(String result);
}
