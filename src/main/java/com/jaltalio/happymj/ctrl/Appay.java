/*
 * Receives purchase requests, logs their arguments and forwards each to a static ActivityMain
 * method, putting a drawable resource id from R in place of the caller's integer resource
 * argument. The two native methods have no Java body; their implementation has to come from a
 * loaded native library.
 */
package com.jaltalio.happymj.ctrl;

import com.tencent.tvgamecontrol.R;

public class Appay
{
  public native void payGameNeedLogin();

  public native void payGameServiceCallBack(int paramInt1, String paramString, int paramInt2, int paramInt3);

  public void buy(String userId, String userKey, String sessionId, String sessionType, String zoneId, String pf, String pfKey, String tokenUrl, int goodsResId)
  {
    // userKey and pfKey are left out of this log line, as they are in buyMP and buyDiamond.
    Log.d("Appy ", userId + ", " + sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + tokenUrl + ", " + goodsResId);
    int i = R.drawable.back_bt;
    // Picks the drawable by goodsResId: 1 gives back_btn, 2 back_btn_bg, 3 back_btn_selector, 4
    // back_icon_nor, 5 back_icon_press; 0, negatives and anything above 5 keep back_bt.
    switch (goodsResId)
    {
    case 1:
      i = R.drawable.back_btn;
      break;
    case 2:
      i = R.drawable.back_btn_bg;
      break;
    case 3:
      i = R.drawable.back_btn_selector;
      break;
    case 4:
      i = R.drawable.back_icon_nor;
      break;
    case 5:
      i = R.drawable.back_icon_press;
      break;
    default:
      break;
    }
    ActivityMain.buyGoods(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, tokenUrl, i);
  }

  public void buyMP(String userId, String userKey, String sessionId, String sessionType, String zoneId, String pf, String pfKey, String tokenUrl, int goodsResId, String payChannel, String discountType, String discountUrl, String extras)
  {
    Log.d("AppyMP", userId + ", " + sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + tokenUrl + ", " + goodsResId + ", " + payChannel + ", " + discountType + ", " + discountUrl + ", " + extras);
    // goodsResId is only logged here; the resource forwarded is always bg_hallcontro_activity.
    ActivityMain.buyMPGoods(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, tokenUrl, R.drawable.bg_hallcontro_activity, payChannel, discountType, discountUrl, extras);
  }

  public void buyDiamond(String userId, String userKey, String sessionId, String sessionType, String zoneId, String pf, String pfKey, String acctType, int gameCoinResId)
  {
    Log.d("buyDiamond", userId + ", " + sessionId + ", " + sessionType + ", " + zoneId + ", " + pf + ", " + acctType + ", " + gameCoinResId);
    // gameCoinResId is only logged; bg_listview is always forwarded in its place.
    ActivityMain.buyDiamondGoods(userId, userKey, sessionId, sessionType, zoneId, pf, pfKey, acctType, R.drawable.bg_listview);
  }
}
