/*
 * Builds a frameless Swing dialog that shows the document's sitemap as a tree of folders and
 * pages, with a toolbar under the tree and an editable details panel beside it. The toolbar
 * buttons hand structural work (insert, duplicate, add folder, move, delete) to SiteMapTree. Each
 * selection change in the tree refreshes the toolbar state and rebuilds the details panel for the
 * selected node. Edits made in the details panel are not applied to the model here; each one is
 * wrapped in a command object and run through the plot area's event dispatcher. Outside callers
 * use reload, addFolder and addPage to bring the tree back in step after the model changes.
 */
package com.bridanor.foreui.widget.sitemap;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.newsuper.PageNoteCommand;
import com.bridanor.foreui.command.newsuper.RenameFolderCommand;
import com.bridanor.foreui.command.newsuper.RenamePageCommand;
import com.bridanor.foreui.core.command.page.ExcludeFolderCommand;
import com.bridanor.foreui.command.element.behavior.BehaviorEditorCommand;
import com.bridanor.foreui.data.PageActionWrapper;
import com.bridanor.foreui.data.sitemap.Folder;
import com.bridanor.foreui.data.sitemap.Node;
import com.bridanor.foreui.data.sitemap.PageRef;
import com.bridanor.foreui.widget.controls.FillLayout;
import com.bridanor.foreui.widget.controls.IconButton;
import com.bridanor.foreui.widget.forms.BehaviorEditorDialog;
import com.bridanor.foreui.widget.forms.FramelessDialog;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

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
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class SitemapDialog extends FramelessDialog {

    private static final long serialVersionUID = 1L;
    /**
     * The plot area whose plot supplies page ids, names and action wrappers, and whose event
     * dispatcher runs every command created in this dialog.
     */
    private PlotAreaPane plotArea;
    private SiteMapTree sitemapTree;
    private JButton addFolderButton;
    private JButton addPageButton;
    private JButton duplicatePageButton;
    private JButton upButton;
    private JButton downButton;
    private JButton deleteButton;
    private JPanel detailsPanel;
    /**
     * A width of 65535 lets rows stretch across the BoxLayout column, while the height of 30 stops
     * BoxLayout from stretching single-line rows vertically to fill spare space.
     */
    private static final Dimension fieldMaxSize = new Dimension(65535, 30);

    /**
     * Lays out the title bar at the top, with the tree, its toolbar and the details panel below
     * it, then sizes the window with pack.
     */
    public SitemapDialog(final PlotAreaPane plotArea) throws HeadlessException {
        super(MainApp.mainFrame);

        this.plotArea = plotArea;

        JPanel main = new JPanel(new BorderLayout(0, 0));
        main.setBorder(createDialogBorder());
        setContentPane(main);

        main.add(createTitleBar(BUNDLE.getString("document.sitemap.title")), BorderLayout.NORTH);

        JPanel mainPanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        main.add(mainPanel, BorderLayout.CENTER);

        JPanel treePanel = new JPanel(new BorderLayout(5, 5));
        mainPanel.add(treePanel, BorderLayout.CENTER);

        // create the tree
        sitemapTree = new SiteMapTree(plotArea);

        sitemapTree.addTreeSelectionListener(new TreeSelectionListener() {

            // The tree's own page selection is updated first; then the toolbar and details are
            // refreshed, and both of those read the current selection path.
            public void valueChanged(TreeSelectionEvent event) {
                sitemapTree.selectPage(event.getNewLeadSelectionPath());
                updateButtonStates();
                updateDetails();
            }});

        JScrollPane scroll = new JScrollPane(sitemapTree);
        // The preferred size only sets the starting size of the scroll area; larger trees scroll
        // inside it.
        scroll.setPreferredSize(new Dimension(250, 300));
        treePanel.add(scroll, BorderLayout.CENTER);

        // create the buttons at the bottom
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        treePanel.add(buttonsPanel, BorderLayout.SOUTH);

        addPageButton = new IconButton(AppResources.getIcon("add_page.png"));
        addPageButton.setToolTipText(BUNDLE.getString("document.sitemap.button.add.page"));
        addPageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                sitemapTree.insertPage();
            }});
        buttonsPanel.add(addPageButton);

        duplicatePageButton = new IconButton(AppResources.getIcon("duplicate_page.png"));
        duplicatePageButton.setToolTipText(BUNDLE.getString("document.sitemap.button.duplicate.page"));
        duplicatePageButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                sitemapTree.duplicatePage();
            }});
        buttonsPanel.add(duplicatePageButton);

        addFolderButton = new IconButton(AppResources.getIcon("add_folder.png"));
        addFolderButton.setToolTipText(BUNDLE.getString("document.sitemap.button.add.folder"));
        addFolderButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                sitemapTree.addFolder();
            }});
        buttonsPanel.add(addFolderButton);

        upButton = new IconButton(AppResources.getIcon("up.png"));
        upButton.setToolTipText(BUNDLE.getString("document.sitemap.button.up.page"));
        upButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                sitemapTree.moveUp();
            }});
        buttonsPanel.add(upButton);

        downButton = new IconButton(AppResources.getIcon("down.png"));
        downButton.setToolTipText(BUNDLE.getString("document.sitemap.button.down.page"));
        downButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                sitemapTree.moveDown();
            }});
        buttonsPanel.add(downButton);

        deleteButton = new IconButton(AppResources.getIcon("delete.png"));
        deleteButton.setToolTipText(BUNDLE.getString("document.sitemap.button.delete.page"));
        deleteButton.addActionListener(new ActionListener() {

            // Does nothing when nothing is selected. Otherwise it picks the delete operation from
            // the node's user object: PageRef deletes a page, and any other object deletes a
            // folder.
            public void actionPerformed(ActionEvent arg0) {
                if (sitemapTree.getSelectionPath() != null) {
                    DefaultMutableTreeNode node = (DefaultMutableTreeNode) sitemapTree.getSelectionPath().getLastPathComponent();

                    if (node.getUserObject() instanceof PageRef) {
                        sitemapTree.deletePage();
                    } else {
                        sitemapTree.deleteFolder();
                    }
                }
            }});
        buttonsPanel.add(deleteButton);

        // Run once here so the toolbar matches the starting selection before the dialog is shown.
        updateButtonStates();

        detailsPanel = new JPanel();
        detailsPanel.setPreferredSize(new Dimension(320, 350));
        // Builds the panel's contents for the starting selection; the vertical BoxLayout is
        // installed just after, and it takes effect when pack lays the window out.
        updateDetails();
        detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.PAGE_AXIS));
        // The details panel sits in the EAST region, so it keeps its preferred width of 320 while
        // the tree in CENTER takes any extra space.
        mainPanel.add(detailsPanel, BorderLayout.EAST);

        pack();
    }

    /**
     * Update details panel according to selected node
     */
    private void updateDetails() {
        // With no selection the panel is left as it was. Otherwise every child is removed and the
        // panel is rebuilt from scratch for the selected Folder or PageRef.
        if (sitemapTree.getSelectionPath() != null) {
            detailsPanel.removeAll();

            DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode) sitemapTree.getSelectionPath().getLastPathComponent();
            Node node = (Node) selectedNode.getUserObject();

            if (node instanceof Folder) {
                final Folder folder = (Folder) node;
                // The etched titled border is wrapped in a compound border so the fields sit 5
                // pixels inside the frame.
                TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), BUNDLE.getString("document.sitemap.folder"));
                detailsPanel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

                // create text editor field
                InlineEditor nameEditor =
                        new InlineEditor(BUNDLE.getString("document.sitemap.folder.name"),
                                folder.getFolderName(),
                                new EditablePanel.ApplyCallback() {

                                    // The folder captured when the panel was built is renamed
                                    // through a RenameFolderCommand, so the change goes through
                                    // the event dispatcher rather than being set on the model
                                    // directly.
                                    public void onApply(String newFolderName) {
                                        RenameFolderCommand cmd = new RenameFolderCommand(folder, newFolderName);
                                        plotArea.getEventDispatcher().execute(cmd);
                                    }});
                nameEditor.setMaximumSize(fieldMaxSize);
                // BoxLayout places children by their alignmentX, so every row in this panel uses
                // LEFT_ALIGNMENT to keep the rows flush with each other.
                nameEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
                detailsPanel.add(nameEditor);
                detailsPanel.add(Box.createVerticalStrut(10));

                // create exclude check box
                final JCheckBox excludeCheckBox = new JCheckBox(BUNDLE.getString("document.sitemap.folder.exclude"));
                // Starts from the folder's current exclusion flag; each click sends the checkbox's
                // new state in an ExcludeFolderCommand.
                excludeCheckBox.setSelected(folder.isExcludedFromOutput());
                excludeCheckBox.setMaximumSize(fieldMaxSize);
                excludeCheckBox.setAlignmentX(Component.LEFT_ALIGNMENT);
                excludeCheckBox.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        ExcludeFolderCommand ace = new ExcludeFolderCommand(folder, excludeCheckBox.isSelected());
                        plotArea.getEventDispatcher().execute(ace);
                    }});
                detailsPanel.add(excludeCheckBox);
            } else if (node instanceof PageRef) {
                final PageRef p = (PageRef) node;
                // This index is used for the names list and the action wrapper list alike, and it
                // is captured by the rename and note callbacks below.
                final int pageIndex = plotArea.getPlot().getPageIndexById(p.getPageId());
                // The title shows the index counted from one. For example, the page at index 0
                // replaces "__index__" with "1 ".
                String indexTitle = BUNDLE.getString("document.sitemap.page.index").replaceFirst("__index__", String.valueOf(pageIndex + 1) + " ");
                TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(), indexTitle);
                detailsPanel.setBorder(BorderFactory.createCompoundBorder(border, BorderFactory.createEmptyBorder(5, 5, 5, 5)));

                // create text editor field for the title
                InlineEditor titleEditor =
                        new InlineEditor(BUNDLE.getString("document.sitemap.page.title"),
                                plotArea.getPlot().getPageNames().get(pageIndex),
                                new EditablePanel.ApplyCallback() {

                                    public void onApply(String newName) {
                                        // Renames by the page index captured when the panel was
                                        // built, not by the page id.
                                        RenamePageCommand cmd = new RenamePageCommand(plotArea, pageIndex, newName);
                                        plotArea.getEventDispatcher().execute(cmd);
                                    }});
                
                titleEditor.setMaximumSize(fieldMaxSize);
                titleEditor.setAlignmentX(Component.LEFT_ALIGNMENT);
                detailsPanel.add(titleEditor);
                detailsPanel.add(Box.createVerticalStrut(10));

                // create separator
                JSeparator separator = new JSeparator();
                // The separator's height is capped at 1 so BoxLayout does not turn it into a tall
                // empty band.
                separator.setMaximumSize(new Dimension(65535, 1));
                detailsPanel.add(separator);
                detailsPanel.add(Box.createVerticalStrut(10));

                // create master page selector
                JPanel panelMaster = new JPanel(new BorderLayout(5, 5));
                panelMaster.setAlignmentX(Component.LEFT_ALIGNMENT);
                panelMaster.setMaximumSize(fieldMaxSize);
                detailsPanel.add(panelMaster);

                JLabel label = new JLabel(BUNDLE.getString("document.sitemap.page.master"));
                label.setIcon(AppResources.getIcon("master_page.png"));
                panelMaster.add(label, BorderLayout.WEST);

                JComboBox selector = new MasterPageSelector(plotArea, pageIndex);
                // Only the preferred width is fixed at 280; the height stays whatever the combo
                // box reports.
                selector.setPreferredSize(new Dimension(280, selector.getPreferredSize().height));
                selector.setRenderer(new DefaultListCellRenderer() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public Component getListCellRendererComponent(JList list,
                            Object value,
                            int index,
                            boolean isSelected,
                            boolean cellHasFocus) {
                        
                        // The base renderer is reused for colours and text, and only its size and
                        // tooltip are changed.
                        JComponent comp = (JComponent)
                                super.getListCellRendererComponent(list, value, index, isSelected,
                                cellHasFocus);
                        // Setting each cell's preferred width to the list's width makes it span
                        // the whole popup row.
                        comp.setPreferredSize(new Dimension(list.getWidth(), comp.getPreferredSize().height));
                        // The tooltip shows each entry's full text, which helps when the combo box
                        // is too narrow to display it.
                        comp.setToolTipText(value.toString());
                        return comp;
                    }});

                // The selector is wrapped in a FillLayout panel before going into CENTER, so it
                // fills the row beside the label.
                JPanel fill_panel = new JPanel(new FillLayout());
                fill_panel.add(selector);
                panelMaster.add(fill_panel, BorderLayout.CENTER);
                detailsPanel.add(Box.createVerticalStrut(10));

                // create button to define page action
                JPanel panelDefineAction = new JPanel(new BorderLayout(5, 5));
                panelDefineAction.setAlignmentX(Component.LEFT_ALIGNMENT);
                panelDefineAction.setMaximumSize(fieldMaxSize);
                detailsPanel.add(panelDefineAction);

                // Fetched once and shared by the action summary, the define button and the note
                // panel.
                final PageActionWrapper wrapper =
                        plotArea.getPlot().getPageActionWrappers().get(pageIndex);

                JLabel label2 = new JLabel(AppResources.getIcon("define_action.png"));
                label2.setHorizontalAlignment(JLabel.LEFT);
                // The node count picks the summary text. Zero gives the "empty" text and one gives
                // the "single" text; any other count fills "__count__" in the "nodes" text, so 3
                // shows "3".
                int nodeCount =
                        BehaviorEditorCommand.countNodes(wrapper.getRootBehaviorEntity());

                if (nodeCount == 0) {
                    label2.setText(BUNDLE.getString("document.sitemap.page.action").replaceFirst("__info__", BUNDLE.getString("document.sitemap.page.action.empty")));
                } else if (nodeCount == 1) {
                    label2.setText(BUNDLE.getString("document.sitemap.page.action").replaceFirst("__info__", BUNDLE.getString("document.sitemap.page.action.single")));
                } else {
                    label2.setText(BUNDLE.getString("document.sitemap.page.action").replaceFirst("__info__", BUNDLE.getString("document.sitemap.page.action.nodes").replaceFirst("__count__", String.valueOf(nodeCount))));
                }

                panelDefineAction.add(label2, BorderLayout.CENTER);

                JButton defineButton = new JButton(BUNDLE.getString("document.sitemap.page.action.define"));
                panelDefineAction.add(defineButton, BorderLayout.EAST);
                defineButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        // Both window flags are saved first, so they can be restored to their
                        // earlier values once setVisible(true) returns. The sitemap dialog is
                        // marked as nailed up, and always-on-top is switched off so this dialog
                        // does not stay above the behavior editor.
                        boolean wasNailedUp = isNailedUp();
                        setNailedUp(true);
                        boolean wasAlwaysOnTop = isAlwaysOnTop();
                        setAlwaysOnTop(false);

                        // The editor gets the page's action wrapper and the plot area's event
                        // dispatcher, so the edits it makes also run as dispatched commands.
                        BehaviorEditorDialog dialog =
                                new BehaviorEditorDialog(plotArea.getPlot(), wrapper, plotArea.getEventDispatcher());
                        dialog.setVisible(true);

                        setAlwaysOnTop(wasAlwaysOnTop);
                        setNailedUp(wasNailedUp);
                    }});
                detailsPanel.add(Box.createVerticalStrut(10));

                // create expandable text panel for page note
                ExpandableTextPanel notePanel = new ExpandableTextPanel(BUNDLE.getString("document.sitemap.page.note"),
                        wrapper.getNote(),
                        new EditablePanel.ApplyCallback() {

                            public void onApply(String text) {
                                // Empty text is stored as null, so clearing the field removes the
                                // note instead of saving an empty string.
                                String noteText = text.length() > 0 ? text : null;
                                PageNoteCommand cmd = new PageNoteCommand(plotArea, pageIndex, noteText);
                                plotArea.getEventDispatcher().execute(cmd);
                            }});
                // The note panel may grow to a height of 180, unlike the single-line rows capped
                // at 30.
                notePanel.setMaximumSize(new Dimension(65535, 180));
                notePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
                // The icon is set on the panel's own label after construction, since the
                // constructor takes only text.
                notePanel.getLabel().setIcon(AppResources.getIcon("note.png"));
                detailsPanel.add(notePanel);
            }
            
            // Children were swapped on a panel that may already be visible, so the layout and
            // painting must be redone explicitly.
            detailsPanel.revalidate();
            detailsPanel.repaint();
        }
    }

    @Override
    protected String getPinnedParameterName() {
        // The key under which FramelessDialog stores this dialog's pinned state.
        return "window.page.management.pinned";
    }

    @Override
    public void setVisible(boolean visible) {
        // The plot area is repainted each time the dialog is shown or hidden.
        super.setVisible(visible);
        plotArea.repaint();
    }

    /**
     * Rebuild the sitemap tree model and update the buttons state.
     */
    public void reload() {
        // The tree model is rebuilt from the current document and the toolbar is refreshed
        // afterwards; the details panel is left as it is.
        sitemapTree.rebuildModel();
        sitemapTree.revalidate();
        updateButtonStates();
        repaint();
    }

    /**
     * Select the specified folder in the sitemap tree.
     */
    public void addFolder(Folder newFolder) {
        // Selects the newly created folder by its id, with the current page's id also passed in,
        // starting the search at the tree root.
        String pageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
        sitemapTree.selectFolderOrPage((DefaultMutableTreeNode) sitemapTree.getModel().getRoot(), pageId, newFolder.safeGetId());
    }

    public void addPage() {
        // Passes the current page's id with no folder id, so only the page is looked up and
        // selected.
        String pageId = plotArea.getPlot().getPageIdByIndex(plotArea.getPlot().getCurPageIndex());
        sitemapTree.selectFolderOrPage((DefaultMutableTreeNode) sitemapTree.getModel().getRoot(), pageId, null);
    }

    /**
     * Update the status of the toolbar buttons.
     */
    private void updateButtonStates() {
        // Duplicate and delete are switched off first, so they stay off when nothing is selected.
        // The up and down buttons are only changed when something is selected; otherwise they keep
        // their last state.
        duplicatePageButton.setEnabled(false);
        deleteButton.setEnabled(false);

        if (sitemapTree.getSelectionPath() != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) sitemapTree.getSelectionPath().getLastPathComponent();
            // Positions are counted among the node's siblings, not across the whole document. With
            // 3 siblings, the node at index 0 can only move down, and the node at index 2 can only
            // move up.
            int pageCount = node.getParent().getChildCount();
            int pageIndex = node.getParent().getIndex(node);

            upButton.setEnabled(pageIndex > 0);
            downButton.setEnabled(pageIndex < pageCount - 1);

            if (node.getUserObject() instanceof PageRef) {
                PageRef pageRef = (PageRef) node.getUserObject();
                duplicatePageButton.setEnabled(true);
                upButton.setToolTipText(BUNDLE.getString("document.sitemap.button.up.page"));
                downButton.setToolTipText(BUNDLE.getString("document.sitemap.button.down.page"));
                // Whether a page can be deleted is decided by the page itself through
                // canBeDeleted, while a selected folder can always be deleted.
                deleteButton.setEnabled(pageRef.canBeDeleted());
                deleteButton.setToolTipText(BUNDLE.getString("document.sitemap.button.delete.page"));
            } else {
                // Folders cannot be duplicated. The move and delete tooltips switch to the folder
                // wording.
                duplicatePageButton.setEnabled(false);
                upButton.setToolTipText(BUNDLE.getString("document.sitemap.button.up.folder"));
                downButton.setToolTipText(BUNDLE.getString("document.sitemap.button.down.folder"));
                deleteButton.setEnabled(true);
                deleteButton.setToolTipText(BUNDLE.getString("document.sitemap.button.delete.folder"));
            }
        }
    }

    @Override
    protected String getHeightParameterName() {
        // Supplies FramelessDialog with the parameter key it uses for the window's height.
        return "window.page.management.width";
    }

    @Override
    protected String getWidthParameterName() {
        // Supplies FramelessDialog with the parameter key it uses for the window's width.
        return "window.page.management.height";
    }
}
