/*
 * A full-screen overlay for editing a polygon element on a plot area. In draw mode each click
 * appends a vertex, and in edit mode existing vertices can be dragged. A floating, draggable
 * toolbar switches mode, toggles the closed path, undoes the last vertex, and finishes or cancels.
 * startEditing must run once the editor has a parent and an owner plot area: it binds the wrapper,
 * keeps a clone for cancel and installs mouse listeners that map editor pixels to element
 * coordinates through the plot area zoom and the polygon offset. Each change mutates the wrapped
 * polygon in place, packs it, clears its render cache and repaints, while paintComponent draws
 * vertex markers on top.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.DoublePoint;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.Polygon;
import com.bridanor.foreui.util.ImageUtil;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class PolygonEditor extends BaseElementEditor {
	private static final long serialVersionUID = 1L;
	
	private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();
	private static final Color COLOR_DRAW_POINT_FILL = new Color(255, 128, 128);
	private static final Color COLOR_DRAW_POINT_BORDER = new Color(198, 0, 0);
	private static final Color COLOR_EDIT_POINT_FILL = new Color(128, 128, 255);
	private static final Color COLOR_EDIT_POINT_BORDER = new Color(0, 0, 198);

	/**
	 * Element being edited; null until startEditing, which is why the toolbar listeners check it
	 * before touching the polygon.
	 */
	private ElementWrapper wrapper;
	private Polygon polygonBeforeEdit;
	private JComponent toolBar;
	private JRadioButton drawMode, editMode;
	private JCheckBox closedPath;
	private JButton undoButton, okButton, cancelButton;
	/**
	 * hoverPoint is the latest draw-mode mouse position in editor pixels, after any Shift lock;
	 * curPoint is copied from it when the timer fires and marks the end of the dashed preview
	 * line, with null hiding the preview.
	 */
	private Point hoverPoint, curPoint;
	private Timer drawLineTimer;
	/**
	 * Dashed line, 3 px on and 3 px off, used only for the draw-mode preview segment.
	 */
	private Stroke lineStroke = new BasicStroke(1f, BasicStroke.CAP_ROUND,
			BasicStroke.JOIN_ROUND, 0f, new float[] { 3f, 3f }, 0f);
	/**
	 * toolbarPos is the toolbar location at mouse press and toolbarDragStartPos the press point in
	 * screen coordinates.
	 */
	private Point toolbarPos, toolbarDragStartPos;
	/**
	 * Index of the vertex grabbed in edit mode, or -1 when the press hit no vertex, in which case
	 * dragging does nothing.
	 */
	private int editDragIndex;
	/**
	 * Position the grabbed vertex had at press time, used as the Shift-lock anchor for the whole
	 * drag.
	 */
	private DoublePoint editPoint;
	
	public PolygonEditor() {
		super();
		
		// 创建工具条
		drawMode = new JRadioButton(BUNDLE.getString("polygon.editor.mode.draw"));
		drawMode.setSelected(true);
		drawMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Undo only applies in draw mode, and because the editor uses a null layout the
				// toolbar must be resized by hand whenever a button is shown or hidden.
				undoButton.setVisible(drawMode.isSelected());
				toolBar.setSize(toolBar.getPreferredSize());
				setCursor(GlobalEnv.getCursor("crosshair.gif", new Point(16, 16)));
				repaint();
			}
		});
		editMode = new JRadioButton(BUNDLE.getString("polygon.editor.mode.edit"));
		editMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				undoButton.setVisible(drawMode.isSelected());
				toolBar.setSize(toolBar.getPreferredSize());
				setCursor(Cursor.getDefaultCursor());
				repaint();
			}
		});
		ButtonGroup modeGroup = new ButtonGroup();
		modeGroup.add(drawMode);
		modeGroup.add(editMode);
		closedPath = new JCheckBox(BUNDLE.getString("polygon.editor.closed.path"));
		closedPath.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (wrapper != null) {
					Polygon polygon = (Polygon)wrapper.getElement();
					polygon.setClosed(closedPath.isSelected());
					clearPolygonRenderCacheAndRepaint(polygon);
				}
			}
		});
		undoButton = new JButton(BUNDLE.getString("polygon.editor.undo"), GlobalEnv.getImageIcon("undo_point.png"));
		undoButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (wrapper != null) {
					Polygon polygon = (Polygon)wrapper.getElement();
					List<DoublePoint> pointList = polygon.getPoints();
					// Undo never removes the last remaining vertex, so code reading the last point
					// keeps a point to read.
					if (pointList.size() > 1) {
						pointList.remove(pointList.size() - 1);
						polygon.pack();
						clearPolygonRenderCacheAndRepaint(polygon);
					}
				}
			}
		});
		cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png")); // 取消按钮
		cancelButton.setText(BUNDLE.getString("global.cancel"));
		cancelButton.setFocusable(false);
		cancelButton.setToolTipText(BUNDLE.getString("table.editor.button.cancel.tip"));
		cancelButton.setCursor(Cursor.getDefaultCursor());
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelEditing();
			}
		});
		okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png")); // 确定按钮
		okButton.setText(BUNDLE.getString("polygon.editor.finish"));
		okButton.setFocusable(false);
		okButton.setToolTipText(BUNDLE.getString("table.editor.button.ok.tip"));
		okButton.setCursor(Cursor.getDefaultCursor());
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
			}
		});
		toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT)); // 工具条
		toolBar.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		toolBar.setBorder(BorderFactory.createRaisedBevelBorder());
		toolBar.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				toolbarPos = toolBar.getLocation();
				toolbarDragStartPos = e.getPoint();
				// Screen coordinates are used because the toolbar moves during the drag, so
				// positions relative to it would shift under the mouse.
				SwingUtilities.convertPointToScreen(toolbarDragStartPos, e.getComponent());
			}
		});
		toolBar.addMouseMotionListener(new MouseAdapter() {
			public void mouseDragged(MouseEvent e) {
				Point pt = e.getPoint();
				SwingUtilities.convertPointToScreen(pt, e.getComponent());
				// New location is the start location plus the screen displacement, e.g. toolbar at
				// (100,5), press at (400,300), drag to (430,310) gives (130,15).
				toolBar.setLocation(toolbarPos.x + pt.x - toolbarDragStartPos.x, toolbarPos.y + pt.y - toolbarDragStartPos.y);
			}
		});
		toolBar.add(new JLabel(GlobalEnv.getImageIcon("toolbar_handler.png")));
		toolBar.add(drawMode);
		toolBar.add(editMode);
		toolBar.add(closedPath);
		toolBar.add(undoButton);
		
		// 兼容不同系统下的确定/取消按钮顺序
		if (PatchUtil.isRunningOnMac()) {
			toolBar.add(cancelButton);
			toolBar.add(okButton);
		} else {
			toolBar.add(okButton);
			toolBar.add(cancelButton);
		}
		
		toolBar.setSize(toolBar.getPreferredSize());
		add(toolBar);
	}
	
	@Override
    public boolean needMaskBorder() {
	    return false;
    }

	@Override
    public boolean isFullScreen() {
	    return true;
    }

	@Override
    public ElementWrapper getEditingElement() {
	    return wrapper;
    }

	// 开始编辑元素
	@Override
    public void startEditing(final ElementWrapper wrapper, InlineEditorInfo inlineEditInfo) {
		this.wrapper = wrapper;
		Container container = getParent();
		// The editor covers the whole parent so it receives every mouse event, and the toolbar
		// starts centred horizontally, 5 px from the top.
		setBounds(0, 0, container.getWidth(), container.getHeight());
		toolBar.setLocation((getWidth() - toolBar.getWidth()) / 2, 5);
		setLayout(null);
		final PlotArea plotArea = getOwnerPlotArea();
		// Zoom is read once, and every listener below uses it for the session: editor pixel = zoom
		// × (vertex + polygon offset), then converted from plot area to editor coordinates.
		final double scale = plotArea.getZoom();
		final Polygon polygon = (Polygon)this.wrapper.getElement();
		
		// 如果不存在任何点则自动开始画点状态，并把当前坐标作为起始点
		if (polygon.getPointsCount() == 0) {
			// A polygon with no points gets its first vertex from the inline edit info's last
			// position, so there is always a last vertex to draw from.
			polygon.addPoint(new DoublePoint(inlineEditInfo.getLastX(), inlineEditInfo.getLastY()));
			polygon.pack();
			drawMode.setSelected(true);
		} else { // 否则转入标准编辑状态
			editMode.setSelected(true);
		}
		// The editor changes the element itself, so cancel restores it from this copy, taken once a
		// new polygon has its starting point.
		try {
			polygonBeforeEdit = (Polygon)polygon.clone();
		} catch (CloneNotSupportedException e) {
		}
		closedPath.setSelected(polygon.isClosed());
		undoButton.setVisible(drawMode.isSelected());
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				if (editMode.isSelected()) { // 在标准编辑状态下测试是否抓中了某个点
					// Hit test is a 5×5 pixel box (±2) around each vertex; the first match in list
					// order wins.
					editDragIndex = -1;
					List<DoublePoint> pointList = polygon.getPoints();
					for (int i = 0; i < pointList.size(); i++) {
						DoublePoint pt = pointList.get(i);
						Point ptInPlotArea = new Point((int)(scale * (pt.getX() + polygon.getX())), (int)(scale * (pt.getY() + polygon.getY())));
						Point ptInEditor = SwingUtilities.convertPoint(plotArea, ptInPlotArea, PolygonEditor.this);
						if (e.getX() >= ptInEditor.x - 2 && e.getX() <= ptInEditor.x + 2 && e.getY() >= ptInEditor.y - 2 && e.getY() <= ptInEditor.y + 2) {
							editDragIndex = i;
							// Copy rather than the live vertex, since the live one moves during
							// the drag.
							editPoint = new DoublePoint(pt.getX(), pt.getY());
							break;
						}
					}
				}
			}
			public void mouseClicked(MouseEvent e) {
				if (drawMode.isSelected()) { // 在画点状态下单击鼠标添加一个新的顶点
					// With Shift held, the click is locked relative to the last vertex.
					Point mouseInEditor = getLockedMousePoint(e, null);
					Point mouseInPlotArea = SwingUtilities.convertPoint(e.getComponent(), mouseInEditor, plotArea);
					// Inverse mapping, truncated to int: zoom 2, plot-area x 150 and polygon x 20
					// give 150 / 2 − 20 = 55.
					polygon.addPoint(new DoublePoint((int)(mouseInPlotArea.getX() / scale - polygon.getX()), (int)(mouseInPlotArea.getY() / scale - polygon.getY())));
					polygon.pack();
					// Repaints the whole plot area, not just this overlay.
					plotArea.getPlot().clearRenderCacheForElement(polygon);
					plotArea.repaint();
				}
			}
		});
		addMouseMotionListener(new MouseAdapter() {
			public void mouseMoved(MouseEvent e) {
				if (drawMode.isSelected()) { // 在画点状态下鼠标停顿后提示从上一个点到当前点的线段
					Point pt = getLockedMousePoint(e, null);
					// The timer is built on the first draw-mode move, while hoverPoint is still
					// null, so delta is 1 and the delay 100 ms; later moves only restart it, so
					// the preview appears once the pointer rests that long.
					int delta = 1;
					if (hoverPoint != null) {
						delta += Math.abs(pt.x - hoverPoint.x) + Math.abs(pt.y - hoverPoint.y);
					}
					hoverPoint = pt;
					// Any movement hides the preview at once, until the timer fires again.
					if (curPoint != null) {
						curPoint = null;
						clearPolygonRenderCacheAndRepaint(polygon);
					}
					if (drawLineTimer == null) {
						drawLineTimer = new Timer(100 * delta, new ActionListener() {
						    public void actionPerformed(ActionEvent e) {
								curPoint = hoverPoint;
								clearPolygonRenderCacheAndRepaint(polygon);
						    }
						});
						drawLineTimer.setRepeats(false);
					}
					drawLineTimer.restart();
				} else if (editMode.isSelected()) { // 在标准编辑状态下测试鼠标是否悬浮过某个点，据此重设指针
					// Cursor is reset on every move and becomes a crosshair only inside the same
					// ±2 px box that mousePressed uses to grab a vertex.
					setCursor(Cursor.getDefaultCursor());
					List<DoublePoint> pointList = polygon.getPoints();
					for (DoublePoint pt : pointList) {
						Point ptInPlotArea = new Point((int)(scale * (pt.getX() + polygon.getX())), (int)(scale * (pt.getY() + polygon.getY())));
						Point ptInEditor = SwingUtilities.convertPoint(plotArea, ptInPlotArea, PolygonEditor.this);
						if (e.getX() >= ptInEditor.x - 2 && e.getX() <= ptInEditor.x + 2 && e.getY() >= ptInEditor.y - 2 && e.getY() <= ptInEditor.y + 2) {
							setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
							break;
						}
					}
				}
			}
			public void mouseDragged(MouseEvent e) {
				if (editMode.isSelected() && editDragIndex != -1) { // 在标准编辑状态下移动当前抓住的点
					// Anchoring the Shift lock on the vertex's original position makes Shift
					// constrain the drag to horizontal, vertical or diagonal from where it
					// started.
					Point ptInPlotArea = new Point((int)(scale * (editPoint.getX() + polygon.getX())), (int)(scale * (editPoint.getY() + polygon.getY())));
					Point ptInEditor = SwingUtilities.convertPoint(plotArea, ptInPlotArea, PolygonEditor.this);
					Point mouseInEditor = getLockedMousePoint(e, ptInEditor);
					Point mouseInPlotArea = SwingUtilities.convertPoint(e.getComponent(), mouseInEditor, plotArea);
					// Dragged positions keep their fractional part, unlike clicked points, which
					// are truncated to int.
					polygon.getPoints().get(editDragIndex).setLocation(mouseInPlotArea.getX() / scale - polygon.getX(), mouseInPlotArea.getY() / scale - polygon.getY());
					polygon.pack();
					clearPolygonRenderCacheAndRepaint(polygon);
				}
			}
		});
		toolBar.setSize(toolBar.getPreferredSize());
		setVisible(true);
    }
	
	private void clearPolygonRenderCacheAndRepaint(Polygon polygon) {
		// Does nothing when the polygon is not attached to a plot.
		if (polygon != null && polygon.getOwnerPlot() != null) {
			polygon.getOwnerPlot().clearRenderCacheForElement(polygon);
			repaint();
		}
	}
	
	/**
	 * Returns the event point unchanged unless Shift is down, then snaps it to horizontal,
	 * vertical or 45° from the anchor, deciding by ratio = |dx/dy|. Anchor (0,0): (10,8) has ratio
	 * 1.25 and becomes (10,10); (10,2) has ratio 5 and becomes (10,0); (1,10) has ratio 0.1 and
	 * becomes (0,10). With dy 0 and dx nonzero the ratio is infinite and y is locked; with both 0
	 * it is NaN, no branch matches and the point is kept.
	 */
	private Point getLockedMousePoint(MouseEvent e, Point lastPt) {
		Point pt = new Point(e.getPoint());
		if (e.isShiftDown()) { // 按住shift键约束方向
			Point lastPoint = lastPt;
			if (lastPoint == null) {
				// Without an explicit anchor the last vertex is used, which needs the polygon to
				// have at least one point.
				Polygon polygon = (Polygon)this.wrapper.getElement();
				PlotArea plotArea = getOwnerPlotArea();
				double scale = plotArea.getZoom();
				Point2D lastPt2D = polygon.getPoints().get(polygon.getPointsCount() - 1).toPoint2D();
				lastPoint = SwingUtilities.convertPoint(plotArea, new Point((int)(scale * (lastPt2D.getX() + polygon.getX())), (int)(scale * (lastPt2D.getY() + polygon.getY()))), PolygonEditor.this);
			}
			double dx = pt.x - lastPoint.getX();
			double dy = pt.y - lastPoint.getY();
			double ratio = Math.abs(dx / dy);
			if (ratio > 0.6f && ratio < 1.67f) {
				if (ratio >= 1f) {
					pt.y = (int)(lastPoint.getY() + Math.signum(dy) * Math.abs(dx));
				} else {
					pt.x = (int)(lastPoint.getX() + Math.signum(dx) * Math.abs(dy));
				}
			} else if (ratio <= 0.6f) {
				pt.x = (int)lastPoint.getX();
			} else if (ratio >= 1.67f) {
				pt.y = (int)lastPoint.getY();
			}
		}
		return pt;
	}

	// 取消编辑某个元素，向外部暴露的方法
	@Override
    public void cancelEditing() {
		// The wrapper is rebuilt from the copy taken when editing started, so the changes made in
		// the editor are dropped.
		wrapper.updateFromElement(polygonBeforeEdit);
		// Clears the cache for whatever element the wrapper holds after the restore, then hides
		// the overlay before handing control back.
		getOwnerPlotArea().getPlot().clearRenderCacheForElement(wrapper.getElement());
		getOwnerPlotArea().repaint();
		setVisible(false);
		getOwnerPlotArea().endEditing();
    }

	// 结束编辑某个元素，向外部暴露的方法
	@Override
    public void stopEditing() {
		Polygon editedElement = (Polygon)this.wrapper.getElement();
		editedElement.pack();
		// Commits by updating the wrapper from its own, already edited, element.
		wrapper.updateFromElement(wrapper.getElement());
		setVisible(false);
		getOwnerPlotArea().finishEditing();
    }
	
	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		PlotArea plotArea = getOwnerPlotArea();
		double scale = plotArea.getZoom();
		Polygon polygon = (Polygon)wrapper.getElement();
		// Nothing is drawn for a polygon without points.
		if (polygon.getPointsCount() > 0) {
			if (drawMode.isSelected()) { // 画点状态下以高亮红色方框标记出上一个点的位置
				Point2D lastPt2D = polygon.getPoints().get(polygon.getPointsCount() - 1).toPoint2D();
				Point lastPoint = SwingUtilities.convertPoint(plotArea, new Point((int)(scale * (lastPt2D.getX() + polygon.getX())), (int)(scale * (lastPt2D.getY() + polygon.getY()))), PolygonEditor.this);
				Color lastColor = g.getColor();
				g.setColor(COLOR_DRAW_POINT_FILL);
				// Each marker is a small square starting 3 px up and left of the vertex.
				g.fillRect(lastPoint.x - 3, lastPoint.y - 3, 5, 5);
				g.setColor(COLOR_DRAW_POINT_BORDER);
				g.drawRect(lastPoint.x - 3, lastPoint.y - 3, 5, 5);
				if (curPoint != null) {
					Graphics2D g2 = (Graphics2D)g;
					Stroke lastStroke = g2.getStroke();
					g2.setStroke(lineStroke);
					g.setColor(Color.GRAY);
					// Anti-aliasing is on only for the preview line and is switched off straight
					// after, so the square markers stay crisp.
					ImageUtil.enableAntiAlias(g2);
					g.drawLine(lastPoint.x, lastPoint.y, curPoint.x, curPoint.y);
					ImageUtil.disableAntiAlias(g2);
					g2.setStroke(lastStroke);
				}
				g.setColor(lastColor);
			} else if (editMode.isSelected()) { // 标准编辑状态下以高亮蓝色方框标记出每个点的位置
				Color lastColor = g.getColor();
				List<DoublePoint> pointList = polygon.getPoints();
				for (DoublePoint vertex : pointList) {
					Point vertexInEditor = SwingUtilities.convertPoint(plotArea, new Point((int)(scale * (vertex.getX() + polygon.getX())), (int)(scale * (vertex.getY() + polygon.getY()))), PolygonEditor.this);
					g.setColor(COLOR_EDIT_POINT_FILL);
					g.fillRect(vertexInEditor.x - 3, vertexInEditor.y - 3, 5, 5);
					g.setColor(COLOR_EDIT_POINT_BORDER);
					g.drawRect(vertexInEditor.x - 3, vertexInEditor.y - 3, 5, 5);
				}
				g.setColor(lastColor);
			}
		}
	}
}
