/*
 * Lets the user edit one plot's settings in a modal dialog and then applies only the changed ones
 * through the plot area's command queue. The static configurePlot builds the dialog from the
 * plot's current values and shows it, which blocks until OK or Cancel hides it. After OK it reads
 * each value back through the public getters, compares it with the plot, and queues a matching
 * command for each difference. Inside the dialog, listeners keep a preview panel in step with the
 * background controls. Other listeners switch controls on or off from the background-image
 * checkbox, the font-size checkbox, the HTML5 override radios and LicenseManager. The HTML5 tab
 * stores per-plot overrides as string entries in the plot's parameter map; an unchecked override
 * leaves the global Settings values in force.
 */
package com.bridanor.foreui.widget.plot_view;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.element.EmptyElementCommand;
import com.bridanor.foreui.command.document.BgColorCommand;
import com.bridanor.foreui.command.document.BackgroundImageCommand;
import com.bridanor.foreui.command.document.BgImageTileCommand;
import com.bridanor.foreui.command.document.DefaultFontCommand;
import com.bridanor.foreui.command.document.DefaultFontSizeCommand;
import com.bridanor.foreui.command.document.DisableRumpleCommand;
import com.bridanor.foreui.command.document.EnableRumpleCommand;
import com.bridanor.foreui.command.document.ResizeCommand;
import com.bridanor.foreui.command.document.SetRumpleWeightCommand;
import com.bridanor.foreui.command.document.UpdateParametersCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.LicenseManager;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.image.ImageFilePreview;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.color_picker.ColorButton;
import com.bridanor.foreui.widget.plot_area.color_picker.ComboField;
import com.bridanor.foreui.widget.plot_area.color_picker.SearchableComboBox;

import info.clearthought.layout.TableLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Modal dialog that edits a plot's size, background, default font, rumple and per-plot HTML5
 * overrides; configurePlot turns the confirmed changes into commands.
 */
