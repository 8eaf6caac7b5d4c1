/*
 * Shows a modal page-settings dialog for a plot and turns the user's confirmed changes into
 * commands on the edit pane's command manager. The static showDialog builds the dialog from the
 * plot's current values, blocks until it is hidden, and then compares each dialog getter with the
 * plot's value. It executes one command only for each setting that differs. While the dialog is
 * open, listeners on the background, tiling, alignment and rumple controls feed an
 * ImagePreviewPanel through updatePreview, and updateBgImageControls enables, shows or hides the
 * dependent controls and repacks the window.
 */
package com.bridanor.foreui.widget.preview;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.attribute.NullCommand;
import com.bridanor.foreui.command.attribute.doc.BgImagePlacement;
import com.bridanor.foreui.command.attribute.doc.ChangeBgColorCommand;
import com.bridanor.foreui.command.attribute.plot.ChangeBgImageCommand;
import com.bridanor.foreui.command.attribute.doc.ChangeRumpleWeightCommand;
import com.bridanor.foreui.command.attribute.doc.DefaultFontChange;
import com.bridanor.foreui.command.attribute.doc.DefaultTextSizeChange;
import com.bridanor.foreui.command.attribute.doc.PageResize;
import com.bridanor.foreui.command.attribute.doc.RumpleDisable;
import com.bridanor.foreui.command.attribute.doc.RumpleEnable;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.image.ImagePreviewAccessory;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.controls.SearchComboBox;
import com.bridanor.foreui.widget.plot_area.controls.SelectComboBox;
import com.bridanor.foreui.widget.plot_area.controls.ColorButton;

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
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JSpinner;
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
 * 页面设置对话框。
 *
 */
public class PlotConfigDialog extends JDialog {
	private static final long serialVersionUID = 1L;
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	private static final Log log = LogFactory.getLog(PlotConfigDialog.class);

	/**
	 * MIN_SIZE and MAX_VALUE are the bounds of both page-size spinners, so width and height always
	 * stay within 5 to 9999.
	 */
	private static final int MIN_SIZE = 5;
	private static final int MIN_VALUE = 5;
	private static final int MAX_SIZE = 9999;
	private static final int MAX_VALUE = 9999;

	/**
	 * The width of 65535 lets BoxLayout stretch each row across the dialog, while the height of 40
	 * keeps rows from growing vertically when the window is taller than needed.
	 */
	private static final Dimension rowDimension = new Dimension(65535, 40);

	private SmartIntegerSpinner widthSpinner, heightSpinner;

	private ColorButton colorButton;
	private JCheckBox bgImageCheckBox;
	private JTextField bgImageField;
	private JButton browseButton;
	/**
	 * Starts as the plot's current background image and is replaced only when a chosen file
	 * decodes; it is kept even while the checkbox is off, so re-checking restores it.
	 */
	private Image bgImage;
	private JPanel tilePanel;
	private JRadioButton tileNoneButton, tileHorizontalButton, tileVerticalButton, tileBothButton;
	private JPanel tileAlignPanel;
	private JToggleButton alignLeftTopButton, alignCenterTopButton, alignRightTopButton, alignLeftCenterButton,
			alignCenterCenterButton, alignRightCenterButton, alignLeftBottomButton, alignCenterBottomButton,
			alignRightBottomButton;
	private SelectComboBox fontCombo;
	private JCheckBox defaultFontCheckBox;
	private JSpinner fontSizeSpinner;
	private JCheckBox rumpleCheckBox;
	private JSlider rumpleSlider;
	private ImagePreviewPanel previewPanel;

	/**
	 * Set to true only by the OK button (Enter reaches it through doClick); Cancel, Escape and
	 * closing the window leave it false, and it is never reset.
	 */
	private boolean confirmed;

