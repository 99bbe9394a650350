/*
 * Checks, under Robolectric, what starting the application leaves in place for the rest of the
 * process, and where the disk cache goes when external storage cannot be used.
 */
package com.tencent.tvgamecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.tvgamecontrol.util.ControllerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;

@RunWith(RobolectricTestRunner.class)
public class TvGameControlApplicationTest {

    @Test
    public void onCreateSetsUpTheProcess() {
        // The runner has already created the application and run its onCreate before the test
        // body, so the instance fetched here is the one whose startup is being checked.
        TvGameControlApplication app = (TvGameControlApplication) RuntimeEnvironment.getApplication();
        assertSame(app, TvGameControlApplication.getApplication());
        assertSame(app, ComponentContext.getContext());
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void theInternalCacheStaysTheAppsOwnWhenStorageIsGone() throws Exception {
        TvGameControlApplication app = (TvGameControlApplication) RuntimeEnvironment.getApplication();
        // Unmounting external storage and marking it removable leaves getDiskCachePath with only
        // the internal cache directory to return.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);
        String path = ControllerUtils.getDiskCachePath(app);
        assertEquals(app.getCacheDir().getPath(), path);
        // Besides the path, the directory's POSIX permissions on the host file system must not
        // grant read access to other users.
        assertFalse(Files.getPosixFilePermissions(Paths.get(path)).contains(PosixFilePermission.OTHERS_READ));
    }
}
