/*
 * Abstract sitemap tree node that keeps an ordered child list and a back-link to its parent, and
 * carries itself in drag-and-drop transfers. Adding a child goes through canAcceptChild, which
 * each subclass decides, and sets the child's parent link. Removing a child clears that link.
 * findPageRefForPage searches the subtree depth-first. The expanded flag is view state and is not
 * serialized.
 */
package com.bridanor.foreui.data.sitemap;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class Node implements Serializable, Transferable {
   private static final long serialVersionUID = 1L;

   /**
    * The only flavor offered; getTransferData returns this same node object for it.
    */
   public static final DataFlavor INFO_SITEMAP_NODE = new DataFlavor(Node.class, "Sitemap Node Info");
   private static final DataFlavor[] FLAVORS = { INFO_SITEMAP_NODE };

   private List<Node> childNodes;

   private Node parentNode;

   /**
    * Transient, so it is not written on serialization; a deserialized node reads false because the
    * initializer runs only through the constructor.
    */
   private transient boolean expanded = true;

   public Node() {
      childNodes = new ArrayList<Node>();
   }

   public List<Node> getChildNodes() {
      return childNodes;
   }

   public void setChildNodes(List<Node> childNodes) {
      this.childNodes = childNodes;
   }

   public Node getParentNode() {
      return parentNode;
   }

   public void setParentNode(Node parentNode) {
      this.parentNode = parentNode;
   }

   public int getChildCount() {
      return childNodes.size();
   }

   /**
    * A refused node is dropped silently. Callers must first detach a node from any earlier parent,
    * since only the parent link is overwritten.
    */
   public void addChild(Node node) {
      if (canAcceptChild(node)) {
         node.setParentNode(this);
         childNodes.add(node);
      }
   }

   public void addChildAt(int index, Node node) {
      if (canAcceptChild(node)) {
         node.setParentNode(this);
         childNodes.add(index, node);
      }
   }

   /**
    * Matching uses equals; when the node is not a child, the method returns false and leaves its
    * parent link untouched.
    */
   public boolean removeChild(Node node) {
      if (childNodes.remove(node)) {
         node.setParentNode(null);
         return true;
      }
      return false;
   }

   /**
    * An out-of-range index returns null instead of throwing.
    */
   public Node removeChildAt(int index) {
      if ((index < 0) || (index >= childNodes.size())) {
         return null;
      }
      Node node = childNodes.remove(index);
      node.setParentNode(null);
      return node;
   }

   public int childIndexOf(Node node) {
      return childNodes.indexOf(node);
   }

   public Node getChildAt(int index) {
      if ((index < 0) || (index >= childNodes.size())) {
         return null;
      }
      return childNodes.get(index);
   }

   /**
    * Follows parent links to the top; a node without a parent returns itself.
    */
   public Node getRootParentNode() {
      Node node = this;
      while (node.parentNode != null) {
         node = node.parentNode;
      }
      return node;
   }

   /**
    * Removes through removeChildAt so each child's parent link is cleared, which clearing the list
    * directly would not do.
    */
   public void clearChildNodes() {
      while (getChildCount() > 0) {
         removeChildAt(0);
      }
   }
   
   public abstract boolean canAcceptChild(Node node);
   
   /**
    * Pre-order search of descendants, excluding this node: each child is tested, then its own
    * subtree, before the next sibling. For example, if child A has a PageRef "p3" below it and
    * sibling B is "p3", A's descendant is returned first.
    */
   public PageRef findPageRefForPage(String pageId) {
      for (Node node : getChildNodes()) {
         if (node instanceof PageRef) {
            PageRef pageRef = (PageRef)node;
            if (pageRef.getPageId().equals(pageId)) {
               return pageRef;
            }
         }
         PageRef pageRef = node.findPageRefForPage(pageId);
         if (pageRef != null) {
            return pageRef;
         }
      }

      return null;
   }

   public boolean isExpanded() {
      return expanded;
   }

   public void markAsExpanded(boolean expanded) {
      this.expanded = expanded;
   }

   @Override
   public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
      // Any other flavor throws UnsupportedFlavorException.
      if (flavor.equals(INFO_SITEMAP_NODE)) {
         return this;
      }
      throw new UnsupportedFlavorException(flavor);
   }

   @Override
   public DataFlavor[] getTransferDataFlavors() {
      // Returns a copy so callers cannot change the shared static array.
      return FLAVORS == null ? null : FLAVORS.clone();
   }

   @Override
   public boolean isDataFlavorSupported(DataFlavor flavor) {
      return flavor.equals(INFO_SITEMAP_NODE);
   }
}
