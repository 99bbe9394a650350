/*
 * Holds the latest download URL set for each game name in a static table. A second set replaces
 * it, and a game never set gives null.
 */
package com.tencent.commonsdk.gamecontrollerupdate;

import java.util.Hashtable;

public class ResourceUrlHelper {
	private static Hashtable<String,String> ResourceUrl = new Hashtable<String,String>();
	
	public static void setResourceUrl(String gameName,String url) {
		if (ResourceUrl.containsKey(gameName)) {
			ResourceUrl.remove(gameName);
		}
		ResourceUrl.put(gameName, url);
	}
	
	public static String getResourceUrl(String gameName) {
		if (ResourceUrl.containsKey(gameName)) {
			return ResourceUrl.get(gameName);
		} else {
			return null;
		}
	}
}
