/*
 * Wraps a caller-built JSON object unchanged as the param of a "localAction" message, so the
 * caller alone decides the payload's fields.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import org.json.JSONObject;

/*
 *  本地事件, cmd: localAction
 */

public class LocalActionProtocol extends BaseProtocol {
	
public static final String CmdName = "localAction";
	
    public LocalActionProtocol() {}
    
    public	String	encode(JSONObject jsonObject) {
        return super.addHeader(CmdName, jsonObject);
    }
}
