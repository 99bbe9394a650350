/*
 * Runs as a bound Android service that turns log lines from clients into local log files and
 * uploads those files, compressed, to a server. Binder calls logInfo and logErr post to mHandler,
 * and printLogToFile then formats the line and has openLogFile make sure a file and writer exist.
 * handleLog buffers the line through writeMemory and, when asked, writeLogFile trims the file with
 * manageLogFile and appends the buffered lines. setUserInfo and setClientDataInfo fill the
 * identity and report fields that gate the active upload (one whole file) and the passive upload
 * (files within a time range). onUnbind flushes and stops the service once every binding is gone.
 */
package com.tencent.commonsdk.log;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tencent.commonsdk.aidl.ILogReportService;
import com.tencent.commonsdk.compress.Compressor;
import com.tencent.commonsdk.http.TvGameHallHttpClient;
import com.tencent.commonsdk.http.TvGameHallHttpClient.ParamsPair;
import com.tencent.commonsdk.statistics.StatisticsReporter;
import com.tencent.commonsdk.util.ComponentContext;
import com.tencent.commonsdk.util.DateHelper;
import com.tencent.commonsdk.util.FilePathHelper;
import com.tencent.commonsdk.util.NetHelper;
import com.tencent.commonsdk.util.Util;
import com.tencent.feedback.eup.CrashReport;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.List;

public class LogReportService extends Service {
    public static final String TAG = "LogReportService";

    /**
     * openLogFile builds the name from this template by replacing "time" with
     * DateHelper.getFormateDate() and "version" with mVersionCode, so version 57 and date D give
     * log/log_D_57.txt.
     */
    private static final String LOG_FILE_NAME = "log/log_time_version.txt";
    /**
     * Prefix for the log file names, used in composeLogFile to build the start and end bounds
     * compared against file names.
     */
    private static final String LOG_ = "log_";
    /**
     * Shared-preferences key holding the full path of the log file openLogFile most recently
     * chose, read back to pick the file for an active upload.
     */
    private static final String LAST_TIME_LOG_FILE_NAME = "lastTimeLogFileName";
    private static final String LOG_PATH = "log/";
    /**
     * Compared with File.length(), which counts bytes: manageLogFile trims a file longer than
     * this, and openLogFile passes it to getDownloadFilePath.
     */
    private static final int MAX_LOG_FILE_SIZE = 2000000;
    /**
     * Count of chars that manageLogFile drops from the start of an oversized file.
     */
    private static final int REDUCE_FILE_SIZE = 1000000;
    /**
     * Seconds: a gap between two consecutive lines at or above this makes writeMemory ask for an
     * immediate flush.
     */
    private static final int MAX_LOG_INTERATE_TIME = 30;
    /**
     * Running char total of buffered lines beyond which writeMemory asks for a flush.
     */
    private static final int MAX_MEMORY_LOG_SIZE = 10000;
    /**
     * Built when the service is constructed, which Android does on the main thread, so posted
     * runnables run there one at a time in posting order.
     */
    private Handler mHandler = new Handler();

    /**
     * Static count of onBind calls minus onUnbind calls; reaching zero makes onUnbind flush and
     * stop the service.
     */
    private static int BinderCount = 0;
    /**
     * Lines waiting to be written, in arrival order; writeLogFile empties it after appending them.
     */
    private List<LogObject> mLogList = null;
    /**
     * Millisecond time of the previous writeMemory call; starting at 0 makes the first gap
     * enormous, so the first line is written at once.
     */
    private Long mLastWriteLogTime = 0l;
    private static final String UIN = "uin";
    private static final String MAC = "MAC";
    private static final String DEVICE_TYPE = "Device";
    private static final String TIME = "time";
    private static final String VERSION_CODE = "version";

    /**
     * Identity set by setUserInfo; an active upload needs a non-zero uin and a non-null MAC and
     * device type, and mSk goes with the post.
     */
    private long mUin = 0;
    private String mMac = null;
    private String mDeviceType = null;
    private String mSk = null;
    /**
     * Upload settings from setClientDataInfo; with mReportDataSize left at -1 composeLogFile can
     * add no file, since no total is below -1.
     */
    private boolean mbActiveLogReport = false;
    private boolean mbPassiveLogReport = false;
    private int mReportDataSize = -1;
    private String mStartTime = null;
    private String mEndTime = null;
    private String mLevel = null;

