package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.cache.PageCacheHost;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.ExtractEmbeddedCommand;
import com.bridanor.foreui.command.edit.PasteCommand2;
import com.bridanor.foreui.command.note.NoteEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.supersuper.ElementClipboard;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.quickdefine.QuickDefineModel;
import com.bridanor.foreui.widget.quickdefine.QuickDefineBase;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.List;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * The plot area is a layered pane that handles its own mouse, wheel, key and drop events and
 * serves as a page cache host. Screen coordinates equal model coordinates times zoom.
 */
public class PlotArea extends JLayeredPane implements
        MouseListener, MouseMotionListener, MouseWheelListener, PageCacheHost, DropTargetListener, KeyListener {
    
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    private static final int DEFAULT_SPACING = 7;
    private static final Color DARK_GUIDE_COLOR = Color.DARK_GRAY;
    private static final String CACHE_PAGES_KEY = "CACHE_PAGES";
    private int displayMode;
    private boolean refreshPending;
    private boolean readOnly = false;
    /**
     * This holds the group wrapper while a child of that group is being edited in place, and null
     * otherwise.
     */
    private ElementWrapper pendingEditElement = null;
    private UndoRedoManager commandManager;
    private WrappedAction undoAction;
    private WrappedAction redoAction;
    private WrappedAction alignAction;
    private WrappedAction distributeAction;
    private WrappedAction pasteAction;
    private WrappedAction deleteAction;
    private WrappedAction selectPreviousAction;
    private WrappedAction selectNextAction;
    private WrappedAction wrappedAction;
    private WrappedAction zoomInAction;
    private WrappedAction zoomOutAction;
    private double zoom;
    private boolean resizeEnabled = false;
    private QuickDefineModel quickDefineModel;
    
    /**
     * Update cursor and tooltip when mouse moves over the plot area.
     */
    @Override
    public void mouseMoved(MouseEvent ev) {

        // Read-only mode clears the cursor and tooltip and skips every hit test below.
        if (readOnly) {
            setCursor(null);
            setToolTipText(null);
            return;
        }
        
        // Take keyboard focus while the window has a focus owner
        if (SwingUtilities.getWindowAncestor(this).getFocusOwner() != null) {
            requestFocus();
        }

        ElementWrapper current = getCurrentElement();
        if (current != null) {
            BaseElement current2 = current.getBaseElement();

            for (ControlPoint cp : current2.getControlPoints()) {
                Rectangle bounds = cp.getBounds();

                // Handle bounds are scaled by zoom and then shifted to the element's scaled
                // origin, less half the handle size, plus one. With element x 10, zoom 2, handle x
                // 5 and width 7: cx = 20 - 3 + 1 = 18, and x becomes 10 + 18 = 28. bounds.width /
                // 2 is integer division, so 7 gives 3.
                double cx = current2.getX() * zoom - Math.floor(bounds.width / 2) + 1.0;
                double cy = current2.getY() * zoom - Math.floor(bounds.height / 2) + 1.0;
                bounds.x = (int) (bounds.x * zoom);
                bounds.y = (int) (bounds.y * zoom);
                bounds.x = (int) (bounds.x + cx);
                bounds.y = (int) (bounds.y + cy);
                // The first handle under the pointer wins. It returns before the tooltip is
                // touched, so the previous tooltip text stays.
                if (bounds.contains(ev.getPoint())) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
                    return;
                }
            }
        }

        // 事件坐标除以缩放比例得到模型坐标
        int modelX = (int) (ev.getX() / zoom);
        int modelY = (int) (ev.getY() / zoom);

        updateHoverState();

        boolean showTip = false;
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");

        // Hovering over any element shows the tip; the first inline editor tip found is added
        for (ElementWrapper w : getWrappers()) {
            if (w.getBounds().contains(ev.getPoint())) {
                showTip = true;
            }
            String desc = findInlineEditorTip(w.getElement(), new Point(modelX, modelY));
            if (desc != null) {
                sb.append(desc);
                sb.append("<br>");
                break;
            }
        }

        // Calculate invisible border area for resize handles
        Rectangle bounds = getVisibleBounds();
        // The visible bounds are in model units and are scaled here to screen pixels. Compound
        // assignment narrows to int: x 10 at zoom 1.5 gives 15, width 25 gives 37.
        bounds.x *= zoom;
        bounds.y *= zoom;
        bounds.width *= zoom;
        bounds.height *= zoom;
        Rectangle bounds2 = bounds;
        // The inner rectangle is shrunk 3 px on each side only when both sides exceed 6. Otherwise
        // it is the same object as the outer bounds. With bounds (10,10,100,50), inner is
        // (13,13,94,44) and the grip ring is (7,7,106,56).
        if (bounds.width > 6 && bounds.height > 6) {
            bounds2 = new Rectangle(
                    bounds.x + 3,
                    bounds.y + 3,
                    bounds.width - 6,
                    bounds.height - 6);
        }
        Rectangle bounds3 = new Rectangle(
                bounds.x - 3,
                bounds.y - 3,
                bounds.width + 6,
                bounds.height + 6);
        
        if (allResizable()) {
            // Region codes: 1 = move, 2..5 = borders, 6..9 = corners
            int resize = getRegion(bounds3, bounds2, ev.getPoint());
            switch (resize) {
            case 1:
                if (canMove()) {
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    sb.append(resourceBundle.getString("plotarea.tooltip.move"));
                } else {
                    setCursor(GlobalEnv.getCursor("nomove.gif", 
                            new Point(15, 15)));
                    sb.append(resourceBundle.getString("plotarea.tooltip.nomove"));
                }
                showTip = true;
                break;
            case 2:
                setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 3:
                setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 4:
                setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 5:
                setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.border"));
                showTip = true;
                break;
            case 6:
                setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            case 7:
                setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            case 8:
                setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            case 9:
                setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.resize.corner"));
                showTip = true;
                break;
            default:
                // showTip here still holds the hover result from the loop above, so the select
                // hint is added only while over an element.
                if (showTip) {
                    if (PatchUtil.isRunningOnMac()) {
                        sb.append(resourceBundle.getString("plotarea.tooltip.select.mac"));
                    } else {
                        sb.append(resourceBundle.getString("plotarea.tooltip.select"));
                    }
                }
            }
        } else if (bounds2.contains(ev.getPoint())) {
            if (canMove()) {
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                sb.append(resourceBundle.getString("plotarea.tooltip.move"));
            } else {
                setCursor(GlobalEnv.getCursor("nomove.gif", 
                        new Point(15, 15)));
                sb.append(resourceBundle.getString("plotarea.tooltip.nomove"));
            }
            showTip = true;
        } else {
            showTip = false;
        }

        // The context menu hint is always appended. It reaches the user only when showTip holds
        // and the tooltip is set.
        sb.append("<br>");
        sb.append(resourceBundle.getString("plotarea.tooltip.context.menu"));
        sb.append("</html>");
        
        // No tooltip is shown while the current element is embedded, or while tooltips are turned
        // off in the main frame.
        if (MainApp.mainFrame.isTooltipEnabled() 
                && showTip && (getCurrentElement() == null 
                || !getCurrentElement().getElement().isEmbeddedElement())) {
            setToolTipText(sb.toString());
        } else {
            setToolTipText(null);
        }
    }
    
    @Override
    public void mouseClicked(MouseEvent ev) {
        
        // Editing interactive element according to element behavior
        if (!readOnly && getCurrentElement() != null
                && getCurrentElement().getElement() 
                instanceof InteractiveElement) {
            if (ev.getClickCount() == 1 
                    && ev.getButton() == MouseEvent.BUTTON1) {
                ((InteractiveElement) getCurrentElement().getElement())
                        .onMouseClicked(ev);
                onElementUpdated(getCurrentElement().getElement());
            }
        }
        
        // On macOS, a single click with another button inside the visible bounds skips
        // handleMouseReleased. On other platforms every single click goes through it.
        if (ev.getClickCount() == 1 && 
                (!PatchUtil.isRunningOnMac() 
                || ev.getButton() == MouseEvent.BUTTON1 
                || !getVisibleBounds().contains(ev.getPoint()))) {
            handleMouseReleased(ev);
        }
        boolean ctrlDown;
        // On macOS a Ctrl-click opens the context menu like BUTTON3. Elsewhere only BUTTON3 does.
        if (PatchUtil.isRunningOnMac()) {
            ctrlDown = ev.isControlDown();
        } else {
            ctrlDown = false;
        }
        if (ev.getClickCount() == 1 && 
                (ev.getButton() == MouseEvent.BUTTON3 || ctrlDown)) {
            // The menu is rebuilt on each popup. Each section adds a separator only when it added
            // at least one item.
            JPopupMenu menu = new JPopupMenu();
            
            // Undo/Redo are always first
            boolean sep = false;
            if (commandManager.canUndo()) {
                // The shared undo and redo actions are renamed each time to describe the command
                // they would run.
                undoAction.setName(commandManager.getUndoDescription());
                menu.add(undoAction);
                sep = true;
            }
            if (commandManager.canRedo()) {
                redoAction.setName(commandManager.getRedoDescription());
                menu.add(redoAction);
                sep = true;
            }
            if (sep) { menu.addSeparator(); }
            
            // Next are the inline editor items
            sep = false;
            if (getCurrentElement() != null) {
                // This offset is event coordinates minus the wrapper position, with no division by
                // zoom. The double-click path below uses model coordinates.
                InlineEditorInfo iei = getCurrentElement().getElement()
                        .getInlineEditorInfo(
                            ev.getX() - getCurrentElement().getX(),
                            ev.getY() - getCurrentElement().getY());
                if (iei != null) {
                    JMenuItem editMenuItem = new JMenuItem(
                            iei.getEditorDescription());
                    editMenuItem.setIcon(GlobalEnv.getImageIcon("edit.png"));
                    editMenuItem.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            // getCurrentElement() is read when the item fires, not when the menu
                            // was built.
                            startEditing(getCurrentElement(), iei);
                        }
                    });
                    menu.add(editMenuItem);
                    sep = true;
                }
            }

            if (sep) { menu.addSeparator(); }
            
            if (getCurrentElement() != null) {
                // replaceFirst treats its arguments as regex and replacement patterns, so a '$' or
                // '\' in the id prefix is interpreted, not copied.
                JMenuItem noteMenuItem = new JMenuItem(resourceBundle.getString("context.menu.note").replaceFirst("__elem__", getCurrentElement().getBaseElement().getIdPrefix()));
                noteMenuItem.setIcon(GlobalEnv.getImageIcon("note.png"));
                noteMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        UndoableCommand command = new NoteEditCommand()
                                .createCommand(getWrappers(), getSelectedElements(), 
                                        getCurrentElement(), null);
                        // createCommand may return null. Then nothing is queued for undo.
                        if (command != null) {
                            commandManager.execute(command);
                        }
                    }
                });
                menu.add(noteMenuItem);
                sep = true;
            }
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            // Quick define entries
            List<QuickDefineBase> quickDefineElements = 
                    MainApp.mainFrame.getQuickDefineList().getEntries();
            // prepareQuickDefine runs before each entry executes.
            if (quickDefineElements.size() > 0) {
                sep = true;
                for (final QuickDefineBase entry : quickDefineElements) {
                    JMenuItem item = new JMenuItem(entry.getTitle());
                    item.setIcon(entry.getIcon());
                    item.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent ev) {
                            MainApp.mainFrame.prepareQuickDefine();
                            entry.execute();
                        }
                    });
                    menu.add(item);
                }
            }
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            if (getCurrentElement() != null 
                    && !getCurrentElement().getElement().isEmbeddedElement()) {
                
                JMenuItem importMenuItem = new JMenuItem(
                        resourceBundle.getString("context.menu.add.to.customization"));
                importMenuItem.setIcon(GlobalEnv.getImageIcon("elem_add.png"));
                importMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        FceManager.getInstance().addFromSelection();
                    }
                });
                menu.add(importMenuItem);
                sep = true;
            }

            if (sep) { menu.addSeparator(); }
            sep = false;

            if (getCurrentElement() != null) {
                menu.add(alignAction);
                menu.add(distributeAction);
                sep = true;
            }
            
            if (ElementClipboard.getInstance().hasContent()) {
                menu.add(pasteAction);
                // The paste command is built once, when the menu opens, with the click point and
                // the wrappers and selection of that moment. The item executes that same instance.
                final UndoableCommand command = 
                        new PasteCommand2(this, getWrappers(), 
                                getSelectedElements(), getCurrentElement(), 
                                ev.getX(), ev.getY());
                JMenuItem commandMenuItem = new JMenuItem(command.getDescription());
                commandMenuItem.setIcon(GlobalEnv.getImageIcon("paste.png"));
                commandMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        commandManager.execute(command);
                    }
                });
                menu.add(commandMenuItem);
                sep = true;
            }
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            if (getCurrentElement() != null) {
                menu.add(deleteAction);
                sep = true;
            }
            
            if (sep) { menu.addSeparator(); }
            sep = false;
            
            // Extraction is offered only for an embedded element whose container is not a Group.
            if (getCurrentElement() != null 
                    && getCurrentElement().getElement().isEmbeddedElement() 
                    && !(getCurrentElement().getElement().getContainer()
                    instanceof Group)) {
                JMenuItem extractMenuItem = 
                        new JMenuItem(resourceBundle.getString("command.edit.extract"));
                extractMenuItem.setIcon(GlobalEnv.getImageIcon("extract.png"));
                extractMenuItem.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent ev) {
                        // Unlike paste, this command is built when the item fires, from the state
                        // at that time.
                        ExtractEmbeddedCommand command = 
                                new ExtractEmbeddedCommand(
                                        PlotArea.this,
                                        getWrappers(),
                                        getSelectedElements(), 
                                        getCurrentElement());
                        getCommandQueue().execute(command);
                    }
                });
                menu.add(extractMenuItem);
                sep = true;
            }

            if (sep) { menu.addSeparator(); }
            sep = false;

            // The navigation and zoom entries are always present, even with no current element.
            menu.add(selectNextAction);
            menu.add(wrappedAction);
            menu.add(selectPreviousAction);

            menu.addSeparator();

            menu.add(zoomInAction);
            menu.add(zoomOutAction);

            menu.show(this, ev.getX(), ev.getY());
        }
        
        if (!readOnly && getCurrentElement() != null
                && ev.getClickCount() == 2
                && ev.getButton() == MouseEvent.BUTTON1) {
            
            // 事件坐标除以缩放比例得到模型坐标
            int modelX = (int) (ev.getX() / zoom);
            int modelY = (int) (ev.getY() / zoom);

            // pendingEditElement is set to the group wrapper even when no child is found at the
            // point.
            if (getCurrentElement().getElement() instanceof Group) {
                // Support editing of embedded elements
                pendingEditElement = getCurrentElement();

                Group group = (Group) getCurrentElement().getElement();
                // findTopElementAt takes model coordinates. The InlineEditorInfo offset below is
                // relative to the child's own origin.
                BaseElement element = findTopElementAt(group,
                        modelX, modelY);
                
                if (element != null) {
                    // Use MODEL coordinates for InlineEditorInfo
                    InlineEditorInfo iei =
                            element.getInlineEditorInfo(
                                    (int) (modelX - element.getX()),
                                    (int) (modelY - element.getY()));
                    if (iei != null) {
                        // The child gets a temporary wrapper. Its "SynchroElement" property
                        // carries the group wrapper that was current on the double-click.
                        ElementWrapper wrapper = new ElementWrapper(element, this);
                        wrapper.putClientProperty("SynchroElement", getCurrentElement());
                        startEditing(wrapper, iei);
                    }
                }
            } else {

                // Editing a non-group element clears any group left pending from an earlier
                // double-click.
                pendingEditElement = null;
                
                InlineEditorInfo iei =
                        getCurrentElement().getElement().getInlineEditorInfo(
                                modelX - getCurrentElement().getX(),
                                modelY - getCurrentElement().getY());
                if (iei != null) {
                    startEditing(getCurrentElement(), iei);
                }
            }
        }
        
        // 动作指示旗帜
        if (Settings.isEnabled("display.action.flag.on.plot") 
                && !readOnly && getCurrentElement() != null 
                && ev.getClickCount() == 1
                && ev.getButton() == MouseEvent.BUTTON1) {
        }
    }

    @Override
    public void mouseEntered(MouseEvent ev) {
        
    }

    @Override
    public void mouseExited(MouseEvent ev) {

    }

}
