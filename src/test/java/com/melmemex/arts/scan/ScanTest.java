/*
 * Tests the scan path: the home tab's scan button starts the scanner activity, and a decoded
 * result handed to it finishes the scanner and reaches the home tab, seen through the text logged
 * under the KLog tag.
 */
package com.melmemex.arts.scan;

import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.show.ScreenTestCase;
import com.melmemex.arts.ui.main.MainTabFragment;
import com.melmemex.arts.ui.scan.ScanViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class ScanTest extends ScreenTestCase {

    /** The home tab's scan button opens the scanner; a decoded code goes back to the home tab. */
    @Test
    public void decodedCodeReachesHomeTab() throws Exception {
        login(USER);
        MainActivity main = startMain();
        MainTabFragment home = (MainTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        click(home, R.id.saomaPointIV);
        ScanViewActivity scan = startNext();

        // Clearing the log first ensures a match can only come from this scan.
        ShadowLog.clear();
        // Feeds the scanner a decoded QR result directly, with no camera frame.
        scan.handleResult(new Result("https://www.artsapp.example/qr/42", null, null, BarcodeFormat.QR_CODE));
        settle();
        assertTrue(scan.isFinishing());
        // MainTabFragment.scanOK logs the text it got
        assertTrue(ShadowLog.getLogsForTag("KLog").stream().anyMatch(l -> l.msg.equals("https://www.artsapp.example/qr/42")));
    }
}
