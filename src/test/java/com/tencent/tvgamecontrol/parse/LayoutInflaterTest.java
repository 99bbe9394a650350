package com.tencent.tvgamecontrol.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.RelativeLayout;

import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.widget.TVButton;
import com.tencent.tvgamecontrol.widget.TVController;
import com.tencent.tvgamecontrol.widget.TVGameControl;
import com.tencent.tvgamecontrol.widget.TVJoystickInputView;
import com.tencent.tvgamecontrol.widget.TVPopupController;
import com.tencent.tvgamecontrol.widget.TVRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterTest {

    @Test
    public void controllerFileParsesIntoItsViews() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        BaseActivity.rootPath = new File("src/test/controller").getAbsolutePath();
        TVGameControl control = (TVGameControl) new LayoutInflater(activity)
                .inflate(BaseActivity.rootPath + "/com.demo.game/configure.xml", null);

        assertEquals("com.demo.game", control.getGamePackage());
        assertEquals(TVGameControl.BACK_TYPE_DIALOG, control.getBackType());
        assertEquals(0.333f, control.getTransformRatio(), 1e-6);
        List<TVController> controllers = control.getControllers();
        assertEquals(4, controllers.size());
        assertEquals("mouse", controllers.get(0).name);
        assertEquals(2, controllers.get(2).getGameMode());
        assertTrue(controllers.get(2).isGlobalGesture);
        assertTrue(controllers.get(3) instanceof TVPopupController);

        TVRelativeLayout mouse = (TVRelativeLayout) controllers.get(0).getViewRoot();
        assertEquals(100, mouse.getId());
        assertEquals("send", mouse.getTouchResponseType());
        assertEquals(3, mouse.getChildCount());
        TVButton pause = (TVButton) mouse.getChildAt(1);
        assertEquals("Pause", pause.getText().toString());
        assertEquals("pause", pause.getClickResponseType());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pause.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals((int) (48 * activity.getResources().getDisplayMetrics().density), params.height);
        assertTrue(controllers.get(1).getViewRoot().getChildAt(0) instanceof TVJoystickInputView);
        assertEquals(controllers.get(0), pause.getController());
    }

    @Test
    public void unreadableOrUnknownFileGivesNothing() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        LayoutInflater inflater = new LayoutInflater(activity);
        assertNull(inflater.inflate("/no/such/configure.xml", null));
        File unknown = File.createTempFile("configure", ".xml");
        Files.write(unknown.toPath(), "<TVGameControl><TVNoSuchWidget/></TVGameControl>".getBytes("UTF-8"));
        assertNull(inflater.inflate(unknown.getPath(), null));
    }
}
