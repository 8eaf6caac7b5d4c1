/*
 * Downloads a remote file in byte ranges with a fixed pool of DownloadWorker threads, each given
 * this downloader. The constructor fills a shared queue of blocks and creates the workers, and
 * start() launches them. onPause() hands out queued blocks, waiting while the queue is empty and
 * the downloader runs, and returnBlock() puts a block back and wakes waiters. Listeners hear
 * progress on each byte report, completion once the queue is empty and no worker is busy, and
 * pause when a running download is stopped.
 */
package com.bridanor.foreui.updater.download;

import com.bridanor.foreui.updater.config.UpdaterSettings;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

public class MultiThreadDownloader implements Downloader {
    /**
     * Read from the settings once, when the object is created.
     */
    private int threadCount = UpdaterSettings.getIntSetting(UpdaterSettings.DOWNLOAD_MAX_THREAD_COUNT_KEY);

    private int blockSize = UpdaterSettings.getIntSetting(UpdaterSettings.DOWNLOAD_MIN_BLOCK_SIZE_KEY);

    private String url = null;

    private String fileName = null;

    /**
     * A negative size, such as the -1 from getRemoteFileSize, leaves the block queue empty.
     */
    private long fileSize = 0;

    private long downloadedBytes = 0;

    private long startTime = 0;

    private long elapsedTime = 0;

    private List<DownloadBlock> blocks;

    private List<DownloadWorker> workers;

    private boolean running = false;

    private List<DownloadListener> listeners;

    public MultiThreadDownloader(String url, String fileName, long fileSize) {
        this.url = url;
        this.fileName = fileName;
        this.fileSize = fileSize;

        // 将待下载文件按设置大小分块
        blocks = new ArrayList<>(this.threadCount);
        // Block length is the size divided among the threads, rounded up, but never below the
        // minimum block size: size 1000, 4 threads and minimum 100 give length 250 and blocks
        // [0,250], [251,501], [502,752], [753,1000].
        long length = (long) Math.ceil((double) fileSize / this.threadCount);
        if (length < this.blockSize) {
            length = this.blockSize;
        }
        long start = 0;
        long end;
        // Ends are inclusive and the last one is clamped to fileSize, so offsets 0 to fileSize are
        // covered; a size of 0 still yields one block [0,0].
        while (start <= fileSize) {
            DownloadBlock block = new DownloadBlock(url, fileName);
            block.setStart(start);
            block.setCurrent(start);
            end = start + length;
            if (end > fileSize) {
                end = fileSize;
            }
            block.setEnd(end);

            this.blocks.add(block);
            start = end + 1;
        }

        /*
         * 创建工作线程
         */
        this.workers = new ArrayList<>(this.threadCount);
        // One worker per configured thread.
        for (int i = 0; i < this.threadCount; i++) {
            this.workers.add(new DownloadWorker(this));
        }

        // 创建监听器列表
        this.listeners = new ArrayList<>();
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public long getElapsedTime() {
        return elapsedTime;
    }

    public synchronized void start() {
        this.elapsedTime = 0;
        this.startTime = System.currentTimeMillis();
        // Set before the workers start, so onPause() waits on an empty queue instead of returning
        // null.
        this.running = true;

        for (DownloadWorker worker : this.workers) {
            worker.start();
        }
    }

    @Override
    public synchronized boolean isRunning() {
        return this.running;
    }

    @Override
    public boolean isWorking() {
        // True while any worker is not idle; not synchronized.
        for (DownloadWorker worker : this.workers) {
            if (!worker.isIdle()) {
                return true;
            }
        }

        return false;
    }

    public synchronized void stop() {
        // Freezes the elapsed time at the moment of stopping.
        this.elapsedTime = System.currentTimeMillis() - this.startTime;
        this.running = false;

        for (DownloadWorker worker : this.workers) {
            // A thread blocked in onPause()'s wait gets an InterruptedException there and receives
            // null.
            worker.interrupt();
        }
    }

    public void addListener(DownloadListener l) {
        this.listeners.add(l);
    }

    public void removeListener(DownloadListener l) {
        this.listeners.remove(l);
    }

    /**
     * 获取下载块
     */
    @Override
    public DownloadBlock onPause() {
        // 待下载块列表为空，则等待通知
        synchronized (this.blocks) {
            // A loop, not an if: notifyAll wakes every waiter but only one can take a returned
            // block, so each re-checks the queue after waking.
            while ((this.running) && (this.blocks.size() == 0)) {
                try {
                    this.blocks.wait();
                } catch (InterruptedException e) {
                    // 任务停止时会抛出此异常
                    return null;
                }
            }

            // Stopped with no block left: nothing to hand out.
            return this.blocks.isEmpty() ? null : this.blocks.remove(0);
        }
    }

    /**
     * 归还下载块
     */
    @Override
    public void returnBlock(DownloadBlock block) {
        synchronized (this.blocks) {
            this.blocks.add(block);
            // Wakes every thread waiting in onPause().
            this.blocks.notifyAll();
        }
    }

    /**
     * 添加下载的字节数并通知监听者
     */
    @Override
    public void addDownloadedBytes(int bytes) {
        // The counter and the elapsed time change together under this object's lock.
        synchronized (this) {
            this.downloadedBytes += bytes;
            this.elapsedTime = System.currentTimeMillis() - this.startTime;
        }

        // Listeners run outside the lock, on the thread that reported the bytes.
        for (DownloadListener l : this.listeners) {
            l.onProgress();
        }
    }

    /**
     * 通知监听者下载完成
     */
    @Override
    public void onComplete() {
        // Holding the queue lock keeps blocks from being handed out or returned during the check.
        synchronized (this.blocks) {
            if (this.blocks.size() == 0) {
                boolean isComplete = true;

                // Completion fires only when the queue is empty and every worker is idle.
                for (DownloadWorker worker : this.workers) {
                    if (!worker.isIdle()) {
                        isComplete = false;
                        break;
                    }
                }

                if (isComplete) {
                    for (DownloadListener l : this.listeners) {
                        l.onComplete();
                    }
                }
            }
        }
    }

    @Override
    public void pause() {
        // Only a running downloader is stopped, so listeners hear onPause once per run even if
        // pause() is called again.
        if (isRunning()) {
            this.stop();
            for (DownloadListener l : this.listeners) {
                l.onPause();
            }
        }
    }

    /**
     * 获取远程文件大小
     */
    public static long getRemoteFileSize(String url) {
        URLConnection connection;
        int iterator = 0;
        // Up to three attempts; the last failure is logged as an error with its exception, earlier
        // ones as warnings, and -1 follows if all three fail.
        while (iterator < 3) {
            try {
                connection = new URL(url).openConnection();
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                // getContentLength() yields an int and gives -1 when the length is unknown or too
                // large for an int; each attempt allows 10 seconds to connect and 10 to read.
                return connection.getContentLength();
            } catch (IOException e) {
                if (iterator == 2) {
                    UpdaterSettings.getLogger().error("Can not get remote file size.", e);
                } else {
                    UpdaterSettings.getLogger().warn("Get remote file size failed, retrying...");
                }
            }

            iterator++;
        }

        return -1;
    }

}
