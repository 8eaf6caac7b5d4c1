/*
 * Extends the standard file chooser with a per-id history of recently used folders and files,
 * shared by all instances and kept in static maps keyed by the chooser's id. The maps are loaded
 * from XML once when the class loads and written back by a shutdown hook. Callers construct the
 * chooser, call setId, and then show it. Each show method runs prepareDialog first, which restores
 * the last folder and view mode. On approval it runs updateStorage, which moves the chosen folder
 * and file to the front of the lists for that id. The accessory area holds two buttons that open
 * popup menus over these lists.
 */
package com.bridanor.foreui.widget.enhance;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;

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

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;
import javax.swing.filechooser.FileView;
import javax.swing.plaf.synth.SynthContext;

import sun.swing.plaf.synth.SynthFileChooserUI;

/**
 * A Smart file chooser which provides Recent Files/Folders panel on the right pane.
 * <p>It can suggest user which folder they used last time on New/Open/Save dialogs.
 * <p>Must use setId() to specify the id which decides which group this dialog is belonged to.
 *
 */
public class SmartFileChooser extends JFileChooser
{
	private static final long serialVersionUID = 1L;

	/**
	 * Bundle used for the button captions and for matching file-filter descriptions in
	 * updateStorage.
	 */
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	/**
	 * Maximum entries kept per id in each list. It is read from settings once when the class
	 * loads, and only updateStorage trims lists to it.
	 */
	private static int recentRecordCount = Settings.getInt("misc.recent.record.count");
	/**
	 * Keys are chooser ids set through setId; values are absolute paths, most recent first. The
	 * files map below has the same shape.
	 */
	private static Map<String, List<String>> recentFoldersMap = new HashMap<String, List<String>>();
	private static Map<String, List<String>> recentFilesMap = new HashMap<String, List<String>>();

	static
	{
		// Loading runs once per JVM, before any chooser is built, so every instance sees the same
		// history.
		loadRecentList();
		
		// History is written only when the JVM shuts down, so entries added during the session
		// stay in memory until then.
		Runtime.getRuntime().addShutdownHook(new Thread()
		{
			public void run()
			{
				// Save recent file lists
				saveRecentList();
			}
		});
	}

	/**
	 * Group key into the recent maps. It is null until setId is called, and lookups with a null id
	 * then use the null key of the HashMap.
	 */
	private String id;

	private RecentListPanel recentList;

	//by default it's resuming last time opened directory. 
	private boolean resumeRecentDirectory = true;

	/**
	 * Starting directory passed to a constructor. Only those constructors set it, and setId seeds
	 * the folder history with it.
	 */
	private String preferredCurDir = null;

	public SmartFileChooser()
	{
		super();
		// Runs before preferredCurDir is assigned, so the accessory panel exists before any later
		// setAccessory call wraps it.
		initGUI();
	}

	public SmartFileChooser(File currentDirectory, FileSystemView fsv)
	{
		super(currentDirectory, fsv);
		initGUI();
		preferredCurDir = currentDirectory.getAbsolutePath();
	}

	public SmartFileChooser(File currentDirectory)
	{
		super(currentDirectory);
		initGUI();
		preferredCurDir = currentDirectory.getAbsolutePath();
	}

	public SmartFileChooser(FileSystemView fsv)
	{
		super(fsv);
		initGUI();
	}

	public SmartFileChooser(String currentDirectoryPath, FileSystemView fsv)
	{
		super(currentDirectoryPath, fsv);
		initGUI();
		preferredCurDir = currentDirectoryPath;
	}

	public SmartFileChooser(String currentDirectoryPath)
	{
		super(currentDirectoryPath);
		initGUI();
		preferredCurDir = currentDirectoryPath;
	}

	public static void setRecentRecordCount(int recentRecordCount)
	{
		SmartFileChooser.recentRecordCount = recentRecordCount;
	}

	public boolean isResumeRecentDirectory()
	{
		return resumeRecentDirectory;
	}

