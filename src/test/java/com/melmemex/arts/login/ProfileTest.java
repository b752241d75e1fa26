/*
 * Drives the child's profile screen through the stub backend. open() logs in, serves the server's
 * copy of user 7, the drawing-level dictionary and the save endpoint, then shows the screen in
 * first-login or edit mode and takes the fragment it started. Each test fills or changes fields
 * through the views, then checks the JSON body that saved() parses from the last PUT, the toast,
 * and which screen, if any, starts next. The avatar test plays the picker's part through the crop
 * engine and result listener kept in the picker's shared config.
 */
package com.melmemex.arts.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.arts.R;
import com.melmemex.arts.stubapi.StubBackend;
import com.melmemex.arts.ui.login.UpdataUserInfoFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The child's profile after the first login (UpdataUserInfoFragment.show() as the login calls it). */
public class ProfileTest extends LoginTestCase {

    /**
     * Two levels, values "1" and "2". A stored drawLevel "2" must show the second label, and "9"
     * matches neither, so the screen treats it as no level.
     */
    private static final String DICT = ok("[{\"dictLabel\":\"零基础\",\"dictValue\":\"1\"},{\"dictLabel\":\"学过一年\",\"dictValue\":\"2\"}]");

    /**
     * All three endpoints are served before show(), so the screen's first requests find answers.
     * edit chooses between the two show() overloads the app uses.
     */
    private UpdataUserInfoFragment open(String serverUser, boolean edit) throws Exception {
        login(USER);
        // The id 7 in this path is the logged-in user's. Edit mode must never request it (see
        // editModeClosesOnSave).
        serve("/api/system/app/xfg/user/7", ok(serverUser));
        serve("/api/system/dict/data/type/draw_level", DICT);
        // Code 200 with a message: the first test expects that message as the toast after saving.
        serve("/api/system/xfg/user", "{\"code\":200,\"msg\":\"修改成功\"}");
        if (edit) {
            UpdataUserInfoFragment.show(RuntimeEnvironment.getApplication(), true);
        } else {
            UpdataUserInfoFragment.show(RuntimeEnvironment.getApplication());
        }
        return openNext();
    }

