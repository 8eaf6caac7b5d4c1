/*
 * Edits a change-opacity action through three linked controls: a raw spinner (0 to 255), a slider
 * over the same range, and a percent spinner (0 to 100). getCenterComponent builds the panel,
 * fills all three from the action, and only then adds listeners that keep them in step.
 * getResultEntity writes both the raw and the percent value back onto the same action object that
 * getInitEntity returns. It reads the fields that getCenterComponent creates, so the panel must be
 * built first.
 */
package com.bridanor.foreui.widget.forms.editor;

import com.bridanor.foreui.data.Plot;
import com.bridanor.foreui.data.behavior.BaseEntity;
import com.bridanor.foreui.data.behavior.action.ChangeOpacityAction;
import com.bridanor.foreui.widget.enhance.SmartIntegerSpinner;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * @description: 透明度
 */

public class ChangeOpacityActionEditor extends BaseEntityEditor {
    /**
     * Raw opacity from 0 to 255. It is the value that the slider and the percent spinner are kept
     * in line with.
     */
    private SmartIntegerSpinner opacityNumEdit;
    private JSlider opacitySlider;
    private SmartIntegerSpinner opacityEdit;

    public ChangeOpacityActionEditor(BaseEntity _entityObj, Plot _relatedPlot) {
        super(_entityObj, _relatedPlot);
    }

    @Override
    public JComponent getCenterComponent() {
        ChangeOpacityAction changeOpacityAction = (ChangeOpacityAction) getInitEntity();
        JPanel panel = new JPanel(new GridLayout(1, 1));

        JPanel opacityPnl = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
        panel.add(opacityPnl);
        opacityPnl.add(new JLabel(BUNDLE.getString("behavior.editor.action.opacity.value")));
        SpinnerNumberModel opcityNumModel = new SpinnerNumberModel(0, 0, 255, 1);
        // 数值Spinner
        opacityNumEdit = new SmartIntegerSpinner(opcityNumModel);
        // A negative stored raw value means none was saved, so the raw value comes from the stored
        // percent, e.g. 40% gives round(40 * 2.55) = 102.
        opacityNumEdit.setValue(changeOpacityAction.getOpacityNum() < 0 ? Math.round(changeOpacityAction.getOpacity() * 2.55f) : changeOpacityAction.getOpacityNum());
        opacityPnl.add(opacityNumEdit);

        // 滑动条
        opacitySlider = new JSlider();
        opacitySlider.setPreferredSize(new Dimension(150, 24));
        opacitySlider.setMinimum(0);
        opacitySlider.setMaximum(255);
        // The slider starts from the raw spinner, not from the action, so both show the same
        // number from the start.
        opacitySlider.setValue((Integer) opacityNumEdit.getValue());
        opacityPnl.add(opacitySlider);

        // 百分比Spinner
        SpinnerNumberModel percentToOpcityNumModel = new SpinnerNumberModel(0, 0, 100, 1);
        opacityEdit = new SmartIntegerSpinner(percentToOpcityNumModel);
        // The percent spinner is filled straight from the action's percent, with no conversion.
        opacityEdit.setValue(changeOpacityAction.getOpacity());

        opacityPnl.add(opacityEdit);

        opacityPnl.add(new JLabel("%"));

        // 三个组件值之间的联动
        opacityNumEdit.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Raw to percent, e.g. 128 gives round(50.196) = 50. Setting the slider calls back
                // into the slider listener, which sets this spinner to the same value; the number
                // model fires only on a real change, so the echo stops there.
                opacitySlider.setValue((Integer) opacityNumEdit.getValue());
                opacityEdit.setValue(Math.round((Integer) opacityNumEdit.getValue() * 100.0f / 255));
            }
        });

        opacitySlider.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The percent is set before the raw spinner, so when the percent listener runs it
                // already sees the new slider value and returns early.
                opacityEdit.setValue(Math.round(opacitySlider.getValue() * 100.0f / 255));
                opacityNumEdit.setValue(opacitySlider.getValue());
            }
        });

        opacityEdit.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Percent to raw: 50 gives 128, and 128 maps back to round(50.2) = 50, so the
                // round trip settles without looping. A percent that the raw value (the slider is
                // set first on every path) already rounds to leaves the raw value as it is.
                if (Math.round(opacitySlider.getValue() * 100.0f / 255) == (Integer) opacityEdit.getValue()) {
                    return;
                }
                // 50% gives round(127.5) = 128. The slider is set before the raw spinner.
                int num = Math.round((Integer) opacityEdit.getValue() * 2.55f);
                opacitySlider.setValue(num);
                opacityNumEdit.setValue(num);
            }
        });

        return panel;
    }

    @Override
    protected String getEditorTitle() {
        return BUNDLE.getString("behavior.editor.action.opacity.title");
    }

    @Override
    public BaseEntity getResultEntity() {
        ChangeOpacityAction changeOpacityAction = (ChangeOpacityAction) getInitEntity();
        try {
            // Values are parsed through toString. If either value fails to parse, both fields are
            // reset to 0.
            changeOpacityAction.setOpacityNum(Integer.parseInt(opacityNumEdit.getValue().toString()));
            changeOpacityAction.setOpacity(Integer.parseInt(opacityEdit.getValue().toString()));
        } catch (NumberFormatException e) {
            changeOpacityAction.setOpacityNum(0);
            changeOpacityAction.setOpacity(0);
        }

        return changeOpacityAction;
    }

    @Override
    public boolean isDataValid() {
        // No check is made, and the method always returns true.
        return true;
    }
}
