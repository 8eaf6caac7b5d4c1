/*
 * Builds the behavior editor panel: a toolbar of add, edit, move and remove buttons above a split
 * view, with a BehaviorTree on the left and a CommentPanel built on the same tree on the right.
 * Every change to the behavior data becomes a command that is built from the tree and executed by
 * the command manager of the tree's current PlotEditPane. Most add and edit paths first open an
 * editor or chooser dialog and run the command only from its confirm callback. updateButtons
 * recomputes the button states from the tree's lead selection. The event types offered for a
 * selector are the ones that all of its target elements share.
 */
package com.bridanor.foreui.widget.behavior;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.behavior.AddActionCommand;
import com.bridanor.foreui.command.behavior.AddBranchCommand;
import com.bridanor.foreui.command.behavior.AddDelayCommand;
import com.bridanor.foreui.command.behavior.AddEventCommand;
import com.bridanor.foreui.command.behavior.AddLoopCommand;
import com.bridanor.foreui.command.behavior.DeleteCommand;
import com.bridanor.foreui.command.behavior.MoveDownCommand;
import com.bridanor.foreui.command.behavior.MoveUpCommand;
import com.bridanor.foreui.command.behavior.SetSelectorCommand;
import com.bridanor.foreui.command.behavior.UpdateEntityCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.action.BaseElementAction;
import com.bridanor.foreui.data.behavior.action.CallJavascriptAction;
import com.bridanor.foreui.data.behavior.action.GetJsonAction;
import com.bridanor.foreui.data.behavior.action.GetRemoteContentAction;
import com.bridanor.foreui.data.behavior.action.GlobalCursorAction;
import com.bridanor.foreui.data.behavior.action.GrabValueFromPropertyAction;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.action.TriggerCustomEventAction;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.data.behavior.event.BaseEvent;
import com.bridanor.foreui.data.behavior.event.CustomEvent;
import com.bridanor.foreui.data.behavior.event.KeyDownEvent;
import com.bridanor.foreui.data.behavior.event.KeyUpEvent;
import com.bridanor.foreui.data.behavior.event.LoadedAsMasterEvent;
import com.bridanor.foreui.data.behavior.event.MouseDownEvent;
import com.bridanor.foreui.data.behavior.event.MouseMoveEvent;
import com.bridanor.foreui.data.behavior.event.MouseUpEvent;
import com.bridanor.foreui.data.behavior.event.PageLoadedEvent;
import com.bridanor.foreui.data.behavior.event.PageScrolledEvent;
import com.bridanor.foreui.data.behavior.event.PageUnloadedEvent;
import com.bridanor.foreui.data.behavior.flow.BaseBranch;
import com.bridanor.foreui.data.behavior.flow.BaseFlowControl;
import com.bridanor.foreui.data.behavior.flow.BaseLoop;
import com.bridanor.foreui.data.behavior.flow.BranchCase;
import com.bridanor.foreui.data.behavior.flow.ConditionBranch;
import com.bridanor.foreui.data.behavior.flow.ConditionLoop;
import com.bridanor.foreui.data.behavior.flow.CountLoop;
import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.data.behavior.flow.ParallelBranch;
import com.bridanor.foreui.data.behavior.flow.SwitchBranch;
import com.bridanor.foreui.data.behavior.flow.UserDecisionBranch;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.widget.behavior.check.DeleteChecker;
import com.bridanor.foreui.widget.behavior.quick.CallScriptQuickDefine;
import com.bridanor.foreui.widget.behavior.quick.QuickDefine;
import com.bridanor.foreui.widget.behavior.quick.SetPropertyQuickDefine;
import com.bridanor.foreui.widget.behavior.quick.ShowMessageQuickDefine;
import com.bridanor.foreui.widget.behavior.quick.SwitchPageQuickDefine;
import com.bridanor.foreui.widget.behavior.quick.TriggerEventQuickDefine;
import com.bridanor.foreui.widget.behavior.quick.VisitUrlQuickDefine;
import com.bridanor.foreui.widget.enhance.FilterTextField;
import com.bridanor.foreui.widget.enhance.scroll.ScrollPanel;
import com.bridanor.foreui.widget.forms.ActionChooserDialog;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.PageChooserDialog;
import com.bridanor.foreui.widget.forms.settings.SettingsDialog;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor.EntityEditorCallback;
import com.bridanor.foreui.widget.forms.editor.CustomEventEditor;
import com.bridanor.foreui.widget.forms.editor.EventEditor;
import com.bridanor.foreui.widget.diagnose.DiagnoseService;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.bridanor.foreui.widget.plot_area.PlotItem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Keeps the toolbar buttons, the tree and the filter field as fields so the listeners created in
 * buildToolbar and the public update methods can reach each other after construction.
 */
