/*
 * Edits an element's text inline in a word-wrapping box whose width the user can drag, and turns a
 * changed width into a resize of the element. startEditing builds the box from the scroller plus a
 * ResizeThumb, places it over the element, and defers sizing to fixEditorBounds. That method makes
 * the box as tall as the wrapped text and keeps the box, the toolbar above and the approve pane
 * below inside this panel. Dragging the thumb changes curEditingWidth and refits. stopEditing
 * applies the text and then any resize.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.edit.ResizeCommand;
import com.bridanor.foreui.command.text.TextEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.intf.StyledTextElement;
import com.bridanor.foreui.data.intf.TextElement;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.FontUtil;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class WrapTextEditor extends MultiLineTextEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Extra width added to the element's width for the box; stopEditing subtracts it again when
	 * turning the box width into the element width.
	 */
	private static final int RESERVED_SPACE = 15;

	/**
	 * Box size shared by the thumb's drag handler, fixEditorBounds and stopEditing.
	 */
	private int curEditingWidth;
	private int curEditingHeight;

	private JPanel scrollerWrapper;

	@Override
	public void startEditing(ElementWrapper wrapper, InlineEditorInfo editorInfo) {
		this.wrapper = wrapper;
		// With both scroll bars off, the box height is set from the wrapped text in
		// fixEditorBounds.
		scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

		scrollerWrapper = new JPanel(new BorderLayout(0, 0));
		add(scrollerWrapper);
		scrollerWrapper.add(scroller, BorderLayout.CENTER);
		// The thumb takes its preferred 10 px width at the east edge, so it sits on the box's
		// right border.
		scrollerWrapper.add(new ResizeThumb(), BorderLayout.EAST);

		String fontFamily = BaseElement.getActualFontName(wrapper.getElement());
		int fontSize = (int) BaseElement.getActualFontSize(wrapper.getElement());

		boolean bold = false;
		boolean italic = false;
		if (wrapper.getElement() instanceof StyledTextElement) {
			bold = ((StyledTextElement) wrapper.getElement()).isBold();
			italic = ((StyledTextElement) wrapper.getElement()).isItalic();
		}

		FontUtil.applyFont(textArea, fontFamily, fontSize, bold, italic);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);
		textArea.setText(((TextElement) wrapper.getElement()).getText());

		textArea.requestFocus();
		textArea.selectAll();

		// A 200 px wide element starts with a 215 px box; the height is replaced once
		// fixEditorBounds runs.
		curEditingWidth = wrapper.getWidth() + RESERVED_SPACE;
		curEditingHeight = wrapper.getHeight();
		scrollerWrapper.setSize(new Dimension(curEditingWidth, curEditingHeight));

		Point relPos = wrapper.getElement().getPreferredEditorLocation(editorInfo);

		relPos.x = (int) (relPos.x * getOwnerPlotArea().getZoom());
		relPos.y = (int) (relPos.y * getOwnerPlotArea().getZoom());

		Point pos = getOwnerPlotArea().getLocation();
		relPos.x += pos.x;
		relPos.y += pos.y;

		JScrollPane scrollPane = SwingUtil.getParent(getOwnerPlotArea(), JScrollPane.class);
		scrollerWrapper.setLocation(relPos.x + scrollPane.getX() - scrollPane.getHorizontalScrollBar().getValue(),
				relPos.y + scrollPane.getY() - scrollPane.getVerticalScrollBar().getValue());

		toolbar.setSize(toolbar.getPreferredSize());
		toolbar.setLocation(scrollerWrapper.getX(), scrollerWrapper.getY() - toolbar.getHeight() - 3);

		approvePane.setSize(approvePane.getPreferredSize());
		if (approvePane.getWidth() > scrollerWrapper.getWidth()) {
			approvePane.setLocation(scrollerWrapper.getX(), scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
		} else {
			approvePane.setLocation(scrollerWrapper.getX() + scrollerWrapper.getWidth() - approvePane.getWidth(),
					scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
		}

		setLocation(0, 0);
		setSize(getParent().getSize());

		setVisible(true);

		// Sizing is deferred. reset runs in a later event-queue turn. After a zero-delay task from
		// ThreadUtil, fixEditorBounds and onBecomeVisible run back on the event thread, once the
		// now-visible panel can have been laid out.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				reset();
				ThreadUtil.scheduleTask(new Runnable() {
					@Override
					public void run() {
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								fixEditorBounds();
								onBecomeVisible();
							}
						});
					}
				}, 0);
			}
		});
	}

	@Override
	protected void fixEditorBounds() {
		// Capped so the box and approve pane fit below the box's top: a 600 px panel, box at y 400
		// and 30 px approve pane give at most 170.
		curEditingHeight = textArea.getPreferredSize().height;
		curEditingHeight = Math.min(curEditingHeight, getHeight() - scrollerWrapper.getY() - approvePane.getHeight());
		// Drags that leave the size unchanged skip the relayout and page repaint.
		if (new Dimension(curEditingWidth, curEditingHeight).equals(scrollerWrapper.getSize())) {
			return;
		}

		// Pulls the box left or up so it ends inside the panel: in an 800 px panel, a 150 px box
		// at x 700 moves to x 649.
		scrollerWrapper.setLocation(Math.min(scrollerWrapper.getX(), getWidth() - curEditingWidth - 1),
				Math.min(scrollerWrapper.getY(), getHeight() - curEditingHeight - 1));
		scrollerWrapper.setSize(new Dimension(curEditingWidth, curEditingHeight));

		toolbar.setLocation(scrollerWrapper.getX(), scrollerWrapper.getY() - toolbar.getHeight() - 3);
		if (approvePane.getWidth() > scrollerWrapper.getWidth()) {
			approvePane.setLocation(scrollerWrapper.getX(), scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
		} else {
			approvePane.setLocation(scrollerWrapper.getX() + scrollerWrapper.getWidth() - approvePane.getWidth(),
					scrollerWrapper.getY() + scrollerWrapper.getHeight() + 3);
		}

		revalidate();

		getOwnerPlotArea().getPageView().updateBounds();
		getOwnerPlotArea().getPageView().repaint();
	}

	@Override
	public void stopEditing() {
		TextEditCommand tec = new TextEditCommand(wrapper, ((TextElement) wrapper.getElement()).getText(),
				textArea.getText());
		getOwnerPlotArea().getCommandQueue().execute(tec);

		setVisible(false);

		// A box dragged from 215 to 265 px makes a 200 px element 250 px wide. Any exception here
		// is ignored, and the text edit already applied stays.
		try {
			// Only a dragged width triggers a resize. The element gets the editing width less
			// RESERVED_SPACE, together with the current box height.
			if (curEditingWidth != wrapper.getWidth() + RESERVED_SPACE) {
				List newSelectedElementWrappers = new ArrayList();
				newSelectedElementWrappers.add(wrapper);
				List oldResizedElements = new ArrayList();
				oldResizedElements.add(wrapper.getElement().clone());

				List newResizedElements = new ArrayList();
				BaseElement be = wrapper.getElement().clone();
				be.changeWidth(curEditingWidth - RESERVED_SPACE);
				be.changeHeight(curEditingHeight);
				newResizedElements.add(be);

				ResizeCommand rc = new ResizeCommand(newSelectedElementWrappers, oldResizedElements, newResizedElements);
				getOwnerPlotArea().getCommandQueue().execute(rc);
			}
		} catch (Exception ex) { // Swallow exception here.
		}

		// The auto-resize setting is saved, edit.auto.resize.element is set to false while
		// finishEditing runs, and the saved value is written back.
		boolean bkResizeElement = Settings.getBoolean(Settings.AUTO_RESIZE_ELEMENT);
		Settings.getProperties().put("edit.auto.resize.element", "false");

		getOwnerPlotArea().finishEditing();

		Settings.getProperties().put("edit.auto.resize.element", String.valueOf(bkResizeElement));
	}

	@Override
	protected Rectangle getEditingArea() {
		Rectangle r = toolbar.getBounds();
		Rectangle mr = scrollerWrapper.getBounds();
		Rectangle ar = approvePane.getBounds();

		return r.createUnion(mr).createUnion(ar).getBounds();
	}

	private class ResizeThumb extends JComponent {
		private static final long serialVersionUID = 1L;

		private final Image bgImg = GlobalEnv.getImageIcon("resize_border.png").getImage();
		private final Image thumbImg = GlobalEnv.getImageIcon("resize_border_thumb.png").getImage();

		private Point lastResizePos;
		private int baseWidth;

		public ResizeThumb() {
			setToolTipText(MultiLineTextEditor.BUNDLE
					.getString("text.editor.wrap.text.resizer.tip"));
			setPreferredSize(new Dimension(10, 10));

			addMouseListener(new MouseAdapter() {
				@Override
				public void mouseEntered(MouseEvent e) {
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}

				@Override
				public void mouseExited(MouseEvent e) {
					setCursor(Cursor.getDefaultCursor());
				}

				@Override
				public void mousePressed(MouseEvent e) {
					// Screen coordinates are used because the thumb itself moves as the box
					// widens, so component-relative points would drift during the drag.
					lastResizePos = e.getPoint();
					SwingUtilities.convertPointToScreen(lastResizePos, e.getComponent());

					baseWidth = scroller.getWidth() + RESERVED_SPACE;
				}
			});

			addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					Point p = e.getPoint();
					SwingUtilities.convertPointToScreen(p, e.getComponent());
					// New width is the width at press plus the horizontal distance moved, at least
					// 20: dragging 40 px left from 50 gives 10, raised to 20.
					int dx = p.x - lastResizePos.x;
					curEditingWidth = baseWidth + dx;
					if (curEditingWidth < 20) {
						curEditingWidth = 20;
					}
					fixEditorBounds();
					setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
			});
		}

		@Override
		protected void paintComponent(Graphics g) {
			g.drawImage(bgImg, 0, 0, getWidth(), getHeight(), this);

			// The thumb image keeps its own height and is centered: on a 100 px thumb with a 20 px
			// image it is drawn at y 40.
			int ih = thumbImg.getHeight(this);
			g.drawImage(thumbImg, 0, (getHeight() - ih) / 2, getWidth(), ih, this);
		}
	}
}
