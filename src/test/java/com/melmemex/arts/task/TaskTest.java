/*
 * Tests the drawing task from end to end. A course's task chapter opens step 1, and a photo comes
 * from the camera or the gallery. Step 2 frames and uploads it, step 3 records or skips a voice
 * note, and step 4 saves the work with a geocoded place. Steps 5 and 6 then reward and share it.
 * The tests share one chapter fixture, grant runtime permissions before opening screens, and serve
 * a reply for each endpoint a step calls. Where the app waits on Rx timers, the computation
 * scheduler is pointed at the main looper so idleFor can advance them.
 */
package com.melmemex.arts.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.arts.R;
import com.melmemex.arts.course.CourseTestCase;
import com.melmemex.arts.entity.XfgCourseChapterEntity;
import com.melmemex.arts.entity.XfgCourseEntity;
import com.melmemex.arts.ui.carme.MyCarmeActivity;
import com.melmemex.arts.ui.my.studybaogao.info.MyStudyBaoGaoInfoFragment;
import com.melmemex.arts.ui.carme.view.AutoTexturePreviewView;
import com.melmemex.arts.ui.wanzhuanyishu.gipage.GICourseFragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep1Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep2Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep3Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.melmemex.arts.entity.XfgUcContentEntity;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep4Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep5Fragment;
import com.melmemex.arts.ui.wanzhuanyishu.task.TaskStep6Fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

public class TaskTest extends CourseTestCase {

    /**
     * The task chapter used throughout: id 2, which is sent as ccId, in course 21. Its name and
     * course name are what step 1 displays.
     */
    static final String TASK = "{\"id\":2,\"courseId\":21,\"cpId\":20,\"name\":\"画一画\",\"courseName\":\"小花\",\"ccType\":4}";

    /**
     * Parses a new entity from TASK on every call, so no test sees changes made by another.
     */
    static XfgCourseChapterEntity task() {
        return new Gson().fromJson(TASK, XfgCourseChapterEntity.class);
    }

    /**
     * Grants the named permissions to the application under test before the screen that needs them
     * opens.
     */
    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** A course's task chapter opens step 1 in place of the course, which marks the task started. */
    @Test
    public void courseOpensTask() throws Exception {
        login(USER);
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // The course and its one chapter, TASK, are served before the course screen loads them.
        serve("/api/system/app/xfg/course/21", ok("{\"id\":21,\"name\":\"小花\",\"isOrderPlay\":0}"));
        serve("/api/system/app/chapter/list", rows(TASK));
        GICourseFragment.show(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"id\":21}", XfgCourseEntity.class));
        GICourseFragment course = openNext();
        clickRow(course.requireView().findViewById(R.id.recyclerRV), 0, 0);

