/*
 * A settings page that builds Swing controls for memory, auto-save, workspace location,
 * recent-file count and HTTP proxy, fills them from stored settings, and writes back only the
 * values the user changed. initComponents must run first because loadSettings and saveSettings use
 * the component fields it creates. loadSettings reads the workspace from the settings object and
 * the other values through Settings, then syncs enabled states. saveSettings compares each control
 * with its stored value and acts only on differences: it trims the recent-file list, applies proxy
 * system properties, or rewrites the -Xmx option in launch scripts.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.FileTextReplacer;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.CenterLayout;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;

public class MiscSettingsPanel extends AbstractSettingsPanel
{	
	private static final long serialVersionUID = 1L;
	private JCheckBox workspaceBox;
	private JTextField workspaceField;
	private JButton browseButton;
	private SmartIntegerSpinner recentRecordSpinner;
	private SmartIntegerSpinner maxMemorySpinner;
	private JCheckBox cacheImagesBox;
	private JCheckBox autoSaveBox;
	private SmartIntegerSpinner autoSaveIntervalSpinner;
	private JCheckBox removeAutoSaveBox;
	private JCheckBox proxyBox;
	private JTextField proxyHostField;
	private SmartIntegerSpinner proxyPortSpinner;

	@Override
	public void initComponents()
	{
		// Stacks the titled sections vertically. Sections with a maximum size of width 65535 and
		// height 50 or 100 stretch across the page but do not grow taller. The memory and
		// auto-save grids set no maximum, so BoxLayout may give them extra height.
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
		
		JPanel memoryPanel = new JPanel(new GridLayout(2, 1));
		memoryPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Messages.getString(
						"main.frame.action.settings.memory.usage")));
		add(memoryPanel);
		
		JPanel maxMemoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		maxMemoryPanel.setMaximumSize(new Dimension(65535, 50));
		memoryPanel.add(maxMemoryPanel);
		
		maxMemoryPanel.add(new JLabel(Messages.getString("main.frame.action.settings.memory.usage.max")));
		// Default 300, range 100 to 1280 in steps of 10. saveSettings writes the value into launch
		// scripts as -Xmx<n>m, so the number is read as megabytes.
		SpinnerNumberModel memoryModel = new SpinnerNumberModel(300, 100, 1280, 10);
		maxMemorySpinner = new SmartIntegerSpinner(memoryModel);
		maxMemoryPanel.add(maxMemorySpinner);
		
		JPanel cacheMemoryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
		memoryPanel.add(cacheMemoryPanel);
		
		cacheImagesBox = new JCheckBox(Messages.getString("main.frame.action.settings.memory.cache.images"));
		cacheMemoryPanel.add(cacheImagesBox);
		
		cacheMemoryPanel.add(new JLabel(Messages.getString("main.frame.action.settings.memory.cache.images.tips")));
		
		JPanel autosavePanel = new JPanel(new GridLayout(2, 1));
		autosavePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), Messages.getString(
						"main.frame.action.settings.auto.save")));
		add(autosavePanel);
		
		JPanel panelS1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		autosavePanel.add(panelS1);
		
		autoSaveBox = new JCheckBox(Messages.getString("main.frame.action.settings.auto.save.option"));
		panelS1.add(autoSaveBox);
		// Default 180, range 10 to 3600 in steps of 10. The unit shown comes from the
		// auto.save.unit message. The spinner's enabled state is not set here; loadSettings sets
		// it and the listener below keeps it in step.
		SpinnerNumberModel numberModel = new SpinnerNumberModel(180, 10, 3600, 10);
		autoSaveIntervalSpinner = new SmartIntegerSpinner(numberModel);
		panelS1.add(autoSaveIntervalSpinner);
		panelS1.add(new JLabel(Messages.getString("main.frame.action.settings.auto.save.unit")));
		
		JPanel panelS2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		autosavePanel.add(panelS2);
		
		removeAutoSaveBox = new JCheckBox(Messages.getString("main.frame.action.settings.remove.auto.save"));
		panelS2.add(removeAutoSaveBox);
		
		// Only the interval spinner depends on this box. updateEnabledStates does not touch the
		// spinner, so this listener is the one place that toggles it.
		autoSaveBox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				autoSaveIntervalSpinner.setEnabled(autoSaveBox.isSelected());
			}
		});
		
		JPanel workspacePanel = new JPanel(new BorderLayout(5, 2));
		workspacePanel.setMaximumSize(new Dimension(65535, 100));
		workspacePanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), 
				Messages.getString("main.frame.action.settings.workspace")));
		add(workspacePanel);
		
		workspaceBox = new JCheckBox(
				Messages.getString("main.frame.action.settings.workspace.change.location"));
		workspaceBox.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					updateEnabledStates();
				}
			}
		);
		workspacePanel.add(workspaceBox, BorderLayout.WEST);
		workspaceField = new JTextField();
		JPanel fieldPanel = new JPanel(new CenterLayout());
		fieldPanel.add(workspaceField);
		workspacePanel.add(fieldPanel, BorderLayout.CENTER);
		
		browseButton = new JButton(Messages.getString("global.browse"));
		browseButton.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The chooser allows a single directory only and opens over the window that
					// holds the button. If the dialog is cancelled, the field keeps its current
					// text.
					SmartFileChooser fc = new SmartFileChooser();
					fc.setId("Misc.Workspace.Location");
					fc.setMultiSelectionEnabled(false);
					fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
					if (JFileChooser.APPROVE_OPTION == fc.showOpenDialog(
							SwingUtilities.getWindowAncestor(browseButton)))
					{
						workspaceField.setText(fc.getSelectedFile().getAbsolutePath());
					}
				}
			}
		);
		JPanel buttonPanel = new JPanel(new CenterLayout());
		buttonPanel.add(browseButton);
		workspacePanel.add(buttonPanel, BorderLayout.EAST);
		
		JPanel recentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		recentPanel.setMaximumSize(new Dimension(65535, 50));
		recentPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), 
				Messages.getString("main.frame.action.settings.recent.record")));
		add(recentPanel);
		recentPanel.add(new JLabel(Messages.getString(
				"main.frame.action.settings.recent.record.number")));
		// Default 10, range 0 to 99. A count of 0 makes saveSettings empty the recent list.
		SpinnerNumberModel recentModel = new SpinnerNumberModel(10, 0, 99, 1);
		recentRecordSpinner = new SmartIntegerSpinner(recentModel);
		recentPanel.add(recentRecordSpinner);
		
		JPanel proxyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 2));
		proxyPanel.setMaximumSize(new Dimension(65535, 50));
		proxyPanel.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), 
				Messages.getString("main.frame.action.settings.proxy")));
		add(proxyPanel);
		proxyBox = new JCheckBox(Messages.getString(
				"main.frame.action.settings.proxy.use"));
		proxyBox.addActionListener(
			new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					updateEnabledStates();
				}
			}
		);
		proxyPanel.add(proxyBox);
		proxyPanel.add(new JLabel(Messages.getString(
				"main.frame.action.settings.proxy.host")));
		proxyHostField = new JTextField(10);
		proxyPanel.add(proxyHostField);
		proxyPanel.add(new JLabel(Messages.getString(
				"main.frame.action.settings.proxy.port")));
		// The "#" pattern shows the port with no grouping separators, so 8080 appears as 8080
		// rather than 8,080. The model allows up to 99999.
		SpinnerNumberModel portModel = new SpinnerNumberModel(80, 0, 99999, 1);
		proxyPortSpinner = new SmartIntegerSpinner(portModel);
		proxyPortSpinner.setEditor(new JSpinner.NumberEditor(proxyPortSpinner, "#"));
		proxyPanel.add(proxyPortSpinner);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.settings.AbstractSettingsPanel#loadSettings(java.util.Properties)
	 */
	@Override
	public void loadSettings(Properties settings)
	{
		// The workspace comes from the settings field, not from Settings. An empty string means no
		// custom location, so the box starts unchecked and the field is empty.
		String workspace = this.settings.getProperty("misc.workspace.location");
		boolean use = !"".equals(workspace);
		workspaceBox.setSelected(use);
		workspaceField.setText(workspace);
		
		int recentRecord = Settings.getInt("misc.recent.record.count");
		recentRecordSpinner.setValue(recentRecord);
		
		boolean useProxy = Settings.getBoolean("misc.proxy.use");
		String proxyHost = Settings.getString("misc.proxy.host");
		int proxyPort = Settings.getInt("misc.proxy.port");
		proxyBox.setSelected(useProxy);
		proxyHostField.setText(proxyHost);
		proxyPortSpinner.setValue(proxyPort);
		
		int maxMemory = Settings.getInt("misc.max.memory.usage");
		maxMemorySpinner.setValue(maxMemory);
		
		boolean storeImages = Settings.getBoolean("misc.cache.images.in.memory");
		cacheImagesBox.setSelected(storeImages);
		
		boolean saveTemp = Settings.getBoolean("misc.auto.save");
		autoSaveBox.setSelected(saveTemp);
		// This is set here because setSelected does not fire the checkbox's action listener.
		autoSaveIntervalSpinner.setEnabled(saveTemp);
		int interval = Settings.getInt("misc.auto.save.interval");
		autoSaveIntervalSpinner.setValue(interval);
		
		boolean removeTemp = Settings.getBoolean("misc.remove.auto.save");
		removeAutoSaveBox.setSelected(removeTemp);
		
		// This runs last so the workspace and proxy controls match the checkbox states just
		// loaded.
		updateEnabledStates();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.bridanor.foreui.widget.forms.settings.AbstractSettingsPanel#saveSettings(java.util.Properties)
	 */
	@Override
	public void saveSettings(Properties settings)
	{
		// If the box is checked, the typed path is stored when it differs from the stored one. If
		// it is unchecked, a non-empty stored path is cleared to "". Both branches call markDirty.
		String workspace = this.settings.getProperty("misc.workspace.location");
		if (workspaceBox.isSelected())
		{
			if (!workspaceField.getText().equals(workspace))
			{
				this.settings.setProperty("misc.workspace.location", workspaceField.getText());
				markDirty();
			}
		}
		else if (!workspace.equals(""))
		{
			this.settings.setProperty("misc.workspace.location", "");
			markDirty();
		}
		
		int recentRecord = Settings.getInt("misc.recent.record.count");
		int newRecent;
		// Only a changed count triggers work. The new count goes to the settings and to
		// SmartFileChooser. The "Plot.IO" list returned is then trimmed from the end, and the main
		// frame's recent-plots menu is rebuilt. For example, 10 entries with a new count of 4 lose
		// the last 6.
		if ((newRecent = (Integer)recentRecordSpinner.getValue()) != 
				recentRecord)
		{
			this.settings.setProperty("misc.recent.record.count", String.valueOf(newRecent));
			SmartFileChooser.setRecentRecordCount(
					(Integer) recentRecordSpinner.getValue());
			List<?> fileList = SmartFileChooser.getRecentFileList("Plot.IO");
			while (fileList.size() > newRecent)
			{
				fileList.remove(fileList.size() - 1);
			}
			MainApp.mainFrame.updateRecentPlotsMenu();
		}
		
		boolean useProxy = Settings.getBoolean("misc.proxy.use");
		String proxyHost = Settings.getString("misc.proxy.host");
		int proxyPort = Settings.getInt("misc.proxy.port");
		// A change to any of the three proxy values rewrites all three. The port check compares
		// the spinner's Integer with the boxed stored int.
		if (useProxy != proxyBox.isSelected() ||
				!proxyHost.equals(proxyHostField.getText()) ||
				!proxyPortSpinner.getValue().equals(proxyPort))
		{
			this.settings.put("misc.proxy.use", String.valueOf(proxyBox.isSelected()));
			this.settings.put("misc.proxy.host", proxyHostField.getText());
			this.settings.put("misc.proxy.port", String.valueOf(proxyPortSpinner.getValue()));
			// This runs after the writes. applyProxySettings reads the values back through
			// Settings, not from these controls.
			applyProxySettings();
		}
		
		int maxMemory = Settings.getInt("misc.max.memory.usage");
		int newMaxMemory;
		// A changed limit is stored, patched into the launch scripts and followed by markDirty.
		// The proxy, cache and auto-save branches here make no markDirty call.
		if (maxMemory != (newMaxMemory = ((Integer)maxMemorySpinner.getValue())))
		{
			this.settings.setProperty("misc.max.memory.usage", String.valueOf(newMaxMemory));
			updateLaunchScripts(newMaxMemory);
			markDirty();
		}
		
		boolean storeImages = Settings.getBoolean("misc.cache.images.in.memory");
		boolean newStoreImages = cacheImagesBox.isSelected();
		if (storeImages != newStoreImages)
		{
			this.settings.setProperty("misc.cache.images.in.memory", 
					String.valueOf(newStoreImages));
		}
		
		boolean saveTemp = Settings.getBoolean("misc.auto.save");
		boolean newSaveTemp = autoSaveBox.isSelected();
		if (saveTemp != newSaveTemp)
		{
			this.settings.setProperty("misc.auto.save", String.valueOf(newSaveTemp));
		}
		
		// The interval is saved only while auto-save is checked. When auto-save is off, the stored
		// interval stays as it was, even if the spinner was edited.
		if (newSaveTemp)
		{
			int interval = Settings.getInt("misc.auto.save.interval");
			int newInterval = ((Integer)autoSaveIntervalSpinner.getValue());
			if (interval != newInterval)
			{
				this.settings.setProperty("misc.auto.save.interval", 
						String.valueOf(newInterval));
			}
		}
		
		boolean removeTemp = Settings.getBoolean("misc.remove.auto.save");
		boolean newRemoveTemp = removeAutoSaveBox.isSelected();
		if (removeTemp != newRemoveTemp)
		{
			this.settings.setProperty("misc.remove.auto.save", 
					String.valueOf(newRemoveTemp));
		}
	}
	
	private void updateEnabledStates()
	{
		// The workspace path controls follow the workspace box, and the proxy host and port follow
		// the proxy box.
		workspaceField.setEnabled(workspaceBox.isSelected());
		browseButton.setEnabled(workspaceBox.isSelected());
		proxyHostField.setEnabled(proxyBox.isSelected());
		proxyPortSpinner.setEnabled(proxyBox.isSelected());
	}
	
	/**
	 * Copies the stored proxy settings into JVM-wide system properties. When the proxy is off
	 * proxySet is set to false and proxyHost and proxyPort are removed.
	 */
	public static void applyProxySettings()
	{
		boolean useProxy = Settings.getBoolean("misc.proxy.use");
		String proxyHost = Settings.getString("misc.proxy.host");
		int proxyPort = Settings.getInt("misc.proxy.port");
		
		if (useProxy)
		{
			System.getProperties().put("proxySet", "true");
			System.getProperties().put("proxyHost", proxyHost);
			// The port is stored as a String because Properties.getProperty returns null for
			// values that are not Strings.
			System.getProperties().put("proxyPort", String.valueOf(proxyPort));
		}
		else
		{
			System.getProperties().put("proxySet", "false");
			System.clearProperty("proxyHost");
			System.clearProperty("proxyPort");
		}
	}
	
	private void updateLaunchScripts(int maxMemory)
	{
		// On macOS the memory option is patched in Info.plist, found in the canonical parent of
		// the base path. Elsewhere it is patched in launch.bat in the base path. launch.sh in the
		// base path is patched on every platform.
		if (PatchUtil.isRunningOnMac())
		{
			try
			{
				File parentPath = new File(GlobalEnv.getBasePath()).getParentFile();
				replaceMaxMemory(new File(parentPath.getCanonicalPath(), "Info.plist"), maxMemory);
			}
			catch (IOException e)
			{
				// If the canonical path fails, the error is logged and Info.plist is skipped, but
				// launch.sh below is still processed.
				log.error(e.getMessage(), e);
			}
		}
		else
		{
			replaceMaxMemory(new File(GlobalEnv.getBasePath(), "launch.bat"), maxMemory);
		}
		// The boolean result of each call is ignored. A file that fails shows its own error
		// dialog, and the remaining files are still attempted.
		replaceMaxMemory(new File(GlobalEnv.getBasePath(), "launch.sh"), maxMemory);
	}
	
	/**
	 * Rewrites every "-Xmx<digits>m" option to the new size, e.g. "-Xmx300m" becomes "-Xmx512m"
	 * for 512. Options written with another suffix, such as "-Xmx1g" or "-Xmx300M", do not match
	 * and stay unchanged. Returns false and shows an error dialog when FileTextReplacer reports
	 * failure.
	 */
	private boolean replaceMaxMemory(File scriptFile, int maxMemory)
	{
		if (!FileTextReplacer.replaceInFile(
				new String[]{"-Xmx\\d+m"}, 
				new String[]{"-Xmx" + maxMemory + "m"}, 
				new boolean[]{false}, scriptFile))
		{
			// The path replaces the "__file__" placeholder in the message. It goes through
			// quoteReplacement so that backslashes or "$" in the path are not read as replaceFirst
			// group references.
			JOptionPane.showMessageDialog(MainApp.mainFrame, 
					Messages.getString("global.file.not.writable").replaceFirst(
							"__file__", Matcher.quoteReplacement(scriptFile.getAbsolutePath())), 
					Messages.getString("global.title.error"), 
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}
}
