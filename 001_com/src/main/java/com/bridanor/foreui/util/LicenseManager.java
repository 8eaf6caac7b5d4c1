/*
 * Reads, validates and acts on the application's license and evaluation state, and drives the
 * Swing dialogs for trial, expiry and activation. A license file in the instance directory is
 * decrypted by decryptBytes, checked against two embedded hex digests and split into key-numbered
 * string records by decodeSettings. loadSettingsChecked then tests the product, issue-time and
 * expiry records. isExpired and getRemainingDays combine UndoManager.labels, the trial start kept
 * by Refresher and the seconds clock from getServerTime. The activation dialog writes a new key
 * over that same file, after which scheduleLicenseCheck reloads Refresher after a delay and
 * refreshes the status text.
 */
package com.bridanor.foreui.util;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.MainApp;
import com.bridanor.foreui.command.UndoManager;
import com.bridanor.foreui.widget.support.Refresher;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.enhance.SmartFileChooser;
import com.bridanor.foreui.widget.enhance.UrlAccess;
import com.bridanor.foreui.widget.forms.AboutDialog;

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
import java.text.SimpleDateFormat;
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

public class LicenseManager {

    /**
     * Set on the first call to showExpiryNotice and never reset, so the renewal notice appears at
     * most once per run however often settings are loaded.
     */
    private static boolean expiryNoticeShown = false;

    /**
     * Packs an int big-endian, most significant byte first: 0x01020304 gives {1, 2, 3, 4}. The
     * byte cast keeps only the low 8 bits, so sign extension from the first shift has no effect.
     */
    public static byte[] intToBytes(int i) {
        byte ab[] = new byte[4];
        ab[0] = (byte) ((i & 0xff000000) >> 24);
        ab[1] = (byte) ((i & 0xff0000) >> 16);
        ab[2] = (byte) ((i & 0xff00) >> 8);
        ab[3] = (byte) (i & 0xff);
        return ab;
    }

    /**
     * Reverse of intToBytes for arrays of up to four bytes, treating every byte as unsigned and
     * the first as most significant. Shorter arrays are right-aligned, so {0x01, 0x02} yields 258
     * and an empty array yields 0. Longer arrays return -1, which a caller can't tell apart from a
     * real four-byte 0xFFFFFFFF.
     */
    public static int bytesToInt(byte bytes[]) {
        if (bytes.length > 4) {
            return -1;
        } else {
            int i = 0;
            int k = bytes.length;
            for (int j = 0; j < k; j++) {
                // Multiplication binds tighter than the shift, so byte j moves left by (k - j - 1)
                // * 8 bits. A negative byte such as -1 is first lifted to 255.
                i += (bytes[j] >= 0 ? bytes[j] : 256 + bytes[j]) << (k - j - 1) * 8;
            }

            return i;
        }
    }

