/*
 * Binds a user's study records to rows of the three-course layout, taking the image, labels and
 * name from the nested course info. The mask and lock are always hidden. Flags switch the
 * materials, continue and finished buttons, and taps on those buttons go to the child-click
 * listener.
 */
package com.melmemex.arts.ui.main.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUserStudyEntity;

import java.util.ArrayList;

public class StudyEndCoursePackAdapter extends BaseQuickAdapter<XfgUserStudyEntity, BaseViewHolder> {
    private ViewHolder.Callback mCallback;
    public StudyEndCoursePackAdapter (ViewHolder.Callback callback) {
        super(R.layout.adapter_study_three_course, new ArrayList());
        mCallback=callback;
        addChildClickViewIds(R.id.suicaiTV);
        addChildClickViewIds(R.id.goCourseTV);
        addChildClickViewIds(R.id.endCourseTV);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder baseViewHolder, @NonNull XfgUserStudyEntity item) {


        ImageLoader.loadImage(mCallback.getImageLoader(), baseViewHolder.getView(R.id.imageRIV), item.getCourseInfo().getImg());
        baseViewHolder.setText(R.id.pageNameTV,item.getCourseInfo().getCourseLabel());
        baseViewHolder.setText(R.id.titleTV,item.getCourseInfo().getName());
        baseViewHolder.setText(R.id.contentTV,item.getCourseInfo().getKnowLabel());
        // These are set on every bind, so no row in this list ever shows the mask or the lock
        // icon.
        baseViewHolder.setGone(R.id.zheZhaoV,true);
        baseViewHolder.setGone(R.id.suoACI,true);

        // The null check comes first because comparing a null Integer with 1 would throw on
        // unboxing.
        if(item.getCourseInfo().getIsMakings()!=null&&item.getCourseInfo().getIsMakings()==1){
            baseViewHolder.setGone(R.id.suicaiTV,false);
        }else{
            baseViewHolder.setGone(R.id.suicaiTV,true);
        }

        // A pace of 1 or more shows the finished button in place of the continue button; a null or
        // lower pace shows continue.
        if(item.getPaceNum()!=null&&item.getPaceNum()>=1){
            baseViewHolder.setGone(R.id.endCourseTV,false);
            baseViewHolder.setGone(R.id.goCourseTV,true);
        }else{
            baseViewHolder.setGone(R.id.endCourseTV,true);
            baseViewHolder.setGone(R.id.goCourseTV,false);
        }




    }
}
