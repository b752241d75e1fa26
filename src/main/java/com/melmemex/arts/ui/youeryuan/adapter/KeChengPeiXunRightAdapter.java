/*
 * Renders each course as an outer vertical row that holds its own horizontal list of child
 * courses, fetched per row. Binding a row stores its inner RecyclerView, a new
 * KeChengPeiXunRightItemAdapter and a page number in arrays indexed by the row's layout position.
 * getDatas then requests page 1, up to 20 entries with courseType 2, under the row's id and fills
 * the inner adapter in that slot. Taps on an inner item's child view are passed as the tapped
 * course to the OnItemListener given at construction. The ViewHolder.Callback is handed through to
 * every inner adapter.
 */
package com.melmemex.arts.ui.youeryuan.adapter;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.instance.AccountManage;

import java.util.ArrayList;
import java.util.List;

public class KeChengPeiXunRightAdapter extends BaseQuickAdapter<XfgCourseEntity, BaseViewHolder> implements LoadMoreModule {
    /**
     * Page number for each row, indexed by layout position like mAdapter and recycler; the three
     * arrays share slots 0 to 999.
     */
    private Integer[] pageNum = new Integer[1000];
    private ViewHolder.Callback callback;
    private OnItemListener listener;

    public KeChengPeiXunRightAdapter(ViewHolder.Callback callback, OnItemListener listener) {
        super(R.layout.adapter_kechengpeixun_right, new ArrayList<>());
        this.callback = callback;
        this.listener = listener;
    }

    private KeChengPeiXunRightItemAdapter[] mAdapter = new KeChengPeiXunRightItemAdapter[1000];
    private RecyclerView[] recycler = new RecyclerView[1000];

    @Override
    protected void convert(BaseViewHolder baseViewHolder, XfgCourseEntity bean) {
        baseViewHolder.setText(R.id.pageNameTV, bean.getName());

        // Every bind replaces the slot's view, adapter and page and sends a new request, so a row
        // that scrolls back into view is fetched again from page 1 instead of reusing earlier
        // results.
        recycler[baseViewHolder.getLayoutPosition()] = (RecyclerView) baseViewHolder.findView(R.id.recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler[baseViewHolder.getLayoutPosition()].setLayoutManager(linearLayoutManager);
        mAdapter[baseViewHolder.getLayoutPosition()] = new KeChengPeiXunRightItemAdapter(callback);
        mAdapter[baseViewHolder.getLayoutPosition()].setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads the adapter from the slot at the holder's current layout position and
                // takes the entry at the tapped inner position from its data.
                listener.onItemClick(mAdapter[baseViewHolder.getLayoutPosition()].getData().get(position));
            }
        });
        recycler[baseViewHolder.getLayoutPosition()].setAdapter(mAdapter[baseViewHolder.getLayoutPosition()]);

        // Set before getDatas, which reads pageNum at this position when it builds the request.
        pageNum[baseViewHolder.getLayoutPosition()] = 1;
        getDatas("" + bean.getId(), baseViewHolder.getLayoutPosition());
    }

    /**
     * position chooses both the page number sent and the inner adapter that receives the result.
     * The callback captures it, so the response goes to whatever adapter occupies that slot when
     * the response arrives.
     */
    private void getDatas(String parentId, int position) {
        OkGo.<MyResponse<List<XfgCourseEntity>>>get("https://www.kids-arts.example/api/system/app/xfg/course/getCourseList")
                .params("pageNum", pageNum[position])
                .params("pageSize", 20)
                .params("courseType", 2)
                .params("parentId", parentId)
                .params("userId", AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<List<XfgCourseEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgCourseEntity>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // setNewInstance replaces the inner list with this page, so a later
                            // response for the same slot overwrites an earlier one.
                            mAdapter[position].setNewInstance(response.body().getData());
                        } else {
                            // A non-200 code leaves the inner list as it was and only shows the
                            // server message.
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgCourseEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    /**
     * Receives the course whose inner item child view was tapped.
     */
    public interface OnItemListener {
        void onItemClick(XfgCourseEntity entity);
    }
}
