/*
 * Writes tagged messages to Logcat when debugging is switched on, and can also append a
 * timestamped copy of each message to a file. File lines are handed, through a Handler, to a
 * background HandlerThread that is created on first use, so disk writes leave the caller's thread
 * and run in the order they were sent. The file sits under the app's external files directory in
 * "idcheck/log". It is named once, from the time of the first write, and every later entry in the
 * process goes to that same file. Nothing is logged until setDebug(true) is called, and file
 * output also needs the logFile flag set to true.
 */
package cn.norrovia.idcheck.tools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.norrovia.idcheck.ULIdCheckManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * @Description: log
 */
public class IdCheckLog {

    /**
     * Gates all output: it starts false, so i and e return at once until setDebug turns it on.
     */
    private static boolean debug = false;
    /**
     * Read only after the debug check passes, so it has no effect while debug is false.
     */
    private static boolean logFile = false;
    private static final String PRE_TAG = "ULIdCheck:";
    /**
     * The thread and its handler are built lazily inside the synchronized logFile and are then
     * kept for the rest of the process.
     */
    private static HandlerThread handlerThread;
    private static Handler handler;
    /**
     * Left empty until the first write fills it in, then reused so that all entries share one
     * file.
     */
    private static String logFileName;

    private static final int LOG_MESSAGE_WHAT = 0;

    public static void setDebug(boolean debug) {
        IdCheckLog.debug = debug;
    }

    /**
     * Calling setDebug(true, false) gives Logcat output without a file copy.
     */
    public static void setDebug(boolean debug, boolean logFile) {
        IdCheckLog.setDebug(debug);
        IdCheckLog.logFile = logFile;
    }

    /**
     * The Logcat tag is the prefix joined to TAG, so TAG "Main" logs under "ULIdCheck:Main".
     */
    public static void i(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.i(PRE_TAG + TAG, msg);
        if (logFile) {
            logFile(logFormat(TAG, msg, "I"));
        }
    }

    public static void e(String TAG, String msg) {
        if (!debug) {
            return;
        }
        Log.e(PRE_TAG + TAG, msg);
        if (logFile) {
            logFile(logFormat(TAG, msg, "E"));
        }
    }

    private static synchronized void logFile(String log) {
        // Synchronized, so concurrent first calls from several threads create one thread.
        if (handlerThread == null) {
            handlerThread = new HandlerThread("idCheck-log-thread");
            handlerThread.start();
        }
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case LOG_MESSAGE_WHAT:
                            // The lookup defaults to null, so a message without a "log" entry is
                            // skipped rather than written.
                            String logStr = msg.getData().getString("log", null);
                            if (logStr != null) {
                                writeToFile(logStr);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
        }
        // The text rides in a Bundle under "log", and handleMessage reads it back on the log
        // thread; one looper keeps entries in the order they were sent.
        Message message = Message.obtain();
        message.setTarget(handler);
        message.what = LOG_MESSAGE_WHAT;
        Bundle bundle = new Bundle();
        bundle.putString("log", log);
        message.setData(bundle);
        message.sendToTarget();
    }

    private static String logFormat(String TAG, String msg, String level) {
        String tag = IdCheckLog.PRE_TAG + TAG;
        // A new formatter is made on each call, so no formatter is shared between threads; the
        // result looks like "<time>:E ULIdCheck:Net:timeout".
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS"); //create a date format
        String time = formatter.format(Calendar.getInstance().getTime()); //get current date time with Calendar()
        return String.format("%s:%s %s:%s", time, level, tag, msg);
    }

    private static void writeToFile(String log) {
        // When the manager has no activity, the line is dropped without any error.
        Context context = ULIdCheckManager.getInstance().getActivity();
        if (context == null) {
            return;
        }
        // getExternalFilesDir returns null when external storage is unavailable; the line is
        // dropped then.
        File externalDir = context.getExternalFilesDir("idcheck");
        if (externalDir == null) {
            return;
        }
        if (!externalDir.exists()) {
            externalDir.mkdirs();
        }
        File logDir = new File(externalDir, "log");
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        // The name is "log_" followed by the yyyy_MM_dd_HH_mm_ss time and has no extension.
        if (TextUtils.isEmpty(logFileName)) {
            DateFormat formatter = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss"); //create a date format
            String time = formatter.format(Calendar.getInstance().getTime());
            logFileName = "log_" + time;
        }
        File logFile = new File(logDir, logFileName);
        if (!logFile.exists()) {
            try {
                logFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        FileOutputStream fileOutputStream = null;
        OutputStreamWriter outputStreamWriter = null;
        BufferedWriter outputWriter = null;
        try {
            // Append mode keeps earlier entries, and newLine runs before each write, so the file
            // opens with a blank line and each entry sits on its own line.
            fileOutputStream = new FileOutputStream(logFile, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputWriter = new BufferedWriter(outputStreamWriter);
            outputWriter.newLine();
            outputWriter.write(log);
            outputWriter.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (outputWriter != null) {
                    outputWriter.close();
                }
                if (outputStreamWriter != null) {
                    outputStreamWriter.close();
                }
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
