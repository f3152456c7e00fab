/*
 * Drives the whole app under Robolectric as Android and a user would. It keeps its own stack of
 * activity controllers: open() launches an activity over the current one, and settle() runs the
 * looper and background work, opens the activities the app started, answers permission requests,
 * and closes finished activities, handing results back. Background work is counted through a
 * scheduler that takes the place of Schedulers.io(), so settle() and awaitAnswers() know when it
 * has ended. The user actions find shown views across the top window and the dialogs over it, act
 * on them and settle; step() runs them from script strings.
 */
package com.telrano;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Scheduler;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the app under Robolectric: the App from the manifest is already
 * created by the runner; this launches the launcher activity, follows every activity the app
 * starts or finishes, hands results back, answers permission requests as a user who allows them,
 * and lets a caller click, type and swipe as a user would. It also runs the stand-in server on the
 * address the abd.urlDomain setting names.
 */
public class AppHost {

    /**
     * Shared by every host in the JVM and made on first use; its port comes from the abd.urlDomain
     * property.
     */
    private static StubServer server;
    /** The app's background work (Schedulers.io()) runs here, so that settle() can wait for it. */
    private static final ExecutorService IO = Executors.newCachedThreadPool();
    /**
     * Counts tasks handed to the pool that haven't ended yet; settle() and awaitAnswers() read it
     * to know when background work is over.
     */
    private static final AtomicInteger ioWorking = new AtomicInteger();
    private static final Scheduler TRACKED_IO = Schedulers.from(command -> {
        // The count rises before the task is handed on, so there is no moment when a submitted
        // task goes uncounted, and it falls in finally so that a task that throws still releases
        // it.
        ioWorking.incrementAndGet();
        IO.execute(() -> {
            try {
                command.run();
            } finally {
                ioWorking.decrementAndGet();
            }
        });
    });

    /** Static state of the app that outlives one run under the same class loader. */
    private static final String[] STATICS = {
            "com.telrano.utils.SharedPreferencesHelper#sharedPreferencesHelper",
            "com.telrano.utils.comm.ListenerManager#listenerManager",
            "com.telrano.db.dao.DataCacheDao#dataCacheDao",
            "com.j256.ormlite.android.apptools.OpenHelperManager#helper",
    };

    /**
     * Controllers of the open activities, bottom first; requestCodes keeps each one's request code
     * at the same index, with -1 for one not started for a result.
     */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Robolectric keeps returning the last permission request, so this set stops the same request
     * being answered again each round.
     */
    private final Set<Object> answered = new HashSet<>();
    public boolean print;
    /** Whether the user allows the permissions the app asks for. */
    public boolean allowPermissions = true;
    /**
     * Numbers the PNG files that show() writes.
     */
    private int shots;
    /**
     * The toast count seen at the last show(), so that only a newer toast is printed.
     */
    private int toasts;

    public static StubServer server() {
        if (server == null) {
            String domain = System.getProperty("abd.urlDomain");
            try {
                // The port is the run of digits between the last colon and a following slash: a
                // setting with ':8080/' after its host gives 8080. A missing setting, or one
                // without that shape, fails here with the setting in the message.
                server = new StubServer(Integer.parseInt(domain.replaceAll(".*:(\\d+)/.*", "$1")));
            } catch (Exception e) {
                throw new IllegalStateException("the stand-in server can't start on " + domain, e);
            }
        }
        return server;
    }

