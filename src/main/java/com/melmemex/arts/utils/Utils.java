package com.melmemex.arts.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.melmemex.arts.common.ui.ToastUtils;
import com.melmemex.arts.common.utils.ApkInfo;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.activity.info.ActivityInfoFragment;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.shop.main.ShopFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.melmemex.arts.ui.youeryuan.kechengpeixun.KeChengPeiXunFragment;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * App utilities: date formats, banner/popup/splash routing, device and version info.
 */
public class Utils {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance from the
     * ThreadLocal.
     */
    public static final ThreadLocal<SimpleDateFormat> YYYYMMDDHHMMSS = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            // A fixed locale keeps the text independent of the device language.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        }
    };

    public static final ThreadLocal<SimpleDateFormat> YYYYMMDD = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        }
    };

    /**
     * Characters the click captcha is made of.
     */
    private static final String CODE_CHARS = "春夏秋冬山水花草日月星云风雨雪天地人大小上下左右东西南北红黄蓝绿白黑画笔纸色";

    private static final Random RANDOM = new Random();

    /**
     * Size classes are ordered numbers, so large and xlarge screens both count.
     */
    public static boolean isPad(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Opens what a tapped banner, popup or splash item links to. linkType (see XfgAppIndexEntity):
     * 0 or null does nothing, 1 opens inside the app, 2 launches a WeChat mini program.
     * In-app items name their target in linkParamName with the same keys as a push's extInfo
     * ("packId", "artId", "assignId", "courseId", "mallshare", "news") and its id in linkParam;
     * without a known key, linkUrl is shown in the in-app browser.
     * A null item (splash left without a tap) does nothing.
     */
    public static void xfgIndexTypeTZ(Activity activity, XfgAppIndexEntity entity) {
        // linkType is an Integer; the null check comes before the == comparisons unbox it.
        if (entity == null || entity.getLinkType() == null) {
            return;
        }
        if (entity.getLinkType() == 1) {
            // The browser is the fallback only when the key is unknown and linkUrl is set;
            // otherwise nothing opens.
            if (!openInApp(activity, entity.getLinkParamName(), entity.getLinkParam())
                    && !TextUtils.isEmpty(entity.getLinkUrl())) {
                BrowserFragment.show(activity, entity.getName(), entity.getLinkUrl());
            }
        } else if (entity.getLinkType() == 2) {
            // linkUrl: the mini program's original id, linkParam: the page path in it
            IWXAPI api = WXUtils.getInstance().getApi();
            // Checked before building the request, so without WeChat the user only gets the toast.
            if (!api.isWXAppInstalled()) {
                ToastUtils.showShort("你还未安装微信客户端");
                return;
            }
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = entity.getLinkUrl();
            req.path = entity.getLinkParam();
            // Always opens the released mini program.
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            api.sendReq(req);
        }
    }

    /**
     * Routes like MainActivity does for extInfo "key:value[:value]". Returns false for an unknown
     * key.
     */
    private static boolean openInApp(Activity activity, String key, String param) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // "12:title" splits to {"12", "title"}, and an empty param gives {""}. A null param gives
        // an empty array, so keys that read values[0] throw ArrayIndexOutOfBoundsException. A
        // non-numeric id throws NumberFormatException in the parse calls.
        String[] values = param == null ? new String[0] : param.split(":");
        switch (key) {
            case "packId":
                PageInfoFragment.show(activity, new XfgCourseEntity(Long.parseLong(values[0])));
                return true;
            case "artId":
                ActivityInfoFragment.show(activity, values[0]);
                return true;
            case "assignId":
                // With only one value this opens the same page as "courseId"; "5:3" passes 5 and 3
                // to LoBoInfoFragment.
                if (values.length < 2) {
                    KeChengPeiXunFragment.show(activity, 29 + "", "课程培训", "51");
                } else {
                    LoBoInfoFragment.show(activity, values[0], 1, Integer.parseInt(values[1]));
                }
                return true;
            case "courseId":
                KeChengPeiXunFragment.show(activity, 29 + "", "课程培训", "51");
                return true;
            case "mallshare":
                ShopFragment.show(activity);
                return true;
            case "news":
                // The second value, when given, is the page title. "88:Notice" opens
                // message.html?id=88&type=1 titled Notice.
                BrowserFragment.show(activity, values.length > 1 ? values[1] : null,
                        "message.html?id=" + values[0] + "&type=1");
                return true;
            default:
                return false;
        }
    }

    /**
     * Seconds from startDate to endDate (both "yyyy-MM-dd HH:mm:ss"); 0 when one cannot be read.
     */
    public static long calDateDifferent(String startDate, String endDate) {
        try {
            SimpleDateFormat format = YYYYMMDDHHMMSS.get();
            // Milliseconds are truncated to whole seconds. Times one hour apart give 3600, and the
            // result is negative when end comes before start.
            return (format.parse(endDate).getTime() - format.parse(startDate).getTime()) / 1000;
        } catch (ParseException | NullPointerException e) {
            // A null argument is caught together with a parse error and also gives 0.
            return 0;
        }
    }

    /**
     * Opens the dialer with the number filled in.
     */
    public static void openSystemPone(Activity activity, String phone) {
        // ACTION_DIAL only fills in the dialer and needs no CALL_PHONE permission; the user still
        // presses call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Hides the middle four digits: 13812345678 -> 138****5678.
     */
    public static String getXINGPhone(String phone) {
        // Null, or shorter than 7, comes back unchanged. With exactly 7 characters nothing is left
        // after the stars: "1234567" becomes "123****".
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    private static ApkInfo getApkInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return new ApkInfo().setPakName(info.packageName)
                    .setVersion(info.versionName)
                    .setVersionCode(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // When the package is not found, an empty ApkInfo comes back instead of an exception.
            return new ApkInfo();
        }
    }

    public static int getVersionCode(Context context) {
        return getApkInfo(context).getVersionCode();
    }

    /**
     * The version name shown in the settings.
     */
    public static String getCode(Context context) {
        return getApkInfo(context).getVersion();
    }

    /**
     * Number of days of the current month.
     */
    public static int getDaysByMonth() {
        // Uses the current date and default time zone, so February gives 28 or 29.
        return Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * length different random characters, none of them in previous (may be null).
     */
    public static String getStringCode(int length, String previous) {
        // Characters of previous are left out, so a new code shares none with the last one.
        List<Character> pool = new ArrayList<>();
        for (char c : CODE_CHARS.toCharArray()) {
            if (previous == null || previous.indexOf(c) < 0) {
                pool.add(c);
            }
        }
        StringBuilder code = new StringBuilder();
        // The code is shorter than length when the pool runs out; a length of 0 or less gives "".
        for (int i = 0; i < length && !pool.isEmpty(); i++) {
            // remove(int) takes by index and removes it, so no character repeats within one code.
            code.append(pool.remove(RANDOM.nextInt(pool.size())));
        }
        return code.toString();
    }

    /**
     * Whether any part of view is still visible inside its scrolling parents; a view scrolled out
     * of the list (or detached with its recycled header) is not. offsetY (the list's scroll
     * offset) is not needed for that.
     */
    public static boolean getLocalVisibleRect(Context context, View view, int offsetY) {
        // Checked attachment first; a detached view's visible-rect result is not relied on.
        return view.isAttachedToWindow() && view.getLocalVisibleRect(new Rect());
    }
}
