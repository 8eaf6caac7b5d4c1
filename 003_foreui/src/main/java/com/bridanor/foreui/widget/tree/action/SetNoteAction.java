/*
 * Sets the entity's note directly. The tree model is not touched, so no model event fires from
 * here, and execute always returns true.
 */
package com.bridanor.foreui.widget.tree.action;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;

public class SetNoteAction extends BaseTreeAction
{
    private BaseEntity entity;
    private String     note;

    public SetNoteAction(EntityTree tree, BaseEntity entity, String note)
    {
        super(tree);
        this.entity = entity;
        this.note = note;
    }

    @Override
    public boolean execute()
    {
        entity.setNote(note);
        return true;
    }
}
