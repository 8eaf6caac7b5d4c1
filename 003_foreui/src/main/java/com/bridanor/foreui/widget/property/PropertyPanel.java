/*
 * Shows system properties in a vertical split: a single-selection table backed by
 * PropertyTableModel sits above a read-only HTML pane that describes the selected row. A selection
 * listener turns each settled selection into HTML through buildDetailHtml. A custom renderer on
 * the first column adds an icon chosen from the row's type code. The listener and the renderer
 * both ask the model for column -1 to get the whole SystemProperty for a row instead of a single
 * cell value.
 */
package com.bridanor.foreui.widget.property;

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
import javax.swing.table.TableColumn;

public class PropertyPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	public PropertyPanel() {
		setLayout(new BorderLayout(0, 0));
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane.setDividerSize(5);
		// The divider starts 640 pixels down, so the table gets most of the height and the detail
		// pane gets the rest.
		splitPane.setDividerLocation(640);
		add(splitPane, BorderLayout.CENTER);
		
		JTable table = new JTable(new PropertyTableModel());
		table.setRowHeight(25);
		table.getTableHeader().setVisible(true);
		// The header is held at 25 pixels high to match the row height set above.
		table.getTableHeader().setPreferredSize(new Dimension(25,25));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		// Caps the second column at 180 pixels, so the name column takes up the remaining width.
		table.getColumnModel().getColumn(1).setMaxWidth(180);
		JScrollPane tableScrollPane = new JScrollPane(table);
		tableScrollPane.setBorder(null);
		splitPane.add(tableScrollPane);
		
		JEditorPane detailPane = new JEditorPane();
		detailPane.setEditable(false);
		detailPane.setContentType("text/html");
		JScrollPane detailScrollPane = new JScrollPane(detailPane);
		detailScrollPane.setBorder(null);
		detailScrollPane.setPreferredSize(new Dimension(200, 200)); 
		splitPane.add(detailScrollPane);
		
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Events fired while the selection is still adjusting are ignored. Once the
				// selection settles, an empty selection (row -1) clears the pane and a selected
				// row is rendered.
				if(!e.getValueIsAdjusting() && table.getSelectedRow() < 0) {
					detailPane.setText("");
				} else if(!e.getValueIsAdjusting()) {
					PropertyTableModel model = (PropertyTableModel)table.getModel();
					// column -1 yields the row's SystemProperty itself
					SystemProperty sysProp= (SystemProperty)model.getValueAt(table.getSelectedRow(), -1);
					detailPane.setText(buildDetailHtml(sysProp));
				}
	        }
		});
		TableColumn nameColumn = table.getColumnModel().getColumn(0);
		nameColumn.setCellRenderer(new DefaultTableCellRenderer() {
			private static final long serialVersionUID = 1L;

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component label = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				if (label instanceof JLabel) {
					// Uses the same column -1 lookup as the selection listener. The type code then
					// picks the icon file: type 2 gives type_A.png, and a code outside 0 to 3
					// leaves the bare name type_.
					SystemProperty sysProp= (SystemProperty)table.getValueAt(row, -1);
					StringBuilder buf = new StringBuilder("type_");
					switch (sysProp.getType()) {
					case 0:
						buf.append("N.png");
						break;
					case 1:
						buf.append("S.png");
						break;
					case 2:
						buf.append("A.png");
						break;
					case 3:
						buf.append("O.png");
						break;
					}
					((JLabel)label).setIcon(GlobalEnv.getIcon(buf.toString()));
				}
				return label;
			}
		});
	}

	/**
	 * Each of these three protected methods returns a fixed key name for this panel's pinned state
	 * or window size, and subclasses may override them.
	 */
	protected String getPinnedSettingKey() {
		return "window.global.property.pinned";
	}

	protected String getWidthSettingKey() {
		return "window.width.global.property";
	}

	protected String getHeightSettingKey() {
		return "window.height.global.property";
	}

	private String buildDetailHtml(SystemProperty prop) {
		StringBuilder html = new StringBuilder("<html><body style='margin:10px'>");
		// Each table row pairs a small coloured badge with the property name. The TEXT row wraps
		// the name in braces, as in {x}, and the EVAL row wraps it in quoted braces, as in {"x"}.
		// The property's comment is appended as HTML below the table.
		html.append("<table><tr><td><div style='background-color:#009A1F;color:white;padding:3px;width:10px;font-size:9px;font-name:Arial;text-align:center;border:1px outset;'><b><nobr>TEXT</nobr></b></div></td><td><b>{");
		html.append(prop.getName());
		html.append("}</b></td></tr>");
		html.append("<tr><td><div style='background-color:#00A1FF;color:white;padding:3px;width:10px;font-size:9px;font-name:Arial;text-align:center;border:1px outset;'><b><nobr>EVAL</nobr></b></div></td><td><b>{\"");
		html.append(prop.getName());
		html.append("\"}</b></td></tr>");
		html.append("</table><br>");
		html.append(prop.getComment());
		html.append("</body></html>");
		return html.toString();
	}
}
