/*
 * Compound header view that inflates view_show_top_zuo_pin into itself and shows a content item's
 * top image, author avatar, nickname and creation date. Every constructor runs init, so the child
 * views exist before setData is called with an image-loader callback and an XfgUcContentEntity.
 */
package com.melmemex.arts.ui.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUcContentEntity;

public class ShowTopImageView extends LinearLayout {
    private Context mContext;


    private AppCompatImageView imageAIV;//顶部图片
    private TextView userNameTV;//用户名称
    private RoundedImageView userImageRIV;//用户头像
    private TextView timeTV;//创建时间


    public ShowTopImageView(Context context) {
        super(context);
        init(context);
    }

    public ShowTopImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowTopImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        // Passing this as the parent attaches the inflated layout to this view, which is why
        // findViewById below finds its children.
        LayoutInflater.from(context).inflate(R.layout.view_show_top_zuo_pin, this);//加载一个布局
        imageAIV = (AppCompatImageView) findViewById(R.id.imageAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        timeTV = findViewById(R.id.timeTV);
    }

    /**
     * Can be called again to rebind. Both images go through the callback's loader, and the date
     * text is the entity's formatted value as given.
     */
    public void setData(ViewHolder.Callback callback, XfgUcContentEntity entity) {
        ImageLoader.loadImage(callback.getImageLoader(), imageAIV, entity.getImgUrl2());
        ImageLoader.loadImage(callback.getImageLoader(), userImageRIV, entity.getAvatar());
        userNameTV.setText(entity.getNickName());
        timeTV.setText(entity.getCreateTimeYYYYMMDD());
    }
}
