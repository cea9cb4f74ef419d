/*
 * Runs as a background service that writes logcat output into the app's files/log directory.
 * onCreate registers a LogServiceReceiver for the collect and check actions. It also schedules the
 * check broadcast every CHECK_INTERVAL and sends one collect broadcast at once. onDestroy cancels
 * the alarm and unregisters the receiver. The helpers run child processes: ps output becomes
 * ProcessInfo entries, this app's logcat processes are killed, a new logcat writes into a fresh
 * dated file, and handleLog prunes old files. Each step is also appended to Log.log through
 * recordLogServiceLog.
 */
package com.norvinor;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Collects the app's logcat output into dated files under files/log, one logcat process at a
 * time. A check every ten minutes starts a new file once the current one is too large; only the
 * newest files are kept, beside the service's own Log.log.
 */
public class LogService extends Service
{

    /**
     * Both actions are registered in onCreate, and the check action is the repeating alarm's
     * broadcast.
     */
    public static final String ACTION_COLLECT_LOG = "com.norvinor.action.COLLECT_LOG";
    public static final String ACTION_CHECK_LOG = "com.norvinor.action.CHECK_LOG";
    /**
     * This is 1,048,576 bytes, the size checkLog compares the current file against.
     */
    private static final long MAX_LOG_SIZE = 1024 * 1024L;
    /**
     * After the first-sorted Log.log, handleLog keeps only this many files at the end of the sort
     * order.
     */
    private static final int MAX_LOG_FILES = 7;
    /**
     * Ten minutes in milliseconds, used as both the alarm's first delay and its repeat period.
     */
    private static final long CHECK_INTERVAL = 10 * 60 * 1000L;

    /**
     * It has a single permit, so at most one holder at a time.
     */
    final Semaphore lock = new Semaphore(1);
    /**
     * Names the log files and stamps Log.log lines. The US locale keeps the digits ASCII whatever
     * the device locale is.
     */
    final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HHmmss", Locale.US);
    private File logDir;
    /**
     * This is null until startLogCollector runs, and checkLog does nothing while it is null.
     */
    private File currentLogFile = null;
    private LogServiceReceiver receiver;
    private PendingIntent checkIntent;

    @Override
    public IBinder onBind(Intent intent)
    {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.d("LogService", "onCreate()");
        logDir = new File(getFilesDir(), "log");
        // The result is ignored; it is false when the directory already exists.
        logDir.mkdirs();

        receiver = new LogServiceReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_COLLECT_LOG);
        filter.addAction(ACTION_CHECK_LOG);
        registerReceiver(receiver, filter);

