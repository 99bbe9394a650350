/*
 * Drives login end to end. Before each test a TvHallStandIn server is started and connected.
 * Requests are then sent from it as text commands, the app's screens are worked through the Start
 * helper, and the phone's replies are decoded on the hall's side. The last test checks the ticket
 * picture prompt parser by itself.
 */
package com.tencent.tvgamecontrol.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.tvgamecontrol.R;
import com.tencent.tvgamecontrol.Start;
import com.tencent.tvgamecontrol.database.DatabaseManager;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.ui.HallRemoteTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.nio.ByteBuffer;

import tvhall.TvHallStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {
    private TvHallStandIn hall;

    @Before
    public void connect() throws Exception {
        hall = new TvHallStandIn();
        hall.start();
        HallRemoteTest.connect(hall);
    }

    /**
     * Every activity is closed through Start before the hall stops, so each test starts again from
     * a new hall and connection.
     */
    @After
    public void close() {
        Start.closeAll();
        hall.stop();
    }

    /**
     * Waits on the hall for a package of the given type. The failure message names type - 1 as the
     * request being answered. The body is decoded with the package's own encode type, and only its
     * JSON part is kept.
     */
    private JSONObject answer(int type) throws Exception {
        DataPackage dp = HallRemoteTest.await(hall, type);
        assertNotNull("the phone answers " + (type - 1), dp);
        return new JSONObject(DefaultMsgProtocol.decodeMsg(dp.encodeType, dp.msgData).mJsonMsg);
    }

    /**
     * After the request goes out, Start.run gets a condition that never holds and 500 ms. Whatever
     * activity is then on top is returned.
     */
    private Activity screenFor(String request) throws Exception {
        hall.send(TvHallStandIn.request(request));
        Start.run(() -> false, 500);
        return Start.top();
    }

    @Test
    public void eachAccountTypeOpensItsScreenAndCancelAnswersCancelled() throws Exception {
        assertTrue(screenFor("login 0") instanceof SelectAccountTypeActivity);
        // Backing out of the account type screen must still answer with type 101, flagged as
        // cancelled.
        Start.top().onBackPressed();
        assertTrue(answer(101).getBoolean("userCanceled"));
        Start.top();
        assertTrue(screenFor("login 2") instanceof WxAuthGuideActivity);
        Start.click(Start.top(), Start.top().getString(R.string.back));
        JSONObject cancelled = answer(101);
        assertTrue(cancelled.getBoolean("userCanceled"));
        assertEquals(30000, cancelled.getInt("errcode"));
    }

    @Test
    public void qqLoginAnswersWithTheAccountThenTokensAreSentAndKept() throws Exception {
        Activity login = screenFor("login 1");
        assertTrue(login instanceof QqLoginActivity);
        ((EditText) login.findViewById(R.id.name)).setText("10001");
        ((EditText) login.findViewById(R.id.pswd)).setText("secret");
        Start.click(login, login.getString(R.string.login));
        // a new device: the account proves itself with the picture's code
        assertTrue(Start.run(() -> Start.top() instanceof VerifyCodeActivity, 3000));
        Activity verify = Start.top();
        ((EditText) verify.findViewById(R.id.inputCode)).setText("ab12");
        Start.click(verify, verify.getString(R.string.ok));
        JSONObject account = answer(101);
        assertEquals(0, account.getInt("errcode"));
        assertFalse(account.getBoolean("userCanceled"));
        assertEquals(10001L, account.getLong("uin"));
        assertEquals("10001", account.getString("userAccount"));
        // The successful result is also kept in PhoneLoginInfo, with the same code 0 as the reply.
        assertEquals(0, PhoneLoginInfo.getInstance().mLoginResult);

        // the next login needs no screen at all
        hall.send(TvHallStandIn.request("login 1 silent"));
        // The silent request reuses the account kept from the first login, so the same uin comes
        // back.
        assertEquals(10001L, answer(101).getLong("uin"));

        hall.send(TvHallStandIn.request("openlogin 1105"));
        JSONObject token = answer(111);
        assertEquals(1105L, token.getLong("appId"));
        assertEquals(40, token.getString("accessToken").length());
        // The openId in the reply must match the first row the app stored, so the token is kept as
        // well as sent.
        assertEquals(token.getString("openId"), DatabaseManager.getInstance().getAppOpenInfoDao().loadAll().get(0).getOpenId());
        hall.send(TvHallStandIn.request("openlogin 1105 cache"));
        assertEquals(token.getString("payToken"), answer(111).getString("payToken"));
    }

    @Test
    public void truncatedTicketPromptReadsAsAbsent() {
        byte[] key = "pic_reason".getBytes();
        // Layout of the ticket: a 4-byte int 1, a one-byte key length, the key bytes, a 4-byte
        // value length of 2, then the two value bytes. Read whole, the prompt comes out as "ok".
        ByteBuffer whole = ByteBuffer.allocate(4 + 1 + key.length + 4 + 2)
                .putInt(1).put((byte) key.length).put(key).putInt(2).put((byte) 'o').put((byte) 'k');
        assertEquals("ok", QqLoginActivity.getImagePrompt("10001", whole.array()));
        // Dropping the last value byte leaves the declared length unmet. Both activities' parsers
        // must then return null instead of a partial value.
        byte[] cut = java.util.Arrays.copyOf(whole.array(), 4 + 1 + key.length + 3);
        assertNull(QqLoginActivity.getImagePrompt("10001", cut));
        assertNull(LoginActivity.getImagePrompt("10001", cut));
    }
}
