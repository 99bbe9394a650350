package com.tencent.commonsdk.util;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the folder that downloads and logs go to: the app's external files folder when it has the
 * room, else its internal files folder.
 */
public class FilePathHelper {
	private static FilePathHelper mInstance = null;

	private FilePathHelper() {
	}

	/**
	 * Synchronized so that two threads cannot make two instances.
	 */
	public static synchronized FilePathHelper getInstance() {
		if (mInstance == null) {
			mInstance = new FilePathHelper();
		}
		return mInstance;
	}

	/** Every folder getDownloadFilePath may return, each ending in "/". */
	public String[] getPotentialLogFolder() {
		List<String> folders = new ArrayList<String>();
		Context context = ComponentContext.getContext();
		// Null when external storage is not available.
		File external = context.getExternalFilesDir(null);
		if (external != null) {
			folders.add(external.getPath() + "/");
		}
		// The internal folder is last, so it is the fallback.
		folders.add(context.getFilesDir().getPath() + "/");
		return folders.toArray(new String[0]);
	}

	/**
	 * An existing, writable folder ending in "/" with at least minFreeBytes free (0 takes any).
	 */
	public String getDownloadFilePath(long minFreeBytes) {
		String[] folders = getPotentialLogFolder();
		for (String folder : folders) {
			File file = new File(folder);
			// Made first, because a folder that does not exist is not writable and reports no
			// usable space.
			file.mkdirs();
			if (file.canWrite() && file.getUsableSpace() >= minFreeBytes) {
				return folder;
			}
		}
		// When no folder qualifies, the internal one is returned even without the room.
		return folders[folders.length - 1];
	}

	/**
	 * Opens the file and the folders above it to all users, so that the package installer can
	 * read an APK kept in private storage.
	 */
	public boolean modifyFilePathAuthority777(String path) {
		boolean result = true;
		for (File file = new File(path); file != null; file = file.getParentFile()) {
			if (file.exists()) {
				result &= file.setReadable(true, false) & file.setWritable(true, false)
						& file.setExecutable(true, false);
			}
		}
		return result;
	}
}
