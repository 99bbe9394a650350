/*
 * Builds outgoing gesture messages. encode serializes a single-touch gesture with item names,
 * times, points and an optional speed; encodeMut serializes a two-touch gesture. Both are wrapped
 * with the "gesture" cmd header. ActionEventInfo and FloatPoint are the value types a gesture
 * carries, and the TVC_ constants are the values written into the "gesture" field.
 */
package com.tencent.tvgamecontrol.ui.gamecontrol.protocol;

import android.annotation.SuppressLint;
import android.graphics.Point;

import com.tencent.commonsdk.log.TvLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GestureProtocol extends BaseProtocol {
	
	public	static	final	String	TVC_SINGLETAP			= "single_tap";
    public	static	final	String	TVC_DOUBLETAP			= "double_tap";
    public	static	final	String	TVC_MUTLIPAN_BEGIN		= "multiPan_begin";
    public	static	final	String	TVC_MUTLIPAN_END		= "multiPan_end";

    public  static  final   String  TVC_PANGESTURE_BEGIN    = "pan_begin";
    public  static  final   String  TVC_PANGESTURE_CHANGE   = "pan_change";
    public  static  final   String  TVC_PANGESTURE_END      = "pan_end";

    public	static	final	String	TVC_SWIPEGESTURE		= "swipe";
    public  static  final   String  TVC_PANGESTURE_FAIL     = "pan_fail";
    public  static  final   String  TVC_PANGESTURE_CANCEL	= "pan_cancel";


	public	static	final String CmdName = "gesture";
	
    /**
     * One touched item: its name, time, position and speed. The -1 default for time is always
     * overwritten by the constructor.
     */
    public static class ActionEventInfo{
		public String itemName = null;
		public FloatPoint speed = null;
		public FloatPoint position = null;
		public Integer time = -1;
		
		public ActionEventInfo(String itemName, Integer time, FloatPoint position, FloatPoint speed){
			this.itemName = itemName;
			this.time = time;
			this.position = position;
			this.speed = speed;
		}
		
		@SuppressLint("UseValueOf")
		public ActionEventInfo clone(ActionEventInfo info){
		    FloatPoint speed = info.speed == null ? null : new FloatPoint(info.speed.x, info.speed.y) ;
	        FloatPoint position = info.position == null ? null : new FloatPoint(info.position.x, info.position.y);
	        Integer time = new Integer(info.time.intValue());
	        String itemName = new String(info.itemName);
			return new ActionEventInfo(itemName, time, position, speed);
		}
	    
	    
	}
	
  	public static class FloatPoint{
  		public FloatPoint(double x, double y) {
  			this.x = x;
  			this.y = y;
  		}
	    public double x;
	    public double  y;
  	}
  	
	public	String					mController = null;
	public	String					mGesture = null;
	public	int						mDirection = -1;		//0 right 1 left 2 up 3 down
	public  List<String>			mItems = new ArrayList<String>();
	public	List<Point>				mPointList = new ArrayList<Point>();
	
	public GestureProtocol() {}
	
	/**
	 * Codes 0 to 3 follow the right, left, up, down scheme noted on mDirection; MoveDirectionNone
	 * uses 100, outside that range.
	 */
	public enum MoveDirection{
		MoveDirectionRight(0), 
		MoveDirectionLeft(1), 
		MoveDirectionUp(2), 
		MoveDirectionDown(3),
		MoveDirectionNone(100);
		private int value = -1;   //定义私有变量
		private MoveDirection(int value) {  //必须是private的，否则报错
			this.value = value;
		}
		public int getValue() { 
			return value;
		}
	}
	
    /**
     * itemName and time must be non-null because both are iterated unchecked, while a null
     * pointList or speed gives an empty array. Example: items ["A"], time [5], no points and speed
     * (1.5, 2.5) give a param with items ["A"], time [5], points [] and speed [1.5,2.5].
     */
    public	String	encode(String controller,
    		String gesture, List<String> itemName, List<Integer> time, List<FloatPoint> pointList, FloatPoint speed) {
        JSONObject tmpRsp = new JSONObject();       
        try {
            tmpRsp.put("controller", controller);
            tmpRsp.put("gesture", gesture);
            JSONArray tmpJArray = new JSONArray();
            for (String string : itemName) {
                tmpJArray.put(string);
            }
            tmpRsp.put("items",tmpJArray);
            tmpJArray = new JSONArray();
            for (Integer integer : time) {
                tmpJArray.put(integer);
            }
            tmpRsp.put("time",tmpJArray);
            tmpJArray = new JSONArray();
            if (pointList != null)
            for (FloatPoint point : pointList) {
                JSONArray jarray = new JSONArray();
                jarray.put(point.x);
                jarray.put(point.y);
                tmpJArray.put(jarray);
            }
            
            tmpRsp.put("points",tmpJArray);
            tmpJArray = new JSONArray();
            if (null != speed){
	            tmpJArray.put(speed.x);
	            tmpJArray.put(speed.y);
            }
            tmpRsp.put("speed",tmpJArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		TvLog.log("GestureProtocol","protocol content is " + tmpRsp.toString(), false);
        return super.addHeader(CmdName, tmpRsp);
    }

	/**
	 * Always reports touchNumber 2 and a one-element time array. pointsBegin comes from
	 * pointStart; only multiPan_end adds points from pointEnd and speed, one [x,y] pair per touch.
	 */
	public String encodeMut(String controller, String gesture, FloatPoint[] pointStart,
			FloatPoint[] pointEnd,FloatPoint[] speed, Integer time){
		JSONObject tmpRsp = new JSONObject();       
        try {
            tmpRsp.put("controller", controller);
            tmpRsp.put("gesture", gesture);
			tmpRsp.put("touchNumber", 2);
            JSONArray pointArray = new JSONArray();
            if (pointStart != null){
                for (FloatPoint smallPoint : pointStart) {
                    JSONArray jarray = new JSONArray();
                    jarray.put(smallPoint.x);
                    jarray.put(smallPoint.y);
                    pointArray.put(jarray);
                }
			}
			tmpRsp.put("pointsBegin",pointArray);
            JSONArray timeArray = new JSONArray();
			timeArray.put(time);
			tmpRsp.put("time",timeArray);

			if(gesture.equals(TVC_MUTLIPAN_END)){
				JSONArray posPointArray = new JSONArray();
		         // Both the end-point loop and the speed loop run whenever pointStart is non-null.
		         // So for multiPan_end with start points, pointEnd and speed must also be
		         // non-null.
		         if (pointStart != null){
					 for (FloatPoint smallPoint : pointEnd) {
						 JSONArray jarray = new JSONArray();
						 jarray.put(smallPoint.x);
						 jarray.put(smallPoint.y);
						 posPointArray.put(jarray);
					 }
				}
			 	tmpRsp.put("points",posPointArray);
			 	JSONArray speedArray = new JSONArray();
			 	if(pointStart!=null){
					for(FloatPoint s_speed :speed){
						JSONArray jarray = new JSONArray();
						jarray.put(s_speed.x);
						jarray.put(s_speed.y);
						speedArray.put(jarray);
					}
			 	}
			 	tmpRsp.put("speed",speedArray);
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		TvLog.log("GestureProtocol","protocol content is " + tmpRsp.toString(), false);
        return super.addHeader(CmdName, tmpRsp);
	}

}
