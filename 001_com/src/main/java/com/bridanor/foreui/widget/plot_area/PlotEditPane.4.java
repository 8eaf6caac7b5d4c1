/*
 * Draws and edits the elements of a plot. It paints frames, lock marks, action flags and resize
 * handles for each PlotItem, and keeps a selection in which every selected item shares one
 * container token, with a single current item marked active. It also hit-tests points inside
 * containers and opens inline editors by class name in an overlay layer. The fields active and
 * activeEditor are set by openInlineEditor and read by closeEditor, finishEditing,
 * commitActiveEdit and cancelActiveEdit, so an editor must be opened before it is closed or
 * finished. Size changes and z-order changes are passed to commandManager as commands.
 */
package com.bridanor.foreui.widget.plot_area;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.impl.group.GroupResizeCommand;
import com.bridanor.foreui.command.impl.layer.BringForwardCommand;
import com.bridanor.foreui.command.impl.layer.BringForwardOrder;
import com.bridanor.foreui.command.impl.layer.SendBackwardCommand;
import com.bridanor.foreui.command.impl.layer.SendBackwardOrder;
import com.bridanor.foreui.command.impl.resize.ResizeCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.ImageElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.plot_area.editor.BaseElementEditor;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.dnd.DropTargetListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.swing.JLayeredPane;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Acts as its own listener for mouse, wheel, key and drop events and for plot edit notifications.
 */
