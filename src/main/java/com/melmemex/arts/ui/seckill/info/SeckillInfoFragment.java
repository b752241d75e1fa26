/*
 * Shows one flash-sale product, fetched by the id passed in the launch bundle. It fills in the
 * claimed percentage, a progress bar, an image and a day/hour/minute/second countdown that
 * refreshes every second. show packs the id into a Bundle, onBundler reads it back, and initData
 * then calls getData. The fetched entity is shared state, and the share, rule and submit clicks do
 * nothing until a successful response sets it. Buying goes through a per-user flag request, and
 * the destroyed flag plus the stored subscription keep late responses and the ticking countdown
 * off the views after onDestroy.
 */
package com.melmemex.arts.ui.seckill.info;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.SeckillProductEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.tuangou.dialog.TuanGouShareDialog;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.ui.rule.RuleFragment;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjprogressbar.QYSJProgressBar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class SeckillInfoFragment extends ViewHolderFragment {

    /**
     * Opens the screen through ReflexFragmentActivity, storing the product id under the "id" key
     * that onBundler reads.
     */
    public static void show(Context context,String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        ReflexFragmentActivity.show(context, SeckillInfoFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle data) {
        // If reading fails, the exception is only printed and id stays null, which string
        // concatenation in getData turns into the text "null" in the URL.
        try {
            id = data.getString("id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_seckill_info;
    }

    private AppCompatImageView contentImageRIV;
    private QYSJProgressBar QYSJProgressBar;
    /**
     * Subscription of the one-second countdown, kept so onDestroy can stop it.
     */
    private Disposable disposables;
    /**
     * Product from the last successful detail response; null until then.
     */
    private SeckillProductEntity entity;
    private String id;
    /**
     * Set in onDestroy so a detail response that arrives afterwards is dropped before any view is
     * touched.
     */
    private boolean destroyed;

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("详情页");
        addOnClickById(R.id.ruleTV);
        addOnClickById(R.id.submitTV);
        contentImageRIV = (AppCompatImageView) findView(R.id.contentImageRIV);
        setRightImage(R.mipmap.fenxiang);
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navRightIV:
                if (entity == null)
                    break;
                // The share dialog receives this fragment as its callback together with the loaded
                // product.
                new TuanGouShareDialog(mActivity, R.style.QYSJDialogStyle)
                        .setmCallback(this)
                        .setActivity(mActivity).setSeckillEntity(entity)
                        .show();
                break;
            case R.id.ruleTV:
                // entity is only set after a successful detail response; taps before that are
                // ignored.
                if (entity != null)
                    RuleFragment.show(mActivity, entity.getSeckillContent(), "活动规则");
                break;
            case R.id.submitTV:
                // Payment is not opened here; getFlag first asks the server whether this user may
                // buy.
                if (entity != null)
                    getFlag();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set before disposing, so a pending detail callback returns early instead of starting a
        // new countdown.
        destroyed = true;
        if (disposables != null)
            disposables.dispose();
    }

    /**
     * Fetches the product with its id in the URL path. On code 200 it stores the entity and fills
     * the views, any other code toasts the server message, and transport failures toast the
     * exception message.
     */
    private void getData() {
        OkGo.<MyResponse<SeckillProductEntity>>get("https://www.artshop.example/api/marketing/app/seckillProduct/gainSeckillProductInfo/" + id)
                .execute(new JsonCallback<MyResponse<SeckillProductEntity>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<SeckillProductEntity>> response) {
                        super.onSuccess(response);
                        // The fragment is already gone, so skip all view work.
                        if (destroyed)
                            return;
                        if (response.body().getCode() == 200) {
                            entity = response.body().getData();
                            // Share already sold is (scaleNum - remainNum) / scaleNum. For
                            // example, 200 and 150 give 50 / 200 = 0.25, then 25.0 after scaling,
                            // "25.00" after formatting, and 25.0 after parsing, so the text reads
                            // "已抢 25.0%".
                            double percent =  Double.valueOf((entity.getScaleNum()-entity.getRemainNum())).doubleValue() / entity.getScaleNum().doubleValue();
                            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
                            // Scaled before formatting, so the two decimals belong to the
                            // percentage rather than the fraction.
                            percent = percent * 100;
                            // Parsing the formatted text back relies on the US symbols above,
                            // which always write a '.' decimal separator.
                            double count = Double.parseDouble(df.format(percent));
                            findTextView(R.id.yiqiangTV).setText("已抢 "+count+"%");
                            //设置图片
                            ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, entity.getCourseContent());
                            QYSJProgressBar = (QYSJProgressBar) findView(R.id.QYSJProgressBar);
                            // Max is the total stock and progress is the number sold, so the bar
                            // agrees with the percentage text.
                            QYSJProgressBar.setMax(entity.getScaleNum());
                            QYSJProgressBar.setProgress(entity.getScaleNum() - entity.getRemainNum());
                            // The breakdown below treats diff as seconds until the end time. For
                            // example, 93784 gives 1 day, 26 - 24 = 2 hours, 1563 - 1440 - 120 = 3
                            // minutes and 93784 - 86400 - 7200 - 180 = 4 seconds.
                            long diff = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), entity.getEndDatetime());
                            long day = diff / (24 * 60 * 60);
                            long hours = (diff / (60 * 60) - day * 24);
                            long min = (diff / 60 - day * 24 * 60 - hours * 60);
                            long s = (diff - day * 24 * 60 * 60 - hours * 60 * 60 - min * 60);
                            // %02d pads to at least two digits, so 3 shows as "03", while counts
                            // above 99 keep all their digits.
                            findTextView(R.id.dayTV).setText(String.format("%02d", day));
                            findTextView(R.id.hoursTV).setText(String.format("%02d", hours));
                            findTextView(R.id.minuteTV).setText(String.format("%02d", min));
                            findTextView(R.id.secondTV).setText(String.format("%02d", s));
                            // Each tick runs on the main thread and recomputes the difference from
                            // the current clock instead of decrementing, so delayed ticks do not
                            // make the display drift.
                            disposables = Flowable.interval(1, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(t -> {
                                        long diff1 = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), entity.getEndDatetime());
                                        long day1 = diff1 / (24 * 60 * 60);
                                        long hours1 = (diff1 / (60 * 60) - day1 * 24);
                                        long min1 = (diff1 / 60 - day1 * 24 * 60 - hours1 * 60);
                                        long s1 = (diff1 - day1 * 24 * 60 * 60 - hours1 * 60 * 60 - min1 * 60);
                                        findTextView(R.id.dayTV).setText(String.format("%02d", day1));
                                        findTextView(R.id.hoursTV).setText(String.format("%02d", hours1));
                                        findTextView(R.id.minuteTV).setText(String.format("%02d", min1));
                                        findTextView(R.id.secondTV).setText(String.format("%02d", s1));
                                    });
                        } else ToastUtils.showShort(response.body().getMsg());
                    }

                    @Override
                    public void onError(Response<MyResponse<SeckillProductEntity>> response) {
                        super.onError(response);
                        // Appending "" turns a null exception message into the text "null".
                        ToastUtils.showShort(response.getException().getMessage()+"");
                    }
                });
    }

    /**
     * 用户秒杀标识
     */
    private void getFlag() {
        // Sends the product id and the logged-in user's id. Only a data value of exactly "true"
        // opens PayFragment with the product and mode 3; any other value, or a non-200 code, shows
        // the server message instead.
        OkGo.<MyResponse<String>>get("https://www.artshop.example/api/marketing/app/seckillProduct/querySeckillProductFlag")
                .params("seckillProductId", entity.getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<String>>() {

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }

                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            if (response.body().getData().equals("true"))
                                PayFragment.show(mActivity, entity, 3);
                            else
                                ToastUtils.showShort(response.body().getMsg());
                        } else ToastUtils.showShort(response.body().getMsg());
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage()+"");
                    }
                });
    }
}
