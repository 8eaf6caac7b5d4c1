/*
 * Base of the sitemap tree: each node keeps a parent link and an ordered child list, and
 * subclasses decide through canAcceptChild which children they take. The add and remove methods
 * set or clear the parent link alongside the list change, and JAXB restores parent links after
 * loading. A node can be dragged or copied as a Transferable carrying itself. Equality is
 * structural, based on the child lists, with subclasses adding their own fields.
 */
package com.bridanor.foreui.data.sitemap;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlTransient;

public abstract class Node implements Serializable, Transferable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The single flavor offered for transfers; its representation class is Node, so the transfer
	 * data is the node object itself.
	 */
	public static final DataFlavor INFO_SITEMAP_NODE = new DataFlavor(Node.class, "Sitemap Node Info");
	private static final DataFlavor[] FLAVORS = { INFO_SITEMAP_NODE };

	private Node parentNode;
	private List<Node> childNodes;

	// The expansion state is not persisted
	private transient boolean expanded = true;

	/**
	 * Nodes built here start expanded. Java deserialization skips field initializers, so the
	 * transient expanded flag reads false on a deserialized node.
	 */
	public Node()
	{
		childNodes = new ArrayList<Node>();
	}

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

	@XmlTransient
	public void setParentNode(Node parentNode)
	{
		this.parentNode = parentNode;
	}

	/**
	 * JAXB's callback method to find the parent node. */
	public void afterUnmarshal(Unmarshaller u, Object parent)
	{
		// The link stays unchanged when JAXB passes no Node parent, as for the top of the tree.
		if(parent instanceof Node)
		{
			this.parentNode = (Node)parent;
		}
	}

	public int getChildCount()
	{
		return this.childNodes.size();
	}

	/**
	 * A rejected child is dropped silently. The child is not taken out of any earlier parent's
	 * list; only its parent link is overwritten, so detach it first when moving it.
	 */
	public void addChild(Node childNode)
	{
		if(this.canAcceptChild(childNode))
		{
			childNode.setParentNode(this);
			this.childNodes.add(childNode);
		}
	}

	public void addChildAt(int position, Node childNode)
	{
		if(this.canAcceptChild(childNode))
		{
			childNode.setParentNode(this);
			this.childNodes.add(position, childNode);
		}
	}

	/**
	 * List.remove matches by the content-based equals, so the first child equal to the argument is
	 * removed; the result tells whether one was found.
	 */
	public boolean removeChild(Node childNode)
	{
		if(this.childNodes.remove(childNode))
		{
			childNode.setParentNode(null);
			return true;
		}
		return false;
	}

	/**
	 * An out-of-range position returns null instead of throwing.
	 */
	public Node removeChildAt(int position)
	{
		if(position < 0 || position >= this.childNodes.size())
		{
			return null;
		}
		Node removed = this.childNodes.remove(position);
		removed.setParentNode(null);
		return removed;
	}

	public int childIndexOf(Node node)
	{
		return this.childNodes.indexOf(node);
	}

	public Node getChildAt(int position)
	{
		if(position < 0 || position >= this.childNodes.size())
		{
			return null;
		}
		return this.childNodes.get(position);
	}

	/**
	 * Gets the root node of the sitemap tree structure.
	 */
	public Node getRootParentNode()
	{
		Node rootParent = this;
		while(rootParent.parentNode != null)
		{
			rootParent = rootParent.parentNode;
		}
		return rootParent;
	}

	public void clearChildNodes()
	{
		// Going through removeChildAt clears each former child's parent link; index 0 is taken
		// until the list is empty.
		while(getChildCount() > 0)
		{
			this.removeChildAt(0);
		}
	}

	public abstract boolean canAcceptChild(Node child);

	/**
	 * To find out the node with the specific page id.
	 * 
	 * @param pageId The page id string corresponding to a normal page element.
	 * @return The matching page reference, or null if not found.
	 */
	public PageRef findPageRefForPage(String pageId)
	{
		// Depth-first in child order: a child is checked before its own subtree, so the first
		// match in that order wins. This node itself is never checked.
		for(Node node : this.getChildNodes())
		{
			if(node instanceof PageRef)
			{
				PageRef pageRef = (PageRef)node;
				if(pageRef.getPageId().equals(pageId))
				{
					return pageRef;
				}
			}
			PageRef pageRef = node.findPageRefForPage(pageId);
			if(pageRef != null)
			{
				return pageRef;
			}
		}
		return null;
	}

	public boolean isExpanded()
	{
		return expanded;
	}

	public void markAsExpanded(boolean expanded)
	{
		this.expanded = expanded;
	}

	@Override
	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
	{
		if(!flavor.equals(INFO_SITEMAP_NODE))
		{
			throw new UnsupportedFlavorException(flavor);
		}
		return this;
	}

	@Override
	public DataFlavor[] getTransferDataFlavors()
	{
		// Returns a copy so callers cannot change the shared flavor array.
		return (FLAVORS == null ? null : FLAVORS.clone());
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		return flavor.equals(INFO_SITEMAP_NODE);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof Node))
		{
			return false;
		}
		Node other = (Node)obj;
		// Only the child lists are compared, recursively through each child's equals. Parent links
		// are left out, so the comparison never climbs back up the tree.
		if(this.childNodes == null ? other.childNodes != null : !this.childNodes.equals(other.childNodes))
		{
			return false;
		}
		return true;
	}
}
