/*
 * Shows an invitation campaign screen that rewards users for inviting friends. On data init it
 * fetches the current invitation for this device type and fills in the reward text and background
 * image. It also starts a once-per-second countdown to the invitation's end time and, when there
 * are several promo texts, a once-per-second random text rotation. Once the invitation has loaded,
 * a second request fetches this user's invitation records into a horizontal avatar list. The
 * participant row, share and rules clicks all need the loaded invitation, and both timers are
 * disposed in onDestroy.
 */
package com.melmemex.arts.ui.invitation;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.InvitationEntity;
import com.melmemex.arts.entity.InvitationRecordEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.invitation.adapter.UserImageAdapter;
import com.melmemex.arts.ui.invitation.dialog.InvitationShareDialog;
import com.melmemex.arts.ui.invitation.participator.ParticipatorFragment;
import com.melmemex.arts.ui.rule.RuleFragment;
import com.melmemex.arts.utils.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class InvitationFragment extends ViewHolderFragment {
    private AppCompatImageView backgroundImageRIV;
    private LinearLayout invitationNumberLL;
    private TextView dayTV, hoursTV, minuteTV, secondTV, taskGold1TV, taskGold2TV, taskPersonTV, textTV;
    /**
     * mdDisposable drives the countdown and textDisposable the promo text rotation. Both are
     * created only inside a successful invitation load, so either may still be null.
     */
    private Disposable mdDisposable, textDisposable;
    /**
     * Stays null until the first successful load. onClick returns early while it is null, and
     * getDateTime dereferences it, so the countdown is started only after this is assigned.
     */
    private InvitationEntity entity;
    private RecyclerView recyclerRV;
    private UserImageAdapter userImageAdapter;

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty Bundle, because the screen
     * reads no arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, InvitationFragment.class, new Bundle());


    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("邀请有礼");
        backgroundImageRIV = findView(R.id.backgroundImageRIV);
        invitationNumberLL = findView(R.id.invitationNumberLL);
        dayTV = findView(R.id.dayTV);
        hoursTV = findView(R.id.hoursTV);
        minuteTV = findView(R.id.minuteTV);
        secondTV = findView(R.id.secondTV);
        recyclerRV = findView(R.id.recyclerRV);
        taskGold1TV = findView(R.id.taskGold1TV);
        taskGold2TV = findView(R.id.taskGold2TV);
        taskPersonTV = findView(R.id.taskPersonTV);
        textTV = findView(R.id.textTV);

        // Horizontal strip of invited users' images. The adapter starts empty and getUsers later
        // fills it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerRV.setLayoutManager(linearLayoutManager);
        userImageAdapter = new UserImageAdapter(this);
        recyclerRV.setAdapter(userImageAdapter);

        // These four views send their clicks to onClick below, which switches on the view id.
        addOnClickById(R.id.invitationNumberLL);
        addOnClickById(R.id.pengyouquanRIV);
        addOnClickById(R.id.weixinRIV);
        addOnClickById(R.id.ruleTV);
    }


    @Override
    protected void initData() {
        // Loading starts from initData, after initView has looked up every view the callbacks
        // write to.
        getData();
    }

    private void getData() {
        // The device query parameter comes from AccountManage's phone type.
        OkGo.<MyResponse<InvitationEntity>>get("https://www.app.example/api/marketing/app/invitation/gainUsefulInvitation")
                .params("device", AccountManage.getInstance().getPhoneType())
                .execute(new JsonCallback<MyResponse<InvitationEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<InvitationEntity>> response) {
                        super.onSuccess(response);
                        // A reply that comes after the screen is gone starts no countdown.
                        if (!isAdded()) {
                            return;
                        }
                        // Code 200 means success. A success with no data closes the screen, since
                        // there is no invitation to show.
                        if (response.body().getCode() == 200) {
                            if (response.body().getData() == null) {
                                finish();
                                return;
                            }
                            entity = response.body().getData();
                            taskGold1TV.setText(entity.getTaskGold() + "币");
                            taskGold2TV.setText("立得" + entity.getTaskGold() + "梵高币");
                            taskPersonTV.setText("完成邀请" + entity.getTaskPerson() + "位好友的任务");
                            ImageLoader.loadImageSize(getImageLoader(), backgroundImageRIV, entity.getBackgroundImgUrl());
                            // Called once right away so the digits are filled before the first
                            // interval tick, which arrives one second later.
                            getDateTime();
                            // Ticks every second and is observed on the Android main thread
                            // because getDateTime writes to TextViews. It runs until onDestroy
                            // disposes it.
                            mdDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(aLong -> getDateTime());
                            // A null or empty text list hides the text view. One text is shown
                            // fixed, and two or more start a rotation.
                            if (entity.getInvitationTextList() == null || entity.getInvitationTextList().size() == 0) {
                                textTV.setVisibility(View.GONE);
                            } else {
                                textTV.setVisibility(View.VISIBLE);
                                if (entity.getInvitationTextList().size() == 1) {
                                    textTV.setText(entity.getInvitationTextList().get(0).getTextData());
                                } else {
                                    // Each tick picks a fresh random index in the range 0 to size
                                    // minus 1, so the same text can appear on consecutive ticks.
                                    textTV.setText(entity.getInvitationTextList().get(new Random().nextInt(entity.getInvitationTextList().size())).getTextData());
                                    textDisposable = Flowable.interval(1, TimeUnit.SECONDS)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(aLong -> textTV.setText(entity.getInvitationTextList().get(new Random().nextInt(entity.getInvitationTextList().size())).getTextData()));
                                }
                            }
                            // Records are requested only here, because the query needs the loaded
                            // invitation's id.
                            getUsers(entity.getId() + "");
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<InvitationEntity>> response) {
                        super.onError(response);
                        // Appending an empty string turns a null exception message into the text
                        // "null" rather than passing null to the toast.
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern handed to JsonCallback for this response.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getUsers(String id) {
        // Sent as a JSON body built from this map: the invitation id plus the logged-in user's id
        // from AccountManage.
        Map<String, Object> map = new HashMap<>();
        map.put("invitationId", id); //任务id
        map.put("invitationUserId", AccountManage.getInstance().getUserInfo().getId()); //自己的id
        // The wait dialog is hidden on both the success and error paths below, so it never
        // outlives the request.
        showWaitDialog();
        OkGo.<MyResponse<List<InvitationRecordEntity>>>post("https://www.app.example/api/marketing/app/invitationRecord/gainInvitationRecord")
                .upJson(new JSONObject(map))
                .execute(new JsonCallback<MyResponse<List<InvitationRecordEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<InvitationRecordEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Replaces the adapter's whole list with the returned records.
                            userImageAdapter.setNewInstance(response.body().getData());
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                        hideWaitDialog();
                    }

                    @Override
                    public void onError(Response<MyResponse<List<InvitationRecordEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                        hideWaitDialog();
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getDateTime() {
        // The difference between now and the end time is split below as a count of seconds. For
        // example, time = 90061 gives day 1, hours 90061/3600 = 25, minus 24 = 1, minute 1501
        // minus 1440 minus 60 = 1, and second 90061 minus 86400 minus 3600 minus 60 = 1, displayed
        // as 01 01 01 01.
        long time = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), entity.getEndDatetime());
        long day = time / (60 * 60 * 24);
        long hours = time / (60 * 60) - (day * 24);
        long minute = time / (60) - (day * 24 * 60) - (hours * 60);
        long second = time - (day * 24 * 60 * 60) - (hours * 60 * 60) - (minute * 60);
        // "%02d" pads each part to two digits, so 5 shows as 05.
        dayTV.setText(String.format("%02d", day));
        hoursTV.setText(String.format("%02d", hours));
        minuteTV.setText(String.format("%02d", minute));
        secondTV.setText(String.format("%02d", second));
    }


    @Override
    public void onClick(View v) {
        // Until the invitation has loaded there is nothing to show or share.
        if (entity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.invitationNumberLL:
                ParticipatorFragment.show(mActivity, entity.getId() + "");
                break;
            // Both share buttons open the same dialog with the loaded invitation. They differ only
            // in the target: WEIXIN_CIRCLE for moments here, WEIXIN for a chat below.
            case R.id.pengyouquanRIV:
                new InvitationShareDialog(mActivity, R.style.QYSJDialogStyle)
                        .setmCallback(this)
                        .setEntity(entity)
                        .setActivity(mActivity)
                        .setMedia(SHARE_MEDIA.WEIXIN_CIRCLE).show();
                break;
            case R.id.weixinRIV:
                new InvitationShareDialog(mActivity, R.style.QYSJDialogStyle)
                        .setmCallback(this)
                        .setEntity(entity)
                        .setActivity(mActivity)
                        .setMedia(SHARE_MEDIA.WEIXIN).show();
                break;
            case R.id.ruleTV:
                // Shows the invitation's rule text under the title "活动规则".
                RuleFragment.show(mActivity, entity.getActivityRule(), "活动规则");
                break;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null checks are needed because a timer exists only after a successful load, and the text
        // timer only when there are two or more texts. Disposing stops ticks that would otherwise
        // keep writing to views after the fragment is gone.
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
        if (textDisposable != null) {
            textDisposable.dispose();
        }

    }

    @Override
    protected int getLayoutResID() {
        // Layout that supplies every view id looked up in initView.
        return R.layout.fragment_invitation;
    }

}
