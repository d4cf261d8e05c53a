/*
 * Small replacement of the com.majid download manager (DownloadManagerPro library), written from
 * its callers in this project (CategoryFragment): a queue of plain HTTP downloads into one folder.
 * A task is saved as <folder>/<saveName>.<extension of the URL>; it is received into a ".part"
 * file first and renamed when complete (the "rebuild" step). Events go to the listener from the
 * worker thread. Chunks are not split: every task is fetched in one piece.
 */
package com.majid.core;

import android.content.Context;

import com.majid.report.ReportStructure;
import com.majid.report.exceptions.QueueDownloadInProgressException;
import com.majid.report.listener.DownloadManagerListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadManagerPro {

    public static final int STATE_READY = 0, STATE_DOWNLOADING = 1, STATE_PAUSED = 2,
            STATE_COMPLETED = 3, STATE_FAILED = 4;

    private final Context context;
    private File folder;
    private DownloadManagerListener listener;
    /**
     * Tasks live only in this in-memory list, so their tokens and states are lost with this object
     * and numbering starts again at 1 in a new one, whereas the library keeps its tasks in a
     * database.
     */
    private final List<ReportStructure> tasks = new ArrayList<>();
    private volatile boolean paused;
    private int runningWorkers;

    public DownloadManagerPro(Context context) {
        this.context = context;
    }

    public void init(String baseAddress, String sdCardFolderAddress, int maxChunks, DownloadManagerListener listener) {
        this.folder = new File(baseAddress, sdCardFolderAddress);
        this.listener = listener;
    }

    /**
     * Queues a download and returns its token. With overwrite false an existing file is kept and
     * the task counts as completed when the queue reaches it.
     */
    public synchronized int addTask(String saveName, String url, int chunk, boolean overwrite, boolean priority) {
        ReportStructure task = new ReportStructure();
        task.id = tasks.size() + 1;
        task.name = saveName;
        task.url = url;
        task.saveAddress = new File(folder, saveName + extension(url)).getPath();
        task.state = STATE_READY;
        if (!overwrite && new File(task.saveAddress).exists()) {
            task.state = STATE_COMPLETED;
        }
        tasks.add(task);
        return task.id;
    }

    public synchronized ReportStructure singleDownloadStatus(int token) {
        for (ReportStructure task : tasks) {
            if (task.id == token) {
                return task;
            }
        }
        return null;
    }

    /**
     * Starts downloading the tasks not completed yet, tasksPerTime at a time, oldest first (the
     * only order the app asks for, sortType 5).
     */
    public synchronized void startQueueDownload(int tasksPerTime, int sortType) throws QueueDownloadInProgressException {
        if (runningWorkers > 0) {
            throw new QueueDownloadInProgressException();
        }
        paused = false;
        final List<ReportStructure> queue = new ArrayList<>();
        for (ReportStructure task : tasks) {
            if (task.state != STATE_COMPLETED) {
                queue.add(task);
            }
        }
        int workers = Math.max(1, Math.min(tasksPerTime, queue.size()));
        runningWorkers = workers;
        for (int i = 0; i < workers; i++) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ReportStructure task;
                        while (!paused && (task = next(queue)) != null) {
                            download(task);
                        }
                    } finally {
                        synchronized (DownloadManagerPro.this) {
                            runningWorkers--;
                        }
                    }
                }
            }, "DownloadManagerPro").start();
        }
    }

    /**
     * Stops the queue; the task being received reports OnDownloadPaused and resumes from the start
     * on the next startQueueDownload.
     */
    public void pauseQueueDownload() {
        paused = true;
    }

    private synchronized ReportStructure next(List<ReportStructure> queue) {
        return queue.isEmpty() ? null : queue.remove(0);
    }

    private void download(ReportStructure task) {
        long id = task.id;
        task.state = STATE_DOWNLOADING;
        listener.OnDownloadStarted(id);
        File target = new File(task.saveAddress);
        File part = new File(task.saveAddress + ".part");
        HttpURLConnection connection;
        InputStream in;
        try {
            connection = (HttpURLConnection) new URL(task.url).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + task.url);
            }
            task.fileSize = connection.getContentLength();
            in = connection.getInputStream();
        } catch (IOException e) {
            task.state = STATE_FAILED;
            listener.connectionLost(id);
            return;
        }
        OutputStream out;
        try {
            folder.mkdirs();
            // Opening the .part file this way truncates whatever an earlier paused run received,
            // so a task always starts over, while the library resumes from the chunks it already
            // has.
            out = new FileOutputStream(part);
        } catch (IOException e) {
            task.state = STATE_FAILED;
            close(in);
            listener.ioException();
            return;
        }
        try {
            byte[] buffer = new byte[8192];
            task.downloadLength = 0;
            int n;
            while (true) {
                try {
                    n = in.read(buffer);
                } catch (IOException e) {
                    task.state = STATE_FAILED;
                    listener.connectionLost(id);
                    return;
                }
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                task.downloadLength += n;
                if (task.fileSize > 0) {
                    task.percent = task.downloadLength * 100.0 / task.fileSize;
                    listener.onDownloadProcess(id, task.percent, task.downloadLength);
                }
                if (paused) {
                    task.state = STATE_PAUSED;
                    listener.OnDownloadPaused(id);
                    return;
                }
            }
        } catch (IOException e) {
            task.state = STATE_FAILED;
            listener.ioException();
            return;
        } finally {
            close(in);
            close(out);
            connection.disconnect();
        }
        task.percent = 100;
        listener.onDownloadProcess(id, task.percent, task.downloadLength);
        listener.OnDownloadFinished(id);
        listener.OnDownloadRebuildStart(id);
        target.delete();
        if (!part.renameTo(target)) {
            task.state = STATE_FAILED;
            listener.ioException();
            return;
        }
        listener.OnDownloadRebuildFinished(id);
        task.state = STATE_COMPLETED;
        listener.OnDownloadCompleted(id);
    }

    private static String extension(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    private static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
