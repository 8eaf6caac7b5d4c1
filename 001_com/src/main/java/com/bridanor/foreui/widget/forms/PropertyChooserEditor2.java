/*
 * A Swing editor form that lets the user pick one of an element's supported properties and
 * previews the expression it yields. getCenterComponent creates the tip label, combo box and
 * preview label; bindElement then fills them for a given element, so those components must already
 * exist when the public constructor binds. Each combo selection rewrites the preview through
 * getSelectedExpression, which asks the chosen property for its expression against the bound
 * element.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.Property;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor form for choosing one of the properties supported by an element.
 */
public class PropertyChooserEditor2 extends BaseEntityEditor {

    /**
     * Edited element.
     */
    private BaseElement element;
    /**
     * Label which is reserved for tips
     * before component: used for more explaining how to use this editor form.
     */
    private JLabel tipLabel;
    /**
     * Dropdown menu to choose property between {@link Property}
     * supported by edited element
     */
    private JComboBox propertyCombo;
    /**
     * Label which is reserved to show selected property expression
     * after component: used for showing what has been selected finally.
     */
    private JLabel previewLabel;

    /**
     * Builds the form with no entity or plot, then binds the element after the chained constructor
     * has returned.
     */
    public PropertyChooserEditor2(BaseElement element) {
        this(null, null);
        bindElement(element);
    }

    private PropertyChooserEditor2(BaseEntity entity, Plot plot) {
        super(entity, plot);
    }

    private void bindElement(BaseElement element) {
        this.element = element;

        // Only the first "__elem__" placeholder in the template is replaced with the element's id.
        tipLabel.setText(BUNDLE.getString("property.chooser.for.element.tips")
                .replaceFirst("__elem__", element.safeGetId()));

        final DefaultComboBoxModel model = new DefaultComboBoxModel();

        for (Property property : element.getSupportedProperties()) {
            model.addElement(property);
        }

        // DefaultComboBoxModel selects the first element added, so for a non-empty list the
        // preview below shows the first property's expression.
        propertyCombo.setModel(model);

        previewLabel.setText(BUNDLE.getString("property.chooser.preview")
                .replaceFirst("__property__", getSelectedExpression()));
    }

    @Override
    public JComponent getCenterComponent() {
        JPanel panel = new JPanel(new GridLayout(3, 1, 10, 10));

        // A twenty-character placeholder id sizes the tip label before the real id is known.
        tipLabel = new JLabel(BUNDLE.getString("property.chooser.for.element.tips")
                .replaceFirst("__elem__", "XXXXXXXXXXXXXXXXXXXX"));
        panel.add(tipLabel);

        propertyCombo = new JComboBox();
        propertyCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each selection event rebuilds the preview from the template.
                previewLabel.setText(BUNDLE.getString("property.chooser.preview")
                        .replaceFirst("__property__", getSelectedExpression()));
            }
        });
        panel.add(propertyCombo);

        previewLabel = new JLabel(BUNDLE.getString("property.chooser.preview")
                .replaceFirst("__property__", ""));
        panel.add(previewLabel);

        // Fixes the preferred size computed from the placeholder texts, so later text changes keep
        // the form's size.
        panel.setPreferredSize(panel.getPreferredSize());

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("property.chooser.for.element.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        // Returns no entity; the choice is exposed only through getSelectedExpression.
        return null;
    }

    @Override
    public boolean isDataValid() {
        return true;
    }

    public String getSelectedExpression() {
        // With no selection the index is -1, and DefaultComboBoxModel.getElementAt returns null
        // for an out-of-range index, so the method returns an empty string.
        final Property property =
                (Property) ((DefaultComboBoxModel) propertyCombo.getModel()).getElementAt(propertyCombo.getSelectedIndex());
        return property != null ? property.getExpression(element) : "";
    }

}
