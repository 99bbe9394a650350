/*
 * Decodes a "popup" message naming the controller whose view group is collapsed or expanded.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 收起和展开viewGroup控件，cmdName：popup
 * 
 * */



public class PopupViewProtocol extends BaseProtocol {

    public static final String  CmdName         = "popup";
    
    public	String				mController  	= null;
    public  boolean				mShow       	= false;

    public PopupViewProtocol() {}

    /**
     * Only the exact strings "true" and "false" change mShow; any other value leaves it as it was.
     * A missing show key stops decoding after mController is already set.
     */
    public	void	decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mController = jsonObject.getString("controller");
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
