/*
 * Builds a modal dialog where the user edits one element's behavior tree of events, flow controls
 * and actions, then applies the result as one command. A BehaviorTreeView built from the element
 * holds the working tree. Toolbar buttons and popup menus send each edit through a tree action
 * object such as AddActionAction or RemoveAction, which changes that tree. Each change of the lead
 * selection calls updateButtons, so only edits that fit the selected node are enabled. OK runs
 * commit, which clones the root entity, syncs the tree and passes both roots to the CommandManager
 * in a BehaviorChangeCommand; Cancel only hides the dialog.
 */
package com.bridanor.foreui.widget.forms;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.element.behavior.BehaviorChangeCommand;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.RootBehaviorEntity;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.action.GlobalCursorAction;
import com.bridanor.foreui.data.behavior.action.PauseAction;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.action.TriggerCustomEventAction;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.behavior.flow.ConditionLoop;
import com.bridanor.foreui.data.behavior.flow.CountLoop;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.behavior.flow.UserDecisionBranch;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.scrollbar.ScrollBar2;
import com.bridanor.foreui.widget.tree.BehaviorTreeView;
import com.bridanor.foreui.widget.tree.action.AddActionAction;
import com.bridanor.foreui.widget.tree.action.AddBranchAction;
import com.bridanor.foreui.widget.tree.action.AddEventAction;
import com.bridanor.foreui.widget.tree.action.AddEventClassAction;
import com.bridanor.foreui.widget.tree.action.AddLoopAction;
import com.bridanor.foreui.widget.tree.action.MoveDownAction;
import com.bridanor.foreui.widget.tree.action.MoveUpAction;
import com.bridanor.foreui.widget.tree.action.RemoveAction;
import com.bridanor.foreui.widget.tree.action.ReplaceBranchAction;
import com.bridanor.foreui.widget.tree.action.ReplaceEntityAction;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Dialog for editing a behavior scheme.
 */
public class BehaviorEditorDialog extends JDialog {

    /** logger instance */
    private static final Log log = LogFactory.getLog(BehaviorEditorDialog.class);

    /** localization bundle instance */
    private static final ResourceBundle bundle = AppResources.getResourceBundle();

    /** serial id */
    private static final long serialVersionUID = 1L;

    /** list of branch classes */
    private static final Class[] BRANCH_CLASSES = new Class[] {
        ConditionBranch.class,
        UserDecisionBranch.class,
        SwitchBranch.class
    };

    /** list of action classes */
    private static final Class[] ACTION_CLASSES = new Class[] {
        SwitchPageAction.class,
        PauseAction.class,
        ShowMessageAction.class,
        VisitURLAction.class,
        GlobalCursorAction.class,
        SetPropertyAction.class,
        TriggerCustomEventAction.class
    };

    /** plot instance */
    private Plot plot;

    /** element instance */
    private BaseElement element;

    /** callback for command executing */
    private CommandManager callback;

    /** tree model */
    private DefaultTreeModel treeModel;

    /** behavior tree */
    private BehaviorTreeView tree;

    /** 'add flow control' button */
    private JButton addFlowButton;

    /** 'add action' button */
    private JButton addActionButton;

    /** 'edit' button */
    private JButton editButton;

    /** 'remove' button */
    private JButton removeButton;

    /** 'up' button */
    private JButton upButton;

    /** 'down' button */
    private JButton downButton;

