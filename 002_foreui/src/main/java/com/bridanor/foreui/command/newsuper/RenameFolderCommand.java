/*
 * Renames a site map Folder and puts the old name back on undo. The Folder object itself is held,
 * so later changes elsewhere in the site map do not redirect the command. When enabled, both
 * directions post a SitemapUpdate followed by a DocumentUpdate.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.update.DocumentUpdate;
import com.bridanor.foreui.update.SitemapUpdate;
import com.bridanor.foreui.data.sitemap.Folder;

/**
 * 重命名站点地图目录的命令。
 */
public class RenameFolderCommand extends AbstractCommand {

	/**
	 * 站点地图的目录。
	 */
	private Folder folder;

	/** 目录的原始名称。 */
	private String originalName;

	/** 目录的新名称。 */
	private String newName;

	/**
	 * 用站点地图要修改目录，及其新名称初始化。
	 * 
	 * @param folder
	 *            要重命名的目录。
	 * @param newName
	 *            目录的新名称。
	 */
	public RenameFolderCommand(Folder folder, String newName) {
		super();

		this.folder = folder;
		this.newName = newName;
		
		// The name is read when the command is built, so undo restores that value even if the
		// folder was renamed another way later.
		this.originalName = folder.getFolderName();
	}

	@Override
	public String getName() {
		return Messages.getString("command.doc.rename.folder");
	}

	@Override
	public void execute() {
		// The new name is set as passed, with no check for empty or duplicate names among sibling
		// folders.
		this.folder.setFolderName(this.newName);
		
		// 构建联动的命令
		if (isEnabled()) {
			// The site map update comes first, so the tree can refresh the label before the
			// document update goes out.
			super.getManager().post(new SitemapUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	@Override
	public void undo() {
		this.folder.setFolderName(this.originalName);

		// 构建联动的命令
		if (isEnabled()) {
			super.getManager().post(new SitemapUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

}
