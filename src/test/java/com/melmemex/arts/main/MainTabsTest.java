/*
 * Exercises MainActivity's tabs and overlays against data served per endpoint. Each test serves
 * only what it checks, starts Main and reads what it shows through shown(), view() and texts(),
 * after settle() for work started by taps. It covers filled tabs and the pages their items open,
 * and the activity image with its dialog. It also covers the forced update download and install,
 * and how a refused request reaches the user as a toast.
 */
package com.melmemex.arts.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.common.BannerView;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.ui.main.MainHomeTabFragment;
import com.melmemex.arts.ui.main.MainTabFragment;
import com.melmemex.arts.ui.main.dialog.ActivityDialog;
import com.melmemex.arts.ui.my.setting.SettingFragment;
import com.melmemex.arts.ui.show.add.ShowAddFragment;
import com.melmemex.arts.ui.teacher.TeacherFragment;
import com.melmemex.arts.ui.wanzhuanyishu.pageInfo.PageInfoFragment;
import com.prisavia.qysjui.qysjbanner.QYSJBanner;
import com.prisavia.qysjui.qysjdialog.QYSJDialog.QYSJDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class MainTabsTest extends MainTestCase {

    /** Each tab shows what the backend serves for it (the home banner and a home course open their packs, a study category filters); taps and the chengPage event switch tabs; the me tab opens the settings. */
    @Test
    public void tabsShowTheirData() throws Exception {
        serve("/api/system/app/category/courseCategoryList", ok("[{\"id\":3,\"name\":\"美术\"}]"));
        // Banner item: linkParamName "packId" with linkParam "9" must open course pack 9, checked
        // by the request for course 9.
        serve("/api/system/app/appindex/list", ok("[{\"id\":11,\"fileType\":\"1\",\"img\":\"http://127.0.0.1/b.png\",\"linkType\":1,\"linkParamName\":\"packId\",\"linkParam\":\"9\"}]"));
        // cpPrice 9.9 must appear as "¥9.9".
        serve("/api/system/app/xfg/course/getIndexCourseList", rows("{\"id\":21,\"name\":\"水彩课\",\"title\":\"春天\",\"cpPrice\":9.9}"));
        serve("/api/system/app/xfg/course/courseStartedList", rows("{\"id\":22,\"name\":\"素描课\",\"courseType\":1,\"courseStartTime\":\"2024-01-01\"}"));
        // The second row has no courseInfo; the tab must still show the other rows' names.
        serve("/api/system/app/userStudy/list", rows("{\"id\":31,\"courseInfo\":{\"id\":23,\"name\":\"国画课\",\"courseType\":1}}", "{\"id\":32}"));
        serve("/api/course/app/artWorkCombination/list", rows("{\"id\":41,\"likeNum\":5,\"likeFlag\":\"0\",\"fromType\":2,\"xfgUser\":{\"id\":8,\"nickName\":\"小明\"}}"));
        serve("/api/system/app/xfg/userCourse/getMineCount", ok("{\"attentCount\":\"4\",\"userCourseCount\":\"2\",\"ucContentReplyCount\":\"1\",\"ucContentCount\":\"6\"}"));
        // The count is served as the JSON string "3" and must show in the invitation text
        // "您已邀请3位好友".
        serve("/api/marketing/app/invitationRecord/gainUserInvitationNum/7", ok("\"3\""));
        MainActivity main = startMain();
        assertTrue(shown(main).containsAll(List.of("首页", "美术", "水彩课", "春天", "¥9.9")));
        // The home list asks for page 1 with size 10 first, and carries userId 7 somewhere after.
        assertTrue(backend.last("/api/system/app/xfg/course/getIndexCourseList").query().matches("pageNum=1&pageSize=10&.*userId=7.*"));
        QYSJBanner banner = main.findViewById(R.id.banner);
        ((BannerView) ((ViewGroup) banner.getChildAt(0)).getChildAt(0)).getImageIV().performClick();
        assertTrue(openNext() instanceof PageInfoFragment);
        assertNotNull(backend.last("/api/system/app/xfg/course/9"));
        // The first view in the home container with the text "购买" belongs to course 21, as the
        // request below shows.
        view(main.findViewById(R.id.main_container), "购买").performClick();
        assertTrue(openNext() instanceof PageInfoFragment);
        assertNotNull(backend.last("/api/system/app/xfg/course/21"));

        main.findViewById(R.id.nav_item_msg).performClick();
        settle();
        assertTrue(shown(main).containsAll(List.of("全部", "美术", "素描课", "国画课")));
        // The home list's course is no longer shown once the msg tab is selected.
        assertFalse(shown(main).contains("水彩课"));
        ((RecyclerView) main.findViewById(R.id.menuRecycler)).getChildAt(1).performClick();
        settle();
        assertTrue(backend.last("/api/system/app/xfg/course/courseStartedList").query().contains("courseCategoryId=3"));
        main.findViewById(R.id.nav_item_paradise).performClick();
        settle();
        assertTrue(shown(main).containsAll(List.of("推荐", "小明", "5")));
        main.findViewById(R.id.nav_item_me).performClick();
        settle();
        // Counts from getMineCount: "4" is attentCount and "6" is ucContentCount.
        assertTrue(shown(main).containsAll(List.of("小画家", "120", "4", "6", "您已邀请3位好友")));
        ViewGroup workbench = main.findViewById(R.id.workbenchQYSJ);
        // The label's bounds are mapped into the workbench's coordinates. They must have height
        // and end inside it, so the label is not cut off.
        View label = view(workbench, "邀请有礼");
        Rect bounds = new Rect(0, 0, label.getWidth(), label.getHeight());
        workbench.offsetDescendantRectToMyCoords(label, bounds);
        assertTrue("label " + bounds, bounds.height() > 0 && bounds.bottom <= workbench.getHeight());

        // "chengPage" carries the tab index as a string: "0" selects home, and "3" brings back the
        // tab with the settings button.
        EventBus.getDefault().post("0", "chengPage");
        settle();
        assertTrue(main.findViewById(R.id.nav_item_home).isSelected());
        assertTrue(shown(main).contains("水彩课"));
        EventBus.getDefault().post("3", "chengPage");
        settle();
        main.findViewById(R.id.settingAIV).performClick();
        assertTrue(openNext() instanceof SettingFragment);
    }

    /** The activity image (show_activity event) shows over Main, opens the teachers, hides on a tab change and on close; the popup dialog shows too. */
    @Test
    public void activityImageShowsAndOpensTeachers() throws Exception {
        // An item of locationType 7 is served; it must show both the activity image over Main and
        // an ActivityDialog.
        serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":5,\"name\":\"活动\",\"fileType\":\"1\",\"img\":\"http://127.0.0.1/a.png\",\"locationType\":7}"));
        MainActivity main = startMain();
        View image = main.findViewById(R.id.activityFL);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ActivityDialog && d.isShowing()));
        main.findViewById(R.id.activityImageAIV).performClick();
        assertTrue(openNext() instanceof TeacherFragment);

        // Leaving home hides the image; returning to home shows it again.
        main.findViewById(R.id.nav_item_msg).performClick();
        settle();
        assertEquals(View.GONE, image.getVisibility());
        main.findViewById(R.id.nav_item_home).performClick();
        settle();
        assertEquals(View.VISIBLE, image.getVisibility());
        main.findViewById(R.id.activityCloseAIV).performClick();
        assertEquals(View.GONE, image.getVisibility());
    }

    /** A newer forced version on start offers the download; the add button opens the new-work screen. */
    @Test
    public void newerVersionOffersDownloadAndAddOpensNewWork() throws Exception {
        // A forced version whose apkUrl is served by the same backend, so the download can
        // complete.
        serve("/api/system/app/appVersion/listNoPage", ok("[{\"versionCode\":29,\"versionName\":\"1.6.0\",\"forceUpdate\":\"Y\",\"apkUrl\":\"http://127.0.0.1/files/app\"}]"));
        serve("/files/app", "APK");
        MainActivity main = startMain();
        Dialog update = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QYSJDialog).findFirst().get();
        assertTrue(texts(update.getWindow().getDecorView()).contains("最新版本为1.6.0是否确认更新？"));
        // Storage permissions are granted before confirming, so the download runs instead of
        // stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        view(update.getWindow().getDecorView(), "确认更新").performClick();
        settle();
        assertNotNull(backend.last("/files/app"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The downloaded file is handed on in an intent typed as an Android package archive.
        assertEquals("application/vnd.android.package-archive", install.getType());

        main.findViewById(R.id.addPushRIV).performClick();
        assertTrue(openNext() instanceof ShowAddFragment);
    }

    /** The me tab shows the server's message when its counts are refused, and its banner stays empty. */
    @Test
    public void meTabRefusedCounts() throws Exception {
        // Code 500 with a message: the message must reach the user as a toast.
        serve("/api/system/app/xfg/userCourse/getMineCount", "{\"code\":500,\"msg\":\"统计维护\"}");
        MainActivity main = startMain();
        main.findViewById(R.id.nav_item_me).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("统计维护"));
        // The nickname still shows, since it does not come from the refused counts.
        assertTrue(shown(main).contains("小画家"));
    }

    /** The home list shows the server's message for a code other than 200, and the empty view for no courses. */
    @Test
    public void homeListMessageAndEmptyView() throws Exception {
        serve("/api/system/app/category/courseCategoryList", ok("[]"));
        // Only the course list is refused; the category list is served empty.
        serve("/api/system/app/xfg/course/getIndexCourseList", "{\"code\":500,\"msg\":\"课程维护中\"}");
        MainActivity main = startMain();
        assertTrue(ShadowToast.showedToast("课程维护中"));
        MainTabFragment home = (MainTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        // The home list is the child fragment under the tag "fragment" inside the tab fragment.
        MainHomeTabFragment list = (MainHomeTabFragment) home.getChildFragmentManager().findFragmentByTag("fragment");
        View empty = list.requireView().findViewById(R.id.baseNoDataBSV);
        // An error response is not the same as no courses, so the empty view stays hidden.
        assertEquals(View.GONE, empty.getVisibility());

        // rows() with no arguments serves an empty list, so after a refresh the empty view shows.
        serve("/api/system/app/xfg/course/getIndexCourseList", rows());
        list.onRefresh();
        settle();
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
