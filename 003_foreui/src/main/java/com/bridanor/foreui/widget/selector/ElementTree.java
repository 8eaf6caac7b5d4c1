/*
 * Shows the element hierarchy as a Swing tree and lets the user drag an element node onto a
 * container node to re-parent it in the plot area. A drag starts in dragGestureRecognized from the
 * selected node's Transferable user object. The drop-target dragOver records the row under the
 * pointer in dropRow and asks canDrop, which also pops a tooltip explaining its verdict. drop
 * repeats that check, then runs page-switch, selection and AddElements commands on the plot area's
 * command queue. dropRow is shared with the inner renderer, which draws an arrow on that row; it
 * is -1 whenever no valid target exists.
 */
package com.bridanor.foreui.widget.selector;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.edit.SelectCommand;
import com.bridanor.foreui.command.edit.AddElements;
import com.bridanor.foreui.command.document.SwitchPageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Group;
import com.bridanor.foreui.data.intf.ContainerElement;
import com.bridanor.foreui.util.LookAndFeelColors;
import com.bridanor.foreui.widget.enhance.ToolTipPopup;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.PlotArea;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * 元素树.
 */
public class ElementTree extends JTree implements DragGestureListener, DragSourceListener, DropTargetListener {
    private static final long serialVersionUID = -1176272397727733343L;

