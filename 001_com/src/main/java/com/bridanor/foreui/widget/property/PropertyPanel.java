/*
 * Builds the custom property editor: a toolbar and table of the attached plot's properties on top,
 * and detail fields for the selected property below. Every change is wrapped in a command and run
 * through the edit pane's command manager, never written to the property directly. The table's
 * selection listener keeps selectedProperty current, refreshes the detail fields and recomputes
 * which buttons are enabled. Nothing works until setPlotArea is called: before that the table is
 * empty and all four buttons are disabled. Name, value and comment are committed when their field
 * loses focus (name also on Enter), and type is committed when the combo box fires.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.attribute.property.AddPropertyCommand;
import com.bridanor.foreui.command.attribute.property.ChangePropertyCommentCommand;
import com.bridanor.foreui.command.attribute.property.ChangePropertyNameCommand;
import com.bridanor.foreui.command.attribute.property.ChangePropertyTypeCommand;
import com.bridanor.foreui.command.attribute.property.ChangePropertyValueCommand;
import com.bridanor.foreui.command.attribute.property.MovePropertyDownCommand;
import com.bridanor.foreui.command.attribute.property.MovePropertyUpCommand;
import com.bridanor.foreui.command.attribute.property.RemovePropertyCommand;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.WrapLayout;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PropertyPanel extends JComponent {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

    private JButton addButton;
    private JButton upButton;
    private JButton downButton;
    private JButton removeButton;

    private JTable propertyTable;

    /**
     * Source of the plot and the command manager; it stays null until setPlotArea, and the button
     * handlers depend on it.
     */
    private PlotEditPane plotArea;

    private JLabel titleLabel;
    private JTextField nameField;
    private JComboBox typeComboBox;
    private JTextArea valueArea;
    private JTextArea commentArea;

    /**
     * The property the detail fields edit, taken from the table row at the last completed
     * selection change; null when no row is selected.
     */
    private CustomProperty selectedProperty;

    public PropertyPanel() {

        this.setLayout(new BorderLayout(0, 0));

        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT); // 创建一个上下拆分的窗口
        splitPane.setDividerSize(5); // 拆分窗口的分隔线宽度为5像素
        splitPane.setDividerLocation(PatchUtil.isRunningOnMac() ? 600 : 640); // 设置拆分窗口的分隔位置（Mac上为600像素，其余为640像素）
        this.add(splitPane, BorderLayout.CENTER); // 将拆分窗口添加到中心位置

        JPanel leftPane = new JPanel(new BorderLayout(0, 0)); // 创建上方面板
        splitPane.add(leftPane); // 将上方面板添加到拆分窗口的上部

        // 创建一个工具栏，使用左对齐的WrapLayout，水平和垂直间距都设为5像素
        JPanel menuBar = new JPanel(new WrapLayout(FlowLayout.LEFT, 5, 5));
        leftPane.add(menuBar, BorderLayout.NORTH); // 将工具栏添加到上方面板的顶部

        addButton = new JButton(PropertyPanel.bundle.getString("global.properties.add")); // 创建一个新建按钮
        addButton.setIcon(GlobalEnv.getImageIcon("add.png")); // 设置按钮的图标
        addButton.addActionListener(new ActionListener() { // 添加新建按钮的事件监听器
            public void actionPerformed(java.awt.event.ActionEvent e) { // 实现actionPerformed方法
                // 添加新的属性
                CustomProperty property = new CustomProperty(); // 创建一个CustomProperty对象
                int index = 1; // 初始化索引变量
                String key = PropertyPanel.bundle.getString("command.property.add.prefix"); // 获取前缀
                // Tries prefix plus 1, 2, 3 and so on until the plot accepts the name; if prefix+1
                // and prefix+2 are taken, the new property gets prefix+3.
                while (!plotArea.getPlot().isAvailablePropertyName(key + index)) {
                    // 如果当前索引对应的属性名不可用，则索引递增
                    index++;
                }
                property.setName(key + index); // 设置属性名
                // Type 1 is the string entry in the type order shared with the table model and the
                // combo box.
                property.setType(1); // 设置属性类型为字符串
                property.setValue(""); // 设置属性值为空

                AddPropertyCommand addPropertyCommand = new AddPropertyCommand(
                        plotArea.getPlot(), property, propertyTable);
                // 创建一个添加属性命令addPropertyCommand，并指定要添加属性的图形(plotArea.getPlot())，要添加的属性对象(property)，
                // 属性表格(propertyTable)

                plotArea.getCommandManager().execute(addPropertyCommand); // 执行添加属性命令
                // Shows whatever selectedProperty holds at this point; that field is only changed
                // by the table selection listener.
                showSelectedProperty(); // 显示选中的属性

                // Focuses the name field with its generated text selected, so typing replaces it
                // and leaving the field commits the name through commitName.
                nameField.requestFocus(); // 将焦点设置到属性名输入框
                nameField.selectAll(); // 选中属性名输入框中的所有文本
            }
        });
        menuBar.add(addButton); // 将新建按钮添加到工具栏中

        upButton = new JButton(PropertyPanel.bundle.getString("global.properties.up")); // 创建一个上移按钮
        upButton.setIcon(GlobalEnv.getImageIcon("up.png")); // 设置按钮的图标
        upButton.addActionListener(new ActionListener() { // 添加上移按钮的事件监听器
            public void actionPerformed(ActionEvent e) { // 实现actionPerformed方法
                // 上移
                CustomProperty property = (CustomProperty) propertyTable.getModel().getValueAt(
                        propertyTable.getSelectedRow(), -1); // 获取选中的自定义属性

                MovePropertyUpCommand movePropertyUpCommand = new MovePropertyUpCommand(
                        plotArea.getPlot(), property, propertyTable);
                // 创建一个移动属性命令，并指定要移动属性的图形(plotArea.getPlot())，要移动的属性对象(property)，属性表格(propertyTable)

                plotArea.getCommandManager().execute(movePropertyUpCommand); // 执行移动属性命令
            }
        });
        menuBar.add(upButton); // 将上移按钮添加到工具栏中

        downButton = new JButton(PropertyPanel.bundle.getString("global.properties.down")); // 创建一个下移按钮
        downButton.setIcon(GlobalEnv.getImageIcon("down.png")); // 设置按钮的图标
        downButton.addActionListener(new ActionListener() { // 添加下移按钮的事件监听器
            public void actionPerformed(ActionEvent e) { // 实现actionPerformed方法
                // Same row-to-object lookup as the up button; enabled only when a row below the
                // selection exists.
                CustomProperty property = (CustomProperty) propertyTable.getModel().getValueAt(
                        propertyTable.getSelectedRow(), -1); // 获取选中的自定义属性

                MovePropertyDownCommand movePropertyDownCommand = new MovePropertyDownCommand(
                        plotArea.getPlot(), property, propertyTable);
                // 创建一个移动属性向下的命令，并指定要移动属性的图形(plotArea.getPlot())，要移动的属性对象(property)，属性表格(propertyTable)

                plotArea.getCommandManager().execute(movePropertyDownCommand); // 执行移动属性向下的命令
            }
        });
        menuBar.add(downButton); // 将下移按钮添加到工具栏中

        removeButton = new JButton(PropertyPanel.bundle.getString("global.properties.remove")); // 创建一个删除按钮
        removeButton.setIcon(GlobalEnv.getImageIcon("delete.png")); // 设置按钮的图标
        removeButton.addActionListener(new ActionListener() { // 添加删除按钮的事件监听器
            public void actionPerformed(ActionEvent e) { // 实现actionPerformed方法
                // Enabled only while a row is selected, so the lookup has a row to resolve.
                CustomProperty property = (CustomProperty) propertyTable.getModel().getValueAt(
                        propertyTable.getSelectedRow(), -1); // 获取选中的自定义属性

                RemovePropertyCommand removePropertyCommand = new RemovePropertyCommand(
                        plotArea.getPlot(), property, propertyTable);
                // 创建一个删除属性命令，并指定要删除属性的图形(plotArea.getPlot())，要删除的属性对象(property)，属性表格(propertyTable)

                plotArea.getCommandManager().execute(removePropertyCommand); // 执行删除属性命令
                // Refreshes the detail fields from selectedProperty, which the selection listener
                // resets if removing the row changes the table selection.
                showSelectedProperty(); // 显示选中的属性
            }
        });
        menuBar.add(removeButton); // 将删除按钮添加到工具栏中

        // PlotProperty Area
        propertyTable = new JTable(new CustomPropertyTableModel(null)); // 创建属性表格对象
        propertyTable.setRowHeight(25); // 设置属性表格的行高为25
        propertyTable.getTableHeader().setVisible(true); // 设置属性表格的标题行可见
        propertyTable.getTableHeader().setPreferredSize(new Dimension(25, 25)); // 设置属性表格的标题行高度为25
        propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION); // 设置属性表格的选择模式为单选模式
        propertyTable.setRowSelectionAllowed(true); // 设置属性表格允许选择行
        // Caps the type column, since it only ever holds a short type label.
        propertyTable.getColumnModel().getColumn(1).setMaxWidth(180); // 设置属性表格的第二列的最大宽度为180像素

        propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() { // 添加属性表格的选择监听器
            public void valueChanged(ListSelectionEvent e) { // 实现valueChanged方法
                // Only the final event of a selection change is handled, so intermediate adjusting
                // events do not refresh the fields or buttons.
                if (!e.getValueIsAdjusting()) { // 如果选择事件已经完成
                    selectedProperty = findSelectedProperty(); // 查找选中的属性
                    showSelectedProperty(); // 显示选中的属性
                    updateButtonStates(); // 更新按钮状态
                }
            }
        });

        JScrollPane propertyPane = new JScrollPane(propertyTable); // 创建一个带滚动条的面板
        propertyPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
        // 设置面板的边框样式
        propertyPane.addMouseListener(new MouseAdapter() {
            // 添加鼠标监听器
            @Override
            public void mouseClicked(MouseEvent e) {
                // Ends any cell edit in progress when the area around the table is clicked.
                if (propertyTable.isEditing()) {
                    propertyTable.getCellEditor().stopCellEditing();
                }
            }
        });
        leftPane.add(propertyPane, BorderLayout.CENTER); // 将面板添加到上方面板的中心位置

        JPanel rightPane = new JPanel(); // 创建一个属性面板
        rightPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5)); // 设置边框
        // Two columns, labels at preferred width and fields filling the rest. Rows are title,
        // name, type, value label, value area, comment label and comment area; the two FILL rows
        // share the leftover height equally.
        double[][] size = {
                { TableLayout.PREFERRED, TableLayout.FILL }, // 设置列的大小和填充方式
                { // 设置行的大小和填充方式
                        TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
                        TableLayout.PREFERRED,
                        TableLayout.FILL, TableLayout.PREFERRED, TableLayout.FILL
                }
        };

        TableLayout propertyLayout = new TableLayout(size);
        propertyLayout.setHGap(5);
        propertyLayout.setVGap(5);
        rightPane.setLayout(propertyLayout); // 设置属性面板的布局管理器
        splitPane.add(rightPane); // 将属性面板添加到拆分窗口的下部

        titleLabel = new JLabel(" ");
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        // 设置字体为粗体
        titleLabel.setEnabled(false);
        // The constraint spans columns 0 to 1 so the title runs across both columns.
        rightPane.add(titleLabel, "0, 0, 1, 0"); // 将标题标签添加到面板中，并指定其位置和大小

        rightPane.add(new JLabel(bundle.getString("global.properties.name") + ":"), "0,1"); // 将属性名标签添加到面板中

        nameField = new JTextField();
        nameField.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                // Committing on both focus loss and Enter means a name takes effect however the
                // user leaves the field.
                commitName();
            }
        });
        nameField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                commitName();
            }
        });
        nameField.setEnabled(false);
        rightPane.add(nameField, "1,1");

        rightPane.add(new JLabel(bundle.getString("global.properties.type") + ":"), "0,2"); // 将属性类型标签添加到面板中

        String[] propertyTypes = {
                bundle.getString("global.properties.type.number"),
                bundle.getString("global.properties.type.string"),
                bundle.getString("global.properties.type.array"),
                bundle.getString("global.properties.type.object")
        };
        typeComboBox = new JComboBox<String>(propertyTypes);
        typeComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Also fires when showProperty sets the index programmatically; commitType only
                // issues a command when the index differs from the stored type.
                commitType();
            }
        });
        typeComboBox.setEnabled(false);
        rightPane.add(typeComboBox, "1,2");

        rightPane.add(new JLabel(bundle.getString("global.properties.value") + ":"), "0,3,1,3"); // 将属性值标签添加到面板中

        valueArea = new JTextArea(); // 创建一个文本区域
        valueArea.setLineWrap(true);
        valueArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitValue();
            }
        });
        valueArea.setEnabled(false); // 设置文本区域不可用
        // The value label and value area span both columns so long values get the full width.
        rightPane.add(new JScrollPane(valueArea), "0,4,1,4"); // 将文本区域添加到面板中

        rightPane.add(new JLabel(bundle.getString("global.properties.comment") + ":"), "0,5,1,5"); // 将属性注释标签添加到面板中

        commentArea = new JTextArea(); // 创建一个文本区域
        commentArea.setLineWrap(true);
        commentArea.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent e) {
                commitComment();
            }
        });
        commentArea.setEnabled(false); // 设置文本区域不可用
        rightPane.add(new JScrollPane(commentArea), "0,6,1,6"); // 将文本区域添加到面板中

        updateButtonStates(); // 更新按钮状态
    }

    /**
     * Applies the typed name through a command only when it differs and the plot reports it as
     * available; otherwise the field is reset to the current name, so an empty or duplicate name
     * is rejected without an error.
     */
    private void commitName() {
        if (selectedProperty != null) {
            String oldName = selectedProperty.getName();
            String newName = nameField.getText();
            if (!newName.equals(oldName) && plotArea.getPlot().isAvailablePropertyName(newName)) {
                // 更改属性名称
                ChangePropertyNameCommand changeProxyCmd = new ChangePropertyNameCommand(
                        plotArea.getPlot(), selectedProperty, newName);
                plotArea.getCommandManager().execute(changeProxyCmd);
                // Updates the title right away instead of waiting for the next showProperty.
                titleLabel.setText("{" + newName + "}");
            } else {
                nameField.setText(oldName);
            }
        }
    }

    /**
     * The combo index is used directly as the type code, in the order number, string, array,
     * object.
     */
    private void commitType() {
        if (selectedProperty != null) {
            int oldType = selectedProperty.getType();
            int newType = typeComboBox.getSelectedIndex();
            if (newType != oldType) {
                // 更改属性类型
                ChangePropertyTypeCommand changeProxyCmd = new ChangePropertyTypeCommand(
                        selectedProperty, newType);
                plotArea.getCommandManager().execute(changeProxyCmd);
                // The value is cleared and focused after a type change, so the user can enter a
                // value suited to the new type; it is committed when the area loses focus.
                valueArea.setText("");
                valueArea.requestFocus();
            } else {
                // Resets the combo box to the stored type when nothing changed.
                typeComboBox.setSelectedIndex(oldType);
            }
        }
    }

    /**
     * Issues a value command only for real changes; otherwise the area is reset to the stored
     * value.
     */
    private void commitValue() {
        if (selectedProperty != null) {
            String oldValue = selectedProperty.getValue();
            String newValue = valueArea.getText();
            if (!oldValue.equals(newValue)) {
                // 更改属性值
                ChangePropertyValueCommand changeProxyCmd = new ChangePropertyValueCommand(
                        selectedProperty, newValue);
                plotArea.getCommandManager().execute(changeProxyCmd);
            } else {
                valueArea.setText(oldValue);
            }
        }
    }

    /**
     * Same pattern for the comment: a command only when the text differs, otherwise the area is
     * reset.
     */
    private void commitComment() {
        if (selectedProperty != null) {
            String oldComment = selectedProperty.getComment();
            String newComment = commentArea.getText();
            if (!newComment.equals(oldComment)) {
                // 更改属性注释
                ChangePropertyCommentCommand changeProxyCmd = new ChangePropertyCommentCommand(
                        selectedProperty, newComment);
                plotArea.getCommandManager().execute(changeProxyCmd);
            } else {
                commentArea.setText(oldComment);
            }
        }
    }

    /**
     * The bounds check returns null for -1 (no selection) and for stale rows. The cast holds
     * because the constructor and setPlotArea only ever install a CustomPropertyTableModel.
     */
    private CustomProperty findSelectedProperty() {
        int selectedRow = propertyTable.getSelectedRow();
        if (selectedRow >= 0 && selectedRow < propertyTable.getRowCount()) {
            return (CustomProperty) ((CustomPropertyTableModel) propertyTable.getModel()).getValueAt(
                    selectedRow, -1);
        }
        return null;
    }

    /**
     * With a property, enables and fills every detail field; with null, disables and clears them.
     * It is only called with selectedProperty, so the action event fired by setSelectedIndex
     * reaches commitType with matching indices and issues no command.
     */
    private void showProperty(CustomProperty property) {
        if (property != null) {
            titleLabel.setEnabled(true);
            nameField.setEnabled(true);
            typeComboBox.setEnabled(true);
            valueArea.setEnabled(true);
            commentArea.setEnabled(true);

            titleLabel.setText("{" + property.getName() + "}");
            nameField.setText(property.getName());
            typeComboBox.setSelectedIndex(property.getType());
            valueArea.setText(property.getValue());
            commentArea.setText(property.getComment());
        } else {
            titleLabel.setEnabled(false);
            nameField.setEnabled(false);
            typeComboBox.setEnabled(false);
            valueArea.setEnabled(false);
            commentArea.setEnabled(false);

            titleLabel.setText(" ");
            nameField.setText("");
            // Index -1 clears the combo selection; commitType then returns at once because no
            // property is selected.
            typeComboBox.setSelectedIndex(-1);
            valueArea.setText("");
            commentArea.setText("");
        }
    }

    public PlotEditPane getPlotArea() {
        return plotArea;
    }

    /**
     * Replacing the model makes JTable rebuild its columns, which drops the earlier width cap; the
     * cap on the type column is set again for that reason. Passing null brings back the empty
     * table and disables the buttons.
     */
    public void setPlotArea(PlotEditPane plotArea) {
        this.plotArea = plotArea;
        propertyTable.setModel(new CustomPropertyTableModel(plotArea));
        propertyTable.getColumnModel().getColumn(1).setMaxWidth(180);
        updateButtonStates();
    }

    /**
     * Fixed setting keys; SystemPropertyPanel returns the same three strings.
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
     * Worked case: with three rows and row 2 selected, up is on (2 > 0), down is off (2 < 2 fails)
     * and remove is on. With no rows the selection is forced to -1, so only add stays enabled.
     * Without a plot, all four buttons are off.
     */
    private void updateButtonStates() {
        if (plotArea != null) {
            int selectedRow = propertyTable.getSelectedRow();
            int count = propertyTable.getRowCount();
            if (count == 0) {
                selectedRow = -1;
            }
            addButton.setEnabled(true);
            upButton.setEnabled(selectedRow > 0);
            downButton.setEnabled(selectedRow >= 0 && selectedRow < count - 1);
            removeButton.setEnabled(selectedRow >= 0);
        } else {
            addButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
    }

    /**
     * Re-lays out the table and recomputes the buttons, for callers that changed the property list
     * from outside this panel.
     */
    public void refreshView() {
        propertyTable.revalidate();
        repaint();
        updateButtonStates();
    }

    /**
     * Public entry point used by the add and remove handlers and by the selection listener to
     * resync the detail fields.
     */
    public void showSelectedProperty() {
        showProperty(selectedProperty);
    }

}
