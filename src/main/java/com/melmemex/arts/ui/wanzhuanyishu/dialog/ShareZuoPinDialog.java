/*
 * Shows a share card with a work image, a QR code, an avatar, a course name, a user name and a
 * hint, and saves the card as an image on long press once storage permission is granted. Each
 * constructor inflates the layout and keeps its shareDialogLL root. onCreate adjusts the window
 * and passes that root to setContentView, whose override binds the views, wires the close and
 * long-press handlers and fills them through setData. setData reads the image loader from
 * mCallback, so setmCallback must be called before the dialog is first shown. The card shows fixed
 * text and fixed image addresses.
 */
package com.melmemex.arts.ui.wanzhuanyishu.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.yanzhenjie.permission.AndPermission;

public class ShareZuoPinDialog extends QYSJBaseDialog {
    private RoundedImageView courseImageRIV; //作品图片
    private TextView userNameTV; //用户昵称
    private TextView courseNameTV; //课程名称
    private TextView conetntTV; //内容
    private AppCompatImageView erweimaAIV; //二维码
    private RoundedImageView userImageRIV; //用户头像
    private AppCompatImageView closeAIV; //关闭按钮
    private LinearLayout shareContentLL; //分享内容容器
    /**
     * Supplies the image loader for setData; null until setmCallback is called.
     */
    private ViewHolder.Callback mCallback;
    /**
     * Root of the inflated layout, kept from construction until onCreate sets it as content.
     */
    private LinearLayout linearLayout;

    public ShareZuoPinDialog(Context context) {
        super(context);
        // Inflated without a parent, so the view is only attached once onCreate sets it as
        // content.
        View inflate = getLayoutInflater().inflate(R.layout.dialog_share_zuo_pin, null);
        linearLayout = inflate.findViewById(R.id.shareDialogLL);
    }

    public ShareZuoPinDialog(Context context, int themeResId) {
        super(context, themeResId);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_share_zuo_pin, null);
        linearLayout = inflate.findViewById(R.id.shareDialogLL);
        // Only this constructor centers the window; the other keeps the base dialog's gravity.
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Returns this so the call can be chained before show().
     */
    public ShareZuoPinDialog setmCallback(ViewHolder.Callback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // On Lollipop and later, drops the translucent status flag and lets the window draw
            // the system bar backgrounds itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        // Asks for window insets to be dispatched to the root before it becomes the content view.
        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(View view) {
        // Every view passed here gets the same lookups, so it must contain each id below, or the
        // listener calls below dereference null.
        super.setContentView(view);
        courseImageRIV = findViewById(R.id.courseImageRIV);
        userNameTV = findViewById(R.id.userNameTV);
        courseNameTV = findViewById(R.id.courseNameTV);
        conetntTV = findViewById(R.id.conetntTV);
        erweimaAIV = findViewById(R.id.erweimaAIV);
        userImageRIV = findViewById(R.id.userImageRIV);
        closeAIV = findViewById(R.id.closeAIV);
        shareContentLL = findViewById(R.id.shareContentLL);
        closeAIV.setOnClickListener(v -> dismiss());


        //长按保存图片
        shareContentLL.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AndPermission.with(getContext())
                        .runtime()
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .onGranted(permissions -> {
                            // Saves the whole card container, and the return value of
                            // viewSaveToImage is appended to the toast text.
                            ToastUtils.showShort("图片已保存"+ImageUtils.viewSaveToImage(shareContentLL));
                        })
                        .onDenied(permissions -> {
                            ToastUtils.showShort("用户未同意储存权限");
                        })
                        .start();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        //设置数据
        setData();
    }

    private void setData() {
        // All three images load through the loader from mCallback, which is why it must be set
        // first.
        ImageLoader.loadImage(mCallback.getImageLoader(),courseImageRIV,"https://t7.baidu.com/it/u=315416106,3930265312&fm=193&f=GIF");
        ImageLoader.loadImage(mCallback.getImageLoader(),erweimaAIV,"https://img2.baidu.com/it/u=2020520018,1139302565&fm=253&fmt=auto&app=120&f=JPEG?w=800&h=800");
        ImageLoader.loadImage(mCallback.getImageLoader(),userImageRIV,"https://gimg2.baidu.com/image_search/src=http%3A%2F%2Fc-ssl.duitang.com%2Fuploads%2Fblog%2F202104%2F22%2F20210422220415_2e4bd.jpg&refer=http%3A%2F%2Fc-ssl.duitang.com&app=2002&size=f9999,10000&q=a80&n=0&g=0n&fmt=auto?sec=1672831846&t=fdec65af1f0f34ec9f02a1d70b16f34d");
        courseNameTV.setText("第一课《花儿送老师》");
        userNameTV.setText("用户名称");
        conetntTV.setText("长按保存图片扫一扫跟我一起学画画");
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }
}
