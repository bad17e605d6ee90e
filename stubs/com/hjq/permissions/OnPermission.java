/*
 * Replacement for XXPermissions' OnPermission (com.hjq.permissions is not served): the answer to
 * XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

	void hasPermission(List<String> granted, boolean isAll);

	void noPermission(List<String> denied, boolean quick);
}
