/*
 * Shows one artwork for the id passed in the bundle: it loads the artwork with the current user's
 * id, then fills the image, author, location, like count, like icon and a row of overlapping
 * avatars. The like, follow and share buttons each send their own request. After a like or unlike
 * succeeds the whole artwork is loaded again, and after a follow or unfollow succeeds only the
 * follow state is loaded again, so the screen shows what the server returns. The shared state is
 * entity, which stays null until the first load succeeds and gates the click handlers, and
 * isGuanzhu, which picks the follow request.
 */
package com.melmemex.arts.ui.show.info;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.ArtWorkCombinationEntity;
import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.show.userIndex.ShowUserInfoFragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.dialog.ShareUcContentDialog;
import com.melmemex.arts.utils.ImageUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 展示详情
 */
public class ShowInfoFragment extends ViewHolderFragment {

    /**
     * Null until initData() gets a 200 reply, then replaced by each later reply; every click case
     * except the sound button returns early while it is null.
     */
    private ArtWorkCombinationEntity entity;
    /**
     * Read from the bundle in onBundler() and appended to the request path in initData(); stays
     * null if the bundle has no such key.
     */
    private String entityId;
    private MediaPlayer mp;

    /**
     * Puts the id under the key "entityId", the same key onBundler() reads, and opens this
     * fragment through ReflexFragmentActivity with that bundle.
     */
    public static void show(Context context, String entityId) {
        Bundle bundle = new Bundle();
        bundle.putString("entityId", entityId);
        ReflexFragmentActivity.show(context, ShowInfoFragment.class, bundle);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_show_info;
    }

