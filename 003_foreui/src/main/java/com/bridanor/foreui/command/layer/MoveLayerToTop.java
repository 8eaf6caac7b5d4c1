/*
 * Builds an undoable step that brings each selected element to the top: every clone gets Z set to
 * 1000, and each element not already last in the shared element list moves to its end. The new
 * command keeps clones from before and after, plus those list moves. Its redo and undo replay or
 * reverse them after the base class work.
 */
package com.bridanor.foreui.command.layer;

import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.ArrayList;
import java.util.List;

public class MoveLayerToTop extends AbstractElementCommand implements OptionSource {
	private List<IndexedEntry> shifts=null;
	private List<ElementWrapper> elements;
	public MoveLayerToTop(){
		this(new ArrayList<ElementWrapper>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
	}
	private MoveLayerToTop(List<ElementWrapper> selected,List<BaseElement> oldElements,List<BaseElement>newElements){
		super(selected,oldElements,newElements);
	}
	
	
	@Override
	public UndoableCommand createCommand(List<ElementWrapper> allElements, List<ElementWrapper> selected,
			ElementWrapper mainSelection, Object value) {
		boolean somethingChanged=false;
		List<ElementWrapper> affectedElements=new ArrayList<ElementWrapper>();
		affectedElements.addAll(selected);
		List<BaseElement> oldElements=new ArrayList<BaseElement>();
		List<BaseElement> newElements=new ArrayList<BaseElement>();
		List<IndexedEntry> shifts=new ArrayList<IndexedEntry>();
		try{
			for(ElementWrapper element:selected){
				oldElements.add(element.getElement().clone());
				BaseElement newElement=element.getElement().clone();
				newElement.setZ(1000);
				int oldPos=allElements.indexOf(element);
				// An element that is already last, or missing from the list (index -1), needs no
				// move and is not recorded.
				if(oldPos>=0&&oldPos!=allElements.size()-1){
					shifts.add(new IndexedEntry(element,oldPos));
				}
				// This is set for each element reached, even one already at Z 1000 and last in the
				// list, so a non-empty selection yields a command unless the first clone fails.
				somethingChanged=true;
				newElements.add(newElement);
			}
		}catch(Exception e){
			LOG.error(e.getMessage(), e);
		}
		if(!somethingChanged){
			return null;
		}
		MoveLayerToTop command= new MoveLayerToTop(affectedElements,oldElements,newElements);
		command.shifts=shifts;
		// The command keeps the caller's list itself, so redo and undo reorder it in place.
		command.elements=allElements;
		return command;
	}
	@Override
	public Object getValue(List<ElementWrapper> allElements, List<ElementWrapper> selected,
			ElementWrapper mainSelection) {
		return null;
	}
	@Override
	public boolean isApplicable(List<ElementWrapper> allElements, List<ElementWrapper> selected,
			ElementWrapper mainSelection) {
		if(selected!=null&&selected.size()>0&mainSelection!=null){
			return true;
		}
		return false;
	}
	@Override
	public String getDescription() {
		return resourceBundle.getString("command.layer.movetop");
	}
	@Override
	public String getCategory() {
		return "layer";
	}
	@Override
	public void redo(){
		super.redo();
		if(shifts!=null){
			List<IndexedEntry> tParsedShifts=shifts;
			// Entries go to the end in selection order: from [A,B,C,D] with A then B shifted, the
			// list becomes [C,D,A,B].
			for(IndexedEntry en:tParsedShifts){
				elements.remove(en.getElement());
				elements.add(en.getElement());
			}
		}
		if(isEnabled()){
			getCommandManager().fireEvent(new PagesChangedEvent());
		}
	}
	@Override
	public void undo(){
		super.undo();
		if(shifts!=null){
			List<IndexedEntry> tParsedShifts=new ArrayList<IndexedEntry>();
			tParsedShifts.addAll(shifts);
			// Ascending original indexes restore the front of the list first, while entries not
			// yet put back still sit at the end. In the example, A returns to index 0 and then B
			// to index 1, giving [A,B,C,D].
			IndexedEntry.sortAscending(tParsedShifts);
			for(IndexedEntry en:tParsedShifts){
				elements.remove(en.getElement());
				elements.add(en.getIndex(),en.getElement());
			}
		}

		if(isEnabled()){
			getCommandManager().fireEvent(new PagesChangedEvent());
		}
	}
}
