/*
 * Builds plots in code, runs HTML5Generator in export mode into a temporary folder, and checks the
 * written files. Where a Chromium binary exists, it also checks how the exported page behaves when
 * clicked. twoPagePlot wires a selector for rect_1 to a click event and a switch-page action that
 * targets a second page; other tests reuse it or build their own plot. clickInChromium copies
 * index.htm with a probe script added, runs it headless and returns a title holding an
 * expression's value before and after a click. When the browser is missing, the browser step marks
 * the test skipped instead of failing it.
 */
package com.bridanor.foreui.gen.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.BaseAction;
import com.bridanor.foreui.data.behavior.action.ChangeStateAction;
import com.bridanor.foreui.data.behavior.action.PauseAction;
import com.bridanor.foreui.data.behavior.action.SelectCheckBoxAction;
import com.bridanor.foreui.data.behavior.action.SetProgressValueAction;
import com.bridanor.foreui.data.behavior.action.SetTextEditBoxValueAction;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.behavior.property.CustomProperty;
import com.bridanor.foreui.data.element.CheckBox;
import com.bridanor.foreui.data.element.ProgressBar;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;

/** Job 3 (HTML5 export into a folder; pages and behaviours run in a browser) and job 7 (the trial forces toolbar and compression). */
public class HTML5ExportTest {

	@BeforeClass
	public static void home() throws Exception {
		System.setProperty("user.home", Files.createTempDirectory("home").toString());
	}

	/** A plot of two pages; clicking rect_1 on the first switches to the second. */
	public static Plot twoPagePlot() {
		Plot plot = new Plot();
		Rectangle rect = new Rectangle();
		rect.setId("rect_1");
		rect.setX(10);
		rect.setY(10);
		rect.setWidth(100);
		rect.setHeight(40);
		plot.getElements().add(rect);
		Page second = new Page();
		second.setName("Second");
		// The second page is registered in the page list, the name list and the site map alike.
		// The export's Page_2 and switchPage(2) are checked against this page.
		plot.getAllElementsInPages().add(second);
		plot.getPageNames().add("Second");
		plot.getSiteMapRoot().addChild(new PageRef(second));
		Selector selector = new Selector();
		selector.getIdList().add("rect_1");
		ClickedEvent click = new ClickedEvent();
		SwitchPageAction switchPage = new SwitchPageAction();
		// The action gets the owning plot, and its target is the page's id rather than its name.
		switchPage.setOwnerPlot(plot);
		switchPage.setTargetPageId(second.safeGetId());
		// The tree runs root, then selector, then click event, then action. The selector's id list
		// ties it to rect_1.
		plot.getBehaviorRoot().addChild(selector);
		selector.addChild(click);
		click.addChild(switchPage);
		return plot;
	}

	@Test
	public void exportWritesIndexThatSwitchesPages() throws Exception {
		File dir = Files.createTempDirectory("html5").toFile();
		final List<String> events = new ArrayList<String>();
		HTML5Generator generator = new HTML5Generator(twoPagePlot(), dir.getAbsolutePath());
		generator.setExportMode(true);
		// Each callback appends one word. An error appends its exception, so it shows up in the
		// comparison below.
		generator.addGeneratorListener(new GeneratorListener() {
			public void onStart(GeneratorContext c) { events.add("start"); }
			public void onProcessPage(GeneratorContext c) { events.add("page"); }
			public void onFinish(GeneratorContext c) { events.add("finish"); }
			public void onError(GeneratorContext c) { events.add("error " + c.getLastException()); }
		});
		generator.run();

		// Expected: one start, one page entry per page (two in all), one finish, and no error
		// entries.
		assertEquals("[start, page, page, finish]", events.toString());
		String index = new String(Files.readAllBytes(new File(dir, "index.htm").toPath()), StandardCharsets.UTF_8);
		// The first page comes out as Page_1 and the added one as Page_2, while the element keeps
		// the id that was set.
		assertTrue(index.contains("id=\"Page_1\"") && index.contains("id=\"Page_2\"") && index.contains("id=\"rect_1\""));
		// In the trial the scripts are always merged into foreui.js, toolbar included.
		File merged = new File(dir, "scripts/foreui.js");
		assertTrue(index.contains("scripts/foreui.js"));
		String js = new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8);
		// The click action's output for the second page is found inside the merged file.
		assertTrue(js.contains("switchPage(2)"));
		assertTrue(js.contains("Toolbar"));
		// A message is passed as the value: the assertion fails, with that message, only when
		// behavior.js exists next to foreui.js.
		assertNull(new File(dir, "scripts/behavior.js").exists() ? "behavior.js left beside foreui.js" : null);