    /**
     * Works for the EditText too, since EditText is a TextView.
     */
    private static String text(UpdataUserInfoFragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /** The picker ignores a call within 600 ms (elapsed realtime) of its last one, whose time it keeps. */
    private static void pickerClickAllowed() throws Exception {
        // The field is static, so setLong below takes a null receiver. Zeroing it and moving the
        // looper clock one second puts the next click well past the 600 ms window.
        java.lang.reflect.Field last = com.luck.picture.lib.utils.DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        pass(1);
    }

    /**
     * Call only after a save. The PUT body is parsed into a JsonObject, so comparisons ignore key
     * order.
     */
    private JsonObject saved() {
        StubBackend.Recorded put = backend.last("/api/system/xfg/user");
        assertEquals("PUT", put.method());
        return JsonParser.parseString(put.body()).getAsJsonObject();
    }

    /** Filled from the server's copy; a level picked from the dictionary, sex and nickname are saved, then home. */
    @Test
    public void filledFromServerThenSavedAndHome() throws Exception {
        // The replace only takes effect if USER holds the exact text "drawLevel":"1". Level "2"
        // then maps through DICT to its label, checked below.
        UpdataUserInfoFragment profile = open(USER.replace("\"drawLevel\":\"1\"", "\"drawLevel\":\"2\""), false);
        assertEquals("小画家", text(profile, R.id.nameET));
        assertEquals("138****0000", text(profile, R.id.phoneTV));
        assertEquals("学过一年", text(profile, R.id.jichuTV));
        // Skip is offered in first-login mode only; edit mode hides it.
        assertEquals(View.VISIBLE, profile.requireView().findViewById(R.id.tiaoguoTV).getVisibility());

        click(profile, R.id.jichuDownAIV);
        // The sheet's list has no size until measured and laid out, and a RecyclerView creates no
        // row views before layout. Without these two calls, getChildAt(0) would be null. The 1000
        // by 1000 bounds leave room for both rows.
        RecyclerView levels = ShadowDialog.getLatestDialog().findViewById(R.id.qysjSheetRV);
        levels.measure(0, 0);
        levels.layout(0, 0, 1000, 1000);
        levels.getChildAt(0).performClick();
        assertEquals("零基础", text(profile, R.id.jichuTV));
        click(profile, R.id.sex2LL);
        type(profile, R.id.nameET, "小明");
        click(profile, R.id.submitTV);

        // Expected body, traced: the nickname as typed, an empty avatar since none was uploaded,
        // drawLevel "1" from the first dictionary row, sex 2 from sex2LL, and id 7 from the user.
        assertEquals(JsonParser.parseString("{\"nickName\":\"小明\",\"avatar\":\"\",\"drawLevel\":\"1\",\"sex\":2,\"id\":7}"), saved());
        assertEquals("修改成功", toast());
        assertEquals("MainActivity", nextScreen());
        assertTrue(profile.requireActivity().isFinishing());
    }

    /** Nickname and level are required (a stored level missing from the dictionary counts as none); skip goes home. */
    @Test
    public void requiredFieldsAndSkip() throws Exception {
        // Level 9 is absent from DICT, so the second submit below fails on the level check even
        // though a nickname is set.
        UpdataUserInfoFragment profile = open(USER.replace("\"drawLevel\":\"1\"", "\"drawLevel\":\"9\""), false);
        ((EditText) profile.requireView().findViewById(R.id.nameET)).setText("");
        click(profile, R.id.submitTV);
        assertEquals("请输入宝贝昵称", toast());
        type(profile, R.id.nameET, "小明");
        click(profile, R.id.submitTV);
        assertEquals("请选择绘画基础", toast());
        // Neither refused submit reached the save endpoint.
        assertNull(backend.last("/api/system/xfg/user"));

        click(profile, R.id.tiaoguoTV);
        assertEquals("MainActivity", nextScreen());
        assertTrue(profile.requireActivity().isFinishing());
    }

    /** Edit mode (the me tab's show(ctx, true)): filled from the stored user, no skip; saving closes without going home. */
    @Test
    public void editModeClosesOnSave() throws Exception {
        // No replace here: the screen must fill from the stored USER and not from the server, as
        // the null check below shows.
        UpdataUserInfoFragment profile = open(USER, true);
        assertEquals("小画家", text(profile, R.id.nameET));
        assertEquals("零基础", text(profile, R.id.jichuTV));
        assertEquals(View.GONE, profile.requireView().findViewById(R.id.tiaoguoTV).getVisibility());
        assertNull(backend.last("/api/system/app/xfg/user/7"));

        click(profile, R.id.submitTV);
        // Nothing was changed, so the body carries the stored nickname, level "1" and sex 1.
        assertEquals(JsonParser.parseString("{\"nickName\":\"小画家\",\"avatar\":\"\",\"drawLevel\":\"1\",\"sex\":1,\"id\":7}"), saved());
        assertTrue(profile.requireActivity().isFinishing());
        // Saving started no screen at all, unlike first-login mode, which goes on to MainActivity.
        assertNull(peekNext());
    }

    /**
     * Avatar: without the media permissions only a message; with them the picker opens. Its own
     * activity can't run here, so the test plays its part: it calls the crop engine the screen gave
     * it with a real image, then hands the cropped file back to the screen's result listener.
     */
    @Test
    public void avatarCroppedCompressedUploadedAndSaved() throws Exception {
        UpdataUserInfoFragment profile = open(USER, false);
        click(profile, R.id.userImageRIV);
        // No media or camera permission has been granted yet, so the click only shows the message.
        assertEquals("用户未同意储存权限", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA);
        // The click above recorded its time, so without this reset the next click would fall
        // inside the picker's window and be ignored.
        pickerClickAllowed();
        click(profile, R.id.userImageRIV);
        assertEquals("PictureSelectorSupporterActivity", nextScreen());

        // A 300 by 200 PNG that is not square, so the square check on the crop output proves the
        // crop ran.
        File picked = tmp.newFile("picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File cropped = new File(tmp.getRoot(), "cropped.jpg");
        // The shared config the screen filled when it opened the picker; its crop engine and
        // result listener are the screen's own.
        SelectorConfig picker = SelectorProviders.getInstance().getSelectorConfig();
        picker.cropFileEngine.onStartCrop(profile, Uri.fromFile(picked), Uri.fromFile(cropped),
                new ArrayList<>(List.of(picked.getPath())), 69);
        // Drains the main looper so work queued by the crop is done before the cropped file is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap square = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(square.getWidth(), square.getHeight());

        // The media is marked as cut with cutPath set to the crop output, the file the screen
        // should upload.
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        media.setCut(true);
        media.setCutPath(cropped.getPath());
        picker.onResultCallListener.onResult(new ArrayList<>(List.of(media)));
        // Polls until a request ending in .jpg reaches the backend, then settles the remaining
        // work.
        waitFor(() -> backend.requests().stream().anyMatch(r -> r.path().endsWith(".jpg")));
        settle();

        click(profile, R.id.submitTV);
        String avatar = saved().get("avatar").getAsString();
        String uploaded = backend.requests().stream().filter(r -> r.path().endsWith(".jpg")).findFirst().get().path();
        // The saved avatar is the backend's base URL followed by the uploaded path, e.g.
        // backend.url() plus the upload path.
        assertTrue(avatar, avatar.startsWith(backend.url()) && avatar.endsWith(uploaded));
    }
}
