/*
 * Binds a user's study records to the same three-course layout as the finished-course list, but
 * adds a lock state. The current time is compared with the course start through
 * Utils.calDateDifferent, and the result sets the mask, the lock icon and the button styling.
 * Separate flags then show or hide the materials and finished buttons.
 */
package com.melmemex.arts.ui.main.adapter;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUserStudyEntity;
import com.melmemex.arts.utils.Utils;

import java.util.ArrayList;
import java.util.Date;

public class StudyTwoCoursePackAdapter extends BaseQuickAdapter<XfgUserStudyEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;
    public StudyTwoCoursePackAdapter (ViewHolder.Callback callback) {
        super(R.layout.adapter_study_three_course, new ArrayList());
        mCallback=callback;
        addChildClickViewIds(R.id.suicaiTV);
        addChildClickViewIds(R.id.goCourseTV);
        addChildClickViewIds(R.id.endCourseTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull XfgUserStudyEntity item) {

        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getCourseInfo().getSmallImg());
        // The label shows the study time, while the lock check below uses the course start time.
        baseViewHolder.setText(R.id.contentTV,"开课时间："+item.getStudyTime());
        baseViewHolder.setText(R.id.titleTV,item.getCourseInfo().getName());
        baseViewHolder.setText(R.id.pageNameTV,item.getCourseInfo().getCourseLabel());

        // A positive result shows the mask and lock and turns the materials border, its text and
        // the go button grey; otherwise they take the main colour.
        if(Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()),item.getCourseStartTimeYYYYMMDDHHMMSS())>0){
            baseViewHolder.setGone(R.id.zheZhaoV,false);
            baseViewHolder.setGone(R.id.suoACI,false);
            baseViewHolder.setBackgroundResource(R.id.suicaiTV,R.drawable.border_c8c8c8l_all_30);
            baseViewHolder.setTextColor(R.id.suicaiTV, ContextCompat.getColor(getContext(),R.color.color_C8C8C8));
            baseViewHolder.setBackgroundResource(R.id.goCourseTV,R.drawable.bg_c8c8c8_all_40);
        }else{
            baseViewHolder.setGone(R.id.zheZhaoV,true);
            baseViewHolder.setGone(R.id.suoACI,true);
            baseViewHolder.setBackgroundResource(R.id.suicaiTV,R.drawable.border_main_yl_all_right_30);
            baseViewHolder.setTextColor(R.id.suicaiTV, ContextCompat.getColor(getContext(),R.color.main_yl));
            baseViewHolder.setBackgroundResource(R.id.goCourseTV,R.drawable.bg_main_yl_all_40);
        }

        // This runs after the styling, so only the materials flag decides visibility; a hidden
        // button still keeps the style set above.
        if(item.getCourseInfo().getIsMakings()!=null&&item.getCourseInfo().getIsMakings()==1){
            baseViewHolder.setGone(R.id.suicaiTV,false);
        }else{
            baseViewHolder.setGone(R.id.suicaiTV,true);
        }

        // Only a study status of 1 shows the finished button; goCourseTV's visibility is never set
        // here, so it stays as the layout declares.
        if(item.getStudyStatus()!=null&&item.getStudyStatus()==1){
            baseViewHolder.setGone(R.id.endCourseTV,false);
        }else{
            baseViewHolder.setGone(R.id.endCourseTV,true);
        }




    }
}
