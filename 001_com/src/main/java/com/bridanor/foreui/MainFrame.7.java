/*
 * Wires the main window's keyboard shortcuts and its open and save paths for plot files.
 * bindShortcuts registers the arrow and page keys with the shared Refresher, together with a
 * supplier of the active plot pane. It registers the other keys on the frame's root pane so they
 * fire anywhere in the focused window. Every handler looks up the active PlotEditPane when the key
 * arrives, so keys do nothing while no plot is active. bindShortcuts ends by calling
 * bindToolWindowShortcuts, whose keys toggle the tool windows held by MainApp.mainFrame. openPlot
 * and openPlots reuse a plot that is already open, or load it away from the event thread while
 * ProgressDialog shows busy; savePlotAs runs the chooser, naming and overwrite checks, then saves
 * and notifies listeners.
 */
package com.bridanor.foreui;
import com.bridanor.foreui.command.grouping.null_.GroupCommand;
import com.bridanor.foreui.command.grouping.null_.UngroupCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.keyboard.Refresher;
import com.bridanor.foreui.widget.keyboard.Refresher.ActivePlotSupplier;
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.store.CountBadgeIcon;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.ProgressDialog;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import java.awt.Container;
import java.awt.Event;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

/**
 * FORE Main Window
 *
 */
public class MainFrame extends JFrame {
    /**
     * Used by openPlot to log the path being loaded and the workspace data directory derived from
     * the loaded plot.
     */
    private static final Log LOG = LogFactory.getLog(MainFrame.class);
    /**
     * Shared bundle from GlobalEnv; savePlotAs reads "main.frame.foreui.filetype" from it twice,
     * once as the filter description and once to recognise that filter, so both reads must give
     * the same text.
     */
    private static final ResourceBundle messages = GlobalEnv.getResourceBundle();


    private JButton button;
    private JMenuItem menuItem;

    private JRadioButton formatLeftRadio;
    private JRadioButton formatRightRadio;
    private WrappedAction newFileAction;
    private WrappedAction zoomOutAction;
    private WrappedAction redoAction;
    /**
     * Run by the menu-shortcut plus the keypad add key in bindShortcuts; it must be set before
     * that key is pressed.
     */
    private WrappedAction zoomInAction;
    /**
     * This one, not zoomOutAction, is what the menu-shortcut plus the keypad subtract key runs.
     */
    private WrappedAction zoomOutAction2;
    /**
     * Toggled through MainApp.mainFrame by the menu-shortcut E binding in bindToolWindowShortcuts.
     */
    private ToolWindow plotToolWindow;


    private Runnable exitHook;

    private MyDoggyToolWindowManager toolWindowManager;
    private Container container;

    /**
     * Created with the field, so it exists before any constructor code runs.
     */
    private CountBadgeIcon editorState = new CountBadgeIcon();

