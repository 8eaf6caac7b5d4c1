/*
 * An inline editor for a hyperlink element, drawn as a panel over the plot area with fields for
 * the link text, the URL and the target. startEditing must run first: it stores the item and
 * editor info, fills the fields from the HyperLink and places the panel over the element. Enter in
 * either text field, the OK button, or a click outside the panel all call stopEditing, which runs
 * one HyperlinkEditCommand holding both the old and the new values. Cancel only hides the editor
 * and closes it, so no command is run.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.hyperlink.HyperlinkEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

/**
 * Hyperlink editor
 * 
 */
public class HyperlinkEditor extends BaseElementEditor {
	
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

	private PlotItem wrapper;
	private InlineEditorInfo info;
	private JPanel editPane;
	private JTextField textEdit;
	private JTextField urlEdit;
	private JComboBox targetEdit;
	private JPanel bottomBar;
	private JButton okButton;
	
	public HyperlinkEditor() {
		
		// With no layout manager, editPane keeps the position that fixEditorBounds gives it, while
		// the editor itself is stretched over the whole parent.
		setLayout(null);
		
		editPane = new JPanel();
		// There are two columns (label, field) and four rows: text, URL, target and the button
		// bar.
		TableLayout layout = new TableLayout(new double[][] {{TableLayout.PREFERRED, TableLayout.PREFERRED},
				{TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED}});
		layout.setHGap(5);
		layout.setVGap(5);
		editPane.setLayout(layout);
		editPane.setOpaque(false);
		add(editPane);
		
		editPane.add(new JLabel(BUNDLE.getString("hyperlink.editor.text")), "0, 0, R, C");
		textEdit = new JTextField(30);
		textEdit.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				stopEditing();
			}
		});
		editPane.add(textEdit, "1, 0, 0, 0");
		editPane.add(new JLabel(BUNDLE.getString("hyperlink.editor.url")), "0, 1, R, C");
		urlEdit = new JTextField(30);
		urlEdit.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				stopEditing();
			}
		});
		editPane.add(urlEdit, "1, 1, 0, 0");
		editPane.add(new JLabel(BUNDLE.getString("hyperlink.editor.target")), "0, 2, R, C");
		// The combo is editable, so a target not in this list can be typed; stopEditing reads the
		// typed text, not just the selected item.
		targetEdit = new JComboBox(new Object[] {"_blank", "_parent", "_search", "_self", "_top"});
		targetEdit.setEditable(true);
		editPane.add(targetEdit, "1, 2, 0, 0");
		
		initBottomBar();
		editPane.add(bottomBar, "0, 3, 1, 0");
		
		// The parent has a null layout, so the panel must be sized by hand or it would stay at
		// zero size and not show.
		editPane.setSize(editPane.getPreferredSize());
		
		addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
				// Clicks on empty gaps inside the panel can also reach this listener, because the
				// panel itself has no mouse listener; the bounds test keeps those clicks from
				// committing.
				if (!editPane.getBounds().contains(e.getPoint()))
					stopEditing();
			}
		});
	}
	
	private void initBottomBar() {
		
		bottomBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		bottomBar.setOpaque(false);
		JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
		cancelButton.setText(BUNDLE.getString("global.cancel"));
		// Buttons that cannot take focus leave the focus in the text field when they are clicked.
		cancelButton.setFocusable(false);
		cancelButton.setToolTipText(BUNDLE.getString("table.editor.button.cancel.tip"));
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelEditing();
			}
		});
		okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
		okButton.setText(BUNDLE.getString("global.ok"));
		okButton.setFocusable(false);
		okButton.setToolTipText(BUNDLE.getString("table.editor.button.ok.tip"));
		okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				stopEditing();
			}
		});
		// On a Mac, Cancel comes before OK; on other systems OK comes first.
		if (PatchUtil.isRunningOnMac()) {
			bottomBar.add(cancelButton);
			bottomBar.add(Box.createHorizontalStrut(5));
			bottomBar.add(okButton);
		} else {
			bottomBar.add(okButton);
			bottomBar.add(Box.createHorizontalStrut(5));
			bottomBar.add(cancelButton);
		}
	}
	
	/**
	 * Scales the element's preferred editor point by the zoom, moves it into this editor's
	 * coordinates and subtracts the text field's offset, so the text field rather than the panel
	 * corner lands on the point. Example: point (100,40) at scale 2 gives (200,80); plot area at
	 * (10,10) gives (210,90); text field at (60,0) gives (150,90); scroll pane at (0,30) with
	 * horizontal scroll 50 gives (100,120).
	 */
	private void fixEditorBounds() {
		
		Point location = wrapper.getEditorElement().getPreferredEditorLocation(info);
		location.x = (int) (location.x * getOwnerPlotArea().getScale());
		location.y = (int) (location.y * getOwnerPlotArea().getScale());
		Point elemLocation = getOwnerPlotArea().getLocation();
		Point textLocation = textEdit.getLocation();
		location.x += elemLocation.x;
		location.y += elemLocation.y;
		location.x -= textLocation.x;
		location.y -= textLocation.y;
		JScrollPane scrollPane = (JScrollPane) SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
		editPane.setLocation(location.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue(), location.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue());
	}

	@Override
	public PlotItem getEditingElement() {
		return wrapper;
	}
	
	@Override
	public void startEditing(PlotItem wrapper, InlineEditorInfo info) {

		this.wrapper = wrapper;
		this.info = info;
		
		HyperLink link = (HyperLink) wrapper.getElement();
		
		textEdit.setText(link.getText());
		urlEdit.setText(link.getUrl());
		targetEdit.setSelectedItem(link.getTarget());
		
		Container c = getParent();
		// Covering the whole parent is what lets a click anywhere outside the panel reach the
		// mouse listener and commit the edit.
		setBounds(0, 0, c.getWidth(), c.getHeight());
		
		fixEditorBounds();
		
		setVisible(true);
		
		// This is deferred so that selection and focus are applied after the component has become
		// visible.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				textEdit.selectAll();
				textEdit.requestFocus();
			}
		});
	}

	@Override
	public void cancelEditing() {

		setVisible(false);
		getOwnerPlotArea().closeEditor();
	}

	@Override
	public void stopEditing() {

		HyperLink link = (HyperLink) wrapper.getElement();
		// The old values are passed with the new ones so the command holds both states.
		HyperlinkEditCommand command = new HyperlinkEditCommand(wrapper,
				link.getText(), link.getUrl(), link.getTarget(), textEdit
						.getText(), urlEdit.getText(), targetEdit.getEditor()
						.getItem().toString());
		getOwnerPlotArea().getCommandManager().execute(command);
		
		setVisible(false);
		// Committing ends with deactivate, while cancelling ends with closeEditor.
		getOwnerPlotArea().deactivate();
	}
}
