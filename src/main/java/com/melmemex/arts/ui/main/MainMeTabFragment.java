/*
 * Builds the account "me" tab: a header showing the cached user's avatar, name and two balances, a
 * banner, a one-row workbench of five shortcut buttons, a row of activity images, and click
 * targets that each open another screen. The header is filled from the account singleton without
 * any request, while four counters, the invitation count, the banner list and the activity row
 * each come from their own GET request whose callback writes into views found in initView. The
 * class acts as adapter and event handler for both the banner and the workbench, so their item
 * drawing and click handling come back to methods here. onResume repeats the header fill and the
 * invitation request.
 */
package com.melmemex.arts.ui.main;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.melmemex.arts.R;
import com.melmemex.arts.callback.JsonCallback;
import com.melmemex.arts.callback.model.MyResponse;
import com.melmemex.arts.common.fragment.BaseFragment;
import com.melmemex.arts.common.ui.CornersGifView;
import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.ui.roundedimageview.RoundedImageView;
import com.melmemex.arts.common.utils.ImageLoader;
import com.melmemex.arts.common.utils.log.KLog;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.activity.ActivityFragment;
import com.melmemex.arts.ui.benefit.BenefitFragment;
import com.melmemex.arts.ui.coupon.CouponFragment;
import com.melmemex.arts.ui.customerHelp.CustomerHelpFragment;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.login.UpdataUserInfoFragment;
import com.melmemex.arts.ui.message.MessageFragment;
import com.melmemex.arts.ui.my.address.AddressFragment;
import com.melmemex.arts.ui.my.course.MyCourseFragment;
import com.melmemex.arts.ui.my.erweima.ErWeiMaFragment;
import com.melmemex.arts.ui.my.fangaobi.MyFanGaoBiFragment;
import com.melmemex.arts.ui.my.order.OrderFragment;
import com.melmemex.arts.ui.my.qiandao.QianDaoFragment;
import com.melmemex.arts.ui.my.setting.SettingFragment;
import com.melmemex.arts.ui.my.studybaogao.MyStudyBaoGaoFragment;
import com.melmemex.arts.ui.my.tuangou.TuanGouListFragment;
import com.melmemex.arts.ui.my.tuangou.my.MyTuanGouFragment;
import com.melmemex.arts.ui.seckill.SeckillListFragment;
import com.melmemex.arts.ui.seckill.my.SeckillMyListFragment;
import com.melmemex.arts.ui.shop.main.ShopFragment;
import com.melmemex.arts.ui.show.guanzhufensi.ShowGuanzhuFensiFragment;
import com.melmemex.arts.ui.show.userIndex.ShowUserInfoFragment;
import com.melmemex.arts.utils.ImageUtils;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.qysjworkbench.QYSJWorkbenchViewPager;
import com.prisavia.qysjui.qysjworkbench.bean.ButtonEntity;
import com.prisavia.qysjui.qysjworkbench.view.QYSJWorkbenchViewItemButton;
import com.prisavia.qysjui.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The two fillBannerItem and two onItemClick overloads are told apart only by their first
 * parameter type: the QYSJBanner pair serves the top banner and the QYSJWorkbenchViewPager pair
 * serves the shortcut buttons.
 */
public class MainMeTabFragment extends BaseFragment implements QYSJBanner.Adapter<CornersGifView, XfgAppIndexEntity>, QYSJBanner.Event<CornersGifView, XfgAppIndexEntity>, QYSJWorkbenchViewPager.Adapter<QYSJWorkbenchViewItemButton, ButtonEntity>, QYSJWorkbenchViewPager.Event<QYSJWorkbenchViewItemButton, ButtonEntity> {

    private RoundedImageView userImageRIV;
    private TextView userNameTV;
    private TextView userContentTV;
    private TextView fangaobiTV;
    private TextView fenhongTV;
    /**
     * The four counters are filled by getNumberData, one map key each.
     */
    private TextView topNum1TV;
    private TextView topNum2TV;
    private TextView topNum3TV;
    private TextView topNum4TV;
    private TextView yaoQingNumberTV;
    /**
     * The container that setYaoQingData appends one image item to for each entry the server
     * returns.
     */
    private LinearLayout taskLL;

    private QYSJWorkbenchViewPager workbenchQYSJ;

