/*
 * Decodes a "setItem" message that gives, for one controller and container, the image and selected
 * states of each item.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设置控件的背景图片，cmdName：setItem
 */

public class SetItemContentProtocol extends BaseProtocol {
	
	public static final String CmdName = "setItem";
	
    public	String				mController = null;
    public	String 				mContainer = null;
    public	List<Item>			mItems = new ArrayList<Item>();

    public SetItemContentProtocol() {}
    
    /**
     * controller and container are required, while items and each state array are optional.
     * Missing item or image fields become empty strings through optString, and the text field is
     * never read. mItems is not cleared, so decoding twice into one object keeps both lists.
     */
    public	void	decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mController = jsonObject.getString("controller");
            mContainer	 = jsonObject.getString("container");
            JSONArray array = jsonObject.optJSONArray("items");
            if (array != null) {
            	for(int i = 0; i < array.length(); i++) {
                	JSONObject tmpObj = array.getJSONObject(i);
                	Item tmpItem = new Item();
                	tmpItem.item   = tmpObj.optString("item");
                	tmpItem.image = tmpObj.optString("image");
                	JSONArray state = tmpObj.optJSONArray("state");
                	if (state != null) {
                		for(int j = 0; j < state.length(); j++) {
                			tmpItem.state.add(state.optString(j));
                		}
                	}
                	mItems.add(tmpItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
