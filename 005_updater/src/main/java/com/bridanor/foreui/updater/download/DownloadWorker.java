/*
 * A daemon thread that keeps taking blocks from its Downloader, fetches each block's byte range
 * over HTTP and writes it into the target file at the same offset, so several workers can fill one
 * file. On failure the block goes back to the Downloader with its progress kept, and three
 * failures in a row pause the Downloader. After each success the worker calls onComplete while
 * holding the Downloader's lock.
 */
package com.bridanor.foreui.updater.download;

import com.bridanor.foreui.updater.config.UpdaterSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载线程：从下载器取下载块，用 HTTP Range 请求下载该字节范围并写入目标文件
 */
public class DownloadWorker extends Thread {

    private static final int MAX_RETRY = 3;

    private final Downloader downloader;

    /**
     * Volatile so that other threads see whether the worker holds a block. After a success it is
     * set inside the lock just before onComplete, so code locking the Downloader sees it already
     * idle.
     */
    private volatile boolean idle = true;

    public DownloadWorker(Downloader downloader) {
        this.downloader = downloader;
        setDaemon(true);
    }

    /**
     * 是否空闲（未持有下载块）
     */
    public boolean isIdle() {
        return idle;
    }

    @Override
    public void run() {
        // Counts only consecutive failures, and a successful block resets it to zero.
        int failures = 0;
        while (downloader.isRunning()) {
            DownloadBlock block = downloader.onPause();
            if (block == null) {
                break;
            }
            idle = false;
            try {
                download(block);
                failures = 0;
            } catch (IOException e) {
                UpdaterSettings.getLogger().warn("Download of block " + block + " failed: " + e.getMessage());
                downloader.returnBlock(block);
                idle = true;
                if (++failures >= MAX_RETRY) {
                    downloader.pause();
                }
                continue;
            }
            synchronized (downloader) {
                idle = true;
                downloader.onComplete();
            }
        }
        idle = true;
    }

    /**
     * 下载块中 current 到 end（含）的字节
     */
    private void download(DownloadBlock block) throws IOException {
        if (block.getCurrent() > block.getEnd()) {
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(block.getUrl()).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(10_000);
        connection.setRequestProperty("Range", "bytes=" + block.getCurrent() + "-" + block.getEnd());
        // 块的范围可以超出文件末尾（最后一块的 end 为文件大小），超出的部分无需下载
        if (connection.getResponseCode() == 416) {
            return;
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
            throw new IOException("Server answered " + connection.getResponseCode() + " to a range request");
        }
        long last = block.getEnd();
        String range = connection.getHeaderField("Content-Range");
        if (range != null && range.contains("/")) {
            // Content-Range ends with the total size. For example, "bytes 0-99/1000" caps last at
            // 999, so a block whose end is the file size is complete after byte 999.
            last = Math.min(last, Long.parseLong(range.substring(range.indexOf('/') + 1).trim()) - 1);
        }
        try (InputStream in = connection.getInputStream();
             RandomAccessFile out = new RandomAccessFile(block.getFileName(), "rw")) {
            out.seek(block.getCurrent());
            byte[] buffer = new byte[8192];
            int len;
            // If the Downloader stops, the loop ends early with current at or before last. The
            // check below then throws, and the block is returned with its progress.
            while (downloader.isRunning() && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                // current advances with every write, so a retry resumes from the first byte not
                // yet written.
                block.setCurrent(block.getCurrent() + len);
                downloader.addDownloadedBytes(len);
            }
        }
        if (block.getCurrent() <= last) {
            throw new IOException("Connection closed before " + block);
        }
    }
}
