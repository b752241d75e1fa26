/*
 * Binds user entries, each with an avatar and a nickname, into follow/fan rows with a follow
 * button whose taps reach the owner as child clicks. A single flag set on the adapter decides for
 * all rows whether that button appears.
 */
package com.melmemex.arts.ui.show.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUserEntity;

import java.util.ArrayList;

public class ShowGuanzhuFensiAdapter extends BaseQuickAdapter<XfgUserEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;
    private boolean isGuanZhu;

    public ShowGuanzhuFensiAdapter(ViewHolder.Callback callback){
        super(R.layout.adapter_show_user_guanzhu_fensi,new ArrayList<>());
        this.mCallback = callback;
        addChildClickViewIds(R.id.guanzhuTV);
    }

    @Override
    protected void convert(BaseViewHolder helper, XfgUserEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(),
                (ImageView) helper.getView(R.id.imageRIV), item.getAvatar());
        helper.setText(R.id.userNameTV,item.getNickName());
        // setGone with false shows the button and true hides it, so every row gets the same
        // visibility. A change made through setGuanZhu appears only on rows bound after it.
        if (isGuanZhu){
            helper.setGone(R.id.guanzhuTV,false);
        } else {
            helper.setGone(R.id.guanzhuTV,true);
        }
    }

    public void setGuanZhu(boolean guanZhu) {
        isGuanZhu = guanZhu;
    }
}
