/*
 * Drives Main's tab switching through the tag bus. Posts that differ from the "chengPage"
 * subscription in payload type, in tag, or in letter case leave the first tab in place. A String
 * posted under the exact tag swaps the fragment in main_container, and the same holds for a post
 * made from a background thread once settled. After all Main activities are destroyed, a post must
 * not reach the old views. tab() reads whichever fragment currently fills the container.
 */
package com.melmemex.arts.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.melmemex.arts.MainActivity;
import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.main.MainTestCase;
import com.melmemex.arts.ui.main.MainShowTabFragment;
import com.melmemex.arts.ui.main.MainStudyTabFragment;
import com.melmemex.arts.ui.main.MainTabFragment;

import org.junit.Test;

/** The tag bus as Main uses it: the chengPage subscriber gets a String under its tag only, from any thread, until Main is gone. */
public class EventBusTest extends MainTestCase {

    private static Fragment tab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    @Test
    public void deliveredByTagAndTypeUntilUnregistered() throws Exception {
        // Stubbed before startMain() so the start-up index request gets an empty array.
        serve("/api/system/app/appindex/list", ok("[]"));
        MainActivity main = startMain();
        // Three near misses, none of which may switch the tab: a wrong payload type, a wrong tag,
        // and the right tag in the wrong letter case.
        EventBus.getDefault().post(new XfgAppIndexEntity(), "chengPage");
        EventBus.getDefault().post("2", "show_activity");
        EventBus.getDefault().post("2", "chengpage");
        settle();
        assertTrue(tab(main) instanceof MainTabFragment);

        EventBus.getDefault().post("2", "chengPage");
        settle();
        assertTrue(tab(main) instanceof MainShowTabFragment);

        // join() ensures the post has been made before settle() lets the resulting tab change
        // happen.
        Thread poster = new Thread(() -> EventBus.getDefault().post("1", "chengPage"));
        poster.start();
        poster.join();
        settle();
        assertTrue(tab(main) instanceof MainStudyTabFragment);

        // Kept from before destroyMains(), so the test can check that posting "0" afterwards does
        // not select the old home item.
        View home = main.findViewById(R.id.nav_item_home);
        destroyMains();
        EventBus.getDefault().post("0", "chengPage");
        settle();
        assertFalse(home.isSelected());
    }
}
