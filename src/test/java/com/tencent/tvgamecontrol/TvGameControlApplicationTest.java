package com.tencent.tvgamecontrol;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.commonsdk.util.ComponentContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvGameControlApplicationTest {

    @Test
    public void onCreateSetsUpTheProcess() {
        TvGameControlApplication app = (TvGameControlApplication) RuntimeEnvironment.getApplication();
        assertSame(app, TvGameControlApplication.getApplication());
        assertSame(app, ComponentContext.getContext());
        assertTrue(ImageLoader.getInstance().isInited());
    }
}
