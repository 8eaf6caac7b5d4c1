/*
 * Builds and reads back a form that edits a set-property action: a property name picked from an
 * editable combo, a new value expression, and one of four value types. getCenterComponent assigns
 * all three widget fields, so it must run before updateButtons, getResultEntity or isDataValid,
 * which read them. reloadProperyNames fills the name combo from the host plot's custom properties
 * and remembered names. The combo is refilled whenever the name editor changes parsing mode, so
 * that quoting matches the mode. Picking a custom property forces the type combo to that
 * property's type, and saving writes the three fields back into the same action object.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.widget.expression.ExpressionResolver;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.util.StyleUtils;
import com.bridanor.foreui.widget.forms.editor.ExpressionComboEditor;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

public class SetPropertyActionEditor extends BaseEntityEditor {
    /**
     * Holds both CustomProperty objects and plain name strings, hence the Object element type; it
     * is editable so any name can be typed.
     */
    private JComboBox<Object> propEdit;

    private ExpressionTextField valueEdit;

    /**
     * The selected index is stored as the action's type: 0 number, 1 string, 2 array, 3 object, in
     * the order the items are built below.
     */
    private JComboBox<Object> typeEdit;

    public SetPropertyActionEditor(BaseEntity initEntity, Plot hostPlot) {
        super(initEntity, hostPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        // The init entity must be a SetPropertyAction; any other entity type throws
        // ClassCastException here.
        SetPropertyAction action = (SetPropertyAction) getInitEntity();
        // Three columns (label, stretching field, insert button) by four rows (tips, name, value,
        // type).
        TableLayout layout = new TableLayout(
                new double[][] { { TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED },
                        { TableLayout.PREFERRED, TableLayout.PREFERRED,TableLayout.PREFERRED,TableLayout.PREFERRED } });
        layout.setHGap(5);
        layout.setVGap(5);
        JPanel panel = new JPanel(layout);
        // "0, 0, 2, 0" spans the tips label across all three columns of the first row.
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.property.tips")), "0, 0, 2, 0");
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.property.name")), "0, 1");
        propEdit = new JComboBox<>();
        propEdit.setEditable(true);
        // Bound to the entity's "name" parameter, so the parsing mode it reports belongs to that
        // parameter.
        final ExpressionComboEditor editor = new ExpressionComboEditor(getInitEntity(), "name");
        editor.setTooltipProvider(new ExpressionComponent.TooltipProvider() {
            @Override
            public String getCustomizedTooltip(Boolean exprMode) {
                // A null mode from the component means the mode stored on the entity for "name"
                // decides how the preview is resolved.
                boolean parsingMode = exprMode != null ? exprMode : getInitEntity().isParameterAsString("name");
                // The resolved text is HTML-escaped before it is put into the tooltip, so markup
                // in a name is shown as text.
                String parsed = ExpressionResolver.resolve(editor.getText(), parsingMode);
                return BUNDLE.getString("behavior.editor.common.parsing.preview")
                        + BUNDLE.getString("behavior.editor.action.set.property.name.tooltip") + " "
                        + StyleUtils.escapeHtml(parsed);
            }
        });
        editor.addParsingModeListener(new ExpressionComponent.ParsingModeListener() {
            @Override
            public void parsingModeChanged(boolean mode) {
                // Refilling on a mode change makes remembered names switch between quoted and
                // unquoted forms.
                reloadProperyNames(editor);
            }
        });
        // Outside expression mode the property name is kept as a quoted string
        editor.setFilter(new ExpressionComboEditor.Filter() {
            @Override
            public String filter(String value) {
                // Example: abc becomes "abc", and "abc becomes "abc"; an already quoted value is
                // unchanged. An empty value becomes a single quote character, because the added
                // opening quote also satisfies the end check.
                if (!editor.isExpressionMode()) {
                    String temp = value;
                    if (!temp.startsWith("\"")) { //$NON-NLS-1$
                        temp = "\"" + temp; //$NON-NLS-1$
                    }
                    if (!temp.endsWith("\"")) { //$NON-NLS-1$
                        temp = temp  + "\"";   //$NON-NLS-1$
                    }
                    return temp;
                }
                return value;
            }
        });
        // Items are loaded before the editor is installed and before the stored name is selected.
        reloadProperyNames(editor);
        propEdit.setEditor(editor);
        // The combo is editable, so the stored name is shown even when it matches no listed item.
        propEdit.setSelectedItem(action.getName());
        propEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Keeps the type combo in step with a newly chosen custom property.
                updateButtons();
            }
        });
        propEdit.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(
                    JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(
                        list, value, index, isSelected, cellHasFocus);
                // Outside expression mode, custom properties are drawn quoted so they match the
                // quoted remembered names and the filter.
                if(value instanceof CustomProperty && comp instanceof JLabel &&
                        !editor.isExpressionMode()) {
                    JLabel label = (JLabel) comp;
                    label.setText("\""+value.toString()+"\""); //$NON-NLS-1$ //$NON-NLS-2$
                }
                return comp;
            }
        });
        panel.add(propEdit, "1, 1");
        // The cast relies on the combo editor's component being a text component.
        panel.add(createPropertyInsertButton((JTextComponent) propEdit.getEditor().getEditorComponent()), "2, 1");
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.property.new.value")), "0, 2");
        valueEdit = new ExpressionTextField(getInitEntity(), "value");
        valueEdit.setColumns(40);
        valueEdit.setText(action.getValue());
        panel.add(valueEdit, "1, 2");
        panel.add(createPropertyInsertButton(valueEdit), "2, 2");
        panel.add(new JLabel(BUNDLE.getString("behavior.editor.action.set.property.type")), "0, 3");
        typeEdit = new JComboBox<>(new Object[] {
                BUNDLE.getString("global.properties.type.number"),
                BUNDLE.getString("global.properties.type.string"),
                BUNDLE.getString("global.properties.type.array"),
                BUNDLE.getString("global.properties.type.object"),
        });
        // The stored type is used directly as an index. It must lie in -1..3, or setSelectedIndex
        // throws IllegalArgumentException.
        typeEdit.setSelectedIndex(action.getType());
        typeEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // index 1 is the string type
                valueEdit.setStringOverride(typeEdit.getSelectedIndex() == 1);
                // Repaints so the field redraws at once after the override change.
                valueEdit.repaint();
            }
        });
        typeEdit.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel) {
                    JLabel label = (JLabel) comp;
                    StringBuilder builder = new StringBuilder("type_"); //$NON-NLS-1$
                    // Index -1 is passed when the closed combo draws its current value, so the
                    // selected index picks the icon instead.
                    if (index == -1) {
                        index = typeEdit.getSelectedIndex();
                    }
                    // Maps each type to icon type_N, type_S, type_A or type_O .png. Any other
                    // index falls back to the number icon.
                    switch (index) {
                    case 0:
                        builder.append("N.png"); //$NON-NLS-1$
                        break;
                    case 1:
                        builder.append("S.png"); //$NON-NLS-1$
                        break;
                    case 2:
                        builder.append("A.png"); //$NON-NLS-1$
                        break;
                    case 3:
                        builder.append("O.png"); //$NON-NLS-1$
                        break;
                    default:
                        builder.append("N.png"); //$NON-NLS-1$
                        break;
                    }
                    // A disabled combo gets the gray variant of the same icon.
                    label.setIcon(typeEdit.isEnabled() ?
                            GlobalEnv.getImageIcon(builder.toString()) :
                            GlobalEnv.getGrayImageIcon(builder.toString()));
                }
                return comp;
            }
        });
        panel.add(typeEdit, "1, 3");
        panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        // Run once after building, so a stored name that is a custom property forces its type at
        // once.
        updateButtons();
        return panel;
    }

    private void reloadProperyNames(final ExpressionComboEditor editor) {
        // Custom properties are listed first, then remembered names.
        propEdit.removeAllItems();
        // remembered names are listed quoted when not in expression mode
        boolean tricky = !editor.isExpressionMode();
        for (CustomProperty prop : getHostPlot().getCustomProperties()) {
            // Added as objects rather than strings, so updateButtons can read their type.
            propEdit.addItem(prop);
        }
        for (String name : getHostPlot().getRememberedPropertyNames()) {
            if (tricky) {
                // Example: in plain mode a remembered name width is listed as "width".
                propEdit.addItem("\"" + name + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            } else {
                propEdit.addItem(name);
            }
        }
    }

    private void updateButtons() {
        // Only a CustomProperty carries a type; typed text or a remembered name leaves the type
        // choice as it is.
        Object item = propEdit.getSelectedItem();
        if (item instanceof CustomProperty) {
            CustomProperty prop = (CustomProperty) item;
            typeEdit.setSelectedIndex(prop.getType());
        }
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.set.property.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        // Mutates and returns the init entity itself rather than a copy.
        SetPropertyAction action = (SetPropertyAction) getInitEntity();
        // The selected item must be non-null (isDataValid checks this) or toString throws
        // NullPointerException.
        action.setName(propEdit.getSelectedItem().toString());
        action.setValue(valueEdit.getText());
        action.setType(typeEdit.getSelectedIndex());
        // The name is remembered on the plot of the current plot area, which need not be the host
        // plot. With no open plot area nothing is remembered.
        PlotArea plotArea = MainApp.mainFrame.getCurrentPlotArea();
        if(plotArea != null) {
            plotArea.getPlot().rememberPropertyName(action.getName());
        }
        return action;
    }

    @Override
    public boolean isDataValid() {
        // Valid only when some name is selected and it is not blank after trimming.
        return propEdit.getSelectedItem() != null && propEdit.getSelectedItem().toString().trim().length() > 0;
    }

}
