/*
 * Drives the running program through its menus and dialogs to export a two-page plot, then checks
 * the resulting files and message titles. One program instance and one plot tab are set up before
 * all tests, so every test ends by closing the message it caused, leaving none for the next test's
 * message() to find. Dialogs are found among the showing windows and clicked on the Swing event
 * thread, and the tests wait with waitFor for results the program produces later.
 */
package com.bridanor.foreui;

import static com.bridanor.foreui.ProgramTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.Button;
import com.bridanor.foreui.gen.html5.HTML5ExportTest;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.forms.ExportImageDialog;
import com.bridanor.foreui.widget.forms.SlideShowDialog;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/** Exports of the started program on a plot of two pages: images, PDF, HTML5, Simulate, the slide show, and the licence refusing export. */
public class ExportJobsTest {

	static Plot plot;

	@BeforeClass
	public static void start() throws Exception {
		File home = newHome();
		startProgram();
		Plot twoPages = HTML5ExportTest.twoPagePlot();
		((Page) twoPages.getAllElementsInPages().get(0)).setNote("Remember the login page");
		Button button = new Button();
		button.setText("Sign in");
		button.setX(5);
		button.setY(60);
		button.setWidth(90);
		button.setHeight(30);
		twoPages.getElements().add(button);
		File file = new File(home, "two.4ui");
		assertTrue(PlotStorage.savePlot(twoPages, file));
		MainApp.mainFrame.addPlotTab(twoPages);
		waitFor(() -> MainApp.mainFrame.getCurrentPlotArea() != null);
		// Later tests use the plot as the tab holds it, not the object built above.
		plot = MainApp.mainFrame.getCurrentPlotArea().getPlot();
		assertEquals(2, plot.getPagesCount());
		// The start checks the trial 1 to 2 s later and shows the trial notice 5 to 6 s later: both pass before the exports.
		waitFor(() -> message() != null);
		// The title must equal the unmasked text. The dialog is disposed on the event thread so
		// that the exports start with no message showing.
		assertEquals(FileUtil.unmask("Zi~sj~kvpq?Izmlvpq"), message().getTitle());
		SwingUtilities.invokeAndWait(() -> message().dispose());
	}

