/*
 * Turns a text input element into simulation output: one PNG per available state, a CSS block
 * appended to the shared elements.css, and an HTML fragment returned to the caller. The element is
 * put into sim mode and moved through each of its states for painting, then put back. The CSS
 * template gets per-state image paths and font settings keyed by the same postfix used in the
 * image file names, and the HTML class is built from that postfix for the current state.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.ValueUtil;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * @Description: 文本输入框控件代码生成器
 */
public class TextEditBoxCodeGenerator extends BasicCodeGenerator {

	/**
	 * Returns the rendered HTML. For an element that is not a TextEditBox it logs and returns an
	 * empty string. The images and the CSS block are written to disk as side effects before the
	 * HTML is built.
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> fileMappings) {
		if(element instanceof TextEditBox) {
			TextEditBox textEditBox = (TextEditBox)element;
			Template template = TemplateFileUtil.loadTemplate("style/text_edit_box_css.vm");
			VelocityContext velocityContext = new VelocityContext();
			velocityContext.put("id", textEditBox.safeGetId());
			
			// The entry state is kept so it can be restored after the loop has walked every
			// available state.
			int normal = textEditBox.getState();
			textEditBox.simMode(true);
			
			int[] avaStates = textEditBox.getAvailableStates();
			for(int i=0; i<avaStates.length; i++) {
				textEditBox.setState(avaStates[i]);
				int w = (int) element.getWidth();
				int h = (int) element.getHeight();
				// The throwaway RGB image only supplies a GraphicsConfiguration. The image
				// actually painted is a translucent compatible one, so the saved PNG keeps
				// transparency. A width or height that truncates to zero makes the BufferedImage
				// constructor throw.
				Graphics2D g2d = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
	            GraphicsConfiguration config = g2d.getDeviceConfiguration();
	            BufferedImage img = config.createCompatibleImage(w, h, Transparency.TRANSLUCENT);
	            g2d.dispose();
	
	            g2d = img.createGraphics();
	            paintElementOnGraphics2D(element, g2d);
	            g2d.dispose();
	            
	            String postfix = getPostfixForState(avaStates[i]);
	            // Each state yields one file in the images directory, named id plus postfix plus
	            // .png. The CSS gets a matching path relative to the styles directory, keyed img
	            // plus that postfix.
	            ImageUtil.saveImage(img, "png", new File(fileMappings.get("images"), element.safeGetId() + postfix + ".png"));
	            velocityContext.put("img" + postfix, "../images/" + element.safeGetId() + postfix + ".png");
	            
	            postfix = getPostfixForState(avaStates[i]);
	            
	            // Padding is not keyed by state, so each pass overwrites it with the same value,
	            // one less than the text margin; a margin of 4 gives 3.
	            velocityContext.put("padding", textEditBox.getTextMargin() - 1);
	            velocityContext.put("textColor" + postfix, ValueUtil.colorToHex(getTextColorForElement(textEditBox)));
	            velocityContext.put("fontName" + postfix, getFontNameForElement(textEditBox));
	            velocityContext.put("fontSize" + postfix, textEditBox.getFontSize());
	            velocityContext.put("fontStyle" + postfix, textEditBox.isItalic() ? "italic" : "normal");
	            velocityContext.put("fontWeight" + postfix, textEditBox.isBold() ? "bold" : "normal");
	            velocityContext.put("textDecoration" + postfix, textEditBox.isUnderline() ? "underline" : "none");
	            velocityContext.put("align" + postfix, ValueUtil.horizontalAlignName(textEditBox.getHorAlign()));
			}

			// The state is restored after sim mode is turned off, so the element ends in the state
			// it had on entry.
			textEditBox.simMode(false);
			textEditBox.setState(normal);

			StringWriter sw = new StringWriter();
			try {
				template.merge(velocityContext, sw);
				// The stream is opened in append mode, so CSS from every generator collects in one
				// elements.css. Any exception from the merge or the write is only logged.
				FileOutputStream cssOutputStream = new FileOutputStream(new File(fileMappings.get("styles"), "elements.css"), true);
				cssOutputStream.write(sw.toString().getBytes("UTF-8"));
				cssOutputStream.close();
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			template = TemplateFileUtil.loadTemplate("text_edit_box.vm");
			velocityContext = new VelocityContext();

			// State 64 is the one this code emits as disabled; after the restore, this checks the
			// element's entry state.
			velocityContext.put("disabled", textEditBox.getState() == 64 ? "disabled" : "");
			velocityContext.put("id", textEditBox.safeGetId());
			velocityContext.put("z", textEditBox.getZ());
			velocityContext.put("x", (int)textEditBox.getX());
			velocityContext.put("y", (int)textEditBox.getY());
			velocityContext.put("w", (int)textEditBox.getWidth());
			velocityContext.put("h", (int)textEditBox.getHeight());
			// The class reuses the state postfix from the image names, so it points at the CSS
			// generated above for the current state.
			velocityContext.put("class", textEditBox.safeGetId() + getPostfixForState(textEditBox.getState()));
			velocityContext.put("visible", textEditBox.isVisible() ? "inherit" : "hidden");
			velocityContext.put("type", textEditBox.isEncrypt() ? "password" : "text");
			velocityContext.put("value", textEditBox.getText());
			velocityContext.put("multirow", textEditBox.isMultirow());
			
			if(isBehaviorDefined(textEditBox)) {
				velocityContext.put("script", "<script src=\"scripts/" + textEditBox.safeGetId() + ".js\" type=\"text/javascript\"></script>");
			}
			sw = new StringWriter();
			try {
				template.merge(velocityContext, sw);
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
			
			// A failed merge is logged, and whatever was written before the failure is returned.
			return sw.toString();
		} else {
			LOG.error(element + " type is not matched with the code generator.");
		}
		return "";
	}

}
