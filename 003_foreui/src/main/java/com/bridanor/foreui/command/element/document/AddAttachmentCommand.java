/*
 * Copies the chosen files into the plot's attachment folder and adds one Attachment child per
 * copied file to the given node. Undo removes those children and deletes their copies, which works
 * only because redo records each Attachment it creates in the attachments list. A name clash on
 * copy is resolved by renaming, and the user is warned about each rename and each unreadable file.
 * Change events are fired only when isEnabled() is true.
 */
package com.bridanor.foreui.command.element.document;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.event.PagesChangedEvent;
import com.bridanor.foreui.event.ResourcesChangedEvent;
import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.sitemap.Attachment;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.JOptionPane;

public class AddAttachmentCommand extends AbstractCommand {

	private Plot plot;
	private Node node;
	private File[] files;
	/**
	 * Holds the attachments this command created, so undo knows which nodes to detach and which
	 * copied files to delete.
	 */
	private List<Attachment> attachments;

	public AddAttachmentCommand(Plot plot, Node node, File[] files) {
		super();
		this.plot = plot;
		this.node = node;
		this.files = files;
		this.attachments = new ArrayList<>();
	}

	@Override
	public void redo() {
		// The attachment folder may not exist yet, so it is created before any copy goes into it.
		File path = new File(GlobalEnv.getPlotAttachmentFolderPath(this.plot));
		path.mkdirs();

		for (File file : this.files) {
			if (file.exists() && file.canRead()) {
				File target = new File(path.getAbsolutePath(), file.getName());
				// append a counter to the base name until the target name is free
				int i = 0;
				// The extension comes from the source file and stays unchanged. If report.pdf and
				// report_1.pdf are already taken, the loop tries report_1.pdf and then settles on
				// report_2.pdf. A file with no extension, such as notes, becomes notes_1 with no
				// trailing dot.
				while (target.exists()) {
					i++;
					String ext = FileUtil.getExtension(file);
					target = new File(path.getAbsolutePath(),
							FileUtil.getBaseName(file) + "_" + i + (ext.isEmpty() ? "" : "." + ext));
				}
				// A counter above zero means the stored name differs from the source name, so the
				// user is told both names.
				if (i > 0) {
					JOptionPane.showMessageDialog(MainApp.mainFrame,
							resourceBundle.getString("document.sitemap.attachment.existed.file.rename")
									.replaceFirst("__oldFile__", Matcher.quoteReplacement(file.getName()))
									.replaceFirst("__newFile__", Matcher.quoteReplacement(target.getName())),
							resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
				}
				FileUtil.copyFile(file.getAbsolutePath(), target.getAbsolutePath());

				Attachment attach = new Attachment();

				// The attachment stores the final name after any renaming, which is the name undo
				// later uses to find the copy.
				attach.safeGetId();
				attach.setAttachmentName(target.getName());

				this.node.addChild(attach);
				this.attachments.add(attach);
			} else {
				JOptionPane.showMessageDialog(MainApp.mainFrame,
						resourceBundle.getString("document.sitemap.attachment.file.not.readable")
								.replaceFirst("__file", Matcher.quoteReplacement(file.getName())),
						resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
			}
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			getCommandManager().fireEvent(new PagesChangedEvent());
		}
	}

	@Override
	public void undo() {
		File path = new File(GlobalEnv.getPlotAttachmentFolderPath(this.plot));
		// Each recorded attachment is detached from the node and its copy is deleted from the
		// attachment folder, rebuilt from the plot.
		for (Attachment attach : this.attachments) {
			this.node.removeChild(attach);

			File f = new File(path.getAbsolutePath(), attach.getAttachmentName());

			f.delete();
		}
		if (isEnabled()) {
			getCommandManager().fireEvent(new ResourcesChangedEvent());
			getCommandManager().fireEvent(new CommandEvent(this));
			// A page-list refresh is fired here only when the node is a Folder, while redo fires
			// it for every node.
			if (this.node instanceof Folder) {
				getCommandManager().fireEvent(new PagesChangedEvent());
			}
		}
	}

	@Override
	public String getDescription() {
		return resourceBundle.getString("command.doc.add.attachment");
	}

	@Override
	public List<BaseElement> getAffectedElements() {
		return this.affectedElements;
	}

}
