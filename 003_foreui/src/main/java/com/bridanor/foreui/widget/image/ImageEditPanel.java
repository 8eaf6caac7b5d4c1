/*
 * Lets the user choose a display size and a grayscale option for an image, and shows a scaled
 * preview. The percent combo boxes turn clamped percents into pixel values in the width and height
 * spinners. Each spinner change, with the aspect lock on, sets the other spinner from aspectRatio
 * and then asks regenerateScaledImage for a new preview on a background thread. The syncing and
 * adjusting flags keep listeners from re-entering while the code sets controls itself, and
 * scaleGeneration lets only the newest scaling reach the preview panel. applyImageData loads a
 * stored size into the controls and rebuilds the preview once.
 */
package com.bridanor.foreui.widget.image;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.data.imgfilter.GrayscaleFilter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ImageEditPanel extends JComponent {
	private static final long serialVersionUID = 1L;

	private static final LiveResourceBundle bundle = GlobalEnv
			.getResourceBundle();

	/**
	 * Pixel bounds for the display size; the spinner models enforce them, and both clamp methods
	 * keep percents inside them.
	 */
	private static final int MIN_WIDTH = 5;
	private static final int MIN_HEIGHT = 5;

	private static final int MAX_WIDTH = 9999;
	private static final int MAX_HEIGHT = 9999;

	/**
	 * Assigned only in the constructor, so every scaling starts again from the same source.
	 * previewImage holds the latest finished result, or the original until the first scaling
	 * lands.
	 */
	private Image originalImage;
	private Image previewImage;

	private ImagePanel preview;

	/**
	 * Width over height of originalImage, stored on each paint. With the lock on, the spinner
	 * listeners divide or multiply by it: 400x200 gives 2.0, so a width of 300 makes a height of
	 * 150.
	 */
	private double aspectRatio;

	/**
	 * Only tested for null while the grayscale box is built; a non-null filter starts the panel
	 * with grayscale on.
	 */
	private BaseImageFilter filter;

	/**
	 * The last percents the scale boxes accepted; they are put back when typed text does not parse
	 * as an integer.
	 */
	private int lastWidthPercent = 100;
	private int lastHeightPercent = 100;

	/**
	 * Set only around a scale box's own setSelectedItem calls, so both box listeners ignore any
	 * action event those calls raise; unlike syncing, it does not silence the spinners.
	 */
	private boolean adjusting = false;

	/**
	 * Set while applyImageData copies values in, or while one spinner sets the other under the
	 * aspect lock; every spinner and scale box listener returns at once, so the preview is rebuilt
	 * once at the end.
	 */
	private boolean syncing = false;

	/**
	 * Counts the scalings started; only the latest one shows its image.
	 */
	private int scaleGeneration = 0;

	private SmartIntegerSpinner heightSpinner;
	private SmartIntegerSpinner widthSpinner;
	private JCheckBox lockAspectRatio;
	private JComboBox heightScaleBox;
	private JComboBox widthScaleBox;

	private JCheckBox grayscaleBox;

	public ImageEditPanel(Image originalImage, BaseImageFilter filter) {
		this.originalImage = originalImage;
		this.previewImage = originalImage;
		this.filter = filter;

		setLayout(new BorderLayout(10, 10));
		JPanel topPane = new JPanel(new BorderLayout());
		topPane.add(createSizePanel(), BorderLayout.CENTER);
		topPane.add(createPreviewPane(), BorderLayout.EAST);
		add(topPane, BorderLayout.NORTH);

		// Built last because its checkbox may be clicked at once, and that click reads both
		// spinners and updates the preview, so the size panel and the preview pane must already
		// exist.
		add(createGrayscalePanel(), BorderLayout.CENTER);
	}

	/**
	 * Writes a stored display size into every control without starting a scaling per control, then
	 * rebuilds the preview once at exactly the stored size.
	 */
	public void applyImageData(ImageData imgData) {
		syncing = true;
		int displayWidth = imgData.getDisplayWidth();
		int displayHeight = imgData.getDisplayHeight();

		widthSpinner.setValue(displayWidth);
		heightSpinner.setValue(displayHeight);

		// The lock is ticked only when the display ratio is within 0.01 of the original's: 400x200
		// shown at 300x150 compares 2.0 with 2.0 and locks, while 300x160 gives 1.875 and leaves
		// the lock off.
		boolean locked = Math.abs(imgData.getOriginalWidth()
				/ (double) imgData.getOriginalHeight() - displayWidth
				/ (double) displayHeight) < 0.01;
		lockAspectRatio.setSelected(locked);

		// Integer division truncates, so 150 of 200 gives 75 and 133 of 200 gives 66; an original
		// width or height of 0 here throws ArithmeticException.
		int displayWidthPercent = displayWidth * 100 / imgData.getOriginalWidth();
		int displayHeightPercent = displayHeight * 100
				/ imgData.getOriginalHeight();

		widthScaleBox.setSelectedItem(displayWidthPercent);
		heightScaleBox.setSelectedItem(displayHeightPercent);

		syncing = false;
		// syncing is cleared first so that later user edits reach the listeners again; the preview
		// uses the stored pixel size, not one recomputed from the truncated percents.
		regenerateScaledImage(displayWidth, displayHeight);
	}

	public Image getPreviewImage() {
		return this.previewImage;
	}

	public Image getOriginalImage() {
		return this.originalImage;
	}

	public boolean isGrayscale() {
		return grayscaleBox.isSelected();
	}

	/**
	 * Lays out seven rows in three columns: the original size, the two scale boxes, the lock, then
	 * the two spinners, with units in the last column. The controls are kept in fields because
	 * each listener here reads the others.
	 */
	private JComponent createSizePanel() {
		JPanel pane = new JPanel();
		pane.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), bundle
				.getString("image.edit.pane.sizing")));
		GridBagLayout gbl = new GridBagLayout();
		gbl.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0 };
		gbl.rowHeights = new int[] { 30, 30, 30, 30, 30, 30, 30 };
		gbl.columnWeights = new double[] { 0.0, 0.0, 0.0 };
		gbl.columnWidths = new int[] { 100, 55, 55 };
		pane.setLayout(gbl);

		// original size
		pane.add(new JLabel(bundle.getString("image.edit.pane.original.width")),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		JLabel widthLabel = new JLabel(String.valueOf(this.originalImage
				.getWidth(null)));
		widthLabel.setHorizontalAlignment(SwingConstants.CENTER);
		pane.add(widthLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		pane.add(new JLabel(bundle.getString("image.edit.pane.original.height")),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		JLabel heightLabel = new JLabel(String.valueOf(this.originalImage
				.getHeight(null)));
		heightLabel.setHorizontalAlignment(SwingConstants.CENTER);
		pane.add(heightLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		// scale box
		pane.add(new JLabel(bundle.getString("image.edit.pane.width.scale")),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		// Preset percents only; the box is editable, so any typed number is accepted and then
		// parsed and clamped by the listener.
		DefaultComboBoxModel model = new DefaultComboBoxModel(new Integer[] {
				Integer.valueOf(10), Integer.valueOf(25), Integer.valueOf(50),
				Integer.valueOf(100), Integer.valueOf(200), Integer.valueOf(300),
				Integer.valueOf(500) });
		this.widthScaleBox = new JComboBox(model);
		this.widthScaleBox.setSelectedItem(Integer.valueOf(100));
		this.widthScaleBox.setEditable(true);
		this.widthScaleBox.setPreferredSize(new Dimension(50, 24));
		this.widthScaleBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Returns while this panel is setting a box itself (adjusting) or loading stored
				// data (syncing).
				if (adjusting || syncing) {
					return;
				}
				try {
					int percent = Integer.parseInt(widthScaleBox
							.getSelectedItem().toString());
					// Clamping may raise or lower the percent before it is written back into the
					// box; then an original width of 200 at 75% gives a width of 150.
					percent = clampWidthScale(percent);
					adjusting = true;
					widthScaleBox.setSelectedItem(percent);
					adjusting = false;
					int width = originalImage.getWidth(null) * percent / 100;
					// If the value changes, the spinner's listener runs. With the lock on, that
					// listener also sets the height spinner from aspectRatio and starts the
					// rebuild, so the height box is only updated to show the same percent.
					widthSpinner.setValue(width);
					if (lockAspectRatio.isSelected()) {
						adjusting = true;
						heightScaleBox.setSelectedItem(percent);
						adjusting = false;
					}
					lastWidthPercent = percent;
				} catch (NumberFormatException ex) {
					widthScaleBox.setSelectedItem(lastWidthPercent);
				}
			}
		});
		pane.add(this.widthScaleBox, new GridBagConstraints(1, 2, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		pane.add(new JLabel(bundle.getString("image.edit.pane.height.scale")),
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		model = new DefaultComboBoxModel(new Integer[] { Integer.valueOf(10),
				Integer.valueOf(25), Integer.valueOf(50), Integer.valueOf(100),
				Integer.valueOf(200), Integer.valueOf(300), Integer.valueOf(500) });
		this.heightScaleBox = new JComboBox(model);
		this.heightScaleBox.setSelectedItem(Integer.valueOf(100));
		this.heightScaleBox.setEditable(true);
		this.heightScaleBox.setPreferredSize(new Dimension(50, 24));
		heightScaleBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (adjusting || syncing) {
					return;
				}
				try {
					int percent = Integer.parseInt(heightScaleBox
							.getSelectedItem().toString());
					// Same steps as the width box, measured against the original height: a height
					// of 300 at 50% sets the height spinner to 150, and with the lock on the width
					// box is made to show 50 as well.
					percent = clampHeightScale(percent);
					adjusting = true;
					heightScaleBox.setSelectedItem(percent);
					adjusting = false;

					int height = originalImage.getHeight(null) * percent / 100;
					heightSpinner.setValue(height);

					if (lockAspectRatio.isSelected()) {
						adjusting = true;
						widthScaleBox.setSelectedItem(percent);
						adjusting = false;
					}
					lastHeightPercent = percent;
				} catch (NumberFormatException ex) {
					heightScaleBox.setSelectedItem(lastHeightPercent);
				}
			}
		});
		pane.add(this.heightScaleBox, new GridBagConstraints(1, 3, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		// On by default, and read by both clamp methods and both spinner listeners each time they
		// run.
		this.lockAspectRatio = new JCheckBox(
				bundle.getString("image.edit.pane.lock.aspect.ratio"));
		this.lockAspectRatio.setSelected(true);
		pane.add(this.lockAspectRatio, new GridBagConstraints(0, 4, 3, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));

		pane.add(new JLabel(bundle.getString("image.edit.pane.display.width")),
				new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));
		// Starts at the original width with step 1; the "#" editor shows plain digits without
		// grouping.
		SpinnerNumberModel widthModel = new SpinnerNumberModel(originalImage
				.getWidth(null), MIN_WIDTH, MAX_WIDTH, 1);
		this.widthSpinner = new SmartIntegerSpinner(widthModel);
		this.widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
		this.widthSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (syncing) {
					return;
				}
				// With the lock on, the height follows the width through aspectRatio and is
				// truncated, so a width of 301 at ratio 2.0 gives 150. With the lock off, the
				// height spinner keeps its current value.
				int width = ((Integer) ImageEditPanel.this.widthSpinner
						.getValue()).intValue();
				int height;
				if (lockAspectRatio.isSelected()) {
					height = ((int) (width / aspectRatio));
				} else {
					height = ((Integer) heightSpinner.getValue()).intValue();
				}
				if (lockAspectRatio.isSelected()) {
					// The height spinner's value is set with its listener held off; the preview
					// below already gets both sizes.
					syncing = true;
					heightSpinner.setValue(height);
					syncing = false;
				}
				regenerateScaledImage(width, height);
			}
		});

		pane.add(this.widthSpinner, new GridBagConstraints(1, 5, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));

		pane.add(new JLabel(bundle.getString("image.edit.pane.display.height")),
				new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 5), 0, 0));

		SpinnerNumberModel heightModel = new SpinnerNumberModel(originalImage
				.getHeight(null), MIN_HEIGHT, MAX_HEIGHT, 1);
		this.heightSpinner = new SmartIntegerSpinner(heightModel);
		this.heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner,
				"#"));
		this.heightSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				if (syncing) {
					return;
				}
				// The width listener's steps with the roles swapped: the height times aspectRatio,
				// truncated, gives the width.
				int height = ((Integer) ImageEditPanel.this.heightSpinner
						.getValue()).intValue();
				int width;
				if (lockAspectRatio.isSelected()) {
					width = (int) (height * aspectRatio);
				} else {
					width = ((Integer) ImageEditPanel.this.widthSpinner
							.getValue()).intValue();
				}
				if (lockAspectRatio.isSelected()) {
					syncing = true;
					widthSpinner.setValue(width);
					syncing = false;
				}
				regenerateScaledImage(width, height);
			}
		});

		pane.add(this.heightSpinner, new GridBagConstraints(1, 6, 1, 1, 0.0,
				0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 5, 0, 0), 0, 0));
		pane.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
				new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		pane.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
				new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		pane.add(new JLabel("%"), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		pane.add(new JLabel("%"), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
						5, 0, 0), 0, 0));
		pane.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
				new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));
		pane.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
				new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 5, 0, 0), 0, 0));

		return pane;
	}

	/**
	 * A 250 by 250 panel that shows the original image until the first scaling finishes.
	 */
	private ImagePanel createPreviewPane() {
		this.preview = new ImagePanel(250, 250);
		this.preview.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), bundle
				.getString("image.edit.pane.preview")));
		this.preview.setImage(this.previewImage);

		return preview;
	}

	private JComponent createGrayscalePanel() {
		grayscaleBox = new JCheckBox(bundle
				.getString("image.edit.pane.grayscale"));
		// Any toggle rebuilds the preview at the spinners' current size; the scaling thread reads
		// the box's state for itself.
		grayscaleBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int width = ((Integer) widthSpinner.getValue()).intValue();
				int height = ((Integer) heightSpinner.getValue()).intValue();
				regenerateScaledImage(width, height);
			}
		});
		// doClick both ticks the box and fires the listener above, so a panel opened with a filter
		// starts with a grayscale preview.
		if (filter != null) {
			grayscaleBox.doClick();
		}

		JPanel pane = new JPanel(new FlowLayout(FlowLayout.LEFT));
		pane.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
		pane.add(grayscaleBox);

		return pane;
	}

	/**
	 * Each paint stores the original's width-to-height ratio for the spinner listeners (640x480
	 * gives about 1.333), passing this component as the observer for both size queries.
	 */
	protected void paintComponent(Graphics g) {
		// refresh the aspect ratio of the original image
		aspectRatio = originalImage.getWidth(ImageEditPanel.this)
				/ (double) originalImage.getHeight(ImageEditPanel.this);
		super.paintComponent(g);
	}

	/**
	 * Returns a percent that keeps the width within MIN_WIDTH..MAX_WIDTH and, when the aspect is
	 * locked, the height within its bounds too; with the lock on it recurses into clampHeightScale
	 * and back.
	 */
	private int clampWidthScale(int percent) {
		double scale = percent / 100.0;
		int width = (int) (scale * ImageEditPanel.this.originalImage.getWidth(null));
		if ((width >= MIN_WIDTH) && (width <= MAX_WIDTH)) {
			if (lockAspectRatio.isSelected()) {
				int height = (int) (scale * ImageEditPanel.this.originalImage
						.getHeight(null));
				if ((height >= MIN_HEIGHT) && (height <= MAX_HEIGHT)) {
					return percent;
				}
				if (height < MIN_HEIGHT) {
					int minPercent = MIN_HEIGHT * 100
							/ ImageEditPanel.this.originalImage.getHeight(null);
					// step past the requested value so the next check moves on
					if (minPercent == percent) {
						++minPercent;
					}
					return clampHeightScale(minPercent);
				}
				// Above the limit, the percent becomes MAX_HEIGHT*100/height (an original height
				// of 5000 gives 199) and is checked again by clampHeightScale, which with the lock
				// on also checks the width.
				percent = MAX_HEIGHT * 100
						/ ImageEditPanel.this.originalImage.getHeight(null);
				return clampHeightScale(percent);
			}

			return percent;
		}

		// Integer division can give a percent that is still under the minimum, so the result is
		// checked again by recursion. For an original width of 200 at 1%, the width is 2 and
		// minPercent is 2; at 2% the width is 4, minPercent is 2 again, equal, so it becomes 3; 3%
		// gives a width of 6, which is returned.
		if (width < MIN_WIDTH) {
			int minPercent = MIN_WIDTH * 100
					/ ImageEditPanel.this.originalImage.getWidth(null);
			if (minPercent == percent) {
				++minPercent;
			}
			return clampWidthScale(minPercent);
		}
		// For an original width of 100 at 50000%, the percent becomes 9999*100/100 = 9999, which
		// gives a width of 9999 and passes on the next call.
		percent = MAX_WIDTH * 100
				/ ImageEditPanel.this.originalImage.getWidth(null);
		return clampWidthScale(percent);
	}

	/**
	 * Mirrors clampWidthScale with the height checked first; with the lock on, a width out of
	 * range hands the work to clampWidthScale.
	 */
	private int clampHeightScale(int percent) {
		double scale = percent / 100.0;
		int height = (int) (scale * ImageEditPanel.this.originalImage
				.getHeight(null));
		if ((height >= MIN_HEIGHT) && (height <= MAX_HEIGHT)) {
			if (lockAspectRatio.isSelected()) {
				int width = (int) (scale * ImageEditPanel.this.originalImage
						.getWidth(null));
				if ((width >= MIN_WIDTH) && (width <= MAX_WIDTH)) {
					return percent;
				}
				if (width < MIN_WIDTH) {
					int minPercent = MIN_WIDTH * 100
							/ ImageEditPanel.this.originalImage.getWidth(null);
					if (minPercent == percent) {
						++minPercent;
					}
					return clampWidthScale(minPercent);
				}
				percent = MAX_WIDTH * 100
						/ ImageEditPanel.this.originalImage.getWidth(null);
				return clampWidthScale(percent);
			}

			return percent;
		}

		if (height < MIN_HEIGHT) {
			int minPercent = MIN_HEIGHT * 100
					/ ImageEditPanel.this.originalImage.getHeight(null);
			if (minPercent == percent) {
				++minPercent;
			}
			return clampHeightScale(minPercent);
		}
		percent = MAX_HEIGHT * 100
				/ ImageEditPanel.this.originalImage.getHeight(null);
		return clampHeightScale(percent);
	}

	/**
	 * Scaling runs on a new daemon thread per call, off the event thread; the grayscale box is
	 * read when the thread runs, not when it is queued. The finished image is handed to the event
	 * thread, which shows it only if no later scaling has started.
	 */
	private void regenerateScaledImage(final int newWidth, final int newHeight) {
		// Incremented on the calling thread and compared on the event thread after scaling. If
		// calls 1 and 2 start and call 1 finishes last, its image is dropped because 2 is current.
		final int generation = ++scaleGeneration;
		Thread scalingThread = new Thread() {
			public void run() {
				// create a bufferedimage
				BufferedImage safeCopy = null;
				// A BufferedImage original is used as it is; any other image goes through
				// ImageUtil.createBufferedImage on this thread, again on every call.
				if (originalImage instanceof BufferedImage) {
					safeCopy = (BufferedImage) originalImage;
				} else {
					safeCopy = ImageUtil.createBufferedImage(originalImage);
				}

				Image scaled = ImageUtil.getFreeScaledImage(safeCopy, newWidth,
						newHeight);
				// Grayscale is applied after scaling, by a new GrayscaleFilter working on a
				// BufferedImage of the scaled result.
				if (grayscaleBox.isSelected()) {
					BaseImageFilter gsFilter = new GrayscaleFilter();
					scaled = gsFilter.filter(ImageUtil.getBufferedImage(scaled));
				}

				final Image result = scaled;
				// previewImage and the preview panel are written only on the event thread.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (generation == scaleGeneration) {
							previewImage = result;
							preview.setImage(previewImage);
						}
					}
				});
			}

			// setDaemon has to run before super.start, because Thread rejects it once the thread
			// has started.
			public synchronized void start() {
				// don't hold up jvm termination
				setDaemon(true);
				super.start();
			}
		};
		scalingThread.start();
	}

}
