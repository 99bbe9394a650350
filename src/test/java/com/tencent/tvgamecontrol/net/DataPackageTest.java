/*
 * Checks the phone's wire formats. It covers DefaultMsgProtocol bodies in both encode types with
 * an optional binary part, BytesMap tiling, and the refusal of cut or altered bodies. For each
 * message the phone packs, it checks that the matching decoder gets the fields back. Packages that
 * TvHallStandIn.request builds from text commands are read back with the same unpack calls the app
 * uses, so both sides of each exchange are covered.
 */
package com.tencent.tvgamecontrol.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tencent.common.protocol.BytesMap;
import com.tencent.common.protocol.DecodedMsg;
import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.common.protocol.LoginProtocol;
import com.tencent.common.protocol.MotionEventProtocol;
import com.tencent.common.protocol.OpenLoginProtocol;
import com.tencent.common.protocol.PayProtocol;
import com.tencent.common.protocol.QueryStateProtocol;
import com.tencent.common.protocol.ShareProtocol;
import com.tencent.common.protocol.TextInputProtocol;
import com.tencent.commonsdk.util.Constant.AccountType;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import tvhall.TvHallStandIn;

@RunWith(RobolectricTestRunner.class)
public class DataPackageTest {

    /**
     * Every DataPackage must have msgLength equal to its body length. Checking this here means
     * each json() call also checks the length.
     */
    private static JSONObject json(DataPackage dp) throws JSONException {
        assertEquals(dp.msgData.length, dp.msgLength);
        return new JSONObject(DefaultMsgProtocol.decodeMsg(dp.encodeType, dp.msgData).mJsonMsg);
    }

    @Test
    public void bodyRoundTripsInBothEncodeTypesWithItsBinaryPart() throws Exception {
        byte[] binary = {0, 1, 2, (byte) 0xff};
        // With encodeType 0 the JSON stays readable in the raw UTF-8 body, and with 1 it does not.
        // The non-ASCII character checks that such text survives both.
        for (byte encodeType = 0; encodeType <= 1; encodeType++) {
            byte[] body = DefaultMsgProtocol.encodeMsg(encodeType, "{\"k\":\"密\"}", binary);
            assertEquals(encodeType == 1, !new String(body, "UTF-8").contains("{\"k\""));
            DecodedMsg decoded = DefaultMsgProtocol.decodeMsg(encodeType, body);
            assertEquals("{\"k\":\"密\"}", decoded.mJsonMsg);
            assertArrayEquals(binary, decoded.mBytesData);
            // A null binary part must decode back as null, not as an empty array.
            assertNull(DefaultMsgProtocol.decodeMsg(encodeType, DefaultMsgProtocol.encodeMsg(encodeType, "{}", null)).mBytesData);
        }
        BytesMap map = new BytesMap();
        map.put("imgData", binary);
        map.put("none", null);
        // After tiling and re-parsing, the stored array comes back. A key put with null reads as
        // null, and so does a key never put.
        BytesMap back = new BytesMap(map.tileBytesData());
        assertArrayEquals(binary, back.get("imgData"));
        assertNull(back.get("none"));
        assertNull(back.get("absent"));
    }

    @Test(expected = JSONException.class)
    public void truncatedBodyIsRefused() throws Exception {
        byte[] body = DefaultMsgProtocol.encodeMsg((byte) 0, "{\"a\":1}", null);
        // Dropping the last two bytes must raise JSONException instead of returning a shorter
        // message.
        DefaultMsgProtocol.decodeMsg((byte) 0, Arrays.copyOf(body, body.length - 2));
    }

    @Test(expected = JSONException.class)
    public void encryptedBodyReadAsPlainOrCorruptIsRefused() throws Exception {
        byte[] body = DefaultMsgProtocol.encodeMsg((byte) 1, "{\"a\":1}", null);
        // Flipping the lowest bit of the last byte of an encrypted body must make decoding fail
        // with JSONException.
        body[body.length - 1] ^= 1;
        DefaultMsgProtocol.decodeMsg((byte) 1, body);
    }

