/*
 * Asks a server whether a game's resource package or native library has changed, and replaces it
 * in a local folder by download. A check fills a URL template, files the caller's UpdatorListener
 * under the game name, and files a fresh HttpClientListener against that game. It then hands that
 * HttpClientListener to TvGameHallHttpClient, which calls it back. The callback finds its game
 * through the listener-to-game tables and answers that game's waiting callers. Resource checks and
 * library checks use separate pairs of tables, so one game can be checked for both at once.
 */
package com.tencent.commonsdk.gamecontrollerupdate;

import com.tencent.commonsdk.download.multiplex.FileDownload;
import com.tencent.commonsdk.download.multiplex.task.TaskObserver;
import com.tencent.commonsdk.http.TvGameHallHttpClient;
import com.tencent.commonsdk.log.TvLog;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;

public class GameControllerUpdator {
    /**
     * Callers waiting per game; two checks running at once for the same game share one set here.
     */
    private Hashtable<String,HashSet<UpdatorListener>> mSOUpdatorListenerTable = new Hashtable<String,HashSet<UpdatorListener>>();
	private Hashtable<String,HashSet<UpdatorListener>> mResourceUpdatorListenerTable = new Hashtable<String,HashSet<UpdatorListener>>();
	/**
	 * Keyed by listener identity, since HttpClientListener keeps the default equals and hashCode,
	 * so each check has its own entry until its response arrives.
	 */
	private Hashtable<HttpClientListener,String> mResourceHttpListenerToGameName = new Hashtable<HttpClientListener,String>();
	private Hashtable<HttpClientListener,String> mSOHttpListenerToGameName = new Hashtable<HttpClientListener,String>();

	public static interface UpdatorListener {
		/**
		 * onModified follows an HTTP_OK response; onNotModified receives the NotModified or
		 * WrongResult response text.
		 */
		public void onModified();//Need update
		public void onNotModified(String reason);//Do not need update
	}

	public static GameControllerUpdator getInstance() {
		return ResourceUpdatorHolder.instance;
	}

	/**
	 * The holder class is loaded, and the single instance built, only when getInstance first runs.
	 */
	private static class ResourceUpdatorHolder {
		public static final GameControllerUpdator instance = new GameControllerUpdator();
	}

	private GameControllerUpdator() {
		
	}

	/**
	 * Creates the game's set on first use; adding the same listener twice keeps one entry, so it
	 * is answered once.
	 */
	private void addResourceUpdatorListener(String gameName, UpdatorListener updatorListener) {
		HashSet<UpdatorListener> lisSet;
		if (!mResourceUpdatorListenerTable.containsKey(gameName)) {
			lisSet = new HashSet<UpdatorListener>();
			lisSet.add(updatorListener);
			mResourceUpdatorListenerTable.put(gameName, lisSet);
		} else {
			lisSet = mResourceUpdatorListenerTable.get(gameName);
			lisSet.add(updatorListener);
		}
	}

	private void addSOUpdatorListener(String gameName, UpdatorListener updatorListener) {
		HashSet<UpdatorListener> lisSet;
		if (!mSOUpdatorListenerTable.containsKey(gameName)) {
			lisSet = new HashSet<UpdatorListener>();
			lisSet.add(updatorListener);
			mSOUpdatorListenerTable.put(gameName, lisSet);
		} else {
			lisSet = mSOUpdatorListenerTable.get(gameName);
			lisSet.add(updatorListener);
		}
	}

	private void removeResourceUpdatorListener(String gameName, UpdatorListener updatorListener) {
		HashSet<UpdatorListener> lisSet;
		if (mResourceUpdatorListenerTable.containsKey(gameName)) {
			lisSet = mResourceUpdatorListenerTable.get(gameName);
			if (lisSet.contains(updatorListener)) {
				lisSet.remove(updatorListener);
			}
		}
	}

	private void removeSOUpdatorListener(String gameName, UpdatorListener updatorListener) {
		HashSet<UpdatorListener> lisSet;
		if (mSOUpdatorListenerTable.containsKey(gameName)) {
			lisSet = mSOUpdatorListenerTable.get(gameName);
			if (lisSet.contains(updatorListener)) {
				lisSet.remove(updatorListener);
			}
		}
	}

	public void ifNeedUpdateResource(final String gameName, final int versionCode, String originalDownloadUrl, UpdatorListener updatorListener) {
		HttpClientListener clistener = new HttpClientListener();
		mResourceHttpListenerToGameName.put(clistener, gameName);
		addResourceUpdatorListener(gameName, updatorListener);
		String dstUrl = originalDownloadUrl.replace("$V", Integer.toString(versionCode)).replace("$N", gameName);
		TvLog.log("wraith","wraith The dst url is " + dstUrl, false);
		TvGameHallHttpClient.checkFileState(clistener, dstUrl, "http://www.qq.com");
	}

