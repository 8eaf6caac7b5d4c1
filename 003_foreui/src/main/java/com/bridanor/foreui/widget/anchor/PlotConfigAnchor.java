/*
 * Provides a docking-bar anchor holding one button that opens the plot configuration dialog for
 * the currently bound plot area. The panel and button are built lazily on the first
 * getRepresentativeAnchor call. setPlotArea stores the area and then calls
 * updateRepresentativeAnchor, which enables the button only while an area is bound. Because
 * updateRepresentativeAnchor touches configButton, setPlotArea must not be called before the
 * anchor component has been created.
 */
package com.bridanor.foreui.widget.anchor;

import com.bridanor.foreui.GlobalEnv;
import com.bridanor.foreui.widget.plot_area.PlotArea;
import com.bridanor.foreui.widget.plot_view.PlotConfigDialog;
import com.bridanor.foreui.widget.enhance.BottomButton;
import com.bridanor.foreui.widget.enhance.resource_bundle.LiveResourceBundle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.noos.xing.mydoggy.ToolWindowAnchor;
import org.noos.xing.mydoggy.plaf.MyDoggyToolWindowManager;
import org.noos.xing.mydoggy.plaf.ui.CustomDockableDescriptor;

/**
 * A plot configuration anchor.
 */
public class PlotConfigAnchor extends CustomDockableDescriptor {
    /**
     * Shared bundle that supplies the button's title and tooltip text.
     */
    private static final LiveResourceBundle resourceBundle = GlobalEnv.getResourceBundle();

    /**
     * Created by getRepresentativeAnchor; it is null until then, and updateRepresentativeAnchor
     * dereferences it.
     */
    private JButton configButton;
    // 当前绑定的plot area
    private PlotArea plotArea;

    public PlotConfigAnchor(MyDoggyToolWindowManager myDoggyToolWindowManager, ToolWindowAnchor toolWindowAnchor) {
        super(myDoggyToolWindowManager, toolWindowAnchor);
    }

    @Override
    public void updateRepresentativeAnchor() {
        // 是否禁止配置按钮
        configButton.setEnabled(null != plotArea);
    }

    /**
     * Passing null unbinds the area and disables the button.
     */
    public void setPlotArea(PlotArea plotArea) {
        this.plotArea = plotArea;
        updateRepresentativeAnchor();
    }

    @Override
    public JComponent getRepresentativeAnchor(Component component) {
        // Created once; later calls return the same panel with the same button and listener.
        if (representativeAnchor == null) {
            representativeAnchor = new JPanel();
            representativeAnchor.setLayout(new BoxLayout(representativeAnchor, BoxLayout.X_AXIS));
            representativeAnchor.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
            // 配置按钮
            configButton = new BottomButton(
                    resourceBundle.getString("document.property.bar.plot.conf.title"));
            // Not focusable, so clicking it leaves keyboard focus where it was.
            configButton.setFocusable(false);
            configButton.setToolTipText(resourceBundle.getString("document.property.bar.plot.conf.tips"));
            configButton.setIcon(GlobalEnv.getImageIcon("plot_setting.png"));
            // Reads the plotArea field at click time, so the dialog targets the area bound most
            // recently through setPlotArea.
            configButton.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // 进行配置
                    PlotConfigDialog.configurePlot(plotArea);
                }
            });
            representativeAnchor.add(configButton);
        }
        return representativeAnchor;
    }

    /**
     * Returns false, so this anchor is not counted as available.
     */
    public boolean isAvailableCountable() {
        return false;
    }
}
