/*
 * Builds the HTML for an embedded frame element from iframe.vm, without painting images or writing
 * CSS. The context holds the id, z order, truncated position and size, visibility, the fill colour
 * as hex and the scrolling setting. The border, src and script entries are put only when they
 * apply, so in other cases they are absent from the context.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.IFrame;
import com.bridanor.foreui.util.TemplateFileUtil;
import com.bridanor.foreui.util.ValueUtil;

import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * A code generator for a iframe.
 * 
 * @see IFrame
 * 
 */
public class IFrameCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof IFrame)
		{
			IFrame frame = (IFrame) element;
			Template template = TemplateFileUtil.loadTemplate("iframe.vm");
			VelocityContext velocityContext = new VelocityContext();

			velocityContext.put("id", frame.safeGetId());
			velocityContext.put("z", frame.getZ());
			velocityContext.put("x", (int) frame.getX());
			velocityContext.put("y", (int) frame.getY());
			velocityContext.put("w", (int) frame.getWidth());
			velocityContext.put("h", (int) frame.getHeight());
			velocityContext.put("visible", frame.isVisible() ? "inherit" : "hidden");
			velocityContext.put("bgcolor", ValueUtil.colorToHex(frame.getFillColor()));
			velocityContext.put("scrolling", frame.getScrolling());

			if (frame.isPaintBorder())
			{
				// The width is the larger of the frame's border thickness and the line width given
				// for the element: a thickness of 1 and a line width of 2.0 give " border:2.0px
				// solid " followed by the hex border colour and a semicolon.
				float lineWidth = Math.max(frame.getBorderThickness(), getLineWidthForElement(frame));
				velocityContext.put("border", " border:" + lineWidth + "px solid " + ValueUtil.colorToHex(frame.getBorderColor()) + ";");
			}

			// A null text leaves src out of the context; any other text is put after a leading
			// space, inside single quotes.
			if (frame.getText() != null)
			{
				velocityContext.put("src", " src='" + frame.getText() + "'");
			}
			if (isBehaviorDefined(frame)){
				velocityContext.put("script", "<script src=\"scripts/" + frame.safeGetId() + ".js\" type=\"text/javascript\"></script>");
			}

			StringWriter writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);
			}
			catch (Exception e)
			{
				LOG.error(e.getMessage(), e);
			}

			// A failed merge is logged and the partial output is returned; another element type
			// returns an empty string.
			return writer.toString();
		}
		else
		{
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}
}
