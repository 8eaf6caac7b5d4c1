/*
 * Base for commands, holding the shared logger and message bundle, an enabled flag that starts
 * true, and the owning CommandManager, which stays null until setManager is called; changesState
 * reports true unless a subclass overrides it.
 */
package com.bridanor.foreui.command;

import com.bridanor.foreui.AppResources;

import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class AbstractCommand implements Command {
	protected static final Log log = LogFactory.getLog(AbstractCommand.class);
	protected static final ResourceBundle messages = AppResources.getResourceBundle();
	private boolean enabled = true;
	private CommandManager manager; 
	public boolean isEnabled(){
		return enabled;
	}
	public void setEnabled(boolean b){
		enabled = b;
	}
	public boolean changesState() {
		return true;
	}
	public CommandManager getManager(){
		return manager; 
	}
	public void setManager(CommandManager manager){
		this.manager = manager; 
	}
}
