/*
 * Checks the command-line export by starting MainApp in a separate JVM for each call and asserting
 * its exit code and printed text. A temporary home and a two-page plot file are made once before
 * all tests. Each test passes the plot path, export options and an output folder, then checks the
 * files written or the reason printed.
 */
package com.bridanor.foreui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.gen.html5.HTML5ExportTest;
import com.bridanor.foreui.widget.plotio.PlotStorage;

/** Job 6: the command-line export writes the files and exits 0; a bad call prints why and exits 1. */
public class CommandLineExportTest {

	static File home;
	static File plotFile;

	@BeforeClass
	public static void plot() throws Exception {
		home = Files.createTempDirectory("home").toFile();
		// Also passed to each child JVM as -Duser.home, because a property set here does not reach
		// another process.
		System.setProperty("user.home", home.getAbsolutePath());
		plotFile = new File(Files.createTempDirectory("plots").toFile(), "demo.4ui");
		FileOutputStream out = new FileOutputStream(plotFile);
		PlotStorage.writePlot(HTML5ExportTest.twoPagePlot(), out, true);
		out.close();
	}

	/** Runs MainApp in its own JVM (it ends with System.exit); returns exit code and output. */
	static Object[] run(String... args) throws Exception {
		// Uses the same java binary and class path as the test JVM, and runs headless so that no
		// window is needed.
		List<String> cmd = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports=java.desktop/sun.swing.plaf.synth=ALL-UNNAMED",
				"--add-exports=java.base/sun.util=ALL-UNNAMED",
				"-Djava.awt.headless=true", "-Duser.home=" + home,
				"-cp", System.getProperty("java.class.path"), MainApp.class.getName()));
		cmd.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// All output is read before waitFor, so a child that prints a lot cannot block on a full
		// pipe. Standard error is merged into the same stream.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Element 0 is the exit code as an Integer, and element 1 is the combined output, which
		// the tests use as their failure message.
		return new Object[] { p.waitFor(), out };
	}

	@Test
	public void imageAndHtml5ExportExitZero() throws Exception {
		File out = Files.createTempDirectory("out").toFile();
		Object[] r = run(plotFile.getPath(), "-Export:Image", "-Format:png", "-Pages:1,2", out.getPath());
		assertEquals(r[1].toString(), 0, r[0]);
		// Image files are named after the plot file plus the page number: demo_1 and demo_2 for
		// pages 1 and 2.
		assertTrue(new File(out, "demo_1.png").isFile() && new File(out, "demo_2.png").isFile());

		File html = Files.createTempDirectory("html").toFile();
		r = run(plotFile.getPath(), "-Export:HTML5", html.getPath());
		assertEquals(r[1].toString(), 0, r[0]);
		assertTrue(new File(html, "index.htm").isFile());
	}

	/** An auto-saved copy beside the plot (left by the program) asks nothing here: the plot itself is exported. */
	@Test
	public void plotWithAutoSavedCopyExports() throws Exception {
		File dir = Files.createTempDirectory("autosaved").toFile();
		File plot = new File(dir, "demo.4ui");
		Files.copy(plotFile.toPath(), plot.toPath());
		Files.copy(plotFile.toPath(), new File(dir, "demo_autosaved.4ui").toPath());
		File out = Files.createTempDirectory("out").toFile();
		Object[] r = run(plot.getPath(), "-Export:Image", out.getPath());
		assertEquals(r[1].toString(), 0, r[0]);
		assertTrue(new File(out, "demo_1.png").isFile() && new File(out, "demo_2.png").isFile());
	}

	@Test
	public void badCallsExitOne() throws Exception {
		String out = Files.createTempDirectory("bad").toString();
		// Every call runs before any assertion. Each entry of messages is the text expected from
		// the case at the same index; for example, -Pages:5 fails because the plot has two pages.
		Object[][] cases = {
			run(new File(home, "missing.4ui").getPath(), "-Export:Image", out),
			run(plotFile.getPath(), "-Format:png", out),
			run(plotFile.getPath(), "-Export:Image", "-Format:nope", out),
			run(plotFile.getPath(), "-Export:Image", "-Pages:x", out),
			run(plotFile.getPath(), "-Export:Image", "-Pages:5", out),
			run(plotFile.getPath(), "-Export:Image", "-Format:wbmp", out) };
		String[] messages = { "plotFilePath does not exist", "-Export parameter is required",
				"Not supported image output format 'nope'", "Invalid page index", "Invalid page index",
				"No suitable image writer for format: wbmp" };
		for (int i = 0; i < cases.length; i++) {
			assertEquals(cases[i][1].toString(), 1, cases[i][0]);
			assertTrue(cases[i][1].toString(), cases[i][1].toString().contains(messages[i]));
		}
	}
}
