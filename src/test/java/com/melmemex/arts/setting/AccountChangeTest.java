/*
 * Tests two account changes reached from settings, changing the phone number and deleting the
 * account. It checks the code requests, the resend countdown, the submitted bodies and the screen
 * the app ends on. Rx computation timers are redirected to the main looper around every test. As a
 * result, advancing the looper's clock by one second advances a countdown by one step.
 */
package com.melmemex.arts.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melmemex.arts.AppStart;
import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.R;
import com.melmemex.arts.instance.AccountManage;
import com.melmemex.arts.ui.login.LoginFragment;
import com.melmemex.arts.ui.my.setting.SettingFragment;
import com.melmemex.arts.ui.my.setting.UpdatePhoneFragment;
import com.melmemex.arts.ui.my.unRegister.UnRegister2Fragment;
import com.melmemex.arts.ui.my.unRegister.UnRegisterFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

public class AccountChangeTest extends AppTestCase {

    /**
     * Without this, the countdown timer would run on a computation thread that the looper's clock
     * cannot drive.
     */
    @Before
    public void timersOnMainLooper() {
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetTimers() {
        // Restores the default schedulers so the override does not leak into other tests.
        RxJavaPlugins.reset();
    }

    /**
     * Logs in as USER, whose id is 7 and phone 13800000000 according to the assertions below. It
     * then opens settings, taps the given entry and returns the screen that opens.
     */
    private <F extends Fragment> F fromSettings(int id) {
        login(USER);
        SettingFragment.show(RuntimeEnvironment.getApplication());
        SettingFragment settings = openNext();
        click(settings, id);
        return openNext();
    }

    private static String text(Fragment f, int id) {
        return ((TextView) f.requireView().findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, without key events. Text watchers on the field still run.
     */
    private static void type(Fragment f, int id, String text) {
        ((EditText) f.requireView().findViewById(id)).setText(text);
    }

    private JsonObject body(String path) {
        return JsonParser.parseString(backend.last(path).body()).getAsJsonObject();
    }

    /** Change phone: the code goes to the new number, the countdown runs, submit sends number and code, then back to the splash. */
    @Test
    public void changePhoneSendsNumberAndCode() throws Exception {
        serve("/api/system/mobile_code_send/sendCode", ok("null"));
        serve("/api/system/app/xfg/user/upMobile", "{\"code\":200,\"msg\":\"修改成功\"}");
        UpdatePhoneFragment phone = fromSettings(R.id.updatePhoneTV);

        // Seven digits fail the phone check, and no code request is made.
        type(phone, R.id.phoneET, "1390000");
        click(phone, R.id.codeTV);
        assertEquals("请正确输入手机号", toast());
        assertNull(backend.last("/api/system/mobile_code_send/sendCode"));

        type(phone, R.id.phoneET, "13900000000");
        click(phone, R.id.codeTV);
        // The code goes to the new number with type upmobile.
        assertEquals("mobile=13900000000&type=upmobile", backend.last("/api/system/mobile_code_send/sendCode").query());
        // One second of looper time brings the countdown down to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", text(phone, R.id.codeTV));

        click(phone, R.id.submitTV);
        assertEquals("请输入验证码", toast());
        type(phone, R.id.codeET, "1234");
        click(phone, R.id.submitTV);
        JsonObject sent = body("/api/system/app/xfg/user/upMobile");
        assertEquals("13900000000", sent.get("account").getAsString());
        assertEquals("1234", sent.get("code").getAsString());
        // The logged-in user's id is sent together with the new number and the code.
        assertEquals(7, sent.get("id").getAsInt());
        assertEquals("修改成功", toast());
        // Success clears the token and restarts the app from AppStart.
        assertNull(AccountManage.getInstance().getAuthorization());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AppStart.class.getName(), next.getComponent().getClassName());
    }

    /** Delete account: the notice, the SMS code to the stored account, a refused code, then the request with the code, ending at login. */
    @Test
    public void deleteAccountEndsAtLogin() throws Exception {
        serve("/api/system/mobile_code_send/sendCode", ok("null"));
        serve("/api/system/app/xfg/user/unRegister", ok("null"));
        UnRegisterFragment notice = fromSettings(R.id.zhuxiaoTV);
        click(notice, R.id.submitTV);
        UnRegister2Fragment verify = openNext();
        // The verification screen is prefilled with the stored account's phone.
        assertEquals("13800000000", text(verify, R.id.phoneET));

        click(verify, R.id.submitTV);
        assertEquals("请输入验证码", toast());
        // Submitting without a code is refused on the device, before any unregister request.
        assertNull(backend.last("/api/system/app/xfg/user/unRegister"));

        click(verify, R.id.getCodeTV);
        // The code goes to the stored phone with type unregister.
        assertEquals("mobile=13800000000&type=unregister", backend.last("/api/system/mobile_code_send/sendCode").query());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", text(verify, R.id.getCodeTV));

        type(verify, R.id.codeET, "5678");
        // A 500 reply refuses the deletion: its message is shown, the token survives and no
        // activity starts.
        serve("/api/system/app/xfg/user/unRegister", "{\"code\":500,\"msg\":\"验证码错误\"}");
        click(verify, R.id.submitTV);
        assertEquals("验证码错误", toast());
        assertNotNull(AccountManage.getInstance().getAuthorization());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        serve("/api/system/app/xfg/user/unRegister", ok("null"));
        click(verify, R.id.submitTV);
        // The accepted request carries the code and the user id. The token is then cleared and the
        // login screen opens.
        JsonObject sent = body("/api/system/app/xfg/user/unRegister");
        assertEquals("5678", sent.get("code").getAsString());
        assertEquals(7, sent.get("id").getAsInt());
        assertNull(AccountManage.getInstance().getAuthorization());
        assertTrue(openNext() instanceof LoginFragment);
    }
}
