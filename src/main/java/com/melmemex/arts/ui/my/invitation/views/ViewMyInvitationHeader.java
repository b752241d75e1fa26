package com.melmemex.arts.ui.my.invitation.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.arts.R;

/**
 * Header of the "my invitations" list, showing how many people the user has invited.
 */
public class ViewMyInvitationHeader extends LinearLayout {

    private TextView numberTV;

    public ViewMyInvitationHeader(Context context) {
        super(context);
        init(context);
    }

    public ViewMyInvitationHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this view as the root adds the layout's views as children, so numberTV
        // can be found right after.
        LayoutInflater.from(context).inflate(R.layout.view_my_invitation_header, this);
        numberTV = (TextView) findViewById(R.id.numberTV);
    }

    /**
     * @param data the invitation count as the server sends it; null shows "0"
     */
    public void setData(String data) {
        numberTV.setText(data == null ? "0" : data);
    }
}
