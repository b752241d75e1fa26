/*
 * Screen for a charity-support activity: it fetches the current activity with a GET request on
 * first data load and on each pull-to-refresh, then fills in the background image, title,
 * participant count and a percentage progress bar. The loaded entity is kept in a field that both
 * the rule link and the submit button read, so neither does anything until a load succeeds.
 * Submitting opens a share dialog that receives this fragment as its callback along with the
 * entity and the host activity.
 */
package com.melmemex.arts.ui.benefit;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.BenefitActivityEntity;
import com.melmemex.arts.ui.benefit.dialog.BenefitShareZuoPinDialog;
import com.melmemex.arts.ui.rule.RuleFragment;
import com.prisavia.qysjui.qysjprogressbar.QYSJProgressBar;

public class BenefitFragment extends ViewHolderFragment {
    private AppCompatImageView imageRIV;
    private TextView titleTV, numberTV;
    private TextView submitTV;
    private TextView scheduleNumTV;
    private SwipeRefreshLayout refreshLayout;
    private QYSJProgressBar QYSJProgressBar;
    /**
     * Null until the first response with code 200; later successful loads replace it, while failed
     * or non-200 loads leave the previous value in place.
     */
    private BenefitActivityEntity entity;

    /**
     * Opens this fragment inside ReflexFragmentActivity with an empty bundle, as the screen needs
     * no arguments.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, BenefitFragment.class, new Bundle());
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("助力公益");
        imageRIV = findView(R.id.imageRIV);
        titleTV = findView(R.id.titleTV);
        numberTV = findView(R.id.numberTV);
        submitTV = findView(R.id.submitTV);
        scheduleNumTV = findView(R.id.scheduleNumTV);
        refreshLayout = findView(R.id.refreshLayout);
        QYSJProgressBar = findView(R.id.QYSJProgressBar);
        addOnClickById(R.id.submitTV);
        addOnClickById(R.id.shuomingTV);
        // A pull runs the same request as the first load, and the spinner is cleared in both the
        // success and error callbacks.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shuomingTV:
                // Uses the entity from the last successful load; a tap before data arrives or
                // after a failed load is ignored.
                if (entity == null) {
                    break;
                }
                RuleFragment.show(mActivity, entity.getActivityRule(), "活动说明");
                break;
            case R.id.submitTV:
                if (entity == null) {
                    break;
                }
                // The dialog gets this fragment as its callback, plus the loaded entity and the
                // host activity.
                new BenefitShareZuoPinDialog(mActivity, R.style.QYSJDialogStyle).setmCallback(this).setEntity(entity).setActivity(mActivity).show();
                break;
        }

    }

    @Override
    protected void initData() {
        getData();
    }


    private void getData() {
        OkGo.<MyResponse<BenefitActivityEntity>>get("https://api.shop.example/api/marketing/app/benefitActivity/gainUsefulBenefitActivity")
                .execute(new JsonCallback<MyResponse<BenefitActivityEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<BenefitActivityEntity>> response) {
                        super.onSuccess(response);
                        // Stops the refresh spinner before the code check, so it also stops when
                        // the server returns an error code.
                        refreshLayout.setRefreshing(false);
                        if (response.body().getCode() == 200) {
                            entity = response.body().getData();
                            ImageLoader.loadImageSize(getImageLoader(), imageRIV, entity.getBackgroundImgUrl());
                            titleTV.setText(entity.getActivityName());
                            // Shown count is the base number plus real participants, e.g. cardinal
                            // 1200 and participators 35 give "1235"; with no participator value
                            // only the base number is shown.
                            numberTV.setText((entity.getParticipatorNum() == null ? "" + entity.getCardinalNum() : "" + (entity.getParticipatorNum().intValue() + entity.getCardinalNum().intValue())) + "");

                            // A maximum of 100 lets the progress value be the percentage itself.
                            QYSJProgressBar.setMax(100);
                            if (entity.getScheduleNum() != null) {
                                // schedule is a fraction, shown as a percentage
                                double x = Double.parseDouble(entity.getScheduleNum());

                                QYSJProgressBar.setVisibility(View.VISIBLE);
                                // intValue truncates rather than rounds, e.g. 0.456 gives 45.6 and
                                // then 45, and the label below uses the same 45 so the bar and
                                // text match.
                                QYSJProgressBar.setProgress(Double.valueOf(x * 100).intValue());
                                scheduleNumTV.setVisibility(View.VISIBLE);
                                scheduleNumTV.setText(Double.valueOf(x * 100).intValue() + "%");
                            } else {
                                // With no schedule value the bar and label are hidden rather than
                                // shown at zero.
                                QYSJProgressBar.setVisibility(View.GONE);
                                scheduleNumTV.setVisibility(View.GONE);
                            }
                        } else {
                            // A non-200 code shows the server message and leaves the views and
                            // entity as they were.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<BenefitActivityEntity>> response) {
                        super.onError(response);
                        refreshLayout.setRefreshing(false);
                        // Shows the exception message, or the text "null" when that message is
                        // null.
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        // Date pattern this callback hands back through getFormat.
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_benefit;
    }
}
