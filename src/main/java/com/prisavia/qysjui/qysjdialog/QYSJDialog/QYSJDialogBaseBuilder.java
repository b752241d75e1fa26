/*
 * Builds a QYSJDialog through chained setters on an abstract builder. The constructor fills every
 * field with a resource default, and each setter overwrites fields and returns the builder for
 * further chaining. build() then creates the dialog with the library style and asks the subclass
 * for the body view through onCreateContentView. After that it sizes the window from dialogWidth
 * and gives the dialog's LinearLayout a rounded background from radius. Setters only take effect
 * if they are called before build(), since build reads the fields once.
 */
package com.prisavia.qysjui.qysjdialog.QYSJDialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.utils.QYSJUtils;

/**
 * T is the subclass's own type, so chained setters keep returning the subclass; the unchecked (T)
 * this cast only holds when a subclass names itself as T.
 */
public abstract class QYSJDialogBaseBuilder<T extends QYSJDialogBaseBuilder> {

    protected Context mContext;
    protected int titleGravity;
    protected float titleSize;
    protected int titleColor;
    protected Drawable titleDrawable;
    protected float leftButtonSize;
    protected float rightButtonSize;
    protected int leftButtonColor;
    protected int rightButtonColor;
    protected String title;
    protected String leftButton;
    protected String rightButton;
    protected int dialogWidth;
    protected float radius;
    protected Drawable rightButtonDrawable;
    protected Drawable leftButtonDrawable;

    /**
     * The subclass fills the dialog's LinearLayout passed in here; a non-null return becomes the
     * dialog's content view, and null leaves the content view unset.
     */
    protected abstract View onCreateContentView(QYSJDialog dialog, final LinearLayout baseLayout, Context mContext);

    public QYSJDialogBaseBuilder(Context context) {
        this.mContext = context;
        //初始化
        init();
    }

    private void init() {

        // Kept in dp and converted to pixels only in build, so setRadius also expects dp.
        radius = 10f;

        title = mContext.getString(R.string.qysj_dialog_default_title);

        // Stored in pixels (260 dp converted here), whereas setDialogWidth stores its argument
        // unchanged; 0 makes build fall back to full width.
        dialogWidth = QYSJUtils.dip2px(mContext, 260);

        // Already converted by dip2px, while a non-zero size given to setTitleParams is stored as
        // passed.
        titleSize = QYSJUtils.dip2px(mContext, 8);

        titleColor = ContextCompat.getColor(mContext, R.color.color_000000);

        titleGravity = Gravity.CENTER;

        titleDrawable = ContextCompat.getDrawable(mContext, R.drawable.dialog_title_top_bg);

        leftButton = mContext.getString(R.string.qysj_dialog_default_left_button);

        rightButton = mContext.getString(R.string.qysj_dialog_default_right_button);

        // The chained assignment gives both buttons the same default size, and the next line does
        // the same for colour.
        leftButtonSize = rightButtonSize = QYSJUtils.dip2px(mContext, 6);

        leftButtonColor = rightButtonColor = ContextCompat.getColor(mContext, R.color.color_00E3E3);

    }


    /**
     * 设置标题
     * @param title 标题
     * @return XXdialogBaseBuilder
     */
    public T setTitle(String title) {
        this.title = title;
        return (T) this;
    }


    /**
     * 设置左按钮标题
     * @param name 标题
     * @return XXdialogBaseBuilder
     */
    public T setLeftButtonTitle(String name) {
        this.leftButton = name;
        return (T) this;
    }


    /**
     * 设置右按钮标题
     * @param name 标题
     * @return XXdialogBaseBuilder
     */
    public T setRightButtonTitle(String name) {
        this.rightButton = name;
        return (T) this;
    }


    public T setDialogWidth(int width) {
        this.dialogWidth = width;
        return (T) this;
    }


