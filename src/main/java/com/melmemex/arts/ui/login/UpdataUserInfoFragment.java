/*
 * Profile form where the user sets a nickname, a sex choice (1 or 2), an avatar and a drawing
 * level, then saves them with one JSON PUT request. It runs in two modes picked by the isUpdate
 * flag. In update mode the form is filled from the cached account record; in first-time mode the
 * record is fetched from the server first, a skip link is shown, and saving goes on to the main
 * screen. The fields sex, url and jichu hold the current choices: click handlers and network
 * callbacks write them, and submit reads them. An avatar goes through permission request, gallery
 * pick, square crop, compression and upload before its address lands in url.
 */
package com.melmemex.arts.ui.login;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.engine.CropFileEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.AppContext;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.CollectionUtils;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.GlideEngine;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.advancedluban.Luban;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.SysDictDataEntity;
import com.melmemex.arts.entity.XfgUserEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.UploadUtils;
import com.melmemex.arts.utils.Utils;
import com.prisavia.qysjui.qysjdialog.QYSJBottomSheet.QYSJBottomSheet;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropImageEngine;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.runtime.Permission;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Hosted by ReflexFragmentActivity, so it is opened through the static show methods rather than by
 * creating it directly; the base class calls onBundler, initView and initData, in that order
 * judging by what each one relies on.
 */
public class UpdataUserInfoFragment extends ViewHolderFragment {
    private RoundedImageView sex1RIV, sex2RIV, userImageRIV;
    private TextView tiaoguoTV, phoneTV, jichuTV;
    private EditText nameET;
    /**
     * Either 1 or 2, matching the two option rows; it is sent as-is under "sex" and starts at 1
     * until data or a tap changes it.
     */
    private int sex;
    /**
     * url is the avatar address sent on submit and changes only after an upload returns a
     * non-empty result; jichu is the dictionary value (not the label) of the chosen drawing level,
     * and submit refuses to run while it is null or empty.
     */
    private String url, jichu;
    /**
     * True when editing an existing profile; false for the first-time flow, which shows the skip
     * link, hides the back arrow and opens the main screen after saving.
     */
    private boolean isUpdate;

    /**
     * The bundle has no "isUpdate" key, so onBundler falls back to false and the first-time flow
     * opens.
     */
    public static void show(Context context) {
        ReflexFragmentActivity.show(context, UpdataUserInfoFragment.class, new Bundle());
    }

