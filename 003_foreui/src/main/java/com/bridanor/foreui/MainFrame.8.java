package com.bridanor.foreui;

import com.bridanor.foreui.command.edit.group.GroupCommand;
import com.bridanor.foreui.command.edit.group.UngroupCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.anchor.ThemeSelectorAnchor;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_view.PlotPane;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.selector.ElementSelectorPanel;
import com.bridanor.foreui.widget.store.CartBadgeIcon;
import com.bridanor.foreui.widget.tree.BehaviorPane;
import com.bridanor.foreui.widget.tree.EntityTree;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.noos.xing.mydoggy.ToolWindow;

/**
 * Main editor window. It owns the tool windows, the shared edit actions and the keyboard shortcuts
 * registered with GlobalKeyBinder. Most handlers look up the current plot area when the key is
 * pressed, so one set of bindings serves whichever plot area is active.
 */
@SuppressWarnings("serial")
public class MainFrame extends JFrame {

    private static final Log LOG = LogFactory.getLog(MainFrame.class);

    private CartBadgeIcon actionRegistry = new CartBadgeIcon();
    /**
     * Non-null while an element is being picked from a source. The Escape binding releases it and
     * sets the field back to null.
     */
    public BaseElementSource currentElementSource;

    private Dimension buttonSize;
    private JButton exportButton;
    private JMenu fileMenu;
    private JMenuItem closeMenuItem;
    private List<BaseElementSource> elementSources;
    private WrappedAction saveAction;
    private WrappedAction copyAction2;
    private WrappedAction closeAction;
    private WrappedAction cutAction;
    private WrappedAction copyAction;
    private WrappedAction pasteAction;
    private WrappedAction undoAction;
    private WrappedAction zoomAction;
    private WrappedAction downloadResourceAction;
    private ToolWindow configToolWindow;
    private ElementSelectorPanel elementSelectorPanel;
    private ToolWindow outlineWindow2;
    private ToolWindow connectWindow2;
    private ToolWindow outlineWindow;
    private ToolWindow consoleWindow2;
    private ToolWindow consoleWindow;
    private GlobalPropertyPanel behaviorPane;
    private ToolWindow customPropsWindow;
    private ThemeSelectorAnchor dockLayout;
    private ToolWindow behaviorWindow;
    private BehaviorPane behaviorPanel;
    private ToolWindow helpWindow;

    private List<File> openFiles;
    private Runnable deferredTask;
    private boolean autoShowPane;
    private PlotArea activePlotArea;
    private Container contentContainer;

