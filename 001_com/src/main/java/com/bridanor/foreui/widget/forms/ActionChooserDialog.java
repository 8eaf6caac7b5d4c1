/*
 * Shows a modal dialog in which the user names target elements, picks an action that all of those
 * elements support, and edits that action's settings before handing it to a callback. Each edit of
 * the target text calls updateActions, which parses the ids and intersects the supported action
 * classes of the matching elements through findCommonActions. It then refills the combo box.
 * Choosing a combo entry creates or reuses the action and swaps in its editor panel. OK validates
 * that editor and passes the result on. supportedActionClasses and the combo model share an index
 * order, which the selection listener depends on.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.widget.enhance.completion.AutoCompleteField2;
import com.bridanor.foreui.widget.enhance.completion.ElementIdCompleter;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.host.EditorHost;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Element action chooser dialog.
 */
public class ActionChooserDialog {

    private static final Log logger = LogFactory.getLog(ActionChooserDialog.class);
    private static final ResourceBundle messages = GlobalEnv.getResourceBundle();

    /**
     * Static cache, shared by every dialog, from element class to the action classes it supports.
     * It is filled on first lookup, so the supported list must not differ between two elements of
     * one class.
     */
    private static final Map<Class, List<Class>> actionCache = new HashMap<Class, List<Class>>();

    private AutoCompleteField2 targetField;
    private JComboBox actionComboBox;
    private JComponent settingsComponent;
    private JButton okButton;
    private JButton cancelButton;

    private BaseEntityEditor entityEditor;
    private EditorHost context;
    private Plot plot;

    private JDialog dialog;
    /**
     * Ids parsed from the target field by the last updateActions call; each new or reused action
     * is given this list.
     */
    private List<String> targetElementIds;
    /**
     * Action classes in the same order as the combo entries, so a combo index selects the matching
     * class here.
     */
    private List<Class> supportedActionClasses;
    private BaseElementAction action;
    /**
     * Name of the action the dialog was opened with, or null; updateActions uses it to reselect
     * that action after the target list changes.
     */
    private String selectedActionName;

    public interface ActionChosenCallback {
        void onActionChosen(BaseElementAction action);
    }

    /**
     * Opening point: builds the dialog, centres it over the main frame and shows it. Because the
     * dialog is modal, setVisible(true) blocks until OK or Cancel hides it.
     */
    public static void showDialog(EditorHost context, BaseElementAction selectedAction, ActionChosenCallback callback) {
        ActionChooserDialog instance = new ActionChooserDialog(context, selectedAction, callback);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension size = instance.dialog.getSize();
        JComponent mainFrame = MainApp.mainFrame.forsuper();
        Point pos = mainFrame.getLocationOnScreen();
        pos.x += (mainFrame.getWidth() - size.width) / 2;
        pos.y += (mainFrame.getHeight() - size.height) / 2;
        // prevent window's lower part from traveling out of the screen
        pos.y = Math.min(screenSize.height - size.height - (PatchUtil.isRunningOnMac() ? 0 : 30), pos.y);
        instance.dialog.setLocation(pos.x, pos.y);
        instance.dialog.setVisible(true);
    }

