/*
 * Home-page header that holds an ad banner, a fixed row of four feature buttons and a shop image.
 * It acts as the adapter for both the banner and the workbench pager, so each one supplies its
 * items back through one of the two fillBannerItem overloads. setCallBack has to be called before
 * the header is used, because it stores the image-loader callback and immediately builds the
 * workbench. setBannerData then feeds the banner items, and the click setters route taps back to
 * the host.
 */
package com.melmemex.arts.ui.main.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.melmemex.arts.R;
import com.melmemex.arts.common.BannerView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.ViewHolder;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.qysjworkbench.QYSJWorkbenchViewPager;
import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemButton;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部banner和功能菜单
 */
public class ViewHomeHeader extends LinearLayout implements QYSJBanner.Adapter<BannerView, XfgAppIndexEntity>,
        QYSJWorkbenchViewPager.Adapter<QYSJWorkbenchViewItemButton, ButtonEntity> {

    private Context mContext;
    private ViewHolder.Callback mCallback;//用来加载图片的

    private QYSJBanner banner;//轮播图
    private QYSJWorkbenchViewPager workbenchQYSJ;//工作台

    private AppCompatImageView shopAIV;//商城

    public ViewHomeHeader(Context context) {
        super(context);
        initView(context);
    }

    public ViewHomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewHomeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ViewHomeHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Stores the callback first, because setWorkbenchQYSJData loads images through it.
     */
    public void setCallBack(ViewHolder.Callback callBack) {
        this.mCallback = callBack;
        setWorkbenchQYSJData();
    }

    private void initView(Context context) {
        this.mContext = context;
        // Passing this as the parent attaches the layout to the header itself.
        LayoutInflater.from(context).inflate(R.layout.view_home_header, this);//加载一个布局
        banner = (QYSJBanner) findViewById(R.id.banner);
        shopAIV = (AppCompatImageView) findViewById(R.id.shopAIV);
        workbenchQYSJ = (QYSJWorkbenchViewPager) findViewById(R.id.workbenchQYSJ);

        //判断是平板还是手机 来设置 高度
        if (AccountManage.getInstance().getPhoneType().equals("pad")) {
            LinearLayout.LayoutParams workbenchQYSJLP = (LinearLayout.LayoutParams) workbenchQYSJ.getLayoutParams();
            // The params object returned by getLayoutParams is edited in place, without a
            // setLayoutParams call, to give tablets a 300dp workbench.
            workbenchQYSJLP.height = ImageUtils.dip2px(mContext, 300);
        }


        // The banner calls back into fillBannerItem for each item, and getViews creates a fresh
        // BannerView whenever the banner asks for item views.
        banner.setMAdapter(this);
        banner.setGetViewsType(new QYSJBanner.GetViewsType() {
            @Override
            public View getViews() {
                return new BannerView(mContext);
            }
        });
    }

    /***
     * 设置子控件的点击事件，
     * @param onClickListener 入参，点击事件
     */
    public void setOnChildClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        // Only the shop image gets the listener; the same view is also held in shopAIV.
        findViewById(R.id.shopAIV).setOnClickListener(onClickListener);//商城
    }

    /***
     * 广告轮播图点击回调
     */
    private QYSJBanner.Event<BannerView, XfgAppIndexEntity> bannerEntityEvent;

    /***
     * 广告轮播图点击事件
     * @param bannerEntityEvent 入参
     */
    public void setBannerOnItemClickListener(QYSJBanner.Event<BannerView, XfgAppIndexEntity> bannerEntityEvent) {
        // Every tap handler set in the banner fillBannerItem uses this, so it should be set before
        // banner items can be tapped.
        this.bannerEntityEvent = bannerEntityEvent;
    }

    /***
     * 功能键点击事件
     * @param workbenchViewOnItemClickListener 监听
     */
    public void setWorkbenchViewOnItemClickListener(QYSJWorkbenchViewPager.Event<QYSJWorkbenchViewItemButton, ButtonEntity> workbenchViewOnItemClickListener) {
        // Handed straight to the pager; the header keeps no copy.
        workbenchQYSJ.setmEvent(workbenchViewOnItemClickListener);
    }

    /***
     * 配置功能数据
     */
    public void setWorkbenchQYSJData() {
        // Reads mCallback, which is why setCallBack calls this method only after storing the
        // callback.
        ImageLoader.loadImageASGif(mCallback.getImageLoader(), null, shopAIV, R.mipmap.home_shop_menu);

        List<ButtonEntity> list = new ArrayList<>();
        // Labels and icons are fixed here, and each entry gets a distinct number from 1 to 4 as
        // its second argument.
        list.add(new ButtonEntity("小班直播课", 1, R.mipmap.home_workbench_item1));
        list.add(new ButtonEntity("玩转艺术", 2, R.mipmap.home_workbench_item2));
        list.add(new ButtonEntity("幼儿园服务", 3, R.mipmap.home_workbench_item3));
        list.add(new ButtonEntity("加盟校服务", 4, R.mipmap.home_workbench_item4));

        // The line and row counts, the adapter and the dot visibility are all set before
        // setDataDefault receives the four entries.
        workbenchQYSJ.setLineNum(1);
        workbenchQYSJ.setRowNum(4);
        workbenchQYSJ.setmAdapter(this);
        workbenchQYSJ.setDotViewShow(false);//不显示 小圆点
        workbenchQYSJ.setDataDefault(list);
    }

    /***
     * 设置广告数据
     * @param listEntity 入参
     */
    public void setBannerData(List<XfgAppIndexEntity> listEntity) {
        // The dots are switched off before the data arrives.
        banner.setDotViewShow(false);//不显示 小圆点
        banner.setData(R.layout.view_banner_item, listEntity);
    }

    /***
     *  填充 广告 里 item 的数据
     * @param qysjBanner 传递过来的 QYSJBanner
     * @param itemView 传递过来的 BannerView ，用来拿到内部的 控件 填入数据
     * @param model 传递过来的数据 用来给控件 填入数值
     * @param position 传递过来的 位置信息
     */
    @Override
    public void fillBannerItem(QYSJBanner qysjBanner, BannerView itemView, XfgAppIndexEntity model, int position) {
        // fileType picks the rendering. "1" loads the image. "2" sets the video path, loads a
        // still from the same address with a query string appended, and shows the start button.
        // "3" loads a GIF. Any other value loads nothing here.
        itemView.setGone(model.getFileType());
        if (model.getFileType().equals("1")) {//图片
            ImageLoader.loadImage(mCallback.getImageLoader(), null, itemView.getImageIV(), model.getImg());
        } else if (model.getFileType().equals("2")) {//视频
            itemView.getVideoVV().setVideoPath(model.getImg());
            // For an address such as .../a.mp4, the still is fetched from .../a.mp4 followed by
            // this fixed query and shown in the image view, not the video view.
            String url = model.getImg() + "?spm=qipa250&x-oss-process=video/snapshot,t_7000,f_jpg,w_900,h_400,m_fast";
            ImageLoader.loadImage(mCallback.getImageLoader(), null, itemView.getImageIV(), url);
            itemView.getStartVideoAIV().setVisibility(View.VISIBLE);
        } else if (model.getFileType().equals("3")) {//gif图片
            ImageLoader.loadImageASGif(mCallback.getImageLoader(), null, itemView.getImageIV(), model.getImg());
        }
        // All three child views (start button, image and video) report the same event with this
        // item's model and position.
        itemView.getStartVideoAIV().setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bannerEntityEvent.onItemClick(qysjBanner, itemView, model, position);
            }
        });
        itemView.getImageIV().setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bannerEntityEvent.onItemClick(qysjBanner, itemView, model, position);
            }
        });
        itemView.getVideoVV().setOnClickListener(new Utils.OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                bannerEntityEvent.onItemClick(qysjBanner, itemView, model, position);
            }
        });
    }

    /***
     * 填充 工作台 里 item 的数据
     * @param qysjWorkbenchViewPager 传递过来的 QYSJWorkbenchViewPager
     * @param itemView 传递过来的 QYSJWorkbenchViewItemButton，用来拿到内部的 控件 填入数据
     * @param model 传递过来的数据 用来给控件 填入数值
     * @param position 传递过来的 位置信息
     */
    @Override
    public void fillBannerItem(QYSJWorkbenchViewPager qysjWorkbenchViewPager, QYSJWorkbenchViewItemButton itemView, ButtonEntity model, int position) {
        TextView textView = itemView.getTextView();
        // Clears any compound drawables on the label so that only the separate image view shows
        // the icon.
        textView.setCompoundDrawables(null, null, null, null);
        textView.setTextSize(12);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_101010));
        itemView.getLinearLayout().setPadding(0, ImageUtils.dip2px(getContext(), 30), 0, 0);
        ImageView imageView = itemView.getImageView();
        // Each icon is a 180dp square pinned to the top center, below 30dp of top padding on the
        // button's layout.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ImageUtils.dip2px(getContext(), 180), ImageUtils.dip2px(getContext(), 180));
        lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        imageView.setLayoutParams(lp);
        // drawableTop holds the mipmap resource from setWorkbenchQYSJData and is loaded with the
        // GIF loader, like the shop image.
        ImageLoader.loadImageASGif(mCallback.getImageLoader(), null, imageView, model.getDrawableTop());
    }


    /**
     * Set by setOnChildClickListener, together with the shop image's listener.
     */
    private OnClickListener onClickListener;
}
