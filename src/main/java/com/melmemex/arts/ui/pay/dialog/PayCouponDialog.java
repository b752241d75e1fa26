/*
 * Bottom-aligned dialog that lists the coupons given to it and reports a tapped coupon to a
 * listener. The setters return this so calls can be chained, and they must run before the dialog
 * is shown, because onCreate calls setContentView, which builds the adapter and loads the list at
 * that moment. The two-argument constructor inflates the layout ahead of time and pins the window
 * to the bottom. onCreate then adjusts the status-bar flags before installing that view.
 */
package com.melmemex.arts.ui.pay.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.CouponUserEntity;
import com.melmemex.arts.ui.pay.dialog.adapter.PayCouponAdapter;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;

public class PayCouponDialog extends QYSJBaseDialog {
    private AppCompatImageView downACI;
    private RecyclerView recycler;
    private PayCouponDialog.OnClickListener listener;
    private List<CouponUserEntity> couponUserEntityList;
    private ViewHolder.Callback mCallback;
    private PayCouponAdapter payCouponAdapter;
    private LinearLayout linearLayout;

    public PayCouponDialog(Context context) {
        super(context);
    }

    public PayCouponDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflated with no parent, and only the LL view is kept; that view becomes the dialog
        // content in onCreate.
        linearLayout = (LinearLayout) getLayoutInflater().
                inflate(R.layout.dialog_pay_coupon, null).findViewById(R.id.LL);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public PayCouponDialog setCouponUserEntityList(List<CouponUserEntity> couponUserEntityList) {
        this.couponUserEntityList = couponUserEntityList;
        return this;
    }

    public PayCouponDialog setListener(PayCouponDialog.OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    public PayCouponDialog setmCallback(ViewHolder.Callback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (null != window) {
            // On Lollipop and later this drops the translucent status flag and lets the window
            // draw the system bar backgrounds itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }

    /**
     * Every setContentView(View) call lands here. super runs first so that findViewById can see
     * the new views, and each call creates a fresh adapter filled with the current list.
     */
    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        downACI = findViewById(R.id.downACI);
        recycler = findViewById(R.id.recycler);
        payCouponAdapter = new PayCouponAdapter();
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(payCouponAdapter);
        payCouponAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // The dialog passes itself and the tapped entity but does not dismiss, so the
                // listener decides whether to close it. The listener has to be set before a tap
                // happens.
                listener.onClick(PayCouponDialog.this, payCouponAdapter.getData().get(position));
            }
        });

        downACI.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });
        setData();
    }

    /**
     * Uses the list from setCouponUserEntityList; a list set after the content is built is not
     * shown.
     */
    private void setData() {
        payCouponAdapter.setNewInstance(couponUserEntityList);
    }

    /**
     * Inside this dialog, only onClick is called, from row child taps.
     */
    public interface OnClickListener {
        void onShareClick(PayCouponDialog dialog, CouponUserEntity entity);

        void onClick(PayCouponDialog dialog, CouponUserEntity entity);
    }
}