		// In a browser the first page shows; a click on rect_1 shows the second.
		String title = clickInChromium(dir, index, "rect_1", "jQuery('#Page_1').css('display') + '/' + jQuery('#Page_2').css('display')");
		// Before the click only the first page shows (block/none); after it only the second does
		// (none/block).
		assertEquals("block/none none/block", title);
	}

	/** Exporting again into the folder of an earlier export gives the same scripts, the behaviours once. */
	@Test
	public void exportAgainIntoSameFolder() throws Exception {
		File dir = Files.createTempDirectory("again").toFile();
		// Each run's foreui.js is kept so the second run, written over the first run's files, can
		// be compared with it.
		String[] js = new String[2];
		for (int i = 0; i < 2; i++) {
			HTML5Generator generator = new HTML5Generator(twoPagePlot(), dir.getAbsolutePath());
			generator.setExportMode(true);
			generator.run();
			js[i] = new String(Files.readAllBytes(new File(dir, "scripts/foreui.js").toPath()), StandardCharsets.UTF_8);
		}
		assertEquals(js[0], js[1]);
		// A limit of -1 keeps trailing empty pieces, so two pieces mean exactly one occurrence. A
		// behaviour block left over from the first export would give three.
		assertEquals(2, js[1].split("switchPage\\(2\\)", -1).length);
	}

	/** A text property holding quotes is exported as a whole literal, so the page's scripts still run. */
	@Test
	public void textPropertyWithQuotesKeepsScriptsRunning() throws Exception {
		Plot plot = twoPagePlot();
		CustomProperty greeting = new CustomProperty();
		greeting.setName("greeting");
		greeting.setType(1);
		greeting.setValue("Say \"hi\"");
		plot.getCustomProperties().add(greeting);
		File dir = Files.createTempDirectory("quotes").toFile();
		HTML5Generator generator = new HTML5Generator(plot, dir.getAbsolutePath());
		generator.setExportMode(true);
		generator.run();

		String index = new String(Files.readAllBytes(new File(dir, "index.htm").toPath()), StandardCharsets.UTF_8);
		String title = clickInChromium(dir, index, "rect_1", "getPropertyValue('greeting') + '/' + jQuery('#Page_2').css('display')");
		// The property reads back with its quotes both before and after the click, and the page
		// still switches, so the script around the literal ran.
		assertEquals("Say \"hi\"/none Say \"hi\"/block", title);
	}

	/** Action templates of several shapes (element method, plain-element default, DOM, deferred pause) chained on one click. */
	@Test
	public void actionTemplatesRunInTheExportedPage() throws Exception {
		Plot plot = new Plot();
		Rectangle go = new Rectangle();
		go.setId("go");
		go.setWidth(50);
		go.setHeight(20);
		TextEditBox edit = new TextEditBox();
		edit.setId("edit");
		ProgressBar progress = new ProgressBar();
		progress.setId("progress");
		// The maximum is 200, so the value 50 set below shows as a 25% bar width.
		progress.setMaxValue(200);
		CheckBox check = new CheckBox();
		check.setId("check");
		plot.getElements().addAll(Arrays.asList(go, edit, progress, check));
		SetTextEditBoxValueAction setText = new SetTextEditBoxValueAction();
		setText.setTargetElementId("edit");
		setText.setValue("hello");
		PauseAction pause = new PauseAction();
		// The three actions after the pause run only once it ends, so the probe's 500 ms wait
		// after the click has to outlast it.
		pause.setDelayExp("50");
		SetProgressValueAction setProgress = new SetProgressValueAction();
		setProgress.setTargetElementId("progress");
		setProgress.setValue("50");
		SelectCheckBoxAction select = new SelectCheckBoxAction();
		select.setTargetElementId("check");
		select.setSelected(1);
		ChangeStateAction state = new ChangeStateAction();
		state.setTargetElementId("go");
		state.setNewState(64);
		Selector selector = new Selector();
		selector.getIdList().add("go");
		ClickedEvent click = new ClickedEvent();
		plot.getBehaviorRoot().addChild(selector);
		selector.addChild(click);
		// Children are added in this order: text-box value, pause, progress, check box, state.
		for (BaseAction action : Arrays.asList(setText, pause, setProgress, select, state)) {
			click.addChild(action);
		}
		File dir = Files.createTempDirectory("actions").toFile();
		HTML5Generator generator = new HTML5Generator(plot, dir.getAbsolutePath());
		generator.setExportMode(true);
		generator.run();

		String index = new String(Files.readAllBytes(new File(dir, "index.htm").toPath()), StandardCharsets.UTF_8);
		String js = new String(Files.readAllBytes(new File(dir, "scripts/foreui.js").toPath()), StandardCharsets.UTF_8);
		assertTrue(js.contains("function ProgressBar(") && js.contains("function CheckBox(") && js.contains("setTimeout("));
		String title = clickInChromium(dir, index, "go", "jQuery('#edit .text').text() + '/' + jQuery('#progress .bar')[0].style.width"
				+ " + '/' + jQuery('#check').hasClass('selected') + '/' + jQuery('#go').hasClass('disabled')");
		// endsWith skips the before-value and checks only the state after the click. The full
		// title is used as the failure message.
		assertTrue(title, title.endsWith(" hello/25%/true/true"));
	}

	/** Loads the export in headless Chromium (if present), clicks the element and returns the given expression. */
	static String clickInChromium(File dir, String index, String id, String expression) throws Exception {
		// The path is fixed. Where no executable exists there, Assume marks the test skipped
		// rather than failed.
		File chromium = new File("/usr/bin/chromium");
		Assume.assumeTrue(chromium.canExecute());
		File probe = new File(dir, "probe.htm");
		// The probe waits 100 ms after load, records the expression, clicks the element through
		// jQuery, waits 500 ms, then writes before + ' ' + after into document.title. It is
		// written beside index.htm so the relative script paths still resolve.
		Files.write(probe.toPath(), index.replace("</body>", "<script>window.addEventListener('load', function() { setTimeout(function() {"
				+ " var before = " + expression + "; jQuery('#" + id + "').click();"
				+ " setTimeout(function() { document.title = before + ' ' + " + expression + "; }, 500); }, 100); });</script></body>")
				.getBytes(StandardCharsets.UTF_8));
		// --virtual-time-budget lets the timers fire without real waiting, and --dump-dom prints
		// the final DOM, title included, to standard output. A new user-data-dir keeps runs apart.
		Process p = new ProcessBuilder(chromium.getPath(), "--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
				"--disable-component-update", "--no-first-run", "--user-data-dir=" + Files.createTempDirectory("chromium"),
				"--virtual-time-budget=3000", "--dump-dom", probe.toURI().toString()).start();
		// The output is read in full before waitFor, so a full pipe cannot hold the browser back.
		String dom = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		Matcher m = Pattern.compile("<title>(.*)</title>").matcher(dom);
		// If there is no title, the whole dumped DOM becomes the failure message.
		assertTrue(dom, m.find());
		return m.group(1);
	}
}
