/*
 * Binds each course entity to a row with a cover image, title and name. The cover is loaded
 * through the image loader supplied by the callback, and the cover image and the open button are
 * child-click targets, so taps reach the host's child-click listener. Load-more support enables
 * paging.
 */
package com.melmemex.arts.ui.my.course.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;

import java.util.ArrayList;

public class MyCourseAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> implements LoadMoreModule {

    /**
     * Source of the image loader; convert calls it for every bound row, so it must be set.
     */
    private ViewHolder.Callback mCallback;

    public MyCourseAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_my_course, new ArrayList<>());
        mCallback=callback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);
    }

    @Override
    protected void convert(BaseViewHolder helper, XfgCourseEntity item) {
        ImageView image = helper.getView(R.id.imageRIV);
        ImageLoader.loadImage(mCallback.getImageLoader(),image,item.getImg());
        // contentTV receives the title and titleTV receives the name.
        helper.setText(R.id.contentTV, item.getTitle());
        helper.setText(R.id.titleTV,item.getName());
    }
}
