/*
 * Binds each seckill product to a row: image, title, share sold, prices and a progress bar, then a
 * day/hour/minute/second countdown to the end time. convert first disposes any interval still tied
 * to the reused holder. It then uses isMy and two calDateDifferent checks against the current time
 * to decide whether a countdown starts. Live intervals are stored per holder in disposables, which
 * disposeAll empties when the owning screen is destroyed.
 */
package com.melmemex.arts.ui.seckill.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.SeckillProductEntity;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjprogressbar.QYSJProgressBar;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Binds seckill rows. Running and started items get a countdown that refreshes once a second.
 * Each row view keeps one countdown: binding it again stops the one before, and the list screens
 * stop them all when they close.
 */
public class SeckillAdapter extends BaseQuickAdapter<SeckillProductEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;
    private boolean isMy;
    private QYSJProgressBar QYSJProgressBar;
    /**
     * Keyed by view holder, so a recycled row view maps to at most one running interval.
     */
    private Map<BaseViewHolder, Disposable> disposables = new HashMap<>();

    public SeckillAdapter(ViewHolder.Callback callback, boolean isMy) {
        super(R.layout.adapter_seckill_item, new ArrayList<>());
        this.mCallback = callback;
        this.isMy = isMy;
        // Taps on any of these child views reach the owner's onItemChildClick, so the whole row
        // acts as one target.
        addChildClickViewIds(R.id.submitTV);
        addChildClickViewIds(R.id.titleTV);
        addChildClickViewIds(R.id.yiqiangTV);
        addChildClickViewIds(R.id.yuanjiaTV);
        addChildClickViewIds(R.id.moneyTV);
        addChildClickViewIds(R.id.downMoneyTV);
        addChildClickViewIds(R.id.imageRIV);
        addChildClickViewIds(R.id.seckill_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, SeckillProductEntity model) {
        // Removing before binding matters: a recycled holder may still carry the ticking interval
        // of the product it showed before, which would keep writing that product's times into this
        // row.
        Disposable previous = disposables.remove(holder);
        if (previous != null) {
            previous.dispose();
        }
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.imageRIV), model.getSeckillImgUrl());
        holder.setText(R.id.titleTV, model.getSeckillName());
        // Null counts are written back as 0 on the model itself, so later reads, including the
        // list screen's sold-out check, see a number.
        model.setScaleNum(model.getScaleNum() == null ? 0 : model.getScaleNum());
        model.setRemainNum(model.getRemainNum() == null ? 0 : model.getRemainNum());
        // Share sold as a percentage: a scale of 200 with 50 remaining gives 150 / 200 * 100 =
        // 75.0.
        double bili = Double.valueOf(model.getScaleNum() - model.getRemainNum()).doubleValue() / model.getScaleNum().doubleValue() * 100;
        // Formatting with "#.00" in Locale.US keeps a dot separator so parseDouble can read it
        // back. 33.3333 becomes "33.33", while 75.0 becomes "75.00" and prints as 75.0 after
        // parsing.
        holder.setText(R.id.yiqiangTV, "已抢 " + Double.parseDouble(new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US)).format(bili)) + "%");  //保留两位小数

        // A null old price leaves an empty gap between the fixed text on either side.
        holder.setText(R.id.yuanjiaTV, "即将恢复 ¥" + (model.getOldPrice() == null ? "" : model.getOldPrice()) + "元");
        holder.setText(R.id.moneyTV, model.getDealPrice() == null ? "" : model.getDealPrice() + "");
        // BigDecimal subtraction gives the saving, and toPlainString avoids exponent notation; for
        // example, 99.00 minus 59.90 prints 39.10.
        holder.setText(R.id.downMoneyTV, model.getDealPrice() == null || model.getOldPrice() == null ? "" : model.getOldPrice()
                .subtract(model.getDealPrice()).toPlainString());


        if (isMy) {
            holder.setBackgroundResource(R.id.submitTV, R.drawable.bg_main_yl_all_40);
            holder.setText(R.id.submitTV, "您已参加");

            // The bar shows sold units out of the total, for example max 200 and progress 150.
            this.QYSJProgressBar = (QYSJProgressBar) holder.findView(R.id.QYSJProgressBar);
            QYSJProgressBar.setMax(model.getScaleNum());
            QYSJProgressBar.setProgress(model.getScaleNum() - model.getRemainNum());

            // The countdown starts only when calDateDifferent from the begin time to now is
            // positive.
            if (Utils.calDateDifferent(model.getBeginDatetime(), Utils.YYYYMMDDHHMMSS.get().format(new Date())) > 0) {
                long between = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), model.getEndDatetime());//得秒级时间差
                // Splits the seconds into units: 93784 seconds gives day 1, hour 26 - 24 = 2,
                // minute 1563 - 1440 - 120 = 3 and second 93784 - 86400 - 7200 - 180 = 4.
                long day = between / (24 * 3600);
                long hour = between / 3600 - day * 24;
                long minute = between / 60 - day * 24 * 60 - hour * 60;
                long second = between - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

                // %02d pads each part to two digits, so 2 shows as "02".
                holder.setText(R.id.dayTV, String.format("%02d", day));
                holder.setText(R.id.hoursTV, String.format("%02d", hour));
                holder.setText(R.id.minuteTV, String.format("%02d", minute));
                holder.setText(R.id.secondTV, String.format("%02d", second));

                // Each tick recomputes the remaining time from the clock instead of counting down,
                // so a late tick cannot make the display drift. The subscription is kept for the
                // holder.
                disposables.put(holder, Flowable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            //得秒级时间差
                            long time = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), model.getEndDatetime());

                            long d = time / (24 * 3600);
                            long h = time / 3600 - d * 24;
                            long m = time / 60 - d * 24 * 60 - h * 60;
                            long s = time - d * 24 * 60 * 60 - h * 60 * 60 - m * 60;

                            holder.setText(R.id.dayTV, String.format("%02d", d));
                            holder.setText(R.id.hoursTV, String.format("%02d", h));
                            holder.setText(R.id.minuteTV, String.format("%02d", m));
                            holder.setText(R.id.secondTV, String.format("%02d", s));

                        }));

            }

        } else {
            // When calDateDifferent from now to the begin time is positive, the row gets the
            // bg_ff0000_all_40 background and the other label, with no progress update and no
            // countdown.
            if (Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), model.getBeginDatetime()) > 0) {
                holder.setBackgroundResource(R.id.submitTV, R.drawable.bg_ff0000_all_40);
                holder.setText(R.id.submitTV, "即将开始");
            } else {
                holder.setBackgroundResource(R.id.submitTV, R.drawable.bg_main_yl_all_40);
                holder.setText(R.id.submitTV, "立即秒杀");
                // The progress bar and countdown follow the same steps as the isMy branch, but
                // without the begin-time check.
                this.QYSJProgressBar = (QYSJProgressBar) holder.findView(R.id.QYSJProgressBar);
                QYSJProgressBar.setMax(model.getScaleNum());
                QYSJProgressBar.setProgress(model.getScaleNum() - model.getRemainNum());

                long between = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), model.getEndDatetime());//得秒级时间差
                long day = between / (24 * 3600);
                long hour = between / 3600 - day * 24;
                long minute = between / 60 - day * 24 * 60 - hour * 60;
                long second = between - day * 24 * 60 * 60 - hour * 60 * 60 - minute * 60;

                holder.setText(R.id.dayTV, String.format("%02d", day));
                holder.setText(R.id.hoursTV, String.format("%02d", hour));
                holder.setText(R.id.minuteTV, String.format("%02d", minute));
                holder.setText(R.id.secondTV, String.format("%02d", second));

                disposables.put(holder, Flowable.interval(1, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(t -> {
                            //得秒级时间差
                            long time = Utils.calDateDifferent(Utils.YYYYMMDDHHMMSS.get().format(new Date()), model.getEndDatetime());

                            long d = time / (24 * 3600);
                            long h = time / 3600 - d * 24;
                            long m = time / 60 - d * 24 * 60 - h * 60;
                            long s = time - d * 24 * 60 * 60 - h * 60 * 60 - m * 60;

                            holder.setText(R.id.dayTV, String.format("%02d", d));
                            holder.setText(R.id.hoursTV, String.format("%02d", h));
                            holder.setText(R.id.minuteTV, String.format("%02d", m));
                            holder.setText(R.id.secondTV, String.format("%02d", s));

                        }));
            }
        }


    }

    /**
     * Stops every row's countdown.
     */
    public void disposeAll() {
        // Disposing every stored interval stops the per-second updates. Clearing the map drops the
        // holder references, so a later bind starts from an empty map.
        for (Disposable disposable : disposables.values()) {
            disposable.dispose();
        }
        disposables.clear();
    }
}
