package com.melmemex.arts.common.nav;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.melmemex.arts.R;

/**
 * A tab of NavFragment: icon, label and red dot (base_nav_item), plus the fragment it shows.
 * setSelected reaches the icon and label through the view group.
 */
public class NavigationButton extends FrameLayout {

    private ImageView mIconView;
    private TextView mTitleView;
    private View mDotView;
    private Fragment mFragment;
    private Class<?> mClx;
    private String mTag;

    public NavigationButton(Context context) {
        this(context, null);
    }

    public NavigationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true: the item layout's views become children of this FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.base_nav_item, this, true);
        mIconView = findViewById(R.id.baseNavIconIV);
        mTitleView = findViewById(R.id.baseNavTitleTV);
        mDotView = findViewById(R.id.baseNavDotV);
        // State lists match the first entry that fits; the empty set matches everything, so it
        // must stay last. Selected is orange, the rest grey.
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFFF7F21, 0xFF8A8A8A}));
    }

    public void init(@DrawableRes int icon, @StringRes int title, Class<?> clx) {
        mIconView.setImageResource(icon);
        mTitleView.setText(title);
        mClx = clx;
        // Two buttons for the same class get the same tag.
        mTag = clx.getName();
    }

    public Fragment getFragment() {
        return mFragment;
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public Class<?> getClx() {
        return mClx;
    }

    /** The fragment tag: the fragment's class name. */
    @Override
    public String getTag() {
        return mTag;
    }

    /** A positive notice count shows the red dot, 0 hides it. */
    public void showRedDot(int noticeType) {
        // Zero or a negative count hides the dot.
        mDotView.setVisibility(noticeType > 0 ? View.VISIBLE : View.GONE);
    }
}
