/*
 * Binds each experience-course entity into one grid cell of the adapter_shop_course_item layout,
 * showing its image, name and gold price. The constructor starts the adapter on an empty list and
 * keeps the callback whose image loader convert uses. It registers the image and the open-view ids
 * so that taps on either reach the host's child-click listener. LoadMoreModule lets the host page
 * in more rows.
 */
package com.melmemex.arts.ui.shop.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.ExperienceCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;

import java.util.ArrayList;

public class ShopCourseItemAdapter extends BaseQuickAdapter<ExperienceCourseEntity, BaseViewHolder> implements LoadMoreModule {


    public ShopCourseItemAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_shop_course_item,new ArrayList<>());

        mCallback = callback;

        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);

    }

    /**
     * The image height is overridden only when the phone type is "pad", to twice what
     * ImageUtils.dip2px returns for 170. For example, if that returns 340, the height becomes 680.
     * setLayoutParams is called so the changed height takes effect. The price is joined to an
     * empty string so that setText receives text.
     */
    protected void convert(BaseViewHolder holder, ExperienceCourseEntity item) {
        LinearLayout.LayoutParams img_param = (LinearLayout.LayoutParams) holder.getView(R.id.imageRIV).getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")){
            img_param.height = ImageUtils.dip2px(getContext(),170) * 2;
            holder.getView(R.id.imageRIV).setLayoutParams(img_param);
        }
        ImageLoader.loadImage(mCallback.getImageLoader(),(ImageView) holder.getView(R.id.imageRIV),item.getImgUrl());
        holder.setText(R.id.nameTV,item.getName());
        holder.setText(R.id.moneyTV,""+item.getFangaoGold());
    }
    /**
     * Set once in the constructor, and needed by every convert call for its image loader.
     */
    private ViewHolder.Callback mCallback;
}
