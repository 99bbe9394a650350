/*
 * Loads the per-game action.xml into a table that maps each trigger, a set of attributes, to the
 * actions listed under it, and answers lookups against that table. parseActionFile must run before
 * getActionList returns anything, and clearTriggerActionMap drops the table again. A single shared
 * instance holds the table, so every caller sees the last parsed game. Lookups compare with
 * Trigger.equals(Trigger), in which a stored value of "all" matches any value.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol;

import android.content.Context;
import android.util.Xml;

import com.tencent.commonsdk.log.TvLog;
import com.tencent.tvgamecontrol.ui.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析手柄配置的action文件中的内容
 */
public class ActionParser {

	public static final String SController = "controller";
	public static final String SItem = "item";
	public static final String SGesture = "gesture";
	public static final String NULL = "null";
	public static final String ALL = "all";
	public static final String SType = "type";
	public static final String SPopup = "popup";
	public static final String SState = "state";

	public static final String SActiontypeOpenPopup = "openPopup";
	public static final String SActiontypeClosePopup = "closePopup";
	public static final String SActiontypeSetItemState = "setItemState";

	private static final String ActionFileName = "action.xml";

	private Hashtable<Trigger, List<Action>> mTriggerActionMap = null;

	private static class ActionParserHolder {
		public static ActionParser instance = new ActionParser();
	}

	private ActionParser() {
		
	}

	public static ActionParser getActionParser() {
		return ActionParserHolder.instance;
	}

	//Collects the actions of every stored trigger that matches the given one
	public List<Action> getActionList(Trigger trigger) {
		List<Action> actionList = new ArrayList<Action>();

		if (mTriggerActionMap != null) {
			// Scans every key rather than using the table's own lookup, because the wildcard
			// matching lives in equals(Trigger), which Hashtable does not call; matches from
			// several stored triggers are all appended.
			Iterator<Trigger> iter = mTriggerActionMap.keySet().iterator();
			while (iter.hasNext()) {
				Trigger itemTrigger = iter.next();
				if (itemTrigger.equals(trigger)) {
					for (int i = 0; i < mTriggerActionMap.get(itemTrigger).size(); i++) {
						actionList.add(mTriggerActionMap.get(itemTrigger).get(i));
					}
				}
			}
		}

		return actionList;
	}

