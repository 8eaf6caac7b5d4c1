package com.bridanor.foreui.data.sitemap;

import java.beans.Transient;
import java.util.Random;

public class Folder extends Node
{
    private static final long serialVersionUID = 1L;
    private static final Random RAND = new Random();

    private String folderId;
    private String folderName;
    private boolean excludedFromOutput;

    public String getFolderId()
    {
        return folderId;
    }

    public void setFolderId(String folderId)
    {
        this.folderId = folderId;
    }

    public String getFolderName()
    {
        return folderName;
    }

    public void setFolderName(String folderName)
    {
        this.folderName = folderName;
    }

    @Override
    public boolean canAcceptChild(Node child)
    {
        return true;
    }

    /**
     * Ancestors are checked up to, but not including, the Root, so an excluded ancestor overrides
     * this folder's own false flag. Not saved: the plot file keeps the folder's own flag, through
     * isExcluded.
     */
    @Transient
    public boolean isExcludedFromOutput()
    {
        // excluded if any parent folder (below the root) is excluded
        Node tmpParent = getParentNode();

        while (!(tmpParent instanceof Root) && (tmpParent != null))
        {
            if (tmpParent instanceof Folder)
            {
                if (((Folder) tmpParent).isExcludedFromOutput())
                    return true;
            }

            tmpParent = tmpParent.getParentNode();
        }

        return excludedFromOutput;
    }

    public void setExcludedFromOutput(boolean b)
    {
        excludedFromOutput = b;
    }

    /**
     * The folder's own flag, without its ancestors'.
     */
    public boolean isExcluded()
    {
        return excludedFromOutput;
    }

    public void setExcluded(boolean b)
    {
        excludedFromOutput = b;
    }

    /**
     * Generate a uuid-like folder id.
     */
    public String safeGetId()
    {
        // Locking on this makes concurrent first calls share one generated id.
        synchronized (this)
        {
            // An id that was set or generated earlier is returned unchanged, so the id stays
            // stable.
            if (folderId != null)
                return folderId;

            StringBuilder sb = new StringBuilder();

            sb.append("Folder_");
            // Low 32 bits of the millisecond clock as 8 hex digits, e.g. 0x18f3a2b4c5d gives
            // 3a2b4c5d.
            sb.append(String.format("%08x", System.currentTimeMillis() & ((1L << 32) - 1)));
            // nextInt(0xffff) yields 0..65534, padded to 4 hex digits, so an id is "Folder_" plus
            // 12 hex digits.
            sb.append(String.format("%04x", RAND.nextInt((1 << 16) - 1)));
            folderId = sb.toString();

            return folderId;
        }
    }
}
