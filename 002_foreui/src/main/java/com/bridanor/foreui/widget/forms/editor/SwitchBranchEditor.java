/*
 * Builds the panel for editing a switch branch: a text field for the switch expression and an
 * ordered list of cases that can be added, edited, moved and deleted. getCenterComponent creates
 * every control and wires list selection to updateButtons and text edits to
 * showHideKeyCodeTableLink. Adding, moving and deleting change only the list model, never the
 * entity being edited. getResultEntity clones the initial entity and fills the clone from the text
 * field and the model in list order, and isDataValid rejects an empty expression or an empty case
 * list. The fields stay null until getCenterComponent has run, so every other method depends on it
 * being called first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ParsableCase;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.behavior.property.sys.CurrentKeyCode;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.HyperlinkLabel;
import com.bridanor.foreui.widget.forms.PropertyChooserDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SwitchBranchEditor extends BaseEntityEditor {

private static final long serialVersionUID = 1L;

private JTextField switchEdit;
/**
 * Its model is always the DefaultListModel made in getCenterComponent, which is why the button
 * handlers and getResultEntity can cast getModel() to it.
 */
private JList casesList;

private JButton addCaseButton;
private JButton editCaseButton;
private JButton upCaseButton;
private JButton downCaseButton;
private JButton delCaseButton;

/**
 * Lives in the base class's options panel rather than in this panel, and is visible only while the
 * expression mentions the current key code.
 */
private HyperlinkLabel keyCodeTableLink;

public SwitchBranchEditor(BaseEntity initEntity, Plot hostPlot) {
	super(initEntity, hostPlot);
}

