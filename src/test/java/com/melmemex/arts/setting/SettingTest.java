/*
 * Tests the settings screen for a logged-in user: the shown account, WeChat binding through the
 * social SDK's test account, a WeChat code arriving through WXEntryActivity, the version check and
 * download, the agreement pages and logout. Each test opens the screen through openSettings. The
 * test account set in one test is cleared after each test, so the next one again starts without
 * WeChat.
 */
package com.melmemex.arts.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmemex.arts.AppStart;
import com.melmemex.arts.R;
import com.melmemex.arts.main.MainTestCase;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.my.setting.SettingFragment;
import com.melmemex.arts.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


import java.util.Map;

public class SettingTest extends MainTestCase {

    /**
     * Resets the WeChat test account so that a later test does not find one already set.
     */
    @After
    public void noWeChat() {
        UMShareAPI.setTestAccount(null);
    }

    /**
     * Logs the user in before opening, because the screen reads the account when it starts.
     */
    private SettingFragment openSettings() {
        login(USER);
        SettingFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /** The settings show the account; binding WeChat sends the signed-in uid as thirdKey, then reloads the user. */
    @Test
    public void bindWeChatSendsTheUid() throws Exception {
        serve("/api/system/app/xfg/user", ok("null"));
        // The reloaded user is USER with thirdKey wx-uid-1 added, so the bind shows up in the
        // stored account after the reload.
        serve("/api/system/app/xfg/user/getUser", ok(USER.replace("}", ",\"thirdKey\":\"wx-uid-1\"}")));
        SettingFragment settings = openSettings();
        assertEquals("13800000000", ((TextView) settings.requireView().findViewById(R.id.updatePhoneTV)).getText().toString());

        // Without a WeChat test account, binding sends nothing.
        click(settings, R.id.updateWeChatTV);
        assertNull("no WeChat: nothing sent", backend.last("/api/system/app/xfg/user"));

        // The test account's uid is the value expected as thirdKey.
        UMShareAPI.setTestAccount(Map.of("uid", "wx-uid-1", "name", "微信用户"));
        click(settings, R.id.updateWeChatTV);
        assertEquals("PUT", backend.last("/api/system/app/xfg/user").method());
        JsonObject sent = JsonParser.parseString(backend.last("/api/system/app/xfg/user").body()).getAsJsonObject();
        assertEquals("wx-uid-1", sent.get("thirdKey").getAsString());
        assertEquals(7, sent.get("id").getAsInt());
        // settle runs the reload that follows the PUT, which stores the user now carrying
        // thirdKey.
        settle();
        assertEquals("wx-uid-1", AccountManage.getInstance().getUserInfo().getThirdKey());

        // A user who already has a thirdKey gets a toast instead of a second bind.
        click(settings, R.id.updateWeChatTV);
        assertEquals("微信已绑定", toast());
    }

    /** A WeChat sign-in answered through WXEntryActivity hands its code to the settings, which ask for its uid. */
    @Test
    public void weChatCodeFromEntryActivity() throws Exception {
        // Exchanging a code answers with a uid string, which the settings then use to look up the
        // user.
        serve("/api/system/app/xfg/user/wechatCodeAccessToken", ok("\"wx-uid-2\""));
        openSettings();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-9";
        // The WeChat answer arrives at a separately built WXEntryActivity, which passes the code
        // on to the open settings.
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(resp);
        settle();
        // The code goes out as a query, and the uid that comes back is used as thirdKey in the
        // next request.
        assertEquals("code=auth-9", backend.last("/api/system/app/xfg/user/wechatCodeAccessToken").query());
        assertEquals("thirdKey=wx-uid-2", backend.last("/api/system/app/xfg/user/getInfoByThirdKey").query());
    }

    /** Version check: the current version only says so; a newer one offers the download, which hands the APK to the installer. */
    @Test
    public void versionCheckOffersNewerVersion() throws Exception {
        SettingFragment settings = openSettings();
        assertEquals("1.5.3", ((TextView) settings.requireView().findViewById(R.id.versionTV)).getText().toString());
        // versionCode 28 with the shown name 1.5.3 counts as current, so only a toast appears.
        serve("/api/system/app/appVersion/listNoPage", ok("[{\"versionCode\":28,\"versionName\":\"1.5.3\"}]"));
        click(settings, R.id.versionTV);
        assertEquals("当前已是最新版本", toast());

        // versionCode 29 is newer, so a confirm dialog offers 1.6.0 and the APK is served from
        // apkUrl.
        serve("/api/system/app/appVersion/listNoPage", ok("[{\"versionCode\":29,\"versionName\":\"1.6.0\",\"apkUrl\":\"http://127.0.0.1/files/app\"}]"));
        serve("/files/app", "APK");
        click(settings, R.id.versionTV);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("最新版本为1.6.0是否确认更新？"));
        // Storage permissions are granted before confirming so that the download is allowed to
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        view(dialog.getWindow().getDecorView(), "确认更新").performClick();
        settle();
        assertNotNull(backend.last("/files/app"));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The downloaded file is handed on as an activity intent with the package-archive MIME
        // type.
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The three agreements open in the browser screen with their pages. */
    @Test
    public void agreementsOpenInBrowser() {
        SettingFragment settings = openSettings();
        // ids[i] is paired with pages[i]: register, privacy and under-age rules.
        int[] ids = {R.id.zhucexieyiTV, R.id.yinsixieyiTV, R.id.guizeTV};
        String[] pages = {"register_privacy&type=4", "privacy_agree&type=3", "under_age_privacy&type=5"};
        for (int i = 0; i < ids.length; i++) {
            click(settings, ids[i]);
            BrowserFragment browser = openNext();
            WebView web = browser.requireView().findViewById(R.id.webView);
            // Each page is loaded by id and type on one message page.
            assertEquals("https://web.app.example/message.html?id=" + pages[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    /** Log out clears the session and starts the app again from the splash in a new task. */
    @Test
    public void logoutRestartsFromSplash() {
        // Logout runs with no server response served.
        SettingFragment settings = openSettings();
        click(settings, R.id.logoutTV);
        assertNull(AccountManage.getInstance().getAuthorization());
        assertNull(AccountManage.getInstance().getUserInfo());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), next.getComponent().getClassName());
        // Clearing the task ensures the restarted splash is the only screen left.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