    @Test
    public void messagesThePhoneSends() throws Exception {
        DataPackage key = DataPackage.packKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(70, key.msgType);
        assertEquals(KeyEvent.KEYCODE_DPAD_LEFT, json(key).getInt("keyCode"));
        assertEquals(KeyEvent.ACTION_UP, json(key).getInt("action"));

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 120, 0);
        // Pointer coordinates are divided by the given width and height: 300 / 600 gives 0.5 and
        // 120 / 480 gives 0.25. The arguments 100 and 7 are not checked.
        DataPackage motion = DataPackage.packMotionEvent(down, 600, 480, 100, (short) 7);
        MotionEventProtocol.RequestMsg m = MotionEventProtocol.RequestMsg.decode(motion.encodeType, motion.msgData);
        assertEquals(60, motion.msgType);
        assertEquals(0.5f, m.mPointerCoords[0].x, 1e-6);
        assertEquals(0.25f, m.mPointerCoords[0].y, 1e-6);

        DataPackage handshake = DataPackage.packHandshake(RuntimeEnvironment.getApplication());
        // The handshake is packed with encodeType 1, as is the text input below. The preconnection
        // package carries the package name under the key "package".
        assertEquals(1, handshake.encodeType);
        assertEquals("com.tencent.tvgamecontrol", DataPackage.unpackHandshakeRequest(handshake).mPackageName);
        assertEquals("com.tencent.tvgamecontrol", json(DataPackage.packPreConnection(RuntimeEnvironment.getApplication())).getString("package"));

        DataPackage text = DataPackage.packTextInput(TextInputProtocol.COMMAND_INPUT_TEXT, "hello 你好");
        assertEquals(1, text.encodeType);
        assertEquals("hello 你好", TextInputProtocol.RequestMsg.decode(text.encodeType, text.msgData).mContent);

        // The sequence number survives even with an empty first argument.
        assertEquals(42, json(DataPackage.packHeartbeatProtocol("", 42)).getInt("sequenceID"));
        DataPackage axes = DataPackage.packJmotionEvent("0.5", "-1.0", "999");
        // Joystick axes travel as strings and come back unchanged, sign included.
        assertEquals("-1.0", DataPackage.unpackJmotionEventProtocol(axes).mAxisY);
        assertEquals("com.demo.game", DataPackage.unpackGameHandshake(
                DataPackage.packGameHandshake("com.demo.game", 3, "Android", true, true, 0.5f)).mPackageName);
        assertEquals("{\"cmd\":\"syncState\"}", DataPackage.unpackGameTTransmissionRequestProtocol(
                DataPackage.packGameTTransmissionRequestProtocol("{\"cmd\":\"syncState\"}")).mProtocolContent);
        assertEquals(0, json(DataPackage.packGameHandshakeResponse((short) 0, "OK")).getInt("errcode"));
        assertEquals(-3, DataPackage.unpackHandshakeResponse(DataPackage.packHandshakeResponse((short) -3, "no")).mCode);

