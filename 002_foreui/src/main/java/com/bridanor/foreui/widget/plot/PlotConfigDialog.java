/*
 * Shows a modal dialog over the main frame that edits a plot's width, height, background color,
 * rumple flag and rumple weight. Changes appear in a live preview. The constructor copies the
 * Plot's values into the controls but never writes back to the Plot. The caller shows the dialog,
 * which blocks while it is modal, then checks isConfirmed and reads the chosen values through the
 * getters. The color, checkbox and slider listeners push every change into the preview panel and
 * repaint it.
 */
package com.bridanor.foreui.widget.plot;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.color.picker.ColorPicker;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.controls.NumberSpinner;
import com.bridanor.foreui.widget.plot_area.colorpicker.ColorButton;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PlotConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	private static final ResourceBundle bundle = AppResources.getResourceBundle();
	
	private static final int minWidth = 5;
	private static final int minHeight = 5;
	private static final int maxWidth = 9999;
	private static final int maxHeight = 9999;
	/**
	 * A height of 40 stops BoxLayout from stretching each form row vertically. A width of 65535
	 * still lets each row fill the dialog's width.
	 */
	private static final Dimension maxRowSize = new Dimension (65535, 40);
	
	private NumberSpinner widthSpinner;
	private NumberSpinner heightSpinner;
	private ColorButton colorChooser;
	private JCheckBox rumpleCheck;
	private JSlider rumpleSlider;
	private PreviewPanel previewPanel;
	private boolean confirmed;
	
	public PlotConfigDialog(Plot plot)
			throws HeadlessException {
		super(MainApp.mainFrame, true);
		setTitle(bundle.getString("plot.configure.title"));
		
		// build form
		JPanel formContainer = new JPanel();
		formContainer.setLayout(new BoxLayout(formContainer, BoxLayout.PAGE_AXIS));

		formContainer.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		setContentPane(formContainer);
		
		// size controls
		JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		sizePanel.setMaximumSize(maxRowSize);
		sizePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		formContainer.add(sizePanel);
		
		JLabel sizeLabel = new JLabel(bundle.getString("plot.configure.size"));
		sizePanel.add(sizeLabel);
		sizePanel.add(Box.createHorizontalStrut(10));
		JLabel widthLabel = new JLabel(bundle.getString("plot.configure.size.width"));
		sizePanel.add(widthLabel);
		// Width is limited to 5..9999 in steps of 1. Height uses the same limits below.
		SpinnerNumberModel widthModel = new SpinnerNumberModel(plot.getWidth(), minWidth, maxWidth, 1);
		widthSpinner = new NumberSpinner(widthModel);

		// adjust width
		int numWidth = widthSpinner.getFontMetrics(widthSpinner.getFont()).stringWidth("88888") + 21;
		if (numWidth < 45) {
			numWidth = 45;
		}
		widthSpinner.setPreferredSize(new Dimension(numWidth, 22));

		// The "#" pattern shows plain integers without grouping separators, for example 1200
		// rather than 1,200.
		widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
		widthSpinner.setOpaque(false);
		sizePanel.add(widthSpinner);
		sizePanel.add(Box.createHorizontalStrut(10));
		JLabel heightLabel = new JLabel(bundle.getString("plot.configure.size.height"));
		sizePanel.add(heightLabel);
		SpinnerNumberModel heightModel = new SpinnerNumberModel(plot.getHeight(), minHeight, maxHeight, 1);
		heightSpinner = new NumberSpinner(heightModel);

		heightSpinner.setPreferredSize(new Dimension(numWidth, 22));

		heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "#"));
		heightSpinner.setOpaque(false);
		sizePanel.add(heightSpinner);
		
		// color chooser
		JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		colorPanel.setMaximumSize(maxRowSize);
		colorPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		formContainer.add(colorPanel);
		
		colorPanel.add(new JLabel(bundle.getString("plot.configure.background.color")));
		colorPanel.add(Box.createHorizontalStrut(10));
		colorChooser = new ColorButton(null, new ColorPicker());
		// This listener, the checkbox listener and the slider listener all use previewPanel, which
		// is only assigned further down. They must not fire before that point, which is why
		// initial values are set at the end of the constructor.
		colorChooser.addColorListener(new ColorButton.ColorListener() {
			@Override
			public void colorChanged(Color color) {
				previewPanel.setFillColor(colorChooser.getColor());
				previewPanel.repaint();
			}
		});
		colorPanel.add(colorChooser);
		
		// rumple controls
		JPanel rumplePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		rumplePanel.setMaximumSize(maxRowSize);
		rumplePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		formContainer.add(rumplePanel);
		
		this.rumpleCheck = new JCheckBox(bundle.getString("plot.configure.rumple"));
		// Checking the box resets the slider to 50, and unchecking drops it to the minimum of 25.
		// Either way the slider's change listener updates the preview alpha before tiling and the
		// slider's enabled state follow the checkbox.
		this.rumpleCheck.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (rumpleCheck.isSelected()) {
					rumpleSlider.setValue(50);
				}
				else {
					rumpleSlider.setValue(rumpleSlider.getMinimum());
				}
				previewPanel.setTiled(rumpleCheck.isSelected());
				rumpleSlider.setEnabled(rumpleCheck.isSelected());
				previewPanel.repaint();
			}
		});
		rumplePanel.add(this.rumpleCheck);
		
		rumplePanel.add(Box.createHorizontalStrut(10));
		
		rumpleSlider = new JSlider();
		// The slider keeps its weight within 25..100, and the default value of 50 already lies
		// inside that range.
		rumpleSlider.setMinimum(25);
		rumpleSlider.setMaximum(100);
		rumpleSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				previewPanel.setAlpha(rumpleSlider.getValue());
				previewPanel.repaint();
			}
		});
		rumplePanel.add(rumpleSlider);
		
		JPanel previewContainer = new JPanel(new BorderLayout(5, 5));
		previewContainer.setMaximumSize(new Dimension(65535, 150));
		previewContainer.setAlignmentX(Component.LEFT_ALIGNMENT);
		formContainer.add(previewContainer);
		
		previewPanel = new PreviewPanel();
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		previewContainer.add(previewPanel);
		
		// construct button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		buttonPanel.setMaximumSize(maxRowSize);
		buttonPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		formContainer.add(buttonPanel);

		final JButton okButton = new JButton(bundle.getString("global.ok"));
		okButton.setPreferredSize(new Dimension(80, 26));
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only OK sets confirmed. Cancel, Escape and the window's close button leave it
				// false.
				confirmed = true;
				setVisible(false);
			}
		});
		buttonPanel.add(okButton);
		buttonPanel.add(Box.createHorizontalStrut(20));

		final JButton cancelButton = new JButton(bundle.getString("global.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		cancelButton.setPreferredSize(new Dimension(80, 26));
		buttonPanel.add(cancelButton);

		widthSpinner.setValue(plot.getWidth());
		heightSpinner.setValue(plot.getHeight());
		// Calling setSelected does not fire the checkbox's ActionListener, so the slider, its
		// enabled state and the preview are set explicitly in the lines that follow.
		this.rumpleCheck.setSelected(plot.isRumple());
		// The slider clamps values into its range. A plot without rumple therefore shows 25, not
		// 0, and getRumpleWeight returns 25 when the dialog is confirmed unchanged.
		this.rumpleSlider.setValue(plot.isRumple() ? plot.getRumpleWeight() : 0);
		this.rumpleSlider.setEnabled(plot.isRumple());
		this.previewPanel.setFillColor(plot.getBgColor());
		this.previewPanel.setTiled(this.rumpleCheck.isSelected());
		this.previewPanel.setAlpha(rumpleSlider.getValue());
		colorChooser.setColor(plot.getBgColor());

		getRootPane().setDefaultButton(okButton);
		// Escape goes through the Cancel button, so it closes the dialog without confirming.
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		getRootPane().registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// take over values still being typed in the spinners
				widthSpinner.commitEditQuietly();
				heightSpinner.commitEditQuietly();
				// The edits are committed before the OK click, so that getPlotWidth and
				// getPlotHeight return the numbers that were just typed.
				okButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}
	
	public boolean isConfirmed() {
		return confirmed;
	}

	public int getPlotWidth() {
		// Both models were built from int arguments, so the spinners hold Integer values and the
		// cast holds.
		return (Integer)widthSpinner.getValue();
	}

	public int getPlotHeight() {
		return (Integer)heightSpinner.getValue();
	}

	public Color getBackgroundColor() {
		return colorChooser.getColor();
	}

	public boolean isRumpled() {
		return rumpleCheck.isSelected();
	}

	public int getRumpleWeight() {
		return rumpleSlider.getValue();
	}
}