	/**
	 * 显示一个页面设置对话框。
	 *
	 * @param editPane 需要设置的目标
	 */
	public static void showDialog(PlotEditPane editPane) {
		// A null pane is ignored silently, so no dialog is shown.
		if (editPane == null) {
			return;
		}

		Plot plot = editPane.getPlot();

		PlotConfigDialog dialog = new PlotConfigDialog(plot);
		// The dialog is modal, so this call blocks until OK, Cancel or Escape hides it, and every
		// getter below reads the final control state.
		dialog.setVisible(true);

		if (dialog.isConfirmed()) {
			try {
				int newWidth = dialog.getPlotWidth();
				int newHeight = dialog.getPlotHeight();
				// A resize command is issued only if either dimension changed; any exception
				// raised while reading or resizing is swallowed, and the remaining settings are
				// still applied.
				if (newWidth != plot.getWidth() || newHeight != plot.getHeight()) {
					editPane.getCommandManager().execute(new PageResize(editPane, newWidth, newHeight));
				}
			} catch (Exception e) {
				// ignore
			}

			if (!plot.getBgColor().equals(dialog.getBgColor()) && dialog.getBgColor() != null) {
				editPane.getCommandManager().execute(new ChangeBgColorCommand(editPane, dialog.getBgColor()));
			}

			// The first clause covers a plot that already has an image whose name differs from the
			// dialog's, including null when the checkbox is cleared. For example, a plot showing
			// a.png with the box unchecked gives "a.png".equals(null) false, so the command runs
			// with a null name and image. The second clause covers a newly selected image whose
			// name differs from the plot's.
			if ((plot.getCurrentBgImage() != null && !plot.getBgImageFileName().equals(dialog.getBgImageFileName()))
					|| dialog.getSelectedBgImage() != null && !dialog.getBgImageFileName().equals(plot.getBgImageFileName())) {
				editPane.getCommandManager().execute(new ChangeBgImageCommand(editPane,
						dialog.getBgImageFileName(), dialog.getSelectedBgImage()));
			}

			// Tile mode and both alignment axes are sent together in one placement command when
			// any of the three differs.
			if (plot.getTileBgImage() != dialog.getTileMode() || plot.getAlignHorizontal() != dialog.getAlignHorizontal()
					|| plot.getAlignVertical() != dialog.getAlignVertical()) {
				editPane.getCommandManager().execute(new BgImagePlacement(editPane, dialog.getTileMode(), dialog.getAlignHorizontal(), dialog.getAlignVertical()));
			}
			// Both null orders are checked because null means the default-font entry; a change
			// from a named font to null, or null to a named font, both issue the command.
			if ((plot.getDefaultFontName() == null && dialog.getDefaultFontName() != null)
					|| (plot.getDefaultFontName() != null && !plot.getDefaultFontName().equals(dialog.getDefaultFontName()))) {
				editPane.getCommandManager().execute(new DefaultFontChange(editPane, dialog.getDefaultFontName()));
			}

			if (plot.getDefaultFontSize() != dialog.getDefaultFontSize()) {
				editPane.getCommandManager().execute(new DefaultTextSizeChange(editPane, dialog.getDefaultFontSize()));
			}

			// Enable or disable is executed first, and the weight change is applied only while
			// rumple is on, so turning rumple off never issues a weight command.
			boolean rumple = dialog.isRumpleSelected();
			int rumpleWeight = dialog.getRumpleWeight();
			if (rumple != plot.isRumple()) {
				if (rumple) {
					editPane.getCommandManager().execute(new RumpleEnable(plot));
				} else {
					editPane.getCommandManager().execute(new RumpleDisable(plot));
				}
			}
			if (rumple && rumpleWeight != plot.getRumpleWeight()) {
				editPane.getCommandManager().execute(new ChangeRumpleWeightCommand(plot, rumpleWeight));
			}
		}
	}

