/*
 * Robolectric tests that drive the controls of LibraryExample and the library's helper classes.
 * Native graphics mode is on, so drawing into a bitmap produces real pixels for the rounded
 * corners and the tab underline. Most tests build a fresh activity with example(); run() then
 * advances the paused main looper's clock so that delayed posts, such as the banner's auto-paging,
 * fire without real waiting. Tests of timed work also sleep in real time before a short looper
 * run.
 */
package com.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.library.data.RequestMap;
import com.library.interfaces.RxCallback;
import com.library.interfaces.TapCallback;
import com.library.util.BitmapUtils;
import com.library.util.KeyboardHeightObserver;
import com.library.util.NetworkUtil;
import com.library.util.NoUnderLineClickableSpan;
import com.library.util.OnDoubleClick;
import com.library.util.PhoneUtils;
import com.library.util.QiniuBll;
import com.library.util.TheExtraUtils;
import com.library.util.TheImageLoaderUtils;
import com.library.util.rx.UniversalTransformer;
import com.library.adapter.BannerPagerAdapter;
import com.library.view.BannerViewPager;
import com.library.view.GridViewWithHeaderAndFooter;
import com.library.view.RoundedImage;
import com.library.view.TimeButton;
import com.library.view.TopBar;
import com.library.view.tab.MViewPager;
import com.luda.tools.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryTest {

    /**
     * setup() takes the activity through create, start, postCreate and resume and makes it
     * visible, so its views are laid out with real sizes.
     */
    static LibraryExample example() {
        return Robolectric.buildActivity(LibraryExample.class).setup().get();
    }

    /**
     * Moves the paused main looper's clock on by the given time and runs, in order, every task
     * that falls due.
     */
    static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The view must already be laid out, since a zero width or height makes createBitmap throw.
     */
    static Bitmap draw(android.view.View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void roundedImageClipsItsCorners() {
        // The 100 by 100 image has a 20px corner radius, so its corner pixels lie outside the
        // curve and stay transparent, while the middle of the top edge lies on a straight side and
        // stays red.
        Bitmap drawn = draw(example().rounded);
        assertEquals(0, Color.alpha(drawn.getPixel(0, 0)));
        assertEquals(0, Color.alpha(drawn.getPixel(99, 99)));
        assertEquals(Color.RED, drawn.getPixel(50, 50));
        assertEquals(Color.RED, drawn.getPixel(50, 0));
        RoundedImage rounded = example().rounded;
        // A first mask is made at the laid-out size; after a new layout at 100 by 60 the next mask
        // has the new height, so masks follow the view's size.
        rounded.createMask();
        rounded.layout(0, 0, 100, 60);
        assertEquals(60, rounded.createMask().getHeight());
    }

    @Test
    public void bannerPagesItselfAndItsIndicatorFollows() throws Exception {
        LibraryExample example = example();
        BannerViewPager pager = example.banner.pager;
        assertEquals(0, pager.getCurrentItem());
        // Each wait is one auto-advance period plus a margin, so the pager moves one page per
        // wait; with cycling on, the third wait wraps from page 2 back to 0.
        run(BannerViewPager.POST_DELAYED_TIME + 100);
        assertEquals(1, pager.getCurrentItem());
        run(BannerViewPager.POST_DELAYED_TIME + 100);
        assertEquals(2, pager.getCurrentItem());
        run(BannerViewPager.POST_DELAYED_TIME + 100);
        assertEquals(0, pager.getCurrentItem());
        // The circle indicator keeps its page in a private field, read here by reflection to see
        // that it follows both the automatic wrap and a manual page change.
        java.lang.reflect.Field current = example.banner.circleIndicator.getClass().getDeclaredField("mCurrentPage");
        current.setAccessible(true);
        assertEquals(0, current.getInt(example.banner.circleIndicator));
        pager.setCurrentItem(2);
        assertEquals(2, current.getInt(example.banner.circleIndicator));
    }

    @Test
    public void tabIndicatorFollowsThePagerAndATapSelectsItsPage() {
        LibraryExample example = example();
        TextView first = (TextView) example.indicator.getChildAt(0);
        TextView third = (TextView) example.indicator.getChildAt(2);
        int chosen = example.getColor(R.color.colorPrimary);
        assertEquals("甲", first.getText().toString());
        // The selected tab's text takes the primary colour.
        assertEquals(chosen, first.getCurrentTextColor());
        Bitmap bar = draw(example.indicator);
        // The pixel on the bar's bottom row under the middle of the first tab must be the
        // underline colour, so the underline is drawn under the selected tab.
        assertEquals(Color.parseColor("#6d55ff"), bar.getPixel(first.getWidth() / 2, bar.getHeight() - 1));
        // Changing the page in the pager moves the highlight to the matching tab and takes it away
        // from the first.
        example.tabPager.setCurrentItem(1);
        assertEquals(chosen, ((TextView) example.indicator.getChildAt(1)).getCurrentTextColor());
        assertTrue(first.getCurrentTextColor() != chosen);
        // A click on a tab works the other way round and selects that tab's page.
        third.performClick();
        assertEquals(2, example.tabPager.getCurrentItem());
        assertEquals(chosen, third.getCurrentTextColor());
    }

    @Test
    public void tabPagerHoldsStillWhileScrollIsOffAndReportsTouches() {
        MViewPager pager = example().tabPager;
        // With scrolling off, a request for page 1 leaves the pager where it is; once scrolling is
        // back on, page 2 without animation puts the scroll at exactly two widths.
        pager.setCanScroll(false);
        pager.setCurrentItem(1, false);
        assertEquals(0, pager.getScrollX());
        pager.setCanScroll(true);
        pager.setCurrentItem(2, false);
        assertEquals(2 * pager.getWidth(), pager.getScrollX());

        List<Boolean> timer = new ArrayList<>();
        List<Boolean> touches = new ArrayList<>();
        pager.setTimerlistener(timer::add);
        pager.setMyOnTouchListener(touches::add);
        // Two gestures are sent: down, move and up, then down and cancel. The timer listener gets
        // false while a finger is down and true when it lifts or the gesture is cancelled; the
        // touch listener gets the opposite value each time.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 12, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 12, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals(java.util.Arrays.asList(false, false, true, false, true), timer);
        assertEquals(java.util.Arrays.asList(true, true, false, true, false), touches);
    }

    @Test
    public void timeButtonCountsDownAndReturnsToItsText() throws Exception {
        LibraryExample example = example();
        example.timeButton.performClick();
        // While counting, the button reports running and can't be clicked again.
        assertTrue(example.timeButton.isRunning());
        assertFalse(example.timeButton.isEnabled());
        // After 1.5 s of real time and a short looper run the count is part way through and shows
        // the countdown suffix; after 3 s more the count has ended and the default text and
        // clickable state are back.
        Thread.sleep(1500);
        run(10);
        assertTrue(example.timeButton.getText().toString().endsWith("秒后重新获取"));
        Thread.sleep(3000);
        run(10);
        assertEquals("获取验证码", example.timeButton.getText().toString());
        assertFalse(example.timeButton.isRunning());
        assertTrue(example.timeButton.isEnabled());
    }

    @Test
    public void timeButtonRunsOneCountWhenStartedTwiceAndResumesItAfterARecreate() throws Exception {
        LibraryExample example = example();
        // Start is called twice on a 10000 count; after 2.5 s the number shown must still be at
        // least 6, the pace of a single count.
        example.timeButton.setTimeDefault(10000).start();
        example.timeButton.start();
        Thread.sleep(2500);
        run(10);
        String shown = example.timeButton.getText().toString();
        assertTrue(shown, Integer.parseInt(shown.replaceAll("\\D", "")) >= 6);
        // After onDestroy, a new button's onCreate finds the count still running, so the count
        // outlives the button; reset() ends it at the close of the test.
        example.timeButton.onDestroy();
        TimeButton recreated = new TimeButton(example);
        recreated.onCreate(null);
        assertTrue(recreated.isRunning());
        recreated.reset();
    }

    @Test
    public void controlsMadeInCodeWork() {
        LibraryExample example = example();
        // A BannerViewPager made on its own, outside BannerPagerView, is put at the top of the
        // live layout so it is attached like the other controls; two auto-advance periods then
        // take it from page 0 to 2.
        BannerViewPager alone = new BannerViewPager(example);
        alone.setAdapter(new BannerPagerAdapter(java.util.Arrays.asList(LibraryExample.page(example, "a"),
                LibraryExample.page(example, "b"), LibraryExample.page(example, "c"))));
        alone.setCycle(true);
        ((android.view.ViewGroup) example.rounded.getParent()).addView(alone, 0, new android.widget.LinearLayout.LayoutParams(100, 50));
        run(BannerViewPager.POST_DELAYED_TIME + 100);
        run(BannerViewPager.POST_DELAYED_TIME + 100);
        assertEquals(2, alone.getCurrentItem());
        // A TopBar built from code shows its title in the view with id title.
        TopBar bar = new TopBar(example);
        bar.setTvTittle("标题");
        assertEquals("标题", ((TextView) bar.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void switchToggleFlipsStateAndBackground() {
        LibraryExample example = example();
        List<Boolean> states = new ArrayList<>();
        // The callback records each new state, so the list shows the order of the flips.
        example.switchButton.setSwitchCallback(states::add);
        assertFalse(example.switchButton.getToggleStatus());
        example.switchButton.performClick();
        assertTrue(example.switchButton.getToggleStatus());
        // The background is checked by the drawable resource it was made from: pink when on, black
        // when off.
        assertEquals(R.drawable.toggle_bg_pink, shadowOf(example.switchButton.getBackground()).getCreatedFromResId());
        example.switchButton.performClick();
        assertEquals(R.drawable.toggle_bg_black, shadowOf(example.switchButton.getBackground()).getCreatedFromResId());
        assertEquals(java.util.Arrays.asList(true, false), states);
    }

    @Test
    public void confirmDialogShowsItsTextsAndCallsBack() {
        LibraryExample example = example();
        example.ask.performClick();
        // The latest dialog is the one the button has just opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        // The confirm button closes the dialog; a second dialog's cancel button then records
        // cancel after ok.
        dialog.findViewById(R.id.dialog_btn_ok).performClick();
        assertFalse(dialog.isShowing());
        example.ask.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
        assertEquals(java.util.Arrays.asList("ok", "cancel"), example.dialogAnswers);
    }

    @Test
    public void gridPagePagesAsTheUserScrollsWithHeaderAndFooter() {
        LibraryExample example = example();
        // The first page is already there once the activity is set up: four items.
        GridViewWithHeaderAndFooter grid = example.grid.getView().findViewById(com.telrano.R.id.gridview);
        assertEquals(4, example.grid.items.size());
        // The header takes a whole row, which the asserts show is two cells wide: the header at 0,
        // an empty cell at 1 and the first item at 2.
        assertEquals("头部", ((TextView) grid.getAdapter().getView(0, null, grid)).getText().toString());
        assertEquals(null, grid.getAdapter().getItem(1));
        assertEquals("第1项", grid.getAdapter().getItem(2));
        // The grid's own scroll listener is driven directly, first with only two cells in view and
        // then with the last cell in view.
        AbsListView.OnScrollListener scroll = shadowOf(grid).getOnScrollListener();
        // With two cells in view the end of the list is not reached, so a touch scroll loads
        // nothing.
        scroll.onScroll(grid, 0, 2, grid.getCount());
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(4, example.grid.items.size());
        // With the whole list in view a touch scroll loads the second page and an idle scroll the
        // third, bringing the count to 12; the third page's line is end, so a further scroll adds
        // nothing.
        scroll.onScroll(grid, 0, grid.getCount(), grid.getCount());
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        assertEquals(8, example.grid.items.size());
        scroll.onScroll(grid, 0, grid.getCount(), grid.getCount());
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(12, example.grid.items.size());
        scroll.onScroll(grid, 0, grid.getCount(), grid.getCount());
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(12, example.grid.items.size());
        // No fetch is left marked as running once paging has stopped.
        assertFalse(com.telrano.base.App.getInstance().fetching);
        // The count is the two-cell header row, the 12 items and a two-cell footer row; position
        // 14 is the footer, which shows the end-of-list text.
        assertEquals(2 + 12 + 2, grid.getAdapter().getCount());
        assertEquals("没有更多了", ((TextView) grid.getAdapter().getView(14, null, grid)).getText().toString());
    }

    @Test
    public void helpersDoWhatTheySay() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM country is set to cn, which the phone helpers read.
        shadowOf(telephony).setSimCountryIso("cn");
        // A leading plus becomes 00 and the spaces and dashes go, so the country code stays in the
        // digits.
        assertEquals("008613800138000", PhoneUtils.checkPhoneNumber("+86 138-0013-8000"));
        assertEquals("86", PhoneUtils.getCountryCode("13800138000"));

        // A 10 by 5 blue mark is drawn on a 40 by 30 white picture; the pixel checked, at 37
        // across and 28 down, is 2 in from the right and 1 up from the bottom, inside the mark's
        // bottom-right corner, while the top-left stays white.
        Bitmap src = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.WHITE);
        Bitmap mark = Bitmap.createBitmap(10, 5, Bitmap.Config.ARGB_8888);
        mark.eraseColor(Color.BLUE);
        Bitmap marked = BitmapUtils.drawWatermark(src, false, mark, 2, 1, 2);
        assertEquals(Color.BLUE, marked.getPixel(40 - 2 - 1, 30 - 1 - 1));
        assertEquals(Color.WHITE, marked.getPixel(0, 0));

        // The picture is saved as a PNG file so that the image loader reads it from a path.
        File png = new File(context.getCacheDir(), "loaded.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            src.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<Bitmap> loaded = new ArrayList<>();
        TheImageLoaderUtils.getInstance().loadBitmap(png.getAbsolutePath(), (view, bitmap, key, requesting) -> loaded.add(bitmap));
        // The loader calls back later, so the loop waits up to about three seconds, sleeping in
        // real time and running the looper each round, and stops at the first bitmap.
        for (int i = 0; i < 100 && loaded.isEmpty(); i++) {
            Thread.sleep(30);
            run(30);
        }
        assertEquals(40, loaded.get(0).getWidth());

        // The upload request map puts cookie first; bucket and file_dir follow the chosen bucket
        // and category, the directory ending in today's date as year/monthday.
        RequestMap upload = QiniuBll.genSimpleUptokenRequestMap(QiniuBll.Bucket.IMAGE, QiniuBll.FileCategory.AVATAR, "jpg");
        assertEquals("cookie", upload.keySet().iterator().next());
        assertEquals("images", upload.get("bucket"));
        assertEquals("avatars/" + new SimpleDateFormat("yyyy/MMdd").format(new Date()), upload.get("file_dir"));
        assertEquals("vwtoken", QiniuBll.genMarkVideoUptokenRequestMap("k").get("type"));

        long now = System.currentTimeMillis() / 1000;
        // 125 seconds back is 2 whole minutes, a time of 0 reads as 刚刚, and 3 days and 10 seconds
        // back reads as 3 days.
        assertEquals("2分钟前", TheExtraUtils.getReadableTime(context, String.valueOf(now - 125)));
        assertEquals("刚刚", TheExtraUtils.getReadableTime(context, "0"));
        assertEquals("3天前", TheExtraUtils.getReadableTime(context, String.valueOf(now - 3 * 86400 - 10)));

        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a connected Wi-Fi network in the shadow connectivity service, the current net type
        // is Wi-Fi.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(NetworkUtil.NETWORK_TYPE_WIFI, NetworkUtil.getCurrentNetType(context));

        LibraryExample example = example();
        List<Boolean> keyboard = new ArrayList<>();
        new KeyboardHeightObserver(example, (visible, height) -> keyboard.add(visible));
        // A layout pass on the decor view with no keyboard shown reports nothing.
        example.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(keyboard.isEmpty());

        List<String> taps = new ArrayList<>();
        GestureDetector detector = new GestureDetector(example, new OnDoubleClick(new TapCallback() {
            public void singleTap() { taps.add("single"); }
            public void doubleTap() { taps.add("double"); }
            public void longTap() { taps.add("long"); }
        }));
        long t = SystemClock.uptimeMillis();
        // One tap, then a 1000 ms run so the double-tap timeout passes and the single tap is
        // confirmed; then two taps 100 ms apart, inside that timeout, which count as one double
        // tap. No long press is reported.
        detector.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detector.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        run(1000);
        detector.onTouchEvent(MotionEvent.obtain(t + 2000, t + 2000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detector.onTouchEvent(MotionEvent.obtain(t + 2000, t + 2050, MotionEvent.ACTION_UP, 10, 10, 0));
        detector.onTouchEvent(MotionEvent.obtain(t + 2100, t + 2100, MotionEvent.ACTION_DOWN, 10, 10, 0));
        detector.onTouchEvent(MotionEvent.obtain(t + 2100, t + 2150, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(java.util.Arrays.asList("single", "double"), taps);

        List<Boolean> clicked = new ArrayList<>();
        NoUnderLineClickableSpan span = new NoUnderLineClickableSpan(objects -> clicked.add(true));
        TextPaint paint = new TextPaint();
        paint.setUnderlineText(true);
        // The span clears the paint's underline and sets its own link colour on it.
        span.updateDrawState(paint);
        assertFalse(paint.isUnderlineText());
        assertEquals(Color.parseColor("#6275ff"), paint.getColor());
        // onClick takes a null view and calls the callback once.
        span.onClick(null);
        assertEquals(1, clicked.size());

        List<String> events = new ArrayList<>();
        RxCallback callback = new RxCallback() {
            public void onSubscribe() { events.add("subscribe"); }
            public void onComplete() { events.add("complete"); }
            public void onError(Throwable e) { events.add("error"); }
        };
        // The transformer reports subscribe then complete for a stream that succeeds, and
        // subscribe then error for one that fails; the error handler given to subscribe keeps
        // RxJava from throwing for an unhandled error.
        Observable.just(1).compose(new UniversalTransformer<>(callback)).subscribe();
        Observable.<Integer>error(new IllegalStateException()).compose(new UniversalTransformer<>(callback)).subscribe(i -> { }, e -> { });
        assertEquals(java.util.Arrays.asList("subscribe", "complete", "subscribe", "error"), events);
        // A laid-out view can be turned into a bitmap.
        assertNotNull(BitmapUtils.getBitmapFromVisibleView(example.rounded));
    }

    @Test
    public void helpersKeepForeignNumbersWholeYearsCookiesAndFailedSavesApart() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("cn");
        // A +44 number keeps its own code the same way: 00 and then all the digits.
        assertEquals("000442079460958", PhoneUtils.checkPhoneNumber("+44 20 7946 0958"));
        long now = System.currentTimeMillis() / 1000;
        // 362 days back already reads as one year.
        assertEquals("1年前", TheExtraUtils.getReadableTime(context, String.valueOf(now - 362 * 86400L)));
        android.util.DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaled = metrics.scaledDensity;
        // With scaledDensity 2, 31 px is 15.5 sp, which comes out as 16, so the result is rounded
        // and not cut; the metrics object is the app's own, so the old value is put back.
        metrics.scaledDensity = 2f;
        assertEquals(16, com.library.util.LayoutResizer.px2sp(context, 31));
        metrics.scaledDensity = scaled;

        // The cookie instance is set from JSON and keeps its cookie value.
        com.library.data.TheCookie.setInstance("{\"cookie\":\"sid=1\"}");
        assertEquals("sid=1", com.library.data.TheCookie.getInstance().cookie);
        // equals gives false for null and for an object of another type.
        assertFalse(new com.library.data.Media().equals(null));
        assertFalse(new com.library.data.User().equals("manager"));

        Bitmap recycled = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        recycled.recycle();
        // Saving a recycled bitmap gives null.
        assertEquals(null, BitmapUtils.saveBitmap(recycled, "saved.png"));
        // The dialog made with only a context can be shown.
        new com.library.util.DialogCustom(example()).show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
