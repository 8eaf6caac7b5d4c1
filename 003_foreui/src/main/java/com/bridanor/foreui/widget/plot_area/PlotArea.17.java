package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.common.EditorView;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.Reference;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.PaddedElement;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import java.awt.Rectangle;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.List;
import java.util.Map;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener,
        EditorView, DropTargetListener, KeyListener {

    private static final Log log = LogFactory.getLog(PlotArea.class);

    private List<List<ElementWrapper>> elementLists;

    private boolean readOnly = false;

    private BaseElementEditor editor = null;

    private InlineEditorInfo editorInfo = null;

    private ElementWrapper pendingElement = null;

    /**
     * Finds the container that embeds the first matching element. When a rectangle is
     * given, it receives the client area of that container minus its padding.
     */
    public ContainerElement findEmbeddedContainer(Rectangle rect) {
        ContainerElement container=null;

        // Only the first selected wrapper decides the container; later selections are ignored.
        for (ElementWrapper element : getElementWrappers()) {
            if (element.isSelected()) {
                container = element.getElement().getContainer();
                break;
            }
        }

        // A container that is not a Group is returned as is, and rect is left untouched.
        if (container != null && container instanceof Group) {
            Group group = (Group) container;

            if (!group.isEmbeddedElement())
                return null;

            // One-slot array that findEmbeddingContainer fills; its entry selects the client rect
            // below.
            BaseElement contained[] = new BaseElement[1];

            container = findEmbeddingContainer(group, contained);

            if (container != null && rect != null) {
                // The returned container is assumed to also be a BaseElement.
                BaseElement elem = (BaseElement) container;

                Rectangle clientRect = elem.getClientRectByEmbeddedElement(contained[0]);

                // Left, top, right and bottom padding; these stay zero for elements without
                // padding.
                int i=0, j=0, k=0, l=0;

                if (elem instanceof PaddedElement) {
                    PaddedElement pe = (PaddedElement) elem;
                    i = pe.getPaddingLeft();
                    j = pe.getPaddingTop();
                    k = pe.getPaddingRight();
                    l = pe.getPaddingBottom();
                }

                // For example, x=10 and width=100 with left 4 and right 6 become x=14 and
                // width=90.
                clientRect.x += i;
                clientRect.y += j;
                clientRect.width -= i+k;
                clientRect.height -= j+l;
                rect.setBounds(clientRect);
            }

        }

        return container;
    }

    /**
     * Replaces the referenced element ids of all references according to the given
     * old-id to new-id map.
     */
    public void remapReferences(Map<String, String> refMap) {
        List<List<ElementWrapper>> elementPages = getElementPages();
        for (List<ElementWrapper> elementList : elementPages) {
            for (ElementWrapper ew : elementList) {
                // Both the copy and the live element are remapped so they keep the same
                // references.
                remapReference(ew.getElementCopy(), refMap, false);
                remapReference(ew.getElement(), refMap, false);

                if (ew.getElement() instanceof ContainerElement) {
                    ContainerElement container = (ContainerElement) ew.getElement();
                    // Only direct embedded elements are visited; passing false stops any deeper
                    // descent.
                    for (BaseElement embedded : container.getEmbeddedElements()) {
                        remapReference(embedded, refMap, false);
                    }
                }
            }
        }
    }

    private void remapReference(BaseElement element, Map<String, String> refMap, boolean remapEmbedded) {
        if (element instanceof Reference) {
            Reference reference = (Reference) element;

            String oldId = reference.getRefElemId();

            // References without an id, or whose id is not in the map, keep their current id.
            if (oldId != null) {
                String newId = refMap.get(oldId);
                if (newId != null) {
                    reference.setRefElemId(newId);
                }
            }
        } else {
            // A Reference itself is never descended into, even when remapEmbedded is true.
            if (remapEmbedded && element instanceof ContainerElement) {
                ContainerElement container = (ContainerElement) element;
                List<BaseElement> embedded = container.getEmbeddedElements();
                for (BaseElement ce : embedded) {
                    remapReference(ce, refMap, remapEmbedded);
                }
            }
        }
    }

    @Override
    public void requestFocus() {
        // Focus requests are ignored while inline editing is active.
        if (!isInlineEditing())
            super.requestFocus();
    }

    public void setReadOnly(boolean editorActive) {
        this.readOnly = editorActive;
    }

    public void setEditor(BaseElementEditor newEditor) {
        editor = newEditor;
    }

    public void setPendingElement(ElementWrapper element) {
        pendingElement = element;
    }

    public void setEditorInfo(InlineEditorInfo editorInfo) {
        this.editorInfo = editorInfo;
    }

    /**
     * Puts a clone of the given embedded element into the wrapper of its top container
     * and refreshes that wrapper's bounds.
     */
    public void placeEmbeddedClone(BaseElement elem) {
        if (elem == null || !elem.isEmbeddedElement())
            return;

        BaseElement topContainer, topClone;

        // Positions are updated before cloning so that the clone carries the current layout.
        elem.updateEmbeddedElementsPosition();

        topClone = null;
        try {
            topClone = elem.clone();
        } catch (CloneNotSupportedException ex) {
            log.error(ex.getMessage(), ex);
        }
        // If cloning fails, the error is logged and nothing is changed.
        if (topClone == null)
            return;

        topContainer = (BaseElement) elem.getTopContainer();

        List<List<ElementWrapper>> elementPages = getElementPages();
        for (List<ElementWrapper> elementList : elementPages) {
            int sz = elementList.size();
            for (int i=0; i<sz; i++) {
                ElementWrapper ew = elementList.get(i);

                BaseElement bElem = (BaseElement) ew.getElement();

                // Matched by identity, not by id.
                if (bElem == topContainer) {
                    // Only the copy gets the clone; the live element is left unchanged.
                    replaceChildById(ew.getElementCopy(), topClone);

                    // Bounds come from a fresh wrapper around the live top container.
                    Rectangle r = new ElementWrapper(topContainer, this).getBounds();
                    ew.setBounds(r);
                    return;
                }
            }
        }
    }

    // Replaces every embedded element, at any depth, whose id matches the child's id.
    private void replaceChildById(BaseElement parent, BaseElement child) {
        if (parent instanceof ContainerElement) {
            List<BaseElement> children = ((ContainerElement) parent).getEmbeddedElements();
            // Replacing an entry does not change the list size, so the cached size stays valid.
            int sz = children.size();
            for (int i=0; i<sz; i++) {
                BaseElement check = children.get(i);

                // Every match is replaced, not only the first one.
                if (check.safeGetId().equals(child.safeGetId()))
                    children.set(i, child);

                if (check instanceof ContainerElement) {
                    replaceChildById(check, child);
                }
            }
        }
    }
}