    /**
     * 创建键盘事件快捷键绑定。
     * 这里的绑定是全局的，下面的{@link #bindToolWindowShortcuts(Window)}才是针对ToolWindow自身的。
     */
    private void bindShortcuts() {
        // One shared Refresher instance receives every arrow and page-key binding below; the
        // root-pane bindings do not go through it.
        final Refresher refresher = Refresher.getInstance();
        // Handed to each Refresher registration; it asks getActivePlotPane on every call, so it
        // follows tab changes instead of keeping the pane current at binding time.
        final ActivePlotSupplier activePlotSupplier = new ActivePlotSupplier() {
            @Override
            public Object get() {
                return getActivePlotPane();
            }
        };

        // Each arrow key has three bindings: a press with 0 calls the move with false, a press
        // with 1 calls it with true, and a release resets nudgeStartTime. Every one needs a
        // non-null, editable pane, so arrows do not move elements in a read-only plot.
        refresher.register(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_UP, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveUp(false);
                        }
                    }
                }
        );

        // Same key as the binding above, registered with 1 instead of 0; the only difference in
        // effect is the true passed to moveUp.
        refresher.register(KeyEvent.KEY_PRESSED, 1, KeyEvent.VK_UP, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveUp(true);
                        }
                    }
                }
        );

        // The reset also requires an editable pane, so if a pane turns read-only while the key is
        // held, its nudgeStartTime stays as the press left it.
        refresher.register(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_UP, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.nudgeStartTime = -1;
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_DOWN, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveDown(false);
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_PRESSED, 1, KeyEvent.VK_DOWN, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveDown(true);
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_DOWN, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.nudgeStartTime = -1;
                        }
                    }
                }
        );

        // Left and right follow the same press-0, press-1, release pattern as up and down, calling
        // moveLeft and moveRight.
        refresher.register(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_LEFT, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveLeft(false);
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_PRESSED, 1, KeyEvent.VK_LEFT, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveLeft(true);
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_LEFT, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.nudgeStartTime = -1;
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_PRESSED, 0, KeyEvent.VK_RIGHT, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveRight(false);
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_PRESSED, 1, KeyEvent.VK_RIGHT, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.moveRight(true);
                        }
                    }
                }
        );

        refresher.register(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_RIGHT, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.nudgeStartTime = -1;
                        }
                    }
                }
        );

        // Backspace and Delete share one behaviour. If the element sources tree has focus, it
        // clicks the button returned by elementSourcesView.moveUp(); otherwise it runs the pane's
        // delete action, but not while the pane is editing, so typing Backspace in an inline
        // editor does not delete elements. Both branches need an active pane first.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null) {
                            if (elementSourcesView.getTreeView().hasFocus())
                                elementSourcesView.moveUp().doClick();
                            else if (!plotPane.isEditing()) {
                                plotPane.getDeleteAction().actionPerformed(e);
                            }
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );
        // Duplicate of the Backspace handler above, bound to Delete; a change to one should be
        // made to both.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null) {
                            if (elementSourcesView.getTreeView().hasFocus())
                                elementSourcesView.moveUp().doClick();
                            else if (!plotPane.isEditing()) {
                                plotPane.getDeleteAction().actionPerformed(e);
                            }
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );


        // The menu shortcut key mask comes from the toolkit, so this is Ctrl+A on most platforms
        // and Command+A on macOS. The new event uses the refresher as source, not the key event.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null) {
                            plotPane.getSelectAllAction().actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_A,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Escape calls cancelAction with no check for an active pane, unlike the other bindings.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        cancelAction();
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Menu-shortcut plus Right and Left move the selection through the pane's next and
        // previous actions; they do not check isEditable, so they also work in a read-only pane.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null) {
                            plotPane.getSelectNextAction().actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null) {
                            plotPane.getSelectPrevAction().actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT,
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Page keys fire on KEY_RELEASED, not on press, and only for an editable pane, so holding
        // the key turns one page per release.
        refresher.register(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_PAGE_DOWN, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.getNextPageAction().actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                });

        // Mirror of the page-down binding, running the pane's previous-page action.
        refresher.register(KeyEvent.KEY_RELEASED, 0, KeyEvent.VK_PAGE_UP, activePlotSupplier,
                new Runnable() {
                    @Override
                    public void run() {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && plotPane.isEditable()) {
                            plotPane.getPrevPageAction().actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                });

        // Runs the zoom action directly, with no active-pane check here; the action itself must
        // handle the case where no plot is open.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        zoomInAction.actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ADD, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Uses zoomOutAction2; zoomOutAction is never reached from this shortcut.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        zoomOutAction2.actionPerformed(new ActionEvent(refresher, ActionEvent.ACTION_PERFORMED, null));
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_SUBTRACT, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Enter has two roles, chosen by where the keyboard focus sits. Inside the element sources
        // view it clicks the button returned by moveDown(), but only when the tree itself has
        // focus. Anywhere else it opens the inline editor for the hovered element.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null) {
                            // When focus is inside elementSourcesView but not on its tree, neither
                            // branch runs and Enter does nothing.
                            if (SwingUtil.isAncestor(KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner(), elementSourcesView)) {
                                if (elementSourcesView.getTreeView().hasFocus())
                                    elementSourcesView.moveDown().doClick();
                            } else if (!plotPane.isEditing() && plotPane.getHoveredElement() != null) {
                                // The inline editor opens only when the pane is not already
                                // editing, an element is hovered, and that element supplies
                                // InlineEditorInfo; if any one fails, the key is ignored.
                                InlineEditorInfo inlineEditorInfo = plotPane.getHoveredElement().getElement().getInlineEditorInfo();
                                if (inlineEditorInfo != null)
                                    plotPane.openInlineEditor(plotPane.getHoveredElement(), inlineEditorInfo);
                            }
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );
        // F2 is the inline-editor branch of Enter without the element-sources check, so it works
        // even when focus is in that view.
        getRootPane().registerKeyboardAction(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && !plotPane.isEditing() && plotPane.getHoveredElement() != null) {
                            InlineEditorInfo inlineEditorInfo = plotPane.getHoveredElement().getElement().getInlineEditorInfo();
                            if (inlineEditorInfo != null)
                                plotPane.openInlineEditor(plotPane.getHoveredElement(), inlineEditorInfo);
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Group
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Grouping is skipped while an inline edit is active, so the shortcut
                        // cannot change structure under an open editor.
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && !plotPane.isEditing()) {
                            // The command and its canApply check get the same selection, element
                            // and hover values. Running it through the pane's undo manager keeps
                            // the change undoable; nothing happens when canApply rejects the
                            // selection.
                            GroupCommand groupCommand = new GroupCommand(plotPane, plotPane.getSelectedWrappers(), plotPane.getSelectedElements(), plotPane.getHoveredElement());
                            if (groupCommand.canApply(plotPane.getSelectedWrappers(), plotPane.getSelectedElements(), plotPane.getHoveredElement())) {
                                plotPane.getUndoManager().execute(groupCommand);
                            }
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Ungroup
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Bound to the same G key as Group plus Shift; it builds and checks
                        // UngroupCommand with the same three inputs and the same undo-manager
                        // path.
                        PlotEditPane plotPane = getActivePlotPane();
                        if (plotPane != null && !plotPane.isEditing()) {
                            UngroupCommand ungroupCommand = new UngroupCommand(plotPane, plotPane.getSelectedWrappers(), plotPane.getSelectedElements(), plotPane.getHoveredElement());
                            if (ungroupCommand.canApply(plotPane.getSelectedWrappers(), plotPane.getSelectedElements(), plotPane.getHoveredElement())) {
                                plotPane.getUndoManager().execute(ungroupCommand);
                            }
                        }
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_G, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask() | Event.SHIFT_MASK),
                JComponent.WHEN_IN_FOCUSED_WINDOW
        );

        // Called last with this frame; other windows such as dialogs can pass themselves to get
        // the same tool-window keys.
        bindToolWindowShortcuts(this);
    }

    /**
     * 绑定ToolWindow的快捷键。
     *
     * @param container root容器
     */
    private void bindToolWindowShortcuts(Window container) {
        // Only a JFrame or JDialog yields a root pane; for any other Window the method returns
        // without binding anything.
        JRootPane rootPane = null;
        if (container instanceof JFrame)
            rootPane = ((JFrame) container).getRootPane();
        if (container instanceof JDialog)
            rootPane = ((JDialog) container).getRootPane();
        if (rootPane == null)
            return;

        // Plot ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The handlers act on MainApp.mainFrame, not on the container passed in,
                        // so keys pressed in a dialog toggle the main frame's tool windows.
                        // MainApp.mainFrame must be set before a key is pressed.
                        MainApp.mainFrame.plotToolWindow.setVisible(!MainApp.mainFrame.plotToolWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Console ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.consoleWindow.setVisible(!MainApp.mainFrame.consoleWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_I, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Log ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.logWindow.setVisible(!MainApp.mainFrame.logWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Image ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.imageWindow.setVisible(!MainApp.mainFrame.imageWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Configuration ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.configToolWindow.setVisible(!MainApp.mainFrame.configToolWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_T, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // PlotSettings ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.plotSettingsWindow.setVisible(!MainApp.mainFrame.plotSettingsWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_K, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Outline ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.outlineWindow.setVisible(!MainApp.mainFrame.outlineWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_J, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Properties ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.propertiesWindow.setVisible(!MainApp.mainFrame.propertiesWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Bookmark ToolWindow
        rootPane.registerKeyboardAction(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MainApp.mainFrame.bookmarkWindow.setVisible(!MainApp.mainFrame.bookmarkWindow.isVisible());
                    }
                }, KeyStroke.getKeyStroke(KeyEvent.VK_B, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    // ======================== 打开和保存
    // 打开Plot绘图文件
    public void openPlot(final String path) {
        // A plot already known to PlotStorage under this path is only brought to the front, on the
        // calling thread, so opening the same file twice does not load a second copy.
        Plot plot = PlotStorage.findPlotByPath(path);
        if (plot != null) {
            selectPlotTab(plot);
        } else {
            // Loading runs off the event dispatch thread so the window stays responsive while the
            // file is read.
            ThreadUtil.invokeInNonEDT(new Runnable() {
                public void run() {
                    // The busy flag is set before loading and cleared after it, whether or not a
                    // plot came back.
                    ProgressDialog.setBusy(true);
                    LOG.info("Loading plot file: " + path);
                    // A null result means the file gave no plot; nothing is added and no error is
                    // shown here, only the busy flag is reset.
                    Plot loadedPlot = PlotStorage.loadPlot(new File(path));
                    if (loadedPlot != null) {
                        // The data directory is the workspace path joined with the plot's
                        // identification; here it is only written to the log.
                        File data = new File(GlobalEnv.getWorkspacePath(), loadedPlot.getIdentification());
                        LOG.info("Plot loaded, data directory is: " + data.getAbsolutePath());
                        addPlot(loadedPlot);
                    }
                    ProgressDialog.setBusy(false);
                }
            });
        }
    }

    public void openPlots(final List<String> paths) {
        // An empty list returns at once, without a background task or a busy indicator.
        if (paths.size() > 0) {
            ThreadUtil.invokeInNonEDT(new Runnable() {
                @Override
                public void run() {
                    ProgressDialog.setBusy(true);
                    // All paths are handled one after another in a single background task, under
                    // one busy period.
                    for (String path : paths) {
                        final Plot plot = PlotStorage.findPlotByPath(path);
                        if (plot != null) {
                            // Selecting a tab touches Swing from this background thread, so it is
                            // queued with invokeLater; the selection may therefore happen after
                            // later paths in the list have started loading.
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    selectPlotTab(plot);
                                }
                            });
                        } else {
                            Plot plot2 = PlotStorage.loadPlot(new File(path));
                            if (plot2 != null) {
                                // Newly loaded plots go through createPlotTab with false, not
                                // addPlot as in openPlot; a path that gives no plot is skipped and
                                // the loop goes on.
                                createPlotTab(plot2, false);
                            }
                        }
                    }
                    // Cleared once after the whole list, so the busy indicator covers every load.
                    ProgressDialog.setBusy(false);
                }
            });
        }
    }


    /**
     * Returns true only when a save was started or done, per the rule noted at the return; a
     * caller such as a close path can use false to stay where it is.
     */
    private boolean savePlotAs(final PlotEditPane plotPane) {
        // The busy flag is cleared before the modal chooser opens.
        ProgressDialog.setBusy(false);
        final Plot plot = plotPane.getPlot();
        // Embedded elements are pruned before the chooser opens, so the plot changes even if the
        // user then cancels.
        plot.clearUselessEmbeddedElements();

        SmartFileChooser fileChooser = new SmartFileChooser(GlobalEnv.getUserPlotPath());

        // Plots recognised by FceManager use a separate chooser id from ordinary plots.
        if (FceManager.isFcePlot(plot))
            fileChooser.setId("Customized.Elements");
        else
            fileChooser.setId("Plot.IO");

        // The previous file is preselected only when the plot has a stored path and that file
        // still exists; otherwise the chooser starts in the user plot path.
        String path = PlotStorage.getFilePath(plot);
        if (path != null) {
            File oldFile = new File(path);
            if (oldFile.exists())
                fileChooser.setSelectedFile(oldFile);
        }

        fileChooser.setMultiSelectionEnabled(false);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        // Shows folders, so the user can navigate, and files whose extension is 4ui in any letter
        // case, for example "a.4UI".
        fileChooser.setFileFilter(new FileFilter() {
            public boolean accept(File f) {
                if (f.isDirectory())
                    return true;
                return FileUtil.getExtension(f).equalsIgnoreCase("4ui");
            }

            public String getDescription() {
                return messages.getString("main.frame.foreui.filetype");
            }
        });

        // The dialog is parented on MainApp.mainFrame, not on this instance.
        int result = fileChooser.showSaveDialog(MainApp.mainFrame);
        if (result == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            // ".4ui" is appended only if the typed name has no extension and the 4ui filter is
            // selected. For example "draft" becomes "draft.4ui", while "draft.txt" is kept as
            // typed.
            if (FileUtil.getExtension(selectedFile).length() == 0
                    && fileChooser.getFileFilter().getDescription().equals(messages.getString("main.frame.foreui.filetype")))
                selectedFile = new File(selectedFile.getAbsolutePath() + ".4ui");

            // Defaults to yes, so a new file name saves with no prompt.
            int decision = JOptionPane.YES_OPTION;
            // The prompt appears only for an existing regular file. quoteReplacement keeps a "$"
            // or "\" in the file name from being read as a replaceFirst group reference.
            if (selectedFile.exists() && selectedFile.isFile())
                decision = JOptionPane.showConfirmDialog(MainApp.mainFrame, messages.getString("main.frame.action.save.overwrite.message").replaceFirst("__file__", Matcher.quoteReplacement(selectedFile.getName())), messages.getString("main.frame.action.save.overwrite.title"), JOptionPane.YES_NO_OPTION);

            // Declining the overwrite or closing the prompt falls through to the final return with
            // false.
            if (decision == JOptionPane.YES_OPTION) {
                final File finalSelectedFile = selectedFile;
                // A one-element array lets the background Runnable report the save result back to
                // this method, since a captured local cannot be assigned.
                final boolean[] written = new boolean[1];
                // Save listeners see BEFORE_SAVE_PLOT before any write, even if the write then
                // fails.
                ThreadUtil.invokeInNonEDT(new Runnable() {
                    public void run() {
                        notifyPlotSaveListeners(plot, SaveStage.BEFORE_SAVE_PLOT, finalSelectedFile.getAbsolutePath());
                        // Each of the following steps runs only after a successful write. The undo
                        // manager is marked saved, then the pane and the recent files menu are
                        // refreshed, and only then do listeners get AFTER_SAVE_PLOT.
                        written[0] = PlotStorage.save(plot, finalSelectedFile);
                        if (written[0]) {
                            plotPane.getUndoManager().markSaved();

                            refreshPlot(plotPane);
                            refreshRecentFilesMenu();
                            notifyPlotSaveListeners(plot, SaveStage.AFTER_SAVE_PLOT, finalSelectedFile.getAbsolutePath());
                        }
                    }
                });
                // On the event thread this returns true once the background save has been
                // started, before it finishes. Off it the save has run on this thread, and the
                // result is whether PlotStorage.save succeeded, so a quit or close goes on only
                // once the plot is written. False also means the chooser was cancelled or the
                // overwrite was declined.
                return SwingUtilities.isEventDispatchThread() || written[0];
            }
        }
        // Reached when the chooser is cancelled or closed, or when the overwrite prompt is
        // declined.
        return false;
    }

}