        TaskStep1Fragment step1 = openNext();
        // The course screen finishes as step 1 opens, so step 1 replaces it.
        assertTrue(course.requireActivity().isFinishing());
        assertEquals("画一画", ((TextView) step1.requireView().findViewById(R.id.titleTV)).getText().toString());
        assertEquals("小花", ((TextView) step1.requireView().findViewById(R.id.contentTV)).getText().toString());
        // Opening step 1 records the start: the body must carry ccId 2 and paceStatus 1.
        String body = backend.last("/api/system/app/ccpace/startPace").body();
        assertTrue(body, body.contains("\"ccId\":2") && body.contains("\"paceStatus\":1"));
    }

    /** Step 1's photo: the camera takes the picture, step 2 frames it, uploads both and goes on. */
    @Test
    public void photoFramedAndUploaded() throws Exception {
        login(USER);
        grant("android.permission.CAMERA");
        // Two frame templates. Step 2 picks the second one, and its URL reaches step 3.
        serve("/api/system/app/xfg/opus/template/list", rows("{\"id\":1,\"img1Url\":\"http://127.0.0.1/k1.png\"}",
                "{\"id\":2,\"img1Url\":\"http://127.0.0.1/k2.png\"}"));
        TaskStep1Fragment.show(RuntimeEnvironment.getApplication(), task());
        TaskStep1Fragment step1 = openNext();
        click(step1, R.id.paizhaoTV);
        MyCarmeActivity camera = openNextLater();
        // A 40 by 30 solid red bitmap is set as the preview frame, so the capture has pixels to
        // save.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ((AutoTexturePreviewView) camera.requireView().findViewById(R.id.auto_camera_preview_view)).setFrame(photo);
        click(camera, R.id.paizhaoAIV);
        // Capturing finishes the camera activity and passes the photo on to step 2.
        assertTrue(camera.requireActivity().isFinishing());

        TaskStep2Fragment step2 = openNext();
        clickRow(step2.requireView().findViewById(R.id.recycler), 1, R.id.imageRIV);
        step2.requireView().findViewById(R.id.nextTV).performClick();
        // The dialog shows as soon as next is tapped and must be gone once step 3's activity has
        // started.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());   // while the uploads run
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Two PUT uploads: the photo and the framed picture.
        assertEquals(2, backend.requests().stream().filter(r -> r.method().equals("PUT")).count());
        TaskStep3Fragment step3 = openNext();
        // The photo's uploaded URL is only checked for presence, while the frame URL must be the
        // one for k2.
        assertNotNull(step3.getArguments().getString("imageUrl"));
        assertEquals("http://127.0.0.1/k2.png", step3.getArguments().getString("imageUrl1"));
    }

    /** Step 3 records the child's voice; step 4 plays it, uploads it and saves the work with its place. */
    @Test
    public void voiceRecordedAndWorkSaved() throws Exception {
        login(USER);
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO",
                "android.permission.RECORD_AUDIO", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        // The geocoder reply names a province and a city, and the saved work joins them with a
        // comma.
        serve("/geocoder", "{\"result\":{\"addressComponent\":{\"province\":\"浙江省\",\"city\":\"杭州市\"}}}");
        serve("/api/system/app/ucContent/save", ok("null"));
        serve("/api/system/app/ccpace/save", ok("null"));
        // The course's courseShareFgb of 30 is the reward that step 6 shows.
        serve("/api/system/app/xfg/course/21", ok("{\"id\":21,\"courseShareFgb\":\"30\"}"));
        TaskStep3Fragment.show(RuntimeEnvironment.getApplication(), "http://127.0.0.1/photo.jpg", "http://127.0.0.1/k1.png", "http://127.0.0.1/p.png", task());
        TaskStep3Fragment step3 = openNext();
        // The stop button appearing shows that recording has started. Stopping then moves on to
        // step 4.
        click(step3, R.id.soundAIV);
        assertEquals(View.VISIBLE, step3.requireView().findViewById(R.id.stopSoundAIV).getVisibility());
        click(step3, R.id.stopSoundAIV);

        TaskStep4Fragment step4 = openNext();
        // The GPS location is set after step 4 opens but before submit. The geocoder query must
        // then contain it latitude first, as location=30.25,120.5.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(30.25);
        here.setLongitude(120.5);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Writes three bytes to the recording path, so the audio upload has a non-empty file.
        Files.write(new File(step4.getArguments().getString("path")).toPath(), new byte[]{1, 2, 3});
        assertEquals("00:01", ((TextView) step4.requireView().findViewById(R.id.allNumTV)).getText().toString());
        click(step4, R.id.submitAIV);
        // The progress save is the last request. Waiting for it and then settling lets every reply
        // be handled.
        waitFor(() -> backend.last("/api/system/app/ccpace/save") != null);
        settle();
        String body = backend.last("/api/system/app/ucContent/save").body();
        assertTrue(body, body.contains("\"lonAddr\":\"浙江省,杭州市\"") && body.contains("\"imgUrl\":\"http:\\/\\/127.0.0.1\\/photo.jpg\""));
        // The voice upload's URL, ending in .mp3, is saved as radioUrl.
        assertTrue(body, body.matches(".*\"radioUrl\":\"http[^\"]+\\.mp3\".*"));
        assertTrue(backend.last("/api/system/app/ccpace/save").body().contains("\"ccId\":2"));
        assertTrue(backend.last("/geocoder").query().contains("location=30.25,120.5"));

        TaskStep5Fragment step5 = openNext();
        // Step 5 closes itself. By then steps 3 and 4 are closed too and step 6 is open.
        waitFor(() -> step5.requireActivity().isFinishing());
        assertTrue(step3.requireActivity().isFinishing() && step4.requireActivity().isFinishing());
        TaskStep6Fragment step6 = openNext();
        assertEquals("30", ((TextView) step6.requireView().findViewById(R.id.fgbNumTV)).getText().toString());
    }

    /** Step 6 for a saved work, the user's count (3) served for its share card. */
    private TaskStep6Fragment rewardScreen() throws Exception {
        login(USER);
        // Count 3 is used as the card's ordinal text.
        serve("/api/system/app/ucContent/getUserCount", ok("{\"count\":\"3\",\"shareQrCode\":\"\"}"));
        XfgUcContentEntity work = new XfgUcContentEntity();
        work.setImgUrl("http://127.0.0.1/photo.jpg");
        work.setCourseId(21L);
        TaskStep6Fragment.show(RuntimeEnvironment.getApplication(), work);
        return openNext();
    }

    /** Step 6 shares the work (the share service answers "not installed" here) or saves it. */
    @Test
    public void rewardSharedAndSaved() throws Exception {
        TaskStep6Fragment step6 = rewardScreen();
        // Set after the screen opens and reset in the finally. The delayed share therefore runs on
        // the main looper, and the override does not outlive the test.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        try {
            click(step6, R.id.weChatAIV);
            assertNotNull(withText(ShadowDialog.getLatestDialog().findViewById(R.id.shareDialogLL), "第3幅"));
            // Three seconds of looper time let the delayed share run, and the share service
            // reports that it is not installed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals("分享失败：WeChat is not installed", toast());
            click(step6, R.id.downImageAIV);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            RxJavaPlugins.reset();
        }
        // The toast is a five-character saved prefix followed by the file path. substring(5) takes
        // that path, and the file must not be empty.
        assertTrue(toast(), toast().startsWith("图片已保存") && new File(toast().substring(5)).length() > 0);
    }

    /** Step 6's share card closed before it shares: nothing is shared. */
    @Test
    public void closedCardSharesNothing() throws Exception {
        TaskStep6Fragment step6 = rewardScreen();
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
        try {
            click(step6, R.id.weChatAIV);
            // The card is closed within the delay. After three seconds no share-failure toast has
            // appeared, so no share was attempted.
            ShadowDialog.getLatestDialog().findViewById(R.id.closeAIV).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        } finally {
            RxJavaPlugins.reset();
        }
        assertNotEquals("分享失败：WeChat is not installed", toast());
    }

    /** Skipping the voice saves the work without a recording; a refused save shows the server's message and stays. */
    @Test
    public void skippedVoiceRefusedSave() throws Exception {
        login(USER);
        grant("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        serve("/geocoder", "{\"result\":{\"addressComponent\":{\"province\":\"浙江省\",\"city\":\"杭州市\"}}}");
        // A code 500 reply with a message: the save is refused.
        serve("/api/system/app/ucContent/save", "{\"code\":500,\"msg\":\"今天已提交\"}");
        // No template or picture URL is passed; only the photo.
        TaskStep3Fragment.show(RuntimeEnvironment.getApplication(), "http://127.0.0.1/photo.jpg", null, null, task());
        TaskStep3Fragment step3 = openNext();
        // Skipping the voice goes straight to saving.
        click(step3, R.id.tiaoguoTV);
        waitFor(() -> "今天已提交".equals(toast()));
        String body = backend.last("/api/system/app/ucContent/save").body();
        // When no voice was recorded, radioUrl is sent as null.
        assertTrue(body, body.contains("\"lonAddr\":\"浙江省,杭州市\"") && body.contains("\"radioUrl\":null"));
        // A refused save sends no progress save and starts no activity, so the screen stays.
        assertEquals(null, backend.last("/api/system/app/ccpace/save"));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A geocoder reply without an address still saves the skipped work, with the placeholder address. */
    @Test
    public void geocoderWithoutAddressSavesPlaceholder() throws Exception {
        login(USER);
        grant("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION");
        // The reply has no result object, so no province or city can be read.
        serve("/geocoder", "{\"status\":\"INVALID_PARAMETERS\"}");
        serve("/api/system/app/ucContent/save", "{\"code\":500,\"msg\":\"今天已提交\"}");
        TaskStep3Fragment.show(RuntimeEnvironment.getApplication(), "http://127.0.0.1/photo.jpg", null, null, task());
        click(openNext(), R.id.tiaoguoTV);
        waitFor(() -> "今天已提交".equals(toast()));
        // The fallback place text is sent instead of a province and city.
        assertTrue(backend.last("/api/system/app/ucContent/save").body().contains("\"lonAddr\":\"在地球\""));
    }

    /** The gallery (step 1's or the camera screen's "相册"): the picture picked goes to step 2; cancelling closes the camera. */
    @Test
    public void pictureFromGallery() throws Exception {
        login(USER);
        grant("android.permission.CAMERA");
        TaskStep1Fragment.show(RuntimeEnvironment.getApplication(), task());
        TaskStep1Fragment step1 = openNext();
        // the gallery takes taps 600 ms apart (on the looper's clock)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Step 1's gallery button starts the picker, and pick answers it with one image.
        click(step1, R.id.xiangceTV);
        pick("/sdcard/a.jpg");
        TaskStep2Fragment step2 = openNext();
        assertEquals("/sdcard/a.jpg", step2.getArguments().getString("imagePath"));

        // The camera screen's own gallery button: the picked image goes to step 2 and the camera
        // closes.
        click(step1, R.id.paizhaoTV);
        MyCarmeActivity camera = openNextLater();
        // Another second of looper time first, so the 600 ms tap gap is respected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(camera, R.id.navRightTV);
        pick("/sdcard/b.jpg");
        assertTrue(camera.requireActivity().isFinishing());
        assertEquals("/sdcard/b.jpg", ((TaskStep2Fragment) openNext()).getArguments().getString("imagePath"));
        click(step1, R.id.paizhaoTV);
        MyCarmeActivity again = openNextLater();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(again, R.id.navRightTV);
        // Takes the picker's intent without picking. Cancelling through the listener then finishes
        // this camera.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onCancel();
        assertTrue(again.requireActivity().isFinishing());
    }

    /** The user picks that picture in the gallery the screen opened. */
    private static void pick(String path) {
        // The next started activity must be the picker. Its result callback is then called
        // directly with one image that has only a real path set.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PictureSelectorSupporterActivity.class.getName(), picker.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        media.setRealPath(path);
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // Lets the screen handle the result before the caller looks for step 2.
        settle();
    }

    /** A work's report (as the category's works open it) shares its card through the other share dialog: share, save. */
    @Test
    public void workCardSharedAndSaved() throws Exception {
        login(USER);
        grant("android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // Work 62 belongs to course 5, and both are served for the report. Count 4 becomes the
        // card's ordinal text.
        serve("/api/system/app/ucContent/62", ok("{\"id\":62,\"cpId\":5,\"imgUrl\":\"http://127.0.0.1/w.jpg\"}"));
        serve("/api/system/app/xfg/course/5", ok("{\"id\":5}"));
        serve("/api/system/app/ucContent/getUserCount", ok("{\"count\":\"4\",\"shareQrCode\":\"\"}"));
        MyStudyBaoGaoInfoFragment.show(RuntimeEnvironment.getApplication(), "62", true);
        MyStudyBaoGaoInfoFragment report = openNext();
        click(report, R.id.shareTV);
        Dialog card = ShadowDialog.getLatestDialog();
        assertNotNull(withText(card.findViewById(R.id.shareDialogLL), "第4幅"));
        card.findViewById(R.id.weChatAIV).performClick();
        // Here the failure toast appears straight after the tap, without advancing the looper.
        assertEquals("分享失败：WeChat is not installed", toast());
        card.findViewById(R.id.downImageAIV).performClick();
        // Saving ends with the same saved-path toast as in step 6.
        assertTrue(toast(), toast().startsWith("图片已保存") && new File(toast().substring(5)).length() > 0);
    }
}
