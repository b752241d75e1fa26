/*
 * Tests the screens reached from the me tab for notices, customer help, feedback and activity
 * rules. Notices and help articles open as web pages whose address carries the item's id and a
 * type: 1 for notices and 2 for help. The help list pages its rows and ends both its load-more and
 * its pull-to-refresh when a reply is refused. The rule page loads its image from a PNG served on
 * the stub backend.
 */
package com.melmemex.arts.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.customerHelp.CustomerHelpFragment;
import com.melmemex.arts.ui.html.BrowserFragment;
import com.melmemex.arts.ui.message.MessageFragment;
import com.melmemex.arts.ui.my.fankui.FanKuiFragment;
import com.melmemex.arts.ui.my.setting.SettingFragment;
import com.melmemex.arts.ui.rule.RuleFragment;

import org.junit.Test;

/** Messages, customer help, feedback, the rule page and the web page. */
public class HelpTest extends MeTestCase {

    /**
     * The notice list, asked for by noticeType.
     */
    private static final String NOTICES = "/api/system/app/notice/list";
    private static final String HELP = "/api/system/app/xfg/customerHelp/list";
    /**
     * The support number arrives in the msg field of a code 200 reply.
     */
    private static final String PHONE = "/api/system/config/configKey/customer_mobile";

    /** Messages of the first type show, the second type reloads, a message opens as a web page. */
    @Test
    public void messagesOpenInBrowser() throws Exception {
        serve(NOTICES, rows("{\"noticeId\":3,\"noticeTitle\":\"开课通知\",\"noticeContent\":\"周六开课\",\"createTime\":\"2024-05-01\"}"));
        MessageFragment list = fromMe(R.id.messageAIV);
        assertTrue(backend.last(NOTICES).query().contains("noticeType=1"));
        // Row 0 is the header holding the type tabs, so the first notice sits at row 1.
        assertEquals("周六开课", text(row(list, 1), R.id.contentTV));

        // The type 2 tab reloads the notices with noticeType=2; the same rows are still being
        // served.
        tap(row(list, 0), R.id.type2TV);
        assertTrue(backend.last(NOTICES).query().contains("noticeType=2"));

        tap(row(list, 1), R.id.titleTV);
        BrowserFragment page = openNext();
        WebView web = page.requireView().findViewById(R.id.webView);
        // The loaded address carries the notice's id 3 and type 1.
        assertEquals("https://web.app.example/message.html?id=3&type=1", shadowOf(web).getLastLoadedUrl());
        assertEquals("开课通知", text(page, R.id.navTitleView));
        // Back on the browser page closes its activity.
        page.onBackPressed();
        assertTrue(page.requireActivity().isFinishing());
    }

    /** Help articles open as web pages; the phone button dials the support number; a refusal shows its message. */
    @Test
    public void customerHelpAndPhone() throws Exception {
        serve(HELP, rows("{\"id\":4,\"title\":\"如何上课\",\"imgUrl\":\"\"}"));
        serve(PHONE, "{\"code\":200,\"msg\":\"400-800-1234\"}");
        CustomerHelpFragment help = fromMe(R.id.bottomTab7LL);
        assertEquals("如何上课", text(row(help, 0), R.id.titleTV));
        // The help list asks only for status=1.
        assertTrue(backend.last(HELP).query().contains("status=1"));

        tap(row(help, 0), R.id.openViewAIV);
        Intent article = nextIntent();
        // The article's web address is relative and uses type 2 with the article's id 4.
        assertEquals("message.html?id=4&type=2", argsOf(article).getString("webUrl"));
        assertEquals("如何上课", argsOf(article).getString("title"));

        click(help, R.id.navRightIV);
        // The dial intent is "tel:" followed by the msg of the reply.
        assertEquals("tel:400-800-1234", nextIntent().getDataString());
        // The phone reply is replaced so that the next tap gets a refusal.
        serve(PHONE, "{\"code\":500,\"msg\":\"暂无客服\"}");
        click(help, R.id.navRightIV);
        assertEquals("暂无客服", toast());
    }

    /** A refused help page marks the load-more failed, and a refused pull-to-refresh stops spinning. */
    @Test
    public void refusedHelpPagesEndTheLoading() throws Exception {
        String[] rows = new String[12];
        for (int i = 0; i < rows.length; i++) {
            // Twelve rows with ids 1 to 12 are served; the list keeps only the first 10, so a
            // second page is due.
            rows[i] = "{\"id\":" + (i + 1) + ",\"title\":\"问题" + (i + 1) + "\",\"imgUrl\":\"\"}";
        }
        serve(HELP, rows(rows));
        CustomerHelpFragment help = fromMe(R.id.bottomTab7LL);
        RecyclerView list = help.requireView().findViewById(R.id.baseRecyclerRV);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        assertEquals(10, adapter.getData().size());

        // The refusal is served before scrolling, so the load-more request receives it.
        serve(HELP, "{\"code\":500,\"msg\":\"稍后再试\"}");
        // Scrolling to the last item triggers load-more, which asks for pageNum=2.
        list.scrollToPosition(adapter.getItemCount() - 1);
        settle();
        assertTrue(backend.last(HELP).query().contains("pageNum=2"));
        assertEquals(LoadMoreStatus.Fail, adapter.getLoadMoreModule().getLoadMoreStatus());

        SwipeRefreshLayout pull = help.requireView().findViewById(R.id.baseRefreshSRL);
        // Refreshing is set by hand so that the test can see the refused refresh turn it off.
        pull.setRefreshing(true);
        help.onRefresh();
        settle();
        assertEquals("稍后再试", toast());
        assertFalse(pull.isRefreshing());
    }

    /** Feedback, from the settings: the text is taken and the page closes. */
    @Test
    public void feedback() throws Exception {
        SettingFragment settings = fromMe(R.id.settingAIV);
        click(settings, R.id.fankuiTV);
        FanKuiFragment page = openNext();
        EditText content = page.requireView().findViewById(R.id.conetntET);
        content.setText("希望多一些手工课");
        click(page, R.id.submitTV);
        assertEquals("提交成功", toast());
        // After a successful submit the text field is cleared and the page closes.
        assertEquals("", content.getText().toString());
        assertTrue(page.requireActivity().isFinishing());
    }

    /** A signed-up art activity opens its rule page: the title and the image. */
    @Test
    public void rulePage() throws Exception {
        String image = servePng("rule.png");
        // isActivityRegister 1 marks the activity as signed up, so its button leads to the rule
        // page; actImg points at the served PNG.
        serve("/api/course/app/xfg/activity/list", rows("{\"id\":1,\"actName\":\"春季写生\",\"isActivityRegister\":1,\"actImg\":\"" + image + "\"}"));
        androidx.fragment.app.Fragment activities = fromMe(R.id.bottomTab8LL);
        tap(row(activities, 0), R.id.openViewTV);
        RuleFragment rule = openNext();

        assertEquals("艺术活动", text(rule, R.id.navTitleView));
        ImageView picture = rule.requireView().findViewById(R.id.imageAIV);
        // The image loads asynchronously, so the test waits for a drawable instead of checking at
        // once.
        waitFor(() -> picture.getDrawable() != null);
    }
}
