/*
 * Plays one media URI from the fragment arguments in an ExoPlayer shown in a PlayerView, with a
 * seek bar, elapsed and total time labels and a play/pause icon. The static show methods pack the
 * URI (and optionally a type) into a Bundle for ReflexFragmentActivity, and onBundler reads them
 * back. initView binds views and listeners and builds the player, then initData asks for media or
 * storage permissions and prepares the player only once they are granted. The first STATE_READY
 * fills in the duration, starts playback and starts a 50 ms ticker that copies the position into
 * the seek bar. onDestroy disposes that ticker before releasing the player.
 */
package com.melmemex.arts.common.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import rx.functions.Action1;

public class VideoFragment extends ViewHolderFragment {

    /**
     * Stores only the url, so onBundler falls back to type 0.
     */
    public static void show(Context context, String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        ReflexFragmentActivity.show(context, VideoFragment.class, bundle);
    }

    /**
     * Same as the two-argument form but also stores the type under "type".
     */
    public static void show(Context context, String url, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putInt("type", type);
        ReflexFragmentActivity.show(context, VideoFragment.class, bundle);
    }

    private SeekBar seekBar;
    private TextView allNumTV, currNumTV;
    private AppCompatImageView startSoundIcon;
    private PlayerView videoVV2;
    private ExoPlayer player;

    private String url;
    private int type;
    /**
     * isSeekbarChaning is true only while the 50 ms ticker should push the playback position into
     * the seek bar. isVideoOK turns true at the first STATE_READY or on a playback error.
     */
    private boolean isSeekbarChaning, isVideoOK;
    /**
     * The one 50 ms interval subscription; both creation sites check for null so only one ticker
     * ever runs, and onDestroy disposes it and sets it back to null.
     */
    private Disposable longFlowable;

