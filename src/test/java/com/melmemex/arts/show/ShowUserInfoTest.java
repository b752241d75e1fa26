/*
 * Tests the owner's page, opened from the avatar on work 5, and the following/followers list
 * opened from that page. serveUser9 serves everything the page of user 9 requests: two work types,
 * two works, follow counts, the user and the follow reply. A test overrides one reply by serving
 * the same path again. The works list and the following list each have a header at position 0, so
 * their first item is at position 1; the works type menu has none.
 */
package com.melmemex.arts.show;

import static com.melmemex.arts.show.ShowInfoTest.API;
import static com.melmemex.arts.show.ShowInfoTest.ATTENT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melmemex.arts.R;
import com.melmemex.arts.ui.show.guanzhufensi.ShowGuanzhuFensiFragment;
import com.melmemex.arts.ui.show.info.ShowInfoFragment;
import com.melmemex.arts.ui.show.userIndex.ShowUserInfoFragment;

import org.json.JSONObject;
import org.junit.Test;

public class ShowUserInfoTest extends ScreenTestCase {

    /**
     * User 9, who owns work 5 and appears in user 7's following list.
     */
    static final String USER9 = "{\"id\":9,\"nickName\":\"小明\"}";

    /**
     * Work types 11 (two works) and 12 (one work), works 5 (fromType 2) and 6 (fromType 1), 4
     * followed users and 6 followers for user 9.
     */
    private void serveUser9() throws Exception {
        serve(API + "5", ShowInfoTest.work(9, "0", 3));
        serve(ATTENT + "gainAttentFlagByUserIds", ok("\"false\""));
        serve(API + "gainTitleInfo/9", ok("[{\"workType\":\"绘画\",\"typeCount\":\"2\",\"workTypeId\":\"11\"},"
                + "{\"workType\":\"书法\",\"typeCount\":\"1\",\"workTypeId\":\"12\"}]"));
        serve(API + "list", rows("{\"id\":5,\"contentImgUrl\":\"\",\"likeNum\":3,\"fromType\":2}",
                "{\"id\":6,\"contentImgUrl\":\"\",\"likeNum\":1,\"fromType\":1}"));
        serve(ATTENT + "gainAttentNum/9", ok("\"4\""));
        serve(ATTENT + "gainFansNum/9", ok("\"6\""));
        serve("/api/system/app/xfg/user/9", ok(USER9));
        serve(ATTENT + "attentUser", ok("null"));
    }

    /** From a work, the owner's page: header, works of the first tab, another tab, follow. */
    @Test
    public void ownersPageFromAWork() throws Exception {
        login(USER);
        serveUser9();
        ShowInfoFragment info = ShowInfoTest.open();
        click(info, R.id.userImageRIV);
        ShowUserInfoFragment page = openNext();
        View root = page.requireView();

        assertEquals("小明", text(root, R.id.userNameTV));
        assertEquals("4", text(root, R.id.guanzhuNumerTV));
        assertEquals("6", text(root, R.id.fensiNumberTV));
        assertEquals("+关注", text(root, R.id.guanzhuTV));
        String query = backend.last(API + "list").query();
        // The works list is first loaded for user 9 with the first type's id, 11.
        assertTrue(query, query.contains("userId=9") && query.contains("workType=11"));
        RecyclerView works = root.findViewById(R.id.baseRecyclerRV);
        // The adapter holds both served works; they are shown after a header, so work 5 sits at
        // position 1.
        assertEquals(2, ((BaseQuickAdapter<?, ?>) works.getAdapter()).getData().size());

        RecyclerView menu = root.findViewById(R.id.menuRecycler);
        // A menu entry shows the type name followed by its count, so position 1 is "书法1"; tapping
        // it reloads the works with type 12.
        assertEquals("书法1", text(menu.findViewHolderForAdapterPosition(1).itemView, R.id.titleTV));
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertTrue(backend.last(API + "list").query().contains("workType=12"));

        // The follow flag is served as true before the tap, so the header reads "已关注" after
        // following.
        serve(ATTENT + "gainAttentFlagByUserIds", ok("\"true\""));
        click(page, R.id.guanzhuTV);
        JSONObject follow = new JSONObject(backend.last(ATTENT + "attentUser").body());
        assertEquals(7, follow.getInt("userId"));
        assertEquals(9, follow.getInt("beAttentId"));
        assertEquals("已关注", text(root, R.id.guanzhuTV));

        // a work shown on the wall (fromType 2) opens its own page
        works.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageRIV).performClick();
        assertEquals("5", ((ShowInfoFragment) openNext()).requireArguments().getString("entityId"));
    }

    /** The page of a user whose works menu is empty opens, listing works of no type. */
    @Test
    public void ownersPageWithNoWorkTypes() throws Exception {
        login(USER);
        serveUser9();
        // Serving the path again replaces the two types with an empty list, and the works are then
        // requested with no workType at all.
        serve(API + "gainTitleInfo/9", ok("[]"));
        ShowInfoFragment info = ShowInfoTest.open();
        click(info, R.id.userImageRIV);
        ShowUserInfoFragment page = openNext();
        assertEquals("小明", text(page.requireView(), R.id.userNameTV));
        String query = backend.last(API + "list").query();
        assertTrue(query, query.contains("userId=9") && !query.contains("workType"));
    }

    /** Following and followers of the signed-in user; a row's button unfollows. */
    @Test
    public void followingAndFollowers() throws Exception {
        login(USER);
        serveUser9();
        // User 7's own lists and counts: one followed user and two followers.
        serve(ATTENT + "gainAttentUsers/7", ok("[" + USER9 + "]"));
        serve(ATTENT + "gainFansUsers/7", ok("[{\"id\":3,\"nickName\":\"小红\"},{\"id\":4,\"nickName\":\"小刚\"}]"));
        serve(ATTENT + "gainAttentNum/7", ok("\"1\""));
        serve(ATTENT + "gainFansNum/7", ok("\"2\""));
        serve(ATTENT + "cancelAttentUser", ok("null"));
        ShowInfoFragment info = ShowInfoTest.open();
        click(info, R.id.userImageRIV);
        ShowUserInfoFragment page = openNext();
        // The title next to the follow count opens the list for the signed-in user 7.
        click(page, R.id.guanzhuNumerTitleTV);
        ShowGuanzhuFensiFragment list = openNext();
        View root = list.requireView();
        RecyclerView users = root.findViewById(R.id.baseRecyclerRV);

        // The tab titles carry the counts from gainAttentNum/7 and gainFansNum/7.
        assertEquals("关注（1）", text(root, R.id.guanzhuTV));
        assertEquals("粉丝（2）", text(root, R.id.fensiTV));
        View row = users.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("小明", text(row, R.id.userNameTV));
        row.findViewById(R.id.guanzhuTV).performClick();
        settle();
        assertEquals(9, new JSONObject(backend.last(ATTENT + "cancelAttentUser").body()).getInt("beAttentId"));

        // The header's followers tab reloads the list: 3 items are the header plus two followers,
        // so 小刚 is at position 2.
        users.getLayoutManager().findViewByPosition(0).findViewById(R.id.fensiTV).performClick();
        settle();
        assertEquals(3, users.getAdapter().getItemCount());
        assertEquals("小刚", text(users.findViewHolderForAdapterPosition(2).itemView, R.id.userNameTV));
    }
}