    private int mVersionCode = 0;

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, small enough for the int arithmetic before
     * widening to long.
     */
    private static final long MILLSECOND_OF_ONE_WEEK = 7 * 24 * 60 * 60 * 1000;

    /**
     * mLogFile is the file being written, mOut its append writer, and mIn is used only by
     * manageLogFile; mPreHour is the hour of the last switch, and -1 forces a switch on the first
     * openLogFile.
     */
    private File mLogFile = null;
    private BufferedWriter mOut = null;
    private BufferedReader mIn = null;
    private int mPreHour = -1;

    /**
     * Default shared preferences, holding only LAST_TIME_LOG_FILE_NAME in this class.
     */
    private SharedPreferences sp = null;

    @Override
    public void onCreate() {
        super.onCreate();
        TvLog.log(TAG, "onCreate", false);
        Context context = this;

        Util.initialize(context, getPackageName());
        ComponentContext.setContext(context);
        CrashReport.initCrashReport(context, false);
        StatisticsReporter.getInstance().initialize(context, false);

        mVersionCode = Util.getVersionCode(context);

        mLogList = new ArrayList<LogObject>();

        // sp must be set before openLogFile, which reads and writes LAST_TIME_LOG_FILE_NAME.
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Old files go before a new one is opened, so this pass never sees the file being written.
        deleteOutOfDateLogFile();

        // mPreHour is still -1, so this call does the hour switch; mUin is still 0 here, so the
        // active upload inside it is skipped.
        if (false == openLogFile()) {
            TvLog.log(TAG, "Fail to open log file!", false);
        }
    }

