/*
 * Callback taking a Context, run by AppUtils dialog buttons after dismissing.
 */
package com.selnedor.lib.util;

import android.content.Context;

public interface ContextCallback {

	public void run(Context context);
}
