/*
 * Offers an icon library as a menu made of a category list, a search field and a scrolling grid of
 * clickable icons. A static block scans the icon folder once per class load into two parallel
 * public lists: category names, and each category's icon entries with tags taken from file names.
 * Choosing a category builds one panel of icon labels, or takes it from panelCache, and shows it
 * in the scroll pane. Typing hides the labels whose icon has no tag starting with the text, and
 * clicking an icon passes its URL to the IconSelectionListener and closes the menus.
 */
package com.bridanor.foreui.widget.image;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.SearchField;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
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

public class ImageLibraryMenu extends JMenu {
	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle bundle = GlobalEnv
			.getResourceBundle();

	/**
	 * Matches tokens made only of digits, which are left out of the tags.
	 */
	private static final Pattern NUMBER_PATTERN = Pattern.compile("^\\d+$");

	private JList categoryList;
	private SearchField searchField;
	private JPanel iconPanel;
	private WrapLayout wrapLayout;
	private JScrollPane iconScrollPane;
	private IconSelectionListener listener;

	/**
	 * One icon panel per category index, built the first time that category is shown and reused
	 * after that; every cached panel shares the single wrapLayout.
	 */
	private Map<Integer, JPanel> panelCache = new HashMap<Integer, JPanel>();

	/**
	 * Receives the file URL of the icon the user clicked.
	 */
	public interface IconSelectionListener {
		public void selectIcon(URL iconUrl);
	}

	private static class IconEntry {

		/**
		 * Joins the tags with ", " for the tooltip, so [arrow, left] gives "arrow, left".
		 */
		public String getTagsText() {
			StringBuilder buf = new StringBuilder();
			for (String tag : tags) {
				if (buf.length() > 0) {
					buf.append(", ");
				}
				buf.append(tag);
			}
			return buf.toString();
		}

		private List<String> tags = new ArrayList<String>();
		private URL url;

		/**
		 * A case-sensitive prefix test on each tag. An empty prefix matches any entry with at
		 * least one tag; an entry with no tags never matches.
		 */
		public boolean matchesPrefix(String prefix) {
			for (String tag : tags) {
				if (tag.startsWith(prefix)) {
					return true;
				}
			}

			return false;
		}

	}

	/**
	 * Parallel lists: an index in categoryNames and the same index in categoryIcons describe one
	 * folder, and categoryList's selected index is used directly on categoryIcons.
	 */
	public static List<String> categoryNames = new ArrayList<String>();
	public static List<List<IconEntry>> categoryIcons = new ArrayList<List<IconEntry>>();

	/**
	 * Scans the icon folder: each subfolder is a category, each file in it an
	 * icon.
	 */
	static {
		File libDir = new File(GlobalEnv.getIconFolderPath());
		if (libDir.exists()) {
			for (File catFile : PatchUtil.getFilesInDir(libDir)) {
				if (catFile.isDirectory()) {
					String catName = catFile.getName();
					categoryNames.add(catName);

					List<IconEntry> icons = new ArrayList<IconEntry>();
					categoryIcons.add(icons);
					for (File iconFile : PatchUtil.getFilesInDir(catFile)) {
						String fileName = iconFile.getName();
						if (iconFile.isFile() && !fileName.equals(".")
								&& !fileName.endsWith("..")) {
							IconEntry entry = new IconEntry();
							icons.add(entry);
							try {
								entry.url = iconFile.toURL();
							} catch (MalformedURLException e) {
								e.printStackTrace();
							}
							// A base name arrow-left_2 splits into arrow, left and 2; the
							// digit-only 2 is dropped, leaving the tags arrow and left, and a name
							// made only of digits leaves no tags at all.
							String baseName = FileUtil.getBaseName(fileName);
							// split the base name into tags
							String[] tokens = baseName.split("[-_\\.]");
							for (String tag : tokens) {
								// do not index numbers-only symbol
								if (NUMBER_PATTERN.matcher(tag).matches()) {
									continue;
								}

								entry.tags.add(tag.trim());
							}
						}
					}
				}
			}
		}
	}

