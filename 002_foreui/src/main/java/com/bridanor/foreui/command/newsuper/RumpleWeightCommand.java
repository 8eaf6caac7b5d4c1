/*
 * Changes the plot's rumple weight as an undoable command, remembering the weight the plot had
 * when the command was constructed.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.event.CommandExecutedEvent;
import com.bridanor.foreui.data.Plot;

/**
 * 设置 rumple 权重的命令类
 */
public class RumpleWeightCommand extends AbstractCommand {

    private Plot plot;
    private int oldWeight;
    private int newWeight;

    /**
     * 构造器
     *
     * @param plot      文档
     * @param newWeight 新权重
     */
    public RumpleWeightCommand(Plot plot, int newWeight) {
        this.plot = plot;
        this.newWeight = newWeight;
        // The old weight is read here rather than in execute, so repeated execute and undo calls
        // always swap between the same two weights.
        this.oldWeight = plot.getRumpleWeight();
    }

    @Override
    public void execute() {
        plot.setRumpleWeight(newWeight);
        // Listeners hear of the change only while the command is enabled; the weight is set either
        // way.
        if (isEnabled()) {
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public void undo() {
        plot.setRumpleWeight(oldWeight);
        if (isEnabled()) {
            getManager().fireEvent(new CommandExecutedEvent(this));
        }
    }

    @Override
    public String getName() {
        return Messages.getString("command.doc.rumple.weight");
    }
}
