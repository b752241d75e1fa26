/*
 * Binds news report entries as an image and a title, loading the image through the loader that the
 * ViewHolder.Callback provides. The adapter supports load-more paging through LoadMoreModule. Its
 * image is a child-click view, so the owner can handle taps on each entry.
 */
package com.melmemex.arts.ui.youeryuan.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgNewsReportEntity;

import java.util.ArrayList;

public class ZiYuanKuItemAdapter extends BaseQuickAdapter<XfgNewsReportEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public ZiYuanKuItemAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_ziyuanku_item, new ArrayList<>());
        this.mCallback = mCallback;

        addChildClickViewIds(R.id.imageRIV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, XfgNewsReportEntity bean) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) baseViewHolder.getView(R.id.imageRIV), bean.getNewsImg());
        baseViewHolder.setText(R.id.titleTV, bean.getNewsTitle());
    }
}
