/*
 * Follows the message list's paging through the queries recorded for the notice path. Opening
 * loads page 1 with pageSize 10, and scrolling to the last row loads page 2. A short page sets
 * LoadMoreStatus.End, so a further scroll sends nothing. A refresh from the top asks for page 1
 * again and replaces the rows rather than appending to them. queries() keeps the recorded requests
 * to PATH in the order they were made, so indexes 0, 1 and 2 are the successive page requests.
 */
package com.melmemex.arts.core;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.melmemex.arts.AppTestCase;
import com.melmemex.arts.R;
import com.melmemex.arts.stubapi.StubBackend;
import com.melmemex.arts.ui.message.MessageFragment;
import com.melmemex.arts.ui.message.adapter.MessageAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** RefreshRecyclerFragment's paging as the message list uses it. */
public class RefreshPagingTest extends AppTestCase {

    private static final String PATH = "/api/system/app/notice/list";

    private List<String> queries() {
        List<String> out = new ArrayList<>();
        for (StubBackend.Recorded r : backend.requests()) {
            if (r.path().equals(PATH)) {
                out.add(r.query());
            }
        }
        return out;
    }

    /** Page 1 on open, page 2 when the end is reached, nothing after a short page; a pull at the top starts at page 1 again. */
    @Test
    public void refreshAndLoadMorePage() throws Exception {
        // Twelve notices against a page size of 10: the list is expected to hold 10 after page 1
        // and 12 after page 2, and the last 2 form the short page that ends loading more.
        String[] notices = new String[12];
        for (int i = 0; i < notices.length; i++) {
            notices[i] = "{\"noticeId\":" + (i + 1) + ",\"noticeTitle\":\"通知" + (i + 1) + "\"}";
        }
        serve(PATH, rows(notices));
        login(USER);
        MessageFragment.show(RuntimeEnvironment.getApplication());
        MessageFragment messages = openNext();
        RecyclerView list = messages.requireView().findViewById(R.id.baseRecyclerRV);
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        assertEquals(List.of("pageNum=1&pageSize=10&noticeType=1"), queries());
        assertEquals(10, adapter.getData().size());

        list.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals("pageNum=2&pageSize=10&noticeType=1", queries().get(1));
        assertEquals(12, adapter.getData().size());
        assertEquals("通知12", adapter.getData().get(11).getNoticeTitle());
        assertEquals(LoadMoreStatus.End, adapter.getLoadMoreModule().getLoadMoreStatus());
        // A second scroll to the end after End must send no new request, so the count stays at 2.
        list.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertEquals(2, queries().size());

        list.scrollToPosition(0);
        settle();
        // After this refresh only page 1's 10 rows remain: the 12 loaded before are replaced, not
        // kept.
        messages.onRefresh();
        settle();
        assertEquals(3, queries().size());
        assertEquals("pageNum=1&pageSize=10&noticeType=1", queries().get(2));
        assertEquals(10, adapter.getData().size());
    }
}
