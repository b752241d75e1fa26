/*
 * Shows courses at the top of the study view with a small image, start time, name and title. On
 * each bind it formats the current time with Utils.YYYYMMDDHHMMSS, compares it with the course
 * start through Utils.calDateDifferent, and locks or unlocks the row from the result. Taps on the
 * image and the go button go to the child-click listener.
 */
package com.melmemex.arts.ui.main.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class StudyTopCoursePackAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;

    public StudyTopCoursePackAdapter (ViewHolder.Callback callback) {
        super(R.layout.adapter_study_top_course, new ArrayList());
        mCallback=callback;
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.goCourseTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull XfgCourseEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getSmallImg());
        baseViewHolder.setText(R.id.contentTV,"开课时间："+item.getCourseStartTime());
        baseViewHolder.setText(R.id.titleTV,item.getName());
        baseViewHolder.setText(R.id.nameTV,item.getTitle());

        // A positive result shows the mask and lock and greys the go button; zero or below hides
        // both and uses the main-colour button. Both branches set all three views, so a recycled
        // row never keeps an old state.
        if(Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()),item.getCourseStartTimeYYYYMMDDHHMMSS())>0){
            baseViewHolder.setGone(R.id.zheZhaoV,false);
            baseViewHolder.setGone(R.id.suoACI,false);
            baseViewHolder.setBackgroundResource(R.id.goCourseTV,R.drawable.bg_c8c8c8_all_40);
        }else{
            baseViewHolder.setGone(R.id.zheZhaoV,true);
            baseViewHolder.setGone(R.id.suoACI,true);
            baseViewHolder.setBackgroundResource(R.id.goCourseTV,R.drawable.bg_main_yl_all_40);
        }
    }
}
