/*
 * Builds a vertical split view with a single-selection table of the available system properties on
 * top and a read-only HTML pane below that describes the selected one. The selection listener and
 * the name column's renderer both fetch the row's SystemProperty from the model through column -1,
 * which the model answers with the whole object rather than a cell value. The three protected key
 * getters only return fixed strings and are not called here.
 */
package com.bridanor.foreui.widget.property_view;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;

public class SystemPropertyPanel extends JComponent{
	private static final long serialVersionUID = 1L;

	public SystemPropertyPanel(){
		setLayout(new BorderLayout(0,0));
		
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		split.setDividerSize(5);
		// Places the divider 640 pixels down, which leaves the rest of the height to the detail
		// pane below it.
		split.setDividerLocation(640);
		add(split, BorderLayout.CENTER);
		
		final JTable table =new JTable(new SystemPropertyTableModel());
		table.setRowHeight(25);
		table.getTableHeader().setVisible(true);
		table.getTableHeader().setPreferredSize(new Dimension(25, 25));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		// Caps the localized type column at 180 pixels so the name and comment columns share the
		// remaining width.
		table.getColumnModel().getColumn(1).setMaxWidth(180);
		
		JScrollPane scroll = new JScrollPane(table);
		scroll.setBorder(null);
		split.add(scroll);
		
		final JEditorPane editor = new JEditorPane();
		editor.setEditable(false);
		editor.setContentType("text/html");
		
		JScrollPane sp = new JScrollPane(editor);
		sp.setBorder(null);
		sp.setPreferredSize(new Dimension(200,200));
		split.add(sp);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acts only once a selection gesture has settled. With no selected row,
				// getSelectedRow gives -1, the model returns null and the pane is cleared.
				if(!e.getValueIsAdjusting()){
					SystemProperty sp =
					(SystemProperty)((SystemPropertyTableModel)table.getModel()).getValueAt(table.getSelectedRow(),  -1);
					editor.setText(sp == null ? "" : buildDetailHtml(sp));
				}
			}
		});
		
		table.getColumnModel().getColumn(0).setCellRenderer(new DefaultTableCellRenderer(){
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if(c instanceof JLabel){
					// Pulls the row object through column -1 to pick an icon: type 0 gives
					// type_N.png, 1 gives type_S.png, 2 gives type_A.png and 3 gives type_O.png,
					// while any other code leaves the name as type_.
					SystemProperty sp = (SystemProperty)table.getValueAt(row, -1);
					StringBuilder builder = new StringBuilder("type_");
					switch (sp.getType()) {
						case 0:builder.append("N.png");break;
						case 1:builder.append("S.png");break;
						case 2:builder.append("A.png");break;
						case 3:builder.append("O.png");break;
					}
					((JLabel)c).setIcon(GlobalEnv.getImageIcon(builder.toString()));
				}
				return c;
			}
		});
	}

	/**
	 * These keys are fixed strings, and because they are protected, subclasses may override them.
	 */
	protected String getPinnedKey() {
		return "window.global.property.pinned";
	}

	protected String getWidthKey() {
		return "window.width.global.property";
	}

	protected String getHeightKey() {
		return "window.height.global.property";
	}
	
	/**
	 * Shows the property name in two labelled forms, TEXT as {name} and EVAL as {"name"}, so a
	 * property named x appears as {x} and {"x"}. The comment is appended as-is after the table, so
	 * any markup it holds renders as HTML.
	 */
	private String buildDetailHtml(SystemProperty sp){
		StringBuilder builder = new StringBuilder("<html><body style='margin:10px'>");
		builder.append("<table><tr><td><div style='background-color:#009A1F;color:white;padding:3px;width:10px;font-size:9px;font-name:Arial;"
				+ "text-align:center;border:1px outset;'><b><nobr>TEXT</nobr></b></div></td><td><b>{");
		builder.append(sp.getName());
		builder.append("}</b></td></tr>");
		builder.append("<tr><td><div style='background-color:#00A1FF;color:white;padding:3px;width:10px;font-size:9px;font-name:Arial;"
				+ "text-align:center;border:1px outset;'><b><nobr>EVAL</nobr></b></div></td><td><b>{\"");
		builder.append(sp.getName());
		builder.append("\"}</b></td></tr>");
		builder.append("</table><br>");
		builder.append(sp.getComment());
		builder.append("</body></html>");
		return builder.toString();
	}
}
