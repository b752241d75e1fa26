/*
 * Binds each invitation record to a row showing the invited user's avatar, nickname and creation
 * date. Images load through the loader that the hosting callback provides, and LoadMoreModule
 * gives the fragment its paging controls.
 */
package com.melmemex.arts.ui.my.invitation.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.InvitationRecordEntity;

import java.util.ArrayList;

public class MyInvitationAdapter extends BaseQuickAdapter<InvitationRecordEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Source of the image loader; InvitationFragment passes itself in.
     */
    private ViewHolder.Callback mCallback;

    public MyInvitationAdapter(ViewHolder.Callback callback) {
        // Starts with an empty mutable list, which the fragment later replaces with setNewInstance
        // or extends with addData.
        super(R.layout.adapter_my_invitation, new ArrayList<>());
        this.mCallback = callback;
    }

    @Override
    protected void convert(BaseViewHolder holder, InvitationRecordEntity item) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.userImageRIV), item.getXfgUser().getAvatar());
        holder.setText(R.id.userNameTV, item.getXfgUser().getNickName());
        holder.setText(R.id.timeTV, item.getCreateTimeYYYYMMDD());
    }
}