@Override
public JComponent getCenterComponent() {
	// Read only to seed the controls; edits reach a clone in getResultEntity, not this instance.
	SwitchBranch sb = (SwitchBranch)getInitEntity();

	// Three rows: the tip, the expression editor with its chooser button, and the case buttons.
	JPanel p = new JPanel(new GridLayout(3, 1));

	JPanel line1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(line1);
	line1.add(new JLabel(BUNDLE.getString("behavior.editor.branch.switch.tips")));
	
	// Must be created before the document listener is added and before the call to
	// showHideKeyCodeTableLink below, since both use this field; creating it later would throw a
	// NullPointerException.
	keyCodeTableLink = new HyperlinkLabel(BUNDLE.getString("behavior.editor.common.keycode.table"));
	keyCodeTableLink.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			BrowserLauncher.openUrl("http://www.docs.example/articles/Key_Code_Table.htm");
		}
	});
	getOptionsPanel().add(keyCodeTableLink);

	JPanel line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(line2);
	switchEdit = new JTextField(40);
	switchEdit.setText(sb.getExpression());
	// All three document events recompute visibility, so typing, deleting or pasting the key code
	// expression shows or hides the link at once.
	switchEdit.getDocument().addDocumentListener(new DocumentListener() {
		public void changedUpdate(DocumentEvent e) {
			showHideKeyCodeTableLink();
		}
		public void insertUpdate(DocumentEvent e) {
			showHideKeyCodeTableLink();
		}
		public void removeUpdate(DocumentEvent e) {
			showHideKeyCodeTableLink();
		}
	});
	// setText above ran before the listener existed, so the link is synced here once for the
	// initial text.
	showHideKeyCodeTableLink();
	line2.add(switchEdit);
	JButton addPropButton = new JButton("...");
	addPropButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));
	addPropButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			String expr = PropertyChooserDialog.chooseExpression(getHostPlot());
			if(expr != null) {
				// Inserts at the caret, or replaces the selected text if there is any.
				switchEdit.replaceSelection(expr);
			}
		}
	});
	line2.add(addPropButton);


	JPanel line3 = new JPanel(new FlowLayout(FlowLayout.LEFT));
	p.add(line3);
	// Final so the add handler can append to it; it starts with the child entities in their stored
	// order.
	final DefaultListModel casesListModel = new DefaultListModel();
	int count = sb.getChildEntities().size();
	for(int i = 0; i < count; i++) {
		casesListModel.addElement(sb.getChildEntities().get(i));
	}
	// The handlers below refer to casesList, which is only assigned further down; that works
	// because they run on clicks, after the method has finished.
	addCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.add"));
	addCaseButton.setIcon(AppResources.getIcon("switch_case_add.png"));
	addCaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			// A new case starts with the default numeric setting; if editEntity returns null,
			// nothing is added.
			ParsableCase c = new ParsableCase();
			c.setNumeric(ParsableCaseEditor.DEFAULT_NUMERIC);
			c = (ParsableCase) editEntity(c, getHostPlot());
			if(c != null) {
				casesListModel.addElement(c);
			}
		}
	});
	line3.add(addCaseButton);
	editCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.edit"));
	editCaseButton.setIcon(AppResources.getIcon("switch_case_edit.png"));
	editCaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			BaseEntity sel = (BaseEntity) casesList.getSelectedValue();
			// Only ParsableCase entries open an editor; no selection or any other entry does
			// nothing, which also covers the double-click path.
			if(sel instanceof ParsableCase) {
				editEntity(sel, getHostPlot());
			}
		}
	});
	line3.add(editCaseButton);
	upCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.up"));
	upCaseButton.setIcon(AppResources.getIcon("switch_case_up.png"));
	upCaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			BaseEntity sel = (BaseEntity) casesList.getSelectedValue();
			DefaultListModel model = (DefaultListModel) casesList.getModel();
			int selIndex = model.indexOf(sel);
			// Example: the entry at index 2 is removed and reinserted at 1, and the selection
			// follows it to 1; at index 0 nothing moves.
			if(selIndex > 0) {
				model.remove(selIndex);
				model.insertElementAt(sel, selIndex - 1);
				casesList.setSelectedIndex(selIndex - 1);
			}
		}
	});
	line3.add(upCaseButton);
	downCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.down"));
	downCaseButton.setIcon(AppResources.getIcon("switch_case_down.png"));
	downCaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			BaseEntity sel = (BaseEntity) casesList.getSelectedValue();
			DefaultListModel model = (DefaultListModel) casesList.getModel();
			int selIndex = model.indexOf(sel);
			// Example: with 3 entries, index 2 is not less than 2, so the last entry stays put.
			if(selIndex < model.size() - 1) {
				model.remove(selIndex);
				model.insertElementAt(sel, selIndex + 1);
				casesList.setSelectedIndex(selIndex + 1);
			}
		}
	});
	line3.add(downCaseButton);
	delCaseButton = new JButton(BUNDLE.getString("behavior.editor.branch.switch.case.delete"));
	delCaseButton.setIcon(AppResources.getIcon("switch_case_delete.png"));
	delCaseButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			BaseEntity sel = (BaseEntity) casesList.getSelectedValue();
			if(sel != null) {
				DefaultListModel model = (DefaultListModel) casesList.getModel();
				int selIndex = model.indexOf(sel);
				// The size is taken before the removal.
				int count = model.size();
				// The __case__ placeholder in the confirmation text is replaced with the selected
				// case's text.
				int ans = JOptionPane.showConfirmDialog(
						MainApp.mainFrame,
						BUNDLE.getString("behavior.editor.branch.switch.case.delete.confirm")
										.replaceFirst("__case__", sel.toString()), 
						BUNDLE.getString("global.title.confirm"), 
						JOptionPane.YES_NO_OPTION);
				if(ans == JOptionPane.YES_OPTION) {
					model.remove(selIndex);
					// Selection moves to the previous entry, e.g. deleting index 3 selects 2;
					// deleting index 0 selects whatever is now first.
					if(selIndex > 0) {
						casesList.setSelectedIndex(selIndex - 1);
					} else if(count > 0) {
						casesList.setSelectedIndex(0);
					}
				}
			}
		}
	});
	line3.add(delCaseButton);

	JPanel casesPanel = new JPanel(new BorderLayout());
	casesPanel.add(p, BorderLayout.NORTH);
	
	casesList = new JList(casesListModel);
	// Text comes from the default renderer; overriding getIcon gives every row the same case icon.
	casesList.setCellRenderer(new DefaultListCellRenderer() {
		private static final long serialVersionUID = 1L;
		public Icon getIcon() { return AppResources.getIcon("behavior_branch_case.png"); }
	});
	casesList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	casesList.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
			if( (e.getButton() == MouseEvent.BUTTON1) && (e.getClickCount() == 2) ) {
				// Goes through the edit button, so a double-click behaves exactly like pressing
				// Edit.
				editCaseButton.doClick();
			}
		}
	});
	casesList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e) {
			updateButtons();
		}
	});
	casesPanel.add(new JScrollPane(casesList), BorderLayout.CENTER);

	// Nothing is selected yet, so only Add starts enabled.
	updateButtons();
	
	return casesPanel;
}

