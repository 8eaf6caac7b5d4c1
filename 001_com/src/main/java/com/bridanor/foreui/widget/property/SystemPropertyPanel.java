/*
 * Shows the built-in system properties read-only: a table on top and an HTML help pane below.
 * Selecting a row shows that property's name and comment in the help pane. The table model loads
 * its property list once when it is built. Nothing here changes the properties.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.foreui.data.behavior.property.sys.SystemProperty;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SystemPropertyPanel extends JComponent {

    private static final long serialVersionUID = 1L;

    public SystemPropertyPanel() {

        this.setLayout(new BorderLayout(0, 0));

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT); // 创建一个上下拆分的窗口
        splitPane.setDividerSize(5); // 拆分窗口的分隔线宽度为5像素
        // A fixed 640-pixel divider; unlike PropertyPanel, it does not change on Mac.
        splitPane.setDividerLocation(640); // 设置拆分窗口的分隔位置为640像素

        this.add(splitPane, BorderLayout.CENTER); // 将拆分窗口添加到中心位置

        // 属性面板
        JTable propertyTable = new JTable(new SystemPropertyTableModel());
        propertyTable.setRowHeight(25); // 设置属性表格的行高为25
        propertyTable.getTableHeader().setVisible(true); // 设置属性表格的标题行可见
        propertyTable.getTableHeader().setPreferredSize(new Dimension(25, 25)); // 设置属性表格的标题行高度为25
        propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // 设置属性表格的选择模式为单选模式
        propertyTable.setRowSelectionAllowed(true); // 设置属性表格允许选择行
        // Caps the type column, which only holds short type labels.
        propertyTable.getColumnModel().getColumn(1).setMaxWidth(180); // 设置属性表格的第二列的最大宽度为180像素

        JScrollPane propertyPane = new JScrollPane(propertyTable);
        propertyPane.setBorder(null);
        splitPane.add(propertyPane);

        JEditorPane editorPane = new JEditorPane();
        editorPane.setEditable(false);
        editorPane.setContentType("text/html");
        JScrollPane helpPane = new JScrollPane(editorPane);
        helpPane.setBorder(null);
        helpPane.setPreferredSize(new Dimension(200, 200)); // 设置说明面板的首选大小为200x200像素
        splitPane.add(helpPane);

        propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() { // 添加属性表格的选择监听器
            public void valueChanged(ListSelectionEvent e) { // 实现valueChanged方法
                if (!e.getValueIsAdjusting()) { // 如果选择事件已经完成
                    // Column -1 asks the model for the property object itself. With no selection
                    // the row is -1, the model returns null, and the help pane keeps its previous
                    // text.
                    SystemProperty systemProperty = (SystemProperty) (((SystemPropertyTableModel) propertyTable.getModel()).getValueAt(propertyTable.getSelectedRow(), -1));
                    if (systemProperty == null) {
                        return;
                    }
                    // The name is shown bold in braces, and the comment is placed into the HTML
                    // body unchanged, so markup in a comment is rendered rather than shown as
                    // text.
                    editorPane.setText("<html><body style='margin:10px'><b>{" + systemProperty.getName() + "}</b><br><br>" + systemProperty.getComment() + "</body></html>");
                }
            }
        });

    }

    /**
     * Returns the same setting keys as PropertyPanel.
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
}
