/*
 * Base for the controller's JSON messages. addHeader wraps a payload as {"cmd": name, "param":
 * payload}, and decodeHeader splits such text back into the command name and the param text that
 * subclasses then decode.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseProtocol {
    public	String			mCmdName = null;
    public	String			mParam = null;
    
    /**
     * A non-static inner class, so it is created from a protocol instance, as the subclasses'
     * decode methods do.
     */
    public class Item {
        public String item = null;
        public String image = null;     //本地资源    
        public String text = null;      //直接修改item的text
        public List<String> state = new ArrayList<String>();    //选择状态为true
    }
    
    public class ItemGroup {
        public String itemGroup = null;                         //控件名称
        public List<Item> children = new ArrayList<Item>();     //子控件
    }

    public	String addHeader(String cmdName, JSONObject jsonObject) {
        JSONObject tmpRsp = new JSONObject();       
        try {
            tmpRsp.put("cmd", cmdName);
            tmpRsp.put("param", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmpRsp.toString();
    }
    
    /**
     * On a JSONException the error is printed and the previous mParam is returned, which is null
     * on a fresh object. mCmdName may already be updated when only param was missing.
     */
    public	String	decodeHeader(String content) {
        try {
            JSONObject msg = new JSONObject(content);
            mCmdName 	= msg.getString("cmd");
            mParam	= msg.get("param").toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mParam;
    }
}
