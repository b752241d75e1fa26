/*
 * Builds a centered dialog whose body is produced by one of three nested builders: a message with
 * two buttons, a scrollable multi-select checkbox list, or a single text-input field. Each builder
 * collects settings through chained setters, then its onCreateContentView appends a title, a body
 * and a two-button row to the LinearLayout it is handed, and returns that same layout. Button
 * clicks are routed to that builder's own listener interface, together with the dialog, so the
 * caller decides whether to dismiss it. The checkbox builder keeps the selection in two lists that
 * the checkbox listeners update and the right button reports. The edit builder keeps its EditText
 * in a field so the click handlers read the text as it is at click time.
 */
package com.prisavia.qysjui.qysjdialog.QYSJDialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.qysjdialog.bean.BottomDialogBean;
import com.prisavia.qysjui.qysjdialog.view.QYSJCheckboxDialogItem;
import com.prisavia.qysjui.utils.QYSJUtils;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog whose content is supplied by the nested builders; it only adds window gravity and
 * system-bar handling to its base class.
 */
public class QYSJDialog extends QYSJBaseDialog {

    /**
     * Set only by the themed constructor, from the inflated qysjui_dialog layout; the other
     * constructors leave it null, and onCreate checks for that.
     */
    private LinearLayout linearLayout;


