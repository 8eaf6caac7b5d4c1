/*
 * Paints a cursor element from one of nine image parameters, chosen by the element's style index.
 * CURSOR_IMAGE_PARAMETER_IDS and getMoreParameters list the images in the same order, and
 * paintElement turns the 1-based style index into a position in that array.
 * getPreviewControlParameters adds a spinner that changes the style index of the previewed cursor
 * and then runs a redraw callback.
 */
package com.bridanor.foreui.theme.styles;

import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Cursor;
import com.bridanor.foreui.data.element.ElementParameter;
import com.bridanor.foreui.data.intf.MultiStateElement;
import com.bridanor.foreui.theme.PaintContext;
import com.bridanor.foreui.theme.parameters.BaseParameter;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorCaretImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorMoveImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorNormalImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorResizeHorizontalImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorResizeNESWImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorResizeNWSEImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorResizeVerticalImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorStopImage;
import com.bridanor.foreui.theme.parameters.specific.cursor.CursorWaitImage;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CursorStyle extends BaseStyle {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * The position here is the style index minus one. Index 1 is normal and index 9 is stop, in
	 * the same order as the parameters created in getMoreParameters.
	 */
	public static final String[] CURSOR_IMAGE_PARAMETER_IDS = {
		"specific.cursor.normal.image",
		"specific.cursor.caret.image",
		"specific.cursor.wait.image",
		"specific.cursor.move.image",
		"specific.cursor.resize.nesw.image",
		"specific.cursor.resize.nwse.image",
		"specific.cursor.resize.horizontal.image",
		"specific.cursor.resize.vertical.image",
		"specific.cursor.stop.image",
	};
	
	
	@Override
	protected String getDependentTarget(String paramTarget) {
		return null;
	}
	
	
	/**
	 * Create parameters specific to this style.
	 * @return
	 */
	@Override
	protected BaseParameter[] getMoreParameters() {
		return new BaseParameter[] {
				new CursorNormalImage(),
				new CursorCaretImage(),
				new CursorWaitImage(),
				new CursorMoveImage(),
				new CursorResizeNESWImage(),
				new CursorResizeNWSEImage(),
				new CursorResizeHorizontalImage(),
				new CursorResizeVerticalImage(),
				new CursorStopImage()
		};
	}
	
	
	/**
	 * Paint cursor image.
	 * @param g
	 * @param element
	 * @param context
	 */
	@Override
	public void paintElement(Graphics g, BaseElement element, PaintContext context) {
		// Cursors are always painted from the normal state, whatever state the element is in.
		Cursor cursor = (Cursor) element;
		Rectangle rect = cursor.getRect();
		
		// Paint background and borders.
		drawBackgroundAndBorders(g, getBgBdParameters(element, MultiStateElement.STATE_NORMAL, null, rect, false, false, false));
		
		// Paint image; style index is 1-based.
		Image image = getActualImage(MultiStateElement.STATE_NORMAL, CURSOR_IMAGE_PARAMETER_IDS[cursor.getStyleIndex() - 1]);
		// If the image cannot be resolved, only the background and borders stay, and the image is
		// stretched to fill the cursor's rectangle.
		if (image != null) {
			g.drawImage(image, rect.x, rect.y, rect.width, rect.height, null);
		}
	}
	
	
	/**
	 * Create preview control parameters.
	 * @return
	 */
	@Override
	public ElementParameter[] getPreviewControlParameters() {
		// Copies the base style's preview controls into a growable list so the style-index editor
		// can be added after them.
		List<ElementParameter> paramList = new ArrayList<ElementParameter>(Arrays.asList(super.getPreviewControlParameters()));
		
		// Style index parameter editor.
		final JSpinner styleIndexEdit = new JSpinner(new SpinnerNumberModel(Cursor.MIN_STYLE_INDEX, Cursor.MIN_STYLE_INDEX, Cursor.MAX_STYLE_INDEX, 1));
		styleIndexEdit.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent event) {
				// The element being edited and the callback are read from the spinner's client
				// properties at change time, not captured here. Whatever attaches the editor must
				// set those properties.
				BaseElement element = (BaseElement) styleIndexEdit.getClientProperty(ELEMENT_PARAMETER_EDITOR_TARGET);
				// Changes made while no Cursor is attached are ignored, and the callback does not
				// run.
				if (element instanceof Cursor) {
					((Cursor) element).setStyleIndex((Integer) styleIndexEdit.getValue());
					Runnable callback = (Runnable) styleIndexEdit.getClientProperty(ELEMENT_PARAMETER_EDITOR_CALLBACK);
					if (callback != null) {
						callback.run();
					}
				}
			}
		});
		
		paramList.add(new ElementParameter("styleIndex", Integer.class, "Type:", styleIndexEdit));
		
		return paramList.toArray(new ElementParameter[paramList.size()]);
	}
	
	
}
