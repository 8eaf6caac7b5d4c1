package com.bridanor.foreui.widget.tree;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.ProgramTestSupport;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.ChangeVisibilityAction;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.action.VisitURLAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.behavior.flow.ConditionLoop;
import com.bridanor.foreui.data.behavior.flow.Delay;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.dnd.widget.ButtonElementSource;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.property_view.GlobalPropertyPanel;
import com.bridanor.foreui.widget.tree.action.MoveNodeCommand;

/** The behaviour jobs on a plot of the started program, through Ctrl+D, the behaviour pane and its quick definitions. */
public class BehaviorTreeTest {

	static BehaviorPane pane;
	PlotArea area;

	@BeforeClass
	public static void start() throws Exception {
		startForPlots();
		pane = MainApp.mainFrame.getBehaviorPanel();
	}

	/** Each test works on a new plot in its own tab. */
	@Before
	public void newPlot() throws Exception {
		area = newPlotTab();
		waitFor(() -> pane.getTree().getPlotArea() == area);
		edt(() -> MainApp.mainFrame.showBehaviorWindow());
		waitFor(() -> pane.isShowing());
	}

	/** For a step that opens a modal dialog: runs it later on the event thread. */
	static void later(Runnable step) {
		SwingUtilities.invokeLater(step);
	}

