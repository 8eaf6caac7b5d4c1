/*
 * Base tree node for the sitemap: each node keeps a parent link and an ordered list of children,
 * and the add and remove methods set or clear the parent link as children come and go. Subclasses
 * decide through canAcceptChild whether a child may be attached; a refused child is dropped
 * without notice. The node is also its own drag-and-drop payload under one data flavor and hands
 * back itself. findPageRefForPage searches the subtree depth-first in child order.
 */
package com.bridanor.foreui.data.sitemap;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Node implements Serializable, Transferable
{
    private static final long serialVersionUID = 1L;

    /**
     * Its representation class is Node; transfers carry the node object itself under this flavor.
     */
    public static final DataFlavor INFO_SITEMAP_NODE = new DataFlavor(Node.class, "Sitemap Node Info");
    private static final DataFlavor[] FLAVORS = {INFO_SITEMAP_NODE};

    private Node parentNode;
    /**
     * Starts empty; setChildNodes stores the given list reference as is and does not touch the
     * children's parent links.
     */
    private List<Node> childNodes = new ArrayList<Node>();

    public List<Node> getChildNodes()
    {
        return childNodes;
    }

    public void setChildNodes(List<Node> childNodes)
    {
        this.childNodes = childNodes;
    }

    public Node getParentNode()
    {
        return parentNode;
    }

    public void setParentNode(Node parent)
    {
        parentNode = parent;
    }

    public int getChildCount()
    {
        return childNodes.size();
    }

    /**
     * Will automatically change child's parent node
     */
    public void addChild(Node child)
    {
        // Only the parent link is overwritten, so a child still listed under another parent must
        // be removed there first; when canAcceptChild refuses, nothing changes.
        if (canAcceptChild(child))
        {
            child.setParentNode(this);
            childNodes.add(child);
        }
    }

    public void addChildAt(int index, Node child)
    {
        if (canAcceptChild(child))
        {
            child.setParentNode(this);
            // index may run from 0 to the child count inclusive; the count appends, as List.add
            // does.
            childNodes.add(index, child);
        }
    }

    /**
     * Will automatically change child's parent node
     */
    public boolean removeChild(Node child)
    {
        // List.remove matches by equals and takes only the first occurrence; the parent link is
        // cleared only when something was removed.
        if (childNodes.remove(child))
        {
            child.setParentNode(null);
            return true;
        }

        return false;
    }

    public Node removeChildAt(int index)
    {
        // An out-of-range index gives null instead of throwing.
        if ((index < 0) || (index >= childNodes.size()))
            return null;

        Node child = childNodes.remove(index);
        child.setParentNode(null);

        return child;
    }

    public int childIndexOf(Node child)
    {
        return childNodes.indexOf(child);
    }

    public Node getChildAt(int index)
    {
        if ((index < 0) || (index >= childNodes.size()))
            return null;

        return childNodes.get(index);
    }

    public Node getRootParentNode()
    {
        Node root = this;

        // Follows parent links to the top; a node without a parent is its own root.
        while (root.parentNode != null)
        {
            root = root.parentNode;
        }

        return root;
    }

    public void clearChildNodes()
    {
        // Always takes index 0 so each child's parent link is cleared through removeChildAt; the
        // loop ends once the list is empty.
        while (getChildCount() > 0)
        {
            removeChildAt(0);
        }
    }

    public abstract boolean canAcceptChild(Node nd);

    /**
     * Find refed page. Will go through all sub nodes (including sub folders), and
     * won't consider current node.
     */
    public PageRef findPageRefForPage(String pageId)
    {
        // Each PageRef is tested before its own subtree, so the first match in that order wins.
        for (Node child : getChildNodes())
        {
            if (child instanceof PageRef)
            {
                PageRef pr = (PageRef) child;

                // compare by pageId
                if (pr.getPageId().equals(pageId))
                    return pr;
            }

            // go through child tree
            PageRef foundPageRef = child.findPageRefForPage(pageId);

            if (foundPageRef != null)
                return foundPageRef;
        }

        return null;
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        // Any other flavor throws UnsupportedFlavorException.
        if (flavor.equals(INFO_SITEMAP_NODE))
            return this;

        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors()
    {
        // Hands out a copy so callers cannot change the shared flavor array.
        return FLAVORS == null ? null : FLAVORS.clone();
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        return flavor.equals(INFO_SITEMAP_NODE);
    }
}