	public void setResumeRecentDirectory(boolean resumeRecentDirectory)
	{
		this.resumeRecentDirectory = resumeRecentDirectory;
	}

	/**
	 * Each list is read from the instance path first, falling back to the conf path. If a file
	 * cannot be parsed, a runtime exception resets that one map to empty, and the other map is
	 * still loaded.
	 */
	private static void loadRecentList()
	{
		// Recently used directories
		try
		{
			File file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_folder.xml");
			if (!file.exists())
			{
				file = new File(GlobalEnv.getConfPath() + File.separator + "sfc_folder.xml");
			}

			if (file.exists())
			{
				recentFoldersMap = (Map<String, List<String>>) XmlUtil.parseXmlAsObject(file);
			}
		}
		catch (RuntimeException ex)
		{
			recentFoldersMap = new HashMap<String, List<String>>();
		}

		// Recently used files
		try
		{
			File file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_file.xml");
			if (!file.exists())
			{
				file = new File(GlobalEnv.getConfPath() + File.separator + "sfc_file.xml");
			}

			if (file.exists())
			{
				recentFilesMap = (Map<String, List<String>>) XmlUtil.parseXmlAsObject(file);
			}
		}
		catch (RuntimeException ex)
		{
			recentFilesMap = new HashMap<String, List<String>>();
		}
	}

	/**
	 * Always writes to the instance path, creating its folder first. A history first read from the
	 * conf path is therefore saved to the instance path, which takes precedence on the next load.
	 */
	private static void saveRecentList()
	{
		// Recently used directories
		File file = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_folder.xml");
		file.getParentFile().mkdirs();
		XmlUtil.generateXmlFromObject(recentFoldersMap, file);

		// Recently used files
		File file2 = new File(GlobalEnv.getInstancePath() + File.separator + "sfc_file.xml");
		file2.getParentFile().mkdirs();
		XmlUtil.generateXmlFromObject(recentFilesMap, file2);
	}

	/**
	 * Custom icons are used only under this look and feel; otherwise the default file view stays
	 * in place.
	 */
	private void initGUI()
	{
		// Set Ea File View
		if (LookAndFeelColors.isBridaNor())
		{
			setFileView(new SmartFileView());
		}

		recentList = new RecentListPanel();
		// Calls the superclass directly to skip this class's setAccessory override, which would
		// wrap the panel in itself.
		super.setAccessory(recentList);
	}

	private String getId()
	{
		return id;
	}

	/**
	 * Must be called before a show method, since prepareDialog and updateStorage read the lists by
	 * this id. A constructor directory that is not yet in the folder list is put at the front,
	 * without trimming to recentRecordCount.
	 */
	public void setId(String id)
	{
		this.id = id;

		if (preferredCurDir != null)
		{
			List<String> list = recentFoldersMap.get(id);
			if (list == null)
			{
				list = new ArrayList<String>();
				recentFoldersMap.put(getId(), list);
			}

			if (!list.contains(preferredCurDir))
			{
				list.add(0, preferredCurDir);
			}
		}
	}

