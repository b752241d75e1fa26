/*
 * Tests the invitation screen against a stub backend and the screen helpers ScreenTestCase
 * provides. The cases cover the texts and countdown of a running invitation, the record and rule
 * screens it opens, and the share card dialog with its share and save actions. They also cover
 * taps on a refused invitation, a reply that arrives after the screen was removed, and a missing
 * invitation that closes the screen. Before each test the RxJava computation scheduler is replaced
 * with the Android main thread, so timers advance only when a test idles the main looper; after
 * each test the plugins are reset.
 */
package com.melmemex.arts.invitation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.melmemex.arts.R;
import com.melmemex.arts.common.ReflexFragmentActivity;
import com.melmemex.arts.show.ScreenTestCase;
import com.melmemex.arts.ui.invitation.InvitationFragment;
import com.melmemex.arts.ui.invitation.dialog.InvitationShareDialog;
import com.melmemex.arts.ui.invitation.participator.ParticipatorFragment;
import com.melmemex.arts.ui.rule.RuleFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;

public class InvitationTest extends ScreenTestCase {

    private static final String API = "/api/marketing/app/";

    @Before
    public void timersOnMainLooper() {
        // The countdown timers then run on the main looper and advance only through idleFor.
        RxJavaPlugins.setComputationSchedulerHandler(s -> AndroidSchedulers.mainThread());
    }

    @After
    public void resetTimers() {
        // The reset restores the default schedulers, so the replacement does not carry over into
        // other tests.
        RxJavaPlugins.reset();
    }

    /**
     * Logs in and serves both the invitation and a record list of one friend before the screen
     * starts, because the screen requests them as it opens.
     */
    private InvitationFragment open(String invitation) throws Exception {
        login(USER);
        serve(API + "invitation/gainUsefulInvitation", invitation);
        serve(API + "invitationRecord/gainInvitationRecord",
                ok("[{\"xfgUser\":{\"nickName\":\"小红\",\"avatar\":\"\"},\"createTime\":\"2024-01-01 10:00:00\"}]"));
        InvitationFragment.show(RuntimeEnvironment.getApplication());
        return openNext();
    }

    /**
     * The end time lies 93,810 s ahead: 86,400 s make one day, 7,200 s make two hours, and 210 s
     * make three minutes plus the 30 s of slack. The time is written as yyyy-MM-dd HH:mm:ss in the
     * default time zone.
     */
    private static String invitation() {
        // ends in 1 day 2 hours 3 minutes (and half a minute of slack)
        long end = System.currentTimeMillis() + ((26 * 60 + 3) * 60 + 30) * 1000L;
        return ok("{\"id\":15,\"taskGold\":50,\"taskPerson\":3,\"backgroundImgUrl\":\"\",\"shareImgUrl\":\"\",\"shareQrCode\":\"\","
                + "\"activityRule\":\"http://127.0.0.1/rule.png\",\"invitationTextList\":[{\"textData\":\"小明邀请了3位好友\"}],"
                + "\"endDatetime\":\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(end)) + "\"}");
    }

