package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.enhance.WrapLayout;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * An element source tag filter.
 * 
 */
public class ElementSourceTagFilter extends JComponent {

	private static final long serialVersionUID = 1L;

	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

	/** The font of the filter buttons. */
	private static final Font TAG_FONT = new Font("Arial", Font.PLAIN, 10);

	/** A constant list of the default tags. */
	private static final List<String> DEFAULT_TAGS = new ArrayList<String>();

	static {

		DEFAULT_TAGS.add("Basic");
		DEFAULT_TAGS.add("Widget");
		DEFAULT_TAGS.add("Annotate");
		DEFAULT_TAGS.add("Custom");
	}

	/**
	 * The element source pane.
	 */
	private ElementSourcePane elemSrcPane;

	/**
	 * The currently selected tags.
	 */
	private List<String> currentTags;

	/**
	 * All of the currently available tags.
	 */
	private List<String> availableTags;

	/**
	 * The margin used for the buttons.
	 */
	private Insets buttonMargin = new Insets(2, 5, 2, 5);

	/**
	 * The 'ALL' button.
	 */
	private JToggleButton allButton;

	/**
	 * The list of tag buttons.
	 */
	private List<JToggleButton> tagButtons;

	/**
	 * The remove tag button.
	 */
	private JButton removeButton;

