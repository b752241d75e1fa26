/*
 * Shows a report for one learning-content item: the author's avatar and name, the work's picture,
 * its course name and creation date, the student's recording with a seek bar, the teacher's reply
 * recording, and three rating buttons. show() puts the content id, and optionally the isShow flag,
 * into a bundle. onBundler reads them back, and initView binds the views. initData starts a chain:
 * getData fetches the content by id, getCourse then fetches its course, and setData fills the
 * views and builds two MediaPlayers. Clicks drive playback, sharing and rating, and a successful
 * rating runs getData again, so setData rebuilds the players. The isSeekbarChaning flag is shared
 * by the timer task, the seek listener and the completion listener.
 */
package com.melmemex.arts.ui.my.studybaogao.info;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.wanzhuanyishu.task.dialog.ShareUcContentDialog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 查看报告页面
 */
public class MyStudyBaoGaoInfoFragment extends ViewHolderFragment {
    /**
     * 视频IV
     */
    private AppCompatImageView startVideoImageAIV;
    /**
     * 用户头像RIV
     */
    private RoundedImageView userImageRIV;
    /**
     * 用户音频layout
     */
    private LinearLayout soundLL;
    /**
     * 老师的布局
     */
    private LinearLayout theacherSoundLL;
    /**
     * 老师头像RIV
     */
    private RoundedImageView userImagelsRIV;
    /**
     * 用户名称TV
     */
    private TextView userNameTV;
    /**
     * 用户课程名称TV
     */
    private TextView courseNameTV;
    /**
     * 创建时间TV
     */
    private TextView timeTV;
    /**
     * 音频IV
     */
    private AppCompatImageView startSoundIcon;
    /**
     * 用户音频时间
     */
    private TextView currNumTV;
    /**
     * seekbar
     */
    private SeekBar seekBar;
    /**
     * 用户作品
     */
    private AppCompatImageView contentImageRIV;

    /**
     * 老师音频控件
     */
    private AppCompatImageView startSoundIcon2;
    /**
     * 老师音频时长
     */
    private TextView currNum2TV;
    /**
     * 评价等级1
     */
    private AppCompatImageView okAIV;
    /**
     * 评价等级2
     */
    private AppCompatImageView deAIV;
    /**
     * 评价等级3
     */
    private AppCompatImageView noAIV;
    /**
     * 内容id
     */
    private String id;
    /**
     * 播放用户内容
     */
    private MediaPlayer mp;
    /**
     * 播放老师内容
     */
    private MediaPlayer player;

    /**
     * 用户数据
     */
    private XfgUcContentEntity entity;
    /**
     * 课程数据
     */
    private XfgCourseEntity courseEntity;
    /**
     * 为true时显示内容作者信息并隐藏老师点评
     */
    private boolean isShow;

    /**
     * Passes no isShow key, so onBundler gets false from getBoolean's default and the teacher
     * review section starts out visible.
     */
    public static void show(Context context, String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReflexFragmentActivity.show(context, MyStudyBaoGaoInfoFragment.class, bundle);
    }

