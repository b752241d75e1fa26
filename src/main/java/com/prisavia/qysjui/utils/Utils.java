package com.prisavia.qysjui.utils;

import android.view.View;

import com.melmemex.arts.common.utils.NoDoubleClickListener;

public class Utils {

    /**
     * Click listener that drops repeated taps (NoDoubleClickListener's 1 second window) and hands
     * each accepted click to onSingleClick.
     */
    public abstract static class OnSingleClickListener extends NoDoubleClickListener {

        /**
         * Subclasses only implement onSingleClick; the constructor routes each click that
         * NoDoubleClickListener accepts to it.
         */
        public OnSingleClickListener() {
            setListener(this::onSingleClick);
        }

        public abstract void onSingleClick(View v);
    }
}
