/*
 * Binds each notice to a row showing its time, title and content, and always hides the newTV view.
 * Implementing LoadMoreModule gives the adapter the load-more support the fragment uses. Taps on
 * the title view are reported to the fragment as child clicks.
 */
package com.melmemex.arts.ui.message.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.SysNoticeEntity;

import java.util.ArrayList;

public class MessageAdapter extends BaseQuickAdapter<SysNoticeEntity, BaseViewHolder> implements LoadMoreModule {

    public MessageAdapter() {
        super(R.layout.adapter_message, new ArrayList<>());
        addChildClickViewIds(R.id.titleTV);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SysNoticeEntity item) {
        baseViewHolder.setGone(R.id.newTV, true);
        baseViewHolder.setText(R.id.timeTV, item.getCreateTime());
        baseViewHolder.setText(R.id.titleTV, item.getNoticeTitle());
        baseViewHolder.setText(R.id.contentTV, item.getNoticeContent());

    }
}
