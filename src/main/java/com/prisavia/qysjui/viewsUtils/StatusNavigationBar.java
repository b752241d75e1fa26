package com.prisavia.qysjui.viewsUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.prisavia.qysjui.R;

/**
 * Title bar: back arrow (R.id.navBackIV), centred title (R.id.navTitleView) and a right-hand
 * container (R.id.navRightLL) holding an image (R.id.navRightIV) and a text (R.id.navRightTV),
 * both gone until the owner shows them.
 */
public class StatusNavigationBar extends LinearLayout {

    public StatusNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public StatusNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Vertical, so the inflated content stacks under any earlier children.
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this bar and its ids are
        // found with findViewById on the bar.
        LayoutInflater.from(context).inflate(R.layout.qysjui_status_navigation_bar, this, true);
    }
}