    public static void show(Context context, boolean isUpdate) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdate", isUpdate);
        ReflexFragmentActivity.show(context, UpdataUserInfoFragment.class, bundle);
    }

    @Override
    protected void onBundler(Bundle bundle) {
        try {
            // Defaults to false when the key is absent; the try block only logs any failure,
            // leaving the flag false.
            isUpdate = bundle.getBoolean("isUpdate", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        addOnClickById(R.id.goBackAIV);
        addOnClickById(R.id.userImageRIV);
        addOnClickById(R.id.tiaoguoTV);
        addOnClickById(R.id.sex1LL);
        addOnClickById(R.id.sex2LL);
        addOnClickById(R.id.editCloseAIV);
        addOnClickById(R.id.jichuDownAIV);
        addOnClickById(R.id.submitTV);
        sex1RIV = (RoundedImageView) findView(R.id.sex1RIV);
        phoneTV = (TextView) findView(R.id.phoneTV);
        sex2RIV = (RoundedImageView) findView(R.id.sex2RIV);
        tiaoguoTV = (TextView) findView(R.id.tiaoguoTV);
        nameET = (EditText) findView(R.id.nameET);
        jichuTV = (TextView) findView(R.id.jichuTV);
        userImageRIV = (RoundedImageView) findView(R.id.userImageRIV);
        // The skip link is offered only in the first-time flow, where the user may leave the form
        // without saving.
        if (!isUpdate) {
            tiaoguoTV.setVisibility(View.VISIBLE);
        } else {
            tiaoguoTV.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // Default choice shown before any user data arrives; in first-time mode it stays on screen
        // until getUserInfo1 answers.
        sex = 1;
        sex1RIV.setImageResource(R.mipmap.user_1_icon_act);
        // Update mode trusts the cached record in AccountManage; first-time mode fetches it fresh
        // in getUserInfo1.
        if (isUpdate) {
            url = AccountManage.getInstance().getUserInfo().getAvatar();
            nameET.setText(AccountManage.getInstance().getUserInfo().getNickName());
            ImageLoader.loadImage(getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
            // getSex is checked for null before it is compared, so a missing value falls back to
            // 1; a value other than 1 or 2 matches neither branch and leaves sex at 1.
            if (AccountManage.getInstance().getUserInfo().getSex() != null) {
                if (AccountManage.getInstance().getUserInfo().getSex() == 1) {
                    sex = 1;
                    sex1RIV.setImageResource(R.mipmap.user_1_icon_act);
                    sex2RIV.setImageResource(R.mipmap.user_2_icon_de);
                }
                if (AccountManage.getInstance().getUserInfo().getSex() == 2) {
                    sex = 2;
                    sex2RIV.setImageResource(R.mipmap.user_2_icon_act);
                    sex1RIV.setImageResource(R.mipmap.user_1_icon_de);
                }
            } else {
                sex = 1;
                sex1RIV.setImageResource(R.mipmap.user_1_icon_act);
                sex2RIV.setImageResource(R.mipmap.user_2_icon_de);
            }
            // Turns the stored drawLevel into its label and sets jichu, so an unchanged profile
            // can be saved without picking the level again.
            getDatas();
            findView(R.id.goBackAIV).setVisibility(View.VISIBLE);
        } else {
            getUserInfo1();
            // INVISIBLE rather than GONE keeps the arrow's space in the layout while stopping taps
            // on it.
            findView(R.id.goBackAIV).setVisibility(View.INVISIBLE);
        }
        // Runs in both modes and needs AccountManage to already hold a user record, since
        // getAccount is read from it straight away.
        phoneTV.setText(Utils.getXINGPhone(AccountManage.getInstance().getUserInfo().getAccount()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.goBackAIV:
                finish();
                break;
            case R.id.editCloseAIV:
                // Only clears the text; saving with an empty nickname is stopped in submit.
                nameET.setText("");
                break;
            case R.id.sex1LL:
                // Each option row updates sex and swaps both icons, so exactly one row looks
                // active.
                sex = 1;
                sex1RIV.setImageResource(R.mipmap.user_1_icon_act);
                sex2RIV.setImageResource(R.mipmap.user_2_icon_de);
                break;
            case R.id.sex2LL:
                sex = 2;
                sex2RIV.setImageResource(R.mipmap.user_2_icon_act);
                sex1RIV.setImageResource(R.mipmap.user_1_icon_de);
                break;
            case R.id.userImageRIV:
                setUserImage();
                break;
            case R.id.jichuDownAIV:
                // The builder is made first and its items are added only when the level list
                // arrives, so the sheet appears after the request succeeds and a failed request
                // shows no sheet at all.
                QYSJBottomSheet.BottomLineSheetBuilder bottomLineSheetBuilder = new QYSJBottomSheet.BottomLineSheetBuilder(mActivity);
                bottomLineSheetBuilder.isSearch(false);
                bottomLineSheetBuilder.setItemTextSize(14);
                bottomLineSheetBuilder.setItemClickListener(new QYSJBottomSheet.OnSheetItemClickListener() {
                    @Override
                    public void onClick(QYSJBottomSheet dialog, View itemView, int position, String value, String title) {
                        // The row's title goes on screen and its value goes into jichu; for
                        // example, a row with label L and value V shows L and later submits V as
                        // drawLevel.
                        jichuTV.setText(title);
                        jichu = value;
                        dialog.dismiss();
                    }
                });
                // Same dictionary endpoint as getDatas; the list is fetched again on every tap,
                // not cached.
                OkGo.<MyResponse<List<SysDictDataEntity>>>get("https://www.drawclass.example/api/system/dict/data/type/draw_level")
                        .execute(new JsonCallback<MyResponse<List<SysDictDataEntity>>>() {
                            @Override
                            public void onSuccess(Response<MyResponse<List<SysDictDataEntity>>> response) {
                                super.onSuccess(response);
                                List<SysDictDataEntity> data = response.body().getData();
                                // Items are added in the order the server returns them.
                                for (int i = 0; i < data.size(); i++) {
                                    bottomLineSheetBuilder.addItem(data.get(i).getDictLabel(), data.get(i).getDictValue());
                                }
                                bottomLineSheetBuilder.build().show();
                            }

                            @Override
                            public void onError(Response<MyResponse<List<SysDictDataEntity>>> response) {
                                super.onError(response);
                                // Concatenating with an empty string turns a null message into the
                                // text "null" instead of passing null to the toast.
                                ToastUtils.showShort("" + response.getException().getMessage());
                            }
                        });
                break;
            case R.id.submitTV:
                submit();
                break;
            case R.id.tiaoguoTV:
                // Skipping opens the main screen and closes this one without sending anything.
                MainActivity.show(mActivity);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Finds the label for the cached drawLevel by comparing each dictionary value with drawLevel
     * turned into a string. For example, drawLevel 2 becomes "2" and matches a value of "2". A
     * null drawLevel becomes "null" and matches nothing, so jichu stays unset and the user must
     * pick a level. The loop does not break, so the last match wins.
     */
    private void getDatas() {
        OkGo.<MyResponse<List<SysDictDataEntity>>>get("https://www.drawclass.example/api/system/dict/data/type/draw_level")
                .execute(new JsonCallback<MyResponse<List<SysDictDataEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<SysDictDataEntity>>> response) {
                        super.onSuccess(response);
                        List<SysDictDataEntity> data = response.body().getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).getDictValue().equals("" + AccountManage.getInstance().getUserInfo().getDrawLevel())) {
                                jichuTV.setText(data.get(i).getDictLabel());
                                jichu = data.get(i).getDictValue();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<SysDictDataEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }
                });
    }

    private void submit() {
        // Checks run in order, nickname first and then drawing level; the avatar is not required,
        // so url may still hold the cached value or null.
        if (TextUtils.isEmpty(nameET.getText().toString())) {
            ToastUtils.showShort("请输入宝贝昵称");
            return;
        }
        if (TextUtils.isEmpty(jichu)) {
            ToastUtils.showShort("请选择绘画基础");
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("nickName", nameET.getText().toString());
        map.put("avatar", url);
        map.put("drawLevel", jichu);
        map.put("sex", sex);
        // The id from the cached record tells the server which user to update.
        map.put("id", AccountManage.getInstance().getUserInfo().getId());
        // On success the server's message is shown, and then the profile is fetched again so the
        // cache matches what was saved before the screen closes.
        OkGo.<MyResponse<Object>>put("https://www.drawclass.example/api/system/xfg/user").upJson(new JSONObject(map)).execute(new JsonCallback<MyResponse<Object>>() {
            @Override
            public void onSuccess(Response<MyResponse<Object>> response) {
                super.onSuccess(response);
                ToastUtils.showShort(response.body().getMsg());
                getUserInfo();
            }

            @Override
            public void onError(Response<MyResponse<Object>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage());
            }
        });
    }

    /**
     * Fills the form from a fresh server copy in the first-time flow; unlike getUserInfo, it stays
     * on the screen.
     */
    private void getUserInfo1() {
        OkGo.<MyResponse<XfgUserEntity>>get("https://www.drawclass.example/api/system/app/xfg/user/" + AccountManage.getInstance().getUserInfo().getId()).execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                super.onSuccess(response);
                // Replaces the cached record, so later reads (id in submit, drawLevel in getDatas,
                // the avatar here) all see the server copy.
                AccountManage.getInstance().setUserInfo(response.body().getData());
                url = AccountManage.getInstance().getUserInfo().getAvatar();
                nameET.setText(AccountManage.getInstance().getUserInfo().getNickName());
                ImageLoader.loadImage(getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
                if (AccountManage.getInstance().getUserInfo().getSex() != null) {
                    if (AccountManage.getInstance().getUserInfo().getSex() == 1) {
                        sex = 1;
                        sex1RIV.setImageResource(R.mipmap.user_1_icon_act);
                        sex2RIV.setImageResource(R.mipmap.user_2_icon_de);
                    }
                    if (AccountManage.getInstance().getUserInfo().getSex() == 2) {
                        sex = 2;
                        sex2RIV.setImageResource(R.mipmap.user_2_icon_act);
                        sex1RIV.setImageResource(R.mipmap.user_1_icon_de);
                    }
                } else {
                    sex = 1;
                    sex1RIV.setImageResource(R.mipmap.user_1_icon_act);
                    sex2RIV.setImageResource(R.mipmap.user_2_icon_de);
                }
                // Called only after the cache is updated, so the drawLevel comparison uses the
                // fresh record.
                getDatas();
            }

            @Override
            public void onError(Response<MyResponse<XfgUserEntity>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage());
            }

            // Date pattern that JsonCallback is given for this response; the same pattern is used
            // in getUserInfo.
            @Override
            public String getFormat() {
                return "yyyy-MM-dd hh:mm:ss";
            }
        });
    }

    /**
     * Runs after a successful save to refresh the cached record, then leaves the screen.
     */
    private void getUserInfo() {
        OkGo.<MyResponse<XfgUserEntity>>get("https://www.drawclass.example/api/system/app/xfg/user/" + AccountManage.getInstance().getUserInfo().getId()).execute(new JsonCallback<MyResponse<XfgUserEntity>>() {
            @Override
            public void onSuccess(Response<MyResponse<XfgUserEntity>> response) {
                super.onSuccess(response);
                AccountManage.getInstance().setUserInfo(response.body().getData());
                // The first-time flow goes on to the main screen, while update mode just returns
                // to whatever opened this form.
                if (!isUpdate) {
                    MainActivity.show(mActivity);
                }
                finish();
            }

            @Override
            public void onError(Response<MyResponse<XfgUserEntity>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                return "yyyy-MM-dd hh:mm:ss";
            }
        });
    }

    /**
     * Picks the permission route by API level; both routes open the same single-image picker with
     * a square crop and send the cropped file to compress.
     */
    private void setUserImage() {
        // Android 13+ requests the granular media permissions
        if (Build.VERSION.SDK_INT >= 33) {
            // RxPermissions emits one Boolean that is true only when all four permissions are
            // granted, so refusing any one of them shows the toast and opens no picker.
            new RxPermissions(mActivity).request(Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.READ_MEDIA_AUDIO,
                    Manifest.permission.CAMERA).subscribe(new Action1<Boolean>() {
                @Override
                public void call(Boolean aBoolean) {
                    if (aBoolean) {
                        KLog.e("获取成功");
                        // The picker allows one image with preview and routes the pick through the
                        // crop engine below, so the result carries a cropped file path.
                        PictureSelector.create(UpdataUserInfoFragment.this)
                                .openGallery(SelectMimeType.ofImage())
                                .setImageEngine(GlideEngine.createGlideEngine())
                                .setMaxSelectNum(1)
                                .isPreviewImage(true)
                                .setCropEngine(new CropFileEngine() {
                                    @Override
                                    public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                        // UCrop writes the cropped image to destinationUri; the
                                        // source list from the picker is passed through.
                                        UCrop crop = UCrop.of(srcUri, destinationUri, dataSource);
                                        crop.setImageEngine(new UCropImageEngine() {
                                            @Override
                                            public void loadImage(Context context, String url, ImageView imageView) {
                                                Glide.with(context).load(url).into(imageView);
                                            }

                                            @Override
                                            public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                                            }
                                        });
                                        UCrop.Options options = new UCrop.Options();
                                        // A 1:1 ratio with a circular dimmed overlay shows the
                                        // user how the square result will look in the round avatar
                                        // view.
                                        options.setCircleDimmedLayer(true);
                                        crop.withAspectRatio(1, 1);
                                        crop.withOptions(options);
                                        // Starting with the fragment and requestCode sends the
                                        // crop result back to the picker, which then calls
                                        // onResult.
                                        crop.start(fragment.getActivity(), fragment, requestCode);
                                    }
                                })
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // An empty or missing result, for example after backing
                                        // out of the crop, changes nothing.
                                        if (CollectionUtils.isEmpty(result)) {
                                            return;
                                        }
                                        LocalMedia media = result.get(0);
                                        // getCutPath is the cropped output, not the original
                                        // gallery file, because a crop engine is set.
                                        compress(new File(media.getCutPath()));
                                    }

                                    @Override
                                    public void onCancel() {
                                    }
                                });
                    } else {
                        ToastUtils.showShort("用户未同意储存权限");
                    }
                }
            });
        } else {
            // Below API 33 the camera and external-storage write permissions are requested
            // instead; a refusal here is only logged, with no toast shown to the user.
            AndPermission.with(UpdataUserInfoFragment.this)
                    .runtime()
                    .permission(
                            Permission.CAMERA,
                            Permission.WRITE_EXTERNAL_STORAGE
                    ).onGranted(
                            (List<String> permissions) -> {
                                KLog.e("获取成功");
                                PictureSelector.create(UpdataUserInfoFragment.this)
                                        .openGallery(SelectMimeType.ofImage())
                                        .setImageEngine(GlideEngine.createGlideEngine())
                                        .setMaxSelectNum(1)
                                        .isPreviewImage(true)
                                        .setCropEngine(new CropFileEngine() {
                                            @Override
                                            public void onStartCrop(Fragment fragment, Uri srcUri, Uri destinationUri, ArrayList<String> dataSource, int requestCode) {
                                                UCrop crop = UCrop.of(srcUri, destinationUri, dataSource);
                                                crop.setImageEngine(new UCropImageEngine() {
                                                    @Override
                                                    public void loadImage(Context context, String url, ImageView imageView) {
                                                        Glide.with(context).load(url).into(imageView);
                                                    }

                                                    @Override
                                                    public void loadImage(Context context, Uri url, int maxWidth, int maxHeight, UCropImageEngine.OnCallbackListener<Bitmap> call) {
                                                    }
                                                });
                                                UCrop.Options options = new UCrop.Options();
                                                options.setCircleDimmedLayer(true);
                                                crop.withAspectRatio(1, 1);
                                                crop.withOptions(options);
                                                crop.start(fragment.getActivity(), fragment, requestCode);
                                            }
                                        })
                                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                                            @Override
                                            public void onResult(ArrayList<LocalMedia> result) {
                                                if (CollectionUtils.isEmpty(result)) {
                                                    return;
                                                }
                                                LocalMedia media = result.get(0);
                                                compress(new File(media.getCutPath()));
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });

                            }
                    ).onDenied((List<String> permissions) -> {
                                KLog.e("获取失败" + permissions);
                            }
                    ).start();
        }
    }

    /**
     * Luban compresses the file with setMaxSize(1024) and gear 4, and the first output file is
     * uploaded. On an error or an empty list nothing happens, so the avatar and url stay as they
     * were.
     */
    final void compress(File imageFile) {
        Luban.compress(AppContext.context(), imageFile)
                .setMaxSize(1024)
                .putGear(4)
                .asListObservable()
                .subscribe((List<File> fileList) -> {
                            if (!CollectionUtils.isEmpty(fileList)) {
                                upImage(fileList.get(0));
                            }
                        },
                        e -> {
                        });
    }

    /**
     * The upload returns the new image address as a string; only a non-empty address updates the
     * preview and url. The new avatar reaches the server only when the user then presses submit.
     */
    private void upImage(File file) {
        String s = UploadUtils.getInstance().upload(file);
        if (!TextUtils.isEmpty(s)) {
            ImageLoader.loadImage(getImageLoader(), userImageRIV, s);
            url = s;
        }
    }

    @Override
    protected int getLayoutResID() {
        // Layout holding every view id looked up in initView and handled in onClick.
        return R.layout.fragment_login_update_user_info;
    }

    @Override
    protected boolean isNavigationBar() {
        return false;
    }
}
