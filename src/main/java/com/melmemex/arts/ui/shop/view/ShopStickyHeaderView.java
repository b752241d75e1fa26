/*
 * Sticky category bar for the shop: a horizontal RecyclerView of dictionary entries plus a
 * horizontal scroll strip of five tag views. init inflates the layout, sets up the list with its
 * adapter, and adds touch listeners that stop parents from stealing horizontal drags. setData
 * fills the adapter and attaches item clicks only if a listener was set beforehand, so setListener
 * must come before setData.
 */
package com.melmemex.arts.ui.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.melmemex.arts.R;
import com.melmemex.arts.entity.SysDictDataEntity;
import com.melmemex.arts.ui.shop.adapter.ShopStickyHeaderTopAdapter;

import java.util.List;

public class ShopStickyHeaderView extends LinearLayout {
    private Context mContext;

    private RecyclerView typeRV;

    /**
     * Created once in init; getStickyHeaderTopAdapter exposes it so the host can update items such
     * as the selected category.
     */
    private ShopStickyHeaderTopAdapter stickyHeaderTopAdapter;

    private HorizontalScrollView numHSV;

    /**
     * Checked only inside setData; assigned later, it has no effect until setData is called again.
     */
    private OnItemListener listener;

    public ShopStickyHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ShopStickyHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        LayoutInflater.from(context).inflate(R.layout.view_shop_sticky_header, this);

        typeRV = findViewById(R.id.typeRV);
        numHSV = findViewById(R.id.numHSV);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        typeRV.setLayoutManager(manager);

        stickyHeaderTopAdapter = new ShopStickyHeaderTopAdapter();
        typeRV.setAdapter(stickyHeaderTopAdapter);

        // Keep the parent from intercepting horizontal scrolling
        typeRV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // Returning false lets the RecyclerView still process the event and scroll itself.
                return false;
            }
        });

        // Same treatment for the tag strip, so horizontal drags on it scroll the strip instead of
        // the enclosing container.
        numHSV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    /**
     * Routes one listener to all five tag views; the bar itself stays unclickable.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        findViewById(R.id.tag1TV).setOnClickListener(listener);
        findViewById(R.id.tag2TV).setOnClickListener(listener);
        findViewById(R.id.tag3TV).setOnClickListener(listener);
        findViewById(R.id.tag4TV).setOnClickListener(listener);
        findViewById(R.id.tag5TV).setOnClickListener(listener);
    }

    public void setData(List<SysDictDataEntity> sysDictDataEntityList) {
        stickyHeaderTopAdapter.setNewInstance(sysDictDataEntityList);
        // With no listener at this point no item click handler is attached. The handler reads the
        // listener field when a click happens, so a later setListener replacing a non-null
        // listener is honoured.
        if (listener != null) {
            stickyHeaderTopAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                    // Position indexes the adapter's current data, so the entry passed is whatever
                    // occupies that slot when tapped.
                    listener.onItemClick(stickyHeaderTopAdapter, stickyHeaderTopAdapter.getData().get(position), position);
                }
            });
        }
    }

    public ShopStickyHeaderTopAdapter getStickyHeaderTopAdapter() {
        return stickyHeaderTopAdapter;
    }

    public interface OnItemListener {
        void onItemClick(ShopStickyHeaderTopAdapter stickyHeaderTopAdapter, SysDictDataEntity sysDictDataEntity, int position);
    }
}
