package com.melmemex.arts.course;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.melmemex.arts.R;
import com.melmemex.arts.common.fragment.VideoFragment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class VideoTest extends CourseTestCase {

    /** A one-second 8 kHz mono PCM WAV file. */
    private File wav() throws Exception {
        // 8000 samples at 8000 Hz make one second, which the player shows as "00:01".
        int samples = 8000;
        // 44-byte header plus 2 bytes per 16-bit sample gives 16044 bytes; the samples stay zero
        // (silence).
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        // RIFF size is the file size minus 8 (36 + 16000 = 16036). The fmt chunk is 16 bytes: PCM
        // (1), 1 channel, 8000 Hz, 16000 bytes/s (8000 × 2), block align 2, 16 bits.
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
                .putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(samples * 2);
        File file = tmp.newFile("clip.wav");
        Files.write(file.toPath(), b.array());
        return file;
    }

    /** The player loads the given media, shows its length, and lets the user leave once it is ready. */
    @Test
    public void playsTheGivenMedia() throws Exception {
        // Media read permissions are granted up front, so the player is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        VideoFragment.show(RuntimeEnvironment.getApplication(), wav().toURI().toString());
        VideoFragment video = openNext();
        TextView length = video.requireView().findViewById(R.id.allNumTV);
        // the player's own thread runs on the looper clock: let it pass
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Polls until the length is shown, meaning the media is loaded.
            return "00:01".equals(length.getText().toString());
        });
        click(video, R.id.gobackTV);
        assertTrue(video.requireActivity().isFinishing());
    }

    /** Media that fails to load still lets the user leave. */
    @Test
    public void failedMediaLetsTheUserLeave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES",
                "android.permission.READ_MEDIA_VIDEO", "android.permission.READ_MEDIA_AUDIO");
        // The file is never created, so loading fails.
        VideoFragment.show(RuntimeEnvironment.getApplication(), new File(tmp.getRoot(), "none.wav").toURI().toString());
        VideoFragment video = openNext();
        waitFor(() -> {
            // a missing file is retried for some seconds of the looper clock before it fails
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // Clicked on every pass, so the test ends as soon as leaving works, whether before or
            // after the load fails.
            click(video, R.id.gobackTV);
            return video.requireActivity().isFinishing();
        });
    }
}
