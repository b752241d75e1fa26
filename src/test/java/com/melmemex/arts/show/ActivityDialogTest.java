/*
 * Checks the activity popup that the home tab shows when the main screen starts. The served popup
 * links to a course, so tapping its image must open that course screen with the id and type parsed
 * from the link, and its close icon must dismiss it.
 */
package com.melmemex.arts.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.main.dialog.ActivityDialog;
import com.melmemex.arts.ui.zhibo.info.LoBoInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ActivityDialogTest extends ScreenTestCase {

    /** The home tab's activity popup leads where its link says; its close icon closes it. */
    @Test
    public void homePopupLeadsToItsCourse() throws Exception {
        login(USER);
        // linkParam "12:1" is split into the course id "12" and type 1, as the assertions on the
        // opened course show.
        serve("/api/system/app/appindex/getRoundAppIndex", ok("{\"id\":3,\"name\":\"暑期活动\",\"img\":\"\","
                + "\"locationType\":3,\"linkType\":1,\"linkParamName\":\"assignId\",\"linkParam\":\"12:1\"}"));
        startMain();
        // The popup is requested with a locationType parameter.
        assertTrue(backend.last("/api/system/app/appindex/getRoundAppIndex").query().contains("locationType="));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof ActivityDialog);

        popup.findViewById(R.id.contentImageRIV).performClick();
        LoBoInfoFragment course = openNext();
        assertEquals("12", course.requireArguments().getString("id"));
        assertEquals(1, course.requireArguments().getInt("type"));

        popup.findViewById(R.id.activityCloseAIV).performClick();
        assertFalse(popup.isShowing());
    }
}
