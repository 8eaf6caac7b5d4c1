/*
 * Undoable edit over several wrapped plot elements, held as three parallel lists: the wrappers,
 * their "before" snapshots and their "after" snapshots. Redo pushes each after snapshot into its
 * wrapper by index, and undo pushes each before snapshot. When the command is enabled, both then
 * fire a command event and, for parameter-naming subclasses other than FillOpacityCommand, a
 * refresh event. cloneFor rebuilds a one-element command of the same concrete subclass.
 */
package com.bridanor.foreui.command.element;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.CommandMarker;
import com.bridanor.foreui.command.ParameterNameProvider;
import com.bridanor.foreui.command.element.color.FillOpacityCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.event.RefreshCommand;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractElementCommand extends AbstractCommand implements CommandMarker {
    /**
     * Index i of sourceItems, startElements and endElements describes the same element; the
     * constructor only logs a length mismatch, so callers must pass equal sizes.
     */
    protected List<ElementWrapper> sourceItems;
    protected List<BaseElement> startElements;
    protected List<BaseElement> endElements;

    /**
     * Taken from the first wrapper's plot at construction time, or -1 when sourceItems is empty.
     */
    protected int pageIndex;

    public AbstractElementCommand(List<ElementWrapper> sourceItems, List<BaseElement> startElements, List<BaseElement> endElements) {
        this.sourceItems = sourceItems;
        this.startElements = startElements;
        this.endElements = endElements;
        pageIndex = sourceItems.size() > 0 ? sourceItems.get(0).getPlotArea().getPlot().getCurPageIndex() : -1;
        if ( sourceItems.size() != startElements.size() || sourceItems.size() != endElements.size() ) {
            LOG.error("Unmatched element lists: " + sourceItems.size() + ":" + startElements.size() + ":" + endElements.size());
        }
    }

    @Override
    public void redo() {
        // Commands that name parameters run checkParameter for every name against every target
        // snapshot before any wrapper is updated.
        if ( this instanceof ParameterNameProvider ) {
            for ( String type : ((ParameterNameProvider) this).getParameterNames() ) {
                for ( BaseElement element : endElements ) {
                    checkParameter(element, type);
                }
            }
        }

        // The loop is bounded by sourceItems, so wrapper i always receives endElements.get(i).
        int size = sourceItems.size();
        for (int i = 0; i < size; i++) {
            ElementWrapper item = sourceItems.get(i);
            item.updateFromElement(endElements.get(i));
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            // FillOpacityCommand still gets the command event but is excluded from the extra
            // refresh event.
            if (this instanceof ParameterNameProvider && !(this instanceof FillOpacityCommand)) {
                getCommandManager().fireEvent(new RefreshCommand());
            }
        }
    }

    @Override
    public void undo() {
        // Undo mirrors redo exactly, but checks and applies startElements instead.
        if ( this instanceof ParameterNameProvider ) {
            for ( String type : ((ParameterNameProvider) this).getParameterNames() ) {
                for ( BaseElement element : startElements ) {
                    checkParameter(element, type);
                }
            }
        }

        int size = sourceItems.size();
        for (int i = 0; i < size; i++) {
            ElementWrapper item = sourceItems.get(i);
            item.updateFromElement(startElements.get(i));
        }

        if (isEnabled()) {
            getCommandManager().fireEvent(new CommandEvent(this));
            if (this instanceof ParameterNameProvider && !(this instanceof FillOpacityCommand)) {
                getCommandManager().fireEvent(new RefreshCommand());
            }
        }
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        // Reads each wrapper's current element, so the result reflects whichever snapshot was
        // applied last rather than either stored list.
        List<BaseElement> elements = new ArrayList<BaseElement>(sourceItems.size());
        for (ElementWrapper elementItem : sourceItems) {
            elements.add(elementItem.getElement());
        }
        return elements;
    }

    @Override
    public boolean isMergeable() {
        return false;
    }

    /**
     * The snapshots are cloned, so the new command does not share element objects with the caller.
     * If cloning fails, the snapshot lists stay empty.
     */
    public AbstractElementCommand cloneFor(ElementWrapper elementItem, BaseElement startElement, BaseElement endElement) {
        List<ElementWrapper> sourceItems = new ArrayList<ElementWrapper>();
        List<BaseElement> startElements = new ArrayList<BaseElement>();
        List<BaseElement> endElements = new ArrayList<BaseElement>();
        sourceItems.add(elementItem);
        try {
            startElements.add(startElement.clone());
            endElements.add(endElement.clone());
        } catch(CloneNotSupportedException e) {
            LOG.error(e.getMessage(), e);
        }
        AbstractElementCommand command = null;
        try {
            // Create a command of the same concrete type for the single element
            Constructor constructor = getClass().getConstructor(new Class[]{List.class, List.class, List.class});
            command = (AbstractElementCommand) constructor.newInstance(new Object[]{ sourceItems, startElements, endElements});
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return command;
    }

}
