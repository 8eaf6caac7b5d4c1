package com.bridanor.foreui.widget.enhance;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;

import javax.swing.JDialog;

/**
 * Dialog which suspends the always-on-top windows before it is shown
 * modally and restores them once the modal dialog returns.
 */
@Deprecated
public class ModalDialog extends JDialog {
    private static final long serialVersionUID = 1L;

    /**
     * Construct a non-modal ModalDialog.
     */
    public ModalDialog() throws HeadlessException {
        super();
    }

    /**
     * Construct a modal or non-modal ModalDialog.
     *
     * @param owner     The Dialog from which the dialog is displayed.
     * @param modal     True for a modal Dialog, false for one that allows
     *                  other windows to be active at the same time.
     */
    public ModalDialog(Dialog owner, boolean modal) throws HeadlessException {
        super(owner, modal);
    }

    /**
     * Create a modal or non-modal dialog with a title and the specified
     * owner dialog.
     *
     * @param owner     The Dialog from which the dialog is displayed.
     * @param title     The title for the dialog.
     * @param modal     True for a modal Dialog, false for one that allows
     *                  other windows to be active at the same time.
     * @param graphicsConfiguration   The GraphicsConfiguration
     *        of the target screen device.  If graphicsConfiguration
     *        is null, the configuration of the owner's graphics device
     *        is used.
     */
    public ModalDialog(Dialog owner, String title, boolean modal, GraphicsConfiguration graphicsConfiguration) throws HeadlessException {
        super(owner, title, modal, graphicsConfiguration);
    }

    /**
     * Create a modal or non-modal ModalDialog with a title.
     *
     * @param owner     The Dialog from which the dialog is displayed.
     * @param title     The title for the dialog.
     * @param modal     True for a modal Dialog, false for one that allows
     *                  other windows to be active at the same time.
     */
    public ModalDialog(Dialog owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }

    /**
     * Construct a non-modal ModalDialog with a title.
     * @param owner     The Dialog from which the dialog is displayed.
     * @param title     The title for the dialog.
     */
    public ModalDialog(Dialog owner, String title) throws HeadlessException {
        super(owner, title);
    }

    /**
     * Construct a non-modal ModalDialog with no title.
     * @param owner     The Dialog from which the dialog is displayed.
     */
    public ModalDialog(Dialog owner) throws HeadlessException {
        super(owner);
    }

    /**
     * Construct a modal or non-modal ModalDialog.
     * @param owner     The Frame from which the dialog is displayed.
     * @param modal     True for a modal Dialog, false for one that allows
     *                  other windows to be active at the same time.
     */
    public ModalDialog(Frame owner, boolean modal) throws HeadlessException {
        super(owner, modal);
    }


    /**
     * Create a modal or non-modal dialog with a title and the specified
     * owner frame.
     *
     * @param owner     The Frame from which the dialog is displayed.
     * @param title     The title for the dialog.
     * @param modal     True for a modal Dialog, false for one that allows
     *                  other windows to be active at the same time.
     * @param graphicsConfiguration   The GraphicsConfiguration
     *        of the target screen device.  If graphicsConfiguration
     *        is null, the configuration of the owner's graphics device
     *        is used.
     */
    public ModalDialog(Frame owner, String title, boolean modal,
                       GraphicsConfiguration graphicsConfiguration) {
        super(owner, title, modal, graphicsConfiguration);
    }


    /**
     * Create a modal or non-modal dialog with a title and the specified
     * owner frame.
     *
     * @param owner     The Frame from which the dialog is displayed.
     * @param title     The title for the dialog.
     * @param modal     True for a modal Dialog, false for one that allows
     * other windows to be active at the same time.
     */
    public ModalDialog(Frame owner, String title, boolean modal) throws HeadlessException {
        super(owner, title, modal);
    }


    /**
     * Create a non-modal dialog with a title and the specified owner frame.
     *
     * @param owner     The Frame from which the dialog is displayed.
     * @param title     The title for the dialog.
     */
    public ModalDialog(Frame owner, String title) throws HeadlessException {
        super(owner, title);
    }


    /** Create a non-modal dialog with no title and the specified owner frame.
     * @param owner     The Frame from which the dialog is displayed.
     */
    public ModalDialog(Frame owner) throws HeadlessException {
        super(owner);
    }


    @Override
    public void setVisible(boolean visible) {
        // Suspend before super.setVisible so no always-on-top window sits above the modal dialog
        // while it waits for input.
        if (this.isModal() && visible ) {
            AlwaysOnTopSafeOptionPane.suspendAlwaysOnTop();
        }
        // When a modal dialog is shown, this call blocks until the dialog is hidden. The restore
        // below therefore runs only after the dialog has returned, not right after it appears.
        super.setVisible(visible);
        // Repeats the test above so the restore pairs with the suspend. isModal() is read again
        // after the dialog has returned.
        if (this.isModal() && visible) {
            AlwaysOnTopSafeOptionPane.restoreAlwaysOnTop();
        }
    }
}
