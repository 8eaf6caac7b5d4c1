package com.bridanor.foreui.widget.controls;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.XmlSerializer;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;

/**
 * An extension of JFileChooser that keeps track of the recently used files and
 * folders.
 * 
 */
public class RecentFileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle messages = AppResources
			.getResourceBundle();
	/**
	 * Read once, when the class loads. setMaxRecentCount changes it for every instance.
	 */
	private static int maxRecentCount = SettingsDialog
			.getIntProperty("misc.recent.record.count");

	/**
	 * Both maps are static and shared by all choosers. Each list is keyed by history key, newest
	 * entry first.
	 */
	private static Map<String, java.util.List<String>> folderHistory = new HashMap<String, java.util.List<String>>();
	private static Map<String, java.util.List<String>> fileHistory = new HashMap<String, java.util.List<String>>();

	/**
	 * Load last used directories and files from disk and save them again on
	 * shutdown. This needs to be done only once.
	 */
	static {
		// Runs once per class load. The shutdown hook writes both maps back into the user config
		// folder.
		loadHistory();
		Runtime.getRuntime().addShutdownHook(new Thread() {

			@Override
			public void run() {
				saveHistory();
			}

		});
	}

	// ~--- fields ---------------------------------------------------------------

	private String historyKey;

	// ~--- fields ---------------------------------------------------------------

	private RecentPanel recentPanel;
	/**
	 * This only controls whether prepareDialog jumps to the newest folder. The recent buttons stay
	 * available.
	 */
	private boolean recentEnabled = true;

	/**
	 * The given path from any of the dialog option. This can be a file or a
	 * folder. After calling setHistoryKey() it gets recorded.
	 */
	private String pendingPath = null;

	// ~--- constructors ---------------------------------------------------------

	/**
	 * Creates a file chooser to browse for and select a file to serve.
	 */
	public RecentFileChooser() {
		initUi();
	}

	/**
	 * Creates a file chooser to browse for and select a file to serve.
	 * 
	 * @param currentDirectoryPath
	 *            specifies the directory to be shown by the file chooser. If
	 *            currentDirectoryPath is null, the user's home directory is used.
	 * @param fsv
	 *            a FileSystemView to be used in the file chooser
	 */
	public RecentFileChooser(File currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		initUi();

		// Remember the initial folder for the history
		pendingPath = currentDirectoryPath == null ? null
				: currentDirectoryPath.getAbsolutePath();
	}

	/**
	 * Creates a file chooser to browse for and select a file to serve.
	 * 
	 * @param currentDirectoryPath
	 *            specifies the directory to be shown by the file chooser. If
	 *            currentDirectoryPath is null, the user's home directory is used.
	 */
	public RecentFileChooser(File currentDirectoryPath) {
		super(currentDirectoryPath);
		initUi();

		// Remember the initial folder for the history
		pendingPath = currentDirectoryPath == null ? null
				: currentDirectoryPath.getAbsolutePath();
	}

	/**
	 * Creates a file chooser to browse for and select a file to serve.
	 * 
	 * @param fsv
	 *            a FileSystemView to be used in the file chooser
	 */
	public RecentFileChooser(FileSystemView fsv) {
		// No pendingPath is set here, so the initial folder is not added to the history.
		super(fsv);
		initUi();
	}

	/**
	 * Creates a file chooser to browse for and select a file to serve.
	 * 
	 * @param currentDirectoryPath
	 *            specifies the path to the directory to be shown by the file
	 *            chooser. If currentDirectoryPath is null, the user's home
	 *            directory is used.
	 * @param fsv
	 *            a FileSystemView to be used in the file chooser
	 */
	public RecentFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
		initUi();
		// The path is stored as given, not made absolute. It can therefore sit in the history
		// beside the absolute form that recordSelection records for the same folder.
		pendingPath = currentDirectoryPath;
	}

	/**
	 * Creates a file chooser to browse for and select a file to serve.
	 * 
	 * @param currentDirectoryPath
	 *            specifies the path to the directory to be shown by the file
	 *            chooser. If currentDirectoryPath is null, the user's home
	 *            directory is used.
	 */
	public RecentFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
		initUi();
		pendingPath = currentDirectoryPath;
	}

	// ~--- methods --------------------------------------------------------------

	/**
	 * Sets the maximum number of recent folders/files to keep.
	 * 
	 * @param count
	 *            The number of history entries to keep
	 */
	public static void setMaxRecentCount(int count) {
		// Existing lists are not trimmed now. The new limit applies at the next recordSelection.
		maxRecentCount = count;
	}

	public boolean getRecentEnabled() {
		return recentEnabled;
	}

	public void setRecentEnabled(boolean recentEnabled) {
		this.recentEnabled = recentEnabled;
	}

	/**
	 * Load folder/file history from disk.
	 */
	@SuppressWarnings("unchecked")
	private static void loadHistory() {
		try {
			// The user copy is read first, with the one in the shared config folder as a fallback.
			// If neither exists the map stays empty. A RuntimeException while reading resets just
			// that map to empty; the two files are handled independently.
			File dir = new File(AppResources.getUserConfFolder()
					+ File.separator + "sfc_folder.xml");

			if (!dir.exists()) {
				dir = new File(AppResources.getConfFolder() + File.separator
						+ "sfc_folder.xml");
			}

			if (dir.exists()) {
				// The unchecked cast assumes the file holds a map from String to List of String.
				folderHistory = (Map<String, java.util.List<String>>) XmlSerializer
						.readXml(dir);
			}
		} catch (RuntimeException e) {
			folderHistory = new HashMap<String, java.util.List<String>>();
		}
		try {
			File file = new File(AppResources.getUserConfFolder()
					+ File.separator + "sfc_file.xml");

			if (!file.exists()) {
				file = new File(AppResources.getConfFolder() + File.separator
						+ "sfc_file.xml");
			}

			if (file.exists()) {
				fileHistory = (Map<String, java.util.List<String>>) XmlSerializer
						.readXml(file);
			}
		} catch (RuntimeException e) {
			fileHistory = new HashMap<String, java.util.List<String>>();
		}
	}

	/**
	 * Save folder/file history when the application closes.
	 */
	private static void saveHistory() {
		// Writes always go to the user config folder, never to the fallback, and parent folders
		// are created first. This runs on the shutdown-hook thread.
		File dir = new File(AppResources.getUserConfFolder() + File.separator
				+ "sfc_folder.xml");

		dir.getParentFile().mkdirs();
		XmlSerializer.writeXml(folderHistory, dir);

		File file = new File(AppResources.getUserConfFolder()
				+ File.separator + "sfc_file.xml");

		file.getParentFile().mkdirs();
		XmlSerializer.writeXml(fileHistory, file);
	}

	/**
	 * Initialize the UI and add the recent panel.
	 */
	private void initUi() {
		// See if we need to change the file view
		if (ColorTheme.isBridaNorLookAndFeel()) {
			// Custom icons are used only with the BridaNor look and feel.
			setFileView(new IconFileView());
		}

		// Create recent panel
		recentPanel = new RecentPanel();
		// super is called directly because the override would wrap recentPanel in a panel that
		// also contains recentPanel.
		super.setAccessory(recentPanel);
	}

	private String getHistoryKey() {
		return historyKey;
	}

	/**
	 * Sets the key used to retrieve and store the folder/file histories.
	 * 
	 * @param historyKey
	 *            History key.
	 */
	public void setHistoryKey(String historyKey) {
		// Until this is called the key is null, which HashMap accepts as an ordinary key. The
		// pending path goes to the front only if absent and is not trimmed to maxRecentCount.
		this.historyKey = historyKey;

		if (pendingPath != null) {
			java.util.List<String> history = folderHistory.get(historyKey);

			if (history == null) {
				history = new ArrayList<String>();
				folderHistory.put(getHistoryKey(), history);
			}

			if (!history.contains(pendingPath)) {
				history.add(0, pendingPath);
			}
		}
	}

	/**
	 * Gets the previously selected folder and (optional) file path and adds them
	 * to the history.
	 */
	public void recordSelection() {
		// A directory selection records only the folder. A file selection records its parent
		// folder and the file itself.
		File folder = getSelectedFile();
		File file = null;
		String folderName = null;
		String fileName = null;

		if (folder.isDirectory()) {
			folderName = folder.getAbsolutePath();
		} else {
			// Save folder name
			folderName = folder.getParentFile().getAbsolutePath();

			// Save file name
			fileName = folder.getAbsolutePath();

			String extension = FileUtil.getFileExtension(folder);

			// A name without an extension gets the one matching the active filter's description.
			// The recorded file name can then differ from what was typed.
			if (extension.length() == 0) {
				if (getFileFilter().getDescription().equals(
						messages.getString("main.frame.foreui.filetype"))) {
					fileName = new File(folder.getAbsolutePath() + ".4ui")
							.getAbsolutePath();
				}

				if (getFileFilter().getDescription().equals(
						messages.getString("main.frame.fce.filetype"))) {
					fileName = new File(folder.getAbsolutePath() + ".fce")
							.getAbsolutePath();
				}

				if (getFileFilter().getDescription().equals(
						messages.getString("main.frame.pdf.filetype"))) {
					fileName = new File(folder.getAbsolutePath() + ".pdf")
							.getAbsolutePath();
				}

				if (getFileFilter().getDescription().equals(
						messages.getString("main.frame.fcl.filetype"))) {
					fileName = new File(folder.getAbsolutePath() + ".fcl")
							.getAbsolutePath();
				}
			}
		}

		// Add folder to history
		if (folderName != null) {
			java.util.List<String> history = folderHistory.get(getHistoryKey());

			if (history == null) {
				history = new ArrayList<String>();
				folderHistory.put(getHistoryKey(), history);
			}

			// The entry moves to the front and the tail is trimmed. For example, with max 3:
			// [a,b,c] and pick b gives [b,a,c]; then pick d gives [d,b,a]. A limit of 0 or less
			// empties the list.
			if (history.contains(folderName)) {
				history.remove(folderName);
			}

			history.add(0, folderName);

			while (history.size() > maxRecentCount) {
				history.remove(history.size() - 1);
			}
		}

		// Add file to the history
		if (fileName != null) {
			java.util.List<String> history = fileHistory.get(getHistoryKey());

			if (history == null) {
				history = new ArrayList<String>();
				fileHistory.put(getHistoryKey(), history);
			}

			if (history.contains(fileName)) {
				history.remove(fileName);
			}

			history.add(0, fileName);

			while (history.size() > maxRecentCount) {
				history.remove(history.size() - 1);
			}
		}
	}

	/**
	 * Prior to showing the dialog the current path might have to be reset. This is
	 * done if the dialog is to be bound by the history.
	 */
	public void prepareDialog() {
		// Update panel buttons
		recentPanel.updateButtons();

		// Set path
		if (getRecentEnabled()) {
			// Entry 0 is the most recent folder.
			java.util.List<String> history = folderHistory.get(getHistoryKey());

			if (history != null) {
				if (history.size() > 0) {
					setCurrentDirectory(new File(history.get(0)));
				}
			}
		}
	}

	/**
	 * Sets the current folder on the event dispatch thread.
	 * 
	 * @param dir
	 *            to set as the current folder
	 */
	@Override
	public void setCurrentDirectory(final File dir) {
		// Off the event thread the change is queued, so it may not have taken effect when this
		// returns.
		if (SwingUtilities.isEventDispatchThread())
			super.setCurrentDirectory(dir);
		else
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					RecentFileChooser.super.setCurrentDirectory(dir);
				}
			});
	}

	/**
	 * Reset the UI and show the open dialog.
	 * 
	 * @param parent
	 *            The reference parent component
	 * @return The dialog's return code
	 * @throws HeadlessException
	 *             Thrown if no display is available
	 */
	@Override
	public int showOpenDialog(Component parent) throws HeadlessException {
		// History is recorded only when the user approves. Cancel and error leave it unchanged.
		prepareDialog();

		int result = super.showOpenDialog(parent);

		if (result == JFileChooser.APPROVE_OPTION) {
			recordSelection();
		}

		return result;
	}

	/**
	 * Reset the UI and show the save dialog.
	 * 
	 * @param parent
	 *            The reference parent component
	 * @return The dialog's return code
	 * @throws HeadlessException
	 *             Thrown if no display is available
	 */
	@Override
	public int showSaveDialog(Component parent) throws HeadlessException {
		prepareDialog();

		int result = super.showSaveDialog(parent);

		if (result == JFileChooser.APPROVE_OPTION) {
			recordSelection();
		}

		return result;
	}

	/**
	 * Reset the UI and show the dialog.
	 * 
	 * @param parent
	 *            The reference parent component
	 * @param approveButtonText
	 *            Text to use for the header and approve button
	 * @return The dialog's return code
	 * @throws HeadlessException
	 *             Thrown if no display is available
	 */
	@Override
	public int showDialog(Component parent, String approveButtonText)
			throws HeadlessException {
		prepareDialog();

		int result = super.showDialog(parent, approveButtonText);

		if (result == JFileChooser.APPROVE_OPTION) {
			recordSelection();
		}

		return result;
	}

	/**
	 * Sets the accessory, with the recent panel placed below it.
	 * 
	 * @param accessory
	 *            The accessory to set
	 */
	@Override
	public void setAccessory(JComponent accessory) {
		JPanel accessoryPanel = new JPanel(new BorderLayout());

		accessoryPanel.add(accessory, BorderLayout.CENTER);
		accessoryPanel.add(recentPanel, BorderLayout.SOUTH);

		// Try to set a minimum size based on the size of the accessory and the
		// recent panel
		Dimension pSize = accessory.getPreferredSize();
		// Width is the larger of the two and height is their sum. For example, 150x200 and 120x80
		// give 150x280.
		Dimension rSize = recentPanel.getPreferredSize();

		accessoryPanel.setPreferredSize(new Dimension(Math.max(pSize.width,
				rSize.width), pSize.height + rSize.height));

		// Custom FileChooser must call super since we are overriding
		super.setAccessory(accessoryPanel);
	}

	public static List<String> getRecentFiles(String key) {
		// For a known key this returns the live stored list. For an unknown key it returns a new
		// empty list that is not stored.
		List<String> result = fileHistory.get(key);
		if (result == null) {
			result = new ArrayList<String>();
		}
		return result;
	}

	public static List<String> getRecentFolders(String key) {
		List<String> result = folderHistory.get(key);
		if (result == null) {
			result = new ArrayList<String>();
		}
		return result;
	}

	// ~--- inner classes --------------------------------------------------------

	/**
	 * An extension to the file view to show icons.
	 * 
	 */
	public static class IconFileView extends FileView {

		@Override
		public Icon getIcon(File f) {
			// For null, or for something that is neither a directory nor a file, the default icon
			// is used.
			if (f != null) {
				if (f.isDirectory()) {
					// Add folder icon
					return AppResources.getIcon("folder_icon.png");
				}

				if (f.isFile()) {
					// Add file icon
					return AppResources.getIcon("file_icon.png");
				}
			}

			return super.getIcon(f);
		}
	}

	// ~--- inner classes --------------------------------------------------------

	/**
	 * The accessory panel for the file chooser.
	 * 
	 */
	private class RecentPanel extends JPanel {
		private static final long serialVersionUID = 1L;

		private JButton folderButton;
		private JButton fileButton;

		private RecentPanel() {
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			// Create panel containing buttons
			JPanel buttonPanel = new JPanel(new GridLayout(2, 1, 15, 15));

			// Add folder button
			folderButton = new JButton(
					messages.getString("smart.file.chooser.recent.folder"));
			folderButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showFolderMenu(folderButton, 0, folderButton.getHeight());
				}
			});
			buttonPanel.add(folderButton);

			// Add file button
			fileButton = new JButton(
					messages.getString("smart.file.chooser.recent.file"));
			fileButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					showFileMenu(fileButton, 0, fileButton.getHeight());
				}
			});
			buttonPanel.add(fileButton);

			add(buttonPanel, BorderLayout.NORTH);
		}

		/**
		 * Updates the enabled state of the buttons based on whether history exist or
		 * not.
		 */
		private void updateButtons() {
			java.util.List<String> folderHitory = folderHistory
					.get(getHistoryKey());

			// Each button is enabled only when the current key has history of that kind.
			folderButton.setEnabled(folderHitory != null && folderHitory.size() > 0);

			java.util.List<String> fileHitory = fileHistory
					.get(getHistoryKey());

			fileButton
					.setEnabled(fileHitory != null && fileHitory.size() > 0);
		}

		/**
		 * Displays the folder menu.
		 * 
		 * @param invoker
		 *            Popup owner
		 * @param x
		 *            X position
		 * @param y
		 *            Y position
		 */
		private void showFolderMenu(Component invoker, int x, int y) {
			JPopupMenu popupMenu = new JPopupMenu();
			final java.util.List<String> history = folderHistory
					.get(getHistoryKey());

			// If we have history, add it to the menu
			if (history != null) {
				for (String path : history) {
					final JMenuItem menuItem = new JMenuItem(path);

					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							setCurrentDirectory(new File(menuItem.getText()));
						}
					});

					File file = new File(path);
					// Folders that no longer exist are listed but disabled.
					menuItem.setEnabled(file.exists());

					popupMenu.add(menuItem);
				}

				// The menu appears just below the invoker.
				popupMenu.show(invoker, x, y);
			}
		}

		/**
		 * Displays the file menu.
		 * 
		 * @param invoker
		 *            Popup owner
		 * @param x
		 *            X position
		 * @param y
		 *            Y position
		 */
		private void showFileMenu(Component invoker, int x, int y) {
			JPopupMenu popupMenu = new JPopupMenu();
			final java.util.List<String> history = fileHistory
					.get(getHistoryKey());

			// If we have history, add it to the menu
			if (history != null) {
				for (String path : history) {
					final JMenuItem menuItem = new JMenuItem(path);

					menuItem.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							setSelectedFile(new File(menuItem.getText()));
						}
					});

					// Missing files are disabled only in open dialogs. A save dialog may target a
					// file that does not exist yet.
					if (getDialogType() == JFileChooser.OPEN_DIALOG) {
						File file = new File(path);
						menuItem.setEnabled(file.exists());
					}

					popupMenu.add(menuItem);
				}

				popupMenu.show(invoker, x, y);
			}
		}
	}
}