    /**
     * 设置标题参数
     * @param textSize textSize
     * @param textColor textColor
     * @param gravity gravity
     * @param drawable drawable
     * @return XXBuilder
     */
    public T setTitleParams(float textSize, int textColor, int gravity, Drawable drawable) {
        // Zero and null act as "use the default", so an exact size of 0, a colour int of 0 or
        // Gravity.NO_GRAVITY (0) cannot be chosen here.
        if (textSize == 0f) {
            titleSize = QYSJUtils.dip2px(mContext, 8);
        } else {
            titleSize = textSize;
        }

        if (textColor == 0) {
            titleColor = ContextCompat.getColor(mContext, R.color.color_000000);
        } else {
            titleColor = textColor;
        }

        if (gravity == 0) {
            titleGravity = Gravity.CENTER;
        } else {
            titleGravity = gravity;
        }

        if (drawable == null) {
            titleDrawable = ContextCompat.getDrawable(mContext, R.drawable.dialog_title_top_bg);
        } else {
            titleDrawable = drawable;
        }

        return (T) this;
    }


    /**
     * Unlike setLeftButtonTitle, a null name restores the default string instead of being stored.
     */
    public T setLeftButtonParams(String name, float textSize, int textColor) {

        if (name != null) {
            leftButton = name;
        } else {
            leftButton = mContext.getString(R.string.qysj_dialog_default_left_button);
        }

        if (textSize == 0f) {
            leftButtonSize = QYSJUtils.dip2px(mContext, 6);
        } else {
            leftButtonSize = textSize;
        }

        if (textColor == 0) {
            leftButtonColor = ContextCompat.getColor(mContext, R.color.color_00E3E3);
        } else {
            leftButtonColor = textColor;
        }

        return (T) this;

    }



    public T setRightButtonParams(String name, float textSize, int textColor) {

        if (name != null) {
            rightButton = name;
        } else {
            rightButton = mContext.getString(R.string.qysj_dialog_default_right_button);
        }

        if (textSize == 0f) {
            rightButtonSize = QYSJUtils.dip2px(mContext, 6);
        } else {
            rightButtonSize = textSize;
        }

        if (textColor == 0) {
            rightButtonColor = ContextCompat.getColor(mContext, R.color.color_00E3E3);
        } else {
            rightButtonColor = textColor;
        }

        return (T) this;
    }


    /**
     * Sets the texts of both buttons separately, but one size and one colour apply to both, with
     * the same zero means default rule.
     */
    public T setButtonParams(String leftName, String rightName, float textSize, int textColor) {
        if (leftName == null) {
            leftButton = mContext.getString(R.string.qysj_dialog_default_left_button);
        } else {
            leftButton = leftName;
        }

        if (rightName == null) {
            rightButton = mContext.getString(R.string.qysj_dialog_default_right_button);
        } else {
            rightButton = rightName;
        }

        if (textSize == 0f) {
            leftButtonSize = rightButtonSize = QYSJUtils.dip2px(mContext, 6);
        } else {
            rightButtonSize = leftButtonSize = textSize;
        }

        if (textColor == 0) {
            leftButtonColor = rightButtonColor = ContextCompat.getColor(mContext, R.color.color_00E3E3);
        } else {
            rightButtonColor = leftButtonColor = textColor;
        }

        return (T) this;
    }


    public T setRadius(float radius) {
        this.radius = radius;
        return (T) this;
    }


    public QYSJDialog build() {
        return build(R.style.QYSJDialogStyle);
    }


    private QYSJDialog build(int style) {
        QYSJDialog dialog = new QYSJDialog(mContext, style);
        // The content view is built before the window is sized, and it fills the same LinearLayout
        // that receives the background below.
        View baseLayout = onCreateContentView(dialog, dialog.getLinearLayout(), mContext);
        if (baseLayout != null) {
            dialog.setContentView(baseLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        Window win = dialog.getWindow();
        if (win != null) {
            // A width of 0 means the window spans the full width; any other value is a pixel
            // width, and the height always wraps content.
            if (dialogWidth != 0) {
                win.setLayout(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }

        // The four corner values all come from the same radius in dp; for example, radius 10
        // becomes dip2px(10) for each entry.
        dialog.getLinearLayout().setBackground(QYSJUtils.createRectangleDrawable(
                mContext.getResources().getColor(R.color.colorffffff, mContext.getTheme()),
                0, 0, new float[]{QYSJUtils.dip2px(mContext, radius), QYSJUtils.dip2px(mContext, radius),
                        QYSJUtils.dip2px(mContext, radius), QYSJUtils.dip2px(mContext, radius)}));
        return dialog;
    }

}
