/*
 * Shows only the avatar of each invitation record's user in a rounded image, starting from an
 * empty list and loading every image through the loader supplied by the owning screen's callback.
 */
package com.melmemex.arts.ui.invitation.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.InvitationRecordEntity;

import java.util.ArrayList;

public class UserImageAdapter extends BaseQuickAdapter<InvitationRecordEntity, BaseViewHolder> {

    private ViewHolder.Callback mCallback;

    public UserImageAdapter(ViewHolder.Callback mCallback) {
        super(R.layout.adapter_invitation_item, new ArrayList<>());
        this.mCallback = mCallback;
    }

    @Override
    protected void convert(BaseViewHolder helper, InvitationRecordEntity InvitationRecordEntity) {
        RoundedImageView imageView = helper.getView(R.id.userImageRIV);
        // The scale type is set on every bind because row views are recycled; CENTER draws the
        // image unscaled in the middle of the view.
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        ImageLoader.loadImage(mCallback.getImageLoader(), imageView, InvitationRecordEntity.getXfgUser().getAvatar());
        // Writes the resulting scale type to the info log after the load call has been issued.
        KLog.i(imageView.getScaleType());
    }
}
