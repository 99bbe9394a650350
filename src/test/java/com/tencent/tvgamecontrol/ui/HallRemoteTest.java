/*
 * Tests the hall remote screen and the launcher against a TvHallStandIn started fresh for each
 * test. It also provides the connect and await helpers that the other screen tests reuse. connect
 * walks the launcher as a user would. await polls the hall for one message type while Start.run
 * keeps the phone's main thread running, so work on that thread goes on during the wait. Tests
 * read key messages of type 70 and state messages of type 40, decoding each payload to JSON.
 */
package com.tencent.tvgamecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.Start;
import com.tencent.tvgamecontrol.net.DataPackage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tvhall.TvHallStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallRemoteTest {
    private TvHallStandIn hall;

    @Before
    public void startHall() throws Exception {
        hall = new TvHallStandIn();
        hall.start();
    }

    @After
    public void close() {
        Start.closeAll();
        hall.stop();
    }

    /** Connects as a user does: the launcher lists the hall it found, the user picks it. */
    public static HallControlActivity connect(TvHallStandIn hall) throws Exception {
        // A null intent starts the launcher normally; clicking the hall's NAME is retried for up
        // to 10 s. The hall must then receive a type 10 handshake within 5 s, and the phone must
        // answer with type 11.
        Start.launch(null);
        assertTrue("the hall is listed", Start.run(() -> Start.click(Start.top(), TvHallStandIn.NAME), 10000));
        assertNotNull("the hall sees the handshake", hall.await(10, 5000));
        assertTrue(Start.run(() -> Start.top() instanceof HallControlActivity, 5000));
        assertNotNull("the phone answers the hall's own handshake", await(hall, 11));
        return (HallControlActivity) Start.top();
    }

    /** The next message of that type from the phone, while the phone's main thread runs. */
    public static DataPackage await(TvHallStandIn hall, int msgType) {
        // A one-element array lets the lambda hand its result out, since a lambda cannot assign a
        // local variable.
        DataPackage[] got = new DataPackage[1];
        Start.run(() -> {
            try {
                // Each poll waits at most 1 ms on the hall, so Start.run gets control back between
                // polls; after 5 s with no message got[0] stays null and callers receive null.
                return (got[0] = hall.await(msgType, 1)) != null;
            } catch (InterruptedException e) {
                // An interrupt ends the polling at once, leaving whatever got[0] holds.
                return true;
            }
        }, 5000);
        return got[0];
    }

    /**
     * Fails unless the next type 70 message has the expected action and returns its key code, so
     * each tap below is checked as a down followed by an up.
     */
    private int key(int action) throws Exception {
        DataPackage dp = await(hall, 70);
        JSONObject key = new JSONObject(DefaultMsgProtocol.decodeMsg(dp.encodeType, dp.msgData).mJsonMsg);
        assertEquals(action, key.getInt("action"));
        return key.getInt("keyCode");
    }

    @Test
    public void wheelAndBackSendKeysToTheTv() throws Exception {
        HallControlActivity screen = connect(hall);
        Start.tap(screen, 0.5f, 0.5f);
        assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, key(KeyEvent.ACTION_DOWN));
        assertEquals(KeyEvent.KEYCODE_DPAD_CENTER, key(KeyEvent.ACTION_UP));
        // left and bottom of the wheel
        View wheel = screen.findViewById(R.id.roundView);
        int[] at = new int[2];
        wheel.getLocationInWindow(at);
        float width = screen.getWindow().getDecorView().getWidth();
        float height = screen.getWindow().getDecorView().getHeight();
        // Points are given in wheel pixels, offset by the wheel's place in the window and divided
        // by the window size: 10% across and 55% down is the left sector, 55% across and 90% down
        // the bottom one.
        Start.tap(screen, (at[0] + wheel.getWidth() * 0.1f) / width, (at[1] + wheel.getHeight() * 0.55f) / height);
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_DOWN));
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, key(KeyEvent.ACTION_UP));
        Start.tap(screen, (at[0] + wheel.getWidth() * 0.55f) / width, (at[1] + wheel.getHeight() * 0.9f) / height);
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, key(KeyEvent.ACTION_DOWN));
        assertEquals(KeyEvent.KEYCODE_DPAD_DOWN, key(KeyEvent.ACTION_UP));
        Start.click(screen, screen.getString(R.string.back));
        assertEquals(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_DOWN));
        assertEquals(KeyEvent.KEYCODE_BACK, key(KeyEvent.ACTION_UP));
    }

    @Test
    public void wheelIconsSitOnTheSectorsTheyPressAndLayoutsDrawBeforeTheirPointIsSet() {
        android.app.Activity activity = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The wheel is built by hand: a centre button with id 0, three ring buttons with ids 1 to
        // 3 and 10x10 icons, a 300x300 background and an empty map of pressed images.
        RoundView wheel = new RoundView(activity);
        RoundButton[] buttons = new RoundButton[3];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new RoundButton(i + 1, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        }
        wheel.setCenterButton(new RoundButton(0, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
        wheel.setAnnularButton(buttons);
        wheel.setBackgroundImage(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        wheel.setPressBgImage(new java.util.HashMap<Integer, Bitmap>());
        // the first sector runs over angle 0, and no icon sits on a border or its mirror image
        wheel.setSymmetryDegree((float) (3 * Math.PI / 2 - 0.3));
        java.util.List<Integer> pressed = new java.util.ArrayList<Integer>();
        // Records the id of the button under each ACTION_DOWN, or -1 when none is hit, so a tap in
        // the wrong sector shows in the final list.
        wheel.setOnRBTouchListener((e, rb) -> {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                pressed.add(rb == null ? -1 : rb.getId());
            }
        });
        wheel.layout(0, 0, 300, 300);
        // Layout and one draw happen before getIconPos is read, so each tap goes where the drawn
        // icon sits.
        wheel.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        for (RoundButton button : buttons) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                wheel.onTouchEvent(MotionEvent.obtain(0, 0, action, button.getIconPos().x, button.getIconPos().y, 0));
            }
        }
        assertEquals("[1, 2, 3]", pressed.toString());

        // The layout is laid out and drawn with no point ever set; the test passes as long as
        // drawing does not throw.
        ControllerRelativeLayout layout = new ControllerRelativeLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        layout.layout(0, 0, 100, 100);
        layout.draw(new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)));
    }

    private static Intent portal(int port) {
        byte[] address = {127, 0, 0, 1, (byte) (port >> 8), (byte) port};
        return new Intent(Intent.ACTION_VIEW, Uri.parse("http://tvgame.example/portal.html?a="
                + Base64.encodeToString(address, Base64.NO_PADDING | Base64.NO_WRAP) + "&p=2"));
    }

    @Test
    public void portalUrlConnectsAtOnceAndAFailedConnectSaysSo() throws Exception {
        Start.launch(portal(TvHallStandIn.TCP_PORT));
        assertNotNull("the hall sees the handshake", hall.await(10, 5000));
        Start.closeAll();

        // A port 7 above the hall's is tried next; the launcher must show connect_fail within 10 s
        // and make its reconnect button visible.
        MainActivity launcher = Start.launch(portal(TvHallStandIn.TCP_PORT + 7));
        TextView message = launcher.findViewById(R.id.scan_msg_tv);
        assertTrue(Start.run(() -> launcher.getString(R.string.connect_fail).equals(message.getText().toString()), 10000));
        assertEquals(View.VISIBLE, launcher.findViewById(R.id.timeout_reconnect_btn).getVisibility());
    }

    @Test
    public void sideMenuSavesTheMouseSensitivityAndSetsTheTvVolume() throws Exception {
        HallControlActivity screen = connect(hall);
        screen.findViewById(R.id.bt_menu).performClick();
        // The menu is a PopupWindow, found as the application's latest one through its Robolectric
        // shadow.
        View menu = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.layout_setting).performClick();
        android.widget.SeekBar mouse = menu.findViewById(R.id.seekbar_setting_mouse);
        assertEquals("the pane opens on the saved value", 3, mouse.getProgress());
        // One D-pad right press on the mouse bar, starting from 3, must leave
        // ControllerSettingHelper reporting 110.
        mouse.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(110, new com.tencent.tvgamecontrol.util.ControllerSettingHelper(screen).getMouseSensititivity());

        android.widget.SeekBar volume = menu.findViewById(R.id.seekbar_setting_vol);
        volume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // opening the pane applies the saved volume (5), then the user's change (6)
        for (String value : new String[] {"5", "6"}) {
            // Each of the two type 40 messages must be state 7 with the volume as its first param,
            // in order.
            JSONObject set = new JSONObject(DefaultMsgProtocol.decodeMsg((byte) 0, await(hall, 40).msgData).mJsonMsg);
            assertEquals(7, set.getInt("state"));
            assertEquals(value, set.getJSONArray("params").getString(0));
        }
        assertEquals(6, new com.tencent.tvgamecontrol.util.ControllerSettingHelper(screen).getVolume());
    }
}