public class BehaviorPane extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final Log LOG = LogFactory
			.getLog(BehaviorPane.class);

	/**
	 * Localized labels for every button, menu item and dialog title come from this shared bundle.
	 */
	private static final ResourceBundle bundle = GlobalEnv.getResourceBundle();

	/**
	 * Branch types offered in the flow control popup, in menu order. Each class needs a public
	 * static getBranchName, because the label is read by reflection, and a no-argument
	 * constructor, because addBranch calls newInstance.
	 */
	private static final Class<?>[] BRANCH_CLASSES = { ConditionBranch.class,
			UserDecisionBranch.class, SwitchBranch.class, ParallelBranch.class };

	/**
	 * Action types listed in the add action popup, in menu order. Each needs a public static
	 * getActionName and a no-argument constructor, for the same reflective lookup and
	 * instantiation used for branches.
	 */
	private static final Class<?>[] ACTION_CLASSES = { SwitchPageAction.class,
			ShowMessageAction.class, VisitURLAction.class,
			GetJsonAction.class, GetRemoteContentAction.class, GlobalCursorAction.class,
			SetPropertyAction.class, GrabValueFromPropertyAction.class, TriggerCustomEventAction.class,
			CallJavascriptAction.class };

	/**
	 * Map from element entity class to avalable event class list
	 */
	private static final Map<Class, List<Class>> ELEMENT_EVENT_CACHE = new HashMap<Class, List<Class>>();

	/**
	 * Event types offered for page selectors; the list is public and mutable. The add event menu
	 * copies it before use, while showEventMenu iterates the shared list directly.
	 */
	public static final List<Class> PAGE_EVENT_CLASSES = new ArrayList<Class>();

	static {
		// The order of insertion here is the order the events appear in both event menus.
		PAGE_EVENT_CLASSES.add(PageLoadedEvent.class);
		PAGE_EVENT_CLASSES.add(LoadedAsMasterEvent.class);
		PAGE_EVENT_CLASSES.add(PageUnloadedEvent.class);
		PAGE_EVENT_CLASSES.add(MouseMoveEvent.class);
		PAGE_EVENT_CLASSES.add(MouseDownEvent.class);
		PAGE_EVENT_CLASSES.add(MouseUpEvent.class);
		PAGE_EVENT_CLASSES.add(KeyDownEvent.class);
		PAGE_EVENT_CLASSES.add(KeyUpEvent.class);
		PAGE_EVENT_CLASSES.add(PageScrolledEvent.class);
	}

	/* Templates offered by the quick define button */
	private static final List<QuickDefine> QUICK_DEFINES = new ArrayList<QuickDefine>();

	static {
		// Each template is created unbound with null; getAvailableQuickDefines hands out the
		// result of bindTo for the current editor instead of these instances.
		QUICK_DEFINES.add(new SwitchPageQuickDefine(null));
		QUICK_DEFINES.add(new ShowMessageQuickDefine(null));
		QUICK_DEFINES.add(new VisitUrlQuickDefine(null));
		QUICK_DEFINES.add(new SetPropertyQuickDefine(null));
		QUICK_DEFINES.add(new TriggerEventQuickDefine(null));
		QUICK_DEFINES.add(new CallScriptQuickDefine(null));
	}

	private JButton addBehaviorButton;

	private JButton addEventButton;

	private JButton addFlowButton;

	private JButton addActionButton;

	private JButton quickDefineButton;

	private JButton editButton;

	private JButton removeButton;

	private JButton moveUpButton;

	private JButton moveDownButton;

	/**
	 * Toggle for showing only the behaviors of the canvas selection. Its state starts from the
	 * edit.show.behavior.for.selection.only setting and is saved back on every click.
	 */
	private JToggleButton autoFilterButton;

	private FilterTextField filterField;

	/**
	 * Tree of selectors, events, flow controls and actions. It also supplies the plot, the
	 * PlotEditPane and that editor's command manager, which every command in this class runs
	 * through.
	 */
	private BehaviorTree tree;

	/**
	 * Comment column on the right side of the split. It receives the tree in its constructor, and
	 * the viewport listeners below keep it scrolled vertically with the tree.
	 */
	private CommentPanel detailPanel;

	/* The first divider location change is not saved to the settings */
	private transient boolean dividerReady = false;

	/**
	 * Lays out the toolbar on top and the tree and comment split below. Wires the tree's double
	 * click and selection changes to the buttons, and keeps both the comment width and the
	 * vertical scroll of the two sides in step. buildToolbar runs before tree is created; this
	 * works because its listeners only touch tree when they fire, not while the toolbar is being
	 * built.
	 */
	public BehaviorPane() {
		setLayout(new BorderLayout(0, 0));

		JPanel centerPanel = new JPanel(new BorderLayout(5, 5));
		centerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(centerPanel, BorderLayout.CENTER);

		centerPanel.add(buildToolbar(), BorderLayout.NORTH);

		final JSplitPane splitPane;
		splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerSize(5);
		centerPanel.add(splitPane, BorderLayout.CENTER);

		tree = new BehaviorTree();
		tree.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double click reuses the edit button's handler, so double click and the
				// button open the same editor or menu for the lead row.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 2) {
					editButton.doClick();
				}
			}
		});
		// Each selection change re-enables or disables the toolbar buttons to match the newly
		// selected entity.
		tree.addSelectionListener(new BehaviorTree.SelectionListener() {

			@Override
			public void selectionChanged(TreePath selectionPath) {
				updateButtons();
			}
		});

		final JScrollPane scrollPane = new JScrollPane(tree);
		splitPane.add(scrollPane);

		detailPanel = new CommentPanel(tree);
		final JScrollPane detailScrollPane = new JScrollPane(detailPanel);
		detailScrollPane.setMinimumSize(new Dimension(1, 1));
		splitPane.add(detailScrollPane);

		// A resize weight of 1.0 gives all extra width to the tree side, so the comment panel
		// keeps its width when the pane grows.
		splitPane.setResizeWeight(1.0);

		// Saves the comment panel width, measured from the right edge, whenever the divider moves.
		// The first event only arms dividerReady, so the first divider placement does not
		// overwrite the saved width.
		splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {

			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (dividerReady) {
					// Example: a split 900 pixels wide with the divider at 650 stores 250.
					SettingsDialog.getSettings().setProperty("behavior.editor.comment.width", String.valueOf(
							splitPane.getWidth() - splitPane.getDividerLocation()));
					SettingsDialog.saveSettings();
				} else {
					dividerReady = true;
				}
			}
		});

		// On every resize the divider is placed so the comment panel gets the stored width again.
		// With a stored 250 and a new width of 1200, the divider goes to 950. That move fires the
		// listener above, which then saves a width computed the same way.
		splitPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int width = SettingsDialog.getIntSetting("behavior.editor.comment.width");
				splitPane.setDividerLocation(splitPane.getWidth() - width);
			}
		});

		// When the tree scrolls, the comment view takes the tree's vertical position but keeps its
		// own horizontal offset. Rows stay aligned without dragging the comment panel sideways.
		scrollPane.getViewport().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				Point p = scrollPane.getViewport().getViewPosition();
				p.x = detailScrollPane.getViewport().getViewPosition().x;

				detailScrollPane.getViewport().setViewPosition(p);
				detailScrollPane.repaint();
			}
		});

		// Mirror of the listener above: scrolling the comment side moves the tree vertically but
		// leaves the tree's horizontal offset alone.
		detailScrollPane.getViewport().addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				Point p = detailScrollPane.getViewport().getViewPosition();
				p.x = scrollPane.getViewport().getViewPosition().x;

				scrollPane.getViewport().setViewPosition(p);
				scrollPane.repaint();
			}
		});

		// Sets the first button state from what the new tree reports, before any row has been
		// selected.
		updateButtons();
	}

	/**
	 * Creates every toolbar button and its popup menus. The left buttons sit in a FlowLayout panel
	 * wrapped in a ScrollPanel; the auto-filter toggle and the filter field sit in a right-aligned
	 * panel. The flow and action popups are built once here. The behavior, event, edit and quick
	 * define menus are rebuilt on each click so they reflect the current selection.
	 */
	private JComponent buildToolbar() {
		final JPanel buttonPanel;

		JPanel toolbar = new JPanel(new BorderLayout());

		JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));

		toolbar.add(new ScrollPanel(leftButtonPanel), BorderLayout.CENTER);

		buttonPanel = leftButtonPanel;

		// Offers two ways to start a new selector: one over pages and one over canvas elements.
		addBehaviorButton = new JButton(bundle.getString("behavior.pane.add.behavior"));
		addBehaviorButton.setIcon(GlobalEnv.getImageIcon("behavior_add.png"));
		addBehaviorButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JPopupMenu menu = new JPopupMenu();

				JMenuItem miPage = new JMenuItem(bundle.getString("behavior.pane.for.pages"));
				miPage.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						showPageSelector();
					}
				});
				menu.add(miPage);

				JMenuItem miElement = new JMenuItem(bundle.getString("behavior.pane.for.elements"));
				miElement.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						showElementSelector();
					}
				});
				menu.add(miElement);


				menu.show(addBehaviorButton, 0, addBehaviorButton.getHeight());
			}
		});
		buttonPanel.add(addBehaviorButton);

		addEventButton = new JButton(bundle.getString("behavior.edit.dialog.button.add.event"));
		addEventButton.setIcon(GlobalEnv.getImageIcon("behavior_event_add.png"));
		addEventButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Concrete events are listed only when the lead row holds a Selector. Otherwise
				// the menu holds just the separator and the custom event item.
				JPopupMenu menu = new JPopupMenu();

				if (tree.getLeadSelectionPath() != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();
					if (node.getUserObject() instanceof Selector) {
						Selector selector = (Selector) node.getUserObject();

						final List<Class> eventClasses;
						// A page selector gets a copy of the fixed page event list. An element
						// selector gets only the events that every targeted element supports.
						if (selector.isPageSelector()) {
							eventClasses = new ArrayList<Class>();
							eventClasses.addAll(PAGE_EVENT_CLASSES);
						} else {
							eventClasses = getAvailableEventClasses(selector.getIdList());
						}

						for (final Class eventClass : eventClasses) {
							try {
								// getEventName is invoked with a null target, so it must be static
								// on the event class. A class without it throws here; the error is
								// logged and that class gets no menu item.
								Method getEventNameMethod = eventClass.getMethod("getEventName");

								String evName = getEventNameMethod.invoke(null).toString();

								JMenuItem mi = new JMenuItem(evName);
								mi.setIcon(GlobalEnv.getImageIcon("behavior_event.png"));
								mi.addActionListener(new ActionListener() {

									@Override
									public void actionPerformed(ActionEvent actionEvent) {
										addEvent(eventClass);
									}
								});
								menu.add(mi);
							} catch (Exception e3) {
								LOG.error(e3.getMessage(), e3);
							}
						}
					}
				}

				// The separator and the custom event entry are always added, so the menu is never
				// empty.
				menu.addSeparator();

				JMenuItem miCustomEvent = new JMenuItem(bundle.getString("behavior.event.custom"));
				miCustomEvent.setIcon(GlobalEnv.getImageIcon("behavior_custom_event.png"));
				miCustomEvent.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						addCustomEvent();
					}
				});
				menu.add(miCustomEvent);
				
				menu.show(addEventButton, 0, addEventButton.getHeight());
			}
		});
		buttonPanel.add(addEventButton);

		// Built once: the branch types first, then the two loop types, then the delay, with
		// separators between the groups.
		final JPopupMenu popupMenu = new JPopupMenu();
		for (final Class<?> branchClass : BRANCH_CLASSES) {
			JMenuItem mi = new JMenuItem(getBranchName(branchClass));
			mi.setIcon(BaseEntity.getPreferredIcon(branchClass));
			mi.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent actionEvent) {
					addBranch(branchClass);
				}
			});
			popupMenu.add(mi);
		}

		popupMenu.addSeparator();

		JMenuItem miLoop = new JMenuItem(CountLoop.getLoopName());
		miLoop.setIcon(GlobalEnv.getImageIcon("behavior_loop.png"));
		miLoop.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				addLoop(new CountLoop());
			}
		});
		popupMenu.add(miLoop);

		JMenuItem miCondLoop = new JMenuItem(ConditionLoop.getLoopName());
		miCondLoop.setIcon(GlobalEnv.getImageIcon("behavior_loop_cond.png"));
		miCondLoop.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				addLoop(new ConditionLoop());
			}
		});
		popupMenu.add(miCondLoop);
		
		popupMenu.addSeparator();
		
		JMenuItem miDelay = new JMenuItem(Delay.getDelayName());
		miDelay.setIcon(GlobalEnv.getImageIcon("behavior_delay.png"));
		miDelay.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				addDelay(new Delay());
			}
		});
		popupMenu.add(miDelay);

		addFlowButton = new JButton(bundle.getString("behavior.edit.dialog.button.add.flow.control"));
		addFlowButton.setIcon(GlobalEnv.getImageIcon("behavior_branch_add.png"));
		addFlowButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The popup opens only when there is a lead row. addBranch, addLoop and addDelay
				// check the selection again when an item is chosen.
				if (tree.getLeadSelectionPath() != null) {
					popupMenu.show(addFlowButton, 0, addFlowButton.getHeight());
				}
			}
		});
		buttonPanel.add(addFlowButton);
		
		final JPopupMenu actionMenu = new JPopupMenu();
		for (final Class<?> actionClass : ACTION_CLASSES) {
			JMenuItem mi = new JMenuItem(getActionName(actionClass));
			mi.setIcon(BaseEntity.getPreferredIcon(actionClass));
			mi.addActionListener(new ActionListener() {

				@Override
				public void actionPerformed(ActionEvent e) {
					addAction(actionClass);
				}
			});
			actionMenu.add(mi);
		}
		// The element-specific item opens ActionChooserDialog with no existing action. The chosen
		// action goes straight to addElementAction, skipping the generic entity editor.
		JMenuItem miElement = new JMenuItem(bundle.getString(
				"behavior.action.element.specific"));
		miElement.setIcon(GlobalEnv.getImageIcon("behavior_action_element.png"));
		miElement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				ActionChooserDialog.showDialog(tree, null, new ActionChooserDialog.ActionChosenCallback() {

					@Override
					public void onActionChosen(BaseElementAction action) {
						addElementAction(action);
					}
				});
			}
		});
		actionMenu.add(miElement);

		addActionButton = new JButton(bundle.getString("behavior.edit.dialog.button.add.action"));
		addActionButton.setIcon(GlobalEnv.getImageIcon("behavior_action_add.png"));
		addActionButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Like the flow popup, the action menu needs a lead row; addAction checks the
				// selection again before creating anything.
				if (tree.getLeadSelectionPath() != null) {
					actionMenu.show(addActionButton, 0, addActionButton.getHeight());
				}
			}
		});
		buttonPanel.add(addActionButton);
		
		quickDefineButton = new JButton(bundle.getString("behavior.edit.dialog.button.quick.define"));
		quickDefineButton.setIcon(GlobalEnv.getImageIcon("behavior_quick_define.png"));
		quickDefineButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				JPopupMenu menu = new JPopupMenu();
				// The list is recomputed on each click from the current canvas selection. Each
				// chosen template is applied as already bound to the editor.
				for (final QuickDefine quickDefine : getAvailableQuickDefines()) {
					JMenuItem menuItem = new JMenuItem(quickDefine.getLabel());
					menuItem.setIcon(quickDefine.getIcon());
					menuItem.addActionListener(new ActionListener() {
						
						@Override
						public void actionPerformed(ActionEvent actionEvent) {
							quickDefine.apply();
						}
					});
					menu.add(menuItem);
				}
				menu.show(quickDefineButton, 0, quickDefineButton.getHeight());
			}
		});
		buttonPanel.add(quickDefineButton);

		editButton = new JButton(bundle.getString("behavior.edit.dialog.button.edit"));
		editButton.setIcon(GlobalEnv.getImageIcon("edit.png"));
		editButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Dispatches on the lead row's entity in this order, and the first match wins.
				// Selectors get a pages-or-elements menu under the row. Branch cases do nothing.
				// Events go to showEventMenu. Element actions reopen the action chooser. Anything
				// else goes to the generic entity editor on a clone.
				if (tree.getLeadSelectionPath() != null) {
					final DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();

					BaseEntity entity = (BaseEntity) node.getUserObject();

					if (entity instanceof Selector) {
						JPopupMenu menu = new JPopupMenu();

						JMenuItem miPage = new JMenuItem(bundle.getString("behavior.pane.for.pages"));
						miPage.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								editSelector(node, true);
							}
						});
						menu.add(miPage);

						JMenuItem miElement = new JMenuItem(bundle.getString("behavior.pane.for.elements"));
						miElement.addActionListener(new ActionListener() {

							@Override
							public void actionPerformed(ActionEvent e) {
								editSelector(node, false);
							}
						});
						menu.add(miElement);

						// The row bounds place the menu just under the selected row rather than
						// under the button, since a double click on the tree also lands here.
						Rectangle r = tree.getRowBounds(tree.getRowForPath(new TreePath(node.getPath())));
						menu.show(tree, r.x, r.y + r.height);
					} else if (entity instanceof BranchCase) {
						// Branch cases are not edited
					} else if (entity instanceof BaseEvent) {
						showEventMenu(node, (BaseEvent) entity);
					} else if (entity instanceof BaseElementAction) {
						editElementAction(node, (BaseElementAction) entity);
					} else {
						editEntity(node);
					}
				}
			}
		});
		buttonPanel.add(editButton);

		moveUpButton = new JButton(bundle.getString("behavior.edit.dialog.button.up"));
		moveUpButton.setIcon(GlobalEnv.getImageIcon("up.png"));
		moveUpButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Runs only with a lead row and when MoveUpCommand reports that the move is
				// possible. The command is given only the tree, so it acts on the tree's state
				// when it executes.
				if (tree.getLeadSelectionPath() != null && MoveUpCommand.canMoveUp(tree)) {
					MoveUpCommand command = new MoveUpCommand(tree);
					tree.getPlotEditor().getCommandManager().execute(command);
				}
			}
		});
		buttonPanel.add(moveUpButton);

		moveDownButton = new JButton(bundle.getString("behavior.edit.dialog.button.down"));
		moveDownButton.setIcon(GlobalEnv.getImageIcon("down.png"));
		moveDownButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Same guard for moving down, using the tree state through MoveDownCommand.
				if (tree.getLeadSelectionPath() != null &&
						MoveDownCommand.canMoveDown(tree)) {
					MoveDownCommand command = new MoveDownCommand(tree);
					tree.getPlotEditor().getCommandManager().execute(command);
				}
			}
		});
		buttonPanel.add(moveDownButton);

		removeButton = new JButton(bundle.getString("behavior.edit.dialog.button.remove"));
		removeButton.setIcon(GlobalEnv.getImageIcon("delete.png"));
		removeButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// The delete runs with every filter removed. The filter text and the auto-filter
				// setting are saved first. Auto filter is then switched off through doClick, which
				// also saves the off setting and refreshes the filter, and the tree filter is
				// cleared.
				if (tree.getLeadSelectionPath() != null) {
					final String oldFilterStr = filterField.getText();
					final boolean autoFilter =
						SettingsDialog.getBooleanSetting(
							"edit.show.behavior.for.selection.only");

					/* If auto-filter on, we'll turn it off temporarily for deletion */
					if (autoFilterButton.isSelected()) {
						autoFilterButton.doClick();
					}
					tree.filter("", true);

					// The delete is deferred with invokeLater, so it runs after the current event
					// handling has finished. Afterwards auto filter is clicked back on only if the
					// saved setting was on and the button is now off. The old text is then put
					// back into the filter field, whose document listener filters again.
					SwingUtilities.invokeLater(new Runnable() {

						@Override
						public void run() {
							DeleteCommand command = new DeleteCommand(tree);
							tree.getPlotEditor().getCommandManager().execute(command);

							if (autoFilter && !autoFilterButton.isSelected()) {
								autoFilterButton.doClick();
							}
							filterField.setText(oldFilterStr);
						}
					});
				}
			}
		});
		buttonPanel.add(removeButton);

		JPanel rightButtonPanel = new JPanel();
		rightButtonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		toolbar.add(rightButtonPanel, BorderLayout.EAST);

		// A square toggle whose side matches the remove button's preferred height.
		autoFilterButton = new JToggleButton(
				GlobalEnv.getImageIcon("auto_filter_off.png"));
		autoFilterButton.setToolTipText(bundle.getString("behavior.edit.dialog.auto.filter"));

		// The height is read while the buttons still show their text, before updateButtonText runs
		// at the end of this method.
		int buttonSize = removeButton.getPreferredSize().height;
		autoFilterButton.setPreferredSize(new Dimension(buttonSize, buttonSize));

		// The initial state and icon come from the stored setting, read once here.
		final boolean autoFilterOn = SettingsDialog.getBooleanSetting(
				"edit.show.behavior.for.selection.only");
		autoFilterButton.setSelected(autoFilterOn);
		autoFilterButton.setIcon(GlobalEnv.getImageIcon(autoFilterOn ?
				"auto_filter.png" : "auto_filter_off.png"));
		// Each click stores the new state as the string true or false, saves the settings, swaps
		// the icon and reruns the selection filter.
		autoFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				boolean on = autoFilterButton.isSelected();

				SettingsDialog.getSettings().put("edit.show.behavior.for.selection.only",
						String.valueOf(on));
				SettingsDialog.saveSettings();

				autoFilterButton.setIcon(GlobalEnv.getImageIcon(on ?
						"auto_filter.png" : "auto_filter_off.png"));

				refreshSelectionFilter();
			}
		});
		rightButtonPanel.add(Box.createHorizontalStrut(2));
		rightButtonPanel.add(autoFilterButton);
		rightButtonPanel.add(Box.createHorizontalStrut(4));

		filterField = new FilterTextField();
		filterField.setColumns(15);
		filterField.setPreferredSize(new Dimension(
		filterField.getPreferredSize().width, buttonSize));
		// Every text change filters the tree again with the lower-cased, trimmed text and false as
		// the second argument. Pressing Enter, handled below, passes true instead.
		filterField.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				tree.filter(filterField.getText().toLowerCase().trim(), false);
			}
			
			@Override
			public void insertUpdate(DocumentEvent e) {
				tree.filter(filterField.getText().toLowerCase().trim(), false);

			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				tree.filter(filterField.getText().toLowerCase().trim(), false);
			}
		});
		filterField.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				tree.filter(filterField.getText().toLowerCase().trim(), true);
			}
		});
		rightButtonPanel.add(filterField);
		
		// Applies the text or icon-only setting once all buttons exist. Tooltips are still unset
		// at this point, so in text mode the bundle texts are kept.
		updateButtonText();

		return toolbar;
	}

	/**
	 * Restricts the tree to the behaviors of the canvas selection: the ids of the selected items,
	 * or the current page id when nothing is selected. Does nothing without an editor, or while
	 * ElementChooser is choosing, so picking elements for a selector does not refilter the tree.
	 */
	public void refreshSelectionFilter() {
		PlotEditPane plotEditor = tree.getPlotEditor();
		if (plotEditor != null && !ElementChooser.isChoosing()) {
			List<String> ids = new ArrayList<String>();
			if (plotEditor.getSelection() != null) {
				for (PlotItem item : plotEditor.getSelectedItems()) {
					BaseElement ele = item.getElement();
					ids.add(ele.safeGetId());
				}
			} else {
				Plot plot = plotEditor.getPlot();
				ids.add(plot.getPageByIndex(plot.getCurPageIndex()).getId());
			}
			tree.filterByIds(ids);
		}
	}

	/**
	 * Creates the event through its no-argument constructor. If the constructor fails, the error
	 * is logged and nothing is added.
	 */
	private void addEvent(Class<?> eventClass) {
		try {
			editAndAddEvent((BaseEvent) eventClass.newInstance());
		} catch (Exception e2) {
			LOG.error(e2.getMessage(), e2);
		}
	}
	
	/**
	 * Editable events go through EventEditor first and are added only from editPerformed, using
	 * the entity the editor returns; a cancel adds nothing. Events without settings are added at
	 * once.
	 */
	private void editAndAddEvent(final BaseEvent event) {
		if (event.isEditable()) {
			EventEditor.editEntity(event, tree.getPlot(),
					new EntityEditorCallback() {
				
				@Override
				public void editPerformed(BaseEntity entity) {
					AddEventCommand command = new AddEventCommand(
							tree, (BaseEvent) entity);
					tree.getPlotEditor().getCommandManager()
							.execute(command);
				}
				
				@Override
				public void editCancelled() {
				}
				
				@Override
				public Object getExtraParameters() {
					return null;
				}
			});
		} else {
			AddEventCommand command = new AddEventCommand(
					tree, event);
			tree.getPlotEditor().getCommandManager()
					.execute(command);
		}
	}
	
	/**
	 * A new custom event is added only if the editor leaves it with a non-blank name; a name of
	 * three spaces, for example, is dropped. The name is read from the local instance, not from
	 * the entity passed to editPerformed.
	 */
	private void addCustomEvent() {
		final CustomEvent customEvent = new CustomEvent();
		CustomEventEditor.editEntity(customEvent, tree.getPlot(),
				new EntityEditorCallback() {
			
			@Override
			public void editPerformed(BaseEntity entity) {
				if (customEvent.getEventName() != null && customEvent.getEventName()
						.trim().length() > 0) {
					AddEventCommand command = new AddEventCommand(
							tree, customEvent);
					tree.getPlotEditor().getCommandManager()
							.execute(command);
				}
			}
			
			@Override
			public void editCancelled() {
			}
			
			@Override
			public Object getExtraParameters() {
				return null;
			}
		});
	}
	
	/**
	 * Replaces the event on node with another event type while keeping its children and note. The
	 * event's parent entity must be the Selector whose type decides which types are offered. For
	 * an editable event, EventEditor opens on a clone and receives the menu through
	 * getExtraParameters; otherwise the type menu pops up under the row.
	 */
	private void showEventMenu(final DefaultMutableTreeNode node, final BaseEvent event) {
		// The cast assumes the event sits directly under a selector.
		Selector selector = (Selector) event.getParentEntity();
		
		final JPopupMenu menu = new JPopupMenu();
		
		final List<Class> eventClasses;
		if (selector.isPageSelector()) {
			// Unlike the add event menu, this uses the shared page list directly; it is only read
			// here.
			eventClasses = PAGE_EVENT_CLASSES;
		} else {
			eventClasses = getAvailableEventClasses(selector.getIdList());
		}

		for (final Class eventClass : eventClasses) {
			try {
				Method getEventNameMethod = eventClass.getMethod("getEventName");

				String evName = getEventNameMethod.invoke(null).toString();

				JMenuItem mi = new JMenuItem(evName);
				mi.setIcon(GlobalEnv.getImageIcon("behavior_event.png"));
				mi.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent actionEvent) {
						try {
							// The new event takes the children of a clone of the old event, plus
							// its note, so switching the type carries the attached behavior over.
							BaseEvent newEvent = (BaseEvent) eventClass.newInstance();
							newEvent.setChildEntities(event.clone().getChildEntities());
							newEvent.setNote(event.getNote());
							if (newEvent.isEditable()) {
								EventEditor.editEntity(newEvent, tree.getPlot(),
										new EntityEditorCallback() {
									
									@Override
									public void editPerformed(BaseEntity entity) {
										UpdateEntityCommand command = new UpdateEntityCommand(
												tree, node, (BaseEvent) entity);
										tree.getPlotEditor().getCommandManager()
											.execute(command);
									}
									
									@Override
									public void editCancelled() {
									}
									
									@Override
									public Object getExtraParameters() {
										return menu;
									}
								});
							} else {
								UpdateEntityCommand command = new UpdateEntityCommand(
										tree, node, newEvent);
								tree.getPlotEditor().getCommandManager()
									.execute(command);
							}
						} catch (Exception e) {
						}
					}
				});
				menu.add(mi);
			} catch (Exception e3) {
				LOG.error(e3.getMessage(), e3);
			}
		}
		
		menu.addSeparator();

		JMenuItem miCustomEvent = new JMenuItem(bundle.getString("behavior.event.custom"));
		miCustomEvent.setIcon(GlobalEnv.getImageIcon("behavior_custom_event.png"));
		miCustomEvent.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				// Converts the event to a custom event with the same children and note. If the
				// source is already custom, its name and global flag carry over, so the editor
				// opens prefilled. The update happens only if the name ends up non-blank.
				try {
					final CustomEvent customEvent = new CustomEvent();
					customEvent.setChildEntities(event.clone().getChildEntities());
					customEvent.setNote(event.getNote());
					
					if (event instanceof CustomEvent) {
						CustomEvent source = (CustomEvent) event;
						customEvent.setEventName(source.getEventName());
						customEvent.setGlobalEvent(source.isGlobalEvent());
					}
					
					EventEditor.editEntity(customEvent, tree.getPlot(),
							new EntityEditorCallback() {
						
						@Override
						public void editPerformed(BaseEntity entity) {
							if (customEvent.getEventName() != null && customEvent.getEventName()
									.trim().length() > 0) {
								UpdateEntityCommand command = new UpdateEntityCommand(
										tree, node, customEvent);
								tree.getPlotEditor().getCommandManager()
									.execute(command);
							}
						}
						
						@Override
						public void editCancelled() {
						}
						
						@Override
						public Object getExtraParameters() {
							return null;
						}
					});
				} catch (Exception e) {
				}
			}
		});
		menu.add(miCustomEvent);
		
		// The row bounds are computed before the branch below, but they are used only when the
		// menu is shown directly.
		Rectangle r = tree.getRowBounds(tree.getRowForPath(new TreePath(node.getPath())));
		// An editable event opens EventEditor on a clone instead of showing the menu, and the menu
		// reaches the editor as its extra parameter.
		if (event.isEditable()) {
			BaseEntity entity = null;
			try {
				entity = event.clone();
			} catch (CloneNotSupportedException e) {
			}
			EventEditor.editEntity(entity, tree.getPlot(),
					new EntityEditorCallback() {

				@Override
				public void editPerformed(BaseEntity entity) {
					UpdateEntityCommand command = new UpdateEntityCommand(
							tree, node, (BaseEvent) entity);
					tree.getPlotEditor().getCommandManager().execute(command);
				}

				@Override
				public void editCancelled() {
				}

				@Override
				public Object getExtraParameters() {
					return menu;
				}
			});
		} else {
			menu.show(tree, r.x, r.y + r.height);
		}
	}
	
	/**
	 * Instantiates the branch type and makes the selected row's entity its parent before editing,
	 * then hands it to editAndAddBranch. Reflection and cast failures are logged.
	 */
	private void addBranch(Class<?> branchClass) {
		try {
			if (tree.getLeadSelectionPath() != null) {
				BaseBranch branch = (BaseBranch) branchClass.newInstance();
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();
				BaseEntity entity = (BaseEntity) node.getUserObject();
				branch.setParentEntity(entity);
				editAndAddBranch(branch);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Adds the branch only when the editor confirms and returns a BaseBranch; the lead selection
	 * is checked here as well.
	 */
	private void editAndAddBranch(BaseBranch branch) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(branch, tree.getPlot(), new EntityEditorCallback() {
				
				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof BaseBranch) {
						BaseBranch branch = (BaseBranch) entity;
						
						AddBranchCommand command = new AddBranchCommand(
								tree, branch);
						tree.getPlotEditor().getCommandManager()
								.execute(command);
					}
				}
				
				@Override
				public void editCancelled() {
				}
				
				@Override
				public Object getExtraParameters() {
					return null;
				}
			});
		}
	}
	
	/**
	 * Opens the generic editor on the given flow control. On confirm, a BaseLoop result is wrapped
	 * in the command created below and executed through the editor's command manager.
	 */
	private void addLoop(BaseFlowControl fc) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(fc, tree.getPlot(), new EntityEditorCallback() {

				@Override
				public Object getExtraParameters() {
					return null;
				}

				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof BaseLoop) {
						BaseLoop loop = (BaseLoop) entity;

						AddDelayCommand command = new AddDelayCommand(tree, loop);
						tree.getPlotEditor().getCommandManager().execute(command);
					}
				}

				@Override
				public void editCancelled() {
				}
			});
		}
	}
	
	/**
	 * Same pattern for the delay: only a Delay result from the editor is wrapped in the command
	 * below and executed.
	 */
	private void addDelay(BaseFlowControl fc) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(fc, tree.getPlot(), new EntityEditorCallback() {

				@Override
				public Object getExtraParameters() {
					return null;
				}

				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof Delay) {
						Delay delay = (Delay) entity;

						AddLoopCommand command = new AddLoopCommand(tree, delay);
						tree.getPlotEditor().getCommandManager().execute(command);
					}
				}

				@Override
				public void editCancelled() {
				}
			});
		}
	}
	
	/**
	 * Instantiates the action type through its no-argument constructor and sends it through the
	 * generic editor; errors are logged.
	 */
	private void addAction(Class<?> actionClass) {
		try {
			if (tree.getLeadSelectionPath() != null) {
				BaseAction action = (BaseAction) actionClass.newInstance();
				editAndAddAction(action);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/**
	 * A confirmed edit that returns a BaseAction is added through addElementAction, the same end
	 * point the element-specific chooser uses.
	 */
	private void editAndAddAction(final BaseAction action) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(action, tree.getPlot(), new EntityEditorCallback() {

				@Override
				public Object getExtraParameters() {
					return null;
				}

				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof BaseAction) {
						BaseAction newAction = (BaseAction) entity;
						addElementAction(newAction);
					}
				}

				@Override
				public void editCancelled() {
				}
			});
		}
	}
	
	/**
	 * Edits a clone, so the node's entity is not touched unless the command runs. The clone's note
	 * is copied onto the edited result before the update. If cloning fails, the error is logged
	 * and no editor opens.
	 */
	private void editEntity(final DefaultMutableTreeNode node) {
		final BaseEntity copy;
		try {
			copy = ((BaseEntity) node.getUserObject()).clone();

			EntityEditorCallback callback = new EntityEditorCallback() {

				@Override
				public Object getExtraParameters() {
					return null;
				}

				@Override
				public void editPerformed(BaseEntity entity) {
					// A null result from the editor updates nothing.
					if (entity != null) {
						entity.setNote(copy.getNote());
						UpdateEntityCommand command = new UpdateEntityCommand(
								tree,
								node, entity);
						tree.getPlotEditor().getCommandManager().execute(command);
					}
				}

				@Override
				public void editCancelled() {
				}
			};

			BaseEntityEditor.editEntity(copy, tree.getPlot(), callback);
		} catch (CloneNotSupportedException e2) {
			LOG.error(e2.getMessage(), e2);
		}
	}
	
	/**
	 * Shared end point for both action paths; with a null action or no lead row, nothing is added.
	 */
	private void addElementAction(BaseAction action) {
		if (tree.getLeadSelectionPath() != null && action != null) {
			AddActionCommand command = new AddActionCommand(tree, action);
			tree.getPlotEditor().getCommandManager().execute(command);
		}
	}
	
	/**
	 * Reopens ActionChooserDialog on a clone of the action. The action it returns replaces the
	 * node's entity through UpdateEntityCommand.
	 */
	private void editElementAction(final DefaultMutableTreeNode node, final BaseElementAction action) {
		try {
			BaseElementAction copy = (BaseElementAction) action.clone();
			ActionChooserDialog.showDialog(tree, copy, new ActionChooserDialog.ActionChosenCallback() {
				
				@Override
				public void onActionChosen(BaseElementAction action) {
					UpdateEntityCommand command = new UpdateEntityCommand(
							tree, node, action);
					tree.getPlotEditor().getCommandManager().execute(command);
				}
			});
		} catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}
	
	/**
	 * Recomputes every toolbar button from the attached editor and the lead row. Without an editor
	 * or a valid lead row, all row-dependent buttons are disabled.
	 */
	public void updateButtons() {
		boolean available = tree.getPlotEditor() != null;

		addBehaviorButton.setEnabled(available);

		filterField.setEnabled(available);

		// The lead row must map to an existing row index, that is from 0 up to getRowCount() minus
		// one.
		int selected = tree.getRowForPath(tree.getLeadSelectionPath());
		if (available && selected != -1 && selected < tree.getRowCount()) {
			BaseEntity selectedEntity = (BaseEntity) ((DefaultMutableTreeNode)
					tree.getLeadSelectionPath().getLastPathComponent()).
					getUserObject();
	
			addEventButton.setEnabled(selectedEntity instanceof Selector);

			// Flow controls and actions can be added only under loops, branch cases, events and
			// delays. Any other entity, such as a selector or an action, disables both buttons.
			boolean isTopLevel = false;
			if (selectedEntity instanceof BaseLoop || selectedEntity instanceof BranchCase) {
				isTopLevel = true;
			} else if (selectedEntity instanceof BaseEvent || selectedEntity instanceof Delay) {
				isTopLevel = true;
			}

			for (AbstractButton button : new AbstractButton[] { addFlowButton,
					addActionButton }) {
				button.setEnabled(isTopLevel);
			}

			// Branch cases have no editor, which matches the empty branch in the edit handler.
			editButton.setEnabled(!(selectedEntity instanceof BranchCase));

			List paths = tree.getSelectedPaths();

			// Remove is decided over the whole multi-selection, while move up and move down are
			// decided by the commands themselves.
			removeButton.setEnabled(DeleteChecker.canDelete(tree, paths));

			moveUpButton.setEnabled(MoveUpCommand.canMoveUp(tree));
			
			moveDownButton.setEnabled(MoveDownCommand.canMoveDown(tree));
		} else {
			addEventButton.setEnabled(false);
			addFlowButton.setEnabled(false);
			addActionButton.setEnabled(false);
			editButton.setEnabled(false);
			moveUpButton.setEnabled(false);
			moveDownButton.setEnabled(false);
			removeButton.setEnabled(false);
		}
		
		// Computed in both cases, since quick defines depend on the canvas selection rather than
		// on the tree row.
		quickDefineButton.setEnabled(getAvailableQuickDefines().size() > 0);
	}

	/**
	 * Attaches a new editor, or none, to the tree and refreshes the buttons. For a non-null editor
	 * it also starts DiagnoseService on the editor's plot and resets the filter text and the tree
	 * filter.
	 */
	public void setPlotEditor(PlotEditPane plotEditor) {
		tree.setPlotEditor(plotEditor);
		updateButtons();

		if (plotEditor != null) {
			DiagnoseService ds = DiagnoseService.getInstance();
			ds.startDiagnose(plotEditor.getPlot());
			// Clearing the text already refilters through the document listener when the text
			// changes. The explicit call below covers a field that was already empty.
			filterField.setText("");
			tree.filter("", false);
		}
	}

	/**
	 * Lets the user pick canvas elements and builds a new element selector from their ids, added
	 * through SetSelectorCommand; cancel does nothing.
	 */
	public void showElementSelector() {
		ElementChooser.showChooser(this,
				bundle.getString("behavior.pane.selector.for.elements.title"),
				new ElementChooser.SelectionCallback() {

					@Override
					public void selectionPerformed(List<BaseElement> selectedElements) {
						Selector entity = new Selector();
						entity.setPageSelector(false);

						List<String> idList = entity.getIdList();
						for (BaseElement element : selectedElements) {
							idList.add(element.safeGetId());
						}

						SetSelectorCommand command = new SetSelectorCommand(tree, entity);
						tree.getPlotEditor().getCommandManager().execute(command);
					}

					@Override
					public void selectionCancelled() {
					}
				}
				);
	}

	/**
	 * Page counterpart of showElementSelector: the chosen page ids become the id list of a new
	 * page selector.
	 */
	public void showPageSelector() {
		PageChooserDialog.show(this,
				bundle.getString("behavior.pane.selector.for.pages.title"),
				tree.getPlot(), new PageChooserDialog.PageChooserListener() {

					@Override
					public void onPagesChosen(List<String> selectedPages) {
						Selector entity = new Selector();
						entity.setPageSelector(true);

						List<String> idList = entity.getIdList();
						for (String pageId : selectedPages) {
							idList.add(pageId);
						}

						SetSelectorCommand command = new SetSelectorCommand(tree, entity);
						tree.getPlotEditor().getCommandManager().execute(command);
					}

					@Override
					public void onCancelled() {
					}
				}
				);
	}

	/**
	 * Retargets an existing selector and can switch it between pages and elements. The result is a
	 * clone whose type is set to forPages and whose id list is replaced. It is applied through
	 * UpdateEntityCommand on plotArea's command manager.
	 */
	private void editSelector(final DefaultMutableTreeNode node, final boolean forPages) {
		final Selector selector = (Selector) node.getUserObject();

		/* Need to preselect the elements on the canvas */
		Plot plot = tree.getPlot();

		final PlotEditPane plotArea = tree.getPlotEditor();
		
		// Canvas items are preselected only when an element selector is edited again as an element
		// selector. Switching from pages to elements starts with no preselection.
		if (selector.isPageSelector() == forPages) {
			if (forPages == false) {
				List<PlotItem> items = new ArrayList<PlotItem>();

				// Ids no longer found in the plot are skipped. An item is reused from the canvas
				// when findItem returns one with the same id; otherwise a new PlotItem is built
				// for the element. The first item, or null when there are none, is passed as the
				// second argument of preselect.
				for (String elementId : selector.getIdList()) {
					BaseElement element = plot.getElementById(elementId);
					if (element != null) {
						PlotItem item = plotArea.findItem(element);
						if (item == null || !item.getElement().safeGetId().equals(element.safeGetId())) {
							item = new PlotItem(element, plotArea);
						}
						items.add(item);
					}
				}

				ElementChooser.preselect(
						items, items.size() > 0 ? items.get(0) : null);
			}
		}

		if (forPages == false) {
			ElementChooser.showChooser(this,
					bundle.getString("behavior.pane.selector.for.elements.title"),
					new ElementChooser.SelectionCallback() {

						@Override
						public void selectionPerformed(List<BaseElement> selectedElements) {
							try {
								// Cloning keeps the original selector as it is until the command
								// replaces it; a clone failure only prints its stack trace.
								Selector copy = (Selector) selector.clone();
								copy.setPageSelector(forPages);
								List<String> idList = copy.getIdList();
								idList.clear();

								for (BaseElement element : selectedElements) {
									idList.add(element.safeGetId());
								}

								UpdateEntityCommand command = new UpdateEntityCommand(
										tree, node, copy);
								plotArea.getCommandManager()
										.execute(command);
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void selectionCancelled() {
						}
					}
					);
		} else {
			// The page chooser gets the selector's current ids as its starting selection, even
			// when an element selector is being switched to pages.
			PageChooserDialog.showWithSelection(this,
					bundle.getString("behavior.pane.selector.for.pages.title"),
					plot, new PageChooserDialog.PageChooserListener() {

						@Override
						public void onPagesChosen(List<String> selectedPages) {
							try {
								Selector copy = (Selector) selector.clone();
								copy.setPageSelector(forPages);
								List<String> idList = copy.getIdList();
								idList.clear();

								idList.addAll(selectedPages);

								UpdateEntityCommand command = new UpdateEntityCommand(
										tree, node, copy);
								plotArea.getCommandManager()
										.execute(command);
							} catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancelled() {
						}
					}, false, selector.getIdList());
		}
	}

	/**
	 * Reads the class's static getBranchName by reflection. If the method is missing or fails, the
	 * error is logged and null is returned.
	 */
	public static String getBranchName(Class branchClass) {
		try {
			Method getBranchNameMethod = branchClass.getMethod("getBranchName");
			return getBranchNameMethod.invoke(null).toString();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Same reflective lookup, for the static getActionName.
	 */
	public static String getActionName(Class actionClass) {
		try {
			Method getBranchNameMethod = actionClass.getMethod("getActionName");
			return getBranchNameMethod.invoke(null).toString();
		} catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns the event types that every id in targetIds supports, in first-seen order. Each id
	 * raises idCount whether or not it is found, and each found element adds 1 per event type it
	 * supports. Only types whose count equals idCount are kept. Example: ids A and B, where A
	 * supports Click and Hover and B supports Click, give Click=2, Hover=1 and idCount=2, so only
	 * Click is returned. An id with no element still counts, which leaves the list empty.
	 */
	public List<Class> getAvailableEventClasses(List<String> targetIds) {
		Plot plot = tree.getPlot();
		if (plot == null) {
			return new ArrayList<Class>();
		}

		/*
		 * For multi-selection, only available events of all selected elements
		 * should be listed.
		 */
		int idCount = 0;
		Map<Class, Integer> eventClassCountMap = new LinkedHashMap<Class, Integer>();

		for (String elementId : targetIds) {
			BaseElement element = plot.getElementById(elementId);
			if (element != null) {
				/* Use cache to avoid repetitive evaluation on the available events */
				List<Class> classes = ELEMENT_EVENT_CACHE.get(element.getClass());
				if (classes == null) {
					classes = element.getAvailableEventClasses();
					ELEMENT_EVENT_CACHE.put(element.getClass(), classes);
				}

				for (Class eventClass : classes) {
					Integer count = eventClassCountMap.get(eventClass);
					if (count == null) {
						count = 0;
					}
					eventClassCountMap.put(eventClass, ++count);
				}
			}
			idCount++;
		}

		List<Class> availableEventClasses = new ArrayList<Class>();
		for (Class eventClass : eventClassCountMap.keySet()) {
			// The Integer is unboxed for the comparison with the int, so the comparison is by
			// value.
			if (eventClassCountMap.get(eventClass) == idCount) {
				availableEventClasses.add(eventClass);
			}
		}

		return availableEventClasses;
	}

	public BehaviorTree getTree() {
		return tree;
	}

	public FilterTextField getFilterField() {
		return filterField;
	}

	/**
	 * Centers the dialog over the main frame's center component, moves it up if its bottom edge
	 * would pass the screen bottom, then makes it visible; the dialog must already have its size.
	 * Example: a component at (100, 50) sized 800 by 600 and a dialog of 400 by 300 give (300,
	 * 200).
	 */
	public static void centerDialog(JDialog dialog) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = dialog.getSize();

		JComponent component = MainApp.mainFrame.getCenterComponent();

		Point p = component.getLocationOnScreen();
		p.x += (component.getWidth() - dialogSize.width) / 2;
		p.y += (component.getHeight() - dialogSize.height) / 2;

		// Only the vertical position is clamped, and only against overflow at the bottom. A 900
		// pixel dialog on a 768 pixel screen gets y = -132.
		p.y = Math.min(screenSize.height - dialogSize.height, p.y);

		dialog.setLocation(p.x, p.y);

		dialog.setVisible(true);
	}
	
	/**
	 * Reports the toggle state, which starts from the saved setting and is saved on every click.
	 */
	public boolean isAutoFilterOn() {
		return autoFilterButton.isSelected();
	}

	public JButton getRemoveButton() {
		return removeButton;
	}

	public JButton getEditButton() {
		return editButton;
	}

	/**
	 * Switches the nine action buttons between text mode and icon-only mode. With text on, an
	 * empty text is restored from the tooltip and the tooltips are cleared. With text off, each
	 * text moves into the tooltip and the text is cleared. The copy into the tooltip must happen
	 * before the text is set to null, or the label is lost.
	 */
	public void updateButtonText() {
		boolean showText = SettingsDialog.getBooleanSetting(
				"display.behavior.toolbar.text");

		if (showText) {
			addBehaviorButton.setText(FileUtil.isEmpty(
					addBehaviorButton.getText()) ? addBehaviorButton.getToolTipText() : 
					addBehaviorButton.getText());
			addEventButton.setText(FileUtil.isEmpty(
					addEventButton.getText()) ? addEventButton.getToolTipText() :
					addEventButton.getText());
			addFlowButton.setText(FileUtil.isEmpty(
					addFlowButton.getText()) ? addFlowButton.getToolTipText() :
					addFlowButton.getText());
			addActionButton.setText(FileUtil.isEmpty(
					addActionButton.getText()) ? addActionButton.getToolTipText() :
					addActionButton.getText());
			quickDefineButton.setText(FileUtil.isEmpty(
					quickDefineButton.getText()) ? quickDefineButton.getToolTipText() :
						quickDefineButton.getText());
			editButton.setText(FileUtil.isEmpty(
					editButton.getText()) ? editButton.getToolTipText() :
					editButton.getText());
			removeButton.setText(FileUtil.isEmpty(
					removeButton.getText()) ? removeButton.getToolTipText() :
					removeButton.getText());
			moveUpButton.setText(FileUtil.isEmpty(
					moveUpButton.getText()) ? moveUpButton.getToolTipText() :
					moveUpButton.getText());
			moveDownButton.setText(FileUtil.isEmpty(
					moveDownButton.getText()) ? moveDownButton.getToolTipText() :
					moveDownButton.getText());
			
			addBehaviorButton.setToolTipText(null);
			addEventButton.setToolTipText(null);
			addFlowButton.setToolTipText(null);
			addActionButton.setToolTipText(null);
			quickDefineButton.setToolTipText(null);
			editButton.setToolTipText(null);
			removeButton.setToolTipText(null);
			moveUpButton.setToolTipText(null);
			moveDownButton.setToolTipText(null);
		} else {
			addBehaviorButton.setToolTipText(addBehaviorButton.getText());
			addEventButton.setToolTipText(addEventButton.getText());
			addFlowButton.setToolTipText(addFlowButton.getText());
			addActionButton.setToolTipText(addActionButton.getText());
			quickDefineButton.setToolTipText(quickDefineButton.getText());
			editButton.setToolTipText(editButton.getText());
			removeButton.setToolTipText(removeButton.getText());
			moveUpButton.setToolTipText(moveUpButton.getText());
			moveDownButton.setToolTipText(moveDownButton.getText());
			
			addBehaviorButton.setText(null);
			addEventButton.setText(null);
			addFlowButton.setText(null);
			addActionButton.setText(null);
			quickDefineButton.setText(null);
			editButton.setText(null);
			removeButton.setText(null);
			moveUpButton.setText(null);
			moveDownButton.setText(null);
		}
		
		// Revalidating lets the FlowLayout reflow after the button widths change.
		revalidate();
		repaint();
	}

	/**
	 * Lists the quick define templates that apply to the current canvas. The ids of the selected
	 * items, or the current page id when nothing is selected, are turned into event types by
	 * getAvailableEventClasses. Each template whose isApplicable accepts that list is returned
	 * bound to the editor. Without an editor the list is empty, which disables the quick define
	 * button.
	 */
	public List<QuickDefine> getAvailableQuickDefines() {
		List<QuickDefine> availableDefines = new ArrayList<QuickDefine>();
		
		PlotEditPane plotEditor = getTree().getPlotEditor();
		if (plotEditor != null) {
			List<String> pageOrElementIds = new ArrayList<String>();
			List<PlotItem> selectedItems = plotEditor.getSelectedItems();
			// A null selection and an empty one both fall back to the current page.
			if (selectedItems != null && selectedItems.size() != 0) {
				for (PlotItem item : selectedItems) {
					BaseElement element = item.getElement();
					pageOrElementIds.add(element.safeGetId());
				}
			} else {
				Plot plot = getTree().getPlot();
				pageOrElementIds.add(plot.getPageIdByIndex(plot.getCurPageIndex()));
			}
			
			List<Class> availableEventClasses = getAvailableEventClasses(pageOrElementIds);
			for (QuickDefine define : QUICK_DEFINES) {
				if (define.isApplicable(availableEventClasses)) {
					availableDefines.add(define.bindTo(plotEditor));
				}
			}
		}
		
		return availableDefines;
	}
}