    @Override
    protected void onBundler(Bundle bundle) {
        // If the bundle is null the first call throws, and the catch only prints it, leaving url
        // null and type 0.
        try {
            url = bundle.getString("url");
            type = bundle.getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        seekBar = (SeekBar) findView(R.id.seekBar);
        allNumTV = (TextView) findView(R.id.allNumTV);
        currNumTV = (TextView) findView(R.id.currNumTV);
        startSoundIcon = (AppCompatImageView) findView(R.id.startSoundIcon);
        videoVV2 = (PlayerView) findView(R.id.videoVV2);

        addOnClickById(R.id.xiehuanAIV);
        addOnClickById(R.id.gobackTV);
        addOnClickById(R.id.startSoundIcon);
        // The seek bar max is the duration in milliseconds, so progress values are milliseconds
        // and go straight into seekTo.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (player == null) {
                    return;
                }
                // The label uses the player's position split into minutes and seconds, e.g. 125400
                // ms gives 125 s, passed as 2 and 5 to R.string.sound_time.
                int currTimeS = (int) (player.getCurrentPosition() / 1000);
                currNumTV.setText(getString(R.string.sound_time,
                        (currTimeS / 60), (currTimeS % 60)));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Clearing the flag keeps the ticker from moving the thumb while the user drags
                // it.
                isSeekbarChaning = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The ticker resumes and the player jumps to the dragged progress, which is
                // already in milliseconds.
                isSeekbarChaning = true;
                player.seekTo(seekBar.getProgress());
                int currTimeS = (int) (player.getCurrentPosition() / 1000);
                currNumTV.setText(getString(R.string.sound_time,
                        (currTimeS / 60), (currTimeS % 60)));
            }
        });
        // The player is built here, before initData, so the permission callbacks can hand it the
        // media item.
        player = new ExoPlayer.Builder(mActivity).build();
        videoVV2.setVisibility(View.VISIBLE);
        videoVV2.setPlayer(player);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(PlaybackException error) {
                // A failed load also closes the wait dialog and sets isVideoOK, so the back button
                // works even when nothing plays.
                hideWaitDialog();
                isVideoOK = true;
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                switch (playbackState) {
                    case Player.STATE_READY: {
                        // READY can fire again after seeks or buffering; returning once set up
                        // keeps the setup below from running twice.
                        if (player.isPlaying() || isVideoOK) {
                            return;
                        }
                        hideWaitDialog();
                        isVideoOK = true;
                        // Duration is in milliseconds, e.g. 95000 gives 95 s, shown as 1 and 35.
                        allNumTV.setText(getString(R.string.sound_time,
                                (player.getDuration() / 1000 / 60), (player.getDuration() / 1000 % 60)));
                        seekBar.setMax((int) player.getDuration());
                        // The player is not playing at this point (checked above), so this call
                        // takes the play branch and starts playback.
                        setSeekBarData();
                        startSoundIcon.setImageResource(R.mipmap.stop_sound);
                        isSeekbarChaning = true;
                        if (longFlowable == null) {
                            // Interval ticks are moved to the main thread by observeOn, so the
                            // seek bar and player are only touched on the UI thread.
                            longFlowable = Flowable.interval(50, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> {
                                        if (isSeekbarChaning) {
                                            seekBar.setProgress((int) player.getCurrentPosition());
                                        }
                                    });
                        }
                        break;
                    }
                    case Player.STATE_ENDED: {
                        if (player == null) {
                            return;
                        }
                        // At the end the player is rewound to 0, paused and shown with the play
                        // icon, so the next tap plays from the start; the flag stops the ticker
                        // from writing meanwhile.
                        isSeekbarChaning = false;
                        player.seekTo(0);
                        seekBar.setProgress(0);
                        player.pause();
                        startSoundIcon.setImageResource(R.mipmap.start_sound_icon);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // On API 33 and up the three media permissions are requested through RxPermissions; older
        // releases use the storage pair through AndPermission. In both paths the media loads only
        // on a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            new RxPermissions(mActivity).request(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        // The wait dialog stays open until READY or an error closes it.
                        showWaitDialog("加载中...");
                        player.setMediaItem(MediaItem.fromUri(url));
                        player.prepare();
                    }
                }
            });
        } else {
            // The denied callback is empty, so on denial nothing loads and no wait dialog is
            // shown.
            AndPermission.with(this)
                    .runtime()
                    .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onGranted(permissions -> {
                        showWaitDialog("加载中...");
                        player.setMediaItem(MediaItem.fromUri(url));
                        player.prepare();
                    })
                    .onDenied(permissions -> {})
                    .start();
        }
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ticker is disposed before the player is released so no tick reads the position of a
        // released player.
        if (longFlowable != null) {
            longFlowable.dispose();
            longFlowable = null;
        }
        if (player != null) {
            player.release();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gobackTV: {
                // Back is ignored until the video has reached READY once or failed to play.
                if (!isVideoOK) {
                    return;
                }
                // Stops ticker updates before the fragment closes.
                isSeekbarChaning = false;
                finish();
                break;
            }
            case R.id.xiehuanAIV: {
                // Toggles between forced landscape and unspecified, which leaves the orientation
                // to the system.
                if (mActivity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                } else {
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            }
            case R.id.startSoundIcon: {
                // The play/pause icon toggles playback through the same method used at READY.
                setSeekBarData();
                break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the foreground pauses playback, stops seek bar updates and shows the play icon.
        isSeekbarChaning = false;
        if (player != null) {
            player.pause();
            startSoundIcon.setImageResource(R.mipmap.start_sound_icon);
        }
    }

    /**
     * Toggles on isPlaying: pausing clears the flag but keeps the ticker subscribed and idle,
     * while playing sets the flag and creates the ticker on its first use.
     */
    private void setSeekBarData() {
        if (player != null) {
            if (player.isPlaying()) {
                player.pause();
                isSeekbarChaning = false;
                startSoundIcon.setImageResource(R.mipmap.start_sound_icon);
            } else {
                player.play();
                startSoundIcon.setImageResource(R.mipmap.stop_sound);
                isSeekbarChaning = true;
                if (longFlowable == null) {
                    longFlowable = Flowable.interval(50, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(aLong -> {
                                if (isSeekbarChaning) {
                                    seekBar.setProgress((int) player.getCurrentPosition());
                                }
                            });
                }
            }
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_video;
    }
}
