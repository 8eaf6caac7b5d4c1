/*
 * Lets the user pick the display size of an image, as a percentage or in pixels, optionally in
 * grayscale, and shows the result in a preview. The percentage combos turn a percent into a pixel
 * size and push it into the spinners. The spinner listeners keep width and height in proportion
 * when the lock box is ticked, then call resizeAsync. resizeAsync scales the original on a daemon
 * thread and publishes the result to scaledImage and the preview. The flags updatingFields and
 * loadingData stop these listeners from triggering one another, and resizeGeneration stops an
 * older resize from overwriting a newer one.
 */
package com.bridanor.foreui.widget.imageedit;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.imgfilter.BaseImageFilter;
import com.bridanor.foreui.data.imgfilter.GrayscaleFilter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.controls.NumberSpinner;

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
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing an image.
 */
public class ImageEditPane extends JComponent {

    
    private static final long serialVersionUID = 1L;
    
    /**
     * Shared bundle that supplies the text of every label below; each key used must exist in it,
     * or getString throws MissingResourceException.
     */
    private static final ResourceBundle bundle = AppResources.getResourceBundle();
    
    /**
     * Smallest and largest pixel size either display side may take; these are also the bounds of
     * both spinner models.
     */
    private static final int MIN_SIZE = 5;
    /**
     * Multiplied by 100 so that dividing it by an original side gives a percent directly: for a
     * 200 px wide original, 500 / 200 gives 2 percent.
     */
    private static final int MIN_DIMENSION = MIN_SIZE * 100;
    
    private static final int MAX_SIZE = 9999;
    /**
     * Percent-scaled form of MAX_SIZE: 999900 / 800 gives 1249, so an 800 px side can grow to at
     * most 1249 percent, which is 9992 px.
     */
    private static final int MAX_DIMENSION = MAX_SIZE * 100;
    
    /* The image to edit */
    private Image originalImage;
    
    /* The original image, scaled to the display width and height */
    private Image scaledImage;
    
    /* The image preview */
    private ImagePreview preview;
    
    /* The original image's aspect ratio */
    private double aspectRatio;
    
    /* Optional grayscale filter */
    private BaseImageFilter filter;
    
    /* Last percent values entered */
    private int lastWidthPercent = 100;
    /**
     * Like lastWidthPercent, this is restored into its combo when the typed text cannot be parsed
     * as a whole number.
     */
    private int lastHeightPercent = 100;
    
    /* When true, the percentage combo box listeners ignore changes */
    private boolean updatingFields = false;
    
    /* When true, listeners that normally do things should not do anything */
    private boolean loadingData = false;
    
    /* Incremented by each resize request; only the latest one publishes its result */
    private int resizeGeneration = 0;
    
    /* The number spinner for the display height/width */
    private NumberSpinner heightSpinner, widthSpinner;
    
    /* The aspect ratio check box */
    private JCheckBox lockAspectCheck;
    
    /* The percentage combo boxes */
    private JComboBox heightPercentCombo, widthPercentCombo;
    
    /* The grayscale mode check box */
    private JCheckBox grayscaleCheck;


    /**
     * Constructor
     * 
     * @param originalImage - the image being edited
     * @param filter - the grayscale filter, if applicable
     */
    public ImageEditPane(Image originalImage, BaseImageFilter filter) {
        this.originalImage = originalImage;
        // scaledImage starts as the original, so getScaledImage and the first preview have an
        // image before any resize has run.
        this.scaledImage = originalImage;
        this.filter = filter;
        
        setLayout(new BorderLayout(10, 10));
        
        JPanel panelTop = new JPanel(new BorderLayout());
        panelTop.add(createSizingPanel(), BorderLayout.CENTER);
        panelTop.add(createPreview(), BorderLayout.EAST);
        add(panelTop, BorderLayout.NORTH);
        
        // Built last because a non-null filter makes its check box fire at once. That listener
        // reads both spinners and starts a resize that writes to the preview, so all of them must
        // already exist.
        add(createGrayscalePanel(), BorderLayout.CENTER);
    }
    
