/*
 * Checks LayoutInflater, which builds view trees from controller XML files given by path. The
 * tests cover a full file under src/test/controller, a temporary file that exercises attribute
 * rules, and missing or unknown input. Each test creates a BaseActivity with Robolectric to give
 * the inflater its context. The second test also measures and lays out a TVItem by hand.
 */
package com.tencent.tvgamecontrol.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.tvgamecontrol.ui.BaseActivity;
import com.tencent.tvgamecontrol.widget.TVButton;
import com.tencent.tvgamecontrol.widget.TVController;
import com.tencent.tvgamecontrol.widget.TVGameControl;
import com.tencent.tvgamecontrol.widget.TVItem;
import com.tencent.tvgamecontrol.widget.TVJoystickInputView;
import com.tencent.tvgamecontrol.widget.TVPopupController;
import com.tencent.tvgamecontrol.widget.TVRelativeLayout;
import com.tencent.tvgamecontrol.widget.TVRelativeLayoutTemplate;
import com.tencent.tvgamecontrol.widget.TVTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LayoutInflaterTest {

    @Test
    public void controllerFileParsesIntoItsViews() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        // rootPath is a static field, set here after the activity exists. The game's configure.xml
        // is found below it by package name.
        BaseActivity.rootPath = new File("src/test/controller").getAbsolutePath();
        TVGameControl control = (TVGameControl) new LayoutInflater(activity)
                .inflate(BaseActivity.rootPath + "/com.demo.game/configure.xml", null);

        assertEquals("com.demo.game", control.getGamePackage());
        assertEquals(TVGameControl.BACK_TYPE_DIALOG, control.getBackType());
        assertEquals(0.333f, control.getTransformRatio(), 1e-6);
        List<TVController> controllers = control.getControllers();
        // Controllers come back in file order. The fourth is built as a TVPopupController rather
        // than a plain TVController.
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
        // The expected height is 48 scaled by the display density and truncated to int.
        assertEquals((int) (48 * activity.getResources().getDisplayMetrics().density), params.height);
        assertTrue(controllers.get(1).getViewRoot().getChildAt(0) instanceof TVJoystickInputView);
        // Each inflated view keeps a link to the controller it was built under.
        assertEquals(controllers.get(0), pause.getController());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void attributesFollowTheirParentAndUnknownValuesKeepTheDefaults() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        float density = activity.getResources().getDisplayMetrics().density;
        File file = File.createTempFile("configure", ".xml");
        // The one file mixes several cases: an unknown screenOrientation, a bare number, dp and px
        // units, a layout_below inside a linear row, and unknown scaleType values.
        Files.write(file.toPath(), ("<TVController id=\"1\" screenOrientation=\"sideways\" name=\"odd\">"
                + "<TVRelativeLayout id=\"600\" layout_width=\"match_parent\" layout_height=\"match_parent\">"
                + "<TVLinearLayout id=\"610\" layout_width=\"300\" layout_height=\"wrap_content\" gap=\"9px\">"
                + "<TVTextView id=\"611\" layout_width=\"wrap_content\" layout_height=\"wrap_content\" layout_centerInParent=\"true\""
                + " layout_below=\"610\" maxWidth=\"80dp\" maxHeight=\"40dp\" textSize=\"10dp\" text=\"T\" />"
                + "<TVImageView id=\"612\" layout_width=\"20dp\" layout_height=\"20dp\" scaleType=\"stretch\" />"
                + "<TVImageButton id=\"613\" layout_width=\"20dp\" layout_height=\"20dp\" scaleType=\"stretch\" />"
                + "</TVLinearLayout>"
                + "<TVRelativeLayoutTemplate id=\"620\" layout_width=\"60dp\" layout_height=\"60dp\" />"
                + "</TVRelativeLayout></TVController>").getBytes("UTF-8"));
        TVController controller = (TVController) new LayoutInflater(activity).inflate(file.getPath(), null);

        // The unrecognised orientation "sideways" falls back to 0.
        assertEquals(0, controller.getScreenOrientation());
        View row = controller.getViewRoot().findViewById(610);
        // A bare number is taken as pixels, so 300 stays 300.
        assertEquals(300, row.getLayoutParams().width);
        TVTextView text = row.findViewById(611);
        // At xhdpi the density is 2, so 80dp gives 160 and 40dp gives 80. The minimum width stays
        // 0 because none was given.
        assertEquals((int) (80 * density), text.getMaxWidth());
        assertEquals((int) (40 * density), text.getMaxHeight());
        assertEquals(0, text.getMinimumWidth());
        assertEquals(10 * density, text.getTextSize(), 0.5f);
        // a gap without an orientation follows the row's default, horizontal: 2/3 of it on the left
        assertEquals(6, ((LinearLayout.LayoutParams) text.getLayoutParams()).leftMargin);
        // An unknown scaleType leaves the image view at FIT_CENTER. For the image button, only a
        // non-null scale type is required.
        assertEquals(ImageView.ScaleType.FIT_CENTER, ((ImageView) row.findViewById(612)).getScaleType());
        assertNotNull(((ImageView) row.findViewById(613)).getScaleType());
        TVRelativeLayoutTemplate template = controller.getViewRoot().findViewById(620);
        // Each getRelativeLayout call must build its own layout params rather than share one
        // object between calls.
        assertNotSame(template.getRelativeLayout(activity).getLayoutParams(), template.getRelativeLayout(activity).getLayoutParams());

        // an item lays out its children from its own left edge
        TVItem item = new TVItem(activity);
        View child = new View(activity);
        item.addView(child, new ViewGroup.LayoutParams(40, 20));
        item.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // Placing the item at left 50 still leaves the child at left 0 and at the 40-pixel width
        // from its params.
        item.layout(50, 0, 150, 100);
        assertEquals(0, child.getLeft());
        assertEquals(40, child.getWidth());
    }

    @Test
    public void unreadableOrUnknownFileGivesNothing() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).create().get();
        LayoutInflater inflater = new LayoutInflater(activity);
        // An unreadable path gives null rather than an exception.
        assertNull(inflater.inflate("/no/such/configure.xml", null));
        File unknown = File.createTempFile("configure", ".xml");
        Files.write(unknown.toPath(), "<TVGameControl><TVNoSuchWidget/></TVGameControl>".getBytes("UTF-8"));
        // An unknown child tag makes the whole inflate return null, not a partial tree.
        assertNull(inflater.inflate(unknown.getPath(), null));
    }
}
