/*
 * Base activity that sets the layout and optionally registers with the EventBus. It lets a
 * subclass refuse to start based on the intent extras, and otherwise runs initView and then
 * initData. Any EventBus registration is undone in onDestroy.
 */
package com.melmemex.arts.common;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.melmemex.arts.common.utils.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        // Registered before initView, so events posted while the views are set up arrive.
        if (isRegisterEvenBus()) {
            EventBus.getDefault().register(this);
        }
        // A false return finishes the activity before any view setup. A bus registration made
        // above stays until onDestroy unregisters it.
        if (!onBundle(getIntent().getExtras())) {
            finish();
            return;
        }
        initView(savedInstanceState);
        initData();
    }

    @Override
    protected void onDestroy() {
        if (isRegisterEvenBus()) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Receives the intent extras (may be null); returning false finishes the activity.
     */
    protected boolean onBundle(Bundle bundle) {
        return true;
    }

    protected boolean isRegisterEvenBus() {
        return false;
    }

    /**
     * Each call returns a Glide request manager tied to this activity's lifecycle.
     */
    public RequestManager getImageLoader() {
        return Glide.with(this);
    }
}
