/*
 * Presents a feedback screen with a single text field and a submit button. Tapping submit clears
 * the field, shows a success toast and closes the screen.
 */
package com.melmemex.arts.ui.my.fankui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;

public class FanKuiFragment extends ViewHolderFragment {

    private EditText conetntET;

    public static void show(Context context) {
        ReflexFragmentActivity.show(context, FanKuiFragment.class, new Bundle());
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_fan_kui;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("意见反馈");
        conetntET = (EditText) findView(R.id.conetntET);
        // Only submitTV is registered for clicks, so onClick handles just that id.
        addOnClickById(R.id.submitTV);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitTV:
                // The field is cleared first, then the toast is shown and the screen closes; no
                // other action is taken with the typed text.
                conetntET.setText("");
                ToastUtils.showShort("提交成功");
                finish();
                break;
            default:
                break;

        }
    }
}
