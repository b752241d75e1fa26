/*
 * Shows a bottom sheet that lists course packages so one can be picked to buy, or the course
 * shared. The two-argument constructor inflates dialog_pay_page_list and keeps its root, and
 * onCreate sets that root as the content. The overridden setContentView then looks up the child
 * views, builds one row per package through setData, and wires the close, buy and share buttons.
 * setDataList and setListener must be called before show(), because setData iterates the list and
 * the button handlers call the listener. position holds the chosen row index, starting at 10.
 */
package com.melmemex.arts.ui.wanzhuanyishu.pageInfo.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

/**
 * Each package row shows a background for its state: purchased, selectable, or selected.
 */
public class PayPageListDialog extends QYSJBaseDialog {
    /**
     * Receives the buy and share actions; set through setListener before the dialog is shown.
     */
    private OnClickListener listener;

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public PayPageListDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * From this dialog, onClick receives the chosen package and onShareClick always receives null.
     */
    public interface OnClickListener {
        void onClick(PayPageListDialog dialog, XfgCourseEntity courseEntity);

        void onShareClick(PayPageListDialog dialog, XfgCourseEntity courseEntity);
    }

    public PayPageListDialog(@NonNull Context context) {
        super(context);
    }

    private List<XfgCourseEntity> smallPageEntitys;

    public PayPageListDialog setDataList(List<XfgCourseEntity> smallPageEntitys) {
        this.smallPageEntitys = smallPageEntitys;
        return this;
    }

    private LinearLayout linearLayout;

    /**
     * Inflates with a null parent, so the root's XML layout params are not applied, and anchors
     * the window to the bottom of the screen.
     */
    public PayPageListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_pay_page_list, null);
        linearLayout = view.findViewById(R.id.shareDialogLL);
        getWindow().setGravity(Gravity.BOTTOM);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // On Lollipop and later, drops the translucent status flag and lets the window draw
            // the system bar backgrounds itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        // Asks for window insets to be dispatched again to the content root.
        ViewCompat.requestApplyInsets(linearLayout);

        setContentView(linearLayout);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // The lookups run after super.setContentView, because findViewById finds these views only
        // once the content is attached.
        super.setContentView(view);
        dataList = findViewById(R.id.dataList);
        moneyTV = findViewById(R.id.moneyTV);

        canPayLL = findViewById(R.id.canPayLL);
        noPayLL = findViewById(R.id.noPayLL);

        setData();

        findViewById(R.id.downACI).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });


        // 立即购买
        findViewById(R.id.bayTV).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // 10 is the starting value of position, so buying before any row is tapped shows a
                // toast and returns without calling the listener.
                if (position == 10) {
                    ToastUtils.showShort("请选择课包");
                    return;
                }

                listener.onClick(PayPageListDialog.this, smallPageEntitys.get(position));
            }
        });

        // 分享
        findViewById(R.id.shareTV).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                listener.onShareClick(PayPageListDialog.this, null);
            }
        });
    }

    private LinearLayout dataList;

    private LinearLayout canPayLL;
    private LinearLayout noPayLL;
    /**
     * Index of the selected package in smallPageEntitys; it is set only when a row that is not
     * purchased is tapped.
     */
    private int position = 10;
    private TextView moneyTV;

    /**
     * Clears and rebuilds every row from smallPageEntitys, and counts purchased packages to choose
     * which bottom panel to show.
     */
    private void setData() {
        dataList.removeAllViews();
        int payNumber = 0;// 已经购买的数量

        for (int i = 0; i < smallPageEntitys.size(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_bag_page_pay, null);
            dataList.addView(view);
            // Each row gets full width and wrap_content height, plus a 20 px bottom margin.
            LinearLayout.LayoutParams layoutLayoutParams = new LinearLayout.LayoutParams(-1, -2);
            layoutLayoutParams.bottomMargin = 20;
            view.setLayoutParams(layoutLayoutParams);

            TextView titleTV = view.findViewById(R.id.titleTV);
            TextView leaveTV = view.findViewById(R.id.leaveTV);
            LinearLayout dataLL = view.findViewById(R.id.ll);
            TextView contentTV = view.findViewById(R.id.contentTV);

            titleTV.setText(smallPageEntitys.get(i).getName());
            contentTV.setText(smallPageEntitys.get(i).getTitle());
            leaveTV.setText(smallPageEntitys.get(i).getLevelName());// 级别
            final int finalI = i;
            // The null check runs first so that unboxing a missing pay status cannot throw.
            // Indices 0 and 1 have their own backgrounds, and every index from 2 on uses the third
            // variant.
            if (smallPageEntitys.get(i).getPayStatus() != null && smallPageEntitys.get(i).getPayStatus() == 1) {// 已购买
                payNumber++;
                if (finalI == 0) {
                    dataLL.setBackgroundResource(R.drawable.pay_page_ok1);
                } else if (finalI == 1) {
                    dataLL.setBackgroundResource(R.drawable.pay_page_ok2);
                } else {
                    dataLL.setBackgroundResource(R.drawable.pay_page_ok3);
                }
            } else {
                if (finalI == 0) {
                    dataLL.setBackgroundResource(R.drawable.pay_page_de1);
                } else if (finalI == 1) {
                    dataLL.setBackgroundResource(R.drawable.pay_page_de2);
                } else {
                    dataLL.setBackgroundResource(R.drawable.pay_page_de3);
                }
            }
            // Stores each row's default background in its tag so a later selection can restore it.
            dataLL.setTag(dataLL.getBackground());

            dataLL.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // A purchased row cannot be selected; tapping it only shows a toast.
                    if (smallPageEntitys.get(finalI).getPayStatus() != null && smallPageEntitys.get(finalI).getPayStatus() == 1) {//已经购买了，点击
                        ToastUtils.showShort("当前课包已购买");
                        return;
                    }

                    // Resets every row to its stored default before highlighting the tapped one,
                    // so at most one row shows an "act" background.
                    for (int j = 0; j < dataList.getChildCount(); j++) {
                        if (finalI == 0) {
                            dataList.getChildAt(j).findViewById(R.id.ll).setBackground((Drawable) dataList.getChildAt(j).findViewById(R.id.ll).getTag());
                        } else if (finalI == 1) {
                            dataList.getChildAt(j).findViewById(R.id.ll).setBackground((Drawable) dataList.getChildAt(j).findViewById(R.id.ll).getTag());
                        } else {
                            dataList.getChildAt(j).findViewById(R.id.ll).setBackground((Drawable) dataList.getChildAt(j).findViewById(R.id.ll).getTag());
                        }
                    }
                    if (finalI == 0) {
                        v.setBackgroundResource(R.drawable.pay_page_act1);
                    } else if (finalI == 1) {
                        v.setBackgroundResource(R.drawable.pay_page_act2);
                    } else {
                        v.setBackgroundResource(R.drawable.pay_page_act3);
                    }

                    PayPageListDialog.this.position = finalI;
                    // Shows the chosen package's price as a double; a price of 99, for example,
                    // displays as "99.0".
                    moneyTV.setText(smallPageEntitys.get(finalI).getCpPrice().doubleValue() + "");
                }
            });
        }


        // When every package is purchased, or the list is empty (0 equals 0), noPayLL replaces the
        // buy panel.
        if (payNumber == smallPageEntitys.size()) {
            noPayLL.setVisibility(View.VISIBLE);
            canPayLL.setVisibility(View.GONE);
        } else {
            noPayLL.setVisibility(View.GONE);
            canPayLL.setVisibility(View.VISIBLE);
        }
    }
}
