/*
 * Tests the address list and the address form. Each test serves canned replies on the stub
 * backend, opens a screen (mostly through fromMe on the me tab) and then checks two things: what
 * the rows and fields show, and what the screen sent, as read back through backend.last. The pick
 * test also listens on the default EventBus for what the list hands back. The add test fakes a
 * last known position so that the form queries the geocoder before the user types anything.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import com.melmemex.arts.R;
import com.melmemex.arts.common.utils.eventbus.EventBus;
import com.melmemex.arts.common.utils.eventbus.Subscriber;
import com.melmemex.arts.entity.UserAddressEntity;
import com.melmemex.arts.stubapi.StubBackend;
import com.melmemex.arts.ui.my.address.AddressFragment;
import com.melmemex.arts.ui.my.address.UpdateAddressFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AddressTest extends MeTestCase {

    /**
     * Every test serves this path before opening the list, and the list test checks the query it
     * was called with.
     */
    private static final String LIST = "/api/system/app/userAddress/list";
    /**
     * Default address (defaultStatus 1) with id 11; the tests expect it at adapter position 0,
     * with the default mark shown and the switch checked in its form.
     */
    private static final String HOME = "{\"id\":11,\"name\":\"张三\",\"tel\":\"13900000000\",\"region\":\"广东省深圳市\",\"address\":\"科技路1号\",\"defaultStatus\":1}";
    /**
     * Non-default address (defaultStatus 0) with id 12; the pick test expects this id back as the
     * string "12".
     */
    private static final String WORK = "{\"id\":12,\"name\":\"王五\",\"tel\":\"13700000000\",\"region\":\"北京市\",\"address\":\"长安街2号\",\"defaultStatus\":0}";

    /** What a caller (the pay or shop screen) receives when an address is picked. */
    public static class Caller {
        /**
         * Both fields stay null until an event with the matching tag is posted while the caller is
         * registered.
         */
        UserAddressEntity entity;
        String id;

        /**
         * The tag is used exactly as spelled, and it differs from the one below; this one carries
         * the whole entity, the other carries only the id as a String.
         */
        @Subscriber(tag = "change_addresss")
        public void entity(UserAddressEntity entity) {
            this.entity = entity;
        }

        @Subscriber(tag = "change_address")
        public void id(String id) {
            this.id = id;
        }
    }

    /** The me tab's address entry lists the user's addresses, the default one marked. */
    @Test
    public void listFromMeTab() throws Exception {
        // The order of the rows given here sets the adapter positions checked below: HOME at 0 and
        // WORK at 1.
        serve(LIST, rows(HOME, WORK));
        AddressFragment list = fromMe(R.id.bottomTab6LL);

        // The address line is the region followed directly by the street address, after a label.
        assertEquals("地址：广东省深圳市科技路1号", text(row(list, 0), R.id.addressTV));
        assertEquals("用户姓名  王五 13700000000", text(row(list, 1), R.id.userNameTV));
        // Only the row whose defaultStatus is 1 shows newTV.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.newTV).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.newTV).getVisibility());
        // The query is URL-decoded first; userId 7 is the id of the signed-in USER.
        assertTrue(decoded(backend.last(LIST).query()).contains("userId=7"));
    }

    /** In select mode a tapped address goes back to the caller by both events and the list closes. */
    @Test
    public void pickHandsAddressBack() throws Exception {
        // This test opens the list directly instead of through the me tab, so it has to sign in
        // itself.
        login(USER);
        serve(LIST, rows(HOME, WORK));
        // The true argument puts the list in the select mode that this test relies on: a tapped
        // row is handed back instead of opened.
        AddressFragment.show(RuntimeEnvironment.getApplication(), true);
        AddressFragment list = openNext();
        Caller caller = new Caller();
        // The caller is registered before the tap so that it receives both events; unregistering
        // in finally keeps a failed tap from leaving it on the shared bus for later tests.
        EventBus.getDefault().register(caller);
        try {
            tap(row(list, 1), R.id.addressTV);
        } finally {
            EventBus.getDefault().unregister(caller);
        }

        assertEquals("长安街2号", caller.entity.getAddress());
        assertEquals("12", caller.id);
        assertTrue(list.requireActivity().isFinishing());
    }

    /** The edit button opens the form filled in; saving sends the changes with the id. */
    @Test
    public void editSendsChanges() throws Exception {
        serve(LIST, rows(HOME));
        serve("/api/system/app/userAddress/editUserAddress", ok("null"));
        AddressFragment list = fromMe(R.id.bottomTab6LL);
        // The edit button of row 0 opens the form for HOME.
        tap(row(list, 0), R.id.updateAIV);
        UpdateAddressFragment form = openNext();

        assertEquals("13900000000", text(form, R.id.phoneET));
        // The switch reflects HOME's defaultStatus of 1.
        assertTrue(((androidx.appcompat.widget.SwitchCompat) form.requireView().findViewById(R.id.defaultStatusS)).isChecked());
        ((EditText) form.requireView().findViewById(R.id.userNameET)).setText("李四");
        click(form, R.id.submitTV);

        StubBackend.Recorded sent = backend.last("/api/system/app/userAddress/editUserAddress");
        // The id and the default flag are sent unchanged alongside the edited name; the body is
        // passed as the message so that a failure shows what was sent.
        assertTrue(sent.body(), sent.body().contains("\"id\":11") && sent.body().contains("\"name\":\"李四\"")
                && sent.body().contains("\"defaultStatus\":1"));
        assertEquals("修改成功", toast());
        assertTrue(form.requireActivity().isFinishing());
    }

    /** Adding: the position fills the region through the geocoder; required fields are checked before saving. */
    @Test
    public void addFillsRegionFromLocation() throws Exception {
        // Without these grants the form would not read the last known position.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // These coordinates reappear in the geocoder query as "location=22.5,113.9", latitude
        // first.
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // The region field becomes province, city and district joined with no separator.
        serve("/geocoder", "{\"status\":\"OK\",\"result\":{\"addressComponent\":{\"province\":\"广东省\",\"city\":\"深圳市\",\"district\":\"南山区\"}}}");
        serve(LIST, rows());
        serve("/api/system/app/userAddress/addUserAddress", ok("null"));

        AddressFragment list = fromMe(R.id.bottomTab6LL);
        tap(list.requireView(), R.id.addTV);
        UpdateAddressFragment form = openNext();
        assertEquals("广东省深圳市南山区", text(form, R.id.regionET));
        assertTrue(decoded(backend.last("/geocoder").query()).contains("location=22.5,113.9"));

        // With every field empty, the first check that fails is the name check.
        click(form, R.id.submitTV);
        assertEquals("请输入收货人姓名", toast());
        ((EditText) form.requireView().findViewById(R.id.userNameET)).setText("张三");
        ((EditText) form.requireView().findViewById(R.id.phoneET)).setText("13900000000");
        // With the name and phone now set, the check that fails next is the street address check.
        click(form, R.id.submitTV);
        assertEquals("请输入街道门牌、楼层房间号等信息", toast());
        ((EditText) form.requireView().findViewById(R.id.addressET)).setText("科技路1号");
        click(form, R.id.submitTV);

        String body = backend.last("/api/system/app/userAddress/addUserAddress").body();
        // The region comes from the geocoder and userId 7 from the sign-in; defaultStatus is 0
        // because the switch was never turned on.
        assertTrue(body, body.contains("\"region\":\"广东省深圳市南山区\"") && body.contains("\"userId\":7")
                && body.contains("\"defaultStatus\":0"));
        assertEquals("保存成功", toast());
    }

    /** A failed list shows the server's message; an empty one shows the empty view. */
    @Test
    public void listErrorAndEmpty() throws Exception {
        // A non-200 code makes the list toast the server's msg.
        serve(LIST, "{\"code\":500,\"msg\":\"地址服务异常\"}");
        AddressFragment list = fromMe(R.id.bottomTab6LL);
        assertEquals("地址服务异常", toast());

        // The reply is replaced before refreshing, so the refresh gets an empty list.
        serve(LIST, rows());
        list.onRefresh();
        // settle runs the work the refresh posted before the empty view is checked.
        settle();
        assertEquals(View.VISIBLE, list.requireView().findViewById(R.id.baseNoDataBSV).getVisibility());
    }
}
