/*
 * Binds course packs to rows of a load-more list: each row shows the course image, title, name and
 * a yuan-prefixed price. Images load through the callback's loader, and taps on the image or the
 * buy button go to the child-click listener.
 */
package com.melmemex.arts.ui.main.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;

import java.util.ArrayList;

//套课
public class CoursePackAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public CoursePackAdapter (ViewHolder.Callback callback) {
        super(R.layout.adapter_home_course, new ArrayList());
        mCallback=callback;
        // Registering these ids makes BaseQuickAdapter send taps on the image and the buy button
        // to the item-child-click listener instead of the row click.
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.bayTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull XfgCourseEntity item) {
        // The cast needs the image's parent to be a LinearLayout; any other parent throws
        // ClassCastException here.
        LinearLayout.LayoutParams imageRIVLayoutParams =  (LinearLayout.LayoutParams) baseViewHolder.getView(R.id.imageRIV).getLayoutParams();
        if(AccountManage.getInstance().getPhoneType().equals("pad")){
            // On pads the image is twice the pixel height that ImageUtils.dip2px gives for 300dp;
            // phones keep the layout's own height.
            imageRIVLayoutParams.height =  ImageUtils.dip2px(getContext(),300)*2;
            baseViewHolder.getView(R.id.imageRIV).setLayoutParams(imageRIVLayoutParams);
        }
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getImg());
        baseViewHolder.setText(R.id.contentTV,item.getTitle());
        baseViewHolder.setText(R.id.titleTV,item.getName());
        baseViewHolder.setText(R.id.moneyTV,"¥"+item.getCpPrice());

    }
}
