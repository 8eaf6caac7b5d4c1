/*
 * Slider that shows and edits one value supplied by an OptionSource. refresh stores the element
 * context and pulls the value into the slider. A user change makes the source build an
 * UndoableCommand for the new value, which runs on the manager given by onCommand. So onCommand
 * and refresh must both run before the user moves the slider.
 */
package com.bridanor.foreui.widget.plot_area.color_picker;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderWidget extends JSlider implements Selectable, ChangeListener {
    private static final long serialVersionUID = 1L;

    /**
     * Set by onCommand and used by stateChanged to run commands.
     */
    private UndoRedoManager commandManager;

    private OptionSource src;

    private List<ElementWrapper> pageElements;
    private List<ElementWrapper> selectedElements;
    private ElementWrapper currentElement;

    /**
     * updating is true while refresh sets the value, so that programmatic change does not produce
     * a command. dragging is true between mouse press and release.
     */
    private boolean updating = false;
    private boolean dragging = false;

    public SliderWidget(String tooltip, OptionSource src) {
        this.setToolTipText(tooltip);
        this.src = src;
        this.setFocusable(false);
        addChangeListener(this);
        this.addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                dragging = true;
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragging = false;
            }

        });
    }

    @Override
    public String getMode() {
        return src.getCategory();
    }

    @Override
    public Component rebuildPanel() {
        return this;
    }

    @Override
    public boolean hasItems() {
        // Uses the context stored by the last refresh; before any refresh the source receives
        // nulls.
        return src.isApplicable(pageElements, selectedElements, currentElement);
    }

    @Override
    public void onCommand(UndoRedoManager commandManager) {
        this.commandManager = commandManager;
    }

    @Override
    public void refresh(List<ElementWrapper> pageElements, List<ElementWrapper> selectedElements, ElementWrapper currentElement) {
        this.pageElements = pageElements;
        this.selectedElements = selectedElements;
        this.currentElement = currentElement;
        // While the mouse is held, the value is not pulled from the source, so refreshes do not
        // move the thumb under the user.
        if (!dragging) {
            Object value = src.getValue(pageElements, selectedElements, currentElement);
            // Integer, Float and Double values are accepted, and fractions are truncated, so 12.9
            // becomes 12. Any other type leaves the slider as it is. JSlider clamps the value to
            // its range.
            if (value instanceof Integer) {
                updating = true;
                setValue(((Integer)value));
                updating = false;
            }
            if (value instanceof Float) {
                updating = true;
                setValue(((Float)value).intValue());
                updating = false;
            }
            if (value instanceof Double) {
                updating = true;
                setValue(((Double)value).intValue());
                updating = false;
            }
        }
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        // Runs for every value change, including intermediate values during a drag, and each one
        // can produce a command.
        if (!updating) {
            if (hasItems()) {
                UndoableCommand cmd = src.createCommand(pageElements, selectedElements, currentElement, getValue());
                // A null command means the source made no change for this value.
                if (cmd != null) {
                    commandManager.execute(cmd);
                }
            }
        }
    }

    @Override
    public boolean isSelectable() {
        // Selectable only when the source is also a CommandMarker.
        return src instanceof CommandMarker;
    }

}
