/*
 * Binds one row per GroupPartnerEntity from the item's nested launch and product: image, name, a
 * begin-end time range, a struck-through old price, a status badge and a strip of partner avatars.
 * Every field is read through getGroupLaunch().getGroupProduct() or getGroupLaunch(), so each item
 * needs both present. Images are fetched with the loader obtained from the injected callback. Taps
 * on the LL child view are reported through the base adapter's child-click mechanism.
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
import com.melmemex.arts.entity.GroupPartnerEntity;

import java.util.ArrayList;

public class MyTuanGouAdapter extends BaseQuickAdapter<GroupPartnerEntity, BaseViewHolder> {

    /**
     * Supplies the image loader used for the course image and every avatar in convert.
     */
    private ViewHolder.Callback mCallback;

    public MyTuanGouAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_my_tuangou_item, new ArrayList<>());
        this.mCallback = mCallback;
        // Registers LL so taps on it arrive as child-click events rather than being consumed by
        // the row.
        addChildClickViewIds(R.id.LL);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupPartnerEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) helper.findView(R.id.courseImageRIV), item.getGroupLaunch().getGroupProduct().getGroupImgUrl());
        helper.setText(R.id.seckillNameTV, item.getGroupLaunch().getGroupProduct().getGroupName());
        // Shown as "时间：" followed by begin, a hyphen and end, e.g. "时间：A-B" for begin A and end B.
        helper.setText(R.id.timeTV, "时间：" + item.getGroupLaunch().getGroupProduct().getBeginDatetime() + "-" + item.getGroupLaunch().getGroupProduct().getEndDatetime());

        ((TextView) helper.findView(R.id.oldPriceTV)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        // Concatenating with "" turns the price into its string form for setText.
        helper.setText(R.id.oldPriceTV, item.getGroupLaunch().getGroupProduct().getOldPrice() + "");

        // Status 0, 1 and 2 pick the badge background and text; any other value leaves statusTV
        // untouched, so it keeps whatever the recycled holder last showed.
        if (item.getGroupLaunch().getStatus() == 0) {
            helper.setBackgroundResource(R.id.statusTV, R.drawable.bg_69d0ff_all_40);
            helper.setText(R.id.statusTV, "拼团中");
        } else if (item.getGroupLaunch().getStatus() == 1) {
            helper.setBackgroundResource(R.id.statusTV, R.drawable.bg_main_yl_all_40);
            helper.setText(R.id.statusTV, "拼团成功");
        } else if (item.getGroupLaunch().getStatus() == 2) {
            helper.setBackgroundResource(R.id.statusTV, R.drawable.bg_c7c7c7_all_40);
            helper.setText(R.id.statusTV, "拼团失败");
        }

        LinearLayout linearLayout = helper.findView(R.id.userListLL);
        // Rows are recycled, so earlier avatars are removed first or they would pile up with each
        // bind.
        linearLayout.removeAllViews();
        for (int i = 0; i < item.getGroupLaunch().getGroupPartnerList().size(); i++) {
            GroupPartnerEntity entity = item.getGroupLaunch().getGroupPartnerList().get(i);
            // Inflated without a parent, so addView gives it the LinearLayout's default layout
            // params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_tuangou_ren_item, null);
            linearLayout.addView(view);
            RoundedImageView iv = view.findViewById(R.id.userImageRIV);
            TextView tv = view.findViewById(R.id.userNameTV);
            // Only the avatar is shown; the name text is hidden for each partner.
            tv.setVisibility(View.GONE);
            ImageLoader.loadImage(mCallback.getImageLoader(), iv, entity.getXfgUser().getAvatar());
        }
    }
}
