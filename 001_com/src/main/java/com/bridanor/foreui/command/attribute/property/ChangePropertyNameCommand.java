/*
 * Undoable rename of a custom property that also rewrites references to it in the plot's behavior.
 * The constructor derives the property's expression before and after the rename and stores them as
 * two one-entry maps. Redo sets the new name and passes the forward map to updateIdsInBehavior,
 * and undo sets the old name and passes the reverse map.
 */
package com.bridanor.foreui.command.attribute.property;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.event.CommandHolder;

import java.util.HashMap;

/**
 * 修改属性名时的命令
 * 用于撤回/重做
 */
public class ChangePropertyNameCommand extends AbstractCommand {

    private CustomProperty property;
    private String oldName;
    private String newName;

    private Plot plot;

    private HashMap<String, String> newIdMap;
    private HashMap<String, String> oldIdMap;

    public ChangePropertyNameCommand(Plot plot, CustomProperty property, String newName) {
        this.property = property;
        this.oldName = property.getName();
        this.newName = newName;
        this.plot = plot;

        // Read before any rename, so the constructor must run while the property still has its old
        // name.
        String oldExpression = property.getPropertyExpression();
        // A throwaway property with only the name set yields the expression the new name will
        // produce, without touching the real property.
        CustomProperty fakeProperty = new CustomProperty();
        fakeProperty.setName(newName);
        String newExpression = fakeProperty.getPropertyExpression();
        newIdMap = new HashMap<>();
        newIdMap.put(oldExpression, newExpression);
        oldIdMap = new HashMap<>();
        oldIdMap.put(newExpression, oldExpression);
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.property.change.name");
    }

    @Override
    public void redo() {
        property.setName(newName);
        plot.updateIdsInBehavior(newIdMap);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }

    @Override
    public void undo() {
        property.setName(oldName);
        plot.updateIdsInBehavior(oldIdMap);
        if (this.isEnabled()) {
            getUndoManager().fireEvent(new CommandHolder(this));
        }
    }
}
