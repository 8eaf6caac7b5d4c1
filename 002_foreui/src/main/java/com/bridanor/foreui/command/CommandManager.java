package com.bridanor.foreui.command;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.command.property.fill.FillOpacityCommand;
import com.bridanor.foreui.core.CommandManagerBase;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

/**
 * Command manager. All commands (which are manipulations of the document) 
 * are stored in a linear list and can be undone using undo() and redone
 * using redo(). Commands executed while the manager is already executing
 * are performed without being added to the list.
 */
public class CommandManager extends CommandManagerBase {
	private static final ResourceBundle messages = AppResources.getResourceBundle();
	private static final String undoPrefix = messages.getString("command.undo") + " ";
	private static final String redoPrefix = messages.getString("command.redo") + " ";
	public static Map<Integer,String> labels = null;
	private final List<Command> commands; 

	private final List<ChangeListener2> listeners; 
	/**
	 * Position of the last performed command; -1 means nothing to undo, and entries after it are
	 * redo steps.
	 */
	private int index; 
	/**
	 * Index saved by mark(); -1 before any mark and after clear, Integer.MAX_VALUE once the
	 * marked entries have been discarded.
	 */
	private int mark; 
	private boolean executing; 

	private PlotAreaPane plotArea;

	/**
	 * Constructor. 
	 */
	public CommandManager(PlotAreaPane p) {
		plotArea = p;
		commands = new ArrayList<Command>(); 
		listeners = new ArrayList<ChangeListener2>(); 
		index = -1; 
		mark = -1; 
		executing = false; 
	}
	/**
	 * Mark current state of manager. Call isClean to 
	 * compare the current state with the marked state. 
	 * Note, mark calls fireChanged so change listeners
	 * are notified. 
	 */
	public void mark(){
		mark = this.index; 
		fireChanged(); 
	}
	/**
	 * Return true if the current state is the same as 
	 * the marked state, i.e. no command between the 
	 * marked and the current index changes the state. 
	 */
	public boolean isClean() {
		// Only commands between mark and index are checked. With mark=2 and index=4, commands 3
		// and 4 are tested. Positions outside the list count as clean, except past the end when
		// mark is ahead of index, since the marked entries were discarded.
		if (mark == index) {
			return true;
		} else if (mark > index) {
			for (int i = index+1; i <= mark; i++) {
				if (i < 0 || i >= commands.size()) {
					return false; 
				}
				Command command = commands.get(i);
				if (command.changesState()) {
					return false; 
				}
			}
		} else if (mark < index) {
			for (int i = mark+1; i <= index; i++) {
				if (i < 0 || i >= commands.size()) {
					return true; 
				}
				Command command = commands.get(i);
				if (command.changesState()) {
					return false; 
				}
			}
		}
		return true;
	}
	/**
	 * Add a change listener. 
	 */
	public void addListener(ChangeListener2 listener) {
		synchronized(this) {
			listeners.add(listener);
		} 
	}
	/**
	 * Remove a change listener. 
	 */
	public void removeListener(ChangeListener2 listener) {
		synchronized(this) {
			listeners.remove(listener);
		} 
	}
	/**
	 * Fire change event to all listeners. 
	 */
	public void fireChanged() {
		// Iterates the live list without the lock, so onChange must not add or remove listeners.
		for (final ChangeListener2 listener: listeners) {
			listener.onChange();
		}
	}
	/**
	 * Execute a command. Unless the manager is already 
	 * executing, the command is added to the command list. 
	 */
	public void execute(Command command) {
		synchronized(this) {
			command.setManager(this); 
			// Commands started from inside another command's perform or undo run but are not
			// recorded, so the outer command stays the single history entry.
			if(!executing){
				// Executing a new command discards every redo entry past index.
				if (mark > index) {
					mark = Integer.MAX_VALUE;
				}
				while(index != (commands.size()-1)){
					commands.remove(commands.size()-1);
				}
				Command command2 = index >= 0 ? commands.get(index) : null;
				Command command3 = index >= 1 ? commands.get(index-1) : null;
				// collapse consecutive fill opacity commands
				if (command instanceof FillOpacityCommand && 
						command2 instanceof FillOpacityCommand &&
						command3 instanceof FillOpacityCommand)
					commands.set(index, command);
				else
					commands.add(command); 
				// Unchanged after a replace; after an append it points at the new last entry.
				index = commands.size() - 1; 
			}
			executing = true; 
			command.perform();
			executing = false; 
		}
		// Listeners are notified outside the lock.
		fireChanged();
		// rebuild the wrapper of the top container of an embedded new element
		if (plotArea.newObject() != null
				&&plotArea.newObject().getElement().isEmbeddedElement()) {
			ContainerElement topContainer = plotArea.newObject().getElement()
					.getTopContainer();
			plotArea.remakeElementWrapper((BaseElement)topContainer);
		}
	}

