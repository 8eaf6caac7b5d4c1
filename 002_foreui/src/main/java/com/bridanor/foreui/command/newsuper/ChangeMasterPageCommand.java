/*
 * Switches the master page id of one page and puts the earlier id back on undo. The page is picked
 * by its index in the plot's getAllElementsInPages() list. It is looked up again through plotArea
 * on each call rather than held, so execute and undo act on whatever page sits at pageIndex at
 * that moment. When enabled, both post a SitemapUpdate, then a DocumentUpdate.
 */
package com.bridanor.foreui.command.newsuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.update.DocumentUpdate;
import com.bridanor.foreui.update.SitemapUpdate;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

public class ChangeMasterPageCommand extends AbstractCommand {

	/**
	 * 页面组件，命令所作用的对象。
	 */
	private PlotAreaPane plotArea;

	/** 所使用的页面在文档中的索引。 */
	private int pageIndex;

	/** 原始页面所使用的母版页面id。 */
	private String originalMasterPageId;

	/** 新页面id。 */
	private String newMasterPageId;

	/**
	 * @param plotArea 要作用的页面。
	 * @param pageIndex 所使用的{@code Page}对象在{@code plot}中的索引。
	 * @param masterPageId 页面的新id。
	 */
	public ChangeMasterPageCommand(PlotAreaPane plotArea, int pageIndex, String masterPageId) {
		super();

		this.plotArea = plotArea;

		// The original id is read from the page at this index during construction, so the index
		// must already point at the intended page then.
		this.pageIndex = pageIndex;

		// 新id
		this.newMasterPageId = masterPageId;

		// 保存原始值
		this.originalMasterPageId = plotArea.getPlot().getAllElementsInPages().get(pageIndex).getMasterPageId();
	}

	@Override
	public String getName() {
		return Messages.getString("command.doc.master.page");
	}

	@Override
	public void execute() {
		
		// The id is set on a fresh lookup by index, so removing or reordering pages in between
		// makes this hit a different page.
		this.plotArea.getPlot().getAllElementsInPages().get(this.pageIndex).setMasterPageId(this.newMasterPageId);

		// 构建联动的命令
		if (isEnabled()) {
			// The site map refresh is posted first, then the document update that carries this
			// command.
			super.getManager().post(new SitemapUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

	@Override
	public void undo() {
		// This restores the id captured in the constructor, so any change made to this page after
		// the command was built is overwritten too.
		this.plotArea.getPlot().getAllElementsInPages().get(this.pageIndex).setMasterPageId(this.originalMasterPageId);
		
		if (isEnabled()) {
			super.getManager().post(new SitemapUpdate());
			super.getManager().post(new DocumentUpdate(this));
		}
	}

}
