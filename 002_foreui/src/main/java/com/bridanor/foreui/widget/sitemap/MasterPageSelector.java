/*
 * Combo box for choosing which other page acts as a page's master page. It offers a "none" entry
 * plus every page except the one being edited. The constructor reads the plot, builds the options,
 * preselects the page's current master, and only then attaches the listener. That listener turns
 * each later choice into a SetMasterPageCommand run through the plot area's event dispatcher.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.core.command.page.SetMasterPageCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

public class MasterPageSelector extends JComboBox {

    private static final long serialVersionUID = 1L;
    protected final static ResourceBundle bundle = AppResources.getResourceBundle();
    private Plot plot;
    private int currentPageIndex;

    /**
     * Inner class, so it reads the enclosing plot; plot must be assigned before any option is
     * created.
     */
    private class PageOption {

        private String pageId;
        private String pageName;

        public PageOption(int pageIndex) {
            // A negative index produces the "none" option, whose pageId is null; otherwise the
            // page's id and name are looked up by index.
            if (pageIndex >= 0) {
                pageId = plot.getPageIdByIndex(pageIndex);
                pageName = plot.getPageNames().get(pageIndex);
            } else {
                pageId = null;
                pageName = bundle.getString("document.sitemap.page.master.none");
            }
        }

        @Override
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
            // The "none" option is always first, and the page being edited is skipped. Example:
            // with 3 pages and current index 1, the items are none, page 0, page 2.
            addElement(new PageOption(-1));
            int pagesCount = plot.getPagesCount();

            for (int i = 0; i < pagesCount; i++) {
                if (i != currentPageIndex) {
                    addElement(new PageOption(i));
                }
            }
        }
    }

    public MasterPageSelector(final PlotAreaPane plotArea, final int pageIndex) {
        plot = plotArea.getPlot();
        currentPageIndex = pageIndex;

        setModel(new MasterPageModel());

        // If no option matches this id, the loop selects nothing and the model keeps its first
        // element, "none", selected.
        String masterPageId = plot.getAllElementsInPages().get(pageIndex).getMasterPageId();
        int itemCount = getItemCount();

        for (int pi = 0; pi < itemCount; pi++) {
            PageOption po = (PageOption) getItemAt(pi);

            if (po.pageId == null) {
                if (masterPageId == null) {
                    setSelectedIndex(pi);
                    break;
                }
            } else if (po.pageId.equals(masterPageId)) {
                setSelectedIndex(pi);
                break;
            }
        }

        // Attached after the initial selection so that preselecting the current master does not
        // execute a command. From then on, every action event runs a command, with a null id when
        // "none" is chosen.
        addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                PageOption option = (PageOption) getSelectedItem();
                SetMasterPageCommand cmd = new SetMasterPageCommand(plotArea, pageIndex, option.pageId);
                plotArea.getEventDispatcher().execute(cmd);
            }
        });
    }
}
