/*
 * Writes a per-page note onto each exported PDF page as it finishes. The page-end event maps the
 * writer's current page number through the plot's output page order to a page wrapper, then draws
 * that wrapper's note as a borderless, full-width table at the bottom of the page.
 */
package com.bridanor.foreui.widget.export;

import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.Plot;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Provide a note of the page when exported into a PDF file.
 */
public class NotePageFooter extends PdfPageEventHelper {

    private static final Log log = LogFactory.getLog(NotePageFooter.class);
    private Plot plot;

    public NotePageFooter(Plot plot) {
        super();
        this.plot = plot;
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        try {
            int pageNumber = writer.getCurrentPageNumber();
            // Page numbers start at 1, so page 3 reads index 2 of the output page ids.
            PageActionWrapper apw = (PageActionWrapper) plot.getPageActionWrappers().get(
                    plot.getPageIndexById(plot.getSiteMapRoot().getPageIdsForOutput().get(pageNumber - 1)));
            String note = apw.getNote();
            // A page with no note gets nothing drawn.
            if (note == null || note.length() == 0) {
                return;
            }

            Rectangle rect = document.getPageSize();
            PdfPTable table = new PdfPTable(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell(note);
            // Width must be set first, because the total height is measured against it.
            table.setTotalWidth(rect.getWidth() - document.leftMargin() - document.rightMargin());
            float dy = table.getTotalHeight() + 10;
            // The y value is the table's top edge. It is placed 10 points above the table's
            // height, but never below the bottom margin. For example, a 30-point table with a
            // 36-point margin is drawn from y=40.
            table.writeSelectedRows(0, -1,
                    document.leftMargin(), dy > document.bottomMargin() ? dy : document.bottomMargin(),
                    writer.getDirectContent());
        } catch (RuntimeException e) {
            // Runtime failures are logged rather than thrown out of the page event.
            log.error(e.getMessage(), e);
        }
    }

}
