/*
 * Handles mouse input on the plot editing surface. Clicks build a context menu, open inline
 * editors, or open behavior dialogs. Presses start a drag, a resize or a rubber-band selection,
 * and releases turn the finished gesture into an undoable move, resize, embed or selection command
 * run through the command manager. The methods share state: the dragActive, resizing and
 * hasSelection flags are set during a press and read and cleared on release, and the press point
 * is kept in unzoomed plot units in hoverX/hoverY/lastX/lastY.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.plot.ProxyChange;
import com.bridanor.foreui.command.plot.note.NoteFactory;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.SwingHelper;
import com.bridanor.foreui.widget.KeyMonitor;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.forms.BehaviorEditorDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.snapshot.ElementSnapshot;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotAreaPane extends JLayeredPane implements MouseListener, MouseMotionListener, PlotActionTarget, DropTargetListener, KeyListener {
    private static final Log LOG = LogFactory.getLog(PlotAreaPane.class);
    private static final ResourceBundle bundle = AppResources.getResourceBundle();
    private static final Color GUIDE_COLOR = Color.GRAY;
    private Plot plot;
    /**
     * Cleared on release, which then compares each selected element with its proxy element and
     * records a move if any position changed.
     */
    private boolean dragActive;
    private int pageIndex;
    /**
     * Cleared on release, which records a resize if any selected element's width or height
     * changed.
     */
    private boolean resizing;
    private int currentIndex;
    /**
     * Set by a press that started neither a drag nor a resize; the next release turns it into a
     * rubber-band selection.
     */
    private boolean hasSelection;
    /**
     * Press point divided by zoom, so it is in unzoomed units: a press at x=300 with zoom 1.5
     * stores 200.
     */
    private int hoverX;
    private int hoverY;
    private int lastX;
    private int lastY;
    /**
     * When true, double-click editing and action-flag clicks are skipped, but the context menu is
     * still built.
     */
    private boolean ignoreClicks;
    /**
     * Holds the group proxy while a group child is edited by double-click, and is null after a
     * double-click on a non-group element.
     */
    private ElementProxy groupSource;
    private PageOverlay contextMenu;
    /**
     * Consumed on release, which shows the overlay, dismisses it and clears this flag.
     */
    private boolean contextMenuPending;
    private CommandManager commandManager;
    /**
     * Used as the divisor for press coordinates and passed to getActionIndicatorBounds.
     */
    private double zoom;
    private Rectangle dragRect;

    public void mouseClicked(MouseEvent me) {
        // Runs before every branch below, each of which reads getCurrentProxy().
        handleClickSelection(me);

        // on macOS a control-click opens the context menu like a right click
        boolean macControlClick = SwingHelper.isMacOs() && me.isControlDown();
        // Only a single click opens the menu; a double right-click builds nothing.
        if (me.getClickCount() == 1 && (me.getButton() == MouseEvent.BUTTON3 || macControlClick)) {
            JPopupMenu popupMenu = new JPopupMenu();
            boolean added = false;

            if (commandManager.canUndo()) {
                undoMenuItem.setCommandName(commandManager.getUndoDescription());
                popupMenu.add(undoMenuItem);
                added = true;
            }

            if (commandManager.canRedo()) {
                redoMenuItem.setCommandName(commandManager.getRedoDescription());
                popupMenu.add(redoMenuItem);
                added = true;
            }

            // The menu is built in sections. Each section sets added when it contributes an item,
            // a separator follows only then, and added is reset for the next section, so empty
            // sections leave no separators.
            if (added) {
                popupMenu.addSeparator();
            }

            added = false;
            if (getCurrentProxy() != null) {
                // Coordinates are made relative to the proxy's origin: a click at (120,80) on a
                // proxy at (100,50) asks for the editor at (20,30).
                InlineEditorInfo editorInfo = getCurrentProxy().getElement().getInlineEditorInfo(me.getX() - getCurrentProxy().getX(), me.getY() - getCurrentProxy().getY());
                if (editorInfo != null) {
                    JMenuItem openEditorMenuItem = new JMenuItem(editorInfo.getEditorDescription());
                    openEditorMenuItem.setIcon(AppResources.getIcon("edit.png"));
                    openEditorMenuItem.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            // getCurrentProxy() is read again when the item is chosen, not when
                            // the menu was built.
                            openInlineEditor(getCurrentProxy(), editorInfo);
                        }
                    });

                    popupMenu.add(openEditorMenuItem);
                    added = true;
                }
            }

            if (added) {
                popupMenu.addSeparator();
            }

            added = false;
            if (getCurrentProxy() != null) {
                List<BaseElement> list = new ArrayList<>();
                // A group offers one behavior item for each leaf element under the click.
                // Otherwise each selected proxy whose bounds contain the click gets its own item,
                // so overlapping selected elements are all listed.
                if (getCurrentProxy().getElement() instanceof Group) {
                    collectLeafElementsAt((Group)getCurrentProxy().getElement(), me.getX(), me.getY(), list);
                } else {
                    for (ElementProxy proxy: getSelectedElements()) {
                        if (proxy.getBounds().contains(me.getPoint())) {
                            list.add(proxy.getElement());
                        }
                    }
                }
                for (int i = 0; i < list.size(); i++) {
                    JMenuItem mi = new JMenuItem(bundle.getString("context.menu.behavior").replaceFirst("__elem__", list.get(i).safeGetId()));
                    mi.setIcon(AppResources.getIcon("define_action.png"));
                    // Copied into a final local so each listener opens the dialog for its own
                    // element.
                    final BaseElement target = list.get(i);
                    mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            new BehaviorEditorDialog(getPlot(), target, getEventDispatcher()).setVisible(true);
                        }
                    });
                    popupMenu.add(mi);
                    added = true;
                }
            } else {
                // With nothing under the cursor, the menu offers the current page's behavior
                // instead. The item is added only when that page has a wrapper.
                final PageActionWrapper wrapper = getPlot().getPageActionWrappers().get(getPlot().getCurPageIndex());
                if (wrapper != null) {
                    JMenuItem mi = new JMenuItem(bundle.getString("context.menu.page.behavior"));
                    mi.setIcon(AppResources.getIcon("define_action.png"));
                    mi.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            new BehaviorEditorDialog(getPlot(), wrapper, getEventDispatcher()).setVisible(true);
                        }
                    });

                    popupMenu.add(mi);
                    added = true;
                }
            }

            if (added) {
                popupMenu.addSeparator();
            }

            added = false;
            if (getCurrentProxy() != null) {
                // The label names the proxy element's id prefix, not its full id.
                JMenuItem createNoteMI = new JMenuItem(bundle.getString("context.menu.note").replaceFirst("__elem__", getCurrentProxy().getProxyElement().getIdPrefix()));
                createNoteMI.setIcon(AppResources.getIcon("note.png"));
                createNoteMI.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        NoteFactory factory = new NoteFactory();
                        UndoableCommand cmd = factory.createNote(getCurrentPageElements(), getSelectedElements(), getCurrentProxy(), null);
                        // A null command means the factory produced nothing to do, so nothing is
                        // executed.
                        if (cmd != null) {
                            commandManager.execute(cmd);
                        }
                    }
                });

                popupMenu.add(createNoteMI);
                added = true;
            }

            if (added) {
                popupMenu.addSeparator();
            }

            added = false;
            // Embedded elements get no customization, cut, copy, paste or delete items.
            if (getCurrentProxy() != null && !getCurrentProxy().getElement().isEmbeddedElement()) {
                JMenuItem copyMI = new JMenuItem(bundle.getString("context.menu.add.to.customization"));
                copyMI.setIcon(AppResources.getIcon("elem_add.png"));
                copyMI.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        FceManager.getInstance().addFromSelection();
                    }
                });

                popupMenu.add(copyMI);
                added = true;
            }

            if (added) {
                popupMenu.addSeparator();
            }

            added = false;
            if (getCurrentProxy() != null && !getCurrentProxy().getElement().isEmbeddedElement()) {
                popupMenu.add(cutMenuItem);
                popupMenu.add(copyMenuItem);
                added = true;
            }

            // Besides the shared paste item, a second item is added whose command is built now
            // with the click point. That item pastes at the spot where the menu opened, even
            // though the command object is created whether or not it is chosen.
            if (ElementSnapshot.getInstance().hasElements() && getCurrentProxy() != null && !getCurrentProxy().getElement().isEmbeddedElement()) {
                popupMenu.add(pasteMenuItem);
                final UndoableCommand cmd = new PasteCommand(this,
                        getCurrentPageElements(), getSelectedElements(), getCurrentProxy(), me.getX(), me.getY());
                JMenuItem pasteMI = new JMenuItem(cmd.getName());
                pasteMI.setIcon(AppResources.getIcon("paste.png"));
                pasteMI.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        commandManager.execute(cmd);
                    }
                });

                popupMenu.add(pasteMI);
                added = true;
            }

            if (added) {
                popupMenu.addSeparator();
            }

            if (getCurrentProxy() != null && !getCurrentProxy().getElement().isEmbeddedElement()) {
                popupMenu.add(deleteMenuItem);
                popupMenu.addSeparator();
            }

            // These view items appear in every context menu, whatever is under the cursor.
            popupMenu.add(selectAllMenuItem);
            popupMenu.add(showGridMenuItem);
            popupMenu.add(snapToGridMenuItem);
            popupMenu.addSeparator();
            popupMenu.add(zoomInMenuItem);
            popupMenu.add(zoomOutMenuItem);

            popupMenu.show(this, me.getX(), me.getY());
        }

        // A left double-click opens an inline editor for the element under the cursor, unless
        // clicks are ignored.
        if (!ignoreClicks && getCurrentProxy() != null && me.getClickCount() == 2 && me.getButton() == MouseEvent.BUTTON1) {
            if (getCurrentProxy().getElement() instanceof Group) {
                groupSource = getCurrentProxy();
                // For a group, the editable child under the click is located. Its editor offset is
                // taken from the child's own position, cast to int.
                BaseElement child = findInlineEditableAt((Group)getCurrentProxy().getElement(), me.getX(), me.getY());

                if (child != null) {
                    InlineEditorInfo info = child.getInlineEditorInfo((int)(me.getX() - child.getX()), (int)(me.getY() - child.getY()));
                    if (info != null) {
                        // a temporary proxy for the group child, linked back to the group's proxy
                        ElementProxy childProxy = new ElementProxy(child, plot.getLnfName());
                        childProxy.putClientProperty("SynchroElement", getCurrentProxy());
                        openInlineEditor(childProxy, info);
                    }
                }
            } else {
                // Cleared so that a later edit is not linked to a group from an earlier
                // double-click.
                groupSource = null;

                InlineEditorInfo info = getCurrentProxy().getElement().getInlineEditorInfo(me.getX() - getCurrentProxy().getX(), me.getY() - getCurrentProxy().getY());
                if (info != null) {
                    openInlineEditor(getCurrentProxy(), info);
                }
            }
        }

        // A single left click on an action indicator opens the behavior editor, but only when the
        // display.action.flag.on.plot setting is enabled.
        if (SettingsDialog.getBooleanProperty("display.action.flag.on.plot") && !ignoreClicks && getCurrentProxy() != null && me.getClickCount() == 1 && me.getButton() == MouseEvent.BUTTON1) {
            BaseElement baseElem = getCurrentProxy().getElement();
            BaseElement actionFlagElem = null;
            if (baseElem instanceof ContainerElement) {
                actionFlagElem = findElementWithActionIndicatorAt((ContainerElement)baseElem, me.getX(), me.getY());
            } else {
                // A plain element qualifies only if its root behavior entity has at least one
                // child and the indicator bounds at the current zoom contain the click.
                if (baseElem.getRootBehaviorEntity().getChildEntities().size() > 0 && baseElem.getActionIndicatorBounds(zoom).contains(me.getPoint())) {
                    actionFlagElem = baseElem;
                }
            }

            if (actionFlagElem != null) {
                new BehaviorEditorDialog(getPlot(), actionFlagElem, getEventDispatcher()).setVisible(true);
            }
        }

    }

    public void mouseEntered(MouseEvent me) {
    }

    public void mouseExited(MouseEvent me) {
    }

    /**
     * Tries to start a drag or resize at the press point. If neither starts, it updates the
     * selection for the click and tries again, so a press on an element can start moving it in the
     * same gesture. If that also fails, it begins a rubber-band selection.
     */
    public void mousePressed(MouseEvent me) {
        resetDragState();
        handleMousePressed(me);

        if (!dragActive && !resizing) {
            handleClickSelection(me);
            handleMousePressed(me);
            if (!dragActive && !resizing) {
                hasSelection = true;
                // For example, a press at y=90 with zoom 0.5 stores 180.
                hoverX = (int) ((double) me.getX() / zoom);
                hoverY = (int) ((double) me.getY() / zoom);
                lastX = hoverX;
                lastY = hoverY;
            }
        }

        repaint();
    }

    public void mouseReleased(MouseEvent me) {
        // Takes the keyboard focus so this pane, registered as a KeyListener, receives the
        // following key events.
        requestFocus();

        if (contextMenuPending) {
            contextMenuPending = false;
            contextMenu.setVisible(true);
            contextMenu.dismiss();
        }

        if (dragActive) {
            dragActive = false;
            // prev holds clones of the committed elements and delta holds clones of the dragged
            // proxy elements. The command then owns snapshots that later edits to the live objects
            // do not alter.
            List<BaseElement> prev = new ArrayList<>();
            List<BaseElement> delta = new ArrayList<>();
            boolean changed = false;
            try {
                for (ElementProxy proxy: getSelectedElements()) {
                    BaseElement elem = (BaseElement)proxy.getElement().clone();
                    prev.add(elem);
                    elem = (BaseElement)proxy.getProxyElement().clone();
                    delta.add(elem);
                    // Any single position difference is enough: prev (10,20) against delta (10,25)
                    // marks the drag as changed.
                    if (!changed && (prev.get(prev.size() - 1).getX() != delta.get(delta.size() - 1).getX() || prev.get(prev.size() - 1).getY() != delta.get(delta.size() - 1).getY())) {
                        changed = true;
                    }
                }
            } catch (CloneNotSupportedException e) {
                LOG.error(e.getMessage(), e);
            }
            if (changed) {
                ProxyChange.Move cmd = new ProxyChange.Move(getSelectedElements(), prev, delta);
                commandManager.execute(cmd);
                // The z-order is adjusted only after a move that was actually recorded.
                autoAdjustZOrder();
            }

            // a right-button drop embeds the dragged element into the first container that accepts it
            if (me.getButton() == MouseEvent.BUTTON3) {
                // Selected proxies and non-containers are skipped. Only the first container that
                // accepts the current proxy's element gets an embed command, and the break stops
                // the search there.
                ElementProxy targetProxy = getCurrentProxy();
                for (ElementProxy tmp: getCurrentPageElements()) {
                    if (getSelectedElements().contains(tmp) || !(tmp.getProxyElement() instanceof ContainerElement)) {
                        continue;
                    }
                    ContainerElement container = (ContainerElement)tmp.getProxyElement();
                    if (container.canEmbedElement(targetProxy.getProxyElement())) {
                        EmbedCommand cmd = new EmbedCommand(this, getCurrentPageElements(), getSelectedElements(), targetProxy, tmp);
                        commandManager.execute(cmd);
                        // Cleared once an embed has been executed.
                        dragRect = null;
                        break;
                    }
                }
            }
        } else if (resizing) {
            resizing = false;
            List<BaseElement> prev = new ArrayList<>();
            List<BaseElement> delta = new ArrayList<>();
            boolean changed = false;
            try {
                for (ElementProxy proxy: getSelectedElements()) {
                    BaseElement elem = (BaseElement)proxy.getElement().clone();
                    prev.add(elem);
                    elem = (BaseElement)proxy.getProxyElement().clone();
                    delta.add(elem);
                    // The same snapshot comparison as for a drag, but on width and height: 40x30
                    // against 40x35 counts as a resize.
                    if (!changed && (prev.get(prev.size() - 1).getWidth() != delta.get(delta.size() - 1).getWidth() || prev.get(prev.size() - 1).getHeight() != delta.get(delta.size() - 1).getHeight())) {
                        changed = true;
                    }
                }
            } catch (CloneNotSupportedException e) {
                LOG.error(e.getMessage(), e);
            }
            if (changed) {
                ProxyChange.Resize cmd = new ProxyChange.Resize(getSelectedElements(), prev, delta);
                commandManager.execute(cmd);
            }
        } else if (hasSelection) {
            hasSelection = false;
            Rectangle rect = buildSelectionRect();
            // On macOS the key monitor's MULTI_SELECT state decides; elsewhere the Control key
            // held at release decides.
            boolean multiselect = SwingHelper.isMacOs() ? KeyMonitor.Keys.getInstance().isActive(KeyMonitor.Keys.MULTI_SELECT) : me.isControlDown();
            List<ElementProxy> oldSelection = new ArrayList<>();
            // A copy taken before the loop changes the selection, for comparison and undo.
            oldSelection.addAll(getSelectedElements());

            // Only unselected proxies whose bounds lie wholly inside the rectangle count. Without
            // multiselect, the first such proxy replaces the selection and the rest are added.
            // With three enclosed proxies and no modifier, the first is selected alone and the
            // other two join it.
            boolean replaced = false;
            for (ElementProxy proxy: getCurrentPageElements()) {
                if (proxy.isSelected() || !rect.contains(proxy.getBounds())) {
                    continue;
                }
                if (multiselect || replaced) {
                    addToSelection(proxy);
                } else {
                    selectOnly(proxy);
                    replaced = true;
                }
            }
            List<ElementProxy> newSelection = new ArrayList<>();
            newSelection.addAll(getSelectedElements());
            // The comparison depends on order, and a selection command is recorded only when the
            // list differs from before.
            if (!newSelection.equals(oldSelection)) {
                ProxyChange.Selection cmd = new ProxyChange.Selection(this, oldSelection, newSelection);
                commandManager.execute(cmd);
            }
        }

        repaint();
    }

}
