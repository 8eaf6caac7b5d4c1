/*
 * Builds a sitemap editor: a split pane with a folder/page tree and a button bar on the left, and
 * a form for the selected node on the right. When the tree selection changes, the tree gets the
 * new lead path first, then the buttons are recomputed and the form is rebuilt from the current
 * selection. Nothing works until setDocument supplies a PlotEditPane, because while document is
 * null every button is disabled. Edits made in the form are wrapped in command objects and run
 * through the document's command manager instead of changing the data directly. refresh reloads
 * the tree and the button states after changes made elsewhere.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.command.attribute.doc.PageNoteChange;
import com.bridanor.foreui.command.attribute.doc.ExcludeFolderCommand;
import com.bridanor.foreui.command.attribute.doc.RenameFolderCommand;
import com.bridanor.foreui.command.attribute.doc.RenamePageCommand;
import com.bridanor.foreui.data.Page;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.util.LafColors;
import com.bridanor.foreui.widget.enhance.CenterFirstLayout;
import com.bridanor.foreui.widget.enhance.MarginButton;
import com.bridanor.foreui.widget.plot_area.PlotEditPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class SitemapPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final ResourceBundle bundle = com.bridanor.foreui.GlobalEnv.getResourceBundle();
    /**
     * The 65535 width lets rows stretch to the full width of the BoxLayout form, while the height
     * stays capped at 30 pixels.
     */
    private static final Dimension fullWidthSize = new Dimension(65535, 30);

    /**
     * Null until setDocument is called; updateButtons and every apply callback check it before
     * acting.
     */
    private PlotEditPane document;
    private SiteMapTree tree;
    private JButton removeFolderButton;
    private JButton addPageButton;
    private JButton duplicatePageButton;
    private JButton upButton;
    private JButton downButton;
    private JButton deleteButton;

    /**
     * Emptied and filled again by updateDetails on every selection change.
     */
    private JPanel detailPanel;

    public SitemapPanel() {
        super();
        this.setLayout(new BorderLayout(5, 5));
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitPane.setDividerSize(5);
        this.add(splitPane, BorderLayout.CENTER);

        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        splitPane.setLeftComponent(mainPanel);

        tree = new SiteMapTree();
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // The tree handles the new lead path before the buttons and form read
                // getSelectionPath, so both see the same selection.
                tree.onPathSelected(e.getNewLeadSelectionPath());
                updateButtons();
                updateDetails();
            }
        });

        JScrollPane scrollPane = new JScrollPane(tree);
        scrollPane.setPreferredSize(new Dimension(250, 300));
        mainPanel.add(scrollPane, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);

        addPageButton = new MarginButton(com.bridanor.foreui.GlobalEnv.getImageIcon("add_page.png"));
        addPageButton.setToolTipText(bundle.getString("document.sitemap.button.add.page"));
        addPageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each button passes straight to a tree method and does no check of its own;
                // updateButtons decides when each one can be clicked.
                tree.addFolder();
            }
        });
        buttonPanel.add(addPageButton);

        duplicatePageButton = new MarginButton(com.bridanor.foreui.GlobalEnv.getImageIcon("duplicate_page.png"));
        duplicatePageButton.setToolTipText(bundle.getString("document.sitemap.button.duplicate.page"));
        duplicatePageButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.appendPage();
            }
        });
        buttonPanel.add(duplicatePageButton);

        removeFolderButton = new MarginButton(com.bridanor.foreui.GlobalEnv.getImageIcon("add_folder.png"));
        removeFolderButton.setToolTipText(bundle.getString("document.sitemap.button.add.folder"));
        removeFolderButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.addFolderNode();
            }
        });
        buttonPanel.add(removeFolderButton);

        upButton = new MarginButton(com.bridanor.foreui.GlobalEnv.getImageIcon("up.png"));
        upButton.setToolTipText(bundle.getString("document.sitemap.button.up.page"));

        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.moveSelectionUp();
            }
        });
        buttonPanel.add(upButton);

        downButton = new MarginButton(com.bridanor.foreui.GlobalEnv.getImageIcon("down.png"));
        downButton.setToolTipText(bundle.getString("document.sitemap.button.down.page"));
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                tree.moveSelectionDown();
            }
        });
        buttonPanel.add(downButton);

        deleteButton = new MarginButton(com.bridanor.foreui.GlobalEnv.getImageIcon("delete.png"));
        deleteButton.setToolTipText(bundle.getString("document.sitemap.button.delete.page"));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The user object picks the delete action: a PageRef deletes the page, and any
                // other node is deleted as a folder. With no selection the click does nothing.
                if (tree.getSelectionPath() != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
                    Object userObj = node.getUserObject();
                    final boolean page = (userObj instanceof PageRef);
                    if (page) {
                        tree.deleteSelectedPage();
                    } else {
                        tree.deleteSelectedFolder();
                    }
                }
            }
        });
        buttonPanel.add(deleteButton);

        // With document still null here, this disables all six buttons.
        updateButtons();

        detailPanel = new JPanel();
        detailPanel.setPreferredSize(new Dimension(320, 350));
        // Runs before the layout is set; when nothing is selected it only clears the still-empty
        // panel.
        updateDetails();

        detailPanel.setLayout(new BoxLayout(detailPanel, BoxLayout.PAGE_AXIS));
        splitPane.setRightComponent(detailPanel);
    }

    public void setDocument(PlotEditPane newDocument) {
        this.document = newDocument;
        // The tree gets the new document before the buttons and form are recomputed, since both
        // read the tree's selection.
        tree.setPlotArea(document);
        updateButtons();

        updateDetails();
    }

    /**
     * Add-page and add-folder need only a document. Duplicate and delete start disabled, and only
     * a selection can turn them on. Up is enabled unless the node is first among its siblings, and
     * down unless it is last. For example, with three siblings, index 0 enables only down and
     * index 2 enables only up.
     */
    private void updateButtons() {
        if (document != null) {
            addPageButton.setEnabled(true);
            removeFolderButton.setEnabled(true);
            duplicatePageButton.setEnabled(false);
            deleteButton.setEnabled(false);

            if (tree.getSelectionPath() != null) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
                int childCount = node.getParent().getChildCount();
                int index = node.getParent().getIndex(node);

                upButton.setEnabled((index > 0));
                downButton.setEnabled((index < childCount - 1));

                Object nodeObj = node.getUserObject();
                // Pages can be duplicated, and can be deleted only when the PageRef allows it.
                // Folders can always be deleted but not duplicated, and their tooltips say folder
                // instead of page.
                if (nodeObj instanceof PageRef) {
                    PageRef pageRef = (PageRef) nodeObj;

                    duplicatePageButton.setEnabled(true);

                    upButton.setToolTipText(bundle.getString("document.sitemap.button.up.page"));
                    downButton.setToolTipText(bundle.getString("document.sitemap.button.down.page"));

                    deleteButton.setEnabled((pageRef.canBeDeleted()));
                    deleteButton.setToolTipText(bundle.getString("document.sitemap.button.delete.page"));
                } else {
                    duplicatePageButton.setEnabled(false);

                    upButton.setToolTipText(bundle.getString("document.sitemap.button.up.folder"));
                    downButton.setToolTipText(bundle.getString("document.sitemap.button.down.folder"));

                    deleteButton.setEnabled(true);
                    deleteButton.setToolTipText(bundle.getString("document.sitemap.button.delete.folder"));
                }
            }

        } else {
            removeFolderButton.setEnabled(false);
            addPageButton.setEnabled(false);
            duplicatePageButton.setEnabled(false);
            upButton.setEnabled(false);
            downButton.setEnabled(false);
            deleteButton.setEnabled(false);
        }
    }

    /**
     * Rebuilds the tree and the button states; the detail form stays as it is until the selection
     * changes.
     */
    public void refresh() {
        tree.refreshTree();
        tree.revalidate();

        updateButtons();
        repaint();
    }

    /**
     * Rebuilds the form from scratch each time: a name field and an exclude checkbox for a Folder,
     * or a title field, master-page combo and note area for a PageRef. A node of any other type
     * leaves the panel empty. Revalidate and repaint at the end are needed because Swing does not
     * lay out or redraw components added after removeAll by itself.
     */
    private void updateDetails() {
        if (tree.getSelectionPath() != null) {
            detailPanel.removeAll();

            final DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree.getSelectionPath().getLastPathComponent();
            // Every selected node's user object must be a Node, or this cast throws.
            Node nodeObject = (Node) node.getUserObject();

            TitledBorder border;

            if (nodeObject instanceof Folder) {
                final Folder folder = (Folder) nodeObject;
                // panneau du pliage

                border = BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        bundle.getString("document.sitemap.folder"));

                detailPanel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

                // titre du pliage
                TextFieldRow titleField = new TextFieldRow(
                        bundle.getString("document.sitemap.folder.name"), folder.getFolderName(),
                        new AbstractEditPanel.ApplyCallback() {
                            @Override
                            public void onApply(String newValue) {
                                if (document != null) {
                                    // Renaming goes through the command manager instead of calling
                                    // the folder directly.
                                    RenameFolderCommand renameFolderCommand = new RenameFolderCommand(folder, newValue);
                                    document.getCommandManager().execute(renameFolderCommand);
                                }
                            }
                        });
                titleField.setMaximumSize(fullWidthSize);
                titleField.setAlignmentX(LEFT_ALIGNMENT);
                detailPanel.add(titleField);
                detailPanel.add(Box.createVerticalStrut(10));

                // Exclusion de la sortie
                final JCheckBox excludeBox = new JCheckBox(bundle.getString("document.sitemap.folder.exclude"));
                // The box starts from the folder's current flag, and each click sends the box's
                // new state in an ExcludeFolderCommand.
                excludeBox.setSelected(folder.isExcludedFromOutput());
                excludeBox.setMaximumSize(fullWidthSize);
                excludeBox.setAlignmentX(LEFT_ALIGNMENT);
                excludeBox.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        if (document != null) {
                            ExcludeFolderCommand excludeFolderCommand = new ExcludeFolderCommand(folder, excludeBox.isSelected());
                            document.getCommandManager().execute(excludeFolderCommand);
                        }
                    }
                });
                detailPanel.add(excludeBox);

            } else if (nodeObject instanceof PageRef) {
                final PageRef pageRef = (PageRef) nodeObject;
                // This branch reads document without a null check, so a page node can be shown
                // only after setDocument has supplied one.
                Page page = document.getPlot().getPageById(pageRef.getPageId());
                // A 0-based index that the callbacks below capture. Each command acts on the page
                // that was at this position when the form was built.
                final int pageIndex = document.getPlot().getPageIndexById(pageRef.getPageId());

                // panneau de la page

                String titleKey = bundle.getString("document.sitemap.page.index");
                // For pageIndex 2 this gives "3 ", which replaceFirst puts in place of the first
                // "__index__" in the bundle text.
                String titleStart = String.valueOf(pageIndex + 1) + " ";
                titleKey = titleKey.replaceFirst("__index__", titleStart);
                border = BorderFactory.createTitledBorder(
                        BorderFactory.createEtchedBorder(),
                        titleKey);

                detailPanel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

                // titre de la page
                TextFieldRow titleField = new TextFieldRow(
                        bundle.getString("document.sitemap.page.title"),
                        document.getPlot().getPageNames().get(pageIndex),
                        new AbstractEditPanel.ApplyCallback() {
                            @Override
                            public void onApply(String newValue) {
                                if (document != null) {
                                    RenamePageCommand renamePageCommand = new RenamePageCommand(document, pageIndex, newValue);
                                    document.getCommandManager().execute(renamePageCommand);
                                }
                            }
                        });
                titleField.setMaximumSize(fullWidthSize);
                titleField.setAlignmentX(LEFT_ALIGNMENT);
                detailPanel.add(titleField);
                detailPanel.add(Box.createVerticalStrut(10));

                JSeparator separator = new JSeparator();
                separator.setMaximumSize(new Dimension(65535, 1));
                detailPanel.add(separator);
                detailPanel.add(Box.createVerticalStrut(10));

                // définition de la page maître
                JPanel panel5 = new JPanel(new BorderLayout(5, 5));
                panel5.setAlignmentX(LEFT_ALIGNMENT);
                panel5.setMaximumSize(fullWidthSize);
                detailPanel.add(panel5);

                JLabel masterPageLabel = new JLabel(bundle.getString("document.sitemap.page.master"));
                masterPageLabel.setIcon(com.bridanor.foreui.GlobalEnv.getImageIcon("master_page.png"));
                panel5.add(masterPageLabel, BorderLayout.WEST);

                // The combo receives the document and this page's index.
                JComboBox<String> masterPageCombo = new PageComboBox(document, pageIndex);

                // The custom tooltip renderer is installed only outside the BridaNor look and feel.
                if (!LafColors.isBridaNorLookAndFeel()) {
                    // Show each entry's full text as its tooltip
                    masterPageCombo.setRenderer(new DefaultListCellRenderer() {
                        private static final long serialVersionUID = 1L;

                        @Override
                        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                            JComponent comp = (JComponent) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                            // The tooltip is built from value.toString(), so every entry in the
                            // combo needs a non-null value.
                            comp.setToolTipText(value.toString());
                            return comp;
                        }
                    });
                }

                JPanel comboPanel = new JPanel(new CenterFirstLayout());
                comboPanel.add(masterPageCombo);
                panel5.add(comboPanel, BorderLayout.CENTER);

                //  définition des notes du document
                TextAreaEditPanel noteField = new TextAreaEditPanel(
                        bundle.getString("document.sitemap.page.note"),
                        page.getNote(),
                        new AbstractEditPanel.ApplyCallback() {
                            @Override
                            public void onApply(String newValue) {
                                if (document != null) {
                                    // Empty text is stored as a null note instead of an empty
                                    // string, so clearing the area removes the note.
                                    String note = null;
                                    if (newValue.length() > 0) {
                                        note = newValue;
                                    }
                                    PageNoteChange pageNoteChange = new PageNoteChange(document, pageIndex, note);
                                    document.getCommandManager().execute(pageNoteChange);
                                }
                            }
                        });
                // Unlike the rows above, the note area may grow in both directions, so it takes up
                // the vertical space left in the BoxLayout.
                noteField.setMaximumSize(new Dimension(65535, 65535));
                noteField.setAlignmentX(LEFT_ALIGNMENT);
                noteField.getLabel().setIcon(com.bridanor.foreui.GlobalEnv.getImageIcon("note.png"));
                detailPanel.add(noteField);
            }

            detailPanel.revalidate();
            detailPanel.repaint();

        } else {
            // With no selection the panel is only emptied; the border from the last node shown
            // stays in place.
            detailPanel.removeAll();
            detailPanel.revalidate();
            detailPanel.repaint();
        }
    }

}
