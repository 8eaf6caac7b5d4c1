/*
 * Builds the HTML for a group element from the group.vm template. It supplies the id under the key
 * groupId, the z order, position and size truncated to whole numbers, and inherit or hidden
 * visibility. It paints no images, writes no CSS, adds no script tag and does not use the files
 * map.
 */
package com.bridanor.foreui.sim.codegen;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.util.TemplateFileUtil;

import java.io.File;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

/**
 * A code generator for a group.
 * 
 * @see Group
 * 
 */
public class GroupCodeGenerator extends BasicCodeGenerator
{
	/**
	 * @see com.bridanor.foreui.sim.codegen.BasicCodeGenerator#generateCode(com.bridanor.foreui.data.element.BaseElement, java.util.Map)
	 */
	@Override
	public String generateCode(BaseElement element, Map<String, File> files)
	{
		if (element instanceof Group)
		{
			Group group = (Group) element;
			Template template = TemplateFileUtil.loadTemplate("group.vm");
			VelocityContext velocityContext = new VelocityContext();

			velocityContext.put("groupId", group.safeGetId());
			velocityContext.put("z", group.getZ());
			velocityContext.put("x", (int) group.getX());
			velocityContext.put("y", (int) group.getY());
			velocityContext.put("w", (int) group.getWidth());
			velocityContext.put("h", (int) group.getHeight());
			velocityContext.put("visible", group.isVisible() ? "inherit" : "hidden");

			StringWriter writer = new StringWriter();
			try
			{
				template.merge(velocityContext, writer);
			}
			catch (Exception e)
			{
				LOG.error(e.getMessage(), e);
			}

			// A failed merge is logged and the text written so far is returned; an element that is
			// not a group yields an empty string.
			return writer.toString();
		}
		else
		{
			LOG.error(element + " type is not matched with the code generator.");
		}

		return "";
	}
}
