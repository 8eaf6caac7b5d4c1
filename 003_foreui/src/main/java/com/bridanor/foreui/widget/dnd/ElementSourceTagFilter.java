/*
 * Shows a wrapping row of toggle buttons that filter the element source pane by tag, followed by
 * buttons to add and remove user tags. The chosen tag names are kept in currentTags, and each
 * change calls the pane's filterElementSources, which can read them through getCurrentTags.
 * Selecting any tag clears the "All" button, and "All" is selected again whenever no tag is
 * chosen. The tag list is loaded from available_tags.xml in the instance path at construction and
 * rewritten after each add or remove.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

public class ElementSourceTagFilter extends JComponent {

	private static final long serialVersionUID = 1L;
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final Font TAG_FONT = new Font("Arial", Font.PLAIN, 10);
	/**
	 * Built-in tags: used when no saved list can be read, and never removed by the remove button.
	 */
	private static final List<String> DEFAULT_TAGS = new ArrayList<>();

	private List<String> availableTags;
	/**
	 * Names of the selected tag buttons, in the order they were selected; empty means no filter.
	 */
	private List<String> currentTags;
	private ElementSourcePane elemSrcPane;
	private Insets buttonMargin = new Insets(2, 5, 2, 5);
	private JToggleButton allButton;
	private List<JToggleButton> tagButtons;
	private JButton removeButton;

	static {
		//creating default tags 
		DEFAULT_TAGS.add("Basic");
		DEFAULT_TAGS.add("Widget");
		DEFAULT_TAGS.add("Annotate");
		DEFAULT_TAGS.add("Custom");
	}

	public ElementSourceTagFilter(ElementSourcePane elemSrcPane) {
		this.elemSrcPane = elemSrcPane;

		availableTags = new ArrayList<>();
		currentTags = new ArrayList<>();

		//load available tags
		loadAvailableTags();

		this.setLayout(new WrapLayout(FlowLayout.LEFT, 2, 2));

		tagButtons = new ArrayList<>();

		//adding "All" filter button
		allButton = new JToggleButton("All");
		allButton.setFocusable(false);
		allButton.setFont(TAG_FONT);
		allButton.setSelected(true);
		if (!LookAndFeelColors.isBridaNor()) {
			allButton.setMargin(buttonMargin);
		}
		allButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A second click on "All" would toggle it off, so it is forced back on and acts as
				// a reset, not a switch.
				if (!allButton.isSelected()) {
					allButton.setSelected(true);
				}
				for (JToggleButton b : tagButtons) {
					b.setSelected(false);
				}
				currentTags.clear();
				onCurrentTagsChanged();
			}
		});
		this.add(allButton);

		//creating tag filter buttons
		for (String tag : availableTags) {
			JToggleButton tagButton = createTagButton(tag);
			this.add(tagButton);
			tagButtons.add(tagButton);
		}

		//adding "Add" tag button
		final JButton addButton = new JButton(GlobalEnv.getImageIcon("tag_plus.png"));
		if (!LookAndFeelColors.isBridaNor()) {
			addButton.setMargin(buttonMargin);
		}
		addButton.setFocusable(false);
		addButton.setToolTipText(BUNDLE.getString("element.tag.filter.add"));
		addButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addTag();
			}
		});
		this.add(addButton);

		//adding "Remove" tag button
		removeButton = new JButton(GlobalEnv.getImageIcon("tag_minus.png"));
		if (!LookAndFeelColors.isBridaNor()) {
			removeButton.setMargin(buttonMargin);
		}
		removeButton.setFocusable(false);
		removeButton.setToolTipText(BUNDLE.getString("element.tag.filter.remove"));
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				removeSelectedTags();
			}
		});
		this.add(removeButton);

		//set preferred size of buttons
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Deferred until after construction so the icon buttons can match the height of
				// the text "All" button. The remove button starts disabled because no tag is
				// selected yet.
				int height = allButton.getPreferredSize().height;
				addButton.setPreferredSize(new Dimension(addButton.getPreferredSize().width, height));
				removeButton.setPreferredSize(new Dimension(removeButton.getPreferredSize().width, height));
				removeButton.setEnabled(currentTags.size() > 0);
			}
		});
	}

	private JToggleButton createTagButton(String tag) {
		final JToggleButton tagButton = new JToggleButton(tag);
		tagButton.setFocusable(false);
		if (!LookAndFeelColors.isBridaNor()) {
			tagButton.setMargin(buttonMargin);
		}
		tagButton.setFont(TAG_FONT);
		tagButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A tag was turned off: drop it from the filter, and show "All" again if no other
				// tag button is still on.
				if (!tagButton.isSelected()) {
					currentTags.remove(tagButton.getText());
					boolean hasSelected = false;
					for (JToggleButton b : tagButtons) {
						if (b.isSelected()) {
							hasSelected = true;
							break;
						}
					}
					if (!hasSelected) {
						allButton.setSelected(true);
					}
				} else {
					// A tag was turned on, so "All" no longer applies.
					allButton.setSelected(false);
					currentTags.add(tagButton.getText());
				}
				onCurrentTagsChanged();
			}
		});
		return tagButton;
	}

	/**
	 * Refilters first, then enables remove only if some selected tag is a user tag. For example,
	 * Basic plus Custom leaves it disabled, while adding a user tag "Forms" enables it.
	 */
	private void onCurrentTagsChanged() {
		elemSrcPane.filterElementSources();

		//enable/disable remove button
		boolean enableRemove = false;
		for (String tag : currentTags) {
			if (!DEFAULT_TAGS.contains(tag)) {
				enableRemove = true;
				break;
			}
		}
		removeButton.setEnabled(enableRemove);

		//if there's no filter, click "All" button
		if (currentTags.size() == 0) {
			allButton.setSelected(true);
		}
	}

	public List<String> getCurrentTags() {
		return currentTags;
	}

	private void addTag() {
		String newTag = JOptionPane.showInputDialog(BUNDLE.getString("element.tag.filter.add.message"));
		// A null result means the dialog was cancelled; a name already in the list is ignored.
		if (newTag != null && !availableTags.contains(newTag)) {
			availableTags.add(newTag);
			JToggleButton tagButton = createTagButton(newTag);
			// The add and remove buttons are always the last two children, so the new tag goes
			// just before them. With "All", four tags, add and remove, that is 7 children, and the
			// button is inserted at index 5.
			this.add(tagButton, this.getComponentCount() - 2);
			tagButtons.add(tagButton);
			this.revalidate();
			saveAvailableTags();
		}
	}

	private void removeSelectedTags() {
		List<String> tagsToRemove = new ArrayList<>();
		// Built-in tags stay even when selected; only user tags are removed.
		for (String tag : currentTags) {
			if (!DEFAULT_TAGS.contains(tag)) {
				tagsToRemove.add(tag);
			}
		}
		for (String tag : tagsToRemove) {
			for (JToggleButton tagButton : tagButtons) {
				if (tagButton.getText().equals(tag)) {
					this.remove(tagButton);
				}
			}
		}
		currentTags.removeAll(tagsToRemove);
		availableTags.removeAll(tagsToRemove);
		this.revalidate();
		// Refilters with the remaining tags; if none remain, "All" is selected again.
		onCurrentTagsChanged();
		saveAvailableTags();
	}

	private void saveAvailableTags() {
		// Writes the whole current list, replacing the earlier file contents.
		XmlUtil.generateXmlFromObject(availableTags, new File(GlobalEnv.getInstancePath(), "available_tags.xml"));
	}

	@SuppressWarnings("unchecked")
	private void loadAvailableTags() {
		File tagFile = new File(GlobalEnv.getInstancePath(), "available_tags.xml");
		List<String> tags = null;
		if (tagFile.exists()) {
			try {
				// A parse failure is swallowed and leaves tags null, which falls back to the
				// built-in list below.
				tags = (List<String>) XmlUtil.parseXmlAsObject(tagFile);
			} catch (Exception e) {
			}
		}
		// The built-in tags are added one by one into this list, so later adds and removes leave
		// DEFAULT_TAGS unchanged.
		availableTags.addAll(tags == null ? DEFAULT_TAGS : tags);
	}
}
