/*
 * Provides a settings panel where the user keeps an ordered list of commands for HTML export,
 * switched on or off by a checkbox. buildLayout creates the checkbox, the list and four buttons
 * for adding, deleting, moving up and moving down. loadSettings and saveSettings move the list
 * between the component and the inherited settings properties as one newline-separated string.
 * Every handler ends in updateButtonStates, which keeps the list and buttons enabled only as far
 * as the checkbox and the current selection allow. buildLayout must run before loadSettings or
 * saveSettings, because both use the components it creates.
 */
package com.bridanor.foreui.widget.forms.settings;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class DhtmlPostCommandsPanel extends FormPanel {

	private static final long serialVersionUID = 1L;
	private JList commandList;
	private JCheckBox enableCheckBox;
	private JButton addButton, deleteButton, upButton, downButton;

	@Override
	public void buildLayout() {
		setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

		JPanel panel = new JPanel();
		panel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		// A very large maximum size lets the titled group stretch to fill whatever room the
		// vertical BoxLayout gives it.
		panel.setMaximumSize(new Dimension(65535, 65535));
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), resources
				.getString("main.frame.action.settings.export.dhtml")));

		enableCheckBox = new JCheckBox(
				resources
						.getString("main.frame.action.settings.export.dhtml.post.command.tips"));
		enableCheckBox.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		panel.add(enableCheckBox);

		DefaultListModel model = new DefaultListModel();
		commandList = new JList(model);
		JScrollPane scrollPane = new JScrollPane(commandList);
		JPanel commandPanel = new JPanel(new BorderLayout());
		commandPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		commandPanel.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		commandPanel.add(scrollPane, BorderLayout.CENTER);
		{
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.PAGE_AXIS));

			addButton = new JButton(GlobalEnv.getImageIcon("cmd_add.png"));
			addButton.setToolTipText(resources
					.getString("main.frame.action.settings.export.dhtml.post.command.add"));
			addButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					// showCommandEditor returns "" on cancel, so a cancelled or blank entry fails
					// the length check and adds nothing.
					String result = showCommandEditor(null);
					if (result.trim().length() > 0) {
						int index = commandList.getSelectedIndex();
						DefaultListModel model = (DefaultListModel) commandList
								.getModel();
						// With row 1 selected, the new command goes in at index 2, right after it;
						// with nothing selected it is appended at the end.
						if (index != -1) {
							model.insertElementAt(result, index + 1);
						} else {
							model.addElement(result);
						}
						// setSelectedValue selects the first equal entry, so if the same command
						// text already appears earlier, that earlier row is the one selected.
						commandList.setSelectedValue(result, true);

						updateButtonStates();
					}
				}
			});
			buttonPanel.add(addButton);

			deleteButton = new JButton(GlobalEnv.getImageIcon("cmd_del.png"));
			deleteButton.setToolTipText(resources
					.getString("main.frame.action.settings.export.dhtml.post.command.del"));
			deleteButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					String selectedValue = (String) commandList
							.getSelectedValue();
					if (null != selectedValue) {
						((DefaultListModel) commandList.getModel())
								.removeElement(selectedValue);
						updateButtonStates();
					}
				}
			});
			buttonPanel.add(deleteButton);

			upButton = new JButton(GlobalEnv.getImageIcon("cmd_up.png"));
			upButton.setToolTipText(resources
					.getString("main.frame.action.settings.export.dhtml.post.command.up"));
			upButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					int index = commandList.getSelectedIndex();

					// Index 0 cannot move up and -1 means no selection, so both are ignored.
					if (index > 0) {
						String item = commandList.getSelectedValue().toString();
						DefaultListModel model = (DefaultListModel) commandList
								.getModel();

						// The item is removed and then reinserted one slot higher, which swaps it
						// with its neighbour: selected index 2 ends up at 1. The selection is then
						// moved to follow the item.
						model.removeElementAt(index);
						model.insertElementAt(item, index - 1);

						commandList.setSelectedIndex(index - 1);
						commandList.scrollRectToVisible(commandList
								.getCellBounds(index - 1, index - 1));
						updateButtonStates();
					}
				}
			});
			buttonPanel.add(upButton);

			downButton = new JButton(GlobalEnv.getImageIcon("cmd_down.png"));
			downButton
					.setToolTipText(resources
							.getString("main.frame.action.settings.export.dhtml.post.command.down"));
			downButton.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					int index = commandList.getSelectedIndex();
					DefaultListModel model = (DefaultListModel) commandList
							.getModel();

					// For a list of 3, only indexes 0 and 1 can move down; index 2 is already
					// last.
					if (index >= 0 && index < model.getSize() - 1) {
						String item = commandList.getSelectedValue().toString();
						model.removeElementAt(index);
						model.insertElementAt(item, index + 1);
						commandList.setSelectedIndex(index + 1);
						commandList.scrollRectToVisible(commandList
								.getCellBounds(index + 1, index + 1));
						updateButtonStates();
					}
				}
			});
			buttonPanel.add(downButton);

			commandPanel.add(buttonPanel, BorderLayout.EAST);
		}
		panel.add(commandPanel);

		JLabel labelTips = new JLabel(
				resources
						.getString("main.frame.action.settings.export.dhtml.post.command.parameter.tips"));
		labelTips.setAlignmentX(JPanel.LEFT_ALIGNMENT);
		panel.add(labelTips);

		add(panel);

		{
			enableCheckBox.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					updateButtonStates();
				}
			});

			commandList.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// Only a double-click opens the editor, prefilled with the selected command. A
					// blank result or a cancel leaves the entry unchanged.
					if (e.getClickCount() >= 2) {
						String selectedValue = (String) commandList
								.getSelectedValue();
						if (selectedValue != null) {
							String result = showCommandEditor(selectedValue);
							if (result.trim().length() > 0) {
								int index = commandList.getSelectedIndex();
								DefaultListModel model = (DefaultListModel) commandList
										.getModel();
								model.set(index, result);
							}
						}
					}
					// This runs on every click, single clicks too, so a selection made with the
					// mouse refreshes which buttons are enabled.
					updateButtonStates();
				}

			});
		}

		// At this point the list is empty and the checkbox is unchecked, so every control except
		// the checkbox starts disabled.
		updateButtonStates();
	}

	@Override
	public void loadSettings(Properties settings) {
		// Reads the inherited settings field, not the settings parameter. A missing or non-"true"
		// value leaves the checkbox unchecked.
		boolean enable = Boolean.parseBoolean(this.settings
				.getProperty("export.dhtml.post.commands.enabled"));
		enableCheckBox.setSelected(enable);

		String cmds = this.settings.getProperty("export.dhtml.post.commands");
		// Blank lines are skipped, so "a\n\nb\n" loads as two entries, a and b. The trailing
		// newline that saveSettings writes creates no empty row.
		String[] commands = cmds.split("\\n");
		DefaultListModel model = (DefaultListModel) this.commandList.getModel();
		model.clear();
		for (String command : commands) {
			if (command.trim().length() > 0) {
				model.addElement(command);
			}
		}
		updateButtonStates();
	}

	@Override
	public void saveSettings(Properties settings) {
		this.settings.setProperty("export.dhtml.post.commands.enabled",
				String.valueOf(enableCheckBox.isSelected()));

		StringBuilder sb = new StringBuilder();
		DefaultListModel model = (DefaultListModel) this.commandList.getModel();
		for (int i = 0; i < model.getSize(); i++) {
			// Every command is followed by "\n", so an empty list is saved as "" and a single
			// command x as "x\n".
			sb.append(model.getElementAt(i).toString());
			sb.append("\n");
		}
		this.settings.setProperty("export.dhtml.post.commands", sb.toString());
	}

	/**
	 * The enable checkbox gates every control. Delete needs a selection. Up needs a selection
	 * below the first row. Down needs a selection above the last row. For example, with one entry
	 * selected, maxIndex is 0, so only delete is enabled.
	 */
	private void updateButtonStates() {
		this.commandList.setEnabled(enableCheckBox.isSelected());
		this.addButton.setEnabled(enableCheckBox.isSelected());

		DefaultListModel model = (DefaultListModel) commandList.getModel();
		int index = commandList.getSelectedIndex();
		int maxIndex = model.getSize() - 1;

		this.deleteButton
				.setEnabled(enableCheckBox.isSelected() && index != -1);
		this.upButton
				.setEnabled(enableCheckBox.isSelected() && index > 0);
		this.downButton.setEnabled(enableCheckBox.isSelected() && index >= 0
				&& index < maxIndex);
	}

	/**
	 * A null defaultValue means adding: the field starts empty and the add title is used. A
	 * non-null value means editing.
	 */
	private String showCommandEditor(String defaultValue) {
		JPanel panel = new JPanel(new BorderLayout());
		final JTextField textField = new JTextField(defaultValue);
		textField.setColumns(40);
		panel.add(textField, BorderLayout.CENTER);
		{
			final JButton browseBtn = new JButton(
					resources.getString("global.browse"));
			browseBtn.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					SmartFileChooser chooser = new SmartFileChooser();
					chooser.setId("Export.Dhtml.Post.Command");
					chooser.setMultiSelectionEnabled(false);
					chooser
							.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
					// Only an approved file choice replaces the field text, using the file's
					// absolute path. Cancelling the chooser keeps whatever was typed.
					if (SmartFileChooser.APPROVE_OPTION == chooser
							.showOpenDialog(SwingUtilities
									.getWindowAncestor(browseBtn))) {
						textField
								.setText(chooser.getSelectedFile()
										.getAbsolutePath());
					}
				}
			});
			panel.add(browseBtn, BorderLayout.EAST);
		}

		Object[] msg = new Object[] {
				resources
						.getString("main.frame.action.settings.export.dhtml.post.command.editor.tips"),
				panel };
		Window window = SwingUtilities.getWindowAncestor(this);
		int value = JOptionPane
				.showOptionDialog(window, msg, (defaultValue == null ? resources
						.getString("main.frame.action.settings.export.dhtml.post.command.editor.title.add")
						: resources
								.getString("main.frame.action.settings.export.dhtml.post.command.editor.title.edit")),
						JOptionPane.OK_CANCEL_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, null, null);

		// Any result other than OK, including closing the dialog, gives "". An OK returns the text
		// untrimmed, and callers check its trimmed length.
		if (JOptionPane.OK_OPTION == value) {
			return textField.getText();
		} else {
			return "";
		}
	}

}
