/*
 * Binds course entities into load-more list rows. Each row shows an image, a name, a title, a
 * fixed watch-now label and a play count. Both the image and the label are registered as
 * child-click views, so a tap on either reaches the host's single child-click handler.
 */
package com.melmemex.arts.ui.jiamengxiao.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;

import java.util.ArrayList;

public class JiaMengXiaoPinPaiAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> implements
        LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public JiaMengXiaoPinPaiAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_youeryuan_course, new ArrayList<>());
        this.mCallback = callback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgCourseEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageRIV),
                item.getImg());
        holder.setText(R.id.contentTV, item.getTitle());
        // The entity's name fills titleTV while its title fills contentTV, so the field names and
        // the view IDs are crossed.
        holder.setText(R.id.titleTV, item.getName());
        holder.setText(R.id.openViewTV, "立即观看");
        // A null play count shows "0" instead of the "null" that string concatenation would
        // produce.
        holder.setText(R.id.palyNumTV, item.getPlayNum() == null ? "0" : (item.getPlayNum() + ""));
    }
}
