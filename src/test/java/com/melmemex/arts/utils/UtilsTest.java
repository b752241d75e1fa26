/*
 * Tests two Utils helpers: calDateDifferent, which gives the signed seconds between two strings
 * like 2024-03-01 10:00:00, and xfgIndexTypeTZ, which routes a home-page item to a screen. The
 * route helper parses an item, runs the routing on a Robolectric activity, and reads the next
 * started intent. It renders the fragment's simple class name and sorted arguments as one string,
 * so each expected screen is a single string comparison.
 */
package com.melmemex.arts.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.entity.XfgAppIndexEntity;
import com.melmemex.arts.entity.XfgCourseEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.TreeMap;

public class UtilsTest extends AppTestCase {

    /** Seconds between two server times, negative when the end is earlier, 0 when one is unreadable. */
    @Test
    public void calDateDifferent() {
        // One day, one hour, one minute and one second: 86400 + 3600 + 60 + 1 = 90061.
        assertEquals(90061, Utils.calDateDifferent("2024-03-01 10:00:00", "2024-03-02 11:01:01"));
        // With the end one minute before the start the result is -60, not 60.
        assertEquals(-60, Utils.calDateDifferent("2024-03-01 10:01:00", "2024-03-01 10:00:00"));
        assertEquals(0, Utils.calDateDifferent("2024-03-01 10:00:00", "2024-03-01 10:00:00"));
        // across a month end and a leap day
        assertEquals(2 * 86400, Utils.calDateDifferent("2024-02-28 12:00:00", "2024-03-01 12:00:00"));
        // A date with no time part counts as unreadable, so the result is 0 rather than a
        // difference from midnight.
        assertEquals(0, Utils.calDateDifferent("2024-03-01", "2024-03-02 10:00:00"));
        // A null start also gives 0 instead of throwing.
        assertEquals(0, Utils.calDateDifferent(null, "2024-03-02 10:00:00"));
    }

    /**
     * Created by the first route call and reused as the host activity for every later one.
     */
    private Activity host;

    /** What a tap on the item opens: "Screen {args}", or null when nothing is opened. */
    private String route(String itemJson) {
        if (host == null) {
            // A FragmentActivity driven through setup() (create, start, resume) is the Activity
            // the routing call receives.
            host = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup().get();
        }
        // A null item JSON is passed on as a null entity, so the routing is also exercised with no
        // item at all.
        Utils.xfgIndexTypeTZ(host, itemJson == null ? null : new Gson().fromJson(itemJson, XfgAppIndexEntity.class));
        // Robolectric records started activities on the application's shadow, and taking the next
        // one removes it, so an intent already read does not carry over to a later call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // The target screen's arguments travel in the reflexFragmentArgs bundle, and its class
        // name travels in reflexFragmentClass.
        Bundle args = intent.getBundleExtra("reflexFragmentArgs");
        // A TreeMap sorts the keys, so the printed map has a fixed order, as in {applyType=3,
        // id=8, type=1}.
        TreeMap<String, Object> values = new TreeMap<>();
        for (String key : args.keySet()) {
            Object value = args.get(key);
            // A course entity is shown as pack plus its id, so packId 12 prints as
            // courseEntity=pack12.
            values.put(key, value instanceof XfgCourseEntity ? "pack" + ((XfgCourseEntity) value).getId() : value);
        }
        // The regex drops everything up to the last dot, leaving the simple class name, for
        // example PageInfoFragment.
        return intent.getStringExtra("reflexFragmentClass").replaceAll(".*\\.", "") + " " + values;
    }

    private static String inApp(String name, String param) {
        // Builds a linkType 1 item. A null name leaves linkParamName as JSON null, and linkUrl is
        // the page that unmatched keys open.
        return "{\"name\":\"横幅\",\"linkType\":1,\"linkParamName\":" + (name == null ? null : "\"" + name + "\"")
                + ",\"linkParam\":\"" + param + "\",\"linkUrl\":\"https://h5.example/page\"}";
    }

    /** Banner, popup and splash items: each link type and in-app key opens its screen; null ones open none. */
    @Test
    public void xfgIndexTypeTZRoutes() {
        // packId opens the pack page with a course entity whose id is the param.
        assertEquals("PageInfoFragment {courseEntity=pack12}", route(inApp("packId", "12")));
        assertEquals("ActivityInfoFragment {id=5}", route(inApp("artId", "5")));
        // A plain assignId, like courseId below, opens the course-training list with the fixed
        // categoryId 29 and leftId 51; the param does not appear in the arguments.
        assertEquals("KeChengPeiXunFragment {categoryId=29, leftId=51, title=课程培训}", route(inApp("assignId", "8")));
        // An assignId of the form id:applyType, here 8:3, opens the detail screen instead, with id
        // 8, applyType 3 and type 1.
        assertEquals("LoBoInfoFragment {applyType=3, id=8, type=1}", route(inApp("assignId", "8:3")));
        assertEquals("KeChengPeiXunFragment {categoryId=29, leftId=51, title=课程培训}", route(inApp("courseId", "1")));
        assertEquals("ShopFragment {}", route(inApp("mallshare", "")));
        // A news param of the form id:title, here 77:开学季, gives message.html with id 77 and type
        // 1, titled with the part after the colon.
        assertEquals("BrowserFragment {title=开学季, webUrl=message.html?id=77&type=1}", route(inApp("news", "77:开学季")));
        // With no key or an unknown one, the browser opens linkUrl, titled with the item's name.
        assertEquals("BrowserFragment {title=横幅, webUrl=https://h5.example/page}", route(inApp(null, "")));
        assertEquals("BrowserFragment {title=横幅, webUrl=https://h5.example/page}", route(inApp("other", "1")));

        // With an unknown key and no linkUrl, nothing opens, not even the browser.
        assertNull(route("{\"linkType\":1,\"linkParamName\":\"other\"}"));
        // linkType 0 here, and a missing linkType on the next line, open nothing even with a valid
        // packId.
        assertNull(route(inApp("packId", "12").replace("\"linkType\":1", "\"linkType\":0")));
        assertNull(route(inApp("packId", "12").replace("\"linkType\":1,", "")));
        assertNull(route(null));
        // linkType 2 starts no screen in this environment; the next line expects the toast text
        // shown instead.
        assertNull(route("{\"linkType\":2,\"linkUrl\":\"gh_1\",\"linkParam\":\"pages/index\"}"));
        assertEquals("你还未安装微信客户端", toast());
    }
}