    /**
     * Instantiates a new scheme editor dialog.
     * @param plot the plot that holds element to be edited
     * @param element the element which behavior scheme to be edited
     * @param callback the callback for command executing
     * @throws HeadlessException if GraphicsEnvironment is headless
     */
    public BehaviorEditorDialog(final Plot plot, final BaseElement element, final CommandManager callback)
            throws HeadlessException {
        // The main frame is the owner, so the modal dialog blocks it, and setLocationRelativeTo at
        // the end of the constructor centers the dialog on it.
        super(MainApp.mainFrame);
        this.plot = plot;
        this.element = element;
        this.callback = callback;
        // A page wrapper is titled by its page, using the page id when the plot returns no title
        // for that id; any other element is titled by safeGetId. In both cases the id replaces a
        // placeholder token in the localized string.
        if (element instanceof PageActionWrapper) {
            String pageId = ((PageActionWrapper)element).getPageId();
            String pageTitle = plot.getPageTitleById(pageId);
            setTitle(bundle.getString("behavior.edit.dialog.title.for.page").replace("__page__", pageTitle == null ? pageId : pageTitle));
        } else {
            setTitle(bundle.getString("behavior.edit.dialog.title").replace("__elem__", element.safeGetId()));
        }
        // Because the dialog is modal, the caller's setVisible(true) blocks until OK or Cancel
        // hides the dialog.
        setModal(true);

        // content panel
        JPanel panel = new JPanel(new BorderLayout());
        // The content pane is replaced before any add call, and JDialog.add forwards to the
        // content pane, so the tree and toolbar sit inside this 10-pixel padded panel.
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(panel);

        // tree view
        tree = new BehaviorTreeView(element);
        // This is kept as a field because commit and hasEvent read the tree's root from it.
        treeModel = (DefaultTreeModel) tree.getModel();

        // expand tree to show all items
        expandAll((DefaultMutableTreeNode) treeModel.getRoot());

        // double click on an item to edit it
        tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent e) {
                // Only a left double click counts, and it reuses the edit button's handler. A
                // disabled button's doClick fires nothing, so double-clicking a BranchCase node
                // has no effect.
                if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
                    editButton.doClick(); // same handler
                }
            }
        });

        // change button status
        tree.addLeadListener(new BehaviorTreeView.LeadPathListener() {
            public void leadPathChanged(final TreePath path) {
                // Every change of the lead path re-evaluates all six tree buttons through
                // updateButtons.
                updateButtons();
            }
        });

        // add tree
        add(new JScrollPane(tree), BorderLayout.CENTER);

        // The toolbar is docked at the bottom and uses its own BorderLayout: the edit buttons go
        // in the center and OK and Cancel go on the east side.
        JToolBar toolbar = new JToolBar(SwingConstants.HORIZONTAL);
        toolbar.setFloatable(false);
        toolbar.setLayout(new BorderLayout(0, 0));
        add(toolbar, BorderLayout.SOUTH);

        // add buttons to toolbar
        JPanel toolbarLeftPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        toolbar.add(new ScrollBar2(toolbarLeftPanel), BorderLayout.CENTER);

        // Declared final because the listener below shows the popup anchored to this button.
        final JButton addEventButton = new JButton(bundle.getString("behavior.edit.dialog.button.add.event"));
        addEventButton.setIcon(AppResources.getIcon("behavior_event_add.png"));
        addEventButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The popup is rebuilt on every click, so the enabled state of each item reflects
                // the events present in the tree at that moment.
                final JPopupMenu menu = new JPopupMenu();
                for (final Class eventClass : element.getAvailableEventClasses()) {
                    try {
                        // getEventName is invoked with a null target, so it must be a static
                        // method. A missing method, a non-static method or a null result throws,
                        // and the exception is logged and that event class is left out of the
                        // menu.
                        String eventName = eventClass.getMethod("getEventName").invoke(null).toString();
                        JMenuItem eventMenu = new JMenuItem(eventName);
                        eventMenu.setIcon(AppResources.getIcon("behavior_event.png"));
                        eventMenu.addActionListener(new ActionListener() {
                            public void actionPerformed(final ActionEvent e) {
                                addEventClass(eventClass);
                            }
                        });
                        // An event class that the root already holds is greyed out, so each
                        // built-in event can be added only once. hasEvent compares exact classes.
                        eventMenu.setEnabled(!hasEvent(eventClass));
                        menu.add(eventMenu);
                    } catch (Exception ex) {
                        log.error(ex.getMessage(), ex);
                    }
                }

                JMenuItem customEventMenu = new JMenuItem(bundle.getString("behavior.event.custom"));
                customEventMenu.setIcon(AppResources.getIcon("behavior_custom_event.png"));
                customEventMenu.addActionListener(new ActionListener() {
                    public void actionPerformed(final ActionEvent e) {
                        String name = JOptionPane.showInputDialog(BehaviorEditorDialog.this,
                                bundle.getString("behavior.event.custom.name"));
                        // showInputDialog returns null on cancel. Null names and whitespace-only
                        // names are ignored, and no check for duplicate custom names is made here.
                        if (name != null && name.trim().length() > 0) {
                            new AddEventAction(tree, name).execute();
                        }
                    }
                });
                menu.add(customEventMenu);

                // A negative y equal to the menu's preferred height opens the popup above the
                // button, which sits at the bottom of the dialog.
                menu.show(addEventButton, 0, -menu.getPreferredSize().height);
            }
        });
        toolbarLeftPanel.add(addEventButton);

        // Unlike the event menu, this menu is built once, because its items do not depend on tree
        // state. It lists the three branch classes followed by the two loop types.
        final JPopupMenu branchMenu = new JPopupMenu();
        for (final Class branchClass : BRANCH_CLASSES) {
            // branchLabel returns null when reflection fails, which leaves this item without text.
            JMenuItem branchMenuItem = new JMenuItem(branchLabel(branchClass));
            branchMenuItem.setIcon(BaseEntity.getPreferredIcon(branchClass));
            branchMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    addBranchClass(branchClass);
                }
            });
            branchMenu.add(branchMenuItem);
        }

        JMenuItem countLoopItem = new JMenuItem(CountLoop.getLoopName());
        countLoopItem.setIcon(AppResources.getIcon("behavior_loop.png"));
        countLoopItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Each click starts from a fresh CountLoop, which goes through the entity editor
                // before it is added.
                editLoop(new CountLoop());
            }
        });
        branchMenu.add(countLoopItem);

        JMenuItem conditionLoopItem = new JMenuItem(ConditionLoop.getLoopName());
        conditionLoopItem.setIcon(AppResources.getIcon("behavior_loop_cond.png"));
        conditionLoopItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                editLoop(new ConditionLoop());
            }
        });
        branchMenu.add(conditionLoopItem);

        addFlowButton = new JButton(bundle.getString("behavior.edit.dialog.button.add.flow.control"));
        addFlowButton.setIcon(AppResources.getIcon("behavior_branch_add.png"));
        addFlowButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // The menu opens only when there is a lead node, because every item adds its
                // entity under that node.
                if (tree.getLeadSelectionPath() != null) {
                    branchMenu.show(addFlowButton, 0, -branchMenu.getPreferredSize().height);
                }
            }
        });
        toolbarLeftPanel.add(addFlowButton);

        // Built once, like the branch menu: the fixed action classes first, then one entry for
        // actions specific to the element.
        final JPopupMenu actionMenu = new JPopupMenu();
        for (final Class actionClass : ACTION_CLASSES) {
            JMenuItem actionMenuItem = new JMenuItem(actionLabel(actionClass));
            actionMenuItem.setIcon(BaseEntity.getPreferredIcon(actionClass));
            actionMenuItem.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    addActionClass(actionClass);
                }
            });
            actionMenu.add(actionMenuItem);
        }

        JMenuItem elementActionItem = new JMenuItem(bundle.getString("behavior.action.element.specific"));
        elementActionItem.setIcon(AppResources.getIcon("behavior_action_element.png"));
        elementActionItem.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Element-specific actions are picked through ActionChooserDialog rather than
                // BaseEntityEditor, so they skip editAction and go straight to addAction. A null
                // result means the user cancelled.
                BaseElementAction action = ActionChooserDialog.choose(element);
                if (action != null) {
                    addAction(action);
                }
            }
        });
        actionMenu.add(elementActionItem);

        addActionButton = new JButton(bundle.getString("behavior.edit.dialog.button.add.action"));
        addActionButton.setIcon(AppResources.getIcon("behavior_action_add.png"));
        addActionButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (tree.getLeadSelectionPath() != null) {
                    actionMenu.show(addActionButton, 0, -actionMenu.getPreferredSize().height);
                }
            }
        });
        toolbarLeftPanel.add(addActionButton);

        editButton = new JButton(bundle.getString("behavior.edit.dialog.button.edit"));
        editButton.setIcon(AppResources.getIcon("edit24.png"));
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (tree.getLeadSelectionPath() != null) {
                    // The edit dispatch checks types in a fixed order. BranchCase is handled first
                    // and does nothing, CustomEvent is tested inside the BaseEvent case, and
                    // BaseElementAction and BaseBranch come before the generic editor case.
                    // Reordering these checks would send entities to the wrong editor.
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent();
                    BaseEntity entity = (BaseEntity)node.getUserObject();
                    if (entity instanceof BranchCase) {
                        // cannot edit branch case
                    } else if (entity instanceof BaseEvent) {
                        if (entity instanceof CustomEvent) {
                            CustomEvent customEvent = (CustomEvent)entity;
                            String newName = JOptionPane.showInputDialog(BehaviorEditorDialog.this,
                                    bundle.getString("behavior.edit.dialog.rename.custom.event"), customEvent.getEventName());
                            if (newName != null && newName.trim().length() > 0) {
                                // The name is set on the existing entity object before
                                // ReplaceEntityAction runs, so the tree node's object is renamed
                                // even before the replace step.
                                customEvent.setEventName(newName);
                                new ReplaceEntityAction(tree, node, customEvent).execute();
                            }
                        } else {
                            // Built-in events are replaced by whatever EventChooserDialog returns
                            // for this element. Null means the chooser was cancelled, and the node
                            // is left unchanged.
                            BaseEvent result = EventChooserDialog.chooseEvent(element, (BaseEvent)entity);
                            if (result != null) {
                                new ReplaceEntityAction(tree, node, result).execute();
                            }
                        }
                    } else if (entity instanceof BaseElementAction) {
                        BaseElementAction result = ActionChooserDialog.edit(element, (BaseElementAction)entity);
                        if (result != null) {
                            new ReplaceEntityAction(tree, node, result).execute();
                        }
                    } else if (entity instanceof BaseBranch) {
                        BaseEntity result = BaseEntityEditor.editEntity(entity, plot);
                        // The instanceof test also rejects a null result from a cancelled editor.
                        // Branches are replaced through ReplaceBranchAction, not
                        // ReplaceEntityAction.
                        if (result instanceof BaseBranch) {
                            new ReplaceBranchAction(tree, node, (BaseBranch)result).execute();
                        }
                    } else {
                        // This case covers the entities not matched above, such as loops and
                        // generic actions. A null editor result leaves the node unchanged.
                        BaseEntity result = BaseEntityEditor.editEntity(entity, plot);
                        if (result != null) {
                            new ReplaceEntityAction(tree, node, result).execute();
                        }
                    }
                }
            }
        });
        toolbarLeftPanel.add(editButton);
        upButton = new JButton(bundle.getString("behavior.edit.dialog.button.up"));
        upButton.setIcon(AppResources.getIcon("up24.png"));
        upButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (tree.getLeadSelectionPath() != null) {
                    // The move acts on every selected node, not just the lead one. canMoveUp is
                    // checked again here before the action runs.
                    List<DefaultMutableTreeNode> nodes = tree.getSelectedNodes();
                    if (MoveUpAction.canMoveUp(tree, nodes)) {
                        new MoveUpAction(tree, nodes).execute();
                    }
                }
            }
        });
        toolbarLeftPanel.add(upButton);
        downButton = new JButton(bundle.getString("behavior.edit.dialog.button.down"));
        downButton.setIcon(AppResources.getIcon("down24.png"));
        downButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (tree.getLeadSelectionPath() != null) {
                    List<DefaultMutableTreeNode> nodes = tree.getSelectedNodes();
                    // Mirrors the up button: all selected nodes move together, and only when
                    // canMoveDown allows it.
                    if (MoveDownAction.canMoveDown(tree, nodes)) {
                        new MoveDownAction(tree, nodes).execute();
                    }
                }
            }
        });
        toolbarLeftPanel.add(downButton);
        removeButton = new JButton(bundle.getString("behavior.edit.dialog.button.remove"));
        removeButton.setIcon(AppResources.getIcon("delete24.png"));
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                if (tree.getLeadSelectionPath() != null) {
                    // Removes all selected nodes. The button's enabled state comes from
                    // RemoveAction.canRemove in updateButtons.
                    new RemoveAction(tree, tree.getSelectedNodes()).execute();
                }
            }
        });
        toolbarLeftPanel.add(removeButton);

        JPanel toolbarRightPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        toolbar.add(toolbarRightPanel, BorderLayout.EAST);

        JButton okButton = new JButton(bundle.getString("global.ok"));
        okButton.setIcon(AppResources.getIcon("ok24.png"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // commit logs and swallows its own exceptions, so the dialog closes even when
                // applying the changes fails.
                commit();
                BehaviorEditorDialog.this.setVisible(false);
            }
        });
        toolbarRightPanel.add(okButton);

        final JButton cancelButton = new JButton(bundle.getString("global.cancel"));
        cancelButton.setIcon(AppResources.getIcon("cancel24.png"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Cancel only hides the dialog. No command is sent to the callback.
                BehaviorEditorDialog.this.setVisible(false);
            }
        });

        // OK takes Cancel's preferred size so both buttons match. This is skipped on macOS unless
        // a custom look and feel is active.
        if (!SwingHelper.isMacOs() || ColorTheme.isCustomLookAndFeel()) {
            okButton.setPreferredSize(cancelButton.getPreferredSize());
        }
        toolbarRightPanel.add(cancelButton);

        // At this point there is usually no selection, so this call starts with the tree buttons
        // disabled.
        updateButtons();

        // make 'ok' as a default button
        getRootPane().setDefaultButton(okButton);
        // escape button pressed?
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Escape goes through the cancel button, so it behaves exactly like clicking
                // Cancel.
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // backspace button pressed?
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                // Backspace goes through the remove button, so the same enabled check from
                // updateButtons applies.
                removeButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // "Delete" button is pressed?
        if (!SwingHelper.isMacOs()) {
            // Delete is bound as a second remove key only off macOS; Backspace is bound on every
            // platform.
            getRootPane().registerKeyboardAction(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    removeButton.doClick();
                }
            }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        }

        this.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                // Every resize event writes both dimensions and saves the settings file, so the
                // next dialog opens at the last size used.
                SettingsDialog.getProperties().setProperty("behavior.editor.width", String.valueOf(BehaviorEditorDialog.this.getWidth()));
                SettingsDialog.getProperties().setProperty("behavior.editor.height", String.valueOf(BehaviorEditorDialog.this.getHeight()));
                SettingsDialog.saveProperties();
            }
        });

        // dynamic dimension
        int width = Integer.parseInt(SettingsDialog.getProperties().getProperty("behavior.editor.width"));
        // Both settings must hold integer strings. A missing or non-numeric value makes parseInt
        // throw a NumberFormatException, and the constructor fails.
        int height = Integer.parseInt(SettingsDialog.getProperties().getProperty("behavior.editor.height"));
        setPreferredSize(new Dimension(width, height));

        // pack runs after setPreferredSize, so the restored size becomes the dialog's actual size.
        pack();
        setResizable(true);
        setLocationRelativeTo(MainApp.mainFrame);
    }

    /**
     * Gets the display name of a branch class.
     * @param branchClass the branch class
     * @return the branch name, or null if it cannot be obtained
     */
    public static String branchLabel(final Class branchClass) {
        // Reflectively calls a static getBranchName on the class, so the menu label comes from the
        // class itself. Any failure is logged and null is returned.
        try {
            return branchClass.getMethod("getBranchName").invoke(null).toString();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Gets the display name of an action class.
     * @param actionClass the action class
     * @return the action name, or null if it cannot be obtained
     */
    public static String actionLabel(final Class actionClass) {
        // Same reflective pattern as branchLabel, using the static getActionName method.
        try {
            return actionClass.getMethod("getActionName").invoke(null).toString();
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Expands all nodes in a tree.
     * @param root the tree root
     */
    public void expandAll(final DefaultMutableTreeNode root) {
        // Pre-order walk: each node's path is expanded before its children are visited, so every
        // level below the root ends up expanded. Only DefaultMutableTreeNode children are
        // followed.
        if (root == null) {
            return;
        }
        tree.expandPath(new TreePath(root.getPath()));
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode child = root.getChildAt(i);
            if (child instanceof DefaultMutableTreeNode) {
                expandAll((DefaultMutableTreeNode)child);
            }
        }
    }

    /**
     * Collapses all nodes in a tree.
     * @param root the tree root
     */
    public void collapseAll(final DefaultMutableTreeNode root) {
        if (root == null) {
            return;
        }
        // Post-order walk: children are collapsed before their parent, so descendants are also
        // collapsed when the parent is reopened.
        for (int i = 0; i < root.getChildCount(); i++) {
            TreeNode child = root.getChildAt(i);
            if (child instanceof DefaultMutableTreeNode) {
                collapseAll((DefaultMutableTreeNode)child);
            }
        }
        tree.collapsePath(new TreePath(root.getPath()));
    }

    /**
     * Adds the event class to the selected node.
     * @param eventClass the event class
     */
    private void addEventClass(final Class eventClass) {
        // The add is delegated to AddEventClassAction, which receives the tree and the class, not
        // an instance.
        new AddEventClassAction(tree, eventClass).execute();
    }

    /**
     * Adds the action class to the selected node.
     * @param actionClass the action class
     */
    private void addActionClass(final Class actionClass) {
        try {
            // Nothing is instantiated when there is no lead node to add under.
            if (tree.getLeadSelectionPath() == null) {
                return;
            }
            // newInstance needs an accessible no-argument constructor. A failure here, or any
            // other exception in this path, is logged and nothing is added.
            BaseAction action = (BaseAction)actionClass.newInstance();
            editAction(action);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Edits the action and add it to the lead selection node.
     * @param action the action to edit and add
     */
    private void editAction(final BaseAction action) {
        if (tree.getLeadSelectionPath() == null) {
            return;
        }
        // edit function
        BaseAction editedAction = (BaseAction)BaseEntityEditor.editEntity(action, plot);
        // A null result means the entity editor was cancelled, and nothing is added.
        if (editedAction == null) {
            return;
        }
        addAction(editedAction);
    }

    /**
     * Adds the action to the lead selection node.
     * @param action the action to add
     */
    private void addAction(final BaseAction action) {
        // Guards both callers, editAction and the element-specific chooser. A missing lead node or
        // a null action is a no-op.
        if (tree.getLeadSelectionPath() == null || action == null) {
            return;
        }
        // The new action becomes a child of the lead node, which updateButtons limits to loops,
        // branch cases and events.
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent();
        new AddActionAction(tree, parentNode, action).execute();
    }

    /**
     * Adds the branch class to the selected node.
     * @param branchClass the branch class to add
     */
    private void addBranchClass(final Class branchClass) {
        try {
            if (tree.getLeadSelectionPath() == null) {
                return;
            }
            // The branch's parent entity is set to the lead node's entity before the editor opens,
            // so the branch carries its parent while it is being edited.
            BaseBranch branch = (BaseBranch)branchClass.newInstance();
            // set parent here
            BaseEntity parentEntity = (BaseEntity)
                ((DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent()).getUserObject();
            branch.setParentEntity(parentEntity);
            editBranch(branch);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Edits the behavior branch and add it to the lead selection node.
     * @param branch the branch to edit
     */
    private void editBranch(final BaseBranch branch) {
        if (tree.getLeadSelectionPath() == null) {
            return;
        }
        // edit function
        BaseBranch editedBranch = (BaseBranch)BaseEntityEditor.editEntity(branch, plot);
        // Same as for actions: a null result means the editor was cancelled, and no branch is
        // added.
        if (editedBranch == null) {
            return;
        }
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent();
        new AddBranchAction(tree, parentNode, editedBranch).execute();
    }

    /**
     * Edits the loop and adds it to the lead selection node.
     * @param loop the loop to edit
     */
    private void editLoop(final BaseFlowControl loop) {
        if (tree.getLeadSelectionPath() == null) {
            return;
        }
        // edit function
        BaseLoop editedLoop = (BaseLoop)BaseEntityEditor.editEntity(loop, plot);
        // Both menu entries pass a CountLoop or a ConditionLoop, and the editor's result is cast
        // to BaseLoop. A null result means the edit was cancelled.
        if (editedLoop == null) {
            return;
        }
        DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent();
        new AddLoopAction(tree, parentNode, editedLoop).execute();
    }

    /**
     * Applies behavior scheme changes.
     */
    private void commit() {
        try {
            // new and old data
            DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
            // The root node's user object must be a RootBehaviorEntity, or the cast throws and
            // commit only logs the error.
            RootBehaviorEntity oldEntity = (RootBehaviorEntity)root.getUserObject();
            // The clone is taken before syncChildrenFromNodes runs on the root. The two root
            // entities are then passed to the command, the clone first and the root's own object
            // second.
            RootBehaviorEntity newEntity = (RootBehaviorEntity)oldEntity.clone();

            // sync new tree
            BehaviorTreeView.syncChildrenFromNodes(root);

            // create the command and execute it
            BehaviorChangeCommand command = new BehaviorChangeCommand(this.element, newEntity, oldEntity);
            // The change goes through the CommandManager supplied by the caller instead of being
            // written to the element here.
            callback.execute(command);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Updates toolbar statuses.
     */
    private void updateButtons() {
        // With no lead node, all six tree buttons are disabled.
        if (tree.getLeadSelectionPath() == null) {
            addFlowButton.setEnabled(false);
            addActionButton.setEnabled(false);
            editButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            removeButton.setEnabled(false);
        } else {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)tree.getLeadSelectionPath().getLastPathComponent();
            BaseEntity entity = (BaseEntity)node.getUserObject();
            // Flow controls and actions can be added only under nodes that hold children: loops,
            // branch cases and events. A branch itself, an action or the root cannot take them.
            addFlowButton.setEnabled(entity instanceof BaseLoop || entity instanceof BranchCase || entity instanceof BaseEvent);
            addActionButton.setEnabled(entity instanceof BaseLoop || entity instanceof BranchCase || entity instanceof BaseEvent);
            // Every entity except a BranchCase can be edited, which matches the empty BranchCase
            // case in the edit handler.
            editButton.setEnabled(!(entity instanceof BranchCase));
            List<DefaultMutableTreeNode> nodes = tree.getSelectedNodes();
            // Remove, up and down are judged on the whole selection, not only on the lead node.
            removeButton.setEnabled(RemoveAction.canRemove(tree, nodes));
            upButton.setEnabled(MoveUpAction.canMoveUp(tree, nodes));
            downButton.setEnabled(MoveDownAction.canMoveDown(tree, nodes));
        }
    }

    /**
     * Indicates whether the tree has event of the class specified.
     * @param clazz the event class
     * @return true if it has
     */
    private boolean hasEvent(final Class clazz) {
        // Only the root's direct children are scanned, and each child is cast to BaseEvent, so the
        // code relies on the root holding only event nodes.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)root.getChildAt(i);
            BaseEvent event = (BaseEvent)node.getUserObject();
            // Exact class equality: an event of a subclass does not count as an event of the
            // parent class.
            if (event.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

}
