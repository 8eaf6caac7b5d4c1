/*
 * Called after each finished page, it prints the matching plot page's note, if there is one, as a
 * borderless full-width table near the page bottom. The constructor stores the plot, and onEndPage
 * maps the writer's page number to a plot page index. A RuntimeException is logged, so a failing
 * note does not stop the export.
 */
package com.bridanor.foreui.gen.pdf;

import com.bridanor.foreui.data.Plot;
import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfPageEventHelper;
import com.lowagie.text.pdf.PdfWriter;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PageNoteEvent extends PdfPageEventHelper {
  private static final Log log = LogFactory.getLog(PageNoteEvent.class);

  @Override
  public void onEndPage(PdfWriter writer, Document document) {
    try{
      Plot schema = plot;
      // Page numbers start at 1 and count only the exported pages, which come in page index order.
      List<String> ids = schema.getSiteMapRoot().getPageIdsForOutput();
      // For example, with exported pages at indices 0, 2 and 3, PDF page 2 counts index 0, skips 1
      // and stops at 2.
      int index = -1;
      for (int left = writer.getCurrentPageNumber(); left > 0; ) {
        if (ids.contains(schema.getPageIdByIndex(++index))) left--;
      }
      String note=schema.getPageById(schema.getPageIdByIndex(index)).getNote();
      if(note!=null&&note.length()>0){
        Rectangle pageSize = document.getPageSize();
        PdfPTable table = new PdfPTable(1);
        table.getDefaultCell().setBorder(0);
        table.addCell(note);
        table.setTotalWidth(pageSize.getWidth() - document.leftMargin() - document.rightMargin());
        float tableHeight=table.getTotalHeight()+10;//往上提高一点
        // The y passed is the table's top edge, so it sits at least at the bottom margin. A taller
        // note is raised so that its bottom ends 10 points above the page edge.
        table.writeSelectedRows(0, -1, document.leftMargin(), tableHeight>document.bottomMargin()?tableHeight:document.bottomMargin(),writer.getDirectContent());
      }
    }catch(RuntimeException e){
      log.error(e.getMessage(), e);
    }
  }

  private Plot plot;

  public PageNoteEvent(Plot plot) {
    this.plot = plot;
  }

}
