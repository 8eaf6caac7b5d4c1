/*
 * Pastes clipboard content into the current plot page as an undoable edit, in one of two modes.
 * When the element clipboard has contents but no image file and the system clipboard offers an
 * image, it builds an ImageBox centred on the visible area and delegates to NewElementsCommand and
 * AddImageSourceCommand, undoing them in reverse. Otherwise it takes the cached elements, copies
 * any images they use from another plot under new ids, shifts them by a paste point that all
 * instances share by key, adds them and any copied behaviors, and selects them. Undo removes
 * copied images, steps the paste point back, restores the page list and reselects the prior
 * selection.
 */
package com.bridanor.foreui.command.clipboard;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.EditableMarker;
import com.bridanor.foreui.command.ToolMarker;
import com.bridanor.foreui.command.attribute.image.AddImageSourceCommand;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.event.TreeBranch;
import com.bridanor.foreui.event.TreeLeaf;
import com.bridanor.foreui.event.TreeSpacer;
import com.bridanor.foreui.util.ClipboardHelper;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.ImageDock2;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.controls.ElementCommand;
import com.bridanor.foreui.widget.preview.PlotContainer;

import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PasteElementCommand extends AbstractCommand implements ElementCommand, EditableMarker, ToolMarker {
    private static final int DEFAULT_OFFSET_X = 10;
    private static final int DEFAULT_OFFSET_Y = 10;

    /**
     * Static, so every instance shares it; keyed by the clipboard content hash, so repeated pastes
     * of the same content cascade 10 units further each time.
     */
    private static final Map<Integer, Point> pastePoints = new HashMap<>();
    protected PlotEditPane plotArea;
    private List<PlotItem> pageElements;
    private List<PlotItem> originalElements;
    private List<PlotItem> selectedElements;
    private PlotItem anchorElement;
    protected List<PlotItem> clipboardElements;
    /**
     * Maps a source-plot image id to the id of its copy; filled only by a paste from another plot,
     * and undo deletes the images named by its values.
     */
    private Map<Integer, Integer> idMapping;
    /**
     * Set in execute and read by getPastePoint only when it creates the first point for a key.
     */
    private boolean fromOtherPlot = false;
    private boolean differentPage = false;
    private boolean pastedAsImage = false;
    private List<Command> subCommands = new ArrayList<>();
    /**
     * Key into pastePoints; execute sets it from clipboard.elementsHashCode(), and
     * advancePastePoint and rewindPastePoint both use it.
     */
    private int pageIndex = 0;
    private List<BaseEntity> pastedBehaviors = new ArrayList<>();

    public PasteElementCommand(PlotEditPane plotArea) {
        this(plotArea, null, null, null);
    }

    public PasteElementCommand(PlotEditPane plotArea,
                               List<PlotItem> pageElements,
                               List<PlotItem> selectedElements,
                               PlotItem anchorElement) {
        this.plotArea = plotArea;
        this.pageElements = pageElements;
        if (pageElements != null) {
            this.originalElements = new ArrayList<>();
            this.originalElements.addAll(pageElements);
        }
        if (selectedElements != null) {
            this.selectedElements = new ArrayList<>();
            this.selectedElements.addAll(selectedElements);
        }
        this.anchorElement = anchorElement;
        this.idMapping = new HashMap<>();
    }

    @Override
    public Command create(List<PlotItem> pageElements,
                          List<PlotItem> selectedElements,
                          PlotItem anchorElement,
                          Object additionalData) {
        return new PasteElementCommand(plotArea, pageElements, selectedElements, anchorElement);
    }

    /**
     * Creates the point lazily and stores it at once: (0,0) for a paste from another plot or page,
     * so the first copy keeps its coordinates, otherwise (10,10), so the first copy on the same
     * page is shifted from its source.
     */
    protected Point getPastePoint(int pageIndex) {
        Point point = pastePoints.get(pageIndex);
        if (point == null) {
            if (fromOtherPlot || differentPage) {
                point = new Point(0, 0);
            } else {
                point = new Point(DEFAULT_OFFSET_X, DEFAULT_OFFSET_Y);
            }
            pastePoints.put(pageIndex, point);
        }
        return point;
    }

    private void setPastePoint(int pageIndex, Point point) {
        pastePoints.put(pageIndex, point);
    }

    /**
     * Drops every stored point; the next paste for any key starts again from the default.
     */
    public static void clearPastePoints() {
        pastePoints.clear();
    }

    @Override
    public String getCategory() {
        return resourceBundle.getString("tool.button.category.edit");
    }

    @Override
    public String getDescription() {
        return resourceBundle.getString("command.edit.paste");
    }

    @Override
    public Object getAdditionalData(List<PlotItem> plotItems, List<PlotItem> selectedItems, PlotItem anchorItem) {
        return null;
    }

    @Override
    public boolean canExecute(List<PlotItem> pageElements,
                              List<PlotItem> selectedElements,
                              PlotItem anchorElement) {
        // Clipboard contents are not checked here; execute does nothing when the clipboard is
        // empty.
        return selectedElements != null && selectedElements.size() > 0 && anchorElement != null;
    }

    @Override
    public void execute() {
        ElementClipboard clipboard = ElementClipboard.getInstance();
        if (clipboard.hasContents()) {
            // The image branch needs all three: element clipboard contents, no image file held by
            // it, and an image on the system clipboard; every other case takes the element branch.
            if (!clipboard.hasImageFile() && ClipboardHelper.hasImage()) {
                try {
                    pastedAsImage = true;
                    // Cleared so undo reverses only the commands of the current run.
                    subCommands.clear();

                    PlotContainer container;
                    Plot plot;
                    Rectangle viewRect;
                    int w, h;
                    Image image = ClipboardHelper.getImage();
                    w = image.getWidth(null);
                    h = image.getHeight(null);

                    // create a new image box
                    plot = plotArea.getPlot();
                    ImageBox imageBox = new ImageBox();
                    container = plotArea.getPlotContainer();

                    viewRect = container.getScrollHost().getScrollPane().getViewport().getViewRect();
                    // convert view rect to plot container coordinate system
                    viewRect.x -= container.getLeftMargin();
                    viewRect.y -= container.getTopMargin();
                    viewRect.width -= container.getLeftMargin() + container.getRightMargin();
                    viewRect.height -= container.getTopMargin() + container.getBottomMargin();

                    // place the image to the median of the visible area
                    if (viewRect.getWidth() / plotArea.getZoom() < plot.getWidth()) {
                        imageBox.moveX(viewRect.x + (viewRect.getWidth() - w) / 2.0);
                        // Divides the position just set by the zoom, turning view pixels into plot
                        // units.
                        imageBox.moveX(imageBox.getX() / plotArea.getZoom());
                    } else {
                        imageBox.moveX((plot.getWidth() - w) / 2);
                    }
                    if (viewRect.getHeight() / plotArea.getZoom() < plot.getHeight()) {
                        imageBox.moveY(viewRect.y + (viewRect.getHeight() - h) / 2.0);
                        imageBox.moveY(imageBox.getY() / plotArea.getZoom());
                    } else {
                        imageBox.moveY((plot.getHeight() - h) / 2);
                    }
                    imageBox.changeWidth(w);
                    imageBox.changeHeight(h);

                    // create the PlotItem to wrap the image box
                    PlotItem item = new PlotItem(imageBox, plotArea);
                    List<PlotItem> elements = new ArrayList<>();
                    elements.add(item);
                    // Adds the box through the pane's own element and behavior lists and runs on
                    // the pane's undo manager.
                    Command command = new NewElementsCommand(plotArea, plotArea.getPlotElements(), plotArea.getPlotBehaviors(),
                            plotArea.getHoveredElement(), elements, null);
                    command.setUndoManager(plotArea.getUndoManager());
                    command.execute();
                    item.getElement().setId(null);
                    item.releaseElement();
                    subCommands.add(command);

                    // save image
                    File tempFile = File.createTempFile("ForeUI", null);
                    ImageUtil.saveImageToFile(image, "png", tempFile);

                    // create change source command
                    command = new AddImageSourceCommand(plotArea, item, "image", tempFile.toURL(), null);
                    command.setUndoManager(plotArea.getUndoManager());
                    command.execute();
                    subCommands.add(command);

                    tempFile.delete();
                } catch (Exception exp) {
                    log.error(exp.getMessage(), exp);
                }
            } else {
                pastedAsImage = false;

                // A null or empty result ends in the warning below.
                clipboardElements = clipboard.takeElements();
                if (clipboardElements != null && clipboardElements.size() > 0) {
                    // check whether the paste is made from another plot
                    // if so, paste resources (images used by the elements)
                    idMapping.clear();
                    // The source plot comes from the first element's owner and is compared by
                    // identity with the current plot.
                    Plot pasteFromPlot = clipboardElements.get(0).getElement().getOwnerPlot();
                    Plot plot = plotArea.getPlot();
                    try {
                        if (pasteFromPlot != plot) {
                            fromOtherPlot = true;

                            // collect used image ids
                            Set<Integer> idSet = new HashSet<>();
                            for (PlotItem element : clipboardElements) {
                                idSet.addAll(ImageDock2.collectImageIds(element.getElement()));
                            }

                            // copy each used image into the current plot
                            for (int usedId : idSet) {
                                // Example: image 3 stored as "3.png" gets free id 7, is renamed
                                // "7.png", and idMapping records 3 to 7; the file is then copied
                                // between the two plots' resource folders, with useResourceCache
                                // choosing between copyFile and copyFileDirect.
                                ImageData image = pasteFromPlot.getImages().get(usedId);
                                // copy the image properties
                                ImageData newImage = image.clone();
                                // get a new image id
                                int newImageId = plotArea.getImageDock().findFreeId();
                                idMapping.put(usedId, newImageId);
                                // assign a new id
                                newImage.setId(newImageId);
                                // change the filename
                                newImage.setFile(newImageId + "." + FileUtil.getExtension(newImage.getFile()));
                                // add to the plot
                                plotArea.getImageDock().addImage(newImage);
                                if (plot.useResourceCache()) {
                                    FileUtil.copyFile(GlobalEnv.getPlotResourceFolderPath(pasteFromPlot) + File.separator + image.getFile(),
                                            GlobalEnv.getPlotResourceFolderPath(plot) + File.separator + newImage.getFile());
                                } else {
                                    FileUtil.copyFileDirect(GlobalEnv.getPlotResourceFolderPath(pasteFromPlot) + File.separator + image.getFile(),
                                            GlobalEnv.getPlotResourceFolderPath(plot) + File.separator + newImage.getFile());
                                }
                            }
                            // update reference for copied elements
                            for (PlotItem anElement : clipboardElements) {
                                // Each element is bound to this pane and plot, and its image
                                // references are rewritten through idMapping.
                                anElement.attachToPlotArea(plotArea);
                                anElement.getElement().setOwnerPlot(plotArea.getPlot());
                                anElement.getWrapper().setOwnerPlot(plotArea.getPlot());
                                ImageDock2.remapImageIds(anElement.getElement(), idMapping);
                            }
                        } else {
                            // Within one plot, a paste onto a page other than the one saved at
                            // copy time makes the first paste point (0,0).
                            differentPage = plot.getCurPageIndex() != clipboard.getSavedPageIndex();
                        }
                    } catch (Exception exp) {
                        log.error(exp.getMessage(), exp);
                    }

                    pastedBehaviors = new ArrayList<>();
                    pageIndex = clipboard.elementsHashCode();
                    Point pastePoint = getPastePoint(pageIndex);
                    // Cleared before the elements collect their id mappings and again after the
                    // behaviors are remapped, so mappings from one paste do not carry into the
                    // next.
                    BaseElement.CLONE_ID_MAP.clear();
                    for (PlotItem clipboardElement : clipboardElements) {
                        BaseElement element = clipboardElement.getElement();
                        // Detached from any container so the pasted element lands at the top level
                        // of the current page.
                        element.setContainer(null);
                        // Example: an element at (50,40) with paste point (10,10) lands at
                        // (60,50); the next paste of the same content uses (20,20).
                        element.moveX(element.getX() + pastePoint.x);
                        element.moveY(element.getY() + pastePoint.y);

                        Plot curPlot = plotArea.getPlot();
                        // make it refer to the current plot
                        element.setOwnerPlot(curPlot);

                        //noinspection SuspiciousMethodCalls
                        List plotElements = (List) curPlot.getAllElementsInPages().get(curPlot.getCurPageIndex());
                        plotElements.add(element);

                        // Runs between the clearing of CLONE_ID_MAP above and its use by
                        // updateIdsFromLongest below.
                        element.collectIdMapping(true);

                        clipboardElement.setElement(element);
                        // Paste hooks on behavior entities run only for a paste from another plot.
                        if (pasteFromPlot != plot) {
                            onPasteElement(element, plot);
                        }
                    }

                    // With the setting off pastedBehaviors stays empty, so nothing is added here
                    // and undo removes nothing.
                    if (SettingsDialog.getBooleanSetting("edit.behavior.goes.with.element")) {
                        pastedBehaviors.addAll(clipboard.copyBehaviors());
                    }
                    BaseEntity.updateIdsFromLongest(pastedBehaviors, BaseElement.CLONE_ID_MAP);
                    // finally move the copied entities to the current plot's behavior root
                    plotArea.getPlot().getBehaviorRoot().getChildEntities().addAll(pastedBehaviors);
                    for (BaseEntity entity : pastedBehaviors) {
                        // selectors are attached directly to the behavior root
                        if (entity instanceof Selector) {
                            entity.setParentEntity(plotArea.getPlot().getBehaviorRoot());
                        }
                    }

                    plotArea.refreshElements();
                    MainApp.mainFrame.getContent().getToolbar().update(plotArea);
                    BaseElement.CLONE_ID_MAP.clear();

                    // Advanced only after use, so this paste keeps the current point and the next
                    // one for the same key is offset 10 units further.
                    advancePastePoint(pastePoint);

                    // pageElements grows in place; undo restores it from the originalElements
                    // snapshot taken at construction.
                    pageElements.addAll(clipboardElements);

                    plotArea.clearSelection();
                    for (PlotItem element : clipboardElements) {
                        plotArea.selectElement(element);
                    }

                    // only add to undo manager if enabled
                    if (isEnabled()) {
                        getUndoManager().add(new TreeBranch());
                        getUndoManager().add(new CommandHolder(this));
                        getUndoManager().add(new TreeSpacer());
                        getUndoManager().add(new TreeLeaf());
                    }
                } else {
                    log.warn("No element is cached for pasting, paste command is ignored.");
                }
            }
        }
    }

    /**
     * Walks the element and its embedded elements depth first, running the entity paste hooks on
     * each one's root behavior entity.
     */
    private void onPasteElement(BaseElement element, Plot targetPlot) {
        onPasteEntity(element.getRootBehaviorEntity(), targetPlot);
        if (element instanceof ContainerElement) {
            for (BaseElement e : ((ContainerElement) element).getEmbeddedElements()) {
                onPasteElement(e, targetPlot);
            }
        }
    }

    /**
     * Visits the entity and then its children recursively, telling each about the target plot.
     */
    private void onPasteEntity(BaseEntity entity, Plot targetPlot) {
        entity.onEntityPaste(targetPlot);
        for (BaseEntity entity2 : entity.getChildEntities()) {
            onPasteEntity(entity2, targetPlot);
        }
    }

    protected void advancePastePoint(Point point) {
        setPastePoint(pageIndex, new Point(point.x + DEFAULT_OFFSET_X,
                point.y + DEFAULT_OFFSET_Y));
    }

    /**
     * Steps the stored point back 10 units per axis, clamped at 0: (10,10) becomes (0,0) and
     * (5,25) becomes (0,15). With no stored point, getPastePoint first creates the default.
     */
    protected void rewindPastePoint() {
        Point point = getPastePoint(pageIndex);
        point = new Point(point.x - DEFAULT_OFFSET_X, point.y - DEFAULT_OFFSET_Y);
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        setPastePoint(pageIndex, point);
    }

    /**
     * undo the image sub-commands, or remove the pasted elements and the copied images.
     * restore selections to original elements.
     */
    @Override
    public void undo() {
        if (pastedAsImage) {
            // Reverse order, so the image source change is undone before the box that carries it
            // is removed.
            for (int i = subCommands.size() - 1; i >= 0; i--) {
                Command command = subCommands.get(i);
                command.undo();
            }
        } else {
            if (!idMapping.isEmpty()) {
                // Only the new ids are removed; each copy's image entry leaves the dock and its
                // file is deleted from the current plot's resource folder.
                for (int id : idMapping.values()) {
                    ImageDock2 dock = plotArea.getImageDock();
                    ImageData image = dock.getImageById(id);
                    dock.removeImage(image);
                    File resFile = new File(GlobalEnv.getPlotResourceFolderPath(plotArea.getPlot()), image.getFile());
                    resFile.delete();
                }
            }
            rewindPastePoint();
            // The page list goes back to its contents at construction, and the page is reloaded
            // from it.
            pageElements.clear();
            pageElements.addAll(originalElements);
            plotArea.reloadPage();
        }
        // Runs in both modes; it removes only the behaviors this command added to the root.
        plotArea.getPlot().getBehaviorRoot().getChildEntities().removeAll(pastedBehaviors);
        plotArea.refreshElements();
        MainApp.mainFrame.getContent().getToolbar().update(plotArea);

        // re-select original elements, i.e., pre-paste selection
        plotArea.clearSelection();
        // Uses the selection copied at construction, then the anchor.
        for (PlotItem element : selectedElements) {
            plotArea.selectElement(element);
        }
        if (anchorElement != null) {
            plotArea.selectElement(anchorElement);
        }

        // only add to undo manager if enabled
        if (isEnabled()) {
            getUndoManager().add(new TreeBranch());
            getUndoManager().add(new CommandHolder(this));
            getUndoManager().add(new TreeSpacer());
            getUndoManager().add(new TreeLeaf());
        }
    }
}
