/*
 * Sitemap node that points to a page by id, accepts any child node, and can check whether removing
 * it would still leave pages for output.
 */
package com.bridanor.foreui.data.sitemap;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.element.BaseElement;

public class PageRef extends Node {
   private static final long serialVersionUID = 1L;

   private String pageId;

   public PageRef() {

   }

   public PageRef(Page<BaseElement> page) {
      setPageId(page.safeGetId());
   }

   public String getPageId() {
      return pageId;
   }

   public void setPageId(String pageId) {
      this.pageId = pageId;
   }

   @Override
   public boolean canAcceptChild(Node node) {
      return true;
   }
   
   /**
    * Detaches itself, asks the Root for its output page ids, then reinserts itself at its old
    * index. It returns true when the tree has no Root on top, or when at least one page id
    * remains.
    */
   public boolean canBeDeleted() {
      Node rootParentNode = getRootParentNode();
      if (!(rootParentNode instanceof Root)) {
         return true;
      }
      
      Root root = (Root)rootParentNode;
      Node parentNode = getParentNode();
      int cidx = parentNode.childIndexOf(this);
      parentNode.removeChild(this);
      int count = root.getPageIdsForOutput().size();
      parentNode.addChildAt(cidx, this);
      return count > 0;
   }
}
