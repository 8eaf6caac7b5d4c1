/*
 * Swaps the plot's look-and-feel name between a new value and the one captured at construction, so
 * execute and undo mirror each other. Each call writes the name into the Plot and, when the
 * command is enabled, posts a LookAndFeelUpdate followed by a DocumentUpdate carrying this
 * command.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.update.DocumentUpdate;
import com.bridanor.foreui.update.LookAndFeelUpdate;
import com.bridanor.foreui.data.Plot;

public class ChangeLnfCommand extends AbstractCommand {

	/**
	 * 页面模型。
	 */
	private Plot plot;

	/**
	 * 新的外观名称。
	 */
	private String newLnfName;

	/**
	 * 保存原始外观名称，以备撤销。
	 */
	private String originalLnfName;

	/**
	 * 改变页面的外观。
	 * 
	 * @param plot
	 *            页面数据模型。
	 * @param newLnfName
	 *            新的外观名称。
	 */
	public ChangeLnfCommand(Plot plot, String newLnfName) {
		super();

		this.plot = plot;
		this.newLnfName = newLnfName;
		// The original name is read here, so undo returns to the name the plot had when the
		// command was created, not when execute ran.
		originalLnfName = this.plot.getLnfName();
	}

	public void execute() {
		this.plot.setLnfName(this.newLnfName);
		
		// 构建联动命令
		if (isEnabled()) {
			// The look-and-feel update is posted before the document update; a disabled command
			// still changes the plot but posts nothing.
			super.getManager().post(new LookAndFeelUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	public void undo() {
		this.plot.setLnfName(this.originalLnfName);

		// 构建联动命令
		if (isEnabled()) {
			super.getManager().post(new LookAndFeelUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	@Override
	public String getName() {
		return Messages.getString("command.doc.change.lnf");
	}

}
