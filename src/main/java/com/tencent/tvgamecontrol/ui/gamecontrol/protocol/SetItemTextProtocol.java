/*
 * Decodes incoming item-text updates for a controller and encodes an outgoing text message for a
 * named text list.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import com.tencent.commonsdk.log.TvLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetItemTextProtocol extends BaseProtocol {

    public	static	final	String			CmdName     = "setItemText";
    public	String                          mController = null;
    public	List<Item>                      mItems     = new ArrayList<Item>();

    public SetItemTextProtocol() {
    	
    }
    
    /**
     * items is required, and each entry needs both item and text. The first entry missing either
     * stops decoding, keeping the entries appended before it; mItems is not cleared between calls.
     */
    public	void	decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mController = jsonObject.getString("controller");
            JSONArray array = jsonObject.getJSONArray("items");
            for(int i = 0; i < array.length(); i++) {
            	JSONObject  tmpObj = array.getJSONObject(i);
                Item tmpItem = new Item();
                tmpItem.item = tmpObj.getString("item");
                tmpItem.text = tmpObj.getString("text");
                mItems.add(tmpItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
	/**
	 * The outgoing message uses ItemTextProtocol's "itemText" cmd, not this class's "setItemText",
	 * with textListName in the item field. Example: ("pad", "list1", "hi") gives cmd itemText with
	 * a param holding controller pad, item list1 and text hi.
	 */
	public String encode(String controllerName, String textListName, String textContent) {
		 JSONObject tmpRsp = new JSONObject();       
	        try {
	            tmpRsp.put("controller", controllerName);
	            tmpRsp.put("item", textListName);
	            tmpRsp.put("text", textContent);
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
            TvLog.log("SetItemTextProtocol","protocol content is " + tmpRsp.toString(), false);
	        return super.addHeader(ItemTextProtocol.CmdName, tmpRsp);
	}

}
