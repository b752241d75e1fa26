package com.melmemex.arts.common.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.common.utils.eventbus.EventBus;

/**
 * Base of every screen: wraps the subclass layout (getLayoutResID) under the title bar of
 * base_fragment. onBundler(arguments) runs before the view is built, as isNavigationBar may
 * depend on them; initView and initData run once the view exists.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, ViewHolder.Callback {

    protected Activity mActivity;
    /** Holds the root view of base_fragment. */
    protected ViewHolder mHolder;
    private Dialog mWaitDialog;
    private RequestManager mImageLoader;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context is cast to Activity, so this fragment must be attached to an Activity;
        // finish() and the wait dialog use mActivity.
        mActivity = (Activity) context;
        mImageLoader = Glide.with(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        onBundler(getArguments());
        View root = inflater.inflate(R.layout.base_fragment, container, false);
        // mHolder must exist before any findView call, including the navigation bar lookup just
        // below.
        mHolder = new ViewHolder(root);
        findView(R.id.navigationBar).setVisibility(isNavigationBar() ? View.VISIBLE : View.GONE);
        FrameLayout content = findView(R.id.baseContentFL);
        // The subclass layout is attached inside baseContentFL, so findView reaches both the title
        // bar and the subclass views through the one root.
        inflater.inflate(getLayoutResID(), content, true);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The same isRegisterEvenBus() check guards unregister in onDestroyView, so an override
        // must return the same value at both times.
        if (isRegisterEvenBus()) {
            EventBus.getDefault().register(this);
        }
        // Registration happens before initView and initData, so events posted while they run
        // already reach this fragment.
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onDestroyView() {
        if (isRegisterEvenBus()) {
            EventBus.getDefault().unregister(this);
        }
        // A wait dialog left open by a request would stay on the activity after this view is gone.
        hideWaitDialog();
        super.onDestroyView();
    }

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Receives the arguments (the Bundle given to ReflexFragmentActivity.show; null for a
     * fragment created without any) before the view is built.
     */
    protected void onBundler(Bundle bundle) {
    }

    /** Whether the title bar (R.id.navigationBar) shows. */
    protected boolean isNavigationBar() {
        return true;
    }

    /** When true the fragment is registered with the EventBus while its view exists. */
    protected boolean isRegisterEvenBus() {
        return false;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException where the caller
        // assigns the result.
        return (T) mHolder.getView(id);
    }

    protected void addOnClickById(int id) {
        // Clicks go to onClick(View), which does nothing unless a subclass overrides it.
        findView(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    /** Called by the host activity for the back key; finishes it by default. */
    public void onBackPressed() {
        finish();
    }

    protected void finish() {
        mActivity.finish();
    }

    /**
     * Made while the fragment is attached and kept, so a response that arrives after the fragment
     * was replaced still has a loader (Glide.with throws for a detached fragment).
     */
    @Override
    public RequestManager getImageLoader() {
        // Null here only when this is called before onAttach.
        if (mImageLoader == null) {
            mImageLoader = Glide.with(this);
        }
        return mImageLoader;
    }

    // ---- title bar ----

    /** Shows the back arrow; it acts like the back key. */
    protected void canBack() {
        View back = findView(R.id.navBackIV);
        back.setVisibility(View.VISIBLE);
        // Routing through onBackPressed means a subclass override of the back key also applies to
        // the arrow.
        back.setOnClickListener(v -> onBackPressed());
    }

    protected void setTitle(String title) {
        TextView titleView = findView(R.id.navTitleView);
        titleView.setText(title);
    }

    /** Shows the right text; its clicks reach onClick as R.id.navRightTV. */
    protected void setRightTitle(String text) {
        TextView right = findView(R.id.navRightTV);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    /** Shows the right image; its clicks reach onClick as R.id.navRightIV. */
    protected void setRightImage(int res) {
        ImageView right = findView(R.id.navRightIV);
        right.setImageResource(res);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(this);
    }

    /** Colours the strip behind the title bar. */
    protected void setHeaderTopLLBackground(int color) {
        findView(R.id.headerTopLL).setBackgroundColor(color);
    }

    // ---- wait dialog ----

    protected void showWaitDialog() {
        showWaitDialog("加载中...");
    }

    protected void showWaitDialog(String message) {
        // One dialog per fragment, made on first use and reused; only the message changes on later
        // calls.
        if (mWaitDialog == null) {
            mWaitDialog = new Dialog(mActivity, R.style.QYSJDialogStyle);
            mWaitDialog.setContentView(R.layout.base_wait_dialog);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
        ((TextView) mWaitDialog.findViewById(R.id.baseWaitMessageTV)).setText(message);
        mWaitDialog.show();
    }

    /** Same wait dialog; used while a video loads. */
    protected void showSWaitDialog(String message) {
        showWaitDialog(message);
    }

    protected void hideWaitDialog() {
        // Safe to call when no dialog was ever shown, as onDestroyView does.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
}
