package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.widget.forms.BehaviorEditorDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This editor is used by an entity edit operation. All Entity Editor classes
 * should extend this class.
 */
public abstract class BaseEntityEditor extends JDialog {

    private static final long serialVersionUID = 1L;

    /*
     * Specific loggers for the class in concern.
     */
    protected static final Log LOG = LogFactory.getLog(BehaviorEditorDialog.class);

    protected static final ResourceBundle BUNDLE = AppResources.getResourceBundle();

    /*
     * Whether the dialog was approved.
     */
    private boolean approved;

    /*
     * The entity to be edited.
     */
    private BaseEntity initEntity;

    /*
     * The plot hosting the entity.
     */
    private Plot hostPlot;

    /*
     * OK and cancel buttons.
     */
    private JButton okButton;
    private JButton cancelButton;

    /*
     * Additional options.
     */
    private JPanel optionsPanel;

    /**
     * The superclass constructor calls getEditorTitle() and getCenterComponent() before any
     * subclass field initializer runs. Subclass fields set inside getCenterComponent() must
     * therefore have no initializer, or it would overwrite them afterwards.
     */
    public BaseEntityEditor(BaseEntity initEntity, Plot hostPlot) {
        super(MainApp.mainFrame);
        // This runs before initEntity and hostPlot are assigned, so a title must not depend on
        // getInitEntity() or getHostPlot().
        setTitle(getEditorTitle());
        setModal(true);

        // These must be assigned before getCenterComponent() is called below, because subclasses
        // read getInitEntity() there.
        this.initEntity = initEntity;
        this.hostPlot = hostPlot;

        // Setup the main panel with a nice border.
        JPanel dialogPanel = new JPanel(new BorderLayout());
        dialogPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        setContentPane(dialogPanel);

        // Add the buttons.
        JPanel sbuttonPanel = new JPanel(new BorderLayout());
        dialogPanel.add(sbuttonPanel, BorderLayout.SOUTH);

        optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sbuttonPanel.add(optionsPanel, BorderLayout.WEST);

        JPanel rbuttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        sbuttonPanel.add(rbuttonPanel, BorderLayout.EAST);

        // The OK button marks the dialog approved only when isDataValid() passes. Otherwise the
        // dialog stays open.
        okButton = new JButton(BUNDLE.getString("global.ok"));
        okButton.setIcon(AppResources.getIcon("accept.png"));
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Approve this dialog if the entered data is valid.
                if (isDataValid()) {
                    setVisible(false);
                    approved = true;
                }
            }
        });
        rbuttonPanel.add(okButton);

        cancelButton = new JButton(BUNDLE.getString("global.cancel"));
        cancelButton.setIcon(AppResources.getIcon("cancel.png"));
        // Cancel only hides the dialog, so approved keeps its false value and editEntity returns
        // null.
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        // Set the same preferred size as OK button for alignment and then add.
        okButton.setPreferredSize(cancelButton.getPreferredSize());
        rbuttonPanel.add(cancelButton);

        // Add the center component directly onto the dialog background.
        dialogPanel.add(this.getCenterComponent(), BorderLayout.CENTER);

        // Make dialog use the ok button when enter is pressed
        // and use cancel when escape is pressed.
        getRootPane().setDefaultButton(okButton);
        getRootPane().registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Escape goes through the cancel button's own listener, so both ways of cancelling
                // behave the same.
                cancelButton.doClick();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Sizing happens after the center component is added, so the dialog fits the subclass
        // content.
        pack();
        setLocationRelativeTo(MainApp.mainFrame);
    }

    public JPanel getOptionsPanel() {
        return optionsPanel;
    }

    public BaseEntity getInitEntity() {
        return initEntity;
    }

    public Plot getHostPlot() {
        return hostPlot;
    }

    protected abstract String getEditorTitle();

    public abstract JComponent getCenterComponent();

    public abstract boolean isDataValid();

    public abstract BaseEntity getResultEntity();

    /**
     * Show an entity editor dialog that let user to edit the supplied base
     * entity. If the edit is cancelled, the returned base entity is null
     */
    public static BaseEntity editEntity(BaseEntity initEntity, Plot hostPlot) {
        try {
            BaseEntityEditor dialog = getEntityEditor(initEntity, hostPlot);
            dialog.setVisible(true);

            if (dialog.approved) {
                return dialog.getResultEntity();
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Return an entity editor dialog instance with the supplied initial base
     * entity, or null if it cannot be created.
     */
    public static BaseEntityEditor getEntityEditor(BaseEntity initEntity, Plot hostPlot) {
        try {
            Class editorClass = Class.forName("com.bridanor.foreui.widget.forms.editor."
                + initEntity.getClass().getSimpleName() + "Editor");
            Constructor c = editorClass.getConstructor(new Class[]{BaseEntity.class, Plot.class});
            return (BaseEntityEditor)c.newInstance(new Object[]{initEntity, hostPlot});
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * Helper method that standardizes the case of boolean value strings.
     */
    public static String unifyBooleanString(String value) {
        if (value.equalsIgnoreCase("true")) {
            return "true";
        } else if (value.equalsIgnoreCase("false")) {
            return "false";
        }
        return value;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getOkButton() {
        return okButton;
    }

}
