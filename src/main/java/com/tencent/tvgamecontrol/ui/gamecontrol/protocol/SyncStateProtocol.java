/*
 * Encodes a "syncState" message carrying the current game mode and popup value. encode only builds
 * the string and leaves mGameMode and mPopup untouched, and a null popup is omitted from param.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncStateProtocol extends BaseProtocol {
	
    public static final String CmdName = "syncState";
    
    public	int				mGameMode = -1;
    public	String			mPopup = null;

    public SyncStateProtocol() {}
    
    public	String	encode(int gameMode, String popup) {
        JSONObject tmpRsp = new JSONObject();       
        try {
            tmpRsp.put("gameMode", gameMode);
            tmpRsp.put("popup", popup);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.addHeader(CmdName, tmpRsp);
    }
    

}
