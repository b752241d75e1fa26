/*
 * Binds news entities into list rows that support load-more. Each row shows an image loaded
 * through the callback's image loader, a title and a play count. The image view is registered for
 * child clicks, so the host's child-click handler receives taps on it.
 */
package com.melmemex.arts.ui.jiamengxiao.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgNewsReportEntity;

import java.util.ArrayList;

public class JiaMengXiaoNewsAdapter extends BaseQuickAdapter<XfgNewsReportEntity, BaseViewHolder> implements
        LoadMoreModule {
    private ViewHolder.Callback mCallback;

    public JiaMengXiaoNewsAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_jiamengxiao_course, new ArrayList<>());
        this.mCallback = callback;
        addChildClickViewIds(R.id.imageRIV);
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgNewsReportEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageRIV),
                item.getNewsImg());
        holder.setText(R.id.titleTV, item.getNewsTitle());

        // A null play count shows as "0", so the row never shows the text "null". Any other number
        // is turned into text by concatenation, so 125 becomes "125".
        holder.setText(R.id.palyNumTV, item.getPlayNum() == null ? "0" : (item.getPlayNum() + ""));
    }
}