    /**
     * Updates the size fields based on the <code>ImageData</code> info
     * 
     * @param data - the <code>ImageData</code>
     */
    public void updateSizeFields(final ImageData data) {
        // Raised for the whole load so the spinner and combo listeners ignore the values set
        // below; resizeAsync is then called once, directly, with the loaded size.
        loadingData = true;
        int displayWidth = data.getDisplayWidth();
        int displayHeight = data.getDisplayHeight();
        
        widthSpinner.setValue(displayWidth);
        heightSpinner.setValue(displayHeight);
        
        // The original width and height must be non-zero, since they are divisors here and in the
        // integer percents below.
        double imgRatio = (double)data.getOriginalWidth() / (double)data.getOriginalHeight();
        double displayRatio = (double)displayWidth / (double)displayHeight;

        // The lock is ticked only when the stored size keeps the original proportions to within
        // 0.01: 800x600 shown at 400x300 gives 1.333 for both and ticks it, while 400x200 gives
        // 2.0 and clears it.
        lockAspectCheck.setSelected(Math.abs((imgRatio - displayRatio)) < 0.01);
        
        // Integer percent, truncated: 333 of 1000 gives 33. A value that is not among the preset
        // items still shows, because the combo is editable.
        int widthPercent = (displayWidth * 100) / data.getOriginalWidth();
        int heightPercent = (displayHeight * 100) / data.getOriginalHeight();
        
        widthPercentCombo.setSelectedItem(widthPercent);
        heightPercentCombo.setSelectedItem(heightPercent);
        
        loadingData = false;
        resizeAsync(displayWidth, displayHeight);
    }

    /**
     * Returns the scaled image.
     * 
     * @return the scaledImage
     */
    public Image getScaledImage() {
        // Until a resize has published, this is the original image passed to the constructor.
        return scaledImage;
    }
    
    /**
     * Returns the original image, not the scaled copy
     * @return the original image
     */
    public Image getOriginalImage() {
        return originalImage;
    }
    
    /**
     * Returns whether grayscale mode was selected.
     * 
     * @return true if grayscale mode is on
     */
    public boolean isGrayscale() {
        // Reads the check box at call time; the filter passed to the constructor only decides its
        // initial state.
        return grayscaleCheck.isSelected();
    }

