/*
 * Binds one child course inside an outer row's horizontal list: its name as text, and its small
 * image loaded through the image loader supplied by the ViewHolder.Callback. The image is
 * registered as a child-click view, which is how KeChengPeiXunRightAdapter learns which course was
 * tapped.
 */
package com.melmemex.arts.ui.youeryuan.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;

import java.util.ArrayList;

public class KeChengPeiXunRightItemAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> {
    private ViewHolder.Callback callback;

    public KeChengPeiXunRightItemAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_kechengpeixun_right_item, new ArrayList<>());
        this.callback = callback;
        addChildClickViewIds(R.id.imageRIV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, XfgCourseEntity bean) {
        baseViewHolder.setText(R.id.nameTV, bean.getName());
        ImageLoader.loadImage(callback.getImageLoader(), (ImageView) baseViewHolder.findView(R.id.imageRIV), bean.getSmallImg());
    }
}
