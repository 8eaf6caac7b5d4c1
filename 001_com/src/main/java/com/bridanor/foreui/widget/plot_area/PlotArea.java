/*
 * Implements a zoomable drawing surface that turns mouse input into selection, dragging, resizing,
 * control-point editing, inline editing and context-menu actions on plot items. A press sets
 * shared flags such as moving, resizing, marqueeVisible and draggedControlPoint, and the matching
 * release reads them, clears them and finishes the gesture. Moves, control-point edits, selection
 * changes, notes, pastes and extractions are recorded as command objects executed through the
 * command manager, which also drives undo and redo. Mouse positions arrive in component pixels and
 * are divided by zoom to reach element coordinates.
 */
package com.bridanor.foreui.widget.plot_area;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.command.clipboard.ControlPointCommand;
import com.bridanor.foreui.command.clipboard.ExtractElementCommand;
import com.bridanor.foreui.command.clipboard.MoveCommand2;
import com.bridanor.foreui.command.element.clipboard.PasteAtPointCommand;
import com.bridanor.foreui.command.clipboard.SelectElementsCommand;
import com.bridanor.foreui.command.note.EditNoteCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.data.intf.InteractiveElement;
import com.bridanor.foreui.data.type.ControlPoint;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.clipboard.ElementClipboard;
import com.bridanor.foreui.widget.dnd.FceManager;
import com.bridanor.foreui.widget.enhance.WrappedAction;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.history.menu.MenuEntry;
import com.bridanor.foreui.widget.input.Refresher;
import java.awt.AWTException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ResourceBundle;
import javax.swing.JLayeredPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implements the mouse, wheel, key and drop-target listener interfaces itself, so one object holds
 * both the drawing and the interaction state those callbacks share.
 */
