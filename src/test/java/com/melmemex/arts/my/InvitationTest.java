/*
 * Tests two screens opened from the me tab. The first is the invitation list, with a header row
 * showing the count and one row per invited friend. The second is the QR code page: it shows the
 * invite image and saves it only after media permissions are granted.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ImageView;

import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.my.erweima.ErWeiMaFragment;
import com.melmemex.arts.ui.my.invitation.InvitationFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class InvitationTest extends MeTestCase {

    /** The invite count on the me tab opens my invitations: the count and the invited friends. */
    @Test
    public void myInvitations() throws Exception {
        serve("/api/marketing/app/invitationRecord/gainPageInvitationRecord",
                rows("{\"id\":1,\"createTime\":\"2024-05-01 10:00:00\",\"xfgUser\":{\"id\":9,\"nickName\":\"小明\",\"avatar\":\"\"}}"));
        // The invite count on the me tab is itself the entry that opens the list.
        InvitationFragment list = fromMe(R.id.yaoQingNumberTV);

        // The header row shows the same count, 3, that meTab serves for user 7.
        assertEquals("3", text(row(list, 0), R.id.numberTV));
        assertEquals("小明", text(row(list, 1), R.id.userNameTV));
        // Only the date part of createTime is shown.
        assertEquals("2024-05-01", text(row(list, 1), R.id.timeTV));
        assertTrue(backend.last("/api/marketing/app/invitationRecord/gainPageInvitationRecord").query().contains("invitationUserId=7"));
    }

    /** My QR code shows the invite image and saves it as a picture once storage may be used. */
    @Test
    public void qrCodeShowsAndSaves() throws Exception {
        // The invite image address must be set before the page opens, because the page reads it
        // when it loads.
        AccountManage.getInstance().setInviteUserImage(servePng("qr.png"));

        ErWeiMaFragment page = fromMe(R.id.erweimaAIV);
        ImageView image = page.requireView().findViewById(R.id.userErWeiMaAIV);
        waitFor(() -> image.getDrawable() != null);

        click(page, R.id.downImageACI);
        // Without the media permissions the save is refused with a toast.
        assertEquals("用户未同意储存权限", toast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        click(page, R.id.downImageACI);
        // The toast is a fixed prefix followed by the saved file's path, so cutting off the prefix
        // leaves the path.
        String saved = toast().substring("图片已保存".length());
        assertTrue(toast(), new File(saved).length() > 0);
        assertNotNull(page.requireActivity());
        // After saving, the page closes.
        assertTrue(page.requireActivity().isFinishing());
    }
}
