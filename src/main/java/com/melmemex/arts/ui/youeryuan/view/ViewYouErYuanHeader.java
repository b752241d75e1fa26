/*
 * Compound header view that inflates view_youeryuan_header into itself and keeps references to a
 * banner and three rounded image tiles. All three constructors call init, so the child fields are
 * set as soon as the view is built. When the account reports the phone type "pad", init makes each
 * tile taller. A hosting screen reads the banner through getBanner and hands a single click
 * listener to all three tiles through setOnClickListener.
 */
package com.melmemex.arts.ui.youeryuan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;

public class ViewYouErYuanHeader extends LinearLayout {

    private QYSJBanner banner;

    /**
     * These are public and filled by init, so a listener passed to setOnClickListener receives one
     * of these three views.
     */
    public RoundedImageView kechengpeixunRIV,AIshuangshiRIV,zykRIV;

    private Context mContext;

    public ViewYouErYuanHeader(Context context) {
        super(context);
        init(context);
    }

    public ViewYouErYuanHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewYouErYuanHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_youeryuan_header, this);
        banner = (QYSJBanner) findViewById(R.id.banner);

        kechengpeixunRIV = (RoundedImageView) findViewById(R.id.kechengpeixunRIV);
        AIshuangshiRIV = (RoundedImageView) findViewById(R.id.AIshuangshiRIV);
        zykRIV = (RoundedImageView) findViewById(R.id.zykRIV);
        LayoutParams kcpxlayoutParams = (LayoutParams) kechengpeixunRIV.getLayoutParams();
        LayoutParams zkyLayoutParams = (LayoutParams) zykRIV.getLayoutParams();
        LayoutParams AIsLayoutParams = (LayoutParams) AIshuangshiRIV.getLayoutParams();
        // On the pad branch each tile's height becomes twice the pixel value ImageUtils.dip2px
        // returns for 140. Other phone types keep the height from the layout. setLayoutParams is
        // called again so the changed height takes effect.
        if(AccountManage.getInstance().getPhoneType().equals("pad")){
            kcpxlayoutParams.height=ImageUtils.dip2px(getContext(), 140)*2;
            zkyLayoutParams.height=ImageUtils.dip2px(getContext(), 140)*2;
            AIsLayoutParams.height=ImageUtils.dip2px(getContext(), 140)*2;
            kechengpeixunRIV.setLayoutParams(kcpxlayoutParams);
            AIshuangshiRIV.setLayoutParams(AIsLayoutParams);
            zykRIV.setLayoutParams(zkyLayoutParams);
        }



    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        kechengpeixunRIV.setOnClickListener(l);
        AIshuangshiRIV.setOnClickListener(l);
        zykRIV.setOnClickListener(l);
    }

    public QYSJBanner getBanner() {
        return banner;
    }
}
