/*
 * Shows each XfgVideotapeCourseChapterEntity as one adapter_lobo_page_info_item row, writing only
 * its name into titleTV. The play icon startVideoAIV is registered as a child-click target, so the
 * host handles taps per row through the adapter's child-click listener.
 */
package com.melmemex.arts.ui.zhibo.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgVideotapeCourseChapterEntity;

import java.util.ArrayList;

public class LuBoInfoItemAdapter extends BaseQuickAdapter<XfgVideotapeCourseChapterEntity, BaseViewHolder> {
    public LuBoInfoItemAdapter() {
        super(R.layout.adapter_lobo_page_info_item, new ArrayList<>());
        addChildClickViewIds(R.id.startVideoAIV);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, XfgVideotapeCourseChapterEntity item) {
        helper.setText(R.id.titleTV, item.getName());
    }

}
