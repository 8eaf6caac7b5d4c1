package com.bridanor.foreui.command;

/**
 * Interface for the Command pattern. 
 */
public interface Command {
	/**
	 * Execute the command. 
	 */
	public void perform();
	/**
	 * Undo the command. 
	 */
	public void undo();
	/**
	 * Returns the name of the command. 
	 * The name can be used for undo/redo messages. 
	 */
	public String getName();
	/**
	 * Return true if the command changed the state 
	 * of the diagram. If command only changes the 
	 * state of the editor, returns false. 
	 */
	public boolean changesState();
	/**
	 * Returns the parent manager of the command. 
	 */
	public CommandManager getManager();
	/**
	 * Set the parent manager of the command. 
	 */
	public void setManager(CommandManager manager);
}
