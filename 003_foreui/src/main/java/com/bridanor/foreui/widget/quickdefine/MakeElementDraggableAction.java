/*
 * Builds a drag-to-move behavior for elements the user picks in an element chooser, entirely
 * through queued tree commands. execute opens the chooser on the current designer tree. Its
 * selection callback finds or creates a selector for the chosen ids, then finds or creates a
 * mouse-down, a mouse-move and a mouse-up event under it. Mouse-down records a dragging flag, the
 * cursor position and the element position; mouse-move, guarded by a condition on the flag, moves
 * the element by the cursor delta; mouse-up clears the flag. Nothing is applied until
 * applyCommands runs at the end of the callback, and dispose hides the chooser.
 */
package com.bridanor.foreui.widget.quickdefine;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddBranchCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.command.tree2.SelectCommand2;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.MoveAction;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.event.ElementInitializedEvent;
import com.bridanor.foreui.data.behavior.event.MouseDownEvent;
import com.bridanor.foreui.data.behavior.event.MouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.MouseUpEvent;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

/**
 * Make elements draggable
 *
 */
public class MakeElementDraggableAction extends QuickDefineBase {
    public MakeElementDraggableAction(PlotArea plot) {
        super(plot);
    }

    /**
     * Hides the element chooser that execute may have left open.
     */
    @Override
    public void dispose() {
        ElementChooser.hide();
    }