    /** The running invitation: its task, countdown, invited friends, the record and the rules. */
    @Test
    public void invitationRecordAndRules() throws Exception {
        serve(API + "invitationParticipator/gainInvitationParticipator", ok("{\"invitationNum\":1}"));
        InvitationFragment invitation = open(invitation());
        View root = invitation.requireView();
        assertEquals("立得50梵高币", text(root, R.id.taskGold2TV));
        assertEquals("完成邀请3位好友的任务", text(root, R.id.taskPersonTV));
        assertEquals("小明邀请了3位好友", text(root, R.id.textTV));
        // The 30 s of slack keeps the minute field at 03 while the test runs.
        assertEquals("01", text(root, R.id.dayTV));
        assertEquals("02", text(root, R.id.hoursTV));
        assertEquals("03", text(root, R.id.minuteTV));
        // The record request must carry the invitation's id 15 from the reply, and 7 as the
        // invitation user id.
        JSONObject asked = new JSONObject(backend.last(API + "invitationRecord/gainInvitationRecord").body());
        assertEquals("15", asked.getString("invitationId"));
        assertEquals(7, asked.getInt("invitationUserId"));
        // The one row served for the record list.
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) root.findViewById(R.id.recyclerRV)).getAdapter().getItemCount());

        // The record screen is opened from the invitation screen, and its request must carry the
        // same invitation id.
        click(invitation, R.id.invitationNumberLL);
        ParticipatorFragment record = openNext();
        View list = record.requireView();
        assertEquals("15", new JSONObject(backend.last(API + "invitationParticipator/gainInvitationParticipator").body()).getString("invitationId"));
        assertEquals("1", text(list, R.id.numberTV));
        assertEquals("0", text(list, R.id.fangaobiTV));
        View row = row(list, R.id.baseRecyclerRV, 1);
        assertEquals("小红", text(row, R.id.userNameTV));
        assertEquals("2024-01-01 10:00:00", text(row, R.id.timeTV));

        click(invitation, R.id.ruleTV);
        RuleFragment rules = openNext();
        assertEquals("活动规则", text(rules.requireView(), R.id.navTitleView));
        assertEquals("http://127.0.0.1/rule.png", rules.requireArguments().getString("imageUrl"));
    }

    /** The share card shares itself once drawn (no WeChat here) and a long press saves it. */
    @Test
    public void shareCard() throws Exception {
        InvitationFragment invitation = open(invitation());
        // Opening the card shows the share dialog, which is expected to show the name "小画家".
        click(invitation, R.id.weixinRIV);
        Dialog card = ShadowDialog.getLatestDialog();
        assertTrue(card instanceof InvitationShareDialog);
        assertEquals("小画家", text(card.getWindow().getDecorView(), R.id.userNameTV));
        // the draw pass this host does not run; the card shares a second after it
        card.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The share runs one second after the draw pass and fails with a toast, because no app is
        // installed to share with.
        assertEquals("分享失败：WeChat is not installed", toast());

        // These are the platform's media read permissions; the long-press save is expected to
        // succeed only once they are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
        card.findViewById(R.id.shareContentLL).performLongClick();
        // toast() is passed as the assertion message, so a failure shows the text that was
        // actually toasted.
        assertTrue(toast(), toast().startsWith("图片已保存") && toast().endsWith(".jpg"));
    }

    /** The share card closed before it shares: nothing is shared. */
    @Test
    public void closedCardSharesNothing() throws Exception {
        InvitationFragment invitation = open(invitation());
        click(invitation, R.id.weixinRIV);
        Dialog card = ShadowDialog.getLatestDialog();
        // The card is drawn, which starts its one-second wait, and then closed before that wait
        // ends.
        card.getWindow().getDecorView().getViewTreeObserver().dispatchOnDraw();
        card.findViewById(R.id.closeAIV).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // No toast appears at all, so no share was tried after the close.
        assertNull(toast());
    }

    /** A refused invitation: the record, share and rule taps do nothing. */
    @Test
    public void refusedInvitationIgnoresTaps() throws Exception {
        InvitationFragment invitation = open("{\"code\":500,\"msg\":\"活动未开始\"}");
        assertEquals("活动未开始", toast());
        // Each of the four taps must neither start a screen nor open a share card.
        for (int id : new int[]{R.id.invitationNumberLL, R.id.pengyouquanRIV, R.id.weixinRIV, R.id.ruleTV}) {
            click(invitation, id);
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(ShadowDialog.getLatestDialog() instanceof InvitationShareDialog);
    }

    /** Left before the invitation arrived: the late reply starts no countdown on the closed screen. */
    @Test
    public void replyAfterLeaving() throws Exception {
        login(USER);
        String reply = invitation();
        // The latch holds the stub server's reply until the screen has been removed.
        CountDownLatch held = new CountDownLatch(1);
        // Port 0 lets the system choose a free port.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        slow.start();
        // Sets the api.url system property to this server's root.
        System.setProperty("api.url", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
        try {
            InvitationFragment.show(RuntimeEnvironment.getApplication());
            // The started activity is built by hand, so the request is already waiting on the held
            // reply before the fragment is removed.
            FragmentActivity screen = Robolectric.buildActivity(ReflexFragmentActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            InvitationFragment invitation = (InvitationFragment) screen.getSupportFragmentManager().getFragments().get(0);
            View root = invitation.requireView();
            // The fragment is removed first, and the reply is released only afterwards.
            screen.getSupportFragmentManager().beginTransaction().remove(invitation).commitNow();
            held.countDown();
            settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // After two seconds of idle time the day field still reads 00 rather than the 01 the
            // reply would give.
            assertEquals("00", text(root, R.id.dayTV));
        } finally {
            slow.stop(0);
        }
    }

    /** No invitation running: the screen closes. */
    @Test
    public void noInvitationCloses() throws Exception {
        // A successful reply with a null body stands for no invitation running.
        InvitationFragment invitation = open(ok("null"));
        assertTrue(invitation.requireActivity().isFinishing());
    }
}
