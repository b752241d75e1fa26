/*
 * Covers the course page opened with id "31" and the arguments 1 and 2. A course that needs
 * authorization leads through a prompt to the application form, whose checks and submission are
 * verified. A course that needs none offers a share card instead. course builds the info body, and
 * its isAuth value decides which path the page shows.
 */
package com.melmemex.arts.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.melmemex.arts.R;
import com.melmemex.arts.show.ScreenTestCase;
import com.melmemex.arts.ui.main.dialog.SharePageDialog;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;
import com.melmemex.arts.ui.zhibo.xfgUserCourseapply.CourseApplyFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class CourseApplyTest extends ScreenTestCase {

    static final String INFO = "/api/system/app/xfg/course/info";
    static final String SAVE = "/api/system/app/xfgUserCourseapply/save";

    /**
     * With isAuth 1 the guankan view is visible, and with 0 it is gone.
     */
    static String course(int isAuth) {
        return ok("{\"id\":31,\"name\":\"品牌课\",\"title\":\"加盟\",\"isAuth\":" + isAuth + ",\"payStatus\":0,"
                + "\"chapterList\":[{\"name\":\"一\",\"videoUrl\":\"http://127.0.0.1/1.mp4\"}]}");
    }

    /** A course that needs authorization leads to the application, which is sent. */
    @Test
    public void unauthorizedCourseLeadsToApplication() throws Exception {
        login(USER);
        serve(INFO, course(1));
        // The first save is refused, to show that a failed submission keeps the form open.
        serve(SAVE, "{\"code\":500,\"msg\":\"已提交过申请\"}");
        LoBoInfoFragment.show(RuntimeEnvironment.getApplication(), "31", 1, 2);
        LoBoInfoFragment info = openNext();
        assertTrue(backend.last(INFO).query().contains("id=31"));
        assertEquals(View.VISIBLE, info.requireView().findViewById(R.id.guankanTV).getVisibility());
        // With authorization needed, starting the video raises a prompt instead of playing.
        click(info, R.id.startVideoAIV);
        Dialog prompt = ShadowDialog.getLatestDialog();
        clickText(prompt.getWindow().getDecorView(), "申请授权");
        // Choosing 申请授权 closes the course page and opens the form.
        assertTrue(info.requireActivity().isFinishing());

        CourseApplyFragment apply = openNext();
        View root = apply.requireView();
        click(apply, R.id.submitTV);
        // Fields are checked in order: the name first, then the contact number.
        assertEquals("请输入姓名", toast());
        ((EditText) root.findViewById(R.id.userNameET)).setText("王老师");
        click(apply, R.id.submitTV);
        assertEquals("请输入联系方式", toast());
        ((EditText) root.findViewById(R.id.userMobileET)).setText("13900000000");
        click(apply, R.id.submitTV);
        assertEquals("已提交过申请", toast());
        assertFalse(apply.requireActivity().isFinishing());

        // The save endpoint is re-served as success, and the same filled-in form is submitted
        // again.
        serve(SAVE, ok("null"));
        click(apply, R.id.submitTV);
        JSONObject body = new JSONObject(backend.last(SAVE).body());
        // courseId is sent as a string. applyType 2 matches the last argument passed to show, and
        // userId 7 comes from USER.
        assertEquals("31", body.getString("courseId"));
        assertEquals(2, body.getInt("applyType"));
        assertEquals(7, body.getInt("userId"));
        assertEquals("王老师", body.getString("userName"));
        assertEquals("13900000000", body.getString("userMobile"));
        assertEquals("申请成功，请等待审核", toast());
        assertTrue(apply.requireActivity().isFinishing());
    }

    /** The share icon of a course opens the share card: save it, share it (no WeChat here). */
    @Test
    public void shareCardOfACourse() throws Exception {
        login(USER);
        serve(INFO, course(0));
        LoBoInfoFragment.show(RuntimeEnvironment.getApplication(), "31", 1, 2);
        LoBoInfoFragment info = openNext();
        assertEquals(View.GONE, info.requireView().findViewById(R.id.guankanTV).getVisibility());
        click(info, R.id.navRightIV);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof SharePageDialog);
        assertEquals("品牌课", text(share.getWindow().getDecorView(), R.id.courseNameTV));
        assertEquals("小画家", text(share.getWindow().getDecorView(), R.id.userNameTV));

        // The storage permission is granted before the card image is saved.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.findViewById(R.id.downImageAIV).performClick();
        settle();
        // The toast names the saved file, which ends in .jpg.
        assertTrue(toast(), toast().startsWith("图片已保存") && toast().endsWith(".jpg"));
        share.findViewById(R.id.weChatAIV).performClick();
        settle();
        // The test environment has no WeChat, so sharing reports that error in its toast.
        assertEquals("分享失败：WeChat is not installed", toast());
        share.findViewById(R.id.closeAIV).performClick();
        assertFalse(share.isShowing());
    }
}
