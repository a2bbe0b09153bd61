/*
 * Logout callback; logoutGame passes it, together with a Context, to LogoutModel.
 */
package com.weldatra.paysdk;

import android.content.Context;

/**
 *注销账号
 */
public interface OutObserver {

	void logout(Context mActivity);
}
