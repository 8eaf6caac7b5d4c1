package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.command.UndoableCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

/**
 * 모서리 둥근 정도 변경을 위한 <code>Command</code>를 정의한다.
 */

public class RectangleCornerRadiusCommand extends AbstractCommand implements OptionSource {

    /** 설정하는 모서리 둥근 정도가 적용될 Rectangle Element */
    private ElementWrapper element;

    /** 실행하기 전의 Rectangle 모서리 둥근 정도를 임시 보관한다. */
    private int savedCornerRadius;

    /** 설정하는 모서리 둥근 정도를 보관한다. */
    private int cornerRadius;

    /**
     * RectangleCornerRadiusCommand의 생성자.
     */
    public RectangleCornerRadiusCommand() {
        // Leaves element null and the radius 0. createCommand, getValue and isApplicable take their
        // element as a parameter, so they work on this instance; redo, undo and
        // getAffectedElements read the field instead.
        this(null, 0);
    }

    /**
     * RectangleCornerRadiusCommand의 생성자.
     * 
     * @param element Rectangle Element
     * @param cornerRadius Rectangle에 설정 할 모서리 둥근 정도
     */
    public RectangleCornerRadiusCommand(ElementWrapper element, int cornerRadius) {
        this.element = element;
        this.cornerRadius = cornerRadius;
    }

    /**
     * Command의 설명을 담은 문자열을 반환한다.
     * 
     * @return Command의 설명을 담은 문자열 반환
     */
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.corner.radius");
    }

    /**
     * 지원하는 Option에 대한 Command를 생성한다.
     * 
     * @param elements plot area 에 있는 모든 element
     * @param selectedElements 현재 선택되어 있는 모든 element
     * @param element 설정하고자 하는 Rectangle element
     * @param optionObject option
     * @return Command 생성된 Command 반환
     */ 
    @Override
    public UndoableCommand createCommand(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
            ElementWrapper element, Object optionObject) {
        if (isApplicable(elements, selectedElements, element)) {
            Integer cornerRadius = (Integer) optionObject;
            Rectangle rectangle = (Rectangle) element.getElement();
            // Returns null when the requested radius equals the current one, so no command is made
            // for an unchanged value. optionObject must be an Integer; null throws on intValue().
            if (cornerRadius.intValue() != rectangle.getCornerRadius()) {
                return new RectangleCornerRadiusCommand(element, cornerRadius.intValue());
            }
        }
        return null;
    }

    /**
     * Rectangle element에 설정되어 있는 모서리 둥근 정도를 반환한다.
     * 
     * @param elements plot area 에 있는 모든 element
     * @param selectedElements 현재 선택되어 있는 모든 element
     * @param element 설정하고자 하는 Rectangle element
     * @return Object 현재 설정되어 있는 모서리 둥근 정도
     */ 
    @Override
    public Object getValue(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
            ElementWrapper element) {
        if (isApplicable(elements, selectedElements, element)) {
            return ((Rectangle) element.getElement()).getCornerRadius();
        }
        return null;
    }

    /**
     * Rectangle의 모서리 둥근 정도을 설정한다.
     * 
     */
    @Override
    public void redo() {
        Rectangle rectangle = (Rectangle) element.getElement();
        // The old radius must be read before the set below. It is captured on every redo, so undo
        // restores the value from the last redo. For example, a radius of 4 with a command for 10
        // saves 4 and sets 10; undo then sets 4 again.
        savedCornerRadius = rectangle.getCornerRadius();
        rectangle.setCornerRadius(cornerRadius);
        element.updateFromElement(rectangle);
        // The change event is sent only while the command is enabled; the radius itself changes
        // either way.
        if (isEnabled()) {
           getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    /**
     * Rectangle의 모서리 둥근 정도를 이전 설정으로 되돌린다.
     *
     */
    @Override
    public void undo() {
        Rectangle rectangle = (Rectangle) element.getElement();
        rectangle.setCornerRadius(savedCornerRadius);
        element.updateFromElement(rectangle);
        if (isEnabled()) {
           getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    /**
     * Option이 속하는 분류를 반환한다.
     */
    @Override
    public String getCategory() {
        return "lines";
    }

    /**
     * 주어진 element가 Rectangle인 경우에만 지원한다.
     */
    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
            ElementWrapper element) {
        // Only the element's type is checked; elements and selectedElements are ignored.
        if (element != null && element.getElement() instanceof Rectangle) {
            return true;
        }
        return false;
    }

    /**
     * 이 Command의 영향을 받는 element 목록을 반환한다.
     */
    @Override
    public List<BaseElement> getAffectedElements() {
        // Returns a fixed-size list holding only this command's rectangle.
        return Arrays.asList(new BaseElement[] {element.getElement() });
    }
}
