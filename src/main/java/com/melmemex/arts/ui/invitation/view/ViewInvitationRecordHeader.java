/*
 * Inflates a fixed layout into this LinearLayout and shows an invitation entity's invitation count
 * and gold amount as text in two of its views.
 */
package com.melmemex.arts.ui.invitation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melmemex.arts.R;
import com.melmemex.arts.entity.InvitationParticipatorEntity;

public class ViewInvitationRecordHeader extends LinearLayout {

    private TextView numberTV;
    private TextView fangaobiTV;
    private Context mContext;

    public ViewInvitationRecordHeader(Context context) {
        super(context);
        init(context);
    }

    public ViewInvitationRecordHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewInvitationRecordHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors end here, so both TextViews are found before setData can be called.
     */
    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_invitation_number_header, this);
        numberTV = (TextView) findViewById(R.id.numberTV);
        fangaobiTV = (TextView) findViewById(R.id.fangaobiTV);
    }

    public void setData(InvitationParticipatorEntity entity) {
        // A null value shows "0". Otherwise the value is turned into text by concatenating it with
        // an empty string, so a count of 5 shows as "5".
        numberTV.setText(entity.getInvitationNum() == null ? "0" : entity.getInvitationNum() + "");
        fangaobiTV.setText(entity.getFangaoGold() == null ? "0" : entity.getFangaoGold() + "");
    }
}
