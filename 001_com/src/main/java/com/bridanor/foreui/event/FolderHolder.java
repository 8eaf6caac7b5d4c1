/*
 * Tree node wrapping a sitemap Folder given at construction and returned by getFolder.
 */
package com.bridanor.foreui.event;

import com.bridanor.foreui.data.sitemap.Folder;

public class FolderHolder extends TreeNode2 {
    private Folder folder;

    public FolderHolder(Folder folder) {
        this.folder = folder;
    }

    public Folder getFolder() {
        return folder;
    }
}