    public AppHost() {
        server();
        // RxJavaHooks are global, so from here on every Schedulers.io() call in the JVM returns
        // the tracked scheduler.
        RxJavaHooks.setOnIOScheduler(scheduler -> TRACKED_IO);
        // Each entry is class#field; the static field is set to null so the app builds those
        // objects afresh for this host instead of reusing them from an earlier run.
        for (String entry : STATICS) {
            String[] parts = entry.split("#");
            try {
                Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the launcher activity from the manifest and lets the app run. */
    public AppHost start() {
        // The launch intent comes from the manifest; -1 marks that no result goes back.
        open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()), -1);
        return settle();
    }

    public Activity top() {
        // The newest controller's activity, or null when no activity is open.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Runs the main looper and background work for about two seconds of app time, and on until
     * the app's background work has ended and its answers are handled.
     */
    public AppHost settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        // Runs at least 40 rounds of 50 ms looper time (about two seconds of app time), and on
        // until three rounds in a row find no background work running; quiet drops back to 0
        // whenever a task is running. The 30 s real-time deadline keeps a task that never ends
        // from hanging the test.
        for (int i = 0, quiet = 0; i < 40 || quiet < 3; i++) {
            quiet = ioWorking.get() > 0 ? 0 : quiet + 1;
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app's background work did not end");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The short real sleep gives background threads time to run and post their answers
                // to the main looper.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ShadowActivity.IntentForResult next;
            // Activity.startActivity goes through startActivityForResult with code -1, so plain
            // starts are picked up too; top() is read again on each pass, so starts made by a
            // just-opened activity are followed as well.
            while (top() != null && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                open(next.intent, next.requestCode);
            }
            answerPermissions();
            closeFinished();
        }
        return this;
    }

    /** Waits until the app's background requests have ended, leaving their answers queued for the main thread. */
    public AppHost awaitAnswers() {
        // Unlike settle(), this never runs the main looper, so the answers the background work
        // posted stay queued and the state before they are handled can be checked.
        for (long deadline = System.currentTimeMillis() + 30_000; ioWorking.get() > 0; ) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the app's background work did not end");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        return this;
    }

    private void open(Intent intent, int requestCode) {
        // An implicit intent names no class to build, so it is only logged.
        if (intent.getComponent() == null) {
            log("(opens " + intent.getAction() + ")");
            return;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        // The calls follow Android's order: the activity below is paused, the new one is created,
        // started and resumed, then the one below is stopped; an activity already finishing is
        // left to closeFinished().
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        stack.add(Robolectric.buildActivity(type, intent).setup());
        requestCodes.add(requestCode);
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
    }

    private void closeFinished() {
        // Walks from the top down, so removing index i leaves the indexes still to be visited
        // unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing()) {
                continue;
            }
            // Whether it was the top, and its request code, are read before the removal shifts the
            // indexes.
            boolean wasTop = i == stack.size() - 1;
            int requestCode = requestCodes.get(i);
            stack.remove(i);
            requestCodes.remove(i);
            controller.close();
            // Only closing the top uncovers another activity, so only then is the one beneath
            // restarted and resumed.
            if (wasTop && !stack.isEmpty()) {
                ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
                if (!back.get().isFinishing()) {
                    back.restart().resume();
                    // A result goes back only to an activity that started this one for a result;
                    // receiveResult is given the finished activity's intent together with its
                    // result code and data.
                    if (requestCode >= 0) {
                        ShadowActivity finished = shadowOf(activity);
                        shadowOf(back.get()).receiveResult(activity.getIntent(), finished.getResultCode(), finished.getResultIntent());
                    }
                }
            }
        }
    }

