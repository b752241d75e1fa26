/*
 * Builds one workbench button as a FrameLayout. It holds a vertical LinearLayout, with an
 * ImageView above a TextView, pinned to the bottom center, and an optional badge TextView near the
 * top right. The constructors that take a context, optionally with badge styling and/or a fixed
 * top-drawable size, store those values and call init to build the children. The AttributeSet
 * constructors skip init, which leaves textView null so updateDefault returns at once.
 * updateDefault then fills the view from a ButtonEntity: the label, the top drawable, the entity
 * id as the view tag, and the badge when badge text is present.
 */
package com.prisavia.qysjui.qysjworkbench.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.utils.QYSJUtils;

public class QYSJWorkbenchViewItemButton extends FrameLayout {

    //要展示的文字
    private TextView textView;
    private ImageView imageView;
    private LinearLayout linearLayout;
    //左上角小角标
    private TextView leftTopView;

    private Context context;

    /**
     * When both are 0 the top drawable keeps its own minimum size; otherwise these values give its
     * bounds in pixels.
     */
    private int backgroundWidth,backgroundHeight;

    /**
     * Badge styling. A null drawable or a color of 0 falls back to library resources in
     * addLeftTopView, so 0 itself cannot be chosen as a color.
     */
    private Drawable leftTopViewDrawable;
    private int leftTopViewColor;

    public QYSJWorkbenchViewItemButton(@NonNull Context context) {
        super(context);
        init(context, null);
    }
    public QYSJWorkbenchViewItemButton(@NonNull Context context,int leftTopViewColor,Drawable leftTopViewDrawable) {
        super(context);
        this.leftTopViewDrawable = leftTopViewDrawable;
        this.leftTopViewColor = leftTopViewColor;
        init(context, null);

    }

    public QYSJWorkbenchViewItemButton(@NonNull Context context,int backgroundWidth,int backgroundHeight) {
        super(context);
        this.backgroundWidth = backgroundWidth;
        this.backgroundHeight = backgroundHeight;
        init(context, null);
    }
    public QYSJWorkbenchViewItemButton(@NonNull Context context,int leftTopViewColor,Drawable leftTopViewDrawable, int backgroundWidth,int backgroundHeight) {
        super(context);
        this.leftTopViewDrawable = leftTopViewDrawable;
        this.leftTopViewColor = leftTopViewColor;
        this.backgroundWidth = backgroundWidth;
        this.backgroundHeight = backgroundHeight;
        init(context, null);

    }


    public QYSJWorkbenchViewItemButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QYSJWorkbenchViewItemButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QYSJWorkbenchViewItemButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        // Gives this view itself weight-1 LinearLayout params, so buttons placed in a horizontal
        // LinearLayout row share its width by weight.
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1f);
        layoutParams.gravity = Gravity.CENTER;
        setLayoutParams(layoutParams);
        //创建LL
        linearLayout =  new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        textView = new TextView(context);
        imageView = new ImageView(context);
        linearLayout.addView(imageView);
        linearLayout.addView(textView);
        addView(linearLayout);
        // Children of a FrameLayout overlap, so the badge added later can sit over this column;
        // bottom and center-horizontal gravity place the column at the bottom middle.
        FrameLayout.LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        layoutParams1.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        linearLayout.setLayoutParams(layoutParams1);
    }

    public void updateDefault(ButtonEntity buttonEntity) {
        // Returns early when init never ran, as happens with the AttributeSet constructors.
        if (textView == null) return;
        textView.setText(buttonEntity.getText());
        // The pixel value from dip2px is passed with an explicit pixel unit so it is scaled only once.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, QYSJUtils.dip2px(context ,8f));
        textView.setGravity(Gravity.CENTER);
        // A drawableTop of 0 means no local image; a resource that resolves to null is skipped as
        // well.
        if(buttonEntity.getDrawableTop() != 0){
            Drawable drawableTop = ContextCompat.getDrawable(context, buttonEntity.getDrawableTop());
            if (drawableTop !=null){
                // Bounds must be set because setCompoundDrawables draws with the drawable's
                // current bounds. Only both sizes being 0 selects the natural size, so a width of
                // 40 with a height of 0 gives a 40 by 0 box.
                if (backgroundWidth == 0 && backgroundHeight == 0){
                    //图片安实际大小进行修改
                    drawableTop.setBounds(0,0,drawableTop.getMinimumWidth(),drawableTop.getMinimumHeight());
                }else {
                    drawableTop.setBounds(0,0,backgroundWidth,backgroundHeight);
                }
                textView.setCompoundDrawables(null,drawableTop,null,null);
            }
        }
        // Stores the entity id as a boxed Integer tag, which can be read back with getTag().
        setTag(buttonEntity.getId());

        // Each call with non-empty badge text creates and adds a new badge view; leftTopView
        // refers only to the newest one.
        if(buttonEntity.getLeftTopText() != null && !buttonEntity.getLeftTopText().isEmpty()) {
            addLeftTopView(buttonEntity.getLeftTopText());
        }

    }

    /**
     * 添加左上角
     */
    private void addLeftTopView(String text) {
        leftTopView = new TextView(context);
        addView(leftTopView);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        // FrameLayout puts a child at the top when no vertical gravity is given, so RIGHT places
        // the badge in the top-right corner, set 15dp in from the edge by the margin.
        layoutParams.gravity = Gravity.RIGHT;
        layoutParams.rightMargin = QYSJUtils.dip2px(context, 15f);

        leftTopView.setLayoutParams(layoutParams);
        leftTopView.setPadding(QYSJUtils.dip2px(context, 5f),QYSJUtils.dip2px(context, 3f),
                QYSJUtils.dip2px(context, 5f),QYSJUtils.dip2px(context, 3f));
        // A color of 0 selects the color resource R.color.colorffffff, and a null drawable selects
        // R.drawable.button_left_top_view_bg.
        leftTopView.setTextColor(leftTopViewColor == 0 ? ContextCompat.getColor(context,R.color.colorffffff) : leftTopViewColor);
        leftTopView.setBackground(leftTopViewDrawable == null ?
                ContextCompat.getDrawable(context,R.drawable.button_left_top_view_bg) : leftTopViewDrawable);
        leftTopView.setText(text);
    }

    /**
     * These getters return the child views for restyling after construction. All of them return
     * null when an AttributeSet constructor was used, and getLeftTopView also returns null until a
     * badge has been added.
     */
    public TextView getTextView() {
        return textView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public TextView getLeftTopView() {
        return leftTopView;
    }
}
