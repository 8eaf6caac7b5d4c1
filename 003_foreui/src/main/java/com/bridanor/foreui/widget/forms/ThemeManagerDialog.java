/*
 * Shows a modal dialog for listing, importing, downloading and deleting UI themes. loadThemes
 * copies UITheme.getAvailableUIThemes into a fresh list model, and the selection listener calls
 * updateButtonStates so that delete is enabled only for a non-default selection. Import copies a
 * chosen .thm file into the theme folder and loads it on a non-EDT thread, then returns to the EDT
 * to reload the global theme list, this list and the main frame's theme selector in that order.
 * Delete removes the file first and only on success unloads the theme, drops it from the list,
 * reloads the same lists and queues a refresh on the current plot area. Download hides the dialog
 * and opens the store frame.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.theme.UITheme;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.store.StoreFrame;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.image.PlotThumbnail;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog for manage UI Themes.
 * 
 */
public class ThemeManagerDialog extends JDialog
{

	private static final long serialVersionUID = 1L;
	private static final Log logger = LogFactory.getLog(ThemeManagerDialog.class);
	private static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	/**
	 * Raw JList whose elements are UITheme objects, both from loadThemes and as read by the
	 * renderer, updateButtonStates and deleteTheme.
	 */
	private JList themeList;
	private JButton importButton;
	private JButton downloadButton;
	private JButton deleteButton;
	
