package com.bridanor.foreui.widget.clipboard;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.ClipboardUtil;
import com.bridanor.foreui.util.ClipboardUtil.ImageTransferable;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;
import com.bridanor.foreui.widget.tree.action.BaseTreeAction;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The element clipboard contains any copied elements in the plot area as well
 * as the current clipboard for images.
 * 
 */
public class ElementClipboard implements ClipboardOwner {

    private static final Log log = LogFactory.getLog(ElementClipboard.class);

    private static final ElementClipboard INSTANCE = new ElementClipboard();

    private PlotArea plotArea;

    // the copied elements are cached here; the system clipboard only
    // receives a rendered image of them.
    private List<ElementWrapper> elements;

    // Behaviors copied along with elements, similarly to how elements
    // are handled
    private List<BaseEntity> behaviors;

    private int pageIndex = -1;

    private ImageTransferable tempImage = null;

    private List<DefaultMutableTreeNode> treeNodes;

    private ElementClipboard() {
        elements = new ArrayList<ElementWrapper>();
        behaviors = new ArrayList<BaseEntity>();
        treeNodes = new ArrayList<DefaultMutableTreeNode>();
    }

    public static ElementClipboard getInstance() {
        return INSTANCE;
    }

    public PlotArea getPlotArea() {
        return plotArea;
    }

