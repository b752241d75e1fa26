/*
 * Builds the shop's main header: a banner, the user's coin balance, a row of experience-course
 * cards, a row of activity images, and an embedded ShopStickyHeaderView. The constructor inflates
 * the layout, creates the sticky header in code and adds it into LLL, shows the balance, and
 * installs the banner's page factory. The host then calls setOnClickListener, setBannerData,
 * setTiYanData and setYaoQingData to supply behaviour and content. On "pad" devices several
 * heights are enlarged. The card and activity rows only ever append child views, so calling their
 * setters again adds duplicates rather than replacing.
 */
package com.melmemex.arts.ui.shop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.ui.CornersGifView;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.ExperienceCourseEntity;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.utils.Utils;

import java.util.List;
import java.util.Map;

public class ShopHeaderView extends LinearLayout {
    private Context mContext;

    /**
     * Container that receives the sticky header created in init.
     */
    private LinearLayout LLL;

    /**
     * Handed to the host through getStickyViewV; this class itself does nothing else with it.
     */
    private View stickyViewV;

    private QYSJBanner banner;
    private LinearLayout topLL;
    private LinearLayout dataLL;
    private TextView fgbTV;
    private LinearLayout workLL;

    /**
     * Built in code rather than taken from the layout, so callers reach it only through
     * getStickyHeaderView.
     */
    private ShopStickyHeaderView stickyHeaderView;

    public ShopHeaderView(Context context) {
        super(context);
        init(context);
    }

