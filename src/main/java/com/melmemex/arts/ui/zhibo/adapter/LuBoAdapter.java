/*
 * Binds XfgVideotapeCourseEntity items into the adapter_youeryuan_course row layout for a list
 * that supports load-more. convert loads the cover through the image loader that the
 * ViewHolder.Callback supplies, then fills the name, the title, the play count and a fixed button
 * label. Five views in each row are registered as child-click targets, so taps on them reach the
 * host through the adapter's child-click listener.
 */
package com.melmemex.arts.ui.zhibo.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgVideotapeCourseEntity;

import java.util.ArrayList;

public class LuBoAdapter extends BaseQuickAdapter<XfgVideotapeCourseEntity, BaseViewHolder> implements LoadMoreModule {

    private ViewHolder.Callback mCallback;

    public LuBoAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_youeryuan_course, new ArrayList<>());
        this.mCallback = mCallback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);
        addChildClickViewIds(R.id.titleTV);
        addChildClickViewIds(R.id.contentTV);
        addChildClickViewIds(R.id.palyNumTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, XfgVideotapeCourseEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) helper.getView(R.id.imageRIV), item.getCourseImg());
        helper.setText(R.id.titleTV, item.getCourseName());
        helper.setText(R.id.contentTV, item.getTitle());
        // A null play count shows as "0"; otherwise the number is concatenated onto an empty
        // string, so 12 becomes "12".
        helper.setText(R.id.palyNumTV, item.getPlayNum() == null ? "0" : "" + item.getPlayNum());
        helper.setText(R.id.openViewTV, "立即观看");
    }
}
