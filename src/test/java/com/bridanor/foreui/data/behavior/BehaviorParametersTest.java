package com.bridanor.foreui.data.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.action.CollapseAccordionSectionAction;
import com.bridanor.foreui.data.behavior.action.ExpandAccordionSectionAction;
import com.bridanor.foreui.data.behavior.action.GetJsonAction;
import com.bridanor.foreui.data.behavior.action.ResizeAction;
import com.bridanor.foreui.data.behavior.action.SetButtonTextAction;
import com.bridanor.foreui.data.behavior.action.SetLocalStorageDataAction;
import com.bridanor.foreui.data.behavior.action.SetPropertyAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedColumnAction;
import com.bridanor.foreui.data.behavior.action.SetSelectedIndexAction;
import com.bridanor.foreui.data.behavior.action.ShowMessageAction;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;
import com.bridanor.foreui.widget.diagnose.ExpressionDiagnoser;
import com.bridanor.foreui.widget.forms.editor.ExpressionTextField;

/** The rules behaviour actions rest on: how a parameter's text becomes the exported expression. */
public class BehaviorParametersTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/** A string parameter becomes a string literal: quotes escaped, {name} read as a property. */
	@Test
	public void stringParameterBecomesLiteral() {
		SetButtonTextAction action = new SetButtonTextAction();
		action.setText("Say \"hi\" to {name}");
		assertEquals("\"Say \\\"hi\\\" to \"+getPropertyValue(\"name\")", action.getRealText());
	}

	/** Two quotes side by side in a message both get escaped, so the exported literal stays whole. */
	@Test
	public void adjacentQuotesStayInLiteral() {
		ShowMessageAction message = new ShowMessageAction();
		message.setMessage("Type \"\" to clear");
		assertEquals("\"Type \\\"\\\" to clear\"", message.getRealMessage());
	}

	/** A number parameter stays a script expression; resize keeps each size's own type. */
	@Test
	public void numberParameterStaysExpression() {
		ResizeAction resize = new ResizeAction();
		assertEquals("\"+=0\"", resize.getRealNewWidth());
		resize.setParameterType("newHeight", BaseEntity.PARAMETER_TYPE_NUMBER_OR_EVALUABLE);
		resize.setNewHeight("{h}+10");
		assertEquals("getPropertyValue(\"h\")+10", resize.getRealNewHeight());
		assertEquals("false", resize.getRealDuration());
	}

	/** Renaming in parsable text touches only the parameter of the given step. */
	@Test
	public void parseStepsAreSeparate() {
		ResizeAction resize = new ResizeAction();
		resize.setNewWidth("{a}");
		resize.setDuration("{a}");
		resize.updateParsableText("\\{a\\}", "{b}", 2);
		assertEquals("{a}", resize.getNewWidth());
		assertEquals("{b}", resize.getDuration());
		assertTrue(resize.isParsableTextAsString(0));
		assertFalse(resize.isParsableTextAsString(2));
	}

	/** Renaming an element renames only that id in a selector, not a longer id it begins. */
	@Test
	public void renameKeepsLongerIdInSelector() {
		Selector selector = new Selector();
		selector.getIdList().addAll(Arrays.asList("btn1", "btn10"));
		BaseEntity.updateIdsFromLongest(Collections.<BaseEntity>singletonList(selector),
				Collections.singletonMap("btn1", "b2"));
		assertEquals(Arrays.asList("b2", "btn10"), selector.getIdList());
	}

	/** Through a JSONP proxy the url's property references are still read; the page encodes the url. */
	@Test
	public void proxiedUrlKeepsReferences() {
		GetJsonAction json = new GetJsonAction();
		json.setUrl("http://a.example/d?id={id}");
		json.setProxy("https://p.example/?url=");
		assertEquals("\"https://p.example/?url=\"+encodeURIComponent(\"http://a.example/d?id=\"+getPropertyValue(\"id\"))"
				+ "+\"&callback=?\"", json.getRealUrl());
	}

	/** The editor's string/expression switch stores the parameter's type on the action. */
	@Test
	public void editorSwitchStoresType() {
		SetButtonTextAction action = new SetButtonTextAction();
		ExpressionTextField field = new ExpressionTextField(action, "text");
		assertTrue(field.isExpressionMode());
		field.setStringOverride(Boolean.FALSE);
		assertFalse(action.isParameterAsString("text"));
		action.setText("{w}*2");
		assertEquals("getPropertyValue(\"w\")*2", action.getRealText());
	}

	/** The diagnoser reports an expression that reads a property of an element the plot lacks. */
	@Test
	public void diagnoserReportsMissingElementInExpression() {
		ResizeAction resize = new ResizeAction();
		resize.setParameterType("newWidth", BaseEntity.PARAMETER_TYPE_NUMBER_OR_EVALUABLE);
		resize.setNewWidth("getPropertyValue(\"Button_9.width\")+10");
		new ExpressionDiagnoser().diagnose(new Plot(), resize);
		assertEquals(DiagnoseResult.Severity.ERROR, resize.getDiagnoseResult().getLevel());
		assertNotNull(resize.getDiagnoseResult().getChild("Button_9"));
	}

	/** The diagnoser reports a new action's key, name or index as missing before one is entered. */
	@Test
	public void diagnoserReportsMissingParameterOfNewAction() {
		for (BaseAction action : new BaseAction[] { new SetLocalStorageDataAction(), new SetPropertyAction(),
				new SetSelectedColumnAction(), new SetSelectedIndexAction(), new ExpandAccordionSectionAction(),
				new CollapseAccordionSectionAction() }) {
			new ExpressionDiagnoser().diagnose(new Plot(), action);
			assertEquals(DiagnoseResult.Severity.ERROR, action.getDiagnoseResult().getLevel());
		}
	}
}
