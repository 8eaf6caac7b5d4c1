/*
 * Shows a modal dialog in which the user picks a target element of the owner's plot, one of the
 * action types that element supports, and that action's settings, and returns the configured
 * action. The static choose and edit methods build the dialog, optionally preload an existing
 * action through loadAction, block in setVisible until the dialog hides, and return the editor's
 * result only if OK confirmed it. Changing the target, by typing an id or through the element
 * chooser, runs refreshSettings, which refills the action combo. Each combo selection builds a
 * fresh action and swaps that action's editor component into the settings row, resizing the
 * window. The handlers share settingsComponent, editor and selectedElement.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.controls.OperateAction;
import com.bridanor.foreui.widget.controls.completion.ElementIdCompletion;
import com.bridanor.foreui.widget.controls.completion.ElementIdField;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.plot_area.colorpicker.ColorButton;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ActionChooserDialog extends JDialog {

    private static final long serialVersionUID = 1L;
    private static final Log LOG = LogFactory.getLog(ActionChooserDialog.class);
    private static final ResourceBundle messages = AppResources.getResourceBundle();

    /**
     * Returns null when the user cancels, presses Escape or closes the window, since only the OK
     * handler sets confirmed; setVisible blocks here because the dialog is modal.
     */
    public static BaseElementAction choose(BaseElement owner) {
        ActionChooserDialog dialog = new ActionChooserDialog(owner);
        dialog.setVisible(true);
        if (dialog.confirmed)
            return dialog.resultAction;
        return null;
    }

    /**
     * Like choose, but first shows the given action's target and settings; the result is whatever
     * the editor yields on OK, and null on cancel rather than the passed action.
     */
    public static BaseElementAction edit(BaseElement owner, BaseElementAction selected) {
        ActionChooserDialog dialog = new ActionChooserDialog(owner);
        dialog.loadAction(selected);
        dialog.setVisible(true);
        if (dialog.confirmed)
            return dialog.resultAction;
        return null;
    }

    private JPanel contentPanel;
    private GridBagLayout layout;
    private JLabel tipLabel;
    private ElementIdField elementField;
    private JButton operateButton;
    private OperateAction operateAction;
    private JLabel actionsLabel;
    /**
     * Its model is actionModel, so combo indices line up with actionModel.actionClasses.
     */
    private JComboBox actionCombo;
    /**
     * Component currently in grid row 5; it is removed by reference before each replacement, so it
     * must always be the component actually added.
     */
    private JComponent settingsComponent;
    /**
     * Editor for the action shown in row 5; it stays null until an action is first selected, which
     * keeps the OK handler inert.
     */
    private BaseEntityEditor editor;
    private JSeparator separator;
    private JButton okButton;
    private JButton cancelButton;

    private BaseElement ownerElement;
    private BaseElement selectedElement;
    private ActionTypeModel actionModel;
    /**
     * Settings component as it was before refreshSettings swapped it, kept so its widget values
     * can be copied into the replacement.
     */
    private JComponent previousComponent;
    /**
     * Set from the editor on OK, and reset to null when the target is cleared.
     */
    private BaseElementAction resultAction;
    /**
     * True only after OK accepted valid data; choose and edit read it once the modal dialog hides.
     */
    private boolean confirmed;

    public ActionChooserDialog(BaseElement ownerElement) {
        super(MainApp.mainFrame);

        this.ownerElement = ownerElement;

        setTitle(messages.getString("action.chooser.title"));
        setModal(true);

        // All widgets are built before pack, so the initial size comes from the layout's fixed row
        // heights and column widths.
        initComponents();

        pack();
        setResizable(true);
        setLocationRelativeTo(MainApp.mainFrame);
    }

    private void initComponents() {
        // small margin
        contentPanel = new JPanel();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(contentPanel);

        layout = new GridBagLayout();
        layout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0};
        // Rows are: tip, target field, actions label, combo, settings label, settings, separator
        // and buttons. Row 5 starts at 1 pixel and is set to the editor's height later, and column
        // 0's width is also rewritten in place, so these arrays are indexed as shown.
        layout.rowHeights = new int[]{30, 30, 30, 30, 30, 1, 20, 30};
        layout.columnWeights = new double[]{0.0, 0.0};
        // Column 1 holds the choose and Cancel buttons at 80 pixels; column 0 is widened later so
        // both columns together match the settings editor.
        layout.columnWidths = new int[]{300, 80};
        contentPanel.setLayout(layout);

        // tip
        tipLabel = new JLabel(messages.getString("action.chooser.tip"));
        contentPanel.add(tipLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // target element
        elementField = new ElementIdField(new ElementIdCompletion(ownerElement.getOwnerPlot()));
        // Only an id the plot resolves is acted on; other text leaves selectedElement and the
        // settings as they were.
        elementField.setOnChange(new Runnable() {
            @Override
            public void run() {
                Plot plot = ownerElement.getOwnerPlot();

                BaseElement element = plot.getElementById(elementField.getText());
                if (element != null) {
                    selectedElement = element;
                    refreshSettings();
                    updateOkEnabled();
                }
            }
        });
        elementField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Enter only confirms the dialog when no completion popup is showing.
                if (!elementField.isPopupVisible()) {
                    okButton.doClick();
                }
            }
        });
        contentPanel.add(elementField, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 10), 0, 0));

        // operate button
        operateAction = new OperateAction() {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // The text field stays disabled while the chooser is open and while
                // updateElementField rewrites its text, and is re-enabled at the end.
                elementField.setFieldEnabled(false);
                Plot plot = ownerElement.getOwnerPlot();

                // The chooser opens with the current target preselected, and its result replaces
                // selectedElement outright; a null result makes refreshSettings clear the actions
                // and settings.
                selectedElement = ElementChooserDialog.showChooserWithSelection(plot,
                        messages.getString("element.chooser.title.operate"), selectedElement);
                refreshSettings();
                updateElementField();
                updateOkEnabled();
                elementField.setFieldEnabled(true);
            }
        };
        operateAction.setName(messages.getString("action.chooser.choose"));
        operateButton = new JButton(operateAction);
        contentPanel.add(operateButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // action type
        actionsLabel = new JLabel(messages.getString("action.chooser.actions"));
        contentPanel.add(actionsLabel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        actionModel = new ActionTypeModel();
        actionCombo = new JComboBox(actionModel);
        actionCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Index -1 comes from clearing the selection in refreshSettings or loadAction, and
                // there is no action to build then.
                if (actionCombo.getSelectedIndex() == -1) {
                    return;
                }

                try {
                    // This handler runs on every setSelectedIndex call, including those in
                    // refreshSettings and loadAction. A fresh instance of the chosen class is
                    // created by reflection, pointed at the current target and prefilled from it,
                    // so earlier settings are dropped unless copyComponentState carries them over.
                    BaseElementAction action = (BaseElementAction) actionModel.actionClasses.get(actionCombo.getSelectedIndex()).newInstance();
                    action.setTargetElementId(selectedElement.safeGetId());
                    action.loadPropertiesFromElement(selectedElement);

                    // The old component is removed before the new one is added to the same cell,
                    // so row 5 never holds two overlapping components.
                    contentPanel.remove(settingsComponent);
                    editor = BaseEntityEditor.getEntityEditor(action, ownerElement.getOwnerPlot());
                    settingsComponent = editor.getCenterComponent();
                    contentPanel.add(settingsComponent, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

                    Dimension preferredSize = settingsComponent.getPreferredSize();
                    layout.rowHeights[5] = preferredSize.height;
                    // Both columns together take the editor's width, but never less than 300. An
                    // editor 450 wide gives column 0 a width of 370 next to column 1's 80, while
                    // one 200 wide gives 220.
                    layout.columnWidths[0] = Math.max(300, preferredSize.width) - layout.columnWidths[1];

                    // The window is resized to its new preferred size rather than packed, and the
                    // panel is then revalidated to lay out the changed row and column sizes.
                    Dimension newSize = getPreferredSize();
                    setSize(newSize);
                    contentPanel.revalidate();
                } catch (Exception ex) {
                    LOG.error(ex.getMessage(), ex);
                }
                updateOkEnabled();
            }
        });
        contentPanel.add(actionCombo, new GridBagConstraints(0, 3, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // action settings
        JLabel settingsLabel = new JLabel(messages.getString("action.chooser.settings"));
        contentPanel.add(settingsLabel, new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        settingsComponent = new JLabel();
        contentPanel.add(settingsComponent, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // separator
        separator = new JSeparator();
        contentPanel.add(separator, new GridBagConstraints(0, 6, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // ok button
        okButton = new JButton(messages.getString("action.chooser.ok"));
        okButton.setIcon(AppResources.getIcon("accept.png"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // OK does nothing until an editor exists and reports valid data, so the dialog
                // stays open on invalid input.
                if (editor != null && editor.isDataValid()) {
                    resultAction = (BaseElementAction) editor.getResultEntity();
                    setVisible(false);
                    confirmed = true;
                }
            }
        });
        contentPanel.add(okButton, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));

        // cancel button
        cancelButton = new JButton(messages.getString("global.cancel"));
        cancelButton.setIcon(AppResources.getIcon("cancel.png"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Leaves confirmed false, so the caller gets null.
                setVisible(false);
            }
        });
        contentPanel.add(cancelButton, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // With no target yet, this empties the field and disables OK.
        updateElementField();
        updateOkEnabled();

        // Enter anywhere in the dialog clicks OK, which stays disabled until a target and an
        // action are chosen.
        getRootPane().setDefaultButton(okButton);

        // cancel behavior on escape key
        getRootPane().registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Preloads an existing action. refreshSettings fills the combo, and the selection calls fire
     * the combo listener, which builds throwaway editors; the editor built below from the given
     * action itself then replaces them, so its stored values are what the user sees. If the target
     * id no longer resolves, refreshSettings takes its empty branch. If the target does not
     * support the action's class, indexOf gives -1 and the combo is cleared, while the action's
     * editor is still shown.
     */
    private void loadAction(BaseElementAction action) {
        elementField.setFieldEnabled(false);
        Plot plot = ownerElement.getOwnerPlot();
        selectedElement = plot.getElementById(action.getTargetElementId());

        refreshSettings();

        actionCombo.setSelectedIndex(actionModel.actionClasses.indexOf(action.getClass()));

        contentPanel.remove(settingsComponent);
        editor = BaseEntityEditor.getEntityEditor(action, plot);
        settingsComponent = editor.getCenterComponent();
        contentPanel.add(settingsComponent, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        Dimension preferredSize = settingsComponent.getPreferredSize();
        layout.rowHeights[5] = preferredSize.height;
        // Same width rule as in the combo listener: the columns total the editor's width, with a
        // minimum of 300.
        layout.columnWidths[0] = Math.max(300, preferredSize.width) - layout.columnWidths[1];

        Dimension newSize = getPreferredSize();
        setSize(newSize);
        contentPanel.revalidate();

        updateElementField();
        updateOkEnabled();
        elementField.setFieldEnabled(true);
    }

    /**
     * Refills the action list for selectedElement. Selecting index 0 fires the combo listener,
     * which builds a default editor. If the previously chosen class is still supported, it is
     * reselected, building another editor, and the old component's values are copied across, so
     * switching targets keeps the user's settings.
     */
    private void refreshSettings() {
        if (selectedElement != null) {
            previousComponent = settingsComponent;

            // Read before the list is cleared, because getClassAt indexes the live list; with
            // nothing selected it returns null.
            Class cls = actionModel.getClassAt(actionCombo.getSelectedIndex());
            actionModel.actionClasses.clear();
            actionModel.actionClasses.addAll(selectedElement.getSupportedActionClasses());

            if (actionModel.actionClasses.size() > 0) {
                actionCombo.setSelectedIndex(0);
            } else {
                actionCombo.setSelectedIndex(-1);
            }

            if (cls != null && actionModel.actionClasses.contains(cls)) {
                // Selection goes through the label because the combo's items are the strings from
                // BehaviorEditorDialog.actionLabel.
                actionCombo.setSelectedItem(BehaviorEditorDialog.actionLabel(cls));
                copyComponentState(previousComponent, settingsComponent);
            }
        } else {
            // With no target, the actions are cleared, an empty label goes back into row 5 and
            // that row collapses to 1 pixel.
            actionModel.actionClasses.clear();
            actionCombo.setSelectedIndex(-1);

            contentPanel.remove(settingsComponent);
            settingsComponent = new JLabel();
            contentPanel.add(settingsComponent, new GridBagConstraints(0, 5, 2, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

            layout.rowHeights[5] = 1;
            resultAction = null;
            // Column 0 returns to 220, so with column 1 the dialog is 300 wide, the same minimum
            // used when an editor is shown.
            layout.columnWidths[0] = 300 - layout.columnWidths[1];

            Dimension newSize = getPreferredSize();
            setSize(newSize);
            contentPanel.revalidate();
        }
    }

    private void updateElementField() {
        elementField.setText(selectedElement == null ? "" : selectedElement.safeGetId());
    }

    /**
     * OK is enabled only with a target that supports at least one action and an action selected;
     * the OK handler also requires valid editor data.
     */
    private void updateOkEnabled() {
        okButton.setEnabled(selectedElement != null
                && actionModel.actionClasses.size() > 0
                && actionCombo.getSelectedIndex() != -1);
    }

    /**
     * Copies user-entered values between two component trees built for the same action type,
     * walking them in parallel. A node whose two sides differ in class or child count is skipped
     * along with its subtree, so settings transfer only where the layouts match.
     */
    private void copyComponentState(JComponent source, JComponent target) {
        if (source.getClass() != target.getClass()
                || source.getComponentCount() != target.getComponentCount()) {
            return;
        }

        // Leaf widgets are handled before the generic recursion; a JComboBox has child components
        // of its own, so it is matched here rather than descended into.
        if (source instanceof JComboBox) {
            JComboBox sourceCombo = (JComboBox) source;
            JComboBox targetCombo = (JComboBox) target;

            for (int i = 0; i < targetCombo.getItemCount(); i++) {
                // Items are matched by equals against the source's selection; if none match, the
                // target keeps its own selection.
                if (targetCombo.getItemAt(i).equals(sourceCombo.getSelectedItem())) {
                    targetCombo.setSelectedIndex(i);
                    return;
                }
            }
        } else if (source instanceof JTextComponent) {
            JTextComponent sourceText = (JTextComponent) source;

            ((JTextComponent) target).setText(sourceText.getText());
        } else if (source instanceof JToggleButton) {
            JToggleButton sourceToggle = (JToggleButton) source;

            ((JToggleButton) target).setSelected(sourceToggle.isSelected());
        } else if (source instanceof JSpinner) {
            JSpinner sourceSpinner = (JSpinner) source;
            JSpinner targetSpinner = (JSpinner) target;

            // A value that the target spinner's model rejects is dropped, and the target keeps its
            // current value.
            try {
                targetSpinner.setValue(sourceSpinner.getValue());
            } catch (RuntimeException ex) {
                // ignore
            }
        } else if (source instanceof ColorButton) {
            ColorButton sourceColor = (ColorButton) source;

            ((ColorButton) target).setColor(sourceColor.getColor());
        } else {
            // iterate recursively over sub components
            for (int i = 0; i < source.getComponentCount(); i++) {
                Component sourceComponent = source.getComponent(i);
                Component targetComponent = target.getComponent(i);

                if (sourceComponent instanceof JComponent
                        && targetComponent instanceof JComponent) {
                    copyComponentState((JComponent) sourceComponent, (JComponent) targetComponent);
                }
            }
        }
    }

    /**
     * Combo model backed by the actionClasses list instead of the base model's own storage, so the
     * combo shows labels while callers use the class at the same index. refreshSettings changes
     * the list directly, and out-of-range indices, including -1, yield null.
     */
    private class ActionTypeModel extends DefaultComboBoxModel {

        private static final long serialVersionUID = 1L;
        private final List<Class> actionClasses = new ArrayList<Class>();

        @Override
        public Object getElementAt(int index) {
            if (index >= 0 && index < actionClasses.size()) {
                return BehaviorEditorDialog.actionLabel(getClassAt(index));
            }
            return null;
        }

        @Override
        public int getSize() {
            return actionClasses.size();
        }

        public Class getClassAt(int index) {
            if (index >= 0 && index < actionClasses.size()) {
                return actionClasses.get(index);
            }
            return null;
        }
    }
}
