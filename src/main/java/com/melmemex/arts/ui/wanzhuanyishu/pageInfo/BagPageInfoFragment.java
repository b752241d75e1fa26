/*
 * Shows one course pack's detail image and its sub-packs, and lets the user pick one sub-pack not
 * yet bought and go on to pay for it. show puts the pack into a bundle, onBundler reads it back,
 * initView sets the title and binds views, and initData loads the image and requests the sub-packs
 * by the pack's id. getDatas builds one row per sub-pack and stores each row's status background
 * in the row's tag; a tap restores every row from its tag and then highlights the tapped row. The
 * selected index is kept in position, which the buy button reads. The arrow button switches
 * dataList between collapsed and its saved size.
 */
package com.melmemex.arts.ui.wanzhuanyishu.pageInfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.utils.ViewSizeChangeAnimation;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

public class BagPageInfoFragment extends ViewHolderFragment {

    /**
     * Set from the bundle in onBundler; initView and initData both dereference it.
     */
    private XfgCourseEntity pageEntity;
    private AppCompatImageView contentImageRIV;
    private TextView moneyTV;
    private LinearLayout dataList;
    /**
     * Sub-packs from the last successful response; the row listeners and the buy button index into
     * it.
     */
    private List<XfgCourseEntity> smallPageEntitys;
    private LinearLayout canPayLL;
    private LinearLayout noPayLL;
    // 10 means no course pack has been selected yet
    private int position = 10;
    /**
     * Zero means the list is expanded; a non-zero value is the height saved just before
     * collapsing.
     */
    private int dataListHeight;
    private int dataListWidht;

    public static void show(Context context, XfgCourseEntity pageEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("pageEntity", pageEntity);
        ReflexFragmentActivity.show(context, BagPageInfoFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // If the cast fails, the stack trace is printed and pageEntity stays null.
            pageEntity = (XfgCourseEntity) bundle.getSerializable("pageEntity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle(pageEntity.getName());

        contentImageRIV = findView(R.id.contentImageRIV);
        moneyTV = findView(R.id.moneyTV);
        dataList = findView(R.id.dataList);
        canPayLL = findView(R.id.canPayLL);
        noPayLL = findView(R.id.noPayLL);
        addOnClickById(R.id.downACI);
        addOnClickById(R.id.bayTV);
        addOnClickById(R.id.shareTV);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bayTV:
                if (position == 10) {
                    ToastUtils.showShort("请选择课包");
                    return;
                }
                // Passes the selected sub-pack and 0 to the payment screen.
                PayFragment.show(mActivity, smallPageEntitys.get(position), 0);
                break;
            case R.id.downACI:
                // Saves the current size, then animates dataList down to 0×0 over 500 ms.
                if (dataListHeight == 0) {
                    dataListHeight = dataList.getHeight();
                    dataListWidht = dataList.getWidth();
                    Animation animation = new ViewSizeChangeAnimation(dataList, 0, 0);
                    animation.setDuration(500);
                    dataList.startAnimation(animation);
                } else {
                    // Restores the saved size at once, with no animation, and clears the saved
                    // values so the next tap collapses the list again.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dataListWidht, dataListHeight);
                    dataList.setLayoutParams(params);
                    dataListHeight = 0;
                    dataListWidht = 0;
                }
                break;
        }
    }

    @Override
    protected void initData() {
        // The detail image comes from the pack's cpContent.
        ImageLoader.loadImageSize(getImageLoader(), contentImageRIV, pageEntity.getCpContent());
        getDatas();
    }

    private void getDatas() {
        // Asks for the sub-packs whose parentId is this pack's id.
        OkGo.<MyResponse<List<XfgCourseEntity>>>get("https://api.artsapp.example/api/system/app/xfg/course/listNoPage")
                .params("parentId", pageEntity.getId().longValue())
                .params("courseType", 1)
                .execute(new JsonCallback<MyResponse<List<XfgCourseEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            smallPageEntitys = response.body().getData();
                            // Clears old rows so that a repeated response does not add duplicates.
                            dataList.removeAllViews();
                            int canPayCount = 0;
                            for (int i = 0; i < smallPageEntitys.size(); i++) {
                                // Each row is inflated without a parent, then given WRAP_CONTENT
                                // params with a 20-pixel bottom margin.
                                View view = LayoutInflater.from(mActivity).inflate(R.layout.view_bag_page_pay, null);
                                dataList.addView(view);
                                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                params.bottomMargin = 20;
                                view.setLayoutParams(params);
                                TextView titleTV = view.findViewById(R.id.titleTV);
                                LinearLayout ll = view.findViewById(R.id.ll);
                                TextView contentTV = view.findViewById(R.id.contentTV);
                                titleTV.setText(smallPageEntitys.get(i).getName());
                                contentTV.setText(smallPageEntitys.get(i).getTitle());
                                // A payStatus of 1 marks a bought sub-pack and null counts as not
                                // bought; rows 0 and 1 get their own drawables, and every later
                                // row uses the third.
                                if (smallPageEntitys.get(i).getPayStatus() != null && smallPageEntitys.get(i).getPayStatus() == 1) {
                                    canPayCount++;
                                    ll.setBackgroundResource(i == 0 ? R.drawable.pay_page_ok1 : i == 1 ? R.drawable.pay_page_ok2 : R.drawable.pay_page_ok3);
                                } else {
                                    ll.setBackgroundResource(i == 0 ? R.drawable.pay_page_de1 : i == 1 ? R.drawable.pay_page_de2 : R.drawable.pay_page_de3);
                                }
                                // The tag keeps the status background so a selection can be undone
                                // later.
                                ll.setTag(ll.getBackground());
                                // Copies i into an effectively final local so the listener can
                                // capture it.
                                int index = i;
                                ll.setOnClickListener(new Utils.OnSingleClickListener() {
                                    @Override
                                    public void onSingleClick(View v) {
                                        // Tapping a bought sub-pack only shows a toast and leaves
                                        // the current selection as it is.
                                        if (smallPageEntitys.get(index).getPayStatus() != null
                                                && smallPageEntitys.get(index).getPayStatus() == 1) {
                                            ToastUtils.showShort("当前课包已购买");
                                            return;
                                        }
                                        // Resets every row to its tagged background first, so
                                        // exactly one row is highlighted afterwards.
                                        for (int j = 0; j < dataList.getChildCount(); j++) {
                                            dataList.getChildAt(j).findViewById(R.id.ll).setBackground((Drawable) dataList.getChildAt(j).findViewById(R.id.ll).getTag());
                                        }
                                        v.setBackgroundResource(index == 0 ? R.drawable.pay_page_act1 : index == 1 ? R.drawable.pay_page_act2 : R.drawable.pay_page_act3);
                                        position = index;
                                        // Shows the price as a double string; for example, a price
                                        // of 99 appears as "99.0".
                                        moneyTV.setText(smallPageEntitys.get(position).getCpPrice().doubleValue() + "");
                                    }
                                });
                            }
                            // When every sub-pack is bought, including an empty list where 0
                            // equals 0, the bought panel is shown and the buy panel is hidden.
                            if (canPayCount == smallPageEntitys.size()) {
                                noPayLL.setVisibility(View.VISIBLE);
                                canPayLL.setVisibility(View.GONE);
                            } else {
                                noPayLL.setVisibility(View.GONE);
                                canPayLL.setVisibility(View.VISIBLE);

                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment__bag_page_info;
    }
}
