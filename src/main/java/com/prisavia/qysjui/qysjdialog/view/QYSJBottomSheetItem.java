/*
 * Builds a fixed-height horizontal bottom-sheet row in code. Every constructor runs init, which
 * makes a full-width row 40dp tall with 10dp side padding and one centered black label that takes
 * all spare width. Callers fill that label through getTextView, and setRemakes can append further
 * grey labels that share the row width with it.
 */
package com.prisavia.qysjui.qysjdialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.qysjdialog.bean.BottomDialogBean;
import com.prisavia.qysjui.utils.QYSJUtils;

public class QYSJBottomSheetItem extends LinearLayout {

    private BottomDialogBean bean;
    private Context mContext;

    private TextView textView;

    public QYSJBottomSheetItem(Context context) {
        super(context);
        init(context, null);
    }

    public QYSJBottomSheetItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, null);
    }

    public QYSJBottomSheetItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, null);
    }

    public QYSJBottomSheetItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, null);
    }

    /**
     * Layout values are fixed in code here; the attrs passed to the constructors are not read, so
     * XML attributes do not style the row.
     */
    private void init(Context context, BottomDialogBean bean) {
        mContext = context;
        // 0 is LinearLayout.HORIZONTAL, so the label and any remark views sit side by side.
        setOrientation(0);
        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT,
                QYSJUtils.dip2px(mContext,40f)));
        setPadding(
                QYSJUtils.dip2px(mContext,10f),
                0,
                QYSJUtils.dip2px(mContext,10f),
                0);

        textView = new TextView(mContext);
        // The pixel value from dip2px is passed with an explicit pixel unit so it is scaled only once.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QYSJUtils.dip2px(mContext,8f));
        textView.setGravity(Gravity.CENTER);
        addView(textView);
        // Zero width with weight 1 gives this label the width left after other children; once one
        // remark view is added, the two split the row evenly.
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                0,LayoutParams.MATCH_PARENT,1f));
        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_000000));
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Each call appends one more weighted TextView, so two calls give three equal columns. A size
     * of 0 falls back to 8dp converted to pixels, while a non-zero size goes through
     * setTextSize(int) and is read as sp. A color of 0 falls back to the grey resource, so fully
     * transparent black cannot be chosen this way.
     */
    public void setRemakes(String remakes,int size,int color){
        TextView textView = new TextView(mContext);
        addView(textView);
        if (size != 0){
            textView.setTextSize(size);
        }else{
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QYSJUtils.dip2px(mContext,8f));
        }
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                0,LayoutParams.MATCH_PARENT,1f));
        if (color != 0){
            textView.setTextColor(color);
        }else{
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.color_9D9D9D));
        }
        textView.setText(remakes);
    }
}
