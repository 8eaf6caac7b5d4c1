/*
 * Drives a self-update of the install directory in the parent of the updater directory, running on
 * its own thread beside a Swing progress window. run checks write access, loads settings from the
 * command-line arguments and starts a MultiThreadDownloader into a temporary file. The download
 * listener then verifies length and MD5 and calls installUpdate, which extracts, merges with
 * backup, applies the manifest and cleans up. Every step reports through the shared UpdaterFrame
 * and the UpdaterSettings logger, and changeState rewires the single cancel button so that its
 * label and action always match the current stage.
 */
package com.bridanor.foreui.updater;

import com.bridanor.foreui.updater.config.AppUtils;
import com.bridanor.foreui.updater.config.UpdaterSettings;
import com.bridanor.foreui.updater.download.DownloadListener;
import com.bridanor.foreui.updater.download.MultiThreadDownloader;
import com.bridanor.foreui.updater.gui.UpdaterFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class Updater extends Thread {

	/** Filename for temporary update package (located in updater directory) */
	private static final String UPDATE_PACKAGE_FILE_NAME = "download.tmp";
	/** Directory name for update package extracting (located in updater directory) */
	private static final String UPDATE_DIRECTORY_NAME = "update";
	/** Directory name for update backup file (located in updater directory) */
	private static final String BACKUP_DIRECTORY_NAME = "backup";

	/** Updater thread state - value 0 */
	private static final int STATE_INITIAL = 0;
	/** Updater thread state - value 1 */
	private static final int STATE_DOWNLOADING = 1;
	/** Updater thread state - value 2 */
	private static final int STATE_INSTALLING = 2;
	/** Updater thread state - value 3 */
	private static final int STATE_FINISHED = 3;
	/** Updater thread state - value 4 */
	private static final int STATE_FAILED = 4;

	private UpdaterFrame updaterFrame;
	private String[] args;
	/**
	 * Current stage, read by the download-stage cancel handler on the Swing thread and written by
	 * whichever thread calls changeState.
	 */
	private int state;
	/**
	 * Stays null until run reaches the download step, so only the failure handler checks it for
	 * null.
	 */
	private MultiThreadDownloader downloader;

	public Updater(UpdaterFrame updaterFrame, String[] args) {
		this.updaterFrame = updaterFrame;
		this.args = args;
		// init gui
		changeState(STATE_INITIAL);
		setName("ForeUI Updater Main Thread");
	}

	/**
	 * This method changes updater thread state and updates gui displaying.
	 */
	private void changeState(int state) {
		// All existing listeners are removed first so that the button runs exactly one action, the
		// one for the new state.
		this.state = state;
		JButton cancelButton = updaterFrame.getCancelButton();
		for (ActionListener al : cancelButton.getActionListeners()) {
			cancelButton.removeActionListener(al);
		}
		switch (this.state) {
			case STATE_INITIAL:
				cancelButton.setEnabled(true);
				cancelButton.setText("Quit");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						System.exit(0);
					}
				});
				break;
			case STATE_DOWNLOADING:
				cancelButton.setEnabled(true);
				cancelButton.setText("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						if (0 == JOptionPane.showConfirmDialog(updaterFrame, "Cancel the update for now?",
								"Please Confirm", JOptionPane.YES_NO_OPTION)) {
							// The dialog is modal, so the download may have finished or failed
							// while it was open; stopping and deleting the package happens only if
							// downloading is still the current stage.
							if (Updater.this.state == STATE_DOWNLOADING) {
								downloader.stop();
								new File(UpdaterSettings.getAppDir(), UPDATE_PACKAGE_FILE_NAME).delete();
								System.exit(0);
							}
						}
					}
				});
				break;
			case STATE_INSTALLING:
				// No listener is added here, so installation cannot be interrupted from the
				// button.
				cancelButton.setEnabled(false);
				break;
			case STATE_FINISHED:
				updaterFrame.setStatus("Done! Click \"Finish\" to launch ForeUI.");
				cancelButton.setEnabled(true);
				cancelButton.setText("Finish");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						downloader.stop();
						AppUtils.launchMainApp();
						System.exit(0);
					}
				});
				break;
			case STATE_FAILED:
				updaterFrame.setStatus("Update failed (check details below).");
				cancelButton.setEnabled(true);
				cancelButton.setText("Close");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent ae) {
						if (downloader != null) {
							downloader.stop();
						}
						System.exit(0);
					}
				});
				break;
		}
	}

	@Override
	public void run() {
		// check write authority
		if (!UpdaterSettings.getAppDir().canWrite() || !UpdaterSettings.getAppDir().getParentFile().canWrite()) {
			UpdaterSettings.getLogger().error("ForeUI install directory is not writable.");
			changeState(STATE_FAILED);
			return;
		}
		try {
			// initialize settings
			updaterFrame.setProgressIndeterminate(true);
			UpdaterSettings.configure(args);
			updaterFrame.setProgressIndeterminate(false);
			final String url = UpdaterSettings.getSetting(UpdaterSettings.TAR_FILE_URL_KEY);
			final long fileSize = Long.parseLong(UpdaterSettings.getSetting(UpdaterSettings.TAR_FILE_SIZE_KEY));
			final String md5Sum = UpdaterSettings.getSetting(UpdaterSettings.TAR_FILE_MD5_KEY);
			// A size of -1 fails the update before any file is created or download started.
			if (fileSize == -1l) {
				UpdaterSettings.getLogger().error("Update failed.");
				changeState(STATE_FAILED);
				return;
			}
			// start downloading update package
			UpdaterSettings.getLogger().info("Downloading...");
			updaterFrame.setStatus("Downloading update package...");
			// The bar range is in bytes, so onProgress can pass the downloaded byte count directly
			// as the value.
			updaterFrame.setProgressRange(0, (int) fileSize);
			changeState(STATE_DOWNLOADING);
			final File downloadFile = new File(UpdaterSettings.getAppDir(), UPDATE_PACKAGE_FILE_NAME);
			// Deleting and recreating the file makes every download start from an empty package.
			downloadFile.delete();
			downloadFile.createNewFile();
			if (downloadFile.canWrite()) {
				downloader = new MultiThreadDownloader(url, downloadFile.getAbsolutePath(), fileSize);
				downloader.addListener(new DownloadListener() {
					@Override
					public void onComplete() {
						UpdaterSettings.getLogger().info("Update package downloaded.");
						updaterFrame.setProgress(0);
						// verify downloaded package
						UpdaterSettings.getLogger().info("Verifying downloaded package...");
						updaterFrame.setStatus("Verifying downloaded package...");
						// Both the exact byte length and a case-insensitive MD5 match are required
						// before installing; either mismatch fails the update and leaves the
						// package in place.
						if (downloadFile.length() != fileSize
								|| !AppUtils.fileMd5(downloadFile).equalsIgnoreCase(md5Sum)) {
							UpdaterSettings.getLogger().error("Downloaded package is incorrect.");
							changeState(STATE_FAILED);
							return;
						}
						// start installing update package
						installUpdate();
					}

					@Override
					public void onProgress() {
						updaterFrame.setProgress((int) downloader.getDownloadedBytes());
						String progress = String.format("%.1f",
								downloader.getDownloadedBytes() * 100.0 / downloader.getFileSize());
						String speed = String.format("%d KB/s",
								downloader.getDownloadedBytes() * 125l / downloader.getElapsedTime() / 128l);
						updaterFrame.setStatus("Downloading update package... (" + speed + ", " + progress
								+ "% finished)");
					}

					@Override
					public void onPause() {
						UpdaterSettings.getLogger().error("Download cancelled.");
						downloader.stop();
						changeState(STATE_FAILED);
					}
				});
				downloader.start();
			}
			else {
				UpdaterSettings.getLogger().error("Can not wirte files to ForeUI install directory.");
				changeState(STATE_FAILED);
				return;
			}
		}
		catch (Exception e) {
			UpdaterSettings.getLogger().error("Update failed: " + e.getMessage());
			changeState(STATE_FAILED);
			return;
		}
	}

	/**
	 * This method installs the update package.
	 */
	private void installUpdate() {
		changeState(STATE_INSTALLING);
		// unzip update package to update directory
		updaterFrame.setProgressRange(0, 3);
		updaterFrame.setProgress(0);
		updaterFrame.setStatus("Extracting update package...");
		UpdaterSettings.getLogger().info("Extracting package...");
		File updateTarGz = new File(UpdaterSettings.getAppDir(), UPDATE_PACKAGE_FILE_NAME);
		File updateDir = new File(UpdaterSettings.getAppDir(), UPDATE_DIRECTORY_NAME);
		// A leftover update directory from an earlier run is removed so that only this package's
		// files are merged.
		AppUtils.deleteDirectory(updateDir);
		updateDir.mkdirs();
		if (!AppUtils.unzip(updateTarGz, updateDir)) {
			updaterFrame.setProgress(1);
			UpdaterSettings.getLogger().error("Package extracting failed.");
			changeState(STATE_FAILED);
			return;
		}
		// merge extracted update files
		updaterFrame.setStatus("Installing update package...");
		UpdaterSettings.getLogger().info("Installing update...");
		updaterFrame.setProgress(1);
		File backupDir = new File(UpdaterSettings.getAppDir(), BACKUP_DIRECTORY_NAME);
		AppUtils.deleteDirectory(backupDir);
		backupDir.mkdirs();
		File appDir = UpdaterSettings.getAppDir().getParentFile();
		// Existing files that would be overwritten are copied into backupDir first, mirroring
		// their relative paths.
		synchronizeDirectory(updateDir, appDir, backupDir);
		updaterFrame.setProgress(2);
		// read & execute MANIFEST.TXT
		File manifestFile = new File(new File(updateDir, "META-INF"), "MANIFEST.TXT");
		// Manifest lines starting with "-" remove a file or directory relative to the install
		// directory (e.g. "-lib/old.jar"), lines starting with "!" run a jar there and wait for
		// it, and all other lines are ignored.
		if (manifestFile.exists() && manifestFile.isFile()) {
			try (BufferedReader in = new BufferedReader(new FileReader(manifestFile))) {
				String line;
				while ((line = in.readLine()) != null) {
					if (line.startsWith("-")) {
						File removedFile = new File(appDir.getAbsolutePath() + File.separatorChar
								+ line.substring(1));
						if (removedFile.exists()) {
							if (removedFile.isFile()) {
								removedFile.delete();
							}
							else if (removedFile.isDirectory()) {
								AppUtils.deleteDirectory(removedFile);
							}
						}
					}
					else if (line.startsWith("!")) {
						AppUtils.runJarAndWait(new File(appDir.getAbsolutePath() + File.separatorChar
								+ line.substring(1)));
					}
				}
			}
			catch (Exception e) {
				UpdaterSettings.getLogger().warn(e.getMessage());
			}
		}
		// remove cached files
		updaterFrame.setStatus("Removing cached files...");
		UpdaterSettings.getLogger().info("Cleaning up...");
		// The backup is removed along with the package, so it exists only while installation is
		// running.
		updateTarGz.delete();
		AppUtils.deleteDirectory(updateDir);
		AppUtils.deleteDirectory(backupDir);
		// update finished
		UpdaterSettings.getLogger().info("Update finished.");
		updaterFrame.setProgress(3);
		changeState(STATE_FINISHED);
	}

	/**
	 * This method synchronizes directories, and it will recursively use itself to
	 * merge the two directories and copy their sub-folders into it (does not
	 * include META-INF). The backup parameter stands for the backup of all files
	 * that were going to be overwritten in the copy progress.
	 */
	private void synchronizeDirectory(File from, File to, File backup) {
		// Recursion stops quietly when either side is not a directory, e.g. when the update has a
		// directory where the install has a file.
		if (!from.isDirectory() || !to.isDirectory()) {
			return;
		}
		File[] listFiles = from.listFiles(new FileFilter() {
			public boolean accept(File pathname) {
				// The filter runs again at every level, so a META-INF directory is skipped
				// wherever it appears, not only at the top.
				return !pathname.getName().equals("META-INF");
			}
		});
		if (listFiles != null) {
			for (File child : listFiles) {
				if (child.isFile()) {
					File childInDestinationFolder = new File(to, child.getName());
					// For example update/lib/a.jar overwrites install/lib/a.jar after the old copy
					// goes to backup/lib/a.jar; files only in the install are never touched.
					if (childInDestinationFolder.exists()) {
						AppUtils.copyFile(childInDestinationFolder.getAbsolutePath(),
								new File(backup, childInDestinationFolder.getName()).getAbsolutePath());
					}
					AppUtils.copyFile(child.getAbsolutePath(), childInDestinationFolder.getAbsolutePath());
				}
				else if (child.isDirectory()) {
					File childInDestinationFolder = new File(to, child.getName());
					if (!childInDestinationFolder.exists()) {
						childInDestinationFolder.mkdirs();
					}
					// The backup tree is grown in parallel so that nested backups keep their
					// relative paths.
					File backupChild = new File(backup, child.getName());
					if (!backupChild.exists()) {
						backupChild.mkdirs();
					}
					synchronizeDirectory(child, childInDestinationFolder, backupChild);
				}
			}
		}
	}

	public static void main(String[] args) {
		// set system look & feel
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		}
		catch (Exception e) {}
		// display updater frame
		final UpdaterFrame updaterFrame = new UpdaterFrame();
		// Closing the window clicks the cancel button instead, so the close follows the current
		// state's action: quit, confirm cancel, finish or close.
		updaterFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		updaterFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				updaterFrame.getCancelButton().doClick();
			}
		});
		updaterFrame.setVisible(true);
		// start updater thread
		new Updater(updaterFrame, args).start();
	}
}
