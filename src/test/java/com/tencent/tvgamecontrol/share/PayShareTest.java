/*
 * Checks how the phone app answers pay and share requests from a TvHallStandIn hall after a normal
 * connect. Each test registers apps with Robolectric's package manager and sends a text request
 * through the hall. It then decodes the reply of the expected type (1001 for pay, 1011 for share)
 * into JSON. Share replies are also traced to the Intent left in Start.outside for the target
 * package.
 */
package com.tencent.tvgamecontrol.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.tencent.common.protocol.DefaultMsgProtocol;
import com.tencent.tvgamecontrol.Start;
import com.tencent.tvgamecontrol.net.DataPackage;
import com.tencent.tvgamecontrol.share.consts.CallbackFlag;
import com.tencent.tvgamecontrol.ui.HallRemoteTest;
import com.tencent.unipay.plugsdk.UnipayPlugAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import tvhall.TvHallStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayShareTest {
    private TvHallStandIn hall;

    /** Puts an app on the phone, as its user would have. */
    private static void install(String packageName, String versionName) {
        // Sets the package name on both PackageInfo and its ApplicationInfo and keeps the version
        // name, which the share test relies on: QQ at 4.5 is too old for photo sharing.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void connect() throws Exception {
        hall = new TvHallStandIn();
        hall.start();
        HallRemoteTest.connect(hall);
    }

    @After
    public void close() {
        // Passes nulls to answerForTests, replacing the answer a test set through this static
        // call, then closes every screen before stopping the hall.
        UnipayPlugAPI.answerForTests(null, null);
        Start.closeAll();
        hall.stop();
    }

    /**
     * Fails with the request text when no message of that type arrives within
     * HallRemoteTest.await's wait; otherwise decodes the payload using the package's own
     * encodeType and parses the JSON.
     */
    private JSONObject answer(String request, int type) throws Exception {
        hall.send(TvHallStandIn.request(request));
        DataPackage dp = HallRemoteTest.await(hall, type);
        assertNotNull("no answer to " + request, dp);
        return new JSONObject(DefaultMsgProtocol.decodeMsg(dp.encodeType, dp.msgData).mJsonMsg);
    }

    @Test
    public void payIsAnsweredUnpaidWithOrWithoutItsBinaryPart() throws Exception {
        install("com.tencent.unipay", "1.0");
        JSONObject paid = answer("pay abc", 1001);
        assertEquals(UnipayPlugAPI.RESULT_NOT_PAID, paid.getInt("errcode"));
        assertEquals(UnipayPlugAPI.PAY_STATE_NOT_PAID, paid.getInt("payState"));
        assertEquals("LaunchSaveCurrencyView", paid.getString("methodName"));
        assertEquals(UnipayPlugAPI.RESULT_NOT_PAID, answer("pay", 1001).getInt("errcode"));

        // Once answerForTests has been given an answer, the same request comes back with errcode 0
        // and a saveNum of 10.
        UnipayPlugAPI.answerForTests(new int[] {0, 1, 0, 0, 10}, "paid");
        JSONObject done = answer("pay abc", 1001);
        assertEquals(0, done.getInt("errcode"));
        assertEquals(10, done.getInt("saveNum"));
    }

    private Intent handedTo(String packageName) {
        // Returns the first intent aimed at that package and takes it out of Start.outside, so a
        // later lookup cannot find it again; the return right after remove means the loop never
        // resumes over the changed list.
        for (Intent intent : Start.outside) {
            if (packageName.equals(intent.getPackage())) {
                Start.outside.remove(intent);
                return intent;
            }
        }
        return null;
    }

    @Test
    public void eachShareReachesItsBackEndOrSaysWhyNot() throws Exception {
        install("com.tencent.mobileqq", "4.5");
        hall.send(TvHallStandIn.request("share init"));

        JSONObject qq = answer("share qq", 1011);
        assertEquals(1, qq.getInt("errcode"));
        assertEquals(WeGame.QQPLATID, qq.getInt("platform"));
        Intent toQQ = handedTo("com.tencent.mobileqq");
        assertNotNull(toQQ);
        assertTrue(toQQ.getStringExtra(Intent.EXTRA_TEXT).startsWith("title\ndesc\nhttp://127.0.0.1/"));

        // photos need a QQ newer than 4.5
        JSONObject photo = answer("share qqphoto", 1011);
        assertEquals(0, photo.getInt("errcode"));
        assertEquals(CallbackFlag.eFlag_QQ_NotSupportApi, photo.getInt("flag"));

        // With no WeChat installed the share answers errcode 0 with the not-installed flag, and no
        // intent is checked.
        JSONObject noWeChat = answer("share wx", 1011);
        assertEquals(0, noWeChat.getInt("errcode"));
        assertEquals(CallbackFlag.eFlag_WX_NotInstall, noWeChat.getInt("flag"));

        install("com.tencent.mm", "8.0");
        JSONObject wx = answer("share wxphoto", 1011);
        assertEquals(1, wx.getInt("errcode"));
        Intent toWeChat = handedTo("com.tencent.mm");
        assertNotNull(toWeChat);
        assertEquals("image/*", toWeChat.getType());
    }
}