    @Override
    public void execute() {
        EntityTree tree = getCurrentDesigner();
        // execute itself queues no command; all the work happens in the listener once the user
        // confirms or cancels the chooser.
        ElementChooser.show(tree, resourceBundle.getString("action.chooser.select.target"),
                new ElementChooser.SelectionListener() {
                    @Override
                    public void selectionPerformed(List<BaseElement> elementList) {
                        // Ids of all chosen elements are collected for the selector match, but the
                        // variable names and the move target below use only the first id, so at
                        // least one element must be chosen.
                        List<String> targetIds = new ArrayList<String>();
                        for (BaseElement element : elementList) {
                            targetIds.add(element.safeGetId());
                        }
						// Runs before any command is queued, and is also the only call made on
						// cancel.
						applyEntities();
						String targetId = targetIds.get(0);
						
						// The same false argument goes to findSelector and newSelector, so a
						// lookup miss creates a selector of the kind the lookup searched for.
						Selector selector = findSelector(false, targetIds);
						if (selector == null) {
							selector = newSelector(false, targetIds);
							addCommand(new AddSelectorCommand(tree, selector));
						}
						// From here on, each add is preceded by a select of the intended parent:
						// the selector before every new event, mouseDownEvent after each of its
						// actions, and the branch's true side before the move.
						addCommand(new SelectCommand2(tree, selector));
						
						List<BaseEntity> cList = selector.getChildEntities();
						MouseDownEvent mouseDownEvent = null;
						MouseMoveEvent mouseMoveEvent = null;
						MouseUpEvent mouseUpEvent = null;
						// Only the first matching event of each kind is reused; a mouse-down must
						// not be global while mouse-move and mouse-up must be, and events of the
						// other scope are ignored, which leads to a new one being created.
						for (BaseEntity entity : cList) {
							if (mouseDownEvent == null && entity instanceof MouseDownEvent && !((MouseDownEvent) entity).isGlobalEvent()) {
								mouseDownEvent = (MouseDownEvent) entity;
							}
							if (mouseMoveEvent == null && entity instanceof MouseMoveEvent && ((MouseMoveEvent) entity).isGlobalEvent()) {
								mouseMoveEvent = (MouseMoveEvent) entity;
							}
							if (mouseUpEvent == null && entity instanceof MouseUpEvent && ((MouseUpEvent) entity).isGlobalEvent()) {
								mouseUpEvent = (MouseUpEvent) entity;
							}
							
						}
						if (mouseDownEvent == null) {
							mouseDownEvent = new MouseDownEvent();
							addCommand(new AddEventCommand(tree, mouseDownEvent));
						}
						addCommand(new SelectCommand2(tree, mouseDownEvent));
						
						// The flag is stored as the string "1" and later tested with == 1 in the
						// branch; prefixing names with the target id gives each draggable element
						// its own variables.
						SetPropertyAction startDragAction = new SetPropertyAction();
						startDragAction.setName(targetId + "_dragging");
						startDragAction.setType(0);
						startDragAction.setValue("1");
						addCommand(new AddActionCommand(tree, startDragAction));
						addCommand(new SelectCommand2(tree, mouseDownEvent));
						
						// Cursor coordinates at press time are the reference point for the move
						// delta.
						SetPropertyAction startXAction = new SetPropertyAction();
						startXAction.setName(targetId + "_drag_start_x");
						startXAction.setType(0);
						startXAction.setValue("{\"CURRENT_CURSOR_X\"}");
						addCommand(new AddActionCommand(tree, startXAction));
						addCommand(new SelectCommand2(tree, mouseDownEvent));
						
						SetPropertyAction startYAction = new SetPropertyAction();
						startYAction.setName(targetId + "_drag_start_y");
						startYAction.setType(0);
						startYAction.setValue("{\"CURRENT_CURSOR_Y\"}");
						addCommand(new AddActionCommand(tree, startYAction));
						addCommand(new SelectCommand2(tree, mouseDownEvent));

						// The element's own position at press time lets the move compute an
						// absolute position rather than adding up per-move deltas.
						SetPropertyAction currentXAction = new SetPropertyAction();
						currentXAction.setName(targetId + "_origin_pos_x");
						currentXAction.setType(0);
						currentXAction.setValue("{\"" + targetId + ".x\"}");
						addCommand(new AddActionCommand(tree, currentXAction));
						addCommand(new SelectCommand2(tree, mouseDownEvent));
						
						SetPropertyAction currentYAction = new SetPropertyAction();
						currentYAction.setName(targetId + "_origin_pos_y");
						currentYAction.setType(0);
						currentYAction.setValue("{\"" + targetId + ".y\"}");
						addCommand(new AddActionCommand(tree, currentYAction));
						addCommand(new SelectCommand2(tree, selector));
						
						// A newly created move event is marked global before it is queued.
						if (mouseMoveEvent == null) {
							mouseMoveEvent = new MouseMoveEvent();
							mouseMoveEvent.setGlobalEvent(true);
							addCommand(new AddEventCommand(tree, mouseMoveEvent));
						}
						addCommand(new SelectCommand2(tree, mouseMoveEvent));
						
						// The move runs only while the flag set on press equals 1; the move action
						// goes under the branch's true side.
						ConditionBranch dragBranch = new ConditionBranch();
						dragBranch.setExpression("{\"" + targetId + "_dragging\"} == 1");
						addCommand(new AddBranchCommand(tree, dragBranch));
						addCommand(new SelectCommand2(tree, dragBranch.getTrueBranch()));
						
						MoveAction moveAction = new MoveAction();
						moveAction.setTargetElementId(targetId);
						// New position = origin + current cursor − start cursor; e.g. origin x
						// 100, pressed at cursor x 40, cursor now at 55 gives 100 + 55 − 40 = 115,
						// so the element has moved 15 with the cursor.
						moveAction.setNewX("{\"" + targetId + "_origin_pos_x\"} + {\"CURRENT_CURSOR_X\"} - {\"" + targetId + "_drag_start_x\"}");
						moveAction.setParameterType("newX", "N");
						moveAction.setNewY("{\"" + targetId + "_origin_pos_y\"} + {\"CURRENT_CURSOR_Y\"} - {\"" + targetId + "_drag_start_y\"}");
						moveAction.setParameterType("newY", "N");
						addCommand(new AddActionCommand(tree, moveAction));
						addCommand(new SelectCommand2(tree, selector));
						
						if (mouseUpEvent == null) {
							mouseUpEvent = new MouseUpEvent();
							mouseUpEvent.setGlobalEvent(true);
							addCommand(new AddEventCommand(tree, mouseUpEvent));
						}
						addCommand(new SelectCommand2(tree, mouseUpEvent));

						// Setting the flag back to "0" makes the move branch false, so later mouse
						// moves do nothing until the next press.
						SetPropertyAction stopDragAction = new SetPropertyAction();
						stopDragAction.setName(targetId + "_dragging");
						stopDragAction.setType(0);
						stopDragAction.setValue("0");
						addCommand(new AddActionCommand(tree, stopDragAction));
                        // Everything queued in this callback is applied in this single call; a
                        // cancelled chooser queues nothing.
                        applyCommands();
                     }

                    @Override
                    public void selectionCancelled() {
                        applyEntities();
                    }
                }, true);
    }

    @Override
    public String getTitle() {
        return resourceBundle.getString("behavior.quick.define.make.element.draggable");
    }

    @Override
    public boolean acceptsEvents(List<Class<?>> eventTypes) {
        // Offered only when ElementInitializedEvent is among the given event types.
        return eventTypes.contains(ElementInitializedEvent.class);
    }

    @Override
    public Icon getIcon() {
        return GlobalEnv.getImageIcon("behavior_action_element.png");
    }
}
