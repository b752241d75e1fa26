/*
 * Shows a non-cancelable, centred tip with an optional image and a title. Builder.create() calls
 * the themed constructor, which inflates the tip layout and keeps its LinearLayout. Builder then
 * looks up the image and text views in that layout, fills them, and sets the layout as the
 * dialog's content. When the dialog is created, onCreate adjusts the status bar window flags and
 * requests insets for the layout.
 */
package com.prisavia.qysjui.qysjdialog.QYSJTipDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;

public class QYSJTipDialog extends QYSJBaseDialog {

    private LinearLayout linearLayout;

    /**
     * This constructor leaves linearLayout null, so Builder relies on the themed one.
     */
    public QYSJTipDialog(Context context) {
        super(context);

    }

    /**
     * Only this constructor inflates the layout and sets linearLayout; the other constructors
     * leave it null, and onCreate passes it on to requestApplyInsets only when it is set.
     */
    public QYSJTipDialog(Context context, int themeResId) {
        super(context, themeResId);
        // The layout is inflated with no parent, so its root layout params are lost; Builder
        // supplies explicit MATCH_PARENT/WRAP_CONTENT params when it sets the content.
        View itemView = getLayoutInflater().inflate(R.layout.qysjui_tip_dialog, null);
        linearLayout = itemView.findViewById(R.id.ll);
        getWindow().setGravity(Gravity.CENTER);
        // Back presses and outside touches do not dismiss it, so callers must call dismiss
        // themselves.
        setCancelable(false);
    }

    protected QYSJTipDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null){
            //去掉半透明状态栏，由窗口绘制系统栏背景
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }
        if (linearLayout != null) {
            ViewCompat.requestApplyInsets(linearLayout);
        }
    }


    public static class Builder{
        private Context mContext;
        private String tipTitle;
        private ImageAdapter imageAdapter;

        public Builder(Context mContext) {
            this.mContext = mContext;
            init();
        }

        public Builder setImageAdapter(ImageAdapter imageAdapter) {
            this.imageAdapter = imageAdapter;
            return this;
        }

        public Builder setTitle(String title){
            this.tipTitle = title;
            return this;
        }

        private void init() {
            // This default title applies until setTitle replaces it; a null passed later is shown
            // as given.
            this.tipTitle = "数据加载中...";
        }

        public QYSJTipDialog create(){
            return build(R.style.QYSJDialogStyle);
        }

        private QYSJTipDialog build(int style) {

            final QYSJTipDialog dialog = new QYSJTipDialog(mContext, style);
            // Reads the field that only the themed constructor sets, which is why build always
            // goes through that constructor.
            View baseLayout = onCreateContentView(dialog, dialog.linearLayout,mContext);
            if (baseLayout != null) {
                dialog.setContentView(baseLayout,new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            return dialog;
        }

        private View onCreateContentView(QYSJTipDialog baseDialog, LinearLayout linearLayout, Context mContext) {
            AppCompatImageView imageView = linearLayout.findViewById(R.id.tipImageAIV);
            TextView textView = linearLayout.findViewById(R.id.tipTitleTV);

            // Without an ImageAdapter the image is GONE and only the title shows; with one, the
            // adapter loads the image and the view is made visible.
            if (imageAdapter != null){
                imageAdapter.fillTipImage(imageView);
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }
            textView.setText(tipTitle);
            // Returns the layout it was given, so the null check in build only fails if that
            // layout was null.
            return linearLayout;
        }

        /**
         * Lets callers put any image into the tip's image view without the dialog knowing its
         * source.
         */
        public interface ImageAdapter{
            void fillTipImage(AppCompatImageView imageView);
        }

    }
}
