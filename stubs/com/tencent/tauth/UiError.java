/*
 * Stand-in for the QQ SDK's UiError (a sign-in service, not rebuilt here).
 */
package com.tencent.tauth;

public class UiError {

	public final String errorDetail;

	public UiError(String errorDetail) {
		this.errorDetail = errorDetail;
	}
}
