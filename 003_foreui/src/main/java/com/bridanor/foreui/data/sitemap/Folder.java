package com.bridanor.foreui.data.sitemap;

import java.beans.Transient;
import java.util.Random;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Accepts any child. Its exclusion flag is inherited by all descendant folders.
 */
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
	 * The walk stops at the nearest Root, or at a node with no parent, so a Root's own flag never
	 * excludes its subfolders here. Not saved: the plot file keeps the folder's own flag, through
	 * isExcluded.
	 */
	@Transient
	@XmlTransient
	public boolean isExcludedFromOutput()
	{
		// If parent folder is excluded, current folder is also excluded
		Node lastNode = this.getParentNode();
		while(!(lastNode instanceof Root) && (lastNode != null))
		{
			if(lastNode instanceof Folder)
			{
				if(((Folder)lastNode).isExcludedFromOutput())
				{
					return true;
				}
			}
			lastNode = lastNode.getParentNode();
		}

		return this.excludedFromOutput;
	}

	public void setExcludedFromOutput(boolean excludedFromOutput)
	{
		this.excludedFromOutput = excludedFromOutput;
	}

	/**
	 * The folder's own flag, without its ancestors'.
	 */
	@XmlAttribute(name = "excluded")
	public boolean isExcluded()
	{
		return this.excludedFromOutput;
	}

	public void setExcluded(boolean excluded)
	{
		this.excludedFromOutput = excluded;
	}

	/**
	 * Assigned once under lock: "Folder_" plus 8 hex digits of the masked time and 4 random hex
	 * digits.
	 */
	public String safeGetId()
	{
		synchronized(this)
		{
			if(this.folderId == null)
			{
				StringBuilder builder = new StringBuilder();
				builder.append("Folder_");
				// To avoid id conflict, we concatenate the Folder id with
				// current time (in milliseconds) and a random hex number
				builder.append(String.format("%08x", System.currentTimeMillis() & 0xffffffffL));
				builder.append(String.format("%04x", RAND.nextInt(65535)));
				this.folderId = builder.toString();
			}
			return this.folderId;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj) || !(obj instanceof Folder))
		{
			return false;
		}
		Folder other = (Folder)obj;
		if(folderId == null ? other.folderId != null : !folderId.equals(other.folderId))
		{
			return false;
		}
		if(folderName == null ? other.folderName != null : !folderName.equals(other.folderName))
		{
			return false;
		}
		// Compares effective exclusion, so two folders with equal own flags differ when only one
		// has an excluded ancestor.
		if(isExcludedFromOutput() != other.isExcludedFromOutput())
		{
			return false;
		}
		return true;
	}
}
