/*
 * Builds the frameless property dialog: a read-only table of system properties above an editable
 * table of the plot's custom properties, with add, up, down and remove buttons. Each button builds
 * a property command and runs it through the plot area's event dispatcher; cell edits go through
 * CustomPropertyTableModel the same way. The move and remove listeners get the selected property
 * by asking the model for column -1 of the selected row. updateButtonStates enables up, down and
 * remove only for a selection they can act on, and it reruns on every selection change and on
 * refresh.
 */
package com.bridanor.foreui.widget.property;

import com.bridanor.designer.laf.popup.BridaNorComboBoxPopupMenuListener;
import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.C.element.property.AddPropertyCommand;
import com.bridanor.foreui.C.element.property.MoveUpPropertyCommand;
import com.bridanor.foreui.C.element.property.MovePropertyDownCommand;
import com.bridanor.foreui.C.element.property.RemovePropertyCommand;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.forms.FramelessDialog;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class PropertyDialog extends FramelessDialog {
  private static final long serialVersionUID = 1L;

  private JButton addButton;
  private JButton upButton;
  private JButton downButton;
  private JButton removeButton;
  /**
   * Assigned near the end of the constructor, after the button listeners that use it are created.
   * This works because those listeners only read the field when clicked.
   */
  private JTable propertyTable;


  public PropertyDialog(final PlotAreaPane plotArea) throws HeadlessException {
    super(MainApp.mainFrame);

    JPanel content = new JPanel(new BorderLayout(0, 0));
    content.setBorder(createDialogBorder());
    setContentPane(content);

    // the title bar of the dialog
    content.add(createTitleBar(BUNDLE.getString("global.properties.title")), BorderLayout.NORTH);

    JPanel propertyTablePane = new JPanel(new BorderLayout(5, 5));
    propertyTablePane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    content.add(propertyTablePane, BorderLayout.CENTER);

    // create the system property list pane
    JPanel systemPropertyPane = new JPanel(new BorderLayout(5, 5));
    systemPropertyPane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            BUNDLE.getString("global.properties.system.property")),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    propertyTablePane.add(systemPropertyPane, BorderLayout.NORTH);

    JTable systemPropertyTable = new JTable(new SystemPropertyTableModel());
    systemPropertyTable.setRowHeight(25);
    systemPropertyTable.getTableHeader().setVisible(true);
    systemPropertyTable.getTableHeader().setPreferredSize(new Dimension(25, 25));
    systemPropertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    systemPropertyTable.setRowSelectionAllowed(true);

    JScrollPane scrollPane = new JScrollPane(systemPropertyTable);
    scrollPane.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
    // Sizes the scroll pane to show every system property row without scrolling: table height plus
    // header height plus 2, which matches the one-pixel line border at top and bottom.
    int d_width = systemPropertyTable.getPreferredSize().width;
    int d_height = systemPropertyTable.getPreferredSize().height +
        systemPropertyTable.getTableHeader().getPreferredSize().height + 2;
    scrollPane.setPreferredSize(new Dimension(d_width, d_height));
    // Both titled panes get the same 500 by 250 preferred size.
    systemPropertyPane.setPreferredSize(new Dimension(500, 250));
    systemPropertyPane.add(scrollPane, BorderLayout.CENTER);

    // create the custom property list pane
    JPanel customPropertyPane = new JPanel(new BorderLayout(5, 5));
    customPropertyPane.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(),
            BUNDLE.getString("global.properties.custom.property")),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    customPropertyPane.setPreferredSize(new Dimension(500, 250));
    propertyTablePane.add(customPropertyPane, BorderLayout.CENTER);

    JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    customPropertyPane.add(buttonPane, BorderLayout.NORTH);

    // add button
    addButton = new JButton(BUNDLE.getString("global.properties.add"));
    addButton.setIcon(AppResources.getIcon("add.png"));
    addButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        CustomProperty temp = new CustomProperty();
        // Looks for the first unused name made of the prefix plus a counter starting at 1. If
        // prefix1 and prefix2 are already taken, the loop stops at 3 and the new property is named
        // prefix3.
        int index = 1;
        String newName = BUNDLE.getString("command.property.add.prefix");
        while (!plotArea.getPlot().isAvailablePropertyName(newName+String.valueOf(index))) {
          index++;
        }
        temp.setName(newName+String.valueOf(index));
        // A new property starts as type 1, which the table shows with the string label, and with
        // an empty value.
        temp.setType(1);
        temp.setValue("");
        AddPropertyCommand command = new AddPropertyCommand(plotArea.getPlot(), temp, propertyTable);
        plotArea.getEventDispatcher().execute(command);
      }
    });
    buttonPane.add(addButton);

    // up button
    upButton = new JButton(BUNDLE.getString("global.properties.up"));
    upButton.setIcon(AppResources.getIcon("up.png"));
    upButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Column -1 makes the model return the CustomProperty itself. updateButtonStates leaves
        // this button enabled only when a row below the first is selected, so there is a row above
        // it to swap with.
        CustomProperty pro = (CustomProperty) propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), -1);
        MoveUpPropertyCommand command = new MoveUpPropertyCommand(plotArea.getPlot(), pro, propertyTable);
        plotArea.getEventDispatcher().execute(command);
      }
    });
    buttonPane.add(upButton);

    // down button
    downButton = new JButton(BUNDLE.getString("global.properties.down"));
    downButton.setIcon(AppResources.getIcon("down.png"));
    downButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Same lookup as the up button. This button is enabled only when the selected row is not
        // the last one.
        CustomProperty pro = (CustomProperty) propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), -1);
        MovePropertyDownCommand command = new MovePropertyDownCommand(plotArea.getPlot(), pro, propertyTable);
        plotArea.getEventDispatcher().execute(command);
      }
    });
    buttonPane.add(downButton);

    // remove button
    removeButton = new JButton(BUNDLE.getString("global.properties.remove"));
    removeButton.setIcon(AppResources.getIcon("delete.png"));
    removeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Enabled only while a row is selected, so the lookup has a property to remove.
        CustomProperty pro = (CustomProperty) propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), -1);
        RemovePropertyCommand command = new RemovePropertyCommand(plotArea.getPlot(), pro, propertyTable);
        plotArea.getEventDispatcher().execute(command);
      }
    });
    buttonPane.add(removeButton);

    propertyTable = new JTable(new CustomPropertyTableModel(plotArea));
    propertyTable.setRowHeight(25);
    propertyTable.getTableHeader().setVisible(true);
    propertyTable.getTableHeader().setPreferredSize(new Dimension(25, 25));
    propertyTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    propertyTable.setRowSelectionAllowed(true);
    // Re-evaluates which buttons apply each time the selection changes.
    propertyTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        updateButtonStates();
      }
    });

    TableColumn typeColumn = propertyTable.getColumnModel().getColumn(1);
    // The type cell is edited through a combo box offering exactly the two labels that
    // CustomPropertyTableModel.setValueAt maps back to type codes 0 and 1.
    JComboBox<String> typeBox = new JComboBox<>(new String[]{
        BUNDLE.getString("global.properties.type.integer"),
        BUNDLE.getString("global.properties.type.string")});
    typeBox.addPopupMenuListener(new BridaNorComboBoxPopupMenuListener());
    typeColumn.setCellEditor(new DefaultCellEditor(typeBox));

    JScrollPane scrollPane1 = new JScrollPane(propertyTable);
    scrollPane1.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 1));
    // Clicking the empty area of the scroll pane ends any cell edit in progress. That commits the
    // typed text through setValueAt, and so as a command.
    scrollPane1.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (propertyTable.isEditing()) {
          propertyTable.getCellEditor().stopCellEditing();
        }
      }
    });
    customPropertyPane.add(scrollPane1, BorderLayout.CENTER);

    // Runs once, after all four buttons and the table exist, because updateButtonStates touches
    // each of them.
    updateButtonStates();

    pack();
  }

  @Override
  protected String getPinnedParameterName() {
    // Key names given to the dialog base class for its pinned flag and its size settings.
    return "window.global.property.pinned";
  }

  @Override
  protected String getHeightParameterName() {
    return "window.global.property.width";
  }

  @Override
  protected String getWidthParameterName() {
    return "window.global.property.height";
  }

  private void updateButtonStates() {
    // Example: with 3 rows and row 2 selected, up and remove are enabled but down is not, since 2
    // is not below 3 - 1. With nothing selected the index is -1 and only add stays enabled.
    int rowIndex = propertyTable.getSelectedRow();
    int rowCount = propertyTable.getRowCount();
    // An empty table forces the no-selection case even if the selection model still reports an
    // index.
    if (rowCount == 0) {
      rowIndex = -1;
    }
    addButton.setEnabled(true);
    upButton.setEnabled(rowIndex > 0);
    downButton.setEnabled(rowIndex >= 0 && rowIndex < rowCount - 1);
    removeButton.setEnabled(rowIndex >= 0);
  }

  public void refresh() {
    // Revalidates and repaints so that rows added, moved or removed by commands show up. Button
    // states are then recomputed because the row count or selection may have changed.
    propertyTable.revalidate();
    repaint();
    updateButtonStates();
  }
}
