/*
 * Rotates a triangle element's three points by a whole number of degrees, as an undoable command.
 * createCommand turns an Integer angle into a bound command unless the angle is a multiple of 360.
 * execute clones the triangle, rotates each vertex about the center of its width and height, then
 * resizes the element and the item's other element. undo passes the clone back through
 * updateElement.
 */
package com.bridanor.foreui.command.privatesuper;

import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.Command;
import com.bridanor.foreui.data.element.Triangle;
import com.bridanor.foreui.event.CommandHolder;
import com.bridanor.foreui.widget.plot_area.PlotItem;
import com.bridanor.foreui.widget.plot_area.BehaviorTreeModel.ElementCommandFilter;

import java.util.List;

public class TriangleRotateCommand extends AbstractCommand implements ElementCommandFilter {

	private PlotItem element;
	private Triangle savedTriangle;
	private int angle;

	/**
	 * Create command with default parameters.
	 */
	public TriangleRotateCommand() {
		this(null, 0);
	}

	/**
	 * Create command with specified parameters.
	 * 
	 * @param element
	 *            the triangle
	 * @param angle
	 *            the rotation angle in degrees
	 */
	public TriangleRotateCommand(PlotItem element, int angle) {
		this.element = element;
		this.angle = angle;
	}

	@Override
	public String getDescription() {

		return resourceBundle.getString("command.triangle.rotate");
	}

	@Override
	public Command createCommand(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item,
			Object objValue) {

		if (isApplicable(selectionList, currentLayerSelection, item)) {
			Integer angle = (Integer) objValue;
			// The remainder is zero for every multiple of 360, negatives included, so 0, -360 and
			// 720 give null, while 450 builds a command that turns by 450 degrees.
			if (angle.intValue() % 360 == 0) {
				// 0回転とか360°等の全回転のときは処理しません。
				return null;
			}
			return new TriangleRotateCommand(item, angle.intValue());
		}
		return null;
	}

	@Override
	public Object getValue(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {
		if (isApplicable(selectionList, currentLayerSelection, item)) {
			return ((Triangle) item.getElement()).isPaintBorder();
		}
		return null;
	}

	@Override
	public void execute() {

		Triangle element = (Triangle) this.element.getElement();

		// 戻せるように複製しておきます。
		// Make savedTriangle to undo.
		try {
			// The clone keeps the pre-rotation points, which undo restores whole rather than
			// rotating by the negative angle.
			savedTriangle = (Triangle) element.clone();
		} catch (CloneNotSupportedException ignore) {
		}

		// Rotate each point around the center of the triangle's bounds.
		double centerX = element.getWidth() / 2.0;
		double centerY = element.getHeight() / 2.0;
		// Offsets from the center: with width 100 and height 50 the center is (50, 25), so a
		// vertex at (100, 25) becomes (50, 0).
		double pointA_X = element.getP1x() - centerX;
		double pointA_Y = element.getP1y() - centerY;
		double pointB_X = element.getP2x() - centerX;
		double pointB_Y = element.getP2y() - centerY;
		double pointC_X = element.getP3x() - centerX;
		double pointC_Y = element.getP3y() - centerY;
		double rad = Math.toRadians(angle);
		double cosine = Math.cos(rad);
		double sine = Math.sin(rad);
		// Rotation, then shift back: at 90 degrees cos is about 0 and sin is 1, so the offset (50,
		// 0) gives x = 50 and y = 25 + 50 = 75.
		element.setP1x(centerX + pointA_X * cosine - pointA_Y * sine);
		element.setP1y(centerY + pointA_X * sine + pointA_Y * cosine);
		element.setP2x(centerX + pointB_X * cosine - pointB_Y * sine);
		element.setP2y(centerY + pointB_X * sine + pointB_Y * cosine);
		element.setP3x(centerX + pointC_X * cosine - pointC_Y * sine);
		element.setP3y(centerY + pointC_X * sine + pointC_Y * cosine);

		element.autoSize();

		this.element.updateElement(element);
		// The other element is resized only after updateElement has received the rotated triangle.
		this.element.getOtherElement().autoSize();

		// コマンドを登録します。
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public void undo() {

		// 回転する前のデータに戻します。
		this.element.updateElement(savedTriangle);
		this.element.getOtherElement().autoSize();

		// コマンドを登録します。
		if (isEnabled()) {
			getUndoManager().addCommand(new CommandHolder(this));
		}
	}

	@Override
	public String getCategory() {
		// 図形系のコマンドです。
		return resourceBundle.getString("tool.button.category.triangle");
	}

	@Override
	public boolean isApplicable(List<PlotItem> selectionList, List<PlotItem> currentLayerSelection, PlotItem item) {

		if (item != null) {

			if (item.getElement() instanceof Triangle) {
				return true;
			}
		}
		return false;
	}

}