    /**
     * Walks every candidate folder plus "log/" and calls delete on each entry last modified more
     * than a week ago; the logged count includes every entry delete was called on.
     */
    private void deleteOutOfDateLogFile() {// 删除超过一周的Log文件
        String[] potentialLogFolder = FilePathHelper.getInstance().getPotentialLogFolder();

        if (null != potentialLogFolder) {
            for (int index = 0; index < potentialLogFolder.length; ++index) {
                String folder = potentialLogFolder[index] + LOG_PATH;
                File mFile = new File(folder);
                File[] fileList = null;

                // If the path exists but is not a directory, fileList stays null and a count of 0
                // is logged.
                if (mFile.exists()) {
                    if (mFile.isDirectory()) {
                        fileList = mFile.listFiles();
                    }

                    int deleteFileCount = 0;
                    long currentTime = System.currentTimeMillis();

                    if (null != fileList && fileList.length > 0) {
                        for (int i = 0; i < fileList.length; ++i) {
                            File logFile = fileList[i];
                            long fileTime = logFile.lastModified();

                            // A file modified 8 days ago gives 691,200,000 > 604,800,000 and is
                            // deleted; one exactly 7 days old is kept because the test is strict.
                            if ((currentTime - fileTime) > MILLSECOND_OF_ONE_WEEK) {
                                logFile.delete();
                                deleteFileCount++;
                            }
                        }
                    }

                    TvLog.log(TAG, "Delete out of date log files! The file number is " + deleteFileCount, false);
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        TvLog.log(TAG, "onStartCommand", false);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        TvLog.log(TAG, "onBind", false);
        BinderCount++;
        return mBinder;
    }

    /**
     * Response handler for uploads, which only logs the response body.
     */
    private class UploadLocalLogListener implements TvGameHallHttpClient.OnResponseListener {
        @Override
        public void onResponse(final String aDataBody) {
            TvLog.log(TAG, "UploadLocalLogListener onResponse responseContent = " + aDataBody, true);
        }
    }

    /**
     * Reads "perPublish" from the multi-process "txtvgame_sp" preferences, empty when absent, and
     * stores it in NetHelper.environmentType; uploadLocalLogFile calls it before looking up the
     * upload URL.
     */
    @SuppressLint("CommitPrefEdits")
    public void setPerPublish(Context mContext) {
        TvLog.log(TAG, "setPerPublish mContext = " + mContext, false);
        if (null != mContext) {
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("txtvgame_sp",
                    Context.MODE_MULTI_PROCESS);
            mSharedPreferences.edit();
            final String perPublish = mSharedPreferences.getString("perPublish", "");
            TvLog.log(TAG, "setPerPublish perPublish = " + perPublish, false);
            NetHelper.environmentType = perPublish;
        }
    }

    /**
     * Uploads one whole file by path: reads it into a CharBuffer sized by its byte length,
     * ZLIB-compresses the text with Compressor, turns the bytes into a char array via
     * Util.convertByteArrayToHexArray and posts that as a string.
     */
    private void activeUploadLocalLogFile(String fileName) {

        TvLog.log(TAG, "activeUploadLocalLogFile  fileName = " + fileName + ",mUin = " + mUin + ",mMac = " + mMac
                + " , mDeviceType = " + mDeviceType + ",mbActiveLogReport = " + mbActiveLogReport
                + ",validNetConnection = " + NetHelper.isValidNetConnection(this), false);
        // Every condition must hold: non-zero uin, MAC and device type set, active reporting on, a
        // file name and a valid network; otherwise only the else branch logs.
        if (0 != mUin && null != mMac && null != mDeviceType && true == mbActiveLogReport && null != fileName
                && NetHelper.isValidNetConnection(this)) {

            byte[] dstBuffer = null;
            long beginLoadFile = System.currentTimeMillis();
            File uploadFile = new File(fileName);

            TvLog.log(TAG, "activeUploadLocalLogFile" + mUin + " " + mMac + " " + mDeviceType + "   uploadFile = "
                    + uploadFile.exists(), false);

            if (uploadFile.exists()) {
                try {

                    BufferedReader in = new BufferedReader(new FileReader(uploadFile));
                    long fileLength = uploadFile.length();
                    CharBuffer fileContentBuffer = CharBuffer.allocate((int) fileLength);
                    ((Buffer) fileContentBuffer).position(0);
                    in.read(fileContentBuffer);
                    // only the chars read: multibyte text fills less than the byte-sized buffer
                    ((Buffer) fileContentBuffer).flip();
                    String fileContent = fileContentBuffer.toString();

                    TvLog.log(TAG, "activeUploadLocalLogFile fileContent length = " + fileContent.length(), false);
                    in.close();
                    dstBuffer = Compressor.zipTxt(fileContent, Compressor.CompressType.ZLIB);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // 解压缩，结果未使用
                byte[] decmpressByte = Compressor.decompress(dstBuffer);
                String decmpressStr = new String(decmpressByte);

                // Timestamps taken around the conversion and upload, logged below as load and
                // upload times.
                long afterLoadFile = System.currentTimeMillis();
                char[] charZipContent = Util.convertByteArrayToHexArray(dstBuffer);

                if (null != charZipContent) {
                    uploadLocalLogFile(new String(charZipContent));
                }

                long afterUploadFile = System.currentTimeMillis();

                TvLog.log(TAG, "Active upload: load file time:" + Long.toString(afterLoadFile - beginLoadFile)
                        + "ms, upload file time " + Long.toString(afterUploadFile - afterLoadFile) + "ms.", false);

            }
        } else {
            TvLog.log(TAG, "activeUploadLocalLogFile else ", false);
        }
    }

    /**
     * Builds the post as uin, MAC and Device pairs plus one pair whose name joins uin, device type
     * and MAC, e.g. uin 10001, device "TV", MAC "M" gives "10001_TV_M", carrying the payload.
     */
    private void uploadLocalLogFile(String dstBuffer) {
        setPerPublish(this);
        TvLog.log(TAG, "uploadLocalLogFile dstBuffer = " + dstBuffer.length(), false);
        UploadLocalLogListener rListener = new UploadLocalLogListener();
        List<ParamsPair> postParameters = new ArrayList<ParamsPair>();

        postParameters.add(new ParamsPair(UIN, Long.toString(mUin)));
        postParameters.add(new ParamsPair(MAC, mMac));

        String fileName = Long.toString(mUin) + "_" + mDeviceType + "_" + mMac;

        postParameters.add(new ParamsPair(DEVICE_TYPE, mDeviceType));
        postParameters.add(new ParamsPair(fileName, dstBuffer));

        final String rUploadUrl = NetHelper.getURLByRequestType(NetHelper.HttpRequestType.Upload_Local_File);

        TvLog.log(TAG, "uploadLocalLogFile rUploadUrl = " + rUploadUrl, true);
        TvLog.log(TAG, "uploadLocalLogFile postParameters length = " + postParameters.toString().length(), false);
        TvLog.log(TAG, "uploadLocalLogFile postParameters = " + postParameters.toString(), false);

        final TvGameHallHttpClient httpClient = TvGameHallHttpClient.getInstance();
        // The uin and mSk go to executePostWithUINCheck, and the reply reaches
        // UploadLocalLogListener, which only logs it.
        httpClient.executePostWithUINCheck(rListener, rUploadUrl, "http://www.qq.com", postParameters, mUin, mSk);
    }

    // concatenate the log files whose names fall between start time and end time
    private String composeLogFile() {
        // Returns null when either time is shorter than 13 chars or the folder is missing, and an
        // empty string when no file matches; matched files are joined in listFiles order, which
        // File does not define.
        long beginComposeLogFile = System.currentTimeMillis();

        String startTime = mStartTime;
        String endTime = mEndTime;

        String totalFileContent = null;

        TvLog.log(TAG, "start time " + mStartTime + "  endTime " + mEndTime, false);

        if (startTime.length() >= 13 && endTime.length() >= 13) {
            String folder = FilePathHelper.getInstance().getDownloadFilePath(0) + LOG_PATH;
            File logFileDir = new File(folder);
            File[] fileList = null;

            if (logFileDir.exists()) {
                if (logFileDir.isDirectory()) {
                    fileList = logFileDir.listFiles();
                }

                totalFileContent = new String();

                for (int i = 0; i < fileList.length; i++) {
                    String startFileName = LOG_ + startTime;
                    String endFileName = LOG_ + endTime;

                    // Cuts the name at its last underscore, dropping the "_version.txt" tail that
                    // openLogFile writes, so "log_D_57.txt" becomes "log_D".
                    String currentFileName = (String) fileList[i].getName()
                            .subSequence(0, fileList[i].getName().lastIndexOf("_"));

                    int startCompare = currentFileName.compareTo(startFileName);
                    int endCompare = currentFileName.compareTo(endFileName);

                    // String.compareTo is lexicographic and both ends are inclusive, so "log_B" is
                    // taken for bounds "log_A" and "log_C".
                    if (startCompare >= 0 && endCompare <= 0) {
                        File uploadFile = fileList[i];

                        TvLog.log(TAG, uploadFile.getName(), false);

                        if (uploadFile.exists()) {
                            try {

                                BufferedReader in = new BufferedReader(new FileReader(uploadFile));
                                CharBuffer fileContentBuffer = CharBuffer.allocate((int) uploadFile.length());
                                ((Buffer) fileContentBuffer).position(0);
                                in.read(fileContentBuffer);
                                ((Buffer) fileContentBuffer).flip();
                                String fileContent = fileContentBuffer.toString();

                                in.close();
                                // keep the total content below mReportDataSize
                                if ((totalFileContent.length() + fileContent.length()) < mReportDataSize) {
                                    totalFileContent += fileContent;
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                long endComposeLogFile = System.currentTimeMillis();
                TvLog.log(TAG, "Passive upload : Compose file time: "
                        + Long.toString(endComposeLogFile - beginComposeLogFile) + " ms", false);
            } else {
                totalFileContent = null;
            }
        }
        return totalFileContent;
    }

    /**
     * Only the passive flag and the network are checked here; the uin, MAC and device type go into
     * the post as they stand, and an empty composed string is still uploaded.
     */
    private void passiveUploadLocalLogFile() {
        if (true == mbPassiveLogReport && NetHelper.isValidNetConnection(this)) {
            TvLog.log(TAG, "Passive upload local log file", false);
            String fileContent = composeLogFile();

            if (null != fileContent) {
                byte[] dstBuffer = null;
                TvLog.log(TAG, "passiveUploadLocalLogFile fileContentSize = " + fileContent.length(), false);

                long beginCompress = System.currentTimeMillis();
                // Same pipeline as the active path: ZLIB compression, char conversion, then
                // uploadLocalLogFile.
                dstBuffer = Compressor.zipTxt(fileContent, Compressor.CompressType.ZLIB);

                long endCompress = System.currentTimeMillis();

                TvLog.log(TAG, "Passive upload local log file, ZLIB compress time: "
                        + Long.toString(endCompress - beginCompress) + " ms", false);

                long hexBeginTime = System.currentTimeMillis();
                char[] charZipContent = Util.convertByteArrayToHexArray(dstBuffer);
                long hexEndTime = System.currentTimeMillis();

                if (null != charZipContent) {
                    uploadLocalLogFile(new String(charZipContent));
                }

                long uploadTime = System.currentTimeMillis();
                TvLog.log(TAG, "Passive upload local log file, upload time: " + Long.toString(uploadTime - hexEndTime)
                        + " ms", false);
            }
        }
    }

    /**
     * Returns false on any failure. When the hour changes it first uploads the previously recorded
     * file and forgets mLogFile, then, when no file is set, builds the path, records it and opens
     * an append writer; with a file already set it reopens the writer or recreates a deleted file.
     */
    private boolean openLogFile() {
        boolean result = true;
        TvLog.log(TAG, "openLogFile", false);
        try {
            if (DateHelper.getHour() != mPreHour) {
                mPreHour = DateHelper.getHour();

                mLogFile = null;

                // Read before the commit below replaces the key, so the path uploaded is the one
                // recorded by the previous switch.
                String lastFileName = sp.getString(LAST_TIME_LOG_FILE_NAME, null);
                TvLog.log(TAG, "openLogFile lastFileName =s" + lastFileName, false);
                activeUploadLocalLogFile(lastFileName);
            }

            if (null == mLogFile) {
                String logPath = FilePathHelper.getInstance().getDownloadFilePath(MAX_LOG_FILE_SIZE);

                File mFile = new File(logPath + LOG_PATH);

                if (!mFile.isDirectory()) {
                    mFile.mkdir();
                }

                // TIME and VERSION_CODE also serve as the placeholders in LOG_FILE_NAME, so "time"
                // and "version" are the substrings replaced.
                String fileName = LOG_FILE_NAME.replace(TIME, DateHelper.getFormateDate());

                fileName = fileName.replace(VERSION_CODE, Integer.toString(mVersionCode));

                TvLog.log(TAG, "openLogFile: log file full path: " + logPath + fileName, false);
                mLogFile = new File(logPath + fileName);

                // commit writes synchronously, so later readers of the key, here or in
                // setClientDataInfo, see this path.
                sp.edit().putString(LAST_TIME_LOG_FILE_NAME, logPath + fileName).commit();

                if (null != mLogFile && !mLogFile.exists()) {
                    try {
                        mLogFile.createNewFile();
                        TvLog.log(TAG, "create log File", false);
                        mOut = null;
                        mOut = new BufferedWriter(new FileWriter(mLogFile, true));
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                } else {
                    try {
                        // The hour's file is there already: write on at its end.
                        if (null != mLogFile) {
                            // closeLogFile closes the old writer but leaves mOut set; the next
                            // line replaces it.
                            closeLogFile();
                            mOut = new BufferedWriter(new FileWriter(mLogFile, true));
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        result = false;
                    }
                }
            } else {
                // Same file as before: the writer is kept and opened only if none exists.
                if (mLogFile.exists()) {
                    if (null == mOut) {
                        try {
                            mOut = new BufferedWriter(new FileWriter(mLogFile, true));
                        } catch (IOException e) {
                            e.printStackTrace();
                            result = false;
                        }
                    }
                } else {
                    try {
                        if (null != mLogFile) {
                            mLogFile.createNewFile();
                            TvLog.log(TAG, "create log File", false);
                            mOut = null;
                            mOut = new BufferedWriter(new FileWriter(mLogFile, true));
                        }
                    } catch (IOException e) {
                        mLogFile = null;
                        mOut = null;
                        result = false;
                    }
                }
            }
        } catch (Exception e) {
            result = false;
        }
        return result;
    }

    /**
     * True only when a writer existed and closed without error; mOut is not cleared.
     */
    private boolean closeLogFile() {
        if (null != mOut) {
            try {
                mOut.close();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Appends the line to mLogList with a running char total and returns true when the list should
     * be written. The previous total is carried only once the list holds two or more entries: four
     * 4000-char lines seconds apart get totals 4000, 4000, 8000 and 12000, and the fourth returns
     * true.
     */
    private boolean writeMemory(String oneLine) {

        int length = oneLine.length();
        Long currentTime = System.currentTimeMillis();

        // Integer division: a gap of 29.9 s becomes 29 and still counts as under 30.
        Long timeInterate = (currentTime - mLastWriteLogTime) / 1000;

        // Updated on every call, so the gap is measured between consecutive lines, not since the
        // last flush.
        mLastWriteLogTime = currentTime;

        boolean result = false;

        if (timeInterate < MAX_LOG_INTERATE_TIME) {
            LogObject object = null;
            if (mLogList.size() > 1) {
                object = mLogList.get(mLogList.size() - 1);
            }
            if (null == object) {
                mLogList.add(new LogObject(length, oneLine));
            } else {
                mLogList.add(new LogObject(object.logSizeInMemory + length, oneLine));
            }
            if (mLogList.get(mLogList.size() - 1).logSizeInMemory > MAX_MEMORY_LOG_SIZE) {
                TvLog.log(TAG, "log to file", false);
                result = true;
            }
        } else {
            TvLog.log(TAG, "log to file", false);
            // -1 marks an entry added after a long gap; it is written at once, so its total never
            // feeds a later sum.
            mLogList.add(new LogObject(-1, oneLine));
            result = true;
        }

        return result;
    }

    /**
     * Runs before each write: once the file passes 2,000,000 bytes it keeps only the chars after
     * the first 1,000,000 and reopens an append writer.
     */
    private void manageLogFile() {
        if (null != mLogFile) {
            if (mLogFile.exists() && mLogFile.length() > MAX_LOG_FILE_SIZE) // 如果单个日志文件大于2M，就删去1M
            {
                try {
                    long preTime = System.currentTimeMillis();
                    mIn = new BufferedReader(new FileReader(mLogFile));
                    long fileLength = mLogFile.length();
                    CharBuffer fileContent = CharBuffer.allocate((int) fileLength);
                    ((Buffer) fileContent).position(0);
                    mIn.read(fileContent);
                    // The buffer is sized in bytes; multibyte text reads fewer chars, so only the
                    // chars read are kept, less the first REDUCE_FILE_SIZE of them.
                    ((Buffer) fileContent).flip();
                    // For 2,400,000 single-byte chars this keeps the last 1,400,000; a read
                    // shorter than 1,000,000 chars gives length 0 and an empty file.
                    char[] tempFileContent = new char[Math.max(fileContent.length() - REDUCE_FILE_SIZE, 0)];
                    ((Buffer) fileContent).position(fileContent.limit() - tempFileContent.length);
                    fileContent.get(tempFileContent, 0, tempFileContent.length);
                    String newFileContent = String.valueOf(tempFileContent);
                    if (null != mOut) {
                        mOut.close();
                    }
                    // A non-appending writer truncates the file so the kept tail replaces it; the
                    // append writer opened below puts new lines after that tail.
                    mOut = new BufferedWriter(new FileWriter(mLogFile, false));
                    mOut.write(newFileContent);
                    TvLog.log(TAG, "Single log file is too large! We reduce it by half!", false);
                    mOut.flush();
                    mOut.close();
                    mIn.close();
                    mOut = new BufferedWriter(new FileWriter(mLogFile, true));
                    Log.d(TAG, Long.toString(System.currentTimeMillis() - preTime));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * When mOut is null nothing is written and the lines stay in mLogList for a later call.
     */
    private void writeLogFile() {
        long beginWrite = System.currentTimeMillis();

        manageLogFile();

        try {
            if (null != mOut) {
                for (int i = 0; i < mLogList.size(); i++) {
                    mOut.append(mLogList.get(i).logContent);
                }

                mLogList.clear();

                mOut.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        long endWrite = System.currentTimeMillis();

        TvLog.log(TAG, "Write log to log file time:" + (endWrite - beginWrite), false);
    }

    /**
     * Synchronized on the service like printLogToFile and onExit, so writes to mLogList and mOut
     * do not overlap.
     */
    private synchronized void handleLog(String oneLine) {
        if (writeMemory(oneLine)) {
            writeLogFile();
        }
    }

    private synchronized void printLogToFile(String tag, String content, String level) {
        // For level "I", tag "Net" and content "ok" this gives "<date> || I || Net || ok\r\n",
        // with CRLF ending each line in the file.
        String oneLine = DateHelper.getDetailFormatDate() + " || " + level + " || " + tag + " || " + content + "\r\n";

        // Called for every line, so an hour change is noticed at the first line logged in the new
        // hour.
        if (false == openLogFile()) {
            TvLog.log(TAG, "fail to open log file!", false);
        }

        // A line that arrives while no file or writer is open is dropped, not buffered.
        if ((null != mLogFile && mLogFile.exists()) && null != mOut) {
            handleLog(oneLine);
        }
    }

    /**
     * AIDL stub: its methods run on binder threads, and logInfo and logErr pass the work to
     * mHandler so file writes happen on the main thread in arrival order.
     */
    private ILogReportService.Stub mBinder = new ILogReportService.Stub() {
        @Override
        public synchronized void logInfo(final String tag, final String content) throws RemoteException { // 打印流水log
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    printLogToFile(tag, content, "I");
                }
            });
        }

        @Override
        public synchronized void logErr(final String tag, final String content) throws RemoteException { // 打印错误log
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    printLogToFile(tag, content, "E");
                }
            });
        }

        @Override
        public synchronized void setUserInfo(long uin, String sk, String mac, String deviceType) throws RemoteException { // 设置用户的UIN、sk、mac地址和设备类型

            mUin = uin;

            mMac = mac;

            mSk = sk;

            mDeviceType = deviceType;

            openLogFile();

        }

        @Override
        public void setClientDataInfo(boolean activeLogReport, boolean passiveLogReport, int reportDataSize,
                                      String startTime, String endTime, String level) throws RemoteException {
            TvLog.log(TAG, "setClientDataInfo activeLogReport = " + activeLogReport + ",passiveLogReport = "
                    + passiveLogReport + ",reportDataSize = " + reportDataSize + ",startTime = " + startTime
                    + ",endTime = " + endTime, false);
            mbActiveLogReport = activeLogReport;

            mbPassiveLogReport = passiveLogReport;

            mReportDataSize = reportDataSize;

            mStartTime = startTime;

            mEndTime = endTime;

            mLevel = level;

            if ((true == passiveLogReport) || (true == activeLogReport)) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String lastFileName = sp.getString(LAST_TIME_LOG_FILE_NAME, null);
                        TvLog.log(TAG, "setClientDataInfo lastFileName = " + lastFileName, false);

                        // The key holds the path openLogFile recorded for the current file, so the
                        // active upload sends that file whole.
                        activeUploadLocalLogFile(lastFileName);
                        passiveUploadLocalLogFile();
                    }
                });
            }
        }

        @Override
        public void onExit() throws RemoteException {
            // Under the service's lock, like the posted log lines that also write the list out.
            synchronized (LogReportService.this) {
                // Flushes pending lines but leaves the writer open and the service running.
                writeLogFile();
            }
        }
    };

    /**
     * One buffered line plus the running char total that writeMemory compares with
     * MAX_MEMORY_LOG_SIZE.
     */
    private class LogObject {
        public int logSizeInMemory = 0;
        public String logContent = null;

        public LogObject(int aLogSizeInMemory, String aLogContent) {
            logSizeInMemory = aLogSizeInMemory;

            logContent = aLogContent;
        }

        public LogObject() {

        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        TvLog.log(TAG, "on Un bind!", false);
        BinderCount--;
        if (0 == BinderCount) {
            writeLogFile();

            closeLogFile();

            stopSelf();
        }
        return false;
    }
}
