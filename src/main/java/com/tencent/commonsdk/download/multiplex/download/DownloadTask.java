/*
 * Downloads one URL on the calling thread into a '.tmp' file beside the target name, then renames
 * it into place. Each run() takes the task's run lock, reads how many bytes the part file already
 * holds and asks the Requester from that offset; a 200 reply restarts from zero, a 206 reply
 * appends, and a 416 reply with bytes on hand counts as done. pause() and cancel() stop a run
 * through a volatile flag that the copy loop checks after each read, and fail() ignores errors
 * once that flag is set.
 */
package com.tencent.commonsdk.download.multiplex.download;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.commonsdk.download.multiplex.http.MttInputStream;
import com.tencent.commonsdk.download.multiplex.http.Requester;
import com.tencent.commonsdk.download.multiplex.http.RequesterFactory;
import com.tencent.commonsdk.download.multiplex.task.Task;
import com.tencent.commonsdk.download.multiplex.task.TaskSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 文件下载任务：把一个URL下载到目录中的文件。
 * The bytes go to "<name>.tmp" first, which is renamed when the download is whole; a paused
 * task goes on from the bytes it has, with a Range request, as long as the file's ETag is the
 * same. Error codes are DownloadErrInfo's. Across a Binder only its data travels.
 */
public class DownloadTask extends Task implements Parcelable, Runnable {
    private static final String PART_SUFFIX = ".tmp";
    private static final int HTTP_RANGE_NOT_SATISFIABLE = 416;

    private final String mUrl;
    private final String mFolderPath;
    private final String mFileName;
    private volatile int mProgress = 0;
    private int mErrorCode = 0;
    private String mAnnotationExt = null;
    /**
     * Kept only in memory and set by each run that gets a 200 or 206 reply; while it is null, any
     * ETag is accepted.
     */
    private String mETag = null;
    /** Set when the task is paused or deleted: the running download stops at its next buffer. */
    private volatile boolean mStopped = false;
    /** A run that goes on from a pause waits here until the paused run has stopped. */
    private final Object mRunLock = new Object();

    public DownloadTask(String url, String folderPath, String fileName) {
        mUrl = url;
        mFolderPath = folderPath.endsWith("/") ? folderPath : folderPath + "/";
        mFileName = fileName;
    }

    public String getTaskUrl() {
        return mUrl;
    }

    /** The folder, ending in "/". */
    public String getFileFolderPath() {
        return mFolderPath;
    }

    public String getFileName() {
        return mFileName;
    }

    /** Percent done, 0-100. */
    public int getProgress() {
        return mProgress;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setAnnotationExt(String annotationExt) {
        mAnnotationExt = annotationExt;
    }

    public String getAnnotationExt() {
        return mAnnotationExt;
    }

    public void created() {
        fireCreated();
    }

    /** Stops the download where it is; run() goes on from there. */
    public void pause() {
        mStopped = true;
        // fail() checks mStopped, so an error raised while the run is stopping leaves PAUSED in
        // place.
        mStatus = STATUS_PAUSED;
        fireExtEvent();
    }

    /** Stops the download and drops what it has. */
    public void cancel() {
        mStopped = true;
        mStatus = STATUS_CANCELED;
        new File(mFolderPath, mFileName + PART_SUFFIX).delete();
    }

    private void fail(int errorCode) {
        if (!mStopped) {
            mErrorCode = errorCode;
            mStatus = STATUS_FAILED;
            fireFailed();
        }
    }

    @Override
    public void run() {
        synchronized (mRunLock) {
            download();
        }
    }

    private void download() {
        // Clears the flag a pause set; the run lock guarantees the stopped run has already
        // returned.
        mStopped = false;
        mErrorCode = 0;
        mStatus = STATUS_STARTED;
        fireStarted();
        File folder = new File(mFolderPath);
        folder.mkdirs();
        File part = new File(folder, mFileName + PART_SUFFIX);
        long have = part.length();
        Requester requester = RequesterFactory.getRequester();
        try {
            int code = requester.execute(mUrl, have);
            // 416 means the requested start lies past the file's end; with bytes on hand the part
            // is taken as whole.
            if (code == HTTP_RANGE_NOT_SATISFIABLE && have > 0) {
                finish(part);
                return;
            }
            if (code == HttpURLConnection.HTTP_OK) {
                // The server ignored the Range and sent the whole file, so counting restarts and
                // the stream below opens without append, overwriting the part.
                have = 0;
            } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                fail(6);
                return;
            } else if (mETag != null && !mETag.equals(requester.getETag())) {
                part.delete();
                fail(8);
                return;
            }
            mETag = requester.getETag();
            long length = requester.getContentLength();
            // Example: 1000 bytes on hand and a 3000-byte body give a total of 4000; an unknown
            // length gives -1, and progress then stays 0.
            long total = length < 0 ? -1 : have + length;
            MttInputStream in = requester.getInputStream();
            try (OutputStream out = new FileOutputStream(part, have > 0)) {
                byte[] buffer = new byte[TaskSetting.BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer, 0, buffer.length)) > 0) {
                    // Checked after the read, so the bytes just read are dropped and the part file
                    // keeps only what was written, ready for the next Range request.
                    if (mStopped) {
                        return;
                    }
                    try {
                        out.write(buffer, 0, len);
                    } catch (IOException e) {
                        fail(5);
                        return;
                    }
                    have += len;
                    mStatus = STATUS_DOWNLOADING;
                    // With a total of 4000, reaching 2000 bytes gives 50; observers hear only when
                    // the whole percent changes.
                    int progress = total > 0 ? (int) (have * 100 / total) : 0;
                    if (progress != mProgress) {
                        mProgress = progress;
                        fireProgress();
                    }
                }
            }
            // A stopped run leaves the part file for a later resume instead of renaming it.
            if (!mStopped) {
                finish(part);
            }
        } catch (IOException e) {
            fail(3);
        } finally {
            requester.close();
        }
    }

    private void finish(File part) {
        File file = new File(mFolderPath, mFileName);
        // Removing an older file of that name first keeps the rename from depending on whether the
        // platform replaces existing files.
        file.delete();
        if (!part.renameTo(file)) {
            fail(9);
            return;
        }
        mProgress = 100;
        mStatus = STATUS_COMPLETED;
        fireCompleted();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The field order here must match createFromParcel exactly; the ETag, stop flag and
        // observers do not travel.
        out.writeString(mUrl);
        out.writeString(mFolderPath);
        out.writeString(mFileName);
        out.writeInt(mStatus);
        out.writeInt(mProgress);
        out.writeInt(mErrorCode);
        out.writeString(mAnnotationExt);
    }

    public static final Creator<DownloadTask> CREATOR = new Creator<DownloadTask>() {
        @Override
        public DownloadTask createFromParcel(Parcel in) {
            DownloadTask task = new DownloadTask(in.readString(), in.readString(), in.readString());
            task.mStatus = in.readInt();
            task.mProgress = in.readInt();
            task.mErrorCode = in.readInt();
            task.mAnnotationExt = in.readString();
            return task;
        }

        @Override
        public DownloadTask[] newArray(int size) {
            return new DownloadTask[size];
        }
    };
}
