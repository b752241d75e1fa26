/*
 * Lists courses in the study view with image, start time, name and a progress bar. A type flag
 * passed to the constructor decides whether the preview label shows, and taps on that label go to
 * the child-click listener.
 */
package com.melmemex.arts.ui.main.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.view.XFGProgressBar;

import java.util.ArrayList;

//学习课套课
public class StudyCoursePackAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;
    /**
     * Fixed for the adapter's life: 1 shows the preview label, 2 hides it, and any other value
     * leaves its visibility as the layout or recycled view had it.
     */
    private int type;
    public StudyCoursePackAdapter (ViewHolder.Callback callback, int type) {
        super(R.layout.adapter_study_course, new ArrayList());
        mCallback=callback;
        this.type=type;
        addChildClickViewIds(R.id.study_yugaoTV);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull XfgCourseEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getImg());
        baseViewHolder.setText(R.id.timeTV,item.getCourseStartTime());
        baseViewHolder.setText(R.id.titleTV,item.getName());
        if(type==1){
            baseViewHolder.setGone(R.id.study_yugaoTV,false);
        }else if(type==2){
            baseViewHolder.setGone(R.id.study_yugaoTV,true);
        }


        XFGProgressBar progressBar= baseViewHolder.findView(R.id.ProgressBar);
        // The pace is read as a fraction and truncated, so 0.456 becomes 45.6 and then 45.
        progressBar.setData(Double.valueOf(100*item.getPaceNum()).intValue());//读取百分比

    }
}
