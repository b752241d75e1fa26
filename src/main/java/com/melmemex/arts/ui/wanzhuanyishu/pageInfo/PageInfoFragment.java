/*
 * Shows a course's detail screen and starts its purchase or share flow. show() packs the course
 * into a Bundle, and onBundler reads it back. initView binds the views, and initData fetches the
 * full course by id to fill the title, subtitle, play count and cover. The long content image is
 * downloaded and split on a worker thread, and its rows are appended to contentImageLL on the main
 * thread through a one-shot RxJava timer. courseEntity is the shared state: onBundler sets it,
 * initData replaces it with the server copy, and onClick and getPages read it.
 */
package com.melmemex.arts.ui.wanzhuanyishu.pageInfo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.common.fragment.ViewHolderFragment;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.main.dialog.SharePageDialog;
import com.melmemex.arts.ui.pay.PayFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.dialog.PayPageListDialog;
import com.melmemex.arts.utils.ImageUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * 课程详情
 */
public class PageInfoFragment extends ViewHolderFragment {

    /**
     * Opens this screen inside ReflexFragmentActivity; the "courseEntity" key must match the one
     * read in onBundler.
     */
    public static void show(Context context, XfgCourseEntity courseEntity) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("courseEntity", courseEntity);
        ReflexFragmentActivity.show(context, PageInfoFragment.class, bundle);
    }

    /**
     * Starts as the passed-in entity, whose id drives the detail request, and is replaced by the
     * server copy after a successful response, so later pay-status checks see server data.
     */
    private XfgCourseEntity courseEntity;
    private RoundedImageView imageRIV;
    private LinearLayout contentImageLL;

    private TextView titleTV;
    private TextView contentTV;
    private TextView numTV;
    private TextView bayTV;

    @Override
    protected void onBundler(Bundle bundler) {
        // A failed cast is caught and only logged, which leaves courseEntity null.
        try {
            courseEntity = (XfgCourseEntity) bundler.getSerializable("courseEntity");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        canBack();
        // The right nav icon is the share entry; onClick handles its clicks under navRightIV and
        // navRightLL.
        setRightImage(R.mipmap.fenxiang);

        imageRIV = findView(R.id.imageRIV);
        contentImageLL = findView(R.id.contentImageLL);
        titleTV = findTextView(R.id.titleTV);
        contentTV = findTextView(R.id.contentTV);
        numTV = findTextView(R.id.numTV);
        bayTV = findTextView(R.id.bayTV);
        // Routes bottom-button clicks to onClick, where pay status decides between sharing and
        // buying.
        addOnClickById(R.id.bayTV);


        LinearLayout.LayoutParams iParams = (LinearLayout.LayoutParams) imageRIV.getLayoutParams();

        // On tablets the cover height becomes twice the pixel value dip2px returns for 280 dp;
        // other devices keep the layout's height.
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            iParams.height = ImageUtils.dip2px(getContext(), 280) * 2;
            imageRIV.setLayoutParams(iParams);
        }
    }

    @Override
    protected void initData() {
        // Requests the course by the id of the entity passed in, and sends the logged-in user's id
        // as both userId and appUserId.
        GetRequest<MyResponse<XfgCourseEntity>> request = OkGo.<MyResponse<XfgCourseEntity>>get("https://api.arts.example/api/system/app/" +
                "xfg/course/" + courseEntity.getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId());
        request.execute(new JsonCallback<MyResponse<XfgCourseEntity>>() {
            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }

            @Override
            public void onSuccess(Response<MyResponse<XfgCourseEntity>> response) {
                super.onSuccess(response);
                // Only code 200 updates the screen; any other code shows the server's message and
                // leaves the views as they were.
                if (response.body().getCode() == 200) {
                    courseEntity = response.body().getData();
                    // Loading the content bitmap blocks and throws ExecutionException or
                    // InterruptedException, so it runs on a new thread rather than on the main
                    // thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final List<View> views = new ArrayList<>();
                            try {
                                Bitmap bitmap = ImageLoader.loadImageASBitmap(getImageLoader(), response.body().getData().getCpContent());
                                // resizeBitmapList turns the one downloaded bitmap into a list,
                                // and each element gets its own adapter_image row in list order.
                                ArrayList<Bitmap> bitmapArrayList = ImageUtils.resizeBitmapList(bitmap);
                                for (int i = 0; i < bitmapArrayList.size(); i++) {
                                    // Rows are inflated and filled on the worker thread, but they
                                    // are attached to contentImageLL only later, on the main
                                    // thread.
                                    View view = LayoutInflater.from(contentImageLL.getContext()).inflate(R.layout.adapter_image, null);
                                    AppCompatImageView imageRIV = view.findViewById(R.id.contentImageRIV);
                                    imageRIV.setImageBitmap(bitmapArrayList.get(i));
                                    views.add(view);
                                }

                                // The 100 ms timer serves to hop onto the main thread, where all
                                // rows are added in order before the subscription disposes itself;
                                // keeping it in a field lets onDestroy cancel a timer that is
                                // still pending.
                                subscribe1 = Flowable.timer(100, TimeUnit.MILLISECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(tick -> {
                                            for (int i = 0; i < views.size(); i++) {
                                                contentImageLL.addView(views.get(i));
                                            }
                                            subscribe1.dispose();
                                        });
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                    // These views are filled at once on the main thread and do not wait for the
                    // content-image thread.
                    ImageLoader.loadImage(getImageLoader(), imageRIV, response.body().getData().getImg());
                    titleTV.setText(response.body().getData().getName());
                    contentTV.setText(response.body().getData().getTitle());
                    // Appending "" turns the count into text; setText with a bare int would treat
                    // the number as a string resource id.
                    numTV.setText(response.body().getData().getPlayNum() + "");


                    // Pay status 1 means purchased: the button becomes share, the header is
                    // hidden, and the content list gets match_parent width and wrap_content height
                    // (-1, -2). Any other value shows the buy text and the header.
                    if (courseEntity.getPayStatus() == 1) {
                        bayTV.setText("立即分享");
                        findView(R.id.headerLL).setVisibility(View.GONE);
                        contentImageLL.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
                    } else {
                        bayTV.setText("立即购买");
                        findView(R.id.headerLL).setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<XfgCourseEntity>> response) {
                super.onError(response);
                // Appending "" passes the text "null" to the toast when the exception has no
                // message.
                ToastUtils.showShort(response.getException().getMessage() + "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bayTV:
                // Reads courseEntity, so after a successful load this follows the server's pay
                // status, not the one passed to show().
                if (courseEntity.getPayStatus() == 1) {//已经购买了
                    new SharePageDialog(mActivity, R.style.QYSJDialogStyle)
                            .setmCallback(this)
                            .setmActivity(mActivity)
                            .setEntity(courseEntity)
                            .show();
                } else {
                    getPages(courseEntity);
                }
                break;
            // The nav share icon opens the same share dialog whatever the pay status is.
            case R.id.navRightIV:
            case R.id.navRightLL:
                new SharePageDialog(mActivity, R.style.QYSJDialogStyle)
                        .setmCallback(this)
                        .setmActivity(mActivity)
                        .setEntity(courseEntity)
                        .show();
                break;
        }
    }

    /**
     * One-shot timer created on initData's worker thread; null until that timer exists.
     */
    private Disposable subscribe1;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing here stops a pending timer from adding rows to a destroyed fragment's layout.
        if (subscribe1 != null) {
            subscribe1.dispose();
        }
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.fragment_page_info;
    }

    /**
     * Requests the child packages (courseType 1) under the given course for the logged-in user. An
     * empty list goes straight to PayFragment for the course itself; otherwise PayPageListDialog
     * lets the user pick one package to pay for, or share.
     */
    private void getPages(XfgCourseEntity classPageEntity) {// parentId  courseType  appUserId  userId
        GetRequest<MyResponse<List<XfgCourseEntity>>> request = OkGo.<MyResponse<List<XfgCourseEntity>>>get("https://api.arts.example/api/system/app/" + "xfg/course/listNoPage")
                .params("parentId", classPageEntity.getId())
                .params("courseType", 1)
                .params("appUserId", AccountManage.getInstance().getUserInfo().getId())
                .params("userId", AccountManage.getInstance().getUserInfo().getId());
        request.execute(new JsonCallback<MyResponse<List<XfgCourseEntity>>>() {
            @Override
            public String getFormat() {
                return "yyyy-MM-dd HH:mm:ss";
            }


            @Override
            public void onSuccess(Response<MyResponse<List<XfgCourseEntity>>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    if (response.body().getData().size() == 0) {
                        // Example: a course with no child packages returns an empty list, and the
                        // course itself is paid for with a third argument of 0.
                        PayFragment.show(mActivity, classPageEntity, 0);
                        return;
                    }
                    new PayPageListDialog(mActivity, R.style.QYSJDialogStyle)
                            .setDataList(response.body().getData())
                            .setListener(new PayPageListDialog.OnClickListener() {
                                @Override
                                public void onClick(PayPageListDialog dialog, XfgCourseEntity smallPageEntity) {
                                    dialog.dismiss();
                                    // Pays for the package picked in the dialog, not the parent
                                    // course.
                                    PayFragment.show(mActivity, smallPageEntity, 0);
                                }

                                @Override
                                public void onShareClick(PayPageListDialog dialog, XfgCourseEntity smallPageEntity) {
                                    dialog.dismiss();
                                    // The dialog passes null as its entity, so the share dialog
                                    // uses this screen's courseEntity instead.
                                    new SharePageDialog(mActivity, R.style.QYSJDialogStyle)
                                            .setmCallback(PageInfoFragment.this)
                                            .setmActivity(mActivity)
                                            .setEntity(courseEntity)
                                            .show();
                                }
                            })
                            .show();
                } else {
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<List<XfgCourseEntity>>> response) {
                super.onError(response);
                ToastUtils.showShort(response.getException().getMessage() + "");
            }
        });
    }
}
