/*
 * Provides a mydoggy dockable descriptor whose anchor is a horizontal panel holding previous and
 * next page buttons for the current plot area. setPlotArea stores the PlotArea and caches its
 * Plot, which getPagesLabel reads to build the localized page label and which decides whether the
 * buttons start enabled. The panel is built once, on first request. The button actions look up
 * plotArea when clicked, so they follow later setPlotArea calls, while the enabled states do not.
 */
package com.bridanor.foreui.widget.anchor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.BottomToggleButton;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Matcher;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

public class PageNavDescriptor extends CustomDockableDescriptor {
  private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
  private JButton prevButton;
  private JButton nextButton;
  private PlotArea plotArea;
  private Plot plot;

  public PageNavDescriptor(MyDoggyToolWindowManager context, ToolWindowAnchor anchor) {
    super(context, anchor);
  }

  /**
   * Left empty, so requests to update the anchor change nothing and the panel keeps the state it
   * was built with.
   */
  public void updateRepresentativeAnchor() {
  }

  public void setPlotArea(PlotArea plotArea) {
    this.plotArea = plotArea;
    // A null plot area clears the cached plot, which makes getPagesLabel fall back to page 1 of 1.
    plot =  (this.plotArea == null) ? null : this.plotArea.getPlot();
  }

  public JComponent getRepresentativeAnchor(Component component) {
    // Built lazily and cached in the inherited representativeAnchor field; later calls return the
    // same panel whatever component is passed.
    if (representativeAnchor == null) {
      representativeAnchor = new JPanel();
      representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
      prevButton = new BottomButton(GlobalEnv.getImageIcon("page_prev.png"));
      prevButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          plotArea.getPrevPageAction().actionPerformed(e);
        }
      });
      prevButton.setFocusable(false);
      prevButton.setToolTipText(resourceBundle.getString("document.property.bar.pages.button.prev.tip"));
      // FCE plots, as FceManager decides, get disabled navigation buttons; this is checked only
      // when the panel is built.
      prevButton.setEnabled(!FceManager.isFcePlot(plot));
      representativeAnchor.add(prevButton);

      nextButton = new BottomButton(GlobalEnv.getImageIcon("page_next.png"));
      nextButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          plotArea.getNextPageAction().actionPerformed(e);
        }
      });
      nextButton.setFocusable(false);
      nextButton.setToolTipText(resourceBundle.getString("document.property.bar.pages.button.next.tip"));
      nextButton.setEnabled(!FceManager.isFcePlot(plot));
      representativeAnchor.add(nextButton);

      // A BottomToggleButton showing the pages label is created only to measure its height, which
      // makes both arrow buttons squares of that size.
      int height = new BottomToggleButton(getPagesLabel()).getPreferredSize().height;
      prevButton.setPreferredSize(new Dimension(height, height));
      nextButton.setPreferredSize(new Dimension(height, height));
    }
    return representativeAnchor;
  }
  
  public String getPagesLabel() {
    String text = resourceBundle.getString("document.property.bar.pages.button");
    if (plot != null) {
      // replaceFirst takes regex patterns and replacement strings, so the page title goes through
      // quoteReplacement to keep any $ or \ literal. The zero-based index is shown plus one, so
      // index 0 of 3 pages fills in 1 and 3.
      text = text.replaceFirst("__totalPages__", String.valueOf(plot.getPagesCount()))
              .replaceFirst("__curPage__", String.valueOf(plot.getCurPageIndex() + 1))
              .replaceFirst("__pageTitle__", Matcher.quoteReplacement(plot.getPageByIndex(plot.getCurPageIndex()).getName()));
    } else {
      // Without a plot, the label reads as page 1 of 1 with an empty title.
      text = text.replaceFirst("__totalPages__", String.valueOf(1))
              .replaceFirst("__curPage__", String.valueOf(1))
              .replaceFirst("__pageTitle__", "");
    }
    // On Mac, as PatchUtil reports, three spaces are appended to the label.
    text = text + (PatchUtil.isRunningOnMac() ? "   " : "");
    return text;
  }

  /**
   * Always false for this descriptor.
   */
  public boolean isAvailableCountable() {
    return false;
  }
}
