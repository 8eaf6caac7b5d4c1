/*
 * Holds one shared in-process clipboard for plot elements, the behaviors attached to them and tree
 * nodes, and puts an image of the copied selection on the system clipboard. setContents stores the
 * items, gathers their behaviors when a setting allows it, records the current page and saves a
 * rendered image through ClipboardHelper with this object as owner. Pastes either clone the stored
 * contents with the copy methods, so the stored lists can be pasted again, or take them with the
 * take methods, which leave empty lists behind. The image's file is deleted by lostOwnership and
 * by the next setContents.
 */
package com.bridanor.foreui.widget.clipboard;

import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.ClipboardHelper;
import com.bridanor.foreui.util.ClipboardHelper.ImageFile;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.tree.TreeNodeCopier;
import com.bridanor.foreui.widget.tree.util.TreeNodeFilter;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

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

public class ElementClipboard implements ClipboardOwner {

    private static final Log log = LogFactory.getLog(ElementClipboard.class);

    /**
     * Created eagerly, and the constructor is private, so every caller shares this one instance
     * through getInstance.
     */
    private static final ElementClipboard INSTANCE = new ElementClipboard();

    private PlotEditPane plotArea;
    private List<PlotItem> elements;
    private List<BaseEntity> behaviors;
    private List<DefaultMutableTreeNode> treeNodes;

    /**
     * Stays -1 when setContents was called without a plot area.
     */
    private int savedPageIndex = -1;
    private ImageFile imageFile = null;

    private ElementClipboard() {
        elements = new ArrayList<>();
        behaviors = new ArrayList<>();
        treeNodes = new ArrayList<>();
    }

    public static ElementClipboard getInstance() {
        return INSTANCE;
    }

    public PlotEditPane getPlotArea() {
        return plotArea;
    }

