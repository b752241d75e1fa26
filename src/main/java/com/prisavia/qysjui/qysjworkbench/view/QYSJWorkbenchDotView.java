/*
 * Builds a horizontal row of num TextViews used as indicator dots, where one dot shows the active
 * background and the rest show the default one. The nine-argument constructor stores sizes,
 * margins and drawables and then calls init. init fills zero or null arguments with defaults and
 * creates the dots with the first one active. updateStatus later moves the active background to a
 * given index. The constructors taking only a context or an attribute set never call init, so that
 * view holds no dots.
 */
package com.prisavia.qysjui.qysjworkbench.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.utils.QYSJUtils;

import java.util.ArrayList;
import java.util.List;

public class QYSJWorkbenchDotView extends LinearLayout {

    //数量
    private int num;
    //默认背景
    private Drawable deBackground;
    //激活选中的View背景
    private Drawable acBackground;
    /**
     * A value of 0 in any of these means use the default from init: maxNum 10, width 20dp, height
     * 10dp, and margins 5dp on each side.
     */
    private int width,height,rightMargin,leftMargin,maxNum;
    private Context mContext;
    /**
     * Rebuilt by init; holds the dots in creation order so that updateStatus can reach them by
     * position.
     */
    private List<TextView> textViewList = new ArrayList<>();

    public QYSJWorkbenchDotView(Context context) {
        super(context);
    }

    public QYSJWorkbenchDotView(Context context,int num,Drawable deBackground,Drawable acBackground,int width,int height,int maxNum,int rightMargin,int leftMargin) {
        super(context);
        this.mContext = context;
        this.num = num;
        this.deBackground = deBackground;
        this.acBackground = acBackground;
        this.width = width;
        this.height = height;
        this.maxNum = maxNum;
        this.rightMargin = rightMargin;
        this.leftMargin = leftMargin;
        init();

    }

    public QYSJWorkbenchDotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    public QYSJWorkbenchDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public QYSJWorkbenchDotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * 初始化
     */
    public void init() {

        //赋值
        maxNum = maxNum == 0 ? 10 : maxNum;
        width = width == 0 ? QYSJUtils.dip2px(mContext, 20f) : width;
        height = height == 0 ? QYSJUtils.dip2px(mContext, 10f) : height;
        //默认
        deBackground = deBackground == null ? ContextCompat.getDrawable(mContext, R.drawable.my_dot_de_view_bg) : deBackground;
        acBackground = acBackground == null ? ContextCompat.getDrawable(mContext, R.drawable.my_dot_ac_view_bg) : acBackground;

        // Hides the whole row when num + 1 exceeds maxNum. For example, num 10 with the default
        // maxNum 10 gives 11 > 10, so ten dots are still created but the row is GONE.
        if (num + 1 > maxNum){
            setVisibility(GONE);
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        //prepare view
        textViewList = new ArrayList<>();
        // Dot 0 starts active. Each dot is added first, and the LayoutParams set just after
        // replace the default params from addView.
        for (int i = 0; i < num; i++) {
            TextView textView = new TextView(mContext);
            if (i == 0){
                //acivate
                textView.setBackground(acBackground);
            }else {
                textView.setBackground(deBackground);
            }
            addView(textView);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(width,height);
            layoutParams.rightMargin = rightMargin == 0 ? QYSJUtils.dip2px(mContext, 5f) : rightMargin;
            layoutParams.leftMargin = leftMargin == 0 ? QYSJUtils.dip2px(mContext, 5f) : leftMargin;
            textView.setLayoutParams(layoutParams);
            textViewList.add(textView);
        }
    }

    /**
     * 改变控件的状态
     */
    public void updateStatus(int nowPosition){
        // Indexes at or past the dot count are ignored; callers must pass an index of zero or
        // more.
        if (nowPosition >= textViewList.size()){
            return;
        }
        // Every dot is reset first so that exactly one dot ends up active.
        for (int i = 0; i < textViewList.size(); i++) {
            textViewList.get(i).setBackground(deBackground);
        }
        textViewList.get(nowPosition).setBackground(acBackground);
    }

}
