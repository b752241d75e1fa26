/*
 * Shows a screen with a back button and a title that displays one image, loaded from the URL
 * string passed to show through the fragment bundle.
 */
package com.melmemex.arts.ui.wanzhuanyishu.gipage;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.utils.ImageLoader;

/**
 * 随材
 */
public class GiPageSuiCaiFragment extends ViewHolderFragment {

    private AppCompatImageView imageAIV;

    private String makingsImg;

    /**
     * The image address travels as a bundle string under the makingsImg key, which onBundler reads
     * back.
     */
    public static void show(Context context, String makingsImg) {
        Bundle bundle = new Bundle();
        bundle.putString("makingsImg", makingsImg);
        ReflexFragmentActivity.show(context, GiPageSuiCaiFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            makingsImg = bundle.getString("makingsImg");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("目标随材");
        imageAIV = findView(R.id.imageAIV);

    }

    @Override
    protected void initData() {
        // Loading happens in initData, after initView has found imageAIV; if the bundle had no
        // makingsImg, null is passed to the loader unchanged.
        ImageLoader.loadImageSize(getImageLoader(),imageAIV,makingsImg);


    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_gi_page_suicai;
    }
}
