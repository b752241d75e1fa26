/*
 * Binds course cards: the image from getImg, the title into contentTV, the name into titleTV, and
 * the play count. Both the image and openViewTV are registered as child-click views, so the
 * hosting screen can tell which of the two was tapped for an entry.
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

public class YouErYuanCourseAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;

    public YouErYuanCourseAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_youeryuan_course, new ArrayList<>());
        this.mCallback = mCallback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, XfgCourseEntity bean) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) baseViewHolder.getView(R.id.imageRIV), bean.getImg());
        baseViewHolder.setText(R.id.contentTV, bean.getTitle());
        baseViewHolder.setText(R.id.titleTV, bean.getName());
        // A null play count shows as "0"; any other value is turned into text by string
        // concatenation, so 12 becomes "12".
        baseViewHolder.setText(R.id.palyNumTV, bean.getPlayNum() == null ? "0" : bean.getPlayNum() + "");
    }
}
