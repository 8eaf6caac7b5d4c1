/*
 * Builds and records a horizontal move of the selected elements as before-and-after snapshots. The
 * no-argument instance acts as a template. Its createCommand reads the current leftmost x and
 * clamps the requested x so the selection stays inside an embedding container. It then clones
 * every selected element twice, once unchanged and once shifted by the delta. The resulting
 * command holds the wrappers with these two lists, passed to the superclass constructor.
 */
package com.bridanor.foreui.command.element.layer;

import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * Moves the selection horizontally so its leftmost x becomes the requested value. Every movable
 * element shifts by the same delta.
 */
public class MoveXCommand extends AbstractElementCommand implements OptionSource {

    public MoveXCommand() {
        this(new ArrayList<ElementWrapper>(), new ArrayList<BaseElement>(), new ArrayList<BaseElement>());
    }

    public MoveXCommand(List<ElementWrapper> sourceItems, List<BaseElement> startElements, List<BaseElement> endElements) {
        super(sourceItems, startElements, endElements);
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
        // Returns null when x is unchanged, so no no-op command is produced.
        int oldX = minX(selectedElements);
        // The value must be an Integer; null or any other type fails the cast or the unboxing.
        int newX = (Integer) value;
        if (oldX == newX) {
            return null;
        }

        PlotArea plotArea = element.getPlotArea();
        // With no plot area or no embedding container, the requested x is used without clamping.
        if (plotArea != null) {
            Rectangle bounds = plotArea.getVisibleBounds();
            Rectangle containerBounds = new Rectangle();
            ContainerElement containerElement = plotArea.findEmbeddedContainer(containerBounds);
            if (containerElement != null) {
                // Keep the moved elements inside the embedding container
                if (!(containerElement.canExpandEmbeddableBounds()) && newX - oldX > containerBounds.x + containerBounds.width - bounds.x - bounds.width) {
                    // The shift right is capped at the gap between the right edge of bounds and
                    // the right edge of containerBounds. With the container at x 0, width 800, and
                    // bounds at x 100, width 200, the largest shift right is 500.
                    newX = oldX + containerBounds.x + containerBounds.width - bounds.x - bounds.width;
                }
                // The limit on the left applies even when the container can expand. With the
                // container at x 0 and bounds at x 100, the shift is at least -100.
                if (newX - oldX < containerBounds.x - bounds.x) {
                    newX = oldX + containerBounds.x - bounds.x;
                }
            }
        }

        int deltaX = newX - oldX;
        // Stays false if every element is fixed, and then null is returned.
        boolean changed = false;

        List<ElementWrapper> oldElementItems = new ArrayList<ElementWrapper>();
        // Copies the selection so later changes to the caller's list don't alter the command.
        oldElementItems.addAll(selectedElements);
        List<BaseElement> startElements = new ArrayList<BaseElement>();
        List<BaseElement> endElements = new ArrayList<BaseElement>();
        try {
            for (ElementWrapper elementItem : selectedElements) {
                startElements.add(elementItem.getElement().clone());
                BaseElement endElement = elementItem.getElement().clone();
                // Unmovable elements still get an unchanged end clone, which keeps the start and
                // end lists index-aligned with the wrappers.
                if (!endElement.canNotMove()) {
                    endElement.moveX(endElement.getX() + deltaX);
                    changed = true;
                }
                endElements.add(endElement);
            }
        } catch (Exception e) {
            // An exception while cloning ends the loop early. The lists keep what was added so
            // far, and a command is still built if any element moved.
            LOG.error(e.getMessage(), e);
        }

        if (!changed) {
            return null;
        }

        return new MoveXCommand(oldElementItems, startElements, endElements);
    }

    @Override
    public String getCategory() {
        return "layer";
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.location.x");
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        return minX(selectedElements);
    }

    /**
     * Returns the leftmost x across the wrappers, or 0 for a null or empty list.
     */
    private int minX(List<ElementWrapper> elements) {
        if (elements == null || elements.size() == 0) {
            return 0;
        }
        // 50000 is the starting bound, so an element at x 50000 or more leaves it unchanged.
        int xmin = 50000;
        for (ElementWrapper elementItem : elements) {
            if (elementItem.getX() < xmin) {
                xmin = elementItem.getX();
            }
        }
        return xmin;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        // Needs a non-empty selection and a current element, because createCommand reads the plot
        // area from element.
        return !(selectedElements == null || selectedElements.size() <= 0 || element == null);
    }
}
