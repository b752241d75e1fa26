/*
 * Shows a centered promotional dialog with one image and a close button for an XfgAppIndexEntity.
 * Callers chain setEntity, setmCallback and setListener before the dialog is shown. onCreate
 * passes the inflated layout to setContentView, which binds the views and loads the image through
 * the callback's loader at once. Tapping the image hands the dialog and the entity to the
 * listener, and tapping close dismisses the dialog.
 */
package com.melmemex.arts.ui.main.dialog;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.utils.Utils;

public class ActivityDialog extends QYSJBaseDialog {
    private LinearLayout linearLayout;
    private AppCompatImageView courseImageRIV;
    private XfgAppIndexEntity entity;
    private OnClickListener listener;
    private ViewHolder.Callback mCallback;

    public ActivityDialog(Context context) {
        super(context);
    }

    public ActivityDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Inflated with a null parent, so the LL view stays detached until onCreate hands it to
        // setContentView.
        View v = getLayoutInflater()
                .inflate(R.layout.dialog_home_activity, null);
        linearLayout = v.findViewById(R.id.LL);
        getWindow().setGravity(Gravity.CENTER);
    }

    public ActivityDialog setEntity(XfgAppIndexEntity entity) {
        this.entity = entity;
        return this;
    }

    public ActivityDialog setmCallback(ViewHolder.Callback callback) {
        this.mCallback = callback;
        return this;
    }

    public ActivityDialog setListener(OnClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();

        // From API 21 on, the translucent status flag is cleared and the window is allowed to draw
        // system bar backgrounds itself.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }

        // Asks for window insets to be dispatched again to the layout before it becomes the
        // content.
        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // Looked up only after super.setContentView, since findViewById on the dialog finds
        // nothing before content is set.
        courseImageRIV = (AppCompatImageView) findViewById(R.id.contentImageRIV);
        LinearLayout.LayoutParams courseImageRIVLP = (LinearLayout.LayoutParams) courseImageRIV.getLayoutParams();
        //判断是平板还是手机 来设置 高度
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            // On tablets the image height becomes twice the pixel value of 500dp; phones keep the
            // height from the layout.
            courseImageRIVLP.height = ImageUtils.dip2px(getContext(), 500) * 2;
            courseImageRIV.setLayoutParams(courseImageRIVLP);
        }

        findViewById(R.id.activityCloseAIV).setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        });


        courseImageRIV.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // The dialog does not dismiss itself here; the listener receives the dialog and
                // decides what to do with it.
                listener.onClick(ActivityDialog.this, entity);
            }
        });
        setData();
    }

    private void setData() {
        // Any URL that contains "gif" anywhere, for example one ending in .gif, goes to the GIF
        // loader; all others use the plain loader.
        if (entity.getImg().contains("gif")) {
            ImageLoader.loadImageASGif(mCallback.getImageLoader(), null, courseImageRIV, entity.getImg());
        } else {
            ImageLoader.loadImage(mCallback.getImageLoader(), courseImageRIV, entity.getImg());
        }
    }

    public interface OnClickListener {
        void onClick(ActivityDialog dialog, XfgAppIndexEntity entity);
    }
}