    /**
     * All elements are cloned before any PlotItem is built. If a clone fails, the exception is
     * logged and an empty list is returned. A failure in the second loop returns only the items
     * built so far.
     */
    public List<PlotItem> copyElements() {
        List<PlotItem> copies = new ArrayList<>();
        List<BaseElement> clones = new ArrayList<>();
        try {
            for (PlotItem pi : elements) clones.add(pi.getElement().clone());
            for (BaseElement p : clones) copies.add(new PlotItem(p, plotArea));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        return copies;
    }

    /**
     * A failed clone is logged, and the behaviors cloned before it are still returned.
     */
    public List<BaseEntity> copyBehaviors() {
        List<BaseEntity> copies = new ArrayList<>();
        try {
            for (BaseEntity b : behaviors) copies.add(b.clone());
        } catch (CloneNotSupportedException e) {
            log.error(e.getMessage(), e);
        }
        return copies;
    }

    public List<PlotItem> getElements() {
        return elements;
    }

    /**
     * Depends on the stored list's contents and on PlotItem.hashCode, so it changes whenever the
     * stored elements change.
     */
    public int elementsHashCode() {
        return elements.hashCode();
    }

    /**
     * Gives the caller the stored list itself. Until the next setContents, copyElements then
     * returns an empty list.
     */
    public List<PlotItem> takeElements() {
        List<PlotItem> temp = elements;
        elements = new ArrayList<>();
        return temp;
    }

    public void setContents(PlotEditPane plotArea, List<PlotItem> elements) {
        this.plotArea = plotArea;

        this.elements.clear();
        this.elements.addAll(elements);

        this.behaviors.clear();
        {//noinspection ConstantConditions
            if (SettingsDialog.getBooleanSetting("edit.behavior.goes.with.element") && plotArea != null && plotArea.getPlot() != null && plotArea.getPlot().getBehaviorRoot() != null) {
                // The set keeps a behavior only once even if several elements share it, and keeps
                // the order in which behaviors were first found. For example, two elements that
                // both use behavior B add B once.
                Set<BaseEntity> behaviors = new LinkedHashSet<>();
                for (PlotItem pi : elements) {
                    behaviors.addAll(plotArea.getPlot().getBehaviorsForElementOrPage(pi.getElement().safeGetId(), false));
                }
                this.behaviors.addAll(behaviors);
            }
        }

        if (plotArea == null) {
            savedPageIndex = -1;
        } else {
            savedPageIndex = plotArea.getPlot().getCurPageIndex();
            // drop the temp file of the previous clipboard image
            if (imageFile != null) {
                File file = imageFile.getFile();
                if (file != null) {
                    file.delete();
                }
            }
            imageFile = ClipboardHelper.saveImage(renderImage(plotArea), this);
        }
    }

    /**
     * True when the system clipboard holds an image, even if no elements are stored.
     */
    public boolean hasContents() {
        return ClipboardHelper.hasImage() || !elements.isEmpty();
    }

    public int getSavedPageIndex() {
        return savedPageIndex;
    }

    @Override
    public void lostOwnership(Clipboard clip, Transferable tr) {
        // The file is deleted only when the new clipboard contents support the image flavor.
        // Otherwise the file and the reference to it are kept.
        if (tr != null && tr.isDataFlavorSupported(DataFlavor.imageFlavor)) {
            // our image was replaced on the system clipboard; its temp file is no longer needed
            if (imageFile != null) {
                File file = imageFile.getFile();
                if (file != null) {
                    file.delete();
                }
            }

            imageFile = null;
        }
    }

    public boolean hasImageFile() {
        return imageFile != null;
    }

    /**
     * Returns null for an empty selection. Each item is cloned and its position is shifted by the
     * selection origin. For example, with the selection at x=40, an element at x=60 gets
     * moveX(20). The clip then limits painting to the selection's size.
     */
    public static BufferedImage renderImage(PlotEditPane plotArea) {
        Rectangle selBounds = plotArea.getSelectionBounds();
        if (selBounds.isEmpty()) return null;
        // This image is only used to get a Graphics2D, whose device configuration creates the
        // compatible translucent image that replaces it.
        BufferedImage bi = new BufferedImage(selBounds.width, selBounds.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bi.createGraphics();
        bi = g2.getDeviceConfiguration().createCompatibleImage(selBounds.width, selBounds.height, Transparency.TRANSLUCENT);
        g2.dispose();

        g2 = bi.createGraphics();
        ImageUtil.enableAntiAlias(g2);
        g2.setClip(new Rectangle(0, 0, selBounds.width, selBounds.height));
        // Clones are painted, so the pane's own items are never moved.
        List<PlotItem> tempElements = new ArrayList<>();
        for (PlotItem elem : plotArea.getItems()) {
            try {
                BaseElement tempElement = elem.getElement().clone();
                tempElement.moveX(tempElement.getX() - selBounds.x);
                tempElement.moveY(tempElement.getY() - selBounds.y);
                tempElements.add(new PlotItem(tempElement, plotArea));
            } catch (CloneNotSupportedException e) {
                log.error(e.getMessage(), e);
            }
        }
        // Items are sorted with the pane's z-order before painting, so the paint order follows
        // that comparator.
        Collections.sort(tempElements, new PlotItem.ZOrderComparator(plotArea.getZOrder()));
        for (PlotItem elem : tempElements) elem.paint(g2);
        g2.dispose();
        return bi;
    }

    public void setTreeNodes(List<DefaultMutableTreeNode> nodeList) {
        treeNodes.clear();
        // Only the nodes that TreeNodeFilter keeps are stored, each passed through
        // TreeNodeCopier.copyNode.
        for(DefaultMutableTreeNode node : TreeNodeFilter.filterNodes(nodeList)) {
            treeNodes.add(TreeNodeCopier.copyNode(node));
        }
    }

    public List<DefaultMutableTreeNode> copyTreeNodes() {
        List<DefaultMutableTreeNode> copies = new ArrayList<>();
        // Each call copies the stored nodes again, so the stored list stays available for later
        // pastes.
        for (DefaultMutableTreeNode node : treeNodes) {
            copies.add(TreeNodeCopier.copyNode(node));
        }
        return copies;
    }

    /**
     * Like takeElements, this hands over the stored list and leaves an empty one in its place.
     */
    public List<DefaultMutableTreeNode> takeTreeNodes() {
        List<DefaultMutableTreeNode> temp = treeNodes;
        treeNodes = new ArrayList<>();
        return temp;
    }
}
