/*
 * Binds each teacher-and-course pair to a list row showing the teacher's QR code image, the course
 * start time, the teacher name, the course name and a fixed prompt. The QR image view is
 * registered for long-click callbacks, so the hosting screen handles long presses on it. The
 * adapter also opts into the library's load-more module for paged lists.
 */
package com.melmemex.arts.ui.teacher.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.ui.teacher.entity.TeacherQrcodeInfo;

import java.util.ArrayList;

public class TeacherItemAdapter extends BaseQuickAdapter<TeacherQrcodeInfo, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback                  mCallback;

    public TeacherItemAdapter(ViewHolder.Callback callback) {
        super(R.layout.adapter_teacher_item, new ArrayList<TeacherQrcodeInfo>());
        mCallback = callback;
        // Registering this id routes long presses on the QR image to the child long-click listener
        // that the caller sets on the adapter.
        addChildLongClickViewIds(R.id.teacherErWeiMaAIV);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeacherQrcodeInfo data) {
        // Both getTeacher() and getXfgCourse() are dereferenced without checks, so every item must
        // carry a non-null teacher and a non-null course.
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.teacherErWeiMaAIV), data.getTeacher().getQrCode());
        holder.setText(R.id.timeTV, data.getXfgCourse().getCourseStartTime());
        holder.setText(R.id.teacherNameTV, data.getTeacher().getName());
        holder.setText(R.id.courseNameTV, data.getXfgCourse().getName());
        // This fixed Chinese prompt asks the user to long-press and save the QR code to add the
        // teacher.
        holder.setText(R.id.saveTeacherTV, "长按保存二维码立即添加老师");
    }
}
