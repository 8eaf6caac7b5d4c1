/*
 * Writes each output page of a plot to a PDF, one PDF page per page id, with a title paragraph
 * above the rendered page image. A page-event helper adds the page's note as a footer table as
 * each PDF page ends, so its page numbering must match the order of the id list. The shared
 * progress window is advanced per page and reset to zero when the export succeeds or fails. The
 * export returns null on success, or a message when there is nothing to export or when an error
 * occurs.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.ProgressWindow;
import com.bridanor.foreui.widget.plotio.PlotStorage;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility class for rendering plots to PDF file
 */
public class PdfUtil {

    /**
     * Helper class for adding page-note footer
     */
    private static class NoteFooterHelper extends PdfPageEventHelper {

        private Plot plot;

        public NoteFooterHelper(Plot plot) {
            this.plot = plot;
        }

        private static final Log log = LogFactory.getLog(NoteFooterHelper.class);

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            // Any runtime error here, such as a page number beyond the id list, is only logged, so
            // a missing note never stops the export.
            try {
                // PdfWriter page numbers start at 1, while output page list indexes start at 0.
                String note = plot.getPageById(plot.getSiteMapRoot().getPageIdsForOutput()
                        .get(writer.getCurrentPageNumber() - 1)).getNote();
                if (note != null && note.length() > 0) {
                    // Get the document size for template calculation
                    Rectangle rect = document.getPageSize();

                    PdfPTable noteColumn = new PdfPTable(1);
                    noteColumn.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    noteColumn.addCell(note);
                    noteColumn.setTotalWidth(rect.getWidth() - document.leftMargin() - document.rightMargin());
                    float padding = 10;
                    // writeSelectedRows takes the table's top edge, so h is the top; with a
                    // 25-point note and a 30-point bottom margin, h = max(35, 30) = 35, leaving
                    // the note 10 above the page bottom.
                    float h = noteColumn.getTotalHeight() + padding;
                    h = h > document.bottomMargin()
                            ? h : document.bottomMargin();
                    noteColumn.writeSelectedRows(0, -1, document.leftMargin(), h, writer.getDirectContent());
                }
            } catch (RuntimeException e) {
                log.error(e.getMessage(), e);
            }
        }
    }
    private static final Log LOG = LogFactory.getLog(PdfUtil.class);
    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    /**
     * Export plot page to a pdf file
     *
     * @param plot
     * @param os OutputStream
     * @return null for success
     */
    public static String exportPlotToPdf(Plot plot, OutputStream os) {
        // The export iterates over this list, and the footer helper looks up the same list by page
        // number, so the two stay aligned.
        final List ids = plot.getSiteMapRoot().getPageIdsForOutput();
        if (ids.size() == 0) {
            return BUNDLE.getString("pdf.export.no.page");
        }
        // Prepare page size and margins
        Color bgColor = plot.getBgColor();
        // For an 800 by 600 plot, the side margin is 40 and the vertical margin is 30, giving an
        // 880 by 690 page that includes the 30-point footer.
        float margin = (float) plot.getWidth() * 0.05f;
        float footer = 30; // Reserve 30 pixels for footers
        float leading = 20;
        final float verticalMargin = (float) plot.getHeight() * 0.05f;
        // The title color inverts the background's RGB, so a white background gives black titles.
        Font titleFont = FontFactory.getFont(FontFactory.HELVETICA, 20, Font.BOLD,
                new Color(255 - bgColor.getRed(), 255 - bgColor.getGreen(),
                255 - bgColor.getBlue()));
        try {
            Rectangle pageSize = new Rectangle(margin * 2 + plot.getWidth(),
                    verticalMargin * 2 + plot.getHeight() + footer);
            pageSize.setBackgroundColor(bgColor);
            Document pdfDocument = new Document(pageSize);
            PdfWriter pdfWriter = PdfWriter.getInstance(pdfDocument, os);
            // The page event has to be registered before open() so that it fires for every page.
            pdfWriter.setPageEvent(new NoteFooterHelper(plot));
            pdfDocument.open();
            pdfDocument.setMargins(margin, margin, verticalMargin, verticalMargin);
            // Add plot pages
            int count = ids.size();
            for (int i = 0; i < count; i++) {
                // Update progress
                ProgressWindow.setProgress(i, count);
                // Get page from plot
                int pageIndex = plot.getPageIndexById((String) ids.get(i));
                // Each id starts a fresh page, so the title and image added below land together on
                // their own page.
                pdfDocument.newPage();

                // Page title
                Paragraph head = new Paragraph(leading);
                Paragraph title = new Paragraph(plot.getPageByIndex(pageIndex).getName(), titleFont);
                head.add(title);
                head.setSpacingBefore(0);
                head.setSpacingAfter(0);
                // All spacing is zeroed so the title uses only its 20-point leading before the
                // image.
                head.setExtraParagraphSpace(0);
                pdfDocument.add(head);
                // Page Content
                pdfDocument.add(Image.getInstance(PlotStorage.renderPlotPage(plot, pageIndex), bgColor));
            }
            ProgressWindow.setProgress(count, count); // 100%
            pdfDocument.close();
            // On success, the progress bar is cleared after the document is closed, matching the
            // reset in the failure path.
            ProgressWindow.setProgress(0, 0); // Reset progress
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
            // Hide the progress after task is finished
            ProgressWindow.setProgress(0, 0);
            // Some exceptions have no message, so the exception's string form is returned instead,
            // which keeps the result non-null whenever the export fails.
            return e.getMessage() != null ? e.getMessage() : e.toString();
        }
        return null;
    }

    /**
     * Creation time of this code
     */
    public static final String CREATED = "2018-04-14 09:37:42";

}
