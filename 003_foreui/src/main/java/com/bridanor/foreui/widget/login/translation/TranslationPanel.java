/*
 * Lets the user search English resource-bundle entries by keyword, pick one, and manage the
 * community translations of it for a chosen target locale through a remote XML-RPC service. The
 * search button fills the entry list on a background thread. Selecting an entry loads that entry's
 * server translations into the second list. Selecting a translation re-evaluates which action
 * buttons are enabled. Each submit, edit, use or unuse also changes the local LiveResourceBundle
 * of the target locale, so the running UI reflects the change before any restart, and shutdown
 * writes every touched bundle back to disk. The session map from setUserInfo must be present
 * before server calls run or translation rows are painted, because both read its "sid" and "uid"
 * values.
 */
package com.bridanor.foreui.widget.login.translation;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.util.FileUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;
import com.bridanor.foreui.widget.forms.settings.GeneralSettingsPanel;
import com.bridanor.foreui.widget.forms.settings.Settings;
import com.bridanor.foreui.widget.login.XmlRpcConfig;

import info.clearthought.layout.TableLayout;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import redstone.xmlrpc.XmlRpcArray;
import redstone.xmlrpc.XmlRpcClient;
import redstone.xmlrpc.XmlRpcFault;
import redstone.xmlrpc.XmlRpcStruct;

/**
 * A panel for translation online managing.
 */
public class TranslationPanel extends JPanel implements XmlRpcConfig {
    private static final long serialVersionUID = 1L;
    /**
     * Shared bundle for this panel's own labels and messages, which is separate from the
     * target-locale bundles that the panel edits.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();
    private static final Log log = LogFactory.getLog(TranslationPanel.class);

    /* Session info holding "sid" and "uid". */
    private Map<String, Object> userInfo;

    /**
     * The target locale. Its selection picks the bundle that is read and written and the
     * language/country pair sent to the server, and changing it is persisted at once.
     */
    private JComboBox<Locale> languageCombo;
    /**
     * Free-text keywords. Pressing Enter here clicks the search button.
     */
    private JTextField keywordField;
    /**
     * Entries found in the English bundle. Each key is the message id and each value is the
     * English text shown to the user.
     */
    private JList<Map.Entry<String, Object>> entryList;
    /**
     * Server translation records for the selected entry. The code reads their "id", "uid" and
     * "translation" fields.
     */
    private JList<XmlRpcStruct> translationList;
    private JButton addButton;
    /**
     * A toggle rather than a plain button, because its selected state shows whether the chosen
     * translation is the string the target bundle currently holds.
     */
    private JToggleButton useButton;
    private JButton editButton;
    private JButton deleteButton;
    /**
     * Optional callback, run on a background thread after a successful submit or delete only.
     * Edit, use and unuse do not call it.
     */
    private Runnable onChanged;

