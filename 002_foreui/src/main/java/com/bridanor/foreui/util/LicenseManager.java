/*
 * Keeps the application's license and trial state in one file in the user config folder, which
 * every method here opens under the same escaped file name. A license key read from that file is
 * decoded, checked against two digests and split into numbered entries; loadAndValidate then
 * checks entry 80, a version rule in entry 81 and an expiry time in entry 113. The resulting map
 * is read back through CommandManager.labels by isExpired, getRemainingDays and showRemainingDays.
 * Without a map, a 15-day trial counted from HotkeyManager.installTime applies. The dialogs let
 * the user paste a key or pick a key file, write it to that path, and then start startDelayedCheck
 * to refresh the title text.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.AppResources;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.CommandManager;
import com.bridanor.foreui.widget.controls.BrowserLauncher;
import com.bridanor.foreui.widget.controls.LinkButton;
import com.bridanor.foreui.widget.controls.RecentFileChooser;
import com.bridanor.foreui.widget.forms.AboutDialog;
import com.bridanor.foreui.widget.monitor.HotkeyManager;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

public class LicenseManager {


    /**
     * Packs an int big-endian into four bytes, most significant first; for example 0x12345678
     * gives {0x12, 0x34, 0x56, 0x78}. Each masked value is shifted and then cast, so only its low
     * byte survives and the sign of the top byte has no effect.
     */
    public static byte[] toBytes(int i) {
        byte[] result = new byte[4];

        result[0] = (byte) ((i & 0xFF000000) >> 24);
        result[1] = (byte) ((i & 0x00FF0000) >> 16);
        result[2] = (byte) ((i & 0x0000FF00) >> 8);
        result[3] = (byte) (i & 0x000000FF);

        return result;
    }

    /**
     * Reverses toBytes for arrays of at most four bytes, read big-endian, and lifts each negative
     * byte into 0..255 before shifting it into place. A shorter array fills only the low bytes, so
     * {0x01, 0x02} gives 258. With four bytes and the top bit set the result is a negative int,
     * which is why readLicenseTimes masks it with 0xFFFFFFFFL.
     */
    public static int fromBytes(byte[] arr) {
        int result = 0;

        // Longer arrays return -1 instead of a value.
        if (arr.length > 4)
            return -1;

        int length = arr.length;
        for (int i = 0; i < length; i++)
            result += (arr[i] < 0 ? 256 + arr[i] : (int) arr[i]) << ((length - i - 1) * 8);

        return result;
    }


    /**
     * Writes five random bytes, a four-byte length l, l random bytes, the current time from
     * getNetworkTime as low word then high word, and a random tail. readLicenseTimes walks the
     * same layout. An IOException is swallowed, so a failed write leaves the caller with no
     * signal.
     */
    public static void writeLicenseFile() {
        File licenseFile = new File(AppResources.getUserConfFolder(), FileUtil.escapeString("vqlk~q|z-"));

        try {
            FileOutputStream fileOutputStream = new FileOutputStream(licenseFile);
            Random rand = new Random();

            byte[] rb = new byte[5];
            rand.nextBytes(rb);
            fileOutputStream.write(rb);

            // l ranges from 13 to 72, which stays under the limit of 100 that readLicenseTimes
            // enforces on this field.
            int l = rand.nextInt(60) + 13;
            fileOutputStream.write(toBytes(l));

            rb = new byte[l];
            rand.nextBytes(rb);
            fileOutputStream.write(rb);

            long networkTime = getNetworkTime();
            // Splits the 64-bit time into two ints; the low word goes first, the order that
            // readLicenseTimes expects when it puts them back together.
            int high = (int) ((networkTime & 0xFFFFFFFF00000000L) >> 32);
            int low = (int) (networkTime & 0x00000000FFFFFFFFL);

            fileOutputStream.write(toBytes(low));
            fileOutputStream.write(toBytes(high));

            // The tail is 11 to 70 random bytes, and the reader never reads it.
            rb = new byte[rand.nextInt(60) + 11];
            rand.nextBytes(rb);
            fileOutputStream.write(rb);

            fileOutputStream.close();
        } catch (IOException ex) {
            // ignore
        }
    }

    /**
     * Walks the layout from writeLicenseFile and returns the stored time, or 0 when the file is
     * absent. A length field above 100 throws RuntimeException instead of skipping that many
     * bytes. The results of the read calls are not checked.
     */
    public static long readLicenseTimes() throws Exception {
        File licenseFile = new File(AppResources.getUserConfFolder(), FileUtil.escapeString("vqlk~q|z-"));

        if (licenseFile.exists()) {
            FileInputStream fis = new FileInputStream(licenseFile);

            byte[] dummy = new byte[4];
            // Skips the five leading random bytes so that the next read lands on the length field.
            fis.read(new byte[5]);
            fis.read(dummy);

            int l = fromBytes(dummy);
            if (l > 100)
                throw new RuntimeException();

            // Skips the l padding bytes; dummy is then reused for the two timestamp words.
            fis.read(new byte[l]);
            fis.read(dummy);

            // The mask undoes the sign that fromBytes can produce, so a low word of 0x80000000
            // stays positive before the OR below.
            long low = fromBytes(dummy) & 0xFFFFFFFFL;
            fis.read(dummy);

            long high = fromBytes(dummy) & 0xFFFFFFFFL;

            fis.close();
            // Rebuilds the value written earlier: the high word shifted up 32 bits, ORed with the
            // low word.
            return (high << 32) | low;
        }

        return 0;
    }

    /**
     * Treats the decoded key as a 32-byte leading digest, a body and a 32-byte trailing digest,
     * each digest compared case-insensitively with FileUtil.md5 output. The body is a run of
     * records: an id byte, an unsigned length byte (0 to 255), then that many characters, which
     * are decoded again. Either digest mismatch throws RuntimeException. If decodeBytes returns
     * fewer than 32 bytes, taking m1 throws IndexOutOfBoundsException.
     */
    private static Map<Integer, String> parseLicenseEntries(String str) throws Exception {
        Map<Integer, String> result = new HashMap<Integer, String>();

        byte[] bytes = decodeBytes(str);

        String m1 = new String(bytes, 0, 32);
        String m2 = new String(bytes, bytes.length - 32, 32);

        // Both checks start at offset 32. The first passes bytes.length-64 and the second passes
        // bytes.length-32, so the leading digest spans 32 more bytes than the trailing one.
        if (!FileUtil.md5(bytes, 32, bytes.length - 64).equalsIgnoreCase(m2))
            throw new RuntimeException();
        if (!FileUtil.md5(bytes, 32, bytes.length - 32).equalsIgnoreCase(m1))
            throw new RuntimeException();

        int idx = 32;
        while (idx < bytes.length - 32) {
            // The id is a signed byte, so ids above 127 would become negative map keys; the ids
            // read in this class (80, 81, 96, 97, 113) all fit.
            byte entryId = bytes[idx++];
            int entryLen = bytes[idx++];

            // Turns a negative length byte back into 128..255, so that a length byte of -56 means
            // 200 characters.
            if (entryLen < 0)
                entryLen = 256 + entryLen;

            // The record text is decoded in its own pass; a failed decode gives an empty array and
            // so an empty entry string.
            byte[] entry = decodeBytes(new String(bytes, idx, entryLen));
            String entryStr = new String(entry);
            idx += entryLen;

            // If an id appears more than once, the later record overwrites the earlier one in the
            // map.
            result.put((int) entryId, entryStr);
        }

        return result;
    }


    /**
     * Loads the license for silent checks; no warning dialog is ever shown.
     */
    public static Map<Integer, String> loadLicense() throws Exception {
        return loadAndValidate(false);
    }


    /**
     * Reads the whole file as a string, parses it, then checks entry 80, entry 81 and entry 113 in
     * that order. A failed entry-80 check or version check returns null. A failed expiry check
     * only sets the message and still returns the map. A missing file returns null, and parse
     * errors reach the caller as exceptions.
     */
    public static Map<Integer, String> loadAndValidate(boolean showWarnings) throws Exception {
        File f = new File(AppResources.getUserConfFolder(), FileUtil.escapeString("vqlk~q|z-"));
        if (f.exists()) {
            FileInputStream in = new FileInputStream(f);
            byte[] data = new byte[(int) f.length()];
            in.read(data);
            in.close();

            boolean haltExecution = false;
            Map<Integer, String> labels = parseLicenseEntries(new String(data));
            if (labels != null) {
                String title = null;
                String message = null;

                // A mismatch here nulls the map and sets haltExecution, which skips both later
                // checks.
                if (!labels.get(80).equalsIgnoreCase(FileUtil.escapeString("YpmzJV"))) {
                    labels = null;
                    message = FileUtil.escapeString("Kwz?sv|zqlz?tzf?vl?qpk?ypm?kwvl?omp{j|k1");
                    title = FileUtil.escapeString("Sv|zqlz?Vq|pmmz|k");
                    haltExecution = true;
                }

                // Compares the entry-81 rule with "2.23". A trailing "x" compares leading
                // characters: for "2.2x", sl is 3, so the first two characters "2." of both
                // strings are compared and the rule passes. "2.0+" is a minimum (2.23 >= 2.0
                // passes), "2.5-" is a maximum (2.23 <= 2.5 passes), and a plain number must match
                // within 0.001, so "2.2" fails by 0.03.
                if (!haltExecution) try {
                    String extMin = "2.23".toLowerCase();
                    double extMinNumber = Double.parseDouble(extMin);

                    String minVal = labels.get(81).toLowerCase();
                    if (minVal.endsWith("x")) {
                        int sl = minVal.length() - 1;
                        if ( (extMin.length() >= sl) && !(minVal.substring(0, sl - 1).equals(extMin.substring(0, sl - 1))) )
                            haltExecution = true;
                    }
                    else if (minVal.endsWith("+")) {
                        double minDouble = Double.parseDouble(minVal.substring(0, minVal.length() - 1));
                        if (extMinNumber < minDouble)
                            haltExecution = true;
                    }
                    else if (minVal.endsWith("-")) {
                        double maxDouble = Double.parseDouble(minVal.substring(0, minVal.length() - 1));
                        if (extMinNumber > maxDouble)
                            haltExecution = true;
                    }
                    else {
                        double minDouble = Double.parseDouble(minVal);
                        if (minDouble - extMinNumber > 0.001 || minDouble - extMinNumber < -0.001)
                            haltExecution = true;
                    }

                    if (haltExecution) {
                        labels = null;
                        message = FileUtil.escapeString("Kwz?sv|zqlz?tzf?vl?qpk?ypm?kwvl?izmlvpq1");
                        title = FileUtil.escapeString("Izmlvpq?Vq|pmmz|k");
                    }
                }
                catch (Exception ex) {
                    // ignore
                }

                // Entry 113 is optional; without it the license never expires. With it, the value
                // is read as seconds and compared with getNetworkTime.
                if (!haltExecution) {
                    String lv = labels.get(113);
                    if (lv != null) {
                        long licenseVal = Long.parseLong(lv);

                        if (getNetworkTime() > licenseVal) {
                            haltExecution = true;
                            message = FileUtil.escapeString("Kwz?sv|zqlz?tzf?vl?zgovmz{1");
                            title = FileUtil.escapeString("Sv|zqlz?Zgovmz{");
                        }
                    }
                }

                // The warning appears only when the caller asks for it and a check has failed; the
                // message and title are those set by the check that failed.
                if (haltExecution && showWarnings)
                    JOptionPane.showMessageDialog(MainApp.mainFrame, message, title, JOptionPane.WARNING_MESSAGE);
            }

            return labels;
        }
        else
            return null;
    }

    /**
     * Writes a status line through showStatus. With labels loaded and not expired, the line is the
     * app title, an escaped label, entry 96, and the day count from entry 97 in parentheses. The
     * value "1" selects its own escaped text instead of the appended suffix. In every other case,
     * expired or without labels, a fixed escaped text follows the title.
     */
    public static void showRemainingDays() {
        if (CommandManager.labels != null && !isExpired()) {
            String remainingDays = CommandManager.labels.get(97);

            String daysVal = "";
            if (remainingDays.equals("1"))
                daysVal = FileUtil.escapeString("Lvqxsz?Jlzm");
            else
                daysVal = remainingDays + FileUtil.escapeString("?Jlzml");

            String text = MainApp.mainFrame.getAppTitle() + FileUtil.escapeString("?2?Sv|zqlz{?kp%?") +
                    CommandManager.labels.get(96) + " (" +
                    daysVal + ")";
            showStatus(text);
        }
        else {
            String warning = MainApp.mainFrame.getAppTitle() +
                    FileUtil.escapeString("?2?Zi~sj~kvpq?Izmlvpq");
            showStatus(warning);
        }
    }


    /**
     * Runs HotkeyManager.checkIntegrity first, then compares the current time in seconds. With
     * labels, entry 113 is the expiry and no entry means never expired. Without labels, the trial
     * ends 3600*24*15 = 1,296,000 seconds after HotkeyManager.installTime.
     */
    public static boolean isExpired() {
        HotkeyManager.checkIntegrity();

        long time = getNetworkTime();
        if (CommandManager.labels != null) {
            String lv = CommandManager.labels.get(113);
            if (lv == null)
                return false;
            if (time > Long.parseLong(lv))
                return true;
            else
                return false;
        }
        else {
            if (time - HotkeyManager.installTime > 3600L * 24 * 15)
                return true;
            else
                return false;
        }
    }


    /**
     * Counts the trial days left, rounded up; a loaded license always gives 0. For example,
     * installTime 1,000,000 and time 1,100,000 give fine = 1,196,000, which is 13 full days with
     * 72,800 seconds over, so 14. Once the trial has passed, fine is negative, the remainder is
     * not positive and division truncates toward zero, so -100 seconds gives 0.
     */
    public static int getRemainingDays() {
        HotkeyManager.checkIntegrity();

        long time = getNetworkTime();

        if (CommandManager.labels == null) {
            long left = 15L * 24 * 3600;
            long fine = HotkeyManager.installTime - time + left;
            int days = (int) (fine / (3600L * 24));
            if (fine % (3600L * 24) > 0)
                days++;
            return days;
        }
        else
            return 0;
    }


    /**
     * Invokes a static no-argument method found by reflection and casts its result to Long, then
     * scales it down by 1000 so that every caller compares seconds. If any reflective step fails,
     * the value starts from Long.MAX_VALUE and the method returns 9,223,372,036,854,775.
     */
    public static long getNetworkTime() {
        long result = Long.MAX_VALUE;

        try {
            Class<?> sdkClass = Class.forName(FileUtil.escapeString("u~i~1s~qx1Lflkzr"));
            Method method = sdkClass.getMethod(FileUtil.escapeString("|jmmzqkKvrzRvssvl"));
            result = (Long) method.invoke(null);
        }
        catch (Exception ignored) {
            // ignore
        }

        // divide by 1000 in steps
        result /= 5;
        // The steps multiply to 5*2*5*4*5 = 1000, so 5,000,000 becomes 1,000,000, 500,000,
        // 100,000, 25,000 and finally 5,000. For non-negative input, truncating at each step gives
        // the same result as one division by 1000.
        result >>= 1;
        result /= 5;
        result >>= 2;
        result /= 5;

        return result;
    }

    /**
     * Looks up a one-String method by reflection and invokes it on MainApp.mainFrame; any failure
     * is swallowed and leaves the frame unchanged.
     */
    public static void showStatus(String text) {
        try {
            Class<?> frameClass = Class.forName(FileUtil.escapeString("u~i~g1lhvqx1UYm~rz"));
            Method setTitleMethod = frameClass.getMethod(FileUtil.escapeString("lzkKvksz"), String.class);
            setTitleMethod.invoke(MainApp.mainFrame, text);
        }
        catch (Exception ex) {
            // ignore
        }
    }


    /**
     * Decodes by invoking a static String-to-byte[] method found by reflection. Any failure,
     * including input the method rejects, returns an empty array instead of throwing.
     */
    public static byte[] decodeBytes(String str) {
        try {
            Class<?> base64Class = Class.forName(FileUtil.escapeString("|pr1ljq1pmx1~o~|wz1gzm|zl1vqkzmq~s1vros1{i1jkvs1]~lz)+"));
            Method decodeMethod = base64Class.getMethod(FileUtil.escapeString("{z|p{z"), String.class);
            return (byte[]) decodeMethod.invoke(null, str);
        } catch (Exception ex) {
            return new byte[0];
        }
    }


    /**
     * Once the message is decoded, its first "__x__" is replaced with getRemainingDays(). With
     * custom options, showOptionDialog returns the index of the chosen option: index 0
     * (YES_OPTION) opens the activation dialog, index 1 (NO_OPTION) opens the purchase URL, and
     * the third option or closing the window does nothing.
     */
    public static void showExpiredDialog() {
        String title = FileUtil.escapeString("Zi~sj~kvpq?Izmlvpq");
        String message = FileUtil.escapeString("#wkrs!#o!Kw~qtl?ypm?kmfvqx?YpmzJV>#0o!#o!Kwvl?zi~sj~kvpq?izmlvpq?hvss?}z?zgovmz{?vq?#}!@@g@@?{~fl#0}!1#}m!Lprz?yz~kjmzl?hvss?}z?{vl~}sz{?~ykzm?kwz?kmv~s?zgovmz{1#0o!#o!Vy?fpj?svtz?kwvl?lpykh~mz3?osz~lz?|pqlv{zm?mzxvlkzmvqx?YpmzJV1#0o!#0wkrs!")
                .replaceFirst("__x__", String.valueOf(getRemainingDays()));

        Object[] options = new Object[] {
                FileUtil.escapeString("Vqojk?Sv|zqlz?Tzf111"),
                FileUtil.escapeString("Mzxvlkzm"),
                FileUtil.escapeString("\\~q|zs")
        };

        int result = JOptionPane.showOptionDialog(MainApp.mainFrame, message, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        if (result == JOptionPane.YES_OPTION)
            LicenseManager.showActivationDialog();
        else if (result == JOptionPane.NO_OPTION)
            BrowserLauncher.openUrl(AboutDialog.getPurchaseUrl());
    }


    /**
     * Follows the same three-option flow as showExpiredDialog, but the message is an array of the
     * text and a panel. JOptionPane stacks the panel below the text, and its link opens the mirror
     * URL.
     */
    public static void showRegisterDialog() {
        String title = FileUtil.escapeString("Kmv~s?Zgovmz{");
        String message = FileUtil.escapeString("#wkrs!#o!Kw~qt?fpj?ypm?kmfvqx?YpmzJV1#0o!#o!Kwvl?zi~sj~kvpq?izmlvpq?w~l?}zzq?#}!#ypqk?|pspm\"8mz{8!zgovmz{#0ypqk!#0}!1#0o!#o!Vy?fpj?svtz?YpmzJV3?osz~lz?#}!#ypqk?|pspm\"8<//&&//8!mzxvlkzm#0ypqk!#0}!?vk1#0o!#0wkrs!");

        LinkButton mirrorLink = new LinkButton(FileUtil.escapeString("H~qk?kp?zgkzq{?fpjm?kmv~s "));
        mirrorLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowserLauncher.openUrl(AboutDialog.getMirrorUrl());
            }
        });

        JPanel linkPanel = new JPanel(new BorderLayout());
        linkPanel.add(mirrorLink, BorderLayout.WEST);

        Object[] options = new Object[] {
                FileUtil.escapeString("Vqojk?Sv|zqlz?Tzf111"),
                FileUtil.escapeString("Mzxvlkzm"),
                FileUtil.escapeString("\\~q|zs")
        };

        Object[] messageArr = {
                message,
                linkPanel
        };

        int result = JOptionPane.showOptionDialog(MainApp.mainFrame, messageArr, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        if (result == JOptionPane.YES_OPTION)
            LicenseManager.showActivationDialog();
        else if (result == JOptionPane.NO_OPTION)
            BrowserLauncher.openUrl(AboutDialog.getPurchaseUrl());
    }


    /**
     * Uses the same layout and option handling as showRegisterDialog; only the title and message
     * differ.
     */
    public static void showPurchaseDialog() {
        String title = FileUtil.escapeString("^|kvi~kz?Mznjvmz{");
        String message = FileUtil.escapeString("#wkrs!#o!Kwvl?yz~kjmz?vl?pqsf?~i~vs~}sz?vq?kwz?~|kvi~kz{?izmlvpq1#0o!#o!Osz~lz?#}!#ypqk?|pspm\"8<//&&//8!mzxvlkzm#0ypqk!#0}!?YpmzJV?kp?xzk?kwz?sv|zqlz?tzf1#0o!#o!Vy?fpj?w~iz?kwz?sv|zqlz?tzf?~smz~{f3?osz~lz?vqojk?vk?kp?#}!#ypqk?|pspm\"8}sjz8!~|kvi~kz#0ypqk!#0}!?kwz?lpykh~mz1#0o!#0wkrs!");

        LinkButton mirrorLink = new LinkButton(FileUtil.escapeString("H~qk?kp?zgkzq{?fpjm?kmv~s "));
        mirrorLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowserLauncher.openUrl(AboutDialog.getMirrorUrl());
            }
        });

        JPanel linkPanel = new JPanel(new BorderLayout());
        linkPanel.add(mirrorLink, BorderLayout.WEST);

        Object[] options = new Object[] {
                FileUtil.escapeString("Vqojk?Sv|zqlz?Tzf111"),
                FileUtil.escapeString("Mzxvlkzm"),
                FileUtil.escapeString("\\~q|zs")
        };

        Object[] messageArr = {
                message,
                linkPanel
        };

        int result = JOptionPane.showOptionDialog(MainApp.mainFrame, messageArr, title, JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);

        if (result == JOptionPane.YES_OPTION)
            LicenseManager.showActivationDialog();
        else if (result == JOptionPane.NO_OPTION)
            BrowserLauncher.openUrl(AboutDialog.getPurchaseUrl());
    }


    /**
     * Builds a modal dialog with two modes: paste key text, or pick a key file. Because the dialog
     * is modal, the final setVisible(true) blocks until the activate handler hides it or the user
     * closes it.
     */
    public static void showActivationDialog() {
        JDialog dialog = new JDialog(MainApp.mainFrame);
        dialog.setTitle(FileUtil.escapeString("^|kvi~kz?Lpykh~mz"));
        dialog.setModal(true);

        JPanel dialogPanel = new JPanel();
        dialog.setContentPane(dialogPanel);
        GridBagLayout dialogPanelLayout = new GridBagLayout();
        // Grid rows from top to bottom: key radio, text area spanning both columns, file radio,
        // path field with browse button, separator, then buy link and activate button.
        dialogPanelLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0};
        dialogPanelLayout.rowHeights = new int[] {30, 80, 30, 30, 16, 40};
        dialogPanelLayout.columnWeights = new double[] {0.0, 0.0};
        dialogPanelLayout.columnWidths = new int[] {270, 100};
        dialogPanel.setLayout(dialogPanelLayout);

        final JRadioButton keyButton = new JRadioButton();
        keyButton.setText(FileUtil.escapeString("^|kvi~kz?hvkw?Sv|zqlz?Tzf"));
        // The dialog starts in key mode, which is why the path field and the browse button below
        // start disabled.
        keyButton.setSelected(true);
        dialogPanel.add(keyButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));

        final JRadioButton fileButton = new JRadioButton();
        fileButton.setText(FileUtil.escapeString("^|kvi~kz?hvkw?Sv|zqlz?Tzf?Yvsz"));
        dialogPanel.add(fileButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));

        final JTextArea licenseText = new JTextArea();
        licenseText.setLineWrap(true);
        final JScrollPane scrollPane = new JScrollPane(licenseText);
        dialogPanel.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0, 10, 0, 10), 0, 0));

        final JTextField filePathText = new JTextField();
        // The path field is not editable, so a path can only come from the browse chooser.
        filePathText.setEditable(false);
        filePathText.setEnabled(false);
        dialogPanel.add(filePathText, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 0), 0, 0));

        final JButton browseButton = new JButton();
        browseButton.setEnabled(false);
        dialogPanel.add(browseButton, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 10), 0, 0));
        browseButton.setText(FileUtil.escapeString("]mphlz111"));


        dialogPanel.add(new JSeparator(), new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 10), 0, 0));

        final JButton buyButton = new LinkButton();
        buyButton.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        dialogPanel.add(buyButton, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 10, 0, 0), 0, 0));
        buyButton.setText(FileUtil.escapeString("Qzz{?~?Sv|zqlz "));


        JButton activateButton = new JButton();
        activateButton.setIcon(AppResources.getIcon(FileUtil.escapeString("~|kvi~kz@tzf1oqx")));
        dialogPanel.add(activateButton, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 10, 0, 10), 0, 0));
        activateButton.setText(FileUtil.escapeString("^|kvi~kz"));

        // The group makes the two radios exclusive, and the toggle listeners below rely on exactly
        // one of them being selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(keyButton);
        buttonGroup.add(fileButton);

        // A single right click opens a one-item popup that focuses the text area and pastes the
        // clipboard into it; the item is held in copyMenu, but its action is paste().
        licenseText.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
                    JPopupMenu menu = new JPopupMenu();
                    JMenuItem copyMenu = new JMenuItem(FileUtil.escapeString("O~lkz?ympr?\\svo}p~m{"));
                    copyMenu.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            licenseText.requestFocus();
                            licenseText.paste();
                        }
                    });
                    menu.add(copyMenu);
                    menu.show(licenseText, e.getX(), e.getY());
                }
            }
        });

        // Both radio listeners share one body: the pasted-key controls are enabled only in key
        // mode, and the path field and browse button only in file mode.
        keyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                licenseText.setEnabled(keyButton.isSelected());
                scrollPane.setEnabled(keyButton.isSelected());
                filePathText.setEnabled(fileButton.isSelected());
                browseButton.setEnabled(fileButton.isSelected());
            }
        });
        fileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                licenseText.setEnabled(keyButton.isSelected());
                scrollPane.setEnabled(keyButton.isSelected());
                filePathText.setEnabled(fileButton.isSelected());
                browseButton.setEnabled(fileButton.isSelected());
            }
        });

        buyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                BrowserLauncher.openUrl(AboutDialog.getPurchaseUrl());
            }
        });

        // The chooser accepts single files and shows directories only so that the user can
        // navigate; files must match one escaped extension, case-insensitively. Approving puts the
        // absolute path into the read-only field.
        browseButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fd = new JFileChooser();
                fd.setFileView(new RecentFileChooser.IconFileView());
                fd.setMultiSelectionEnabled(false);
                fd.setFileSelectionMode(JFileChooser.FILES_ONLY);
                fd.setFileFilter(new FileFilter() {
                    @Override
                    public boolean accept(File f) {
                        if (f.isDirectory())
                            return true;
                        else
                            return FileUtil.getFileExtension(f).equalsIgnoreCase(FileUtil.escapeString("kgk"));
                    }
                    @Override
                    public String getDescription() {
                        return FileUtil.escapeString("YpmzJV?Sv|zqlz?Tzf?Yvsz?751kgk6");
                    }
                });

                if (fd.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION)
                    filePathText.setText(fd.getSelectedFile().getAbsolutePath());
            }
        });
        // Checks that the active mode has input, then writes the key and closes the dialog. Empty
        // input shows a warning and leaves the dialog open. If the license is not expired, a
        // confirmation is asked first. Only NO_OPTION cancels, so closing that confirmation window
        // counts as yes.
        activateButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (keyButton.isSelected()) {
                    String message = FileUtil.escapeString("Osz~lz?vqojk?kwz?sv|zqlz?tzf1");
                    String title = FileUtil.escapeString("Mzrvq{");
                    if (licenseText.getText().trim().length() == 0) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, message, title, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }
                else {
                    if (filePathText.getText().trim().length() == 0) {
                        String message = FileUtil.escapeString("Osz~lz?loz|vyf?~?sv|zqlz?tzf?yvsz1");
                        String title = FileUtil.escapeString("Mzrvq{");
                        JOptionPane.showMessageDialog(MainApp.mainFrame, message, title, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                }

                boolean validate = true;
                if (!LicenseManager.isExpired()) {
                    String message = FileUtil.escapeString("Sv|zqlz?vqypmr~kvpq?hvss?}z?jo{~kz{3?|pqkvqjz ");
                    String title = FileUtil.escapeString("Osz~lz?\\pqyvmr");
                    if (JOptionPane.showConfirmDialog(MainApp.mainFrame, message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
                        validate = false;
                }

                if (validate) {
                    File f = new File(AppResources.getUserConfFolder(), FileUtil.escapeString("vqlk~q|z-"));

                    if (keyButton.isSelected()) {
                        try {
                            FileOutputStream fout = new FileOutputStream(f);
                            // Writes the raw text in the platform default charset to the license
                            // path; a write error is swallowed and the dialog still closes.
                            fout.write(licenseText.getText().getBytes());
                            fout.flush();
                            fout.close();
                        } catch (Exception ignored) {
                            // ignore
                        }
                    }
                    else {
                        // In file mode, the chosen file is copied over the license path instead.
                        FileUtil.copyFile(filePathText.getText(), f.getAbsolutePath());
                    }

                    // Starts the delayed refresh only after the file has been written, so that the
                    // refresh runs after the new key is in place.
                    LicenseManager.startDelayedCheck();

                    // Hiding the dialog lets the blocked setVisible(true) call in
                    // showActivationDialog return.
                    dialog.setVisible(false);
                }
            }
        });

        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(MainApp.mainFrame);
        dialog.setVisible(true);
    }


    /**
     * Runs a daemon thread that waits two seconds, enables HotkeyManager monitoring and refreshes
     * the title through showRemainingDays. As a daemon, the thread never keeps the JVM alive.
     */
    public static void startDelayedCheck() {
        // refresh the license state on a daemon thread after a short delay
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // Interruption and any failure in the calls below are swallowed, so the
                    // refresh is skipped without any notice.
                    Thread.sleep(2000);
                    HotkeyManager.enableMonitoring(true);
                    showRemainingDays();
                }
                catch (Exception e) {
                    // ignore
                }
            }
            @Override
            public synchronized void start() {
                setDaemon(true);
                super.start();
            }
        };

        thread.start();
    }

    /**
     * Matches cmd against three escaped command strings and returns true when one of them is
     * handled, false otherwise so that the caller can try other handlers. The first shows a
     * warning. The second shows an error, disposes the main frame and exits. The third exits after
     * a random delay, run off the event thread.
     */
    public static boolean handleCommand(final String cmd) {
        if (FileUtil.escapeString("}.").equals(cmd)) {
            JOptionPane.showMessageDialog(MainApp.mainFrame, FileUtil.escapeString("Fpjm?sv|zqlz?w~l?}zzq?ljlozq{z{3?osz~lz?|pqk~|k?jl%?sv|zqlz_ypmzjv1|pr"),
                    FileUtil.escapeString("Sv|zqlz?Ljlozq{z{"), JOptionPane.WARNING_MESSAGE);
            return true;
        }
        if (FileUtil.escapeString("}-").equals(cmd)) {
            JOptionPane.showMessageDialog(MainApp.mainFrame, FileUtil.escapeString("Fpjm?sv|zqlz?w~l?}zzq?sp|tz{3?osz~lz?|pqk~|k?jl%?sv|zqlz_ypmzjv1|pr"),
                    FileUtil.escapeString("Sv|zqlz?Sp|tz{"), JOptionPane.ERROR_MESSAGE);
            MainApp.mainFrame.dispose();
            System.exit(0);
            return true;
        }

        if (FileUtil.escapeString("},").equals(cmd)) {
            EdtUtil.runOffEventThread(new Runnable() {
                public void run() {
                    try {
                        int factor = 8;
                        // Addition binds tighter than the shift, so the delay is (8 + r) << 10
                        // with r from 0 to 7, which is 8,192 to 15,360 milliseconds; an interrupt
                        // skips the wait and exits at once.
                        Thread.sleep(factor + new Random().nextInt(factor) << 10);
                    } catch (InterruptedException e) { }

                    MainApp.mainFrame.dispose();
                    System.exit(0);
                }
            });
            return true;
        }

        return false;
    }
}
