package com.bridanor.foreui.data.sitemap;

import com.bridanor.foreui.data.Page;

public class PageRef extends Node
{
	private static final long serialVersionUID = 1L;

	private String pageId;

	public PageRef()
	{

	}

	public PageRef(Page page)
	{
		this.setPageId(page.safeGetId());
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

	/**
	 * This really detaches the ref, counts the pages left for output, then reinserts it at its old
	 * index. If it is the only output page, the count is 0 and deletion is refused.
	 */
	public boolean canBeDeleted()
	{
		// Nodes outside a sitemap root can always be deleted
		Node rootNode = this.getRootParentNode();
		if(!(rootNode instanceof Root))
		{
			return true;
		}

		Root root = (Root)rootNode;
		Node parent = this.getParentNode();
		int index = parent.childIndexOf(this);
		parent.removeChild(this);
		// We don't want nothing to show after removing
		int originalCount = root.getPageIdsForOutput().size();
		parent.addChildAt(index, this);

		return (originalCount > 0);
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj) || !(obj instanceof PageRef))
		{
			return false;
		}
		PageRef other = (PageRef)obj;
		if(pageId == null ? other.pageId != null : !pageId.equals(other.pageId))
		{
			return false;
		}

		return true;
	}

	/**
	 * Inspects the parent folder of current page to find out whether the current page is excluded.
	 * 
	 * @return true - The page is excluded. false - The page is not excluded.
	 */
	public boolean isExcludedFromOutput()
	{
		// Exclusion comes from the nearest Folder above, through any chain of PageRef parents. It
		// is false with no parent.
		Node parent = this.getParentNode();
		if(parent instanceof Folder)
		{
			return ((Folder)parent).isExcludedFromOutput();
		}
		else if(parent instanceof PageRef)
		{
			return ((PageRef)parent).isExcludedFromOutput();
		}
		return false;
	}
}
