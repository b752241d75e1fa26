/*
 * Shows toasts in XToast's normal style through the application context, so callers need no
 * Context of their own.
 */
package com.melmemex.arts.common.ui;

import android.widget.Toast;

import com.melmemex.arts.AppContext;
import com.melmemex.arts.common.ui.toast.XToast;

public class ToastUtils {

  public static void showShort(CharSequence message) {
    XToast.normal(AppContext.context(), message, Toast.LENGTH_SHORT).show();
  }

  public static void showLong(CharSequence message) {
    XToast.normal(AppContext.context(), message, Toast.LENGTH_LONG).show();
  }

}
