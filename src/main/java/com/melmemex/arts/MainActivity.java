/*
 * Main tabbed screen. initView wires the NavFragment bottom bar to main_container. initData then
 * acts on two kinds of pending navigation: a push type that AppStart.onMessage stored in
 * AccountManage, and an extInfo deep link of the form key:value[:value] from the starting intent.
 * Event-bus subscribers let other code switch tabs, rerun the push handling, and show or hide a
 * promotional overlay.
 */
package com.melmemex.arts;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentManager;

import com.melmemex.arts.common.BaseActivity;
import com.melmemex.arts.common.nav.NavFragment;
import com.melmemex.arts.common.nav.NavigationButton;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.activity.info.ActivityInfoFragment;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.shop.main.ShopFragment;
import com.melmemex.arts.ui.teacher.TeacherFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.melmemex.arts.ui.youeryuan.kechengpeixun.KeChengPeiXunFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.prisavia.qysjui.utils.Utils;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class MainActivity extends BaseActivity implements
        NavFragment.OnNavigationReselectListener, NavFragment.OnNavigationListener {

    private NavFragment mNavBar;
    private String extInfo;
    private FrameLayout activityFL;
    private AppCompatImageView activityImageAIV;
    private AppCompatImageView activityCloseAIV;

    public static void show(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extra is stored under "extInfo", the key onBundle reads back.
     */
    public static void show(Context context,String extInfo) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("extInfo",extInfo);
        context.startActivity(intent);
    }

    @Override
    protected boolean onBundle(Bundle bundle) {
        try {
            // A missing key leaves extInfo null; a null bundle throws here and is only logged, so
            // startup continues.
            extInfo = bundle.getString("extInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onBundle(bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isRegisterEvenBus() {
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        // fag_nav must be a NavFragment in activity_main, since the cast and setup below depend on
        // it.
        mNavBar = (NavFragment) fm.findFragmentById(R.id.fag_nav);
        activityFL = (FrameLayout) findViewById(R.id.activityFL);
        activityImageAIV = (AppCompatImageView) findViewById(R.id.activityImageAIV);
        activityCloseAIV = (AppCompatImageView) findViewById(R.id.activityCloseAIV);
        activityCloseAIV.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Closing only hides the overlay; the next show_activity event with an id shows it
                // again.
                activityFL.setVisibility(View.GONE);
            }
        });
        // This activity is both the navigation and reselect listener; its reselect handlers are
        // empty, so reselecting a tab does nothing here.
        mNavBar.setup(this, fm, R.id.main_container, this, this);
    }

    @Override
    protected void initData() {
        // Push handling runs before the deep link, so both can open screens on the same launch.
        messageActivity();
        if (extInfo != null && extInfo.length() > 0) {
            KLog.e("extInfo = " + extInfo);
            // Splitting on ":" yields the key in split[0]; for example "packId:42" gives
            // ["packId", "42"].
            String[] split = extInfo.split(":");
            if (split[0].equals("courseId")) {
                // courseId ignores its value and opens the course-training list with fixed
                // arguments.
                KeChengPeiXunFragment.show(this, 29 + "", "课程培训", "51");
            } else if (split[0].equals("assignId")) {
                // "assignId:x" has two parts and opens the course list; "assignId:x:3" opens
                // LoBoInfoFragment with x, 1 and the parsed 3.
                if (split.length == 2) {
                    KeChengPeiXunFragment.show(this, 29 + "", "课程培训", "51");
                } else {
                    LoBoInfoFragment.show(this, split[1], 1, Integer.parseInt(split[2]));
                }
            } else if (split[0].equals("packId")) {
                // "packId:42" opens PageInfoFragment for a course entity with id 42; a non-numeric
                // value throws NumberFormatException.
                PageInfoFragment.show(MainActivity.this, new XfgCourseEntity(Long.parseLong(split[1])));
            } else if (split[0].equals("artId")) {
                ActivityInfoFragment.show(MainActivity.this, split[1]);
            } else if (split[0].equals("mallshare")) {
                ShopFragment.show(MainActivity.this);
            } else if (split[0].equals("news")) {
                // "news:7:Title" opens message.html?id=7&type=1 with "Title" as the first
                // argument; "news:7" passes an empty string instead.
                BrowserFragment.show(this, split.length > 2 ? split[2] : "", "message.html?id=" + split[1] + "&type=1");
            } else if (split[0].equals("xiuxiu")) {
            }
        }
    }

    @Subscriber(tag = "chengPage")
    public void closeActivity(String index) {
        // The tab index arrives as text and must parse as an int.
        mNavBar.select(Integer.parseInt(index));
    }

    @Subscriber(tag = "message")
    public void messageActivity(String index) {
        // Lets other code rerun the push handling after AccountManage's push fields change.
        messageActivity();
    }

    private void messageActivity(){
        // pushType "ccContentReply" opens the study report for the stored params, "studyCourse"
        // switches to tab 1, and any other value, including the text "null", does nothing.
        if (AccountManage.getInstance().getPushType() != null) {
            if (AccountManage.getInstance().getPushType().equals("ccContentReply")) {
                if (AccountManage.getInstance().getParams() != null) {
                    MyStudyBaoGaoInfoFragment.show(MainActivity.this, AccountManage.getInstance().getParams());
                }
            } else if (AccountManage.getInstance().getPushType().equals("studyCourse")) {
                mNavBar.select(1);
            }
        }
    }

    @Override
    public void onReselect(NavigationButton navigationButton) {

    }

    @Override
    public void onReselect(NavigationButton navigationButton, int index) {

    }

    /**
     * 显示首页的活动弹窗，点击图片按位置类型跳转
     *
     * @param entity entity
     */
    @Subscriber(tag = "show_activity")
    public void showActivity(XfgAppIndexEntity entity) {
        // A null id hides the overlay, so posting an entity without an id closes it.
        if (entity.getId() == null) {
            activityFL.setVisibility(View.GONE);
        } else {
            ImageLoader.loadImage(getImageLoader(), activityImageAIV, entity.getImg());
            activityImageAIV.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Only location types 7 and 8 react to a tap, by opening TeacherFragment;
                    // other types show the image with no action.
                    if (entity.getLocationType() == 7 || entity.getLocationType() == 8) {
                        TeacherFragment.show(MainActivity.this);
                    }
                }
            });
            activityFL.setVisibility(View.VISIBLE);
        }
    }

    private void requestPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
    }
}
