/*
 * Tests the ideas screen, which lists works of one category with a header row at position 0, so
 * items start at position 1. The category passed to show() is sent as the type query, and the
 * header's calligraphy button reloads the list with type 2. Image items open in a dialog that
 * closes when its picture is tapped; video items open the player with their URL. An empty reply
 * shows the empty view.
 */
package com.melmemex.arts.show;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melmemex.arts.R;
import com.melmemex.arts.common.fragment.VideoFragment;
import com.melmemex.arts.ui.show.chuangxiang.ShowChaungXiangFragment;
import com.melmemex.arts.ui.show.dialog.ShowChuangXiangDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ShowChuangXiangTest extends ScreenTestCase {

    private static final String LIST = "/api/course/app/artShowHuizhi/list";

    /** Ideas by category: an image opens in the dialog, a video in the player. */
    @Test
    public void imagesInDialogVideosInPlayer() throws Exception {
        // The first row is an image (contentType 1) with a view count, and the second is a video
        // (contentType 2) with a play time.
        serve(LIST, rows("{\"contentType\":1,\"contentUrl\":\"\",\"title\":\"春天\",\"seeNum\":12}",
                "{\"contentType\":2,\"contentUrl\":\"http://127.0.0.1/v.mp4\",\"title\":\"夏天\",\"playTime\":\"01:20\"}"));
        ShowChaungXiangFragment.show(RuntimeEnvironment.getApplication(), 1);
        ShowChaungXiangFragment ideas = openNext();
        RecyclerView list = ideas.requireView().findViewById(R.id.baseRecyclerRV);
        assertTrue(backend.last(LIST).query().contains("type=1"));
        View image = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("春天", text(image, R.id.titleTV));
        assertEquals("12", text(image, R.id.imageLookNumTV));
        assertEquals("01:20", text(list.findViewHolderForAdapterPosition(2).itemView, R.id.videoNumTV));

        // The header sits at position 0; its shufaTV reloads the list, and the same rows come back
        // at positions 1 and 2.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.shufaTV).performClick();
        settle();
        assertTrue(backend.last(LIST).query().contains("type=2"));

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imageRIV).performClick();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShowChuangXiangDialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.contentImageRIV).performClick();
        assertFalse(dialog.isShowing());

        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.startVideoAIV).performClick();
        VideoFragment video = openNext();
        assertEquals("http://127.0.0.1/v.mp4", video.requireArguments().getString("url"));
    }

    /**
     * An empty list reply must show the shared no-data view.
     */
    @Test
    public void emptyCategoryShowsEmptyView() throws Exception {
        serve(LIST, rows());
        ShowChaungXiangFragment.show(RuntimeEnvironment.getApplication(), 1);
        ShowChaungXiangFragment ideas = openNext();
        assertEquals(View.VISIBLE, ideas.requireView().findViewById(R.id.baseNoDataBSV).getVisibility());
    }
}
