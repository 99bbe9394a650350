/*
 * Holds one hot-game entry as three strings (game, user nick, score) and turns a list of entries
 * into a JSON array string and back. Both directions use the keys mGame, mUserNick and mUserScore.
 * listToString returns null for a null or empty list, and stringToList returns null for null
 * input, so an empty list comes back as null after a round trip, not as an empty list.
 */
package com.tencent.common.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHotInfo {
	private static final String TAG = GameHotInfo.class.getSimpleName();

	String mGame;
	String mUserNick;
	String mUserScore;

	public GameHotInfo(String game, String userNick, String score) {
		mGame = game;
		mUserNick = userNick;
		mUserScore = score;
	}
	
	public String toString(){
		return "[GameHotInfo:game:" + mGame + " user:" + mUserNick + " score:" + mUserScore + "]";
	}
	
	/**
	 * Each entry becomes one JSON object with the three keys, for example ("g", "n", "10") gives a
	 * one-element array. A JSONException on any entry ends the conversion and returns null for the
	 * whole list.
	 */
	public static String listToString(List<GameHotInfo> list){
		Log.d(TAG, "listToString");
		if(list != null && list.size() > 0){
			JSONArray ja = new JSONArray();
			for(GameHotInfo info : list){
				JSONObject js = new JSONObject();
				try{
					js.put("mGame", info.mGame);
					js.put("mUserNick", info.mUserNick);
					js.put("mUserScore", info.mUserScore);
					ja.put(js);
				}catch(JSONException e){
					Log.d(TAG, "listToString pramas err");
					e.printStackTrace();
					return null;
				}
			}
			return ja.toString();
		}
		Log.d(TAG, "listToString list == null");
		return null;
	}
	
	public static List<GameHotInfo> stringToList(String data){
		Log.d(TAG, "stringToList");
		List<GameHotInfo> list = null;
		if(data != null){
			try{
				// The list is created before parsing begins, so text that is not a JSON array,
				// such as "x", gives an empty list and not null.
				list = new ArrayList<GameHotInfo>();
				JSONArray ja = new JSONArray(data);
				int len = ja.length();
				for(int i = 0; i < len; i ++){
					JSONObject ob = ja.getJSONObject(i);
					// listToString leaves out a null field, so a missing key reads as "", and a JSON
					// null value as the string "null".
					String game = ob.optString("mGame");
					String nick = ob.optString("mUserNick");
					String score = ob.optString("mUserScore");
					if(game != null && nick != null && score != null){
						list.add(new GameHotInfo(game, nick, score));
					}else{
						Log.d(TAG, "stringToList pramas err");
						return null;
					}
				}
			}catch(JSONException e){
				// returns the entries parsed before the error
				Log.d(TAG, "stringToList data err");
				e.printStackTrace();
			}
		}else{
			Log.d(TAG, "stringToList data == null");
		}
		return list;
	}
	
}
