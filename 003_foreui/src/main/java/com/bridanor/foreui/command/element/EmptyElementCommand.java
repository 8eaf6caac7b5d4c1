package com.bridanor.foreui.command.element;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.List;

public class EmptyElementCommand implements OptionSource {

    /**
     * The manager is discarded, so getCommandManager returns null even after a call here.
     */
    @Override
    public void setCommandManager(UndoRedoManager commandManager) {
    }

    @Override
    public UndoRedoManager getCommandManager() {
        return null;
    }

    @Override
    public void redo() {
    }

    @Override
    public void undo() {
    }

    @Override
    public List<BaseElement> getAffectedElements() {
        return affectedElements;
    }

    @Override
    public boolean isMergeable() {
        return false;
    }

    @Override
    public boolean isEditorCommand() {
        return false;
    }

    @Override
    public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element, Object value) {
        // Ignores all arguments and returns a fresh empty command on each call.
        return new EmptyElementCommand();
    }

    @Override
    public String getCategory() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        return null;
    }

    @Override
    public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selectedElements, ElementWrapper element) {
        // Returning false for every selection means this source never applies to any element.
        return false;
    }

    @Override
    public boolean affectsElement() {
        return false;
    }

}
