/*
 * Top folder of a sitemap tree, whose name cannot be changed. It walks the tree depth-first in
 * child order to list page ids, either all of them or only those outside excluded folders. The
 * same walk lists folder names and swaps page ids in place.
 */
package com.bridanor.foreui.data.sitemap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Root extends Folder
{
	private static final long serialVersionUID = 1L;

	@Override
	public void setFolderName(String folderName)
	{
		// Do nothing: Root folder cannot be renamed
	}

	public void setExcludeFromOutput(boolean excludeFromOutput)
	{
		// Do nothing
	}

	public List<String> getPageIdsForOutput()
	{
		List<String> pageIds = new ArrayList<String>();
		collectPageIdsForOutput(this, pageIds);
		return pageIds;
	}

	/**
	 * A folder reporting itself excluded, the root included, cuts off its whole subtree. Example:
	 * a Root with children A, excluded folder F holding B, and C holding D yields A, C, D.
	 */
	private void collectPageIdsForOutput(Node current, List<String> pageIds)
	{
		if(current instanceof Folder)
		{
			Folder folder = (Folder)current;
			if(folder.isExcludedFromOutput())
			{
				return;
			}
		}

		for(Node node : current.getChildNodes())
		{
			if(node instanceof PageRef)
			{
				pageIds.add(((PageRef)node).getPageId());
			}
			collectPageIdsForOutput(node, pageIds);
		}
	}

	public List<String> getOrderedPageIds()
	{
		List<String> pageIds = new ArrayList<String>();
		collectPageIds(this, pageIds);
		return pageIds;
	}

	private void collectPageIds(Node current, List<String> pageIds)
	{
		for(Node node : current.getChildNodes())
		{
			if(node instanceof PageRef)
			{
				pageIds.add(((PageRef)node).getPageId());
			}
			collectPageIds(node, pageIds);
		}
	}

	/**
	 * Returns -1 for an unknown id; the full ordered list is rebuilt on each call.
	 */
	public int getPageIndex(String pageId)
	{
		return getOrderedPageIds().indexOf(pageId);
	}

	public List<String> getFolderNames()
	{
		List<String> folderNames = new ArrayList<String>();
		collectFolderNames(this, folderNames);
		return folderNames;
	}

	/**
	 * Starts at the children, so the root's own name is never listed; null or duplicate names are
	 * kept.
	 */
	private void collectFolderNames(Node current, List<String> folderNames)
	{
		for(Node node : current.getChildNodes())
		{
			if(node instanceof Folder)
			{
				folderNames.add(((Folder)node).getFolderName());
			}
			collectFolderNames(node, folderNames);
		}
	}

	public int getFolderCount()
	{
		return this.getFolderNames().size();
	}

	public void updatePageId(Map<String, String> replacementMap)
	{
		updatePageId(this, replacementMap);
	}

	private void updatePageId(Node current, Map<String, String> replacementMap)
	{
		for(Node node : current.getChildNodes())
		{
			if(node instanceof PageRef)
			{
				PageRef pageRef = (PageRef)node;
				// Ids missing from the map stay as they are; for example, the map {p1=p7} turns
				// every p1 reference into p7.
				String replacedPageId = replacementMap.get(pageRef.getPageId());
				if(replacedPageId != null)
				{
					pageRef.setPageId(replacedPageId);
				}
			}
			updatePageId(node, replacementMap);
		}
	}
}
