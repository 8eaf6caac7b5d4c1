/*
 * Exports an arrow line by working out a padded rectangle that holds its straight or arced path,
 * drawing the element into a transparent image of that size, and saving it as a PNG named after
 * the element id in the "images" directory. It then appends a basic CSS rule for the id to
 * elements.css in the "styles" directory and returns HTML from basic.vm. The rectangle from the
 * first half sets the image size, the drawing translation and the HTML position and size, so all
 * three must stay in step.
 */
package com.bridanor.foreui.codegen;

import com.bridanor.foreui.data.element.ArrowLine;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.util.CircleIntersection;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.TemplateLoader;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.geom.Arc2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;

public class ArrowLineCodeGenerator extends ElementExporter
{

	@Override
	public String exportElement(BaseElement element, Map<String, Object> resMap)
	{
//根据圆弧得到外接矩形
		
		ArrowLine ele = (ArrowLine) element;
		// Example: thickness 4 gives 10 and thickness 12 gives 24, added on every side of the
		// rectangle.
		double left = ele.getThickness() < 10 ? 10 : ele.getThickness() * 2;//线条厚度，要考虑箭头的宽度，取默认的最小为10，否则取2倍的厚度
		double ele_x = ele.getX();
		double ele_y = ele.getY();
		double ele_w = ele.getWidth();
		double ele_h = ele.getHeight();		
		double stX=0,stY=0,edX=0,edY=0;
		// Arc trend 0 runs the chord from the top-left corner to the bottom-right one, and any
		// other value runs it from top-right to bottom-left; the -1 keeps the end on the last
		// pixel inside the box, so x 0 and width 100 end at 99.
		if (ele.getArcTrend()==0)
		{
			stX = ele_x;
			stY = ele_y;
			edX= ele_x + ele_w-1;
			edY= ele_y + ele_h-1;
		}
		else
		{
			stX = ele_x+ele_w - 1;
			stY = ele_y;
			edX= ele_x;
			edY= ele_y+ele_h-1;
		}

		Rectangle2D outRect = new Rectangle2D.Double();
		
		double len = Point.distance(stX, stY, edX, edY);
		
		// A chord of length len that spans the line arc angle lies on a circle of radius len / (2
		// sin(|arc|/2)); for example, len 100 and arc 60 give radius 100, and arc 0 gives an
		// infinite radius, so the ratio below is 0.
		double radius = len/2/java.lang.Math.sin( java.lang.Math.toRadians( java.lang.Math.abs(ele.getLineArc())/2) );
//		弧线接近直线时，使用元素外接矩形加边距来包含绘制的图形
		if( java.lang.Math.abs( len/radius )<0.3 )
		{
			// The ratio len/radius equals 2 sin(|arc|/2), so this branch is taken for arcs under
			// about 17 degrees.
			outRect.setRect( ele_x-left, ele_y-left, ele_w+2*left, ele_h+2*left);
		}else
		{
//			否则
//			 生成 起始点圆 和 终点圆 的相交两圆心
//			 （并根据绘制方向确定其中一个作为一个靠近图形的圆心，另一个靠近线条的圆心）使用靠近图形的圆心+半径 做各象限限定计算出最后的凹点来做外接矩形
			CircleIntersection.Circle s = new CircleIntersection.Circle();		
			// The two circles of that radius around the endpoints meet at the only two points that
			// can be the arc's center.
			s.center = new Point2D.Double(stX, stY); s.radius = radius;
			CircleIntersection.Circle e = new CircleIntersection.Circle();
			e.center = new Point2D.Double(edX, edY); e.radius = radius;
			Point2D.Double pt1 = new Point2D.Double();
			Point2D.Double pt2 = new Point2D.Double();
			CircleIntersection.intersectCircles( new CircleIntersection.Circle[] { s, e },
					 new Point2D.Double[] { pt1, pt2 } );
			Point2D.Double fitc = ele.getLineArc()>0 ? pt1:pt2; //靠近图形的圆心
			
			// These are the cosine and sine of the start point's angle about the center, with y
			// negated because screen y grows downward while Arc2D angles run counterclockwise; a
			// start point directly right of the center gives 1 and 0, so angle 0.
			double cx = (stX - fitc.x)/radius;
			double cy = (-stY + fitc.y)/radius;
			double angle=0;
			// The quadrant picks the formula that gives a start angle in 0..360: for cx -0.5 and
			// cy -0.866, acos gives 120, so the angle is 240.
			if (cx<0)
			{
				if (cy>=0)
				{
					angle = Math.toDegrees(Math.acos(cx));// start angle
				}
				else
				{
					angle = 360 - Math.toDegrees(Math.acos(cx));
				}
			}
			else
			{
				if (cy>=0)
				{
					angle = Math.toDegrees(Math.asin(cy));// start angle
				}
				else
				{
					angle = 360 + Math.toDegrees(Math.asin(cy));
				}
			}
			// The arc runs from that start angle over the line arc as its extent, and its bounds,
			// padded by left, become the rectangle.
			Arc2D arc =new  Arc2D.Double( fitc.x-radius, fitc.y-radius,radius*2,radius*2, 
					   angle, ele.getLineArc(), Arc2D.OPEN);
			Rectangle2D arc_r = arc.getBounds2D();
			outRect.setRect( arc_r.getX()-left, arc_r.getY()-left,arc_r.getWidth()+2*left,arc_r.getHeight()+2*left);
		}
		
		
//		使用外接矩形 得到 该元素图形 的BufferedImage
		
		int imgWidth = (int) outRect.getWidth();
		int imgHeight = (int) outRect.getHeight();
		// This RGB image only supplies a device configuration for the translucent image and is
		// disposed right away; the sizes are truncated to whole pixels.
		Graphics2D g = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB).createGraphics();
		BufferedImage img = g.getDeviceConfiguration().createCompatibleImage(imgWidth, imgHeight, Transparency.TRANSLUCENT);
		g.dispose();
		Graphics2D graphics = img.createGraphics();
		// The shift moves the element's origin to its offset inside the padded rectangle; an
		// element at x 50 with a rectangle at x 40 is drawn 10 pixels in from the left edge.
		double transX= element.getX()-outRect.getX();
		double transY= element.getY()-outRect.getY();
		graphics.translate(  transX,transY );
		renderElement(element, graphics);
		graphics.translate(  -transX,-transY );
		graphics.dispose();
		
