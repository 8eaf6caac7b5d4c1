package com.bridanor.foreui.command.tree2;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PlotAreaEvent;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

/**
 * This class disables or enables an entity.
 */
public class DisableEntityCommand extends TreeCommand {

	/**
	 * Entity to disable.
	 */
	private BaseEntity entity;
	
	/**
	 * Its previous disable state.
	 */
	private boolean previousDisabled;
	
	/**
	 * Its new disable state.  True for disable.
	 */
	private boolean disabled;

	/**
	 * Ancestors enabled by the last redo.
	 */
	private List<BaseEntity> enabledAncestors = new ArrayList<BaseEntity>();

	/**
	 * Create a command to disable an entity.
	 * 
	 * @param tree The tree that contains entity
	 * @param entity The entity to be disabled or enabled
	 * @param disabled True for disabled
	 */
	public DisableEntityCommand(EntityTree tree, BaseEntity entity, boolean disabled) {
		super(tree);
		
		this.entity = entity;
		// Captured at construction, so undo restores this state, not the state just before redo.
		this.previousDisabled = entity.isDisabled();
		this.disabled = disabled;
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("behavior.command.disable.entity");
	}

	@Override
	public void redo() {
		// disable/enable the entity
		entity.setDisabled(disabled);
		enabledAncestors.clear();

		// if entity is enabled, enable all disabled ancestors
		if (!disabled) {
			// Enabling an entity walks up while ancestors are disabled, clearing the flag only on
			// those that have it set. The walk stops at the first ancestor that is not disabled.
			BaseEntity parentEntity = entity.getParentEntity();
			while (parentEntity != null && parentEntity.isActuallyDisabled()) {
				if (parentEntity.isDisabled()) {
					parentEntity.setDisabled(disabled);
					enabledAncestors.add(parentEntity);
				}
				parentEntity = parentEntity.getParentEntity();
			}
		}

		if (isEnabled()) {
			// refresh arrows
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
			
			// refresh content
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
	@Override
	public void undo() {
		// restore the entity state
		entity.setDisabled(previousDisabled);
		
		// if entity was enabled, enable all disabled ancestors
		if (!previousDisabled) {
			BaseEntity parentEntity = entity.getParentEntity();
			while (parentEntity != null && parentEntity.isActuallyDisabled()) {
				if (parentEntity.isDisabled()) {
					parentEntity.setDisabled(previousDisabled);
				}
				parentEntity = parentEntity.getParentEntity();
			}
		}

		// disable again the ancestors enabled by redo
		for (BaseEntity ancestor : enabledAncestors) {
			ancestor.setDisabled(true);
		}
		enabledAncestors.clear();
		
		if (isEnabled()) {
			// refresh arrows
			getCommandManager().fireEvent(new PlotAreaEvent(getPlotArea()));
		
			// refresh content
			getCommandManager().fireEvent(new CommandEvent(this));
		}
	}
	
}
