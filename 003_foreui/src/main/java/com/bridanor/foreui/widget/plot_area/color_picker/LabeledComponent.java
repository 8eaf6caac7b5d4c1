/*
 * Puts a Selectable behind a label (text, optional icon, tooltip) in a left-aligned row and
 * delegates the Selectable calls to it. refresh and onCommand go first to the wrapped one, then to
 * any other Selectable child of this component.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class LabeledComponent extends JComponent implements Selectable {
    private static final long serialVersionUID = 1L;

    private JLabel label;
    private Selectable inner;

    /**
     * The wrapped object is added to the row only if it is a Component; otherwise it still
     * receives the delegated calls but is not shown.
     */
    public LabeledComponent(String tag, String iconPath, String toolTip, Selectable comp) {
        setFocusable(false);
        label = new JLabel(tag);
        if (iconPath != null) {
            label.setIcon(GlobalEnv.getImageIcon(iconPath));
        }
        label.setToolTipText(toolTip);
        label.setFocusable(false);
        inner = comp;
        setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        add(label);
        if (comp instanceof Component) {
            add((Component)comp);
        }
    }

    @Override
    public String getMode() {
        return inner.getMode();
    }

    @Override
    public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        inner.refresh(pageElements, selectedElements, currentElement);
        // Skips the wrapped one, which was already refreshed above, so it is not refreshed twice.
        for (Component com : getComponents()) {
            if (com != inner && (com instanceof Selectable)) {
                ((Selectable)com).refresh(pageElements, selectedElements, currentElement);
            }
        }
    }

    @Override
    public boolean hasItems() {
        // Revalidates before answering so that size changes from the preceding refresh reach the
        // layout.
        revalidate();
        return inner.hasItems();
    }

    @Override
    public Component rebuildPanel() {
        // Returns itself without rebuilding the wrapped component.
        return this;
    }

    @Override
    public void onCommand(UndoRedoManager commandManager) {
        inner.onCommand(commandManager);
        for (Component com : getComponents()) {
            if (com != inner && (com instanceof Selectable)) {
                ((Selectable)com).onCommand(commandManager);
            }
        }
    }

    @Override
    public boolean isSelectable() {
        // With no wrapped component there is nothing to select.
        if (inner != null) {
            return inner.isSelectable();
        } else {
            return false;
        }
    }
}
