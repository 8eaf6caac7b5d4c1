/*
 * A menu that lets the user pick an icon from a library of icon folders. Folders and their files
 * are scanned once, in a static block, into two parallel lists: folderNames[i] names the folder
 * whose entries are in iconsByFolder[i], and each entry gets tags taken from its file name.
 * Selecting a folder in the list builds, or reuses from a cache, a panel of clickable icon labels.
 * The filter field hides each label whose entry has no tag starting with the typed text. Clicking
 * an icon passes its URL to the listener and closes the menu.
 */
package com.bridanor.foreui.widget.image;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.FilterTextField;
import com.bridanor.foreui.widget.enhance.WrapLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class FolderIconMenu extends JMenu {
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	/**
	 * Matches tokens made only of digits; these are dropped so that they never become tags.
	 */
	private static final Pattern numberPattern = Pattern.compile("^\\d+$");
	private JList iconList;
	private FilterTextField filterField;
	private JPanel iconPanel;
	private WrapLayout wrapLayout;
	private JScrollPane iconScrollPane;

	private IconSelectionListener listener;

	/**
	 * Holds one icon panel per folder index, built when that folder is first selected, so
	 * switching back to a folder reuses its labels.
	 */
	private Map<Integer, JPanel> panelMap = new HashMap<Integer, JPanel>();

	public static interface IconSelectionListener {
		public void selectIcon(URL iconURL);
	}

	private static class IconEntry {

		private List<String> tags = new ArrayList<String>();
		private URL url;

		/**
		 * Joins the tags with ", " for the tooltip; an entry with no tags gives an empty string.
		 */
		public String getTagsText() {
			final StringBuilder result = new StringBuilder();
			for (String tag : this.tags) {
				if (result.length() > 0) {
					result.append(", ");
				}

				result.append(tag);
			}

			return result.toString();
		}

		/**
		 * The match is case-sensitive. An empty prefix matches any tag, but an entry with no tags
		 * never matches, so it stays hidden even when the filter is empty.
		 */
		public boolean hasTagStartingWith(String prefix) {
			for (String tag : this.tags) {
				if (tag.startsWith(prefix)) {
					return true;
				}
			}

			return false;
		}
	}

	public static List<String> folderNames = new ArrayList<String>();
	public static List<List<IconEntry>> iconsByFolder = new ArrayList<List<IconEntry>>();

	static {
		final File iconRoot = new File(GlobalEnv.getIconFolderPath());
		if (iconRoot.exists()) {
			// traverse child directories
			final File[] subRoots = PatchUtil.getFilesInDir(iconRoot);
			for (File subRoot : subRoots) {
				if (subRoot.isDirectory()) {
					// add sub directory name to the folder list
					final String subRootName = subRoot.getName();
					folderNames.add(subRootName);
					final List<IconEntry> entryList = new ArrayList<IconEntry>();
					iconsByFolder.add(entryList);

					// list files under current sub root
					File[] files = PatchUtil.getFilesInDir(subRoot);
					for (File file : files) {
						final String fileName = file.getName();
						// Only plain files become entries, and their order sets both the label
						// order and the index that applyFilter uses.
						if (file.isFile() && !fileName.equals(".") && !fileName.endsWith("..")) {
							final IconEntry entry = new IconEntry();
							entryList.add(entry);
							try {
								entry.url = file.toURL();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}

							final String baseName = FileUtil.getBaseName(fileName);
							// For example, a base name "arrow_left-24" splits into "arrow", "left"
							// and "24"; "24" is all digits, so the tags are "arrow" and "left".
							final String[] tokens = baseName.split("[-_\\.]");
							for (String token : tokens) {
								if (!numberPattern.matcher(token).matches()) {
									entry.tags.add(token.trim());
								}
							}
						}
					}
				}
			}
		}
	}

	public FolderIconMenu(IconSelectionListener listener) {
		super(resourceBundle.getString("image.dock.add.from.lib"));
		this.listener = listener;

		final JPanel contentPane = new JPanel(new BorderLayout(5, 5));
		contentPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		contentPane.setPreferredSize(new Dimension(520, 400));
		this.add(contentPane);

		// List row i is a folder name whose entries are at iconsByFolder index i, and selectFolder
		// and applyFilter both depend on that alignment.
		this.iconList = new JList(folderNames.toArray(new Object[folderNames.size()]));
		this.iconList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		this.iconList.setFixedCellHeight(30);
		this.iconList.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if (!e.getValueIsAdjusting()) {
					// selection is over
					FolderIconMenu.this.selectFolder(FolderIconMenu.this.iconList.getSelectedIndex());
				}
			}
		});

		contentPane.add(new JScrollPane(this.iconList), BorderLayout.WEST);

		final JPanel rightPane = new JPanel(new BorderLayout(5, 5));
		contentPane.add(rightPane, BorderLayout.CENTER);

		this.filterField = new FilterTextField();
		this.filterField.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				FolderIconMenu.this.applyFilter();
			}

			public void insertUpdate(DocumentEvent e) {
				FolderIconMenu.this.applyFilter();
			}

			public void removeUpdate(DocumentEvent e) {
				FolderIconMenu.this.applyFilter();
			}
		});
		rightPane.add(this.filterField, BorderLayout.NORTH);

		// The one WrapLayout is shared by every cached folder panel, so updatePanelSize can ask it
		// for the preferred size of whichever panel is showing.
		this.wrapLayout = new WrapLayout(0);
		this.iconPanel = new JPanel(this.wrapLayout);
		this.iconScrollPane = new JScrollPane(this.iconPanel);
		// When the scroll pane resizes, the wrapped height has to be recomputed so that the icons
		// rewrap to the new width.
		this.iconScrollPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				FolderIconMenu.this.updatePanelSize();
			}
		});
		rightPane.add(this.iconScrollPane, BorderLayout.CENTER);

		this.setPreferredSize(new Dimension(50, 50));

		// Selecting row 0 fires the selection listener, which builds and shows the first folder's
		// panel.
		this.iconList.setSelectedIndex(0);
	}

	private void updatePanelSize() {
		// Gives the panel the viewport's width first, so the wrap layout computes its preferred
		// height for that width and the scroll pane scrolls vertically.
		this.iconPanel.setSize(this.iconScrollPane.getViewportBorderBounds().getSize());
		this.iconPanel.setPreferredSize(this.wrapLayout.preferredLayoutSize(this.iconPanel));
	}

	private void selectFolder(int index) {
		if (index >= 0 && index < iconsByFolder.size()) {
			// icon panels are built once per folder and cached
			this.iconPanel = this.panelMap.get(index);
			if (this.iconPanel == null) {
				// The new panel becomes the current iconPanel before it is filled, and the mouse
				// listeners added below capture each entry and label.
				this.iconPanel = new JPanel(this.wrapLayout);
				this.panelMap.put(index, iconPanel);

				final List<IconEntry> entryList = iconsByFolder.get(index);
				for (final IconEntry entry : entryList) {
					final JLabel iconLabel = new JLabel(new ImageIcon(entry.url));
					iconLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
					iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
					iconLabel.setToolTipText(entry.getTagsText());
					iconLabel.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							FolderIconMenu.this.listener.selectIcon(entry.url);
							// Clearing the selected path closes the whole menu tree after a pick.
							MenuSelectionManager.defaultManager().clearSelectedPath();
						}

						public void mouseEntered(MouseEvent e) {
							iconLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
						}

						public void mouseExited(MouseEvent e) {
							iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
						}
					});

					iconPanel.add(iconLabel);
				}
			}

			// The cached or new panel replaces the view, and then the current filter is applied to
			// it, so the typed text carries over when the folder changes.
			this.iconScrollPane.setViewportView(this.iconPanel);
			this.applyFilter();
			this.iconPanel.revalidate();
			this.iconPanel.repaint();
			this.updatePanelSize();
		}
	}

	private void applyFilter() {
		final String filterText = this.filterField.getText().trim();
		final int index = this.iconList.getSelectedIndex();
		// The selected folder's entries are read again here because this method is also called
		// directly by the filter field's document listener.
		final List<IconEntry> entryList = iconsByFolder.get(index);
		final int n = this.iconPanel.getComponentCount();
		for (int i = 0; i < n; i++) {
			final Component iconLabel = this.iconPanel.getComponent(i);
			// Component i is paired with entry i, which holds because selectFolder added one label
			// per entry in list order.
			final IconEntry entry = entryList.get(i);

			iconLabel.setVisible(entry.hasTagStartingWith(filterText));
		}
	}
}
