/*
 * Checks that a program started with no plot lists a recent plot on its welcome page and opens it
 * when clicked. The test writes a two-page plot file and the recent list into the instance path
 * before it calls MainApp.main, because the welcome page is built from what is on disk at the
 * start. It then waits for the link to show, clicks it on the event thread, waits for a tab with
 * the file, and checks that the tab's plot has both pages.
 */
package com.bridanor.foreui;

import static com.bridanor.foreui.ProgramTestSupport.newHome;
import static com.bridanor.foreui.ProgramTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.XmlUtil;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.bridanor.foreui.widget.plotio.PlotStorageTest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Job 4 on the welcome page: started with no plot, the program lists the plots of its recent list
 * (as the file chooser of an earlier run left it) and a click opens one.
 */
public class PlotFilesWelcomeTest {

    @Test
    public void welcomePageOpensRecentPlot() throws Exception {
        File home = newHome();
        final File file = new File(home, "recent.4ui");
        Plot plot = PlotStorageTest.twoPagePlot();
        PlotStorage.savePlotFile(plot, file, true, false);
        // The plot is released once written, so the program reads the plot back from the file.
        PlotStorage.release(plot);
        Map<String, List<String>> recent = new HashMap<String, List<String>>();
        // The recent list maps a key to a list of paths. Here it holds one entry, the file's
        // absolute path, which the welcome page shows as a link named "recent.4ui".
        recent.put("Plot.IO", new ArrayList<String>(Arrays.asList(file.getAbsolutePath())));
        new File(GlobalEnv.getInstancePath()).mkdirs();
        XmlUtil.generateXmlFromObject(recent, new File(GlobalEnv.getInstancePath(), "sfc_file.xml"));

        MainApp.main(new String[0]);
        waitFor(() -> MainApp.mainFrame != null && link() != null && link().isShowing());
        // The click is queued with invokeLater, so the test thread keeps polling while opening the
        // plot runs on the event thread.
        SwingUtilities.invokeLater(() -> link().doClick());
        waitFor(() -> PlotFilesJobsTest.tabOf(file) >= 0);
        // The expected 2 is the page count of PlotStorageTest.twoPagePlot, which shows the whole
        // plot was loaded and not just a tab.
        assertEquals(2, MainApp.mainFrame.getPlotAt(PlotFilesJobsTest.tabOf(file)).getPlot().getPagesCount());
    }

    /**
     * Scans the main frame for the link whose text is the file name. It returns null until the
     * welcome page has built that link, which the waitFor conditions tolerate.
     */
    static HyperLinkButton link() {
        for (HyperLinkButton link : PlotFilesJobsTest.findAll(MainApp.mainFrame, HyperLinkButton.class)) {
            if ("recent.4ui".equals(link.getText())) {
                return link;
            }
        }
        return null;
    }
}
