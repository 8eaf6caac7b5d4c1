package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.listener.ElementListener;
import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.command.element.AbstractElementCommand;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.command.edit.group.EditGroupCommand;
import com.bridanor.foreui.command.imagesource.while_.AddImageSource;
import com.bridanor.foreui.command.imagesource.while_.ChangeImageSource;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.element.ImageBox;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.dnd.BaseElementSource;
import com.bridanor.foreui.widget.dnd.DndGlassPane;
import com.bridanor.foreui.widget.dnd.ImageDataList;
import com.bridanor.foreui.widget.forms.settings.Settings;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, ElementListener,
        DropTargetListener, KeyListener {
    private static final Log log = LogFactory.getLog(PlotArea.class);
    private Plot plot;
    private UndoRedoManager commandManager;
    private DndGlassPane glassPane;
    private double zoom;
    private boolean copyMode;
    private java.awt.Rectangle dragBounds = null;

    @Override
    public void drop(DropTargetDropEvent e) {
        try {
            // The drop must be accepted before getTransferData is read. Copy is always requested
            // here; whether element drops copy or move is decided further down.
            e.acceptDrop(DnDConstants.ACTION_COPY);
            if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                java.awt.Point startPoint = e.getLocation();

                // Collect current selection for undo selection
                List<ElementWrapper> source = new ArrayList<ElementWrapper>();
                // Snapshot the selection before any new element is added, so the SelectCommand can
                // restore it on undo.
                source.addAll(getSelectedWrappers());
                List<ElementWrapper> list = new ArrayList<ElementWrapper>();

                // Process dropping external files
                List<File> files = (List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);

                List<String> opened_files = new ArrayList<String>();

                for (File file : files) {
                    // Project files, matched case-insensitively, are opened as documents rather
                    // than placed on the plot.
                    if (file.getName().toLowerCase().endsWith(".4ui")) {
                        opened_files.add(file.getAbsolutePath());
                    } else if (ImageUtil.isReadableFormat(FileUtil.getExtension(file))) {
                        ImageBox imageBox = new ImageBox();

                        ElementWrapper elementWrapper = new ElementWrapper(imageBox, this);
                        // Drop coordinates are in zoomed component pixels, so they are divided by
                        // zoom to get plot units. For example, at zoom 2.0 a drop at x=300 lands
                        // at 150 plus the wrapper's own offset.
                        elementWrapper.setPosition(startPoint.x / zoom + elementWrapper.getX(), startPoint.y / zoom
                                + elementWrapper.getY());
                        addElementWrapper(elementWrapper);

                        List<ElementWrapper> listItems = new ArrayList<ElementWrapper>();
                        listItems.add(elementWrapper);
                        submitCommand(listItems, null);

                        imageBox.setId(null);
                        list.add(elementWrapper);

                        AddImageSource command = new AddImageSource(this, elementWrapper, "image", file.toURL(), null);
                        commandManager.execute(command);
                        // Sizing happens only after AddImageSource has run, so the box takes the
                        // image's size.
                        imageBox.autoSize();

                        elementWrapper.updateElement(imageBox);
                    }
                }

                // This runs for every file-list drop, even when no project file was dropped.
                MainApp.mainFrame.openFiles(opened_files);

                // Selection is recorded only when at least one image box was created.
                if (list.size() > 0) {
                    SelectCommand command = new SelectCommand(this, source, list);
                    commandManager.execute(command);
                }
            } else if (e.getTransferable().isDataFlavorSupported(BaseElementSource.INFO_ELEMENT_SOURCE)) {
                // Elements are copied when copy mode is on or the user asked for a copy; otherwise
                // they are moved.
                pasteElementsFromSource((BaseElementSource) e.getTransferable().getTransferData(
                        BaseElementSource.INFO_ELEMENT_SOURCE), e.getLocation(), copyMode || e.getDropAction() == DnDConstants.ACTION_COPY);
            } else if (e.getTransferable().isDataFlavorSupported(ImageDataList.INFO_IMAGE_DATA)) {
                ImageDataList.ImageDataInfo imageDataInfo = (ImageDataList.ImageDataInfo) e.getTransferable()
                        .getTransferData(ImageDataList.INFO_IMAGE_DATA);

                boolean found = false;

                // The int cast truncates. At zoom 1.5, x=100 gives 66.
                int x = (int) (e.getLocation().getX() / zoom);
                int y = (int) (e.getLocation().getY() / zoom);
                Point dropPoint = new Point(x, y);

                boolean autoResize = Settings.getBoolean("edit.auto.resize.element");

                // The first wrapper in list order that contains the point and accepts the image
                // wins, and the label ends the search there.
                elements: for (ElementWrapper wrapper : getElementWrappers()) {
                    if (wrapper.getBounds().contains(dropPoint)) {
                        if (wrapper.getElement() instanceof ImageElement) {
                            ImageElement imageElement = ((ImageElement) wrapper.getElement());
                            String imageKey = imageElement.getImageKeyAtLocation(dropPoint.x - wrapper.getX(), dropPoint.y
                                    - wrapper.getY());
                            // No image slot sits under the point, so overlapping elements later in
                            // the list still get a chance.
                            if (imageKey == null)
                                continue;

                            ChangeImageSource command = new ChangeImageSource(wrapper, imageKey, imageDataInfo.getSelImgId(),
                                    null);
                            commandManager.execute(command);

                            if (autoResize && wrapper.getBaseElement().isAutoSizable()) {
                                // The clone is auto-sized only to compare sizes; the live element
                                // is not touched.
                                BaseElement oldElement=wrapper.getBaseElement().clone();
                                oldElement.autoSize();

                                // The element only grows: a resize is issued only if the auto size
                                // is larger in at least one dimension.
                                if (oldElement.getWidth() > wrapper.getBaseElement().getWidth() || oldElement.getHeight() > wrapper.getBaseElement().getHeight()) {
                                    AbstractElementCommand resizeCommand = new com.bridanor.foreui.command.edit.resize.ResizeCommandFactory().createCommand(
                                            wrapper, wrapper.getBaseElement(), oldElement);
                                    commandManager.execute(resizeCommand);
                                }
                            }

                            found = true;
                            break elements;
                        } else if (wrapper.getElement() instanceof Group) {
                            // Change the image of the group member under the drop point and record the group edit
                            String[] target=new String[1];
                            // target is an out-parameter that receives the image key of the member
                            // found.
                            BaseElement element = findImageKeyElementAt((Group) wrapper.getElement(), dropPoint.x, dropPoint.y, target);
                            if (!(element instanceof ImageElement))
                                continue;

                            // The member has no wrapper of its own, so the image change goes
                            // through a temporary one linked to the group's wrapper.
                            ElementWrapper temp = new ElementWrapper(element, this);
                            temp.putClientProperty("SynchroElement", wrapper);

                            String imageKey = target[0];

                            ChangeImageSource command = new ChangeImageSource(temp, imageKey, imageDataInfo.getSelImgId(), null);
                            commandManager.execute(command);

                            try {
                                Group oldGroup = ((Group) wrapper.getElement());
                                Group newGroup = (Group) ((Group) wrapper.getElement()).clone();

                                int elemPosition = ((Group) wrapper.getElement()).getMembers().indexOf(element);
                                BaseElement newElement = element.clone();

                                // Despite its name, this clone becomes the auto-sized candidate
                                // and replaces newElement only when it is larger.
                                BaseElement oldElement=element.clone();

                                if(autoResize && oldElement.isAutoSizable()){
                                    oldElement.autoSize();

                                    if (oldElement.getWidth() > newElement.getWidth() || oldElement.getHeight() > newElement.getHeight()) {
                                        newElement = oldElement;
                                    }
                                }


                                // The member is swapped at its original index so the order of
                                // group members is kept, and the group is then rebuilt around it.
                                newGroup.getMembers().set(elemPosition, newElement);
                                newGroup.remakeGroup();

                                EditGroupCommand command2 = new EditGroupCommand(wrapper, oldGroup, newGroup);
                                commandManager.execute(command2);
                            } catch (CloneNotSupportedException ex) {
                                log.error(ex.getMessage(), ex);
                            }
                            found = true;
                            break elements;
                        }
                    }
                }

                // Create imageBox if not found
                if (!found) {
                    // No element under the point accepted the image, so a new box is placed with
                    // its corner at the drop point.
                    ImageBox imageBox = new ImageBox();
                    imageBox.setOwnerPlot(plot);

                    imageBox.setImgId(imageDataInfo.getSelImgId());
                    imageBox.autoSize();

                    ElementWrapper elementWrapper = new ElementWrapper(imageBox, this);
                    elementWrapper.setLocation(dropPoint);
                    addElementWrapper(elementWrapper);

                    List<ElementWrapper> list = new ArrayList<ElementWrapper>();
                    list.add(elementWrapper);
                    submitCommand(list, null);
                }
            }
            // This is reached only when nothing threw; any failure rejects the drop instead.
            e.dropComplete(true);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            e.rejectDrop();
        } finally {
            // Drag feedback is cleared on every path, including rejected drops.
            dragBounds = null;
            glassPane.setVisible(false);
            clearDragState();

            // Focus returns to the plot so its key listener receives keys after the drop.
            requestFocus();
        }
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

}