	/**
	 * 构造函数。
	 * @param plot 绘图对象。
	 * @throws HeadlessException 如果图形环境不存在。
	 */
	public PlotConfigDialog(Plot plot) throws HeadlessException {
		// Passing true makes the dialog modal to the main frame, which showDialog relies on to
		// block until the user finishes.
		super(MainApp.mainFrame, true);

		setTitle(bundle.getString("plot.configure.title"));

		bgImage = plot.getCurrentBgImage();

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		setContentPane(mainPanel);

		// 页面大小
		JPanel sizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		sizePanel.setMaximumSize(rowDimension);
		sizePanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(sizePanel);
		sizePanel.add(new JLabel(bundle.getString("plot.configure.size")));
		sizePanel.add(Box.createHorizontalStrut(10));
		sizePanel.add(new JLabel(bundle.getString("plot.configure.size.width")));

		SpinnerNumberModel widthModel = new SpinnerNumberModel(plot.getWidth(), MIN_SIZE, MAX_VALUE, 1);
		widthSpinner = new SmartIntegerSpinner(widthModel);
		// The width fits five digits plus 21 pixels for the arrow buttons, with a 45-pixel floor;
		// for example, if "88888" measures 35 pixels the spinner is 56 wide. The height spinner
		// reuses the same width.
		int spinnerWidth = widthSpinner.getFontMetrics(widthSpinner.getFont()).stringWidth("88888") + 21;
		if (spinnerWidth < 45) {
			spinnerWidth = 45;
		}
		widthSpinner.setPreferredSize(new Dimension(spinnerWidth, 22));
		// The "#" pattern shows the integer without grouping separators, so 1200 is not shown as
		// 1,200.
		widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
		widthSpinner.setOpaque(false);
		sizePanel.add(widthSpinner);

		sizePanel.add(Box.createHorizontalStrut(10));
		sizePanel.add(new JLabel(bundle.getString("plot.configure.size.height")));
		SpinnerNumberModel heightModel = new SpinnerNumberModel(plot.getHeight(), MIN_SIZE, MAX_VALUE, 1);
		heightSpinner = new SmartIntegerSpinner(heightModel);
		heightSpinner.setPreferredSize(new Dimension(spinnerWidth, 22));
		heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "#"));
		heightSpinner.setOpaque(false);
		sizePanel.add(heightSpinner);

		// 背景色
		JPanel colorPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		colorPanel.setMaximumSize(rowDimension);
		colorPanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(colorPanel);
		colorPanel.add(new JLabel(bundle.getString("plot.configure.background.color")));
		colorPanel.add(Box.createHorizontalStrut(10));

		// The listener below reads previewPanel only when a color change happens, and previewPanel
		// is created further down in this constructor.
		colorButton = new ColorButton(null, new NullCommand());
		colorButton.addColorChangeListener(new ColorButton.ColorChangeListener() {
			@Override
			public void colorChanged(Color color) {
				previewPanel.setBackgroundColor(colorButton.getColor());
				previewPanel.repaint();
			}
		});
		colorPanel.add(colorButton);
		// 背景图

		JPanel bgImagePanel = new JPanel(new BorderLayout(5, 5));
		bgImagePanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		bgImagePanel.setMaximumSize(rowDimension);
		bgImagePanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(bgImagePanel);

		bgImageCheckBox = new JCheckBox(bundle.getString("plot.configure.background.image"));
		// The box starts checked only when the plot has both a loaded image and a file name.
		bgImageCheckBox.setSelected(plot.getCurrentBgImage() != null && plot.getBgImageFileName() != null);
		bgImagePanel.add(bgImageCheckBox, BorderLayout.WEST);
		bgImageCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateBgImageControls();
				updatePreview();
			}
		});

		bgImageField = new JTextField(plot.getBgImageFileName());
		bgImageField.setEditable(false);
		bgImagePanel.add(bgImageField, BorderLayout.CENTER);

		browseButton = new JButton(bundle.getString("global.browse"));
		bgImagePanel.add(browseButton, BorderLayout.EAST);

		browseButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				SmartFileChooser chooser = new SmartFileChooser();
				chooser.setDialogTitle(bundle.getString("plot.configure.background.image.browse.title"));
				chooser.setId("Browse.Background.Image");
				chooser.setAccessory(new ImagePreviewAccessory(chooser, new Dimension(100, 100)));
				chooser.setMultiSelectionEnabled(false);
				chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
				chooser.setFileFilter(new FileFilter() {
					@Override
					public boolean accept(File f) {
						// Directories are accepted so the user can move through folders; files
						// pass only with one of the listed image extensions, compared without
						// regard to case.
						if (f.isDirectory()) {
							return true;
						} else {
							String fileName = FileUtil.getFileExtension(f);
							return fileName.equalsIgnoreCase("bmp") || fileName.equalsIgnoreCase("tiff") || fileName.equalsIgnoreCase("tif")
									|| fileName.equalsIgnoreCase("gif") || fileName.equalsIgnoreCase("jpeg") || fileName.equalsIgnoreCase("jpg")
									|| fileName.equalsIgnoreCase("png");
						}
					}

					@Override
					public String getDescription() {
						return bundle.getString("image.dock.image.file");
					}
				});
				if (chooser.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {
					try {
						// If IOException is thrown, or ImageIO.read returns null because no reader
						// handles the file, bgImage and the shown name keep their previous values.
						Image image = ImageIO.read(chooser.getSelectedFile());
						if (image != null) {
							bgImage = image;
							bgImageField.setText(chooser.getSelectedFile().getName());
						}
					} catch (IOException e1) {
						log.error(e1.getMessage(), e1);
					}
					updatePreview();
				}
			}
		});

		// 背景添加方式（平铺、对齐）
		ActionListener radioListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updatePreview();
			}
		};

		tileAlignPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		tileAlignPanel.setMaximumSize(new Dimension(65535, 90));
		tileAlignPanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(tileAlignPanel);
		tileAlignPanel.add(Box.createHorizontalStrut(30));
		tileAlignPanel.add(new JLabel(bundle.getString("plot.configure.background.image.tile")));

		tilePanel = new JPanel(new GridLayout(4, 1));

		tileNoneButton = new JRadioButton(bundle.getString("plot.configure.background.image.tile.none"));
		tileNoneButton.addActionListener(radioListener);
		tilePanel.add(tileNoneButton);

		tileHorizontalButton = new JRadioButton(bundle.getString("plot.configure.background.image.tile.horizontal"));
		tileHorizontalButton.addActionListener(radioListener);
		tilePanel.add(tileHorizontalButton);

		tileVerticalButton = new JRadioButton(bundle.getString("plot.configure.background.image.tile.vertical"));
		tileVerticalButton.addActionListener(radioListener);
		tilePanel.add(tileVerticalButton);

		tileBothButton = new JRadioButton(bundle.getString("plot.configure.background.image.tile.both"));
		tileBothButton.addActionListener(radioListener);
		tilePanel.add(tileBothButton);

		ButtonGroup tileGroup = new ButtonGroup();
		tileGroup.add(tileNoneButton);
		tileGroup.add(tileHorizontalButton);
		tileGroup.add(tileVerticalButton);
		tileGroup.add(tileBothButton);

		// Plot tile codes map to the buttons as 0 none, 1 horizontal, 2 vertical and 3 both, the
		// same mapping getTileMode returns; any other code leaves no button selected.
		switch (plot.getTileBgImage()) {
		case 0:
			tileNoneButton.setSelected(true);
			break;
		case 1:
			tileHorizontalButton.setSelected(true);
			break;
		case 2:
			tileVerticalButton.setSelected(true);
			break;
		case 3:
			tileBothButton.setSelected(true);
			break;
		}
		tileAlignPanel.add(tilePanel);

		tileAlignPanel.add(Box.createHorizontalStrut(30));
		tileAlignPanel.add(new JLabel(bundle.getString("plot.configure.background.image.align")));

		JPanel alignGridPanel = new JPanel(new GridLayout(3, 3, 2, 2));
		tileAlignPanel.add(alignGridPanel);

		alignLeftTopButton = new JToggleButton(GlobalEnv.getImageIcon("align_lt.png"));
		alignLeftTopButton.setToolTipText(bundle.getString("global.align.left.top"));
		alignLeftTopButton.addActionListener(radioListener);
		alignGridPanel.add(alignLeftTopButton);

		alignCenterTopButton = new JToggleButton(GlobalEnv.getImageIcon("align_ct.png"));
		alignCenterTopButton.setToolTipText(bundle.getString("global.align.center.top"));
		alignCenterTopButton.addActionListener(radioListener);
		alignGridPanel.add(alignCenterTopButton);

		alignRightTopButton = new JToggleButton(GlobalEnv.getImageIcon("align_rt.png"));
		alignRightTopButton.setToolTipText(bundle.getString("global.align.right.top"));
		alignRightTopButton.addActionListener(radioListener);
		alignGridPanel.add(alignRightTopButton);

		alignLeftCenterButton = new JToggleButton(GlobalEnv.getImageIcon("align_lc.png"));
		alignLeftCenterButton.setToolTipText(bundle.getString("global.align.left.center"));
		alignLeftCenterButton.addActionListener(radioListener);
		alignGridPanel.add(alignLeftCenterButton);

		alignCenterCenterButton = new JToggleButton(GlobalEnv.getImageIcon("align_cc.png"));
		alignCenterCenterButton.setToolTipText(bundle.getString("global.align.center.center"));
		alignCenterCenterButton.addActionListener(radioListener);
		alignGridPanel.add(alignCenterCenterButton);

		alignRightCenterButton = new JToggleButton(GlobalEnv.getImageIcon("align_rc.png"));
		alignRightCenterButton.setToolTipText(bundle.getString("global.align.right.center"));
		alignRightCenterButton.addActionListener(radioListener);
		alignGridPanel.add(alignRightCenterButton);

		alignLeftBottomButton = new JToggleButton(GlobalEnv.getImageIcon("align_lb.png"));
		alignLeftBottomButton.setToolTipText(bundle.getString("global.align.left.bottom"));
		alignLeftBottomButton.addActionListener(radioListener);
		alignGridPanel.add(alignLeftBottomButton);

		alignCenterBottomButton = new JToggleButton(GlobalEnv.getImageIcon("align_cb.png"));
		alignCenterBottomButton.setToolTipText(bundle.getString("global.align.center.bottom"));
		alignCenterBottomButton.addActionListener(radioListener);
		alignGridPanel.add(alignCenterBottomButton);

		alignRightBottomButton = new JToggleButton(GlobalEnv.getImageIcon("align_rb.png"));
		alignRightBottomButton.setToolTipText(bundle.getString("global.align.right.bottom"));
		alignRightBottomButton.addActionListener(radioListener);
		alignGridPanel.add(alignRightBottomButton);

		ButtonGroup alignGroup = new ButtonGroup();
		alignGroup.add(alignLeftTopButton);
		alignGroup.add(alignCenterTopButton);
		alignGroup.add(alignRightTopButton);
		alignGroup.add(alignLeftCenterButton);
		alignGroup.add(alignCenterCenterButton);
		alignGroup.add(alignRightCenterButton);
		alignGroup.add(alignLeftBottomButton);
		alignGroup.add(alignCenterBottomButton);
		alignGroup.add(alignRightBottomButton);

		// The outer switch picks the row from the vertical alignment (-1 top, 0 center, 1 bottom)
		// and the inner switch picks the column from the horizontal one (-1 left, 0 center, 1
		// right). For example, vertical 1 and horizontal -1 select alignLeftBottomButton.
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

		JPanel fontPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		fontPanel.setMaximumSize(rowDimension);
		fontPanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(fontPanel);
		fontPanel.add(new JLabel(bundle.getString("plot.configure.default.font")));
		fontPanel.add(Box.createHorizontalStrut(10));

		String[] availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		// Sorting happens before the localized default entry is inserted at index 0, so that entry
		// stays first and getDefaultFontName can treat index 0 as no font.
		Arrays.sort(availableFontFamilyNames);

		DefaultComboBoxModel fontModel = new DefaultComboBoxModel(availableFontFamilyNames);
		fontModel.insertElementAt(bundle.getString("plot.configure.default.font.default"), 0);
		fontCombo = new SearchComboBox(fontModel, true, null, new NullCommand());

		fontPanel.add(fontCombo);
		JPanel defaultFontPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		defaultFontPanel.setMaximumSize(rowDimension);
		defaultFontPanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(defaultFontPanel);

		defaultFontCheckBox = new JCheckBox(bundle.getString("plot.configure.set.default.text.size"));
		// This reuses updateBgImageControls because that method also enables the size spinner
		// according to this checkbox.
		defaultFontCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				updateBgImageControls();
			}
		});
		defaultFontPanel.add(defaultFontCheckBox);
		defaultFontPanel.add(Box.createHorizontalStrut(10));
		// Sizes start at 11.0 and range from 8.0 to 100.0 in 0.5 steps; the model holds Double
		// values, so any value set on it must be a Double.
		SpinnerNumberModel fontSizeModel = new SpinnerNumberModel(11.0, 8.0, 100.0, 0.5);
		fontSizeSpinner = new JSpinner(fontSizeModel);
		defaultFontPanel.add(fontSizeSpinner);

		JPanel rumplePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 5));
		rumplePanel.setMaximumSize(rowDimension);
		rumplePanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(rumplePanel);

		rumpleCheckBox = new JCheckBox(bundle.getString("plot.configure.rumple"));
		rumpleCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Checking shows the prompt and puts the slider at 50; unchecking moves it to its
				// minimum of 25. The preview watermark and the slider's enabled state then follow
				// the checkbox.
				if (rumpleCheckBox.isSelected()) {
					JOptionPane.showMessageDialog(PlotConfigDialog.this, bundle.getString("plot.configure.rumple.prompt"));
					rumpleSlider.setValue(50);
				} else {
					rumpleSlider.setValue(rumpleSlider.getMinimum());
				}
				previewPanel.setWatermarkEnabled(rumpleCheckBox.isSelected());
				rumpleSlider.setEnabled(rumpleCheckBox.isSelected());
				previewPanel.repaint();
			}
		});
		rumplePanel.add(rumpleCheckBox);
		rumplePanel.add(Box.createHorizontalStrut(10));

		rumpleSlider = new JSlider();
		// The range 25 to 100 is what the slider's listener passes to the preview as the watermark
		// alpha.
		rumpleSlider.setMinimum(25);
		rumpleSlider.setMaximum(100);
		rumpleSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				previewPanel.setWatermarkAlpha(rumpleSlider.getValue());
				previewPanel.repaint();
			}
		});
		rumplePanel.add(rumpleSlider);

		// 预览

		JPanel previewHolder = new JPanel(new BorderLayout(5, 5));
		previewHolder.setMaximumSize(new Dimension(65535, 150));
		previewHolder.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(previewHolder);

		previewPanel = new ImagePreviewPanel();
		previewPanel.setBorder(BorderFactory.createEtchedBorder());
		previewHolder.add(previewPanel);

		// 按钮.

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 5));
		buttonPanel.setMaximumSize(rowDimension);
		buttonPanel.setAlignmentX(LEFT_ALIGNMENT);
		mainPanel.add(buttonPanel);

		final JButton okButton = new JButton(bundle.getString("global.ok"));
		okButton.setPreferredSize(new Dimension(80, 26));
		okButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				confirmed = true;
				setVisible(false);
			}
		});

		final JButton cancelButton = new JButton(bundle.getString("global.cancel"));
		cancelButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
			}
		});
		cancelButton.setPreferredSize(new Dimension(80, 26));

		// On Mac the Cancel button is placed to the left of OK; elsewhere OK comes first.
		if (PatchUtil.isRunningOnMac()) {
			buttonPanel.add(cancelButton);
			buttonPanel.add(Box.createHorizontalStrut(20));
			buttonPanel.add(okButton);
		} else {
			buttonPanel.add(okButton);
			buttonPanel.add(Box.createHorizontalStrut(20));
			buttonPanel.add(cancelButton);
		}

		// Initial values are set here, after previewPanel exists, because the slider's change
		// listener below fires on setValue and would use previewPanel.
		widthSpinner.setValue(plot.getWidth());
		heightSpinner.setValue(plot.getHeight());
		// setSelected does not fire action events, so the rumple prompt and slider reset in the
		// checkbox listener do not run during setup.
		rumpleCheckBox.setSelected(plot.isRumple());
		// When rumple is off, 0 is below the slider's minimum, and the standard range model clamps
		// it to 25.
		rumpleSlider.setValue(plot.isRumple() ? plot.getRumpleWeight() : 0);
		rumpleSlider.setEnabled(plot.isRumple());

		previewPanel.setBackgroundColor(plot.getBgColor());
		previewPanel.setWatermarkEnabled(rumpleCheckBox.isSelected());
		previewPanel.setWatermarkAlpha(rumpleSlider.getValue());

		colorButton.setColor(plot.getBgColor());

		// A null font name selects the default entry at index 0; a named font not in the list may
		// leave the selection unchanged.
		if (plot.getDefaultFontName() == null) {
			fontCombo.setSelectedIndex(0);
		} else {
			fontCombo.setSelectedItem(plot.getDefaultFontName());
		}

		// The plot uses -1 for no default size, which is the same sentinel getDefaultFontSize
		// returns when the checkbox is clear.
		if (plot.getDefaultFontSize() != -1) {
			defaultFontCheckBox.setSelected(true);
			// The cast to double keeps the spinner model's value a Double, matching its other
			// values.
			fontSizeSpinner.setValue((double) plot.getDefaultFontSize());
		}

		getRootPane().setDefaultButton(okButton);

		// Escape goes through the Cancel button, so it hides the dialog in the same way and leaves
		// confirmed false.
		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				cancelButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		getRootPane().registerKeyboardAction(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Committing first makes a number typed but not yet committed in a spinner's text
				// field count before OK is clicked.
				widthSpinner.commitValue();
				heightSpinner.commitValue();
				okButton.doClick();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

		// These calls bring the enabled state, panel visibility and preview in line with the
		// initial values before pack sizes the window.
		updateBgImageControls();
		updatePreview();

		pack();
		setLocationRelativeTo(MainApp.mainFrame);
	}

	/**
	 * 是否点击了确定按钮。
	 * @return true表示点击了确定按钮。
	 */
	public boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * 取得页面宽度。
	 * @return 页面宽度。
	 */
	public int getPlotWidth() {
		return (Integer) widthSpinner.getValue();
	}

	/**
	 * 取得页面高度。
	 * @return 页面高度。
	 */
	public int getPlotHeight() {
		return (Integer) heightSpinner.getValue();
	}

	/**
	 * 取得页面背景色。
	 * @return 页面背景色。
	 */
	public Color getBgColor() {
		return colorButton.getColor();
	}

	/**
	 * 是否选中了rumple选项。
	 * @return true表示选中。
	 */
	public boolean isRumpleSelected() {
		return rumpleCheckBox.isSelected();
	}

	/**
	 * 取得rumple滑块的值。
	 * @return rumple滑块的值。
	 */
	public int getRumpleWeight() {
		return rumpleSlider.getValue();
	}

	/**
	 * 取得默认字体的名字。
	 * @return 默认字体的名字.
	 */
	public String getDefaultFontName() {
		// Index 0 is the localized default entry, reported as null; any other selection returns
		// its text.
		if (fontCombo.getSelectedIndex() == 0) {
			return null;
		} else {
			return fontCombo.getSelectedItem().toString();
		}
	}

	/**
	 * 取得默认字体的大小。
	 * @return 默认字体大小。
	 */
	public float getDefaultFontSize() {
		// -1 means no default size, matching the plot's own sentinel; for example, a checked box
		// with the spinner at 11.5 returns 11.5f.
		if (!defaultFontCheckBox.isSelected()) {
			return -1;
		} else {
			// The value is parsed through toString. The model holds a Double, including the value
			// widened from the plot's float, which parses back to the same float.
			return Float.valueOf(fontSizeSpinner.getValue().toString());
		}
	}

	/**
	 * 取得背景图像。
	 * @return 背景图像。
	 */
	public Image getSelectedBgImage() {
		// Returns the last decoded image only while the checkbox is on, otherwise null, so an
		// unchecked box reads as no image even if one was loaded.
		return bgImageCheckBox.isSelected() ? bgImage : null;
	}

	/**
	 * 是否选择了背景图像。
	 * @return true如果选择了背景图像。
	 */
	public boolean hasBgImage() {
		// Unlike getSelectedBgImage, this also needs a loaded image, so it is false when the box
		// is checked but no file ever decoded.
		return bgImageCheckBox.isSelected() && bgImage != null;
	}

	/**
	 * 取得背景图像的文件名字。
	 * @return 背景图像的文件名字。
	 */
	public String getBgImageFileName() {
		// The name is the field's text, set from the plot or from the chosen file's name without
		// its folder; null when unchecked.
		return bgImageCheckBox.isSelected() ? bgImageField.getText() : null;
	}

	/**
	 * 取得背景图像的铺排方式。
	 * @return 背景图像的铺排方式。
	 */
	public int getTileMode() {
		// The codes are 0 none, 1 horizontal, 2 vertical and 3 both; with no tile button selected
		// the result falls back to 0.
		if (tileHorizontalButton.isSelected()) {
			return 1;
		} else if (tileVerticalButton.isSelected()) {
			return 2;
		} else if (tileBothButton.isSelected()) {
			return 3;
		} else {
			return 0;
		}
	}

	/**
	 * 取得背景图像的水平对齐方式。
	 * @return 背景图像的水平对齐方式。
	 */
	public int getAlignHorizontal() {
		// Reads the column of the 3×3 alignment grid: -1 left, 1 right, and 0 for the center
		// column or when no button is selected. For example, alignRightBottomButton gives 1.
		if (alignLeftTopButton.isSelected() || alignLeftCenterButton.isSelected() || alignLeftBottomButton.isSelected()) {
			return -1;
		} else if (alignRightTopButton.isSelected() || alignRightCenterButton.isSelected() || alignRightBottomButton.isSelected()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * 取得背景图像的垂直对齐方式。
	 * @return 背景图像的垂直对齐方式。
	 */
	public int getAlignVertical() {
		// Reads the row of the grid: -1 top, 1 bottom, and 0 for the middle row or when no button
		// is selected. For example, alignCenterTopButton gives -1.
		if (alignLeftTopButton.isSelected() || alignCenterTopButton.isSelected() || alignRightTopButton.isSelected()) {
			return -1;
		} else if (alignLeftBottomButton.isSelected() || alignCenterBottomButton.isSelected() || alignRightBottomButton.isSelected()) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Enables or disables, and shows or hides, the image field, browse button and tiling and
	 * alignment controls from the image checkbox, and enables the font-size spinner from its own
	 * checkbox. The pack at the end resizes the window so the hidden tile panel no longer takes
	 * space.
	 */
	private void updateBgImageControls() {
		boolean selected = bgImageCheckBox.isSelected();
		bgImageField.setEnabled(selected);
		browseButton.setEnabled(selected);
		tilePanel.setVisible(selected);
		tileNoneButton.setEnabled(selected);
		tileHorizontalButton.setEnabled(selected);
		tileVerticalButton.setEnabled(selected);
		tileBothButton.setEnabled(selected);
		tileAlignPanel.setVisible(selected);
		alignLeftTopButton.setEnabled(selected);
		alignCenterTopButton.setEnabled(selected);
		alignRightTopButton.setEnabled(selected);
		alignLeftCenterButton.setEnabled(selected);
		alignCenterCenterButton.setEnabled(selected);
		alignRightCenterButton.setEnabled(selected);
		alignLeftBottomButton.setEnabled(selected);
		alignCenterBottomButton.setEnabled(selected);
		alignRightBottomButton.setEnabled(selected);
		fontSizeSpinner.setEnabled(defaultFontCheckBox.isSelected());
		invalidate();
		pack();
	}

	/**
	 * Copies the current image, tile mode and both alignments from the getters into the preview
	 * and repaints; when the box is unchecked the preview gets a null image and shows only the
	 * background color.
	 */
	private void updatePreview() {
		if (bgImageCheckBox.isSelected()) {
			previewPanel.setContentImage(getSelectedBgImage());
		} else {
			previewPanel.setContentImage((Image) null);
		}
		previewPanel.setTileMode(getTileMode());
		previewPanel.setHorizontalAlign(getAlignHorizontal());
		previewPanel.setVerticalAlign(getAlignVertical());
		previewPanel.repaint();
	}

}
