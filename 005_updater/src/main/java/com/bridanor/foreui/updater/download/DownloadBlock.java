/*
 * Holds one byte range of a remote file for download: start and end are inclusive offsets, and
 * current marks how far the range has been fetched. split() lets an unfinished range be shared by
 * halving the part that is not yet fetched.
 */
package com.bridanor.foreui.updater.download;

import com.bridanor.foreui.updater.config.UpdaterSettings;

public class DownloadBlock {

    private String url; // 文件URL

    private String fileName; // 文件名

    private long start; // 起始位置

    private long current; // 当前位置

    private long end; // 结束位置

    /**
     * Start, current and end stay 0 until they are set.
     */
    public DownloadBlock(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public DownloadBlock(String url, String fileName, long start,
                         long current, long end) {
        this.url = url;
        this.fileName = fileName;
        this.start = start;
        this.current = current;
        this.end = end;
    }

    /**
     * 获取块的结束位置
     */
    public long getEnd() {
        return this.end;
    }

    /**
     * 设置块的结束位置
     */
    public void setEnd(long end) {
        this.end = end;
    }

    /**
     * 获取块的当前位置
     */
    public long getCurrent() {
        return this.current;
    }

    /**
     * 设置块的当前位置
     */
    public void setCurrent(long current) {
        this.current = current;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getStart() {
        return this.start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 格式化块信息
     */
    @Override
    public String toString() {
        // Only start and end are shown, not current.
        return "[" + getStart() + ", " + getEnd() + "]";
    }

    /**
     * 将当前块一分为二
     */
    public DownloadBlock split() {
        // Captured before the end changes, so the log shows the range as it was before the split.
        String oldRange = this.toString();

        DownloadBlock block = new DownloadBlock(getUrl(), getFileName());
        // The cut point uses current, not start, so only unfetched bytes are divided: current 0,
        // end 100 gives middle 50, so this block keeps up to 50 and the new one takes [51, 100]
        // with current 51.
        long middle = (getCurrent() + getEnd()) / 2;

        block.setStart(middle + 1);
        block.setCurrent(middle + 1);
        block.setEnd(getEnd());

        // Must come after the new block has copied getEnd(), since this overwrites that value.
        this.setEnd(middle);
        UpdaterSettings.getLogger().info(
                oldRange + " is splited to " + this.toString() + " and "
                        + block);
        return block;
    }

}