	public ImageLibraryMenu(IconSelectionListener listener) {
		super(bundle.getString("image.dock.add.from.lib"));
		this.listener = listener;
		JPanel uberPanel = new JPanel(new BorderLayout(5, 5));
		uberPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		uberPanel.setPreferredSize(new Dimension(520, 400));
		add(uberPanel);

		// The names are copied into an array when the menu is built, so later changes to
		// categoryNames do not reach this list.
		categoryList = new JList(categoryNames.toArray(new Object[categoryNames
				.size()]));
		categoryList.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		categoryList.setFixedCellHeight(30);
		categoryList
				.addListSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						if (!e.getValueIsAdjusting()) {
							showCategory(categoryList.getSelectedIndex());
						}
					}
				});
		uberPanel.add(new JScrollPane(categoryList), BorderLayout.WEST);

		JPanel searchPane = new JPanel(new BorderLayout(5, 5));
		uberPanel.add(searchPane, BorderLayout.CENTER);

		// Every edit runs filterIcons again over the category shown at that moment.
		this.searchField = new SearchField();
		this.searchField.getDocument()
				.addDocumentListener(new DocumentListener() {

			public void changedUpdate(DocumentEvent e) {
				filterIcons();
			}

			public void insertUpdate(DocumentEvent e) {
				filterIcons();
			}

			public void removeUpdate(DocumentEvent e) {
				filterIcons();
			}

		});
		searchPane.add(searchField, BorderLayout.NORTH);

		wrapLayout = new WrapLayout(FlowLayout.LEFT);
		iconPanel = new JPanel(wrapLayout);

		iconScrollPane = new JScrollPane(iconPanel);
		// Resizing the scroll pane recomputes the icon panel's size, so its preferred size follows
		// the new viewport.
		iconScrollPane.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent event) {
				updateIconPanelSize();
			}
		});
		searchPane.add(iconScrollPane, BorderLayout.CENTER);

		setPreferredSize(new Dimension(50, 50));

		// Selected last because it runs showCategory, which needs searchField and iconScrollPane
		// to exist already.
		this.categoryList.setSelectedIndex(0);
	}

	/**
	 * The panel is first sized to the viewport, so wrapLayout works out its preferred size for the
	 * current width; the scroll pane then reads that preferred size.
	 */
	private void updateIconPanelSize() {
		iconPanel.setSize(iconScrollPane.getViewportBorderBounds().getSize());
		iconPanel.setPreferredSize(wrapLayout.preferredLayoutSize(iconPanel));
	}

	/**
	 * Indexes out of range, such as -1 when the selection is cleared, are ignored.
	 */
	private void showCategory(int index) {
		if (index >= 0 && index < categoryIcons.size()) {
			// Swaps the iconPanel field to this category's panel; filterIcons and
			// updateIconPanelSize then act on it.
			iconPanel = panelCache.get(index);
			if (iconPanel == null) {
				iconPanel = new JPanel(wrapLayout);
				panelCache.put(index, iconPanel);

				List<IconEntry> icons = categoryIcons.get(index);
				for (final IconEntry entry : icons) {
					final JLabel iconLabel = new JLabel(new ImageIcon(entry.url));
					iconLabel.setCursor(Cursor
							.getPredefinedCursor(Cursor.HAND_CURSOR));
					iconLabel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1,
							1));
					iconLabel.setToolTipText(entry.getTagsText());
					iconLabel.addMouseListener(new MouseAdapter() {
						public void mouseClicked(MouseEvent e) {
							// Passes on the icon's URL, then clears the menu selection path, which
							// closes the open menus.
							listener.selectIcon(entry.url);
							MenuSelectionManager.defaultManager()
									.clearSelectedPath();
						}

						public void mouseEntered(MouseEvent e) {
							iconLabel.setBorder(BorderFactory
									.createLineBorder(Color.GRAY));
						}

						public void mouseExited(MouseEvent e) {
							iconLabel.setBorder(BorderFactory
									.createEmptyBorder(1, 1, 1, 1));
						}
					});
					iconPanel.add(iconLabel);
				}
			}

			iconScrollPane.setViewportView(iconPanel);
			// Applied on every switch, so the current search text stays in effect in the newly
			// shown category.
			filterIcons();
			iconPanel.revalidate();
			iconPanel.repaint();
			updateIconPanelSize();
		}
	}

	private void filterIcons() {
		String filter = searchField.getText().trim();
		int index = categoryList.getSelectedIndex();
		// nothing to filter when no category is selected
		if (index < 0 || index >= categoryIcons.size()) {
			return;
		}
		List<IconEntry> entries = categoryIcons.get(index);
		int count = iconPanel.getComponentCount();
		// Label i is paired with entry i, because the labels were added in the order categoryIcons
		// holds the entries.
		for (int i = 0; i < count; i++) {
			Component label = iconPanel.getComponent(i);
			IconEntry entry = entries.get(i);
			label.setVisible(entry.matchesPrefix(filter));
		}
	}
}
