/*
 * Binds one card per GroupProductEntity: image, name, the discount, group size, deal price, old
 * price struck through, a join badge and the avatars of those already in. The joined count is
 * taken from the size of getGpPartnerUserImg, treating a null list as zero, and the same list
 * drives the avatar strip. Images load through the loader from the injected callback, and taps on
 * LL come back as child-click events.
 */
package com.melmemex.arts.ui.my.tuangou;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.GroupProductEntity;

import java.util.ArrayList;

public class TuanGouAdapter extends BaseQuickAdapter<GroupProductEntity, BaseViewHolder> {

    /**
     * Provides the image loader for the product image and each partner avatar.
     */
    private ViewHolder.Callback mCallback;

    public TuanGouAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_tuangou_item, new ArrayList<>());
        this.mCallback = mCallback;
        addChildClickViewIds(R.id.LL);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupProductEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) helper.findView(R.id.courseImageRIV), item.getGroupImgUrl());
        helper.setText(R.id.seckillNameTV, item.getGroupName());
        // Discount computed in decimal, e.g. old 99.9 minus deal 59.9 prints 40.0.
        helper.setText(R.id.youhuiNumberTV, item.getOldPrice().subtract(item.getDealPrice()).toPlainString());
        // Appending "" turns the int into a string; passing a bare int would be taken as a
        // resource id.
        helper.setText(R.id.numberTV, item.getScaleNum() + "");
        helper.setText(R.id.priceTV, "¥" + item.getDealPrice());

        // Joined is the avatar list size or 0 when null, and the gap is scaleNum minus joined; for
        // scaleNum 5 and two avatars it reads "已参与拼团2人，还差3人拼团成功".
        helper.setText(R.id.canyuNumberTV, "已参与拼团" + (item.getGpPartnerUserImg() != null ? item.getGpPartnerUserImg().size() : 0) + "人，还差" + (item.getScaleNum() - (item.getGpPartnerUserImg() != null ? item.getGpPartnerUserImg().size() : 0)) + "人拼团成功");
        ((TextView) helper.findView(R.id.oldPriceTV)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        helper.setText(R.id.oldPriceTV, "原价" + item.getOldPrice());

        // Unlike the partner list, every product gets the same badge and "参与拼团" text.
        helper.setBackgroundResource(R.id.statusTV, R.drawable.bg_main_yl_all_40);
        helper.setText(R.id.statusTV, "参与拼团");

        LinearLayout linearLayout = helper.findView(R.id.userListLL);
        // Clears avatars left from the previous item bound to this recycled row.
        linearLayout.removeAllViews();
        // A null list leaves the strip empty instead of failing.
        if (item.getGpPartnerUserImg() != null) {
            for (int i = 0; i < item.getGpPartnerUserImg().size(); i++) {
                // Each entry is already an avatar URL string, passed straight to the loader.
                String entity = item.getGpPartnerUserImg().get(i);
                View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tuangou_ren_item, null);
                linearLayout.addView(view);
                RoundedImageView iv = view.findViewById(R.id.userImageRIV);
                TextView tv = view.findViewById(R.id.userNameTV);
                tv.setVisibility(View.GONE);
                ImageLoader.loadImage(mCallback.getImageLoader(), iv, entity);
            }
        }
    }
}
