// Stand-in for TextCaptchaView (com.heng.captcha): a row of characters to tap in the order of a target text.
package com.heng.captcha.text;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class TextCaptchaView extends LinearLayout {

    private static final int COLOR_IDLE = Color.parseColor("#EEEEEE");
    private static final int COLOR_TAPPED = Color.parseColor("#7AA6FF");

    private String mTarget = "";
    private final StringBuilder mTaps = new StringBuilder();
    private Function1<Boolean, Unit> mVerifyCallBack;

    public TextCaptchaView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TextCaptchaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Shows the characters of all; the user has to tap those of target in order. */
    public void setText(String target, String all) {
        mTarget = target;
        removeAllViews();
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < all.length(); i++) {
            TextView charTV = new TextView(getContext());
            charTV.setText(String.valueOf(all.charAt(i)));
            charTV.setTextSize(20);
            charTV.setTextColor(Color.BLACK);
            charTV.setGravity(Gravity.CENTER);
            charTV.setPadding(pad, pad, pad, pad);
            charTV.setBackgroundColor(COLOR_IDLE);
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(pad / 2, 0, pad / 2, 0);
            charTV.setOnClickListener(v -> onTap(charTV));
            addView(charTV, params);
        }
        mTaps.setLength(0);
    }

    public void setVerifyCallBack(Function1<Boolean, Unit> verifyCallBack) {
        mVerifyCallBack = verifyCallBack;
    }

    /** Clears the taps. */
    public void refresh() {
        mTaps.setLength(0);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(COLOR_IDLE);
        }
    }

    private void onTap(TextView charTV) {
        if (mTarget.isEmpty()) {
            return;
        }
        mTaps.append(charTV.getText());
        charTV.setBackgroundColor(COLOR_TAPPED);
        if (mTaps.length() >= mTarget.length()) {
            boolean ok = mTaps.toString().equals(mTarget);
            // Cleared first, so a wrong answer can be tried again.
            refresh();
            if (mVerifyCallBack != null) {
                mVerifyCallBack.invoke(ok);
            }
        }
    }
}
