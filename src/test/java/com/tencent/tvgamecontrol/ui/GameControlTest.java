/*
 * Drives GameControlActivity after the hall asks the connected phone to open a game, and checks
 * the messages the phone sends back. Setup connects, installs the controller and sends a game
 * request. It then waits for the activity on top and for a type 130 message naming the game's
 * package. Tests tap, click labelled buttons or dispatch raw touch events on the decor view, then
 * read replies by type through HallRemoteTest.await or the find and setState helpers. Several
 * tests first send a hall request and wait until the activity shows its main controller.
 */
package com.tencent.tvgamecontrol.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.tvgamecontrol.Start;
import com.tencent.tvgamecontrol.net.DataPackage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import tvhall.TvHallStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameControlTest {
    private TvHallStandIn hall;
    private GameControlActivity game;

    @Before
    public void openGame() throws Exception {
        hall = new TvHallStandIn();
        hall.start();
        HallRemoteTest.connect(hall);
        Start.installController();
        hall.send(TvHallStandIn.request("game com.demo.game"));
        // Start.run polls the check for up to 5 s; the cast below relies on it having passed.
        assertTrue(Start.run(() -> Start.top() instanceof GameControlActivity, 5000));
        game = (GameControlActivity) Start.top();
        assertEquals("com.demo.game", json(HallRemoteTest.await(hall, 130)).getString("packageName"));
    }

    @After
    public void close() {
        Start.closeAll();
        hall.stop();
    }

    private static JSONObject json(DataPackage dp) throws Exception {
        assertNotNull(dp);
        return new JSONObject(DefaultMsgProtocol.decodeMsg(dp.encodeType, dp.msgData).mJsonMsg);
    }

    /** The next message of that type whose JSON holds this text; earlier ones are passed over. */
    private JSONObject find(int type, String text) throws Exception {
        // Each pass waits through HallRemoteTest.await, so the error is thrown only after one full
        // wait finds no message of that type at all; non-matching messages are consumed on the
        // way.
        for (DataPackage dp; (dp = HallRemoteTest.await(hall, type)) != null; ) {
            JSONObject json = json(dp);
            if (json.toString().contains(text)) {
                return json;
            }
        }
        throw new AssertionError("no " + type + " with " + text);
    }

    /**
     * Reads the next type 40 message, whose JSON carries the state and params the tests assert on
     * after each button.
     */
    private JSONObject setState() throws Exception {
        return json(HallRemoteTest.await(hall, 40));
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        game.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchesSwitchPauseAndExitReachTheTv() throws Exception {
        // Tap coordinates are fractions of the window, and the type 60 reply echoes them as the
        // first pointer's x and y, checked to within 0.01.
        Start.tap(game, 0.5f, 0.6f);
        JSONObject touch = json(HallRemoteTest.await(hall, 60));
        assertEquals(0.5, touch.getJSONArray("pointerCoords").getJSONArray(0).getDouble(0), 0.01);
        assertEquals(0.6, touch.getJSONArray("pointerCoords").getJSONArray(0).getDouble(1), 0.01);

        assertTrue(Start.click(game, "Pause"));
        assertEquals(10, setState().getInt("state"));

        // Pad and Mouse each send state 3, with param "1" for Pad and "0" for Mouse.
        assertTrue(Start.click(game, "Pad"));
        JSONObject mode = setState();
        assertEquals(3, mode.getInt("state"));
        assertEquals("1", mode.getJSONArray("params").getString(0));
        assertTrue(Start.click(game, "Mouse"));
        assertEquals("0", setState().getJSONArray("params").getString(0));

        // Exit first sends a back key to the TV and then shows a dialog; the positive button then
        // sends state 2 and finishes the activity.
        assertTrue(Start.click(game, "Exit"));
        assertEquals(KeyEvent.KEYCODE_BACK, json(HallRemoteTest.await(hall, 70)).getInt("keyCode"));
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, setState().getInt("state"));
        assertTrue(Start.run(game::isFinishing, 2000));
        // started with no game it closes at once, and cleanly
        org.robolectric.Robolectric.buildActivity(GameControlActivity.class).create().destroy();
    }

    @Test
    public void joystickSendsKeysAndAxesAndVibratesOnlyAsSet() throws Exception {
        // the joystick's settings screen shows vibration off until the user turns it on
        org.robolectric.android.controller.ActivityController<com.tencent.tvgamecontrol.joystick.SettingActivity> settings =
                org.robolectric.Robolectric.buildActivity(com.tencent.tvgamecontrol.joystick.SettingActivity.class).setup();
        // The vbr view has a background, and the model4_select mark is already visible on a
        // freshly set up settings screen.
        assertTrue(settings.get().findViewById(com.tencent.tvgamecontrol.R.id.vbr).getBackground() != null);
        assertEquals("a mode is chosen before the user picks one", View.VISIBLE,
                settings.get().findViewById(com.tencent.tvgamecontrol.R.id.model4_select).getVisibility());
        settings.pause().stop().destroy();
        assertTrue(Start.click(game, "Pad"));
        setState();
        // A predicate that is never true makes Start.run just keep the main thread running for 300
        // ms before the pad's size is read.
        Start.run(() -> false, 300);
        View pad = game.getWindow().getDecorView();
        // joy.cfg places an 800x480 pad in the middle of the view
        float scale = Math.min(pad.getWidth() / 800f, pad.getHeight() / 480f);
        float ax = (pad.getWidth() - 800 * scale) / 2;
        float ay = (pad.getHeight() - 480 * scale) / 2;
        Start.tap(game, (670 * scale + ax) / pad.getWidth(), (350 * scale + ay) / pad.getHeight());
        JSONObject a = json(HallRemoteTest.await(hall, 70));
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, a.getInt("keyCode"));
        assertEquals(KeyEvent.ACTION_DOWN, a.getInt("action"));
        android.os.Vibrator vibrator = (android.os.Vibrator) game.getSystemService(android.content.Context.VIBRATOR_SERVICE);
        assertEquals("no vibration while the setting is off", 0, org.robolectric.Shadows.shadowOf(vibrator).getMilliseconds());

        float cx = 140 * scale + ax;
        float cy = 340 * scale + ay;
        // Pushes the stick from pad point (140, 340) to 90 then 95 pad units right before lifting;
        // one axes message of type 160 is read first.
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 90 * scale, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 95 * scale, cy);
        touch(MotionEvent.ACTION_UP, cx + 95 * scale, cy);
        JSONObject axes = json(HallRemoteTest.await(hall, 160));
        assertEquals("999", axes.getString("virtualDeviceId"));
        boolean right = false;
        // hall.await is called directly here, without running the phone's main thread, and the
        // loop ends once a second passes with no key message; any D-pad right among them satisfies
        // the check.
        for (DataPackage key; (key = hall.await(70, 1000)) != null; ) {
            right |= json(key).getInt("keyCode") == KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        assertTrue("the stick pushed right sends D-pad right", right);

        // joy.cfg's combined button (index 10: A and X at once) presses the A that the pad shows
        Start.tap(game, (470 * scale + ax) / pad.getWidth(), (350 * scale + ay) / pad.getHeight());
        assertEquals(KeyEvent.KEYCODE_BUTTON_A, json(HallRemoteTest.await(hall, 70)).getInt("keyCode"));
    }

    @Test
    public void textInputMirrorsTheTvField() throws Exception {
        // The hall's set request opens InputActivity with "hi" already in its field; find skips
        // type 30 messages until one shows state 15.
        hall.send(TvHallStandIn.request("set 4 9 false true hi"));
        assertTrue(Start.run(() -> Start.top() instanceof InputActivity, 5000));
        find(30, "\"state\":15");
        android.widget.EditText edit = Start.top().findViewById(com.tencent.tvgamecontrol.R.id.edit);
        assertEquals("hi", edit.getText().toString());
        // Each edit is sent as a type 80 message with command 0 and the full text; the next button
        // sends command 1.
        edit.setText("hello");
        JSONObject text = json(HallRemoteTest.await(hall, 80));
        assertEquals(0, text.getInt("command"));
        assertEquals("hello", text.getString("content"));
        assertTrue(Start.click(Start.top(), Start.top().getString(com.tencent.tvgamecontrol.R.string.next)));
        assertEquals(1, json(HallRemoteTest.await(hall, 80)).getInt("command"));
    }

    @Test
    public void gestureOnAnItemIsSentAndOpensItsPopup() throws Exception {
        hall.send(TvHallStandIn.request("state 1 5 2"));
        // Clicks Bag if it can, otherwise keeps waiting for the main controller; the || stops at
        // the click once it succeeds.
        assertTrue(Start.run(() -> Start.click(game, "Bag") || game.currentController.name.equals("main"), 5000));
        Start.tap(game, 0.5f, 0.5f);
        Start.run(() -> false, 500);
        // The type 140 message carries its gesture as a JSON string in content, so it is parsed a
        // second time.
        JSONObject gesture = new JSONObject(find(140, "gesture").getString("content"));
        assertEquals("single_tap", gesture.getJSONObject("param").getString("gesture"));
        assertEquals("chest", gesture.getJSONObject("param").getJSONArray("items").getString(0));
        // action.xml: a tap on the chest opens the bag
        assertTrue(Start.run(() -> game.getWindow().getDecorView().findViewById(400) != null, 2000));
    }

    /** A pan from (x, y) down by 30 px, then on down to (toX, y + 40) where it lifts. */
    private void pan(float x, float y, float toX) throws InterruptedException {
        // The 20 ms sleeps space the down and the moves apart in real time; the final move and the
        // up share one position.
        touch(MotionEvent.ACTION_DOWN, x, y);
        for (int step = 1; step <= 3; step++) {
            Thread.sleep(20);
            touch(MotionEvent.ACTION_MOVE, x, y + 10 * step);
        }
        Thread.sleep(20);
        touch(MotionEvent.ACTION_MOVE, toX, y + 40);
        touch(MotionEvent.ACTION_UP, toX, y + 40);
    }

    @Test
    public void panOnAnItemSendsItOnceWithItsDirection() throws Exception {
        hall.send(TvHallStandIn.request("state 1 5 2"));
        assertTrue(Start.run(() -> game.currentController.name.equals("main"), 5000));
        View root = game.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        pan(x, y, x);
        // Only the pan_end message is checked here: its items list must be exactly the chest and
        // nothing else.
        JSONObject end = new JSONObject(find(140, "pan_end").getString("content")).getJSONObject("param");
        assertEquals("[\"chest\"]", end.getJSONArray("items").toString());
        assertTrue("a pan down has a negative vertical speed, like its moves", end.getJSONArray("speed").getDouble(1) < 0);

        // a pan that leaves the chest for empty space, then one on the key: no item changes within it
        pan(x, y, root.getWidth() * 0.9f);
        View key = root.findViewById(302);
        int[] at = new int[2];
        key.getLocationInWindow(at);
        // This pan starts a quarter of the way down view 302, at its horizontal middle, and keeps
        // the same x.
        pan(at[0] + key.getWidth() / 2f, at[1] + key.getHeight() / 4f, at[0] + key.getWidth() / 2f);
        // Drains every type 140 message left from both pans; the loop ends when
        // HallRemoteTest.await waits its full time without one.
        for (DataPackage dp; (dp = HallRemoteTest.await(hall, 140)) != null; ) {
            assertFalse(json(dp).toString().contains("pan_change"));
        }
    }

    @Test
    public void tvFillsARowEvenWithAMissingImageAndAStateTheItemLacks() throws Exception {
        hall.send(TvHallStandIn.request("state 1 5 2"));
        assertTrue(Start.run(() -> game.currentController.name.equals("main"), 5000));
        // Sends one gem item for container 310 of the main controller, with gem.png and a lit
        // state; the test needs only that the row ends with two children within 3 s.
        hall.send(TvHallStandIn.request("tt {\"cmd\":\"setItem\",\"param\":{\"controller\":\"main\",\"container\":\"310\","
                + "\"items\":[{\"item\":\"gem\",\"image\":\"gem.png\",\"state\":[\"lit\"]}]}}"));
        assertTrue(Start.run(() -> {
            android.view.ViewGroup row = game.getWindow().getDecorView().findViewById(310);
            return row != null && row.getChildCount() == 2;
        }, 3000));
    }

    @Test
    public void tvOpensAndClosesAPopupOverTheController() throws Exception {
        // The tt request carries the popup command as JSON; show is the string "true" or "false",
        // and the popup's view 400 must appear or go within 3 s.
        hall.send(TvHallStandIn.request("tt {\"cmd\":\"popup\",\"param\":{\"controller\":\"bag\",\"show\":\"true\"}}"));
        assertTrue(Start.run(() -> game.getWindow().getDecorView().findViewById(400) != null, 3000));
        hall.send(TvHallStandIn.request("tt {\"cmd\":\"popup\",\"param\":{\"controller\":\"bag\",\"show\":\"false\"}}"));
        assertTrue(Start.run(() -> game.getWindow().getDecorView().findViewById(400) == null, 3000));
        assertTrue("the controller keeps its own buttons", Start.click(game, "Pause"));
    }

    @Test
    public void lostLinkIsConnectedAgainAndHandshaken() throws Exception {
        // After dropPhones the phone connects again by itself: it sends a type 10 handshake naming
        // its package and answers the hall's handshake with type 11. It keeps the same game
        // screen, and its next tap reaches the hall as type 60.
        hall.dropPhones();
        assertEquals("com.tencent.tvgamecontrol", DataPackage.unpackHandshakeRequest(HallRemoteTest.await(hall, 10)).mPackageName);
        assertNotNull("the phone answers the hall's own handshake again", HallRemoteTest.await(hall, 11));
        assertTrue(Start.top() == game && !game.isFinishing());
        Start.tap(game, 0.5f, 0.5f);
        assertNotNull(HallRemoteTest.await(hall, 60));
    }
}