    private void answerPermissions() {
        Activity top = top();
        if (top == null) {
            return;
        }
        ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
        // Each request is answered once, and only the latest request of the top activity is seen.
        if (request != null && answered.add(request)) {
            int[] results = new int[request.requestedPermissions.length];
            if (allowPermissions) {
                // Granting on the application as well makes the app's later permission checks
                // succeed.
                shadowOf(app()).grantPermissions(request.requestedPermissions);
            }
            java.util.Arrays.fill(results, allowPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // The activity's callback is called directly, with every permission granted or every
            // one denied, as a single answer from the user.
            top.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
    }

    /** Root views of every window (activities, dialogs, pop-ups), the top-most last. */
    @SuppressWarnings("unchecked")
    public static List<View> roots() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            // WindowManagerGlobal's list of root views is not public, so it is read by reflection;
            // it is copied so that windows opened later don't change it while callers walk it.
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The top activity's window and the dialogs and pop-ups opened over it. */
    private List<View> topRoots() {
        List<View> roots = roots();
        List<View> list = new ArrayList<>();
        // Windows added after the top activity's own are the dialogs and pop-ups over it. With no
        // activity the list is empty; if the decor view is not found, indexOf gives -1 and every
        // window is taken.
        int from = top() == null ? roots.size() : roots.indexOf(top().getWindow().getDecorView());
        for (View root : roots.subList(Math.max(from, 0), roots.size())) {
            if (root.isShown()) {
                list.add(root);
            }
        }
        return list;
    }

    /** The top-most shown view that matches, searched from the top-most window down. */
    private View find(java.util.function.Predicate<View> match) {
        List<View> roots = topRoots();
        // Windows are tried from the top-most down, and within a window the last match in drawing
        // order is taken, since it is drawn over the earlier ones.
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), found, match);
            if (!found.isEmpty()) {
                return found.get(found.size() - 1);
            }
        }
        return null;
    }

    /** The shown view with this id name. */
    public <V extends View> V view(String idName) {
        // The name is looked up among the app's own ids.
        int id = app().getResources().getIdentifier(idName, "id", app().getPackageName());
        @SuppressWarnings("unchecked") V view = (V) find(v -> v.getId() == id);
        if (view == null) {
            throw new AssertionError("no shown view " + idName + " on " + top());
        }
        return view;
    }

    /** The shown text view whose text is exactly this. */
    public TextView text(String text) {
        // The whole text must match, not a part of it.
        TextView view = (TextView) find(v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        if (view == null) {
            throw new AssertionError("no shown text " + text + " on " + top());
        }
        return view;
    }

    public AppHost click(String idName) {
        view(idName).performClick();
        return settle();
    }

    /** A tap on the text, handed to the nearest clickable view or list row that holds it. */
    public AppHost tap(String text) {
        View view = text(text);
        // Text views inside a row are often not clickable themselves, so the search climbs
        // parents; on reaching an AdapterView, the row under it is clicked as an item at its
        // position, the way a list reports a tap on a row.
        while (!view.isClickable() && view.getParent() instanceof View) {
            View parent = (View) view.getParent();
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
            view = parent;
        }
        // If no clickable parent is found, the root view gets the click.
        view.performClick();
        return settle();
    }

    public AppHost type(String idName, String text) {
        TextView view = view(idName);
        // The text is set in one go, without key events.
        view.setText(text);
        return settle();
    }

    /** A swipe to the left on a pager: to its next page, or on beyond its last one. */
    public AppHost swipe(String idName) {
        ViewPager pager = view(idName);
        // Before the last page, the next one is selected without animation.
        if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        } else {
            // On the last page there is no next page, so a drag of three tenths of the width to
            // the left is faked; ViewPager reports the drag states of a fake drag to its
            // page-change listeners as it would for a finger.
            pager.beginFakeDrag();
            for (int i = 0; i < 3; i++) {
                pager.fakeDragBy(-pager.getWidth() / 10f);
            }
            pager.endFakeDrag();
        }
        return settle();
    }

    /** A pull down from the top of a view, as to refresh a list. */
    public AppHost pull(String idName) {
        View view = view(idName);
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The finger goes down 10 px from the top, moves 60 px down every 16 ms for ten steps and
        // lifts at 610, a pull of 600 px. The view must be a ViewGroup, since its children are
        // reached below.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, 610, 0));
        // This settle lets the animation started by the release run before its end is reported
        // below.
        settle();
        // Robolectric runs a view's animation without the draw pass that then tells the view it
        // has ended; the spinner of a pull only starts the refresh once it is told.
        try {
            java.lang.reflect.Method ended = View.class.getDeclaredMethod("onAnimationEnd");
            ended.setAccessible(true);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ended.invoke(((ViewGroup) view).getChildAt(i));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    /** Turns a wheel to the item it shows as this label. */
    public AppHost pick(String idName, String label) {
        NumberPicker wheel = view(idName);
        // The label's index is set as the value, which matches the label only when the wheel's
        // minimum value is 0.
        int index = java.util.Arrays.asList(wheel.getDisplayedValues()).indexOf(label);
        if (index < 0) {
            throw new AssertionError("no " + label + " on wheel " + idName);
        }
        try {
            java.lang.reflect.Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            set.setAccessible(true);
            // setValueInternal is hidden; true has it notify the wheel's value-change listener as
            // a turn by the user would.
            set.invoke(wheel, index, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    public AppHost back() {
        // settle() then closes the activity if the back press finished it.
        top().onBackPressed();
        return settle();
    }

    /** The URL the top screen's chart WebView loaded last. */
    public String lastUrl() {
        // The cast on getView() holds only when the page is shown by the system WebView.
        com.tencent.smtt.sdk.WebView web = (com.tencent.smtt.sdk.WebView) ((ViewGroup) view("mWebViewParent")).getChildAt(0);
        return shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl();
    }

    /** Opens an activity of the app by its intent, as another app or the launcher would. */
    public AppHost open(String activity) {
        try {
            // Only classes in the com.telrano.activity package can be named; -1 means no result is
            // sent back.
            open(new Intent(app(), Class.forName("com.telrano.activity." + activity)), -1);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return settle();
    }

    /**
     * Puts pictures and videos on the device through its MediaStore (Robolectric's media
     * provider), then lets the app run the scan it runs at its start, which under Robolectric
     * comes before any host code.
     */
    public AppHost media(int pictures, int videos) {
        for (int i = 0; i < pictures + videos; i++) {
            // The first entries, as many as pictures, are pictures and the rest are videos.
            boolean video = i >= pictures;
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, (video ? "video" : "picture") + i + (video ? ".mp4" : ".png"));
            values.put(MediaStore.MediaColumns.MIME_TYPE, video ? "video/mp4" : "image/png");
            // The provider assigns the file path, which is read back from the row's DATA column;
            // the file is then written there.
            Uri uri = app().getContentResolver().insert(video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            String path;
            try (android.database.Cursor row = app().getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                row.moveToFirst();
                path = row.getString(0);
            }
            new File(path).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(path)) {
                Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
                // Each file is an opaque 64 by 48 PNG whose colour changes with the index, so the
                // files differ.
                bitmap.eraseColor(0xFF000000 | (i * 0x305070));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        // The app's scan already ran at its start, before these files existed, so it is run again
        // to find them.
        com.telrano.bll.UserBll.queryFile();
        return settle();
    }

    /**
     * Runs one step of a start script: click:id, tap:text, type:id=text, pick:id=label, swipe:id, pull:id,
     * open:Activity, media:pictures,videos, back, wait.
     */
    public AppHost step(String step) {
        // Only the first colon splits, so a text or name after it may hold colons; type and pick
        // split their argument at the first equals sign, so type:name=a=b types a=b into name.
        String[] parts = step.split(":", 2);
        switch (parts[0]) {
            case "click":
                return click(parts[1]);
            case "tap":
                return tap(parts[1]);
            case "type":
                String[] pair = parts[1].split("=", 2);
                return type(pair[0], pair[1]);
            case "swipe":
                return swipe(parts[1]);
            case "pull":
                return pull(parts[1]);
            case "pick":
                String[] choice = parts[1].split("=", 2);
                return pick(choice[0], choice[1]);
            case "open":
                return open(parts[1]);
            case "media":
                String[] counts = parts[1].split(",");
                return media(Integer.parseInt(counts[0]), Integer.parseInt(counts[1]));
            case "back":
                return back();
            case "wait":
                return settle();
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** The shown views in the tree that match, in drawing order. */
    private static void collect(View view, List<View> out, java.util.function.Predicate<View> match) {
        // A hidden view hides its whole subtree, so nothing below it is collected.
        if (!view.isShown()) {
            return;
        }
        // A match must also have some part on screen, as getGlobalVisibleRect is false for a view
        // wholly clipped away. Children are searched whether or not their parent matched, parent
        // before children, which is drawing order.
        if (match.test(view) && view.getGlobalVisibleRect(new Rect())) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out, match);
            }
        }
    }

    /** The texts now shown on the top screen, its dialogs and pop-ups included. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : topRoots()) {
            List<View> views = new ArrayList<>();
            collect(root, views, v -> v instanceof TextView);
            for (View shown : views) {
                TextView view = (TextView) shown;
                String text = view.getText().toString();
                // An empty field shows its hint in brackets, and a password field shows one star
                // per character.
                if (text.isEmpty() && view instanceof EditText && view.getHint() != null) {
                    text = "[" + view.getHint() + "]";
                } else if (view.getTransformationMethod() instanceof PasswordTransformationMethod) {
                    text = text.replaceAll(".", "*");
                }
                if (!text.isEmpty()) {
                    texts.add(text);
                }
            }
        }
        return texts;
    }

    private void log(String line) {
        if (print) {
            System.out.println(line);
        }
    }

    /** Prints the top screen's activity, texts and new toasts, and writes a PNG of it. */
    public void show(String label) {
        Activity top = top();
        log("== " + label + " -> " + (top == null ? "(no screen)" : top.getClass().getSimpleName()));
        // Only a toast shown since the last call is printed, and only the latest of them.
        if (ShadowToast.shownToastCount() > toasts) {
            log("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        toasts = ShadowToast.shownToastCount();
        if (top == null) {
            return;
        }
        log("   " + String.join(" | ", texts()));
        View decor = top.getWindow().getDecorView();
        // A decor view that has not been laid out has width 0 and leaves nothing to draw.
        if (decor.getWidth() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : topRoots()) {
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            // The activity's window is drawn at the origin and every other window at its place on
            // screen.
            canvas.translate(root == decor ? 0 : at[0], root == decor ? 0 : at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        // Files are numbered from 01 in call order, so their names sort in the order the screens
        // were seen; the folder is relative to the working directory.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, top.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        log("   " + file);
    }
}
