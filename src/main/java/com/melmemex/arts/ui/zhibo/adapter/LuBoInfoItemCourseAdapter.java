/*
 * Uses the same row layout and child-click target as LuBoInfoItemAdapter, but for
 * XfgCourseChapterEntity items. convert writes only the chapter name into titleTV, and a tap on
 * startVideoAIV reaches the host's child-click listener with the row position.
 */
package com.melmemex.arts.ui.zhibo.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.XfgCourseChapterEntity;

import java.util.ArrayList;

public class LuBoInfoItemCourseAdapter extends BaseQuickAdapter<XfgCourseChapterEntity, BaseViewHolder> {
    public LuBoInfoItemCourseAdapter() {
        super(R.layout.adapter_lobo_page_info_item, new ArrayList<>());
        addChildClickViewIds(R.id.startVideoAIV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, XfgCourseChapterEntity item) {
        helper.setText(R.id.titleTV, item.getName());
    }
}
