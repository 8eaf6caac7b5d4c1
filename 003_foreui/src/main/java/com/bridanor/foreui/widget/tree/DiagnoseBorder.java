/*
 * Paints a 50-pixel strip to the left of an EntityTree. The strip has a grey background and, for
 * each visible entity row, a tint for a disabled entity or for a WARNING or ERROR diagnose result.
 * It also draws a green bar for entities that skip diagnosis, a running number, and an
 * enable/disable icon on the hovered row. paintBorder fills the background and starts a
 * depth-first, parent-before-children walk from the model root. paintNodes reads tree.hoverNode
 * and getPathBounds at each repaint, so the strip follows the tree's current expansion and hover
 * state.
 */
package com.bridanor.foreui.widget.tree;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.util.SwingUtil;
import com.bridanor.foreui.widget.diagnose.DiagnoseResult;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.border.AbstractBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Custom border for the EntityTree that displays per-row diagnostic information on the left
 * side: entity index, diagnose status color, and skip-diagnose marker. Also draws the
 * enable/disable icon next to the EntityTree's hover node.
 */
public class DiagnoseBorder extends AbstractBorder
{
    private static final long  serialVersionUID = 1L;
    /**
     * Both getBorderInsets methods reserve exactly this width on the left, so the tree's own rows
     * start to the right of the strip.
     */
    protected static final int BORDER_WIDTH      = 50;

    private static final Color BACKGROUND_COLOR     = new Color(240, 240, 240);
    private static final Color WARNING_COLOR        = new Color(255, 237, 200);
    private static final Color ERROR_COLOR          = new Color(255, 217, 217);
    private static final Color DIVIDER_COLOR        = new Color(160, 160, 160);
    private static final Color DISABLED_COLOR       = new Color(240, 255, 240);
    private static final Color SKIP_MARK_COLOR = new Color(0, 178, 0);

    private static final Image  ENABLED_ICON    = GlobalEnv.getImageIcon("enable_behavior.png").getImage();
    private static final Image  DISABLED_ICON   = GlobalEnv.getImageIcon("disable_behavior.png").getImage();

    protected static final int ICON_X        = 2;
    protected static final int ICON_Y_OFFSET = 7;
    protected static final int ROW_HEIGHT    = 16;
    protected static final int ICON_SIZE     = ROW_HEIGHT;

    // skip-diagnose mark visual size
    private static final int SKIP_MARK_WIDTH  = 5;

    @Override
    public boolean isBorderOpaque()
    {
        // paintBorder fills its whole strip with BACKGROUND_COLOR before anything else, so nothing
        // behind the border shows through.
        return true;
    }

    @Override
    public Insets getBorderInsets(Component c, Insets insets)
    {
        // The passed Insets object is ignored and a new one is returned on every call; only the
        // left side is non-zero.
        return new Insets(0, BORDER_WIDTH, 0, 0);
    }

    @Override
    public Insets getBorderInsets(Component c)
    {
        return new Insets(0, BORDER_WIDTH, 0, 0);
    }

    @Override
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // The caller's color is restored at the end so the component's later painting is not
        // affected by the colors set here.
        Color save = g.getColor();

        // draw background color
        g.setColor(BACKGROUND_COLOR);
        g.fillRect(x, y, BORDER_WIDTH, height);

        // DIVIDER_COLOR stays the current color during the walk; paintNodes saves and restores it
        // around its fills, so the row numbers are drawn in this color.
        g.setColor(DIVIDER_COLOR);
        if (c instanceof EntityTree)
        {
            EntityTree tree = ((EntityTree) c);
            DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
            // The array is shared across the recursion so counts carry between siblings and
            // subtrees. Index 0 is the number shown and starts at 1, so the first entity row reads
            // "1"; index 1 counts shown entities.
            paintNodes(g, tree, rootNode, new int[] { 1, 0 });
        }

        g.setColor(save);
    }

    private void paintNodes(Graphics g, EntityTree tree, DefaultMutableTreeNode node, int[] nodeSerial)
    {
        // do not process the root node.
        if (!node.isRoot())
        {
            // Assumes every non-root node holds a BaseEntity; any other user object throws
            // ClassCastException here.
            BaseEntity entity = ((BaseEntity) node.getUserObject());
            if (entity.isShown())
            {
                // getPathBounds returns null when the node has no visible row, for example under a
                // collapsed ancestor; then nothing is drawn, but the counters below still advance.
                Rectangle rect = tree.getPathBounds(new TreePath(node.getPath()));
                if (rect != null)
                {
                    Color save = g.getColor();
                    // A disabled entity always gets the disabled tint, whatever its diagnose
                    // result.
                    if (entity.isActuallyDisabled())
                    {
                        g.setColor(DISABLED_COLOR);
                        g.fillRect(0, rect.y, BORDER_WIDTH, rect.height);
                    }
                    else
                    {
                        DiagnoseResult result = entity.getDiagnoseResult();
                        // A null result or an OK level leaves only the background, with no tint.
                        if (result != null && result.getLevel() != DiagnoseResult.Severity.OK)
                        {
                            if (result.getLevel() == DiagnoseResult.Severity.WARNING)
                            {
                                g.setColor(WARNING_COLOR);
                            }
                            else if (result.getLevel() == DiagnoseResult.Severity.ERROR)
                            {
                                g.setColor(ERROR_COLOR);
                            }
                            g.fillRect(0, rect.y, BORDER_WIDTH, rect.height);
                        }
                    }

                    // draw skip-diagnose marker on the right side
                    if (entity.isSkipDiagnose())
                    {
                        g.setColor(SKIP_MARK_COLOR);
                        // The bar fills the rightmost 5 pixels of the strip, from x=45 to x=50.
                        g.fillRect(BORDER_WIDTH - SKIP_MARK_WIDTH, rect.y, SKIP_MARK_WIDTH, rect.height);
                    }
                    g.setColor(save);

                    String num = String.valueOf(nodeSerial[0]);
                    Rectangle bounds = SwingUtil.measureStringBounds(g, num).getBounds();
                    // The number is right-aligned to end 10 pixels before the strip's edge. For
                    // example, "12" measured 14 wide starts at 50-10-14=26.
                    g.drawString(num, BORDER_WIDTH - 10 - bounds.width, rect.y + (rect.height - bounds.height) / 2 + bounds.y);
                    if (tree.hoverNode == node)
                    {
                        // The icon is the opposite of the current state: a disabled entity shows
                        // the enable icon and an enabled one shows the disable icon.
                        Image icon = entity.isActuallyDisabled() ? ENABLED_ICON : DISABLED_ICON;
                        g.drawImage(icon, ICON_X, rect.y + ICON_Y_OFFSET, null);
                    }
                }
                nodeSerial[1]++;
            }
            // Runs for every non-root node, shown or not, so hidden entities still take a number
            // and later rows skip it.
            nodeSerial[0]++;
        }

        // Children are visited even when their parent is not shown or has no visible row, so
        // numbering covers the whole model.
        int childCount = node.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(i);
            paintNodes(g, tree, childNode, nodeSerial);
        }
    }
}
