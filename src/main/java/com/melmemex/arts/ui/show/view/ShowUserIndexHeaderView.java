/*
 * Builds the header of a user's show page by inflating a fixed layout into itself and caching its
 * child views, then lets callers fill in the follower and following counts, the name, the avatar,
 * the follow label and a horizontal menu list. Each of the three constructors calls init, so every
 * setter can rely on the fields bound there. setMenuData builds a new adapter on each call and
 * passes item taps to the caller's OnItemClickViewListener. Click handling for the header is
 * redirected to three child views.
 */
package com.melmemex.arts.ui.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.ui.show.adapter.ShowUserInfoAadpter;

import java.util.List;
import java.util.Map;

public class ShowUserIndexHeaderView extends LinearLayout {

    private ShowUserInfoAadpter showUserInfoAadpter;

    private RecyclerView menuRecycler;

    private TextView fensiNumberTV;
    private TextView guanzhuNumerTV;

    private TextView userAddressTV;
    private TextView userNameTV;
    private TextView guanzhuTV;

    private RoundedImageView userImageRIV;
    private Context mContext;

    public ShowUserIndexHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ShowUserIndexHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShowUserIndexHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Passing `this` as the root attaches the layout's children directly to this LinearLayout,
     * which is why the findViewById lookups after it succeed. The horizontal LinearLayoutManager
     * is set here so the menu already has a layout manager when setMenuData attaches an adapter.
     */
    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_show_user_index_header, this);
        menuRecycler = findViewById(R.id.menuRecycler);

        fensiNumberTV = findViewById(R.id.fensiNumberTV);
        guanzhuNumerTV = findViewById(R.id.guanzhuNumerTV);
        userAddressTV = findViewById(R.id.userAddressTV);
        userNameTV = findViewById(R.id.userNameTV);
        guanzhuTV = findViewById(R.id.guanzhuTV);
        userImageRIV = findViewById(R.id.userImageRIV);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        menuRecycler.setLayoutManager(manager);

    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        findViewById(R.id.guanzhuTV).setOnClickListener(l);
        findViewById(R.id.guanzhuNumerTitleTV).setOnClickListener(l);
        findViewById(R.id.fensiNumberTitleTV).setOnClickListener(l);
    }

    /**
     * Each call replaces the previous adapter, dropping its data and listener. The caller's
     * listener receives this view's current adapter and the tapped position rather than the
     * adapter argument the library passes in, and datas becomes the adapter's list.
     */
    public void setMenuData(List<Map<String, String>> datas, OnItemClickViewListener listener) {
        showUserInfoAadpter = new ShowUserInfoAadpter(0);
        menuRecycler.setAdapter(showUserInfoAadpter);
        showUserInfoAadpter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                listener.OnItemClick(showUserInfoAadpter, position);
            }
        });
        showUserInfoAadpter.setNewInstance(datas);
    }

    public void setGuanzhuNum(String guanzhu) {
        guanzhuNumerTV.setText(guanzhu);
    }

    public void setFensiNum(String fensi) {
        fensiNumberTV.setText(fensi);
    }


    /**
     * Only the nickname and the avatar are shown; the avatar goes through the image loader taken
     * from the callback. entity is dereferenced, so it must not be null.
     */
    public void setUserInfo(XfgUserEntity entity, ViewHolder.Callback callback) {
        userNameTV.setText(entity.getNickName());
        ImageLoader.loadImage(callback.getImageLoader(), userImageRIV, entity.getAvatar());
    }

    /**
     * Picks one of two fixed labels for the follow button, depending on whether the user is
     * already followed.
     */
    public void setGuanZhu(boolean isGuanzhu) {
        if (isGuanzhu) {
            guanzhuTV.setText("已关注");
        } else {
            guanzhuTV.setText("+关注");
        }
    }

    /**
     * Callback type for setMenuData; it is given the adapter so the caller can look up the tapped
     * row by position.
     */
    public interface OnItemClickViewListener {
        void OnItemClick(ShowUserInfoAadpter adapter, int position);
    }
}
