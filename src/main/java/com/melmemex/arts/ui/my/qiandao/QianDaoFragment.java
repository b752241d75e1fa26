/*
 * Shows a sign-in calendar for the current month with a progress bar. initData places one blank
 * entry per day of the month in a seven-column grid, then getData fetches the user's sign records
 * and marks the matching days. Tapping dakaTV sends a sign request, and any reply that gets
 * through the network triggers getData again. xfgSignEntity holds the last fetched result and is
 * shared with a pre-draw listener, which sizes jinduV as a share of zongjinduV's width by the
 * number of continue days. Both requests send the current user's id from AccountManage.
 */
package com.melmemex.arts.ui.my.qiandao;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgSignDetailEntity;
import com.melmemex.arts.entity.XfgSignEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.qiandao.adapter.QianDaoAdapter;
import com.melmemex.arts.utils.ImageUtils;
import com.melmemex.arts.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QianDaoFragment extends ViewHolderFragment {

    private RecyclerView recyclerRV;
    private TextView leijiTV;
    private AppCompatImageView topImageV;
    private LinearLayout contentLL;

    /**
     * Holds one entry per day of the month, with index 0 for day 1. It is built in initData and
     * edited in place by getData, so its size limits which sign days can be marked.
     */
    private List<XfgSignDetailEntity> entities;
    private QianDaoAdapter qianDaoAdapter;
    /**
     * The last result from getData. It is null until the first success, and while it is null the
     * pre-draw listener changes nothing.
     */
    private XfgSignEntity xfgSignEntity;
    private View jinduV;
    private View zongjinduV;

    public static void show(Context context) {
        // Opens the page with an empty bundle, since this page needs no arguments.
        ReflexFragmentActivity.show(context, QianDaoFragment.class, new Bundle());
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("签到");
        setHeaderTopLLBackground(ContextCompat.getColor(mActivity,R.color.color_FC2D23));
        jinduV = findView(R.id.jinduV);
        zongjinduV = findView(R.id.zongjinduV);
        leijiTV = (TextView) findView(R.id.leijiTV);
        recyclerRV = (RecyclerView) findView(R.id.recyclerRV);
        topImageV = (AppCompatImageView) findView(R.id.topImageV);
        contentLL = (LinearLayout) findView(R.id.contentLL);
        addOnClickById(R.id.dakaTV);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams)topImageV.getLayoutParams();
        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams)contentLL.getLayoutParams();
        // On the "pad" phone type, the top image is made taller and the content is pushed further
        // down. Other types keep the values from the layout file.
        if (AccountManage.getInstance().getPhoneType().equals("pad")){
            layoutParams.height = ImageUtils.dip2px(getContext(), 600)*2;
            layoutParams2.topMargin = ImageUtils.dip2px(getContext(), 520)*2;
            topImageV.setLayoutParams(layoutParams);
            contentLL.setLayoutParams(layoutParams2);
        }
        // Seven columns, so the day cells wrap into rows of seven.
        recyclerRV.setLayoutManager(new GridLayoutManager(mActivity,7));
        qianDaoAdapter = new QianDaoAdapter();
        recyclerRV.setAdapter(qianDaoAdapter);

        // The bar is sized in a pre-draw listener because zongjinduV's measured width is known
        // only after layout.
        zongjinduV.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (xfgSignEntity!=null) {
                    if (xfgSignEntity.getContinueDays()!=null){
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jinduV.getLayoutParams();
                        // The division is done first, in integers. For example, a measured width
                        // of 650 in a 31-day month gives 650/31 = 20, and 10 continue days give a
                        // width of 200.
                        int width = zongjinduV.getMeasuredWidth()/ Utils.getDaysByMonth()*xfgSignEntity.getContinueDays();
                        if (layoutParams.width != width) {
                            layoutParams.width = width;
                            jinduV.setLayoutParams(layoutParams);
                        }
                    }else{
                        // A null continueDays shrinks the bar to zero width.
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jinduV.getLayoutParams();
                        if (layoutParams.width != 0) {
                            layoutParams.width = 0;
                            jinduV.setLayoutParams(layoutParams);
                        }
                    }
                }
                // Returning true lets every frame draw; the listener is never removed, so it keeps
                // running. The width is set only when it changes: setting it asks for a new layout,
                // and asking on every pass would lay the page out again on every frame.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dakaTV:
                daka();
                break;
        }
    }

    @Override
    protected void initData() {
        // Creates one blank entry per day: 30 entries in a 30-day month, matching the indexes
        // getData writes to.
        entities = new ArrayList<XfgSignDetailEntity>();
        for (int i =0;i<Utils.getDaysByMonth();i++){
            entities.add(new XfgSignDetailEntity());
        }
        // getData later changes these entries in place and calls notifyDataSetChanged, which
        // assumes the adapter keeps this same list.
        qianDaoAdapter.setNewInstance(entities);
        TextView fgbEndNumberTV = findTextView(R.id.fgbEndNumberTV);
        TextView fgbEndNumberCiTV = findTextView(R.id.fgbEndNumberCiTV);
        int daysByMonth = Utils.getDaysByMonth();
        // The shown total grows by 300 for each day past 28. For example, 28 days give 6300, 30
        // days give 6900, and 31 days give 7200.
        fgbEndNumberTV.setText((daysByMonth - 28) * 300 + 6300 + "币");
        fgbEndNumberCiTV.setText("完成"+daysByMonth+"次");
        getData();
    }

    private void daka(){
        // Any reply that gets through the network calls getData; the response code is not checked,
        // so the calendar reloads either way.
        OkGo.<MyResponse<String>>get("https://www.arts-backend.example/api/system/app/signCalc/doSign")
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        getData();
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        // A network error only shows a toast, and the calendar keeps its current
                        // marks.
                        ToastUtils.showShort(response.getException().getMessage()+"");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getData(){
        // The sign list is replaced on each success, and the listener reads it on the next draw.
        OkGo.<MyResponse<XfgSignEntity>>get("https://www.arts-backend.example/api/system/app/signCalc/getUserSignList")
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<XfgSignEntity>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<XfgSignEntity>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200){
                            xfgSignEntity = response.body().getData();
                            // Clears every mark first, so a day missing from the new list no
                            // longer shows as signed.
                            for (int i = 0;i<entities.size();i++){
                                entities.get(i).setActivity(false);
                            }
                            for (int i =0;i<xfgSignEntity.getSignList().size();i++){
                                // signDateStr is read as a day number, so "5" marks index 4. It
                                // must be between 1 and the number of days in the month, or the
                                // list lookup throws.
                                entities.get(Integer.parseInt(xfgSignEntity.getSignList().get(i).getSignDateStr())-1).setActivity(true);
                                entities.get(Integer.parseInt(xfgSignEntity.getSignList().get(i).getSignDateStr())-1).setFgb(xfgSignEntity.getSignList().get(i).getFgb());
                            }
                            // Shows 0 when continueDays is null; otherwise the count is turned
                            // into text.
                            leijiTV.setText(xfgSignEntity.getContinueDays()==null?"0":xfgSignEntity.getContinueDays()+"");
                            // The bar is zeroed right away for a null count. The non-null width is
                            // left to the pre-draw listener, which needs the measured total width.
                            if (xfgSignEntity.getContinueDays()==null){
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) jinduV.getLayoutParams();
                                layoutParams.width = 0;
                                jinduV.setLayoutParams(layoutParams);
                            }
                            // Redraws the grid because the entries were changed in place.
                            qianDaoAdapter.notifyDataSetChanged();
                        }else{
                            // On a non-200 code, xfgSignEntity and the marks stay as they were.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<XfgSignEntity>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage()+"");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_qiandao;
    }
}
