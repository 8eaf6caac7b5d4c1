/*
 * Builds a status-bar anchor panel that shows the current heap usage in megabytes, next to a link
 * button that opens the settings form. The panel is created lazily on the first
 * getRepresentativeAnchor call. That call also fills the label once and registers a repeating
 * ThreadUtil task, which hands each refresh back to the Swing event thread through invokeLater.
 * updateInfo writes to infoLabel, so it depends on that first call having run.
 */
package com.bridanor.foreui.widget.anchor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.util.PatchUtil;
import com.bridanor.foreui.util.ThreadUtil;
import com.bridanor.foreui.widget.enhance.HyperLinkButton;
import com.bridanor.foreui.widget.forms.settings.Settings;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.management.ManagementFactory;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

/**
 * 显示内存信息的anchor
 */
@Deprecated()
public class MemoryInfoAnchor extends CustomDockableDescriptor {
    /**
     * Created in getRepresentativeAnchor and rewritten by each updateInfo call; it is null before
     * the panel exists.
     */
    private JLabel infoLabel;

    public MemoryInfoAnchor(MyDoggyToolWindowManager myDoggyToolWindowManager, ToolWindowAnchor toolWindowAnchor) {
        super(myDoggyToolWindowManager, toolWindowAnchor);
    }

    /**
     * Left empty, because the label text is refreshed by the scheduled task registered when the
     * panel is built.
     */
    @Override
    public void updateRepresentativeAnchor() {
    }

    @Override
    public JComponent getRepresentativeAnchor(Component component) {
        // Builds the panel only once and returns the cached component afterwards, so the refresh
        // task is registered by the first call alone.
        if (representativeAnchor == null) {
            representativeAnchor = new JPanel();
            BoxLayout boxLayout = new BoxLayout(representativeAnchor, BoxLayout.LINE_AXIS);
            representativeAnchor.setLayout(boxLayout);
            representativeAnchor.add(Box.createHorizontalStrut(2));

            infoLabel = new JLabel();
            infoLabel.setIcon(GlobalEnv.getImageIcon("info_icon.png"));
            // On macOS the label font is reduced to 11 points, the same size applied to the link
            // button below.
            if (PatchUtil.isRunningOnMac()) {
                infoLabel.setFont(infoLabel.getFont().deriveFont(11f));
            }
            representativeAnchor.add(infoLabel);

            // Fills the label straight away so it is not blank until the first scheduled run.
            updateInfo();
            ThreadUtil.scheduleTaskForLoop(
                    new Runnable() {
                        @Override
                        public void run() {
                            // The scheduled task does not run on the event thread, so the Swing
                            // label update is posted back to it with invokeLater.
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    updateInfo();
                                }
                            });
                        }
                    }, 5000, -1);

            HyperLinkButton hyperLinkButton = new HyperLinkButton();
            hyperLinkButton.setForeground(Color.BLACK);
            // Read as an int and put into the link text in place of the __max__ token; for
            // example, a setting of 1024 shows "1024" where the token was.
            long maxUsage = Settings.getInt("misc.max.memory.usage");
            hyperLinkButton.setText(GlobalEnv.getResourceBundle().getString(
                    "memory.usage.info.provider.conf").replaceFirst("__max__", String.valueOf(maxUsage)));
            hyperLinkButton.setToolTipText(GlobalEnv.getResourceBundle().getString("memory.usage.info.provider.conf.tip"));
            hyperLinkButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // 设置界面
                    new Settings(5).setVisible(true);
                }
            });
            if (PatchUtil.isRunningOnMac()) {
                hyperLinkButton.setFont(hyperLinkButton.getFont().deriveFont(11f));
            }
            representativeAnchor.add(hyperLinkButton);

            representativeAnchor.add(Box.createHorizontalStrut(10));
        }
        return representativeAnchor;
    }

    public void updateInfo() {
        // Used heap in whole megabytes; the two integer divisions truncate, so 157,286,400 bytes
        // gives 150 and anything under 1,048,576 bytes gives 0.
        long memory = ManagementFactory.getMemoryMXBean().getHeapMemoryUsage().getUsed() / 1024 / 1024;
        infoLabel.setText(GlobalEnv.getResourceBundle().getString(
                "memory.usage.info.provider.text").replaceFirst(
                "__cur__", String.valueOf(memory)));
    }

    /**
     * Returns false, so this anchor is not counted as available.
     */
    public boolean isAvailableCountable() {
        return false;
    }
}