    private QYSJBanner banner;
@Override
protected int getLayoutResID() {
    return R.layout.fragment_me;
}

@Override
protected boolean isNavigationBar() {
    return false;
}

@Override
protected void initView(Bundle savedInstanceState) {
    // Each id registered here reaches onClick, and every one of them has its own case in that
    // switch; a new id needs both a registration here and a case there, or the default branch
    // ignores it.
    addOnClickById(R.id.qiandaoAIV);
    addOnClickById(R.id.erweimaAIV);
    addOnClickById(R.id.settingAIV);
    addOnClickById(R.id.messageAIV);

    addOnClickById(R.id.bottomTab1LL);
    addOnClickById(R.id.bottomTab2LL);
    addOnClickById(R.id.bottomTab3LL);
    addOnClickById(R.id.bottomTab4LL);
    addOnClickById(R.id.bottomTab5LL);
    addOnClickById(R.id.bottomTab6LL);
    addOnClickById(R.id.bottomTab9LL);
    addOnClickById(R.id.fangaobiLL);
    addOnClickById(R.id.bottomTab7LL);
    addOnClickById(R.id.bottomTab8LL);
    addOnClickById(R.id.yaoQingNumberTV);
    addOnClickById(R.id.woDeZuoPinLL);
    addOnClickById(R.id.laoShiDianPingLL);
    addOnClickById(R.id.xiTongKeShiLL);
    addOnClickById(R.id.guanZhuLL);
    addOnClickById(R.id.userImageRIV);
    addOnClickById(R.id.fenhongTV);

    // Views are looked up once here, and the request callbacks and updateUserInfo later write into
    // these fields.
    userImageRIV = findView(R.id.userImageRIV);
    userNameTV = findView(R.id.userNameTV);
    userContentTV = findView(R.id.userContentTV);
    fangaobiTV = findView(R.id.fangaobiTV);
    fenhongTV = findView(R.id.fenhongTV);
    topNum1TV = findView(R.id.topNum1TV);
    topNum2TV = findView(R.id.topNum2TV);
    topNum3TV = findView(R.id.topNum3TV);
    topNum4TV = findView(R.id.topNum4TV);
    yaoQingNumberTV = findView(R.id.yaoQingNumberTV);
    taskLL = findView(R.id.taskLL);

    workbenchQYSJ = findView(R.id.workbenchQYSJ);

    // On a "pad" device the workbench height is raised to 260 dp, converted to pixels, by changing
    // the existing layout params object in place.
    if (AccountManage.getInstance().getPhoneType().equals("pad")) {
        LinearLayout.LayoutParams liLp = (LinearLayout.LayoutParams) workbenchQYSJ.getLayoutParams();
        liLp.height = ImageUtils.dip2px(mActivity, 260);
    }
    banner = (QYSJBanner) findView(R.id.banner);
    // Event and adapter both point to this fragment, so banner pages are drawn by the first
    // fillBannerItem and clicks go to the first onItemClick.
    banner.setmEvent(this);
    banner.setMAdapter(this);
    // Factory for each banner page: a CornersGifView that fills its parent, is center cropped over
    // the window background color and has all four corners rounded by 20.
    banner.setGetViewsType(new QYSJBanner.GetViewsType() {
        @Override
        public View getViews() {
            CornersGifView cornersGifView = new CornersGifView(mActivity);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            cornersGifView.setLayoutParams(lp);
            //设置图像填充的方式
            cornersGifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cornersGifView.setCoverColor(ContextCompat.getColor(mActivity, R.color.window_background));

            //设置4个角的圆角
            cornersGifView.setRadians(20, 20, 20, 20);
            return cornersGifView;
        }
    });

}

@Override
protected void initData() {
    // The first three calls fill views locally from fixed data or the cached account; the last
    // three start asynchronous requests whose results can arrive in any order, which is harmless
    // because each writes to different views.
    setBannerData();
    setWorkbenchQYSJData();
    updateUserInfo();
    getNumberData();
    getInvitationNum();//获取邀请人数
    setYaoQingData();
}

