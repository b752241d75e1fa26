/*
 * Shows one image under a title, both passed in through show. onBundler reads the URL and the name
 * from the bundle. initView sets the title and finds the image view, and initData then loads the
 * image into it.
 */
package com.melmemex.arts.ui.rule;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.utils.ImageLoader;

public class RuleFragment extends ViewHolderFragment {
    private String imageUrl;
    private String name;
    private AppCompatImageView imageAIV;

    public static void show(Context context, String imageUrl, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("name", name);
        ReflexFragmentActivity.show(context, RuleFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            imageUrl = bundle.getString("imageUrl");
            name = bundle.getString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        // name is null if the bundle had no "name" entry.
        setTitle(name);
        imageAIV = (AppCompatImageView) findView(R.id.imageAIV);
    }

    @Override
    protected void initData() {
        // This relies on initView having run first to find imageAIV; loadImageSize is given the
        // fragment's image loader and the URL.
        ImageLoader.loadImageSize(getImageLoader(), imageAIV, imageUrl);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_rule;
    }

}
