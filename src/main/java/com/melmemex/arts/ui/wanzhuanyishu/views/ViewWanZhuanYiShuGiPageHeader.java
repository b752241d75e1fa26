/*
 * Header for a single course page: it inflates its layout, binds a course's name, title, progress
 * and small image, and routes one click listener to three child views. setCallback must run before
 * setData, because setData loads the image through mCallback's image loader.
 */
package com.melmemex.arts.ui.wanzhuanyishu.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.view.XFGProgressBar;

public class ViewWanZhuanYiShuGiPageHeader extends LinearLayout {
    private Context mContext;
    private RoundedImageView courseImageRIV;
    private TextView titleTV;
    private TextView contentTV;
    private XFGProgressBar progressBar;

    private ViewHolder.Callback mCallback;

    public ViewWanZhuanYiShuGiPageHeader(Context context) {
        super(context);
        init(context);
    }

    public ViewWanZhuanYiShuGiPageHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewWanZhuanYiShuGiPageHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Child views are looked up once here, so every constructor yields a header with all four
     * views bound.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_waizhuanyishu_gi_page_header, this);

        courseImageRIV = findViewById(R.id.courseImageRIV);
        titleTV = findViewById(R.id.titleTV);
        contentTV = findViewById(R.id.contentTV);
        progressBar = findViewById(R.id.ProgressBar);
    }

    /**
     * Instead of making the header itself clickable, the listener is attached to goBackIV,
     * fenxiangIV and pageLL, so callers tell clicks apart by view id.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        findViewById(R.id.goBackIV).setOnClickListener(l);
        findViewById(R.id.fenxiangIV).setOnClickListener(l);
        findViewById(R.id.pageLL).setOnClickListener(l);
    }

    public void setCallback(ViewHolder.Callback callback) {
        mCallback = callback;
    }

    public void setData(XfgCourseEntity data) {
        titleTV.setText(data.getName());
        contentTV.setText(data.getTitle());
        // Scales the pace value by 100 and truncates it to an int for the bar; for example, 0.356
        // becomes 35.6 and then 35.
        Double progress = data.getPaceNum() * 100;
        progressBar.setData(progress.intValue());

        ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, data.getSmallImg());
    }
}
