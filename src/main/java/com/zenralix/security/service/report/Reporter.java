package com.zenralix.security.service.report;

import android.os.Looper;
import android.text.format.DateUtils;

import com.zenralix.security.service.uploader.UploadManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Worker thread of ActionDispatcher, as SyncThread is of ReportManager. The day's counters are kept
 * in <filesDir>/hbt/current; once their day is over they are written to <filesDir>/hbt/NNNNNNNN.hbt
 * (day number) and counting starts afresh. The daily tick hands the .hbt files to the upload queue.
 */
final class Reporter extends Thread
{
    final ActionDispatcher dispatcher;

    Reporter(ActionDispatcher paramActionDispatcher)
    {
        this.dispatcher = paramActionDispatcher;
    }

    private File getDir()
    {
        File dir = new File(this.dispatcher.context.getFilesDir(), "hbt");
        dir.mkdirs();
        return dir;
    }

    /**
     * Writes the counters. Returns false while they are still today's, and true when they belong to
     * an earlier day (then written to their day's .hbt file) or the write threw.
     */
    final boolean flush()
    {
        long today = System.currentTimeMillis() / DateUtils.DAY_IN_MILLIS;
        TraceReport.Builder stats = this.dispatcher.stats;
        if (!stats.hasDate()) {
            stats.setDate(today);
        }
        try
        {
            File current = new File(getDir(), "current");
            boolean due = stats.getDate() != today;
            File file = due ? new File(getDir(), String.format("%08d.hbt", stats.getDate())) : current;
            FileOutputStream out = new FileOutputStream(file);
            stats.build().writeTo(out);
            out.close();
            if (!due) {
                return false;
            }
            current.delete();
            this.dispatcher.stats = TraceReport.newBuilder().setDate(today);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return true;
    }

    // At start: takes up the counters saved earlier.
    final void loadSavedStats()
    {
        try
        {
            File current = new File(getDir(), "current");
            if (current.exists()) {
                FileInputStream in = new FileInputStream(current);
                this.dispatcher.stats.mergeFrom(in);
                in.close();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // Closes an ended day, then hands every finished day's counters to the upload queue.
    final void onDailyTick()
    {
        flush();
        for (File file : getDir().listFiles(new HbtFileFilter(this)))
        {
            try
            {
                FileInputStream in = new FileInputStream(file);
                TraceReport trace = TraceReport.newBuilder().mergeFrom(in).build();
                in.close();
                UploadManager.getInstance().cacheTrace(trace);
                file.delete();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void run()
    {
        Looper.prepare();
        this.dispatcher.handler = new TimerHandler(this);
        this.dispatcher.handler.post(new ReportRunnable(this));
        Looper.loop();
    }
}
