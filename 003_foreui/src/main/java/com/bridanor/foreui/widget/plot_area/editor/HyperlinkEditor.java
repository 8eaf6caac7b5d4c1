/*
 * An inline editor for a HyperLink element. It covers its parent and shows a form with text, URL
 * and target fields above an OK/Cancel bar. startEditing loads the link's three values, fills the
 * parent, places the form so the text field sits at the element's editor location, then focuses
 * the text field. Enter in either text field, the OK button, or a click outside the form commits
 * through stopEditing, which runs a HyperLinkEditCommand with the old and new values. Cancel hides
 * the editor without a command. wrapper and info come from startEditing, so it must run before
 * fixEditorBounds or stopEditing.
 */
package com.bridanor.foreui.widget.plot_area.editor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.command.hyperlink.HyperLinkEditCommand;
import com.bridanor.foreui.data.InlineEditorInfo;
import com.bridanor.foreui.data.element.HyperLink;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;

import info.clearthought.layout.TableLayout;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.plaf.ui.util.SwingUtil;

public class HyperlinkEditor extends BaseElementEditor {

    private static final long serialVersionUID = 1L;

    private static final LiveResourceBundle BUNDLE = GlobalEnv.getResourceBundle();

    private ElementWrapper wrapper;

    private InlineEditorInfo info;

    private JPanel editPane;

    private JTextField textEdit;

    private JTextField urlEdit;

    private JComboBox targetEdit;

    private JPanel bottomBar;

    private JButton okButton;

    public HyperlinkEditor() {
        setLayout(null);

        editPane = new JPanel();
        // Two preferred-width columns, one for labels and one for fields, and four
        // preferred-height rows: text, URL, target and the button bar.
        double size[][] = { { TableLayout.PREFERRED, TableLayout.PREFERRED },
                { TableLayout.PREFERRED, TableLayout.PREFERRED,
                        TableLayout.PREFERRED, TableLayout.PREFERRED } };
        TableLayout tl = new TableLayout(size);
        tl.setHGap(5);
        tl.setVGap(5);
        editPane.setLayout(tl);
        editPane.setOpaque(false);
        add(editPane);

        editPane.add(new JLabel(BUNDLE.getString("hyperlink.editor.text")),
                "0, 0, R, C");
        textEdit = new JTextField(30);
        textEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });
        editPane.add(textEdit, "1, 0, 0, 0");

        editPane.add(new JLabel(BUNDLE.getString("hyperlink.editor.url")),
                "0, 1, R, C");
        urlEdit = new JTextField(30);
        urlEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });
        editPane.add(urlEdit, "1, 1, 0, 0");

        editPane.add(new JLabel(BUNDLE.getString("hyperlink.editor.target")),
                "0, 2, R, C");
        // The combo box is editable, so any target string can be typed as well as the five
        // presets.
        targetEdit = new JComboBox(new Object[] { "_blank", "_parent",
                "_search", "_self", "_top" });
        targetEdit.setEditable(true);
        editPane.add(targetEdit, "1, 2, 0, 0");

        initBottomBar();
        editPane.add(bottomBar, "0, 3, 1, 0");

        // The editor uses a null layout, so the form has to be given its size explicitly.
        editPane.setSize(editPane.getPreferredSize());

        // A click on the overlay outside the form commits the edit rather than cancelling it.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (!editPane.getBounds().contains(evt.getPoint())) {
                    stopEditing();
                }
            }
        });
    }

    private void initBottomBar() {
        bottomBar = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
        bottomBar.setOpaque(false);

        JButton cancelButton = new JButton(GlobalEnv.getImageIcon("cancel_icon.png"));
        cancelButton.setText(BUNDLE.getString("global.cancel"));
        cancelButton.setFocusable(false);
        cancelButton.setToolTipText(BUNDLE.getString("table.editor.button.cancel.tip"));
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                cancelEditing();
            }
        });

        okButton = new JButton(GlobalEnv.getImageIcon("ok_icon.png"));
        okButton.setText(BUNDLE.getString("global.ok"));
        okButton.setFocusable(false);
        okButton.setToolTipText(BUNDLE.getString("table.editor.button.ok.tip"));
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                stopEditing();
            }
        });

        // On Mac, Cancel comes before OK; elsewhere OK comes first. Neither button takes focus, so
        // the keyboard stays in the fields.
        if (PatchUtil.isRunningOnMac()) {
            bottomBar.add(cancelButton);
            bottomBar.add(Box.createHorizontalStrut(5));
            bottomBar.add(okButton);
        } else {
            bottomBar.add(okButton);
            bottomBar.add(Box.createHorizontalStrut(5));
            bottomBar.add(cancelButton);
        }
    }

    /**
     * Converts the element's preferred location the same way CodeEditor does, scaling by zoom and
     * offsetting by the plot area, scroll pane and scroll values. It then subtracts the text
     * field's offset inside the form, so the text field's corner, not the form's, lands on that
     * point. For example, with a target point of (200,100) and the field at (60,0) in the form,
     * the form goes to (140,100).
     */
    private void fixEditorBounds() {
        Point loc = wrapper.getElement().getPreferredEditorLocation(info);
        loc.x *= getOwnerPlotArea().getZoom();
        loc.y *= getOwnerPlotArea().getZoom();

        Point plotLoc = getOwnerPlotArea().getLocation();
        Point textLoc = textEdit.getLocation();

        JScrollPane sp = SwingUtil.getParent(getOwnerPlotArea(),
                JScrollPane.class);
        editPane.setLocation(
                loc.x + sp.getX() - sp.getHorizontalScrollBar().getValue() + plotLoc.x - textLoc.x,
                loc.y + sp.getY() - sp.getVerticalScrollBar().getValue() + plotLoc.y - textLoc.y);
    }

    @Override
    public void startEditing(ElementWrapper wrapper, InlineEditorInfo info) {
        this.wrapper = wrapper;
        this.info = info;

        HyperLink link = (HyperLink) wrapper.getElement();
        textEdit.setText(link.getText());
        urlEdit.setText(link.getUrl());
        // On an editable combo box, a target outside the five presets is still shown as the
        // current value.
        targetEdit.setSelectedItem(link.getTarget());

        Container parent = getParent();
        // Covering the whole parent lets outside clicks reach the mouse listener and keeps the
        // coordinates in fixEditorBounds in the parent's space.
        setBounds(0, 0, parent.getWidth(), parent.getHeight());
        fixEditorBounds();

        setVisible(true);

        // Focus and selection are deferred until the events already queued, including the
        // visibility change, have been processed.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                textEdit.selectAll();
                textEdit.requestFocus();
            }
        });
    }

    @Override
    public ElementWrapper getEditingElement() {
        return wrapper;
    }

    @Override
    public void cancelEditing() {
        setVisible(false);
        getOwnerPlotArea().endEditing();
    }

    @Override
    public void stopEditing() {
        HyperLink link = (HyperLink) wrapper.getElement();

        // The old values come from the link and the new ones from the fields. The target is read
        // from the combo box's editor, so typed text is used even if it was never confirmed as a
        // selection.
        HyperLinkEditCommand cmd = new HyperLinkEditCommand(wrapper,
                link.getText(), link.getUrl(), link.getTarget(),
                textEdit.getText(), urlEdit.getText(), targetEdit.getEditor()
                        .getItem().toString());

        getOwnerPlotArea().getCommandQueue().execute(cmd);

        setVisible(false);
        // A commit ends with finishEditing, while cancelEditing calls endEditing.
        getOwnerPlotArea().finishEditing();
    }
}