	public ThemeManagerDialog()
	{
		super();
		this.setModal(true);
		this.setTitle(bundle.getString("ui.theme.manager.manage"));
		
		JPanel contentPanel = new JPanel();
		this.setContentPane(contentPanel);
		
		//layout content panel
		contentPanel.setLayout(new BorderLayout());
		
			//theme list
			themeList = new JList();
			// Must run after themeList is created; the renderer and listener set up below don't
			// depend on it.
			loadThemes();										//load UI themes to themeList
			themeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			themeList.setCellRenderer(new DefaultListCellRenderer()			//change the default renderer to get nice UI
			{
				private static final long serialVersionUID = 1L;

				@Override
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					if(component instanceof JLabel && value instanceof UITheme)
					{
						JLabel label = (JLabel)component;
						UITheme uiTheme = (UITheme)value;
						
						// A theme can supply its own icon as an image in its default style;
						// otherwise a shared default icon is used.
						Image icon = uiTheme.getDefaultStyle().getActualImage(MultiStateElement.STATE_NORMAL, "specific.theme.icon");
						if(icon != null)
						{
							label.setIcon(new ImageIcon(icon));
						}
						else
						{
							label.setIcon(GlobalEnv.getImageIcon("theme_default.png"));
						}
						label.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
						// Foreground is left alone for selected rows so the look-and-feel's
						// selection colours still show; the default theme is greyed to hint that
						// it cannot be deleted.
						if(!isSelected)
						{
							if(uiTheme.isDefaultUITheme())
							{
								label.setForeground(Color.GRAY);					//use gray color for default UI theme
							}
							else
							{
								label.setForeground(Color.BLACK);	//use black color for non-default UI theme
							}
						}
					}
					return component;
				}
			});
			themeList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
			{
				public void valueChanged(ListSelectionEvent e)
				{
					// Adjusting events are skipped so button states update once per finished
					// selection change.
					if(!e.getValueIsAdjusting())
					{
						updateButtonStates();
					}
				}
			});
			contentPanel.add(new JScrollPane(themeList), BorderLayout.CENTER);
			
			//button panel
			JPanel buttonPanel = new JPanel();
			contentPanel.add(buttonPanel, BorderLayout.EAST);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));
			
				//import button
				importButton = new JButton(bundle.getString("ui.theme.manager.import"));
				importButton.setAlignmentX(0);
				importButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						importTheme();
					}
				});
				buttonPanel.add(importButton);
				
				//download button
				downloadButton = new JButton(bundle.getString("ui.theme.manager.download"));
				downloadButton.setAlignmentX(0);
				downloadButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						downloadTheme();
					}
				});
				buttonPanel.add(downloadButton);
				
				//delete button
				deleteButton = new JButton(bundle.getString("ui.theme.manager.delete"));
				deleteButton.setAlignmentX(0);
				deleteButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						deleteTheme();
					}
				});
				buttonPanel.add(deleteButton);
				
				//Let 3 buttons with same width and height
				Dimension importRawSize = importButton.getPreferredSize();
				int height = importRawSize.height;
				int width = importRawSize.width;
				if(downloadButton.getPreferredSize().width > width)
				{
					width = downloadButton.getPreferredSize().width;
				}
				if(deleteButton.getPreferredSize().width > width)
				{
					width = deleteButton.getPreferredSize().width;
				}
				Dimension buttonSize = new Dimension(width, height);
				importButton.setPreferredSize(buttonSize);
				importButton.setMinimumSize(buttonSize);
				importButton.setMaximumSize(buttonSize);
				downloadButton.setPreferredSize(buttonSize);
				downloadButton.setMinimumSize(buttonSize);
				downloadButton.setMaximumSize(buttonSize);
				deleteButton.setPreferredSize(buttonSize);
				deleteButton.setMinimumSize(buttonSize);
				deleteButton.setMaximumSize(buttonSize);
				
			//add close button to bottom
			JPanel closePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
			closePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
			contentPanel.add(closePanel, BorderLayout.SOUTH);
			JButton closeButton = new JButton(bundle.getString("ui.theme.manager.close"));
			closeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Only hides the dialog, so it can be shown again with the same list and
					// buttons.
					setVisible(false);
				}
			});
			closePanel.add(closeButton);
			
		// Runs only after deleteButton exists; with nothing selected yet, delete starts disabled.
		updateButtonStates();
		
		//adjust bounds
		this.setPreferredSize(new Dimension(400, 300));
		this.pack();
		this.setLocationRelativeTo(MainApp.mainFrame);
	}
	
	/** Read all UI themes into themeList */
	@SuppressWarnings("unchecked")
	private void loadThemes()
	{
		List<UITheme> themes = UITheme.getAvailableUIThemes();
		// A new model replaces the old one on each call, which also clears any current selection.
		DefaultListModel model = new DefaultListModel();
		for(UITheme uiTheme:themes)
		{
			model.addElement(uiTheme);
		}
		themeList.setModel(model);
	}
	
	/** Update button states according to selection in themeList */
	private void updateButtonStates()
	{
		UITheme selectedTheme = (UITheme) themeList.getSelectedValue();
		// Enabled only for a non-null, non-default theme, so deleteTheme's guard is a second line
		// of defence.
		deleteButton.setEnabled(selectedTheme != null && !selectedTheme.isDefaultUITheme());
		if(selectedTheme != null && selectedTheme.isDefaultUITheme())
		{
			deleteButton.setToolTipText(bundle.getString("ui.theme.manager.cant.delete.default"));
		}
		else
		{
			deleteButton.setToolTipText(null);
		}
	}
	
	/** Import UI Theme */
	private void importTheme()
	{
		// The chooser accepts one file at a time and shows a 200x200 PlotThumbnail accessory
		// beside the file list.
		final SmartFileChooser fileChooser = new SmartFileChooser();
		fileChooser.setId("Import.UI.Theme");
		fileChooser.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileFilter(new FileFilter()
		{
			@Override
			public boolean accept(File file)
			{
				// Directories are accepted so the user can browse into folders; otherwise only
				// files with the extension thm, in any letter case, are listed.
				if (file.isDirectory())
				{
					return true;
				}
				if (FileUtil.getExtension(file).equalsIgnoreCase("thm"))
				{
					return true;
				}
				return false;
			}

			@Override
			public String getDescription()
			{
				return ThemeManagerDialog.bundle.getString("main.frame.ui.theme.filetype");
			}
		});
		fileChooser.setAccessory(new PlotThumbnail(fileChooser, new Dimension(200, 200)));
		
		if(SmartFileChooser.APPROVE_OPTION == fileChooser.showOpenDialog(this))
		{
			File themeHome = new File(GlobalEnv.getThemeFolderPath());
			// The target keeps the chosen file's name but sits in the theme folder, so importing
			// a.thm from anywhere targets themeFolder/a.thm.
			final File selectedThemeFile = new File(themeHome, fileChooser.getSelectedFile().getName());
			
			boolean doCopy = true;
			if(selectedThemeFile.exists())
			{
				// Picking the file that is already in the theme folder skips the copy, and with it
				// the reload, since the theme is already there.
				if(selectedThemeFile.equals(fileChooser.getSelectedFile()))
				{
					doCopy = false;
				}
				else
				{
					int result = JOptionPane.showConfirmDialog(this, bundle.getString("ui.theme.manager.import.overwrite.message"), bundle.getString("ui.theme.manager.import.overwrite.title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
					// Only an explicit No cancels; Yes or closing the prompt leaves doCopy true
					// and the existing file is overwritten.
					if(result == JOptionPane.NO_OPTION)
					{
						doCopy = false;
						logger.debug("Overwriting the existed UI theme file: " + selectedThemeFile.getAbsolutePath());
					}
				}
			}
			
			if(doCopy)
			{
				// Copying and parsing run off the EDT so the dialog stays responsive, and every
				// Swing update is posted back with invokeLater.
				ThreadUtil.invokeInNonEDT(new Runnable()
				{
					public void run()
					{
						//import as necessary and load theme
						FileUtil.copyFile(fileChooser.getSelectedFile().getAbsolutePath(), selectedThemeFile.getAbsolutePath());
						final UITheme theme = UITheme.loadUIThemeFromFile(selectedThemeFile);
						// If the file can't be loaded as a theme, no list is refreshed.
						if(theme != null)
						{
							SwingUtilities.invokeLater(new Runnable()
							{
								public void run()
								{
									// The global theme list must be reloaded first, because
									// loadThemes and the theme selector both read from it.
									UITheme.reloadAvailableThemes();
									loadThemes();
									MainApp.mainFrame.getThemeSelector().reloadUIThemes();
									logger.info("Successfully imported UI theme: " + theme.getName());
								}
							});
						}
					}
				});
			}
		}
	}
	
	/** Show store frame to download UI Theme */
	private void downloadTheme()
	{
		// Hidden first because the dialog is modal and would otherwise stay in front of the store.
		this.setVisible(false);				//close this dialog
		StoreFrame.getInstance().showListing(4);
		StoreFrame.showStore();
	}
	
	/** Delete selected UI Theme */
	private void deleteTheme()
	{
		UITheme selectedTheme = (UITheme) themeList.getSelectedValue();
		// Guards against a null selection or the default theme, even though the button state
		// should prevent both.
		if(selectedTheme == null || selectedTheme.isDefaultUITheme())
		{
			//shouldn't reach here, because of button state for default theme and null selection
			logger.error("Try to delete null theme or default theme, ignore...");
			return;
		}
		
		String path = selectedTheme.getPath();
		if(path == null)
		{
			logger.error("Can not find path for theme: " + selectedTheme.getName());
			return;
		}
		
		File themeFile = new File(path);
		
		// Both a missing path and a path that is not a regular file stop the deletion with only a
		// log entry.
		if(!themeFile.exists() || !themeFile.isFile())
		{
			logger.error("Can not find the file for theme: " + selectedTheme.getName());
			return;
		}
		
		// The in-memory theme is changed only once the file is really gone, so a failed delete
		// leaves the list and selector untouched.
		if(themeFile.delete())
		{
			selectedTheme.unloadTheme();
			((DefaultListModel)themeList.getModel()).removeElement(selectedTheme);
			
			// As in import, the global list is reloaded before the selector, and a RefreshCommand
			// is queued on the current plot area only when one is open.
			UITheme.reloadAvailableThemes();
			MainApp.mainFrame.getThemeSelector().reloadUIThemes();
			PlotArea center = MainApp.mainFrame.getCurrentPlotArea();
			if(center != null)
			{
				center.getCommandQueue().fireEvent(new RefreshCommand());
			}
			
			logger.info("Successfully deleted UI theme: " + selectedTheme.getName());
		}
		else
		{
			logger.error("Can not delete theme file: " + themeFile.getAbsolutePath());
		}
	}
}
