package com.bridanor.foreui.gen.html5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.Selector;
import com.bridanor.foreui.data.behavior.action.SwitchPageAction;
import com.bridanor.foreui.data.behavior.event.ClickedEvent;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.gen.GeneratorListener;

/** Job 3 (HTML5 export into a folder) and job 7 (the trial forces toolbar and compression). */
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
		plot.getAllElementsInPages().add(second);
		plot.getPageNames().add("Second");
		plot.getSiteMapRoot().addChild(new PageRef(second));
		Selector selector = new Selector();
		selector.getIdList().add("rect_1");
		ClickedEvent click = new ClickedEvent();
		SwitchPageAction switchPage = new SwitchPageAction();
		switchPage.setOwnerPlot(plot);
		switchPage.setTargetPageId(second.safeGetId());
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
		generator.addGeneratorListener(new GeneratorListener() {
			public void onStart(GeneratorContext c) { events.add("start"); }
			public void onProcessPage(GeneratorContext c) { events.add("page"); }
			public void onFinish(GeneratorContext c) { events.add("finish"); }
			public void onError(GeneratorContext c) { events.add("error " + c.getLastException()); }
		});
		generator.run();

		assertEquals("[start, page, page, finish]", events.toString());
		String index = new String(Files.readAllBytes(new File(dir, "index.htm").toPath()), StandardCharsets.UTF_8);
		assertTrue(index.contains("id=\"Page_1\"") && index.contains("id=\"Page_2\"") && index.contains("id=\"rect_1\""));
		// In the trial the scripts are always merged into foreui.js, toolbar included.
		File merged = new File(dir, "scripts/foreui.js");
		assertTrue(index.contains("scripts/foreui.js"));
		String js = new String(Files.readAllBytes(merged.toPath()), StandardCharsets.UTF_8);
		assertTrue(js.contains("switchPage(2)"));
		assertTrue(js.contains("Toolbar"));
		assertNull(new File(dir, "scripts/behavior.js").exists() ? "behavior.js left beside foreui.js" : null);

		// In a browser the first page shows; a click on rect_1 shows the second.
		File chromium = new File("/usr/bin/chromium");
		Assume.assumeTrue(chromium.canExecute());
		File probe = new File(dir, "probe.htm");
		Files.write(probe.toPath(), index.replace("</body>", "<script>window.addEventListener('load', function() { setTimeout(function() {"
				+ " var before = jQuery('#Page_1').css('display') + '/' + jQuery('#Page_2').css('display'); jQuery('#rect_1').click();"
				+ " document.title = before + ' ' + jQuery('#Page_1').css('display') + '/' + jQuery('#Page_2').css('display'); }, 100); });</script></body>")
				.getBytes(StandardCharsets.UTF_8));
		Process p = new ProcessBuilder(chromium.getPath(), "--headless", "--no-sandbox", "--disable-gpu", "--virtual-time-budget=3000",
				"--dump-dom", probe.toURI().toString()).start();
		String dom = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		assertTrue(dom, dom.contains("<title>block/none none/block</title>"));
	}
}