public class PlotConfigDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	
	/**
	 * One shared bundle supplies every label, tooltip and title in the dialog, looked up by key
	 * when each control is built.
	 */
	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
	private static final Log log = LogFactory.getLog(PlotConfigDialog.class);

	
	/**
	 * Bounds of the width and height spinners. The SpinnerNumberModel constructor throws
	 * IllegalArgumentException if the plot's current size falls outside them.
	 */
	private static final int MIN_WIDTH = 5;
	private static final int MIN_HEIGHT = 5;
	private static final int MAX_WIDTH = 9999;
	private static final int MAX_HEIGHT = 9999;
	
	/**
	 * Caps a row's height at 40 pixels while its width can still grow with the dialog.
	 */
	private static final Dimension ROW_MAX_SIZE = new Dimension(65535, 40);
	
	/**
	 * Set to true only by the OK button's listener. configurePlot reads it after the modal
	 * setVisible(true) returns; Cancel and Escape leave it false.
	 */
	private boolean confirmed;
	
	private SmartIntegerSpinner widthSpinner;
	private SmartIntegerSpinner heightSpinner;
	
	private ColorButton colorChooser;
	private JCheckBox bgImageCheckBox;
	private JTextField bgImageField;
	private JButton browseButton;
	
	/**
	 * Starts as the plot's current image and is replaced only when Browse decodes a file.
	 * getBgImage hands it out only while the background-image checkbox is checked, so unchecking
	 * never discards it during the dialog.
	 */
	private Image bgImage;

	private JPanel tilePanel;
	
	private JRadioButton tileNoneRadio;
	private JRadioButton tileHorizontalRadio;
	private JRadioButton tileVerticalRadio;
	private JRadioButton tileBothRadio;
	
	/**
	 * Holds the tile radios and the 3x3 alignment grid under the background-image row.
	 * updateBgImageEnabled toggles its controls from the background-image checkbox.
	 */
	private JPanel bgImageOptionsPanel;

	/**
	 * Nine toggles in one ButtonGroup form a 3x3 grid. getAlignHorizontal reads the column as -1,
	 * 0 or 1, and getAlignVertical reads the row the same way.
	 */
	private JToggleButton alignLeftTopButton;
	private JToggleButton alignCenterTopButton;
	private JToggleButton alignRightTopButton;
	
	private JToggleButton alignLeftCenterButton;
	private JToggleButton alignCenterCenterButton;
	private JToggleButton alignRightCenterButton;
	
	private JToggleButton alignLeftBottomButton;
	private JToggleButton alignCenterBottomButton;
	private JToggleButton alignRightBottomButton;
	
	/**
	 * Index 0 is a localized "default" entry placed before the sorted font families;
	 * getDefaultFontName maps it to null.
	 */
	private ComboField fontComboBox;

	/**
	 * When unchecked, getDefaultFontSize reports -1 whatever the spinner shows, which matches the
	 * plot's own -1 for "no default size".
	 */
	private JCheckBox fontSizeCheckBox;
	private JSpinner fontSizeSpinner;
	
	private JCheckBox rumpleCheckBox;
	/**
	 * Range 25..100 once createGeneralPanel has set it up. Its value reaches the plot only while
	 * the rumple checkbox is checked.
	 */
	private JSlider rumpleSlider;
	
	/**
	 * Receives background color, image, tile mode, alignment, rumple flag and opacity from the
	 * listeners. It must exist before any of those listeners fires.
	 */
	private PlotPreviewPanel previewPanel;
	
	/**
	 * Choose between the global Settings and this plot's own simulation values. Only the override
	 * choice makes configurePlot write the html5.simulation.* parameters.
	 */
	private JRadioButton simUseSettingsRadio;
	private JRadioButton simOverrideRadio;

	private JCheckBox simToolbarCheckBox;
	private JCheckBox simToolbarPageCheckBox;
	private JCheckBox simToolbarPropertyCheckBox;
	private JCheckBox simToolbarAlignmentCheckBox;
	/**
	 * Its selected index, not its text, is stored in the plot parameters, so the item order top,
	 * left, bottom, right is part of the stored format.
	 */
	private JComboBox<java.lang.Object> simToolbarPositionCombo;
	private JCheckBox simToolbarPinnedCheckBox;
	private JCheckBox simCompressCheckBox;
	private JComboBox<java.lang.Object> simAlignCombo;
	private JCheckBox simLazyLoadingCheckBox;
	private JCheckBox simTouchEventsCheckBox;
	private JCheckBox simSlideScreenCheckBox;

	/**
	 * Same scheme as the simulation radios, but for the html5.export.* parameters.
	 */
	private JRadioButton exportUseSettingsRadio;
	private JRadioButton exportOverrideRadio;

	private JCheckBox exportToolbarCheckBox;
	private JCheckBox exportToolbarPageCheckBox;
	private JCheckBox exportToolbarPropertyCheckBox;
	private JCheckBox exportToolbarAlignmentCheckBox;
	private JComboBox<java.lang.Object> exportToolbarPositionCombo;
	private JCheckBox exportToolbarPinnedCheckBox;
	private JCheckBox exportCompressCheckBox;
	private JComboBox<java.lang.Object> exportAlignCombo;
	private JCheckBox exportLazyLoadingCheckBox;
	private JCheckBox exportTouchEventsCheckBox;
	private JCheckBox exportSlideScreenCheckBox;

	/**
	 * Opens the dialog for the area's plot and, after OK, compares each edited value with the
	 * plot. It executes one command per changed setting on the area's command queue, in the order
	 * size, color, image, tile and alignment, font, font size, rumple, parameters. Each check is
	 * independent, so any subset of commands may run, and none runs after Cancel.
	 */
	public static void configurePlot(final PlotArea plotArea) {

		// A null area returns at once, before any dialog is created.
		if (plotArea == null)
			return;
		
		Plot plot = plotArea.getPlot();
		
		// The dialog is modal, so setVisible(true) blocks here until OK, Cancel or Escape hides
		// it. The getters below then read the controls' final state.
		final PlotConfigDialog pcDlg = new PlotConfigDialog(plot);
		pcDlg.setVisible(true);

		if (!pcDlg.isConfirmed())
			return;
		
		// 调整画布大小命令
		try {
			// Any exception while reading or resizing is caught and ignored. The resize is then
			// skipped, but the remaining settings are still applied.
			int width = pcDlg.getPlotWidth();
			int height = pcDlg.getPlotHeight();
			
			// A ResizeCommand is queued only if width or height differs. For example, 800x600 to
			// 800x720 queues one command carrying both values.
			if (width != plot.getWidth() || height != plot.getHeight())
				plotArea.getCommandQueue().execute(new ResizeCommand(plotArea, width, height));
		} catch (Exception exp) {
			
		}
		
		// 设置画布背景色命令
		if (!plot.getBgColor().equals(pcDlg.getBgColor()) && pcDlg.getBgColor() != null) {
			plotArea.getCommandQueue().execute(new BgColorCommand(plotArea, pcDlg.getBgColor()));
		}

		// 设置画布背景图片命令
		if (((plot.getCurrentBgImage() != null && !plot.getBgImageFileName().equals(pcDlg.getBgImageFileName()))
				|| (pcDlg.getBgImage() != null && !pcDlg.getBgImageFileName().equals(plot.getBgImageFileName())))) {
			plotArea.getCommandQueue().execute(new BackgroundImageCommand(
					plotArea, pcDlg.getBgImageFileName(),
					pcDlg.getBgImage()));
		}
		
		// Tile mode and both alignments travel in one command, so changing any one of the three
		// resends all three.
		if (plot.getTileBgImage() != pcDlg.getTileMode()
				|| plot.getAlignHorizontal() != pcDlg.getAlignHorizontal()
				|| plot.getAlignVertical() != pcDlg.getAlignVertical()) {
			plotArea.getCommandQueue().execute(new BgImageTileCommand(plotArea,
					pcDlg.getTileMode(), pcDlg.getAlignHorizontal(), pcDlg.getAlignVertical()));
		}

		// A null name stands for the default font. The first case catches default to a named font;
		// the second catches a named font changing to another or back to null, since equals(null)
		// is false.
		if ((plot.getDefaultFontName() == null && pcDlg.getDefaultFontName() != null)
				|| (plot.getDefaultFontName() != null && !plot.getDefaultFontName().equals(pcDlg.getDefaultFontName()))) {
			plotArea.getCommandQueue().execute(new DefaultFontCommand(plotArea, pcDlg.getDefaultFontName()));
		}
		
		// Both sides are floats and -1 means no default size. Unchecking the box (12.5 to -1) or
		// moving the spinner (11.0 to 12.5) each queues a command.
		if (plot.getDefaultFontSize() != pcDlg.getDefaultFontSize()) {
			plotArea.getCommandQueue().execute(new DefaultFontSizeCommand(plotArea, pcDlg.getDefaultFontSize()));
		}

		boolean rumple = pcDlg.isRumpleEnabled();
		int rumpleWeight = pcDlg.getRumpleWeight();
		
		// Enabling or disabling is queued only on a change of the flag itself.
		if (rumple != plot.isRumple()) {
			if (rumple)
				plotArea.getCommandQueue().execute(new EnableRumpleCommand(plot));
			else
				plotArea.getCommandQueue().execute(new DisableRumpleCommand(plot));
		}
		
		// The weight is sent only while rumple is on, and after any enable command queued above.
		// Turning rumple off never sends a weight.
		if (rumple && rumpleWeight != plot.getRumpleWeight()) {
			plotArea.getCommandQueue().execute(new SetRumpleWeightCommand(plot, rumpleWeight));
		}
		
		// Edits go into a copy, and oldParams stays the baseline for the equality test at the end.
		Map<String, String> oldParams = plot.getParameters();
		Map<String, String> newParams = new HashMap<String, String>(oldParams);

		// With override selected, every simulation key is written as a string. Booleans become
		// "true" or "false" and the position becomes its index, so the plot holds a full set even
		// for controls left at their global values.
		if (pcDlg.simOverrideRadio.isSelected()) {
			// 模拟的工具栏
			newParams.put("html5.simulation.override.settings", "true");

			newParams.put("html5.simulation.include.toolbar", String.valueOf(pcDlg.simToolbarCheckBox.isSelected()));
			newParams.put("html5.simulation.toolbar.button.page", String.valueOf(pcDlg.simToolbarPageCheckBox.isSelected()));
			newParams.put("html5.simulation.toolbar.button.property", String.valueOf(pcDlg.simToolbarPropertyCheckBox.isSelected()));
			newParams.put("html5.simulation.toolbar.button.alignment", String.valueOf(pcDlg.simToolbarAlignmentCheckBox.isSelected()));
			newParams.put("html5.simulation.toolbar.position", String.valueOf(pcDlg.simToolbarPositionCombo.getSelectedIndex()));
			newParams.put("html5.simulation.toolbar.pinned", String.valueOf(pcDlg.simToolbarPinnedCheckBox.isSelected()));
			newParams.put("html5.simulation.compress", String.valueOf(pcDlg.simCompressCheckBox.isSelected()));
			// Index 0 maps to "left", 1 to "center", and any other index to "right".
			// loadParameters reads these words back into the same positions.
			newParams.put("html5.simulation.align", pcDlg.simAlignCombo.getSelectedIndex() == 0 ? "left" : 
				(pcDlg.simAlignCombo.getSelectedIndex() == 1 ? "center" : "right"));
			newParams.put("html5.simulation.lazy.loading", String.valueOf(pcDlg.simLazyLoadingCheckBox.isSelected()));
			newParams.put("html5.simulation.convert.touch.events", String.valueOf(pcDlg.simTouchEventsCheckBox.isSelected()));
			newParams.put("html5.simulation.slide.screen", String.valueOf(pcDlg.simSlideScreenCheckBox.isSelected()));
		} else {
			// Choosing the global settings removes all twelve simulation keys, so loadParameters
			// falls back to Settings for each of them next time.
			newParams.remove("html5.simulation.override.settings");
			
			newParams.remove("html5.simulation.include.toolbar");
			newParams.remove("html5.simulation.toolbar.button.page");
			newParams.remove("html5.simulation.toolbar.button.property");
			newParams.remove("html5.simulation.toolbar.button.alignment");
			newParams.remove("html5.simulation.toolbar.position");
			newParams.remove("html5.simulation.toolbar.pinned");
			newParams.remove("html5.simulation.compress");
			newParams.remove("html5.simulation.align");
			newParams.remove("html5.simulation.lazy.loading");
			newParams.remove("html5.simulation.convert.touch.events");
			newParams.remove("html5.simulation.slide.screen");
		}
		
		// Export values follow the same write-all or remove-all rule as the simulation block,
		// under html5.export.* keys.
		if (pcDlg.exportOverrideRadio.isSelected()) {
			// 导出的工具栏
			newParams.put("html5.export.override.settings", "true");

			newParams.put("html5.export.include.toolbar", String.valueOf(pcDlg.exportToolbarCheckBox.isSelected()));
			newParams.put("html5.export.toolbar.button.page", String.valueOf(pcDlg.exportToolbarPageCheckBox.isSelected()));
			newParams.put("html5.export.toolbar.button.property", String.valueOf(pcDlg.exportToolbarPropertyCheckBox.isSelected()));
			newParams.put("html5.export.toolbar.button.alignment", String.valueOf(pcDlg.exportToolbarAlignmentCheckBox.isSelected()));
			newParams.put("html5.export.toolbar.position", String.valueOf(pcDlg.exportToolbarPositionCombo.getSelectedIndex()));
			newParams.put("html5.export.toolbar.pinned", String.valueOf(pcDlg.exportToolbarPinnedCheckBox.isSelected()));
			newParams.put("html5.export.compress", String.valueOf(pcDlg.exportCompressCheckBox.isSelected()));
			newParams.put("html5.export.align", pcDlg.exportAlignCombo.getSelectedIndex() == 0 ? "left" : 
				(pcDlg.exportAlignCombo.getSelectedIndex() == 1 ? "center" : "right"));
			newParams.put("html5.export.lazy.loading", String.valueOf(pcDlg.exportLazyLoadingCheckBox.isSelected()));
			newParams.put("html5.export.convert.touch.events", String.valueOf(pcDlg.exportTouchEventsCheckBox.isSelected()));
			newParams.put("html5.export.slide.screen", String.valueOf(pcDlg.exportSlideScreenCheckBox.isSelected()));
		} else {
			newParams.remove("html5.export.override.settings");

			newParams.remove("html5.export.include.toolbar");
			newParams.remove("html5.export.toolbar.button.page");
			newParams.remove("html5.export.toolbar.button.property");
			newParams.remove("html5.export.toolbar.button.alignment");
			newParams.remove("html5.export.toolbar.position");
			newParams.remove("html5.export.toolbar.pinned");
			newParams.remove("html5.export.compress");
			newParams.remove("html5.export.align");
			newParams.remove("html5.export.lazy.loading");
			newParams.remove("html5.export.convert.touch.events");
			newParams.remove("html5.export.slide.screen");
		}

		// HashMap equality compares entries. For example, re-confirming an override with identical
		// values, or removing keys that were already absent, queues no command.
		if (!newParams.equals(oldParams)) {
			plotArea.getCommandQueue().execute(
					new UpdateParametersCommand(plot, newParams));
		}
	}
	
	
	/**
	 * Builds the General tab in eight TableLayout rows: size, color, image file, image options,
	 * font, font size, rumple, preview. It fills every control from the plot. Listeners attached
	 * here call refreshPreview and updateBgImageEnabled, which also read controls from later rows,
	 * so those calls work only once the whole tab is built.
	 */
	private JComponent createGeneralPanel(Plot plot) {
		
		// Seven rows sized to content, then the preview row takes the remaining height.
		TableLayout layout = new TableLayout(new double[][] {{TableLayout.FILL}, {TableLayout.PREFERRED, TableLayout.PREFERRED,
				TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED,
				TableLayout.FILL}});
		layout.setHGap(10);
		layout.setVGap(5);
		
		JPanel panel = new JPanel(layout);
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		
		JPanel r;

		// Each row uses a left-aligned FlowLayout with no horizontal gap, so the struts added
		// between items set all the spacing.
		r = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		r.setMaximumSize(ROW_MAX_SIZE);
		panel.add(r, "0, 0");

		r.add(new JLabel(resourceBundle.getString("plot.configure.size")));
		r.add(Box.createHorizontalStrut(10));
		
		r.add(new JLabel(resourceBundle.getString("plot.configure.size.width")));
		
		SpinnerNumberModel m = new SpinnerNumberModel(plot.getWidth(), MIN_WIDTH, MAX_WIDTH, 1);
		widthSpinner = new SmartIntegerSpinner(m);
		
		// The spinner width is the text width of five digits plus 21 pixels, with a floor of 45.
		// For example, a 35-pixel string gives 56, while a 20-pixel string gives 41 and is raised
		// to 45. The height spinner reuses the same width.
		int iw = widthSpinner.getFontMetrics(widthSpinner.getFont())
				.stringWidth("88888") + 21;
		
		if (iw < 45)
			iw = 45;
		
		widthSpinner.setPreferredSize(new Dimension(iw, 22));
		// The "#" pattern shows plain integers with no grouping separators, so 1200 appears as
		// 1200.
		widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
		widthSpinner.setOpaque(false);
		
		r.add(widthSpinner);
		
		r.add(Box.createHorizontalStrut(10));
		r.add(new JLabel(resourceBundle.getString("plot.configure.size.height")));
		
		m = new SpinnerNumberModel(plot.getHeight(), MIN_HEIGHT, MAX_HEIGHT, 1);
		heightSpinner = new SmartIntegerSpinner(m);
		heightSpinner.setPreferredSize(new Dimension(iw, 22));
		heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "#"));
		heightSpinner.setOpaque(false);
		
		r.add(heightSpinner);
		
		
		r = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		r.setMaximumSize(ROW_MAX_SIZE);
		panel.add(r, "0, 1");
		
		r.add(new JLabel(resourceBundle.getString("plot.configure.background.color")));
		r.add(Box.createHorizontalStrut(10));
		
		colorChooser = new ColorButton(null, new EmptyElementCommand());
		// The listener reaches previewPanel, which is created in the last row. It can only run
		// after that, when the color actually changes.
		colorChooser.addColorListener(new ColorButton.ColorChangeListener() {
			@Override
			public void colorChanged(Color c) {
				previewPanel.setBackgroundColor(colorChooser.getColor());
				previewPanel.repaint();
			}
		});
		r.add(colorChooser);
		
		r = new JPanel(new BorderLayout(5, 5));
		r.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		r.setMaximumSize(ROW_MAX_SIZE);
		panel.add(r, "0, 2");

		bgImageCheckBox = new JCheckBox(resourceBundle.getString("plot.configure.background.image"));
		// Checked only when the plot has both a current image and a file name.
		bgImageCheckBox.setSelected(plot.getCurrentBgImage() != null && plot.getBgImageFileName() != null);
		r.add(bgImageCheckBox, BorderLayout.WEST);
		// Toggling the box enables or disables the file, tile and alignment controls. It also
		// shows or hides the image in the preview, because getBgImage returns null while
		// unchecked.
		bgImageCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateBgImageEnabled();
				refreshPreview();
			}
		});
		
		// Read-only: the text changes only when Browse decodes a file, and getBgImageFileName
		// returns it as the image name.
		bgImageField = new JTextField(plot.getBgImageFileName());
		bgImageField.setEditable(false);
		r.add(bgImageField, BorderLayout.CENTER);
		
		browseButton = new JButton(resourceBundle.getString("global.browse"));
		r.add(browseButton, BorderLayout.EAST);
		
		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SmartFileChooser fc = new SmartFileChooser();
				fc.setDialogTitle(resourceBundle.getString("plot.configure.background.image.browse.title"));
				fc.setId("Browse.Background.Image");
				fc.setAccessory(new ImageFilePreview(fc, new Dimension(100, 100)));
				fc.setMultiSelectionEnabled(false);
				fc.setFileSelectionMode(SmartFileChooser.FILES_ONLY);
				
				// Directories are accepted so the user can move through folders. Files pass only
				// with one of the listed image extensions, compared without regard to case.
				fc.setFileFilter(new FileFilter() {

					@Override
					public boolean accept(File file) {
						if (file.isDirectory())
							return true;

						String extension = FileUtil.getExtension(file);
						
						if (extension.equalsIgnoreCase("bmp") 
								|| extension.equalsIgnoreCase("tiff") 
								|| extension.equalsIgnoreCase("tif") 
								|| extension.equalsIgnoreCase("gif") 
								|| extension.equalsIgnoreCase("jpeg")
								|| extension.equalsIgnoreCase("jpg")
								|| extension.equalsIgnoreCase("png")) {
							return true;
						}
						
						return false;
					}

					@Override
					public String getDescription() {
						return resourceBundle.getString("image.dock.image.file");
					}
				});
				
				// The chooser is parented on the main frame, not on this dialog. Only an approved
				// selection is read.
				if (fc.showOpenDialog(MainApp.mainFrame) == SmartFileChooser.APPROVE_OPTION) {
					try {
						// ImageIO.read returns null when no installed reader can decode the file;
						// then, as on an IOException, the image and the shown name stay as they were.
						Image image = ImageIO.read(fc.getSelectedFile());
						if (image != null) {
							bgImage = image;
							bgImageField.setText(fc.getSelectedFile().getName());
						}
					} catch (IOException exp) {
						log.error(exp.getMessage(), exp);
					}
					
					// The preview refreshes after every approved selection, including one that
					// could not be decoded.
					refreshPreview();
				}
			}
		});
		
		// One listener serves all tile radios and alignment toggles, because each of them only
		// needs the preview redrawn from current state.
		final ActionListener refreshListener = new ActionListener() {
			@Override public void actionPerformed(ActionEvent e) {
				refreshPreview();
			}
		};

		bgImageOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		bgImageOptionsPanel.setMaximumSize(new Dimension(65535, 90));
		panel.add(bgImageOptionsPanel, "0, 3");

		bgImageOptionsPanel.add(Box.createHorizontalStrut(30));
		bgImageOptionsPanel.add(new JLabel(resourceBundle.getString("plot.configure.background.image.tile")));

		// Four radios stacked in one column, in the order of the tile codes 0 to 3 that
		// getTileMode returns.
		tilePanel = new JPanel(new GridLayout(4, 1));
		tileNoneRadio = new JRadioButton(resourceBundle.getString("plot.configure.background.image.tile.none"));
		tileNoneRadio.addActionListener(refreshListener);
		tilePanel.add(tileNoneRadio);

		tileHorizontalRadio = new JRadioButton(resourceBundle.getString("plot.configure.background.image.tile.horizontal"));
		tileHorizontalRadio.addActionListener(refreshListener);
		tilePanel.add(tileHorizontalRadio);

		tileVerticalRadio = new JRadioButton(resourceBundle.getString("plot.configure.background.image.tile.vertical"));
		tileVerticalRadio.addActionListener(refreshListener);
		tilePanel.add(tileVerticalRadio);
		
		tileBothRadio = new JRadioButton(resourceBundle.getString("plot.configure.background.image.tile.both"));
		tileBothRadio.addActionListener(refreshListener);
		tilePanel.add(tileBothRadio);

		final ButtonGroup tileGroup = new ButtonGroup();
		tileGroup.add(tileNoneRadio);
		tileGroup.add(tileHorizontalRadio);
		tileGroup.add(tileVerticalRadio);
		tileGroup.add(tileBothRadio);
		
		// 0: none, 1: horizontal, 2: vertical, 3: both
		switch (plot.getTileBgImage()) {
		case 0:
			tileNoneRadio.setSelected(true);
			break;
		case 1:
			tileHorizontalRadio.setSelected(true);
			break;
		case 2:
			tileVerticalRadio.setSelected(true);
			break;
		case 3:
			tileBothRadio.setSelected(true);
			break;
		}
		
		bgImageOptionsPanel.add(tilePanel);
		
		bgImageOptionsPanel.add(Box.createHorizontalStrut(40));
		bgImageOptionsPanel.add(new JLabel(resourceBundle.getString("plot.configure.background.image.align")));

		// Rows are top, center, bottom and columns are left, center, right. A 2-pixel gap
		// separates the buttons.
		final JPanel alignPanel = new JPanel(new GridLayout(3, 3, 2, 2));
		bgImageOptionsPanel.add(alignPanel);

		alignLeftTopButton = new JToggleButton(GlobalEnv.getImageIcon("align_lt.png"));
		alignLeftTopButton.setToolTipText(resourceBundle.getString("global.align.left.top"));
		alignLeftTopButton.addActionListener(refreshListener);
		alignPanel.add(alignLeftTopButton);

		alignCenterTopButton = new JToggleButton(GlobalEnv.getImageIcon("align_ct.png"));
		alignCenterTopButton.setToolTipText(resourceBundle.getString("global.align.center.top"));
		alignCenterTopButton.addActionListener(refreshListener);
		alignPanel.add(alignCenterTopButton);

		alignRightTopButton = new JToggleButton(GlobalEnv.getImageIcon("align_rt.png"));
		alignRightTopButton.setToolTipText(resourceBundle.getString("global.align.right.top"));
		alignRightTopButton.addActionListener(refreshListener);
		alignPanel.add(alignRightTopButton);

		alignLeftCenterButton = new JToggleButton(GlobalEnv.getImageIcon("align_lc.png"));
		alignLeftCenterButton.setToolTipText(resourceBundle.getString("global.align.left.center"));
		alignLeftCenterButton.addActionListener(refreshListener);
		alignPanel.add(alignLeftCenterButton);

		alignCenterCenterButton = new JToggleButton(GlobalEnv.getImageIcon("align_cc.png"));
		alignCenterCenterButton.setToolTipText(resourceBundle.getString("global.align.center.center"));
		alignCenterCenterButton.addActionListener(refreshListener);
		alignPanel.add(alignCenterCenterButton);

		alignRightCenterButton = new JToggleButton(GlobalEnv.getImageIcon("align_rc.png"));
		alignRightCenterButton.setToolTipText(resourceBundle.getString("global.align.right.center"));
		alignRightCenterButton.addActionListener(refreshListener);
		alignPanel.add(alignRightCenterButton);

		alignLeftBottomButton = new JToggleButton(GlobalEnv.getImageIcon("align_lb.png"));
		alignLeftBottomButton.setToolTipText(resourceBundle.getString("global.align.left.bottom"));
		alignLeftBottomButton.addActionListener(refreshListener);
		alignPanel.add(alignLeftBottomButton);

		alignCenterBottomButton = new JToggleButton(GlobalEnv.getImageIcon("align_cb.png"));
		alignCenterBottomButton.setToolTipText(resourceBundle.getString("global.align.center.bottom"));
		alignCenterBottomButton.addActionListener(refreshListener);
		alignPanel.add(alignCenterBottomButton);

		alignRightBottomButton = new JToggleButton(GlobalEnv.getImageIcon("align_rb.png"));
		alignRightBottomButton.setToolTipText(resourceBundle.getString("global.align.right.bottom"));
		alignRightBottomButton.addActionListener(refreshListener);
		alignPanel.add(alignRightBottomButton);

		final ButtonGroup alignGroup = new ButtonGroup();
		alignGroup.add(alignLeftTopButton);
		alignGroup.add(alignCenterTopButton);
		alignGroup.add(alignRightTopButton);

		alignGroup.add(alignLeftCenterButton);
		alignGroup.add(alignCenterCenterButton);
		alignGroup.add(alignRightCenterButton);

		alignGroup.add(alignLeftBottomButton);
		alignGroup.add(alignCenterBottomButton);
		alignGroup.add(alignRightBottomButton);
		
		// -1: top / left, 0: center, 1: bottom / right
		switch (plot.getAlignVertical()) {
		case -1:
			switch (plot.getAlignHorizontal()) {
			case -1:
				alignLeftTopButton.setSelected(true);
				break;
			case 0:
				alignCenterTopButton.setSelected(true);
				break;
			case 1:
				alignRightTopButton.setSelected(true);
				break;
			}
			break;
		case 0:
			switch (plot.getAlignHorizontal()) {
			case -1:
				alignLeftCenterButton.setSelected(true);
				break;
			case 0:
				alignCenterCenterButton.setSelected(true);
				break;
			case 1:
				alignRightCenterButton.setSelected(true);
				break;
			}
			break;
		case 1:
			switch (plot.getAlignHorizontal()) {
			case -1:
				alignLeftBottomButton.setSelected(true);
				break;
			case 0:
				alignCenterBottomButton.setSelected(true);
				break;
			case 1:
				alignRightBottomButton.setSelected(true);
				break;
			}
			break;
		}
		
		r = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		r.setMaximumSize(ROW_MAX_SIZE);
		panel.add(r, "0, 4");
		
		r.add(new JLabel(resourceBundle.getString("plot.configure.default.font")));
		r.add(Box.createHorizontalStrut(10));
		
		// The system font family names are sorted so the list is alphabetical below the default
		// entry.
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final String[] fontNames = ge.getAvailableFontFamilyNames();
		Arrays.sort(fontNames);

		final DefaultComboBoxModel cbModel = new DefaultComboBoxModel(fontNames);
		// The default entry goes in at index 0 after sorting, so it stays first and shifts every
		// family down by one.
		cbModel.insertElementAt(resourceBundle.getString("plot.configure.default.font.default"), 0);
		
		fontComboBox = new SearchableComboBox(cbModel, true, null, new EmptyElementCommand());
		r.add(fontComboBox);
		
		r = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		r.setMaximumSize(ROW_MAX_SIZE);
		panel.add(r, "0, 5");

		fontSizeCheckBox = new JCheckBox(resourceBundle.getString("plot.configure.set.default.text.size"));
		// updateBgImageEnabled is reused here because it also syncs the font-size spinner with
		// this checkbox. The call resets the image controls to the same state they already had.
		fontSizeCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateBgImageEnabled();
			}
		});
		r.add(fontSizeCheckBox);
		r.add(Box.createHorizontalStrut(10));

		// Defaults to 11 and runs from 8 to 100 in half-point steps. It holds Doubles, which
		// getDefaultFontSize converts to a float.
		SpinnerNumberModel fontSizeModel = new SpinnerNumberModel(11.0, 8.0, 100.0, 0.5);
		
		fontSizeSpinner = new JSpinner(fontSizeModel);
		r.add(fontSizeSpinner);
		
		r = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		r.setMaximumSize(ROW_MAX_SIZE);
		panel.add(r, "0, 6");
		
		rumpleCheckBox = new JCheckBox(resourceBundle.getString("plot.configure.rumple"));
		rumpleCheckBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking the box shows the rumple prompt and starts the weight at 50; unchecking
				// drops it to the slider minimum of 25. setValue fires the slider's change
				// listener, so the preview opacity follows.
				if (rumpleCheckBox.isSelected()) {
					
					JOptionPane.showMessageDialog(PlotConfigDialog.this, 
							resourceBundle.getString("plot.configure.rumple.prompt"));
					
					rumpleSlider.setValue(50);
				} else {
					rumpleSlider.setValue(rumpleSlider.getMinimum());
				}
				
				// Turning rumple on or off is passed to the preview through setTiled.
				previewPanel.setTiled(rumpleCheckBox.isSelected());
				rumpleSlider.setEnabled(rumpleCheckBox.isSelected());
				
				previewPanel.repaint();
			}
		});
		r.add(rumpleCheckBox);
		r.add(Box.createHorizontalStrut(10));
		
		// The minimum is raised from JSlider's default of 0 to 25. The default maximum of 100 is
		// set again explicitly.
		rumpleSlider = new JSlider();
		rumpleSlider.setMinimum(25);
		rumpleSlider.setMaximum(100);
		rumpleSlider.addChangeListener(new ChangeListener() {
			
			@Override
			public void stateChanged(ChangeEvent e) {
				previewPanel.setOpacityPercent(rumpleSlider.getValue());
				previewPanel.repaint();
			}
		});
		r.add(rumpleSlider);
		
		// The last row is FILL in the layout, so the preview takes all the height the rows above
		// leave free.
		r = new JPanel(new BorderLayout(5, 5));
		panel.add(r, "0, 7");
		
		previewPanel = new PlotPreviewPanel();
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		r.add(previewPanel);
		
		widthSpinner.setValue(plot.getWidth());
		heightSpinner.setValue(plot.getHeight());

		// setSelected fires no ActionEvent, so loading the plot's state neither shows the rumple
		// prompt nor resets the slider.
		rumpleCheckBox.setSelected(plot.isRumple());
		// Zero lies below the minimum of 25. Swing's DefaultBoundedRangeModel clamps it, so a plot
		// without rumple shows the slider at 25. Because the preview already exists, the change
		// listener also pushes that value to the preview.
		rumpleSlider.setValue(plot.isRumple() ? plot.getRumpleWeight() : 0);
		rumpleSlider.setEnabled(plot.isRumple());

		previewPanel.setBackgroundColor(plot.getBgColor());
		previewPanel.setTiled(rumpleCheckBox.isSelected());
		previewPanel.setOpacityPercent(rumpleSlider.getValue());
		
		// Runs after previewPanel exists, so a color listener fired by setColor can safely reach
		// it.
		colorChooser.setColor(plot.getBgColor());
		
		// A null plot font selects the default entry; otherwise the family is looked up by its
		// name.
		if (plot.getDefaultFontName() == null)
			fontComboBox.setSelectedIndex(0);
		else
			fontComboBox.setSelectedItem(plot.getDefaultFontName());

		// -1 means the plot has no default size. The box then stays unchecked and the spinner
		// keeps 11.0.
		if (plot.getDefaultFontSize() != -1) {
			fontSizeCheckBox.setSelected(true);
			fontSizeSpinner.setValue((double) plot.getDefaultFontSize());
		}
		
		return panel;
	}

	

	/**
	 * Builds the HTML5 tab with the simulation group on the left and the export group on the
	 * right. Both groups have the same controls in the same order. loadParameters fills them from
	 * the plot's parameters or from Settings, then updateHtml5Enabled sets their enabled state.
	 * When LicenseManager reports the restricted mode, a warning panel sits above the groups and
	 * all their controls are disabled.
	 */
	private JComponent createHtml5Panel(Plot plot) {
		final JPanel pHtml5 = new JPanel(new BorderLayout(5, 5));

		final JPanel pWarning = new JPanel();
		// The titled border text and the label text are produced at runtime by
		// FileUtil.decodeString.
		pWarning.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createEtchedBorder(), 
				FileUtil.decodeString("Pokvpql?[vl~}sz{")));
		pWarning.add(new JLabel(FileUtil.decodeString("Kwz?pokvpql?pq?kwvl?o~xz?~mz?{vl~}sz{?ypm?kmv~s?jlzml1")));
		
		boolean unrestricted = LicenseManager.isUnrestricted();
		
		// The warning panel is added only in the restricted mode; otherwise it is built but never
		// shown.
		if (!unrestricted)
			pHtml5.add(pWarning, BorderLayout.NORTH);
		
		final JPanel pSetting = new JPanel(new GridLayout(1, 2));
		pHtml5.add(pSetting, BorderLayout.CENTER);

		
		final JPanel pSim = new JPanel();
		// Disabling a Swing container does not disable its children. The per-control enabling in
		// updateHtml5Enabled is what actually turns these controls off.
		pSim.setEnabled(unrestricted);
		
		pSetting.add(pSim);
		
		pSim.setLayout(new BoxLayout(pSim, BoxLayout.PAGE_AXIS));
		pSim.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEtchedBorder(),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)
						), resourceBundle.getString("main.frame.action.settings.html5.simulation")
				));
		
		pSim.add(Box.createVerticalStrut(10));
		
		simUseSettingsRadio = new JRadioButton(
				resourceBundle.getString("plot.configure.group.html5.use.settings"));
		
		// Both radios rerun updateHtml5Enabled, so the detail controls follow whichever radio is
		// selected.
		simUseSettingsRadio.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateHtml5Enabled();
			}
		});
		
		simOverrideRadio = new JRadioButton(
				resourceBundle.getString("plot.configure.group.html5.override.settings"));

		simOverrideRadio.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateHtml5Enabled();
			}
		});
		
		
		ButtonGroup simSettingsGroup = new ButtonGroup();
		simSettingsGroup.add(simUseSettingsRadio);
		simSettingsGroup.add(simOverrideRadio);
		
		pSim.add(simUseSettingsRadio);
		pSim.add(simOverrideRadio);
		pSim.add(Box.createVerticalStrut(10));

		simToolbarCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar"));
		pSim.add(simToolbarCheckBox);

		simToolbarPageCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.custom.page"));
		// The 20-pixel left border indents the three button options under the toolbar checkbox.
		simToolbarPageCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		pSim.add(simToolbarPageCheckBox);

		simToolbarPropertyCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.custom.property"));
		simToolbarPropertyCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		pSim.add(simToolbarPropertyCheckBox);
		
		simToolbarAlignmentCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.custom.alignment"));
		simToolbarAlignmentCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		pSim.add(simToolbarAlignmentCheckBox);
		
		pSim.add(Box.createVerticalStrut(10));
		
		simToolbarPositionCombo = new JComboBox<Object>(new java.lang.Object[] { 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.top"), 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.left"), 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.bottom"), 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.right") });
		
		// Capping the maximum width at the preferred width stops BoxLayout from stretching the
		// combo across the whole panel. LEFT_ALIGNMENT keeps it flush with the checkboxes.
		simToolbarPositionCombo.setMaximumSize(new Dimension(simToolbarPositionCombo.getPreferredSize().width, 30));
		simToolbarPositionCombo.setAlignmentX(LEFT_ALIGNMENT);
		pSim.add(simToolbarPositionCombo);

		pSim.add(Box.createVerticalStrut(10));
		
		simToolbarPinnedCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.pinned"));
		pSim.add(simToolbarPinnedCheckBox);
		
		pSim.add(Box.createVerticalStrut(10));
		
		simCompressCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.compress"));
		pSim.add(simCompressCheckBox);

		pSim.add(Box.createVerticalStrut(10));
		
		simLazyLoadingCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.lazy.loading"));
		pSim.add(simLazyLoadingCheckBox);

		pSim.add(Box.createVerticalStrut(10));
		
		simTouchEventsCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.convert.touch.events"));
		pSim.add(simTouchEventsCheckBox);

		pSim.add(Box.createVerticalStrut(10));
		
		simSlideScreenCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.slide.screen.events"));
		pSim.add(simSlideScreenCheckBox);

		pSim.add(Box.createVerticalStrut(10));
		
		// Item order must stay left, center, right to match the words written in configurePlot and
		// read in loadParameters.
		simAlignCombo = new JComboBox<Object>(new java.lang.Object[] { 
				resourceBundle.getString("main.frame.action.settings.html5.align.left"),
				resourceBundle.getString("main.frame.action.settings.html5.align.center"), 
				resourceBundle.getString("main.frame.action.settings.html5.align.right") });
		simAlignCombo.setMaximumSize(new Dimension(simAlignCombo.getPreferredSize().width, 30));
		simAlignCombo.setAlignmentX(LEFT_ALIGNMENT);
		pSim.add(simAlignCombo);


		
		// The export group mirrors the simulation group control for control, so the two blocks in
		// configurePlot, loadParameters and updateHtml5Enabled stay parallel.
		final JPanel pExport = new JPanel();
		pExport.setEnabled(unrestricted);
		pSetting.add(pExport);

		pExport.setLayout(new BoxLayout(pExport, BoxLayout.PAGE_AXIS));
		pExport.setBorder(BorderFactory.createTitledBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createEtchedBorder(),
						BorderFactory.createEmptyBorder(5, 5, 5, 5)
						), resourceBundle.getString("main.frame.action.settings.html5.export")
				));
		
		pExport.add(Box.createVerticalStrut(10));
		
		exportUseSettingsRadio = new JRadioButton(
				resourceBundle.getString("plot.configure.group.html5.use.settings"));

		exportUseSettingsRadio.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateHtml5Enabled();
			}
		});

		exportOverrideRadio = new JRadioButton(
				resourceBundle.getString("plot.configure.group.html5.override.settings"));

		exportOverrideRadio.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				updateHtml5Enabled();
			}
		});
		
		
		ButtonGroup exportSettingsGroup = new ButtonGroup();
		exportSettingsGroup.add(exportUseSettingsRadio);
		exportSettingsGroup.add(exportOverrideRadio);
		
		pExport.add(exportUseSettingsRadio);
		pExport.add(exportOverrideRadio);
		pExport.add(Box.createVerticalStrut(10));

		exportToolbarCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar"));
		pExport.add(exportToolbarCheckBox);

		exportToolbarPageCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.custom.page"));
		exportToolbarPageCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		pExport.add(exportToolbarPageCheckBox);
		
		exportToolbarPropertyCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.custom.property"));
		exportToolbarPropertyCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		pExport.add(exportToolbarPropertyCheckBox);

		exportToolbarAlignmentCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.custom.alignment"));
		exportToolbarAlignmentCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
		pExport.add(exportToolbarAlignmentCheckBox);
		
		pExport.add(Box.createVerticalStrut(10));
		
		// The same top, left, bottom, right order as the simulation combo, because the stored
		// value is the index.
		exportToolbarPositionCombo = new JComboBox<Object>(new java.lang.Object[] { 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.top"), 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.left"), 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.bottom"), 
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.right") });
		
		exportToolbarPositionCombo.setMaximumSize(new Dimension(exportToolbarPositionCombo.getPreferredSize().width, 30));
		exportToolbarPositionCombo.setAlignmentX(LEFT_ALIGNMENT);
		pExport.add(exportToolbarPositionCombo);

		pExport.add(Box.createVerticalStrut(10));
		
		exportToolbarPinnedCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.toolbar.pinned"));
		pExport.add(exportToolbarPinnedCheckBox);

		pExport.add(Box.createVerticalStrut(10));
		
		exportCompressCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.compress"));
		pExport.add(exportCompressCheckBox);
		
		pExport.add(Box.createVerticalStrut(10));
		
		exportLazyLoadingCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.lazy.loading"));
		pExport.add(exportLazyLoadingCheckBox);
		
		pExport.add(Box.createVerticalStrut(10));
		
		exportTouchEventsCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.convert.touch.events"));
		pExport.add(exportTouchEventsCheckBox);
		
		pExport.add(Box.createVerticalStrut(10));
		
		exportSlideScreenCheckBox = new JCheckBox(
				resourceBundle.getString("main.frame.action.settings.html5.slide.screen.events"));
		pExport.add(exportSlideScreenCheckBox);
		
		pExport.add(Box.createVerticalStrut(10));
		
		// Same left, center, right order as the simulation align combo, matching the words
		// configurePlot writes.
		exportAlignCombo = new JComboBox<Object>(new java.lang.Object[] { 
				resourceBundle.getString("main.frame.action.settings.html5.align.left"),
				resourceBundle.getString("main.frame.action.settings.html5.align.center"), 
				resourceBundle.getString("main.frame.action.settings.html5.align.right") });
		exportAlignCombo.setMaximumSize(new Dimension(exportAlignCombo.getPreferredSize().width, 30));
		exportAlignCombo.setAlignmentX(LEFT_ALIGNMENT);
		pExport.add(exportAlignCombo);

		// Loading must come after both groups exist, because loadParameters sets controls in each.
		// The enable pass comes after it, so it sees the radio selection just loaded.
		loadParameters(plot);
		updateHtml5Enabled();
		
		return pHtml5;
	}
	
	
	/**
	 * Builds both tabs from the plot, then the OK and Cancel row and the Enter and Escape
	 * bindings. It ends by syncing the background controls and the preview and by packing and
	 * centering. Nothing is written to the plot here; configurePlot applies changes after the
	 * dialog closes.
	 */
	public PlotConfigDialog(Plot plot) throws HeadlessException {
		// Modal and owned by the main frame, so setVisible(true) blocks the caller until the
		// dialog is hidden.
		super(MainApp.mainFrame, true);
		
		setTitle(resourceBundle.getString("plot.configure.title"));

		// Seeded before the tabs are built, so the preview and getBgImage see the plot's image
		// before any Browse.
		bgImage = plot.getCurrentBgImage();
		
		final JPanel contentPanel = new JPanel(new BorderLayout());
		setContentPane(contentPanel);

		final JTabbedPane tabbedPane = new JTabbedPane();
		contentPanel.add(tabbedPane, BorderLayout.CENTER);
		
		tabbedPane.addTab(resourceBundle.getString("plot.configure.group.general"), createGeneralPanel(plot));
		tabbedPane.addTab(resourceBundle.getString("plot.configure.group.html5"), createHtml5Panel(plot));

		final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		buttonPanel.setMaximumSize(ROW_MAX_SIZE);
		buttonPanel.setAlignmentX(LEFT_ALIGNMENT);

		contentPanel.add(buttonPanel, BorderLayout.SOUTH);

		final JButton okButton = new JButton(resourceBundle.getString("global.ok"));
		okButton.setPreferredSize(new Dimension(80, 26));
		// OK records confirmation and only hides the dialog. Applying the changes is left to
		// configurePlot.
		okButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmed = true;
				setVisible(false);
			}
		});

		final JButton cancelButton = new JButton(resourceBundle.getString("global.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		cancelButton.setPreferredSize(new Dimension(80, 26));
		
		// On macOS Cancel comes first and OK last; on other systems the order is reversed. A
		// 20-pixel strut separates the two buttons.
		if (PatchUtil.isRunningOnMac()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(Box.createHorizontalStrut(20));
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(Box.createHorizontalStrut(20));
			buttonPanel.add(cancelButton);
		}

		// Escape anywhere in the window goes through the Cancel button, so confirmed stays false.
		this.getRootPane().registerKeyboardAction(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						cancelButton.doClick();
					}
				}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		this.getRootPane().setDefaultButton(okButton);
		// Enter is also bound on the root pane. This binding first calls commitValue on both size
		// spinners and then clicks OK. The size getters then read the spinners' values after those
		// calls.
		this.getRootPane().registerKeyboardAction(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						widthSpinner.commitValue();
						heightSpinner.commitValue();
						okButton.doClick();
					}
				}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), 
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		
		// Both calls need every control from both tabs, so they run only after the tabs exist.
		// They set the first enabled state of the image controls and the first preview image, tile
		// mode and alignment.
		updateBgImageEnabled();
		refreshPreview();
		
		// pack sizes the dialog to its contents, so it is called after every component has been
		// added.
		pack();
		
		this.setLocationRelativeTo(MainApp.mainFrame);
	}

	public boolean isConfirmed() {
		return confirmed;
	}
	
	public int getPlotWidth() {
		// The model was built from ints, so its value is an Integer and the cast unboxes it.
		return (Integer) widthSpinner.getValue();
	}
	
	public int getPlotHeight() {
		return (Integer) heightSpinner.getValue();
	}
	
	public Color getBgColor() {
		return colorChooser.getColor();
	}

	public boolean isRumpleEnabled() {
		return rumpleCheckBox.isSelected();
	}
	
	public int getRumpleWeight() {
		return rumpleSlider.getValue();
	}
	
	/**
	 * Index 0 is the default entry and returns null. Any other index returns the family name
	 * through toString.
	 */
	public String getDefaultFontName() {
		if (fontComboBox.getSelectedIndex() == 0)
			return null;

		return fontComboBox.getSelectedItem().toString();
	}

	public float getDefaultFontSize() {
		// -1 is the same "no default size" marker the plot uses, which configurePlot compares
		// directly.
		if (!fontSizeCheckBox.isSelected())
			return -1;
		
		// The model holds Doubles, the plot's float included, and each parses back to the same
		// float.
		return Float.valueOf(fontSizeSpinner.getValue().toString());
	}

	public Image getBgImage() {
		// While the checkbox is unchecked the image is withheld, though the field keeps it for
		// when the box is checked again.
		if (bgImageCheckBox.isSelected()) {
			return bgImage;
		}
		
		return null;
	}
	
	/**
	 * True only when the box is checked and an image has actually been loaded, either from the
	 * plot or from Browse.
	 */
	public boolean hasBgImage() {
		return bgImageCheckBox.isSelected() && bgImage != null;
	}
	
	public String getBgImageFileName() {
		// The name is null while unchecked. configurePlot relies on this null to detect the
		// removal of an image.
		return (bgImageCheckBox.isSelected()) ?
				bgImageField.getText() : null;
	}

	/**
	 * Tile codes: 1 horizontal, 2 vertical, 3 both. The none radio, or no selection at all, gives
	 * 0.
	 */
	public int getTileMode() {
		if (tileHorizontalRadio.isSelected())
			return 1;
		
		if (tileVerticalRadio.isSelected())
			return 2;
		
		if (tileBothRadio.isSelected())
			return 3;
		
		return 0;
	}
	
	public int getAlignHorizontal() {
		// The left column gives -1 and the right column gives 1. The center column, or no
		// selection, gives 0; for example, center-bottom yields 0.
		if (alignLeftTopButton.isSelected() 
				|| alignLeftCenterButton.isSelected()
				|| alignLeftBottomButton.isSelected())
			return -1;
		else if (alignRightTopButton.isSelected() 
				|| alignRightCenterButton.isSelected()
				|| alignRightBottomButton.isSelected())
			return 1;
		else
			return 0;
	}
	
	public int getAlignVertical() {
		// The top row gives -1 and the bottom row gives 1. The middle row, or no selection, gives
		// 0; for example, right-top yields -1.
		if (alignLeftTopButton.isSelected() 
				|| alignCenterTopButton.isSelected() 
				|| alignRightTopButton.isSelected())
			return -1;
		else if (alignLeftBottomButton.isSelected() 
				|| alignCenterBottomButton.isSelected() 
				|| alignRightBottomButton.isSelected())
			return 1;
		else
			return 0;
	}

	/**
	 * Selects each group's radio from its override.settings flag, then fills each control. A
	 * control takes the plot's stored string only when the flag is true and its key exists;
	 * otherwise it takes the global Settings value. Turning on an override therefore starts from
	 * the global values.
	 */
	private void loadParameters(final Plot plot) {
		final Map<String, String> params = plot.getParameters();
		String overridePublish = params.get("html5.simulation.override.settings");
		// Only a stored "true", ignoring case, counts as overridden. A missing key or any other
		// text selects the global-settings radio.
		boolean overrided = (overridePublish == null ? false : Boolean.parseBoolean(overridePublish));
		
		if (overrided)
			simOverrideRadio.setSelected(true);
		else
			simUseSettingsRadio.setSelected(true);
		
		String tmp = params.get("html5.simulation.include.toolbar");
		simToolbarCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.include.toolbar"));

		tmp = params.get("html5.simulation.toolbar.button.page");
		simToolbarPageCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.toolbar.button.page"));

		tmp = params.get("html5.simulation.toolbar.button.property");
		simToolbarPropertyCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.toolbar.button.property"));

		tmp = params.get("html5.simulation.toolbar.button.alignment");
		simToolbarAlignmentCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.toolbar.button.alignment"));

		tmp = params.get("html5.simulation.toolbar.position");
		// The stored index is parsed as an int and passed to setSelectedIndex. JComboBox throws
		// IllegalArgumentException for an index outside 0..3, and parseInt throws
		// NumberFormatException for non-numeric text.
		simToolbarPositionCombo.setSelectedIndex((overrided && tmp != null) 
				? Integer.parseInt(tmp) : Settings.getInt("html5.simulation.toolbar.position"));

		tmp = params.get("html5.simulation.toolbar.pinned");
		simToolbarPinnedCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.toolbar.pinned"));

		tmp = params.get("html5.simulation.compress");
		simCompressCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.compress"));
		
		tmp = params.get("html5.simulation.align");
		String align = (overrided && tmp != null) 
				? tmp : Settings.getString("html5.simulation.align");
		// Only "left" and "center" are matched exactly. Anything else, a null from Settings
		// included, selects index 2, "right".
		simAlignCombo.setSelectedIndex("left".equals(align) ? 0 : ("center".equals(align) ? 1 : 2));
		
		tmp = params.get("html5.simulation.lazy.loading");
		simLazyLoadingCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.lazy.loading"));

		tmp = params.get("html5.simulation.convert.touch.events");
		simTouchEventsCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.convert.touch.events"));

		tmp = params.get("html5.simulation.slide.screen");
		simSlideScreenCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.simulation.slide.screen"));

		// The export flag is read on its own, so simulation and export can be overridden
		// independently.
		overridePublish = params.get("html5.export.override.settings");
		overrided = (overridePublish == null ? false : Boolean.parseBoolean(overridePublish));

		if (overrided)
			exportOverrideRadio.setSelected(true);
		else
			exportUseSettingsRadio.setSelected(true);
		
		tmp = params.get("html5.export.include.toolbar");
		exportToolbarCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.include.toolbar"));

		tmp = params.get("html5.export.toolbar.button.page");
		exportToolbarPageCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.toolbar.button.page"));

		tmp = params.get("html5.export.toolbar.button.property");
		exportToolbarPropertyCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.toolbar.button.property"));

		tmp = params.get("html5.export.toolbar.button.alignment");
		exportToolbarAlignmentCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.toolbar.button.alignment"));

		tmp = params.get("html5.export.toolbar.position");
		exportToolbarPositionCombo.setSelectedIndex((overrided && tmp != null) 
				? Integer.parseInt(tmp) : Settings.getInt("html5.export.toolbar.position"));

		tmp = params.get("html5.export.toolbar.pinned");
		exportToolbarPinnedCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.toolbar.pinned"));

		tmp = params.get("html5.export.compress");
		exportCompressCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.compress"));

		tmp = params.get("html5.export.align");
		align = (overrided && tmp != null) 
				? tmp : Settings.getString("html5.export.align");
		exportAlignCombo.setSelectedIndex("left".equals(align) ? 0 : ("center".equals(align) ? 1 : 2));

		tmp = params.get("html5.export.lazy.loading");
		exportLazyLoadingCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.lazy.loading"));

		tmp = params.get("html5.export.convert.touch.events");
		exportTouchEventsCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.convert.touch.events"));

		tmp = params.get("html5.export.slide.screen");
		exportSlideScreenCheckBox.setSelected((overrided && tmp != null) 
				? Boolean.parseBoolean(tmp) : Settings.getBoolean("html5.export.slide.screen"));
	}
	
	/**
	 * The four radios follow the license state alone. Each group's detail controls are enabled
	 * only when that group's override radio is both enabled and selected.
	 */
	private void updateHtml5Enabled() {
		boolean unrestricted = LicenseManager.isUnrestricted();
		
		simUseSettingsRadio.setEnabled(unrestricted);
		simOverrideRadio.setEnabled(unrestricted);
		exportUseSettingsRadio.setEnabled(unrestricted);
		exportOverrideRadio.setEnabled(unrestricted);
		
		// simulation
		boolean simEnabled = simOverrideRadio.isEnabled() && simOverrideRadio.isSelected();
		
		simToolbarCheckBox.setEnabled(simEnabled);
		simToolbarPageCheckBox.setEnabled(simEnabled);
		simToolbarPropertyCheckBox.setEnabled(simEnabled);
		simToolbarAlignmentCheckBox.setEnabled(simEnabled);
		simToolbarPositionCombo.setEnabled(simEnabled);
		simToolbarPinnedCheckBox.setEnabled(simEnabled);
		simCompressCheckBox.setEnabled(simEnabled);
		simAlignCombo.setEnabled(simEnabled);
		simLazyLoadingCheckBox.setEnabled(simEnabled);
		simTouchEventsCheckBox.setEnabled(simEnabled);
		simSlideScreenCheckBox.setEnabled(simEnabled);

		// export
		boolean exportEnabled = exportOverrideRadio.isEnabled() && exportOverrideRadio.isSelected();
		
		exportToolbarCheckBox.setEnabled(exportEnabled);
		exportToolbarPageCheckBox.setEnabled(exportEnabled);
		exportToolbarPropertyCheckBox.setEnabled(exportEnabled);
		exportToolbarAlignmentCheckBox.setEnabled(exportEnabled);
		exportToolbarPositionCombo.setEnabled(exportEnabled);
		exportToolbarPinnedCheckBox.setEnabled(exportEnabled);
		exportCompressCheckBox.setEnabled(exportEnabled);
		exportAlignCombo.setEnabled(exportEnabled);
		exportLazyLoadingCheckBox.setEnabled(exportEnabled);
		exportTouchEventsCheckBox.setEnabled(exportEnabled);
		exportSlideScreenCheckBox.setEnabled(exportEnabled);
	}
	
	/**
	 * Every file, tile and alignment control follows the background-image checkbox. The font-size
	 * spinner, handled at the end, follows its own checkbox instead.
	 */
	private void updateBgImageEnabled() {
		boolean selected = bgImageCheckBox.isSelected();
		
		bgImageField.setEnabled(selected);
		
		browseButton.setEnabled(selected);
		
		tileNoneRadio.setEnabled(selected);
		tileHorizontalRadio.setEnabled(selected);
		tileVerticalRadio.setEnabled(selected);
		tileBothRadio.setEnabled(selected);
		
		alignLeftTopButton.setEnabled(selected);
		alignCenterTopButton.setEnabled(selected);
		alignRightTopButton.setEnabled(selected);
		
		alignLeftCenterButton.setEnabled(selected);
		alignCenterCenterButton.setEnabled(selected);
		alignRightCenterButton.setEnabled(selected);

		alignLeftBottomButton.setEnabled(selected);
		alignCenterBottomButton.setEnabled(selected);
		alignRightBottomButton.setEnabled(selected);
		
		fontSizeSpinner.setEnabled(fontSizeCheckBox.isSelected());
	}

	/**
	 * Pushes the current image, tile mode and alignment into the preview and repaints it. The
	 * image is null while the checkbox is unchecked, so the preview then shows no image even if
	 * one has been loaded.
	 */
	private void refreshPreview() {
		if (bgImageCheckBox.isSelected()) {
			previewPanel.setPreviewImage(getBgImage());
		} else {
			previewPanel.setPreviewImage((Image) null);
		}
		
		previewPanel.setTileMode(getTileMode());

		previewPanel.setHorizontalAlign(getAlignHorizontal());
		previewPanel.setVerticalAlign(getAlignVertical());
		
		previewPanel.repaint();
	}
}
