/*
 * Renders a row of category tabs from maps, each labelled by its workType and typeCount values
 * joined with no separator. Only the tab at the stored position shows the underline view.
 */
package com.melmemex.arts.ui.show.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;

import java.util.ArrayList;
import java.util.Map;

public class ShowUserInfoAadpter extends BaseQuickAdapter<Map<String, String>, BaseViewHolder> {

    private int position;

    public ShowUserInfoAadpter(int position){
        super(R.layout.adapter_show_user_index_header_menu,new ArrayList<>());
        addChildClickViewIds(R.id.titleTV);
        this.position = position;
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<String, String> o) {
        helper.setText(R.id.titleTV,o.get("workType")+o.get("typeCount"));
        // The underline follows the row's layout position. setPosition only stores the index, so
        // the mark moves only when rows are bound again.
        if (position == helper.getLayoutPosition()){
            helper.setGone(R.id.bottomBgV,false);
        }else {
            helper.setGone(R.id.bottomBgV,true);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
