package ch.randelshofer.quaqua;

import javax.swing.UIManager;

/**
 * Stand-in for the Quaqua Mac look-and-feel library (not served by any registry). Only
 * getLookAndFeelClassName() is called: it names the platform's own look and feel instead.
 */
public class QuaquaManager {
    public static String getLookAndFeelClassName() {
        // Returns the platform's own look and feel here, whereas Quaqua names its own
        // look-and-feel class.
        return UIManager.getSystemLookAndFeelClassName();
    }
}