	/**
	 * Undo last command. 
	 */
	public void undo() {
		synchronized(this) {
			if (canUndo()) {
				Command command = commands.get(index);
				// Set so that commands issued while undoing are not recorded.
				setExecuting(true);
				command.undo();
				setExecuting(false);
				index--; 
				fireChanged();
			}
		}
		if (plotArea.newObject() != null
				&&plotArea.newObject().getElement().isEmbeddedElement()) {
			ContainerElement topContainer = plotArea.newObject().getElement()
					.getTopContainer();
			plotArea.remakeElementWrapper((BaseElement)topContainer);
		}
	}
	/**
	 * Undo commands
	 */
	public void undo(int nbOfCommands) {
		synchronized(this) {
			boolean changed = false; 
			setExecuting(true);
			// Stops early when nothing is left to undo; listeners are notified once, and only if
			// at least one command was undone.
			for(int i = 0 ; i < nbOfCommands && canUndo(); i++){
				Command command = commands.get(index);
				command.undo();
				index--; 
				changed = true; 
			}
			setExecuting(false);
			if (changed) {
				fireChanged();
			}
		}
	}
	/**
	 * Redo the next command
	 */
	public void redo() {
		synchronized(this) {
			if(canRedo()){
				Command command = commands.get(index+1);
				setExecuting(true);
				command.perform();
				setExecuting(false);
				index++; 
				fireChanged();
			}
		}
	}
	/**
	 * Redo commands
	 */
	public void redo(int nbOfCommands) {
		synchronized(this) {
			boolean changed = false; 
			setExecuting(true);
			// Stops early when nothing is left to redo; listeners are notified once, and only if
			// at least one command was redone.
			for(int i = 0 ; i < nbOfCommands && canRedo() ; i++){
				Command command = commands.get(index+1);
				command.perform();
				index++; 
				changed = true; 
			}
			setExecuting(false);
			if (changed) {
				fireChanged();
			}
		}
	}
	/**
	 * Return true if the manager is currently executing
	 * commands. 
	 */
	public boolean isExecuting() {
		synchronized(this) {
			return executing; 
		} 		
	}
	/**
	 * Set the manager's executing state. 
	 */
	public void setExecuting(boolean b) {
		synchronized(this) {
			executing = b; 
		} 		
	}
	/**
	 * Can we redo? 
	 */
	public boolean canRedo(){
		synchronized(this) {
			return index < (commands.size()-1);
		} 
	}
	/**
	 * Can we undo? 
	 */
	public boolean canUndo() {
		return index >= 0; 
	}
	/**
	 * Clear commands, reset mark and index
	 */
	public void clear() {
		mark = -1; 
		index = -1; 
		synchronized(this) {
			commands.clear();
		} 
		fireChanged();
	}
	/**
	 * Get description for the undo action. Per default, returns the
	 * name of the last command, if exists. 
	 */
	public String getUndoDescription() {
		if(index == -1) return messages.getString("command.no.undo");
		return undoPrefix + commands.get(index).getName();
	}
	/**
	 * Get description for the redo action. Per default, returns the
	 * name of the next command, if exists. 
	 */
	public String getRedoDescription() {
		if(index == commands.size()-1) return messages.getString("command.no.redo");
		return redoPrefix + commands.get(index+1).getName();
	}
	/**
	 * Return the names of all undo command starting with the most 
	 * recent command. 
	 */
	public String[] getUndoNames(){
		if(index < 0 || index >= commands.size()) 
			return new String[0];
		// With index=2 this returns three names, newest first.
		String[] names = new String[index+1];

		int k = 0; 
		for(int i = index ; i >= 0 ; i--,k++){
			names[k] = undoPrefix + commands.get(i).getName();
		}

		return names;
	}
	/**
	 * Return the names of all redo command starting with the next 
	 * command. 
	 */
	public String[] getRedoNames(){
		int size = commands.size();
		if(index < -1 || index >= (size-1)) 
			return new String[0];
		// With five commands and index=1 this returns the names of commands 2 to 4.
		String[] names = new String[size-index-1];

		int idx = 0; 
		for(int i = index+1 ; i < size ; i++,idx++){
			names[idx] = redoPrefix + commands.get(i).getName();
		}

		return names;
	}
	public PlotAreaPane getPlotArea(){
		return this.plotArea;
	}
}