	/**
	 * Constructor
	 */
	public ElementSourceTagFilter(final ElementSourcePane elemSrcPane) {

		// Save the reference to the pane
		this.elemSrcPane = elemSrcPane;

		// Create the filter tags
		this.availableTags = new ArrayList<String>();
		this.currentTags = new ArrayList<String>();
		// availableTags must already exist because loading adds into it.
		loadAvailableTags();

		// Add the tag buttons
		setLayout(new WrapLayout(FlowLayout.LEFT, 2, 2));

		tagButtons = new ArrayList<JToggleButton>();
		allButton = new JToggleButton("All");
		allButton.setFocusable(false);
		allButton.setFont(TAG_FONT);
		allButton.setSelected(true);
		if (!LafColors.isCustomLookAndFeel()) {
			allButton.setMargin(buttonMargin);
		}
		allButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {

				// Clicking a selected toggle button deselects it, so All is reselected here to
				// keep it from being switched off directly.
				if (!allButton.isSelected()) {
					allButton.setSelected(true);
				}

				for (JToggleButton tagButton : tagButtons) {
					tagButton.setSelected(false);
				}

				currentTags.clear();
				onCurrentTagsChanged();
			}
		});
		add(allButton);

		// Component order is All, then one button per tag, then add and remove; addTag relies on
		// this order.
		for (String s : availableTags) {
			JToggleButton tagButton = createTagButton(s);
			add(tagButton);
			tagButtons.add(tagButton);
		}

		// Set up the 'add' button
		final JButton addButton = new JButton(GlobalEnv.getImageIcon("tag_plus.png"));
		if (!LafColors.isCustomLookAndFeel()) {
			addButton.setMargin(buttonMargin);
		}
		addButton.setFocusable(false);
		addButton.setToolTipText(bundle.getString("element.tag.filter.add"));
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				addTag();
			}
		});
		add(addButton);

		// Set up the 'remove' button
		removeButton = new JButton(GlobalEnv.getImageIcon("tag_minus.png"));
		if (!LafColors.isCustomLookAndFeel()) {
			removeButton.setMargin(buttonMargin);
		}
		removeButton.setFocusable(false);
		removeButton.setToolTipText(bundle.getString("element.tag.filter.remove"));
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				removeSelectedTags();
			}
		});
		add(removeButton);

		// Give the add and remove buttons the height of the 'All' button
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {

				int height = allButton.getPreferredSize().height;

				addButton.setPreferredSize(new Dimension(addButton.getPreferredSize().width, height));

				removeButton.setPreferredSize(new Dimension(removeButton.getPreferredSize().width, height));

				// currentTags is empty at this point, so the remove button starts disabled.
				removeButton.setEnabled(currentTags.size() > 0);
			}
		});
	}

	/**
	 * Create a tag button.
	 * 
	 * @param label
	 *            The button label.
	 * 
	 * @return A new toggle button.
	 */
	private JToggleButton createTagButton(final String label) {

		final JToggleButton tagButton = new JToggleButton(label);
		tagButton.setFocusable(false);
		if (!LafColors.isCustomLookAndFeel()) {
			tagButton.setMargin(buttonMargin);
		}
		tagButton.setFont(TAG_FONT);
		tagButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent ev) {

				if (!tagButton.isSelected()) {

					currentTags.remove(tagButton.getText());

					// If no tag button is still selected after this one is cleared, All becomes
					// selected again.
					boolean isFilterSelected = false;
					for (JToggleButton curTagButton : tagButtons) {
						if (curTagButton.isSelected()) {
							isFilterSelected = true;
							break;
						}
					}

					if (!isFilterSelected) {
						allButton.setSelected(true);
					}

				} else {

					// Selecting any tag turns All off, so All and tag selections are never both
					// active.
					allButton.setSelected(false);
					currentTags.add(tagButton.getText());
				}

				onCurrentTagsChanged();
			}
		});

		return tagButton;
	}

	/**
	 * Called when the current tags are changed.
	 */
	private void onCurrentTagsChanged() {

		// Filter the element sources to show
		elemSrcPane.filterElementSources();

		// Only enable the remove button for custom tags
		boolean foundCustomTag = false;
		for (String curTag : currentTags) {
			// Default tags can't be removed, so the remove button is enabled only when a selected
			// tag is not a default.
			if (!DEFAULT_TAGS.contains(curTag)) {
				foundCustomTag = true;
				break;
			}
		}
		removeButton.setEnabled(foundCustomTag);

		// Select "All" if nothing is selected
		if (currentTags.size() == 0) {
			allButton.setSelected(true);
		}
	}

	/**
	 * Get the current tag filter.
	 * 
	 * @return The list of tags currently selected.
	 */
	public List<String> getCurrentTags() {
		// This is the live internal list, so later selection changes show through it.
		return currentTags;
	}

	/**
	 * Add a new tag to the list.
	 */
	private void addTag() {
		String newTag = JOptionPane.showInputDialog(bundle.getString("element.tag.filter.add.message"));
		// The dialog returns null on cancel; a tag that already exists is ignored.
		if (newTag != null && !availableTags.contains(newTag)) {

			availableTags.add(newTag);

			JToggleButton newTagButton = createTagButton(newTag);
			// The add and remove buttons are always the last two components, so inserting at count
			// minus two places the new tag after the existing tags and before those buttons.
			add(newTagButton, getComponentCount() - 2);
			tagButtons.add(newTagButton);
			revalidate();

			saveAvailableTags();
		}
	}

	/**
	 * Remove the currently selected tags from the list.
	 */
	private void removeSelectedTags() {

		List<String> tagsToRemove = new ArrayList<String>();
		for (String curTag : currentTags) {
			// Only non-default tags are collected, so default tag buttons always stay.
			if (!DEFAULT_TAGS.contains(curTag)) {
				tagsToRemove.add(curTag);
			}
		}

		for (String curTagRemove : tagsToRemove) {
			for (JToggleButton tagButton : tagButtons) {
				if (tagButton.getText().equals(curTagRemove)) {
					remove(tagButton);
				}
			}
		}
		currentTags.removeAll(tagsToRemove);
		availableTags.removeAll(tagsToRemove);
		revalidate();

		// This refilters the pane and reselects All when no selected tags remain.
		onCurrentTagsChanged();
		saveAvailableTags();
	}

	/**
	 * Save out the available tags.
	 */
	private void saveAvailableTags() {
		// The whole list is rewritten after every add or remove and read back by
		// loadAvailableTags.
		XmlUtil.generateXmlFromObject(availableTags, new File(GlobalEnv.getInstancePath(), "available_tags.xml"));
	}

	/**
	 * Load in the available tags.
	 */
	@SuppressWarnings("unchecked")
	private void loadAvailableTags() {

		// Load in the tags
		File tagFile = new File(GlobalEnv.getInstancePath(), "available_tags.xml");
		List<String> savedTags = null;
		if (tagFile.exists()) {
			try {
				savedTags = (List<String>) XmlUtil.parseXmlAsObject(tagFile);
			} catch (Exception ex) {
			}
		}

		// A missing or unreadable tag file leaves savedTags null and falls back to the defaults; a
		// saved list replaces the defaults rather than merging with them.
		availableTags.addAll(savedTags == null ? DEFAULT_TAGS : savedTags);
	}
}
