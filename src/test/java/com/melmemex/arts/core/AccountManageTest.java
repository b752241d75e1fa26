package com.melmemex.arts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.instance.AccountManage;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The session lives in the MMKV store, not in the AccountManage object. */
public class AccountManageTest extends AppTestCase {

    @Test
    public void sessionSurvivesRestart() {
        login(USER);
        // The app built again: MMKV initialised anew, a new AccountManage.
        MMKV.initialize(RuntimeEnvironment.getApplication());
        // A fresh object rather than getInstance(), so the values can only come from the MMKV
        // store.
        AccountManage restarted = new AccountManage();
        assertEquals("test-token", restarted.getAuthorization());
        assertEquals("小画家", restarted.getUserInfo().getNickName());
        assertEquals(7L, restarted.getUserInfo().getId().longValue());

        // Logging out through the new object clears what getInstance() reads, since both read the
        // one store.
        restarted.logout();
        assertNull(AccountManage.getInstance().getAuthorization());
        assertNull(AccountManage.getInstance().getUserInfo());
    }
}
