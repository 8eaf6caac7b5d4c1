/*
 * Presents a saved custom Plot as a draggable palette entry, with remove, edit-info and edit
 * buttons in a bottom strip that show only while hovered. Each instance registers itself in a
 * static weak map under the plot's identification so getInstanceById can find it, and re-keys
 * itself when the plot is saved under a new identification. Tags are rebuilt from the plot
 * summary's comma-separated "tags" entry. Dragging yields clones of the plot's elements shifted
 * relative to the plot's bounds, and painting draws a cached, size-capped thumbnail of those
 * elements under the title.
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
import com.bridanor.foreui.widget.plot_io.PlotStorage;
import com.bridanor.foreui.widget.plot_io.PlotSavedListener;
import com.bridanor.foreui.widget.forms.ElementSaveDialog;
import com.bridanor.foreui.widget.plot_area.PlotItem;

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
     * Keyed by plot identification; as a weak map, an entry can go once its key string is no
     * longer strongly held, and the id field holds it while this source is alive.
     */
    private static final Map<String, CustomElementSource> INSTANCE_MAP = new WeakHashMap<String, CustomElementSource>();

    private JButton editInfoButton, removeButton;
    private JButton editButton;

    private String id;

    public CustomElementSource(Plot plot) {
        super(plot);
        this.id = plot.getIdentification();
        // A later source for the same identification, including one made by cloneForRendering,
        // replaces this entry.
        INSTANCE_MAP.put(id, this);
        setLayout(new BorderLayout());
        JPanel controlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        controlPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        controlPanel.setOpaque(false);
        removeButton = new JButton(GlobalEnv.getImageIcon("delete.png"));
        removeButton.setToolTipText(BUNDLE.getString("element.source.custom.remove.tip"));
        removeButton.setPreferredSize(new Dimension(18, 18));
        removeButton.setVisible(false);
        removeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                removeMe();
            }
        });
        // Without forwarding, moving the pointer onto a button would not reach this source's own
        // enter/exit handlers.
        postMouseEventToOwner(removeButton);
        controlPanel.add(removeButton);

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
        controlPanel.add(editInfoButton);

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
        controlPanel.add(editButton);

        add(controlPanel, BorderLayout.SOUTH);

        loadTagsFromFcePlot(plot);
    }

    /**
     * Refills the list returned by getDefaultTags in place, and always ends with "Custom". For
     * example, tags "a, ,b " split into "a", " ", "b "; the blank piece is dropped, giving [a, b,
     * Custom]. A missing "tags" entry gives [Custom].
     */
    private void loadTagsFromFcePlot(Plot plot) {
        List<String> tags = getDefaultTags();
        tags.clear();
        String fcePlotTags = (String)plot.getSummary().get("tags");
        if (fcePlotTags != null) {
            String[] tagsSplitted = fcePlotTags.split(",");
            for (String tagSplitted : tagsSplitted) {
                if (tagSplitted.trim().length() > 0) {
                    tags.add(tagSplitted.trim());
                }
            }
        }
        if (!tags.contains("Custom")) {
            tags.add("Custom");
        }
    }

    /**
     * Builds a fresh source on the same plot, so the constructor's registration makes the copy the
     * one getInstanceById returns.
     */
    public Object cloneForRendering() throws CloneNotSupportedException {
        return new CustomElementSource((Plot)getUserObj());
    }

    public static CustomElementSource getInstanceById(String id) {
        return INSTANCE_MAP.get(id);
    }

    @Override
    public List<BaseEntity> getBehavior() {
        Plot fcePlot = (Plot)getUserObj();
        List<BaseEntity> list = new ArrayList<BaseEntity>();
        // Each behavior child is cloned; one whose clone throws is left out of the list.
        for (BaseEntity bs : fcePlot.getBehaviorRoot().getChildEntities()) {
            try {
                list.add(bs.clone());
            } catch (CloneNotSupportedException ex) {
                // ignore
            }
        }
        return list;
    }

    private void removeMe() {
        int result = JOptionPane.showConfirmDialog(
                MainApp.mainFrame,
                BUNDLE.getString("element.source.custom.remove.confirm"),
                BUNDLE.getString("element.source.custom.remove.confirm.title"),
                JOptionPane.YES_NO_OPTION
        );
        if (JOptionPane.YES_OPTION == result) {
            Container parent = getParent();
            // Climbs ancestors until the nearest ElementSourcePane; when the chain ends without
            // one, nothing is removed.
            while (!(parent instanceof ElementSourcePane)) {
                parent = parent.getParent();
                if (parent == null) {
                    break;
                }
            }
            if (parent != null) {
                ElementSourcePane esp = (ElementSourcePane)parent;
                esp.selfRemoveElementSource(this);
            }
        }
    }

    private void editMyInfo() {
        final Plot fcePlot = (Plot)getUserObj();
        Map summary = fcePlot.getSummary();
        // The dialog edits metadata only: the file name is shown but locked, and the save goes
        // back to this same path.
        final File plotFile = new File(PlotStorage.getPlotFilePath(fcePlot));
        final ElementSaveDialog dlg = new ElementSaveDialog();
        dlg.setFile(plotFile);
        dlg.setFileNameEnabled(false);
        dlg.setFileName(plotFile.getName());
        dlg.setElementTitle((String)summary.get("title"));
        dlg.setAuthor((String)summary.get("author"));
        dlg.setDescription((String)summary.get("description"));
        dlg.setTags((String)summary.get("tags"));
        dlg.setVisible(true);
        
        if (dlg.isConfirmed()) {
            // The summary map is updated, saved, re-read for tags and repainted inside the
            // runnable passed to ThreadUtil.invokeInNonEDT.
            ThreadUtil.invokeInNonEDT(new Runnable() {
                @Override
                public void run() {
                    summary.put("title", dlg.getElementTitle());
                    summary.put("author", dlg.getAuthor());
                    summary.put("description", dlg.getDescription());
                    summary.put("tags", dlg.getTags());
                    PlotStorage.save(fcePlot, plotFile);
                    loadTagsFromFcePlot(fcePlot);
                    repaint();
                }
            });
        }
        // Runs whether or not the dialog was confirmed, hiding the buttons through
        // onHoverStateChanged.
        hover = false;
        onHoverStateChanged();
    }

    private void editMe() {
        Plot plot = (Plot)getUserObj();
        try {
            // Prefers the copy on disk; if loading throws a RuntimeException it is logged and the
            // in-memory plot is used.
            plot = PlotStorage.loadPlot(new File(PlotStorage.getPlotFilePath(plot)));
        } catch (RuntimeException ex) {
            LOG.warn(ex.getMessage(), ex);
        }
        if (null != plot) {
            Page elements = (Page)plot.getElements();
            // Gives the plot a sitemap whose root holds one page reference to its elements before
            // it is opened.
            Root root = new Root();
            root.addChild(new PageRef(elements));
            plot.setSiteMapRoot(root);
            if (!MainApp.mainFrame.isPlotOpened(plot)) {
                // The listener is added only when the plot is not already open, so it is not
                // registered again for an open plot.
                PlotStorage.addSaveListener(plot, new PlotSavedListener() {
                    @Override
                    public void plotSaved(Plot savedPlot) {
                        setUserObj(savedPlot);
                        // The old key must go before id changes, or the stale identification would
                        // still map to this source.
                        INSTANCE_MAP.remove(id);
                        id = savedPlot.getIdentification();
                        INSTANCE_MAP.put(id, CustomElementSource.this);
                        MainApp.mainFrame.refreshElementSources();
                    }
                });
                MainApp.mainFrame.openPlot(plot);
            }            
        }
    }

    private void postMouseEventToOwner(JComponent comp) {
        comp.addMouseListener(new MouseAdapter() {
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
        Plot fcePlot = (Plot)getUserObj();
        // The plot's actual bounds give the origin the dragged copies are placed against.
        Rectangle mainPlotBounds = fcePlot.getActualBounds(0);
        List elements = fcePlot.getElements();
        BaseElement[] dragged = new BaseElement[elements.size()];
        try {
            // If a clone throws, the loop stops and the remaining array slots stay null.
            for (int i = 0; i < elements.size(); i++) {
                dragged[i] = ((BaseElement) elements.get(i)).clone();
                // moveX gets the offset from the plot's left edge; with bounds.x 100 and an
                // element at x 130, it is given 30.
                dragged[i].moveX(dragged[i].getX() - mainPlotBounds.x);
                dragged[i].moveY(dragged[i].getY() - mainPlotBounds.y);
            }
        } catch (CloneNotSupportedException ex) {
            // ignore
        }
        return dragged;
    }

    @Override
    public String[] generateKeywords() {
        Plot fcePlot = (Plot)getUserObj();
        // One keyword: the lowercased summary title.
        return new String[] {
            ((String)fcePlot.getSummary().get("title")).toLowerCase()
        };
    }

    @Override
    protected String getTitleString() {
        return (String)((Plot)getUserObj()).getSummary().get("title");
    }

    @Override
    public void onHoverStateChanged() {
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
        Color oldColor = g.getColor();
        // The background is filled on every paint; only the thumbnail is cached.
        g.setColor(hover ? HOVER_BGCOLOR : NORMAL_BGCOLOR);
        g.fill3DRect(0, 0, getWidth(), getHeight(), true);

        Rectangle bounds = getThumbElementsBounds();
        // The thumbnail is built only when thumbImage is null and then reused on later paints.
        if (null == thumbImage) {
            thumbImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = thumbImage.createGraphics();
            g2.setClip(bounds);

            ImageUtil.enableAntiAlias(g2);
            PlotItem[] elements = getThumbElements();

            List elementList = new ArrayList();
            for (PlotItem element : elements) {
                elementList.add(element);
            }
            List containerList = new ArrayList();
            // The sort gets a copy taken before sorting, so the comparator sees the items'
            // original order.
            containerList.addAll(elementList);
            Collections.sort(elementList, new ElementWrapperPaintingComparator(containerList));

            for (PlotItem element : (List<PlotItem>)elementList) {
                element.paintThumbnail(g2);
            }
            ImageUtil.disableAntiAlias(g2);
            g2.dispose();
            int maxSize = 116;
            // Either side over 116 triggers rescaling to fit 116 by 116; a 232 by 100 image is
            // scaled, while 116 by 116 is kept.
            if (thumbImage.getWidth() > maxSize || thumbImage.getHeight() > maxSize) {
                thumbImage = ImageUtil.getScaledImage(thumbImage, maxSize, maxSize);
            }
        }

        if (!smallButtonMode) {
            int left = (getWidth() - thumbImage.getWidth()) / 2;
            // The image is centered in the space below a 15-pixel title band; height 141 and image
            // height 116 give top 15 + 5 = 20.
            int top = 15 + (getHeight() - thumbImage.getHeight() - 15) / 2;
            g.drawImage(thumbImage, left, top, null);
        } else {
            if (null == smallThumbImage) {
                // The full thumbnail is reused when the element bounds fit within the small button
                // size less 2 on each axis; otherwise it is scaled to that size.
                if (bounds.width <= SMALL_BUTTON_SIZE.width - 2 && bounds.height <= SMALL_BUTTON_SIZE.height - 2) {
                    smallThumbImage = thumbImage;
                } else {
                    smallThumbImage = ImageUtil.getScaledImage(thumbImage, SMALL_BUTTON_SIZE.width - 2, SMALL_BUTTON_SIZE.height - 2);
                }
            }
            Dimension size = new Dimension(smallThumbImage.getWidth(), smallThumbImage.getHeight());
            int left = (getWidth() - size.width) / 2;
            int top = (getHeight() - size.height) / 2;
            g.drawImage(smallThumbImage, left, top, null);
        }
        if (!smallButtonMode) {
            g.setColor(TITLE_COLOR);
            FontMetrics fm = getFontMetrics(getFont());
            int width = fm.stringWidth(getTitleString());
            // Centers the baseline within the 15-pixel title band.
            int y = (15 + fm.getHeight()) / 2;
            g.drawString(getTitleString(), 5, y);
            // The matched keyword is drawn 15 pixels after the title, brightened once per show
            // count, and not drawn at all once the count reaches 4.
            if (null != lastMatchedKeyword && keywordShowCount < 4) {
                Color keywordColor = Color.DARK_GRAY;
                for (int i = 0; i < keywordShowCount; i++) {
                    keywordColor = keywordColor.brighter();
                }
                g.setColor(keywordColor);
                g.drawString(lastMatchedKeyword, width + 10 + 5, y);
            }
        }
        g.setColor(oldColor);
    }

    @Override
    protected Dimension getFixedSize() {
        // Width is at least 120 and height is the scaled thumbnail height plus 15 for the title
        // and 6 more; an 80 by 80 single element, square and so unscaled, gives 120 by 101.
        PlotItem[] e = getThumbElements();
        if (e.length == 1) {
            Dimension originalSize = e[0].getThumbSize();
            // Square sizes are used as they are; any other shape is scaled against 120 by 120.
            Dimension scaled = (originalSize.width == originalSize.height) ? originalSize :
                    ImageUtil.getScaledSize(originalSize, new Dimension(120, 120));

            return new Dimension(
                    Math.max(scaled.width, 120),
                    scaled.height + 15 + 6);
        } else {
            Rectangle bounds = getThumbElementsBounds();
            Dimension scaled = (bounds.width == bounds.height) ? bounds.getSize() :
                    ImageUtil.getScaledSize(new Dimension(bounds.width, bounds.height), new Dimension(120, 120));
            return new Dimension(
                    Math.max(scaled.width, 120),
                    scaled.height + 15 + 6);
        }
    }

    public String getOwnerLibraryName() {
        String fileName = PlotStorage.getPlotFilePath((Plot)getUserObj());
        File parentDir = new File(fileName).getParentFile();
        // A plot stored directly in the user customize directory belongs to no library, giving
        // null; otherwise the name of its parent directory is the library name.
        if (new File(GlobalEnv.getUserCustomizePath()).equals(parentDir)) {
            return null;
        } else {
            return parentDir.getName();
        }
    }
}
