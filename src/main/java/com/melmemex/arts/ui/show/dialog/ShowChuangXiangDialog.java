/*
 * Shows one image from a URL in a centred dialog, which closes when the image is tapped. The
 * themed constructor inflates the layout and keeps its LL view. setUrl and setmCallback store the
 * URL and the callback that supplies the image loader, and both must be called before show(),
 * because onCreate sets LL as the content view and that immediately finds the image view and loads
 * the URL. On Lollipop and later, onCreate also clears the translucent status flag and lets the
 * window draw the system bar backgrounds.
 */
package com.melmemex.arts.ui.show.dialog;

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
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.utils.Utils;

public class ShowChuangXiangDialog extends QYSJBaseDialog {

    private LinearLayout linearLayout;
    private ViewHolder.Callback mCallback;
    private AppCompatImageView courseImageRIV;
    private String url;

    public ShowChuangXiangDialog(Context context) {
        super(context);
    }

    public ShowChuangXiangDialog(Context context, int theme) {
        super(context, theme);
        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_show_chuang_xiang, null);
        linearLayout = linearLayout.findViewById(R.id.LL);
        getWindow().setGravity(Gravity.CENTER);
    }


    public ShowChuangXiangDialog setUrl(String url) {
        this.url = url;
        return this;
    }

    public ShowChuangXiangDialog setmCallback(ViewHolder.Callback mCallback) {
        this.mCallback = mCallback;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        ViewCompat.requestApplyInsets(linearLayout);
        setContentView(linearLayout);
    }


    /**
     * Overridden so that findView and setData run as soon as content is attached; findView must
     * come first, because setData loads into courseImageRIV.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        findView();
        setData();
    }

    private void findView() {
        courseImageRIV = findViewById(R.id.contentImageRIV);
        courseImageRIV.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                dismiss();
            }
        });
    }

    private void setData() {
        // The image loader comes from mCallback, so a dialog built without setmCallback fails here
        // when shown.
        ImageLoader.loadImageSize(mCallback.getImageLoader(), courseImageRIV, url);
    }
}