    public ShopHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;

        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.view_shop_header, this);

        LLL = findViewById(R.id.LLL);
        stickyViewV = findViewById(R.id.stickyViewV);

        banner = findViewById(R.id.banner);
        topLL = findViewById(R.id.topLL);
        dataLL = findViewById(R.id.dataLL);
        fgbTV = findViewById(R.id.fgbTV);
        workLL = findViewById(R.id.workLL);

        stickyHeaderView = new ShopStickyHeaderView(mContext);
        LLL.addView(stickyHeaderView);

        // Read once during construction and shown as an int; requires user info with a non-null
        // fgb, and later balance changes are not reflected here.
        fgbTV.setText("" + AccountManage.getInstance().getUserInfo().getFgb().intValue());

        // The cast requires topLL's parent in the layout to be a FrameLayout, otherwise a
        // ClassCastException is thrown.
        FrameLayout.LayoutParams linearLayoutParams = (FrameLayout.LayoutParams) topLL.getLayoutParams();
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            // On pad the top area gets twice the pixel value dip2px returns for 380; on other
            // devices the layout's height is kept.
            linearLayoutParams.height = ImageUtils.dip2px(getContext(), 380) * 2;
            topLL.setLayoutParams(linearLayoutParams);
        }

        // Every banner page is a CornersGifView filling the banner, center-cropped, with 20 passed
        // for each of the four corner radii.
        banner.setGetViewsType(new QYSJBanner.GetViewsType() {
            @Override
            public View getViews() {
                CornersGifView view = new CornersGifView(mContext);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view.setRadians(20, 20, 20, 20);
                return view;
            }
        });
    }

    public ShopStickyHeaderView getStickyHeaderView() {
        return stickyHeaderView;
    }

    public View getStickyViewV() {
        return stickyViewV;
    }

    /**
     * Spreads one listener over the header's buttons and the sticky header's tags instead of the
     * header itself, so clicks on empty header area are not reported.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        findViewById(R.id.goBackIV).setOnClickListener(listener);

        findViewById(R.id.moreCourseTV).setOnClickListener(listener);
        findViewById(R.id.orderTV).setOnClickListener(listener);
        findViewById(R.id.guizeTV).setOnClickListener(listener);
        findViewById(R.id.fgbTV).setOnClickListener(listener);

        stickyHeaderView.setOnClickListener(listener);
    }

    /**
     * Appends one card per course to dataLL; an empty list adds nothing and existing cards are
     * never removed.
     */
    public void setTiYanData(List<ExperienceCourseEntity> learnTimeSubjectEntities, ViewHolder.Callback callback, OnDataItemListener listener) {
        for (int i = 0; i < learnTimeSubjectEntities.size(); i++) {
            ExperienceCourseEntity experienceCourseEntity = learnTimeSubjectEntities.get(i);

            View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_data_item, null);
            dataLL.addView(view);
            // Weight 1 with 10 px side margins lets the cards share the row.
            LinearLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            layoutParams.leftMargin = 10;
            layoutParams.rightMargin = 10;
            view.setLayoutParams(layoutParams);

            RoundedImageView oneDataImageRIV = view.findViewById(R.id.oneDataImageRIV);
            LinearLayout.LayoutParams linearLayoutParams = (LayoutParams) oneDataImageRIV.getLayoutParams();
            if (AccountManage.getInstance().getPhoneType().equals("pad")) {
                // Pad devices get a taller image, twice the pixel value dip2px returns for 170.
                linearLayoutParams.height = ImageUtils.dip2px(getContext(), 170) * 2;
                oneDataImageRIV.setLayoutParams(linearLayoutParams);
            }

            TextView oneDataNameTV = view.findViewById(R.id.oneDataNameTV);
            TextView oneDataMoneyTV = view.findViewById(R.id.oneDataMoneyTV);
            TextView submitTV = view.findViewById(R.id.submitTV);

            ImageLoader.loadImage(callback.getImageLoader(), oneDataImageRIV, experienceCourseEntity.getImgUrl());
            oneDataNameTV.setText(experienceCourseEntity.getCourseName());
            // Concatenating with "" makes the gold value plain text before it is shown.
            oneDataMoneyTV.setText("" + experienceCourseEntity.getFangaoGold());

            view.setOnClickListener(new Utils.OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Each iteration captures its own experienceCourseEntity, so a card reports
                    // the course it was built for.
                    listener.onClickItem(experienceCourseEntity);
                }
            });
        }
    }

    /**
     * Sets the event handler, adapter and hidden dots before handing the list to the banner.
     */
    public void setBannerData(List<XfgAppIndexEntity> bannerList, QYSJBanner.Adapter adapter, QYSJBanner.Event event) {
        banner.setmEvent(event);
        banner.setMAdapter(adapter);
        banner.setDotViewShow(false);
        banner.setData(bannerList);
    }

    /**
     * Starts an asynchronous GET each time it is called; the image row is filled only when the
     * response arrives, and a failure just shows a toast.
     */
    public void setYaoQingData(ViewHolder.Callback callback, OnTaskItemListener listener) {
        OkGo.<MyResponse<List<Map<String, Object>>>>get("https://www.shop-app.example/api/course/app/artWorkCombination/gainArtWorkActivities")
                .execute(new JsonCallback<MyResponse<List<Map<String, Object>>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<Map<String, Object>>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            // A null or empty list adds no views and shows no message.
                            if (response.body().getData() != null && response.body().getData().size() > 0) {
                                List<Map<String, Object>> data = response.body().getData();
                                for (int i = 0; i < data.size(); i++) {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.view_shop_task_item, null);
                                    workLL.addView(view);
                                    LayoutParams layoutParams;
                                    if (AccountManage.getInstance().getPhoneType().equals("pad")) {
                                        // Width 0 with weight 1 splits the row evenly among the
                                        // images; height is 260 px on pad and 180 px elsewhere.
                                        layoutParams = new LayoutParams(0, 260, 1);
                                    } else {
                                        layoutParams = new LayoutParams(0, 180, 1);
                                    }
                                    layoutParams.rightMargin = 10;
                                    layoutParams.leftMargin = 10;
                                    view.setLayoutParams(layoutParams);

                                    AppCompatImageView imageRIV = view.findViewById(R.id.imageRIV);

                                    // Each map's "value" entry is used as the image address, so a
                                    // missing "value" key throws here.
                                    ImageLoader.loadImage(callback.getImageLoader(), imageRIV, data.get(i).get("value").toString());

                                    // The item's "type" is kept on the view as a tag; on click it
                                    // is parsed as an int, e.g. the string "3" becomes type 3.
                                    imageRIV.setTag(data.get(i).get("type"));
                                    imageRIV.setOnClickListener(new Utils.OnSingleClickListener() {
                                        @Override
                                        public void onSingleClick(View v) {
                                            listener.onClickItem(Integer.parseInt(v.getTag().toString()));
                                        }
                                    });
                                }
                            }
                        } else {
                            ToastUtils.showShort(response.body().getMsg());
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<Map<String, Object>>>> response) {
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
     * Lets the host react to a tapped course card.
     */
    public interface OnDataItemListener {
        void onClickItem(ExperienceCourseEntity experienceCourseEntity);
    }

    /**
     * Lets the host react to a tapped activity image, identified by its integer type.
     */
    public interface OnTaskItemListener {
        void onClickItem(int type);
    }
}
