/*
 * Typed shortcuts over BaseFragment's findView that cast the found view to EditText, TextView or
 * ImageView; a mismatched type throws ClassCastException.
 */
package com.melmemex.arts.common.fragment;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class ViewHolderFragment extends BaseFragment {

    protected EditText findEditText(int id) {
        return (EditText) findView(id);
    }

    protected TextView findTextView(int id) {
        return (TextView) findView(id);
    }

    protected ImageView findImageView(int id) {
        return (ImageView) findView(id);
    }
}
