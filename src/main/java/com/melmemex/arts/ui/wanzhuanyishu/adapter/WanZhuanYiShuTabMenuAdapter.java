/*
 * Binds course categories to tab cells that show the category image. Each cell's width is reset on
 * every bind to a third of the screen width minus 50 pixels.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseCategoryEntity;

import java.util.ArrayList;

public class WanZhuanYiShuTabMenuAdapter extends BaseQuickAdapter<XfgCourseCategoryEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;
    private Activity mActivity;

    public WanZhuanYiShuTabMenuAdapter(Activity activity, ViewHolder.Callback callback) {
        super(R.layout.adapter_wanzhuanyishu_top_tab, new ArrayList<>());
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder bindingViewHolder, XfgCourseCategoryEntity xfgCourseCategoryEntity) {
        FrameLayout linearLayout = bindingViewHolder.findView(R.id.tabMenuFL);

        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) bindingViewHolder.findView(R.id.imageRIV), xfgCourseCategoryEntity.getImg());

        // Integer division runs first. For example, a 1080-pixel screen gives 1080 / 3 = 360 and
        // then 360 - 50 = 310 px.
        linearLayout.getLayoutParams().width = mActivity.getResources().getDisplayMetrics().widthPixels / 3 - 50;

    }
}
