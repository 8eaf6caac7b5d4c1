/*
 * Sets or restores the note on one page, found by index in the plot's getPageActionWrappers()
 * list. This list is not the element page list used by ChangeMasterPageCommand. The old note is
 * saved at construction, and each later call looks the wrapper up again by index. When enabled,
 * execute and undo both post a SitemapUpdate and then a DocumentUpdate.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.update.DocumentUpdate;
import com.bridanor.foreui.update.SitemapUpdate;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

/**
 * 改变页面所持有的标注。
 */
public class PageNoteCommand extends AbstractCommand {

	/**
	 * 页面组件，命令所作用的对象。
	 */
	private PlotAreaPane plotArea;

	/** 页面在文档中的索引。 */
	private int pageIndex;

	/** 标注的原始内容。 */
	private String originalNote;

	/** 标注的新内容。 */
	private String newNote;

	/**
	 * @param plotArea
	 *            要作用的页面。
	 * @param pageIndex
	 *            页面在文档中的索引。
	 * @param note
	 *            标注的新内容。
	 */
	public PageNoteCommand(PlotAreaPane plotArea, int pageIndex, String note) {
		super();

		this.plotArea = plotArea;

		// The same index is used in the constructor, execute and undo, so it must stay valid for
		// getPageActionWrappers() across all three.
		this.pageIndex = pageIndex;

		// 新内容
		this.newNote = note;

		// 保存原始值
		this.originalNote = plotArea.getPlot().getPageActionWrappers().get(pageIndex).getNote();
	}

	@Override
	public String getName() {
		return Messages.getString("command.doc.page.note");
	}

	@Override
	public void execute() {
		// The new note replaces the old one as it stands, whether it is null or empty.
		this.plotArea.getPlot().getPageActionWrappers().get(this.pageIndex).setNote(this.newNote);

		// 构建联动的命令
		if (isEnabled()) {
			// Notes trigger a site map refresh here, as well as the document update that carries
			// this command.
			super.getManager().post(new SitemapUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	@Override
	public void undo() {
		// The note saved in the constructor is written back, undoing any other edit made to it
		// since then.
		this.plotArea.getPlot().getPageActionWrappers().get(this.pageIndex).setNote(this.originalNote);

		if (isEnabled()) {
			super.getManager().post(new SitemapUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

}
