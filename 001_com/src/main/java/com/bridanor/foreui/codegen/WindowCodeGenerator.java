/*
 * Exports a window as a PNG of its rendered frame, a CSS fragment for its title bar, and an HTML
 * fragment that wraps the exported content element. Title-bar font, color, offset, height,
 * alignment and shadow start from defaults. The owner plot's look-and-feel name then overrides
 * some of them. The content element is exported in place inside the window, and its popup code is
 * stripped out onto a stack. Those popups are appended after the window HTML in reverse order.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.export.PageCodeExporter;
import com.bridanor.foreui.data.ImageData;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Window;
import com.bridanor.foreui.lnf.BaseLnf;
import com.bridanor.foreui.lnf.handdrawing.HandDrawingLnf;
import com.bridanor.foreui.lnf.macosx.MacOsXLnf;
import com.bridanor.foreui.lnf.windows.xp.WindowsXpLnf;
import com.bridanor.foreui.lnf.windows7.Windows7Lnf;
import com.bridanor.foreui.lnf.wireframe.WireframeLnf;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;
import java.util.Stack;
import java.util.regex.Matcher;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class WindowCodeGenerator extends ElementExporter {

	@Override
	public String exportElement(BaseElement element, Map<String, Object> context) {
		// There is no type check here, so any element other than a Window throws
		// ClassCastException.
		Window win = (Window) element;
		
		
		/** generate image file **/
		int w = (int) element.getWidth(), h = (int) element.getHeight();
		// The scratch RGB image only supplies a GraphicsConfiguration. The frame comes from
		// createCompatibleImage and is rendered once, before any CSS is produced.
		BufferedImage imgTmp = new BufferedImage(w, h,
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g2dTmp = imgTmp.createGraphics();
		GraphicsConfiguration gc = g2dTmp
				.getDeviceConfiguration();
		BufferedImage img = gc.createCompatibleImage(w, h,
				3);
		g2dTmp.dispose();

		Graphics2D g2d = img.createGraphics();
		renderElement(element, g2d);
		g2d.dispose();
		
		/** generate CSS code */
		Template template = TemplateLoader
				.loadTemplate("style/window_css.vm");
		VelocityContext vc = new VelocityContext();

		vc.put("id", element.safeGetId());
		vc.put("fontName", 
				BaseLnf.getDefaultFontNameByPlot(win.getOwnerPlot()));
		vc.put("fontColor", "#000000");
		vc.put("titleBarOffset", 0);
		vc.put("titleBarHeight", 30);
		vc.put("titleAlign", "left");
		vc.put("fontWeight", "bold");
		vc.put("titleShadow", "0px 0px");
		
		// With no owner plot the name is empty, so no branch below matches and the defaults stand.
		String lnfName = win.getOwnerPlot() == null ? 
				"" : win.getOwnerPlot().getLnfName();
		// Each look-and-feel overrides only some defaults; for example, the Mac OS X branch sets
		// offset 8, height 22, centered dark text and a white shadow.
		if (lnfName.equals(HandDrawingLnf.getName())) {
			vc.put("fontName", "Comic Sans MS");
		} else if (lnfName.equals(WireframeLnf.getName())) {
			vc.put("fontColor", CssValueConverter.colorToHex(win.getTextColor()));
		} else if (lnfName.equals(WindowsXpLnf.getName())) {
			vc.put("fontColor", "#FFFFFF");
		} else if (lnfName.equals(MacOsXLnf.getName())) {
			vc.put("titleBarOffset", 8);
			vc.put("titleBarHeight", 22);
			vc.put("titleAlign", "center");
			vc.put("fontColor", "#2A2A2A");
			vc.put("titleShadow", "0px 1px #ffffff");
		} else if (lnfName.equals(Windows7Lnf.getName())) {
			vc.put("fontWeight", "normal");
		}
		
		StringWriter sw0 = new StringWriter();
		try {
			template.merge(vc, sw0);
			// Append mode adds this fragment to the shared elements.css; merge or write errors are
			// logged and export goes on.
			FileOutputStream fos = new FileOutputStream(new File(
					(File) context.get("styles"), "elements.css"),
					true);
			byte[] ba = sw0.toString().getBytes("UTF-8");
			fos.write(ba);
			fos.close();
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}
		
		win.simMode(true);
		// The file name ends in _Normal.png, matching the imgSrc value given to the HTML template
		// below.
		ImageUtil.saveImageToFile(
				img,
				"png",
				new File((File) context.get("images"),
						element.safeGetId() + "_Normal.png"));
		win.simMode(false);
		
		/** generate HTML code **/
		Stack<String> popupCodeRef = new Stack<String>();
		
		BaseElement paneContent = win.getContentElement();
		StringBuilder paneContent_code = new StringBuilder();
		if (paneContent != null) {
			double paneContentX = paneContent.getX();
			double paneContentY = paneContent.getY();
			// The content is placed inside the window below the title bar: padding left 5, padding
			// top 5 and title height 30 give (5, 35). Its saved coordinates are restored after
			// export.
			paneContent.moveX(win.getPaddingLeft());
			paneContent.moveY(win.getTitleHeight() + win.getPaddingTop());
			String html = PageCodeExporter.exportElement(paneContent, context);
			int truncateEnd2 = html.length();
			int prevEnd2 = 0;
			Matcher m2 = PageCodeExporter.exportCodePattern
					.matcher(html);
			// Popup code matches are cut from the content HTML and pushed for output after the
			// window.
			while (m2.find(prevEnd2)) {
				if (prevEnd2 != m2.start()) {
					paneContent_code.append(html.substring(prevEnd2,
							m2.start()));
				}
				popupCodeRef.push(m2.group(2));
				prevEnd2 = m2.end(1);
			}
			if (prevEnd2 <= truncateEnd2 - 1) {
				paneContent_code.append(html.substring(prevEnd2));
			}
			paneContent.moveX(paneContentX);
			paneContent.moveY(paneContentY);
		}
		Template template2 = TemplateLoader.loadTemplate("window.vm");
		VelocityContext vc2 = new VelocityContext();
		vc2.put("id", element.safeGetId());
		vc2.put("z", element.getZ());
		vc2.put("x", (int) element.getX());
		vc2.put("y", (int) element.getY());
		vc2.put("w", (int) element.getWidth());
		vc2.put("h", (int) element.getHeight());
		vc2.put("imgSrc",
				element.safeGetId() + "_Normal.png");
		vc2.put("visible", element.isVisible() ? "inherit"
				: "hidden");
		vc2.put("closeBtnRc", win.getCloseButtonBounds());
		vc2.put("draggable", win.isDraggable());
		vc2.put("titleHeight", win.getTitleHeight());

		ImageData imgData = win
				.getImageData(null);
		// Non-Mac look-and-feels with image data get a 16 by 16 dock icon between 6px and 4px
		// spacers, Mac OS X gets no icon, and the rest get a 10px spacer.
		if (!lnfName.equals(MacOsXLnf.getName()) && imgData != null) {
			vc2.put("icon",
					"<span style='display:inline-block; width:6px;'></span>"
							+ "<img src='images/dock/" + imgData.getFile()
							+ "' width='16' height='16' align='absmiddle' border='0'/>"
							+ "<span style='display:inline-block; width:4px;'></span>");
		} else if (lnfName.equals(MacOsXLnf.getName())){
			vc2.put("icon", "");
		} else {
			vc2.put("icon",
					"<span style='display:inline-block; width:10px;'></span>");
		}
		vc2.put("title",
				win.getPureText());
		if (win.getContentElement() != null) {
			vc2.put("contentElementCode", paneContent_code.toString());
		} else {
			vc2.put("contentElementCode", "");
		}
		putNote(vc2, element, context);

		StringWriter sw2 = new StringWriter();
		try {
			template2.merge(vc2, sw2);
		} catch (Exception ex) {
			log.error(ex.getMessage(), ex);
		}

		StringBuilder sb2 = new StringBuilder(sw2.toString());
		// Popped in stack order, so popups appear in reverse of their order in the content HTML.
		while (!popupCodeRef.isEmpty()) {
			sb2.append(popupCodeRef.pop());
		}
		return sb2.toString();
	}

}
