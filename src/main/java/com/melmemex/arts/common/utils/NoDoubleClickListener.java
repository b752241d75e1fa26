/*
 * Forwards a click to a wrapped listener only when more than doubleTime milliseconds have passed
 * since the last forwarded click; a faster click is dropped and shows msg as a short toast if one
 * is set.
 */
package com.melmemex.arts.common.utils;

import android.text.TextUtils;
import android.view.View;

import com.melmemex.arts.common.ui.ToastUtils;

import java.util.Calendar;

/**
 * 快速点击处理
 */
public class NoDoubleClickListener implements View.OnClickListener {
    //使用默认值1秒
    private int doubleTime = 1000;
    /**
     * Rejected clicks leave this unchanged, so the window counts from the last accepted click.
     */
    protected long lastClickTime = 0;
    private View.OnClickListener listener;
    private String msg;
    public NoDoubleClickListener() {
    }

    public NoDoubleClickListener(int doubleTime, View.OnClickListener listener) {
        this.doubleTime = doubleTime;
        this.listener = listener;
    }

    public NoDoubleClickListener(int doubleTime, View.OnClickListener listener, String msg) {
        this.doubleTime = doubleTime;
        this.listener = listener;
        this.msg = msg;
    }

    public NoDoubleClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public int getDoubleTime() {
        return doubleTime;
    }

    public NoDoubleClickListener setDoubleTime(int doubleTime) {
        this.doubleTime = doubleTime;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public View.OnClickListener getListener() {
        return listener;
    }

    public NoDoubleClickListener setListener(View.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public NoDoubleClickListener setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    @Override
    public void onClick(View v) {
        long now = Calendar.getInstance().getTimeInMillis();
        // With doubleTime 1000: a click at 5000 is accepted, 5600 is rejected and 6100 is
        // accepted; a gap of exactly 1000 is rejected.
        if ((now - lastClickTime) > doubleTime) {
            lastClickTime = now;
            // With no wrapped listener, the click is still timestamped.
            if (listener != null)
                listener.onClick(v);
        }else{
            if (!TextUtils.isEmpty(msg)){
                //这里改用xToast
                ToastUtils.showShort(msg);
            }
        }
    }
}
