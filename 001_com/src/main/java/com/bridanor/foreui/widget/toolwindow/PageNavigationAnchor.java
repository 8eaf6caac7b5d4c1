/*
 * Builds a status-bar anchor panel with previous-page and next-page buttons that forward to the
 * page actions of whichever PlotEditPane was last passed to setPlotArea. setPlotArea also caches
 * that pane's plot. The cached plot decides whether the buttons start enabled and feeds
 * getPagesLabel, which fills the page-counter text from a resource template. The panel is built
 * once, on the first getRepresentativeAnchor call, and updateRepresentativeAnchor does nothing.
 */
package com.bridanor.foreui.widget.toolwindow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.BottomToggleButton;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

@SuppressWarnings("deprecation")
public class PageNavigationAnchor extends CustomDockableDescriptor {

	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

	private JButton prevButton;
	private JButton nextButton;

	private PlotEditPane plotArea;
	private Plot plot;

	public PageNavigationAnchor(MyDoggyToolWindowManager myDoggyToolWindowManager,
			ToolWindowAnchor anchor) {
		super(myDoggyToolWindowManager, anchor);
		
	}
	
	@Override
	public void updateRepresentativeAnchor() {	
		
	}
	
	/**
	 * Caches the pane's plot so that getPagesLabel and the button setup read it directly. A null
	 * pane clears both fields.
	 */
	public void setPlotArea(PlotEditPane plotArea) {
		this.plotArea = plotArea;
		this.plot = plotArea == null ? null : plotArea.getPlot();
	}
	
	@Override
	public JComponent getRepresentativeAnchor(Component comp) {
		// The panel is built only on the first call. The enabled state of the buttons comes from
		// the plot cached at that moment, and later setPlotArea calls do not recompute it.
		if (representativeAnchor == null){
			representativeAnchor = new JPanel();
			representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
			
			prevButton = new BottomButton(GlobalEnv.getImageIcon("page_prev.png"));
			prevButton.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					// plotArea is read when the button is clicked, so clicks go to the most
					// recently set pane rather than the one present at construction.
					plotArea.getPrevPageAction().actionPerformed(e);
				}
			});
			prevButton.setFocusable(false);
			prevButton.setToolTipText(bundle.getString("document.property.bar.pages.button.prev.tip"));
			// Page buttons are disabled when FceManager reports the cached plot as an FCE plot.
			prevButton.setEnabled(!FceManager.isFcePlot(plot));
			representativeAnchor.add(prevButton);
			
			nextButton = new BottomButton(GlobalEnv.getImageIcon("page_next.png"));
			nextButton.addActionListener(new ActionListener(){
				@Override public void actionPerformed(ActionEvent e) {
					plotArea.getNextPageAction().actionPerformed(e);
				}
			});
			nextButton.setFocusable(false);
			nextButton.setToolTipText(bundle.getString("document.property.bar.pages.button.next.tip"));
			nextButton.setEnabled(!FceManager.isFcePlot(plot));
			representativeAnchor.add(nextButton);
			
			// make the square buttons as tall as the pages label button
			int height = new BottomToggleButton(getPagesLabel()).getPreferredSize().height;
			// The measuring toggle button is never added to the panel. Only its preferred height,
			// derived from the current label text, is kept, and it sizes both buttons as squares.
			prevButton.setPreferredSize(new Dimension(height, height));
			nextButton.setPreferredSize(new Dimension(height, height));
			
		}
		return representativeAnchor;
	}
	
	public String getPagesLabel() {
		String ret = bundle.getString("document.property.bar.pages.button");
		if (plot != null) {
			// The page index is zero-based, so the shown page is index plus one: index 2 of 5
			// pages shows page 3 of 5. The title passes through Matcher.quoteReplacement because
			// replaceFirst treats $ and backslash in a replacement as group syntax.
			ret = ret	.replaceFirst("__totalPages__", String.valueOf(plot.getPagesCount()))
						.replaceFirst("__curPage__", String.valueOf(plot.getCurPageIndex() + 1))
						.replaceFirst("__pageTitle__", Matcher.quoteReplacement((String) plot.getPageNames().get(plot.getCurPageIndex())));
		} else {
			// With no plot, the counter reads page 1 of 1 and the title placeholder becomes empty.
			ret = ret	.replaceFirst("__totalPages__", String.valueOf(1))
						.replaceFirst("__curPage__", String.valueOf(1))
						.replaceFirst("__pageTitle__", "");
		}
		// On Mac, three trailing spaces are appended to the text.
		ret += (PatchUtil.isRunningOnMac() ? "   " : "");
		return ret;
	}
	
	
	@Override
	public boolean isAvailableCountable() {
		return false;
	}
	
	
	

}
