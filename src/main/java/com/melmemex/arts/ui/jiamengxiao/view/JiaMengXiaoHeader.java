/*
 * Inflates a header that holds a banner and a set of image tiles, keeps references to them, and
 * enlarges the tiles when the phone type is "pad". Its setOnClickListener override gives one
 * listener to every tile instead of to the header, so the caller tells tiles apart by view ID.
 * getBanner exposes the banner for the host to fill.
 */
package com.melmemex.arts.ui.jiamengxiao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

public class JiaMengXiaoHeader extends LinearLayout {
    /**
     * These tiles are public so a caller's click listener can compare the clicked view against
     * them. zykRIV is private but receives the same listener.
     */
    public RoundedImageView zhaoshengRIV, yunyingRIV, jiaoxueRIV, huanjingRIV, huodongRIV,pinpaixitongRIV;
    private RoundedImageView zykRIV;
    private QYSJBanner banner;
    private Context mContext;

    public JiaMengXiaoHeader(Context context) {
        super(context);
        init(context);
    }

    public JiaMengXiaoHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JiaMengXiaoHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors route here, so the children are bound however the view is created.
     * The layout must contain every listed ID, because the tiles are used without null checks.
     */
    private void init(Context context) {
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_jiamengxiao_header, this);
        banner = findViewById(R.id.banner);
        zhaoshengRIV = findViewById(R.id.zhaoshengRIV);
        yunyingRIV = findViewById(R.id.yunyingRIV);
        jiaoxueRIV = findViewById(R.id.jiaoxueRIV);
        huanjingRIV = findViewById(R.id.huanjingRIV);
        huodongRIV = findViewById(R.id.huodongRIV);
        pinpaixitongRIV = findViewById(R.id.pinpaixitongRIV);
        zykRIV = findViewById(R.id.zykRIV);
        // These casts assume each tile's parent is a LinearLayout. Any other parent type in the
        // layout would throw ClassCastException.
        LinearLayout.LayoutParams zhaoshengLP = (LinearLayout.LayoutParams) zhaoshengRIV.getLayoutParams();
        LinearLayout.LayoutParams mlp1 = (LinearLayout.LayoutParams) zykRIV.getLayoutParams();
        LinearLayout.LayoutParams mlp2 = (LinearLayout.LayoutParams) pinpaixitongRIV.getLayoutParams();
        // Only the "pad" phone type changes sizes. Every other type keeps the sizes from the
        // layout XML.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            // 140 dp is doubled after conversion. At a density of 3.0, 140 dp is 420 px, so the
            // height becomes 840 px.
            zhaoshengLP.height = ImageUtils.dip2px(getContext(), 140) * 2;
            mlp1.height = ImageUtils.dip2px(getContext(), 140) * 2;
            mlp2.height = ImageUtils.dip2px(getContext(), 140) * 2;
            zhaoshengLP.width = ImageUtils.dip2px(getContext(), 140) * 2;
            // One LayoutParams object is assigned to five tiles. They share a single width and
            // height, and any later change to that object affects all five.
            zhaoshengRIV.setLayoutParams(zhaoshengLP);
            yunyingRIV.setLayoutParams(zhaoshengLP);
            jiaoxueRIV.setLayoutParams(zhaoshengLP);
            huanjingRIV.setLayoutParams(zhaoshengLP);
            huodongRIV.setLayoutParams(zhaoshengLP);
            // zykRIV and pinpaixitongRIV only get the taller height. Their widths stay as set in
            // the layout.
            zykRIV.setLayoutParams(mlp1);
            pinpaixitongRIV.setLayoutParams(mlp2);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        zhaoshengRIV.setOnClickListener(listener);
        yunyingRIV.setOnClickListener(listener);
        jiaoxueRIV.setOnClickListener(listener);
        huanjingRIV.setOnClickListener(listener);
        huodongRIV.setOnClickListener(listener);
        pinpaixitongRIV.setOnClickListener(listener);
        zykRIV.setOnClickListener(listener);
    }

    public QYSJBanner getBanner() {
        return banner;
    }

}
