/*
 * Tests the teachers' QR code screen, opened from the home activity image. openTeachers signs in,
 * serves the popup, one teacher row and the QR image bytes, then opens the screen. A long press on
 * a QR code downloads it, saves it under DCIM/image and then tries to open WeChat. Without storage
 * permission nothing is downloaded.
 */
package com.melmemex.arts.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.view.View;

import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.ui.teacher.TeacherFragment;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class TeacherTest extends ScreenTestCase {

    /**
     * The QR URL's path is served as well, so the download reaches the test backend by path and
     * returns the three bytes "PNG".
     */
    private TeacherFragment openTeachers() throws Exception {
        login(USER);
        serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":4,\"img\":\"\",\"locationType\":7}"));
        serve("/api/system/app/teacher/gainTeacherQrcodeList/7", rows("{\"teacher\":{\"name\":\"李老师\","
                + "\"qrCode\":\"https://www.server.example/qr/li.png\"},\"xfgCourse\":{\"name\":\"水彩课\",\"courseStartTime\":\"2024-07-01\"}}"));
        serve("/qr/li.png", "PNG");
        MainActivity main = startMain();
        main.findViewById(R.id.activityImageAIV).performClick();
        return openNext();
    }

    /** From the home activity image: the teachers' QR codes; a long press saves one, then WeChat. */
    @Test
    public void savesQrCodeThenOpensWeChat() throws Exception {
        TeacherFragment teachers = openTeachers();
        // Position 1 is the first teacher, after the list's header.
        View row = row(teachers.requireView(), R.id.baseRecyclerRV, 1);
        assertEquals("李老师", text(row, R.id.teacherNameTV));
        assertEquals("水彩课", text(row, R.id.courseNameTV));

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO);
        // With checkActivities on, Robolectric throws when no activity handles an intent, which is
        // what makes the WeChat launch fail.
        shadowOf(app).checkActivities(true);
        // External storage must be reported as mounted for the file to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row.findViewById(R.id.teacherErWeiMaAIV).performLongClick();
        settle();
        // The last request made is the QR download.
        assertEquals("/qr/li.png", backend.requests().get(backend.requests().size() - 1).path());
        // Exactly one file is written, and it holds the downloaded bytes unchanged.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "image").listFiles();
        assertEquals(1, saved.length);
        assertEquals("PNG", new String(Files.readAllBytes(saved[0].toPath())));
        assertTrue(ShadowToast.showedToast("图片已保存" + saved[0].getPath()));
        // no WeChat here: the screen says so
        assertEquals("未安装微信", toast());
    }

    /**
     * No media permission is granted, so the long press only toasts the refusal and sends no
     * request.
     */
    @Test
    public void refusedPermissionSavesNothing() throws Exception {
        TeacherFragment teachers = openTeachers();
        int requests = backend.requests().size();
        row(teachers.requireView(), R.id.baseRecyclerRV, 1).findViewById(R.id.teacherErWeiMaAIV).performLongClick();
        settle();
        assertEquals("用户未同意储存权限", toast());
        assertEquals(requests, backend.requests().size());
    }
}