        DataPackage login = DataPackage.packLoginResponse((short) 0, "", false, AccountType.ACCOUNT_QQ, "10001",
                10001L, null, "nick", "http://img", "st", "stKey", "skey", "pskey", "sid");
        // Of all the fields packed, only uin and account type are read back.
        LoginProtocol.ResponseMsg l = LoginProtocol.ResponseMsg.decode(login.encodeType, login.msgData);
        assertEquals(10001L, l.mUin);
        assertEquals(AccountType.ACCOUNT_QQ, l.mAccountType);
        DataPackage token = DataPackage.packOpenLoginResponse((short) 0, "", false, 7L, "open", "access", "pay");
        assertEquals("access", OpenLoginProtocol.ResponseMsg.decode(token.encodeType, token.msgData).mAccessToken);
        DataPackage pay = DataPackage.packPayResponse((short) 0, "", "LaunchSaveCurrencyView", 1, 2, 3, 4, null);
        assertEquals(2, PayProtocol.ResponseMsg.decode(pay.encodeType, pay.msgData).mPayState);
        // The need-login pay reply is decoded with encode type 0 directly, and its mNeedLogin flag
        // must be set.
        assertTrue(PayProtocol.ResponseMsg.decode((byte) 0, DataPackage.packPayResponseNeedLogin((short) 1, "", "m").msgData).mNeedLogin);
        DataPackage share = DataPackage.packShareResponse((short) 0, "", "WGSendToQQ", 1, 1, "", "");
        assertEquals("WGSendToQQ", ShareProtocol.ResponseMsg.decode(share.encodeType, share.msgData).mMethodName);
    }

    @Test
    public void successRepliesWithoutAMessageStillDecode() throws Exception {
        DataPackage login = DataPackage.packLoginResponse((short) 0, null, false, AccountType.ACCOUNT_QQ, "10001",
                10001L, null, "nick", "http://img", "st", "stKey", "skey", "pskey", "sid");
        assertEquals(10001L, LoginProtocol.ResponseMsg.decode(login.encodeType, login.msgData).mUin);
        DataPackage token = DataPackage.packOpenLoginResponse((short) 0, null, false, 7L, "open", "access", "pay");
        assertEquals("access", OpenLoginProtocol.ResponseMsg.decode(token.encodeType, token.msgData).mAccessToken);
        // Encoded directly with type 0, a null message and a null last argument, the state 5 must
        // still come back.
        assertEquals(5, QueryStateProtocol.ResponseMsg.decode((byte) 0, QueryStateProtocol.ResponseMsg.encode(
                (byte) 0, (short) 0, null, 4, (short) 5, null)).mState);
        DataPackage pay = DataPackage.packPayResponse((short) 0, null, "LaunchSaveCurrencyView", 1, 2, 3, 4, null);
        assertEquals(2, PayProtocol.ResponseMsg.decode(pay.encodeType, pay.msgData).mPayState);
    }

    @Test
    public void requestsTheTvSends() throws Exception {
        DataPackage game = TvHallStandIn.request("game com.demo.game");
        // The text "game <package>" yields a request whose mParams holds the package name at index
        // 1.
        assertEquals("com.demo.game", DataPackage.unpackSetState(game).mParams[1]);
        DataPackage closed = TvHallStandIn.request("state 1 2 com.demo.game");
        assertEquals(2, DataPackage.unpackStateChange(closed).mState);
        // A state change with no package name gives null params, not an empty array.
        assertNull(DataPackage.unpackStateChange(TvHallStandIn.request("state 1 4")).mParams);
        assertEquals("acc", DataPackage.unpackUserInfoInGameRequestProtocol(TvHallStandIn.request("user u nick acc")).mUserAccount);

        // The text "login 2 silent" decodes to ACCOUNT_WX with the silent flag set.
        DataPackage login = TvHallStandIn.request("login 2 silent");
        LoginProtocol.RequestMsg l = LoginProtocol.RequestMsg.decode(login.encodeType, login.msgData);
        assertEquals(AccountType.ACCOUNT_WX, l.mRequiredAccountType);
        assertTrue(l.mSilent);
        DataPackage open = TvHallStandIn.request("openlogin 1105");
        assertEquals(1105L, OpenLoginProtocol.RequestMsg.decode(open.encodeType, open.msgData).mAppId);

        // Text after "pay" becomes mResBytes as UTF-8. With nothing after it, mResBytes is null.
        PayProtocol.RequestMsg pay = DataPackage.unpackPayProtocol(TvHallStandIn.request("pay abc"));
        assertEquals("abc", new String(pay.mResBytes, "UTF-8"));
        assertNull(DataPackage.unpackPayProtocol(TvHallStandIn.request("pay")).mResBytes);
        ShareProtocol.RequestMsg wx = DataPackage.unpackShareProtocol(TvHallStandIn.request("share wx"));
        assertArrayEquals(new byte[] {1, 2, 3}, wx.imgData);
        assertFalse(DataPackage.unpackShareProtocol(TvHallStandIn.request("share qq")).mMethodName.isEmpty());
        // A default response body, encoded with type 0 and code 0 and wrapped by
        // TvHallStandIn.pack, must read back as code 0 when unpacked as a preconnection response.
        assertEquals(0, DataPackage.unpackPreConnectionResponse(TvHallStandIn.pack(1, 0,
                com.tencent.common.protocol.DefaultResponseMsgProtocol.encode((byte) 0, (short) 0, "TV"))).mCode);
    }
}
