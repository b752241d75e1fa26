/*
 * BottomLineSheetBuilder collects rows, text sizes, an optional remark button and listeners, and
 * each build creates a new sheet. The sheet's constructor inflates the layout and pins the window
 * to the bottom. build then fills the sheet's RecyclerView through a QYSJBottomSheetAdapter. A row
 * click goes through the adapter's listener and is passed on to OnSheetItemClickListener with the
 * dialog, the row view, its position and the row's value and title. Both listeners are builder
 * fields read at click time, so setting one on the builder after build still reaches sheets
 * already built.
 */
package com.prisavia.qysjui.qysjdialog.QYSJBottomSheet;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavia.qysjui.R;
import com.prisavia.qysjui.qysjdialog.QYSJBaseDialog;
import com.prisavia.qysjui.qysjdialog.adapter.QYSJBottomSheetAdapter;
import com.prisavia.qysjui.qysjdialog.bean.BottomDialogBean;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-width dialog at the bottom of the screen: a list of rows and an optional button under it.
 * Built by BottomLineSheetBuilder.
 */
public class QYSJBottomSheet extends QYSJBaseDialog {

    /**
     * Assigned in the constructor and used directly by the nested builder, which sets the adapter
     * and layout manager.
     */
    private RecyclerView recyclerView;
    private TextView remarkTextView;

    public QYSJBottomSheet(Context context, int themeResId) {
        super(context, themeResId);
        // The layout's root must be a LinearLayout or this cast throws.
        LinearLayout linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.qysjui_bottom_sheet, null);
        recyclerView = linearLayout.findViewById(R.id.qysjSheetRV);
        remarkTextView = linearLayout.findViewById(R.id.qysjSheetRemarkTV);
        setContentView(linearLayout);
        Window win = getWindow();
        win.setGravity(Gravity.BOTTOM);
        // Full screen width, as tall as the rows and button need.
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface OnSheetItemClickListener {
        /**
         * tag is the value the row was added with, text its shown title.
         */
        void onClick(QYSJBottomSheet dialog, View itemView, int position, String tag, String text);
    }

    public static class BottomLineSheetBuilder {

        private Context mContext;
        /**
         * Rows are kept in the order they were added and handed to the adapter by build.
         */
        private List<BottomDialogBean> items = new ArrayList<>();
        private OnSheetItemClickListener itemClickListener;
        //item字体大小，0为默认
        private int itemTextSize;
        //item备注字体大小，0为默认
        private int itemRemakesSize;
        //底部按钮
        private String remark;
        private int remarkColor;
        /**
         * TextView.setTextSize(float) reads this value as sp.
         */
        private float remarkTextSize;
        private BottomRemarksButtonClickListener bottomRemarksButtonClickListener;
        private boolean search;

        public BottomLineSheetBuilder(Context context) {
            this.mContext = context;
        }

        public BottomLineSheetBuilder setItemClickListener(OnSheetItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        /**
         * text is the shown title; tag is kept as the value and given back to the click listener.
         */
        public BottomLineSheetBuilder addItem(String text, String tag) {
            items.add(new BottomDialogBean(text, tag));
            return this;
        }

        /**
         * The remark is shown in a second cell of the row.
         */
        public BottomLineSheetBuilder addItem(String text, String tag, String remark) {
            items.add(new BottomDialogBean(text, tag, remark));
            return this;
        }

        public BottomLineSheetBuilder setItemTextSize(int sp) {
            this.itemTextSize = sp;
            return this;
        }

        public BottomLineSheetBuilder setItemRemakesSize(int sp) {
            this.itemRemakesSize = sp;
            return this;
        }

        /**
         * Shows a button with this text under the list (e.g. "添加新地址").
         */
        public BottomLineSheetBuilder setRemarkAndRemarkColor(String remark, int color, float textSize) {
            this.remark = remark;
            this.remarkColor = color;
            this.remarkTextSize = textSize;
            return this;
        }

        public BottomLineSheetBuilder setBottomRemarksButtonClickListener(BottomRemarksButtonClickListener listener) {
            this.bottomRemarksButtonClickListener = listener;
            return this;
        }

        /**
         * Kept for the callers; no search box is built (every caller passes false).
         */
        public BottomLineSheetBuilder isSearch(boolean search) {
            this.search = search;
            return this;
        }

        /**
         * Every call creates a new sheet with the rows added so far.
         */
        public QYSJBottomSheet build() {
            final QYSJBottomSheet dialog = new QYSJBottomSheet(mContext, R.style.QYSJDialogStyle);
            QYSJBottomSheetAdapter adapter = new QYSJBottomSheetAdapter();
            // Passed through unchanged; 0 keeps the adapter's default.
            adapter.setTextSize(itemTextSize);
            adapter.setRemakesSize(itemRemakesSize);
            adapter.setData(items);
            adapter.setOnItemClickListener(new QYSJBottomSheetAdapter.OnItemClickListener() {
                @Override
                public void onClick(QYSJBottomSheetAdapter.VH vh, int position, BottomDialogBean bean) {
                    if (itemClickListener != null) {
                        // Maps the bean's value to tag and its title to text: after addItem("北京",
                        // "010"), a click on that row reports tag "010" and text "北京".
                        itemClickListener.onClick(dialog, vh.itemView, position, bean.getValue(), bean.getTitle());
                    }
                }
            });
            dialog.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            dialog.recyclerView.setAdapter(adapter);

            // Without a remark the button is not set up and keeps the visibility the layout gives
            // it.
            if (remark != null) {
                // A final copy, so the button reports the text it shows even if the builder's
                // remark changes before a later build.
                final String buttonRemark = remark;
                dialog.remarkTextView.setVisibility(View.VISIBLE);
                dialog.remarkTextView.setText(buttonRemark);
                // An ARGB colour value, not a colour resource id.
                dialog.remarkTextView.setTextColor(remarkColor);
                dialog.remarkTextView.setTextSize(remarkTextSize);
                dialog.remarkTextView.setOnClickListener(new Utils.OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        if (bottomRemarksButtonClickListener != null) {
                            bottomRemarksButtonClickListener.onClick(dialog, buttonRemark);
                        }
                    }
                });
            }
            // Returned unshown; the caller calls show().
            return dialog;
        }

        public interface BottomRemarksButtonClickListener {
            void onClick(QYSJBottomSheet dialog, String remark);
        }
    }
}