    public ActionChooserDialog(final EditorHost context, final BaseElementAction selectedAction, final ActionChosenCallback callback) {
        this.context = context;
        this.plot = context.getPlot();
        this.selectedActionName = selectedAction == null ? null : readActionName(selectedAction.getClass());
        final JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JPanel pan = new JPanel(new GridLayout(5, 1, 5, 5));
        mainPanel.add(pan, BorderLayout.NORTH);
        pan.add(new JLabel(messages.getString("action.chooser.tip")));
        JPanel sub3Pan = new JPanel(new BorderLayout(5, 5));
        pan.add(sub3Pan);

        targetField = new AutoCompleteField2(messages.getString("choose.elements.dialog.tip.select.or.type"), ElementIdCompleter.getInstance());
        targetField.setColumns(40);
        targetField.setPopupInvoker(dialog);
        // Every insert, remove or attribute change in the target text rebuilds the list of
        // available actions.
        targetField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                updateActions();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                updateActions();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                updateActions();
            }
        });
        sub3Pan.add(targetField, BorderLayout.CENTER);
        JButton choosePreviousTargetsBtn = new JButton(messages.getString("action.chooser.choose"));
        choosePreviousTargetsBtn.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Makes the dialog non-modal and disabled while the element chooser is open. It
                // hides and reshows around the modality change, since a change to a visible
                // dialog's modality may not take effect until it is shown again.
                dialog.setVisible(false);
                dialog.setModal(false);
                dialog.setEnabled(false);
                dialog.setVisible(true);
                ElementChooser.chooseElements(MainApp.mainFrame.forsuper(), messages.getString("action.chooser.select.target"), 
                        new ElementChooser.ElementSelectionListener() {

                    @Override
                    public void selectionPerformed(List<BaseElement> elements) {
                        // Joins the chosen ids as "a, b, c". Setting the text fires the document
                        // listener, so the action list is rebuilt for the new targets.
                        StringBuilder sb = new StringBuilder();
                        for (BaseElement e : elements) {
                            if (sb.length() > 0) {
                                sb.append(", ");
                            }
                            sb.append(e.safeGetId());
                        }
                        targetField.setText(sb.toString());
                        dialog.setVisible(false);
                        dialog.setModal(true);
                        dialog.setEnabled(true);
                        dialog.setVisible(true);
                    }

                    @Override
                    public void selectionCancelled() {
                        // Restores modality and input on cancel as well, so the dialog is usable
                        // again either way.
                        dialog.setVisible(false);
                        dialog.setModal(true);
                        dialog.setEnabled(true);
                        dialog.setVisible(true);
                    }
                }, false, false, true);
            }
        });
        sub3Pan.add(choosePreviousTargetsBtn, BorderLayout.EAST);
        
        pan.add(new JLabel(messages.getString("action.chooser.actions")));
        final JPanel subPan = new JPanel(new BorderLayout());
        pan.add(subPan);
        actionComboBox = new JComboBox<String>();
        subPan.add(actionComboBox, BorderLayout.CENTER);
        actionComboBox.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // An index of -1 means nothing is selected, for example after the model is
                // cleared, so no editor is built.
                if (actionComboBox.getSelectedIndex() != -1) {
                    try {
                        Class actionClass = supportedActionClasses.get(actionComboBox.getSelectedIndex());
                        // Keeps the action being edited, with its current settings, when its class
                        // is chosen again; any other class gets a fresh instance through its
                        // no-argument constructor.
                        BaseElementAction action = selectedAction != null && selectedAction.getClass() == actionClass
                                ? selectedAction : (BaseElementAction) actionClass.newInstance();
                        action.setTargetElementIds(targetElementIds);
                        mainPanel.remove(settingsComponent);
                        entityEditor = BaseEntityEditor.getEntityEditor(action, plot);
                        entityEditor.setWindow(dialog);
                        settingsComponent = entityEditor.getCenterComponent();
                        mainPanel.add(settingsComponent, BorderLayout.CENTER);
                        mainPanel.revalidate();

                        // Resizes the dialog to fit the new settings panel, adding 8 pixels of
                        // width and 33 of height to the panel's preferred size, then applies the
                        // same bottom-of-screen clamp as showDialog.
                        Dimension preferredSize = mainPanel.getPreferredSize();
                        preferredSize.width += 8;
                        preferredSize.height += 33;
                        dialog.setSize(preferredSize.width, preferredSize.height);
                        Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
                        Point location = new Point(dialog.getLocation());
                        // prevent lower part of the dialog to go out of screen
                        location.y = Math.min(screenDim.height - preferredSize.height - (PatchUtil.isRunningOnMac() ? 0 : 30),
                                location.y);
                        dialog.setLocation(location.x, location.y);
                    } catch (Exception ex) {
                        logger.error(ex.getMessage(), ex);
                    }
                }
            }
        });

        if (selectedAction != null) {
            // Deferred until after the constructor has run. setText first triggers updateActions,
            // which fills supportedActionClasses, and only then can the original action's class be
            // looked up. If that class is absent, indexOf gives -1 and nothing is selected.
            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    targetField.setText(CssValueConverter.join(selectedAction.getTargetElementIds(), ", "));
                    actionComboBox.setSelectedIndex(supportedActionClasses.indexOf(selectedAction.getClass()));
                }
            });
        }

        pan.add(new JLabel(messages.getString("action.chooser.settings")));
        settingsComponent = new JPanel();
        mainPanel.add(settingsComponent, BorderLayout.CENTER);

        JPanel btnPan = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        mainPanel.add(btnPan, BorderLayout.SOUTH);

        okButton = new JButton(messages.getString("global.ok"));
        okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // OK does nothing until an action has been chosen, because updateActions resets
                // entityEditor to null.
                if (entityEditor != null) {
                    if (entityEditor.isDataValid()) {
                        action = (BaseElementAction) entityEditor.getResultEntity();
                        dialog.setVisible(false);
                        // The callback fires only if the host still shows the plot the dialog was
                        // opened on, so a result is not applied to a different plot.
                        if (callback != null && context.getPlot() == plot) {
                            callback.onActionChosen(action);
                        }
                    } else {
                        JOptionPane.showMessageDialog(dialog, messages.getString("behavior.editor.common.invalid.input"),
                                messages.getString("global.warn"),
                                JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
        });
        cancelButton = new JButton(messages.getString("global.cancel"));
        cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
            }
        });
        // Gives OK the same preferred size as Cancel so both buttons match in width.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        // Follows the platform's button order: Cancel before OK on Mac, OK first elsewhere.
        if (PatchUtil.isRunningOnMac()) {
            btnPan.add(cancelButton);
            btnPan.add(okButton);
        } else {
            btnPan.add(okButton);
            btnPan.add(cancelButton);
        }

        dialog = new JDialog(MainApp.mainFrame, messages.getString("action.chooser.title"));
        dialog.setModal(true);
        dialog.setContentPane(mainPanel);
        // Initial size is the panel's preferred size plus 8 pixels of width and 25 of height.
        Dimension preferredSize = mainPanel.getPreferredSize();
        preferredSize.width += 8;
        preferredSize.height += 25;
        dialog.setPreferredSize(preferredSize);
        dialog.pack();

        dialog.addWindowListener(new WindowListener() {
            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowIconified(WindowEvent e) {
            }

            @Override
            public void windowDeiconified(WindowEvent e) {
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
            }

            @Override
            public void windowClosed(WindowEvent e) {
            }

            @Override
            public void windowActivated(WindowEvent e) {
                // Points the completion popup of the target field at this dialog each time the
                // dialog is activated.
                targetField.setPopupInvoker(dialog);
            }
        });

        // Enter anywhere in the dialog acts as OK and Escape as Cancel, through the buttons' own
        // listeners.
        mainPanel.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                okButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        mainPanel.registerKeyboardAction(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Rebuilds the combo box from the current target text. Ids are split on commas and trimmed, so
     * "a , b" becomes [a, b]. The previously chosen action is reselected by name if it is still
     * supported.
     */
    private void updateActions() {
        targetElementIds = new ArrayList<String>();
        for (String id : targetField.getText().split(",")) {
            targetElementIds.add(id.trim());
        }
        boolean hasSelect = false;
        DefaultComboBoxModel model = (DefaultComboBoxModel) actionComboBox.getModel();
        model.removeAllElements();
        // The old editor belongs to the old selection, so it is dropped and OK stays inactive
        // until an entry is chosen.
        entityEditor = null;
        supportedActionClasses = findCommonActions(targetElementIds);
        for (Class c : supportedActionClasses) {
            String actionName = readActionName(c);
            model.addElement(actionName);
            if (actionName.equals(selectedActionName)) {
                hasSelect = true;
            }
        }
        // Reselecting fires the combo listener, which reuses the original action object if its
        // class matches.
        if (hasSelect && selectedActionName != null) {
            actionComboBox.setSelectedItem(selectedActionName);
        }
    }

    /**
     * Returns the action classes supported by every target id that resolves to an element. Ids
     * with no element are skipped and do not count. The result keeps the order in which classes
     * were first seen.
     */
    private List<Class> findCommonActions(List<String> targetElementIds) {
        int count = 0;
        Map<Class, Integer> densities = new LinkedHashMap<Class, Integer>();
        for (String targetId : targetElementIds) {
            BaseElement e = plot.getElementById(targetId);
            if (e != null) {
                List<Class> supportedActions = actionCache.get(e.getClass());
                if (supportedActions == null) {
                    supportedActions = e.getSupportedActionClasses();
                    actionCache.put(e.getClass(), supportedActions);
                }
                // Counts, for each action class, how many resolved elements support it. Example: A
                // supports X and Y, B supports Y and Z, giving X=1, Y=2, Z=1 over 2 elements, so
                // only Y is kept.
                for (Class c : supportedActions) {
                    Integer density = densities.get(c);
                    if (density == null) {
                        density = 0;
                    }
                    density++;
                    densities.put(c, density);
                }
                // Counts only resolved elements, so the test below compares against that number.
                // If none resolve, the map stays empty and the result is empty.
                count++;
            }
        }
        List<Class> commons = new ArrayList<Class>();
        for (Class c : densities.keySet()) {
            if (densities.get(c) == count) {
                commons.add(c);
            }
        }
        return commons;
    }

    /**
     * Reads the name by reflectively calling a static no-argument getActionName on the class,
     * since invoke is given no target object. Any failure is logged and null is returned.
     */
    private static String readActionName(Class c) {
        try {
            return c.getMethod("getActionName").invoke(null).toString();
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
            return null;
        }
    }
}
