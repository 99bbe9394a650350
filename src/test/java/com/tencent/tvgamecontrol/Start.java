package com.tencent.tvgamecontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.tvgamecontrol.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import tvhall.TvHallStandIn;

/**
 * The Android host for a run of the app (README, "Start"): Robolectric plays the phone. It starts
 * the TV hall stand-in, opens the launcher, and then does what the lines of the system property
 * "start" (split at ';') or of its input say: a user's "click <text>", "tap <x> <y>" (fractions
 * of the screen), "type <hint>=<text>", "back", "wait <seconds>" and "install <package>
 * [version]" (an app on the phone), or "tv <command>" for the TV hall stand-in. After each line
 * it prints what the screen shows and writes it to target/screens/. "quit" or the end of the
 * lines ends the run.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * This numbers the screenshots so the files sort in the order they were taken.
     */
    private static int shots = 0;

    @Test
    public void run() throws Exception {
        // Old screens are removed so target/screens holds only this run.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        TvHallStandIn hall = new TvHallStandIn();
        hall.start();
        services.HttpServicesStandIn web = new services.HttpServicesStandIn(new File("target"));
        try {
            // If port 80 can't be bound, the run goes on without web services.
            web.start(80);
        } catch (java.io.IOException e) {
            System.out.println("(no web services: port 80 is not free to this user) " + e);
        }
        // the app bound its log service at its start, before the host could run it
        serve(com.tencent.commonsdk.log.LogReportService.class, "com.tencent.commonsdk.log.LogReportService");
        com.tencent.commonsdk.log.LogReportServiceHelper.getInstance().bindService(RuntimeEnvironment.getApplication());
        installController();
        launch(null);
        show();
        String script = System.getProperty("start");
        // ';' becomes a line break, so a one-line property is a whole script. Without the
        // property, the script is read from standard input as UTF-8.
        BufferedReader input = new BufferedReader(script != null ? new StringReader(script.replace(';', '\n'))
                : new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); ) {
            System.out.println("> " + line);
            // The limit of 2 splits at the first whitespace only, so "click Start game" keeps the
            // space in its text.
            String[] w = line.trim().split("\\s+", 2);
            if (w[0].equals("tv")) {
                hall.send(TvHallStandIn.request(w[1]));
            } else if (w[0].equals("click")) {
                click(top(), w[1]);
            } else if (w[0].equals("tap")) {
                String[] xy = w[1].split("\\s+");
                tap(top(), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            } else if (w[0].equals("type")) {
                // Only the first '=' splits, so the text may contain '='. The hint matches only
                // while the field is empty.
                String[] field = w[1].split("=", 2);
                ((android.widget.EditText) find(top().getWindow().getDecorView(), field[0])).setText(field[1]);
            } else if (w[0].equals("install")) {
                String[] app = w[1].split("\\s+");
                android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
                info.packageName = app[0];
                // The version defaults to "1.0".
                info.versionName = app.length > 1 ? app[1] : "1.0";
                info.applicationInfo = new android.content.pm.ApplicationInfo();
                info.applicationInfo.packageName = app[0];
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
            } else if (w[0].equals("back")) {
                top().onBackPressed();
            } else if (w[0].equals("wait")) {
                // Seconds may be fractional: "wait 1.5" runs 1500 ms.
                run(() -> false, (long) (Float.parseFloat(w[1]) * 1000));
            }
            // Each line gets 500 ms of looper time before the screen is shown.
            run(() -> false, 500);
            show();
        }
        closeAll();
        hall.stop();
        web.stop();
    }

    /**
     * Puts the demo game's controller files where the game would have put them, under the app's
     * folder (BaseActivity.rootPath).
     */
    public static void installController() throws java.io.IOException {
        // These paths are relative to the working directory, so the run must start in the project
        // folder.
        java.nio.file.Path from = new File("src/test/controller").toPath();
        java.nio.file.Path to = new File(RuntimeEnvironment.getApplication().getApplicationInfo().dataDir).toPath();
        try (java.util.stream.Stream<java.nio.file.Path> files = java.nio.file.Files.walk(from)) {
            // walk() visits a directory before its entries, so each directory exists before files
            // are copied into it.
            for (java.nio.file.Path file : (Iterable<java.nio.file.Path>) files::iterator) {
                java.nio.file.Path target = to.resolve(from.relativize(file).toString());
                if (java.nio.file.Files.isDirectory(file)) {
                    java.nio.file.Files.createDirectories(target);
                } else {
                    java.nio.file.Files.copy(file, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Runs the service here and hands it to the app's binds to its action, as Android would. */
    public static <T extends android.app.Service> T serve(Class<T> type, String action) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // create() runs onCreate. onBind is then called directly, and its binder is handed to the
        // app's binds.
        T service = Robolectric.buildService(type).create().get();
        // The app's bind intent must carry this action and the app's package to reach this
        // service.
        Intent intent = new Intent(action).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new android.content.ComponentName(app, type), service.onBind(intent));
        return service;
    }

    /** Opens the launcher, as tapping the app's icon (null) or opening the hall's portal URL does. */
    public static MainActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class, intent).setup();
        stack.add(launcher);
        return launcher.get();
    }

    /** Closes every screen and the links to the hall. */
    public static void closeAll() {
        while (!stack.isEmpty()) {
            ActivityController<? extends Activity> top = stack.remove(stack.size() - 1);
            // finish() comes first so the activity sees isFinishing() as true while it is torn
            // down.
            top.get().finish();
            top.pause().stop().destroy();
        }
        // These links are held by singletons, not by the screens, so each is closed here.
        com.tencent.tvgamecontrol.net.HeartBeatManager.getInstance().quit();
        com.tencent.tvgamecontrol.net.SocketComm.getInstance().closeConnection();
        com.tencent.tvgamecontrol.net.DatagramSocketComm.getInstance().closeConnection();
        com.tencent.tvgamecontrol.parse.ParserCache.removeAll();
    }

    /** Runs the phone's main thread until the condition holds or the time is up. */
    public static boolean run(BooleanSupplier condition, long millis) {
        // Wall-clock time bounds the wait. The phone's clock is advanced separately, 20 ms per
        // round.
        long end = System.currentTimeMillis() + millis;
        do {
            // In PAUSED mode, main-thread tasks run only when the looper is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            // Activities started by those tasks are put on the stack before the condition is
            // checked.
            settle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
            // the phone's clock keeps pace, so its timers (heartbeat, idle frames) run
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        } while (System.currentTimeMillis() < end);
        // A condition of () -> false makes run() a plain wait of millis. The do-while always runs
        // at least one round.
        return condition.getAsBoolean();
    }

    /**
     * The bottom screen is first and the top screen last. Each controller drives its activity's
     * lifecycle.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the app asked other apps to show. */
    public static final List<Intent> outside = new ArrayList<>();

    /** The activity on top. */
    public static Activity top() {
        // This gives pending starts and finishes 100 ms to settle. It returns null when no screen
        // is open.
        run(() -> false, 100);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Robolectric has no activity manager: this starts the activities asked for on top of the
     * stack, and takes finished ones off, handing their result back and resuming the one below.
     */
    private static void settle() {
        while (true) {
            // Each call takes one recorded intent, so the loop drains them all.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Only intents that name a component of this app are built here. Implicit intents and
            // other apps' intents go to outside.
            boolean ours = next != null && next.getComponent() != null
                    && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName());
            if (ours) {
                if (!stack.isEmpty()) {
                    // The screen underneath is paused and stopped, as when a new activity covers
                    // it.
                    stack.get(stack.size() - 1).pause().stop();
                }
                try {
                    stack.add(Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (next != null) {
                System.out.println("(to another app) " + next);
                outside.add(next);
            } else if (!stack.isEmpty() && stack.get(stack.size() - 1).get().isFinishing()) {
                // The finished top is destroyed, its result goes to the one below, and that one is
                // restarted and resumed.
                Activity done = stack.remove(stack.size() - 1).pause().stop().destroy().get();
                if (!stack.isEmpty()) {
                    try {
                        shadowOf(stack.get(stack.size() - 1).get()).receiveResult(done.getIntent(),
                                shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // it was started without asking for a result
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
            } else {
                return;
            }
            // Idling after each change lets the new or resumed activity's own posts run before the
            // next check.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Clicks the first view (or list row) that shows this text. */
    public static boolean click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            return false;
        }
        // This walks up from the view. If it sits in a list row, the click goes through the list
        // so item-click listeners fire.
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                return list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        return view.performClick();
    }

    /** The first view that shows this text, or, for an empty field, this hint. */
    private static View find(View view, String text) {
        // The text must match exactly. The hint counts only while the field is empty.
        if (view instanceof TextView && (text.equals(((TextView) view).getText().toString())
                || ((TextView) view).getText().length() == 0 && text.equals(String.valueOf(((TextView) view).getHint())))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Children are searched depth-first in child order, so "first" means first in that
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A finger down and up at these fractions of the screen, as the user sees it. */
    public static void tap(Activity activity, float fx, float fy) {
        View root = activity.getWindow().getDecorView();
        draw(root);
        // For example, on a 480×800 window, "tap 0.5 0.25" lands at (240, 200).
        float x = fx * root.getWidth();
        float y = fy * root.getHeight();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The finger lifts 50 ms after it goes down, a short press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Prints the top screen's texts and writes a PNG of it. */
    public static void show() throws Exception {
        Activity activity = top();
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts);
        Bitmap bitmap = draw(root);
        // For example, the third shot on MainActivity is written as 03-MainActivity.png.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shots, activity.getClass().getSimpleName()));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  -> " + file);
    }

    private static Bitmap draw(View root) {
        // createBitmap rejects a zero width or height, which a view has before layout, so each
        // side is at least 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's whole subtree is skipped, so only texts the user can see are listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
