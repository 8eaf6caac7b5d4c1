/*
 * Wraps dialog display so that showing a modal dialog is bracketed by calls to
 * DialogTopmostSuspender.suspendTopmost and resumeTopmost. Every constructor passes its arguments
 * straight to the matching dialog constructor.
 */
package com.bridanor.foreui.widget.enhance;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;

@Deprecated
public class ModalDialog extends JDialog {
	private static final long serialVersionUID = 1L;

	public ModalDialog() throws HeadlessException {
		super();
	}

	public ModalDialog(Dialog owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}

	public ModalDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration gc) throws HeadlessException {
		super(owner, title, modal, gc);
	}

	public ModalDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
	}

	public ModalDialog(Dialog owner, String title) throws HeadlessException {
		super(owner, title);
	}

	public ModalDialog(Dialog owner) throws HeadlessException {
		super(owner);
	}

	public ModalDialog(Frame owner, boolean modal) throws HeadlessException {
		super(owner, modal);
	}

	public ModalDialog(Frame owner, String title, boolean modal, GraphicsConfiguration gc) {
		super(owner, title, modal, gc);
	}

	public ModalDialog(Frame owner, String title, boolean modal) throws HeadlessException {
		super(owner, title, modal);
	}

	public ModalDialog(Frame owner, String title) throws HeadlessException {
		super(owner, title);
	}

	public ModalDialog(Frame owner) throws HeadlessException {
		super(owner);
	}

	@Override
	public void setVisible(boolean b) {
		// Showing a modal dialog blocks inside super.setVisible until the dialog is hidden, so
		// resumeTopmost runs only after it closes. Hiding the dialog, or showing a non-modal one,
		// calls neither method.
		if (isModal() && b) {
			DialogTopmostSuspender.suspendTopmost();
		}
		super.setVisible(b);
		if (isModal() && b) {
			DialogTopmostSuspender.resumeTopmost();
		}
	}
}
