/*
 * Shows a privacy agreement dialog. Each constructor inflates the layout and keeps only the view
 * with id shareDialogLL. onCreate adjusts the window's system-bar flags and installs that view as
 * content. The setContentView override then finds the web view and the two buttons, loads the
 * agreement page, and forwards each button click to the listener given through setmCallback.
 */
package com.melmemex.arts.ui.login.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.webview.JWebView;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.utils.Utils;

/**
 * 隐私协议
 */
public class YinSZCDialog extends QYSJBaseDialog {

    /**
     * Found by id inside the freshly inflated tree; onCreate passes it to setContentView.
     */
    private LinearLayout linearLayout;

    private TextView noTV;
    private TextView okTV;

    private JWebView webView;


    /**
     * Receives noClick and okClick from the two buttons; it is only assigned through setmCallback.
     */
    private OnClickListener listener;

    public YinSZCDialog(Context context) {
        super(context);
        // Inflated with a null parent, so the rest of the tree is reachable only through the view
        // found by id below.
        @SuppressLint("InflateParams") LinearLayout contentView =
                (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ysxy, null);
        linearLayout = contentView.findViewById(R.id.shareDialogLL);

    }

    public YinSZCDialog(Context context, int themeResId) {
        super(context, themeResId);
        @SuppressLint("InflateParams") LinearLayout contentView =
                (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_ysxy, null);
        linearLayout = contentView.findViewById(R.id.shareDialogLL);
        // Only this constructor centers the window; the single-argument one leaves the default
        // gravity.
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Returns this so the callback can be chained onto construction before the dialog is shown.
     */
    public YinSZCDialog setmCallback(YinSZCDialog.OnClickListener callback) {
        this.listener = callback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // The two flags are applied only when a window exists and the device is on API level 21 or
        // higher.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Insets are requested on the root before it becomes the dialog content.
        ViewCompat.requestApplyInsets(linearLayout);

        setContentView(linearLayout);


    }

    @Override
    public void setContentView(View shareView) {
        super.setContentView(shareView);

        // Lookups run after super.setContentView, so they search the view just installed.
        webView = findViewById(R.id.webView);
        noTV = findViewById(R.id.noTV);
        okTV = findViewById(R.id.okTV);

        webView.loadUrl("https://web.portal.example/message.html?id=privacy_agree&type=8");

        noTV.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.noClick();

            }
        });

        okTV.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                listener.okClick();

            }
        });
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * Lets the caller react to the decline and accept buttons.
     */
    public interface OnClickListener {
        void noClick();

        void okClick();
    }
}
