/*
 * Generic host activity. show() packs a fragment class name and its arguments into an intent. On a
 * fresh start, onCreate instantiates that class through the fragment factory and adds it to the
 * container. The back key goes to a BaseFragment's own handler.
 */
package com.melmemex.arts.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.melmemex.arts.R;
import com.melmemex.arts.common.fragment.BaseFragment;

/**
 * Hosts one fragment, named by class in the intent, with the given Bundle as its arguments.
 */
public class ReflexFragmentActivity extends AppCompatActivity {

    private static final String EXTRA_FRAGMENT = "reflexFragmentClass";
    private static final String EXTRA_ARGS = "reflexFragmentArgs";

    public static void show(Context context, Class<? extends Fragment> fragmentClass, Bundle args) {
        Intent intent = new Intent(context, ReflexFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT, fragmentClass.getName());
        intent.putExtra(EXTRA_ARGS, args);
        // Starting an activity from a non-activity context, such as the application, requires a
        // new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reflex_fragment);
        // After a recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_FRAGMENT);
            // The default fragment factory creates the named class through its public no-argument
            // constructor.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), name);
            fragment.setArguments(getIntent().getBundleExtra(EXTRA_ARGS));
            // commitNow adds the fragment synchronously, so it exists before onCreate returns. The
            // class name doubles as its tag.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reflexContainerFL, fragment, name)
                    .commitNow();
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.reflexContainerFL);
        // A BaseFragment decides for itself whether to finish; any other fragment gets the default
        // back handling.
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
