/*
 * Binds course chapters to rows styled by learning progress: not started (null or 0), in progress
 * (1) and finished (2). Each status picks the chapter picture URL for that state, a local
 * open-state icon, a side icon, a title colour and a title background. The chapter name is set for
 * every status. Any other status value leaves the styling that a recycled row already had.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseChapterEntity;

import java.util.ArrayList;

public class WanZhuanYiShuGiCourseAdapter extends BaseQuickAdapter<XfgCourseChapterEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;
    private Activity mActivity;

    public WanZhuanYiShuGiCourseAdapter(Activity activity, ViewHolder.Callback callback) {
        super(R.layout.adapter_gi_course_chapter, new ArrayList<>());
        mActivity = activity;
        mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder bindingViewHolder, XfgCourseChapterEntity xfgCourseChapterEntity) {
        //local icon image
        AppCompatImageView icon1AIV = bindingViewHolder.getView(R.id.icon1AIV);
        //network image
        AppCompatImageView chapterAIV = bindingViewHolder.getView(R.id.chapterAIV);
        //title
        TextView titleTV = bindingViewHolder.getView(R.id.titleTV);
        //chapter title ll
        LinearLayout titleLL = bindingViewHolder.getView(R.id.titleLL);
        //chapter open icon
        AppCompatImageView chapterOpenAIV = bindingViewHolder.getView(R.id.chapterOpenAIV);

        // Null is checked first because getPaceStatus returns a boxed value, and comparing a null
        // with 0 would throw when it is unboxed.
        if (xfgCourseChapterEntity.getPaceStatus() == null || xfgCourseChapterEntity.getPaceStatus() == 0) {
            // 未学
            ImageLoader.loadImage(mCallback.getImageLoader(), chapterAIV, xfgCourseChapterEntity.getImgNotWatched());
            // This four-argument overload takes a bundled resource id in place of a URL, and it is
            // used for every local icon in this method.
            ImageLoader.loadImage(mCallback.getImageLoader(), null, chapterOpenAIV, R.mipmap.course_icon0);
            chapterOpenAIV.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mCallback.getImageLoader(), null, icon1AIV, R.mipmap.course_icon3);
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ABABAB));
            titleLL.setBackgroundResource(R.drawable.bg_course_chapter_adapter_item_title_de);
        } else if (xfgCourseChapterEntity.getPaceStatus() == 1) {
            // 学中
            ImageLoader.loadImage(mCallback.getImageLoader(), chapterAIV, xfgCourseChapterEntity.getImgWatching());
            ImageLoader.loadImage(mCallback.getImageLoader(), null, chapterOpenAIV, R.mipmap.course_icon4);
            chapterOpenAIV.setVisibility(View.VISIBLE);
            // The in-progress and finished states share this side icon. They differ in the open
            // icon, the title colour and the background.
            ImageLoader.loadImage(mCallback.getImageLoader(), null, icon1AIV, R.mipmap.course_icon1);
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
            titleLL.setBackgroundResource(R.drawable.bg_course_chapter_adapter_item_title_ing);
        } else if (xfgCourseChapterEntity.getPaceStatus() == 2) {
            // 已学
            ImageLoader.loadImage(mCallback.getImageLoader(), chapterAIV, xfgCourseChapterEntity.getImgWatched());
            ImageLoader.loadImage(mCallback.getImageLoader(), null, chapterOpenAIV, R.mipmap.course_icon2);
            chapterOpenAIV.setVisibility(View.VISIBLE);
            ImageLoader.loadImage(mCallback.getImageLoader(), null, icon1AIV, R.mipmap.course_icon1);
            titleTV.setTextColor(ContextCompat.getColor(getContext(), R.color.color_101010));
            titleLL.setBackgroundResource(R.drawable.bg_course_chapter_adapter_item_title_ed);
        }
        // The name is set outside the branches, so rows with an unrecognised status still show it.
        bindingViewHolder.setText(R.id.titleTV, xfgCourseChapterEntity.getName());
    }
}
