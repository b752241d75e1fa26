/*
 * First account-deletion screen: it shows its layout with a back button and title, and its submit
 * button only opens UnRegister2Fragment, where verification and deletion happen.
 */
package com.melmemex.arts.ui.my.unRegister;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.prisavia.qysjui.utils.Utils;

public class UnRegisterFragment extends ViewHolderFragment {

    public static void show(Context context) {
        Bundle bundle = new Bundle();
        ReflexFragmentActivity.show(context, UnRegisterFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_unregister;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("注销账号");
        findView(R.id.submitTV).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                UnRegister2Fragment.show(mActivity);
            }
        });
    }

    @Override
    protected void initData() {

    }

}
