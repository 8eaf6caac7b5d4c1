/*
 * An abstract action built on GlobalKeyBinder.ConsumableAction that adds typed getters and setters
 * over the standard Action keys: small and large icon, name and accelerator keystroke. The getters
 * cast whatever is stored under their key, so a value of another type put there by other code
 * throws ClassCastException.
 */
package com.bridanor.foreui.widget.enhance;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.KeyStroke;

import com.bridanor.foreui.widget.keyboard.GlobalKeyBinder;

public abstract class WrappedAction extends GlobalKeyBinder.ConsumableAction {
	private static final long serialVersionUID = 1L;
	public void setSmallIcon(Icon icon) {
        putValue(SMALL_ICON, icon);
    }
	
	public Icon getSmallIcon() {
        return (Icon)getValue(SMALL_ICON);
    }
	
	public void setLargeIcon(Icon icon) {
        putValue(Action.LARGE_ICON_KEY, icon);
    } 
	
	public Icon getLargeIcon() {
        return (Icon)getValue(Action.LARGE_ICON_KEY);
    } 
    public void setName(String name){
    	putValue(Action.NAME, name);
    }

    public String getName(){
    	return (String)getValue(Action.NAME);
    }
    
    public void setHotkey(KeyStroke keystroke){
    	putValue(Action.ACCELERATOR_KEY, keystroke);
    }

    /**
     * A bound hotkey takes its key event unless the action says otherwise.
     */
    public boolean shouldConsumeEvent() {
        return true;
    }
}
