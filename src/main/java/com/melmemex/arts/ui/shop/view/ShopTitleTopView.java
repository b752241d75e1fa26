/*
 * A simple shop title bar that inflates its layout, lets callers change the title text, and
 * reports clicks from its back icon only.
 */
package com.melmemex.arts.ui.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.melmemex.arts.R;

public class ShopTitleTopView extends LinearLayout {
    private Context mContext;

    private TextView titleTV;

    public ShopTitleTopView(Context context) {
        super(context);
        init(context);
    }

    public ShopTitleTopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_shop_title_top, this);

        titleTV = findViewById(R.id.titleTV);
    }

    /**
     * Only the back icon gets the listener, so taps elsewhere on the bar are ignored.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        findViewById(R.id.goBackIV).setOnClickListener(listener);
    }

    public void setTitleText(String title) {
        // Calling this before init has run is impossible, since both constructors call init first.
        titleTV.setText(title);
    }
}