	/**
	 * Reads getSelectedFile, so it expects an approved selection. A directory updates only the
	 * folder list. A file updates both lists: its parent folder and its own path.
	 */
	public void updateStorage()
	{
		File selectFile = getSelectedFile();
		String folderPath = null;
		String filePath = null;
		if (selectFile.isDirectory())
		{
			folderPath = selectFile.getAbsolutePath();
		}
		else
		{
			folderPath = selectFile.getParentFile().getAbsolutePath();
			filePath = selectFile.getAbsolutePath();
			String fileExt = FileUtil.getExtension(selectFile);
			// A name typed without an extension is recorded with the one implied by the active
			// filter. For example, "report" under the filter described as
			// main.frame.foreui.filetype is stored as "report.4ui". The file on disk is not
			// renamed here.
			if (fileExt.length() == 0)
			{
				if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.foreui.filetype")))
				{
					filePath = new File(selectFile.getAbsolutePath() + ".4ui").getAbsolutePath();
				}
				if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.fce.filetype")))
				{
					filePath = new File(selectFile.getAbsolutePath() + ".fce").getAbsolutePath();
				}
				if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.pdf.filetype")))
				{
					filePath = new File(selectFile.getAbsolutePath() + ".pdf").getAbsolutePath();
				}
				if (getFileFilter().getDescription().equals(BUNDLE.getString("main.frame.fcl.filetype")))
				{
					filePath = new File(selectFile.getAbsolutePath() + ".fcl").getAbsolutePath();
				}
			}
		}

		if (folderPath != null)
		{
			List<String> list = recentFoldersMap.get(getId());
			if (list == null)
			{
				list = new ArrayList<String>();
				recentFoldersMap.put(getId(), list);
			}

			// Move-to-front with no duplicates, then trim. With [A, B, C] and a limit of 3,
			// choosing B gives [B, A, C]. Choosing D gives [D, B, A, C], which is trimmed to [D,
			// B, A].
			if (list.contains(folderPath))
			{
				list.remove(folderPath);
			}

			list.add(0, folderPath);

			while (list.size() > recentRecordCount)
			{
				list.remove(list.size() - 1);
			}
		}

		if (filePath != null)
		{
			List<String> list = recentFilesMap.get(getId());
			if (list == null)
			{
				list = new ArrayList<String>();
				recentFilesMap.put(getId(), list);
			}

			if (list.contains(filePath))
			{
				list.remove(filePath);
			}

			list.add(0, filePath);

			while (list.size() > recentRecordCount)
			{
				list.remove(list.size() - 1);
			}
		}
	}