public class PlotEditPane extends JLayeredPane implements MouseListener,
    MouseMotionListener, MouseWheelListener, PlotEditListener,
    DropTargetListener, KeyListener {
  private static final Log LOG = LogFactory
      .getLog(PlotEditPane.class);
  /**
   * Layer index that openInlineEditor uses to add editors to the overlay layer, so they sit above
   * the elements.
   */
  public static final int EDITOR_LAYER = 32000;

  /**
   * Sets the default steps: resizeStep starts at 5 and moveStep at 10.
   */
  private static final int gridSize = 5;
  /**
   * Handles are centred on each corner by offsetting them by handleSize / 2, which is 3 pixels.
   */
  private static final int handleSize = 6;

  private static final Color SELECTED_COLOR = new Color(0, 0x87, 0xFF);
  private static final Color LOCKED_COLOR = Color.DARK_GRAY;
  private static final Color UNSELECTED_COLOR = new Color(0xD2, 0xD2, 0xD2);
  /**
   * An alpha of 30 out of 255 makes this fill mostly transparent.
   */
  private static final Color HOVER_FILL_COLOR = new Color(0, 0x77, 0, 30);

  /**
   * One-pixel dashes, used for frames of items that are not highlighted.
   */
  private static final Stroke DASHED_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_BEVEL, 0f, new float[] { 1f, 1f }, 0);
  /**
   * The selected and copy strokes both use two-pixel dashes; the copy stroke starts at phase 2, so
   * its dashes fall where the selected stroke has gaps.
   */
  private static final Stroke SELECTED_DASH_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_BEVEL,1f, new float[] { 2f, 2f }, 0);
  private static final Stroke COPY_DASH_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
      BasicStroke.JOIN_BEVEL, 1f, new float[] { 2f, 2f },2f);

  /**
   * Chooses between SELECTED_DASH_STROKE and COPY_DASH_STROKE for highlighted frames.
   */
  private boolean highlightSelection;
  private static final String PAGE_NAMES_CACHE_KEY = "CACHE_PAGE_NAMES";
  private Plot plot;
  private List<PlotItem> clipboard;
  /**
   * While true, isEditable and isDndActive both return false, whatever editable and editingEnabled
   * hold.
   */
  private boolean copyMode;
  private boolean editable;
  /**
   * Kept at 16 or more by setMinElementSize.
   */
  private int minElementSize;
  private boolean editingEnabled = true;
  private int resizeStep = gridSize;
  private int moveStep = gridSize * 2;

  /**
   * True from a successful openInlineEditor until closeEditor or finishEditing.
   */
  private boolean active = false;
  private BaseElementEditor activeEditor = null;
  /**
   * When non-null, finishEditing auto-sizes a member of this group and records a
   * GroupResizeCommand, instead of resizing the edited item alone.
   */
  private PlotItem groupItem = null;
  private ImageDock imageDock;
  private UndoManager commandManager;
  private WrappedAction bringForwardAction;
  private WrappedAction alignAction;
  /**
   * Scale applied by paintResizeHandles to the unzoomed rectangle it is given.
   */
  private double zoom;
  private PlotItem hoverElement;

  /**
   * Paints a dashed rectangle around a given element. If the element is locked, a lock symbol is added
   *
   * @param g
   *          The graphics context
   * @param item
   *          The item containing the element
   */
  private void paintElementFrame(Graphics g, PlotItem item) {
    if (!item.isDisplayed())
      return;
    // The colour and stroke are saved here and restored before the lock is drawn, so the caller's
    // Graphics state is unchanged afterwards.
    Color c = g.getColor();
    Graphics2D g2d = ((Graphics2D) g);
    Stroke s = g2d.getStroke();

    // Highlighted embedded items are blue and other highlighted items dark grey; items that are
    // not highlighted are blue when embedded and light grey otherwise.
    if (item.isHighlighted()) {
      g.setColor(item.isEmbedded() ? SELECTED_COLOR : LOCKED_COLOR);
      g2d.setStroke(highlightSelection ? SELECTED_DASH_STROKE : COPY_DASH_STROKE);
    } else {
      g.setColor(item.isEmbedded() ? SELECTED_COLOR : UNSELECTED_COLOR);
      g2d.setStroke(DASHED_STROKE);
    }

    int x = item.getX();
    int y = item.getY();
    // drawRect covers width + 1 pixels, so an item at x = 10 with width 20 gets vertical edges at
    // pixels 9 and 30, one pixel outside the item's pixels 10 to 29.
    g.drawRect(x - 1, y - 1, item.getWidth() + 1, item.getHeight() + 1);

    g2d.setStroke(s);
    g.setColor(c);

    if (item.getPreview().isLocked()) {
      // draw a lock
      int DOT_WIDTH = 3;
      int DOT_HEIGHT = 3;
      int LOCK_WIDTH = 4;

      // XOR mode with gray keeps the lock visible on any background; setPaintMode afterwards
      // returns to normal drawing. The first three lines form the shackle, followed by the body's
      // top edge, two 3x3 filled squares and a bottom edge, all offset 4 pixels in from the item's
      // left edge.
      g.setXORMode(Color.GRAY);
      g.drawLine(x + 2 + LOCK_WIDTH, y + 3, x + 4 + LOCK_WIDTH, y + 3);
      g.drawLine(x + 1 + LOCK_WIDTH, y + 1 + DOT_HEIGHT, x + 1 + LOCK_WIDTH, y + 3 + DOT_HEIGHT);
      g.drawLine(x + 5 + LOCK_WIDTH, y + 1 + DOT_HEIGHT, x + 5 + LOCK_WIDTH, y + 3 + DOT_HEIGHT);
      g.drawLine(x + LOCK_WIDTH, y + 4 + DOT_HEIGHT, x + 6 + LOCK_WIDTH, y + 4 + DOT_HEIGHT);
      g.fillRect(x + LOCK_WIDTH, y + 5 + DOT_HEIGHT, DOT_WIDTH, DOT_HEIGHT);
      g.fillRect(x + LOCK_WIDTH + LOCK_WIDTH, y + 5 + DOT_HEIGHT, DOT_WIDTH, DOT_HEIGHT);
      g.drawLine(x + LOCK_WIDTH, y + 8 + DOT_HEIGHT, x + 6 + LOCK_WIDTH, y + 8 + DOT_HEIGHT);
      g.setPaintMode();
    }
  }

  /**
   * Always passes a zoom of 1, not the zoom field.
   */
  private void paintActionIndicators(Graphics g, BaseElement elem,
      Set<String> testingElems) {
    paintActionIndicator(g, elem, 1, testingElems);
  }

  /**
   * Returns at once when the display setting is off. For a container it recurses only into
   * embedded children that are not hidden and whose id is in testingElems, so a grandchild is
   * reached only through a child that is also in the set. It then draws the container's own flag
   * if its id is listed.
   */
  private void paintActionIndicator(Graphics g, BaseElement elem, double zoom,
      Set<String> testingElems) {
    if (!SettingsDialog
        .getBooleanSetting("display.action.flag.on.plot"))
      return;
    boolean isContainer = elem instanceof ContainerElement;
    if (isContainer) {
      for (BaseElement el : ((ContainerElement) elem).getEmbeddedElements()) {
        if (el.isHiddenByContainer())
          continue;
        if (testingElems.contains(el.safeGetId()))
          paintActionIndicator(g, el, zoom, testingElems);
      }
    }
    if (testingElems.contains(elem.safeGetId())) {
      Rectangle bound = elem.getActionIndicatorBounds(zoom);
      Image img = GlobalEnv.getImageIcon("action_indicator.png").getImage();
      // The icon is drawn unscaled, with its top-left corner at the indicator bounds.
      g.drawImage(img, bound.x, bound.y, null);
    }
  }

  /**
   * Uses the same rectangle geometry as paintElementFrame, but with the caller's colour and a
   * fresh one-pixel dash stroke, and restores the caller's colour and stroke afterwards.
   */
  private void paintDashedOutline(Graphics g, PlotItem item, Color lineColor) {
    Color c = g.getColor();

    g.setColor(lineColor);
    Graphics2D g2d = ((Graphics2D) g);
    Stroke s = g2d.getStroke();
    g2d.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT,
        BasicStroke.JOIN_BEVEL, 0f, new float[] { 1f, 1f }, 0));
    g.drawRect(item.getX() - 1, item.getY() - 1, item.getWidth() + 1,
        item.getHeight() + 1);
    g2d.setStroke(s);
    g.setColor(c);
  }

  private void paintResizeHandles(Graphics g, Color handleColor,
      Rectangle rect) {
    Color c = g.getColor();
    g.setColor(handleColor);
    // The rectangle is scaled by zoom and truncated to int; with zoom 1.5, x = 10 and width = 50
    // become x = 15 and width = 75.
    Rectangle r = new Rectangle((int) (rect.x * zoom),
        (int) (rect.y * zoom), (int) (rect.width * zoom),
        (int) (rect.height * zoom));
    // Subtracting 1 puts the right and bottom edges on the last pixel inside the scaled rectangle,
    // and the corner handles below are centred on those same edge pixels.
    g.drawRect(r.x, r.y, r.width - 1, r.height - 1);
    // Each handle is first filled white and then outlined in handleColor, in the order upper left,
    // upper right, lower left, lower right. A corner at 15 gives a fill over pixels 12 to 17 and
    // an outline from 12 to 18.
    g.setColor(Color.WHITE);
    // upper left corner
    g.fillRect(r.x - handleSize / 2, r.y - handleSize / 2, handleSize,
        handleSize);
    g.fillRect(r.x + r.width - 1 - handleSize / 2, r.y - handleSize / 2,
        handleSize, handleSize);
    g.fillRect(r.x - handleSize / 2, r.y + r.height - 1 - handleSize / 2,
        handleSize, handleSize);
    g.fillRect(r.x + r.width - 1 - handleSize / 2, r.y + r.height - 1
        - handleSize / 2, handleSize, handleSize);
    g.setColor(handleColor);
    g.drawRect(r.x - handleSize / 2, r.y - handleSize / 2, handleSize,
        handleSize);
    g.drawRect(r.x + r.width - 1 - handleSize / 2, r.y - handleSize / 2,
        handleSize, handleSize);
    g.drawRect(r.x - handleSize / 2, r.y + r.height - 1 - handleSize / 2,
        handleSize, handleSize);
    g.drawRect(r.x + r.width - 1 - handleSize / 2, r.y + r.height - 1
        - handleSize / 2, handleSize, handleSize);
    g.setColor(c);
  }

  public void clearSelection() {
    // The selected list is first cleared in place; the second pass over every item then also
    // resets items flagged as selected or active that were not in the list. Listeners are notified
    // once, at the end.
    List<PlotItem> selItems = getSelectedItems();
    // +++ reset selection state on selected items
    for (PlotItem item : selItems) {
      item.setSelected(false);
      item.setActive(false);
    }
    selItems.clear();
    replaceCurrentElement(null);
    // --- reset selection state on all items
    for (PlotItem item : getAllItems()) {
      item.setSelected(false);
      item.setActive(false);
    }
    fireSelectionChanged();
  }

  @Deprecated
  public void resetSelection() {
    // Unlike clearSelection, this also resets and forgets hoverElement before clearing.
    if (hoverElement != null) {
      hoverElement.setSelected(false);
      hoverElement.setActive(false);
      hoverElement = null;
    }
    clearSelection();
  }

  public void selectElement(PlotItem pi) {
    // Both checks only log a warning; the selection goes ahead anyway.
    if (plot.getElementById(pi.getElement().safeGetId()) == null) {
      LOG.warn("Selecting an element that has no id...");
    }
    if (pi.isEmbedded()) {
      LOG.warn("Selecting an embedded element in newSelectElement()");
    }

    // All selected items must share a container token. If any selected item has a different token
    // from pi, the whole selection is dropped before pi is added, so selecting a top-level item
    // after items inside a group starts a new selection.
    boolean needClear = false;
    String rootId = pi.getElement().getContainerToken();
    for (PlotItem selElem : getSelectedItems()) {
      if (!selElem.getElement().getContainerToken().equals(rootId)) {
        needClear = true;
        break;
      }
    }
    if (needClear)
      clearSelection();

    // The contains check stops pi from being listed twice. pi then becomes the current element and
    // the only active item.
    if (!getSelectedItems().contains(pi))
      getSelectedItems().add(pi);
    replaceCurrentElement(pi);
    pi.setSelected(true);
    for (PlotItem _pi : getAllItems()) {
      _pi.setActive(false);
    }
    pi.setActive(true);
  }

  public void deselectElement(PlotItem pi) {
    getSelectedItems().remove(pi);
    // When the removed item was the current one, the most recently added remaining selection
    // becomes current and active, or null if none is left.
    if (getHoveredElement() == pi) {
      replaceCurrentElement(getSelectedItems().size() > 0 ? getSelectedItems().get(getSelectedItems().size() - 1) : null);
      if (getHoveredElement() != null)
        getHoveredElement().setActive(true);
    }
    pi.setSelected(false);
    pi.setActive(false);
  }

  /**
   * Wraps the element in a new PlotItem. Elements that are not embedded are rejected with an error
   * and the selection is left as it was.
   */
  public void selectEmbeddedElement(BaseElement elem) {
    if (!elem.isEmbeddedElement()) {
      LOG.error("newSelectEmbeddedElement(): the element is not an embedded element.");
      return;
    }

    PlotItem pi = new PlotItem(elem, this);

    boolean needClear = false;
    String rootId = elem.getContainerToken();

    for (PlotItem selElem : getSelectedItems()) {
      if (!selElem.getElement().getContainerToken().equals(rootId)) {
        needClear = true;
        break;
      }
    }
    if (needClear)
      clearSelection();

    // now select the element
    removeElementsById(elem.safeGetId());

    if (!getSelectedItems().contains(pi))
      getSelectedItems().add(pi);
    if (getHoveredElement() != null)
      getHoveredElement().setActive(false);
    replaceCurrentElement(pi);

    pi.setSelected(true);
    for (PlotItem _pi : getAllItems()) {
      _pi.setActive(false);
    }
    pi.setActive(true);
  }

  public int getMoveStep() {
    return moveStep;
  }

  public void setMoveStep(int moveStep) {
    this.moveStep = moveStep;
  }

  public int getResizeStep() {
    return resizeStep;
  }

  public void setResizeStep(int resizeStep) {
    this.resizeStep = resizeStep;
  }

  public int getGridSize() {
    return minElementSize;
  }

  public void setMinElementSize(int size) {
    // Values below 16 are raised to 16: 10 gives 16, while 24 stays 24.
    if (size < 16) {
      minElementSize = 16;
    } else
      minElementSize = size;
  }

  public boolean isEditable() {
    if (copyMode)
      return false;
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public boolean isDndActive() {
    if (copyMode)
      return false;
    return editingEnabled;
  }

  /**
   * Writes the flag that isDndActive returns when copyMode is off.
   */
  public void setSnapToGrid(boolean isStay) {
    editingEnabled = isStay;
  }

  public void closeEditor() {
    // Undoes the state set by openInlineEditor without applying any auto-resize or command;
    // activeEditor must still refer to the editor that was opened.
    active = false;
    setEditing(true);
    getOverlayPane().remove(activeEditor);
    getOverlayPane().refreshLayers();
    imageDock.setVisible(true);
    repaint();
    requestFocus();
  }

  /**
   * Performs the same teardown as closeEditor, then may auto-size the edited item or its group as
   * undoable commands, and finally notifies interactive elements.
   */
  public void finishEditing() {
    active = false;
    setEditing(true);
    getOverlayPane().remove(activeEditor);
    getOverlayPane().refreshLayers();
    imageDock.setVisible(true);

    final boolean isAutoResizeActive = SettingsDialog
        .getBooleanSetting("edit.auto.resize.element");
    // The edited item is read from the editor after the editor has left the overlay, so the editor
    // must still hold it.
    PlotItem currentItem = activeEditor.getEditingElement();
    if (isAutoResizeActive && currentItem != null && groupItem == null
        && currentItem.getPreview().isAutoSizable()) {
      // autoSize acts on the preview; the element and the preview are then cloned as the old and
      // new states.
      currentItem.getPreview().autoSize();

      List<BaseElement> oldPos = new ArrayList<>();
      List<BaseElement> newPos = new ArrayList<>();
      boolean modified = false;
      try {
        BaseElement elOld = currentItem.getElement().clone();
        oldPos.add(elOld);
        BaseElement elNew = currentItem.getPreview().clone();
        newPos.add(elNew);
        // Since modified starts false, this is true when the preview grew in width or height. For
        // example, 100x20 growing to 120x20 issues a ResizeCommand; a shrink or no change instead
        // restores the preview from the element, discarding the autoSize.
        if (!modified && elOld.getWidth() < elNew.getWidth() || elOld.getHeight() < elNew.getHeight())
          modified = true;
      } catch (CloneNotSupportedException e) {
        LOG.error(e.getMessage(), e);
      }
      if (modified) {
        List<PlotItem> items = new ArrayList<>();
        items.add(currentItem);
        ResizeCommand command = new ResizeCommand(items, oldPos, newPos);
        commandManager.execute(command);
      } else {
        currentItem.setPreview(currentItem.getElement());
      }
    }

    // check for group elements
    if (isAutoResizeActive && groupItem != null) {
      try {
        // groupBefore is the live group and groupAfter a clone. The member is found by indexOf,
        // and a clone of it is auto-sized and kept only if it is wider or taller. A
        // GroupResizeCommand is executed even when the member keeps its size. Any exception, such
        // as a failed cast or a missing member, is only logged.
        Group groupBefore = (Group)groupItem.getElement();
        Group groupAfter = (Group)groupItem.getElement().clone();
        int memberIndex = ((Group)groupItem.getElement()).getMembers().indexOf(currentItem.getElement());
        BaseElement elBefore = currentItem.getElement().clone();
        BaseElement elAfter = currentItem.getElement().clone();
        if(elAfter.isAutoSizable()) {
          elAfter.autoSize();
          if(elAfter.getWidth() > elBefore.getWidth() || elAfter.getHeight() > elBefore.getHeight()) {
            // take larger version
            elBefore = elAfter;
          }
        }
        groupAfter.getMembers().set(memberIndex, elBefore);
        ((Group)groupAfter).remakeGroup();
        GroupResizeCommand command = new GroupResizeCommand(groupItem, groupBefore, groupAfter);
        commandManager.execute(command);
      }catch(Exception e) {
        LOG.error(e.getMessage(), e);
      }
    }

    // Interactive elements are adjusted with a null argument and then reported as clicked.
    if (currentItem.getElement() instanceof InteractiveElement) {
      ((InteractiveElement) currentItem.getElement())
          .adjustElement(null);
      notifyElementClicked(currentItem.getElement());
    }
    requestFocus();
  }

  public boolean isEditing() {
    return active;
  }

  public void commitActiveEdit() {
    // Does nothing when no editor is open; otherwise the open editor is asked to stop.
    if (active)
      activeEditor.stopEditing();
  }

  public void cancelActiveEdit() {
    if (active) {
      activeEditor.cancelEditing();
    }
  }

  /**
   * A null class name does nothing. The class needs a public no-argument constructor, and an
   * object that is not a BaseElementEditor is dropped without a message. Any exception is logged.
   */
  public void openInlineEditor(final PlotItem element, InlineEditorInfo editorInfo) {
    final String className = editorInfo.getEditorClassName();
    if (className != null) {
      try {
        java.lang.Object obj = Class.forName(className).newInstance();
        if (obj instanceof BaseElementEditor) {
          BaseElementEditor editor = (BaseElementEditor) obj;
          editor.setOwnerPlotArea(this);
          getOverlayPane().getLayer().add(editor,
              new Integer(EDITOR_LAYER));
          active = true;
          // Marks the pane as inline-editing before startEditing runs, and hides the image dock
          // until closeEditor or finishEditing shows it again.
          setEditing(false);
          activeEditor = editor;
          editor.startEditing(element, editorInfo);
          imageDock.setVisible(false);
        }
      } catch (Exception ex) {
        LOG.error(ex.getMessage(), ex);
      }
    }
  }

  /**
   * Points are in the container's coordinates. Among embedded elements whose bounds contain the
   * point and that offer inline editor info at the local offset, the one with the smallest area
   * wins; nested containers are searched too and compete by area. For example, a 30x10 button
   * inside a nested panel beats a 50x20 label, because 300 < 1000. Starting from Long.MAX_VALUE
   * lets the first match always be accepted, and null is returned when nothing matches.
   */
  private BaseElement findElementAt(ContainerElement container, int x, int y) {
    BaseElement elem = null;
    long currW = Long.MAX_VALUE;

    for (BaseElement el : container.getEmbeddedElements()) {
      if ((new Rectangle2D.Double(el.getX(), el.getY(), el.getWidth(),
          el.getHeight())).contains(x, y)) {
        if (null != el.getInlineEditorInfo(
            (int) (x - el.getX()), (int) (y - el.getY()))) {
          // see if this is better
          if ((long) (el.getWidth() * el.getHeight()) < currW) {
            elem = el;
            currW = (long) (el.getWidth() * el.getHeight());
          }
        }
        if (el instanceof ContainerElement) {
          BaseElement curr = findElementAt((ContainerElement) el, x, y);
          if (curr != null) {
            if ((long) (curr.getWidth() * curr.getHeight()) < currW) {
              elem = curr;
              currW = (long) (curr.getWidth() * curr.getHeight());
            }
          }
        }
      }
    }
    return elem;
  }

  /**
   * Searches depth-first, checking nested containers before the element itself, and returns the
   * first hit in iteration order rather than the smallest one.
   */
  private BaseElement findImageElementAt(ContainerElement container, int x,
      int y, String[] imagePath) {
    for (BaseElement el : container.getEmbeddedElements()) {
      if (el instanceof ContainerElement) {
        BaseElement res = findImageElementAt(
            (ContainerElement) el, x, y, imagePath);
        if (res != null)
          return res;
      }
      if (!(el instanceof ImageElement))
        continue;

      if ((new Rectangle2D.Double(el.getX(), el.getY(), el.getWidth(),
          el.getHeight())).contains(x, y)) {
        ImageElement imgEl = (ImageElement) el;
        String path = imgEl
            .getImageKeyAtLocation((int) (x - el.getX()),
                (int) (y - el.getY()));
        if (path != null) {
          // imagePath works as an out-parameter: its first slot is written only for a non-null
          // array and a non-empty key. An empty key still returns the element but leaves the slot
          // unchanged.
          if (imagePath != null && path.length() > 0)
            imagePath[0] = path;
          return el;
        }
      }
    }
    return null;
  }

  /**
   * Does nothing unless the setting is on and the current element is not embedded.
   */
  public void autoAdjustZOrder() {
    if (!Boolean.parseBoolean(SettingsDialog.getSettings()
        .getProperty("edit.auto.adjust.z")))
      return;
    // check if it's OK to change z-order
    PlotItem current = getHoveredElement();
    if (current != null && current.getElement().isEmbeddedElement())
      return;
    // set selected elements to top z if they are contained in other elements
    // but not already on top of them
    Map<PlotItem, PlotItem> newOrder = new HashMap<PlotItem, PlotItem>();
    for (PlotItem checkPI : getAllItems()) {
      if (getSelectedItems().contains(checkPI))
        continue;
      for (PlotItem selPI : getSelectedItems()) {
        if (checkPI.getBounds().contains(selPI.getBounds())) { // is container
          if (checkPI.getZOrder() > selPI.getZOrder()
              || (checkPI.getZOrder() == selPI.getZOrder() && getAllItems()
                  .indexOf(checkPI) > getAllItems().indexOf(selPI))) {
            PlotItem alreadyAbove = newOrder.get(selPI);
            if (alreadyAbove == null || alreadyAbove.getZOrder() < checkPI.getZOrder())
              newOrder.put(selPI, checkPI); // container must be below selected Item
          }
        }
      }
    }
    if (newOrder.size() > 0) {
      // If BringForwardOrder cannot build a command from the map, BringForwardCommand is built for
      // the mapped selected items instead; a null command executes nothing.
      Command cmd = BringForwardOrder.fromMap(newOrder);
      if (cmd == null) {
        List<PlotItem> selectedItems = new ArrayList<PlotItem>();
        selectedItems.addAll(newOrder.keySet());

        cmd = new BringForwardCommand().create(getAllItems(), selectedItems, null, null);
      }
      if (cmd != null) {
        commandManager.execute(cmd);
      }
    } else {
      // set selected elements below the elements they contain
      // if they are not already below them
      newOrder = new HashMap<PlotItem, PlotItem>();
      for (PlotItem checkPI : getAllItems()) {
        if (getSelectedItems().contains(checkPI))
          continue;
        for (PlotItem selPI : getSelectedItems()) {
          if (selPI.getBounds().contains(checkPI.getBounds())) { // selected is container
            if (checkPI.getZOrder() < selPI.getZOrder()
                || (checkPI.getZOrder() == selPI.getZOrder() && getAllItems()
                    .indexOf(checkPI) < getAllItems().indexOf(selPI))) {
              // selected Item must be below checked item
              PlotItem alreadyBelow = newOrder.get(selPI);
              if (alreadyBelow == null || alreadyBelow.getZOrder() > checkPI.getZOrder())
                newOrder.put(selPI, checkPI);
            }
          }
        }
      }
      if (newOrder.size() > 0) {
        Command cmd = SendBackwardOrder.fromMap(newOrder);
        if (cmd == null) {
          List<PlotItem> selectedItems = new ArrayList<PlotItem>();
          selectedItems.addAll(newOrder.keySet());

          cmd = new SendBackwardCommand().create(getAllItems(), selectedItems, null, null);
        }
        if (cmd != null) {
          commandManager.execute(cmd);
        }
      }
    }
  }
}
