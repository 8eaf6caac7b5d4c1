/*
 * Leaf sitemap node holding an attachment's id and name, both written as XML attributes. It
 * refuses every child and generates an id the first time safeGetId finds none. It compares equal
 * only when the children, id and name all match.
 */
package com.bridanor.foreui.data.sitemap;

import java.util.Random;

import javax.xml.bind.annotation.XmlAttribute;

public class Attachment extends Node
{
	private static final long serialVersionUID = 1L;

	private static final Random RAND = new Random();

	private String attachmentId;
	private String attachmentName;

	@XmlAttribute(name = "id")
	public String getAttachmentId()
	{
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId)
	{
		this.attachmentId = attachmentId;
	}

	@XmlAttribute(name = "name")
	public String getAttachmentName()
	{
		return attachmentName;
	}

	public void setAttachmentName(String attachmentName)
	{
		this.attachmentName = attachmentName;
	}

	// Attachment cannot accept child: It's a leaf in the tree
	@Override
	public boolean canAcceptChild(Node child)
	{
		return false;
	}

	public String safeGetId()
	{
		// Locking on the node makes concurrent first calls produce one id, not two.
		synchronized(this)
		{
			if(this.attachmentId == null)
			{
				StringBuilder builder = new StringBuilder();
				builder.append("Attachment_");
				// To avoid id conflict, we concatenate the Attachment id with
				// current time (in milliseconds) and a random hex number
				builder.append(String.format("%08x", System.currentTimeMillis() & 0xffffffffL));
				// Example: if the low 32 bits of the clock are 0x1a2b3c4d and the draw is 255, the
				// id becomes Attachment_1a2b3c4d00ff. The draw ranges from 0 to 65534.
				builder.append(String.format("%04x", RAND.nextInt(65535)));
				this.attachmentId = builder.toString();
			}
			return this.attachmentId;
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!super.equals(obj) || !(obj instanceof Attachment))
		{
			return false;
		}
		Attachment other = (Attachment)obj;
		if(attachmentId == null ? other.attachmentId != null : !attachmentId.equals(other.attachmentId))
		{
			return false;
		}
		if(attachmentName == null ? other.attachmentName != null : !attachmentName.equals(other.attachmentName))
		{
			return false;
		}
		return true;
	}
}
