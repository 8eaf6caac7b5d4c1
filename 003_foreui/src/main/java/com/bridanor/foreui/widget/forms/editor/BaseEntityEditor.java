/*
 * Provides the shared modal dialog for editing a behavior entity: the constructor builds a padded
 * panel holding the subclass's center view, a left-hand options bar and OK/Cancel buttons, while
 * subclasses supply the title, the view, validation and the result. editEntity picks the editor
 * for an entity, wires its callback, places the dialog over the main work area, focuses its first
 * text field and shows it, blocking because the dialog is modal. OK runs isDataValid, then
 * getResultEntity, and hands the result to the callback's editPerformed; Cancel and Escape call
 * editCancelled. createPropertyInsertButton gives subclasses a button whose popup inserts element,
 * system or plot-defined property expressions into a text component.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.BehaviorRoot;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.expression.field.ExpressionComponent;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.CustomPropertyChooser;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.PropertyChooserEditor;
import com.bridanor.foreui.widget.forms.SystemPropertyChooser;
import com.bridanor.foreui.widget.tree.BehaviorPane;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * @descrip Edit an entity which represents information in behavior mode.
 */
public abstract class BaseEntityEditor {

    /**
     * Becomes true only through the OK path after isDataValid passes; Cancel, Escape and closing
     * the dialog leave it unchanged, so callers can read it after the modal dialog returns.
     */
    private boolean approved;    // cancel/approve

    /**
     * Passed to CustomPropertyChooser by the plot-defined property item of the insert button.
     */
    private Plot hostPlot;

    /**
     * The shown subclasses write their edits back into this same object in getResultEntity rather
     * than building a new entity.
     */
    private BaseEntity initEntity;
    /**
     * Holds what getCenterComponent returned; editEntity searches it for the first text component
     * to focus.
     */
    private JComponent centerView;
    private JButton okButton;
    private JButton cancelButton;
    /**
     * Sits at the left of the bottom bar, opposite the buttons; nothing is added to it in this
     * class, so it stays empty unless a subclass fills it through getOptionsPanel.
     */
    private JPanel optionsPanel;    // panel for different extra options

    /**
     * Created at the end of the constructor and replaceable through setWindow; the OK, Cancel and
     * insert-button handlers read this field when they run, so they act on whichever dialog it
     * holds at that moment.
     */
    public JDialog window;
    /**
     * May be null for the button handlers, which check it, but editEntity dereferences it for
     * events to fetch the popup menu.
     */
    protected EntityEditorCallback callback;

    /**
     * Only stored and exposed here; editEntity sets it after the editor is built, so it is still
     * false while getCenterComponent runs inside the constructor.
     */
    private boolean forNewEntity;

