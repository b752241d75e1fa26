/*
 * Binds each invitation record to a row showing the invited user's avatar, nickname and record
 * creation time, loading the avatar through the image loader that the owning screen supplies via
 * ViewHolder.Callback.
 */
package com.melmemex.arts.ui.invitation.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.InvitationRecordEntity;

import java.util.ArrayList;

public class ParticipatorAdapter extends BaseQuickAdapter<InvitationRecordEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;

    public ParticipatorAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_invitation_number_item, new ArrayList<>());
        this.mCallback = mCallback;
        // Registers the avatar view for child clicks, so a child-click listener set on this
        // adapter receives taps on the avatar.
        addChildClickViewIds(R.id.userImageRIV);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationRecordEntity InvitationRecordEntity) {
        // Each record must carry a non-null user from getXfgUser, since both the avatar and the
        // nickname are read from it.
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) helper.getView(R.id.userImageRIV), InvitationRecordEntity.getXfgUser().getAvatar());
        helper.setText(R.id.userNameTV, InvitationRecordEntity.getXfgUser().getNickName());
        helper.setText(R.id.timeTV, InvitationRecordEntity.getCreateTime());
    }
}
