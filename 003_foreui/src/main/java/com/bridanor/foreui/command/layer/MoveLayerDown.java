/*
 * Builds an undoable step that moves each selected element one layer down: a positive Z drops by
 * one, while an element at Z zero or below moves to the front of the shared element list. The new
 * command keeps clones from before and after, plus those list moves. Its redo and undo replay or
 * reverse the moves after the base class work.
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

public class MoveLayerDown extends AbstractElementCommand implements OptionSource {
	/**
	 * Holds the elements moved to the front, each with its index before the move. It stays null on
	 * the instance built by the public constructor, so redo and undo then skip list moves.
	 */
	private List<IndexedEntry> shifts=null;
	private List<ElementWrapper> elements;
	public MoveLayerDown(){
		this(new ArrayList<ElementWrapper>(),new ArrayList<BaseElement>(),new ArrayList<BaseElement>());
	}
	private MoveLayerDown(List<ElementWrapper> selected,List<BaseElement> oldElements,List<BaseElement>newElements){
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
				if(newElement.getZ()>0){
					newElement.setZ(newElement.getZ()-1);
					somethingChanged=true;
				}else{
					// Only elements already at the lowest Z are reordered. Index 0 is already
					// frontmost, and an element missing from the list gives -1, so neither case is
					// recorded.
					int oldPos=allElements.indexOf(element);
					if(oldPos>0){
						somethingChanged=true;
						shifts.add(new IndexedEntry(element,oldPos));
					}
				}
				newElements.add(newElement);
			}
		}catch(Exception e){
			LOG.error(e.getMessage(), e);
		}
		// Null tells the caller there is nothing to do, for example for a single selected element
		// at Z zero that is already first in the list.
		if(!somethingChanged){
			return null;
		}
		MoveLayerDown command= new MoveLayerDown(affectedElements,oldElements,newElements);
		command.shifts=shifts;
		// The command keeps the caller's list itself rather than a copy, so redo and undo reorder
		// that list in place.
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
		return resourceBundle.getString("command.layer.movedown");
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
			// Each entry goes to index 0 in selection order, so the last one ends up frontmost:
			// from [A,B,C,D] with C then D shifted, the list becomes [D,C,A,B].
			for(IndexedEntry en:tParsedShifts){
				elements.remove(en.getElement());
				elements.add(0,en.getElement());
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
			// Descending original indexes keep each saved index valid while entries are put back
			// one by one: the entries not yet put back are still at the front.
			IndexedEntry.sortDescending(tParsedShifts);
			// Tracing that example, D goes back to index 3 and then C to index 2, restoring
			// [A,B,C,D].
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
