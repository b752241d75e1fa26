/*
 * Shows a short completion screen after submission and then moves on by itself. initView starts a
 * one-second countdown. When it completes on the main thread, it posts closeAllTaskActivity so the
 * earlier task screens finish, opens TaskStep6Fragment with the submitted content, and closes
 * itself. Each button disposes the countdown before acting, and onDestroy disposes it too.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.ui.my.studybaogao.MyStudyBaoGaoFragment;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class TaskStep5Fragment extends ViewHolderFragment {

	private XfgCourseChapterEntity entity;
	private Disposable SecondDisposables;
	private XfgUcContentEntity xfgUcContentEntity;

	public static void show(Context context, XfgCourseChapterEntity entity, XfgUcContentEntity xfgUcContentEntity) {
		Bundle b = new Bundle();
		b.putSerializable("entity", entity);
		b.putSerializable("xfgUcContentEntity",xfgUcContentEntity);
		ReflexFragmentActivity.show(context, TaskStep5Fragment.class, b);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_task_step_5;
	}

	@Override
	protected boolean isNavigationBar() {
		return false;
	}

	@Override
	protected void onBundler(Bundle bundle) {
		try {
			entity = (XfgCourseChapterEntity) bundle.getSerializable("entity");
			xfgUcContentEntity = (XfgUcContentEntity)bundle.getSerializable("xfgUcContentEntity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		addOnClickById(R.id.goback);
		addOnClickById(R.id.openViewTV);
		addOnClickById(R.id.submitTV);

		// intervalRange(0, 3, 0, 1, SECONDS) emits 0, 1 and 2 at 0 s, 1 s and 2 s and then
		// completes, so the move to step 6 comes about two seconds after the view is built.
		SecondDisposables = Flowable.intervalRange(0, 3, 0, 1, TimeUnit.SECONDS)
				.observeOn(AndroidSchedulers.mainThread())
				.doOnComplete(() -> {
					// The field is nulled here so onDestroy and onClick no longer see a live
					// countdown.
					SecondDisposables.dispose();
					SecondDisposables = null;
					EventBus.getDefault().post("all", "closeAllTaskActivity");
					 TaskStep6Fragment.show(mActivity,xfgUcContentEntity);
					finish();
				})
				.subscribe(aLong -> {
				});
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onDestroy() {
		if (SecondDisposables != null) {
			SecondDisposables.dispose();
			SecondDisposables = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goback:
				if (SecondDisposables != null) {
					SecondDisposables.dispose();
					SecondDisposables = null;
				}
				// Back and submit both post the close event so the earlier task screens finish
				// too; opening the report only disposes the countdown, opens MyStudyBaoGaoFragment
				// and finishes this screen.
				EventBus.getDefault().post("all", "closeAllTaskActivity");
				finish();
				break;

			case R.id.openViewTV:
				SecondDisposables.dispose();
				SecondDisposables = null;
				MyStudyBaoGaoFragment.show(mActivity);
				finish();
				break;

			case R.id.submitTV:
				SecondDisposables.dispose();
				SecondDisposables = null;
				EventBus.getDefault().post("s", "closeAllTaskActivity");
				finish();
				break;
		}
	}
}
