/*
 * Builds a single shared side pane that shows user-made element sources and narrows them by a
 * keyword and by a library picked in a combo box, where each named library is a subfolder of the
 * user customize folder. A toolbar offers menus to add sources, either from the current plot-area
 * selection or from a file, and to create, remove or rename library folders. Each folder change
 * ends with updateLibList, which rebuilds the combo. Picking a combo entry or editing the keyword
 * runs filterElementSources, which applies the base filter and then hides sources owned by other
 * libraries. Newly added sources are moved on disk into the selected library through
 * movePlotToFolder, which rewrites the plot's archive file name and refilters.
 */
package com.bridanor.foreui.widget.dnd;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.util.ColorTheme;
import com.bridanor.foreui.widget.PlotUtils.PlotArchive;
import com.bridanor.foreui.widget.controls.WidthFittingComboBox;
import com.bridanor.foreui.widget.hotkey.HotkeyManager;
import com.bridanor.foreui.widget.plot_area.PlotAreaPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Pane listing the custom element sources, grouped by library
 */
public class CustomElementSourcePane extends ElementSourcePane {
    private static final long serialVersionUID = 1L;
    protected final static ResourceBundle BUNDLE = AppResources
            .getResourceBundle();
    /**
     * Created when the class loads, so the constructor runs at that point, including its first
     * updateLibList call through FceManager; every caller shares this one pane.
     */
    private static CustomElementSourcePane INSTANCE = new CustomElementSourcePane();
    /**
     * Holds All at index 0 and the default library at index 1. When any named library exists, a
     * separator string and then the library names follow; several methods rely on these fixed
     * positions.
     */
    private final JComboBox libCombo;

    public static CustomElementSourcePane getInstance() {
        return INSTANCE;
    }