    // Layout: 5 random bytes, padding length, padding, low and high half of the timestamp, trailing padding.
    public static void saveTimestampFile() {
        // Uses the same decoded file name as readTimestampFile, loadSettingsChecked and the
        // activation dialog, so writing here replaces whatever that file held.
        File file = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));
        // Any IOException is swallowed, so a failed write can leave the file partly written or
        // absent with no sign to the caller.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            Random rand = new Random();
            byte[] baffled = new byte[5];
            rand.nextBytes(baffled);
            fos.write(baffled);
            // The first padding run is 13 to 72 bytes, since nextInt(60) gives 0..59. Its length
            // is written before it so readTimestampFile can skip it. The trailing run (11 to 70
            // bytes) carries no length because nothing after it is read.
            baffled = new byte[rand.nextInt(60) + 13];
            fos.write(intToBytes(baffled.length));
            rand.nextBytes(baffled);
            fos.write(baffled);
            long ts = getServerTime();
            // The mask keeps bits 0..31, and the next write shifts bits 32..63 down.
            // readTimestampFile must read them back in this low-then-high order.
            fos.write(intToBytes((int) (ts & 0x00000000ffffffffL)));
            fos.write(intToBytes((int) ((ts & 0xffffffff00000000L) >> 32)));
            baffled = new byte[rand.nextInt(60) + 11];
            rand.nextBytes(baffled);
            fos.write(baffled);
            fos.close();
        } catch (IOException e) {
        }
    }

    /**
     * Returns 0 when the file is absent; otherwise returns the value written by saveTimestampFile,
     * skipping the 5 leading bytes and the padding by its stored length.
     */
    public static long readTimestampFile() throws Exception {
        File file = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));
        if (file.exists()) {
            FileInputStream fis = new FileInputStream(file);
            byte[] baffled = new byte[5];
            byte[] buff = new byte[4];
            fis.read(baffled);
            fis.read(buff);
            int baffledLength = bytesToInt(buff);
            // Lengths above 100 are rejected (saveTimestampFile never writes more than 72). A
            // negative length from a corrupt file fails instead in the allocation below with
            // NegativeArraySizeException.
            if (baffledLength > 100) {
                throw new RuntimeException();
            }
            fis.read(new byte[baffledLength]);
            fis.read(buff);
            // The mask undoes sign extension of the low word. Bytes ff ff ff ff give -1 from
            // bytesToInt but 4294967295 here, so OR-ing in the shifted high word can't smear ones
            // over the upper bits.
            long ts = bytesToInt(buff) & 0x00000000ffffffffL;
            fis.read(buff);
            ts |= (long) bytesToInt(buff) << 32;
            fis.close();
            return ts;
        } else {
            return 0;
        }
    }

    /**
     * Expects, after decryption, a 32-character hex digest, a run of records, then a second
     * 32-character hex digest. Each record is one key byte, one length byte, then that many bytes
     * of an encrypted value that is itself passed to decryptBytes.
     */
    private static Map<Integer, String> decodeSettings(String encoded) throws Exception {
        Map<Integer, String> result = new HashMap<Integer, String>();
        byte[] ebs = decryptBytes(encoded);
        // If decryption failed, decryptBytes returns an empty array and this read throws
        // IndexOutOfBoundsException, so an undecryptable file is rejected like a bad digest.
        String hash3 = new String(ebs, 0, 32);
        String hash2 = new String(ebs, ebs.length - 32, 32);
        // The trailing digest must match a digest of the record bytes alone (start 32, count
        // length - 64). The leading digest checked next covers the records plus the trailing
        // digest, so altering either part breaks a check.
        String hash1 = FileUtil.digestHex(ebs, 32, ebs.length - 32 - 32);
        if (!hash1.equalsIgnoreCase(hash2)) {
            throw new RuntimeException();
        }
        hash1 = FileUtil.digestHex(ebs, 32, ebs.length - 32);
        if (!hash1.equalsIgnoreCase(hash3)) {
            throw new RuntimeException();
        }
        for (int offset = 32; offset < ebs.length - 32;) {
            // The key byte is signed, so keys 128..255 would arrive as negative Integers; the keys
            // read elsewhere (64, 80, 96, 97, 112, 113) all fit below 128. The length byte is made
            // unsigned, up to 255: a record with key 80 and length 12 advances offset by 14. A
            // later duplicate key replaces an earlier one.
            int k = ebs[offset];
            int elen = ebs[offset + 1];
            if (elen < 0) {
                elen += 256;
            }
            byte[] b = decryptBytes(new String(ebs, offset + 2, elen));
            String v = new String(b);
            result.put(k, v);
            offset += 2 + elen;
        }

        return result;
    }

    /**
     * Same as loadSettingsChecked but never shows the error dialog; failures still return null or
     * raise exceptions.
     */
    public static Map<Integer, String> loadSettings() throws Exception {
        return loadSettingsChecked(false);
    }

    /**
     * Returns null when the file is missing or a record check fails, else the decoded map.
     * Decryption and digest failures and a non-numeric expiry record propagate as exceptions. The
     * renewal notice is shown regardless of showError.
     */
    public static Map<Integer, String> loadSettingsChecked(boolean showError) throws Exception {
        File file = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));
        String errMsg = null;
        String errTitle = null;
        if (file.exists()) {
            // Reads the whole file in one call, so its size must fit in an int.
            FileInputStream fis1 = new FileInputStream(file);
            byte buff[] = new byte[(int) file.length()];
            fis1.read(buff);
            fis1.close();
            Map<Integer, String> kv = decodeSettings(new String(buff));
            if (kv != null) {
                boolean error = false;
                // Key 80 must equal a decoded constant, ignoring case. A file without key 80 makes
                // v null, and this call throws NullPointerException.
                String v = kv.get(80);
                if (!v.equalsIgnoreCase(FileUtil.decode("YpmzJV"))) {
                    error = true;
                    kv = null;
                    errMsg = FileUtil.decode("Kwz?sv|zqlz?tzf?vl?qpk?ypm?kwvl?omp{j|k1");
                    errTitle = FileUtil.decode("Sv|zqlz?Vq|pmmz|k");
                }
                if (!error) {
                    v = kv.get(112);
                    if (v != null) {
                        try {
                            // A non-numeric key 112 raises NumberFormatException, caught below as
                            // a RuntimeException. A ParseException from the date parse is checked
                            // and escapes the method.
                            long istmp = Long.parseLong(v);
                            if (("2015-01-30 12:00:56") != null && !("2015-01-30 12:00:56").startsWith("@")) {
                                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // The fixed stamp string, converted to seconds, may be at most
                                // 31,600,000 seconds (about 365.7 days) later than the key-112
                                // value; a larger gap rejects the file.
                                if (fmt.parse("2015-01-30 12:00:56").getTime() / 1000 - istmp > 31600000L) {
                                    kv = null;
                                    error = true;
                                    errTitle = FileUtil.decode("Ps{?Sv|zqlz");
                                    errMsg = FileUtil.decode("Kwz?sv|zqlz?vl?kpp?ps{?kp?}z?jlz{?pq?kwvl?izmlvpq1");
                                } else {
                                    long nowTime = (System.currentTimeMillis() / 1000);
                                    // After 350 days (30,240,000 seconds) from the key-112 time,
                                    // the days left out of 365 are rounded up: 355.5 elapsed days
                                    // give ceil(9.5) = 10, and 366 give -1, shown as already
                                    // expired. This uses the local clock, not getServerTime.
                                    if (nowTime - istmp > 350 * 24 * 3600L) {
                                        int remainind = (int) Math.ceil(365 - ((double) nowTime - istmp) / 86400);
                                        showExpiryNotice(remainind);
                                    }
                                }
                            }
                        } catch (RuntimeException re) {
                            kv = null;
                            error = true;
                            errTitle = FileUtil.decode("]~{?Sv|zqlz");
                            errMsg = FileUtil.decode("Sv|zqlz?|wz|t?y~vsz{");
                        }
                    } else {
                        kv = null;
                        error = true;
                        errTitle = FileUtil.decode("]~{?Sv|zqlz");
                        errMsg = FileUtil.decode("Sv|zqlz?w~l?vq|pmmz|k?vqypmr~kvpq1");
                    }
                }
                if (!error) {
                    // Key 113 is an expiry in seconds compared with getServerTime; an absent key
                    // means no expiry. Unlike the checks above, this one leaves kv set, so the
                    // caller still gets the map while the warning is shown.
                    v = kv.get(113);
                    if (v != null) {
                        long e = Long.parseLong(v);
                        if (getServerTime() > e) {
                            error = true;
                            errMsg = FileUtil.decode("Kwz?sv|zqlz?tzf?vl?zgovmz{1");
                            errTitle = FileUtil.decode("Sv|zqlz?Zgovmz{");
                        }
                    }
                }
                if (error) {
                    if (showError) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, errMsg, errTitle, JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
            return kv;
        } else {
            return null;
        }
    }

    /**
     * Zero or negative worndays select the already-expired wording; positive values are inserted
     * as a count. The first option opens a decoded address; the other choice or closing the dialog
     * does nothing.
     */
    public static void showExpiryNotice(int worndays) {
        if (expiryNoticeShown) {
            return;
        }
        expiryNoticeShown = true;
        String msg1 = worndays <= 0 ? FileUtil.decode("Fpjm?~qqj~s?lpykh~mz?joxm~{z?lzmiv|z?w~l?}zzq?zgovmz{1\u0015") : FileUtil.decode("Fpjm?~qqj~s?lpykh~mz?joxm~{z?lzmiv|z?hvss?zgovmz?vq?") + worndays + FileUtil.decode("?{~fl1\u0015");
        String msg2 = FileUtil.decode("Fpj?|~q?zvkwzm?|pqkvqjz?jlvqx?YpmzJV?hvkwpjk?yjkjmz?joxm~{zl3\u0015pm?mzqzh?fpjm?sv|zqlz?kp?xzk?~qpkwzm?fz~m8l?joxm~{z1");
        String msg = msg1 + msg2;
        String title = FileUtil.decode("Mzqzh~s?Mzrvq{zm");
        Object[] options = {FileUtil.decode("Mzqzh?Sv|zqlz111"), FileUtil.decode("V?Tqph")};
        // Option type 0 and message type 1 are JOptionPane.YES_NO_OPTION and INFORMATION_MESSAGE.
        // With a custom options array, the result is the index of the clicked button, or -1 when
        // the dialog is closed.
        int selected = JOptionPane.showOptionDialog(MainApp.mainFrame, msg, title, 0, 1, null, options, options[0]);
        if (selected == 0) {
            UrlAccess.visitURL(FileUtil.decode("wkko%00hhh1ypmzjv1|pr0rvl|0joxm~{z@sv|zqlz1wkr"));
        }
    }

    /**
     * Shows an evaluation suffix when there are no labels or isExpired reports expiry; otherwise
     * shows the key-96 value plus a user count from key 97.
     */
    public static void showLicenseStatus() {

        if (UndoManager.labels == null || isExpired()) {
            setStatusText(MainApp.mainFrame.getAppTitle() + FileUtil.decode("?2?Zi~sj~kvpq?Izmlvpq"));
            return;
        }

        String juser = UndoManager.labels.get(97);
        String jmonth = "";
        // Exactly "1" gets the singular wording, and any other value is shown as a count. A
        // missing key 97 leaves juser null, and this call throws.
        if (juser.equals("1")) {
            juser = FileUtil.decode("Lvqxsz?Jlzm");
        } else {
            juser = juser + FileUtil.decode("?Jlzml");
        }
        setStatusText(MainApp.mainFrame.getAppTitle() + FileUtil.decode("?2?Sv|zqlz{?kp%?") + UndoManager.labels.get(96) + " (" + juser + ")");

    }

    /**
     * False without labels or when the key-64 value contains a decoded marker; a missing key 64
     * counts as licensed.
     */
    public static boolean isLicensed() {
        if (UndoManager.labels == null) {
            return false;
        }
        String email = UndoManager.labels.get(64);
        if (email != null && email.contains(FileUtil.decode(",/?{~f"))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * With labels, only key 113 decides, and an absent key means never. Without labels, the trial
     * holds while 0 <= now - trialStartTime <= 1,296,000 seconds (81*5*5*5 = 10,125, shifted left
     * 7), which is 15 days of 86,400 seconds. A clock earlier than the trial start also counts as
     * expired.
     */
    public static boolean isExpired() {
        // Called first so Refresher's trial start is loaded before it is read below.
        Refresher.ensureLoaded();
        long nowTime = getServerTime();
        if (UndoManager.labels != null) {
            String expired = UndoManager.labels.get(113);
            if (expired == null) {
                return false;
            }
            // A non-numeric key 113 throws NumberFormatException to the caller.
            if (nowTime > Long.parseLong(expired)) {
                return true;
            } else {
                return false;
            }
        } else if (nowTime - Refresher.trialStartTime >= 0
                && nowTime - Refresher.trialStartTime <= 81 * 5 * 5 * 5 << 7) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Licensed installs get 0, which showExpiredDialog treats as inside its five-day window.
     */
    public static int getRemainingDays() {
        Refresher.ensureLoaded();
        long nowTime = getServerTime();
        if (UndoManager.labels == null) {
            // (15*5*5*27) << 2 << 5 is 10,125 << 7 = 1,296,000 seconds, the same window isExpired
            // uses. With 1.2 days left, the division gives 1 and the positive remainder adds 1,
            // giving 2. Past the end, Java's % is negative, so nothing is added: 1.5 days over
            // gives -1.
            int days = (int) ((Refresher.trialStartTime + ((15 * 5 * 5 * 27) << 2 << 5) - nowTime) / (24 * 3600));
            if (((Refresher.trialStartTime + ((15 * 5 * 5 * 27) << 2 << 5) - nowTime) % (24 * 3600)) > 0) {
                days += 1;
            }
            return days;
        } else {
            return 0;
        }
    }

    /**
     * The five divisions (5, 2, 5, 4, 5) multiply to 1000, so 1,500,000 becomes 1,500. If the
     * lookup or invoke fails, ts stays Long.MAX_VALUE and yields 9,223,372,036,854,775, so every
     * expiry comparison in this class then reports expired.
     */
    public static long getServerTime() {
        long ts = Long.MAX_VALUE;
        try {
            Method m = Class.forName(FileUtil.decode("u~i~1s~qx1Lflkzr")).getMethod(FileUtil.decode("|jmmzqkKvrzRvssvl"));
            Object time = m.invoke(null);
            ts = (Long) time;
        } catch (Exception e) {
        }
        // Milliseconds to seconds.
        return ((((ts / 5) >> 1) / 5) >> 2) / 5;
    }

    /**
     * Invokes a one-String method, resolved by decoded class and method names, on
     * MainApp.mainFrame. Any failure, including a null frame, is ignored.
     */
    public static void setStatusText(String text) {
        try {
            Method m = Class.forName(FileUtil.decode("u~i~g1lhvqx1UYm~rz")).getMethod(FileUtil.decode("lzkKvksz"), String.class);
            m.invoke(MainApp.mainFrame, text);
        } catch (Exception e) {
        }
    }

    /**
     * Resolves a static String-to-byte[] method by decoded names. Any failure yields an empty
     * array, which decodeSettings then rejects.
     */
    public static byte[] decryptBytes(String msg) {
        try {
            Method m = Class.forName(FileUtil.decode("|pr1ljq1pmx1~o~|wz1gzm|zl1vqkzmq~s1vros1{i1jkvs1]~lz)+")).getMethod(FileUtil.decode("{z|p{z"), String.class);
            return (byte[]) m.invoke(null, msg);
        } catch (Exception e) {
            return new byte[0];
        }
    }

    /**
     * With custom options, the first button returns YES_OPTION (0) and opens activation, and the
     * second returns NO_OPTION (1) and opens the privacy address. Cancel or closing (-1) does
     * nothing.
     */
    public static void showTrialDialog() {
        String title = FileUtil.decode("Zi~sj~kvpq?Izmlvpq");
        String msg = FileUtil.decode("#wkrs!#o!Kw~qtl?ypm?kmfvqx?YpmzJV>#0o!#o!Kwvl?zi~sj~kvpq?izmlvpq?hvss?}z?zgovmz{?vq?#}!#ypqk?|pspm\"8<))////8!@@g@@?{~fl#0ypqk!#0}!3?~q{?lprz?yz~kjmzl?hvss?}z?{vl~}sz{?~ykzm?kwz?kmv~s?zgovmz{1#0o!#o!Vy?fpj?svtz?YpmzJV3?osz~lz?|pqlv{zm?#}!#ypqk?|pspm\"8<//))//8!mzxvlkzm#0ypqk!#0}!?kp?xzk?svyzkvrz?jl~xz?sv|zqlz?~q{?.?fz~m?ymzz?joxm~{z1#0o!#0wkrs!");
        // Fills the first "__x__" in the decoded message with getRemainingDays; without one, the
        // text is unchanged.
        msg = msg.replaceFirst("__x__", String.valueOf(getRemainingDays()));
        Object[] options = {FileUtil.decode("Vqojk?Sv|zqlz?Tzf111"), FileUtil.decode("Mzxvlkzm"), FileUtil.decode("\\~q|zs")};
        int result = JOptionPane.showOptionDialog(MainApp.mainFrame, msg, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        if (result == JOptionPane.YES_OPTION) {
            showActivationDialog();
        } else if (result == JOptionPane.NO_OPTION) {
            UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
        }
    }

    /**
     * Offers the same choices as showTrialDialog, but the message is an array of the HTML text and
     * a panel with a link to AboutDialog.getUpdateUrl, which JOptionPane stacks vertically.
     */
    public static void showPurchaseDialog() {
        String title = FileUtil.decode("Kmv~s?Zgovmz{");
        String msg = FileUtil.decode("#wkrs!#o!Kw~qtl?ypm?kmfvqx?YpmzJV>9q}lo$9q}lo$Fpjm?zi~sj~kvpq?izmlvpq?w~l?}zzq?#}!#ypqk?|pspm\"8<))////8!zgovmz{#0ypqk!#0}!1#0o!#o!Vy?fpj?svtz?YpmzJV3?osz~lz?|pqlv{zm?#}!#ypqk?|pspm\"8<//))//8!mzxvlkzm#0ypqk!#0}!?kp?xzk?svyzkvrz?jl~xz?sv|zqlz?~q{?.?fz~m?ymzz?joxm~{z1#0o!#0wkrs!");
        HyperLinkButton upgrade = new HyperLinkButton(FileUtil.decode("Qpk?mz~{f?kp?mzxvlkzm?fzk "));
        upgrade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getUpdateUrl());
            }
        });
        JPanel container = new JPanel(new BorderLayout());
        container.add(upgrade, "West");
        Object[] options = {FileUtil.decode("Vqojk?Sv|zqlz?Tzf111"), FileUtil.decode("Mzxvlkzm"), FileUtil.decode("\\~q|zs")};
        int result = JOptionPane.showOptionDialog(MainApp.mainFrame, new Object[]{msg, container}, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        if (result == JOptionPane.YES_OPTION) {
            showActivationDialog();
        } else if (result == JOptionPane.NO_OPTION) {
            UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
        }
    }

    public static void showExpiredDialog() {
        String title = FileUtil.decode("^|kvi~kz?Mznjvmz{");
        String msg = FileUtil.decode("#wkrs!#o!Kwvl?yz~kjmz?vl?pqsf?~i~vs~}sz?vq?kwz?~|kvi~kz{?izmlvpq1#0o!#o!Osz~lz?#}!#ypqk?|pspm\"8<//))//8!mzxvlkzm#0ypqk!#0}!?YpmzJV?kp?xzk?kwz?sv|zqlz?tzf1#0o!#o!Vy?fpj?w~iz?kwz?sv|zqlz?tzf?~smz~{f3?osz~lz?vqojk?vk?kp?#}!#ypqk?|pspm\"8<//))//8!~|kvi~kz#0ypqk!#0}!?kwz?lpykh~mz1#0o!#0wkrs!");
        HyperLinkButton upgrade = new HyperLinkButton(FileUtil.decode("Qpk?mz~{f?kp?mzxvlkzm?fzk "));
        upgrade.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getUpdateUrl());
            }
        });
        JPanel container = new JPanel(new BorderLayout());
        // The link is added only when expired or when five or fewer days remain; because
        // getRemainingDays returns 0 once licensed, licensed installs always see it.
        if (isExpired() || getRemainingDays() <= 5) {
            container.add(upgrade, "West");
        }
        Object[] options = {FileUtil.decode("Vqojk?Sv|zqlz?Tzf111"), FileUtil.decode("Mzxvlkzm"), FileUtil.decode("\\~q|zs")};
        int result = JOptionPane.showOptionDialog(MainApp.mainFrame, new Object[]{msg, container}, title, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
        if (result == JOptionPane.YES_OPTION) {
            showActivationDialog();
        } else if (result == JOptionPane.NO_OPTION) {
            UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
        }
    }

    /**
     * Lets the user paste a key or pick a key file, then writes that over the instance license
     * file. setVisible(true) at the end blocks until the activate handler hides the dialog or the
     * user closes it.
     */
    public static void showActivationDialog() {
        JDialog dialog = new JDialog(MainApp.mainFrame);
        dialog.setTitle(FileUtil.decode("^|kvi~kz?Lpykh~mz"));
        dialog.setModal(true);
        JPanel panel = new JPanel();
        dialog.setContentPane(panel);

        GridBagLayout thisLayout = new GridBagLayout();
        // Row 1 holds the key area across both columns, row 3 the path field and browse button,
        // row 4 a separator, and row 5 the buy link and activate button.
        thisLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0};
        thisLayout.rowHeights = new int[]{30, 80, 30, 30, 16, 40};
        thisLayout.columnWeights = new double[]{0.0, 0.0};
        thisLayout.columnWidths = new int[]{270, 100};
        panel.setLayout(thisLayout);

        // Starts selected, which is why the path field and browse button start disabled.
        final JRadioButton method0 = new JRadioButton();
        method0.setText(FileUtil.decode("^|kvi~kz?hvkw?Sv|zqlz?Tzf"));
        method0.setSelected(true);
        panel.add(method0,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        final JRadioButton method2 = new JRadioButton();
        method2.setText(FileUtil.decode("^|kvi~kz?hvkw?Sv|zqlz?Tzf?Yvsz"));
        panel.add(method2,
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

        final JTextArea codeBox = new JTextArea();
        codeBox.setLineWrap(true);
        final JScrollPane codePane = new JScrollPane(codeBox);
        panel.add(codePane,
                new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 10, 0, 10), 0, 0));

        final JTextField licenseFile = new JTextField();
        licenseFile.setEditable(false);
        licenseFile.setEnabled(false);
        panel.add(licenseFile,
                new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        final JButton browseBtn = new JButton();
        browseBtn.setEnabled(false);
        panel.add(browseBtn,
                new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        browseBtn.setText(FileUtil.decode("]mphlz111"));

        JSeparator jSeparator1 = new JSeparator();
        panel.add(jSeparator1,
                new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));

        JButton buyBtn = new HyperLinkButton();
        buyBtn.setBorder(BorderFactory.createEmptyBorder(3, 5, 3, 5));
        panel.add(buyBtn,
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        buyBtn.setText(FileUtil.decode("Qzz{?~?Sv|zqlz "));

        final JButton actBtn = new JButton();
        actBtn.setIcon(GlobalEnv.getImageIcon(FileUtil.decode("~|kvi~kz@tzf1oqx")));
        panel.add(actBtn,
                new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 0, 0));
        actBtn.setText(FileUtil.decode("^|kvi~kz"));

        // Makes the radios mutually exclusive. Both listeners below apply the same enable rule, so
        // either click leaves the widgets consistent.
        ButtonGroup bg = new ButtonGroup();
        bg.add(method0);
        bg.add(method2);

        // A single right-button click opens a one-item menu that focuses the key area and pastes
        // the clipboard into it.
        codeBox.addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3 && e.getClickCount() == 1) {
                    final JPopupMenu menu = new JPopupMenu();
                    final JMenuItem pasteItem = new JMenuItem(FileUtil.decode("O~lkz?ympr?\\svo}p~m{"));
                    pasteItem.addActionListener(new ActionListener() {
                        public void actionPerformed(final ActionEvent e) {
                            codeBox.requestFocus();
                            codeBox.paste();
                        }
                    });
                    menu.add(pasteItem);
                    menu.show(codeBox, e.getX(), e.getY());
                }
            }
        });
        method0.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                codeBox.setEnabled(method0.isSelected());
                codePane.setEnabled(method0.isSelected());
                licenseFile.setEnabled(method2.isSelected());
                browseBtn.setEnabled(method2.isSelected());
            }
        });
        method2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                codeBox.setEnabled(method0.isSelected());
                codePane.setEnabled(method0.isSelected());
                licenseFile.setEnabled(method2.isSelected());
                browseBtn.setEnabled(method2.isSelected());
            }
        });
        buyBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UrlAccess.visitURL(AboutDialog.getPrivacyUrl());
            }
        });
        browseBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser chooser = new JFileChooser();
                chooser.setFileView(new SmartFileChooser.SmartFileView());
                chooser.setMultiSelectionEnabled(false);
                chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
                // Shows directories so the user can navigate, and otherwise only files whose
                // extension matches a decoded value, ignoring case.
                chooser.setFileFilter(new javax.swing.filechooser.FileFilter() {

                    public boolean accept(File f) {
                        if (f.isDirectory()) {
                            return true;
                        }
                        if (FileUtil.getExtension(f).equalsIgnoreCase(FileUtil.decode("kgk"))) {
                            return true;
                        }
                        return false;
                    }

                    public String getDescription() {
                        return FileUtil.decode("YpmzJV?Sv|zqlz?Tzf?Yvsz?751kgk6");
                    }
                });
                if (chooser.showOpenDialog(MainApp.mainFrame) == JFileChooser.APPROVE_OPTION) {
                    licenseFile.setText(chooser.getSelectedFile().getAbsolutePath());
                }
            }
        });
        actBtn.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Key mode refuses a blank key area. In file mode, the warning appears only when
                // both the path and the key area are blank.
                if (method0.isSelected()) {
                    String msg = FileUtil.decode("Osz~lz?vqojk?kwz?sv|zqlz?tzf1");
                    String title = FileUtil.decode("Mzrvq{");
                    if (codeBox.getText().trim().length() == 0) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, msg, title, JOptionPane.WARNING_MESSAGE);
                        return;
                    }
                } else {
                    if (licenseFile.getText().trim().length() == 0) {
                        String msg = FileUtil.decode("Osz~lz?loz|vyf?~?sv|zqlz?tzf?yvsz1");
                        String title = FileUtil.decode("Mzrvq{");
                        if (codeBox.getText().trim().length() == 0) {
                            JOptionPane.showMessageDialog(MainApp.mainFrame, msg, title, JOptionPane.WARNING_MESSAGE);
                            return;
                        }
                    }
                }
                // A current license that hasn't expired must be confirmed before replacement. No
                // keeps the dialog open, while closing the confirm box returns -1 and continues.
                if (!isExpired()) {
                    String msg = FileUtil.decode("Sv|zqlz?vqypmr~kvpq?hvss?}z?jo{~kz{3?|pqkvqjz ");
                    String title = FileUtil.decode("Osz~lz?\\pqyvmr");
                    int result = JOptionPane.showConfirmDialog(MainApp.mainFrame, msg, title, JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.NO_OPTION) {
                        return;
                    }
                }
                File file = new File(GlobalEnv.getInstancePath(), FileUtil.decode("vqlk~q|z-"));
                // Key text is written in the platform default charset, and write errors are
                // swallowed; file mode copies the chosen file with FileUtil.copyFile.
                if (method0.isSelected()) {
                    try {
                        FileOutputStream fos = new FileOutputStream(file);
                        fos.write(codeBox.getText().getBytes());
                        fos.flush();
                        fos.close();
                    } catch (Exception ex) {
                    }
                } else {
                    FileUtil.copyFile(licenseFile.getText(), file.getAbsolutePath());
                }
                // The reload runs in the background, so the dialog hides before the new license
                // takes effect.
                scheduleLicenseCheck();
                dialog.setVisible(false);
            }
        });

        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(MainApp.mainFrame);
        dialog.setVisible(true);
    }

    /**
     * Runs on a daemon thread, so a pending check never keeps the JVM alive. It waits 2 seconds,
     * reloads Refresher, then refreshes the status text; any exception ends it silently.
     */
    public static void scheduleLicenseCheck() {
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(2 * 1000L);
                    Refresher.reload(true);
                    showLicenseStatus();
                } catch (Exception e) {
                }
            }

            // setDaemon must run before the thread starts, hence the override of start.
            public synchronized void start() {
                setDaemon(true);
                super.start();
            }
        }.start();
    }

    /**
     * Returns false for any other string so the caller can handle it. The first command only
     * warns. The second shows an error, disposes the frame and exits at once. The third exits off
     * the event thread after a random pause.
     */
    public static boolean handleCommand(String msg) {
        if (FileUtil.decode("}.").equals(msg)) {
            JOptionPane.showMessageDialog(MainApp.mainFrame, FileUtil.decode("Fpjm?sv|zqlz?w~l?}zzq?ljlozq{z{3?osz~lz?|pqk~|k?jl%?sv|zqlz_ypmzjv1|pr"), FileUtil.decode("Sv|zqlz?Ljlozq{z{"), JOptionPane.WARNING_MESSAGE);
            return true;
        } else if (FileUtil.decode("}-").equals(msg)) {
            JOptionPane.showMessageDialog(MainApp.mainFrame, FileUtil.decode("Fpjm?sv|zqlz?w~l?}zzq?sp|tz{3?osz~lz?|pqk~|k?jl%?sv|zqlz_ypmzjv1|pr"), FileUtil.decode("Sv|zqlz?Sp|tz{"), JOptionPane.ERROR_MESSAGE);
            MainApp.mainFrame.dispose();
            System.exit(0);
            return true;
        } else if (FileUtil.decode("},").equals(msg)) {
            ThreadUtil.invokeInNonEDT(new Runnable() {
                public void run() {
                    try {
                        // The delay is (8 + 0..7) << 10 milliseconds, from 8,192 to 15,360. An
                        // interruption only shortens the wait; the exit still follows.
                        Thread.sleep((8 + new Random().nextInt(8)) << 10);
                    } catch (InterruptedException ie) {
                    }
                    MainApp.mainFrame.dispose();
                    System.exit(0);
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the same digest-framed record layout as decodeSettings, with identical checks and
     * exceptions.
     */
    private static Map<Integer, String> decodeSettingsData(String encoded) throws Exception {
        Map<Integer, String> result = new HashMap<Integer, String>();
        byte[] ebs = decryptBytes(encoded);
        String hash3 = new String(ebs, 0, 32);
        String hash2 = new String(ebs, ebs.length - 32, 32);
        String hash1 = FileUtil.digestHex(ebs, 32, ebs.length - 32 - 32);
        if (!hash1.equalsIgnoreCase(hash2)) {
            throw new RuntimeException();
        }
        hash1 = FileUtil.digestHex(ebs, 32, ebs.length - 32);
        if (!hash1.equalsIgnoreCase(hash3)) {
            throw new RuntimeException();
        }
        for (int offset = 32; offset < ebs.length - 32;) {
            int k = ebs[offset];
            int elen = ebs[offset + 1];
            if (elen < 0) {
                elen += 256;
            }
            byte[] b = decryptBytes(new String(ebs, offset + 2, elen));
            String v = new String(b);
            result.put(k, v);
            offset += 2 + elen;
        }

        return result;
    }

    /**
     * Applies the loadSettingsChecked checks to a file named flag: key 80 must equal flag exactly,
     * with case, and fb is the stamp for the age check, skipped when null or starting with "@".
     * Rejections return an empty map rather than null, so null means only a missing file. It has
     * no key-113 check and no renewal notice.
     */
    public static Map<Integer, String> loadSettingsFile(String flag, String fb, boolean showError) throws Exception {
        File file = new File(GlobalEnv.getInstancePath(), flag);
        String fc = null;
        String fn = null;
        if (file.exists()) {
            FileInputStream fis1 = new FileInputStream(file);
            byte buff[] = new byte[(int) file.length()];
            fis1.read(buff);
            fis1.close();
            Map<Integer, String> kv = decodeSettingsData(new String(buff));
            if (kv != null) {
                boolean error = false;
                String v = kv.get(80);
                if (!v.equals(flag)) {
                    kv = new HashMap<Integer, String>();
                    fc = FileUtil.decode("Kwz?sv|zqlz?tzf?vl?qpk?ypm?kwvl?osjxvq1");
                    fn = FileUtil.decode("JV?Kwzrz?Z{vkpm%?Sv|zqlz?Vq|pmmz|k");
                    error = true;
                }
                if (!error) {
                    v = kv.get(112);
                    if (v != null) {
                        try {
                            long istmp = Long.parseLong(v);
                            if ((fb) != null && !(fb).startsWith("@")) {
                                // The pattern is decoded, and fb must match it, or the checked
                                // ParseException escapes.
                                SimpleDateFormat fmt = new SimpleDateFormat((FileUtil.decode("ffff2RR2{{?WW%rr%ll")));
                                if (fmt.parse(fb).getTime() / 1000 - istmp > 31600000L) {
                                    kv = new HashMap<Integer, String>();
                                    error = true;
                                    fn = (FileUtil.decode("JV?Kwzrz?Z{vkpm%?Ps{?Sv|zqlz"));
                                    fc = (FileUtil.decode("Kwz?sv|zqlz?vl?kpp?ps{?kp?}z?jlz{?pq?kwvl?izmlvpq1"));
                                } else {
                                    long nowTime = (System.currentTimeMillis() / 1000);
                                    if (nowTime - istmp > 350 * 24 * 3600L) {
                                    }
                                }
                            }
                        } catch (RuntimeException re) {
                            kv = new HashMap<Integer, String>();
                            error = true;
                            fn = (FileUtil.decode("JV?Kwzrz?Z{vkpm%?]~{?Sv|zqlz"));
                            fc = (FileUtil.decode("Sv|zqlz?|wz|t?y~vsz{"));
                        }
                    } else {
                        kv = new HashMap<Integer, String>();
                        error = true;
                        fn = (FileUtil.decode("JV?Kwzrz?Z{vkpm%?]~{?Sv|zqlz"));
                        fc = (FileUtil.decode("Sv|zqlz?w~l?vq|pmmz|k?vqypmr~kvpq1"));
                    }
                }
                if (error) {
                    if (showError) {
                        JOptionPane.showMessageDialog(MainApp.mainFrame, fc, fn, JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
            return kv;
        } else {
            return null;
        }
    }

}