    /**
     * Use isShow true to show the content author's avatar and name instead of the logged-in
     * user's, and to hide the teacher review block.
     */
    public static void show(Context context, String id, boolean isShow) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putBoolean("isShow", isShow);
        ReflexFragmentActivity.show(context, MyStudyBaoGaoInfoFragment.class, bundle);
    }

    /**
     * getBoolean returns false when the key is missing, so both show() overloads lead to a defined
     * isShow.
     */
    @Override
    protected void onBundler(Bundle bundle) {
        try {
            id = bundle.getString("id");
            isShow = bundle.getBoolean("isShow");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_ucconten_baogao;
    }

    /**
     * Must run before setData, which writes into every field bound here. Each id registered with
     * addOnClickById is routed to onClick.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("查看报告");
        addOnClickById(R.id.startVideoAIV);//播放视频
        addOnClickById(R.id.shareTV);//分享视频图片
        addOnClickById(R.id.startSoundIcon);
        addOnClickById(R.id.startSoundIcon2);
        addOnClickById(R.id.okAIV);
        addOnClickById(R.id.deAIV);
        addOnClickById(R.id.noAIV);
        startVideoImageAIV = findView(R.id.startVideoImageAIV);
        userImageRIV = findView(R.id.userImageRIV);
        soundLL = findView(R.id.soundLL);
        theacherSoundLL = findView(R.id.theacherSoundLL);
        userImagelsRIV = findView(R.id.userImagelsRIV);
        userNameTV = findView(R.id.userNameTV);
        courseNameTV = findView(R.id.courseNameTV);
        timeTV = findView(R.id.timeTV);
        startSoundIcon = findView(R.id.startSoundIcon);
        currNumTV = findView(R.id.currNumTV);
        seekBar = findView(R.id.seekBar);
        contentImageRIV = findView(R.id.contentImageRIV);

        startSoundIcon2 = findView(R.id.startSoundIcon2);
        currNum2TV = findView(R.id.currNum2TV);
        okAIV = findView(R.id.okAIV);
        deAIV = findView(R.id.deAIV);
        noAIV = findView(R.id.noAIV);

        // This only sets the starting state; setData hides the same block again when there is no
        // reply recording, whatever isShow is.
        if (isShow) {
            findView(R.id.laoShiDianPingLL).setVisibility(View.GONE);
        } else {
            findView(R.id.laoShiDianPingLL).setVisibility(View.VISIBLE);
        }

        // Progress is in milliseconds because onPrepared sets the max to getDuration(). The label
        // shows minutes and seconds: a position of 83500 ms gives time 83, which prints as 1 and
        // 23.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Both guards keep the label alone before data has arrived or after releasePlayers
                // has cleared mp.
                if (entity.getRadioUrl() == null) return;
                if (mp == null) return;
                int time = mp.getCurrentPosition() / 1000;
                currNumTV.setText(getString(R.string.sound_time, time / 60, time % 60));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clearing the flag stops the timer task from overwriting the progress while the
                // user drags the thumb.
                isSeekbarChaning = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is set again before seeking, so the timer resumes following the player
                // from the new position.
                if (entity.getRadioUrl() == null) return;
                isSeekbarChaning = true;
                mp.seekTo(seekBar.getProgress());//调整播放进度
                int time = mp.getCurrentPosition() / 1000;
                currNumTV.setText(getString(R.string.sound_time, time / 60, time % 60));
            }
        });
    }

    /**
     * Runs only after getData and getCourse have both succeeded, so entity is non-null here. With
     * isShow it shows the content author; otherwise it shows the logged-in account.
     */
    private void setData() {
        if (isShow) {
            ImageLoader.loadImage(getImageLoader(), userImageRIV, entity.getAvatar());
            userNameTV.setText(entity.getNickName());
        } else {
            ImageLoader.loadImage(getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
            userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());
        }
        ImageLoader.loadImage(getImageLoader(), userImagelsRIV, entity.getThAvatar());
        ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getImgUrl());
        courseNameTV.setText(entity.getCourseName());
        timeTV.setText(entity.getCreateTimeYYYYMMDD());
        // Levels 1, 2 and 3 highlight the ok, de and no buttons, the same numbers onClick sends. A
        // null or other value leaves the icons as they are.
        if (entity.getUserJoyLevel() != null) {
            if (entity.getUserJoyLevel() == 1) {
                okAIV.setImageResource(R.mipmap.uccontent_baogao_ok_act);
                deAIV.setImageResource(R.mipmap.uccontent_baogao_de_de);
                noAIV.setImageResource(R.mipmap.uccontent_baogao_no_de);
            } else if (entity.getUserJoyLevel() == 2) {
                deAIV.setImageResource(R.mipmap.uccontent_baogao_de_act);
                okAIV.setImageResource(R.mipmap.uccontent_baogao_ok_de);
                noAIV.setImageResource(R.mipmap.uccontent_baogao_no_de);
            } else if (entity.getUserJoyLevel() == 3) {
                noAIV.setImageResource(R.mipmap.uccontent_baogao_no_act);
                okAIV.setImageResource(R.mipmap.uccontent_baogao_ok_de);
                deAIV.setImageResource(R.mipmap.uccontent_baogao_de_de);
            }
        }
        try {
            // setData runs again after each successful rating, so the old players and timer are
            // released first and the new players do not play over them.
            releasePlayers();
            mp = new MediaPlayer();
            player = new MediaPlayer();
            // An empty URL is treated like null, and the student audio row is hidden.
            if (entity.getRadioUrl() != null && entity.getRadioUrl().length() > 0) {
                soundLL.setVisibility(View.VISIBLE);
                mp.setDataSource(entity.getRadioUrl());//设置音频播放地址
                // Seek bar and play button stay disabled until onPrepared, so start() is not
                // called on a player that is still preparing.
                seekBar.setEnabled(false);
                startSoundIcon.setEnabled(false);
                // prepareAsync() returns at once. onPrepared runs when the stream is ready and
                // enables the controls again. An unreachable URL ends in onError, which is handled
                // so onCompletion, whose seekTo(0) would fail again, does not run.
                mp.setOnErrorListener((p, what, extra) -> true);
                mp.prepareAsync();//进行播放前的准备
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpzm) {
                        // Duration is in milliseconds: 125000 gives time 125, shown as 2 and 5.
                        int time = mpzm.getDuration() / 1000;//音频总时间
                        seekBar.setEnabled(true);
                        startSoundIcon.setEnabled(true);
                        seekBar.setMax(mpzm.getDuration());//设置进度条最大值
                        currNumTV.setText(getString(R.string.sound_time, time / 60, time % 60));//设置时长
                    }
                });
            } else {
                soundLL.setVisibility(View.GONE);
            }

            /*****播放老师音频*****/
            if (entity.getReplyRadio() != null && entity.getReplyRadio().length() > 0) {
                theacherSoundLL.setVisibility(View.VISIBLE);
                player.setDataSource(entity.getReplyRadio());//设置音频播放地址
                startSoundIcon2.setEnabled(false);
                player.setOnErrorListener((p, what, extra) -> true);
                player.prepareAsync();//进行播放前的准备
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mpzm) {
                        // A server-sent replyRadioLength, a count of seconds as a string, wins
                        // over the player's duration: "75" shows 1 and 15.
                        int time = player.getDuration() / 1000;//音频总时间
                        startSoundIcon2.setEnabled(true);
                        if (entity.getReplyRadioLength() != null) {
                            currNum2TV.setText(getString(R.string.sound_time, Integer.parseInt(entity.getReplyRadioLength()) / 60, Integer.parseInt(entity.getReplyRadioLength()) % 60));//设置时长
                        } else
                            currNum2TV.setText(getString(R.string.sound_time, time / 60, time % 60));//设置时长
                    }
                });
                // Resets the teacher icon to the play image when playback ends, matching the
                // paused state used in onClick.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        startSoundIcon2.setImageResource(R.mipmap.start_sound_icon1);
                    }
                });
            } else {
                // Without a reply recording, the whole teacher review block is hidden, even when
                // isShow was false.
                findView(R.id.laoShiDianPingLL).setVisibility(View.GONE);
                theacherSoundLL.setVisibility(View.GONE);
            }

            // At the end of playback, clearing the flag stops the timer from moving the bar.
            // Rewinding to 0 makes the next tap play from the start, and the icon returns to the
            // play image.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mpz) {
                    isSeekbarChaning = false;//停止更新进度
                    mpz.seekTo(0);//从0开始
                    seekBar.setProgress(0);//进度归0
                    startSoundIcon.setImageResource(R.mipmap.start_sound_icon2);//修改播放图标
                }
            });
        } catch (IOException e) {
            // setDataSource can throw IOException; the wait dialog is still hidden on the next
            // line.
            e.printStackTrace();
        }
        // Closes the wait dialog that getData opened, on the success path of both requests.
        hideWaitDialog();

    }

    /**
     * True while the timer task should copy the player's position into the seek bar. Drag start,
     * pause, completion and releasePlayers clear it.
     */
    private boolean isSeekbarChaning;
    /**
     * Created lazily in setSeekBarData and set back to null by releasePlayers, so a rebuild starts
     * with no timer.
     */
    private Timer timer;

    /**
     * Toggles the student recording. Starting it switches the icon to stop and schedules a timer
     * task. Pausing it only clears the flag, so any scheduled task keeps running but does nothing.
     */
    private void setSeekBarData() {
        if (mp != null) {
            if (!mp.isPlaying()) {
                mp.start();
                startSoundIcon.setImageResource(R.mipmap.stop_sound2);
                isSeekbarChaning = true;
                // One Timer is reused across plays and is cancelled when the players are released.
                if (timer == null) {
                    timer = new Timer();
                }
                // First run at once, then every 50 ms. Each run copies the millisecond position
                // into the bar, which also fires onProgressChanged and updates the time label.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (isSeekbarChaning) {
                            seekBar.setProgress(mp.getCurrentPosition());//滚动seekbar
                        }
                    }
                }, 0, 50);
            } else {
                mp.pause();
                isSeekbarChaning = false;
                startSoundIcon.setImageResource(R.mipmap.start_sound_icon2);
            }
        }
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    public void onPause() {
        // Pauses both recordings when the screen loses the foreground; onClick can resume them
        // from the same spot.
        super.onPause();
        if (mp != null && mp.isPlaying()) {
            mp.pause();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch reads entity, which getData fills in.
        switch (v.getId()) {
            case R.id.startVideoAIV:
                // Without a knowledge-review video URL, a toast is shown instead of opening
                // VideoFragment.
                if (entity.getKnowReviewUrl() != null)
                    VideoFragment.show(mActivity, entity.getKnowReviewUrl(), 1);
                else
                    ToastUtils.showShort("当前课程没有知识点回顾");
                break;
            case R.id.shareTV:
                getShareNum();
                break;
            case R.id.startSoundIcon://播放学生录音
                // Returns when there is no student recording, so a tap does nothing.
                if (entity.getRadioUrl() == null) return;
                setSeekBarData();
                break;
            case R.id.startSoundIcon2://播放老师录音
                if (entity.getReplyRadio() == null) return;
                // The teacher recording only toggles play and pause and swaps its icon; it has no
                // seek bar or timer.
                if (player != null) {
                    if (!player.isPlaying()) {
                        player.start();
                        startSoundIcon2.setImageResource(R.mipmap.stop_sound1);
                    } else {
                        player.pause();
                        startSoundIcon2.setImageResource(R.mipmap.start_sound_icon1);
                    }
                }
                break;
            // Each rating button sends its level, 1 to 3, to submitStatus.
            case R.id.okAIV:
                submitStatus(1);
                break;
            case R.id.deAIV:
                submitStatus(2);
                break;
            case R.id.noAIV:
                submitStatus(3);
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the current user's share count and QR code. The code is stored on entity
     * before the dialog opens because the dialog receives the whole entity through setData. A
     * non-200 code shows the server message instead.
     */
    private void getShareNum() {
        GetRequest<MyResponse<Map<String, String>>> request = OkGo
                .<MyResponse<Map<String, String>>>get("https://api.example/api/system/app/ucContent/getUserCount")
                .params("userId", AccountManage.getInstance().getUserInfo().getId());
        request.execute(new JsonCallback<MyResponse<Map<String, String>>>() {
            @Override
            public void onSuccess(Response<MyResponse<Map<String, String>>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    entity.setShareQrCode(response.body().getData().get("shareQrCode"));
                    new ShareUcContentDialog(mActivity, R.style.QYSJDialogStyle)
                            .setmCallback(MyStudyBaoGaoInfoFragment.this)
                            .setmActivity(mActivity)
                            .setNumber(response.body().getData().get("count"))
                            .setData(entity)
                            .show();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<Map<String, String>>> response) {
                super.onError(response);
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels the timer, then releases both players; releasePlayers also nulls the fields.
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        releasePlayers();
    }

    /**
     * Used both on rebuild and on destroy. The flag is cleared first so a scheduled task stops
     * reading mp, then the timer is cancelled. The players are released and set to null, so later
     * null checks in onPause, onClick and the seek listener skip them.
     */
    private void releasePlayers() {
        isSeekbarChaning = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /*****提交用户评价等级*****/
    private void submitStatus(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("userJoyLevel", status);//评价等级
        map.put("id", entity.getId());//id
        PostRequest<MyResponse<String>> request = OkGo
                .<MyResponse<String>>post("https://api.example/api/system/app/ucContent/update")
                .upJson(new JSONObject(map));
        request.execute(new JsonCallback<MyResponse<String>>() {
            @Override
            public void onSuccess(Response<MyResponse<String>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    ToastUtils.showShort("操作成功");
                    getData();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<String>> response) {
                super.onError(response);
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    /**
     * Shows the wait dialog and fetches the content by the id from the bundle. On success it goes
     * on to getCourse, and setData later closes the dialog. A non-200 code or an error closes it
     * here and shows a toast.
     */
    private void getData() {
        showWaitDialog();
        GetRequest<MyResponse<XfgUcContentEntity>> request = OkGo
                .get("https://api.example/api/system/app/ucContent/" + id);
        request.execute(new JsonCallback<MyResponse<XfgUcContentEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgUcContentEntity>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    entity = response.body().getData();
                    getCourse();
                } else {
                    hideWaitDialog();
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgUcContentEntity>> response) {
                super.onError(response);
                hideWaitDialog();
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

    /**
     * 根据课程ID获取课程详情
     */
    private void getCourse() {
        // Fetches the course named by the content's cpId, passing the logged-in user's id. Only a
        // 200 code stores courseEntity and calls setData, so the views are filled only after both
        // requests succeed.
        GetRequest<MyResponse<XfgCourseEntity>> request = OkGo
                .<MyResponse<XfgCourseEntity>>get("https://api.example/api/system/app/xfg/course/" + entity.getCpId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId());
        request.execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    courseEntity = response.body().getData();
                    setData();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                super.onError(response);
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }
}