	public void ifNeedUpdateSO(final String gameName, final int versionCode, String originalDownloadUrl, UpdatorListener updatorListener) {
		HttpClientListener clistener = new HttpClientListener();
		mSOHttpListenerToGameName.put(clistener, gameName);
		addSOUpdatorListener(gameName, updatorListener);
		// Library templates use only the three-character $V$ marker: lib$V$.so with version 12
		// becomes lib12.so.
		String dstUrl = originalDownloadUrl.replace("$V$", Integer.toString(versionCode));
		TvLog.log("wraith","wraith check if need update so url is " + dstUrl,false);
		TvGameHallHttpClient.checkFileState(clistener, dstUrl, "http://www.qq.com");
	}
	
	public void setLastGameResourceModified(String downloadUrl) {
		TvGameHallHttpClient.setLastModified(downloadUrl);
	}

	public boolean updateSO(String gameName, int versionCode,
			String originalDownloadUrl, String folderPath,
			TaskObserver observer) {
		// The local name drops the marker rather than holding the version: .../libpad$V$.so gives
		// libpad.so and the stem libpad.
		String fileName = ResourcePathHelper.getSOFileName(originalDownloadUrl).replace("$V$", "");
		int dot = fileName.lastIndexOf(".");
		String withoutSuffixFileName = dot < 0 ? fileName : fileName.substring(0, dot);
		String dstUrl = originalDownloadUrl.replace("$V$",Integer.toString(versionCode));
		// The URL's download task is deleted first, then the old files, and only then is the new
		// download started.
		FileDownload.deleteDownloadTask(dstUrl);
		File folder = new File(folderPath);
		if (folder.isDirectory()) {
			File[] fileList = folder.listFiles();
			for (File file : fileList) {
				// Any name containing the stem is removed, so libpad12.so and libpad.so both go
				// before libpad.so is fetched again.
				if (file.getName().contains(withoutSuffixFileName)) {
					file.delete();
				}
			}
		}
		TvLog.log("wraith","wraith so fileName is " + fileName, false);
		return FileDownload.startDownloadFile(dstUrl, folderPath, fileName, observer);
	}
	
	public boolean updateResource(String gameName, int versionCode,
			String originalDownloadUrl, String folderPath,
			TaskObserver observer) {
		// The local name is the last path segment of the filled template, so it matches the URL
		// actually downloaded.
		String fileName = ResourcePathHelper.getResourceFileName(gameName, versionCode, originalDownloadUrl);
		String dstUrl = originalDownloadUrl.replace("$V",Integer.toString(versionCode)).replace("$N",gameName);
		FileDownload.deleteDownloadTask(dstUrl);
		File folder = new File(folderPath);
		if (folder.isDirectory()) {
			File[] fileList = folder.listFiles();
			for (File file : fileList) {
				// Every entry of the folder is removed; File.delete does not remove a subfolder
				// that still has contents.
				file.delete();
			}
		}
		return FileDownload.startDownloadFile(dstUrl, folderPath, fileName, observer);
	}
	
	private class HttpClientListener implements TvGameHallHttpClient.OnResponseListener {
		@Override
		public void onResponse(String responseContent) {
			// Each check registers its own listener, so look up which game and update type it belongs to
			String gameName = null;
			HashSet<UpdatorListener> listenerSet = null;
			String updateType = "null";
			if (mResourceHttpListenerToGameName.containsKey(this)) {
				gameName = mResourceHttpListenerToGameName.get(this);
				listenerSet = mResourceUpdatorListenerTable.get(gameName);
				updateType = "resourceUpdate";
			} else if (mSOHttpListenerToGameName.containsKey(this)) {
				gameName = mSOHttpListenerToGameName.get(this);
				listenerSet = mSOUpdatorListenerTable.get(gameName);
				updateType = "SOUpdate";
			}
			TvLog.log("wraith","wraith onresponse " + gameName +" updateType " + updateType + " " + listenerSet.size(), false);
			// Each waiting caller is answered once; a caller that checks again from its answer
			// waits for its own check.
			HashSet<UpdatorListener> waiting = new HashSet<UpdatorListener>(listenerSet);
			// A second check for the same game that is still running finds this set empty when its
			// response comes. Each caller is therefore told once, by whichever response arrives
			// first. Iterating the copy also keeps a callback that registers again from changing
			// the set being looped over.
			listenerSet.clear();
			mResourceHttpListenerToGameName.remove(this);
			mSOHttpListenerToGameName.remove(this);
			// A response matching none of these three values still empties the set, so those
			// callers get no call at all.
			if (responseContent.equals(TvGameHallHttpClient.NotModified) || responseContent.equals(TvGameHallHttpClient.WrongResult)) {
				for(UpdatorListener listener : waiting) {
					listener.onNotModified(responseContent);
				}
			} else if (responseContent.equals(TvGameHallHttpClient.HTTP_OK)) {
				for(UpdatorListener listener : waiting) {
					listener.onModified();
				}
			}
		}	
	}
	
}
