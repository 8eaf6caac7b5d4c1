package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.ElementEvents.ElementListener;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.CutCommand;
import com.bridanor.foreui.command.edit.MoveCommand;
import com.bridanor.foreui.command.edit.PasteCommand;
import com.bridanor.foreui.command.edit.PlotEditCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.command.element.page.SwitchPageCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.WidgetHost.BehaviorFilterModel;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Editing surface for a plot. Every edit action below goes through commandManager.execute, so each
 * change it makes can be undone and redone.
 */
public class PlotArea
        extends JLayeredPane
        implements MouseListener,
        MouseMotionListener,
        MouseWheelListener,
        ElementListener,
        DropTargetListener,
        KeyListener
{
    private static final Log LOG = LogFactory.getLog(com.bridanor.foreui.widget.plot_area.PlotArea.class);

    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    private static final int DEFAULT_PAGE_CACHE_SIZE = 4;
    private static final Color GRAY_COLOR = new Color(0x77, 0x77, 0x77);
    private static final Color GREEN_TINT_COLOR = new Color(0x00, 0x77, 0x00, 0x1e);
    private static final String CACHE_PAGE_VIEWS_KEY = "CACHE_PAGE_VIEWS";
    private Plot plot;

    private List<ElementWrapper> floatPages;

    private int lastMouseX;
    private int lastMouseY;
    /**
     * -1 marks that no key repeat is being timed. computeMoveOffset sets the start time on the
     * first minor move after this holds -1.
     */
    public long repeatStartMillis = -1L;
    private boolean modified;
    private boolean dragging = false;
    private UndoRedoManager commandManager;

    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction cutAction;
    private WrappedAction copyAction;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction selectAllAction;
    private WrappedAction selectNextAction;
    private WrappedAction selectPrevAction;
    private WrappedAction selectNoneAction;
    private WrappedAction nextPageAction;
    private WrappedAction prevPageAction;

    private List<ElementWrapper> elementWrappers;

    private void initActions()
    {
        undoAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                commandManager.undo();
            }
        };
        undoAction.setName(resourceBundle.getString("command.undo"));
        undoAction.setSmallIcon(GlobalEnv.getImageIcon("undo16.png"));
        // The menu shortcut mask is Command on Mac and Control elsewhere. The same binding
        // therefore serves both platforms.
        undoAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_Z,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        redoAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                commandManager.redo();
            }
        };
        redoAction.setName(resourceBundle.getString("command.redo"));
        redoAction.setSmallIcon(GlobalEnv.getImageIcon("redo16.png"));
        if (PatchUtil.isRunningOnMac())
        {
            // On Mac, redo is Shift + menu shortcut + Z
            redoAction.setHotkey(KeyStroke.getKeyStroke(
                    KeyEvent.VK_Z,
                    InputEvent.SHIFT_MASK | Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
            ));
        }
        else
        {
            // Other platforms use menu shortcut + Y for redo.
            redoAction.setHotkey(KeyStroke.getKeyStroke(
                    KeyEvent.VK_Y,
                    Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
            ));
        }

        cutAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Cut and copy do nothing without a current element. Paste and delete always build
                // a command and leave that case to the command.
                if (getCurrentElement() != null)
                {
                    CutCommand command = new CutCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this,
                            getAllElements(),
                            getSelectedElements(),
                            getCurrentElement()
                    );
                    commandManager.execute(command);
                }
            }
        };
        cutAction.setName(resourceBundle.getString("command.edit.cut"));
        cutAction.setSmallIcon(GlobalEnv.getImageIcon("cut.png"));
        cutAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_X,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        copyAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (getCurrentElement() != null)
                {
                    UndoableCommand copy = new CopyCommand(com.bridanor.foreui.widget.plot_area.PlotArea.this).createCommand(
                            getAllElements(), getSelectedElements(), getCurrentElement(), null
                    );
                    commandManager.execute(copy);
                }
            }
        };
        copyAction.setName(resourceBundle.getString("command.edit.copy"));
        copyAction.setSmallIcon(GlobalEnv.getImageIcon("copy.png"));
        copyAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_C,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        pasteAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                PasteCommand paste = new PasteCommand(
                        com.bridanor.foreui.widget.plot_area.PlotArea.this,
                        getAllElements(),
                        getSelectedElements(),
                        getCurrentElement()
                );
                commandManager.execute(paste);
            }
        };
        pasteAction.setName(resourceBundle.getString("command.edit.paste"));
        pasteAction.setSmallIcon(GlobalEnv.getImageIcon("paste.png"));
        pasteAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_V,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        deleteAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                PlotEditCommand plotEdit = new PlotEditCommand(
                        com.bridanor.foreui.widget.plot_area.PlotArea.this,
                        getAllElements(),
                        getSelectedElements(),
                        getCurrentElement());
                commandManager.execute(plotEdit);
            }
        };
        deleteAction.setName(resourceBundle.getString("command.edit.delete"));
        deleteAction.setSmallIcon(GlobalEnv.getImageIcon("delete.png"));
        // Mac keyboards send Backspace from the key labelled Delete, so that key is bound there.
        // Other platforms use the Delete key.
        if (PatchUtil.isRunningOnMac())
        {
            deleteAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0));
        }
        else
        {
            deleteAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
        }

        selectAllAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // The selection is copied into fresh lists so the command holds snapshots rather
                // than the live selection.
                List<ElementWrapper> before = new ArrayList<>();
                before.addAll(getSelectedElements());
                List<ElementWrapper> after = new ArrayList<>();
                after.addAll(getAllElements());
                // List equality depends on order. The same elements selected in a different order
                // still count as a change and produce a command.
                if (!after.equals(before))
                {
                    SelectCommand select = new SelectCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this,
                            before,
                            after
                    );
                    commandManager.execute(select);
                }
            }
        };
        selectAllAction.setName(resourceBundle.getString("command.edit.select.all"));
        selectAllAction.setSmallIcon(GlobalEnv.getImageIcon("select_all.png"));
        selectAllAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_A,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        selectNextAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                ElementWrapper target = null;
                if (getCurrentElement() == null)
                {
                    // No current element, then select the 1st in the plot:
                    if (getAllElements().size() > 0)
                    {
                        target = getAllElements().get(0);
                    }
                }
                else
                {
                    // indexOf returns -1 when the current element is not in the list, so this
                    // yields 0 and the first element is chosen. Past the last element the index
                    // wraps to 0. With 3 elements and the current one at index 2, the next is
                    // index 0.
                    int index = getAllElements().indexOf(getCurrentElement()) + 1;
                    if (index >= getAllElements().size())
                    {
                        index = 0;
                    }
                    target = getAllElements().get(index);
                }
                if (target != null)
                {
                    List<ElementWrapper> before = new ArrayList<>();
                    before.addAll(getSelectedElements());
                    List<ElementWrapper> after = new ArrayList<>();
                    after.add(target);
                    // The selection becomes exactly one element. No command is issued when that
                    // element is already the only one selected, so repeated presses at a fixed
                    // point add nothing to the undo history.
                    if (!after.equals(before))
                    {
                        SelectCommand select = new SelectCommand(
                                com.bridanor.foreui.widget.plot_area.PlotArea.this, before, after
                        );
                        commandManager.execute(select);
                    }
                }
            }
        };
        selectNextAction.setName(resourceBundle.getString("command.edit.select.next"));
        selectNextAction.setSmallIcon(GlobalEnv.getImageIcon("select_next.png"));
        selectNextAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_RIGHT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        selectPrevAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                ElementWrapper target = null;
                if (getCurrentElement() == null)
                {
                    // No current element, then select the last in the plot:
                    if (getAllElements().size() > 0)
                    {
                        target = getAllElements().get(getAllElements().size() - 1);
                    }
                }
                else
                {
                    // A current element missing from the list gives -2 here, which wraps to the
                    // last element, just like stepping back from index 0.
                    int index = getAllElements().indexOf(getCurrentElement()) - 1;
                    if (index < 0)
                    {
                        index = getAllElements().size() - 1;
                    }
                    target = getAllElements().get(index);
                }
                if (target != null)
                {
                    List<ElementWrapper> before = new ArrayList<>();
                    before.addAll(getSelectedElements());
                    List<ElementWrapper> after = new ArrayList<>();
                    after.add(target);
                    if (!after.equals(before))
                    {
                        SelectCommand select = new SelectCommand(
                                com.bridanor.foreui.widget.plot_area.PlotArea.this, before, after
                        );
                        commandManager.execute(select);
                    }
                }
            }
        };
        selectPrevAction.setName(resourceBundle.getString("command.edit.select.prev"));
        selectPrevAction.setSmallIcon(GlobalEnv.getImageIcon("select_prev.png"));
        selectPrevAction.setHotkey(KeyStroke.getKeyStroke(
                KeyEvent.VK_LEFT,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
        ));

        selectNoneAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                List<ElementWrapper> before = new ArrayList<>();
                before.addAll(getSelectedElements());
                List<ElementWrapper> after = new ArrayList<>();
                // after is empty, so a command is issued only when something is selected.
                if (!after.equals(before))
                {
                    SelectCommand select = new SelectCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this, before, after
                    );
                    commandManager.execute(select);
                }
            }
        };
        selectNoneAction.setName(resourceBundle.getString("command.edit.select.none"));
        selectNoneAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

        nextPageAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Page indexes run from 0 to pageCount - 1. Switching happens only when a next
                // page exists. With no pages the condition is false, because curPageIndex would
                // have to be below -1.
                int pageCount = plot.getAllElementsInPages().size();
                int curPageIndex = plot.getCurPageIndex();
                if (curPageIndex < pageCount - 1)
                {
                    SwitchPageCommand pageCommand = new SwitchPageCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this, curPageIndex + 1
                    );
                    commandManager.execute(pageCommand);
                }
            }
        };
        nextPageAction.setName(resourceBundle.getString("command.doc.switch.page.next"));
        nextPageAction.setSmallIcon(GlobalEnv.getImageIcon("page_next.png"));
        nextPageAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));

        prevPageAction = new WrappedAction()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e)
            {
                int curPageIndex = plot.getCurPageIndex();
                // Switching happens only when a previous page exists, so page 0 is the lower
                // bound.
                if (curPageIndex > 0)
                {
                    SwitchPageCommand pageCommand = new SwitchPageCommand(
                            com.bridanor.foreui.widget.plot_area.PlotArea.this, curPageIndex - 1
                    );
                    commandManager.execute(pageCommand);
                }
            }
        };
        prevPageAction.setName(resourceBundle.getString("command.doc.switch.page.prev"));
        prevPageAction.setSmallIcon(GlobalEnv.getImageIcon("page_prev.png"));
        prevPageAction.setHotkey(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
    }

    public WrappedAction getUndoAction()
    {
        return undoAction;
    }

    public WrappedAction getRedoAction()
    {
        return redoAction;
    }

    public Action getCutAction()
    {
        return cutAction;
    }

    public Action getCopyAction()
    {
        return copyAction;
    }

    public Action getPasteAction()
    {
        return pasteAction;
    }

    public Action getDeleteAction()
    {
        return deleteAction;
    }

    public WrappedAction getSelectNoneAction()
    {
        return selectNoneAction;
    }

    public Action getSelectAllAction()
    {
        return selectAllAction;
    }

    public Action getSelectNextAction()
    {
        return selectNextAction;
    }

    public Action getSelectPrevAction()
    {
        return selectPrevAction;
    }

    public WrappedAction getNextPageAction()
    {
        return nextPageAction;
    }

    public WrappedAction getPrevPageAction()
    {
        return prevPageAction;
    }

    /**
     * Returns the step in pixels for one keyboard move. The major step comes straight from
     * settings and ignores both the repeat timer and auto snap.
     */
    private int computeMoveOffset(boolean isMajor)
    {
        if (isMajor)
        {
            return Settings.getInt("edit.move.major.offset");
        }
        else
        {
            // The step grows with the time elapsed since repeatStartMillis
            long now = System.currentTimeMillis();
            // -1 means no repeat is running. The first call after that starts the timer, so the
            // first step is always the smallest.
            if (repeatStartMillis == -1)
            {
                repeatStartMillis = now;
            }
            // The minor step doubles every 500 ms that a repeat lasts, capped at 16 units. With
            // auto snap on and a minimum element size of 5, a key held for 700 ms moves 2 * 5 = 10
            // pixels and one held for 3 s moves 16 * 5 = 80.
            long elapsedMillis = now - repeatStartMillis;
            int multiplier = isAutoSnap() ? getMinElementSize() : 1;
            if (elapsedMillis < 500)
            {
                return 1 * multiplier;
            }
            else if (elapsedMillis < 1000)
            {
                return 2 * multiplier;
            }
            else if (elapsedMillis < 1500)
            {
                return 4 * multiplier;
            }
            else if (elapsedMillis < 2000)
            {
                return 8 * multiplier;
            }
            else
            {
                return 16 * multiplier;
            }
        }
    }

    /**
     * Moves the selection by the given delta as one undoable MoveCommand. Inside an embedded
     * container the delta is clamped first, so the selection cannot leave the container to the
     * left or top.
     */
    private void moveSelectedElements(int deltaX, int deltaY)
    {
        Rectangle selectionVisibleBounds = getVisibleBounds();
        Rectangle embeddedContainerVisibleBounds = new Rectangle();
        ContainerElement embeddedContainer = findEmbeddedContainer(embeddedContainerVisibleBounds);
        if (embeddedContainer != null)
        {
            // We have an embedded container, test if it can be expanded
            if (!embeddedContainer.canExpandEmbeddableBounds())
            {
                // Container can not be expanded, so ensure the selection stays inside the embedded container
                if (deltaX > embeddedContainerVisibleBounds.x + embeddedContainerVisibleBounds.width
                        - selectionVisibleBounds.x - selectionVisibleBounds.width)
                {
                    // Clamp so the selection's right edge lands on the container's right edge.
                    // With the container at x=10 and width=100 (right edge 110), and the selection
                    // at x=90 and width=15 (right edge 105), a requested deltaX of 20 becomes 5.
                    deltaX = embeddedContainerVisibleBounds.x + embeddedContainerVisibleBounds.width
                             - selectionVisibleBounds.x - selectionVisibleBounds.width;
                }
                if (deltaY > embeddedContainerVisibleBounds.y + embeddedContainerVisibleBounds.height
                        - selectionVisibleBounds.y - selectionVisibleBounds.height)
                {
                    deltaY = embeddedContainerVisibleBounds.y + embeddedContainerVisibleBounds.height
                             - selectionVisibleBounds.y - selectionVisibleBounds.height;
                }
            }
            // Unlike the right and bottom clamp, the left and top clamp applies even when the
            // container can expand. With the container at x=10 and the selection at x=12, a deltaX
            // of -5 becomes -2.
            if (deltaX < embeddedContainerVisibleBounds.x - selectionVisibleBounds.x)
            {
                deltaX = embeddedContainerVisibleBounds.x - selectionVisibleBounds.x;
            }
            if (deltaY < embeddedContainerVisibleBounds.y - selectionVisibleBounds.y)
            {
                deltaY = embeddedContainerVisibleBounds.y - selectionVisibleBounds.y;
            }
        }

        List<BaseElement> beforeMove = new ArrayList<>();
        List<BaseElement> afterMove = new ArrayList<>();
        boolean moved = false;
        try
        {
            for (ElementWrapper wrapper : getSelectedElements())
            {
                // The backup is kept untouched as the undo state. The moved copy is cloned from
                // the backup, so the two never share state.
                BaseElement backup = wrapper.getElement().clone();
                beforeMove.add(backup);
                BaseElement moving = backup.clone();
                // Elements that cannot move are still added to afterMove unchanged. This keeps
                // beforeMove and afterMove index-aligned with the selected elements.
                if (!moving.canNotMove())
                {
                    moving.moveX(moving.getX() + deltaX);
                    moving.moveY(moving.getY() + deltaY);
                    // moved is set only when some element can move and the delta is non-zero. A
                    // zero delta, or a selection where no element can move, issues no command.
                    if (deltaX != 0 || deltaY != 0)
                    {
                        moved = true;
                    }
                }
                afterMove.add(moving);
            }
        }
        catch (CloneNotSupportedException e)
        {
            // The loop stops at the first element that fails to clone. The error is only logged
            // here and nothing is rethrown.
            LOG.error(e.getMessage(), e);
        }
        if (moved)
        {
            MoveCommand move;
            move = new MoveCommand(getSelectedElements(), beforeMove, afterMove);
            // The z-order is adjusted only after the move command has run, so it sees the new
            // positions.
            commandManager.execute(move);
            autoAdjustZOrder();
        }
    }

    private BehaviorFilterModel viewState;
    public Rectangle getVisibleBounds()
    {
        return getSelectionBounds(false);
    }

}