		ImageUtil.saveImageToFile(img, "png", new File((File) resMap.get("images"),element.safeGetId() + ".png"));


//使用模板生成代码
		
		Template template = TemplateLoader.loadTemplate("style/basic_css.vm");
		VelocityContext context = new VelocityContext();
		context.put("id", element.safeGetId());
		context.put("defined_Normal", true);
		StringWriter w = new StringWriter();
		try
		{
			template.merge(context, w);
			// The true flag appends, so CSS from every exported element builds up in one file; an
			// error in merging or writing is only logged, and the HTML is still returned.
			FileOutputStream out = new FileOutputStream(new File((File) resMap.get("styles"), "elements.css"), true);
			out.write(w.toString().getBytes("UTF-8"));
			out.close();
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		template = TemplateLoader.loadTemplate("basic.vm");
		context = new VelocityContext();
		context.put("id", element.safeGetId());
		context.put("z", element.getZ());
		// The HTML box uses the padded rectangle, truncated to int, not the element's own bounds,
		// so it lines up with the PNG.
		context.put("x", (int) outRect.getX());
		context.put("y", (int) outRect.getY());
		context.put("w", (int) outRect.getWidth());
		context.put("h", (int) outRect.getHeight());
		context.put("disabled", "");
		context.put("class", element.safeGetId() + "_Normal");
		context.put("visible", (element.isVisible() ? "inherit" : "hidden"));
		putNote(context, element, resMap);
		w = new StringWriter();
		try
		{
			template.merge(context, w);
		}
		catch (Exception e)
		{
			log.error(e.getMessage(), e);
		}
		return w.toString();
	}
}
