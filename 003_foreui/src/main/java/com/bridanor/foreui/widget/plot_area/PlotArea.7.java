package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.edit.CancelEditingCommand;
import com.bridanor.foreui.command.edit.ResizeCommand;
import com.bridanor.foreui.command.edit.StartEditingCommand;
import com.bridanor.foreui.command.edit.StopEditingCommand;
import com.bridanor.foreui.command.edit.group.EditGroupCommand;
import com.bridanor.foreui.command.layer.LayerAdjustDown;
import com.bridanor.foreui.command.layer.MoveLayerToTop;
import com.bridanor.foreui.command.layer.MoveToBottomCommand;
import com.bridanor.foreui.command.layer.MoveUpCommand;
import com.bridanor.foreui.common.EditingArea;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import java.awt.Color;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
        EditingArea,
        DropTargetListener, KeyListener {

    private static final Color GUIDE_COLOR = Color.GRAY;

    private static final Log LOG = LogFactory.getLog(PlotArea.class);

    private boolean autoFit = true;

    private int margin = 5;

    private boolean readOnly = false;
    private BaseElementEditor editor2 = null;
    private InlineEditorInfo editorInfo = null;
    private ElementWrapper pendingElement = null;
    private ElementWrapper parentWrapper = null;
    private CategoryPanel popup;
    private boolean showGrid = false;
    private UndoRedoManager commandManager;

    /**
     * @return the margin
     */
    public int getMargin() {
        return margin;
    }

    /**
     * @param margin the margin to set
     */
    public void setMargin(int margin) {
        this.margin = margin;
    }

    private int minElementSize;

    public int getMinElementSize() {
        return minElementSize;
    }

    public void setMinElementSize(int size) {
        // Sizes below 16 are raised to 16; for example, 10 becomes 16.
        if (size < 16) {
            this.minElementSize = 16;
        } else {
            this.minElementSize = size;
        }
    }

    private int copyOffset;
    private int snapOffset;
    private boolean autoSnap;
    private boolean copyMode;

    public boolean isAutoSnap() {
        // Copy mode disables snapping, whatever the flag says.
        if (copyMode) {
            return false;
        }
        return autoSnap;
    }

    public void setAutoSnap(boolean autoSnap) {
        this.autoSnap = autoSnap;
    }

    public boolean isAutoFit() {
        // Copy mode disables auto-fit, whatever the flag says.
        if (copyMode) {
            return false;
        }
        return autoFit;
    }

    public void setAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    /**
     * Unlike finishEditing, this also removes the editor component from the page view.
     */
    public void endEditing() {
        readOnly = false;
        setSnapToGrid(true);
        getPageView().remove(editor2);
        getPageView().onElementUpdated();
        popup.setVisible(true);
        repaint();
        requestFocus();
    }

    public void finishEditing() {
        readOnly = false;
        setSnapToGrid(true);
        getPageView().onElementUpdated();
        popup.setVisible(true);
        boolean autoResizeElements = Settings.getBooleanProperty("edit.auto.resize.element");
        ElementWrapper wrapper = editor2.getEditingElement();
        // Auto-resize applies only to top-level elements; group members are handled by the branch
        // below.
        if (autoResizeElements && wrapper != null && this.parentWrapper == null && wrapper.getWorkingElement().isAutoSizable()) {
            wrapper.getWorkingElement().autoSize();
            List<BaseElement> oldValues = new ArrayList<BaseElement>();
            List<BaseElement> newValues = new ArrayList<BaseElement>();
            boolean resize = false;
            try {
                BaseElement oldElement = wrapper.getElement().clone();
                oldValues.add(oldElement);
                BaseElement newElement = wrapper.getWorkingElement().clone();
                newValues.add(newElement);
                if (!resize) {
                    // Only growth in width or height is committed. A shrink from autoSize is
                    // discarded in the else branch.
                    if (oldElement.getWidth() < newElement.getWidth() || oldElement.getHeight() < newElement.getHeight()) {
                        resize = true;
                    }
                }
            } catch (CloneNotSupportedException e) {
                LOG.error(e.getMessage(), e);
            }

            if (resize) {
                List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
                wrappers.add(wrapper);
                ResizeCommand command = new ResizeCommand(wrappers, oldValues, newValues);
                commandManager.execute(command);
            } else {
                // Resets the working element to the committed element, undoing the autoSize above.
                wrapper.setWorkingElement(wrapper.getElement());
            }
        }
        if (autoResizeElements && parentWrapper != null) {
            try {
                Group oldGroup = (Group) parentWrapper.getElement();
                Group newGroup = (Group) parentWrapper.getElement().clone();
                // If the element is not in the group, indexOf gives -1 and the set below throws.
                // The catch logs that, and no group edit is executed.
                int index = ((Group) this.parentWrapper.getElement()).getMembers().indexOf(wrapper.getElement());
                BaseElement newEmbeddedElement = wrapper.getElement().clone();
                BaseElement oldEmbeddedElement = wrapper.getElement().clone();
                // Defaults to the unchanged copy, so the member is replaced only when auto-sizing
                // makes it larger.
                BaseElement member = oldEmbeddedElement;
                if (newEmbeddedElement.isAutoSizable()) {
                    newEmbeddedElement.autoSize();
                    // the auto-sized member is only taken when it grows
                    if (newEmbeddedElement.getWidth() > oldEmbeddedElement.getWidth() || newEmbeddedElement.getHeight() > oldEmbeddedElement.getHeight()) {
                        member = newEmbeddedElement;
                    }
                }
                newGroup.getMembers().set(index, member);
                newGroup.remakeGroup();
                // Routing the group change through the command manager makes it undoable.
                EditGroupCommand command = new EditGroupCommand(parentWrapper, oldGroup, newGroup);
                commandManager.execute(command);
            } catch (Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
        if (wrapper.getElement() instanceof InteractiveElement) {
            ((InteractiveElement) wrapper.getElement()).adjustElement(null);
            onElementUpdated(wrapper.getElement());
        }
        requestFocus();
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void stopEditing() {
        // Acts only while an inline edit is open. The fields are cleared afterwards, so a second
        // call does nothing.
        if (isReadOnly() && editorInfo != null) {
            if (pendingElement != null) {
                // The editor is notified before the command is built from its state.
                getEditor().beforeStopEditing();
                StopEditingCommand control = new StopEditingCommand(this, pendingElement, editorInfo, getEditor());
                commandManager.execute(control);
                MainApp.mainFrame.updateActions();
                editorInfo = null;
                pendingElement = null;
            }
        }
    }

    public void cancelEditing() {
        if (isReadOnly() && editorInfo != null) {
            if (pendingElement != null) {
                // The editor is notified before the command is built from its state.
                getEditor().beforeCancelEditing();
                CancelEditingCommand control = new CancelEditingCommand(this, pendingElement, editorInfo, getEditor());
                commandManager.execute(control);
                MainApp.mainFrame.updateActions();
                editorInfo = null;
                pendingElement = null;
            }
        }
    }

    public void startEditing(ElementWrapper wrapper, InlineEditorInfo info) {
        // Recorded before the command runs, so stopEditing and cancelEditing can find the edit
        // later.
        pendingElement = wrapper;
        editorInfo = info;
        StartEditingCommand command = new StartEditingCommand(PlotArea.this, pendingElement, editorInfo);
        commandManager.execute(command);
        MainApp.mainFrame.updateActions();
    }

    private BaseElement findTopElementAt(ContainerElement container, int x, int y) {
        BaseElement topElement = null;
        long minArea = Long.MAX_VALUE;
        Rectangle2D.Double rect;
        for (BaseElement elt : container.getEmbeddedElements()) {
            rect = new Rectangle2D.Double(elt.getX(), elt.getY(),
                    elt.getWidth(), elt.getHeight());
            if (rect.contains(x, y)) {
                // Only elements that offer an inline editor at the point can be chosen.
                // Coordinates are made relative to the element, so a click at (45,35) on an
                // element at (40,30) is asked about (5,5).
                if (null != elt.getInlineEditorInfo((int) (x - elt.getX()), (int) (y - elt.getY()))) {
                    // The smallest area wins, so the innermost element under the point is picked.
                    // Of a 100x50 group and a 20x10 label inside it, the label wins (200 < 5000).
                    long area = (long) (elt.getWidth() * elt.getHeight());
                    if (area < minArea) {
                        minArea = area;
                        topElement = elt;
                    }
                }
                // Containers are searched even when they offer no editor themselves, so their
                // members can still be chosen.
                if (elt instanceof ContainerElement) {
                    BaseElement subTopElement = findTopElementAt((ContainerElement) elt, x, y);
                    if (subTopElement != null) {
                        long area = (long) (subTopElement.getWidth() * subTopElement.getHeight());
                        if (area < minArea) {
                            minArea = area;
                            topElement = subTopElement;
                        }
                    }
                }
            }
        }
        return topElement;
    }

    /**
     * Depth-first search in which a container's members are tried before the container itself, and
     * the first hit is returned. keyToSet may be null; otherwise its slot 0 receives the key.
     */
    private BaseElement findImageKeyElementAt(ContainerElement container, int x, int y, String[] keyToSet) {
        Rectangle2D.Double rect;
        for (BaseElement element : container.getEmbeddedElements()) {
            if (element instanceof ContainerElement) {
                BaseElement ret = findImageKeyElementAt((ContainerElement) element, x, y, keyToSet);
                if (ret != null) {
                    return ret;
                }
            }
            if (!(element instanceof ImageElement)) {
                continue;
            }
            ImageElement tmp = (ImageElement) element;
            rect = new Rectangle2D.Double(element.getX(), element.getY(),
                    element.getWidth(), element.getHeight());
            if (rect.contains(x, y)) {
                String key = tmp.getImageKeyAtLocation((int) (x - element.getX()), (int) (y - element.getY()));
                if (key != null) {
                    // An empty key leaves keyToSet unchanged, but the element is still returned.
                    if (keyToSet != null && key.length() > 0) {
                        keyToSet[0] = key;
                    }
                    return element;
                }
            }
        }
        return null;
    }

    public void autoAdjustZOrder() {
        // Boolean.parseBoolean returns false for a missing property, so the adjustment is off
        // unless "edit.auto.adjust.z" is set to true.
        if (!Boolean.parseBoolean(Settings.getProperties().getProperty("edit.auto.adjust.z"))) {
            return;
        }
        ElementWrapper current = getCurrentElement();
        // Embedded elements are never reordered by this method.
        if (current != null && current.getElement().isEmbeddedElement()) {
            return;
        }
        // for each selected element, find the highest element above it that contains it
        Map<ElementWrapper, ElementWrapper> groups = new HashMap<ElementWrapper, ElementWrapper>();
        for (ElementWrapper wrapper : getAllWrappers()) {
            if (getSelectedWrappers().contains(wrapper)) {
                continue;
            }
            for (ElementWrapper group : getSelectedWrappers()) {
                if (wrapper.getBounds().contains(group.getBounds())) {
                    // A wrapper counts as above the selected one when its layer is higher, or when
                    // the layers are equal and it comes later in getAllWrappers().
                    if (wrapper.getLayer() > group.getLayer() || (wrapper.getLayer() == group.getLayer() && getAllWrappers().indexOf(wrapper) > getAllWrappers().indexOf(group))) {
                        ElementWrapper currentMax = groups.get(group);
                        // Keeps the candidate with the highest layer. On equal layers the first
                        // one found stays, so list order breaks ties.
                        if (currentMax == null || currentMax.getLayer() < wrapper.getLayer()) {
                            groups.put(group, wrapper);
                        }
                    }
                }
            }
        }
        // Finding any enclosing element above the selection ends the method here, so the downward
        // pass below runs only when none was found.
        if (groups.size() > 0) {
            UndoableCommand command = MoveUpCommand.createIfChanged(groups);
            if (command == null) {
                List<ElementWrapper> inGroups = new ArrayList<ElementWrapper>();
                inGroups.addAll(groups.keySet());
                // When createIfChanged yields null, the selected elements that have an enclosing
                // element above them are moved to the top instead.
                command = new MoveLayerToTop().buildCommand(getAllWrappers(), inGroups, null, null);
            }
            if (command != null) {
                commandManager.execute(command);
            }
            return;
        }
        // otherwise, for each selected element, find the lowest element below it that it contains
        for (ElementWrapper wrapper : getAllWrappers()) {
            if (getSelectedWrappers().contains(wrapper)) {
                continue;
            }
            for (ElementWrapper group : getSelectedWrappers()) {
                if (group.getBounds().contains(wrapper.getBounds())) {
                    // Mirror of the upward test: a contained element is below when its layer is
                    // lower, or when the layers are equal and it comes earlier in
                    // getAllWrappers().
                    if (wrapper.getLayer() < group.getLayer() || (wrapper.getLayer() == group.getLayer() && getAllWrappers().indexOf(wrapper) < getAllWrappers().indexOf(group))) {
                        ElementWrapper currentMin = groups.get(group);
                        // Keeps the candidate with the lowest layer; on equal layers the first one
                        // found stays.
                        if (currentMin == null || currentMin.getLayer() > wrapper.getLayer()) {
                            groups.put(group, wrapper);
                        }
                    }
                }
            }
        }
        if (groups.size() > 0) {
            UndoableCommand command = LayerAdjustDown.createIfChanged(groups);
            if (command == null) {
                List<ElementWrapper> inGroups = new ArrayList<ElementWrapper>();
                inGroups.addAll(groups.keySet());
                command = new MoveToBottomCommand().buildCommand(getAllWrappers(), inGroups, null, null);
            }
            if (command != null) {
                commandManager.execute(command);
            }
        }
    }
}
