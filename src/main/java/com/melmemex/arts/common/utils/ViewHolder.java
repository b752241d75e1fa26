package com.melmemex.arts.common.utils;

import android.view.View;

import com.bumptech.glide.RequestManager;

/**
 * Holds a root view (a fragment's whole layout) and finds views inside it.
 */
public class ViewHolder {

    private final View mConvertView;

    public ViewHolder(View convertView) {
        mConvertView = convertView;
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
     * assignment, not here. The result is null when no view under the root has the id.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int id) {
        return (T) mConvertView.findViewById(id);
    }

    /**
     * What adapters, dialogs and header views need from their screen: its Glide loader.
     */
    public interface Callback {
        RequestManager getImageLoader();
    }
}
