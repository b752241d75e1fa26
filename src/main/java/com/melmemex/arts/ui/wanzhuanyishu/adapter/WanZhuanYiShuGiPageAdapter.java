/*
 * Binds courses to rows that show a thumbnail, a name, a title, a tag shown only when
 * getIsMakings() is 1, and a progress bar filled from the pace fraction. Each row's progress bar
 * is stored in an array indexed by layout position, and the array grows when a higher position
 * binds. The type and index fields are only stored and returned for callers; binding never reads
 * them. Taps on the tag, the name, the title and the thumbnail all reach the host as child clicks.
 */
package com.melmemex.arts.ui.wanzhuanyishu.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.view.XFGProgressBar;

import java.util.ArrayList;
import java.util.Arrays;

public class WanZhuanYiShuGiPageAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> implements LoadMoreModule {
    private ViewHolder.Callback mCallback;
    private int type;
    /**
     * The array starts with room for positions 0 to 999 and is enlarged in convert when needed.
     */
    private XFGProgressBar[] xfgProgressBars = new XFGProgressBar[1000];
    private int index = 0;

    public WanZhuanYiShuGiPageAdapter(ViewHolder.Callback callback, int type) {
        super(R.layout.adapter_wanzhuanyishu_gi_page, new ArrayList<XfgCourseEntity>());
        mCallback = callback;
        this.type = type;
        addChildClickViewIds(R.id.tcTV);
        addChildClickViewIds(R.id.titleTV);
        addChildClickViewIds(R.id.contentTV);
        addChildClickViewIds(R.id.courseImageRIV);
    }

    @Override
    protected void convert(BaseViewHolder holder, XfgCourseEntity data) {
        ImageLoader.loadImage(mCallback.getImageLoader(), (ImageView) holder.getView(R.id.courseImageRIV), data.getSmallImg());
        if (data.getIsMakings() == 1) {
            holder.setGone(R.id.tcTV, false);
        } else {
            holder.setGone(R.id.tcTV, true);
        }
        holder.setText(R.id.titleTV, data.getName());
        holder.setText(R.id.contentTV, data.getTitle());

        if (holder.getLayoutPosition() >= xfgProgressBars.length) {
            // The array grows to the larger of position + 1 and double its length. For example,
            // position 1000 with length 1000 gives max(1001, 2000) = 2000.
            xfgProgressBars = Arrays.copyOf(xfgProgressBars, Math.max(holder.getLayoutPosition() + 1, xfgProgressBars.length * 2));
        }
        xfgProgressBars[holder.getLayoutPosition()] = holder.findView(R.id.ProgressBar);
        // The fraction is scaled to a percentage and intValue truncates it, so 0.456 becomes 45.6
        // and then 45.
        Double percent = data.getPaceNum() * 100;
        int progress = percent.intValue();
        xfgProgressBars[holder.getLayoutPosition()].setData(progress);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
