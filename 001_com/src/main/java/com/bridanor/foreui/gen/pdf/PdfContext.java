/*
 * Holds PDF generation state passed between generator steps: the output stream given at
 * construction, plus the document, content layer, font and text list. These stay null until their
 * setters are called, so callers must set the document and content before any drawing code reads
 * them.
 */
package com.bridanor.foreui.gen.pdf;

import com.bridanor.foreui.gen.GeneratorContext;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.pdf.PdfContentByte;

import java.io.OutputStream;
import java.util.List;

public class PdfContext extends GeneratorContext {
  private Document document;
  private OutputStream outputStream;
  private Font font;
  private List<String> texts;
  private PdfContentByte content;

  public PdfContext(OutputStream outputStream) {
    super();
    this.outputStream = outputStream;
  }

  public Document getDocument() {
    return document;
  }

  public void setDocument(Document document) {
    this.document = document;
  }

  public OutputStream getOutputStream() {
    return outputStream;
  }

  public void setOutputStream(OutputStream outputStream) {
    this.outputStream = outputStream;
  }

  public Font getFont() {
    return font;
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public List<String> getTexts() {
    return texts;
  }

  public void setTexts(List<String> texts) {
    this.texts = texts;
  }

  public PdfContentByte getContent() {
    return content;
  }

  public void setContent(PdfContentByte content) {
    this.content = content;
  }

}