private void showHideKeyCodeTableLink() {
	// A fresh CurrentKeyCode supplies the expression text; a match anywhere in the field, not just
	// the whole field, shows the link.
	keyCodeTableLink.setVisible(switchEdit.getText().contains(new CurrentKeyCode().getExpression()));
}

/**
 * Example with 3 entries: selecting index 0 disables Up, index 2 disables Down, and no selection
 * (-1) disables all but Add. Edit and Delete also require a ParsableCase.
 */
private void updateButtons() {
	addCaseButton.setEnabled(true);
	editCaseButton.setEnabled(casesList.getSelectedIndex() != -1 && casesList.getSelectedValue() instanceof ParsableCase);
	upCaseButton.setEnabled(casesList.getSelectedIndex() != -1 && casesList.getSelectedIndex() != 0);
	downCaseButton.setEnabled(casesList.getSelectedIndex() != -1 && casesList.getSelectedIndex() != casesList.getModel().getSize() - 1);
	delCaseButton.setEnabled(casesList.getSelectedIndex() != -1 && casesList.getSelectedValue() instanceof ParsableCase);
}

protected String getEditorTitle() {
	return BUNDLE.getString("behavior.editor.branch.switch.title");
}

@Override
public BaseEntity getResultEntity() {
	SwitchBranch result = null;

	try {
		// Works on a clone so the initial entity is left as it was; if cloning fails, null is
		// returned.
		result = (SwitchBranch) getInitEntity().clone();
		result.setExpression(switchEdit.getText().trim());
		// Children are cleared and rebuilt from the model, so reordering and deletions carry over;
		// the contains check keeps an entry that appears twice from being added a second time.
		result.getChildEntities().clear();
		DefaultListModel model = (DefaultListModel) casesList.getModel();
		int count = model.getSize();
		for(int i = 0; i < count; i++) {
			BranchCase bc = (BranchCase) model.get(i);
			if(!result.getChildEntities().contains(bc)) {
				result.getChildEntities().add(bc);
			}
		}
	} catch (CloneNotSupportedException e) {
		// ignored; null is returned
	}

	return result;
}

@Override
public boolean isDataValid() {
	// Whitespace-only text counts as empty, matching the trim in getResultEntity.
	if(switchEdit.getText().trim().length() == 0) {
		JOptionPane.showMessageDialog(MainApp.mainFrame, 
									  BUNDLE.getString("behavior.editor.branch.switch.need.expression"), 
									  BUNDLE.getString("global.warn"), 
									  JOptionPane.WARNING_MESSAGE);
		return false;
	}
	// At least one case is required.
	if(casesList.getModel().getSize() == 0) {
		JOptionPane.showMessageDialog(MainApp.mainFrame, 
									  BUNDLE.getString("behavior.editor.branch.switch.need.case"), 
									  BUNDLE.getString("global.warn"), 
									  JOptionPane.WARNING_MESSAGE);
		return false;
	}
	
	return true;
}

}