	/**
	 * After setting id and before showing dialog, refreshes the enabled state
	 * of recent file/folder buttons and restores the recent directory and the
	 * file view type. <br>
	 * <b>NOTE</b>: All "set" methods must before calling this in showing process.
	 * 
	 */
	public void prepareDialog()
	{
		// Enables each recent button only if its list for the current id has entries.
		recentList.refreshEnabled();

		if (isResumeRecentDirectory())
		{
			List<String> list = recentFoldersMap.get(getId());
			if (list != null && list.size() > 0)
			{
				// The newest folder is index 0, because updateStorage and setId insert at the
				// front.
				setCurrentDirectory(new File(list.get(0)));
			}
		}
		
		try
		{
			// Finds the list and details toggle buttons by matching their icons. Under Synth the
			// icons come from the Synth style, because the UIManager keys may not hold the same
			// instances.
			Icon listIcon = UIManager.getIcon("FileChooser.listViewIcon");
			Icon detailIcon = UIManager.getIcon("FileChooser.detailsViewIcon");
			if (LookAndFeelColors.isSynth())
			{
				SynthContext cc = ((SynthFileChooserUI)getUI()).getContext(this);
				listIcon = cc.getStyle().getIcon(cc, "FileChooser.listViewIcon");
				detailIcon = cc.getStyle().getIcon(cc, "FileChooser.detailsViewIcon");
			}
			AbstractButton listButton = SwingUtil.getDescendantOfType(AbstractButton.class, this, "Icon", listIcon);
			AbstractButton detailButton = SwingUtil.getDescendantOfType(AbstractButton.class, this, "Icon", detailIcon);
			if (listButton != null && detailButton != null)
			{
				// Each click stores the chosen view mode in settings and saves it, so the next
				// dialog can restore it.
				listButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						Settings.getProperties().put("misc.file.view.type", "list");
						Settings.saveSettingsFile();
					}
				});
				detailButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						Settings.getProperties().put("misc.file.view.type", "details");
						Settings.saveSettingsFile();
					}
				});
				// Clicking a toggle button programmatically switches the view and also runs the
				// listener above, which saves the setting again.
				if ("list".equals(Settings.getString("misc.file.view.type")))
				{
					listButton.doClick();
				}
				else if ("details".equals(Settings.getString("misc.file.view.type")))
				{
					detailButton.doClick();
				}
			}
		}
		catch (Exception ex)
		{
			// ignore
		}
	}

	public void setCurrentDirectory(final File dir)
	{
		// Off the event dispatch thread the change is queued with invokeLater, so the directory is
		// not yet changed when this method returns.
		if (SwingUtilities.isEventDispatchThread())
		{
			super.setCurrentDirectory(dir);
		}
		else
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					SmartFileChooser.super.setCurrentDirectory(dir);
				}
			});
		}
	}

	/**
	 * Popups a dialog for user to select a file to open. If the user approves,
	 * the selected folder and file will be recorded for next time showing.
	 * 
	 */
	@Override
	public int showOpenDialog(Component parent) throws HeadlessException
	{
		prepareDialog();

		int r = super.showOpenDialog(parent);
		if (r == APPROVE_OPTION)
		{
			// History is recorded only for APPROVE_OPTION; cancel or error leaves the lists
			// unchanged.
			updateStorage();
		}

		return r;
	}

	/**
	 * Popups a dialog for user to select a file to save. If the user approves,
	 * the selected folder and file will be recorded for next time showing.
	 * 
	 */
	@Override
	public int showSaveDialog(Component parent) throws HeadlessException
	{
		prepareDialog();

		int r = super.showSaveDialog(parent);
		if (r == APPROVE_OPTION)
		{
			updateStorage();
		}

		return r;
	}

	/**
	 * Popups a custom file chooser dialog with a custom approve button. If the
	 * user approves, the selected folder and file will be recorded for next
	 * time showing.
	 *
	 */
	@Override
	public int showDialog(Component parent, String approveButtonText) throws HeadlessException
	{
		prepareDialog();

		int r = super.showDialog(parent, approveButtonText);
		if (r == APPROVE_OPTION)
		{
			updateStorage();
		}

		return r;
	}

	/**
	 * To override default accessory panel for adding Recent Folder/Files panel.
	 * In the end, this will be the real accessory panel.
	 * 
	 */
	@Override
	public void setAccessory(JComponent newAccessory)
	{
		// On Mac with Quaqua the component becomes the preview through a client property, and the
		// recent buttons are not shown.
		if (PatchUtil.isRunningOnMac() && LookAndFeelColors.isQuaquaLookAndFeel())
		{
			// For Quaqua based Mac L&F, the accessory is used as preview
			putClientProperty("Quaqua.FileChooser.preview", newAccessory);

			// Quaqua preview panel do not need to show recent folder/file buttons
		}
		else
		{
			JPanel accessory = new JPanel(new BorderLayout());

			accessory.add(newAccessory, BorderLayout.CENTER);
			accessory.add(recentList, BorderLayout.SOUTH);

			// Width is the larger of the two parts and height is their sum. For example, 200x150
			// with 180x80 gives 200x230.
			Dimension layoutSize = newAccessory.getPreferredSize();
			Dimension recentSize = recentList.getPreferredSize();
			accessory.setPreferredSize(
					new Dimension(Math.max(layoutSize.width, recentSize.width), layoutSize.height + recentSize.height));

			super.setAccessory(accessory);
		}
	}

	/**
	 * Returns the stored list itself, so changes by the caller alter the history. For an unknown id
	 * a new empty list is stored and returned.
	 */
	public static List<String> getRecentFileList(String id)
	{
		List<String> list = recentFilesMap.get(id);
		if (list == null)
		{
			list = new ArrayList<String>();
			recentFilesMap.put(id, list);
		}
		return list;
	}

	/**
	 * Unlike getRecentFileList, a new empty list for an unknown id is not stored, so adding to it
	 * does not change the history.
	 */
	public static List<String> getRecentFolderList(String id)
	{
		List<String> list = recentFoldersMap.get(id);
		if (list == null)
		{
			list = new ArrayList<String>();
		}
		return list;
	}

	/**
	 * Returns null when the loader yields null or throws, and "-1" when it yields an empty map.
	 * Otherwise it returns the value under key 96, cast to String.
	 */
	public static String getPlName(String extCode, String fileName)
	{
		try
		{
			Map<Integer, String> dataMap = com.bridanor.foreui.util.LicenseManager.loadLicenseFile(extCode, fileName,
					false);

			if (dataMap == null)
			{
				return null;
			}

			if (dataMap.isEmpty())
			{
				return "-1";
			}

			return (String) dataMap.get(96);
		}
		catch (Exception ex)
		{
			return null;
		}
	}

	/**
	 * A smart form document chooser view for using EA-defined icons.
	 * 
	 */
	public static class SmartFileView extends FileView
	{
		/**
		 * Directories and regular files get the bundled icons. Anything else, such as a path that
		 * is neither, uses the FileView default.
		 */
		@Override
		public Icon getIcon(File file)
		{
			if (file == null)
			{
				return null;
			}
			else if (file.isDirectory())
			{
				return GlobalEnv.getImageIcon("folder_icon.png");
			}
			else if (file.isFile())
			{
				return GlobalEnv.getImageIcon("file_icon.png");
			}
			else
			{
				return super.getIcon(file);
			}
		}
	}

	/**
	 * Recent files/folders panel.
	 * 
	 */
	private class RecentListPanel extends JPanel
	{
		private static final long serialVersionUID = 1L;

		private JButton recentFoldersButton;
		private JButton recentFilesButton;

		private RecentListPanel()
		{
			setLayout(new BorderLayout());
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			// The two buttons sit side by side on Mac and are stacked elsewhere.
			JPanel allInOne = new JPanel(
					PatchUtil.isRunningOnMac() ? new GridLayout(1, 2, 15, 15) : new GridLayout(2, 1, 15, 15));

			// Recent used folders button
			recentFoldersButton = new JButton(BUNDLE.getString("smart.file.chooser.recent.folder"));
			recentFoldersButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Opens the menu just below the button, since y is the button's height.
					showRecentFolderMenu(recentFoldersButton, 0, recentFoldersButton.getHeight());
				}
			});
			allInOne.add(recentFoldersButton);

			// Recent used files button
			recentFilesButton = new JButton(BUNDLE.getString("smart.file.chooser.recent.file"));
			recentFilesButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					showRecentFileMenu(recentFilesButton, 0, recentFilesButton.getHeight());
				}
			});
			allInOne.add(recentFilesButton);

			add(allInOne, BorderLayout.NORTH);

		}

		private void refreshEnabled()
		{
			List<String> foldersList = recentFoldersMap.get(getId());
			recentFoldersButton.setEnabled(foldersList != null && foldersList.size() > 0);

			List<String> filesList = recentFilesMap.get(getId());
			recentFilesButton.setEnabled(filesList != null && filesList.size() > 0);
		}

		private void showRecentFolderMenu(Component invoker, int x, int y)
		{
			JPopupMenu popupMenu = new JPopupMenu();
			List<String> list = recentFoldersMap.get(getId());
			if (list != null)
			{
				for (final String folderPath : list)
				{
					JMenuItem menuItem = new JMenuItem(folderPath);
					menuItem.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							setCurrentDirectory(new File(folderPath)); // Fire
																		// directory
																		// change
																		// event
						}
					});
					// Folders that no longer exist stay listed but cannot be chosen.
					menuItem.setEnabled((new File(folderPath)).exists());
					popupMenu.add(menuItem);
				}
				popupMenu.show(invoker, x, y);
			}
		}

		private void showRecentFileMenu(Component invoker, int x, int y)
		{
			JPopupMenu popupMenu = new JPopupMenu();
			List<String> list = recentFilesMap.get(getId());
			if (list != null)
			{
				for (final String filePath : list)
				{
					JMenuItem menuItem = new JMenuItem(filePath);
					menuItem.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							setSelectedFile(new File(filePath)); // Fire select
																	// file
																	// change
																	// event
						}
					});

					// Missing files are disabled only in open dialogs; in save dialogs the path
					// may be chosen as a new target.
					if (getDialogType() == OPEN_DIALOG)
					{
						menuItem.setEnabled((new File(filePath)).exists());
					}
					popupMenu.add(menuItem);
				}
				popupMenu.show(invoker, x, y);
			}
		}
	}
}
