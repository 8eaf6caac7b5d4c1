/*
 * Passes short text commands between processes through a tasks.pipe file in the instance path.
 * pollAndExecuteTask resets the file and schedules a recurring check. Whenever the file's
 * modification time moves past the last one seen, the check reads the file, runs each command and
 * truncates it. addTask writes only when that file already exists, so the polling side must have
 * started first. Both sides hold an exclusive FileLock while touching the file, and each command
 * is a set of comma-separated fields whose first field selects the action.
 */
package com.bridanor.foreui.widget.tasks;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.store.StoreFrame;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class TasksManager {
    private static final TasksManager INSTANCE = new TasksManager();
    
    protected static final Log LOG = LogFactory.getLog(TasksManager.class);
    
    /**
     * Command type that makes processCommand reload the available UI themes and refresh them in
     * the application.
     */
    public static final String TASK_TYPE_REFRESH_UI_THEME_LIST = "C0";
    
    /**
     * Modification time of tasks.pipe as last seen by the poller; a later time means new commands
     * arrived.
     */
    private long lastModified;
    
    private TasksManager() {
    }
    
    public static TasksManager getInstance() {
        return INSTANCE;
    }
    
    public void addTask(String taskCmd) {
        File pipe = new File(GlobalEnv.getInstancePath(), "tasks.pipe");
        // Returns silently when the pipe file is missing, which is the case until
        // pollAndExecuteTask has created it.
        if (!pipe.exists() || !pipe.isFile() || !pipe.canWrite())
            return;
        try {
            RandomAccessFile raf = new RandomAccessFile(pipe, "rw");
            FileChannel ch = raf.getChannel();
            FileLock lock = ch.lock();
            ByteBuffer buffer = ByteBuffer.allocate(taskCmd.length());
            buffer.put(taskCmd.getBytes("UTF-8"));
            buffer.rewind();
            // Writes from offset 0 under the lock, so the command replaces the start of the file
            // rather than being appended.
            ch.position(0);
            ch.write(buffer);
            ch.force(true);
            lock.release();
            ch.close();
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }
    
    public void pollAndExecuteTask() {
        final File taskFile = new File(GlobalEnv.getInstancePath(), "tasks.pipe");
        
        try {
            // Deleting and then creating the file discards commands left from an earlier run and
            // gives a fresh baseline timestamp.
            taskFile.delete();
            taskFile.createNewFile();
            lastModified = taskFile.lastModified();
            
            if (!taskFile.exists() || !taskFile.isFile() || !taskFile.canRead())
                return;
            
            ThreadUtil.scheduleTaskForLoop(new Runnable() {
                @Override
                public void run() {
                    if (taskFile.lastModified() > lastModified) {
                        try {
                            RandomAccessFile raf = new RandomAccessFile(taskFile, "rw");
                            FileChannel ch = raf.getChannel();
                            FileLock lock = ch.lock();
                            // Reads the whole file into one buffer sized from its current length.
                            ByteBuffer buffer = ByteBuffer.allocate((int)taskFile.length());
                            ch.read(buffer);
                            int bytesRead = buffer.position();
                            if (bytesRead >= 0) {
                                buffer.rewind();
                                // Each newline-separated line is handled as one command, e.g. "C0"
                                // reloads the themes.
                                for (String task : new String(buffer.array(), buffer.position(),
                                        bytesRead - buffer.position(), "UTF-8").split("\n")) {
                                    processCommand(task);
                                }
                                
                            }
                            // Truncating after processing stops the same commands from running
                            // again.
                            raf.setLength(0);
                            lock.release();
                            ch.close();
                        } catch (Exception e) {
                            LOG.error(e.getMessage(), e);
                        }
                        // Taking the timestamp after truncation keeps the truncation itself from
                        // looking like new input.
                        lastModified = taskFile.lastModified();
                    }
                }
            }, 1000, -1);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    private void processCommand(String task) {
        LOG.debug("Processing task: " + task);
        // Only the first comma-separated field is inspected, and unrecognized command types are
        // ignored.
        String[] params = task.split(",");
        if (params != null && params.length > 0) {
            if (TASK_TYPE_REFRESH_UI_THEME_LIST.equals(params[0])) {
                LOG.debug("Refreshing UI theme list...");
                UITheme.reloadAvailableThemes();
                MainApp.reloadUIThemes();
            }
        }
        
    }

    /**
     * Delegates to StoreFrame to show the listing for the given plot and file id.
     */
    public static void setStoreItem(final int plotId, final String fileId) {
        StoreFrame.getInstance().showListing(plotId, fileId);
    }

    public static void showStoreWindow() {
        StoreFrame.showStore();
    }

}
