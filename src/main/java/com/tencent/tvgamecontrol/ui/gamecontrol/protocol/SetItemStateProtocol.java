/*
 * Decodes a "setItemState" message naming a controller, a numeric item and the list of states to
 * apply.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 为组件设置状态信息，cmdName：setItemState；
 * 
 * */

public class SetItemStateProtocol extends BaseProtocol {

    public	static	final	String			CmdName     = "setItemState";
    public	String                          mController = null;
    public	int                             mItem       = 0;
    public	List<String>                        mStates     = new ArrayList<String>();

    public SetItemStateProtocol() {
    	
    }
    
    /**
     * controller, item and state are all required, and item must be numeric for getInt. States are
     * appended without clearing mStates, and a failure part-way keeps those already read.
     */
    public	void	decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mController = jsonObject.getString("controller");
            mItem = jsonObject.getInt("item");
            JSONArray  array = jsonObject.getJSONArray("state");
            for(int i = 0; i < array.length(); i++) {
            	String  tmpObj = array.getString(i);
                mStates.add(tmpObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
