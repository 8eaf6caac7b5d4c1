/*
 * Swing panel for editing the behavior tree. It puts a toolbar of buttons and popup menus above a
 * split pane, with an EntityTree on the left and a NoteList column on the right. Most toolbar
 * actions read the tree's lead selection. They open an editor or chooser on a new entity or a
 * clone, and on confirm they wrap the result in a command run through the plot area's command
 * queue. updateButtonStates re-enables the buttons from the lead entity's type on every lead
 * change. The two scroll panes keep their vertical positions in step, and the note column's width
 * is saved in Settings.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.tree2.AddActionCommand;
import com.bridanor.foreui.command.tree2.AddBranchCommand;
import com.bridanor.foreui.command.tree2.AddDelayCommand;
import com.bridanor.foreui.command.tree2.AddEventCommand;
import com.bridanor.foreui.command.tree2.AddLoopCommand;
import com.bridanor.foreui.command.tree2.AddSelectorCommand;
import com.bridanor.foreui.command.tree2.UpdateNodeCommand;
import com.bridanor.foreui.command.tree2.MoveDownCommand;
import com.bridanor.foreui.command.tree2.MoveUpCommand;
import com.bridanor.foreui.command.tree2.DeleteNodeCommand;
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
import com.bridanor.foreui.widget.diagnose.BehaviorDiagnoser;
import com.bridanor.foreui.widget.enhance.SearchField;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.enhance.scroll.ScrollPanel;
import com.bridanor.foreui.widget.forms.ActionChooser;
import com.bridanor.foreui.widget.forms.ActionChooser.ActionPickListener;
import com.bridanor.foreui.widget.forms.ElementChooser;
import com.bridanor.foreui.widget.forms.ElementChooser.SelectionListener;
import com.bridanor.foreui.widget.forms.PageSelectionDialog;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor;
import com.bridanor.foreui.widget.forms.editor.BaseEntityEditor.EntityEditorCallback;
import com.bridanor.foreui.widget.forms.editor.CustomEventEditor;
import com.bridanor.foreui.widget.forms.editor.EventEditor;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.tree.EntityTree.LeadPathListener;
import com.bridanor.foreui.widget.behavior.quick.VisitUrlQuickDefinition;
import com.bridanor.foreui.widget.quickdefine.HideElementQuickDefine;
import com.bridanor.foreui.widget.quickdefine.MakeElementDraggableAction;
import com.bridanor.foreui.widget.quickdefine.ManipulateElementQuickDefine;
import com.bridanor.foreui.widget.quickdefine.QuickDefineBase;
import com.bridanor.foreui.widget.quickdefine.ShowMessageQuickDefine;
import com.bridanor.foreui.widget.quickdefine.ShowElementQuickDefine;
import com.bridanor.foreui.widget.quickdefine.SwitchPageOnClickAction;
import com.bridanor.foreui.widget.tree.action.DeleteNodesAction;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class BehaviorPane extends JPanel {

	private static final long serialVersionUID = 1;

	private static final Log LOG = LogFactory.getLog(BehaviorPane.class);

	private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

	/**
	 * Order here is the order of items in the flow-control menu. Each class needs a public no-arg
	 * constructor for newInstance and a static getBranchName method, which getBranchLabel calls
	 * through reflection.
	 */
	private static final Class<?>[] branchClasses = new Class<?>[] { ConditionBranch.class, UserDecisionBranch.class,
			SwitchBranch.class, ParallelBranch.class };

	/**
	 * Order here is the order of the add-action menu. Each class needs a no-arg constructor and a
	 * static getActionName read by getActionLabel. Element-specific actions are not listed; they
	 * come from ActionChooser instead.
	 */
	private static final Class<?>[] actionClasses =
			new Class<?>[] { SwitchPageAction.class, ShowMessageAction.class, VisitURLAction.class,
					GetJsonAction.class, GetRemoteContentAction.class, GlobalCursorAction.class,
					SetPropertyAction.class, GrabValueFromPropertyAction.class, TriggerCustomEventAction.class,
					CallJavascriptAction.class };

	/**
	 * Maps an element's runtime class to the list returned by its getAvailableEventClasses, filled
	 * on first lookup, so the list is assumed to depend only on the class. It is static and a
	 * plain HashMap, so every pane shares it.
	 */
	private static final Map<Class<?>, List<Class<?>>> eventClassCache = new HashMap<Class<?>, List<Class<?>>>();

	/**
	 * Event types offered for page selectors, in menu order. Each class must expose a static
	 * getEventName and a no-arg constructor. The list is public and mutable, and both event menus
	 * read it directly.
	 */
	public static final List<Class<?>> pageEventClasses = new ArrayList<Class<?>>();

	static {

		pageEventClasses.add(PageLoadedEvent.class);
		pageEventClasses.add(LoadedAsMasterEvent.class);
		pageEventClasses.add(PageUnloadedEvent.class);

		pageEventClasses.add(MouseMoveEvent.class);
		pageEventClasses.add(MouseDownEvent.class);
		pageEventClasses.add(MouseUpEvent.class);

		pageEventClasses.add(KeyDownEvent.class);
		pageEventClasses.add(KeyUpEvent.class);

		pageEventClasses.add(PageScrolledEvent.class);

	}

	/**
	 * Prototype quick defines built with a null argument. In this class they are only tested with
	 * acceptsEvents and copied with copyFor by getQuickDefines; the copies bound to a plot area
	 * are what the menu executes.
	 */
	private static final List<QuickDefineBase> quickDefines = new ArrayList<>();

	static {

		quickDefines.add(new SwitchPageOnClickAction(null));
		quickDefines.add(new ShowElementQuickDefine(null));
		quickDefines.add(new HideElementQuickDefine(null));
		quickDefines.add(new ShowMessageQuickDefine(null));
		quickDefines.add(new VisitUrlQuickDefinition(null));
		quickDefines.add(new MakeElementDraggableAction(null));
		quickDefines.add(new ManipulateElementQuickDefine(null));

	}

	private JButton addBehaviorButton;
	private JButton addEventButton;
	private JButton addFlowControlButton;
	private JButton addActionButton;
	private JButton quickDefineButton;
	private JButton editButton;
	private JButton removeButton;
	private JButton upButton;
	private JButton downButton;
	private JButton collapseAllButton;
	private JButton expandAllButton;
	private JToggleButton autoFilterButton;

	private SearchField searchField;
	private EntityTree tree;
	private NoteList detailPanel;

	/**
	 * The first divider-location event comes from the initial layout, so it is skipped. Otherwise
	 * the default divider position would overwrite the stored note width before the user moved
	 * anything.
	 */
	private transient boolean dividerReady = false;

	/**
	 * Row of the last match stepped to with previous or next, or -1 for none yet. Every edit of
	 * the search text resets it, so stepping restarts from the beginning.
	 */
	private int searchMatchIndex = -1;

	/**
	 * Builds the toolbar first, because createToolbar assigns every button field that the
	 * listeners below and updateButtonStates dereference.
	 */
	public BehaviorPane() {
		setLayout(new BorderLayout(0, 0));

		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		add(panel, BorderLayout.CENTER);

		panel.add(createToolbar(), BorderLayout.NORTH);

		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		splitPane.setDividerSize(5);
		panel.add(splitPane, BorderLayout.CENTER);

		tree = new EntityTree();
		tree.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// A left double-click goes through editButton.doClick, so it follows the same
				// dispatch as the button. doClick goes through the button model, so a disabled
				// edit button, as on a BranchCase lead, ignores it.
				if (e.getButton() == MouseEvent.BUTTON1) {
					if (e.getClickCount() == 2) {
						editButton.doClick();
					}
				}
			}
		});

		tree.addLeadListener(new LeadPathListener() {
			@Override
			public void onLeadChanged(TreePath newLeadPath) {
				// Button enablement depends on the type of the lead entity, so it is recomputed
				// whenever the lead path moves.
				updateButtonStates();
			}
		});
		final JScrollPane treeScrollPane = new JScrollPane(tree);
		splitPane.add(treeScrollPane);

		detailPanel = new NoteList(tree);
		final JScrollPane detailScrollPane = new JScrollPane(detailPanel);
		// A 1x1 minimum lets the divider push the note column almost shut, which the scroll-sync
		// code below then treats as a special case.
		detailScrollPane.setMinimumSize(new Dimension(1, 1));
		splitPane.add(detailScrollPane);

		// Weight 1 gives all extra width to the tree, so the note column keeps the width saved in
		// Settings when the panel grows.
		splitPane.setResizeWeight(1);

		// Saves the note column width, computed as split width minus divider location, on every
		// divider move after the first. For example, width 800 and divider 600 store 200.
		splitPane.addPropertyChangeListener(JSplitPane.DIVIDER_LOCATION_PROPERTY, new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
				if (dividerReady) {
					int dividerLocation = splitPane.getDividerLocation();
					int noteWidth = splitPane.getWidth() - dividerLocation;
					Settings.getProperties().setProperty("behavior.editor.comment.width", String.valueOf(noteWidth));
					Settings.saveSettingsFile();
				}
				else {
					dividerReady = true;
				}
			}
		});

		// On resize, the divider is placed so the note column keeps its stored width. For example,
		// with a split 1000 wide and 200 stored, the divider goes to 800. That move fires the
		// listener above, which re-saves the same 200.
		splitPane.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				int noteWidth = Settings.getInt("behavior.editor.comment.width");
				splitPane.setDividerLocation(splitPane.getWidth() - noteWidth);
			}
		});

		// When the tree scrolls, the note pane follows its vertical position but keeps its own x.
		// The note pane's horizontal scrollbar policy copies the tree's bar visibility so both
		// viewports keep the same height and rows stay aligned.
		treeScrollPane.getViewport().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				detailScrollPane.setHorizontalScrollBarPolicy(treeScrollPane.getHorizontalScrollBar().isVisible() ?
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

				Point p = treeScrollPane.getViewport().getViewPosition();
				p.x = detailScrollPane.getViewport().getViewPosition().x;

				// Only when the tree shows a horizontal bar and the note pane is narrower than
				// that bar's height is y shifted by the bar height. For example, with a 16-pixel
				// bar, a 5-pixel-wide note pane and tree y 100, the note pane goes to 116.
				if (treeScrollPane.getHorizontalScrollBar().isVisible()) {
					int scrollBarHeight = treeScrollPane.getHorizontalScrollBar().getHeight();

					if (detailScrollPane.getWidth() < scrollBarHeight) {
						p.y = p.y + scrollBarHeight;
					}
				}

				detailScrollPane.getViewport().setViewPosition(p);
				detailScrollPane.repaint();
			}
		});

		// Reverse sync: scrolling the note pane drives the tree's y and keeps the tree's x. The
		// copy is skipped in the same narrow-pane case where the listener above adds an offset, so
		// the offset position is not pushed back into the tree.
		detailScrollPane.getViewport().addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				Point p = detailScrollPane.getViewport().getViewPosition();
				p.x = treeScrollPane.getViewport().getViewPosition().x;

				if (!treeScrollPane.getHorizontalScrollBar().isVisible()
						|| detailScrollPane.getWidth() >= treeScrollPane.getHorizontalScrollBar().getHeight()) {
					treeScrollPane.getViewport().setViewPosition(p);
				}

				treeScrollPane.repaint();
			}
		});

		// With no plot area yet, this leaves every plot-dependent button disabled.
		updateButtonStates();
	}

	/**
	 * Buttons sit in a ScrollPanel so a narrow pane can still reach them. The auto-filter toggle
	 * and search field sit at the east edge. The final updateToolbarText call decides whether
	 * labels or tooltips carry the button text.
	 */
	private JComponent createToolbar() {
		final JPanel panel = new JPanel(new BorderLayout());

		final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		panel.add(new ScrollPanel(buttonsPanel), BorderLayout.CENTER);

		addBehaviorButton = new JButton(resourceBundle.getString("behavior.pane.add.behavior"));
		addBehaviorButton.setIcon(GlobalEnv.getImageIcon("behavior_add.png"));
		addBehaviorButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu is rebuilt on each click. Choosing pages or elements opens the matching
				// chooser, which on confirm adds a new Selector node.
				final JPopupMenu menu = new JPopupMenu();

				final JMenuItem pageItem = new JMenuItem(resourceBundle.getString("behavior.pane.for.pages"));
				pageItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						openPageSelector();
					}
				});
				menu.add(pageItem);

				final JMenuItem elementItem = new JMenuItem(resourceBundle.getString("behavior.pane.for.elements"));
				elementItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						openElementSelector();
					}
				});
				menu.add(elementItem);

				menu.show(addBehaviorButton, 0, addBehaviorButton.getHeight());
			}
		});
		buttonsPanel.add(addBehaviorButton);

		addEventButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.add.event"));
		addEventButton.setIcon(GlobalEnv.getImageIcon("behavior_event_add.png"));
		addEventButton.addActionListener(new ActionListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent e) {
				final JPopupMenu menu = new JPopupMenu();

				// Concrete event types are listed only when the lead is a Selector. A page
				// selector offers every page event; an element selector offers only the events
				// that all of its elements support. The custom-event item is appended in every
				// case.
				if (tree.getLeadSelectionPath() != null) {
					final DefaultMutableTreeNode node =
							(DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();
					if (node.getUserObject() instanceof Selector) {
						final Selector selector = (Selector) node.getUserObject();

						List<Class<?>> classes = new ArrayList<>();

						if (selector.isPageSelector()) {
							classes.addAll(pageEventClasses);
						}
						else {
							classes = getEventClassesForElements(selector.getIdList());
						}

						for (final Class<?> cls : classes) {
							try {
								// getEventName is a static method, so it is invoked with a null
								// target. A class without it throws, is logged, and is left out of
								// the menu.
								final String title = cls.getMethod("getEventName").invoke(null).toString();
								final JMenuItem item = new JMenuItem(title);
								item.setIcon(GlobalEnv.getImageIcon("behavior_event.png"));
								item.addActionListener(new ActionListener() {
									@Override
									public void actionPerformed(ActionEvent e) {
										addEventByClass(cls);
									}
								});
								menu.add(item);
							}
							catch (Exception e2) {
								LOG.error(e2.getMessage(), e2);
							}
						}

					}
				}
				menu.addSeparator();
				final JMenuItem customItem = new JMenuItem(resourceBundle.getString("behavior.event.custom"));
				customItem.setIcon(GlobalEnv.getImageIcon("behavior_custom_event.png"));
				customItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						addCustomEvent();
					}
				});
				menu.add(customItem);

				menu.show(addEventButton, 0, addEventButton.getHeight());
			}
		});
		buttonsPanel.add(addEventButton);

		// Unlike the event and quick-define menus, the flow menu is built once here and reused,
		// because its entries do not depend on the selection.
		JPopupMenu flowMenu = new JPopupMenu();

		for (final Class<?> branchClass : branchClasses) {
			JMenuItem branchItem = new JMenuItem(getBranchLabel(branchClass));
			branchItem.setIcon(BaseEntity.getPreferredIcon(branchClass));
			branchItem.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addBranchByClass(branchClass);
				}
			});
			flowMenu.add(branchItem);
		}

		flowMenu.addSeparator();
		JMenuItem repeatItem = new JMenuItem(CountLoop.getLoopName());
		repeatItem.setIcon(GlobalEnv.getImageIcon("behavior_loop.png"));
		repeatItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addLoop(new CountLoop());
			}
		});
		flowMenu.add(repeatItem);
		JMenuItem whileItem = new JMenuItem(ConditionLoop.getLoopName());
		whileItem.setIcon(GlobalEnv.getImageIcon("behavior_loop_cond.png"));
		whileItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addLoop(new ConditionLoop());
			}
		});
		flowMenu.add(whileItem);

		flowMenu.addSeparator();
		JMenuItem delayItem = new JMenuItem(Delay.getDelayName());
		delayItem.setIcon(GlobalEnv.getImageIcon("behavior_delay.png"));
		delayItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				addDelay(new Delay());
			}
		});
		flowMenu.add(delayItem);

		addFlowControlButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.add.flow.control"));
		addFlowControlButton.setIcon(GlobalEnv.getImageIcon("behavior_branch_add.png"));
		addFlowControlButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Without a lead selection there is no node to add under, so the click does
				// nothing.
				if (tree.getLeadSelectionPath() != null) {
					flowMenu.show(addFlowControlButton, 0, addFlowControlButton.getHeight());
				}
			}
		});
		buttonsPanel.add(addFlowControlButton);

		final JPopupMenu actionMenu = new JPopupMenu();
		for (final Class<?> actionClass : actionClasses) {
			JMenuItem item = new JMenuItem(getActionLabel(actionClass));
			item.setIcon(BaseEntity.getPreferredIcon(actionClass));
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					addActionByClass(actionClass);
				}
			});
			actionMenu.add(item);
		}

		JMenuItem elementActionItem = new JMenuItem(resourceBundle.getString("behavior.action.element.specific"));
		elementActionItem.setIcon(GlobalEnv.getImageIcon("behavior_action_element.png"));
		elementActionItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A null second argument asks for a new element action. The chosen action is added
				// directly, without going through BaseEntityEditor as the class-based actions do.
				ActionChooser.show(tree, null, new ActionPickListener() {
					@Override
					public void actionChosen(BaseElementAction newAction) {
						addAction(newAction);
					}
				});
			}
		});
		actionMenu.add(elementActionItem);

		addActionButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.add.action"));
		addActionButton.setIcon(GlobalEnv.getImageIcon("behavior_action_add.png"));
		addActionButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tree.getLeadSelectionPath() != null) {
					actionMenu.show(addActionButton, 0, addActionButton.getHeight());
				}
			}
		});
		buttonsPanel.add(addActionButton);

		quickDefineButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.quick.define"));
		quickDefineButton.setIcon(GlobalEnv.getImageIcon("behavior_quick_define.png"));
		quickDefineButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final JPopupMenu menu = new JPopupMenu();

				// getQuickDefines is recomputed on each click, so the menu reflects the current
				// canvas selection or the current page.
				for (final QuickDefineBase quickDefine : getQuickDefines()) {
					final JMenuItem item = new JMenuItem(quickDefine.getTitle());
					item.setIcon(quickDefine.getIcon());
					item.addActionListener(new ActionListener() {

						@Override
						public void actionPerformed(ActionEvent e) {
							quickDefine.execute();
						}
					});

					menu.add(item);
				}

				menu.show(quickDefineButton, 0, quickDefineButton.getHeight());

			}
		});
		buttonsPanel.add(quickDefineButton);

		editButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.edit"));
		editButton.setIcon(GlobalEnv.getImageIcon("edit.png"));
		editButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tree.getLeadSelectionPath() != null) {
					final DefaultMutableTreeNode node =
							(DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent();
					// Every tree node's user object is assumed to be a BaseEntity. The branches
					// below pick the editing path by the entity's type.
					final BaseEntity entity = (BaseEntity) node.getUserObject();

					if (entity instanceof Selector) {
						final JPopupMenu menu = new JPopupMenu();

						final JMenuItem pageItem = new JMenuItem(resourceBundle.getString("behavior.pane.for.pages"));
						pageItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								editSelectorScope(node, true);
							}
						});
						menu.add(pageItem);

						final JMenuItem elementItem =
								new JMenuItem(resourceBundle.getString("behavior.pane.for.elements"));
						elementItem.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								editSelectorScope(node, false);
							}
						});
						menu.add(elementItem);

						// The scope menu opens just below the row of the edited selector node.
						final Rectangle rect = tree.getRowBounds(tree.getRowForPath(new TreePath(node.getPath())));
						menu.show(tree, rect.x, rect.y + rect.height);
					}
					else if (entity instanceof BranchCase) {
						// pass
					}
					else if (entity instanceof BaseEvent) {
						showEventChangeMenu(node, (BaseEvent) entity);
					}
					else if (entity instanceof BaseElementAction) {
						editElementAction(node, (BaseElementAction) entity);
					}
					else {
						editNode(node);
					}
				}
			}
		});
		buttonsPanel.add(editButton);

		upButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.up"));
		upButton.setIcon(GlobalEnv.getImageIcon("up.png"));
		upButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				if (tree.getLeadSelectionPath() != null) {
					// The move is checked again at click time rather than trusting the enabled
					// state alone. The command then goes through the queue like every other edit.
					if (MoveUpCommand.canMoveUp(tree)) {

						MoveUpCommand command = new MoveUpCommand(tree);
						tree.getPlotArea().getCommandQueue().execute(command);
					}
				}
			}
		});
		buttonsPanel.add(upButton);

		downButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.down"));
		downButton.setIcon(GlobalEnv.getImageIcon("down.png"));
		downButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tree.getLeadSelectionPath() != null) {
					if (MoveDownCommand.canMoveDown(tree)) {
						MoveDownCommand command = new MoveDownCommand(tree);
						tree.getPlotArea().getCommandQueue().execute(command);
					}
				}
			}
		});
		buttonsPanel.add(downButton);

		removeButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.remove"));
		removeButton.setIcon(GlobalEnv.getImageIcon("delete.png"));
		removeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (tree.getLeadSelectionPath() != null) {
					// Filter text and the auto-filter setting are read first because doClick on
					// the toggle runs its listener, which writes false into Settings. The tree
					// filter is then cleared so the delete works on the full tree.
					String filterStr = searchField.getText();
					final boolean autoFilterOn = Settings.getBoolean("edit.show.behavior.for.selection.only");

					if (autoFilterButton.isSelected()) {
						autoFilterButton.doClick();
					}

					tree.setFilter("", true);

					// Deletion is deferred until after the events raised by clearing the filters.
					// Afterwards the toggle is switched back on if it was on, and restoring the
					// text re-applies the search through the document listener.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							DeleteNodeCommand command = new DeleteNodeCommand(tree);
							tree.getPlotArea().getCommandQueue().execute(command);

							if (autoFilterOn && !autoFilterButton.isSelected()) {
								autoFilterButton.doClick();
							}

							searchField.setText(filterStr);
						}
					});
				}
			}
		});
		buttonsPanel.add(removeButton);

		collapseAllButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.collapse.all"));
		collapseAllButton.setIcon(GlobalEnv.getImageIcon("collapse_all.png"));
		collapseAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Collapses every node from the model root, not only the selected subtree;
				// expand-all below works the same way.
				tree.collapseAll((DefaultMutableTreeNode) tree.getModel().getRoot());
			}
		});
		buttonsPanel.add(collapseAllButton);

		expandAllButton = new JButton(resourceBundle.getString("behavior.edit.dialog.button.expand.all"));
		expandAllButton.setIcon(GlobalEnv.getImageIcon("expand_all.png"));
		expandAllButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				tree.expandAll((DefaultMutableTreeNode) tree.getModel().getRoot());
			}
		});
		buttonsPanel.add(expandAllButton);

		final JPanel filterPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		panel.add(filterPanel, BorderLayout.EAST);

		autoFilterButton = new JToggleButton(GlobalEnv.getImageIcon("auto_filter_off.png"));
		autoFilterButton.setToolTipText(resourceBundle.getString("behavior.edit.dialog.auto.filter"));
		// The toggle is made square at a normal button's height, and the search field below reuses
		// that height so the east edge lines up with the toolbar.
		final int sz = removeButton.getPreferredSize().height;
		autoFilterButton.setPreferredSize(new Dimension(sz, sz));

		// The toggle's initial state and icon come from the same setting that its listener writes.
		final boolean autoFilter = Settings.getBoolean("edit.show.behavior.for.selection.only");
		autoFilterButton.setSelected(autoFilter);
		autoFilterButton.setIcon(GlobalEnv.getImageIcon(autoFilter ? "auto_filter.png" : "auto_filter_off.png"));
		autoFilterButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The new toggle state is saved immediately, the icon swapped, and the filter
				// re-applied with true, so the tree reselects entities for the current canvas
				// selection.
				final boolean selected = autoFilterButton.isSelected();
				Settings.getProperties().put("edit.show.behavior.for.selection.only",
						String.valueOf(selected));
				Settings.saveSettingsFile();

				autoFilterButton.setIcon(GlobalEnv.getImageIcon(selected ? "auto_filter.png" : "auto_filter_off.png"));

				applyFilter(true);
				
			}
		});
		filterPanel.add(Box.createHorizontalStrut(2));
		filterPanel.add(autoFilterButton);
		filterPanel.add(Box.createHorizontalStrut(4));
		searchField = new SearchField();
		searchField.setFilterActive(false);
		searchField.setColumns(15);
		searchField.setPreferredSize(new Dimension(searchField.getPreferredSize().width, sz));
		searchField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent e) {
				// Each edit filters with the lowercased, trimmed text and false as the second
				// argument, resets match stepping, and marks the field active only when the text
				// is not blank. The three callbacks behave the same.
				tree.setFilter(searchField.getText().toLowerCase().trim(), false);
				searchMatchIndex = -1;
				searchField.setFilterActive(!searchField.getText().trim().isEmpty());
				
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				tree.setFilter(searchField.getText().toLowerCase().trim(), false);
				searchMatchIndex = -1;
				searchField.setFilterActive(!searchField.getText().trim().isEmpty());
				
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				tree.setFilter(searchField.getText().toLowerCase().trim(), false);
				searchMatchIndex = -1;
				searchField.setFilterActive(!searchField.getText().trim().isEmpty());
				
			}
		});

		searchField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Enter re-applies the same text with true as the second argument, unlike live
				// typing, which passes false.
				tree.setFilter(searchField.getText().toLowerCase().trim(), true);
				
			}
		});
		searchField.setOnPrevious(new Runnable() {
			@Override
			public void run() {
				// Previous and next pass the trimmed but not lowercased text, starting from the
				// stored index. The returned row becomes the start point for the next step.
				searchMatchIndex = tree.findMatchingRow(searchField.getText().trim(), searchMatchIndex, false);
			}
		});
		searchField.setOnNext(new Runnable() {
			@Override
			public void run() {
				searchMatchIndex = tree.findMatchingRow(searchField.getText().trim(), searchMatchIndex, true);
			}
		});
		filterPanel.add(searchField);

		updateToolbarText();

		return panel;
	}

	/**
	 * Collects ids to select in the tree: every selected wrapper's element id when the plot area
	 * has a current element, otherwise the current page's id. A null argument means use the toggle
	 * state. Nothing happens without a plot area or while ElementChooser is open.
	 */
	public void applyFilter(Boolean filterApplied) {
		final PlotArea plotArea = tree.getPlotArea();

		if ((plotArea != null) && !ElementChooser.isVisible()) {
			List<String> idList = new ArrayList<String>();

			if (plotArea.getCurrentElement() != null) {
				for (ElementWrapper wrapper : plotArea.getSelectedWrappers()) {
					idList.add(wrapper.getElement().safeGetId());
				}
			}
			else {
				Plot plot = plotArea.getPlot();
				idList.add(plot.getPageByIndex(plot.getCurPageIndex()).getId());
			}

			tree.selectByIds(idList, filterApplied != null ? filterApplied : autoFilterButton.isSelected());
		}
	}

	private void addEventByClass(Class<?> cls) {
		try {
			// Needs a public no-arg constructor. Instantiation or cast failures are logged, and no
			// event is added.
			BaseEvent entity = (BaseEvent) cls.newInstance();

			addEvent(entity);
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	private void addEvent(BaseEvent entity) {
		// Editable events go through the editor first, and the command runs only on confirm.
		// Non-editable events are added at once.
		if (entity.isEditable()) {
			EventEditor.editEntity(entity, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity entity) {
					AddEventCommand command = new AddEventCommand(tree, (BaseEvent) entity);
					tree.getPlotArea().getCommandQueue().execute(command);
				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return null;
				}
			}, false);
		}
		else {
			AddEventCommand command = new AddEventCommand(tree, entity);
			tree.getPlotArea().getCommandQueue().execute(command);
		}
	}

	/**
	 * The custom event is added only if its name is non-blank after trimming. For example, a name
	 * of "  " adds nothing. The check reads the captured entity, not the callback argument.
	 */
	private void addCustomEvent() {
		CustomEvent entity = new CustomEvent();

		CustomEventEditor.editEntity(entity, tree.getPlot(), new EntityEditorCallback() {
			@Override
			public void editPerformed(BaseEntity editedEntity) {
				if ((entity.getEventName() != null) && (entity.getEventName().trim().length() > 0)) {
					AddEventCommand command = new AddEventCommand(tree, entity);
					tree.getPlotArea().getCommandQueue().execute(command);
				}
			}

			@Override
			public void editCancelled() {
				// pass
			}

			@Override
			public Object getExtraParameters() {
				return null;
			}
		}, true);
	}

	/**
	 * Offers replacement event types for an existing event node. Each replacement carries over the
	 * children and the note and replaces the node through UpdateNodeCommand. If the current event
	 * is editable, the editor opens on a clone first and gets this menu through
	 * getExtraParameters; otherwise the menu is shown under the node's row.
	 */
	private void showEventChangeMenu(final DefaultMutableTreeNode node, final BaseEvent entity) {
		final Selector selector = (Selector) entity.getParentEntity();

		final JPopupMenu menu = new JPopupMenu();

		// Uses the same rule as the add-event menu: all page events for page selectors, and only
		// the events every element supports otherwise.
		final List<Class<?>> classes =
				selector.isPageSelector() ? pageEventClasses : getEventClassesForElements(selector.getIdList());

		for (final Class<?> cls : classes) {
			try {
				final String title = cls.getMethod("getEventName").invoke(null).toString();
				final JMenuItem item = new JMenuItem(title);
				item.setIcon(GlobalEnv.getImageIcon("behavior_event.png"));
				item.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							BaseEvent newEvent = (BaseEvent) cls.newInstance();
							// Children are taken from a clone of the current event rather than
							// from the event itself. The note is copied as is. Any failure while
							// building or editing the replacement is dropped silently.
							newEvent.setChildEntities(entity.clone().getChildEntities());
							newEvent.setNote(entity.getNote());

							if (newEvent.isEditable()) {
								EventEditor.editEntity(newEvent, tree.getPlot(), new EntityEditorCallback() {
									@Override
									public void editPerformed(BaseEntity entity) {
										UpdateNodeCommand command = new UpdateNodeCommand(tree, node, (BaseEvent) entity);
										tree.getPlotArea().getCommandQueue().execute(command);
									}

									@Override
									public void editCancelled() {
										// pass
									}

									@Override
									public Object getExtraParameters() {
										return menu;
									}
								}, true);
							}
							else {
								UpdateNodeCommand command = new UpdateNodeCommand(tree, node, newEvent);
								tree.getPlotArea().getCommandQueue().execute(command);
							}
						}
						catch (Exception e2) {
							// pass
						}
					}
				});
				menu.add(item);
			}
			catch (Exception e2) {
				LOG.error(e2.getMessage(), e2);
			}
		}
		menu.addSeparator();
		final JMenuItem item = new JMenuItem(resourceBundle.getString("behavior.event.custom"));
		item.setIcon(GlobalEnv.getImageIcon("behavior_custom_event.png"));
		item.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Builds a custom replacement. If the current event is already custom, its name
				// and global flag carry over. A blank name on confirm is treated as a cancel and
				// leaves the node unchanged.
				final CustomEvent customEvent;

				try {
					customEvent = new CustomEvent();
					customEvent.setChildEntities(entity.clone().getChildEntities());
					customEvent.setNote(entity.getNote());

					if (entity instanceof CustomEvent) {
						final CustomEvent previousEvent = (CustomEvent) entity;
						customEvent.setEventName(previousEvent.getEventName());
						customEvent.setGlobalEvent(previousEvent.isGlobalEvent());
					}

					EventEditor.editEntity(customEvent, tree.getPlot(), new EntityEditorCallback() {

						@Override
						public void editPerformed(BaseEntity entity) {
							if (customEvent.getEventName() == null || customEvent.getEventName().trim().length() <= 0) {
								// Cancel
							}
							else {
								UpdateNodeCommand command = new UpdateNodeCommand(tree, node, customEvent);
								tree.getPlotArea().getCommandQueue().execute(command);
							}
						}

						@Override
						public void editCancelled() {
							// pass
						}

						@Override
						public Object getExtraParameters() {
							return null;
						}
					}, true);
				}
				catch (Exception e2) {
					// pass
				}
			}
		});
		menu.add(item);

		final Rectangle rect = tree.getRowBounds(tree.getRowForPath(new TreePath(node.getPath())));

		// Editing happens on a clone, so cancelling leaves the tree untouched and only
		// UpdateNodeCommand replaces the node.
		if (entity.isEditable()) {
			BaseEntity clone = null;

			try {
				clone = entity.clone();
			}
			catch (CloneNotSupportedException e2) {
				// pass
			}

			EventEditor.editEntity(clone, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity entity) {
					UpdateNodeCommand command = new UpdateNodeCommand(tree, node, (BaseEvent) entity);
					tree.getPlotArea().getCommandQueue().execute(command);

				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return menu;
				}
			}, false);
		}
		else {
			menu.show(tree, rect.x, rect.y + rect.height);
		}

	}

	/**
	 * The new branch's parent is set to the lead entity before it reaches the editor. If the lead
	 * is missing, nothing is created. Reflection failures are logged.
	 */
	private void addBranchByClass(Class<?> cls) {
		try {
			if (tree.getLeadSelectionPath() != null) {
				BaseBranch entity = (BaseBranch) cls.newInstance();
				entity.setParentEntity((BaseEntity) ((DefaultMutableTreeNode) tree.getLeadSelectionPath()
						.getLastPathComponent()).getUserObject());

				addBranch(entity);
			}
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * On confirm, a command is built only if the edited result is still a BaseBranch.
	 */
	private void addBranch(BaseBranch entity) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(entity, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof BaseBranch) {
						AddBranchCommand command = new AddBranchCommand(tree, (BaseBranch) entity);
						tree.getPlotArea().getCommandQueue().execute(command);
					}
				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return null;
				}
			}, true);
		}
	}

	/**
	 * Takes any BaseFlowControl, but only a result that is a BaseLoop produces an AddLoopCommand.
	 */
	private void addLoop(BaseFlowControl entity) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(entity, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof BaseLoop) {
						AddLoopCommand command = new AddLoopCommand(tree, (BaseLoop) entity);
						tree.getPlotArea().getCommandQueue().execute(command);
					}
				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return null;
				}
			}, true);
		}
	}

	/**
	 * Same editor flow as loops; only a Delay result is added.
	 */
	private void addDelay(BaseFlowControl entity) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(entity, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof Delay) {
						AddDelayCommand command = new AddDelayCommand(tree, (Delay) entity);
						tree.getPlotArea().getCommandQueue().execute(command);
					}
				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return null;
				}
			}, true);
		}
	}

	private void addActionByClass(Class<?> cls) {
		try {
			// The lead is checked before instantiating. A class that is not a BaseAction fails the
			// cast, and the failure is logged.
			if (tree.getLeadSelectionPath() != null) {
				BaseAction entity = (BaseAction) cls.newInstance();

				createAction(entity);
			}
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * The new action goes through the generic editor, and on confirm addAction repeats the lead
	 * and null checks before queuing.
	 */
	private void createAction(BaseAction entity) {
		if (tree.getLeadSelectionPath() != null) {
			BaseEntityEditor.editEntity(entity, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity entity) {
					if (entity instanceof BaseAction) {
						addAction((BaseAction) entity);
					}
				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return null;
				}
			}, true);
		}
	}

	/**
	 * The editor works on a clone, so cancelling leaves the node untouched and the change becomes
	 * a single queued command. The note from the copy is set onto whatever entity the editor
	 * returns.
	 */
	private void editNode(final DefaultMutableTreeNode node) {
		try {
			final BaseEntity entity = (BaseEntity) node.getUserObject();
			final BaseEntity copy = entity.clone();

			BaseEntityEditor.editEntity(copy, tree.getPlot(), new EntityEditorCallback() {
				@Override
				public void editPerformed(BaseEntity editEntity) {
					if (editEntity != null) {
						editEntity.setNote(copy.getNote());

						UpdateNodeCommand command = new UpdateNodeCommand(tree, node, editEntity);
						tree.getPlotArea().getCommandQueue().execute(command);
					}
				}

				@Override
				public void editCancelled() {
					// pass
				}

				@Override
				public Object getExtraParameters() {
					return null;
				}
			}, false);
		}
		catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}

	}

	/**
	 * Ignores a null action and a missing lead. Otherwise the add command decides where in the
	 * tree the action goes.
	 */
	private void addAction(BaseAction action) {
		if (tree.getLeadSelectionPath() != null) {
			if (action != null) {
				AddActionCommand command = new AddActionCommand(tree, action);
				tree.getPlotArea().getCommandQueue().execute(command);
			}
		}
	}

	/**
	 * ActionChooser opens on a clone, and the chosen action replaces the node through
	 * UpdateNodeCommand. A clone failure is logged and nothing opens.
	 */
	private void editElementAction(final DefaultMutableTreeNode node, final BaseElementAction action) {
		try {
			final BaseElementAction copy = (BaseElementAction) action.clone();

			ActionChooser.show(tree, copy, new ActionPickListener() {
				@Override
				public void actionChosen(BaseElementAction newAction) {
					UpdateNodeCommand command = new UpdateNodeCommand(tree, node, newAction);
					tree.getPlotArea().getCommandQueue().execute(command);
				}
			});
		}
		catch (CloneNotSupportedException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * getRowForPath gives -1 for a null or hidden lead path, so the per-entity branch runs only
	 * for a visible lead row with a plot area. Otherwise every selection-dependent button is
	 * disabled.
	 */
	public void updateButtonStates() {
		final boolean hasPlot = tree.getPlotArea() != null;

		addBehaviorButton.setEnabled(hasPlot);
		searchField.setEnabled(hasPlot);

		int row = tree.getRowForPath(tree.getLeadSelectionPath());
		if (hasPlot && (row != -1) && (row < tree.getRowCount())) {
			final BaseEntity entity =
					(BaseEntity) ((DefaultMutableTreeNode) tree.getLeadSelectionPath().getLastPathComponent())
							.getUserObject();

			addEventButton.setEnabled(entity instanceof Selector);

			// Flow and action buttons are enabled only when the lead is a loop, branch case, event
			// or delay.
			final boolean flow = (entity instanceof BaseLoop) || (entity instanceof BranchCase)
					|| (entity instanceof BaseEvent) || (entity instanceof Delay);

			addFlowControlButton.setEnabled(flow);
			addActionButton.setEnabled(flow);
			// Edit is enabled for everything except a BranchCase, matching the empty branch in the
			// edit handler. Remove checks every selected node, not just the lead.
			editButton.setEnabled(!(entity instanceof BranchCase));
			final List<DefaultMutableTreeNode> nodes = tree.getSelectedNodes();

			removeButton.setEnabled(DeleteNodesAction.canDelete(tree, nodes));

			upButton.setEnabled(MoveUpCommand.canMoveUp(tree));
			downButton.setEnabled(MoveDownCommand.canMoveDown(tree));
		}
		else {
			addEventButton.setEnabled(false);
			addFlowControlButton.setEnabled(false);
			addActionButton.setEnabled(false);
			editButton.setEnabled(false);
			upButton.setEnabled(false);
			downButton.setEnabled(false);
			removeButton.setEnabled(false);
		}

		// Builds the full quick-define list just to test it for emptiness; the list is empty
		// whenever there is no plot area.
		quickDefineButton.setEnabled(getQuickDefines().size() > 0);

		int rows = tree.getRowCount();
		// Expand and collapse need both a plot area and at least one visible row.
		expandAllButton.setEnabled(hasPlot && (rows > 0));
		collapseAllButton.setEnabled(hasPlot && (rows > 0));
	}

	/**
	 * A null plot area clears the tree and disables the plot-dependent buttons. A non-null one
	 * restarts the diagnoser on its plot and clears the search.
	 */
	public void setPlot(PlotArea plotArea) {
		tree.setPlotArea(plotArea);

		updateButtonStates();

		if (plotArea != null) {
			BehaviorDiagnoser.getInstance().restart(plotArea.getPlot());
			
			searchField.setText("");
			// Setting empty text on an already empty field raises no document event, so the filter
			// is cleared explicitly as well.
			tree.setFilter("", false);
		}
	}

	/**
	 * Builds an element selector from the ids of the chosen elements and adds it through
	 * AddSelectorCommand. An empty choice still yields a selector with an empty id list.
	 */
	public void openElementSelector() {
		ElementChooser.show(this, resourceBundle.getString("behavior.pane.selector.for.elements.title"),
				new SelectionListener() {
					@Override
					public void selectionPerformed(List<BaseElement> elements) {
						Selector selector = new Selector();
						selector.setPageSelector(false);
						final List<String> idList = selector.getIdList();

						for (BaseElement e : elements) {
							idList.add(e.safeGetId());
						}

						final AddSelectorCommand command = new AddSelectorCommand(tree, selector);
						tree.getPlotArea().getCommandQueue().execute(command);
					}

					@Override
					public void selectionCancelled() {
						// pass
					}
				});

	}

	/**
	 * Same as openElementSelector, but for pages: the chosen page ids become the new selector's id
	 * list.
	 */
	public void openPageSelector() {
		PageSelectionDialog.show(this, resourceBundle.getString("behavior.pane.selector.for.pages.title"), tree.getPlot(),
				new PageSelectionDialog.PageSelectionListener() {

					@Override
					public void onPagesChosen(List<String> pages) {
						Selector selector = new Selector();
						selector.setPageSelector(true);
						final List<String> idList = selector.getIdList();

						for (String s : pages) {
							idList.add(s);
						}

						final AddSelectorCommand command = new AddSelectorCommand(tree, selector);
						tree.getPlotArea().getCommandQueue().execute(command);
					}

					@Override
					public void onCancel() {
						// pass
					}
				});
	}

	/**
	 * Lets the user re-pick a selector's targets, possibly switching it between pages and
	 * elements. The result is a modified clone that replaces the node through UpdateNodeCommand,
	 * so the original is never edited in place.
	 */
	private void editSelectorScope(final DefaultMutableTreeNode node, final boolean pageSelector) {
		final Selector selector = (Selector) node.getUserObject();

		final Plot plot = tree.getPlot();
		final PlotArea plotArea = tree.getPlotArea();

		// Only when an element selector stays an element selector is the chooser preloaded with
		// its current elements. Ids no longer in the plot are dropped, and the first wrapper, if
		// any, is passed as the lead.
		if ((selector.isPageSelector() == pageSelector) && !pageSelector) {
			List<ElementWrapper> wrappers = new ArrayList<ElementWrapper>();

			for (String id : selector.getIdList()) {
				final BaseElement element = plot.getElementById(id);

				if (element != null) {
					ElementWrapper wrapper = plotArea.findWrapper(element);

					// Reuses the plot area's wrapper when it wraps an element with the same id;
					// otherwise a new wrapper is made for the chooser.
					if ((wrapper == null) || !wrapper.getElement().safeGetId().equals(element.safeGetId())) {
						wrapper = new ElementWrapper(element, plotArea);
					}
					
					wrappers.add(wrapper);
				}
			}

			ElementChooser.showWithElements(wrappers, (wrappers.size() > 0 ? wrappers.get(0) : null));
		}

		if (!pageSelector) {
			ElementChooser.show(this, resourceBundle.getString("behavior.pane.selector.for.elements.title"),
					new SelectionListener() {
						@Override
						public void selectionPerformed(List<BaseElement> elements) {
							try {
								// The new ids replace the old ones on the copy, and the page flag
								// is set to the chosen kind. A clone failure only prints a stack
								// trace and leaves the node unchanged.
								Selector selCopy = (Selector) selector.clone();
								selCopy.setPageSelector(pageSelector);
								final List<String> idList = selCopy.getIdList();
								idList.clear();

								for (BaseElement e : elements) {
									idList.add(e.safeGetId());
								}

								UpdateNodeCommand command = new UpdateNodeCommand(tree, node, selCopy);
								plotArea.getCommandQueue().execute(command);
							}
							catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void selectionCancelled() {
							// pass
						}
					});
		}
		else {
			// Opens the page dialog preselected with the selector's current ids. On confirm, the
			// copy's id list becomes exactly the chosen pages.
			PageSelectionDialog.showWithSelection(this, resourceBundle.getString("behavior.pane.selector.for.pages.title"), plot,
					new PageSelectionDialog.PageSelectionListener() {

						@Override
						public void onPagesChosen(List<String> pages) {
							try {
								Selector selCopy = (Selector) selector.clone();
								selCopy.setPageSelector(pageSelector);
								final List<String> idList = selCopy.getIdList();
								idList.clear();
								idList.addAll(pages);

								UpdateNodeCommand command = new UpdateNodeCommand(tree, node, selCopy);
								plotArea.getCommandQueue().execute(command);
							}
							catch (CloneNotSupportedException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onCancel() {
							// pass
						}
					}, false, selector.getIdList());
		}
	}

	/**
	 * Reads the static branch name through reflection. On failure it logs and returns null, so the
	 * menu item gets no text.
	 */
	public static String getBranchLabel(Class<?> cls) {
		try {
			return cls.getMethod("getBranchName").invoke(null).toString();
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Same reflective lookup as getBranchLabel, using the static getActionName.
	 */
	public static String getActionLabel(Class<?> cls) {
		try {
			return cls.getMethod("getActionName").invoke(null).toString();
		}
		catch (Exception e) {
			LOG.error(e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Returns the event classes that every element of the given ids supports.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<Class<?>> getEventClassesForElements(List<String> elementIds) {
		// Counts, for each event class, how many ids resolved to an element supporting it. A class
		// is kept only if its count equals i, the number of all ids, found or not. Example: A
		// supports Click and Hover, B supports Click, so Click=2 and Hover=1 with i=2, giving
		// [Click]. A missing third id makes i=3, so the result is empty; an empty id list also
		// gives an empty result.
		final Map<Class<?>, Integer> map = new LinkedHashMap<Class<?>, Integer>();
		final Plot plot = tree.getPlot();

		if (plot == null) {
			return new ArrayList<Class<?>>();
		}

		int i = 0;

		for (String id : elementIds) {
			BaseElement element = plot.getElementById(id);
			Integer n;

			if (element != null) {
				// Cached per element class, so getAvailableEventClasses runs once per class across
				// all panes.
				List list = eventClassCache.get(element.getClass());
				if (list == null) {
					list = element.getAvailableEventClasses();
					eventClassCache.put(element.getClass(), list);
				}

				for (Class entityClass : (List<Class<?>>) list) {
					n = map.get(entityClass);
					n = (n == null ? 0 : n) + 1;
					map.put(entityClass, n);
				}
			}

			++i;
		}

		final List<Class<?>> res = new ArrayList<Class<?>>();

		// The LinkedHashMap keeps first-seen order, so the result follows the order of the first
		// element's event list.
		for (Class<?> entityClass : map.keySet()) {
			if (map.get(entityClass) == i) {
				res.add(entityClass);
			}
		}

		return res;
	}

	public EntityTree getTree() {
		return tree;
	}

	public SearchField getSearchField() {
		return searchField;
	}

	/**
	 * Centers the dialog over the main frame's work area and clamps y so its bottom stays on
	 * screen; x is not clamped. Example: work area at (100,50), 1200x800, dialog 400x300, gives
	 * (500,300). getLocationOnScreen requires the work area to be showing, and setVisible blocks
	 * here if the dialog is modal.
	 */
	public static void centerDialog(JDialog dialog) {
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		final Dimension dim = dialog.getSize();
		final JComponent content = MainApp.mainFrame.getWorkArea();
		final Point p = content.getLocationOnScreen();

		p.x += (content.getWidth() - dim.width) / 2;
		p.y += (content.getHeight() - dim.height) / 2;
		p.y = Math.min(screen.height - dim.height, p.y);

		dialog.setLocation(p.x, p.y);
		dialog.setVisible(true);
	}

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
	 * Switches the toolbar buttons between text labels and icon-only buttons, moving each label
	 * between the text and the tooltip. Example: hiding turns text "Edit" into tooltip "Edit" with
	 * null text; showing again finds empty text, takes "Edit" back from the tooltip, and clears
	 * the tooltip. The auto-filter toggle is not affected.
	 */
	public void updateToolbarText() {
		final boolean showText = Settings.getBoolean("display.behavior.toolbar.text");

		if (showText) {
			addBehaviorButton.setText(
					FileUtil.isNullOrEmpty(addBehaviorButton.getText()) ? addBehaviorButton.getToolTipText()
							: addBehaviorButton.getText());
			addEventButton.setText(
					FileUtil.isNullOrEmpty(addEventButton.getText()) ? addEventButton.getToolTipText()
							: addEventButton.getText());
			addFlowControlButton.setText(
					FileUtil.isNullOrEmpty(addFlowControlButton.getText()) ? addFlowControlButton.getToolTipText()
							: addFlowControlButton.getText());
			addActionButton.setText(
					FileUtil.isNullOrEmpty(addActionButton.getText()) ? addActionButton.getToolTipText()
							: addActionButton.getText());
			quickDefineButton.setText(
					FileUtil.isNullOrEmpty(quickDefineButton.getText()) ? quickDefineButton.getToolTipText()
							: quickDefineButton.getText());
			editButton.setText(FileUtil.isNullOrEmpty(editButton.getText()) ? editButton.getToolTipText()
					: editButton.getText());
			removeButton.setText(FileUtil.isNullOrEmpty(removeButton.getText()) ? removeButton.getToolTipText()
					: removeButton.getText());
			upButton.setText(FileUtil.isNullOrEmpty(upButton.getText()) ? upButton.getToolTipText() : upButton.getText());
			downButton.setText(
					FileUtil.isNullOrEmpty(downButton.getText()) ? downButton.getToolTipText() : downButton.getText());
			expandAllButton.setText(
					FileUtil.isNullOrEmpty(expandAllButton.getText()) ? expandAllButton.getToolTipText()
							: expandAllButton.getText());
			collapseAllButton.setText(
					FileUtil.isNullOrEmpty(collapseAllButton.getText()) ? collapseAllButton.getToolTipText()
							: collapseAllButton.getText());

			addBehaviorButton.setToolTipText(null);
			addEventButton.setToolTipText(null);
			addFlowControlButton.setToolTipText(null);
			addActionButton.setToolTipText(null);
			quickDefineButton.setToolTipText(null);
			editButton.setToolTipText(null);
			removeButton.setToolTipText(null);
			upButton.setToolTipText(null);
			downButton.setToolTipText(null);
			expandAllButton.setToolTipText(null);
			collapseAllButton.setToolTipText(null);
		}
		else {
			addBehaviorButton.setToolTipText(addBehaviorButton.getText());
			addEventButton.setToolTipText(addEventButton.getText());
			addFlowControlButton.setToolTipText(addFlowControlButton.getText());
			addActionButton.setToolTipText(addActionButton.getText());
			quickDefineButton.setToolTipText(quickDefineButton.getText());
			editButton.setToolTipText(editButton.getText());
			removeButton.setToolTipText(removeButton.getText());
			upButton.setToolTipText(upButton.getText());
			downButton.setToolTipText(downButton.getText());
			expandAllButton.setToolTipText(expandAllButton.getText());
			collapseAllButton.setToolTipText(collapseAllButton.getText());

			addBehaviorButton.setText(null);
			addEventButton.setText(null);
			addFlowControlButton.setText(null);
			addActionButton.setText(null);
			quickDefineButton.setText(null);
			editButton.setText(null);
			removeButton.setText(null);
			upButton.setText(null);
			downButton.setText(null);
			expandAllButton.setText(null);
			collapseAllButton.setText(null);
		}

		// Button widths change with the label, so the layout is redone.
		revalidate();
		repaint();
	}
	
	/**
	 * Returns fresh copies, bound to the current plot area, of the quick defines that accept the
	 * event types shared by all selected elements. With no selected wrappers, the current page's
	 * id is used instead. Without a plot area, the list is empty.
	 */
	public List<QuickDefineBase> getQuickDefines() {
		final List<QuickDefineBase> list = new ArrayList<>();
		final PlotArea plotArea = getTree().getPlotArea();

		if (plotArea != null) {
			final List<String> ids = new ArrayList<>();
			List<ElementWrapper> wrappers = plotArea.getSelectedWrappers();

			if ((wrappers != null) && (wrappers.size() != 0)) {
				for (final ElementWrapper wrapper : wrappers) {
					ids.add(wrapper.getElement().safeGetId());
				}
			}
			else {
				final Plot plot = getTree().getPlot();
				ids.add(plot.getPageIdByIndex(plot.getCurPageIndex()));
			}

			// Uses the same all-elements rule as the event menus, so a selection mixing element
			// types only offers quick defines for their common events.
			final List<Class<?>> classes = getEventClassesForElements(ids);

			for (final QuickDefineBase def : quickDefines) {
				if (def.acceptsEvents(classes)) {
					list.add(def.copyFor(plotArea));
				}
			}
		}

		return list;
	}

}