    /**
     * Every element is cloned before any wrapper is built, so a failed clone leaves the result
     * empty rather than partial. The new wrappers are bound to the plot area from the last update.
     */
    public List<ElementWrapper> cloneElements() {
        List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();
        List<BaseElement> clones = new ArrayList<BaseElement>();
        // make sure we return a well-cloned list of fresh elements.
        try {
            for (ElementWrapper wrapper : elements) {
                clones.add(wrapper.getElement().clone());
            }
            for (BaseElement element : clones) {
                wrappers.add(new ElementWrapper(element, plotArea));
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return wrappers;
    }

    /**
     * A failed clone stops the loop, and the behaviors cloned up to that point are still returned.
     */
    public List<BaseEntity> cloneBehaviors() {
        List<BaseEntity> clones = new ArrayList<BaseEntity>();

        try {
            for (BaseEntity entity : behaviors) {
                clones.add(entity.clone());
            }
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
        }
        return clones;
    }

    /**
     * Returns the cached elements without cloning them.
     */
    public List<ElementWrapper> getElements() {
        // Callers share this list, so changing it changes the clipboard contents.
        return elements;
    }

    /**
     * Useful when comparing state of clipboard without making a deep copy
     */
    public int elementsHashCode() {
        // Lists with equal wrappers in the same order give the same value, which makes changes
        // cheap to detect.
        return elements.hashCode();
    }

    /**
     * Returns the cached elements and replaces the cache with an empty list.
     */
    public List<ElementWrapper> takeElements() {
        // The caller owns the returned list, and later updates fill the new empty list instead.
        List<ElementWrapper> list = elements;
        elements = new ArrayList<ElementWrapper>();
        return list;
    }

    public void update(PlotArea context, List<ElementWrapper> copiedElements) {
        plotArea = context;
        // Only the wrapper references are copied, so the wrappers stay shared with the caller.
        elements.clear();
        elements.addAll(copiedElements);

        // Copy over behaviors for these elements
        behaviors.clear();
        // Behaviors are only collected when the setting is on and the plot has a behavior root.
        // Otherwise the list stays empty after the clear above.
        if (Settings.getBoolean("edit.behavior.goes.with.element")
                && context != null && context.getPlot() != null
                && context.getPlot().getBehaviorRoot() != null) {
            // A behavior linked to several copied elements is kept once, in the order it was first
            // found.
            Set<BaseEntity> behaviorsToCopy = new LinkedHashSet<BaseEntity>();
            for (ElementWrapper wrapper : copiedElements) {
                behaviorsToCopy.addAll(context.getPlot().getBehaviorsForElementOrPage(wrapper.getElement().safeGetId(), false));
            }
            behaviors.addAll(behaviorsToCopy);
        }

        // A null context renders no image and leaves any earlier temp image in place.
        if (context == null) {
            pageIndex = -1;
        } else {
            // for handling the clipboard stuff and rendering on the image
            pageIndex = context.getPlot().getCurPageIndex();
            // The previous temp file is deleted before tempImage is replaced, so the file is not
            // left behind.
            if (tempImage != null) {
                File tFile = tempImage.getTempFile();
                if (tFile != null) {
                    tFile.delete();
                }
            }
            // renderImage returns null when the visible bounds are empty, and that null is passed
            // on as is.
            tempImage = ClipboardUtil
                    .copyImageToClipboard(renderImage(context), this);
        }
    }

    /**
     * Detects whether an image or element is on the clipboard. First checks for
     * image says yes and their checks for an element.
     */

    public boolean hasContent() {
        // This is true for any image on the system clipboard, even one from another application.
        return (ClipboardUtil.hasImageOnClipboard() || !elements.isEmpty());
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Only image contents drop tempImage and its file. Other flavors keep them.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable data) {
        // we don't control the actual clipboard, and must react accordingly
        // a new copy has occurred on another thread or app.
        if (data != null
                && data.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            if (tempImage != null) {
                File tFile = tempImage.getTempFile();
                if (tFile != null) {
                    tFile.delete();
                }
            }
            tempImage = null;
        }
    }

    public boolean hasTempImage() {
        return (tempImage != null);
    }

    /**
     * This draws every element wrapper of the plot area, not only the cached ones, shifted by the
     * visible bounds origin. With bounds.x = 100, an element at x = 120 gets moveX(20).
     */
    public static BufferedImage renderImage(PlotArea plotArea) {
        // render the elements as an image for the clipboard
        Rectangle bounds = plotArea.getVisibleBounds();
        if (bounds.isEmpty()) {
            return null;
        }

        // This image is only used to obtain a GraphicsConfiguration, and its graphics are disposed
        // right after.
        BufferedImage tmp = new BufferedImage(bounds.width, bounds.height,
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = tmp.createGraphics();

        // use the same GraphicsConfiguration when creating the real image
        BufferedImage image = g.getDeviceConfiguration().createCompatibleImage(
                bounds.width, bounds.height, Transparency.TRANSLUCENT);
        g.dispose();
        // now switch to rendering on the image
        g = image.createGraphics();
        // setup rendering options
        ImageUtil.enableAntiAlias(g);
        // Drawing is clipped to the image size, so shifted elements outside the bounds are cut
        // off.
        g
                .setClip(new Rectangle(0, 0, (int) bounds.getWidth(),
                        (int) bounds.getHeight()));

        // clone all the elements so they can be placed offset for the image
        List<ElementWrapper> elements = new ArrayList<ElementWrapper>();
        for (ElementWrapper wrapper : plotArea.getElementWrappers()) {
            // make a clone and adjust it for translation
            try {
                BaseElement element = wrapper.getElement().clone();
                element.moveX(element.getX() - bounds.x);
                element.moveY(element.getY() - bounds.y);
                elements.add(new ElementWrapper(element, plotArea));
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
            }
        }

        // sort the elements
        Collections.sort(elements, new ElementWrapper.ZOrderComparator(
                plotArea.getElementWrappers()));
        // now draw each element in the image using its wrapper.
        for (ElementWrapper wrapper : elements) {
            // Wrappers paint in z-order comparator order, so later ones cover earlier ones.
            wrapper.paint(g);
        }

        // clean up, close graphics operation
        g.dispose();
        return image;
    }

    public void setTreeNodes(List<DefaultMutableTreeNode> nodes) {
        treeNodes.clear();
        // Nested nodes are removed first. Each stored node is a copy from EntityTree.cloneNode.
        for (DefaultMutableTreeNode next : BaseTreeAction.removeNestedNodes(nodes)) {
            treeNodes.add(EntityTree.cloneNode(next));
        }
    }

    /**
     * Fresh copies are made on every call, so the same nodes can be pasted repeatedly.
     */
    public List<DefaultMutableTreeNode> getTreeNodes() {
        // make a deep copy of nodes
        List<DefaultMutableTreeNode> nodes = new ArrayList<DefaultMutableTreeNode>();
        for (DefaultMutableTreeNode next : treeNodes) {
            nodes.add(EntityTree.cloneNode(next));
        }
        return nodes;
    }

    /**
     * The stored copies are returned without copying again, and the clipboard is left empty.
     */
    public List<DefaultMutableTreeNode> takeTreeNodes() {
        List<DefaultMutableTreeNode> list = treeNodes;
        treeNodes = new ArrayList<DefaultMutableTreeNode>();
        return list;
    }

}
