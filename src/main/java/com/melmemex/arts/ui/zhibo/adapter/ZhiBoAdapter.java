/*
 * Binds XfgBroadcastEntity items into the same adapter_youeryuan_course layout that LuBoAdapter
 * uses, for a list that supports load-more. The cover loads through the callback's image loader,
 * and the text views get the live name, the title, the play count and a fixed button label. Only
 * the image and the button are child-click targets here.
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
import com.melmemex.arts.entity.XfgBroadcastEntity;

import java.util.ArrayList;

public class ZhiBoAdapter extends BaseQuickAdapter<XfgBroadcastEntity, BaseViewHolder> implements LoadMoreModule  {

    private ViewHolder.Callback mCallback;

    public ZhiBoAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_youeryuan_course, new ArrayList<>());
        this.mCallback = mCallback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.openViewTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, XfgBroadcastEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) helper.getView(R.id.imageRIV), item.getLiveImg());
        // The name goes into contentTV and the title into titleTV, the opposite of how LuBoAdapter
        // fills these two views.
        helper.setText(R.id.contentTV, item.getLiveName());
        helper.setText(R.id.titleTV, item.getLiveTitle());
        // A null play count shows as "0"; any other value is turned into its decimal text.
        helper.setText(R.id.palyNumTV, item.getPlayNum() == null ? "0" : "" + item.getPlayNum());
        helper.setText(R.id.openViewTV, "立即观看");
    }
}
