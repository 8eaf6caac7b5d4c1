/*
 * Combo box listing the pages that can serve as master for one page of a plot, and issuing a
 * command when the choice changes. The nested model adds a "none" entry first and then each page
 * except the edited one, each wrapped in an item that keeps the page id and displays the page
 * name. The constructor preselects the item matching the page's current master, and only then
 * attaches the listener. Each later selection runs a MasterPageCommand through the plot area's
 * command queue.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.document.MasterPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class MasterPageComboBox extends JComboBox {
	private static final long serialVersionUID = 1L;

	private class PageItem {
		private String pageId;
		private String pageName;

		public PageItem(int pageIndex) {
			super();
			// A negative index builds the "none" entry, whose null id means no master page.
			if (pageIndex >= 0) {
				this.pageId = plot.getPageIdByIndex(pageIndex);
				this.pageName = plot.getPageByIndex(pageIndex).getName();
			} else {
				this.pageId = null;
				this.pageName = bundle.getString("document.sitemap.page.master.none");
			}
		}

		public String toString() {
			return pageName;
		}

		public String getPageId() {
			return pageId;
		}
	}

	private class MasterPageModel extends DefaultComboBoxModel {
		private static final long serialVersionUID = 1L;

		public MasterPageModel() {
			super();

			addElement(new PageItem(-1));
			int count = plot.getPagesCount();
			for (int i = 0; i < count; i++) {
				// The page being edited is left out, so it can't be chosen as its own master; with
				// 4 pages and pageIndex 1, the list is none, 0, 2, 3.
				if (i != pageIndex)
					addElement(new PageItem(i));
			}
		}
	}

	protected static final LiveResourceBundle bundle = GlobalEnv.getResourceBundle();
	private Plot plot;
	private int pageIndex;

	public MasterPageComboBox(final PlotArea plotArea, int pageIndex) {
		this.plot = plotArea.getPlot();
		this.pageIndex = pageIndex;
		// plot and pageIndex must be assigned before this, because the model reads both while
		// filling itself.
		setModel(new MasterPageModel());

		Page page = (Page) plot.getAllElementsInPages().get(pageIndex);
		String masterPageId = page.getMasterPageId();

		// 选中母版页ID
		int count = getItemCount();
		for (int i = 0; i < count; i++) {
			PageItem pi = (PageItem) getItemAt(i);
			// A null id matches only a null master id; other ids are compared with equals. If no
			// item matches, the model keeps its first added element, the "none" entry, selected.
			if (pi.pageId == null) {
				if (masterPageId == null) {
					setSelectedIndex(i);
					break;
				}
			} else {
				if (pi.pageId.equals(masterPageId)) {
					setSelectedIndex(i);
					break;
				}
			}
		}

		// The listener is added after preselection, so setting the initial choice queues no
		// command.
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				PageItem selected = (PageItem) getSelectedItem();
				MasterPageCommand cmd = new MasterPageCommand(plotArea, pageIndex, selected.pageId);
				plotArea.getCommandQueue().execute(cmd);
			}
		});
	}
}
