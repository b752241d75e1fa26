/*
 * Builds a 40dp-tall horizontal dialog row in code with 10dp side padding, holding a wrap-sized
 * CheckBox on the left and a centered black label that fills the rest. Callers reach both views
 * through the getters to set the text and to read or change the checked state.
 */
package com.prisavia.qysjui.qysjdialog.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.utils.QYSJUtils;

public class QYSJCheckboxDialogItem extends LinearLayout {

    private TextView textView;
    private CheckBox checkBox;
    private Context mContext;

    public QYSJCheckboxDialogItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        setOrientation(HORIZONTAL);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                QYSJUtils.dip2px(mContext,40f)));
        setPadding(
                QYSJUtils.dip2px(mContext,10f),
                0,
                QYSJUtils.dip2px(mContext,10f),
                0);

        checkBox = new CheckBox(mContext);
        addView(checkBox);
        checkBox.setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));

        textView = new TextView(mContext);
        // The pixel size from dip2px is given with the pixel unit so it is not scaled again as sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QYSJUtils.dip2px(mContext,8f));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        // Zero width with weight 1 gives the label all the width the CheckBox leaves, and its text
        // is centered within that space.
        textView.setLayoutParams(new LayoutParams(
                0,LayoutParams.MATCH_PARENT,1f));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_000000));
    }

    public TextView getTextView() {
        return textView;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }
}