    private CustomElementSourcePane() {
        elemSrcList = new ArrayList<BaseElementSource>();

        setOpaque(true);
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
        Color bgColor = ColorTheme.backgroundOrDefault(new Color(0xfe, 0xf3,
                0xde));
        this.setBackground(bgColor);
        this.setLayout(new BorderLayout(3, 3));

        JPanel toolPanel = new JPanel();
        toolPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        toolPanel.setOpaque(true);
        toolPanel.setBackground(bgColor);
        // The toolbar grid has two rows and three columns: row 0 holds the library button, its
        // label and the library combo, and row 1 holds the add button, the filter label and the
        // keyword field.
        GridBagLayout gblToolbar = new GridBagLayout();
        gblToolbar.rowWeights = new double[]{0.0, 0.0};
        gblToolbar.rowHeights = new int[]{28, 24};
        gblToolbar.columnWeights = new double[]{0.0, 0.0, 0.0};
        gblToolbar.columnWidths = new int[]{22, 34, 80};
        toolPanel.setLayout(gblToolbar);
        this.add(toolPanel, BorderLayout.NORTH);

        JButton addFceButton = new JButton(AppResources.getIcon("elem_add.png"));
        addFceButton.setPreferredSize(new Dimension(20, 20));
        addFceButton.setToolTipText(BUNDLE.getString("element.source.custom.add.tip"));
        final JPopupMenu addMenu = new JPopupMenu();
        final JMenuItem itemAddFce1 = new JMenuItem(
                BUNDLE.getString("element.source.add.from.selection"));
        itemAddFce1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FceManager.getInstance().addFromSelection();
            }
        });
        addMenu.add(itemAddFce1);
        JMenuItem itemAddFce2 = new JMenuItem(
                BUNDLE.getString("element.source.load.from.file"));
        itemAddFce2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FceManager.getInstance().loadFromFile();
            }
        });
        addMenu.add(itemAddFce2);
        // The from-selection item is enabled only while the last used plot area has selected
        // elements, checked each time the menu opens rather than once at construction.
        addFceButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                itemAddFce1.setEnabled(hasSelection());
                addMenu.show(addFceButton, 0, addFceButton.getHeight());
            }
        });
        toolPanel.add(addFceButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(1, 1, 1, 1), 0, 0));

        toolPanel.add(new JLabel(BUNDLE.getString("element.source.filter.label")),
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST, GridBagConstraints.NONE,
                        new Insets(0, 0, 0, 0), 0, 0));

        keywordEdit = new JTextField();
        // The field starts unfocusable, so it does not take keyboard focus by itself. It becomes
        // focusable only when the mouse moves over it, and focusLost turns that off again.
        keywordEdit.setFocusable(false);
        keywordEdit.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                // Hotkeys are switched off while the field has focus so typed characters go into
                // the filter text instead of firing shortcuts, and switched back on in focusLost.
                HotkeyManager.getInstance().setEnabled(false);
            }

            public void focusLost(FocusEvent e) {
                keywordEdit.setFocusable(false);
                HotkeyManager.getInstance().setEnabled(true);
            }
        });
        keywordEdit.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                if (!keywordEdit.hasFocus()) {
                    keywordEdit.setFocusable(true);
                    keywordEdit.requestFocus();
                    // Selection is deferred to the event queue so it runs after the focus request
                    // has been processed, letting the next keystroke replace the whole old
                    // keyword.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            keywordEdit.selectAll();
                        }
                    });
                }
            }
        });
        // Every insert, removal or attribute change of the keyword text refilters at once, so the
        // visible sources follow the current text.
        keywordEdit.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void removeUpdate(DocumentEvent e) {
                filterElementSources();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                filterElementSources();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                filterElementSources();
            }
        });
        // add FCE if user press ENTER
        keywordEdit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // add when keyword is not blank
                if (keywordEdit.getText().length() > 0) {
                    // Only the first visible source in list order is added to the plot. Clearing
                    // the text afterwards fires the document listener, which refilters with an
                    // empty keyword.
                    for (BaseElementSource elemSrc : elemSrcList) {
                        if (elemSrc.isVisible()) {
                            elemSrc.addElementsToPlot();
                            keywordEdit.setText("");
                            break;
                        }
                    }
                }
            }
        });
        toolPanel.add(keywordEdit, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(1, 0, 1, 1), 0, 0));

        final JPopupMenu libMenu = new JPopupMenu();
        final JMenuItem itemAddLib = new JMenuItem(BUNDLE.getString("element.source.library.add"));
        itemAddLib.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String libName = JOptionPane.showInputDialog(MainApp.mainFrame, BUNDLE.getString(
                        "element.source.library.add.name"), BUNDLE.getString(
                        "element.source.library.add.title"), JOptionPane.INFORMATION_MESSAGE);
                if (libName != null) {
                    // Library names must be one or more word characters (ASCII letters, digits or
                    // underscore). Anything else, including an empty string, shows the format
                    // error and creates nothing.
                    if (Pattern.matches("[\\w]+", libName)) {
                        File f = new File(AppResources.getUserCustomizeFolder() + File.separator
                                + libName);
                        // mkdir fails when the folder already exists or cannot be made. In that
                        // case the error text gets the name in place of its __name__ marker, and
                        // the combo is rebuilt only on success.
                        if (!f.mkdir()) {
                            JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString(
                                    "element.source.library.add.error.message").replaceFirst(
                                    "__name__", libName), BUNDLE.getString(
                                    "element.source.library.add.error.title"),
                                    JOptionPane.ERROR_MESSAGE);
                        } else {
                            updateLibList();
                        }
                    } else {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString(
                                "element.source.library.add.error.format.message"), BUNDLE.getString(
                                "element.source.library.add.error.title"), JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        });
        libMenu.add(itemAddLib);
        JMenuItem itemRemoveLib = new JMenuItem(BUNDLE.getString("element.source.library.remove"));
        itemRemoveLib.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The choices come from FceManager's library names; with none, the dialog is given
                // no initial choice.
                Object[] names = FceManager.getInstance().getLibraryNames().toArray();
                String name = (String) JOptionPane.showInputDialog(MainApp.mainFrame, BUNDLE
                        .getString("element.source.library.remove.message"), BUNDLE
                        .getString("element.source.library.remove.title"),
                        JOptionPane.PLAIN_MESSAGE, null, names, names.length > 0 ? names[0]
                        : null);
                if (name != null) {
                    // A result of 0 is the Yes button of the YES_NO_OPTION dialog; any other
                    // answer, including closing it, leaves the library untouched.
                    if (0 == JOptionPane.showConfirmDialog(MainApp.mainFrame, BUNDLE.getString(
                            "element.source.library.remove.confirm.message").replaceFirst(
                            "__name__", name), BUNDLE
                            .getString("element.source.library.remove.confirm.title"),
                            JOptionPane.YES_NO_OPTION)) {
                        File f = new File(AppResources.getUserCustomizeFolder(), name);
                        File[] fces = f.listFiles();
                        // Each plain file is first dropped from FceManager, looked up by its
                        // current absolute path. It is then moved up into the customize folder
                        // itself, so it lands in the default library. Subfolders are skipped.
                        for (File fce : fces) {
                            if (fce.isFile()) {
                                FceManager.getInstance().removeFce(
                                        PlotArchive.findPlotByFileName(fce.getAbsolutePath()));
                                fce.renameTo(new File(AppResources.getUserCustomizeFolder(), fce
                                        .getName()));
                            }
                        }
                        // The folder is deleted only after its files have been moved out, since
                        // File.delete removes only empty directories.
                        f.delete();
                        updateLibList();
                    }
                }
            }
        });
        libMenu.add(itemRemoveLib);
        JMenuItem itemRenameLib = new JMenuItem(BUNDLE.getString("element.source.library.rename"));
        itemRenameLib.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The source combo and the target field are passed as message parts, so the option
                // dialog shows them above its buttons and they can be read back after it closes.
                JComboBox libList = new JComboBox(FceManager.getInstance().getLibraryNames()
                        .toArray());
                JTextField libName = new JTextField();
                Object[] message = {BUNDLE.getString("element.source.library.rename.source"),
                        libList, BUNDLE.getString("element.source.library.rename.target"), libName};
                int result = JOptionPane.showOptionDialog(MainApp.mainFrame, message,
                        BUNDLE.getString("element.source.library.rename.title"),
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
                // OK_OPTION and YES_OPTION share the value 0, so this matches the Yes button of
                // the YES_NO_OPTION dialog.
                if (result == JOptionPane.OK_OPTION) {
                    String source = (String) libList.getSelectedItem();
                    String target = libName.getText().trim();
                    File targetFolder = new File(AppResources.getUserCustomizeFolder(), target);
                    // The target folder is created first, so a name whose folder already exists or
                    // cannot be made is refused before any file moves.
                    if (!targetFolder.mkdir()) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, BUNDLE.getString(
                                "element.source.library.rename.error.message"), BUNDLE
                                .getString("element.source.library.rename.error.title"),
                                JOptionPane.ERROR_MESSAGE);
                    } else {
                        File sourceFolder = new File(AppResources.getUserCustomizeFolder(), source);
                        File[] fces = sourceFolder.listFiles();
                        for (File plotFile : fces) {
                            if (plotFile.exists()) {
                                File targetPlotFile = new File(targetFolder, plotFile.getName());
                                // The archive lookup uses the old absolute path, still the one
                                // PlotArchive has recorded for the plot. It then stores the new
                                // path so later lookups find the moved file.
                                plotFile.renameTo(targetPlotFile);
                                PlotArchive.setFileName(PlotArchive.findPlotByFileName(plotFile
                                        .getAbsolutePath()), targetPlotFile.getAbsolutePath());
                            }
                        }
                        // The emptied source folder is removed. The combo rebuild drops its name,
                        // and if it was selected, updateLibList falls back to All.
                        sourceFolder.delete();
                        updateLibList();
                    }
                }
            }
        });
        libMenu.add(itemRenameLib);
        JButton libButton = new JButton(AppResources.getIcon("library.png"));
        libButton.setPreferredSize(new Dimension(20, 20));
        libButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                libMenu.show(libButton, 0, libButton.getHeight());
            }
        });
        toolPanel.add(libButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));

        toolPanel.add(new JLabel(BUNDLE.getString("element.source.library.label")),
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        libCombo = new WidthFittingComboBox();
        libCombo.setMaximumSize(new Dimension(80, 25));
        libCombo.setPreferredSize(new Dimension(80, 25));
        libCombo.setMinimumSize(new Dimension(80, 25));
        // The combo is filled before the action listener is attached, so building the initial
        // model does not trigger filtering.
        updateLibList();
        libCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Picking the separator entry does not refilter, leaving the previous library
                // filter in effect.
                if (!"----------".equals(libCombo.getSelectedItem())) {
                    filterElementSources();
                }
            }
        });
        toolPanel.add(libCombo, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(1, 0, 1, 1), 0, 0));

        elemSrcPane = new JPanel();
        // The horizontal scroll bar is never shown, so sources that do not fit the pane's width
        // wrap onto further rows of this flow layout.
        elemSrcPane.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 5));
        elemSrcPane.setPreferredSize(new Dimension(130, 5));
        JScrollPane scrollPane = new JScrollPane(elemSrcPane);
        scrollPane
                .setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.getHorizontalScrollBar().setUnitIncrement(10);
        scrollPane.getVerticalScrollBar().setUnitIncrement(50);
        scrollPane.setOpaque(false);
        scrollPane.getViewport().setOpaque(false);
        scrollPane.setBorder(null);
        scrollPane.getViewport().addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // workaround to let tooltip remove from parent component
                ToolTipManager.sharedInstance().setEnabled(false);
                ToolTipManager.sharedInstance().setEnabled(true);
            }
        });
        this.add(scrollPane, BorderLayout.CENTER);
    }

    /**
     * Reports whether the plot area returned as the last action exists and has at least one
     * selected element.
     */
    private boolean hasSelection() {
        PlotAreaPane plotC = MainApp.mainFrame.getLastAction();
        if (plotC != null && plotC.getSelectedElements().size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Rebuilds the combo model while keeping the user's choice. All and the default library are
     * kept by index because their texts come from the bundle; named libraries are kept by name,
     * and anything else falls back to All. Example: names A and B give All, default, separator, A,
     * B. If A was selected at index 3 and is then removed, the new list is All, default,
     * separator, B, and All is selected.
     */
    public void updateLibList() {
        int index = libCombo.getSelectedIndex();
        String libName = (String) libCombo.getSelectedItem();
        List<String> libraries = FceManager.getInstance().getLibraryNames();
        // Items are inserted at index 0 in reverse order, so the separator appears only when at
        // least one named library exists and ends up right after the default entry.
        if (libraries.size() > 0) {
            // add a separator
            libraries.add(0, "----------");
        }
        // add default library item
        libraries.add(0, BUNDLE.getString("element.source.library.name.default"));
        // add "All" library item
        libraries.add(0, BUNDLE.getString("element.source.library.name.all"));
        DefaultComboBoxModel model = new DefaultComboBoxModel(libraries.toArray());
        libCombo.setModel(model);
        // An index of -1 means nothing was selected yet, as on the first call from the
        // constructor.
        if (index == -1) {
            // Select "All" by default
            libCombo.setSelectedIndex(0);
        } else if (index < 2) {
            libCombo.setSelectedIndex(index);
        } else if (libraries.contains(libName)) {
            libCombo.setSelectedItem(libName);
        } else {
            // Select "All" by default
            libCombo.setSelectedIndex(0);
        }
    }

    private String getCurrentLibName() {
        return (String) libCombo.getSelectedItem();
    }

    private int getCurrentLibIndex() {
        return libCombo.getSelectedIndex();
    }

    /**
     * Runs the base filter first and then only hides sources, never shows them. A source stays
     * visible only if it passes both the base check and the library check.
     */
    @Override
    protected void filterElementSources() {
        super.filterElementSources();
        int libIndex = getCurrentLibIndex();
        String libName = getCurrentLibName();
        for (Component c : elemSrcPane.getComponents()) {
            if (c instanceof BaseElementSource) {
                CustomElementSource elemSrc = (CustomElementSource) c;
                if (elemSrc.isVisible()) {
                    // A source with no owner library counts as the default library, so it is
                    // compared under the default entry's bundle text. Example: with A selected, an
                    // ownerless source becomes the default name, differs from A and is hidden.
                    String owner = elemSrc.getOwnerLibraryName();
                    if (owner == null) {
                        owner = BUNDLE.getString("element.source.library.name.default");
                    }
                    // Index 0 is All, which keeps every source; otherwise the owner must equal the
                    // selected text.
                    if (libIndex == 0 || libName.equals(owner)) {
                        // kept
                    } else {
                        // filter owner library
                        elemSrc.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * After the base class registers the source, its plot file is moved into the library shown in
     * the combo, so the new source stays visible under the current library filter.
     */
    @Override
    public void addElementSource(BaseElementSource elemSrc) {
        super.addElementSource(elemSrc);
        // Move the new element into the currently selected library
        if (elemSrc instanceof CustomElementSource) {
            CustomElementSource customElemSrc = (CustomElementSource) elemSrc;
            String owner = customElemSrc.getOwnerLibraryName();
            String name = getCurrentLibName();
            int index = getCurrentLibIndex();
            if (index == 0) {
                // "All" selected: keep the owner library
            } else if (index == 1) {
                // Only sources that already sit in a named library need moving; a source with no
                // owner is left where it is.
                if (owner != null) {
                    // move to default library
                    File destDir = new File(AppResources.getUserCustomizeFolder());
                    movePlotToFolder((Plot) customElemSrc.getUserObj(), destDir);
                }
            } else {
                // No move happens when the source already belongs to the selected library, or when
                // the separator is selected, since the separator names no folder.
                if (!name.equals(owner) && !"----------".equals(name)) {
                    File destDir = new File(AppResources.getUserCustomizeFolder(), name);
                    // move to selected library
                    movePlotToFolder((Plot) customElemSrc.getUserObj(), destDir);
                }
            }
        }
    }

    /**
     * Moves the plot's file into destDir under the same file name and records the new path in
     * PlotArchive. It then refilters the shared pane so the source shows or hides for the current
     * library.
     */
    public static void movePlotToFolder(Plot plot, File destDir) {
        File plotFile = new File(PlotArchive.getFileName(plot));
        File targetFile = new File(destDir, plotFile.getName());
        plotFile.renameTo(targetFile);
        PlotArchive.setFileName(plot, targetFile.getAbsolutePath());
        getInstance().filterElementSources();
    }

    @Override
    public void selfRemoveElementSource(BaseElementSource elemSrc) {
        // Removal requested from inside the pane is handed to FceManager with the plot the source
        // holds.
        FceManager.getInstance().removeFce((Plot) elemSrc.getUserObj());
    }
}
