/*
 * Robolectric tests for the media grid, for selecting and deleting items in it, and for the
 * picture and video viewers it opens. Each test starts from a fresh host seeded with three
 * pictures and two videos, opened on FileManageActivity. The tests check the grid against the
 * shared App.getInstance() picList and videoList, which both the grid and deletion change. The
 * helpers item, part, playing and fling reach views through the RecyclerView and the videoPlayer
 * container, and send touch input through the top activity.
 */
package com.telrano;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.telrano.activity.FileManageActivity;
import com.telrano.activity.FilePicActivity;
import com.telrano.activity.FileVideoActivity;
import com.telrano.base.App;
import com.telrano.entity.MediaBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * Seeding 3 pictures and 2 videos gives adapter positions 0-2 for pictures and 3-4 for videos,
     * and the tests below depend on that order.
     */
    static AppHost grid() {
        return new AppHost().start().media(3, 2).open("FileManageActivity");
    }

    static View item(AppHost host, int position) {
        RecyclerView grid = host.view("recyclerView");
        // A holder can be missing when the grid has not been laid out since its data changed.
        // Measuring and laying out at the current size binds it, so the lookup below finds it. A
        // position with no holder even after layout still throws a NullPointerException there.
        if (grid.findViewHolderForAdapterPosition(position) == null) {
            grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        }
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void browseShowsEveryPictureAndVideoWithTheVideosMarked() {
        AppHost host = grid();
        assertTrue(host.top() instanceof FileManageActivity);
        // 3 pictures plus 2 videos make 5 items.
        assertEquals(5, ((RecyclerView) host.view("recyclerView")).getAdapter().getItemCount());
        // The icon marks videos: it is hidden on the picture at 0 and shown on the first video at
        // 3.
        assertEquals(View.GONE, item(host, 0).findViewById(R.id.icon).getVisibility());
        assertEquals(View.VISIBLE, item(host, 3).findViewById(R.id.icon).getVisibility());
        assertNotNull(((ImageView) item(host, 0).findViewById(R.id.item_media)).getDrawable());
    }

    @Test
    public void longPressSelectsAndDeletingRemovesFilesGridItemsAndListEntries() {
        AppHost host = grid();
        // Both beans are captured before deleting because the lists shrink afterwards. Position 0
        // is picList.get(0) and position 4 is videoList.get(1), given that pictures come before
        // videos.
        MediaBean picture = App.getInstance().picList.get(0);
        MediaBean video = App.getInstance().videoList.get(1);
        // A long press toggles selection: the first press shows the select icon and the second
        // press on the same item hides it again.
        item(host, 1).findViewById(R.id.item_media).performLongClick();
        host.settle();
        assertEquals(View.VISIBLE, item(host, 1).findViewById(R.id.icon_select).getVisibility());
        item(host, 1).findViewById(R.id.item_media).performLongClick();
        host.settle();
        assertEquals(View.GONE, item(host, 1).findViewById(R.id.icon_select).getVisibility());
        item(host, 0).findViewById(R.id.item_media).performLongClick();
        item(host, 4).findViewById(R.id.item_media).performLongClick();
        host.settle();
        TextView delete = (TextView) host.view("tv_right");
        // The label carries the selection count, 2 here for positions 0 and 4.
        assertEquals("删除(2)", delete.getText().toString());
        // The delete action must sit in the right half of its parent.
        assertTrue(delete.getLeft() >= ((View) delete.getParent()).getWidth() / 2);
        host.click("tv_right");
        // Deleting removes the files from disk, not only the grid entries.
        assertFalse(new File(picture.filePath).exists());
        assertFalse(new File(video.filePath).exists());
        // The picture that is now first in the list was not selected, so its file must survive.
        assertTrue(new File(App.getInstance().picList.get(0).filePath).exists());
        // 5 items minus 2 deleted leaves 3, matching 2 pictures and 1 video below.
        assertEquals(3, ((RecyclerView) host.view("recyclerView")).getAdapter().getItemCount());
        assertEquals(2, App.getInstance().picList.size());
        assertEquals(1, App.getInstance().videoList.size());
    }

    /**
     * Sends one gesture at y=200: down, a move at the midpoint 20 ms later, and up 40 ms after the
     * down, all sharing one downTime. For example, fling(host, 300, 40) moves 300 → 170 → 40,
     * which is a leftward swipe. The events go to the whole activity, so whatever view handles
     * swipes receives them.
     */
    static void fling(AppHost host, float fromX, float toX) {
        long down = SystemClock.uptimeMillis();
        host.top().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        host.top().dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        host.top().dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 200, 0));
        host.settle();
    }

    /** The player's own part of this type (its parts share its id). */
    static <T extends View> T part(AppHost host, Class<T> type) {
        // Only direct children of the player are searched, and the first one of the requested type
        // wins. The method returns null when no child matches.
        android.view.ViewGroup player = host.top().findViewById(R.id.videoPlayer);
        for (int i = 0; i < player.getChildCount(); i++) {
            if (type.isInstance(player.getChildAt(i))) {
                return type.cast(player.getChildAt(i));
            }
        }
        return null;
    }

    /**
     * Reads the path the shadow recorded for the player's VideoView. It is null when no path has
     * been set, as the blank-bean case below expects.
     */
    static String playing(AppHost host) {
        return shadowOf(part(host, VideoView.class)).getVideoPath();
    }

    @Test
    public void viewersShowThePicturePlayTheVideoAndFlingBetweenVideos() {
        AppHost host = grid();
        // Clicking the picture at position 0 opens the picture viewer.
        item(host, 0).findViewById(R.id.item_media).performClick();
        host.settle();
        assertTrue(host.top() instanceof FilePicActivity);
        assertNotNull(((ImageView) host.view("picture")).getDrawable());
        host.back();

        // The two video paths are captured so the test can compare them with what the player loads
        // while flinging.
        String first = App.getInstance().videoList.get(0).filePath;
        String second = App.getInstance().videoList.get(1).filePath;
        item(host, 3).findViewById(R.id.item_media).performClick();
        host.settle();
        assertTrue(host.top() instanceof FileVideoActivity);
        assertEquals(first, playing(host));
        VideoView video = part(host, VideoView.class);
        ShadowVideoView shadow = shadowOf(video);
        // The shadow never prepares by itself, so the test sets a duration and fires onPrepared by
        // hand. Seeking 3000 of 10000 ms is expected to show 30 on the progress bar.
        shadow.setDuration(10000);
        shadow.getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        video.seekTo(3000);
        host.settle();
        ProgressBar progress = part(host, ProgressBar.class);
        assertEquals(30, progress.getProgress());
        com.telrano.view.VideoPlayer player = host.top().findViewById(R.id.videoPlayer);
        // pause() returns the player, so resume() chains on it and must leave the VideoView in the
        // START state.
        player.pause().resume();
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        // A leftward fling loads the second video, and the rightward fling that follows returns to
        // the first.
        fling(host, 300, 40);
        assertEquals(second, playing(host));
        fling(host, 40, 300);
        assertEquals(first, playing(host));
        host.back();

        // A blank-path bean is placed at the head of the list and the viewer is opened on one. At
        // first nothing is playing, and after two more settle rounds the player has moved on to
        // the first real video.
        App.getInstance().videoList.add(0, new MediaBean("", 1));
        host.top().startActivity(new android.content.Intent(host.top(), FileVideoActivity.class).putExtra("object", new MediaBean("", 1)));
        host.settle();
        assertEquals(null, playing(host));
        host.settle().settle();
        assertEquals(first, playing(host));

        player = host.top().findViewById(R.id.videoPlayer);
        // Counts next-callback firings. The second init comes one settle after the first, and the
        // count stays 0 after two more settles. One further settle brings it to exactly 1, so
        // re-initialising restarts the pending advance instead of adding a second one.
        java.util.List<Boolean> nexts = new java.util.ArrayList<>();
        player.setOnNextCallback(objects -> nexts.add(true));
        player.init(new MediaBean("", 1));
        host.settle();
        player.init(new MediaBean("", 1));
        host.settle().settle();
        assertEquals(0, nexts.size());
        host.settle();
        assertEquals(1, nexts.size());
    }

    @Test
    public void deletingOneItemKeepsTheOthersSelected() {
        AppHost host = grid();
        item(host, 0).findViewById(R.id.item_media).performLongClick();
        item(host, 1).findViewById(R.id.item_media).performLongClick();
        com.telrano.adapter.MediaAdapter adapter = (com.telrano.adapter.MediaAdapter) ((RecyclerView) host.view("recyclerView")).getAdapter();
        // Deleting one of the two selected items must leave the other one still listed as selected
        // and still flagged isSelected.
        adapter.deleteSelected(adapter.getSelectedMedia().get(0));
        assertEquals(1, adapter.getSelectedMedia().size());
        assertTrue(adapter.getSelectedMedia().get(0).isSelected);
    }
}
