/*
 * Decodes a "setItemGroup" message: for one controller and container, a list of groups, each
 * holding child items with an image and selected states.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetItemGroupProtocol extends BaseProtocol {
    
    public static final String CmdName = "setItemGroup";
    
    public	String				mController = null;
    public	String 				mContainer = null;
    public	List<ItemGroup>		mItemGroups = new ArrayList<ItemGroup>();

    public SetItemGroupProtocol() {}
    
    public	void	decode(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            mController = jsonObject.getString("controller");
            mContainer	 = jsonObject.getString("container");
            // getJSONArray makes items required: a missing or non-array items field throws, the
            // error is printed, and no groups are added.
            JSONArray array = jsonObject.getJSONArray("items");
            if (array != null) {
                for(int i = 0; i < array.length(); i++) {
                    JSONObject tmpObj = array.getJSONObject(i);
                    ItemGroup tmpItemGroup = new ItemGroup();
                    // The group name is read from the "item" key, the same key a child uses; a
                    // missing name becomes an empty string.
                    tmpItemGroup.itemGroup = tmpObj.optString("item");
                    JSONArray children = tmpObj.optJSONArray("children");
                    if (children != null) {
                        for (int j = 0; j < children.length(); j++) {
                            // A child that is not a JSON object throws here and ends decoding.
                            // Groups already added stay, but the group being built is dropped,
                            // since a group is added only after all its children.
                            JSONObject tmpChildObj = children.getJSONObject(j);
                            Item tmpChildItem = new Item();
                            tmpChildItem.item = tmpChildObj.optString("item");
                            tmpChildItem.image = tmpChildObj.optString("image");
                            JSONArray state = tmpChildObj.optJSONArray("state");
                            if (state != null) {
                                for (int k = 0; k < state.length(); k++) {
                                    tmpChildItem.state.add(state.optString(k));
                                }
                            }
                            tmpItemGroup.children.add(tmpChildItem);
                        }
                    }

                    mItemGroups.add(tmpItemGroup);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
