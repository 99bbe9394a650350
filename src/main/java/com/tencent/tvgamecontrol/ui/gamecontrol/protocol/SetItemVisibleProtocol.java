/*
 * Decodes a "setItemVisible" message that shows or hides one numbered item of a controller.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class SetItemVisibleProtocol extends BaseProtocol {
	
	public static final String CmdName = "setItemVisible";
	
	public	String				mController 	= null;
    public  boolean				mShow       	= false;
    public  int					mItem			= 0;

    public SetItemVisibleProtocol() {}
    
    /**
     * controller, item and show are read in that order, and each is required. mShow changes only
     * for exactly "true" or "false"; otherwise the previous value stays.
     */
    public	void	decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mController = jsonObject.getString("controller");
            mItem = jsonObject.getInt("item");
            String show = jsonObject.getString("show");
            if(show.equals("true")) {
                mShow = true;
            } else if(show.equals("false")) {
                mShow = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
