/*
 * Plays back a recorded audio file next to the submitted image, then submits both as the work for
 * one course chapter. show packs the audio path, three image URLs and the chapter entity into a
 * Bundle, and onBundler reads them back. initView prepares a MediaPlayer on that path and wires a
 * SeekBar that a 50 ms timer moves while isSeekbarChaning is true. Submitting asks for location
 * permissions, turns the position into a place string, and saveForm uploads the audio and posts
 * the form. On code 200 it records chapter progress and opens step 5.
 */
package com.melmemex.arts.ui.wanzhuanyishu.task;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.GPSUtils;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.UploadUtils;
import com.yanzhenjie.permission.AndPermission;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class TaskStep4Fragment extends ViewHolderFragment {

	private AppCompatImageView imageAIV;
	private AppCompatImageView loadingAIV;
	private AppCompatImageView startSoundIcon;
	private String path;
	/**
	 * Created and prepared in initView and released in onDestroy; onClick and the seek listener
	 * call it directly, so they depend on initView having run first.
	 */
	private MediaPlayer mp;
	private SeekBar seekBar;
	private TextView currNumTV;
	private TextView allNumTV;
	/**
	 * A new Timer is made on each play press after the previous one is cancelled, so at most one
	 * ticks at a time; onDestroy cancels and clears it.
	 */
	private Timer timer;
	/**
	 * Gate for the timer task: set true when play starts or a drag ends, and false on pause,
	 * completion, drag start, onPause and onDestroy, so the timer only pushes progress in between.
	 */
	private boolean isSeekbarChaning;
	private String imageUrl;
	private XfgCourseChapterEntity entity;
	private String imageUrl1;
	private String imageUrl2;

	/**
	 * The keys written here must match the ones read in onBundler; the entity travels as a
	 * Serializable.
	 */
	public static void show(Context context, String path, String imageUrl, String imageUrl1, String imageUrl2, XfgCourseChapterEntity entity){
		Bundle b = new Bundle();
		b.putString("path",path);
		b.putString("imageUrl", imageUrl);
		b.putSerializable("entity", entity);
		b.putString("imageUrl1",imageUrl1);
		b.putString("imageUrl2",imageUrl2);
		ReflexFragmentActivity.show(context, TaskStep4Fragment.class, b);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.fragment_task_step_4;
	}

	@Override
	protected boolean isNavigationBar() {
		return false;
	}

	@Override
	protected boolean isRegisterEvenBus() {
		return true;
	}

	@Override
	protected void onBundler(Bundle bundle) {
		// If reading fails, the exception is printed and the remaining fields stay null, yet
		// saveForm later reads entity and path directly.
		try {
			path = bundle.getString("path");
			imageUrl = bundle.getString("imageUrl");
			imageUrl1 = bundle.getString("imageUrl1");
			imageUrl2 = bundle.getString("imageUrl2");
			entity = (XfgCourseChapterEntity)bundle.getSerializable("entity");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clearing the flag stops timer updates while paused; playback resumes only through the
		// play button, which sets the flag again.
		isSeekbarChaning = false;
		if (mp != null && mp.isPlaying()) {
			mp.pause();
		}
	}

	@Override
	public void onDestroy() {
		// The flag is cleared and the timer cancelled before the player is released, so ticks stop
		// reading mp before it is freed and nulled.
		isSeekbarChaning = false;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (mp != null) {
			mp.release();
			mp = null;
		}
		super.onDestroy();
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		addOnClickById(R.id.goback);
		addOnClickById(R.id.gobackTV);
		addOnClickById(R.id.submitAIV);
		addOnClickById(R.id.startSoundIcon);

		loadingAIV = findView(R.id.loadingAIV);
		imageAIV = findView(R.id.imageAIV);
		startSoundIcon = findView(R.id.startSoundIcon);
		seekBar = findView(R.id.seekBar);
		currNumTV = findView(R.id.currNumTV);
		allNumTV = findView(R.id.allNumTV);

		mp = new MediaPlayer();

		try {
			// prepare runs before any duration is read; on IOException the seek bar max,
			// total-time label and completion listener are all skipped.
			mp.setDataSource(path);
			mp.prepare();
			// Duration is in milliseconds: for 95000 ms, num is 95 and the label gets 1 minute and
			// 35 seconds. The bar max stays in milliseconds, so its progress can go straight to
			// seekTo.
			int num = mp.getDuration() / 1000;
			seekBar.setMax(mp.getDuration());
			allNumTV.setText(getString(R.string.sound_time, num / 60, num % 60));
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					// Completion stops timer updates, rewinds to 0 and restores the play icon, the
					// same state the pause branch of onClick leaves.
					isSeekbarChaning = false;
					mediaPlayer.seekTo(0);
					seekBar.setProgress(0);
					startSoundIcon.setImageResource(R.mipmap.start_sound_icon2);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}

		//进度条改变监听事件
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				//设置文本内容
				int num = mp.getCurrentPosition() / 1000;
				currNumTV.setText(getString(R.string.sound_time, num / 60, num % 60));
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

				// Clearing the flag keeps timer ticks from overwriting the thumb while the user
				// drags it.
				isSeekbarChaning = false;
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				//设置当前播放的位置
				isSeekbarChaning = true;
				// Setting the flag turns timer updates back on after the drag; progress is already
				// in milliseconds, so it is passed to seekTo unchanged.
				mp.seekTo(seekBar.getProgress());
				int num = mp.getCurrentPosition() / 1000;
				currNumTV.setText(getString(R.string.sound_time, num / 60, num % 60));
			}
		});

		// On devices reported as pad, the image gets left and right margins of twice 90 dp
		// converted to pixels.
		if(AccountManage.getInstance().getPhoneType().equals("pad")){
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)imageAIV.getLayoutParams();
			layoutParams.leftMargin = ImageUtils.dip2px(mActivity, 90)*2;
			layoutParams.rightMargin = ImageUtils.dip2px(mActivity,90)*2;
		}
	}

	@Override
	protected void initData() {
		ImageLoader.loadImageASGif(getImageLoader(), null, loadingAIV, R.mipmap.loading);
		ImageLoader.loadImageSize(getImageLoader(), imageAIV, imageUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.goback:
			case R.id.gobackTV:
				finish();
				break;

			case R.id.startSoundIcon:
				// Toggles playback. A playing player pauses; otherwise it starts, any earlier
				// timer is cancelled, and a fresh timer begins.
				if (mp.isPlaying()) {
					mp.pause();
					isSeekbarChaning = false;
					startSoundIcon.setImageResource(R.mipmap.start_sound_icon2);
				} else {
					mp.start();
					startSoundIcon.setImageResource(R.mipmap.stop_sound2);
					isSeekbarChaning = true;
					if (timer != null) {
						timer.cancel();
					}
					timer = new Timer();
					// Runs on the Timer thread, starting at once and then every 50 ms. Setting
					// progress fires onProgressChanged, which refreshes the current-time label.
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							if(isSeekbarChaning){
								seekBar.setProgress(mp.getCurrentPosition());

							}
						}
					}, 0, 50);

				}
				break;

			case R.id.submitAIV:
				submit();
				break;
		}
	}

	private void submit() {
		// The wait dialog shown on grant is hidden only in the callbacks of saveForm's request; a
		// denial just shows a toast and nothing is submitted.
		AndPermission.with(getContext())
				.runtime()
				.permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")
				.onGranted(permissions -> {
					showWaitDialog();
					getAddress();

				})
				.onDenied(permissions -> {
					ToastUtils.showShort("用户未同意定位权限");
				})
				.start();
	}

	private void getAddress() {
		try {
			// Each path here (a result map, no map, an error callback or a thrown exception) ends
			// in one saveForm call, with either the province and city text or the fallback text.
			OkGo.<MyResponse<String>>get("http://api.map.baidu.com/geocoder?output=json&location=" +
					GPSUtils.getInstance().getProvince() + "&ak=YOUR_BAIDU_AK")
					.execute(new JsonCallback<MyResponse<String>>() {
						@Override
						public void onSuccess(Response<MyResponse<String>> response) {
							super.onSuccess(response);
							// The result is expected to carry an addressComponent map with
							// province and city keys; a missing key yields the text null in the
							// joined string, and a missing map the placeholder that onError uses.
							Map<String, String> map = response.body().getResult() == null ? null : (Map<String, String>) response.body().getResult().get("addressComponent");
							if (map == null) {
								saveForm("在地球");
								return;
							}
							saveForm(map.get("province") + "," + map.get("city"));

						}

						@Override
						public void onError(Response<MyResponse<String>> response) {
							super.onError(response);

							saveForm("在地球");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			saveForm("在地球");
		}
	}

	private void saveForm(String string) {
		// The recording is uploaded first, and the returned value becomes radioUrl in the form.
		String serverRadioUrl = UploadUtils.getInstance().upload(new File(path));
		Map<String, Object> params = new HashMap<>();
		params.put("cpId", entity.getCpId());
		params.put("courseId", entity.getCourseId());
		params.put("appUserId", AccountManage.getInstance().getUserInfo().getId());
		params.put("imgUrl", imageUrl);
		params.put("imgUrl1",imageUrl1);
		params.put("imgUrl2",imageUrl2);
		params.put("radioUrl", serverRadioUrl);
		// replyStatus is always sent as 0; lonAddr carries the place string that getAddress
		// produced.
		params.put("replyStatus", 0);
		params.put("lonAddr",string);
		// Only the image URL and course id are set here; step 5 passes this object on to step 6,
		// which displays that image.
		XfgUcContentEntity xfgUcContentEntity = new XfgUcContentEntity();
		xfgUcContentEntity.setImgUrl(imageUrl);
		xfgUcContentEntity.setCourseId(entity.getCourseId());
		OkGo.<MyResponse<String>>post("https://www.arts-app.example/api/system/app/ucContent/save")
				.upJson(new JSONObject(params))
				.execute(new JsonCallback<MyResponse<String>>() {
					@Override
					public void onSuccess(Response<MyResponse<String>> response) {
						super.onSuccess(response);
						hideWaitDialog();
						// Only code 200 records progress and opens step 5; any other code shows
						// the server message and leaves the user on this screen.
						if (response.body().getCode() == 200) {
							paceStatusChapter(2);
							TaskStep5Fragment.show(mActivity,entity,xfgUcContentEntity);
						} else {
							ToastUtils.showShort(response.body().getMsg());
						}
					}

					@Override
					public void onError(Response<MyResponse<String>> response) {
						super.onError(response);
						hideWaitDialog();
						ToastUtils.showShort("" + response.getException().getMessage());
					}
				});
	}

	/**
	 * 章节状态更新
	 *
	 * @param i 进度状态，为 2 时调用保存接口，否则调用开始学习接口
	 */
	private void paceStatusChapter(int i) {
		Map<String, Object> params = new HashMap<>();
		params.put("userId", AccountManage.getInstance().getUserInfo().getId());
		params.put("cpId", entity.getCpId());
		params.put("courseId", entity.getCourseId());
		params.put("ccId", entity.getId());
		params.put("userName", AccountManage.getInstance().getUserInfo().getNickName());
		params.put("paceStatus", i);

		PostRequest<MyResponse<String>> postRequest = null;
		// In this file it is only called with 2, so the save endpoint is the one used here.
		if (i == 2) {
			postRequest = OkGo.post("https://www.arts-app.example/api/system/app/ccpace/save");
		} else {
			postRequest = OkGo.post("https://www.arts-app.example/api/system/app/ccpace/startPace");
		}
		postRequest.upJson(new JSONObject(params))
				.execute(new JsonCallback<MyResponse<String>>() {
					@Override
					public void onSuccess(Response<MyResponse<String>> response) {
						super.onSuccess(response);

						if (response.body().getCode() == 200) {
							// Subscribers to change_course_jindu are told that progress changed;
							// codes other than 200 are ignored without a message.
							EventBus.getDefault().post("ok","change_course_jindu");
							ToastUtils.showShort("进度保存成功");
						}
					}

					@Override
					public void onError(Response<MyResponse<String>> response) {
						super.onError(response);
						ToastUtils.showShort("" + response.getException().getMessage());
					}
				});
	}

	/**
	 * Step 5 posts this tag when its countdown ends or when back or submit is pressed, so this
	 * screen closes along with it.
	 */
	@Subscriber(tag = "closeAllTaskActivity")
	public void closeActivity(String msg) {
		finish();
	}
}
