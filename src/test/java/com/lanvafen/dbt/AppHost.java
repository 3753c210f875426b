/*
 * A list of ActivityControllers stands for the task stack, and a parallel requests list records
 * for each entry who asked for a result and with which code. follow closes finished entries,
 * delivers results, and opens newly started activities and services, repeating until a pass
 * changes nothing. settle and waitFor run the main looper and call follow between steps. The
 * lookup helpers view, tap, click and text search the roots in the order dialog, popup, current
 * tab, host activity. Intents without a component go to external, and answer replies to the latest
 * of them that awaited a result.
 */
package com.lanvafen.dbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvafen.dbt.account.SplashActivity;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.volley.VolleyUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Plays Android's activity manager for the app under Robolectric: every activity or service the app
 * starts is created in turn, finished ones are closed and their results handed back, and views are
 * found in what the user sees (the latest dialog or popup first, then the top screen and its tab).
 */
public class AppHost {

    static {
        // before AppConstants builds its addresses from dbt.server
        server();
    }

    /** Starts the stand-in backend once per JVM (unless dbt.server already points somewhere). */
    public static String server() {
        // A preset dbt.server property wins, so tests can point the app at another backend;
        // StubServer.start is called only when the property is unset.
        String url = System.getProperty("dbt.server");
        if (url == null) {
            url = StubServer.start(0);
            // Stored as a system property, so later calls, from this AppHost or any other, reuse
            // the same server.
            System.setProperty("dbt.server", url);
        }
        return url;
    }

    /**
     * Index i of stack and index i of requests describe the same activity, so every add and every
     * remove touches both lists together.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Each entry is null for a plain start, or {index of the requester in stack, request code} for
     * a start for result.
     */
    private final List<int[]> requests = new ArrayList<>();
    /** Intents that name no class of the app (camera, dialer, installer ...): kept, not opened. */
    public final List<Intent> external = new ArrayList<>();
    /** Of those, the ones that wait for a result: {requester, request code, intent}. */
    private final List<Object[]> outsideRequests = new ArrayList<>();
    public final List<Service> services = new ArrayList<>();

    /** Starts the launcher and waits for the URL table (the splash moves on after 2.5 s of app time). */
    public Activity launch() {
        server();
        // a new process: VolleyUtil keeps the first Context it is given, and a request still waiting
        // in an old queue would hold back later ones for the same URL; LocalBroadcastManager keeps
        // the receivers of the screens before
        ReflectionHelpers.setStaticField(VolleyUtil.class, "mInstance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AppApplication.class, "mHttpRequestQueue", null);
        ReflectionHelpers.setStaticField(AppApplication.class, "mImageRequestQueue", null);
        ReflectionHelpers.setStaticField(AppApplication.class, "mImageLoader", null);
        ((AppApplication) RuntimeEnvironment.getApplication()).setVersionCheck(false);
        // a phone: storage mounted, the user touches the screen
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        Activity splash = open(new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class), null);
        // Waits until the URL table has an address for CODE_LOGIN. waitFor gives up after 10 s of
        // real time, and its result is not checked here.
        waitFor(new Condition() {
            public boolean holds() {
                return PublicUrls.UrlBean.getItem(AppConstants.CODE_LOGIN).url != null;
            }
        });
        return splash;
    }

