/*
 * Exports a text edit box as a stacked state image, appended CSS and HTML. With simMode turned on,
 * it renders one frame per available state and records that state's text styles under keys
 * carrying the state suffix. It then turns simMode off, restores the original state, saves the
 * frames as <id>.png and appends CSS from text_edit_box_css.vm to elements.css. The HTML from
 * text_edit_box.vm reflects the restored state through its class suffix and disabled flag, and
 * also carries the input type, the current text and the multirow flag.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.TextEditBox;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * 文本框元素的导出代码生成.
 */
public class TextEditBoxGenerator extends ElementExporter {
    
    @Override
    public String exportElement(BaseElement e, Map<String, Object> codeGenerContext) {
        if (e instanceof TextEditBox) {
            TextEditBox txtBox = (TextEditBox) e;

            // css代码生成部分
            Template template = TemplateLoader.getTemplate("style/text_edit_box_css.vm");
            VelocityContext context = new VelocityContext();

            context.put("id", txtBox.safeGetId());

            // 记录原始状态, 以便恢复
            int oldState = txtBox.getState();

            List<BufferedImage> images = new ArrayList<BufferedImage>();

            int w = (int) e.getWidth();
            int h = (int) e.getHeight();
            context.put("nHeight", -h);

            // simMode stays on only for the rendering loop and is turned off before the original
            // state is restored.
            txtBox.simMode(true);
            int[] states = txtBox.getAvailableStates();
            for (int i = 0; i < states.length; i++) {
                txtBox.setState(states[i]);

                Graphics2D gr = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB).createGraphics();
                BufferedImage img = gr.getDeviceConfiguration().createCompatibleImage(w, h, Transparency.TRANSLUCENT);
                gr.dispose();
                gr = img.createGraphics();
                renderElement(e, gr);
                gr.dispose();

                images.add(img);

                // Each style key gets the suffix of the state just set, so every state has its own
                // set of keys; padding has no suffix and is overwritten on each pass with the text
                // margin minus 1.
                String strEnd = getStateSuffix(states[i]);

                context.put("padding", txtBox.getTextMargin() - 1);
                // getTextColor is read after setState, so each state's entry holds the colour for
                // that state.
                context.put("textColor" + strEnd, CssValueConverter.colorToHex(getTextColor(txtBox)));
                context.put("fontName" + strEnd, getFontName2((TextElement) txtBox));
                context.put("fontSize" + strEnd, BaseElement.getActualFontSize(txtBox));
                context.put("fontStyle" + strEnd, txtBox.isItalic() ? "italic" : "normal");
                context.put("fontWeight" + strEnd, txtBox.isBold() ? "bold" : "normal");
                context.put("textDecoration" + strEnd, txtBox.isUnderline() ? "underline" : "none");
                context.put("align" + strEnd, CssValueConverter.alignmentName(txtBox.getHorAlign()));
            } // for
            txtBox.simMode(false);
            txtBox.setState(oldState);

            String imgName = e.safeGetId() + ".png";
            File imageDir = (File) codeGenerContext.get("images");

            File imgFile = new File(imageDir, imgName);
            ImageUtil.saveImageToFile(ImageUtil.mergeImagesVertically(images), "png", imgFile);

            StringWriter writer = new StringWriter();
            try {
                template.merge(context, writer);

                File outFile = new File((File) codeGenerContext.get("styles"), "elements.css");

                FileOutputStream fos = new FileOutputStream(outFile, true);
                fos.write(writer.toString().getBytes("UTF-8"));
                fos.close();
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }

            // html代码生成部分
            template = TemplateLoader.getTemplate("text_edit_box.vm");
            context = new VelocityContext();

            // State 64 produces the disabled attribute; the class combines the id with the current
            // state's suffix, which is the same suffix used for the per-state CSS keys.
            context.put("disabled", txtBox.getState() == 64 ? "disabled" : "");
            context.put("id", txtBox.safeGetId());
            context.put("z", txtBox.getZ());
            context.put("x", (int) txtBox.getX());
            context.put("y", (int) txtBox.getY());
            context.put("w", (int) txtBox.getWidth());
            context.put("h", (int) txtBox.getHeight());
            context.put("class", txtBox.safeGetId() + getStateSuffix(txtBox.getState()));
            context.put("visible", txtBox.isVisible() ? "inherit" : "hidden");
            // isEncrypt makes the input a password field; otherwise it is a text field.
            context.put("type", txtBox.isEncrypt() ? "password" : "text");
            context.put("value", txtBox.getText());
            context.put("multirow", txtBox.isMultirow());
            
            putNote(context, e, codeGenerContext);

            writer = new StringWriter();
            try {
                template.merge(context, writer);
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
            return writer.toString();
        } else {
            log.error(e + " type is not matched with the code generator.");
        }
        return "";
    }
}