	/** The showing dialog with the given title. */
	static JDialog dialog(String title) throws Exception {
		final JDialog[] found = new JDialog[1];
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) {
					found[0] = (JDialog) w;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Clicks the pane button with the given key's text and picks the item of the menu it opens. */
	void pick(String buttonKey, String item) throws Exception {
		AbstractButton button = find(pane, AbstractButton.class, text(buttonKey));
		waitFor(() -> button.isEnabled());
		edt(() -> button.doClick());
		final JMenuItem[] found = new JMenuItem[1];
		edt(() -> {
			MenuElement[] path = MenuSelectionManager.defaultManager().getSelectedPath();
			JPopupMenu menu = (JPopupMenu) path[0];
			found[0] = find(menu, JMenuItem.class, item);
			menu.setVisible(false);
		});
		assertNotNull(item, found[0]);
		later(() -> found[0].doClick());
	}

	/** Types ids into the open element chooser and confirms it. */
	static void choose(String title, String ids) throws Exception {
		JDialog chooser = dialog(title);
		edt(() -> {
			find(chooser.getContentPane(), JTextComponent.class).setText(ids);
			chooser.getRootPane().getDefaultButton().doClick();
		});
		edt(() -> { });
	}

	/** Closes each warning that shows until the given dialog is the one in front again. */
	static void dismissWarnings(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			final JDialog[] found = new JDialog[1];
			waitFor(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && ((JDialog) w).getContentPane().getComponentCount() > 0
							&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
						found[0] = (JDialog) w;
					}
				}
				return found[0] != null;
			});
			edt(() -> found[0].dispose());
		}
	}

	/** Double-clicks the button in the palette, as the user does; hands back the new element's id. */
	String place() throws Exception {
		return ProgramTestSupport.place(area, ButtonElementSource.class).getElement().safeGetId();
	}

	/** Selects the element as a click does (a SelectCommand). */
	void select(String id) throws Exception {
		edt(() -> {
			ElementWrapper w = null;
			for (ElementWrapper e : area.getElementWrappers()) {
				if (id.equals(e.getElement().safeGetId())) {
					w = e;
				}
			}
			area.getCommandQueue().execute(new SelectCommand(area,
					new ArrayList<ElementWrapper>(area.getSelectedWrappers()), new ArrayList<ElementWrapper>(List.of(w))));
		});
		edt(() -> { });
	}

	/** The first entity of the type found under the behaviour root. */
	static <T extends BaseEntity> T entity(BaseEntity root, Class<T> type) {
		for (BaseEntity child : root.getChildEntities()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			T found = entity(child, type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the given quick definition from the pane's quick-define menu. */
	void quickDefine(String key) throws Exception {
		pick("behavior.edit.dialog.button.quick.define", text(key));
	}

	/** Job 2: Ctrl+D on an element, an event, an action and a delay added, the delay removed; kept through save and open. */
	@Test
	public void defineBehaviourWithCtrlD() throws Exception {
		String button = place();
		select(button);
		final JMenuItem[] ctrlD = new JMenuItem[1];
		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_D, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask());
		edt(() -> {
			for (int i = 0; i < MainApp.mainFrame.getJMenuBar().getMenuCount(); i++) {
				for (Component c : MainApp.mainFrame.getJMenuBar().getMenu(i).getMenuComponents()) {
					if (c instanceof JMenuItem && stroke.equals(((JMenuItem) c).getAccelerator())) {
						ctrlD[0] = (JMenuItem) c;
					}
				}
			}
		});
		later(() -> ctrlD[0].doClick());
		choose(text("behavior.pane.selector.for.elements.title"), button);
		Plot plot = area.getPlot();
		waitFor(() -> entity(plot.getBehaviorRoot(), Selector.class) != null);
		Selector selector = entity(plot.getBehaviorRoot(), Selector.class);
		assertEquals(List.of(button), selector.getIdList());
		edt(() -> pane.getTree().selectFirstMatch(false, List.of(button)));

		pick("behavior.edit.dialog.button.add.event", ClickedEvent.getEventName());
		waitFor(() -> entity(selector, ClickedEvent.class) != null);
		ClickedEvent event = entity(selector, ClickedEvent.class);

		pick("behavior.edit.dialog.button.add.action", ShowMessageAction.getActionName());
		JDialog editor = dialog(text("behavior.editor.action.show.message.title"));
		edt(() -> {
			find(editor.getContentPane(), JTextComponent.class).setText("Hello {name}");
			editor.getRootPane().getDefaultButton().doClick();
		});
		waitFor(() -> entity(event, ShowMessageAction.class) != null);
		assertEquals("\"Hello \"+getPropertyValue(\"name\")", entity(event, ShowMessageAction.class).getRealMessage());

		edt(() -> pane.getTree().selectFirstMatch(false, List.of(button)));
		waitFor(() -> pane.getTree().getSelectedNodes().size() == 1);
		edt(() -> pane.getTree().selectPath(pane.getTree().getPathForRow(1)));
		pick("behavior.edit.dialog.button.add.flow.control", Delay.getDelayName());
		JDialog delayEditor = dialog(text("behavior.editor.delay.title"));
		edt(() -> delayEditor.getRootPane().getDefaultButton().doClick());
		waitFor(() -> entity(event, Delay.class) != null);
		Delay delay = entity(event, Delay.class);
		edt(() -> pane.getTree().selectPath(pane.getTree().getPathForRow(pane.getTree().getRowCount() - 1)));
		assertSame(delay, ((DefaultMutableTreeNode) pane.getTree().getSelectionPath().getLastPathComponent()).getUserObject());
		edt(() -> find(pane, AbstractButton.class, text("behavior.edit.dialog.button.remove")).doClick());
		waitFor(() -> entity(event, Delay.class) == null);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PlotStorage.writePlot(plot, out, true);
		// opened from its file, as the program opens a plot
		File file = File.createTempFile("behaviour", ".4ui");
		Files.write(file.toPath(), out.toByteArray());
		Plot opened = PlotStorage.loadPlot(file);
		edt(() -> MainApp.mainFrame.addPlotTab(opened));
		waitFor(() -> pane.getTree().getPlot() == opened);
		edt(() -> pane.getTree().expandAll((DefaultMutableTreeNode) pane.getTree().getModel().getRoot()));
		waitFor(() -> pane.getTree().getRowCount() == 3);
		Object shown = ((DefaultMutableTreeNode) pane.getTree().getPathForRow(2).getLastPathComponent()).getUserObject();
		assertEquals("Hello {name}", ((ShowMessageAction) shown).getMessage());
	}

	/** The text the behaviour tree's cell renderer paints for each shown row. */
	static List<String> rows() throws Exception {
		final List<String> texts = new ArrayList<String>();
		edt(() -> {
			EntityTree tree = pane.getTree();
			for (int i = 0; i < tree.getRowCount(); i++) {
				Object node = tree.getPathForRow(i).getLastPathComponent();
				texts.add(((JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node, false,
						tree.isExpanded(i), tree.getModel().isLeaf(node), i, false)).getText());
			}
		});
		return texts;
	}

	/**
	 * Job 3: quick definitions add click behaviours: visit URL on one element, then switch page and hide element on
	 * another; the tree shows the selected element's rows, and every row once the selection filter is off.
	 */
	@Test
	public void quickDefinitionsAddBehaviour() throws Exception {
		String button = place();
		String target = place();
		Plot plot = area.getPlot();
		select(target);
		quickDefine("behavior.quick.define.onclick.visit.url");
		JDialog editor = dialog(text("behavior.editor.action.visit.url.title"));
		edt(() -> {
			find(editor.getContentPane(), JTextComponent.class).setText("http://example.com/");
			editor.getRootPane().getDefaultButton().doClick();
		});
		waitFor(() -> entity(plot.getBehaviorRoot(), VisitURLAction.class) != null);
		assertEquals("http://example.com/", entity(plot.getBehaviorRoot(), VisitURLAction.class).getUrl());

		select(button);
		quickDefine("behavior.quick.define.onclick.switch.page");
		JDialog switchPage = dialog(text("behavior.editor.action.switch.page.title"));
		edt(() -> switchPage.getRootPane().getDefaultButton().doClick());
		waitFor(() -> entity(plot.getBehaviorRoot(), SwitchPageAction.class) != null);
		quickDefine("behavior.quick.define.onclick.hide.element");
		choose(text("action.chooser.select.target"), target);
		waitFor(() -> entity(plot.getBehaviorRoot(), ChangeVisibilityAction.class) != null);
		ChangeVisibilityAction hide = entity(plot.getBehaviorRoot(), ChangeVisibilityAction.class);
		assertEquals(List.of(target), hide.getTargetElementIds());
		assertEquals(0, hide.getVisible());
		assertTrue(hide.getParentEntity() instanceof ClickedEvent);
		Selector selector = (Selector) hide.getParentEntity().getParentEntity();
		assertEquals(List.of(button), selector.getIdList());

		String clicked = hide.getParentEntity().toString();
		List<String> shown = List.of(selector.toString(), clicked, entity(selector, SwitchPageAction.class).toString(), clicked,
				hide.toString());
		waitFor(() -> rows().equals(shown));
		AbstractButton filter = find(pane, AbstractButton.class, text("behavior.edit.dialog.auto.filter"));
		edt(() -> filter.doClick());
		waitFor(() -> rows().size() == 8 && rows().contains(entity(plot.getBehaviorRoot(), VisitURLAction.class).toString()));
		edt(() -> filter.doClick());
		waitFor(() -> rows().equals(shown));
	}

	/** Job 6: the diagnoser marks the show-element action once its target element is deleted, and the tree shows it. */
	@Test
	public void diagnoseDeletedTarget() throws Exception {
		String button = place();
		String target = place();
		select(button);
		quickDefine("behavior.quick.define.onclick.show.element");
		choose(text("action.chooser.select.target"), target);
		waitFor(() -> entity(area.getPlot().getBehaviorRoot(), ChangeVisibilityAction.class) != null);
		ChangeVisibilityAction show = entity(area.getPlot().getBehaviorRoot(), ChangeVisibilityAction.class);
		assertEquals(1, show.getVisible());

		select(target);
		edt(() -> area.getDeleteAction().actionPerformed(null));
		// Deleting an element rebuilds the behaviour tree from copies, so the action is looked up again.
		waitFor(() -> {
			ChangeVisibilityAction now = entity(area.getPlot().getBehaviorRoot(), ChangeVisibilityAction.class);
			return now.getDiagnoseResult() != null && now.getDiagnoseResult().getChild(target) != null;
		});
		show = entity(area.getPlot().getBehaviorRoot(), ChangeVisibilityAction.class);
		assertEquals(DiagnoseResult.Severity.ERROR, show.getDiagnoseResult().getLevel());

		// the tree marks the action's row in its left strip with the error colour
		select(button);
		String action = show.toString();
		waitFor(() -> rows().contains(action));
		int index = rows().indexOf(action);
		final int[] strip = new int[1];
		edt(() -> {
			EntityTree tree = pane.getTree();
			BufferedImage shot = new BufferedImage(tree.getWidth(), tree.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics g = shot.getGraphics();
			tree.paint(g);
			g.dispose();
			Rectangle row = tree.getRowBounds(index);
			strip[0] = shot.getRGB(5, row.y + row.height / 2) & 0xffffff;
		});
		assertEquals(0xffd9d9, strip[0]);
	}

	/**
	 * Job 5: a custom property added in the property pane is inserted into a message action through its editor; renamed
	 * there, the message follows.
	 */
	@Test
	public void customPropertyInExpression() throws Exception {
		edt(() -> find(MainApp.mainFrame.getGlobalPropertyPanel(), AbstractButton.class, text("global.properties.add")).doClick());
		Plot plot = area.getPlot();
		assertEquals(1, plot.getCustomProperties().size());
		String name = plot.getCustomProperties().get(0).getName();

		select(place());
		quickDefine("behavior.quick.define.onclick.show.message");
		JDialog editor = dialog(text("behavior.editor.action.show.message.title"));
		JTextComponent message = find(editor.getContentPane(), JTextComponent.class);
		edt(() -> message.setText("Score: "));
		final JMenuItem[] defined = new JMenuItem[1];
		edt(() -> {
			find(editor.getContentPane(), AbstractButton.class, text("behavior.editor.common.add.property")).doClick();
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			defined[0] = find(menu, JMenuItem.class, text("behavior.editor.common.add.property.defined"));
			menu.setVisible(false);
		});
		later(() -> defined[0].doClick());
		JDialog chooser = dialog(text("property.chooser.for.defined.title"));
		edt(() -> chooser.getRootPane().getDefaultButton().doClick());
		waitFor(() -> editor.isShowing() && message.getText().endsWith("{" + name + "}"));
		edt(() -> editor.getRootPane().getDefaultButton().doClick());
		waitFor(() -> entity(plot.getBehaviorRoot(), ShowMessageAction.class) != null);
		assertEquals("\"Score: \"+getPropertyValue(\"" + name + "\")",
				entity(plot.getBehaviorRoot(), ShowMessageAction.class).getRealMessage());

		// renamed in the property window while the selector stands: the message follows, in the model and in its row
		JTextField nameField = find(MainApp.mainFrame.getGlobalPropertyPanel(), JTextField.class);
		edt(() -> {
			nameField.setText("score");
			nameField.postActionEvent();
		});
		ShowMessageAction action = entity(plot.getBehaviorRoot(), ShowMessageAction.class);
		assertEquals("Score: {score}", action.getMessage());
		assertEquals("\"Score: \"+getPropertyValue(\"score\")", action.getRealMessage());
		JTable table = find(MainApp.mainFrame.getGlobalPropertyPanel(), JTable.class);
		final String[] cell = new String[1];
		edt(() -> cell[0] = ((JLabel) table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0)).getText());
		assertEquals("score", cell[0]);
		waitFor(() -> rows().contains(action.toString()));
	}

	/** Job 5: with no property row selected, the property pane's Down button is off and the plot's properties stay as they are. */
	@Test
	public void downNeedsSelectedProperty() throws Exception {
		GlobalPropertyPanel panel = MainApp.mainFrame.getGlobalPropertyPanel();
		AbstractButton add = find(panel, AbstractButton.class, text("global.properties.add"));
		edt(() -> {
			add.doClick();
			add.doClick();
		});
		Plot plot = area.getPlot();
		List<CustomProperty> before = new ArrayList<CustomProperty>(plot.getCustomProperties());
		assertEquals(2, before.size());
		AbstractButton down = find(panel, AbstractButton.class, text("global.properties.down"));
		edt(() -> find(panel, JTable.class).clearSelection());
		assertFalse(down.isEnabled());
		edt(() -> down.doClick());
		assertEquals(before, plot.getCustomProperties());
	}

	/** Job 8: a loop whose condition is left empty is refused with a warning and not added. */
	@Test
	public void emptyConditionNotSaved() throws Exception {
		String button = place();
		select(button);
		quickDefine("behavior.quick.define.onclick.show.message");
		JDialog message = dialog(text("behavior.editor.action.show.message.title"));
		edt(() -> message.getRootPane().getDefaultButton().doClick());
		Plot plot = area.getPlot();
		waitFor(() -> entity(plot.getBehaviorRoot(), ShowMessageAction.class) != null);
		edt(() -> pane.getTree().expandAll((DefaultMutableTreeNode) pane.getTree().getModel().getRoot()));
		edt(() -> pane.getTree().selectPath(pane.getTree().getPathForRow(1)));

		pick("behavior.edit.dialog.button.add.flow.control", ConditionLoop.getLoopName());
		JDialog editor = dialog(text("behavior.editor.loop.condition.title"));
		later(() -> editor.getRootPane().getDefaultButton().doClick());
		dismissWarnings(2);
		assertTrue(editor.isShowing());
		edt(() -> find(editor.getContentPane(), AbstractButton.class, text("global.cancel")).doClick());
		edt(() -> { });
		assertEquals(null, entity(plot.getBehaviorRoot(), ConditionLoop.class));
	}

	/**
	 * Job 8: a message switched to an expression that does not parse is reported by the diagnoser (the tree
	 * marks it red); the editor itself checks no syntax, so the action is kept.
	 */
	@Test
	public void unparsableExpressionReported() throws Exception {
		select(place());
		quickDefine("behavior.quick.define.onclick.show.message");
		JDialog editor = dialog(text("behavior.editor.action.show.message.title"));
		JTextComponent message = find(editor.getContentPane(), JTextComponent.class);
		edt(() -> {
			message.setText("{score} +");
			// The field's context menu: its ticked "string" item, unticked, makes the text an expression.
			JPopupMenu menu = message.getComponentPopupMenu();
			menu.show(message, 0, 0);
			((JMenuItem) menu.getComponent(0)).doClick();
			menu.setVisible(false);
			editor.getRootPane().getDefaultButton().doClick();
		});
		Plot plot = area.getPlot();
		waitFor(() -> {
			ShowMessageAction action = entity(plot.getBehaviorRoot(), ShowMessageAction.class);
			return action != null && action.getDiagnoseResult() != null
					&& action.getDiagnoseResult().getLevel() == DiagnoseResult.Severity.ERROR;
		});
		ShowMessageAction action = entity(plot.getBehaviorRoot(), ShowMessageAction.class);
		assertNotNull(action.getDiagnoseResult().getChild("getPropertyValue(\"score\") +"));
	}

	/** A behaviour moved onto one of its own children is refused and stays where it was, its children with it. */
	@Test
	public void moveOntoOwnChildKeepsNode() throws Exception {
		Plot plot = new Plot();
		Selector selector = new Selector();
		selector.getIdList().add("button_1");
		ClickedEvent event = new ClickedEvent();
		plot.getBehaviorRoot().addChild(selector);
		selector.addChild(event);
		edt(() -> {
			EntityTree tree = new EntityTree();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			EntityTree.buildTree(plot.getBehaviorRoot(), root, (DefaultTreeModel) tree.getModel());
			DefaultMutableTreeNode moved = (DefaultMutableTreeNode) root.getChildAt(0);
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) moved.getChildAt(0);
			assertFalse(new MoveNodeCommand(tree, moved, child).execute());
			assertSame(root, moved.getParent());
			assertSame(moved, child.getParent());
		});
	}

	/** The behaviour pane's search text shows only the matching behaviours, with what stands under them. */
	@Test
	public void searchTextFiltersTree() {
		Plot plot = new Plot();
		Selector first = new Selector();
		first.getIdList().add("button_1");
		Selector other = new Selector();
		other.getIdList().add("button_2");
		ClickedEvent event = new ClickedEvent();
		ShowMessageAction message = new ShowMessageAction();
		message.setMessage("beta");
		plot.getBehaviorRoot().addChild(first);
		plot.getBehaviorRoot().addChild(other);
		other.addChild(event);
		event.addChild(message);

		BehaviorFilterModel model = new BehaviorFilterModel(plot.getBehaviorRoot());
		EntityTree.buildTree(plot.getBehaviorRoot(), (DefaultMutableTreeNode) model.getRoot(), model);
		Object root = model.getRoot();
		assertEquals(2, model.getChildCount(root));
		model.setFilterText("button_2");
		assertEquals(1, model.getChildCount(root));
		DefaultMutableTreeNode shown = (DefaultMutableTreeNode) model.getChild(root, 0);
		assertSame(other, shown.getUserObject());
		assertTrue(model.matchesFilter((DefaultMutableTreeNode) shown.getFirstChild()));
		model.setFilterText("");
		assertEquals(2, model.getChildCount(root));
	}
}