    /**
     * Builds the grid and wires the listeners. The order matters: the combo's saved locale is set
     * before its listener is attached, so restoring it neither triggers a search nor rewrites the
     * settings file. All four action buttons exist before the final updateButtons call disables
     * them.
     */
    public TranslationPanel() {
        double border = 5;
        // Three columns (labels, stretching middle, buttons) and eight rows: info, target,
        // keywords, entry list, results header, translation list, action buttons, tips. Only the
        // two list rows are FILL, so they share all the spare height.
        double[][] size = {{TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED}, // Columns
                {TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.FILL,
                        TableLayout.PREFERRED, TableLayout.FILL, TableLayout.PREFERRED, TableLayout.PREFERRED}}; // Rows
        TableLayout layout = new TableLayout(size);
        layout.setHGap(5);
        layout.setVGap(5);
        setLayout(layout);
        // TableLayout takes doubles, but the empty border needs ints, so the 5 is cast, giving 5
        // px on every side.
        setBorder(BorderFactory.createEmptyBorder((int) border, (int) border, (int) border, (int) border));

        // The constraint "0, 0, 2, 0" spans columns 0 through 2 of row 0, so the info text gets
        // the full width.
        add(new JLabel(resourceBundle.getString("foreui.connect.translation.info")), "0, 0, 2, 0");
        add(new JLabel(resourceBundle.getString("foreui.connect.translation.target")), "0, 1");

        // Prepare the language combobox.
        final Locale[] locales = SimpleDateFormat.getAvailableLocales();
        // Sorts by display language and then by display country, both named in the default locale.
        // Example: "English" comes before "French", and within English a locale with no country
        // ("" sorts lowest) precedes "English (Canada)", which precedes "English (United States)".
        Arrays.sort(locales, new Comparator<Locale>() {
            @Override
            public int compare(Locale o1, Locale o2) {
                int info = o1.getDisplayLanguage().compareTo(o2.getDisplayLanguage());
                if (info == 0) {
                    info = o1.getDisplayCountry().compareTo(o2.getDisplayCountry());
                }
                return info;
            }
        });
        languageCombo = new JComboBox<>(locales);
        // Shows "Language (Country)", or only the language when the locale has no country, instead
        // of the raw locale code.
        languageCombo.setRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && value instanceof Locale) {
                    JLabel label = (JLabel) comp;
                    Locale locale = (Locale) value;
                    if (locale.getDisplayCountry().isEmpty()) {
                        label.setText(locale.getDisplayLanguage());
                    } else {
                        label.setText(locale.getDisplayLanguage() + " (" + locale.getDisplayCountry() + ")");
                    }
                }
                return comp;
            }
        });
        // Restores the last target pair from Settings. On a non-editable combo, setSelectedItem
        // leaves the current selection unchanged if no listed Locale equals the restored one.
        String language = Settings.getString("translation.target.language");
        String country = Settings.getString("translation.target.country");
        languageCombo.setSelectedItem(new Locale(language, country));
        add(languageCombo, "1, 1, 2, 1");

        // Prepare the search button and keywords
        add(new JLabel(resourceBundle.getString("foreui.connect.translation.keywords")), "0, 2, r, c");
        keywordField = new JTextField();
        add(keywordField, "1, 2");
        // Declared final and created before its action listener exists, so that the field, combo
        // and later listeners can all route through doClick to one search path.
        final JButton searchButton = new JButton(resourceBundle.getString("foreui.connect.translation.search"));
        searchButton.setIcon(GlobalEnv.getImageIcon("search.png"));
        keywordField.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchButton.doClick();
            }
        });
        // A new target locale invalidates the listed translations, so the search is re-run, which
        // clears both lists. The locale is then written to the settings file immediately rather
        // than at shutdown.
        languageCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchButton.doClick();
                // Save the language change immediately.
                Locale locale = (Locale) languageCombo.getSelectedItem();
                Settings.getProperties().put("translation.target.language", locale.getLanguage());
                Settings.getProperties().put("translation.target.country", locale.getCountry());
                Settings.saveSettingsFile();
            }
        });
        add(searchButton, "2, 2");

        // Prepare the matching entries
        entryList = new JList<>();
        // Single selection keeps getSelectedValue as the one entry that every action works on.
        entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Wraps the English text in html so the label renders its markup and lays out multi-line
        // text. The padding separates the rows.
        entryList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && value instanceof Map.Entry) {
                    JLabel label = (JLabel) comp;
                    Map.Entry<String, Object> entry = (Map.Entry<String, Object>) value;
                    String text = entry.getValue().toString();
                    label.setText("<html>" + text + "</html>");
                    label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
                }
                return comp;
            }
        });
        // Left double-click is a shortcut for the add button. doClick on a disabled Swing button
        // fires no action, so the shortcut follows the same enabling rules as the button.
        entryList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1
                        && e.getClickCount() >= 2) {
                    Map.Entry<String, Object> entry = entryList.getSelectedValue();
                    if (null != entry) {
                        // Double click on an entry triggers translation submitting.
                        addButton.doClick();
                    }
                }
            }
        });
        // The entry list fills row 3 across all three columns.
        add(new JScrollPane(entryList), "0, 3, 2, 3");
        add(new JLabel(resourceBundle.getString("foreui.connect.translation.results")), "0, 4, 1, 4");
        addButton = new JButton(resourceBundle.getString("foreui.connect.translation.add"));
        addButton.setIcon(GlobalEnv.getImageIcon("add.png"));
        // Opens the submit dialog for the selected entry. With nothing selected the click does
        // nothing.
        addButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Map.Entry<String, Object> entry = entryList.getSelectedValue();
                if (null != entry) {
                    submitTranslation(entry);
                }
            }
        });
        add(addButton, "2, 4");

        // Prepare the translation list
        translationList = new JList<>();
        translationList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Picks a row icon by composing a file name. The base comes from the record's uid: -1
        // gives "foreui16", the session's own uid gives "user_me", and any other uid gives
        // "user_others". "_use" is appended when the translation equals the target bundle's
        // current string for the selected key. Example: your own translation that is in use
        // renders "user_me_use.png".
        translationList.setCellRenderer(new DefaultListCellRenderer() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (comp instanceof JLabel && value instanceof XmlRpcStruct) {
                    JLabel label = (JLabel) comp;
                    XmlRpcStruct item = (XmlRpcStruct) value;
                    String translation = item.getString("translation");
                    label.setText("<html>" + translation + "</html>");
                    label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

                    StringBuilder iconName = new StringBuilder();
                    // Determine the icon base name by translation source.
                    int uid = Integer.parseInt(item.getString("uid"));
                    // Reads the session map, so rows can be painted only after setUserInfo has
                    // supplied a "uid".
                    int myUid = Integer.parseInt(userInfo.get("uid").toString());
                    if (uid == -1) {
                        iconName.append("foreui16");
                    } else if (uid == myUid) {
                        iconName.append("user_me");
                    } else {
                        iconName.append("user_others");
                    }
                    // Determine whether this translation is currently used by this entry.
                    Map.Entry<String, Object> selection = entryList.getSelectedValue();
                    if (selection != null) {
                        // The comparison is made against the live bundle on every paint, which is
                        // why use and unuse need only a repaint to move the "_use" icon.
                        LiveResourceBundle bundle = GlobalEnv.getResourceBundleByLocale((Locale) languageCombo.getSelectedItem());
                        String str = bundle.getString(selection.getKey());
                        if (translation.equals(str)) {
                            iconName.append("_use");
                        }
                    }
                    iconName.append(".png");

                    label.setIcon(GlobalEnv.getImageIcon(iconName.toString()));
                }
                return comp;
            }
        });
        // Left double-click on a translation clicks edit. That click has no effect while edit is
        // disabled, which is the case for translations owned by other users.
        translationList.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON1
                        && e.getClickCount() >= 2) {
                    XmlRpcStruct item = translationList.getSelectedValue();
                    if (null != item) {
                        // Double click on an translated string triggers editing.
                        editButton.doClick();
                    }
                }
            }
        });
        add(new JScrollPane(translationList), "0, 5, 2, 5");
        // The button icon differs from the row icons, which are chosen per record by the renderer.
        useButton = new JToggleButton(resourceBundle.getString("foreui.connect.translation.use"));
        useButton.setIcon(GlobalEnv.getImageIcon("star.png"));
        // By the time this listener runs, the click has already flipped the toggle. Selected
        // therefore means "make this the used string", and unselected means "stop using it".
        useButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                XmlRpcStruct item = translationList.getSelectedValue();
                if (null != item) {
                    if (useButton.isSelected()) {
                        useTranslation(item);
                    } else {
                        unuseTranslation(item);
                    }
                }
            }
        });
        add(useButton, "0, 6");
        editButton = new JButton(resourceBundle.getString("foreui.connect.translation.edit"));
        editButton.setIcon(GlobalEnv.getImageIcon("edit.png"));
        editButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Map.Entry<String, Object> entry = entryList.getSelectedValue();
                XmlRpcStruct item = translationList.getSelectedValue();
                if (entry != null && item != null) {
                    editTranslation(entry, item);
                }
            }
        });
        // The alignment "c, f" centers the edit button horizontally in the middle column and fills
        // it vertically.
        add(editButton, "1, 6, c, f");
        deleteButton = new JButton(resourceBundle.getString("foreui.connect.translation.delete"));
        deleteButton.setIcon(GlobalEnv.getImageIcon("delete.png"));
        deleteButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteTranslation();
            }
        });
        add(deleteButton, "2, 6");
        // Give the use button the same height as the delete button.
        useButton.setPreferredSize(new Dimension(useButton.getPreferredSize().width, deleteButton.getPreferredSize().height));

        // The tips label spans all columns of the last row, centered both ways.
        add(new JLabel(resourceBundle.getString("foreui.connect.translation.tips")), "0, 7, 2, 7, c, c");

        // Registered last so that every component the search touches exists. searchEntries empties
        // both lists, so the following updateButtons disables all actions until a new entry is
        // chosen.
        searchButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                searchEntries();
                updateButtons();
            }
        });
        // Events fired while the selection is still adjusting are skipped, so the server is
        // queried once per final selection and not once per intermediate step. Clearing the model
        // also lands here, with no selected entry.
        entryList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    loadTranslations();
                    updateButtons();
                }
            }
        });
        // A translation selection only changes button state and never reloads data.
        translationList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            @Override
            public void valueChanged(ListSelectionEvent e) {
                if (!e.getValueIsAdjusting()) {
                    updateButtons();
                }
            }
        });

        // Nothing is selected yet, so this leaves all four action buttons disabled.
        updateButtons();
    }

    /**
     * Sets the session info ("sid" and "uid") used for server calls.
     */
    public void setUserInfo(Map<String, Object> userInfo) {
        // The map must hold "sid" and "uid". Every server call sends both, the renderer parses
        // "uid" as an integer, and updateButtons compares it as a string.
        this.userInfo = userInfo;
    }

    /**
     * Sets a callback that is run after translations are changed on the server.
     */
    public void setOnChanged(Runnable onChanged) {
        // The callback is handed to ThreadUtil.invokeInNonEDT, so it must not touch Swing
        // components directly.
        this.onChanged = onChanged;
    }

    /**
     * Both lists are cleared first, so stale results disappear even when the keyword field is
     * empty and no search runs.
     */
    private void searchEntries() {
        entryList.setModel(new DefaultListModel<Map.Entry<String, Object>>());
        translationList.setModel(new DefaultListModel<XmlRpcStruct>());
        String keywords = keywordField.getText().trim();
        if (!keywords.isEmpty()) {
            // Splits on runs of whitespace and commas. Example: "save, file  open" gives ["save",
            // "file", "open"].
            final String[] keywordList = keywords.split("[\\s,]+");
            // Searches the English bundle, because entry keys and texts are always English, on a
            // background thread. The model is filled there and installed on the EDT with
            // invokeLater.
            ThreadUtil.invokeInNonEDT(new Runnable() {//Avoid EDT locking
                @Override
                public void run() {
                    List<Map.Entry<String, Object>> entries = GlobalEnv.getResourceBundleByLocale(new Locale("en")).getEntriesByKeywords(keywordList, false);
                    final DefaultListModel<Map.Entry<String, Object>> model = new DefaultListModel<>();
                    for (Map.Entry<String, Object> entry : entries) {
                        model.addElement(entry);
                    }
                    SwingUtilities.invokeLater(new Runnable() {//Display search results on EDT
                        @Override
                        public void run() {
                            entryList.setModel(model);
                        }
                    });
                }
            });
        }
    }

    /**
     * Needs the selected entry and the target locale. Both, and the language and country strings,
     * are read on the calling thread before the background call, so the request uses the state at
     * the moment of the call.
     */
    private void loadTranslations() {
        Map.Entry<String, Object> entry = entryList.getSelectedValue();
        if (null != entry) {
            String en_msgid = entry.getKey();
            // The server request carries an MD5 hex digest of the entry's original English string
            // along with its message id.
            final String msgidHash = FileUtil.md5Hex(GlobalEnv.getResourceBundleByLocale(new Locale("en")).getOriginalString(en_msgid));
            Locale locale = (Locale) languageCombo.getSelectedItem();
            final String language = locale.getLanguage();
            final String country = locale.getCountry();
            // Created outside the worker so that the finally block can install it even after a
            // failure. In that case the list shows whatever was added before the error, possibly
            // nothing.
            final DefaultListModel<XmlRpcStruct> model = new DefaultListModel<>();
            ThreadUtil.invokeInNonEDT(new Runnable() {
                @Override
                public void run() {
                    try {
                        XmlRpcClient client = new XmlRpcClient("https://www.uitool.example/wordpress/xmlrpc.php", true);
                        // The request arguments, in order, are the constant 1, session id, user
                        // id, message id, text hash, language and country. The reply is read as an
                        // array of translation structs.
                        XmlRpcArray resp = (XmlRpcArray) client.invoke("foreui.get.translations",
                                new Object[]{new Integer(1), userInfo.get("sid"), userInfo.get("uid"),
                                        en_msgid, msgidHash, language, country});
                        if (resp instanceof XmlRpcArray) {
                            for (int i = 0; i < resp.size(); i++) {
                                XmlRpcStruct item = resp.getStruct(i);
                                model.addElement(item);
                            }
                        } else {
                            log.error("Retrieving translations gets wrong data.");
                        }
                    } catch (XmlRpcFault e) {
                        log.info("Translations retrieving failed: " + e.getMessage());
                    } catch (Exception e) {
                        log.error(e.getMessage(), e);
                    } finally {
                        translationList.setModel(model);
                    }
                }
            });
        }
    }

    /**
     * Shows the trimmed English text, and the submit listener validates input before anything is
     * sent. A null locale or a blank translation is ignored, and text identical to the original is
     * refused with a warning.
     */
    private void submitTranslation(final Map.Entry<String, Object> entry) {
        final TranslationDialog translationDialog = new TranslationDialog();
        translationDialog.setTitle(resourceBundle.getString("foreui.connect.translation.submit.title"));
        final String originalText = entry.getValue().toString().trim();
        translationDialog.setOriginalText(originalText);
        translationDialog.addSubmitListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final Locale locale = (Locale) languageCombo.getSelectedItem();
                final String translatedText = translationDialog.getTranslatedText().trim();
                if (null != locale && !translatedText.isEmpty()) {
                    if (translatedText.equals(originalText)) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame,
                                resourceBundle.getString("foreui.connect.translation.should.be.different"),
                                resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
                    } else {
                        // Before we submit this request to server, search the same translation string at client side.
                        boolean searchNeeded = true;
                        ListModel<XmlRpcStruct> model = translationList.getModel();
                        for (int i = 0, m = model.getSize(); i < m; i++) {
                            final XmlRpcStruct item = model.getElementAt(i);
                            if (translatedText.equals(item.getString("translation"))) {
                                searchNeeded = false;
                                int confirm = JOptionPane.showConfirmDialog(translationDialog,
                                        resourceBundle.getString("foreui.connect.translation.use.existing"),
                                        resourceBundle.getString("foreui.connect.translation.duplicate.title"),
                                        JOptionPane.YES_NO_OPTION);
                                if (JOptionPane.YES_OPTION == confirm) {
                                    useTranslation(item);
                                    translationDialog.setVisible(false);
                                }
                                break;
                            }
                        }

                        if (searchNeeded) {
                            ThreadUtil.invokeInNonEDT(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        XmlRpcClient client = new XmlRpcClient("https://www.uitool.example/wordpress/xmlrpc.php", true);
                                        // The arguments are the constant 1, sid, uid, message id,
                                        // an MD5 of the untrimmed English value, language, country
                                        // and the trimmed translation. Only an Integer reply equal
                                        // to 1 counts as success. Any other reply is shown to the
                                        // user appended to the failure text.
                                        Object resp = client.invoke("foreui.submit.translation",
                                                new Object[]{new Integer(1), userInfo.get("sid"), userInfo.get("uid"),
                                                        entry.getKey(), FileUtil.md5Hex(entry.getValue().toString()), locale.getLanguage(), locale.getCountry(), translatedText});
                                        if (resp instanceof Integer
                                                && ((Integer) resp) == 1) {
                                            // On success the local bundle takes the new string at
                                            // once, the list is reloaded from the server, and the
                                            // dialog closes.
                                            LiveResourceBundle bundle = GlobalEnv.getResourceBundleByLocale(locale);
                                            bundle.putString(entry.getKey(), translatedText);
                                            loadTranslations();
                                            translationDialog.setVisible(false);
                                            if (!LiveResourceBundle.isBundleInCustomizeFolder(locale)) {//Offer a language switch for bundles outside the customize folder
                                                promptLanguageSwitch(bundle);
                                            }
                                            // Notify others that the translations have changed.
                                            if (onChanged != null) {
                                                // Runs the change callback on yet another background
                                                // thread, so a slow listener does not delay the
                                                // remaining work.
                                                ThreadUtil.invokeInNonEDT(onChanged);
                                            }
                                        } else {
                                            log.info("Translation submitting failed on server side: " + resp);
                                            JOptionPane.showMessageDialog(MainApp.mainFrame,
                                                    resourceBundle.getString("foreui.connect.translation.submit.failed.msg") + resp,
                                                    resourceBundle.getString("foreui.connect.translation.submit.failed.title"), JOptionPane.ERROR_MESSAGE);
                                        }
                                    } catch (XmlRpcFault e) {
                                        log.info("Translation submitting failed: " + e.getMessage());
                                        JOptionPane.showMessageDialog(MainApp.mainFrame,
                                                resourceBundle.getString("foreui.connect.translation.submit.failed.msg") + e.getMessage(),
                                                resourceBundle.getString("foreui.connect.translation.submit.failed.title"), JOptionPane.ERROR_MESSAGE);
                                    } catch (Exception e) {
                                        log.error(e.getMessage(), e);
                                        JOptionPane.showMessageDialog(MainApp.mainFrame,
                                                resourceBundle.getString("foreui.connect.translation.submit.failed.msg") + e.getMessage(),
                                                resourceBundle.getString("foreui.connect.translation.submit.failed.title"), JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        translationDialog.setVisible(true);
    }

    /**
     * Prompts user to switch the runtime to given locale.
     */
    private void promptLanguageSwitch(LiveResourceBundle bundle) {
        Properties props = Settings.getProperties();
        String lang = props.getProperty("general.language");
        String cntry = props.getProperty("general.country");
        Locale locale = bundle.getLocale();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (lang.equals(language) && cntry.equals(country)) {
            // The locale is already loaded, don't need to touch the bundle.
        } else {
            bundle.saveCustomizationToFile();
            int choice = JOptionPane.showConfirmDialog(MainApp.mainFrame,
                    resourceBundle.getString("foreui.connect.translation.auto.switch").replace("__language__", locale.getDisplayLanguage()),
                    resourceBundle.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION == choice) {
                // Applies the new locale to the settings, then offers a restart. The application
                // restarts only if the user says yes and GlobalEnv reports native mode. Otherwise
                // the switch takes effect on the next start.
                GeneralSettingsPanel.applyLocale(props, language, country);
                // Suggest user to restart.
                String msg = resourceBundle.getString("main.frame.action.settings.suggest.restart.message");
                String title = resourceBundle.getString("main.frame.action.settings.suggest.restart.title");
                choice = JOptionPane.showOptionDialog(MainApp.mainFrame, msg, title, JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE, null, null, null);
                if (JOptionPane.YES_OPTION == choice && GlobalEnv.isNativeMode()) {//Restart immediately
                    MainApp.mainFrame.restartApplication();
                }
            }
        }
    }

    /**
     * Pre-fills the dialog with the record's current text and relabels the submit button as
     * update. A translation equal to the English original or to the unchanged record text is
     * refused with a warning.
     */
    private void editTranslation(final Map.Entry<String, Object> entry, final XmlRpcStruct struct) {
        final TranslationDialog translationDialog = new TranslationDialog();
        translationDialog.setTitle(resourceBundle.getString("foreui.connect.translation.edit.title"));
        final String originalText = entry.getValue().toString().trim();
        translationDialog.setOriginalText(originalText);
        translationDialog.setTranslatedText(struct.getString("translation"));
        translationDialog.setSubmitText(resourceBundle.getString("foreui.connect.translation.update"));
        translationDialog.addSubmitListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final Locale locale = (Locale) languageCombo.getSelectedItem();
                final String translatedText = translationDialog.getTranslatedText().trim();
                if (null != locale && !translatedText.isEmpty()) {
                    if (translatedText.equals(originalText)) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame,
                                resourceBundle.getString("foreui.connect.translation.should.be.different"),
                                resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
                    } else if (translatedText.equals(struct.getString("translation"))) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame,
                                resourceBundle.getString("foreui.connect.translation.not.changed"),
                                resourceBundle.getString("global.warn"), JOptionPane.WARNING_MESSAGE);
                    } else {
                        ThreadUtil.invokeInNonEDT(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    XmlRpcClient client = new XmlRpcClient("https://www.uitool.example/wordpress/xmlrpc.php", true);
                                    // Updates by record id alone, with no message id or locale
                                    // sent. The reply is checked the same way as for submit, where
                                    // only the Integer 1 counts as success.
                                    Object resp = client.invoke("foreui.update.translation",
                                            new Object[]{new Integer(1), userInfo.get("sid"), userInfo.get("uid"),
                                                    struct.get("id"), translatedText});
                                    if (resp instanceof Integer
                                            && ((Integer) resp) == 1) {
                                        // On success the bundle, list and dialog are handled as
                                        // after a submit, but the onChanged callback is not run
                                        // here.
                                        LiveResourceBundle bundle = GlobalEnv.getResourceBundleByLocale(locale);
                                        bundle.putString(entry.getKey(), translatedText);
                                        loadTranslations();
                                        translationDialog.setVisible(false);
                                        if (!LiveResourceBundle.isBundleInCustomizeFolder(locale)) {//Offer a language switch for bundles outside the customize folder
                                            promptLanguageSwitch(bundle);
                                        }
                                    } else {
                                        log.info("Translation updating failed on server side: " + resp);
                                        JOptionPane.showMessageDialog(MainApp.mainFrame,
                                                resourceBundle.getString("foreui.connect.translation.edit.failed.msg") + resp,
                                                resourceBundle.getString("foreui.connect.translation.edit.failed.title"), JOptionPane.ERROR_MESSAGE);
                                    }
                                } catch (XmlRpcFault e) {
                                    log.info("Translation updating failed: " + e.getMessage());
                                    JOptionPane.showMessageDialog(MainApp.mainFrame,
                                            resourceBundle.getString("foreui.connect.translation.edit.failed.msg") + e.getMessage(),
                                            resourceBundle.getString("foreui.connect.translation.edit.failed.title"), JOptionPane.ERROR_MESSAGE);
                                } catch (Exception e) {
                                    log.error(e.getMessage(), e);
                                    JOptionPane.showMessageDialog(MainApp.mainFrame,
                                            resourceBundle.getString("foreui.connect.translation.edit.failed.msg") + e.getMessage(),
                                            resourceBundle.getString("foreui.connect.translation.edit.failed.title"), JOptionPane.ERROR_MESSAGE);
                                }
                            }
                        });
                    }
                }
            }
        });
        translationDialog.setVisible(true);
    }

    /**
     * Puts the given translation of the selected entry into the bundle of the target locale
     * and reports its use to the server.
     */
    private void useTranslation(XmlRpcStruct struct) {
        Map.Entry<String, Object> entry = entryList.getSelectedValue();
        if (entry == null || struct == null) {
            return;
        }
        Locale locale = (Locale) languageCombo.getSelectedItem();
        LiveResourceBundle bundle = GlobalEnv.getResourceBundleByLocale(locale);
        String translation = struct.getString("translation");
        String str = bundle.getString(entry.getKey());
        bundle.putString(entry.getKey(), translation);
        // The renderer derives the "_use" icons from the bundle, so a repaint is enough to move
        // them.
        translationList.repaint();

        // Find the id of the listed translation matching the bundle's string before the change,
        // the one this use replaces.
        int id = -1;
        DefaultListModel<XmlRpcStruct> model = (DefaultListModel<XmlRpcStruct>) translationList.getModel();
        for (int i = 0; i < model.size(); i++) {
            XmlRpcStruct item = model.get(i);
            if (item.getString("translation").equals(str)) {
                id = Integer.parseInt(item.getString("id"));
                break;
            }
        }
        final String idText = String.valueOf(id);

        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    XmlRpcClient client = new XmlRpcClient("https://www.uitool.example/wordpress/xmlrpc.php", true);
                    // The server reply is only logged. The local bundle change made above stays in
                    // place even if the server rejects it.
                    Object resp = client.invoke("foreui.use.translation",
                            new Object[]{new Integer(1), userInfo.get("sid"), userInfo.get("uid"),
                                    idText, struct.get("id")});
                    if (resp instanceof Integer
                            && ((Integer) resp) == 1) {
                        // Nothing to do now.
                    } else {
                        log.error("Using translation failed on server side.");
                    }
                } catch (XmlRpcFault e) {
                    log.info("Using translations failed: " + e.getMessage());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        });
        // The prompt runs right away on the calling thread, without waiting for the background
        // server call.
        if (!LiveResourceBundle.isBundleInCustomizeFolder(locale)) {//Offer a language switch for bundles outside the customize folder
            promptLanguageSwitch(bundle);
        }
    }

    /**
     * Removes the selected entry's string from the bundle of the target locale
     * and reports it to the server.
     */
    private void unuseTranslation(final XmlRpcStruct struct) {
        Map.Entry<String, Object> entry = entryList.getSelectedValue();
        if (entry == null || struct == null) {
            return;
        }
        String msgid = entry.getKey();
        GlobalEnv.getResourceBundleByLocale((Locale) languageCombo.getSelectedItem()).removeString(msgid);
        translationList.repaint();//Repaint to refresh the in-use icons

        ThreadUtil.invokeInNonEDT(new Runnable() {
            @Override
            public void run() {
                try {
                    XmlRpcClient client = new XmlRpcClient("https://www.uitool.example/wordpress/xmlrpc.php", true);
                    // Reuses the use call with the slots reversed compared with useTranslation:
                    // this record's id goes where the replaced id normally goes, and -1 goes where
                    // the new id normally goes.
                    Object resp = client.invoke("foreui.use.translation",
                            new Object[]{new Integer(1), userInfo.get("sid"), userInfo.get("uid"),
                                    struct.get("id"), -1});
                    if (resp instanceof Integer
                            && ((Integer) resp) == 1) {
                        // Nothing to do now.
                    } else {
                        log.error("Unusing translation failed on server side.");
                    }
                } catch (XmlRpcFault e) {
                    log.info("Unusing translations failed: " + e.getMessage());
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }
        });
    }

    /**
     * Asks for confirmation and then deletes the selected record by its id. Success runs the
     * change callback, and failure shows the reply or the error message.
     */
    private void deleteTranslation() {
        final XmlRpcStruct struct = translationList.getSelectedValue();
        if (null != struct) {
            final int confirm = JOptionPane.showConfirmDialog(MainApp.mainFrame,
                    resourceBundle.getString("foreui.connect.translation.delete.confirm"),
                    resourceBundle.getString("global.title.confirm"), JOptionPane.YES_NO_OPTION);
            if (JOptionPane.YES_OPTION == confirm) {
                ThreadUtil.invokeInNonEDT(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            XmlRpcClient client = new XmlRpcClient("https://www.uitool.example/wordpress/xmlrpc.php", true);
                            Object resp = client.invoke("foreui.delete.translation",
                                    new Object[]{new Integer(1), userInfo.get("sid"), userInfo.get("uid"),
                                            struct.get("id")});
                            if (resp instanceof Integer
                                    && ((Integer) resp) == 1) {
                                // Notify others that the translations have changed.
                                if (onChanged != null) {
                                    ThreadUtil.invokeInNonEDT(onChanged);
                                }
                            } else {
                                log.info("Translations deleting failed: " + resp);
                                JOptionPane.showMessageDialog(MainApp.mainFrame,
                                        resourceBundle.getString("foreui.connect.translation.delete.failed.msg") + resp,
                                        resourceBundle.getString("foreui.connect.translation.delete.failed.title"), JOptionPane.ERROR_MESSAGE);
                            }
                        } catch (XmlRpcFault e) {
                            log.info("Translations deleting failed: " + e.getMessage());
                            JOptionPane.showMessageDialog(MainApp.mainFrame,
                                    resourceBundle.getString("foreui.connect.translation.delete.failed.msg") + e.getMessage(),
                                    resourceBundle.getString("foreui.connect.translation.delete.failed.title"), JOptionPane.ERROR_MESSAGE);
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                            JOptionPane.showMessageDialog(MainApp.mainFrame,
                                    resourceBundle.getString("foreui.connect.translation.delete.failed.msg") + e.getMessage(),
                                    resourceBundle.getString("foreui.connect.translation.delete.failed.title"), JOptionPane.ERROR_MESSAGE);
                        } finally {
                            // Reloads the list whatever the outcome, so a deleted record
                            // disappears and a failed delete leaves the list in line with the
                            // server.
                            loadTranslations();
                        }
                    }
                });
            }
        }
    }

    /**
     * The rules are: with no entry, every action is off. With an entry, add is on, use needs a
     * selected record, and edit and delete need the record's uid to equal the session uid.
     */
    private void updateButtons() {
        Map.Entry<String, Object> entry = entryList.getSelectedValue();
        if (null == entry) {
            addButton.setEnabled(false);
            useButton.setEnabled(false);
            editButton.setEnabled(false);
            deleteButton.setEnabled(false);
        } else {
            addButton.setEnabled(true);
            XmlRpcStruct struct = translationList.getSelectedValue();
            useButton.setEnabled(null != struct);
            if (null != struct) {
                LiveResourceBundle bundle = GlobalEnv.getResourceBundleByLocale((Locale) languageCombo.getSelectedItem());
                String translation = bundle.getString(entry.getKey());
                // Try to set the right select state.
                useButton.setSelected(struct.get("translation").equals(translation));
            }
            // Ids are compared as strings, so an Integer 7 in the session map matches a record uid
            // of "7". The null checks let this run before setUserInfo.
            boolean editable = userInfo != null && userInfo.get("uid") != null
                    && struct != null && userInfo.get("uid").toString().equals(struct.get("uid").toString());
            editButton.setEnabled(editable);
            deleteButton.setEnabled(editable);
        }
    }

    /**
     * Saves all touched bundles to files.
     */
    public void shutdown() {
        for (LiveResourceBundle bundle : LiveResourceBundle.getTouchedBundles()) {
            log.debug("Save resource bundle (" + bundle.getLocale() + ") to file.");
            bundle.saveCustomizationToFile();
        }
    }
}
