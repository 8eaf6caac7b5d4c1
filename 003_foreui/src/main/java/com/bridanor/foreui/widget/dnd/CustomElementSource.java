/*
 * Shows one saved plot as a palette entry: a cached thumbnail and title, plus remove, edit-info
 * and edit buttons that appear only while the pointer hovers. The plot is kept as the user object
 * and read for title, tags, behaviors and the elements that createNewElements clones. Each
 * instance registers itself in a static map keyed by the plot's identification. getInstanceById
 * reads that map, and the save listener set up by editMe re-keys the entry when the plot is saved.
 * Info edits update the plot's summary and save it on a background thread, while a full edit
 * reloads the file and opens it in a plot tab.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.data.sitemap.Root;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.plotio.PlotSaveListener;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.forms.CustomizeElementDialog;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CustomElementSource extends BaseElementSource {
    private static final long serialVersionUID = 1L;

    protected static final Log LOG = LogFactory.getLog(CustomElementSource.class);

    /**
     * Maps a plot identification to the source showing it and is read by getInstanceById. A later
     * instance for the same identification replaces the earlier entry. WeakHashMap holds the keys
     * weakly.
     */
    private static final Map<String, CustomElementSource> INSTANCE_MAP =
            new WeakHashMap<String, CustomElementSource>();

    private JButton editInfoButton;
    private JButton removeButton;
    private JButton editButton;

    private String id; // unique id of myself

    /**
     * Registers in INSTANCE_MAP before building the buttons, so the instance can be looked up as
     * soon as construction finishes.
     */
    public CustomElementSource(Plot fcePlot) {
        super(fcePlot);
        this.id = fcePlot.getIdentification();
        INSTANCE_MAP.put(id, this);
        super.setLayout(new BorderLayout());
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        buttonPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        buttonPanel.setOpaque(false);
        {
            removeButton = new JButton(GlobalEnv.getImageIcon("delete.png"));
            removeButton.setToolTipText(BUNDLE.getString("element.source.custom.remove.tip"));
            removeButton.setPreferredSize(new Dimension(18, 18));
            // The buttons start hidden, and onHoverStateChanged toggles all three together.
            removeButton.setVisible(false);
            removeButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    removeMe();
                }
            });
            postMouseEventToOwner(removeButton);
            buttonPanel.add(removeButton);
        }
        {
            editInfoButton = new JButton(GlobalEnv.getImageIcon("infoedit.png"));
            editInfoButton.setToolTipText(BUNDLE.getString("element.source.custom.edit.info.tip"));
            editInfoButton.setPreferredSize(new Dimension(18, 18));
            editInfoButton.setVisible(false);
            editInfoButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editMyInfo();
                }
            });
            postMouseEventToOwner(editInfoButton);
            buttonPanel.add(editInfoButton);
        }
        {
            editButton = new JButton(GlobalEnv.getImageIcon("edit.png"));
            editButton.setToolTipText(BUNDLE.getString("element.source.custom.edit.tip"));
            editButton.setPreferredSize(new Dimension(18, 18));
            editButton.setVisible(false);
            editButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    editMe();
                }
            });
            postMouseEventToOwner(editButton);
            buttonPanel.add(editButton);
        }
        super.add(buttonPanel, BorderLayout.SOUTH);
        // Tags are loaded last, from the summary's comma-separated "tags" entry.
        loadTagsFromFcePlot(fcePlot);
    }

    /**
     * Refills the list from getDefaultTags in place. Blank pieces are skipped and "Custom" is
     * added once. For example, "a, ,b" gives [a, b, Custom], while "Custom,x" gives [Custom, x]
     * with no duplicate.
     */
    private void loadTagsFromFcePlot(Plot fcePlot) {
        List<String> tags = getDefaultTags();
        tags.clear();
        Map summary = fcePlot.getSummary();
        String tagString = (String) summary.get("tags");
        if (tagString != null) {
            String[] tagArray = tagString.split(",");
            for (String tag : tagArray) {
                if (tag.trim().length() > 0) {
                    tags.add(tag.trim());
                }
            }
        }
        if (!tags.contains("Custom")) {
            tags.add("Custom");
        }
    }

    public Object cloneForRendering() throws CloneNotSupportedException {
        // Builds a fresh source on the same plot. Because the constructor re-registers under the
        // same identification, the copy replaces this instance in INSTANCE_MAP.
        return new CustomElementSource((Plot) getUserObj());
    }

    public static CustomElementSource getInstanceById(String id) {
        return INSTANCE_MAP.get(id);
    }

    @Override
    public List<BaseEntity> getBehavior() {
        Plot plot = (Plot) getUserObj();
        List<BaseEntity> childList = new ArrayList<BaseEntity>();
        for (BaseEntity entity : plot.getBehaviorRoot().getChildEntities()) {
            try {
                childList.add(entity.clone());
            } catch (CloneNotSupportedException e) {
                // shall not happen
            }
        }
        return childList;
    }

    /**
     * Asks for confirmation, then climbs the container chain to the nearest ElementSourcePane and
     * lets it remove this source. Nothing is removed if no such pane is found.
     */
    private void removeMe() {
        int confirm = JOptionPane.showConfirmDialog(MainApp.mainFrame,
                BUNDLE.getString("element.source.custom.remove.confirm"),
                BUNDLE.getString("element.source.custom.remove.confirm.title"),
                JOptionPane.YES_NO_OPTION);
        if (JOptionPane.YES_OPTION != confirm) {
            return;
        }
        //find the owning pane and remove myself from it
        Container parent = getParent();
        while (false == parent instanceof ElementSourcePane) {
            parent = parent.getParent();
            if (parent == null) {
                break;
            }
        }
        if (parent != null) {
            ElementSourcePane pane = (ElementSourcePane) parent;
            pane.selfRemoveElementSource(this);
        }
    }

    private void editMyInfo() {
        // Fills the dialog from the plot summary, with the file name shown but not editable.
        Plot fcePlot = (Plot) getUserObj();
        final Map summary = fcePlot.getSummary();

        String fcePlotPath = PlotStorage.getPlotPath(fcePlot);
        File plotFile = new File(fcePlotPath);
        final CustomizeElementDialog dlg = new CustomizeElementDialog();
        dlg.setElementFile(plotFile);
        dlg.setFileNameEnabled(false);
        dlg.setFileName(plotFile.getName());
        dlg.setElementTitle((String) summary.get("title"));
        dlg.setAuthor((String) summary.get("author"));
        dlg.setDescription((String) summary.get("description"));
        dlg.setTags((String) summary.get("tags"));
        dlg.setVisible(true);
        if (dlg.isConfirmed()) {
            final File finalPlotFile = plotFile;
            final Plot finalFcePlot = fcePlot;
            // The summary changes, the save to the plot's own file, the tag reload and the repaint
            // all run off the event dispatch thread, in that order.
            ThreadUtil.invokeInNonEDT(new Runnable() {
                @Override
                public void run() {
                    summary.put("title", dlg.getElementTitle());
                    summary.put("author", dlg.getAuthor());
                    summary.put("description", dlg.getDescription());
                    summary.put("tags", dlg.getTags());

                    PlotStorage.savePlot(finalFcePlot, finalPlotFile);
                    loadTagsFromFcePlot(finalFcePlot);
                    repaint();
                }
            });
        }

        // Hover is cleared and the buttons are hidden whether or not the dialog was confirmed, and
        // possibly before the background save has finished.
        hover = false;
        onHoverStateChanged();
    }

    /**
     * Opens the plot for full editing. It reloads it from its file and falls back to the in-memory
     * plot if loading throws a RuntimeException.
     */
    private void editMe() {
        Plot fcePlot = (Plot) getUserObj();

        //reload it
        Plot reloadedFcePlot = fcePlot;
        try {
            reloadedFcePlot = PlotStorage.loadPlot(new File(PlotStorage.getPlotPath(fcePlot)));
        } catch (RuntimeException e) {
            LOG.warn(e.getMessage(), e);
        }

        //construct a single-element page
        if (reloadedFcePlot != null) {
            // The reloaded plot's elements are treated as a single Page and wrapped as the only
            // entry of a new site map.
            Page plotPage = (Page) reloadedFcePlot.getElements();
            Root siteMapRoot = new Root();
            siteMapRoot.addChild(new PageRef(plotPage));
            reloadedFcePlot.setSiteMapRoot(siteMapRoot);

            // If a tab for this plot is already open, it is only selected and no second listener
            // is added.
            if (false == MainApp.mainFrame.selectPlotTab(reloadedFcePlot)) {
                PlotStorage.addPlotListener(reloadedFcePlot, new PlotSaveListener() {
                    @Override
                    public void plotSaved(Plot plot) {
                        // After a save, this source shows the saved plot. The old id is removed
                        // before id is reassigned, so the map entry moves to the new
                        // identification instead of leaving a stale key.
                        CustomElementSource.this.setUserObj(plot);
                        //remap the id
                        INSTANCE_MAP.remove(id);
                        id = plot.getIdentification();
                        INSTANCE_MAP.put(id, CustomElementSource.this);
                        MainApp.mainFrame.refreshElementSources();
                    }
                });
                MainApp.mainFrame.addPlotTab(reloadedFcePlot);
            }
        }
    }

    /**
     * Forwards each button's enter and exit events to this source's own mouseEntered and
     * mouseExited, so hovering a button counts as hovering the source.
     */
    private void postMouseEventToOwner(final JComponent component) {
        component.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                CustomElementSource.this.mouseEntered(e);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                CustomElementSource.this.mouseExited(e);
            }
        });
    }

    @Override
    public BaseElement[] createNewElements() {
        Plot plot = (Plot) getUserObj();
        Rectangle plotBounds = plot.getActualBounds(0);
        List<BaseElement> baseElements = plot.getElements();
        BaseElement[] newBaseElements = new BaseElement[baseElements.size()];
        try {
            for (int i = 0; i < baseElements.size(); i++) {
                newBaseElements[i] = baseElements.get(i).clone();
                newBaseElements[i].moveX(newBaseElements[i].getX() - plotBounds.x);
                newBaseElements[i].moveY(newBaseElements[i].getY() - plotBounds.y);
            }
        } catch (CloneNotSupportedException e) {
            // shall not happen
        }
        return newBaseElements;
    }

    @Override
    public String[] generateKeywords() {
        Plot plot = (Plot) getUserObj();
        // The only search keyword is the lowercased title.
        return new String[]{plot.getSummary().get("title").toLowerCase()};
    }

    @Override
    protected String getTitleString() {
        Plot plot = (Plot) getUserObj();
        return plot.getSummary().get("title");
    }

    @Override
    public void onHoverStateChanged() {
        // All three buttons follow the hover flag, and revalidate lays the panel out again after
        // the visibility change.
        editInfoButton.setVisible(hover);
        removeButton.setVisible(hover);
        editButton.setVisible(hover);
        revalidate();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Color origColor = g.getColor();
        g.setColor(hover ? HOVER_BGCOLOR : NORMAL_BGCOLOR);
        g.fill3DRect(0, 0, getWidth(), getHeight(), true);
        //paint elements
        Rectangle plotBounds = getThumbElementsBounds();
        // The thumbnail is built once and reused. Math.max(1, ...) keeps the image at least 1x1,
        // because BufferedImage rejects zero sizes.
        if (null == thumbImage) {
            thumbImage = new BufferedImage(Math.max(1, plotBounds.width), Math.max(1, plotBounds.height),
                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = thumbImage.createGraphics();
            g2.setClip(plotBounds);
            ImageUtil.enableAntiAlias(g2);
            ElementWrapper[] elementWrappers = getThumbElements();
            List<ElementWrapper> unorderedWrapperList = new ArrayList<ElementWrapper>();
            for (ElementWrapper wrapper : elementWrappers) {
                unorderedWrapperList.add(wrapper);
            }
            List<ElementWrapper> orderRefList = new ArrayList<ElementWrapper>();
            orderRefList.addAll(unorderedWrapperList);
            // Sorts the wrappers with a comparator given a copy of their original order, and
            // paints them in the sorted order.
            Collections.sort(unorderedWrapperList, new ElementWrapperPaintingComparator(orderRefList));
            for (ElementWrapper wrapper : unorderedWrapperList) {
                wrapper.paint(g2);
            }
            ImageUtil.disableAntiAlias(g2);
            g2.dispose();

            int THUMB_IMAGE_SIZE = 116;
            // Images larger than 116 on either side are scaled down via ImageUtil.getScaledImage;
            // smaller ones keep their size.
            if (thumbImage.getWidth() > THUMB_IMAGE_SIZE || thumbImage.getHeight() > THUMB_IMAGE_SIZE) {
                thumbImage = ImageUtil.getScaledImage(thumbImage, THUMB_IMAGE_SIZE, THUMB_IMAGE_SIZE);
            }
        }

        if (!smallButtonMode) {
            int imageDrawX = (getWidth() - thumbImage.getWidth()) / 2;
            // The image is centered in the area below a 15-pixel title strip. For a height of 150
            // and an image of 116, y = 15 + (150 - 116 - 15) / 2 = 24.
            int imageDrawY = 15 + (getHeight() - thumbImage.getHeight() - 15) / 2;
            g.drawImage(thumbImage, imageDrawX, imageDrawY, null);
        } else {
            if (smallThumbImage == null) {
                // The small image is cached too. It reuses the large thumbnail when the plot
                // bounds fit within the small button minus a 2-pixel margin, and otherwise scales
                // it to that size.
                if (plotBounds.width <= SMALL_BUTTON_SIZE.width - 2 &&
                        plotBounds.height <= SMALL_BUTTON_SIZE.height - 2) {
                    //just fit
                    smallThumbImage = thumbImage;
                } else {
                    smallThumbImage = ImageUtil.getScaledImage(thumbImage,
                            SMALL_BUTTON_SIZE.width - 2, SMALL_BUTTON_SIZE.height - 2);
                }
            }
            Dimension thumbDimension = new Dimension(smallThumbImage.getWidth(), smallThumbImage.getHeight());
            int imageDrawX = (getWidth() - thumbDimension.width) / 2;
            int imageDrawY = (getHeight() - thumbDimension.height) / 2;
            g.drawImage(smallThumbImage, imageDrawX, imageDrawY, null);
        }

        if (!smallButtonMode) {
            //text
            g.setColor(TITLE_COLOR);
            FontMetrics fontMetrics = getFontMetrics(getFont());
            int textWidth = fontMetrics.stringWidth(getTitleString());
            // The baseline sits at half of the title strip plus the font height. For a font height
            // of 15, that is (15 + 15) / 2 = 15.
            int textHeight = 15 + fontMetrics.getHeight();
            int textDrawY = textHeight / 2;
            g.drawString(getTitleString(), 5, textDrawY);

            // The matched keyword is drawn 10 pixels after the title while keywordShowCount is
            // below 4. It starts dark gray and is brightened once per count, so a count of 3
            // brightens it three times.
            if (lastMatchedKeyword != null && keywordShowCount < 4) {
                Color keywordColor = Color.DARK_GRAY;
                for (int i = 0; i < keywordShowCount; i++) {
                    keywordColor = keywordColor.brighter();
                }
                g.setColor(keywordColor);
                g.drawString(lastMatchedKeyword, 5 + textWidth + 10, textDrawY);
            }
        }

        g.setColor(origColor);
    }

    @Override
    protected Dimension getFixedSize() {
        ElementWrapper[] elementWrappers = getThumbElements();
        if (elementWrappers.length == 1) {
            Dimension imageDim = elementWrappers[0].getSize();
            // A square size is kept as is; any other size goes through ImageUtil.getScaledSize
            // against 120x120.
            Dimension thumbDimension =
                    (imageDim.width == imageDim.height) ?
                            imageDim :
                            ImageUtil.getScaledSize(imageDim,
                                    new Dimension(120, 120));
            // Width is at least 120, and height adds 21 (15 for the title strip plus 6). A square
            // 80x80 element therefore gives 120x101.
            thumbDimension =
                    new Dimension(Math.max(thumbDimension.width, 120), thumbDimension.height +
                            15 + 6);
            return thumbDimension;
        }

        Rectangle plotBounds = getThumbElementsBounds();
        Dimension thumbDimension =
                (plotBounds.width == plotBounds.height) ?
                        plotBounds.getSize() : ImageUtil.getScaledSize(new Dimension(plotBounds.width, plotBounds.height),
                        new Dimension(120, 120));
        thumbDimension =
                new Dimension(Math.max(thumbDimension.width, 120), thumbDimension.height +
                        15 + 6);
        return thumbDimension;
    }

    //return null for user library
    public String getOwnerLibraryName() {
        // Returns the name of the directory holding the plot file. The comparison uses File.equals
        // on paths without canonicalizing them, so the user path must be written the same way to
        // be recognized.
        Plot fcePlot = (Plot)getUserObj();
        String fcePlotPath = PlotStorage.getPlotPath(fcePlot);
        File plotFile = new File(fcePlotPath);
        File parentDir = plotFile.getParentFile();
        if (new File(GlobalEnv.getUserCustomizePath()).equals(parentDir)) {
            //in user's library
            return null;
        }
        return parentDir.getName();
    }
}
