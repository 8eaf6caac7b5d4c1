package com.bridanor.foreui.widget.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.SetButtonTextAction;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.diagnose.ActionDiagnoser;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.plotio.PlotStorage;

/** The behaviour tree of a plot: kept through save and open, filtered in the tree, diagnosed. */
public class BehaviorTreeTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	private static SetButtonTextAction defineOnClick(Plot plot, String id, String text) {
		Selector selector = new Selector();
		selector.getIdList().add(id);
		ClickedEvent event = new ClickedEvent();
		SetButtonTextAction action = new SetButtonTextAction();
		action.setTargetElementId(id);
		action.setText(text);
		plot.getBehaviorRoot().addChild(selector);
		selector.addChild(event);
		event.addChild(action);
		return action;
	}

	private static BehaviorFilterModel model(Plot plot) {
		BehaviorFilterModel model = new BehaviorFilterModel(plot.getBehaviorRoot());
		EntityTree.buildTree(plot.getBehaviorRoot(), (DefaultMutableTreeNode) model.getRoot(), model);
		return model;
	}

	/** Job 2: a behaviour defined on an element survives save and open and shows in the tree. */
	@Test
	public void behaviourSurvivesSaveAndOpen() throws Exception {
		Plot plot = new Plot();
		SetButtonTextAction action = defineOnClick(plot, "button_1", "Hello {name}");
		action.setParameterType("text", BaseEntity.PARAMETER_TYPE_NUMBER_OR_EVALUABLE);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PlotStorage.writePlot(plot, out, true);
		Plot opened = PlotStorage.loadPlotFromStream(new ByteArrayInputStream(out.toByteArray()));

		BehaviorFilterModel model = model(opened);
		DefaultMutableTreeNode selector = (DefaultMutableTreeNode) model.getChild(model.getRoot(), 0);
		assertEquals(Arrays.asList("button_1"), ((Selector) selector.getUserObject()).getIdList());
		DefaultMutableTreeNode event = (DefaultMutableTreeNode) selector.getChildAt(0);
		assertTrue(event.getUserObject() instanceof ClickedEvent);
		SetButtonTextAction read = (SetButtonTextAction) ((DefaultMutableTreeNode) event.getChildAt(0)).getUserObject();
		assertEquals("Hello {name}", read.getText());
		assertFalse(read.isParameterAsString("text"));
	}

	/** The behaviour pane's search text shows only the matching behaviours, with what stands under them. */
	@Test
	public void searchTextFiltersTree() {
		Plot plot = new Plot();
		defineOnClick(plot, "button_1", "alpha");
		Selector other = new Selector();
		other.getIdList().add("button_2");
		ClickedEvent event = new ClickedEvent();
		ShowMessageAction message = new ShowMessageAction();
		message.setMessage("beta");
		plot.getBehaviorRoot().addChild(other);
		other.addChild(event);
		event.addChild(message);

		BehaviorFilterModel model = model(plot);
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

	/** Job 6: the diagnoser marks an action whose target element is gone, and only that id. */
	@Test
	public void diagnoseMissingTarget() {
		Plot plot = new Plot();
		Rectangle rect = new Rectangle();
		rect.setId("rect_1");
		plot.getElements().add(rect);
		SetButtonTextAction action = defineOnClick(plot, "rect_1", "x");
		action.getTargetElementIds().add("gone_2");

		new ActionDiagnoser().diagnose(plot, action);
		assertEquals(DiagnoseResult.Severity.ERROR, action.getDiagnoseResult().getLevel());
		assertNotNull(action.getDiagnoseResult().getChild("gone_2"));
		assertNull(action.getDiagnoseResult().getChild("rect_1"));
	}
}
