/*
 * Sets a note on a plot item, writing it to both the wrapper element and the element. Undo writes
 * back the note read from the wrapper at construction. As a factory, createCommand opens a note
 * dialog filled with the clicked item's current note. It builds a command only when the dialog is
 * confirmed with a change that is not blank over blank.
 */
package com.bridanor.foreui.command.note;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.widget.forms.NoteEditDialog;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.CommandFactory;

import java.util.List;

/**
 * A command for editing element notes
 */
public class EditNoteCommand extends AbstractCommand implements CommandFactory,ToolMarker {
    private PlotItem plotItem;
    private String note;
    /**
     * Read from the wrapper only, but undo writes it to both the wrapper and the element.
     */
    private String originalNote;

    /**
     * Factory form with no item, so execute and undo need an instance created by createCommand.
     */
    public EditNoteCommand(){
        this(null,null);
    }

    public EditNoteCommand(PlotItem plotItem , String note) {
        this.plotItem = plotItem;
        if(plotItem != null){
            this.originalNote = plotItem.getWrapperElement().getNote();
        }
        this.note = note;
    }

    @Override
    public String getDescription(){
        return resourceBundle.getString("command.note.edit");
    }

    @Override
    public void execute() {
        // Both the wrapper and the element are set, so the two hold the same note.
        plotItem.getWrapperElement().setNote(note);
        plotItem.getElement().setNote(note);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
            getUndoManager().addCommand(new TreeSpacer());
        }
    }

    @Override
    public void undo() {
        plotItem.getWrapperElement().setNote(originalNote);
        plotItem.getElement().setNote(originalNote);
        if (isEnabled()) {
            getUndoManager().addCommand(new CommandHolder(this));
            getUndoManager().addCommand(new TreeSpacer());
        }
    }

    //CommandFactory:-----------------------------------------------------------
    @Override
    public Command createCommand(List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem,Object param) {
        if(clickedItem != null){
            String oldNote = clickedItem.getWrapperElement().getNote();
            NoteEditDialog dialog = new NoteEditDialog(oldNote);
            dialog.setVisible(true);
            // Returns no command on cancel, on null text, or when both the old and the new note
            // are blank. For example, an old note of null with a new note of spaces gives null,
            // while an old note "x" with a new empty note gives a command that clears it.
            if(dialog.isConfirmed()){
                String newNote = dialog.getText();
                if(newNote == null){
                    return null;
                }
                else if(newNote.trim().length()==0 && (oldNote==null || oldNote.trim().length()==0)){
                    return null;
                }
                else{
                    return new EditNoteCommand(clickedItem,newNote);
                }
            }
            else{
                return null;
            }
        }
        else{
            return null;
        }
    }

    @Override
    public String getCategory(){
        return resourceBundle.getString("tool.button.category.note");
    }

    @Override
    public Object getValue(List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem){
        // Returns an empty string when nothing is clicked, and otherwise the wrapper's current
        // note.
        if(clickedItem==null){
            return "";
        }
        else{
            return clickedItem.getWrapperElement().getNote();
        }
    }

    @Override
    public boolean isEnabled(List<PlotItem> allPlotItems,List<PlotItem> selectedItems,PlotItem clickedItem){
        // Same rule as cut: a non-empty selection and a clicked item.
        if(selectedItems!=null && selectedItems.size()>0 && clickedItem!=null){
            return true;
        }
        else{
            return false;
        }
    }
}
