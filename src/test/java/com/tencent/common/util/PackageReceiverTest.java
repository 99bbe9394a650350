/*
 * Robolectric tests that check two things: package added, package removed and
 * silent-install-complete broadcasts reach an observer of the PackageReceiver singleton in the
 * order they were sent, and AppHelper reports failure for an action that no activity answers.
 */
package com.tencent.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tvgamecontrol.util.AppHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageReceiverTest {

    @Test
    public void installsRemovalsAndFailedSilentInstallsReachTheObservers() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> seen = new ArrayList<String>();
        PackageReceiver receiver = PackageReceiver.getInstance();
        // The singleton gets the application context here, before any broadcast is sent and before
        // the observer is added.
        receiver.createInstance(app);
        receiver.addObserver(new PackageReceiver.Observer() {
            public void onAppAdded(String packageName) { seen.add("added " + packageName); }
            public void onAppRemoved(String packageName) { seen.add("removed " + packageName); }
            public void onAppInstallFailed(String packageName, int code) { seen.add("failed " + packageName + " " + code); }
        });
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.demo.game")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.demo.old")));
        // The result extra 2 comes back to the observer as onAppInstallFailed with code 2,
        // together with the package named in the PACKAGE_NAME extra.
        app.sendBroadcast(new Intent("com.konka.ACTION.SILENT_INSTALL_COMPLETE")
                .putExtra("SILENT_INSTALL_RESULT", 2).putExtra("PACKAGE_NAME", "com.demo.tv"));
        // Robolectric queues broadcast delivery on the main looper, so without idling it the
        // observer list would still be empty at the assertion.
        ShadowLooper.idleMainLooper();
        assertEquals("[added com.demo.game, removed com.demo.old, failed com.demo.tv 2]", seen.toString());
    }

    @Test
    public void anActionNoAppHandlesIsNotLaunched() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, Robolectric's startActivity throws ActivityNotFoundException
        // when nothing resolves the intent, so the helper has to see that failure and return
        // false.
        Shadows.shadowOf(app).checkActivities(true);
        assertFalse(AppHelper.launchAppByActionName(app, "com.demo.action.NOTHING"));
    }
}