    /**
     * Shared by every tree instance; supplies the loading text and all drop tooltip messages.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    // 绘图区
    private PlotArea plotArea;
    // 拖拽源
    private DragSource dragSource;
    // 拖拽上下文对象
    private DragSourceContext dragSourceContext;
    // 用于绘制拖入位置，仅在拖入处于可以放入状态时才有效
    private int dropRow;
    // 树是否在加载中
    private boolean loading;

    /**
     * 构造器.
     *
     * @param treeModel 模型
     */
    public ElementTree(TreeModel treeModel) {
        super(treeModel);

        // The inner renderer reads dropRow, so the drop arrow only appears while this renderer is
        // installed.
        setCellRenderer(new DropIndicatorRenderer());
        // 设置拖放
        dragSource = new DragSource();
        // Only move gestures are recognized, and the tree listens for them itself; the DropTarget
        // below makes the same tree its own drop target.
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_MOVE, this);
        new DropTarget(this, this);
        // 此时无拖入位置
        dropRow = -1;

    }

    /**
     * 取得绘图区.
     *
     * @return 绘图区
     */
    public PlotArea getPlotArea() {
        return plotArea;
    }

    /**
     * 设置绘图区.
     *
     * @param plotArea 绘图区
     */
    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
    }

    /**
     * 是否正在加载树节点.
     *
     * @return true：正在加载；false：未在加载
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * 设置是否正在加载树节点.
     *
     * @param loading true：正在加载；false：未在加载
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The loading text is drawn over the painted rows at (5, 15); the old color is restored so
        // later painting with this Graphics is unaffected.
        if (isLoading()) {
            Color old = g.getColor();
            g.setColor(Color.GRAY);
            g.drawString(resourceBundle.getString("element.selector.loading"), 5, 15);
            g.setColor(old);
        }
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        if (plotArea == null) {
            return;
        }

        // 取得被拖动源行
        if (getSelectionPath() == null) {
            // With nothing selected, the row under the press is selected; if the press is not on a
            // row nothing gets selected, and the check below ends the gesture.
            setSelectionRow(getRowForLocation(dge.getDragOrigin().x, dge.getDragOrigin().y));
            repaint();
        }
        if (getSelectionPath() == null) {
            // 无被拖动源时返回
            return;
        }

        // 取得被拖动的对象
        DefaultMutableTreeNode selnode = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();
        // Nodes whose user object is not Transferable cannot start a drag; the gesture is ignored.
        if (selnode.getUserObject() instanceof Transferable) {
            Transferable transferable = (Transferable) selnode.getUserObject();

            // 取得拖动源前的鼠标指针图形
            Cursor cursor = DragSource.DefaultCopyNoDrop;
            int action = dge.getDragAction();
            if (action == DnDConstants.ACTION_MOVE) {
                cursor = DragSource.DefaultMoveNoDrop;
            }

            // 开始进入拖动源状态
            dragSource.startDrag(dge, cursor, transferable, this);
        }
    }

    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // 此时无拖动源
        dropRow = -1;
        // 恢复鼠标指针形状
        setCursor(null);

        ToolTipPopup.hidePopup();
        repaint();
    }

    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragExit(DragSourceEvent dse) {
    }

    @Override
    public void dragOver(DragSourceDragEvent dsde) {
        // 在拖动状态中
        int action = dsde.getDropAction();
        // Kept so the drop-target dragOver can set the same cursor; it stays null until this
        // source-side callback has run once.
        dragSourceContext = dsde.getDragSourceContext();

        // 根据动作设置鼠标指针形状
        if (action == DnDConstants.ACTION_MOVE) {
            dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
        } else if (action == DnDConstants.ACTION_COPY) {
            dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
        }

        setCursor(dragSourceContext.getCursor());
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
    }

    @Override
    public void dragExit(DropTargetEvent dte) {
    }

    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // 取得拖动到的节点行号
        dropRow = getRowForLocation(dtde.getLocation().x, dtde.getLocation().y);

        // Tooltips are placed in screen coordinates, so the event point is converted from the drop
        // target's component.
        Point screen = new Point(dtde.getLocation());
        SwingUtilities.convertPointToScreen(screen, dtde.getDropTargetContext().getComponent());
        // The copy flag is true only for ACTION_COPY, which lets a node drop onto its own parent
        // container.
        boolean ok = canDrop(getPathForRow(dropRow), getSelectionPaths(), (dtde.getDropAction() == DnDConstants.ACTION_COPY), screen);

        if (ok) {
            dtde.acceptDrag(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY);
        } else {
            dtde.rejectDrag();
            // Resetting dropRow removes the arrow; a later drop then gets a null target path and
            // is rejected.
            dropRow = -1;
        }

        // The context cursor and the tree cursor are set together so both match; move and copy
        // each have an accept and a reject cursor.
        if (dragSourceContext != null) {
            if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                if (ok) {
                    dragSourceContext.setCursor(DragSource.DefaultMoveDrop);
                } else {
                    dragSourceContext.setCursor(DragSource.DefaultMoveNoDrop);
                }
            } else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                if (ok) {
                    dragSourceContext.setCursor(DragSource.DefaultCopyDrop);
                } else {
                    dragSourceContext.setCursor(DragSource.DefaultCopyNoDrop);
                }
            }
            setCursor(dragSourceContext.getCursor());
        } else {
            // Without a stored context only the no-drop cursors are shown.
            if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                setCursor(DragSource.DefaultMoveNoDrop);
            } else if (dtde.getDropAction() == DnDConstants.ACTION_COPY) {
                setCursor(DragSource.DefaultCopyNoDrop);
            }
        }

        // 重绘，加亮目标节点
        repaint();
    }

    @Override
    public void drop(DropTargetDropEvent dtde) {
        if (plotArea == null) {
            return;
        }

        Point screen = new Point(dtde.getLocation());
        SwingUtilities.convertPointToScreen(screen, dtde.getDropTargetContext().getComponent());

        // The check is repeated at release time with the current dropRow and selection, since the
        // drag state may have changed after the last dragOver.
        if (!canDrop(getPathForRow(dropRow), getSelectionPaths(), (dtde.getDropAction() == DnDConstants.ACTION_COPY), screen)) {
            dtde.rejectDrop();
            repaint();
            return;
        }

        // 进行实质性的拖动操作
        // 取得拖动目标节点
        DefaultMutableTreeNode dropNode = null;
        if (dropRow != -1) {
            dropNode = (DefaultMutableTreeNode) getPathForRow(dropRow).getLastPathComponent();
        } else {
            dropNode = (DefaultMutableTreeNode) getModel().getRoot();
        }

        // 目标对象
        Object dropUserObject = dropNode.getUserObject();

        // 取得源节点
        DefaultMutableTreeNode dragSelect = (DefaultMutableTreeNode) getSelectionPath().getLastPathComponent();

        // 源对象
        Object dragUserObject = dragSelect.getUserObject();

        // Only moving an element onto a container changes the model; other drops, including
        // copies, are still accepted and completed below without edits.
        if (dropUserObject instanceof ContainerElement && dragUserObject instanceof BaseElement) {
            // 目标对象是一个容器元素，源对象是一个元素对象
            if (dtde.getDropAction() == DnDConstants.ACTION_MOVE) {
                // 移动
                BaseElement dragElement = (BaseElement) dragUserObject;

                // Embedded elements get a new wrapper around the element; other elements reuse the
                // wrapper the plot area already holds.
                ElementWrapper dragWrapper = dragElement.isEmbeddedElement() ? new ElementWrapper(dragElement, plotArea) :
                        plotArea.findWrapper(dragElement);
                // The old top container is captured before re-parenting so onElementUpdated can
                // refresh it afterwards.
                BaseElement oldParent = (BaseElement)dragElement.getTopContainer();

                // 拖动元素所在的页面
                Page page = findPage(dragSelect);
                // If the dragged element is on a page other than the current one, that page is
                // switched to first, so the following commands run with it current.
                if (page != null) {
                    int pageIndex = plotArea.getPlot().getPageIndexById(page.safeGetId());
                    if (pageIndex != plotArea.getPlot().getCurPageIndex()) {
                        SwitchPageCommand command = new SwitchPageCommand(plotArea, pageIndex);
                        plotArea.getCommandQueue().execute(command);
                    }
                }

                // 从选择对象中移除目标容器对象，并加入拖动对象
                List<ElementWrapper> wrapperList = new ArrayList<ElementWrapper>(plotArea.getSelectedWrappers());
                ElementWrapper toRemove = null;
                ElementWrapper toAdd = dragWrapper;
                for (ElementWrapper o : wrapperList) {
                    if (o.getElement() == dropUserObject) {
                        toRemove = o;
                    }
                    if (o.getElement() == dragElement) {
                        toAdd = null;
                    }
                }
                if (toAdd != null) {
                    wrapperList.add(toAdd);
                }
                if (toRemove != null) {
                    wrapperList.remove(toRemove);
                }

                // The command receives a copy of the old selection and the new list.
                SelectCommand selectCommand = new SelectCommand(plotArea, new ArrayList<ElementWrapper>(plotArea.getSelectedWrappers()), wrapperList);
                plotArea.getCommandQueue().execute(selectCommand);

                // 重挂接元素
                AddElements command = new AddElements(plotArea, plotArea.getElementWrappers(), plotArea.getSelectedWrappers(),
                        dragWrapper, plotArea.getOrCreateWrapper((BaseElement)dropUserObject));
                plotArea.getCommandQueue().execute(command);
                plotArea.onElementUpdated(oldParent);
            }
        }

        // 恢复成拖动前目标状态
        dropRow = -1;
        dtde.acceptDrop(dtde.getDropAction());
        dtde.dropComplete(true);

        // 重绘
        repaint();
    }

    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }

    /**
     * Every selected path must pass each test in turn; the first failure returns false with a
     * reason tooltip at location, success shows an OK tooltip. The old tooltip is hidden first so
     * only one shows. Example: moving [root, page, group, rect] onto [root, page, group] fails the
     * parent-container test; as a copy it goes on to the next tests.
     */
    private boolean canDrop(TreePath dragTarget, TreePath[] selPaths, boolean copy, Point location) {
        // 判断是否可以拖拽
        if (selPaths == null) {
            return false;
        }

        ToolTipPopup.hidePopup();
        // Checks in order: null path, self, target below the source, same parent (move only),
        // source not an element, target not a container, container refusal.
        for (TreePath s : selPaths) {
            if (s == null || dragTarget == null) {
                // 有一个为空都判断无法操作
                return false;
            } else if (s.equals(dragTarget)) {
                // 自身拖动到自身
                new ToolTipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.self"), location);
                return false;
            } else if (s.isDescendant(dragTarget)) {
                // 拖动到下级目录节点
                new ToolTipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.descendant"), location);
                return false;
            } else if (s.getParentPath().equals(dragTarget) && !copy) {
                // 自身拖动到自身所在的容器下
                new ToolTipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.current.container"), location);
                return false;
            }

            // 取得源节点
            DefaultMutableTreeNode dragSelect = (DefaultMutableTreeNode) s.getLastPathComponent();

            // 源对象
            Object dragUserObject = dragSelect.getUserObject();

            if (!(dragUserObject instanceof BaseElement)) {
                // 要挂接的不是一个元素，不能拖动
                return false;
            }

            // 取得拖动目标节点
            DefaultMutableTreeNode dropNode = (DefaultMutableTreeNode) dragTarget.getLastPathComponent();
            // 目标对象
            Object dropUserObject = dropNode.getUserObject();
            if (!(dropUserObject instanceof ContainerElement)) {
                // 拖动目标不是容器类对象，不当移动处理
                new ToolTipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.bad.container"), location);
                return false;
            }

            ContainerElement c = (ContainerElement)dropUserObject;
            Map infoMap = new HashMap();
            // Groups accept any element unasked; other containers must accept through
            // canEmbedElement, and the dragged element must not already contain the container as
            // an embedded element.
            if (!(c instanceof Group) &&
                    (!c.canEmbedElement((BaseElement) dragSelect.getUserObject(), infoMap) ||
                            ((BaseElement) dragSelect.getUserObject()).containsEmbeddedElement((BaseElement) c))) {
                // canEmbedElement may leave its own reason in infoMap; otherwise the generic
                // refusal text is shown.
                String reason = (String)infoMap.get(ContainerElement.INFO_KEY.REJECT_REASON);
                new ToolTipPopup(this, reason == null ? resourceBundle.getString("element.selector.dnd.test.drop.refuse")
                        : reason, location);
                return false;
            }
        }
        new ToolTipPopup(this, resourceBundle.getString("element.selector.dnd.test.drop.ok"), location);
        return true;
    }

    /**
     * Walks up the parents until a node holds a Page; returns null if none does up to the root.
     */
    private Page findPage(DefaultMutableTreeNode node) {
        if (node != null) {
            if (node.getUserObject() instanceof Page) {
                return (Page)node.getUserObject();
            } else {
                return findPage((DefaultMutableTreeNode)node.getParent());
            }
        }
        return null;
    }

    /**
     * Adds the drop arrow to the default renderer. One instance paints every row, so highlighted
     * is set in each getTreeCellRendererComponent call just before that row is painted.
     */
    private class DropIndicatorRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;
        private boolean highlighted;

        public DropIndicatorRenderer() {
            setIconTextGap(10);
        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                                                      boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
            JLabel c = (JLabel) super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);

            // The 6-pixel left inset keeps the text clear of the arrow, which is drawn between x 0
            // and 4.
            c.setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 5));
            highlighted = (row == dropRow);

            return c;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Color old = g.getColor();
            g.setColor(Color.darkGray);
            if (highlighted) {
                // Triangle with its tip at (0, 11) and its base at x 4 from y 6 to 16, pointing
                // left.
                Polygon p = new Polygon();
                p.addPoint(0, 11);
                p.addPoint(4, 6);
                p.addPoint(4, 16);
                g.fillPolygon(p);
            }
            g.setColor(old);
        }

        @Override
        public void paint(Graphics g) {
            // When isBridaNor() holds, only paintComponent runs, skipping the border and child
            // painting done by JComponent.paint.
            if (LookAndFeelColors.isBridaNor()) {
                paintComponent(g);
            } else {
                super.paint(g);
            }
        }
    }
}
