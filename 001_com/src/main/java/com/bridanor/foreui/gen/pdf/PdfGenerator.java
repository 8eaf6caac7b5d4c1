/*
 * Exports a Plot as a PDF using the com.lowagie PDF library, with one PDF page for each plot page
 * chosen for output. initContext builds the shared PdfContext: the header font, the document sized
 * from the plot and margins, the writer and its direct content. The document must be opened there
 * before anything is drawn, and finishGeneration closes it. processPage draws, in order, the page
 * name header, the plot background once per page, every element of the page and its linked pages,
 * and an optional watermark on top.
 */
package com.bridanor.foreui.gen.pdf;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.gen.AbstractGenerator;
import com.bridanor.foreui.gen.GeneratorContext;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.widget.enhance.ImageOffsets;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.TexturePaint;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PdfGenerator extends AbstractGenerator {
    private static final Log log = LogFactory.getLog(PdfGenerator.class);

    private static final ResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    // Set once the plot background has been drawn on the current PDF page.
    private boolean backgroundDrawn;

    /**
     * Static and public, so every generator shares these values and they decide both page size and
     * drawing offsets; for an 800x600 plot the page is 860 by 700 points (600 + 40 + 30 + 30).
     */
    public static float marginLeft = 30;
    public static float marginTop = 30;
    public static float marginRight = 30;
    public static float marginBottom = 30;
    public static float headerHeight = 40;

    /**
     * The context wraps the target stream, and the base class gets null as its extra data.
     */
    public PdfGenerator(Plot plot, OutputStream outputStream) {
        super(plot, new PdfContext(outputStream), null);
    }

    @Override
    protected void initContext(GeneratorContext context, Object data) {
        PdfContext pdfContext = (PdfContext) context;
        Plot plot = pdfContext.getPlot();

        List<String> outputIds = plot.getSiteMapRoot().getPageIdsForOutput();
        if (outputIds.size() == 0) {
            String mes = resourceBundle.getString("pdf.export.no.page");
            if (MainApp.guiMode) {
                String title = resourceBundle.getString("global.warn");
                MainApp.mainFrame.showMessage(title, mes);
            } else {
                log.warn(mes);
            }
        }
        pdfContext.setTexts(outputIds);

        try {
            Color bgColor = plot.getBgColor();
            // The header font is 20 points (half the header height) and its color is the inverse
            // of the plot background, so white (255,255,255) gives black (0,0,0).
            Font font = FontFactory.getFont(FontFactory.HELVETICA,
                    headerHeight / 2, Font.BOLD,
                    new Color(255 - bgColor.getRed(), 255 - bgColor.getGreen(), 255 - bgColor.getBlue()));
            pdfContext.setFont(font);

            Rectangle pageSize = new Rectangle(plot.getWidth() + marginLeft + marginRight, plot.getHeight()
                    + headerHeight + marginTop + marginBottom);
            pageSize.setBackgroundColor(bgColor);
            Document document = new Document(pageSize);
            pdfContext.setDocument(document);

            PdfWriter writer = PdfWriter.getInstance(document, pdfContext.getOutputStream());
            writer.setPageEvent(new PageNoteEvent(plot));

            document.open(); // 页面必须先开才能绘图
            // These margins are the ones in force when processPage starts each PDF page with
            // newPage.
            document.setMargins(marginLeft, marginRight, marginTop, marginBottom);

            // Direct content uses absolute coordinates with the origin at the bottom left,
            // ignoring document margins, so all later drawing adds margins itself.
            PdfContentByte cb = writer.getDirectContent();
            pdfContext.setContent(cb);

        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    @Override
    protected void startGeneration(GeneratorContext context) {
        // 做一些与具体页面无关的预处理操作
        Plot plot = context.getPlot();

        Map<String, Object> copyMap = new HashMap<>();

        boolean getInfoFromGui = false;
        if (MainApp.guiMode && MainApp.mainFrame != null) {
            PlotEditPane plotEditPane = MainApp.mainFrame.getPlotEditPane();
            if (plotEditPane != null) {
                copyMap = plotEditPane.copyAction();
                getInfoFromGui = true;
            }
        }

        if (!getInfoFromGui) {
            copyMap.put("noteRef", new HashSet<String>());

            int pageCount = plot.getPagesCount();
            for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                List<BaseElement> allelements = plot.getAllElementsInPages().get(pageIndex);
                for (BaseElement element : allelements) {
                    plot.executeTasksOnElement(element, copyMap);
                }
            }
        }
    }

    @Override
    protected void processPage(GeneratorContext context) {
        PdfContext pdfContext = (PdfContext) context;
        Plot plot = pdfContext.getPlot();

        String curPageId = pdfContext.getCurPageId();
        int currentPage = pdfContext.getCurrentPage();
        List texts = pdfContext.getTexts();

        PdfContentByte pdfCb = pdfContext.getContent();

        // 只输出需要导出的页面
        if (!texts.contains(curPageId)) {
            return;
        }

        Document document = pdfContext.getDocument();
        Font font = pdfContext.getFont();
        try {
            document.newPage();

            // The paragraph leading equals the font size (20), so the header line takes roughly
            // the header band above the plot area.
            Paragraph p = new Paragraph(font.getSize()); //设定间距
            Paragraph text = new Paragraph(plot.getPageNames().get(currentPage), font);
            p.add(text);
            p.setSpacingBefore(0); // 文本上下间距
            p.setSpacingAfter(0);
            p.setExtraParagraphSpace(0);
            document.add(p);

            List<BaseElement> allElements;
            List<Page<BaseElement>> allPages = new ArrayList<>();
            allElements = plot.getAllElementsInPages().get(currentPage);
            // Linked pages are only gathered when the element list is a Page; otherwise allPages
            // stays empty and the PDF page holds only the header.
            if (allElements instanceof Page) {
                Page page = (Page) allElements;
                Page.getAllLinkedPages(page, allPages);
            }

            // Reset per PDF page so the background is drawn under the first linked page only, not
            // once for each linked page.
            backgroundDrawn = false;
            for (Page<BaseElement> page : allPages) {
                renderPageContent(plot, page, document, pdfCb);
            }

            // 如果要生成水印
            if (plot.isRumple()) {
                // The watermark covers the whole PDF page, margins and header included, not just
                // the plot area.
                int pageWidth = (int) (plot.getWidth() + marginLeft + marginRight);
                int pageHeight = (int) (plot.getHeight() + headerHeight + marginTop + marginBottom);
                // 新创建一个图片保存水印
                BufferedImage rumpleImage = new BufferedImage(pageWidth, pageHeight, BufferedImage.TYPE_INT_RGB);
                Graphics2D def = rumpleImage.createGraphics();
                // The RGB image only supplies a device configuration; it is replaced by a
                // translucent compatible image so that untextured pixels stay transparent.
                rumpleImage = def.getDeviceConfiguration()
                        .createCompatibleImage(pageWidth, pageHeight, Transparency.TRANSLUCENT);
                // 立即释放Graphics2D上下文
                def.dispose();

                Graphics2D g2d = rumpleImage.createGraphics();
                BufferedImage sourceImage = ImageUtil.getBufferedImage(GlobalEnv.getImageIcon("rumple.png").getImage());
                TexturePaint texPaint = new TexturePaint(sourceImage,
                        new java.awt.Rectangle(0, 0, sourceImage.getWidth(), sourceImage.getHeight()));
                // 设置透明度
                g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, plot.getRumpleWeight() / 100f));
                g2d.setPaint(texPaint);
                g2d.fill(new java.awt.Rectangle(pageWidth, pageHeight));
                g2d.dispose();

                // 将水印放入到pdf中
                Image rumpleImgPdf = Image.getInstance(rumpleImage, null);
                rumpleImgPdf.setAbsolutePosition(0, 0);
                PdfTemplate rumpleTemplate = pdfCb.createTemplate(pageWidth, pageHeight);
                rumpleTemplate.addImage(rumpleImgPdf);

                // Added after all elements, so the watermark lies over the page content.
                pdfCb.addTemplate(rumpleTemplate, 0, 0);
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

    }

    @Override
    protected void finishGeneration(GeneratorContext context) {
        // 做一些与页面相关的善后操作
        PdfContext pdfContext = (PdfContext) context;
        Document document = pdfContext.getDocument();
        // 关闭document
        document.close();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void renderPageContent(Plot plot, Page<BaseElement> page, Document document, PdfContentByte mainCb) {
        int plotHeight = plot.getHeight();

        // 渲染背景
        java.awt.Image pageBgImg = plot.getCurrentBgImage();
        if (pageBgImg != null && !backgroundDrawn) {
            backgroundDrawn = true;
            int tileStyle = plot.getTileBgImage();
            int hAlign = plot.getAlignHorizontal();
            int hAlignStyle = plot.getAlignVertical();

            // 是否在水平、垂直方向平铺
            int replicateHoriz = 0;
            int replicateVert = 0;
            if (tileStyle == 1 || tileStyle == 3) {
                replicateHoriz = 1;
            }
            if (tileStyle == 2 || tileStyle == 3) {
                replicateVert = 1;
            }

            // 背景图的宽度和高度
            int bgIWidth = pageBgImg.getWidth(null);
            int bgIHeight = pageBgImg.getHeight(null);
            int bgNumX, bgNumY;
            int pageWidth = plot.getWidth();
            int pageHeight = plot.getHeight();

            if (replicateVert != 0) {
                // Centered tiling adds one extra tile so the centered grid still reaches both
                // edges; with height 600 and tile height 250 that is ceil(2.4) + 1 = 4 rows.
                bgNumY = (int) Math.ceil(pageHeight / (double) bgIHeight) + (hAlignStyle == 0 ? 1 : 0);
            } else {
                // 如果没有垂直方向的平铺，那么只画一份
                bgNumY = 1;
            }

            if (replicateHoriz != 0) {
                bgNumX = (int) Math.ceil(pageWidth / (double) bgIWidth) + (hAlign == 0 ? 1 : 0);
            } else {
                bgNumX = 1;
            }

            // 最右侧和最底侧可能只画一半（或者部分）的图片

            double bgIXScale = 1.0;
            double bgIYScale = 1.0;

            // Offsets can be negative, pushing the first tile past the edge. For width 800, tile
            // width 300, centered: 4 tiles span 1200, so the offset is (800 - 1200) / 2 = -200 and
            // tiles start at -200, 100, 400, 700. Right-aligned with 3 tiles the offset is 800 -
            // 900 = -100.
            int baseOffsetX = (int) (bgIXScale * (hAlign == -1 ? 0
                    : (hAlign == 1 ? pageWidth - (bgNumX * bgIWidth) : ((pageWidth - (bgNumX * bgIWidth)) / 2))));
            int baseOffsetY = (int) (bgIYScale * (hAlignStyle == -1 ? 0
                    : (hAlignStyle == 1 ? pageHeight - (bgNumY * bgIHeight)
                            : ((pageHeight - (bgNumY * bgIHeight)) / 2))));

            for (int j = 0; j < bgNumY; j++) {
                for (int i = 0; i < bgNumX; i++) {
                    int drawWidth = (int) (bgIXScale * bgIWidth);
                    int drawHeight = (int) (bgIYScale * bgIHeight);

                    int drawX = (int) (i * drawWidth) + baseOffsetX;
                    int drawY = (int) (j * drawHeight) + baseOffsetY;
                    // Tiles are placed in plot coordinates measured from the top; drawImageTile
                    // turns them into PDF positions.
                    drawImageTile(mainCb, plotHeight, marginBottom, drawX, drawY, pageBgImg);
                }
            }
        }

        // 渲染图形信息
        List<BaseElement> clonePage = new ArrayList<>(page);
        Collections.sort(clonePage, new BaseElement.ElementComparator(page));

        for (BaseElement ele : clonePage) {
            // Each renderer gets the plot height and bottom margin so it can flip top-down plot y
            // values into the PDF's bottom-up space.
            new ElementPdfRenderer(document, mainCb, plotHeight, marginBottom, ele, null).render();
        }
    }

    /**
     * 注意：width和height是绘制到plot上的位置
     *
     * @param pdfImage
     * @param width
     * @param height
     * @param sourceImage
     */
    private void drawImageTile(PdfContentByte pdfImage, int pageHeight, float bottomMargin, int width, int height, java.awt.Image sourceImage) {
        // The y position flips plot space into PDF space: bottomMargin + plotHeight - y -
        // imageHeight, minus the bottom edge offset. For a 600 high plot, margin 30, a 100 high
        // tile at y=0 lands at 530, so its top meets the plot area's top at 630, just below the 40
        // point header.
        int sourceImageWidth = sourceImage.getWidth(null);
        int sourceImageHeight = sourceImage.getHeight(null);
        // The template is enlarged by the edge offsets on each side, and the left and bottom
        // offsets are subtracted from the placement, so the image itself keeps the requested
        // position.
        ImageOffsets edgeInstance = new ImageOffsets();
        try {
            Image image = Image.getInstance(sourceImage, null);
            image.setAbsolutePosition(0, 0);
            PdfTemplate temp = pdfImage.createTemplate(
                    sourceImageWidth + edgeInstance.getLeft() + edgeInstance.getRight(),
                    sourceImageHeight + edgeInstance.getTop() + edgeInstance.getBottom());
            temp.addImage(image);
            pdfImage.addTemplate(temp, marginLeft + width - edgeInstance.getLeft(),
                    bottomMargin + pageHeight - height - sourceImageHeight - edgeInstance.getBottom());
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }
}
