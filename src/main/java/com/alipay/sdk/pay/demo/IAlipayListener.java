/*
 * Single-method callback that hands one string value to its listener.
 */
package com.alipay.sdk.pay.demo;

public interface IAlipayListener {
	public void call(String value);
}