	/** A showing message dialog of the program (a JOptionPane in a dialog). */
	static JDialog message() {
		// Returns the first showing dialog that contains a JOptionPane, or null. The tests wait on
		// it until the program's message appears.
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && find((JDialog) w, JOptionPane.class) != null) {
				return (JDialog) w;
			}
		}
		return null;
	}

	static JFileChooser chooserShowing() {
		for (Window w : Window.getWindows()) {
			// The HTML5 export opens its folder chooser in such a dialog.
			JFileChooser chooser = w instanceof JDialog && w.isShowing() ? find((JDialog) w, JFileChooser.class) : null;
			if (chooser != null) {
				return chooser;
			}
		}
		return null;
	}

	/** Opens the export image dialog from the menu, fills in folder and name for all pages, and presses OK. */
	static void exportImages(File dir, String name) throws Exception {
		clickMenu("main.frame.action.export");
		waitFor(() -> showing(ExportImageDialog.class) != null);
		ExportImageDialog dialog = showing(ExportImageDialog.class);
		SwingUtilities.invokeAndWait(() -> {
			JFileChooser chooser = find(dialog.getContentPane(), JFileChooser.class);
			chooser.setCurrentDirectory(dir);
			// The enabled text field inside the chooser takes the file name, from which the export
			// derives shot_1.png and shot_2.png.
			SwingUtil.getDescendantOfType(JTextField.class, chooser, "Enabled", true).setText(name);
			find(dialog.getContentPane(), AbstractButton.class, text("export.image.dialog.all.pages")).doClick();
		});
		AbstractButton ok = find(dialog.getContentPane(), AbstractButton.class, text("export.image.dialog.button.ok"));
		// Pressed with invokeLater so that the test thread does not wait inside the press. If the
		// press showed a modal message, invokeAndWait would not return until that message was
		// closed.
		SwingUtilities.invokeLater(() -> ok.doClick());
	}

	/** Pixels of the image in the box that are dark (each colour part below 100). */
	static int dark(BufferedImage img, int x, int y, int w, int h) {
		int n = 0;
		// Colour parts are taken from the packed RGB by shifting; for example, 0x323232 gives 50,
		// 50, 50 and counts as dark. The box covers columns x to x + w - 1 and rows y to y + h -
		// 1.
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if (((img.getRGB(i, j) >> 16) & 255) < 100 && ((img.getRGB(i, j) >> 8) & 255) < 100 && (img.getRGB(i, j) & 255) < 100) n++;
		return n;
	}

	/** Job 1: all pages exported as images into a folder, named by number; the button's text shows inside it. */
	@Test
	public void exportImagesOfAllPages() throws Exception {
		File dir = Files.createTempDirectory("images").toFile();
		exportImages(dir, "shot.png");
		waitFor(() -> message() != null);
		assertEquals(text("export.image.dialog.ok.title"), message().getTitle());
		SwingUtilities.invokeAndWait(() -> message().dispose());
		// Each name is the given name with an underscore and the page number before the extension.
		assertTrue(new File(dir, "shot_1.png").length() > 0 && new File(dir, "shot_2.png").length() > 0);
		assertEquals(2, dir.list().length);
		// the button at (5, 60) 90 x 30: dark text inside its border, nothing in the rows above it
		BufferedImage shot = ImageIO.read(new File(dir, "shot_1.png"));
		// The first box is the button inset by 3 pixels on each side: 5 + 3, 60 + 3, 90 - 6, 30 -
		// 6. The second box is the nine rows 51 to 59 just above the button, and it must hold no
		// dark pixel.
		assertTrue(dark(shot, 8, 63, 84, 24) > 20);
		assertEquals(0, dark(shot, 5, 51, 90, 9));
	}

	/** Job 1: a save that fails in a folder whose name holds a dollar sign still ends with the error message. */
	@Test
	public void failedImageExportShowsError() throws Exception {
		File dir = Files.createTempDirectory("price$1").toFile();
		// A folder already named shot_1.png takes the path of the first image, so writing that
		// image fails.
		assertTrue(new File(dir, "shot_1.png").mkdir());
		exportImages(dir, "shot.png");
		waitFor(() -> message() != null);
		assertEquals(text("export.image.dialog.ko.title"), message().getTitle());
		SwingUtilities.invokeAndWait(() -> message().dispose());
	}

	/** Job 2: the PDF export the main frame's action runs writes one page per plot page, with its note. */
	@Test
	public void exportPdfOnePagePerPage() throws Exception {
		File pdf = new File(Files.createTempDirectory("pdf").toFile(), "two.pdf");
		// A null result means the save reported no error.
		assertNull(PlotStorage.savePlotReportingError(plot, pdf));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertEquals(2, reader.getNumberOfPages());
		// Whitespace is collapsed because the extracted text may split the note over several
		// lines.
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s+", " ").contains("Remember the login page"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).contains("Second"));
	}

	/** Job 2: with the second page moved first in the site map, the first page's note is the footer of the second PDF page only. */
	@Test
	public void exportPdfNoteFollowsSiteMapOrder() throws Exception {
		// Builds a fresh plot, so the shared plot's site map keeps its order for the other tests.
		Plot reordered = HTML5ExportTest.twoPagePlot();
		((Page) reordered.getAllElementsInPages().get(0)).setNote("Remember the login page");
		// Moves the second site-map child to the front, so the page holding the note is printed
		// second.
		reordered.getSiteMapRoot().addChildAt(0, reordered.getSiteMapRoot().removeChildAt(1));
		File pdf = new File(Files.createTempDirectory("pdf").toFile(), "reordered.pdf");
		assertNull(PlotStorage.savePlotReportingError(reordered, pdf));
		PdfReader reader = new PdfReader(pdf.getPath());
		assertFalse(new PdfTextExtractor(reader).getTextFromPage(1).replaceAll("\\s+", " ").contains("Remember the login page"));
		assertTrue(new PdfTextExtractor(reader).getTextFromPage(2).replaceAll("\\s+", " ").contains("Remember the login page"));
	}

	/** Job 3: Export HTML5 from the menu writes index.htm with both pages into the chosen folder. */
	@Test
	public void exportHtml5IntoChosenFolder() throws Exception {
		// The site folder does not exist yet. It is set in the chooser and approved on the event
		// thread.
		File dir = new File(Files.createTempDirectory("html5").toFile(), "site");
		clickMenu("main.frame.action.exporthtml5");
		waitFor(() -> chooserShowing() != null);
		JFileChooser chooser = chooserShowing();
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		waitFor(() -> message() != null);
		assertEquals(text("main.frame.action.exporthtml5.ok.title"), message().getTitle());
		SwingUtilities.invokeAndWait(() -> message().dispose());
		String index = new String(Files.readAllBytes(new File(dir, "index.htm").toPath()), StandardCharsets.UTF_8);
		assertTrue(index.contains("id=\"Page_1\"") && index.contains("id=\"Page_2\""));
	}

	/** Job 4: Simulate exports into a new SIM folder of the plot's workspace folder and hands its index.htm to the browser. */
	@Test
	public void simulateOpensWorkspaceExportInBrowser() throws Exception {
		String logName = System.getenv("FOREUI_BROWSER_LOG");
		File log = new File(logName == null ? "/tmp/foreui-browser.log" : logName);
		// Only text appended after this length belongs to this test's Simulate.
		long before = log.length();
		clickMenu("main.frame.action.simulate");
		waitFor(() -> log.length() > before);
		// The new text is read as a file URI. That file must be index.htm in a SIM folder directly
		// under the plot's own path.
		String url = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).substring((int) before).trim();
		File index = new File(new URI(url));
		assertEquals("index.htm", index.getName());
		assertTrue(index.getParentFile().getName().startsWith("SIM"));
		assertEquals(new File(GlobalEnv.getPlotOwnPath(plot)).getCanonicalFile(), index.getParentFile().getParentFile().getCanonicalFile());
		assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("id=\"Page_2\""));
	}

	/** Job 5: the slide show shows the first page, steps to the second and closes. */
	@Test
	public void slideShowStepsThroughPages() throws Exception {
		clickMenu("main.frame.action.slide.show");
		waitFor(() -> showing(SlideShowDialog.class) != null);
		SlideShowDialog show = showing(SlideShowDialog.class);
		assertTrue(find(show.getContentPane(), JLabel.class, "1 / 2") != null);
		// Clicks run on the event thread through invokeAndWait, so the label has been updated
		// before each check.
		SwingUtilities.invokeAndWait(() -> find(show.getContentPane(), AbstractButton.class, text("slide.show.dialog.button.next")).doClick());
		assertTrue(find(show.getContentPane(), JLabel.class, "2 / 2") != null);
		SwingUtilities.invokeAndWait(() -> find(show.getContentPane(), AbstractButton.class, text("slide.show.dialog.button.close")).doClick());
		assertFalse(show.isShowing());
	}

	/** Job 7: with the trial stamp damaged the trial counts as expired; export shows the activation prompt and writes nothing. */
	@Test
	public void expiredTrialRefusesExport() throws Exception {
		// The file name is unmasked at run time, and the file's bytes are saved so they can be put
		// back afterwards.
		File stamp = new File(GlobalEnv.getInstancePath(), FileUtil.unmask("vqlk~q|z-"));
		byte[] saved = Files.readAllBytes(stamp.toPath());
		File dir = Files.createTempDirectory("refused").toFile();
		try {
			// Overwritten with fixed bytes. The finally block restores the saved content so that
			// later tests see the program's own stamp.
			Files.write(stamp.toPath(), new byte[] { 0, 0, 0, 0, 0, 0, 0, 127, 127 });
			exportImages(dir, "shot.png");
			waitFor(() -> message() != null);
			// The title must equal the unmasked text of the prompt shown instead of the export.
			assertEquals(FileUtil.unmask("^|kvi~kvpq?Mznjvmz{"), message().getTitle());
			SwingUtilities.invokeAndWait(() -> message().dispose());
		} finally {
			Files.write(stamp.toPath(), saved);
		}
		// Allows half a second for any late write before checking that the folder is still empty.
		Thread.sleep(500);
		assertEquals(0, dir.list().length);
	}
}
