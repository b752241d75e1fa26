/*
 * Walks the publishing screen from the main screen's add button through to a saved work. Media is
 * fed in through the picker's result listener, not through the picker's own screen, so each pick
 * runs the same code the picker would. The test checks each refusal in order: no media, an
 * unsupported file type, no category. It also checks that a video shows a play button and that
 * deleting media brings back the upload area. The accepted image is uploaded with a PUT to object
 * storage, and the publish body must point at that upload.
 */
package com.melmemex.arts.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.stubapi.StubBackend;
import com.melmemex.arts.ui.show.add.ShowAddFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ShowAddTest extends ScreenTestCase {

    /**
     * From the main screen's add button: pick (the picker's result), upload to the object storage,
     * choose a category, publish, back to the show tab.
     */
    @Test
    public void publishesPickedImageWithCategory() throws Exception {
        login(USER);
        serve("/api/course/app/artShowUser/addArtShowUser", ok("null"));
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        main.findViewById(R.id.addPushRIV).performClick();
        ShowAddFragment add = openNext();

        // Publishing with nothing picked is refused with a toast.
        click(add, R.id.fabuTV);
        assertEquals("请选择视频或者是图片", toast());

        // The permissions are granted and the main looper is run on for a second before tapping
        // upload, so the picker can be started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(add, R.id.uploadLL);
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A .gif is refused by its extension, and the image frame stays hidden.
        pick(image("work.gif"));
        assertEquals("请上传.mp4视频，或者.jpg，.png图片", toast());
        assertEquals(View.GONE, add.requireView().findViewById(R.id.imageFL).getVisibility());

        // a video shows its play button, which plays the uploaded file; deleting it starts over
        pick(image("work.mp4"));
        assertEquals(View.VISIBLE, add.requireView().findViewById(R.id.startVideoAIV).getVisibility());
        click(add, R.id.startVideoAIV);
        String video = ((Fragment) openNext()).requireArguments().getString("url");
        assertTrue(video, video.endsWith(".mp4"));
        click(add, R.id.deleteImage);
        assertEquals(View.VISIBLE, add.requireView().findViewById(R.id.uploadLL).getVisibility());

        // The file is PNG data named .png; its upload is the last PUT recorded by the backend.
        File png = image("work.png");
        pick(png);
        StubBackend.Recorded put = backend.requests().stream().filter(r -> r.method().equals("PUT"))
                .reduce((a, b) -> b).get();
        assertTrue(put.path(), put.path().endsWith(".png"));
        assertEquals(View.VISIBLE, add.requireView().findViewById(R.id.imageFL).getVisibility());

        click(add, R.id.fabuTV);
        assertEquals("请选择类型", toast());

        click(add, R.id.showSelectTV);
        // Position 1 in the category sheet is "书法", sent as type "2".
        RecyclerView sheet = ShadowDialog.getLatestDialog().findViewById(com.prisavia.qysjui.R.id.qysjSheetRV);
        sheet.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("书法", ((TextView) add.requireView().findViewById(R.id.showSelectTV)).getText().toString());

        click(add, R.id.fabuTV);
        JSONObject body = new JSONObject(backend.last("/api/course/app/artShowUser/addArtShowUser").body());
        assertEquals("2", body.getString("type"));
        // contentType "1" marks an image, and contentUrl ends with the path that was uploaded.
        assertEquals("1", body.getString("contentType"));
        assertTrue(body.getString("contentUrl").endsWith(put.path()));
        assertEquals(7, body.getInt("userId"));
        assertTrue(ShadowToast.showedToast("保存成功"));
        // After saving, the publishing screen finishes and the main screen shows the show tab.
        assertTrue(add.requireActivity().isFinishing());
        // back on the main screen, the show tab
        assertTrue(main.findViewById(R.id.nav_item_paradise).isSelected());
    }

    /**
     * Every file holds the same 8x8 PNG whatever its name, so only the extension decides whether
     * the screen accepts it as an image or a video.
     */
    private File image(String name) throws Exception {
        File file = tmp.newFile(name);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    // Where the picker hands its result back to the screen.
    private static void pick(File file) {
        // Both the real path and the path are set to the file, and the list is copied before it is
        // handed to the callback.
        LocalMedia media = new LocalMedia();
        media.setRealPath(file.getAbsolutePath());
        media.setPath(file.getAbsolutePath());
        List<LocalMedia> result = new ArrayList<>();
        result.add(media);
        // Calls the listener kept in the selector's shared config, then settles so the screen's
        // upload and view updates run.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new ArrayList<>(result));
        settle();
    }
}
