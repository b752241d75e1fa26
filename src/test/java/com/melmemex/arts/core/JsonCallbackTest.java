/*
 * Checks the message list's JSON callback end to end. Wrapped rows are shown as title, content and
 * time. A body of the wrong JSON shape surfaces the parser's exception text as a toast and leaves
 * no dialog showing. An envelope with a non-success code surfaces its msg, while the rows already
 * shown stay in the list.
 */
package com.melmemex.arts.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.R;
import com.melmemex.arts.main.MainTestCase;
import com.melmemex.arts.ui.message.MessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** JsonCallback as the message list uses it: the envelope into MyResponse<SysNoticeEntity>, and its error paths. */
public class JsonCallbackTest extends MainTestCase {

    private static final String PATH = "/api/system/app/notice/list";

    @Test
    public void envelopeParsedAndErrorsReported() throws Exception {
        serve(PATH, rows("{\"noticeId\":1,\"noticeTitle\":\"开课通知\",\"noticeContent\":\"周六上课\",\"createTime\":\"2024-05-01 10:00:00\"}"));
        login(USER);
        MessageFragment.show(RuntimeEnvironment.getApplication());
        MessageFragment messages = openNext();
        RecyclerView list = messages.requireView().findViewById(R.id.baseRecyclerRV);
        assertTrue(texts(list).containsAll(List.of("开课通知", "周六上课", "2024-05-01 10:00:00")));

        serve(PATH, "[\"busy\"]");
        messages.onRefresh();
        settle();
        assertEquals("java.lang.IllegalStateException: Expected BEGIN_OBJECT but was BEGIN_ARRAY at line 1 column 2 path $", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A well-formed envelope with code 500: its msg is toasted and the earlier rows are not
        // cleared.
        serve(PATH, "{\"code\":500,\"msg\":\"服务器忙\"}");
        messages.onRefresh();
        settle();
        assertEquals("服务器忙", toast());
        assertTrue(texts(list).contains("开课通知"));
    }
}
