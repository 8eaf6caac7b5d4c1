package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Command which copies the selected elements.
 */
public class CopyCommand extends AbstractCommand implements CommandFactory, EditableMarker {
    
    /** The edit pane whose selection is copied. */
    private PlotEditPane editPane;
    
    /** The plot items that have been selected. */
    private List<PlotItem> elements;
    
    /** The edit pane that was previously on the clipboard. */
    private PlotEditPane savedPlotArea;
    
    /** The elements that were previously on the clipboard. */
    private List<PlotItem> savedElements;
    
    /**
     * Constructs a copy command.
     * 
     * @param editPane the edit pane that is enabling this command
     */
    public CopyCommand(PlotEditPane editPane) {
        this(editPane, null);
    }
    
    /**
     * Constructs a copy command.
     * 
     * @param editPane the edit pane that is enabling this command
     * @param elements the selected plot items
     */
    public CopyCommand(PlotEditPane editPane, List<PlotItem> elements) {
        this.editPane = editPane;
        
        if (elements != null) {
            // The selection is copied so the clipboard receives the items as they were when the
            // command was built.
            this.elements = new ArrayList<PlotItem>();
            this.elements.addAll(elements);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Command create(List<PlotItem> allElements, List<PlotItem> selected, 
            PlotItem anchor, Object data) {
        // Only the selection is copied; allElements, anchor and data are ignored.
        return new CopyCommand(editPane, selected);
    }

    /**
     * {@inheritDoc}
     */
    @Override
	public String getCategory() {
		return Messages.getString("tool.button.category.edit");
	}
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
    	return Messages.getString("command.edit.copy");
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Object getAdditionalData(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem anchor) {
        return null;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean canExecute(List<PlotItem> elements, List<PlotItem> selected, 
            PlotItem anchor) {
        // Needs a non-empty selection and an anchor, even though execute itself only uses the
        // selection.
        if ((selected == null) || (selected.size() <= 0) || (anchor == null)) {
            // Do not enable
            return false;
        }
        
        return true;
    }
    
    /**
     * Puts the selected elements on the clipboard.
     */
    @Override
    public void execute() {
        // The previous pane and elements are read before setContents replaces them, so undo can
        // put them back.
        savedPlotArea = ElementClipboard.getInstance().getPlotArea();
        savedElements = ElementClipboard.getInstance().takeElements();
        ElementClipboard.getInstance().setContents(editPane, elements);
    }
    
    /**
     * Restores the previous clipboard contents.
     */
    @Override
    public void undo() {
        // If the clipboard held nothing before, the saved values are passed on as they are,
        // including null.
        ElementClipboard.getInstance().setContents(savedPlotArea, savedElements);
    }
}
