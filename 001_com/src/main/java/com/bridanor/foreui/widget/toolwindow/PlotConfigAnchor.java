/*
 * Builds a status-bar anchor panel with a single button that opens PlotConfigDialog for the
 * current PlotEditPane. setPlotArea stores the pane and calls updateRepresentativeAnchor, which
 * enables the button only while a pane is set. The button is created inside
 * getRepresentativeAnchor, so that method has to run before setPlotArea or
 * updateRepresentativeAnchor.
 */
package com.bridanor.foreui.widget.toolwindow;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.preview.PlotConfigDialog;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

public class PlotConfigAnchor extends CustomDockableDescriptor {

	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	
	private JButton configButton;
	/**
	 * This is the pane handed to the dialog. It is read at click time, so the dialog always gets
	 * the latest pane.
	 */
	private PlotEditPane plotArea;
	
	public PlotConfigAnchor(MyDoggyToolWindowManager myDoggyToolWindowManager,
			ToolWindowAnchor anchor) {
		super(myDoggyToolWindowManager, anchor);
	}

	@Override
	public void updateRepresentativeAnchor() {
		// Uses configButton, which exists only after getRepresentativeAnchor has built the panel.
		configButton.setEnabled(plotArea != null);
	}
	
	public void setPlotArea(PlotEditPane plotArea) {
		this.plotArea = plotArea;
		updateRepresentativeAnchor();
	}
	
	@Override
	public JComponent getRepresentativeAnchor(Component comp) {
		// The panel is built once, and later calls return the same instance.
		if (representativeAnchor == null){
			representativeAnchor = new JPanel();
			representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
			// Adds 10 pixels of empty space on the left and right and none on the top and bottom;
			// the argument order is top, left, bottom, right.
			representativeAnchor.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
			
			configButton = new BottomButton(bundle.getString("document.property.bar.plot.conf.title"));
			configButton.setFocusable(false);
			configButton.setToolTipText(bundle.getString("document.property.bar.plot.conf.tips"));
			// Puts 10 pixels between any icon and the button text.
			configButton.setIconTextGap(10);
			configButton.addActionListener(new ActionListener() {
				@Override public void actionPerformed(ActionEvent e) {
					PlotConfigDialog.showDialog(plotArea);
				}
			});
			representativeAnchor.add(configButton);
		}
		return representativeAnchor;
	}
	
	@Override
	public boolean isAvailableCountable() {
		return false;
	}
}