    /**
     * Creates the sizing panel.
     * 
     * @return the sizing panel
     */
    private JComponent createSizingPanel() {
        
        JPanel sizingPan = new JPanel();
        sizingPan.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), bundle.getString("image.edit.pane.sizing")));
        
        // Seven fixed 30 px rows (original width, original height, width percent, height percent,
        // lock box, display width, display height) and three columns for label, value and unit.
        // The zero weights keep the grid at these sizes rather than stretching it.
        GridBagLayout layout = new GridBagLayout();
        layout.rowWeights = new double[] {
            0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0
        };
        layout.rowHeights = new int[] {
            30, 30, 30, 30, 30, 30, 30
        };
        layout.columnWeights = new double[] {
            0.0, 0.0, 0.0
        };
        layout.columnWidths = new int[] {
            100, 55, 55
        };
        sizingPan.setLayout(layout);
        
        
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.original.width")),
            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        // The original sizes are read once, with no observer, so an image whose size is not yet
        // known shows -1 here.
        JLabel lblWidth = new JLabel(String.valueOf(originalImage.getWidth(null)));
        lblWidth.setHorizontalAlignment(JLabel.CENTER);
        sizingPan.add(lblWidth, new GridBagConstraints(1, 0, 1, 1,
            0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));
        
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.original.height")),
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        JLabel lblHeight = new JLabel(String.valueOf(originalImage.getHeight(null)));
        lblHeight.setHorizontalAlignment(JLabel.CENTER);
        sizingPan.add(lblHeight, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));
        
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.width.scale")),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        // Preset percents. The combo is made editable so any whole number can be typed, and the
        // listener then parses, clamps and applies it.
        DefaultComboBoxModel widthPercentModel = new DefaultComboBoxModel(new Integer[] {
            10, 25, 50, 100, 200, 300, 500
        });
        widthPercentCombo = new JComboBox(widthPercentModel);
        widthPercentCombo.setSelectedItem(100);
        widthPercentCombo.setEditable(true);
        widthPercentCombo.setPreferredSize(new Dimension(50, 24));
        widthPercentCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // This if governs the whole try, so a change raised while either flag is set is
                // ignored entirely, catch included.
                if(!updatingFields && !loadingData)
                try {
                    // Text such as "abc" or "12.5" throws NumberFormatException, and the combo
                    // falls back to lastWidthPercent.
                    int percent = Integer.parseInt(widthPercentCombo.getSelectedItem()
                        .toString());
                    
                    // The clamped percent is written back with updatingFields set, so the action
                    // event this raises does not run the listener again.
                    percent = clampWidthPercent(percent);
                    updatingFields = true;
                    widthPercentCombo.setSelectedItem(percent);
                    updatingFields = false;
                    
                    // Pixel width from the percent, truncated: 25 percent of 801 gives 200.
                    // Setting the spinner fires its change listener, which matches the height when
                    // locked and starts the resize.
                    int width = (percent * originalImage.getWidth(null)) / 100;
                    widthSpinner.setValue(width);
                    
                    // When locked, the other combo only mirrors the percent for display;
                    // heightSpinner gets its value from the width spinner's listener, not from
                    // this combo.
                    if(lockAspectCheck.isSelected()) {
                        updatingFields = true;
                        heightPercentCombo.setSelectedItem(percent);
                        updatingFields = false;
                    }
                    
                    lastWidthPercent = percent;
                    
                } catch(NumberFormatException nfe) {
                    // Restored without updatingFields, so the listener runs once more, this time
                    // with the last valid value.
                    widthPercentCombo.setSelectedItem(lastWidthPercent);
                }
            }
        });
        sizingPan.add(widthPercentCombo, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));
        
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.height.scale")),
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        DefaultComboBoxModel heightPercentModel = new DefaultComboBoxModel(new Integer[] {
            10, 25, 50, 100, 200, 300, 500
        });
        heightPercentCombo = new JComboBox(heightPercentModel);
        heightPercentCombo.setSelectedItem(100);
        heightPercentCombo.setEditable(true);
        heightPercentCombo.setPreferredSize(new Dimension(50, 24));
        heightPercentCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                // Same steps as the width combo listener, with width and height swapped.
                if(!updatingFields && !loadingData) {
                    try {
                        int percent = Integer.parseInt(heightPercentCombo.getSelectedItem()
                            .toString());
                        
                        percent = clampHeightPercent(percent);
                        updatingFields = true;
                        heightPercentCombo.setSelectedItem(percent);
                        updatingFields = false;
                        
                        // Example: 50 percent of a 600 px high original gives 300, which the
                        // height spinner's listener turns into a width when locked.
                        int height = (percent * originalImage.getHeight(null)) / 100;
                        heightSpinner.setValue(height);
                        
                        if(lockAspectCheck.isSelected()) {
                            updatingFields = true;
                            widthPercentCombo.setSelectedItem(percent);
                            updatingFields = false;
                        }
                        
                        lastHeightPercent = percent;
                        
                    } catch(NumberFormatException nfe) {
                        heightPercentCombo.setSelectedItem(lastHeightPercent);
                    }
                }
            }
        });
        sizingPan.add(heightPercentCombo, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));
        
        lockAspectCheck = new JCheckBox(bundle.getString("image.edit.pane.lock.aspect.ratio"));
        // Ticked by default, so spinner edits keep proportions unless the user clears it or
        // updateSizeFields finds the stored size out of proportion.
        lockAspectCheck.setSelected(true);
        sizingPan.add(lockAspectCheck, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
            0, 0));
        
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.display.width")),
            new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        // Starts at the original size and limits stepped or typed values to MIN_SIZE through
        // MAX_SIZE.
        SpinnerNumberModel widthSpnModel = new SpinnerNumberModel(originalImage.getWidth(null),
            MIN_SIZE, MAX_SIZE, 1);
        widthSpinner = new NumberSpinner(widthSpnModel);
        // The "#" pattern shows plain whole numbers with no grouping separator, so 1200 does not
        // appear as 1,200.
        widthSpinner.setEditor(new JSpinner.NumberEditor(widthSpinner, "#"));
        widthSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                
                // Skipped while a value is being loaded or mirrored from the other spinner, which
                // stops the two spinner listeners from calling each other.
                if(loadingData) return;
                
                int width = (Integer)widthSpinner.getValue();
                int height;
                
                if (lockAspectCheck.isSelected()) {
                    // Height from the ratio, truncated: with an 800x600 original (ratio 1.333), a
                    // width of 400 gives 300. aspectRatio is assigned only in paintComponent, from
                    // the original image.
                    height = (int)((double)width / aspectRatio);
                } else {
                    height = (Integer)heightSpinner.getValue();
                }
                
                if(lockAspectCheck.isSelected()) {
                    // The height spinner's value is set with its listener suppressed; the resize
                    // below already receives both sizes.
                    loadingData = true;
                    heightSpinner.setValue(height);
                    loadingData = false;
                }
                
                resizeAsync(width, height);
            }
        });
        sizingPan.add(widthSpinner, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));
        
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.display.height")),
            new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        SpinnerNumberModel heightSpinModel = new SpinnerNumberModel(originalImage.getHeight(null),
            MIN_SIZE, MAX_SIZE, 1);
        heightSpinner = new NumberSpinner(heightSpinModel);
        heightSpinner.setEditor(new JSpinner.NumberEditor(heightSpinner, "#"));
        heightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                
                // Same guard as the width spinner: a mirrored or loaded value must not start its
                // own resize.
                if(loadingData) return;
                
                int height = (Integer)heightSpinner.getValue();
                int width;
                
                if (lockAspectCheck.isSelected()) {
                    // With ratio 1.333, a height of 300 gives 400, and 301 gives 401 because the
                    // fraction is truncated.
                    width = (int)((double)height * aspectRatio);
                } else {
                    width = (Integer)widthSpinner.getValue();
                }
                
                if(lockAspectCheck.isSelected()) {
                    // The width is mirrored with loadingData set, so the width listener does not
                    // start a second resize.
                    loadingData = true;
                    widthSpinner.setValue(width);
                    loadingData = false;
                }
                
                resizeAsync(width, height);
            }
        });
        sizingPan.add(heightSpinner, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            new Insets(0, 5, 0, 0), 0, 0));

        // Unit labels sit in column 2 beside each value row; the lock row spans all three columns
        // and has none.
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
            new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
            new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        sizingPan.add(new JLabel("%"), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        sizingPan.add(new JLabel("%"), new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
            new GridBagConstraints(2, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        sizingPan.add(new JLabel(bundle.getString("image.edit.pane.pixels")),
            new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        return sizingPan;
    }

    /**
     * Creates the preview panel.
     * 
     * @return the preview panel
     */
    private ImagePreview createPreview() {
        
        // Fixed 250x250 preferred size; it starts with the original image and is later fed by
        // resizeAsync.
        preview = new ImagePreview(250, 250);
        preview.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder(), bundle.getString("image.edit.pane.preview")));
        preview.setImage(scaledImage);
        return preview;
    }
    
    /**
     * Creates the grayscale panel.
     * 
     * @return the grayscale panel
     */
    private JComponent createGrayscalePanel() {
        grayscaleCheck = new JCheckBox(bundle.getString("image.edit.pane.grayscale"));
        // Toggling re-runs the resize at the spinners' current size, because the background thread
        // reads this box to decide whether to filter.
        grayscaleCheck.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                int displayWidth = (Integer)widthSpinner.getValue();
                int displayHeight = (Integer)heightSpinner.getValue();
                resizeAsync(displayWidth, displayHeight);
            }
        });
        
        // doClick both ticks the box and fires the listener above, so a non-null filter also
        // starts a first grayscale resize while the pane is being built.
        if(filter != null) grayscaleCheck.doClick();
        
        JPanel panelBottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panelBottom.setBorder(BorderFactory.createEmptyBorder(3, 10, 3, 10));
        panelBottom.add(grayscaleCheck);
        
        return panelBottom;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        // The ratio is refreshed on every paint, with this component as image observer; the
        // spinner listeners read it when the lock is on.
        aspectRatio = (double)originalImage.getWidth(this) / (double)originalImage.getHeight(this);
        super.paintComponent(g);
    }
    
    /**
     * Returns a width percentage adjusted so that the resulting size stays
     * within the allowed bounds, dependent on the status of the lock ratio
     * check box.
     * 
     * @param widthPercent - the width percent requested
     * @return the width percent to use
     */
    private int clampWidthPercent(int widthPercent) {

        // Example for a 200 px wide original: 1 percent gives a width of 2, which is below
        // MIN_SIZE.
        double widthScale = (double)widthPercent / 100.0;
        int width = (int)(widthScale * originalImage.getWidth(null));
        
        if(width < MIN_SIZE || width > MAX_SIZE) {
        
            if(width < MIN_SIZE) {
                // 500 / 200 gives 2, which differs from the requested 1, so the method recurses
                // with 2. That gives 4 px, still too small, and now the ++ lifts it to 3, giving 6
                // px, which passes. The ++ steps past a percent that integer division rounds back
                // to the one just rejected.
                int newPercent = (int)(MIN_DIMENSION / originalImage.getWidth(null));
                if(newPercent == widthPercent) newPercent++;
                return clampWidthPercent(newPercent);
            } else {
                // With an 800 px original, 1300 percent gives 10400 px and is replaced by 999900 /
                // 800 = 1249, which recurses and passes at 9992 px.
                return clampWidthPercent((int)(MAX_DIMENSION / originalImage.getWidth(null)));
            }
        }
        
        // When locked, the same percent also applies to the height, so the height is checked too.
        // An out-of-range height hands over to clampHeightPercent, whose result can differ from
        // the percent the width alone would allow.
        if(lockAspectCheck.isSelected()) {
            
            int height = (int)(widthScale * originalImage.getHeight(null));
            
            if(height >= MIN_SIZE && height <= MAX_SIZE) {
                
                return widthPercent;
                
            } else if(height < MIN_SIZE) {
                
                // Example with a 1000x10 original at 10 percent: width 100 passes but height 1
                // does not, so 500 / 10 = 50 goes to clampHeightPercent. That accepts it (height
                // 5, width 500), and the width combo ends up at 50.
                int newPercent = (int)(MIN_DIMENSION / originalImage.getHeight(null));
                if(newPercent == widthPercent) newPercent++;
                return clampHeightPercent(newPercent);
                
            } else {
                return clampHeightPercent((int)(MAX_DIMENSION / originalImage.getHeight(null)));
            }
            
        } else {
            
            // Unlocked, only the width bound applies.
            return widthPercent;
        }
    }
    
    /**
     * Returns a height percentage adjusted so that the resulting size stays
     * within the allowed bounds, dependent on the status of the lock ratio
     * check box.
     * 
     * @param heightPercent - the height percent requested
     * @return the height percent to use
     */
    private int clampHeightPercent(int heightPercent) {

        // Same logic as clampWidthPercent with the sides swapped; the two methods call each other
        // when the lock is on.
        double heightScale = (double)heightPercent / 100.0;
        int height = (int)(heightScale * originalImage.getHeight(null));
        
        if(height < MIN_SIZE || height > MAX_SIZE) {
            
            if(height < MIN_SIZE) {
                int newPercent = (int)(MIN_DIMENSION / originalImage.getHeight(null));
                if(newPercent == heightPercent) newPercent++;
                return clampHeightPercent(newPercent);
            } else {
                return clampHeightPercent((int)(MAX_DIMENSION / originalImage.getHeight(null)));
            }
        }
        
        if(lockAspectCheck.isSelected()) {
            
            int width = (int)(heightScale * originalImage.getWidth(null));
            
            if(width >= MIN_SIZE && width <= MAX_SIZE) {
                
                return heightPercent;
                
            } else if(width < MIN_SIZE) {
                
                // Example with a 10x1000 original at 10 percent: height 100 passes but width 1
                // fails, so 500 / 10 = 50 goes to clampWidthPercent and is returned.
                int newPercent = (int)(MIN_DIMENSION / originalImage.getWidth(null));
                if(newPercent == heightPercent) newPercent++;
                return clampWidthPercent(newPercent);
                
            } else {
                return clampWidthPercent((int)(MAX_DIMENSION / originalImage.getWidth(null)));
            }
            
        } else {
            
            return heightPercent;
        }
    }
    
    /**
     * Resizes the image and applies the grayscale filter if selected, in a
     * background thread.
     */
    private void resizeAsync(final int width, final int height) {
        
        // Each call starts its own daemon thread off the event thread; when calls overlap,
        // only the most recent call sets scaledImage and the preview.
        final int generation;
        // The counter is bumped under the pane's monitor, the same lock the publish step holds, so
        // each thread can tell whether a later call has started since it was created.
        synchronized(this) {
            generation = ++resizeGeneration;
        }
        new Thread() {
            public void run() {
                
                // Each run scales from the original, never from an earlier result, so repeated
                // resizing does not compound quality loss.
                BufferedImage tmpImage = originalImage instanceof BufferedImage ? 
                    (BufferedImage) originalImage : ImageUtil.toBufferedImage(originalImage);
                // getScaledImage keeps returning the previous image until scaling finishes.
                Image result = ImageUtil.scaleImage(tmpImage, width, height);
                
                // The check box is read when the thread reaches this line, not when resizeAsync
                // was called.
                if(grayscaleCheck.isSelected()) {
                    result = new GrayscaleFilter().filter(ImageUtil.asBufferedImage(result));
                }
                
                synchronized(ImageEditPane.this) {
                    // Results from superseded calls are dropped. If the width is typed as 400 and
                    // then 500, and the 400 thread finishes last, its generation is 1 against a
                    // counter of 2, so it returns without publishing.
                    if(generation != resizeGeneration) return;
                    scaledImage = result;
                    // setImage runs on this background thread, not the event thread; it stores the
                    // image and requests a repaint.
                    preview.setImage(result);
                }
            }
            
            public synchronized void start() {
                // Daemon threads do not keep the JVM running. setDaemon must come before
                // super.start, because a started thread rejects it with
                // IllegalThreadStateException.
                setDaemon(true);
                super.start();
            }
        }.start();
    }
}
