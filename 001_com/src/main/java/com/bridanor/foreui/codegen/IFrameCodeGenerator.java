/*
 * Fills iframe.vm with the iframe's position, size, visibility, background colour, scrolling mode
 * and optional border and source, and returns the merged markup, or an empty string for any other
 * element type.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.util.CssValueConverter;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Color;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * Code generator for iframe elements.
 */
public class IFrameCodeGenerator extends ElementExporter{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> dataHoldingObj){
			if (element instanceof IFrame) {
				IFrame iframe = (IFrame) element;
				Template tempCon = TemplateLoader.loadTemplate("iframe.vm");
				
				VelocityContext context = new VelocityContext();
				context.put("id", iframe.safeGetId());
				context.put("z",iframe.getZ());
				context.put("x",(int)iframe.getX());
				context.put("y",(int)iframe.getY());
				context.put("w",(int)iframe.getWidth());
				context.put("h",(int)iframe.getHeight());
				context.put("visible",(iframe.isVisible()) ? "inherit":"hidden");
				// A fill that is not a Color instance falls back to gray.
				context.put("bgcolor",CssValueConverter.colorToHex(((element.getFillColor() instanceof Color)?(Color)element.getFillColor():Color.gray)));
				context.put("scrolling",iframe.getScrolling());
				// The border key is set only when a border is painted, so otherwise it is absent
				// from the template context.
				if (iframe.isPaintBorder()) {
					// The width never drops below the value from getMinimalLineWidth2, so a
					// thinner border is widened to it.
					float lw =  Math.max(iframe.getBorderThickness(), getMinimalLineWidth2(iframe));
					context.put("border",
						" border:" +lw+"px solid " +CssValueConverter.colorToHex(iframe.getBorderColor())+";");
				}
				// The source attribute appears only for non-null text, which is inserted as is
				// between single quotes.
				if( iframe.getText()!=null){
					context.put("src",
						" src='"+iframe.getText()+"'");
				}
				putNote(context,element,dataHoldingObj);
				StringWriter swriter = new StringWriter();
				try{
					tempCon.merge(context,swriter);
					}catch(Exception e){
						log.error(e.getMessage(),e);
					}
					return swriter.toString();
			} else {
				log.error(element + " type is not matched with the code generator.");
				return "";
			}
	}
}