    /**
     * The theme id is passed straight to the base dialog; the layout is inflated with a null
     * parent, so no root layout params are applied to it.
     */
    public QYSJDialog(Context context, int theme) {
        super(context, theme);
        View view = getLayoutInflater().inflate(R.layout.qysjui_dialog, null);
        linearLayout = view.findViewById(R.id.ll);
        // Centers the window on screen; the other constructors do not set gravity here.
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * This constructor leaves linearLayout unset, so getLinearLayout() returns null and onCreate
     * skips requestApplyInsets.
     */
    public QYSJDialog(Context context) {
        super(context);
    }

    /***
     * 由窗口自行绘制系统栏背景
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getWindow() may return null, so both flag changes are skipped in that case.
        Window win = this.getWindow();
        if (win != null) {
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS exists only from API 21, so older devices keep the
            // default window flags.
            if (Build.VERSION.SDK_INT >= 21) {
                // Translucent status must be cleared, or the status bar would be drawn over the
                // content instead of getting a window-drawn background.
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
        }

        if (linearLayout != null) {
            // Asks for window insets to be dispatched to the layout again once the flags above
            // have changed how system bars are drawn.
            ViewCompat.requestApplyInsets(linearLayout);
        }
    }

    public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    /**
     * Forwards cancelable and the cancel listener to the base dialog; like the single-argument
     * constructor it does not set linearLayout.
     */
    protected QYSJDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Builder for a title, one block of message text and a left/right button pair; title and
     * button fields are inherited from the base builder.
     */
    public static class QYSJDialogBuilder extends QYSJDialogBaseBuilder<QYSJDialogBuilder> {

        /**
         * 内容显示
         */
        private String content;

        /**
         * 内容Drawable
         */
        private Drawable contentDrawable;

        /**
         * 内容字体大小
         */
        private float contentSize;


        /**
         * 内容字体颜色
         */
        private int contentColor;

        /**
         * 内容对齐方式
         */
        private int contentGravity;

        /***
         * 设置内容的字间距
         */
        private float contentLetterSpacing;


        /**
         * 点击事件
         */
        private BottomButtonClickListener bottomButtonClickListener;

        /**
         * Gives the content text an empty string, a 5dp size and the grey color, so a dialog built
         * without setContent still shows a sized, colored, empty body.
         */
        private void init() {
            content = "";
            // Uses the same default that setContentParams restores when it gets 0, which keeps the
            // two paths consistent.
            contentSize = QYSJUtils.dip2px(mContext, 5);
            contentColor = ContextCompat.getColor(mContext, R.color.color_9D9D9D);
        }

        public QYSJDialogBuilder(Context mContext) {
            super(mContext);
            init();
        }

        /**
         * 设置内容
         *
         * @param content 内容
         * @return builder
         */
        public QYSJDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        /***
         * 设置内容的字间距
         */
        private QYSJDialogBuilder setContentLetterSpacing(float contentLetterSpacing) {
            // Private, so only this class can set it; while it stays 0 onCreateContentView leaves
            // the TextView's own letter spacing untouched.
            this.contentLetterSpacing = contentLetterSpacing;
            return this;
        }

        /**
         * 设置内容文本的大小和颜色，传0使用默认值
         *
         * @param contentSize  文本的大小
         * @param contentColor 文本的颜色
         * @return builder
         */
        public QYSJDialogBuilder setContentParams(float contentSize, int contentColor) {
            // Zero means "use default" for both arguments, so transparent color 0 cannot be set
            // here: setContentParams(0, 0) gives the 5dp size and the color_9D9D9D color, while
            // setContentParams(18f, Color.RED) keeps both values as given.
            if (contentSize == 0) {
                this.contentSize = QYSJUtils.dip2px(mContext, 5);
            } else {
                this.contentSize = contentSize;
            }
            if (contentColor == 0) {
                this.contentColor = ContextCompat.getColor(mContext, R.color.color_9D9D9D);
            } else {
                this.contentColor = contentColor;
            }
            return this;
        }

        /**
         * 底部按钮点击事件
         *
         * @param bottomButtonClickListener 按钮点击事件
         * @return builder
         */
        public QYSJDialogBuilder setBottomButtonClickListener(BottomButtonClickListener bottomButtonClickListener) {
            // Optional; with no listener set, both buttons do nothing on click.
            this.bottomButtonClickListener = bottomButtonClickListener;
            return this;
        }

        /***
         *  点击按钮的事件
         */
        public interface BottomButtonClickListener {
            /**
             * Both callbacks get the dialog so the caller can dismiss it; nothing here dismisses
             * it automatically.
             */
            void onLeftClick(QYSJDialog dialog);

            void onRightClick(QYSJDialog dialog);
        }

        /**
         * Adds three children in order: the title, the content text, and a 50dp row holding the
         * two buttons.
         */
        @Override
        protected View onCreateContentView(QYSJDialog dialog, LinearLayout layout, Context mContext) {
            //标题
            TextView textView = new TextView(mContext);
            layout.addView(textView);
            textView.setText(title);
            textView.setTextSize(titleSize);
            textView.setTextColor(titleColor);
            textView.setBackground(titleDrawable);
            textView.setGravity(titleGravity);
            // Title row is a fixed 40dp high with 20dp side margins; longer titles are clipped
            // rather than growing the row.
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 40));
            linearLayoutParams.leftMargin = QYSJUtils.dip2px(mContext, 20);
            linearLayoutParams.rightMargin = QYSJUtils.dip2px(mContext, 20);
            textView.setLayoutParams(linearLayoutParams);


            //内容
            TextView contentTextView = new TextView(mContext);
            layout.addView(contentTextView);
            contentTextView.setText(content);
            contentTextView.setTextSize(contentSize);
            // Zero is the unset value, so letter spacing is applied only when one was set.
            if (contentLetterSpacing != 0) {
                contentTextView.setLetterSpacing(contentLetterSpacing);
            }
            contentTextView.setTextColor(contentColor);
            if (contentDrawable != null) {
                contentTextView.setBackground(contentDrawable);
            }
            // Gravity 0 keeps the TextView's default alignment instead of forcing NO_GRAVITY.
            if (contentGravity != 0) {
                contentTextView.setGravity(contentGravity);
            }
            // Content height wraps its text, with 20dp on every side separating it from the title
            // and the buttons.
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            contentParams.leftMargin = QYSJUtils.dip2px(mContext, 20);
            contentParams.rightMargin = QYSJUtils.dip2px(mContext, 20);
            contentParams.topMargin = QYSJUtils.dip2px(mContext, 20);
            contentParams.bottomMargin = QYSJUtils.dip2px(mContext, 20);
            contentTextView.setLayoutParams(contentParams);


            // Horizontal row that holds both buttons side by side.
            LinearLayout linearLayout = new LinearLayout(mContext);
            layout.addView(linearLayout);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 50)));

            //取消按钮
            TextView cancelTextView = new TextView(mContext);
            cancelTextView.setText(leftButton);
            cancelTextView.setTextSize(leftButtonSize);
            cancelTextView.setTextColor(leftButtonColor);
            if (leftButtonDrawable != null) {
                cancelTextView.setBackground(leftButtonDrawable);
            }
            cancelTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(cancelTextView);
            // Width 0 with weight 1 on both buttons splits the row in half whatever the label
            // lengths.
            cancelTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cancelTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Reads the listener at click time, so a listener set after the view was built
                    // is still used.
                    if (bottomButtonClickListener != null) {
                        bottomButtonClickListener.onLeftClick(dialog);
                    }
                }
            });


            //确认按钮
            TextView submitTextView = new TextView(mContext);
            submitTextView.setText(rightButton);
            submitTextView.setTextSize(rightButtonSize);
            submitTextView.setTextColor(rightButtonColor);
            if (rightButtonDrawable != null) {
                submitTextView.setBackground(rightButtonDrawable);
            }
            submitTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(submitTextView);
            submitTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            submitTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (bottomButtonClickListener != null) {
                        bottomButtonClickListener.onRightClick(dialog);
                    }
                }
            });
            // Returns the layout it was given, now holding the added children.
            return layout;
        }
    }

    /**
     * Builder for a scrollable list of checkbox items with optional preselection; the right button
     * reports the selected values, positions and beans.
     */
    public static class QYSJDialogCheckboxBuilder extends QYSJDialogBaseBuilder<QYSJDialogCheckboxBuilder> {

        /***
         * 列表需要的数据
         */
        private List<BottomDialogBean> beans;

        /***
         * 列表下标
         */
        private List<Integer> indexs;

        /***
         * 列表值
         */
        private List<BottomDialogBean> valueDatas;

        /***
         * 文本字体大小
         */
        private int itemTextSize;

        /***
         * 文本字体颜色
         */
        private int itemTextColor;

        /***
         * 展示界面的高度
         */
        private int dialogHeight;

        /***
         * 点击事件
         */
        private BottomButtonClickListener listener;

        /***
         * checkBox的背景资源
         */
        private Drawable checkboxDrawable;

        /***
         * 点击按钮的事件
         */
        public interface BottomButtonClickListener {
            void onLeftClick(QYSJDialog dialog, List<String> strings, List<Integer> positions, List<BottomDialogBean> data);

            void onRightClick(QYSJDialog dialog, List<String> strings, List<Integer> positions, List<BottomDialogBean> data);
        }

        private void init() {
            indexs = new ArrayList<>();
            valueDatas = new ArrayList<>();
            beans = new ArrayList<>();
        }

        public QYSJDialogCheckboxBuilder(Context mContext) {
            super(mContext);
            init();
        }

        /**
         * Each call appends, so the first item added has index 0, the second index 1, and so on.
         */
        public QYSJDialogCheckboxBuilder addItem(String title, String value) {
            beans.add(new BottomDialogBean(title, value));
            return this;
        }

        public QYSJDialogCheckboxBuilder addItem(String title, String value, String remark) {
            beans.add(new BottomDialogBean(title, value, remark));
            return this;
        }

        /***
         * 设置默认选中的数据
         */
        public QYSJDialogCheckboxBuilder setIndexs(List<Integer> indexs) {
            // Copies the list so later changes by the caller do not alter the selection, and
            // selection changes here do not reach the caller's list.
            this.indexs = indexs == null ? null : new ArrayList<>(indexs);
            return this;
        }

        /***
         * 设置文本字体大小
         */
        public QYSJDialogCheckboxBuilder setItemTextSize(int itemTextSize) {
            this.itemTextSize = itemTextSize;
            return this;
        }

        /***
         * 设置文本字体颜色
         */
        public QYSJDialogCheckboxBuilder setItemTextColor(int itemTextColor) {
            this.itemTextColor = itemTextColor;
            return this;
        }

        /***
         * 设置dialog的高度
         */
        public QYSJDialogCheckboxBuilder setDialogHeight(int dialogHeight) {
            // Used directly as a pixel height for the scroll area; 0 keeps the 300dp default.
            this.dialogHeight = dialogHeight;
            return this;
        }

        /***
         * 设置checkbox选型的图片
         */
        public QYSJDialogCheckboxBuilder setCheckboxDrawable(Drawable checkboxDrawable) {
            // When set, it replaces the checkbox's button drawable by becoming its background.
            this.checkboxDrawable = checkboxDrawable;
            return this;
        }

        /***
         * 设置dialog的点击事件
         */
        public QYSJDialogCheckboxBuilder setBottomButtonClickListener(BottomButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        protected View onCreateContentView(QYSJDialog dialog, LinearLayout layout, Context mContext) {
            //标题
            TextView textView = new TextView(mContext);
            layout.addView(textView);
            textView.setText(title);
            textView.setTextSize(titleSize);
            textView.setTextColor(titleColor);
            textView.setBackground(titleDrawable);
            textView.setGravity(titleGravity);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 40));
            linearLayoutParams.leftMargin = QYSJUtils.dip2px(mContext, 20);
            linearLayoutParams.rightMargin = QYSJUtils.dip2px(mContext, 20);
            textView.setLayoutParams(linearLayoutParams);


            // Seeds valueDatas from the preselected positions, keeping their order: indexs [2, 0]
            // gives [beans[2], beans[0]].
            if (!QYSJUtils.isCollectionEmpty(indexs)) {
                for (int i = 0; i < indexs.size(); i++) {
                    // Each preselected index must lie within 0 and beans.size() - 1, otherwise
                    // beans.get throws IndexOutOfBoundsException.
                    valueDatas.add(beans.get(indexs.get(i)));
                }
            }

            NestedScrollView scrollView = new NestedScrollView(mContext);
            layout.addView(scrollView);
            LinearLayout.LayoutParams scrollParams;
            // The scroll area gets a fixed height, 300dp by default, so a long list scrolls
            // instead of stretching the dialog.
            if (dialogHeight == 0) {
                scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 300));

            } else {
                scrollParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dialogHeight);
            }
            scrollParams.leftMargin = QYSJUtils.dip2px(mContext, 10);
            scrollParams.rightMargin = QYSJUtils.dip2px(mContext, 10);
            scrollParams.topMargin = QYSJUtils.dip2px(mContext, 10);
            scrollParams.bottomMargin = QYSJUtils.dip2px(mContext, 10);
            scrollView.setLayoutParams(scrollParams);


            LinearLayout dialogLayout = new LinearLayout(mContext);
            // NestedScrollView holds a single child, so all items go into this vertical layout,
            // which takes FrameLayout params as a child of the scroll view.
            scrollView.addView(dialogLayout);
            dialogLayout.setOrientation(LinearLayout.VERTICAL);
            dialogLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < beans.size(); i++) {
                QYSJCheckboxDialogItem qysjCheckboxDialogItem = new QYSJCheckboxDialogItem(mContext);
                dialogLayout.addView(qysjCheckboxDialogItem);
                // Zero for size or color keeps the item view's own default text style.
                if (itemTextSize != 0) {
                    qysjCheckboxDialogItem.getTextView().setTextSize(itemTextSize);
                }
                if (itemTextColor != 0) {
                    qysjCheckboxDialogItem.getTextView().setTextColor(itemTextColor);
                }
                if (checkboxDrawable != null) {
                    // The default check mark is removed first so the custom drawable is the only
                    // image drawn.
                    qysjCheckboxDialogItem.getCheckBox().setButtonDrawable(null);
                    qysjCheckboxDialogItem.getCheckBox().setBackground(checkboxDrawable);
                }
                qysjCheckboxDialogItem.getTextView().setText(beans.get(i).getTitle());
                // The item's position is stored as the checkbox tag.
                qysjCheckboxDialogItem.getCheckBox().setTag(new Integer(i));

                // Preselected positions start checked; boxing makes contains compare by value.
                if (indexs.contains(new Integer(i))) {
                    qysjCheckboxDialogItem.getCheckBox().setChecked(true);
                }

                final int finalI = i;
                // Attached after setChecked above, so preselected items are not added to indexs or
                // valueDatas a second time.
                qysjCheckboxDialogItem.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // Appends in click order: with preselection [2] and a click on item 0,
                            // indexs becomes [2, 0] and valueDatas [beans[2], beans[0]].
                            indexs.add(new Integer(finalI));
                            valueDatas.add(beans.get(finalI));
                        } else {
                            // The boxed Integer makes this remove(Object), deleting the value
                            // finalI; a bare int would call remove(int) and delete the element at
                            // that position instead.
                            indexs.remove(new Integer(finalI));
                            // Removes the first element equal to this bean, as List.remove(Object)
                            // does.
                            valueDatas.remove(beans.get(finalI));
                        }
                    }
                });
            }


            LinearLayout linearLayout = new LinearLayout(mContext);
            layout.addView(linearLayout);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 50)));

            //取消按钮
            TextView cancelTextView = new TextView(mContext);
            cancelTextView.setText(leftButton);
            cancelTextView.setTextSize(leftButtonSize);
            cancelTextView.setTextColor(leftButtonColor);
            if (leftButtonDrawable != null) {
                cancelTextView.setBackground(leftButtonDrawable);
            }
            cancelTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(cancelTextView);
            cancelTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cancelTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        // The cancel callback gets null for all three lists, so listeners must not
                        // read them on a left click.
                        listener.onLeftClick(dialog, null, null, null);
                    }
                }
            });


            //确认按钮
            TextView submitTextView = new TextView(mContext);
            submitTextView.setText(rightButton);
            submitTextView.setTextSize(rightButtonSize);
            submitTextView.setTextColor(rightButtonColor);
            if (rightButtonDrawable != null) {
                submitTextView.setBackground(rightButtonDrawable);
            }
            submitTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(submitTextView);
            submitTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            submitTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        // indexs and valueDatas are the builder's own lists, not copies, so they
                        // keep changing if checkboxes change afterwards; getValues builds a fresh
                        // list.
                        listener.onRightClick(dialog, getValues(), indexs, valueDatas);
                    }
                }
            });


            return layout;
        }


        /**
         * Maps each selected bean to its value in selection order: valueDatas [beans[2], beans[0]]
         * gives [beans[2].getValue(), beans[0].getValue()].
         */
        private List<String> getValues() {
            List<String> strings = new ArrayList<>();
            for (int i = 0; i < valueDatas.size(); i++) {
                strings.add(valueDatas.get(i).getValue());
            }
            return strings;
        }
    }

    /**
     * Builder for a single-line input dialog; both buttons report the EditText and its current
     * text.
     */
    public static class QYSJDialogEditBuilder extends QYSJDialogBaseBuilder<QYSJDialogEditBuilder> {
        /**
         * 默认文本
         */
        private String defaultText;
        /**
         * 设置文本大小
         */
        private float textSize;
        /**
         * 设置文本颜色
         */
        private int textColor;
        /**
         * 编辑框drawable
         */
        private Drawable textDrawable;
        /**
         * 编辑框gravity
         */
        private int textGravity;
        /**
         * 提示语
         */
        private String editHint;

        /***
         * 编辑回调
         */
        private BottomButtonClickListener listener;

        /**
         * Kept as a field so the click handlers read the text at click time rather than when the
         * view was built.
         */
        private EditText editText;

        private void init() {
            // Defaults are a 7dp size, black text, the library's default hint string and gravity
            // 0, so a dialog works without any setter call.
            textSize = QYSJUtils.dip2px(mContext, 7);
            textColor = ContextCompat.getColor(mContext, R.color.color_000000);
            editHint = mContext.getString(R.string.qysj_dialog_default_hint);
            // 0 is the unset value; onCreateContentView then uses left plus center-vertical.
            textGravity = 0;
        }

        public QYSJDialogEditBuilder(Context mContext) {
            super(mContext);
            init();
        }

        public QYSJDialogEditBuilder setDefaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public QYSJDialogEditBuilder setBottomButtonClickListener(BottomButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public QYSJDialogEditBuilder setEditTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public QYSJDialogEditBuilder setEditTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public QYSJDialogEditBuilder setEditHint(String editHint) {
            this.editHint = editHint;
            return this;
        }

        public QYSJDialogEditBuilder setEditDrawable(Drawable editDrawable) {
            this.textDrawable = editDrawable;
            return this;
        }

        public QYSJDialogEditBuilder setEditTextGravity(int editTextGravity) {
            this.textGravity = editTextGravity;
            return this;
        }

        @Override
        protected View onCreateContentView(QYSJDialog dialog, LinearLayout layout, Context mContext) {
            //标题
            TextView textView = new TextView(mContext);
            layout.addView(textView);
            textView.setText(title);
            textView.setTextSize(titleSize);
            textView.setTextColor(titleColor);
            textView.setBackground(titleDrawable);
            textView.setGravity(titleGravity);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 40));
            linearLayoutParams.leftMargin = QYSJUtils.dip2px(mContext, 20);
            linearLayoutParams.rightMargin = QYSJUtils.dip2px(mContext, 20);
            textView.setLayoutParams(linearLayoutParams);

            //编辑区域
            editText = new EditText(mContext);
            layout.addView(editText);
            // A null default text leaves the field empty, with the hint shown.
            editText.setText(defaultText);
            editText.setTextSize(textSize);
            editText.setHint(editHint);
            editText.setTextColor(textColor);
            if (textDrawable != null) {
                editText.setBackground(textDrawable);
            } else {
                // Without a custom drawable the library's edit_bg_default background is applied,
                // replacing the platform default.
                editText.setBackground(ContextCompat.getDrawable(mContext, R.drawable.edit_bg_default));
            }
            if (textGravity != 0) {
                editText.setGravity(textGravity);
            } else {
                // Gravity 0 falls back to left-aligned and vertically centered text in the 40dp
                // field.
                editText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            }
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 40));
            editParams.leftMargin = QYSJUtils.dip2px(mContext, 20);
            editParams.rightMargin = QYSJUtils.dip2px(mContext, 20);
            editParams.topMargin = QYSJUtils.dip2px(mContext, 20);
            editParams.bottomMargin = QYSJUtils.dip2px(mContext, 20);
            // Only left padding is set, 10dp; the other sides are set to 0.
            editText.setPadding(QYSJUtils.dip2px(mContext, 10), 0, 0, 0);
            editText.setLayoutParams(editParams);

            LinearLayout linearLayout = new LinearLayout(mContext);
            layout.addView(linearLayout);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, QYSJUtils.dip2px(mContext, 50)));

            //取消按钮
            TextView cancelTextView = new TextView(mContext);
            cancelTextView.setText(leftButton);
            cancelTextView.setTextSize(leftButtonSize);
            cancelTextView.setTextColor(leftButtonColor);
            if (leftButtonDrawable != null) {
                cancelTextView.setBackground(leftButtonDrawable);
            }
            cancelTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(cancelTextView);
            cancelTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            cancelTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        // getText() null is turned into "", so listeners always get a non-null
                        // string on this path.
                        if (editText.getText() != null) {
                            listener.onLeftClick(dialog, editText, editText.getText().toString());
                        } else {
                            listener.onLeftClick(dialog, editText, "");
                        }
                    }
                }
            });


            //确认按钮
            TextView submitTextView = new TextView(mContext);
            submitTextView.setText(rightButton);
            submitTextView.setTextSize(rightButtonSize);
            submitTextView.setTextColor(rightButtonColor);
            if (rightButtonDrawable != null) {
                submitTextView.setBackground(rightButtonDrawable);
            }
            submitTextView.setGravity(Gravity.CENTER);
            linearLayout.addView(submitTextView);
            submitTextView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            submitTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (listener != null) {
                        if (editText.getText() != null) {
                            // Same text handling as the cancel button; the dialog stays open
                            // unless the listener dismisses it.
                            listener.onRightClick(dialog, editText, editText.getText().toString());
                        } else {
                            listener.onRightClick(dialog, editText, "");
                        }
                    }
                }
            });

            return layout;

        }


        /***
         *  点击按钮的事件
         */
        public interface BottomButtonClickListener {
            /**
             * Both callbacks get the EditText itself as well as its text, so a listener can, for
             * example, set an error on it instead of closing.
             */
            void onLeftClick(QYSJDialog dialog, EditText editText, String text);

            void onRightClick(QYSJDialog dialog, EditText editText, String text);
        }
    }
}