    /**
     * Registers every global shortcut once. behaviorPanel, cutAction, copyAction and pasteAction
     * are read right here, at registration, so they must be assigned before this runs; reassigning
     * them later leaves the old tree and actions bound. The tool windows and zoomAction are read
     * only when a key is pressed, so they must be set before the first key press instead.
     */
    private void registerShortcuts() {
        // Kept final so the anonymous actions can use the binder as the source of the events they
        // forward.
        final GlobalKeyBinder binder =
                GlobalKeyBinder.getInstance();
        // 方向键移动element
        binder.addBinding(KeyEvent.VK_UP, 0, PlotArea.class,
                new AbstractAction() {
                    // Arrow moves act only with snap-to-grid on; otherwise the key does nothing
                    // here. The Shift variants pass true, the plain ones pass false.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // With no active plot area every handler returns without doing anything.
                        // The same guard repeats in each binding below.
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveUp(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_UP, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveUp(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_UP, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            // repeatStartMillis置为-1，代表重头开始计数
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        binder.addBinding(KeyEvent.VK_DOWN, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveDown(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_DOWN, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveDown(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_DOWN, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            // repeatStartMillis置为-1，代表重头开始计数
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        binder.addBinding(KeyEvent.VK_LEFT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveLeft(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_LEFT, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveLeft(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_LEFT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        binder.addBinding(KeyEvent.VK_RIGHT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveRight(false);
                        }
                    }
                });
        binder.addBinding(KeyEvent.VK_RIGHT, InputEvent.SHIFT_DOWN_MASK,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.moveRight(true);
                        }
                    }
                });
        // 取消上例动作
        binder.addBinding(KeyEvent.VK_RIGHT, 0, PlotArea.class,
                new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.repeatStartMillis = -1;
                        }
                    }
                }, true);
        // back space删除element
        binder.addBinding(KeyEvent.VK_BACK_SPACE, 0, PlotArea.class,
                new AbstractAction() {
                    // Skipped while inline editing, so Backspace reaches the editor text instead
                    // of deleting the selected element.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        PlotArea plotArea = getCurrentPlotArea();
                        if (plotArea != null && !plotArea.isEditing()) {
                            plotArea.getDeleteAction().actionPerformed(ev);
                        }
                    }
                });
        // 删除Behavior
        binder.addBinding(KeyEvent.VK_BACK_SPACE, 0, EntityTree.class,
                new AbstractAction() {
                    // Even though it only affects the behavior tree, this still requires a current
                    // plot area. It also removes nothing unless the tree itself has focus.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在Behavior有focus才进行删除behavior
                        if (behaviorPanel.getTree().hasFocus()) {
                            behaviorPanel.getRemoveButton().doClick();
                        }

                    }
                });
        // delete键删除element
        binder.addBinding(KeyEvent.VK_DELETE, 0, PlotArea.class,
                new AbstractAction() {
                    // Skipped while inline editing, for the same reason as Backspace.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        PlotArea plotArea = getCurrentPlotArea();
                        if (plotArea != null && !plotArea.isEditing()) {
                            plotArea.getDeleteAction().actionPerformed(ev);
                        }
                    }
                });
        // 删除Behavior
        binder.addBinding(KeyEvent.VK_DELETE, 0, EntityTree.class,
                new AbstractAction() {
                    // Same rules as the Backspace binding for the tree: needs a current plot area
                    // and tree focus.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在Behavior有focus才进行删除behavior
                        if (behaviorPanel.getTree().hasFocus()) {
                            behaviorPanel.getRemoveButton().doClick();
                        }

                    }
                });
        // select all快捷键
        binder.addBinding(KeyEvent.VK_A,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    // The menu shortcut mask is the platform's menu modifier, so the key is Ctrl+A
                    // or Command+A depending on the system. The forwarded event names the binder
                    // as its source, not the original key event.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        currentPlotArea.getSelectAllAction().actionPerformed(
                                new ActionEvent(binder, ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // escape key撤销编辑
        binder.addBinding(KeyEvent.VK_ESCAPE, 0,
                PlotPane.class, new AbstractAction() {
                    // Escape has three steps, and only the first one that applies runs: cancel
                    // inline editing, else drop a pending pick from an element source, else clear
                    // the selection. Reordering them would, for example, deselect everything while
                    // an edit is still open.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isEditing()) {
                            currentPlotArea.cancelEditing();
                        } else if (currentElementSource != null) {
                            // cancel selecting from source
                            currentElementSource.setHold(false);
                            currentElementSource.repaint();
                            currentElementSource = null;
                        } else {
                            // If it's not editing and cancel source picking, then
                            // do deselect action
                            currentPlotArea.getSelectNoneAction().actionPerformed(
                                    new ActionEvent(MainFrame.this, ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                });
        // escape key关闭popup
        binder.addBinding(KeyEvent.VK_ESCAPE, 0,
                null, new GlobalKeyBinder.ConsumableAction() {

                    private boolean consumed;

                    // consumed is cleared at the start of every call so a popup hidden on an
                    // earlier Escape cannot make a later Escape be swallowed. The instanceof test
                    // also skips the case where there is no last popup.
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        consumed = false;
                        ColorButton.ColorPopup c = ColorButton.getLastPopup();
                        if (c instanceof JPopupMenu) {
                            JPopupMenu popup = (JPopupMenu) c;
                            if (popup.isVisible()) {
                                popup.setVisible(false);
                                consumed = true;
                            }
                        }
                    }

                    @Override
                    public boolean shouldConsumeEvent() {
                        return consumed;
                    }
                });
        // select next快捷键
        binder.addBinding(KeyEvent.VK_RIGHT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    // The menu modifier turns Right into select next; without it, Right moves the
                    // element.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        currentPlotArea.getSelectNextAction().actionPerformed(
                                new ActionEvent(binder,
                                        ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // select prev快捷键
        binder.addBinding(KeyEvent.VK_LEFT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    // The menu modifier turns Left into select previous; without it, Left moves
                    // the element.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        currentPlotArea.getSelectPrevAction().actionPerformed(
                                new ActionEvent(binder,
                                        ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // 移动到下一个屏block
        binder.addBinding(KeyEvent.VK_PAGE_DOWN, 0,
                PlotArea.class, new AbstractAction() {
                    // Paging works only with snap-to-grid on and, like the repeat-reset bindings,
                    // is registered with the trailing true argument.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.getNextPageAction().actionPerformed(
                                    new ActionEvent(binder,
                                            ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, true);
        // 移动到上一个屏block
        binder.addBinding(KeyEvent.VK_PAGE_UP, 0,
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        if (currentPlotArea.isSnapToGrid()) {
                            currentPlotArea.getPrevPageAction().actionPerformed(
                                    new ActionEvent(binder,
                                            ActionEvent.ACTION_PERFORMED, null));
                        }
                    }
                }, true);
        // zoom in
        binder.addBinding(KeyEvent.VK_ADD,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // zoomAction is read at press time and receives a fresh event whose source
                        // is the binder.
                        zoomAction
                                .actionPerformed(new ActionEvent(
                                        binder, ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // zoom out
        binder.addBinding(KeyEvent.VK_SUBTRACT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        zoomAction
                                .actionPerformed(new ActionEvent(
                                        binder, ActionEvent.ACTION_PERFORMED, null));
                    }
                });
        // 开始编辑
        AbstractAction inlineEditAction = new AbstractAction() {
            // One action serves both Enter and F2. It starts editing only when nothing is being
            // edited, an element is current, and that element's definition supplies inline editor
            // info. Elements without that info ignore both keys.
            @Override
            public void actionPerformed(ActionEvent ev) {
                PlotArea plotArea = getCurrentPlotArea();
                // 回车和F2键开始编辑
                if (plotArea != null && !plotArea.isEditing()
                        && plotArea.getCurrentElement() != null) {
                    InlineEditorInfo inlineEditorInfo = plotArea
                            .getCurrentElement().getDefinition().getInlineEditorInfo();
                    if (inlineEditorInfo != null) {
                        plotArea.startEditing(
                                plotArea.getCurrentElement(),
                                inlineEditorInfo);
                    }
                }
            }
        };
        binder.addBinding(KeyEvent.VK_ENTER, 0, PlotArea.class,
                inlineEditAction);
        binder.addBinding(KeyEvent.VK_F2, 0, PlotArea.class,
                inlineEditAction);

        // 编辑Behavior
        AbstractAction treeEditAction = new AbstractAction() {
            // Enter and F2 are also bound to PlotArea above. The scope class decides which action
            // fires, and this one targets the behavior tree's edit button. It still returns early
            // when no plot area is active.
            @Override
            public void actionPerformed(ActionEvent ev) {
                final PlotArea currentPlotArea = getCurrentPlotArea();
                if (currentPlotArea == null) {
                    return;
                }
                behaviorPanel.getEditButton().doClick();
            }
        };
        // 编辑Behavior 快捷键为回车和F2
        binder.addBinding(KeyEvent.VK_ENTER, 0, EntityTree.class,
                treeEditAction);
        binder.addBinding(KeyEvent.VK_F2, 0, EntityTree.class,
                treeEditAction);
        // 将Element Group在一起
        binder.addBinding(KeyEvent.VK_G,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                PlotArea.class, new AbstractAction() {
                    // No command is built while an edit is open. The command is pushed onto the
                    // plot area's command queue only when isApplicable accepts the same elements,
                    // original elements and current element it was built with.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在没有editing时响应快捷键
                        if (!currentPlotArea.isEditing()) {
                            GroupCommand groupCommand = new GroupCommand(
                                    currentPlotArea,
                                    currentPlotArea.getElements(),
                                    currentPlotArea.getOriginalElements(),
                                    currentPlotArea.getCurrentElement());
                            if (groupCommand.isApplicable(
                                    currentPlotArea.getElements(),
                                    currentPlotArea.getOriginalElements(),
                                    currentPlotArea.getCurrentElement())) {
                                currentPlotArea
                                        .getCommandQueue()
                                        .push(groupCommand);
                            }
                        }
                    }
                });
        // 将Element Ungroup
        binder.addBinding(KeyEvent.VK_G,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                        | InputEvent.SHIFT_MASK,
                PlotArea.class, new AbstractAction() {
                    // Same rule as grouping: nothing happens during inline editing, and the
                    // command is queued only if applicable. Shift plus the menu modifier separates
                    // this from grouping on the same G key.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // 只在没有editing时响应快捷键
                        if (!currentPlotArea.isEditing()) {
                            UngroupCommand ungroupCommand = new UngroupCommand(
                                    currentPlotArea,
                                    currentPlotArea.getElements(),
                                    currentPlotArea.getOriginalElements(),
                                    currentPlotArea.getCurrentElement());
                            if (ungroupCommand
                                    .isApplicable(currentPlotArea
                                                    .getElements(),
                                            currentPlotArea
                                                    .getOriginalElements(),
                                            currentPlotArea
                                                    .getCurrentElement())) {
                                currentPlotArea
                                        .getCommandQueue()
                                        .push(ungroupCommand);
                            }
                        }
                    }
                });
        // 快捷键弹出/关闭工具窗口
        binder.addBinding(KeyEvent.VK_E,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    // Each of these toggles one tool window's visibility on every press. The
                    // window field is read at press time.
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        configToolWindow
                                .setVisible(!configToolWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_I,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        outlineWindow.setVisible(!outlineWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_L,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        outlineWindow2.setVisible(!outlineWindow2.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_F,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        connectWindow2.setVisible(!connectWindow2.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_T,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        consoleWindow2.setVisible(!consoleWindow2.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_K,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        consoleWindow.setVisible(!consoleWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_J,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        customPropsWindow.setVisible(!customPropsWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_P,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        behaviorWindow.setVisible(!behaviorWindow.isVisible());
                    }
                });
        binder.addBinding(KeyEvent.VK_B,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        helpWindow.setVisible(!helpWindow.isVisible());
                    }
                });
        // Behavior 快捷键
        binder.addBinding(KeyEvent.VK_X,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                behaviorPanel.getTree(), cutAction);
        // cutAction, copyAction and pasteAction are bound only to the tree instance that exists
        // when this method runs.
        binder.addBinding(KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                behaviorPanel.getTree(), copyAction);
        binder.addBinding(KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                behaviorPanel.getTree(), pasteAction);
        binder.addBinding(KeyEvent.VK_U,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
                null, new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        final PlotArea currentPlotArea = getCurrentPlotArea();
                        if (currentPlotArea == null) {
                            return;
                        }
                        // currentPlotArea is captured when the key is pressed, so the printout
                        // belongs to that area even if another becomes active. getPlot() itself is
                        // called on the background thread, not the event dispatch thread.
                        ThreadUtil.invokeInNonEDT(new Runnable() {
                            @Override
                            public void run() {
                                PlotStorage.printPlotXml(currentPlotArea.getPlot());
                            }
                        });
                    }
                });
    }
}