        // onDestroy cancels the alarm with this same PendingIntent.
        checkIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_CHECK_LOG), 0);
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so checks can be delayed while it sleeps.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + CHECK_INTERVAL, CHECK_INTERVAL, checkIntent);

        // Starts collecting at once rather than waiting for the first alarm.
        sendBroadcast(new Intent(ACTION_COLLECT_LOG));
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        Log.d("LogService", "onDestroy()");
        ((AlarmManager)getSystemService(ALARM_SERVICE)).cancel(checkIntent);
        unregisterReceiver(receiver);
    }

    void clearLogCache() throws IOException, InterruptedException
    {
        // logcat -c clears the log buffer. Both output streams are drained on their own threads so
        // the child cannot stall on a full pipe before waitFor returns.
        Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-c"});
        (new StreamReaderThread(this, process.getErrorStream(), "clearLogCache error")).start();
        (new StreamReaderThread(this, process.getInputStream(), "clearLogCache output")).start();
        // Blocks the calling thread until the clear has finished.
        process.waitFor();
    }

    /**
     * The lines of "ps", the header line first.
     */
    List<String> getAllProcesses() throws IOException, InterruptedException
    {
        List<String> lines = new ArrayList<String>();
        Process process = Runtime.getRuntime().exec("ps");
        (new StreamReaderThread(this, process.getErrorStream(), "getAllProcesses error")).start();
        // Only standard output is collected into lines; standard error is just read and dropped.
        StreamReaderThread output = new StreamReaderThread(this, process.getInputStream(), lines, "getAllProcesses output");
        output.start();
        process.waitFor();
        // The join comes after waitFor because the process can exit before its reader has added
        // every line.
        output.join();
        return lines;
    }

    /**
     * Columns user, pid, ppid first and the name last; the header line is skipped.
     */
    List<ProcessInfo> getProcessInfoList(List<String> lines)
    {
        List<ProcessInfo> list = new ArrayList<ProcessInfo>();
        for(int i = 1; i < lines.size(); i++)
        {
            // Trimming first stops leading spaces from producing an empty first column; runs of
            // whitespace count as one separator.
            String[] columns = lines.get(i).trim().split("\\s+");
            // Lines with fewer than four columns, such as a blank line, are skipped.
            if(columns.length >= 4)
            {
                ProcessInfo processinfo = new ProcessInfo(this);
                processinfo.user = columns[0];
                processinfo.pid = columns[1];
                processinfo.ppid = columns[2];
                processinfo.name = columns[columns.length - 1];
                list.add(processinfo);
            }
        }
        return list;
    }

    /**
     * Kills the logcat processes that run as this app's user, so only the new collector writes.
     */
    void killLogcatProcesses(List<ProcessInfo> list)
    {
        // This stays null if the app's own pid is not in the list. Then no user equals it and
        // nothing is killed.
        String myUser = null;
        String myPid = String.valueOf(android.os.Process.myPid());
        for(ProcessInfo processinfo : list)
        {
            if(myPid.equals(processinfo.pid))
            {
                myUser = processinfo.user;
            }
        }
        for(ProcessInfo processinfo : list)
        {
            // endsWith also matches a name with a path before it, such as /system/bin/logcat.
            if(processinfo.name.endsWith("logcat") && processinfo.user.equals(myUser))
            {
                Log.d("LogService", (new StringBuilder()).append("kill ").append(processinfo).toString());
                // Integer.parseInt throws NumberFormatException if the pid column is not numeric.
                android.os.Process.killProcess(Integer.parseInt(processinfo.pid));
            }
        }
    }

    void startLogCollector() throws IOException
    {
        // The name is the current time in dateFormat followed by ".log".
        currentLogFile = new File(logDir, (new StringBuilder()).append(dateFormat.format(new Date())).append(".log").toString());
        // -f writes to the file, -v time puts each line's time before it, and *:V takes every tag
        // at verbose level. The process is not waited for and keeps running after this returns.
        Process process = Runtime.getRuntime().exec(new String[] {"logcat", "-f", currentLogFile.getAbsolutePath(), "-v", "time", "*:V"});
        (new StreamReaderThread(this, process.getErrorStream(), "startLogCollector error")).start();
        (new StreamReaderThread(this, process.getInputStream(), "startLogCollector output")).start();
        recordLogServiceLog((new StringBuilder()).append("collect into ").append(currentLogFile.getName()).toString());
    }

    /**
     * Deletes the oldest dated files beyond MAX_LOG_FILES; Log.log sorts first and stays.
     */
    void handleLog()
    {
        // listFiles returns null when the directory is missing or cannot be read.
        File[] files = logDir.listFiles();
        if(files == null)
        {
            return;
        }
        Arrays.sort(files, new LogFileComparator(this));
        // Log.log is spared only when the comparator puts it first.
        int first = files.length > 0 && "Log.log".equals(files[0].getName()) ? 1 : 0;
        // Example: with 10 files and Log.log first, first is 1 and the loop runs while i < 3. It
        // deletes the files at indexes 1 and 2, keeping Log.log and the last seven.
        for(int i = first; i < files.length - MAX_LOG_FILES; i++)
        {
            recordLogServiceLog((new StringBuilder()).append("delete ").append(files[i].getName()).toString());
            files[i].delete();
        }
    }

    void recordLogServiceLog(String s)
    {
        Log.d("LogService", s);
        try
        {
            // Opens in append mode and closes after every line.
            FileWriter writer = new FileWriter(new File(logDir, "Log.log"), true);
            writer.write((new StringBuilder()).append(dateFormat.format(new Date())).append(" ").append(s).append("\n").toString());
            writer.close();
        }
        catch(IOException ioexception)
        {
            // A failed write is only printed; this method never throws to its caller.
            ioexception.printStackTrace();
        }
    }

    /**
     * Starts a new file once the current one has grown past MAX_LOG_SIZE.
     */
    void checkLog()
    {
        // Example: a file of 1,048,577 bytes sends a collect broadcast, while one of exactly
        // 1,048,576 bytes does not.
        if(currentLogFile != null && currentLogFile.length() > MAX_LOG_SIZE)
        {
            sendBroadcast(new Intent(ACTION_COLLECT_LOG));
        }
    }

    String getDateFromFileName(String s)
    {
        // Cuts at the last dot, so "Log.log" gives "Log"; a name without a dot is returned whole.
        int i = s.lastIndexOf('.');
        return i == -1 ? s : s.substring(0, i);
    }
}