public class PlotArea extends JLayeredPane implements MouseListener, MouseMotionListener, MouseWheelListener, PlotAreaHandler,
        DropTargetListener, KeyListener {

	private static final Log log = LogFactory.getLog(PlotArea.class);
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();
	private static final String CACHE_PAGES_KEY = "CACHE_PAGES";
	private List<PlotItem> plotItems;
	/**
	 * When set at release time, the selected items' original and working states are compared and a
	 * move command is built.
	 */
	private boolean moving;
	private int viewWidth;
	private int viewHeight;
	private boolean copyMode;
	private boolean clickPending;
	/**
	 * Set when a press inserts elements from the element source; its release ends with a snapshot
	 * instead of a move or marquee.
	 */
	private boolean resizing;
	private Rectangle dragBounds;
	/**
	 * Bottom-right corner of the inserted bounds divided by zoom, e.g. x=100 and width=50 at zoom
	 * 2.0 give 75.
	 */
	private int resizeStartX;
	private int resizeStartY;
	private int pasteState;
	private int labelAlignY;
	private int pasteStep;
	private int resizeAnchorY;
	/**
	 * Marks a rubber-band selection in progress; anchor and pointer fields hold its corners in
	 * element coordinates.
	 */
	private boolean marqueeVisible;
	private int anchorX;
	private int anchorY;
	private int pointerX;
	private int pointerY;
	private boolean editable = true;
	private boolean active = false;
	/**
	 * Holds the hovered group after a double click on a group, and null after a double click on
	 * any other element.
	 */
	private PlotItem selectedItem = null;
	private DockPanel dock;
	/**
	 * When true at release, the dock is made visible again and the flag is cleared, so this
	 * happens once per gesture.
	 */
	private boolean overlayWasVisible2 = false;
	/**
	 * Executes every command built here and supplies the undo and redo state and labels shown in
	 * the context menu.
	 */
	private UndoManager commandManager;
	private WrappedAction undoAction;
	private WrappedAction cutAction2;
	private WrappedAction alignAction;
	private WrappedAction copyAction2;
	private WrappedAction bringForwardAction;
	private WrappedAction removeAction;
	private WrappedAction selectAllAction;
	private WrappedAction alignAction2;
	private WrappedAction copyAction;
	private WrappedAction nextPageAction;
	private WrappedAction prevPageAction;
	/**
	 * Screen-to-element scale: mouse coordinates are divided by it, element coordinates
	 * multiplied.
	 */
	private double zoom;
	private Rectangle dragRect = null;
	private List<PlotItem> elementList;
	private PlotAreaSupport support;
	/**
	 * Handle grabbed on the hovered element during the current press, or null; a non-null value
	 * makes mouseReleased end a control-point drag.
	 */
	private ControlPoint draggedControlPoint;

	/**
	 * Single clicks and double clicks are handled by separate blocks that each test click count
	 * and button, so one event can pass through several of them.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {		
		// Only when no other interaction mode is active does a plain left click reach an
		// interactive element under the pointer, followed by a notification naming that element.
		if (!active){
			if (getHoveredElement() != null && getHoveredElement().getElement() instanceof InteractiveElement){
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1){
					InteractiveElement interactive = (InteractiveElement)getHoveredElement().getElement();
					
					interactive.onMouseClicked(e);
					
					notifyElementClicked(getHoveredElement().getElement());
				}
			}
		}
		
		// On a Mac a non-left click inside the current selection bounds skips selection handling,
		// so the selection stays as it is when the menu opens; on other platforms every single
		// click updates the selection.
		if (e.getClickCount() == 1 && (!PatchUtil.isRunningOnMac() || e.getButton() == MouseEvent.BUTTON1 || !getSelectionBounds().contains(e.getPoint()))){
			handleSelectionClick(e);
		}
		
		// Control with a click opens the menu only on a Mac; elsewhere only button 3 does.
		boolean isLeftButtonWithControlKey = PatchUtil.isRunningOnMac() ? e.isControlDown() : false;
		
		if (e.getClickCount() == 1 && (e.getButton() == MouseEvent.BUTTON3 || isLeftButtonWithControlKey)){
			JPopupMenu contextMenu = new JPopupMenu();
			
			// Most groups set this flag when they add anything, and the next check adds one
			// separator and resets it, so separators appear only after non-empty groups.
			boolean isSeparatorVisible = false;

			if (commandManager.canUndo()){
				isSeparatorVisible = true;
				
				// The same undo and redo actions are relabelled with the command manager's current
				// descriptions each time the menu is built.
				undoAction.setName(commandManager.getUndoDescription());
				
				contextMenu.add(undoAction);
			}
			
			if (commandManager.canRedo()){
				isSeparatorVisible = true;
				
				cutAction2.setName(commandManager.getRedoDescription());
				
				contextMenu.add(cutAction2);
			}
			
			if (isSeparatorVisible){
				contextMenu.addSeparator();
				
				isSeparatorVisible = false;
			}
			
			if (getHoveredElement() != null){
				// The click point is made relative to the hovered element's origin before asking
				// that element for an inline editor; a null result leaves the item out.
				final InlineEditorInfo inlineInfo = getHoveredElement().getElement().getInlineEditorInfo(e.getX() - getHoveredElement().getX(), e.getY() - getHoveredElement().getY());
				
				if (inlineInfo != null){
					isSeparatorVisible = true;
					
					JMenuItem inlineItem = new JMenuItem(inlineInfo.getEditorDescription());

					inlineItem.setIcon(GlobalEnv.getImageIcon("edit.png"));
					
					inlineItem.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent ae) {
							// getHoveredElement is called again when the item is chosen, so the
							// editor opens on whatever is hovered at that moment.
							openInlineEditor(getHoveredElement(), inlineInfo);
							
						}
						
					});
					
					contextMenu.add(inlineItem);
				}	
			}
			
			if (isSeparatorVisible){
				contextMenu.addSeparator();
				
				isSeparatorVisible = false;
			}

			if (getHoveredElement() != null){
				isSeparatorVisible = true;
				
				// The localized label has its __elem__ placeholder replaced by the working
				// element's id prefix.
				JMenuItem noteItem = new JMenuItem(bundle.getString("context.menu.note").replaceFirst("__elem__", getHoveredElement().getWorkingElement().getIdPrefix()));

				noteItem.setIcon(GlobalEnv.getImageIcon("note.png"));
				
				noteItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent ae) {
						Command command = new EditNoteCommand().createCommand(getAllItems(), getSelectedItems(), getHoveredElement(), null);
						
						// A null command means the note action produced nothing to run, so nothing
						// is sent to the command manager.
						if (command != null){
							commandManager.execute(command);
						}
					}
					
				});
				
				contextMenu.add(noteItem);
			}
			
			if (isSeparatorVisible){
				contextMenu.addSeparator();
				
				isSeparatorVisible = false;
			}
			
			if (false){
				contextMenu.addSeparator();
			}
			
			// Recent files from the main frame's history are listed; choosing one hides open
			// popups before opening the entry.
			List<MenuEntry> files = MainApp.mainFrame.getFileHistory().getEntries();
			
			if (files.size() > 0){
				isSeparatorVisible = true;
				
				for (final MenuEntry entry : files){
					JMenuItem item = new JMenuItem(entry.getTitle());
					
					item.setIcon(entry.getIcon());

					item.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent e) {
							MainApp.mainFrame.hidePopups();
							
							entry.open();
						}
					});
					
					contextMenu.add(item);
				}
			}

			if (isSeparatorVisible){
				contextMenu.addSeparator();
				
				isSeparatorVisible = false;
			}

			// Adding to the customization set is offered only for an element that is not embedded;
			// the action itself reads the current selection.
			if (getHoveredElement() != null && !getHoveredElement().getElement().isEmbeddedElement()){
				isSeparatorVisible = true;
				
				JMenuItem customItem = new JMenuItem(bundle.getString("context.menu.add.to.customization"));

				customItem.setIcon(GlobalEnv.getImageIcon("elem_add.png"));
				
				customItem.addActionListener(new ActionListener() {
					
					@Override
					public void actionPerformed(ActionEvent e) {
						FceManager.getInstance().addFromSelection();
					}
					
				});
				
				contextMenu.add(customItem);
			}
			
			if (isSeparatorVisible){
				contextMenu.addSeparator();
				
				isSeparatorVisible = false;
			}
			
			if (getHoveredElement() != null){
				isSeparatorVisible = true;
				
				contextMenu.add(alignAction);
				contextMenu.add(copyAction2);
			}
			
			if (ElementClipboard.getInstance().hasContents()){
				isSeparatorVisible = true;
				
				contextMenu.add(bringForwardAction);
				
				// The paste command is created now with the click position, so choosing the item
				// later pastes where the menu was opened, not where the pointer is then.
				final Command pasteCommand = new PasteAtPointCommand(this, getAllItems(), getSelectedItems(), getHoveredElement(), e.getX(), e.getY());
				
				JMenuItem pasteItem = new JMenuItem(pasteCommand.getDescription());

				pasteItem.setIcon(GlobalEnv.getImageIcon("paste.png"));

				pasteItem.addActionListener(new ActionListener() {

	                @Override
	             	public void actionPerformed(ActionEvent e) {
	             		commandManager.execute(pasteCommand);
	             	}
				});

				contextMenu.add(pasteItem);
			}
			
			if (isSeparatorVisible){
				contextMenu.addSeparator();
				
				isSeparatorVisible = false;
			}
			
			if (getHoveredElement() != null){
				contextMenu.add(removeAction);
				
				contextMenu.addSeparator();
			}
			
			// Extraction is offered only for an embedded element whose container is not a Group;
			// the command is created when the item is chosen.
			if (getHoveredElement() != null && getHoveredElement().getElement().isEmbeddedElement() && !(getHoveredElement().getElement().getContainer() instanceof Group)){
				JMenuItem extractItem = new JMenuItem(bundle.getString("command.edit.extract"));

				extractItem.setIcon(GlobalEnv.getImageIcon("extract.png"));

				extractItem.addActionListener(new ActionListener() {

	                @Override
	             	public void actionPerformed(ActionEvent e) {
	             		ExtractElementCommand extractCommand = new ExtractElementCommand(PlotArea.this, getAllItems(), getSelectedItems(), getHoveredElement());
	             		
	             		getCommandManager().execute(extractCommand);
	             	}
				});

				contextMenu.add(extractItem);
				
				contextMenu.addSeparator();
			}
			
			// The actions from here to the end are appended to every menu, whatever is hovered or
			// in the clipboard.
			contextMenu.add(alignAction2);
			contextMenu.add(copyAction);
			contextMenu.add(selectAllAction);			
			
			contextMenu.addSeparator();
			contextMenu.add(nextPageAction);
			contextMenu.add(prevPageAction);
			
			contextMenu.show(this, e.getX(), e.getY());
		}

		if (!active && getHoveredElement() != null){
			if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
				// Double-click coordinates are divided by zoom and truncated, e.g. x=251 at zoom
				// 2.0 gives 125.
				int buttonX = (int)(e.getX() / zoom);
            	int buttonY = (int)(e.getY() / zoom);
		            	            	
            	// For a group, the child under the pointer gets the editor; a temporary plot item
            	// wraps that child and keeps the group under the SynchroElement client property.
            	if (getHoveredElement().getElement() instanceof Group){
            		selectedItem = getHoveredElement();
            		
            		BaseElement childElem = findElementAt((Group)getHoveredElement().getElement(), buttonX, buttonY);
            		
            		if (childElem != null){
	                	final InlineEditorInfo inlineInfo = childElem.getInlineEditorInfo((int)(buttonX - childElem.getX()), (int)(buttonY - childElem.getY()));
	                	
	        			if (inlineInfo != null){
	        				PlotItem childItem = new PlotItem(childElem, this);
	        				
	        				childItem.putClientProperty("SynchroElement", getHoveredElement());
	        				
	        				openInlineEditor(childItem, inlineInfo);
	        			}
            		}
            	} else {
            		// For any other element the remembered group is cleared and the element's own
            		// editor, if it offers one, is opened.
            		selectedItem = null;
            		
	            	final InlineEditorInfo inlineInfo = getHoveredElement().getElement().getInlineEditorInfo(buttonX - getHoveredElement().getX(), buttonY - getHoveredElement().getY());
	            	
	    			if (inlineInfo != null){
	    				openInlineEditor(getHoveredElement(), inlineInfo);
	    			}
            	}
			}
		}
		
		if (SettingsDialog.getBooleanSetting("display.action.flag.on.plot")){
			if (!active && getHoveredElement() != null){
				if (e.getClickCount() == 1 && e.getButton() == MouseEvent.BUTTON1){
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		
	}

	@Override
	public void mouseExited(MouseEvent e) {
		
	}

	@Override
	public void mousePressed(MouseEvent mouseevent) {
		// Interaction state is reset and any previous handle dropped before this press is
		// examined.
		resetInteraction();

		draggedControlPoint = null;

		PlotItem plotitem = getHoveredElement();
		if(plotitem != null) {
			BaseElement element = plotitem.getWorkingElement();
		 	final Rectangle rectangle1 = element.getRect();
		 	// Each handle's bounds are relative to the element, so they are moved to the element
		 	// origin, centred by subtracting half their width and height, then scaled by zoom.
		 	// E.g. a 6x6 handle at (10,0) on an element at (100,50) with zoom 2.0 gives
		 	// x=(10+100-3)*2=214 and y=(0+50-3)*2=94.
		 	for(ControlPoint control : element.getControlPoints()) {
		 		
		 		final Rectangle cp = control.getBounds();
		 		cp.x = (int)(cp.x + (rectangle1.x - Math.floor(cp.width / 2)));
		 		cp.y = (int)(cp.y + (rectangle1.y - Math.floor(cp.height / 2)));
		 		cp.x = (int)(cp.x * zoom);
		 		cp.y = (int)(cp.y * zoom);
		 		if(cp.contains(mouseevent.getPoint())) {
		 			draggedControlPoint = control;
		 			// Grabbing a handle returns early, so no selection, insertion or marquee
		 			// starts on this press.
		 			return;
		 		}     
		 	}
		}           

        handleMousePress(mouseevent);
        // Tells whether the press, converted to element coordinates, falls inside the selection
        // bounds.
        final boolean flag = getSelectionBounds(true).contains(mouseevent.getX() / zoom, mouseevent.getY() / zoom);
        if(!moving && !resizing) {
            // A button-3 press cancels anything the element source is holding.
            if(mouseevent.getButton() == 3 && MainApp.mainFrame.elementSource != null)
                MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding();
            if(MainApp.mainFrame.elementSource != null) {
                // With an element source present, its elements are inserted at the press point, as
                // copies when copy mode or Control is on, and the press becomes a resize that ends
                // with a snapshot on release.
                elementList = insertFromSource(MainApp.mainFrame.elementSource, mouseevent.getPoint(), copyMode || mouseevent.isControlDown());
                resizing = true;
                dragBounds = getSelectionBounds();
                resizeStartX = (int)((double)(dragBounds.x + dragBounds.width) / zoom);
                resizeStartY = (int)((double)(dragBounds.y + dragBounds.height) / zoom);
                // These four fields start from fixed values for each resize begun by an insertion.
                pasteState = 1;
                labelAlignY = 1;
                pasteStep = 0;
                resizeAnchorY = 0;
                // put the pointer on the lower right corner of the inserted elements
                try {
                    Robot robot = new Robot();
                    // The corner is scaled by zoom and converted from component to screen
                    // coordinates before the Robot moves the pointer; if a Robot can't be created
                    // the exception is ignored and the pointer stays where it is.
                    Point point = new Point((int)((double)(dragBounds.x + dragBounds.width) * zoom), (int)((double)(dragBounds.y + dragBounds.height) * zoom));
                    
                    SwingUtilities.convertPointToScreen(point, this);
                    robot.mouseMove(point.x, point.y);
                }
                catch(AWTException awtexception) { }
            } else
            if(!flag || mouseevent.isShiftDown() || mouseevent.isControlDown()) {
                // A press outside the selection, or any press with Shift or Control, starts a
                // marquee whose pointer equals its anchor, so it starts empty.
                marqueeVisible = true;
                anchorX = (int)(mouseevent.getX() / zoom);
                anchorY = (int)(mouseevent.getY() / zoom);
                pointerX = anchorX;
                pointerY = anchorY;
            }
        } else
        if(MainApp.mainFrame.elementSource != null)
            MainApp.mainFrame.elementSource.cancelAnyElementSourceHolding();
        // True only for a plain press outside the selection, without Shift or Control.
        clickPending = !flag && !mouseevent.isShiftDown() && !mouseevent.isControlDown();
        repaint();
	}

	/**
	 * Follows embedded groups up through Group containers until a group's container is not a
	 * Group, stores that group in elements[0] when the array has a slot, and returns its
	 * container. Returns null as soon as a group in the chain is not embedded, e.g. an embedded
	 * group inside a non-embedded Group gives null.
	 */
	private ContainerElement findEmbeddingContainer(Group group, BaseElement[] elements){
		if (group.isEmbeddedElement()){
			if (group.getContainer() instanceof Group){
				return findEmbeddingContainer((Group)group.getContainer(), elements);
			}
			
			if (elements != null && elements.length > 0){
				elements[0] = group;
			}
			
			return group.getContainer();
		}
		
		return null;
	}
	
	@Override
	public void mouseReleased(MouseEvent mouseevent) {

		// Ends a control-point drag: the working element stops dragging the handle, a command is
		// recorded only if the item changed, and the method returns before the move, resize or
		// marquee handling.
		if (draggedControlPoint != null){
			PlotItem item = getHoveredElement();
			if (item != null){
				item.getWorkingElement().stopDraggingControlPoint(draggedControlPoint);
				if(item.hasChanged()) {
					final ControlPointCommand command = new ControlPointCommand(item);
					commandManager.execute(command);
				}
				return;
			}
			draggedControlPoint = null;
		}

		// Copy mode lasts for a single press and release.
		copyMode = false;
		
		requestFocus();
		
		if (overlayWasVisible2){
			overlayWasVisible2 = false;
			
			dock.setVisible(true);
		}
		
        if(elementList != null){
        	elementList = null;
        }
				
		if (moving){
			moving = false;
			
			// Whether the hovered item accepts embedding is read before the move command runs.
			final boolean insertIntoInlinableElement = getHoveredElement().isEmbeddable();
			
			List<BaseElement> elementList1 = new ArrayList<BaseElement>();
			List<BaseElement> elementList2 = new ArrayList<BaseElement>();			
			
			boolean elementsMoved = false;
			
			// Clones capture each selected item's original and working elements in matching order;
			// elementsMoved becomes true once any pair differs in x or y. A clone failure is
			// logged and the remaining items are left out of both lists.
			try {
				for (PlotItem movedItem : getSelectedItems()){
					BaseElement elem1 = movedItem.getElement().clone();
					elementList1.add(elem1);

					BaseElement elem2 = movedItem.getWorkingElement().clone();
					elementList2.add(elem2);
				
					if (!elementsMoved && (elem1.getX() != elem2.getX() || elem1.getY() != elem2.getY())){
						elementsMoved = true;
					}
				}
			} catch (CloneNotSupportedException ex) {
				log.error(ex.getMessage(), ex);
			}
			
			// Only a real position change produces an undoable move; a left-button move also
			// adjusts z-order afterwards.
			if (elementsMoved){
				final MoveCommand2 command = new MoveCommand2(getSelectedItems(), elementList1, elementList2);
				
				commandManager.execute(command);

				if (mouseevent.getButton() == MouseEvent.BUTTON1){
					autoAdjustZOrder();
				}
			}
	
			// A move ending without button 3 or Control clears dragRect; otherwise the moved
			// elements may be embedded in a container under them.
			if (!(mouseevent.getButton() == MouseEvent.BUTTON3 || mouseevent.isControlDown())){
				dragRect = null;
			} else {
				final PlotItem hoveredItem = getHoveredElement();
				
				if (!hoveredItem.getElement().isEmbeddedElement() && insertIntoInlinableElement){
					final Rectangle rectangle = getSelectionBounds();
					
					// A Group sized to the selection bounds serves as the test element for
					// canEmbedElement.
					final Group group = new Group();
					
					group.moveX(rectangle.getX());
					group.moveY(rectangle.getY());
					group.changeWidth(rectangle.getWidth());
					group.changeHeight(rectangle.getHeight());
					
					List<PlotItem> orderedItems = new ArrayList<PlotItem>();

					orderedItems.addAll(getAllItems());

					// Items are sorted by the reversed z-order comparator; the first unselected
					// container that accepts the group, or yields a container through
					// embedInContainer, and has no selected ancestor receives the hovered item,
					// and the loop stops there.
					Collections.sort(orderedItems, Collections.reverseOrder(new PlotItem.ZOrderComparator(getAllItems())));
					
					for (final PlotItem itemUnder: orderedItems){
						if (!getSelectedItems().contains(itemUnder) && itemUnder.getWorkingElement() instanceof ContainerElement){
							final ContainerElement lowestContainer = (ContainerElement)itemUnder.getElement();
							
							if (lowestContainer.canEmbedElement(group, null)){
								if (!isAncestorSelected(itemUnder.getElement())){
									commitElementChange(hoveredItem, itemUnder);
									
									break;
								}
		                	} else {
		                		final ContainerElement container = embedInContainer(lowestContainer, group);
		                		
		                		if (container != null && !isAncestorSelected((BaseElement)container)){
									commitElementChange(hoveredItem, new PlotItem((BaseElement)container, this));
		                			break;
		                		}
		                	}
		                }
		            }				
				}
			}
		} else if (resizing){
			resizing = false;
			
			// Ending an insertion resize records a snapshot rather than a command.
			recordSnapshot();
		} else if (marqueeVisible){
			marqueeVisible = false;
			
			final Rectangle dr = getDragRectangle();
			
			// On a Mac the modifier is read from Refresher's key state for MODIFIER_KEY; elsewhere
			// from the event's Control flag.
			final boolean isSnap = PatchUtil.isRunningOnMac() ? Refresher.getInstance().isKeyDown(Refresher.MODIFIER_KEY) : mouseevent.isControlDown();
			final boolean isShift = mouseevent.isShiftDown();
			
			List<PlotItem> oldSelection = new ArrayList<PlotItem>();
			
			oldSelection.addAll(getSelectedItems());
			
			// Only unlocked items wholly inside the rectangle are affected; with Shift or the
			// modifier each one is toggled, otherwise it is added to the selection.
			for (final PlotItem item : getAllItems()){
				if (!item.isLocked() && dr.contains(item.getBounds())){
					if (isSnap || isShift){
						if (item.isSelected()){
							deselectElement(item);
						} else {
							selectElement(item);
						}
					} else {
						selectElement(item);
					}
				}
			}
			
			List<PlotItem> newSelection = new ArrayList<PlotItem>();
			
			newSelection.addAll(getSelectedItems());
			
			// Selections before and after are compared in order; a command is executed only when
			// they differ, so an empty or no-op marquee records nothing.
			if (!newSelection.equals(oldSelection)){
				final SelectElementsCommand command = new SelectElementsCommand(this, oldSelection, newSelection);
				
				commandManager.execute(command);
			}
		}
		
		repaint();
		
	}
	
}
