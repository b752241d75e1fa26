package com.prisavia.qysjui.qysjdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Base of the library's and the app's dialogs; subclasses set their content and window gravity
 * themselves (theme R.style.QYSJDialogStyle at every call site).
 */
public class QYSJBaseDialog extends Dialog {

    /**
     * Without a theme id, Dialog uses the context's default dialog theme.
     */
    public QYSJBaseDialog(Context context) {
        super(context);
    }

    public QYSJBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Lets subclasses set cancelable and the cancel listener when they are constructed.
     */
    protected QYSJBaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