    /** The app's process ends: its screens, dialogs and popups go; preferences, files and database stay. */
    public void end() {
        // Dialogs and popups are closed first, since they belong to windows of the screens
        // destroyed below.
        if (dialog() != null) {
            dialog().dismiss();
        }
        if (popup() != null) {
            popup().dismiss();
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        // Destroys from the top down and skips screens that are already destroyed.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isDestroyed()) {
                stack.get(i).destroy();
            }
        }
        stack.clear();
        // Cleared together with stack, so the indexes stay paired on the next launch.
        requests.clear();
    }

    /** Launches with stored credentials (the seed account's) and waits for the main tabs. */
    public Activity launchLoggedIn() {
        return launchLoggedIn("13800000000", "123456");
    }

    public Activity launchLoggedIn(String phone, String password) {
        AppConstants.putLoginUserName(RuntimeEnvironment.getApplication(), phone);
        AppConstants.putLoginPassword(RuntimeEnvironment.getApplication(), password);
        AppConstants.putIsLogin(RuntimeEnvironment.getApplication(), true);
        launch();
        settle(2500);
        return waitForScreen(com.lanvafen.dbt.activity.MainTabMenuBottomActivity.class);
    }

    /** Registers a new account on the stand-in backend (SMS code, 10001), password 123456. */
    public static void register(String phone) throws IOException {
        // Requests an SMS code first, so StubServer has one to report through smsCode for the
        // registration body.
        post("10007", "{\"telephone\":\"" + phone + "\",\"type\":2}", null);
        post("10001", "{\"username\":\"" + phone + "\",\"password\":\"123456\",\"verifyCode\":\""
                + StubServer.smsCode(phone, 2) + "\"}", null);
    }

    /** Posts a JSON body to the stand-in backend (with a session cookie, or none); fails unless answered "0". */
    public static void post(String code, String json, String cookie) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server() + "/api/" + code).openConnection();
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // Reading the body waits for the full answer; an HTTP error status makes getInputStream
        // throw IOException instead.
        String answer = new String(c.getInputStream().readAllBytes(), "UTF-8");
        // A plain substring check: the answer must contain "code":"0" exactly, with no spaces
        // around the colon.
        if (!answer.contains("\"code\":\"0\"")) {
            throw new AssertionError(code + ": " + answer);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent intent, int[] request) {
        // With CLEAR_TASK, every screen is only marked as finishing here; follow closes them on
        // its next pass.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        if (!stack.isEmpty()) {
            top().pause().stop();
        }
        Class<? extends Activity> cls;
        try {
            // An implicit intent has no component and fails here; follow calls open only for
            // intents that name a component.
            cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // setup runs create, start, postCreate, resume and visible, so the returned activity is
        // already resumed.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        requests.add(request);
        return controller.get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    public Activity current() {
        return stack.isEmpty() ? null : top().get();
    }

    /** The screen the user acts on: the top activity, or the current tab's activity inside a group. */
    public Activity screen() {
        Activity a = current();
        // In a tab host built on ActivityGroup, the embedded current activity is the one that
        // receives the user's actions.
        if (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null) {
            return ((ActivityGroup) a).getCurrentActivity();
        }
        return a;
    }

    /** Hands finished screens' results back and opens what was started, until nothing changes. */
    public void follow() {
        boolean changed = true;
        while (changed) {
            changed = false;
            // Walks from the top down, so removing index i does not shift the indexes still to
            // visit.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    close(i);
                    changed = true;
                }
            }
            ShadowActivity.IntentForResult forResult = null;
            // Takes one intent per pass from the application's queue; the outer loop repeats until
            // none are left.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                Activity requester = screen();
                if (requester != null) {
                    ShadowActivity.IntentForResult peek = shadowOf(requester).peekNextStartedActivityForResult();
                    // A start counts as for-result only if the requester's next for-result record
                    // is the same intent by filterEquals. That record is then consumed so it
                    // cannot match again.
                    if (peek != null && peek.intent.filterEquals(next)) {
                        forResult = shadowOf(requester).getNextStartedActivityForResult();
                    }
                }
                // No component means an implicit intent for another app, so nothing is created.
                if (next.getComponent() == null) {
                    external.add(next);
                    if (forResult != null) {
                        outsideRequests.add(new Object[]{requester, forResult.requestCode, next});
                    }
                } else {
                    // The requester is recorded as the current top index, before open pushes the
                    // new screen; with a stack of two, the result later goes back to index 1.
                    int[] request = forResult == null ? null : new int[]{stack.size() - 1, forResult.requestCode};
                    open(next, request);
                }
                changed = true;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // Runs onCreate and then onStartCommand with flags 0 and start id 1, and keeps the
            // instance so tests can reach it.
            services.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1).get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> controller = stack.remove(index);
        // Removed together with the controller so the lists stay aligned. The requester index
        // stored in it is compared below against the shrunken stack, and a requester that has gone
        // too receives no result.
        int[] request = requests.remove(index);
        Activity finished = controller.get();
        if (!finished.isDestroyed()) {
            // A screen the app finished only has its finishing flag set, so its lifecycle is run
            // down here; a screen already destroyed is left alone.
            controller.pause().stop().destroy();
        }
        // as Android does: the result first, then the screen below resumes
        if (request != null && request[0] < stack.size()) {
            Activity requester = stack.get(request[0]).get();
            // Sends the result to the tab's activity when the requester is an ActivityGroup, the
            // same choice screen() makes when recording the requester.
            if (requester instanceof ActivityGroup && ((ActivityGroup) requester).getCurrentActivity() != null) {
                requester = ((ActivityGroup) requester).getCurrentActivity();
            }
            ShadowActivity shadow = shadowOf(finished);
            shadowOf(requester).callOnActivityResult(request[1], shadow.getResultCode(), shadow.getResultIntent());
        }
        // Only closing the top screen resumes the one below it; closing a buried screen leaves the
        // running top as it is.
        if (index == stack.size() && !stack.isEmpty()) {
            top().restart().resume();
        }
    }

    /** The outside app (camera, album, crop) answers the latest request for a result, with a picture. */
    public void answer() throws IOException {
        // Answers in last-in, first-out order, and throws when no outside request is waiting.
        Object[] request = outsideRequests.remove(outsideRequests.size() - 1);
        String action = ((Intent) request[2]).getAction();
        // The same 150 x 150 bitmap, filled with a single colour, serves as the picture every
        // time.
        Bitmap picture = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xff3388cc);
        Intent data = new Intent().putExtra("data", picture);
        // A crop request gets the bitmap in the "data" extra, the path CropImageUri uses when
        // returnData is true.
        if (!"com.android.camera.action.CROP".equals(action)) {
            Uri target = ((Intent) request[2]).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // With EXTRA_OUTPUT set, as getImageFromCamera does, the picture is written to that
            // file; otherwise, as for an album pick, it goes to picked.jpg in the cache folder.
            File file = target != null ? new File(target.getPath()) : new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
            FileOutputStream out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // A camera answer carries no data because the file is the result, while an album
            // answer carries the file's Uri as its data.
            data = target != null ? null : new Intent().setData(Uri.fromFile(file));
        }
        shadowOf((Activity) request[0]).callOnActivityResult((Integer) request[1], Activity.RESULT_OK, data);
        settle(0);
    }

    /** Runs the main looper for ms of app time, letting the network answer between steps. */
    public void settle(long ms) {
        // Steps are 50 ms, and the +1 means even settle(0) advances the clock by 1 ms; for ms =
        // 120 the steps are 50, 50 and 21.
        long step = 50;
        for (long t = 0; t <= ms; t += step) {
            pump();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(step, ms - t + 1)));
        }
        pump();
    }

    private void pump() {
        // Five rounds of idling and following, each with a short real sleep, give background
        // network threads time to post their answers to the looper.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public interface Condition {
        boolean holds();
    }

    /** Waits (app time standing still) until the condition holds; false after 10 s. */
    public boolean waitFor(Condition condition) {
        // The 10 s limit is wall-clock time, because idle runs only tasks that are already due and
        // does not move the app's clock.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            follow();
            if (condition.holds()) {
                return true;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Waits until the view with the id shows the text; fails otherwise. */
    public void seeText(final int id, final String text) {
        if (!waitFor(new Condition() {
            public boolean holds() {
                return text.equals(text(id));
            }
        })) {
            throw new AssertionError("expected " + text + " but was " + text(id));
        }
    }

    /** Waits until the latest toast says the text; fails otherwise. */
    public void seeToast(final String text) {
        if (!waitFor(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        })) {
            throw new AssertionError("expected toast " + text + " but was " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Waits until the top activity is of the class, then returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitForScreen(final Class<T> cls) {
        waitFor(new Condition() {
            public boolean holds() {
                // Matches either the top activity or its current tab, so a screen shown inside a
                // tab host is found too.
                return cls.isInstance(current()) || cls.isInstance(screen());
            }
        });
        return (T) (cls.isInstance(screen()) ? screen() : current());
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup : null;
    }

    public List<View> roots() {
        // This order decides which root wins in view and tap: dialog, popup, current tab, and then
        // the host activity when it differs.
        List<View> roots = new ArrayList<>();
        Dialog dialog = dialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (popup() != null) {
            roots.add(popup().getContentView());
        }
        if (screen() != null) {
            roots.add(screen().getWindow().getDecorView());
        }
        if (current() != null && current() != screen()) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    public int id(String name) {
        // Looks the name up in the app package's resources and returns 0 when no such id exists.
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.lanvafen.dbt");
    }

    /** The first shown view with the id in what the user sees, else a hidden one, or null. */
    public View view(int id) {
        // The first hidden match is remembered in root order, but a shown match in any later root
        // still wins over it.
        View hidden = null;
        for (View root : roots()) {
            View v = find(root, id, null);
            if (v != null) {
                return v;
            }
            if (hidden == null) {
                // findViewById ignores visibility, so this can return a view that is gone or sits
                // on an off-screen pager page.
                hidden = root.findViewById(id);
            }
        }
        return hidden;
    }

    /** A shown view under v with the id (or, with text, a shown TextView holding that text). */
    private static View find(View v, int id, String text) {
        // Returning here skips the whole subtree, which keeps the content of neighbour pager pages
        // out of the search.
        if (!v.isShown() || offPage(v)) {
            return null;
        }
        // With text null the id decides; with text given the id is ignored, which is why tap
        // passes 0.
        if (text == null ? v.getId() == id : v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps what the user taps to reach a text: the nearest clickable view holding it. */
    public void tap(String text) {
        View v = null;
        for (View root : roots()) {
            // Keeps the first match across the roots, so text in a dialog wins over the same text
            // on the screen beneath it.
            v = v != null ? v : find(root, 0, text);
        }
        if (v == null) {
            throw new AssertionError("no text " + text + " on " + screen());
        }
        // Climbs from the matched text to its first clickable ancestor, such as a row or button
        // around a label. If none is clickable it stops at the topmost view, whose parent is not a
        // View, and clicks that.
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle(0);
    }

    public void click(int id) {
        View v = view(id);
        if (v == null) {
            throw new AssertionError("no view " + id + " on " + screen());
        }
        v.performClick();
        settle(0);
    }

    public void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    public void item(int listId, int position) {
        AdapterView<?> list = (AdapterView<?>) view(listId);
        list.performItemClick(list.getChildCount() > position ? list.getChildAt(position) : null, position, list.getItemIdAtPosition(position));
        settle(0);
    }

    public String text(int id) {
        View v = view(id);
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    /** A ViewPager keeps its neighbour pages attached and shown, but only its current page is on the screen. */
    private static boolean offPage(View v) {
        if (!(v.getParent() instanceof ViewPager)) {
            return false;
        }
        ViewPager pager = (ViewPager) v.getParent();
        // Asks ViewPager's non-public infoForChild for this child's page record and compares that
        // record's position with the current item; a child without a record is not treated as
        // off-page.
        Object info = ReflectionHelpers.callInstanceMethod(pager, "infoForChild", ClassParameter.from(View.class, v));
        return info != null && (Integer) ReflectionHelpers.getField(info, "position") != pager.getCurrentItem();
    }

    /** Texts of every shown TextView under the view, in order. */
    public static void texts(View v, String indent, StringBuilder out) {
        if (!v.isShown() || offPage(v)) {
            return;
        }
        String name = "";
        try {
            name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (RuntimeException e) {
            // an id made at run time has no name
        }
        if (v instanceof TextView) {
            out.append(indent).append(v.getClass().getSimpleName()).append(' ').append(name)
                    .append(": ").append(((TextView) v).getText()).append('\n');
        } else if (v instanceof WebView) {
            // not drawn here: what it was given to load
            ShadowWebView web = shadowOf((WebView) v);
            // Prefers data loaded with a base URL, then plain data, then the last loaded URL,
            // whichever of these was recorded.
            String loaded = web.getLastLoadDataWithBaseURL() != null ? web.getLastLoadDataWithBaseURL().data
                    : web.getLastLoadData() != null ? web.getLastLoadData().data : web.getLastLoadedUrl();
            // String.valueOf turns a missing value into "null"; runs of whitespace collapse to one
            // space, and the line is cut to 300 characters.
            loaded = String.valueOf(loaded).replaceAll("\\s+", " ");
            out.append(indent).append("WebView ").append(name).append(": ")
                    .append(loaded.substring(0, Math.min(300, loaded.length()))).append('\n');
        } else if (!name.isEmpty() && !(v instanceof ViewGroup)) {
            // Other leaf views that have a named id are listed by class and id, so buttons and
            // images appear in the dump.
            out.append(indent).append(v.getClass().getSimpleName()).append(' ').append(name).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                texts(g.getChildAt(i), indent, out);
            }
        }
    }
}
