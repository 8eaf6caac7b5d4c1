package com.bridanor.foreui.updater.download;

/**
 * 下载器接口
 */
public interface Downloader {
    /***
     * 获取下载器的状态
     */
    boolean isRunning();

    /***
     * 判断下载器是否在下载某个文件
     */
    boolean isWorking();

    /***
     * 获取下载块
     */
    DownloadBlock onPause();

    /***
     * 归还下载块
     */
    void returnBlock(DownloadBlock block);

    /**
     * 添加下载的大小
     */
    void addDownloadedBytes(int bytes);

    /***
     * 下载完成
     */
    void onComplete();

    /**
     * 暂停下载
     */
    void pause();

}
