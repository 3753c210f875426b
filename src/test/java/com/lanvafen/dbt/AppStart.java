/*
 * Runs the app from its launch in a single JUnit test, then replays the steps from the dbt.steps
 * system property against an AppHost, which owns the activities, the clock and the views. The
 * steps are separated by semicolons. After the launch and after every step, the host is given time
 * to settle, and print reports the current activity and tab, any dialog or popup, the toasts that
 * are new and the intents that left the app. save renders a 480x800 PNG of the dialog or the
 * screen. toastsSeen is shared by every print call, so that each toast is reported once.
 */
package com.lanvafen.dbt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * The app's start under Robolectric (its host here), against the stand-in backend: AppApplication and
 * SplashActivity are created, time passes, each started activity is created in turn; every screen is
 * printed with the toasts each step brought, and the last one saved as a PNG. Optional steps act as the
 * user (see README):
 * mvn -q test -Dtest=AppStart -Ddbt.steps="type et_phone 13800000000; type et_pwd 123456; click btn_login"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    /**
     * Position in the application's list of shown toasts up to which print has already reported;
     * it only moves forward.
     */
    private int toastsSeen;

    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("server: " + AppHost.server());
        host.launch();
        host.settle(3000);
        print(host, "start");
        // With the default empty property the split gives one empty step, which the isEmpty check
        // skips; stray separators such as "a; ;b" are skipped the same way. Words are split on
        // runs of spaces after trimming, so " type et_pwd 1" gives ["type", "et_pwd", "1"].
        for (String step : System.getProperty("dbt.steps", "").split(";")) {
            String[] words = step.trim().split(" +");
            if (words[0].isEmpty()) {
                continue;
            }
            // rest joins the words from index 2 on with single spaces, so "type et_pwd 12  34"
            // types "12 34". The Math.min keeps copyOfRange in range for one-word steps, where it
            // yields an empty array and rest becomes "".
            String rest = String.join(" ", Arrays.copyOfRange(words, Math.min(2, words.length), words.length));
            switch (words[0]) {
                case "wait":
                    host.settle(Long.parseLong(words[1]));
                    break;
                case "type":
                    host.type(host.id(words[1]), rest);
                    break;
                case "click":
                    host.click(host.id(words[1]));
                    break;
                case "tap":
                    // tap takes the whole text after the command word, so its label may contain
                    // spaces: substring(4) drops "tap" and the character after it, and trim
                    // removes any further spaces.
                    host.tap(step.trim().substring(4).trim());
                    break;
                case "item":
                    host.item(host.id(words[1]), Integer.parseInt(words[2]));
                    break;
                case "page":
                    ((android.support.v4.view.ViewPager) host.view(host.id(words[1]))).setCurrentItem(Integer.parseInt(words[2]));
                    break;
                case "answer":
                    host.answer();
                    break;
                case "back":
                    // Back is sent as a down event and then an up event to host.screen(), which is
                    // the tab content when a tab is hosted.
                    host.screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    host.screen().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    break;
                case "net":
                    ConnectivityManager cm = (ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Only the word "on" gives a connected Wi-Fi network; any other word gives a
                    // disconnected one. The broadcast that follows lets the app's receivers react
                    // to the change.
                    shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                            "on".equals(words[1]) ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
                    host.current().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
                    break;
                case "relaunch":
                    // The old host is ended before the new one launches, and the local variable is
                    // rebound, so later steps and the final save act on the new host; it gets the
                    // same 3000 ms as the first launch.
                    host.end();
                    host = new AppHost();
                    host.launch();
                    host.settle(3000);
                    break;
                case "shot":
                    save(host, words[1]);
                    break;
                default:
                    throw new IllegalArgumentException("unknown step: " + step);
            }
            // Every step, wait and shot included, gets another 1500 ms before its report.
            host.settle(1500);
            print(host, step.trim());
        }
        // The final picture always goes to target/screen.png, so a run with no steps still saves
        // the start screen.
        save(host, "target/screen.png");
    }

    private void print(AppHost host, String step) {
        StringBuilder out = new StringBuilder("\n== after '" + step + "': " + host.current().getClass().getSimpleName());
        // The two differ when the current activity hosts a tab; the tab's class name is then added
        // to the header.
        if (host.screen() != host.current()) {
            out.append(" / tab ").append(host.screen().getClass().getSimpleName());
        }
        out.append('\n');
        Dialog dialog = host.dialog();
        if (dialog != null) {
            out.append("  [dialog]\n");
            AppHost.texts(dialog.getWindow().getDecorView(), "    ", out);
        }
        PopupWindow popup = host.popup();
        if (popup != null) {
            out.append("  [popup]\n");
            AppHost.texts(popup.getContentView(), "    ", out);
        }
        // Dialog and popup texts are indented four spaces and come before the activity's own
        // views, which are indented two.
        AppHost.texts(host.current().getWindow().getDecorView(), "  ", out);
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown since the previous print are written, so each toast appears under the
        // step that raised it.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.append("  [toast] ").append((Object) ReflectionHelpers.getField(shadowOf(toasts.get(toastsSeen)), "text")).append('\n');
        }
        for (Intent intent : host.external) {
            out.append("  [outside the app] ").append(intent).append('\n');
        }
        // Clearing the list ties each outside intent to the single step that sent it.
        host.external.clear();
        System.out.print(out);
    }

    private static void save(AppHost host, String file) throws Exception {
        // An open dialog is drawn in place of the activity; a popup is never drawn.
        View root = host.dialog() != null ? host.dialog().getWindow().getDecorView() : host.current().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        // Exact measure specs of 480 by 800 make the view fill the bitmap, whatever size the
        // host's screen has.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("saved " + file);
    }
}
