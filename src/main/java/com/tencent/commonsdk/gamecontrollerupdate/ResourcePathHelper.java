/*
 * Keeps a resource folder path and a full resource path per game name in static tables. It also
 * derives local file names from download URLs by taking the last path segment.
 */
package com.tencent.commonsdk.gamecontrollerupdate;

import java.util.Hashtable;

public class ResourcePathHelper {
	/**
	 * Static, so entries are shared by all callers for the life of the process; Hashtable throws
	 * NullPointerException on a null key or value.
	 */
	private static Hashtable<String,String> ResourceFolderPath = new Hashtable<String,String>();
	private static Hashtable<String,String> ResourceFullPath = new Hashtable<String,String>();
	
	/**
	 * A later call for the same game replaces the earlier path.
	 */
	public static void setResourceFolderPath(String gameName,String resourcePath) {
		if (ResourceFolderPath.containsKey(gameName)) {
			ResourceFolderPath.remove(gameName);
		}
		ResourceFolderPath.put(gameName, resourcePath);
	}
	
	public static String getResourceFolderPath(String gameName) {
		if (ResourceFolderPath.containsKey(gameName)) {
			return ResourceFolderPath.get(gameName);
		} else {
			return null;
		}
	}
	
	public static void setResourceFullPath(String gameName,String resourceFullPath) {
		if (ResourceFullPath.containsKey(gameName)) {
			ResourceFullPath.remove(gameName);
		}
		ResourceFullPath.put(gameName, resourceFullPath);
	}
	
	public static String getResourceFullPath(String gameName) {
		if (ResourceFullPath.containsKey(gameName)) {
			return ResourceFullPath.get(gameName);
		}else {
			return null;
		}
	}
	
	public static String getResourceFileName(String gameName,int versionCode,String originalDownloadUrl) {
		if (originalDownloadUrl == null || gameName == null) {
			return null;
		}
		String dstUrl = originalDownloadUrl.replace("$V", Integer.toString(versionCode)).replace("$N", gameName);
		int offset = dstUrl.lastIndexOf("/");
		return dstUrl.substring(offset + 1, dstUrl.length());
	}
	
	/**
	 * The $V$ marker is kept in the result; updateSO strips it afterwards.
	 */
	public static String getSOFileName(String url) {
		if (url == null) {
			return null;
		}
		int offset = url.lastIndexOf("/");
		return url.substring(offset+1, url.length());
	}
	
}
