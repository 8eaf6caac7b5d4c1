package com.bridanor.foreui.command.rectangle;

import com.bridanor.foreui.event.CommandEvent;
import com.bridanor.foreui.command.AbstractCommand;
import com.bridanor.foreui.data.element.BaseElement;
import com.bridanor.foreui.data.element.Rectangle;
import com.bridanor.foreui.widget.plot_area.ElementWrapper;
import com.bridanor.foreui.widget.plot_area.color_picker.OptionSource;

import java.util.Arrays;
import java.util.List;

/**
 * Rectangle의 bottom right 모서리 라운드 해당 유무를 설정/해제를 위한 <code>Command</code>를 정의한다.
 */
public class RectangleRoundCornerCommand extends AbstractCommand implements OptionSource {

    /** 설정하는 Cornered 가 적용될 Rectangle Element */
    private ElementWrapper element;

    /** 실행하기 전의 Rectangle Cornered 를 임시 보관한다. */
    private boolean savedRoundCornered;

    /** Rectangle 의 Cornered 해당 유무가 보관된다. */
    private boolean roundCornered;

    /**
     * RectangleRoundCornerCommand의 생성자.
     */
    public RectangleRoundCornerCommand() {
        // Leaves element null and the flag false. The OptionSource methods take their element as a
        // parameter and work on this instance; redo, undo and getAffectedElements read the null
        // field instead.
        this(null, false);
    }

    /**
     * RectangleRoundCornerCommand의 생성자.
     * 
     * @param element Rectangle Element
     * @param roundCornered Rectangle에 설정 할 bottom right 모서리 라운드 해당 유무
     */
    public RectangleRoundCornerCommand(ElementWrapper element, boolean roundCornered) {
        this.element = element;
        this.roundCornered = roundCornered;
    }

    /**
     * Command의 설명을 담은 문자열을 반환한다.
     * 
     * @return Command의 설명을 담은 문자열 반환
     */
    @Override
    public String getDescription() {
        return resourceBundle.getString("command.rectangle.bottom.right.round.cornered");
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
    public com.bridanor.foreui.command.UndoableCommand createCommand(List<ElementWrapper> elements,
            List<ElementWrapper> selectedElements, ElementWrapper element, Object optionObject) {
        if (isApplicable(elements, selectedElements, element)) {
            Boolean roundCornered = (Boolean) optionObject;
            Rectangle rectangle = (Rectangle) element.getElement();
            // Only the bottom-right flag is compared. If it already matches, null is returned and
            // no command is made. optionObject must be a Boolean; null throws on booleanValue().
            if (roundCornered.booleanValue() != rectangle.isBottomRightRoundCornered()) {
                return new RectangleRoundCornerCommand(element, roundCornered.booleanValue());
            }
        }
        return null;
    }

    /**
     * Rectangle element에 설정되어 있는 bottom right 모서리 라운드 해당 유무를 반환한다.
     * 
     * @param elements plot area 에 있는 모든 element
     * @param selectedElements 현재 선택되어 있는 모든 element
     * @param element 설정하고자 하는 Rectangle element
     * @return Object 현재 설정되어 있는 bottom right 모서리 라운드 해당 유무
     */
    @Override
    public Object getValue(List<ElementWrapper> elements,
            List<ElementWrapper> selectedElements, ElementWrapper element) {
        if (isApplicable(elements, selectedElements, element)) {
            // Returns an autoboxed Boolean, or null for elements that are not Rectangles.
            return ((Rectangle) element.getElement()).isBottomRightRoundCornered();
        }
        return null;
    }

    /**
     * Rectangle의 bottom right 모서리 라운드 해당 유무를 설정한다.
     * 
     */
    @Override
    public void redo() {
        Rectangle rectangle = (Rectangle) element.getElement();
        // The previous flag must be read before it is overwritten. It is re-saved on each redo, so
        // undo always restores the state from just before the latest redo. For example, false is
        // saved, true is set, and undo sets false.
        savedRoundCornered = rectangle.isBottomRightRoundCornered();
        rectangle.setBottomRightRoundCornered(roundCornered);
        element.updateFromElement(rectangle);
        // The change event fires only when the command is enabled; the flag itself changes
        // regardless.
        if (isEnabled()) {
             getCommandManager().fireEvent(new CommandEvent(this));
        }
    }

    /**
     * Rectangle의 bottom right 모서리 라운드 해당 유무를 이전 설정으로 되돌린다.
     * 
     */
    @Override
    public void undo() {
        Rectangle rectangle = (Rectangle) element.getElement();
        rectangle.setBottomRightRoundCornered(savedRoundCornered);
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
        // Uses the same "lines" category as the corner radius option.
        return "lines";
    }

    /**
     * 주어진 element가 Rectangle인 경우에만 지원한다.
     */
    @Override
    public boolean isApplicable(List<ElementWrapper> elements, List<ElementWrapper> selectedElements,
            ElementWrapper element) {
        // Only the element's type decides support; both list arguments are ignored.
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
        return Arrays.asList(new BaseElement[] {element.getElement() });
    }
}
