/*
 * RecyclerView adapter for a checkbox list that records which rows the user checks. Three lists
 * track the selection: indexs keeps positions as strings, valueDatas keeps the checked beans, and
 * favorList keeps positions as Integers. onBindViewHolder restores each checkbox from favorList,
 * and every toggle updates all three lists. getValues and getIndexs read valueDatas and indexs in
 * the order items were checked.
 */
package com.prisavia.qysjui.qysjdialog.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavia.qysjui.qysjdialog.bean.BottomDialogBean;
import com.prisavia.qysjui.qysjdialog.view.QYSJCheckboxDialogItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 带Checkbox筛选项的列表适配器
 */
public class QYSJDialogCheckboxAdapter extends RecyclerView.Adapter<QYSJDialogCheckboxAdapter.VH> {

    private List<BottomDialogBean> mDatas = new ArrayList<>();
    private List<BottomDialogBean> valueDatas = new ArrayList<>();
    /**
     * Positions are stored as strings, so remove(positions) matches by value, and getIndexs parses
     * them back to ints.
     */
    private List<String> indexs = new ArrayList<>();
    /**
     * Its only use is restoring checkbox state on rebind, because setChecked on a bound row would
     * otherwise show stale state.
     */
    private List<Integer> favorList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    //======================================常规item文本修饰======================================
    //item字体大小
    private int textSize;
    //item字体颜色
    private int textColor;
    //checkbox背景
    private Drawable drawable;
    //======================================常规item文本修饰======================================

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    public void setTextColor(int textColor){
        this.textColor = textColor;
    }


    public void setDrawable(Drawable drawable){
        this.drawable = drawable;
    }

    /**
     * add binding Datas as bean
     *
     * @param data bean list
     */
    public void setData(List<BottomDialogBean> data){
        // Only the items are replaced; the three selection lists are kept, so positions already
        // checked stay checked against the new data.
        mDatas.clear();
        if(data != null) {
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * get selected bean list
     *
     * @return bean list
     */
    public List<BottomDialogBean> getValueDatas(){
        // Returns the internal list itself, so a caller that changes it alters the adapter's
        // selection.
        return valueDatas;
    }

    /**
     * get all selected bean's content
     *
     * @return selected content list
     */
    public List<String> getValues(){
        List<String> list= new ArrayList<>();
        // Values appear in the order the items were checked; for example, checking row 2 and then
        // row 0 gives row 2's value first.
        for(int i =0; i<valueDatas.size();i++){
            list.add(valueDatas.get(i).getValue());
        }
        return list;
    }

    /**
     * get all selected bean's index
     *
     * @return selected index list
     */
    public List<Integer> getIndexs(){
        List<Integer> list= new ArrayList<>();
        for(int i =0; i<indexs.size();i++){
            // Parses the string positions back to ints in checking order; for example, indexs
            // "3","0" becomes [3, 0].
            list.add(Integer.parseInt(indexs.get(i)));
        }
        return list;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new VH(new QYSJCheckboxDialogItem(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Keeps each holder from being reused for another position, so the checkbox state and
        // listener set here stay with this row.
        holder.setIsRecyclable(false);
        final String positions = position+"";
        final QYSJCheckboxDialogItem checkboxDialogItem = (QYSJCheckboxDialogItem) holder.itemView;
        if(textSize != 0) {
            checkboxDialogItem.getTextView().setTextSize(textSize);
        }
        if(textColor != 0) {
            checkboxDialogItem.getTextView().setTextColor(textColor);
        }
        if(drawable != null){
            // A custom drawable replaces the default check mark by clearing the button drawable
            // and using the drawable as the background instead.
            checkboxDialogItem.getCheckBox().setButtonDrawable(null);
            checkboxDialogItem.getCheckBox().setBackground(drawable);
        }

        checkboxDialogItem.getTextView().setText(mDatas.get(position).getTitle());
        checkboxDialogItem.getCheckBox().setTag(positions);

        // Both branches set the state explicitly, so the checkbox always mirrors favorList.
        if(favorList.contains(position)){
            checkboxDialogItem.getCheckBox().setChecked(true);
        }else{
            checkboxDialogItem.getCheckBox().setChecked(false);
        }

        // The new listener is attached after setChecked, so restoring the state above does not add
        // or remove anything through it.
        checkboxDialogItem.getCheckBox().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    indexs.add(positions);
                    valueDatas.add(mDatas.get(position));
                    if(!favorList.contains(position)) {
                        // The contains check keeps favorList from holding duplicates of one
                        // position.
                        favorList.add(new Integer(position));
                    }
                }else{
                    indexs.remove(positions);
                    valueDatas.remove(mDatas.get(position));
                    // Boxing matters here: a plain int would call remove(int index) and delete by
                    // index, while an Integer removes the matching value.
                    favorList.remove(new Integer(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public static class VH extends RecyclerView.ViewHolder{
        public VH(View itemView) {
            super(itemView);
        }
    }

    public interface  OnItemClickListener{
        void onClick(VH vh, int poistion, BottomDialogBean bean);
    }
}