    /**
     * Each entry supplies an image address under "value" and a number under "type"; an item is
     * inflated per entry with weight 1 and width 0, so the row splits equally, e.g. two entries
     * get half the row each less 10 pixels of margin per side. Heights are raw pixels, 260 on a
     * pad and 180 otherwise.
     */
    public void setYaoQingData() {
        OkGo.<MyResponse<List<Map<String, Object>>>>get("https://www.arts-school.example/api/course/app/artWorkCombination/gainArtWorkActivities").execute(new JsonCallback<MyResponse<List<Map<String, Object>>>>() {
            @Override
            public void onSuccess(Response<MyResponse<List<Map<String, Object>>>> response) {
                super.onSuccess(response);
                if (response.body().getCode() == 200) {
                    if (response.body().getData()!=null&&response.body().getData().size()>0) {
                        List<Map<String, Object>> data = response.body().getData();
                        for (int i = 0; i < data.size(); i++) {
                            // Inflated without a parent, so the layout params set a few lines
                            // below are the only sizing the item gets inside taskLL.
                            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_shop_task_item, null);
                            taskLL.addView(view);
                            //限制自定义view宽度
                            LinearLayout.LayoutParams layoutParams = null;
                            if (AccountManage.getInstance().getPhoneType().equals("pad")) {
                                layoutParams = new LinearLayout.LayoutParams(0, 260, 1f);
                            } else {
                                layoutParams = new LinearLayout.LayoutParams(0, 180, 1f);
                            }
                            layoutParams.rightMargin = 10;
                            layoutParams.leftMargin = 10;
                            view.setLayoutParams(layoutParams);
                            AppCompatImageView imageRIV = view.findViewById(R.id.imageRIV);
                            ImageLoader.loadImage(getImageLoader(), imageRIV, data.get(i).get("value").toString());
                            // The raw "type" value rides on the view as its tag; the click handler
                            // parses its string form as an int, opening the invitation screen for
                            // 1, the benefit screen for 2 and nothing for any other value.
                            imageRIV.setTag(data.get(i).get("type"));
                            imageRIV.setOnClickListener(new Utils.OnSingleClickListener() {
                                @Override
                                public void onSingleClick(View v) {
                                    if (Integer.parseInt(v.getTag().toString()) == 1) {
                                        InvitationFragment.show(mActivity);
                                    } else if (Integer.parseInt(v.getTag().toString()) == 2) {
                                        BenefitFragment.show(mActivity);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    // A reply with a code other than 200 adds no items and only shows the server
                    // message.
                    ToastUtils.showShort(response.body().getMsg());
                }
            }

            @Override
            public void onError(Response<MyResponse<List<Map<String, Object>>>> response) {
                super.onError(response);
                // Prefixing with an empty string turns a null exception message into the text
                // "null" instead of passing null to the toast; the other requests repeat this
                // pattern.
                ToastUtils.showShort("" + response.getException().getMessage());
            }

            @Override
            public String getFormat() {
                // Date pattern returned to JsonCallback; the same value is used by every request
                // in this class.
                return "yyyy-MM-dd HH:mm:ss";
            }
        });
    }

@Override
public void onResume() {
    super.onResume();
    updateUserInfo();
    getInvitationNum();
}

/**
 * Reads only the cached account user info, with no network call. A null balance shows "0",
 * otherwise the number as text, e.g. a bonus of 12 shows "12".
 */
private void updateUserInfo() {
    ImageLoader.loadImage(getImageLoader(), userImageRIV, AccountManage.getInstance().getUserInfo().getAvatar());
    userNameTV.setText(AccountManage.getInstance().getUserInfo().getNickName());
    fangaobiTV.setText(AccountManage.getInstance().getUserInfo().getFgb() == null ? "0" : ("" + AccountManage.getInstance().getUserInfo().getFgb()));
    fenhongTV.setText(AccountManage.getInstance().getUserInfo().getBonus() != null ? ("" + AccountManage.getInstance().getUserInfo().getBonus()) : "0");
}

@Override
public void onClick(View view) {
    // Two ids open MyCourseFragment and two open MyStudyBaoGaoFragment; the bonus text shows a
    // toast and opens no screen.
    switch (view.getId()) {
        case R.id.userImageRIV:
            UpdataUserInfoFragment.show(mActivity, true);
            break;
        case R.id.fangaobiLL:
            // Fully qualified, but it names the same class as the import.
            com.melmemex.arts.ui.my.fangaobi.MyFanGaoBiFragment.show(mActivity);
            break;
        case R.id.fenhongTV:
            ToastUtils.showShort("功能暂未开通");
            break;
        case R.id.erweimaAIV:
            ErWeiMaFragment.show(mActivity);
            break;
        case R.id.guanZhuLL:
           ShowGuanzhuFensiFragment.show(mActivity, true);
            break;
        case R.id.laoShiDianPingLL:
            MyStudyBaoGaoFragment.show(mActivity);
            break;
        case R.id.yaoQingNumberTV:
           // This InvitationFragment lives in ui.my.invitation and must be fully qualified,
           // because the simple name InvitationFragment refers to the imported one in
           // ui.invitation, which the workbench and activity row open.
           com.melmemex.arts.ui.my.invitation.InvitationFragment.show(mActivity);
            break;
        case R.id.settingAIV:
            SettingFragment.show(mActivity);
            break;
        case R.id.messageAIV:
            MessageFragment.show(mActivity);
            break;
        case R.id.bottomTab1LL:
            MyCourseFragment.show(mActivity);
            break;
        case R.id.xiTongKeShiLL:
            MyCourseFragment.show(mActivity);
            break;
        case R.id.bottomTab2LL:
            MyTuanGouFragment.show(mActivity);
            break;
        case R.id.bottomTab3LL:
            SeckillMyListFragment.show(mActivity);
            break;
        case R.id.bottomTab4LL:
            MyStudyBaoGaoFragment.show(mActivity);
            break;
        case R.id.bottomTab5LL:
            OrderFragment.show(mActivity);
            break;
        case R.id.bottomTab6LL:
            AddressFragment.show(mActivity);
            break;
        case R.id.bottomTab7LL:
            CustomerHelpFragment.show(mActivity);
            break;
        case R.id.bottomTab8LL:
            ActivityFragment.show(mActivity);
            break;
        case R.id.bottomTab9LL:
            CouponFragment.show(mActivity);
            break;
        case R.id.woDeZuoPinLL:
            // The user's own id is passed as a string built by concatenation.
            ShowUserInfoFragment.show(mActivity, "" + AccountManage.getInstance().getUserInfo().getId());
            break;
        case R.id.qiandaoAIV:
            QianDaoFragment.show(mActivity);
            break;
        default:
            break;
    }
}

@Override
public void fillBannerItem(QYSJBanner banner, CornersGifView cornersGifView, XfgAppIndexEntity model, int position) {
    // File type "1" loads a still image, "3" loads it as a GIF, and "2" or any other value leaves
    // the page without an image.
    if (model.getFileType().equals("1")) {
        ImageLoader.loadImage(getImageLoader(), null, cornersGifView, model.getImg());
    } else if (model.getFileType().equals("2")) {

    } else if (model.getFileType().equals("3")) {
        ImageLoader.loadImageASGif(getImageLoader(), null, cornersGifView, model.getImg());
    }
}

@Override
public void onItemClick(QYSJBanner banner, CornersGifView cornersGifView, XfgAppIndexEntity model, int position) {
    // Logs the item id, then leaves the choice of destination to the shared helper, which receives
    // the whole model.
    KLog.e(model.getId());
    com.melmemex.arts.utils.Utils.xfgIndexTypeTZ(mActivity, model);
}

@Override
public void fillBannerItem(QYSJWorkbenchViewPager viewPager, QYSJWorkbenchViewItemButton itemButton, ButtonEntity model, int position) {
    TextView textView = itemButton.getTextView();
    textView.setCompoundDrawables(null, null, null, null);
    textView.setTextSize(10);
    textView.setTextColor(ContextCompat.getColor(getContext(), R.color.main_yl));
    textView.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.bg_my_header_fuli_itme));
    textView.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
    layoutParams.width = 150;
    layoutParams.height = 55;
    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
    layoutParams.topMargin = 15;
    textView.setLayoutParams(layoutParams);
    itemButton.getLinearLayout().setPadding(0, 15, 0, 0);
    ImageView imageView = itemButton.getImageView();
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ImageUtils.dip2px(getContext(), 120), ImageUtils.dip2px(getContext(), 120));
    lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    imageView.setLayoutParams(lp);
    ImageLoader.loadImage(getImageLoader(), null, imageView, model.getDrawableTop());
}

@Override
public void onItemClick(QYSJWorkbenchViewPager viewPager, QYSJWorkbenchViewItemButton itemButton, ButtonEntity model, int position) {
    KLog.e(model.getText());
    if (model.getText().equals("一起拼团")) {
        TuanGouListFragment.show(mActivity);
    } else if (model.getText().equals("邀请有礼")) {
        InvitationFragment.show(mActivity);
    } else if (model.getText().equals("秒杀")) {
        SeckillListFragment.show(mActivity);
    } else if (model.getText().equals("商城")) {
        ShopFragment.show(mActivity);
    } else if (model.getText().equals("公益")) {
        BenefitFragment.show(mActivity);
    }
}

    //为工作台设置数据
    public void setWorkbenchQYSJData() {
        // Five fixed buttons, each with a label, a number and a mipmap icon; the labels are also
        // the keys that onItemClick compares against.
        List<ButtonEntity> buttonEntityList = new ArrayList<>();
        buttonEntityList.add(new ButtonEntity("邀请有礼", 1, R.mipmap.my_fuli_item1));
        buttonEntityList.add(new ButtonEntity("一起拼团", 2, R.mipmap.my_fuli_item2));
        buttonEntityList.add(new ButtonEntity("秒杀", 3, R.mipmap.my_fuli_item3));
        buttonEntityList.add(new ButtonEntity("商城", 4, R.mipmap.my_fuli_item4));
        buttonEntityList.add(new ButtonEntity("公益", 5, R.mipmap.my_fuli_item5));
        // A line count of 1 and a row count of 5 are set together with this fragment as event and
        // adapter before setDataDefault receives the list, and the dot indicator is hidden.
        workbenchQYSJ.setLineNum(1);
        workbenchQYSJ.setRowNum(5);
        workbenchQYSJ.setmEvent(this);
        workbenchQYSJ.setmAdapter(this);
        workbenchQYSJ.setDotViewShow(false);
        workbenchQYSJ.setDataDefault(buttonEntityList);
        // Background size is given in dp, 40 by 40, converted to pixels for the current screen.
        workbenchQYSJ.setBackGroundSize(ImageUtils.dip2px(mActivity, 40), ImageUtils.dip2px(mActivity, 40));
    }

    private void setBannerData() {
        // Requests the banner list with the fixed locationType "15".
        OkGo.<MyResponse<List<XfgAppIndexEntity>>>get("https://www.arts-school.example/api/system/app/appindex/list")
                .params("locationType", "15")
                .execute(new JsonCallback<MyResponse<List<XfgAppIndexEntity>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onSuccess(response);
                        // A reply with a code other than 200 has no data and only shows its message.
                        // An empty list stops auto-play so the banner does not cycle through nothing.
                        if (response.body().getCode() != 200) {
                            ToastUtils.showShort(response.body().getMsg());
                            return;
                        }
                        // The dots are hidden before every data set, and an empty list still
                        // reaches setData before auto-play is stopped.
                        banner.setDotViewShow(false);
                        banner.setData(response.body().getData());
                        if (response.body().getData().size() == 0) {
                            banner.stopAutoPlay();
                        }
                    }

                    @Override
                    public void onError(Response<MyResponse<List<XfgAppIndexEntity>>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

    private void getNumberData() {
        // The user id is sent as a long; the reply is a map of string counts.
        OkGo.<MyResponse<Map<String, String>>>get("https://www.arts-school.example/api/system/app/xfg/userCourse/getMineCount")
                .params("userId", AccountManage.getInstance().getUserInfo().getId().longValue())
                .execute(new JsonCallback<MyResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<Map<String, String>>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() != 200) {
                            ToastUtils.showShort(response.body().getMsg());
                            return;
                        }
                        // Keys map in order to the four counters: attentCount, userCourseCount,
                        // ucContentReplyCount and ucContentCount. A missing key gives null from
                        // the map, which TextView shows as empty text.
                        topNum1TV.setText(response.body().getData().get("attentCount"));
                        topNum2TV.setText(response.body().getData().get("userCourseCount"));
                        topNum3TV.setText(response.body().getData().get("ucContentReplyCount"));
                        topNum4TV.setText(response.body().getData().get("ucContentCount"));
                    }

                    @Override
                    public void onError(Response<MyResponse<Map<String, String>>> response) {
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
     * 获取邀请的人数
     */
    private void getInvitationNum() {
        // The user id goes in the URL path rather than as a query parameter, and the returned
        // string is placed unchanged inside the fixed sentence, e.g. data "3" shows the count 3.
        OkGo.<MyResponse<String>>get("https://www.arts-school.example/api/marketing/app/invitationRecord/gainUserInvitationNum/" + AccountManage.getInstance().getUserInfo().getId())
                .execute(new JsonCallback<MyResponse<String>>() {
                    @Override
                    public void onSuccess(Response<MyResponse<String>> response) {
                        super.onSuccess(response);
                        if (response.body().getCode() == 200) {
                            yaoQingNumberTV.setText("您已邀请" + response.body().getData() + "位好友");
                        } else {
                            // On a code other than 200 the previous sentence stays on screen and
                            // only the server message is shown.
                            ToastUtils.showShort(response.body().getMsg());
                        }

                    }

                    @Override
                    public void onError(Response<MyResponse<String>> response) {
                        super.onError(response);
                        ToastUtils.showShort("" + response.getException().getMessage());
                    }

                    @Override
                    public String getFormat() {
                        return "yyyy-MM-dd HH:mm:ss";
                    }
                });
    }

}
