/*
 * Encodes an "itemText" message whose param holds the controller, item and text. JSONObject.put
 * removes a key whose value is null, so a null argument omits that field.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class ItemTextProtocol extends BaseProtocol {
	
	public static final String CmdName = "itemText";
	
    public	String				mText = null;
    
    public ItemTextProtocol() {}
    
    public	String	encode(String controller, String item, String text) {
        JSONObject tmpRsp = new JSONObject();       
        try {
            tmpRsp.put("controller", controller);
            tmpRsp.put("item", item);
            tmpRsp.put("text", text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.addHeader(CmdName, tmpRsp);
    }

}
