/*
 * Sitemap node that points at a page by id, and tests whether it may be deleted by removing
 * itself, counting the pages left for output, then putting itself back.
 */
package com.bridanor.foreui.data.sitemap;

import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.element.BaseElement;

public class PageRef extends Node
{
    private static final long serialVersionUID = 1L;

    private String pageId;

    public PageRef()
    {
    }

    public PageRef(Page<BaseElement> page)
    {
        setPageId(page.safeGetId());
    }

    public String getPageId()
    {
        return pageId;
    }

    public void setPageId(String pageId)
    {
        this.pageId = pageId;
    }

    @Override
    public boolean canAcceptChild(Node child)
    {
        return true;
    }

    public boolean canBeDeleted()
    {
        // simulate to delete
        Root root = (Root) getRootParentNode();

        // remove self first
        Node parent = getParentNode();
        // Needs a parent and a Root at the top; the saved index puts the node back at its old
        // place among its siblings.
        int tmpIndex = parent.childIndexOf(this);

        parent.removeChild(this);

        // get page count
        int leftPageCount = root.getPageIdsForOutput().size();

        // recover removed
        parent.addChildAt(tmpIndex, this);

        // False when removing this reference would leave no page for output.
        return leftPageCount > 0;
    }
}