    @Override
    protected void onBundler(Bundle bundle) {
        // Any failure reading the bundle is only printed, so entityId keeps its default of null.
        try {
            entityId = bundle.getString("entityId");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private AppCompatImageView imageAIV;
    private TextView guanzhuTV;
    private RoundedImageView userImageRIV;
    private TextView zanNumberTV;
    private TextView userNameTV;
    private TextView userAddressTV;
    private AppCompatImageView zanAIV;
    private TextView likeNumberTV;
    private FrameLayout userImageFL;

    /**
     * Registers the five clickable ids that onClick() dispatches on, and caches the views that
     * init() and gainAttentFlagByUserIds() later fill.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        setTitle("作品");

        addOnClickById(R.id.guanzhuTV);
        addOnClickById(R.id.zanAIV);
        addOnClickById(R.id.shareAIV);
        addOnClickById(R.id.userImageRIV);
        addOnClickById(R.id.startSoundIV);

        imageAIV = (AppCompatImageView) findView(R.id.imageAIV);
        guanzhuTV = (TextView) findView(R.id.guanzhuTV);
        userImageRIV = (RoundedImageView) findView(R.id.userImageRIV);
        zanNumberTV = (TextView) findView(R.id.zanNumberTV);
        userNameTV = (TextView) findView(R.id.userNameTV);
        userAddressTV = (TextView) findView(R.id.userAddressTV);
        zanAIV = (AppCompatImageView) findView(R.id.zanAIV);
        likeNumberTV = (TextView) findView(R.id.likeNumberTV);
        userImageFL = (FrameLayout) findView(R.id.userImageFL);
    }

    /**
     * Sends the current user's id along with the artwork id, so the reply can carry that user's
     * like flag; on code 200 it stores the reply and redraws through init(), otherwise it toasts
     * the server message. ZanUpdate() and cancelZan() call it again to refresh the count and icon.
     */
    @Override
    protected void initData() {
        OkGo.<MyResponse<ArtWorkCombinationEntity>>get("https://www.arts-service.example/api/course/app/artWorkCombination/" + entityId)
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<ArtWorkCombinationEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<ArtWorkCombinationEntity>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    entity = response.body().getData();
                    init();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<ArtWorkCombinationEntity>> response) {
                super.onError(response);
                // Concatenating with an empty string turns a null exception message into the text
                // "null" instead of passing null to the toast.
                ToastUtils.showShort(response.getException().getMessage() + "");
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }
        });

    }

    /**
     * Taps arriving before the first load finishes hit the entity null checks and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guanzhuTV:
                if (entity == null) {
                    break;
                }
                // isGuanzhu is false until gainAttentFlagByUserIds() reports "true", so a tap
                // before that answer arrives sends a follow request.
                if (isGuanzhu) {
                    cancelGuanzhuUpdate();
                } else {
                    guanzhuUpdate();
                }
                break;
            case R.id.zanAIV:
                // The like state is the string "1". A null or any other value counts as not liked,
                // the same test init() uses to pick the icon. Before initData() succeeds entity
                // is null and the tap is ignored.
                if (entity == null) {
                    break;
                }
                if (entity.getLikeFlag() != null && entity.getLikeFlag().equals("1")) {
                    cancelZan();
                } else {
                    ZanUpdate();
                }
                break;
            case R.id.shareAIV:
                if (entity == null) {
                    break;
                }
                // The dialog opens only after the share count request succeeds.
                getShareNum();
                break;
            case R.id.userImageRIV:
                if (entity == null) {
                    break;
                }
                // The author id is turned into a String by concatenation, so a null id would be
                // passed on as the text "null".
                ShowUserInfoFragment.show(
                        mActivity,
                        entity.getUserId() + ""
                );
                break;
            case R.id.startSoundIV:
                // With no player set the sound button does nothing; otherwise each tap toggles
                // between pause and play.
                if (mp == null) {
                    break;
                }
                if (mp.isPlaying()) {
                    mp.pause();
                } else {
                    mp.start();
                }
                break;
        }
    }

    /**
     * Asks the server for the current user's share count and QR code, reads them from the reply
     * map under the keys "count" and "shareQrCode", and opens the share dialog with the artwork
     * image and this fragment as its callback. A non-200 reply only shows the server message.
     */
    private void getShareNum() {
        OkGo.<MyResponse<Map<String, String>>>get("https://www.arts-service.example/api/system/app/ucContent/getUserCount")
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Map<String, String>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            XfgUcContentEntity data = new XfgUcContentEntity();
                            data.setImgUrl(entity.getContentImgUrl());
                            data.setShareQrCode(response.body().getData().get("shareQrCode"));

                            new ShareUcContentDialog(mActivity, R.style.QYSJDialogStyle)
                                    .setmCallback(ShowInfoFragment.this)
                                    .setmActivity(mActivity)
                                    .setNumber(response.body().getData().get("count"))
                                    .setData(data)
                                    .show();


                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<Map<String, String>>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Runs after every successful load, including the reloads after a like or unlike, so each step
     * must give the same result when repeated; the avatar row is cleared before it is rebuilt for
     * this reason.
     */
    private void init() {
        ImageLoader.loadImageSize(getImageLoader(), imageAIV, entity.getContentImgUrl());
        ImageLoader.loadImage(getImageLoader(), userImageRIV, entity.getXfgUser().getAvatar());
        userNameTV.setText(entity.getXfgUser().getNickName());
        userAddressTV.setText(entity.getLonAddr());
        zanNumberTV.setText(entity.getLikeNum() + "");
        likeNumberTV.setText(entity.getLikeNum() + "人喜欢");
        // Both ids are compared as text, so a Long 42 and an Integer 42 both become "42" and
        // match. On the user's own artwork the follow button is hidden and no follow state is
        // requested.
        if ((entity.getUserId() + "").equals(AccountManage.getInstance().getUserInfo().getId() + "")) {
            guanzhuTV.setVisibility(View.GONE);
        } else {
            guanzhuTV.setVisibility(View.VISIBLE);
            gainAttentFlagByUserIds();
        }

        // Uses the same test as the like tap: only the string "1" shows the active icon.
        if (entity.getLikeFlag() != null && entity.getLikeFlag().equals("1")) {
            ImageLoader.loadImage(getImageLoader(), null, zanAIV, R.mipmap.zan_act);
        } else {
            ImageLoader.loadImage(getImageLoader(), null, zanAIV, R.mipmap.zan2);
        }

        // The sound button is hidden on every redraw, whatever the artwork holds.
        findView(R.id.startSoundIV).setVisibility(View.GONE);
        // Removes the avatars of the previous load so a reload does not stack a second row on top
        // of the first.
        userImageFL.removeAllViews();
        if (entity.getImgUrls() != null && entity.getImgUrls().size() > 0) {
            for (int i = 0; i < entity.getImgUrls().size(); i++) {
                // 添加头像布局
                LinearLayout frameLayout = new LinearLayout(mActivity);
                userImageFL.addView(frameLayout);
                // With a non-null root, inflate attaches the layout to frameLayout and returns
                // frameLayout, so the lookup below searches only this avatar's views.
                View inflate = LayoutInflater.from(mActivity).inflate(R.layout.view_shou_info_user_image, frameLayout);
                // 设置头像属性
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                layoutParams.gravity = Gravity.LEFT;
                // Each avatar is shifted 60dp further right than the next one. With three urls:
                // i=0 gets 60*(3-1)=120dp, i=1 gets 60dp and i=2 gets 0, so the last url sits at
                // the left edge. Because it was added last, it is drawn above the earlier ones
                // where they overlap.
                layoutParams.leftMargin = ImageUtils.dip2px(mActivity, 60) * (entity.getImgUrls().size() - (i + 1));
                frameLayout.setLayoutParams(layoutParams);
                // This local shadows the field of the same name; the field keeps pointing at the
                // author avatar filled above.
                RoundedImageView userImageRIV = inflate.findViewById(R.id.userImageRIV);
                ImageLoader.loadImage(
                        getImageLoader(),
                        userImageRIV,
                        (String) entity.getImgUrls().get(i)
                );
            }
        }

    }

    /**
     * Posts a JSON body with the artwork id and the current user's id. On success it reloads the
     * whole artwork through initData() instead of changing the count locally, so the count and
     * icon come from the server.
     */
    private void ZanUpdate() {
        Map<String, Object> text = new HashMap<>();

        text.put("artWorkCombinationId", entity.getId());
        text.put("userId", AccountManage.getInstance().getUserInfo().getId());

        OkGo.<MyResponse<String>>post("https://www.arts-service.example/api/course/app/artWorkCombination/clickLike")
                .upJson(new JSONObject(text))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            initData();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });

    }

    /**
     * Sends the same body as ZanUpdate() to the cancel endpoint and refreshes the same way on
     * success.
     */
    private void cancelZan() {
        Map<String, Object> text = new HashMap<>();

        text.put("artWorkCombinationId", entity.getId());
        text.put("userId", AccountManage.getInstance().getUserInfo().getId());

        OkGo.<MyResponse<String>>post("https://www.arts-service.example/api/course/app/artWorkCombination/cancelLike")
                .upJson(new JSONObject(text))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            initData();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Set only by gainAttentFlagByUserIds(); decides whether a tap on the follow button sends a
     * follow or an unfollow request.
     */
    private boolean isGuanzhu;

    /**
     * Posts the current user as userId and the artwork author as beAttentId. On success it asks
     * for the follow state again rather than setting it here, so the label follows the server.
     */
    private void guanzhuUpdate() {
        Map<String, Object> text = new HashMap<>();

        text.put("userId", AccountManage.getInstance().getUserInfo().getId());
        text.put("beAttentId", entity.getUserId());

        OkGo.<MyResponse<String>>post("https://www.arts-service.example/api/system/app/userAttention/attentUser")
                .upJson(new JSONObject(text))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            gainAttentFlagByUserIds();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Mirrors guanzhuUpdate() with the same body, and the follow state is read back again after
     * success.
     */
    private void cancelGuanzhuUpdate() {
        Map<String, Object> text = new HashMap<>();

        text.put("userId", AccountManage.getInstance().getUserInfo().getId());
        text.put("beAttentId", entity.getUserId());

        OkGo.<MyResponse<String>>post("https://www.arts-service.example/api/system/app/userAttention/cancelAttentUser")
                .upJson(new JSONObject(text))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            gainAttentFlagByUserIds();
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Asks whether the current user follows the artwork's author and keeps the label and isGuanzhu
     * in step with each other.
     */
    private void gainAttentFlagByUserIds() {
        Map<String, Object> text = new HashMap<>();

        text.put("userId", AccountManage.getInstance().getUserInfo().getId());
        text.put("beAttentId", entity.getUserId());

        OkGo.<MyResponse<String>>post("https://www.arts-service.example/api/system/app/userAttention/gainAttentFlagByUserIds")
                .upJson(new JSONObject(text))
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // Only the exact string "true" means followed; any other string, such
                            // as "false", sets the flag to false and shows the follow prompt.
                            if (response.body().getData().equals("true")) {
                                isGuanzhu = true;
                                guanzhuTV.setText("已关注");
                            } else {
                                isGuanzhu = false;
                                guanzhuTV.setText("+关注");
                            }
                        } else {
                            // On a non-200 reply the label and flag keep their previous values and
                            // only the server message is shown.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort(response.getException().getMessage() + "");
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }
}
