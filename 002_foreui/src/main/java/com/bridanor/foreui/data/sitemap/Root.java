package com.bridanor.foreui.data.sitemap;

import java.util.ArrayList;
import java.util.List;

/**
 * Top of the sitemap tree; its folder name cannot be changed.
 */
public class Root extends Folder
{
    private static final long serialVersionUID = 1L;

    // mutators: can't be changed
    @Override
    public void setFolderName(String folderName)
    {
    }

    public void setExcludeFromOutput(boolean b)
    {
    }

    public List<String> getPageIdsForOutput()
    {
        List<String> ids = new ArrayList<String>();
        collectPageIdsForOutput(this, ids);

        return ids;
    }

    /**
     * Skip off the pageIds that belong to excluded folders
     */
    private void collectPageIdsForOutput(Node node, List<String> ids)
    {
        // An excluded folder prunes its whole subtree, including nested folders that are not
        // excluded themselves.
        if (node instanceof Folder)
        {
            Folder folder = (Folder) node;

            if (folder.isExcludedFromOutput())
                return;
        }

        // go through children
        for (Node child : node.getChildNodes())
        {
            // PageRefs nested under a PageRef are collected as well, right after their parent.
            if (child instanceof PageRef)
            {
                PageRef pr = (PageRef) child;
                ids.add(pr.getPageId());
            }

            // recursive go through
            collectPageIdsForOutput(child, ids);
        }
    }

    /**
     * All page ids in depth-first pre-order, ignoring exclusion and keeping duplicates, e.g.
     * Root[A, Folder[B], C] gives A, B, C.
     */
    public List<String> getOrderedPageIds()
    {
        List<String> ids = new ArrayList<String>();
        collectPageIds(this, ids);

        return ids;
    }

    /**
     * Collect all pageIds in sequence (so we can calculate index of pageId)
     */
    private void collectPageIds(Node node, List<String> ids)
    {
        // go through children
        for (Node child : node.getChildNodes())
        {
            if (child instanceof PageRef)
            {
                PageRef pr = (PageRef) child;
                ids.add(pr.getPageId());
            }

            // recursive go through
            collectPageIds(child, ids);
        }
    }

    /**
     * @return -1 if doesn't exist
     */
    public int getPageIndex(String pageId)
    {
        // Rebuilds the whole list on every call; with duplicates, the first occurrence wins.
        return getOrderedPageIds().indexOf(pageId);
    }

    public List<String> getFolderNames()
    {
        List<String> ids = new ArrayList<String>();
        collectFolderNames(this, ids);

        return ids;
    }

    /**
     * Collect all folder names in sequence
     */
    private void collectFolderNames(Node node, List<String> ids)
    {
        // go through children
        for (Node child : node.getChildNodes())
        {
            // Names of every nested folder in pre-order, Root excluded; null names are added as
            // null.
            if (child instanceof Folder)
            {
                Folder folder = (Folder) child;
                ids.add(folder.getFolderName());
            }

            // recursive go through
            collectFolderNames(child, ids);
        }
    }

    public int getFolderCount()
    {
        // Counts folders at all depths, not only direct children.
        return getFolderNames().size();
    }
}
