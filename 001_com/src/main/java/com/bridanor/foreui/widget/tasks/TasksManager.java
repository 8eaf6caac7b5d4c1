/*
 * Exchanges newline-separated text commands through a shared file named tasks.pipe in the instance
 * directory. addTask writes a command at offset 0 under an exclusive file lock, but only if the
 * file already exists. pollAndExecuteTask recreates the file, records its modification time, and
 * schedules a repeated check. When that check finds a newer time, it reads the file under the
 * lock, passes each line to processCommand, empties the file and records the new time. The only
 * command type that triggers an action is "C0", which reloads the UI themes.
 */
package com.bridanor.foreui.widget.tasks;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.store.StoreWindow;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Passes text tasks through a shared pipe file and executes them.
 * 
 */
public class TasksManager {

	private static final TasksManager INSTANCE = new TasksManager();

	protected static final Log LOG = LogFactory.getLog(TasksManager.class);

	/**
	 * the task to refresh the UI theme list.
	 */
	public static final String TASK_TYPE_REFRESH_UI_THEME_LIST = "C0";

	/**
	 * This holds the modification time of the pipe file from when it was last consumed; the
	 * scheduled check compares against it and updates it.
	 */
	private long lastModified;

	private TasksManager() {
	}

	/**
	 * @return SharedInstance
	 */
	public static TasksManager getInstance() {
		return INSTANCE;
	}

	public void addTask(String command) {
		File task = new File(GlobalEnv.getInstancePath(), "tasks.pipe");
		// A task is dropped silently unless pollAndExecuteTask has already created the file.
		if (task.exists() && task.isFile() && task.canWrite()) {
			try {
				FileChannel channel = new RandomAccessFile(task, "rw").getChannel();
				FileLock lock = channel.lock();
				ByteBuffer taskBuffer = ByteBuffer.allocate(command.getBytes("UTF-8").length);
				taskBuffer.put(command.getBytes("UTF-8"));
				taskBuffer.rewind();
				// Writing starts at offset 0 without truncating the file; the poller empties the
				// file after each read.
				channel.position(0);
				channel.write(taskBuffer);
				// force(true) flushes both content and metadata to storage before the lock is
				// released.
				channel.force(true);
				lock.release();
				channel.close();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	public void pollAndExecuteTask() {
		final File task = new File(GlobalEnv.getInstancePath(), "tasks.pipe");
		try {
			// Deleting and recreating the file discards any tasks left over from before and gives
			// a fresh baseline time.
			task.delete();
			task.createNewFile();
			lastModified = task.lastModified();
			if (task.exists() && task.isFile() && task.canRead()) {
				ThreadUtil.scheduleTaskForLoop(new Runnable() {

					@Override
					public void run() {
						// Only a modification time later than the recorded one causes a read.
						if (task.lastModified() > lastModified) {
							try {
								RandomAccessFile randomAccessFile = new RandomAccessFile(task, "rw");
								FileChannel channel = randomAccessFile.getChannel();
								FileLock lock = channel.lock();
								// The buffer is sized to the current file length. For example, a
								// 5-byte file holding "C0\nC0" splits into two "C0" commands, so
								// the themes are reloaded twice.
								ByteBuffer taskBuffer = ByteBuffer.allocate((int) task.length());
								channel.read(taskBuffer);
								int size = taskBuffer.position();
								if (size >= 0) {
									taskBuffer.rewind();
									for (String command : new String(taskBuffer.array(), taskBuffer.position(),
											size - taskBuffer.position(), "UTF-8").split("\n")) {
										processCommand(command);
									}
								}
								// The file is truncated while the lock is still held, so a
								// concurrent addTask cannot write between the read and the clear.
								randomAccessFile.setLength(0);
								lock.release();
								channel.close();
							} catch (Exception e) {
								LOG.error(e.getMessage(), e);
							}
							// The time is recorded after truncation, so the truncation's own
							// change does not trigger another read.
							lastModified = task.lastModified();
						}
					}
				}, 1000, -1);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Process a text command.
	 * 
	 * @param command
	 *            a text command
	 */
	private void processCommand(String command) {
		LOG.debug("Processing task: " + command);
		// Only the first comma-separated field selects the task, so "C0,extra" still reloads the
		// themes; unknown types are only logged.
		String[] split = command.split(",");
		if (split != null && split.length > 0) {
			String taskType = split[0];
			if (TASK_TYPE_REFRESH_UI_THEME_LIST.equals(taskType)) {
				LOG.debug("Refreshing UI theme list...");
				// The theme list is reloaded first so that MainApp's refresh sees the new set.
				UITheme.reloadAvailableThemes();
				MainApp.reloadUIThemes();
			}
		}
	}

	public static void setStoreItem(int tabIndex, String store) {
		StoreWindow.getInstance().selectListing(tabIndex, store);
	}

	public static void showStoreWindow() {
		StoreWindow.showWindow();
	}
}
