/*
 * RecyclerView adapter for a bottom sheet list, with one QYSJBottomSheetItem per row showing a
 * title and an optional remark. setData copies the beans into the adapter's own list, and
 * onBindViewHolder applies the optional text styling and content. A click on a row passes the
 * holder, its current position and that row's bean to the registered listener. Styling setters
 * take effect on rows bound after they are called.
 */
package com.prisavia.qysjui.qysjdialog.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavia.qysjui.qysjdialog.bean.BottomDialogBean;
import com.prisavia.qysjui.qysjdialog.view.QYSJBottomSheetItem;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * des:底部弹出dialog列表适配器
 */

public class QYSJBottomSheetAdapter extends RecyclerView.Adapter<QYSJBottomSheetAdapter.VH> {

    /**
     * Owned by the adapter; setData copies the caller's items into it rather than keeping the
     * caller's list.
     */
    private List<BottomDialogBean> mDatas = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    //======================================常规item文本修饰======================================
    //item字体大小
    private int textSize;
    //item字体颜色
    private int textColor;
    //item备注字体大小
    private int remakesSize;
    //item备注字体颜色
    private int remakesColor;
    //======================================常规item文本修饰======================================

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setRemakesSize(int textSize) {
        this.remakesSize = textSize;
    }

    public void setRemakesColor(int color) {
        this.remakesColor = color;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * 设置列表数据
     *
     * @param data 数据列表
     */
    public void setData(List<BottomDialogBean> data) {
        // A null list leaves the adapter empty.
        mDatas.clear();
        if (data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // One click listener is attached per holder when it is created, and it reads the holder's
        // adapter position at click time so a recycled row reports the item it currently shows.
        final VH vh = new VH(new QYSJBottomSheetItem(parent.getContext()));
        //设置item点击事件回调
        vh.itemView.setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onClick(vh, vh.getAdapterPosition(), mDatas.get(vh.getAdapterPosition()));
                }
            }
        });

        return vh;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        QYSJBottomSheetItem itemView = (QYSJBottomSheetItem) holder.itemView;
        // Zero means keep the item's own size or colour; TextView.setTextSize(float) treats the
        // value as sp.
        if (textSize != 0) {
            itemView.getTextView().setTextSize(textSize);
        }
        if (textColor != 0) {
            itemView.getTextView().setTextColor(textColor);
        }

        itemView.getTextView().setText(mDatas.get(position).getTitle());
        // A remark is applied only when it is non-null and non-empty, and remakesSize and
        // remakesColor are passed even if they are still 0.
        if (mDatas.get(position).getRemark() != null && mDatas.get(position).getRemark().length() > 0) {
            itemView.setRemakes(mDatas.get(position).getRemark(), remakesSize, remakesColor);
        }


    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class VH extends RecyclerView.ViewHolder {
        public VH(View itemView) {
            super(itemView);
        }
    }

    public interface OnItemClickListener {
        void onClick(VH vh, int position, BottomDialogBean bean);
    }


}