    protected static final Log LOG = LogFactory.getLog(BaseEntityEditor.class);
    protected static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Constructor a entity editor
     *
     * @param initEntity    The entity object to be edited
     * @param hostPlot    The plot that init entity belongs to
     */
    public BaseEntityEditor(BaseEntity initEntity, Plot hostPlot) {
        // Both fields must be set before getCenterComponent and getEditorTitle are called below,
        // because subclass implementations such as those shown read the entity through
        // getInitEntity.
        this.initEntity = initEntity;
        this.hostPlot = hostPlot;

        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JPanel bottomPanel = new JPanel(new BorderLayout());
        mainPanel.add(bottomPanel, BorderLayout.SOUTH);

        optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bottomPanel.add(optionsPanel, BorderLayout.WEST);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottomPanel.add(buttonPanel, BorderLayout.EAST);

        okButton = new JButton(BUNDLE.getString("global.ok"));
        okButton.setIcon(GlobalEnv.getImageIcon("ok_icon.png"));

        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // Invalid data keeps the dialog open with a warning and skips the callback; valid
                // data hides the dialog, sets approved and passes whatever getResultEntity returns
                // to the callback.
                if (isDataValid() == true) {
                    window.setVisible(false);
                    approved = true;
                    if (callback != null) callback.editPerformed(getResultEntity());
                } else {
                    JOptionPane.showMessageDialog(window, BUNDLE.getString("behavior.editor.common.invalid.input"), BUNDLE.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
                }
            }
        });

        cancelButton = new JButton(BUNDLE.getString("global.cancel"));
        cancelButton.setIcon(GlobalEnv.getImageIcon("cancel_icon.png"));

        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // getResultEntity is not called on this path, so the shown subclasses leave the
                // entity unchanged when the user cancels.
                window.setVisible(false);
                if (callback != null) callback.editCancelled();
            }
        });

        // Copies Cancel's preferred size onto OK so both buttons match; this happens before they
        // are added and the dialog is packed.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        // On Mac, Cancel is placed before OK; on other platforms OK comes first, and both sit at
        // the right of the bottom bar.
        if (PatchUtil.isRunningOnMac()) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(okButton);
        } else {
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
        }

        // Runs the subclass's getCenterComponent while this constructor is still executing, before
        // the subclass's own field initializers and constructor body; fields a subclass assigns
        // here must not carry initializers, or they would be reset afterwards.
        centerView = getCenterComponent();
        mainPanel.add(centerView, BorderLayout.CENTER);

        // Owned by the main frame and titled by getEditorTitle, which also runs before the
        // subclass is fully constructed; pack after setContentPane fixes the size that editEntity
        // reads when placing the dialog.
        window = new JDialog(MainApp.mainFrame, getEditorTitle());
        window.setModal(true);
        window.setContentPane(mainPanel);
        window.pack();

        // Enter fires OK as the default button and Escape anywhere in the focused window clicks
        // Cancel, so both keys run the same handlers, including validation and the callbacks.
        window.getRootPane().setDefaultButton(okButton);
        mainPanel.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void setCallback(EntityEditorCallback callback) {
        this.callback = callback;
    }

    public JPanel getOptionsPanel(){
        return optionsPanel;
    }

    public BaseEntity getInitEntity(){
        return initEntity;
    }

    public Plot getHostPlot(){
        return hostPlot;
    }

    public boolean isApproved(){
        return approved;
    }

    public JDialog getWindow(){
        return window;
    }

    public boolean isForNewEntity(){
        return forNewEntity;
    }

    public void setForNewEntity(boolean forNewEntity){
        this.forNewEntity = forNewEntity;
    }

    /**
     * @return The title of current dialog.
     */
    protected abstract String getEditorTitle();

    /**
     * Get center view component for user to view and edit the meta data.
     *
     * @return  The center component.
     */
    public abstract JComponent getCenterComponent();

    /**
     * Check if all the information in the center component is valid.
     * Called when user clicks ok button.
     *
     * @return  true for all valid and false for at lease one invalid.
     */
    public abstract boolean isDataValid();

    /**
     * Get the edited entity to be read.
     */
    public abstract BaseEntity getResultEntity();

    /**
     * Open the editor specific to the entity and show it.
     *
     * @param entity            The entity target to be edited with its specific editor
     * @param plot
     * @param callback
     * @param forNewEntity
     */
    public static void editEntity (BaseEntity entity, Plot plot, EntityEditorCallback callback, boolean forNewEntity) {
        // Any exception while choosing, building, placing or showing the editor is caught and
        // logged; when getEntityEditor returns null, the following call throws, this catch logs
        // it, and no dialog appears.
        try {
            BaseEntityEditor editor = null;

            // check custom event then common event
            // because custom event is a kind of common event
            if (entity instanceof CustomEvent) {
                // Event editors receive the callback's extra parameters cast to JPopupMenu, so
                // here the callback must be non-null and its extra parameter a JPopupMenu or null;
                // otherwise the call or cast throws and is logged below.
                editor = new CustomEventEditor(entity, plot);
                ((CustomEventEditor) editor).setPopupMenu((JPopupMenu) callback.getExtraParameters());
                editor.setForNewEntity(forNewEntity);
                editor.setCallback(callback);
            } else if (entity instanceof BaseEvent) {
                editor = new EventEditor(entity, plot);
                ((EventEditor) editor).setPopupMenu((JPopupMenu) callback.getExtraParameters());
                editor.setForNewEntity(forNewEntity);
                editor.setCallback(callback);
            } else {
                // Every other entity type is resolved by naming convention in getEntityEditor.
                editor = getEntityEditor(entity, plot);
                editor.setForNewEntity(forNewEntity);
                editor.setCallback(callback);
            }

            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension windowSize = editor.window.getSize();

            // getLocationOnScreen needs the work area to be showing on screen; if it is not, the
            // resulting exception is logged and the editor is never shown.
            JComponent plotComponent = MainApp.mainFrame.getWorkArea();
            // center over the main content component, kept within the screen height
            Point location = plotComponent.getLocationOnScreen();
            // Example: a work area at screen point (100, 60) sized 800x600 with a 400x300 dialog
            // gives x = 100 + 200 = 300 and y = 60 + 150 = 210; y is then capped at screen height
            // minus 300, while x and the top edge are not clamped.
            location.x += (plotComponent.getWidth() - windowSize.width) / 2;
            location.y += (plotComponent.getHeight() - windowSize.height) / 2;
            location.y = Math.min(dim.height - windowSize.height, location.y);
            editor.window.setLocation(location.x, location.y);

            // focus on the first text component
            List textList = SwingUtil.getDescendantsOfType(JTextComponent.class, editor.centerView);
            // The focus request is queued with invokeLater before the blocking modal show below,
            // so it runs once the dialog's event loop is dispatching; selectAll makes typing
            // replace the existing text.
            if (textList.size() > 0) {
                final JTextComponent comp = (JTextComponent) textList.get(0);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        comp.requestFocus();
                        comp.selectAll();
                    }
                });
            }

            // Blocks until the modal dialog is hidden by OK, Cancel, Escape or closing.
            editor.window.setVisible(true);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
    }

    public static BaseEntityEditor getEntityEditor (BaseEntity entity, Plot plot) {
        // BehaviorRoot has no editor and always yields null.
        if (entity instanceof BehaviorRoot) {
            return null;
        }

        BaseEntityEditor editor = null;
        try {
            // Looks up a class in this package named after the entity's simple class name plus
            // "Editor", so a CallJavascriptAction maps to CallJavascriptActionEditor; that class
            // needs a public (BaseEntity, Plot) constructor, since getConstructor finds only
            // public ones, and any lookup or construction failure is logged and returns null.
            Class editorClass = Class.forName("com.bridanor.foreui.widget.forms.editor." +
                    entity.getClass().getSimpleName() + "Editor");
            editor = (BaseEntityEditor) editorClass.getConstructor(BaseEntity.class, Plot.class).newInstance(entity, plot);
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }

        return editor;
    }

    // external utility method for editors

    /**
     * Correct bool value incorrect letter case
     */
    public static String unifyBooleanString(String value) {
        // Matches ignoring case, so "TRUE" or "False" become "true" or "false" and anything else,
        // such as "yes", is returned untouched; value must not be null, because equalsIgnoreCase
        // is called on it.
        if (value.equalsIgnoreCase("true")) {
            return "true";
        } else if (value.equalsIgnoreCase("false")) {
            return "false";
        } else {
            return value;
        }
    }

    public JButton getCancelButton(){
        return cancelButton;
    }

    public JButton getOkButton(){
        return okButton;
    }

    public void setWindow(JDialog window){
        this.window = window;
    }

    /**
     * Button to pop up JPopupMenu to insert property into text component @param textComp
     */
    protected JButton createPropertyInsertButton(final JTextComponent textComp) {
        JButton insertPropButton = new JButton("...");    // property insert button
        // Fixed 40-pixel width with the button's own preferred height.
        insertPropButton.setPreferredSize(new Dimension(40, insertPropButton.getPreferredSize().height));
        insertPropButton.setToolTipText(BUNDLE.getString("behavior.editor.common.add.property"));

        insertPropButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // The chooser mode is the inverse of the component's expression mode: an
                // ExpressionComponent in expression mode gets false, one outside it gets true, and
                // any other text component always gets true.
                final boolean evalMode;
                if (textComp instanceof ExpressionComponent) {
                    evalMode = !((ExpressionComponent) textComp).isExpressionMode();
                } else {
                    evalMode = true;
                }
                // A fresh popup with fresh listeners is built on each click, so the selection
                // state held in those listeners starts at -1 every time.
                JPopupMenu popup = new JPopupMenu();

                // element property
                JMenuItem elemItem = new JMenuItem(BUNDLE.getString("behavior.editor.common.add.property.element"));
                elemItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        // The editor dialog is hidden while the element chooser is open and shown
                        // again from both the selection and the cancel callback.
                        window.setVisible(false);

                        ElementChooser.show(MainApp.mainFrame.getWorkArea(), BUNDLE.getString("action.chooser.select.for.property"), new ElementChooser.SelectionListener() {
                            private int selStart = -1;

                            public void selectionPerformed(List<BaseElement> selected) {
                                // Only the first selected element is used; an empty selection
                                // inserts nothing and just shows the editor again.
                                if (selected.size() > 0) {
                                    final PropertyChooserEditor chooser = new PropertyChooserEditor(selected.get(0), evalMode);
                                    BehaviorPane.centerDialog(chooser.window);
                                    // On approval, the current selection is replaced by the
                                    // expression and its start is kept for reselection: a
                                    // selection starting at 4 with a 10-character expression ends
                                    // up selecting 4 to 14.
                                    if (chooser.isApproved()) {
                                        selStart = textComp.getSelectionStart();
                                        textComp.replaceSelection(chooser.getSelectedExpression());
                                    }
                                    // Queued before the modal setVisible(true) below, which blocks
                                    // while still dispatching events, so focus and reselection run
                                    // while the editor dialog is visible again.
                                    SwingUtilities.invokeLater(new Runnable() {
                                        public void run() {
                                            textComp.requestFocus();
                                            if (selStart != -1) {
                                                textComp.setSelectionStart(selStart);
                                                textComp.setSelectionEnd(selStart + chooser.getSelectedExpression().length());
                                            }
                                        }
                                    });
                                }
                                window.setVisible(true);
                            }

                            public void selectionCancelled() {
                                window.setVisible(true);
                            }
                        }, true, false, true);
                    }
                });
                popup.add(elemItem);

                // system property
                JMenuItem sysItem = new JMenuItem(BUNDLE.getString("behavior.editor.common.add.property.system"));
                sysItem.addActionListener(new ActionListener() {
                    // Stays -1 until an insertion is approved, in which case no reselection is
                    // applied.
                    private int selStart = -1;

                    public void actionPerformed(ActionEvent event) {
                        // Same flow as the element item minus the element step: hide the editor,
                        // run the system property chooser, insert and reselect on approval, then
                        // show the editor again.
                        window.setVisible(false);
                        final SystemPropertyChooser chooser = new SystemPropertyChooser(evalMode);
                        BehaviorPane.centerDialog(chooser.window);
                        if (chooser.isApproved()) {
                            selStart = textComp.getSelectionStart();
                            textComp.replaceSelection(chooser.getSelectedExpression());
                        }

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                textComp.requestFocus();
                                if (selStart != -1) {
                                    textComp.setSelectionStart(selStart);
                                    textComp.setSelectionEnd(selStart + chooser.getSelectedExpression().length());
                                }
                            }
                        });
                        window.setVisible(true);
                    }
                });
                popup.add(sysItem);

                // defined property of the host plot
                JMenuItem defItem = new JMenuItem(BUNDLE.getString("behavior.editor.common.add.property.defined"));
                defItem.addActionListener(new ActionListener() {
                    private int selStart = -1;

                    public void actionPerformed(ActionEvent event) {
                        window.setVisible(false);
                        // Passes the host plot to the chooser for its defined properties;
                        // otherwise it matches the system property item.
                        final CustomPropertyChooser chooser = new CustomPropertyChooser(hostPlot, evalMode);
                        BehaviorPane.centerDialog(chooser.window);
                        if (chooser.isApproved()) {
                            selStart = textComp.getSelectionStart();
                            textComp.replaceSelection(chooser.getSelectedExpression());
                        }

                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                textComp.requestFocus();
                                if (selStart != -1) {
                                    textComp.setSelectionStart(selStart);
                                    textComp.setSelectionEnd(selStart + chooser.getSelectedExpression().length());
                                }
                            }
                        });
                        window.setVisible(true);
                    }
                });
                popup.add(defItem);

                popup.addPopupMenuListener(new PopupMenuListener() {
                    // Captured as the popup opens and reapplied after it closes; a value left at
                    // -1 leaves that end of the selection as it is.
                    private int selStart = -1, selEnd = -1;

                    public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
                        selStart = textComp.getSelectionStart();
                        selEnd = textComp.getSelectionEnd();
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                        SwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                // recover selection, which was lost when popup menu shows
                                textComp.requestFocus();

                                if (selStart != -1) {
                                    textComp.setSelectionStart(selStart);
                                }
                                if (selEnd != -1) {
                                    textComp.setSelectionEnd(selEnd);
                                }

                            }
                        });
                    }

                    public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
                    }
                });

                // Shown directly below the button, aligned with its left edge.
                popup.show(insertPropButton, 0, insertPropButton.getHeight());
            }
        });

        return insertPropButton;
    }

    /**
     * @descrip Callback for dialogue approved and cancelled.
     */
    public interface EntityEditorCallback {
        //use to pass extra param that current editor don't cared
        Object getExtraParameters();

        /**
         * Called only after OK with valid data, receiving what getResultEntity returned.
         */
        void editPerformed(BaseEntity resultEntity);

        /**
         * Called by Cancel and Escape; closing the dialog through its frame calls neither method,
         * as no window listener is registered here.
         */
        void editCancelled();
    }

}
