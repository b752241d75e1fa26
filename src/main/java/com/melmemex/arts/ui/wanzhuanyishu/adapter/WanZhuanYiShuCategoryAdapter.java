/*
 * Binds user artwork entries to cards whose size comes from the screen. Each card and its image
 * take a third of the display width, and the card's top margin is a third of that width. On
 * devices whose account phone type is "pad", the image height is set to 300dp converted to pixels
 * and doubled. After sizing, the adapter loads the artwork and the avatar and fills in the course
 * name, nickname and location.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;

import java.util.ArrayList;

public class WanZhuanYiShuCategoryAdapter extends BaseQuickAdapter<XfgUcContentEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;
    private Activity mActivity;

    public WanZhuanYiShuCategoryAdapter(Activity activity, ViewHolder.Callback callback) {
        super(R.layout.adapter_wanzhuanyishu_category_header_zuopin, new ArrayList<>());
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder bindingViewHolder, XfgUcContentEntity bindingEntity) {
        LinearLayout linearLayout = bindingViewHolder.findView(R.id.zuoPinLL);
        RoundedImageView roundedImageView = bindingViewHolder.findView(R.id.imageRIV);
        // 设置roundedImageView的宽度
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) linearLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) roundedImageView.getLayoutParams();
        // For example, a 1080-pixel-wide screen gives a card 360 px wide with a top margin of 360
        // / 3 = 120 px.
        layoutParams.width = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
        layoutParams.topMargin = (mActivity.getResources().getDisplayMetrics().widthPixels / 3) / 3;
        layoutParams1.width = mActivity.getResources().getDisplayMetrics().widthPixels / 3;
        roundedImageView.setLayoutParams(layoutParams1);
        linearLayout.setLayoutParams(layoutParams);
        // After setLayoutParams this returns the same params object as layoutParams1, so the pad
        // height is added on top of the width set above.
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) roundedImageView.getLayoutParams();
        // equals is called on the returned value, so getPhoneType must not return null at this
        // point.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            layoutParams2.height = ImageUtils.dip2px(getContext(), 300) * 2;
            roundedImageView.setLayoutParams(layoutParams2);
        }

        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) bindingViewHolder.getView(R.id.imageRIV), bindingEntity.getImgUrl2());
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) bindingViewHolder.getView(R.id.userImageRIV), bindingEntity.getAvatar());
        bindingViewHolder.setText(R.id.pageNameTV, bindingEntity.getCourseName());
        bindingViewHolder.setText(R.id.userNameTV, bindingEntity.getNickName());
        bindingViewHolder.setText(R.id.userAddressTV, bindingEntity.getLonAddr());

    }
}
