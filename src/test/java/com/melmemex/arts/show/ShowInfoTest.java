/*
 * Tests the work detail screen for work 5 against served replies. The screen reloads the work, and
 * the follow flag, after every like, unlike, follow or unfollow, so each test serves the new state
 * before it clicks. The shared constants, work() and open() are reused by ShowUserInfoTest. A work
 * owned by the signed-in user hides following, and a work that fails to load ignores its buttons.
 */
package com.melmemex.arts.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.melmemex.arts.R;
import com.melmemex.arts.ui.show.info.ShowInfoFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ShowInfoTest extends ScreenTestCase {

    /**
     * Base paths shared with ShowUserInfoTest: works here, and follow relations under ATTENT.
     */
    static final String API = "/api/course/app/artWorkCombination/";
    static final String ATTENT = "/api/system/app/userAttention/";

    /**
     * Builds the reply for work 5, owned by the given user id, with likeFlag "0" or "1" and the
     * like count shown as "N人喜欢"; fromType 2 marks a work shown on the wall.
     */
    static String work(long owner, String likeFlag, int likeNum) {
        return ok("{\"id\":5,\"userId\":" + owner + ",\"xfgUser\":{\"id\":" + owner + ",\"nickName\":\"小明\"},"
                + "\"contentType\":\"1\",\"contentImgUrl\":\"\",\"likeFlag\":\"" + likeFlag + "\",\"likeNum\":" + likeNum
                + ",\"fromType\":2,\"lonAddr\":\"杭州\"}");
    }

    /**
     * Opens work 5 through the screen's show() and returns the screen that starts.
     */
    static ShowInfoFragment open() {
        ShowInfoFragment.show(RuntimeEnvironment.getApplication(), "5");
        return openNext();
    }

    /** Another user's work: like, unlike, follow, unfollow, each re-read from the server. */
    @Test
    public void likesAndFollowsAWork() throws Exception {
        login(USER);
        serve(API + "5", work(9, "0", 3));
        // A "false" follow flag shows "+关注".
        serve(ATTENT + "gainAttentFlagByUserIds", ok("\"false\""));
        serve(API + "clickLike", ok("null"));
        serve(API + "cancelLike", ok("null"));
        serve(ATTENT + "attentUser", ok("null"));
        serve(ATTENT + "cancelAttentUser", ok("null"));
        ShowInfoFragment info = open();
        View root = info.requireView();
        // The work is requested with the signed-in user's id 7.
        assertEquals("userId=7", backend.last(API + "5").query());
        assertEquals("小明", text(root, R.id.userNameTV));
        assertEquals("3人喜欢", text(root, R.id.likeNumberTV));
        assertEquals("+关注", text(root, R.id.guanzhuTV));

        // The liked state (flag "1", 4 likes) is served before the click, so the reload after
        // liking shows 4; the next click then sends cancelLike.
        serve(API + "5", work(9, "1", 4));
        click(info, R.id.zanAIV);
        JSONObject like = new JSONObject(backend.last(API + "clickLike").body());
        assertEquals(5, like.getInt("artWorkCombinationId"));
        assertEquals(7, like.getInt("userId"));
        assertEquals("4人喜欢", text(root, R.id.likeNumberTV));
        click(info, R.id.zanAIV);
        assertEquals(5, new JSONObject(backend.last(API + "cancelLike").body()).getInt("artWorkCombinationId"));

        // The flag turns true before following, so the reload shows "已关注" and the next tap
        // unfollows user 9.
        serve(ATTENT + "gainAttentFlagByUserIds", ok("\"true\""));
        click(info, R.id.guanzhuTV);
        assertEquals(9, new JSONObject(backend.last(ATTENT + "attentUser").body()).getInt("beAttentId"));
        assertEquals("已关注", text(root, R.id.guanzhuTV));
        click(info, R.id.guanzhuTV);
        assertEquals(9, new JSONObject(backend.last(ATTENT + "cancelAttentUser").body()).getInt("beAttentId"));
    }

    /** One's own work hides the follow button; a refused like shows the server's message. */
    @Test
    public void ownWorkHidesFollowAndRefusalShowsMessage() throws Exception {
        login(USER);
        // Owner 7 is the signed-in user, so the follow button is gone and the follow flag is never
        // asked for.
        serve(API + "5", work(7, "0", 0));
        serve(API + "clickLike", "{\"code\":500,\"msg\":\"点赞太频繁\"}");
        ShowInfoFragment info = open();
        assertEquals(View.GONE, info.requireView().findViewById(R.id.guanzhuTV).getVisibility());
        assertNull(backend.last(ATTENT + "gainAttentFlagByUserIds"));

        click(info, R.id.zanAIV);
        assertEquals("点赞太频繁", toast());
    }

    /** A work that failed to load ignores the taps on its buttons and sends nothing. */
    @Test
    public void failedWorkIgnoresTaps() throws Exception {
        login(USER);
        serve(API + "5", "{\"code\":500,\"msg\":\"作品已删除\"}");
        ShowInfoFragment info = open();
        // The request count after loading; none of the taps below may add to it, or start an
        // activity such as sharing.
        int sent = backend.requests().size();
        for (int id : new int[]{R.id.zanAIV, R.id.guanzhuTV, R.id.shareAIV, R.id.userImageRIV}) {
            click(info, id);
        }
        assertEquals(sent, backend.requests().size());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