	public void parseActionFile(Context cxt, String gamePackageName){
		// The file is read from rootPath/<gamePackageName>/action.xml; if it is missing, the
		// previous table is kept.
		String configFileName = BaseActivity.rootPath + File.separator
				+ gamePackageName + File.separator + ActionFileName;

		File file = new File(configFileName);
		if(null != file && file.exists()) {
			
			// 实例化解析xml文件的工具类
			XmlPullParser xmlPullParser = Xml.newPullParser();
			
			//Key: the trigger of a event; 
			//value: the list contains all actions user want to run when this trigger is reached.
			List<Action> actionList = null;
			// The old table is replaced before reading, so a parse error part-way, which is only
			// printed, leaves just the triggers read up to that point.
			mTriggerActionMap = null;
			mTriggerActionMap = new Hashtable<Trigger, List<Action>>();
			
			try{
				// 设置xml解析中的文件输入流
	            FileInputStream fileInputStream = new FileInputStream(configFileName); 
				xmlPullParser.setInput(fileInputStream, "UTF-8");
				
				// 事件类型
				int eventType = xmlPullParser.getEventType();
				
				Trigger trigger = null;
				Action action = null;
				// 对文档进行遍历
				while(eventType != XmlPullParser.END_DOCUMENT){	
					switch(eventType){		
					case XmlPullParser.START_DOCUMENT:
						break;	
					case XmlPullParser.START_TAG:	
						if ("trigger".equals(xmlPullParser.getName())){
							trigger = new Trigger();
							for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
								String strName = xmlPullParser.getAttributeName(i);
								String strValue = xmlPullParser.getAttributeValue(i);
								trigger.addProperty(strName, strValue);
							}
							// Hashtable.containsKey uses Object.equals and hashCode, which Trigger
							// leaves to identity, so a newly built trigger is never found and each
							// trigger element starts a fresh list.
							if(!mTriggerActionMap.containsKey(trigger)){
								actionList = new ArrayList<Action>();
							}
						}else if("action".equals(xmlPullParser.getName())){    		    		
							action = new Action();
							for (int i = 0; i < xmlPullParser.getAttributeCount(); i++) {
								String strName = xmlPullParser.getAttributeName(i);
								String strValue = xmlPullParser.getAttributeValue(i);
								action.addProperty(strName, strValue);
							}
							//存储这层trigger对应的所有action
							if(actionList != null){
								actionList.add(action);
							}
						}
						break;	
						
					case XmlPullParser.END_TAG:
						// A trigger is stored at its end tag, once all its nested actions have
						// been collected.
						if("trigger".equals(xmlPullParser.getName())&&actionList!=null){
							
							 mTriggerActionMap.put(trigger, actionList);
						}
						// 将读取到的属性和属性值放入map中
						break;	
					case XmlPullParser.TEXT:
						break;	
					default:
						break;		
					}		
					eventType = xmlPullParser.next();
				}
							
			}catch(Exception e){
				e.printStackTrace();	
			}  		    	    	
			
		}else{
			TvLog.log("ActionParser", "Action file doesnot exist!", false);
		}
		
	}
	
	public void clearTriggerActionMap(){
		if(mTriggerActionMap != null){
			mTriggerActionMap.clear();
		}
		
		mTriggerActionMap = null;
	}
	
	public static class Action{
		public Map<String,String> propertyMap = new HashMap<String,String>();
		
		public void addProperty(String key, String value){
			if(propertyMap != null){
				propertyMap.put(key, value);
			}
		}
		
		/**
		 * Two actions are equal when both maps hold the same keys with equal values; a null value
		 * in the other map never matches.
		 */
		public boolean equals(Action action){
			if(this == action) {    
	            return true;    
	        }    
			if(this.propertyMap.size() != action.propertyMap.size()){
				return false;
			}else{
				Set<String> keySet = this.propertyMap.keySet();
				for (String key : keySet) {
					if(action.propertyMap.containsKey(key)){
						if(action.propertyMap.get(key) == null){
							return false;
						}
						
						if(!action.propertyMap.get(key).equals(this.propertyMap.get(key))){
							return false;
						}
					}else{
						return false;
					}
				}
			}
			return true;
		}
		
	}
	
	public static class Trigger{
		public Map<String,String> propertyMap = new HashMap<String,String>();
		
		public void addProperty(String key, String value){
			if(propertyMap != null){
				propertyMap.put(key, value);
			}
		}
		
		/**
		 * Matching is one-sided: only a value of "all" in this trigger is a wildcard, and both
		 * triggers must have the same number of keys; e.g. a stored {controller=pad, item=all,
		 * gesture=click} matches a query {controller=pad, item=btnA, gesture=click}, but the
		 * reverse call does not match.
		 */
		public boolean equals(Trigger trigger){
			if(this == trigger) {    
	            return true;    
	        }    
			if(this.propertyMap.size() != trigger.propertyMap.size()){
				return false;
			}else{
				Set<String> keySet = this.propertyMap.keySet();
				for (String key : keySet) {
					if(trigger.propertyMap.containsKey(key)){
						if(trigger.propertyMap.get(key) == null){
							return false;
						}
						String value1 = this.propertyMap.get(key);
						String value2 = trigger.propertyMap.get(key);
						if(!value1.equals(ActionParser.ALL)){
							if(!value2.equals(value1)){
								return false;
							}
						}
					}else{
						return false;
					}
				}
			}
			return true;
		}
		
	}
}
