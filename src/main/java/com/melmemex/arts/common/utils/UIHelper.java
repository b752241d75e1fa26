/*
 * Static entry point that opens a URL in the system browser by passing it to BrowserFragment's
 * helper.
 */
package com.melmemex.arts.common.utils;

import android.content.Context;

import com.melmemex.arts.ui.html.BrowserFragment;

public class UIHelper {

    public static void openSystemBrowser(Context context, String url) {
        BrowserFragment.openSystemBrowser(context, url);
    }
}
