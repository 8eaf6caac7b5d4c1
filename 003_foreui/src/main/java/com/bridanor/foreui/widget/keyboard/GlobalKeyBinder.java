/*
 * Registers a global key-event dispatcher that runs bound Actions when a matching keystroke
 * arrives and the focus owner satisfies the binding's target, and separately listens to every key
 * event to record which key codes are down and the last source component. Bindings are grouped per
 * KeyStroke, so press and release strokes are distinct and the first matching binding in insertion
 * order handles the event. A static initializer runs loadKeyMap, which fills
 * UndoRedoManager.indexLabels or fallbackTime from LicenseManager results.
 */
package com.bridanor.foreui.widget.keyboard;

import com.bridanor.foreui.command.UndoRedoManager;
import com.bridanor.foreui.util.LicenseManager;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;

/**
 * 全局key事件处理类
 */
public class GlobalKeyBinder implements AWTEventListener {
    /**
     * Assigned only on loadKeyMap's failure path, from LicenseManager.readStoredTime, or 0 if that
     * read also throws.
     */
    public static long fallbackTime = (long) 0;

	/**
	 * Static initializers run in textual order, so this constructor registers its listeners before
	 * the static block calls loadKeyMap.
	 */
	private static final GlobalKeyBinder INSTANCE = new GlobalKeyBinder();

	private boolean enabled = true;

	private Component lastSourceComponent = null;

	private Map<Integer, Boolean> keyStates;
	/**
	 * Each list keeps insertion order, and the dispatcher stops at the first binding that matches,
	 * so earlier bindings win.
	 */
	private Map<KeyStroke, List<KeyBinding>> bindings = new HashMap<KeyStroke, List<KeyBinding>>();
	/**
	 * Holds the time each Action was last run by the dispatcher; timeSinceInvoked reads it.
	 */
	private Map<Action, Long> lastInvoked = new HashMap<Action, Long>();

    public static int defaultKey = KeyEvent.VK_META;

	private GlobalKeyBinder() {
		keyStates = new HashMap<Integer, Boolean>();

		// This listener only tracks key state; running bindings is left to the dispatcher below.
		Toolkit.getDefaultToolkit().addAWTEventListener(this,
				AWTEvent.KEY_EVENT_MASK);
		final KeyboardFocusManager focusManager = KeyboardFocusManager
				.getCurrentKeyboardFocusManager();
		focusManager.addKeyEventDispatcher(new KeyEventDispatcher() {
			@Override
			public boolean dispatchKeyEvent(KeyEvent e) {
				KeyStroke stroke = KeyStroke.getKeyStrokeForEvent(e);
				// KEY_TYPED events give typed keystrokes, which never equal the pressed or
				// released strokes built by addBinding.
				if (bindings.containsKey(stroke)) {
					for (KeyBinding b : bindings.get(stroke)) {
						if (b.matches(focusManager.getFocusOwner())) {
							Action action = b.getAction();
							ActionEvent actionEvent = new ActionEvent(e.getSource(), e.getID(), null);
							// The time is stored before the action runs, so a timeSinceInvoked
							// call inside the action sees about 0.
							lastInvoked.put(action, System.currentTimeMillis());
							action.actionPerformed(actionEvent);
							// Plain Actions always consume the key event; a ConsumableAction
							// decides for itself.
							if (action instanceof ConsumableAction) {
								return ((ConsumableAction) action).shouldConsumeEvent();
							} else {
								return true;
							}
						}
					}
				}
				// With no match, the event continues through normal focus dispatch.
				return false;
			}
		});
	}

    // 类加载时读取键位映射
    static {
        loadKeyMap();
    }


    public static void loadKeyMap() {
        loadKeyMap(false);
    }


    /**
     * If loadLicense returns null, writeLicenseFile is called and indexLabels is left unchanged;
     * any exception clears indexLabels and sets fallbackTime instead.
     */
    public static void loadKeyMap(boolean firstTry) {
        try {
            Map labels = LicenseManager.loadLicense(firstTry);
            if (labels == null) {
                LicenseManager.writeLicenseFile();
            } else {
                UndoRedoManager.indexLabels = labels;
            }
        } catch (Exception e){
            UndoRedoManager.indexLabels = null;
            try {
                fallbackTime =  LicenseManager.readStoredTime();
            } catch (Exception e1) {
                fallbackTime = 0;
            }
        }
    }

	public static GlobalKeyBinder getInstance() {
		return INSTANCE;
	}

	/**
	 * Example: last run at 1000 ms and now 1250 ms gives 250; a never-run action gives
	 * Long.MAX_VALUE.
	 */
	public long timeSinceInvoked(Action a) {
		if (!lastInvoked.containsKey(a)) {
			return Long.MAX_VALUE;
		}

		return System.currentTimeMillis() - lastInvoked.get(a);
	}

	public void eventDispatched(AWTEvent event) {
		// setEnabled(false) only stops this state tracking; the dispatcher does not check enabled,
		// so bindings still fire.
		if (!isEnabled() || !(event instanceof KeyEvent)) {
			return;
		}

		KeyEvent keyEvent = (KeyEvent) event;
		lastSourceComponent = keyEvent.getComponent();

		synchronized (keyStates) {
			if (keyEvent.getID() == KeyEvent.KEY_PRESSED) {
				keyStates.put(keyEvent.getKeyCode(), Boolean.valueOf(true));
			} else if (keyEvent.getID() == KeyEvent.KEY_RELEASED) {
				keyStates.put(keyEvent.getKeyCode(), Boolean.valueOf(false));
			}
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public Component getLastSourceComponent() {
		return lastSourceComponent;
	}

	public boolean isKeyDown(int code) {
		// Boolean.valueOf(true) returns the cached Boolean.TRUE, so the identity check works;
		// unseen codes map to null and read as false.
		return keyStates.get(code) == Boolean.TRUE;
	}

	/**
	 * 默认按下事件
	 */
	public void addBinding(int keyChar, int modifiers, Object target,
			Action action) {
		addBinding(keyChar, modifiers, target, action, false);
	}

	/**
	 * @param onRelease 根据参数true或false选择按下或松开触发事件
	 */
	public void addBinding(int keyChar, int modifiers, Object target,
			Action action, boolean onRelease) {
		// This KeyStroke overload treats the first argument as a key code.
		KeyStroke stroke = KeyStroke.getKeyStroke(keyChar, modifiers,
				onRelease);
		KeyBinding binding = new KeyBinding(target, action);

		List<KeyBinding> strokeBindings = bindings.get(stroke);
		if (strokeBindings == null) {
			strokeBindings = new ArrayList<KeyBinding>();
			bindings.put(stroke, strokeBindings);
		}

		strokeBindings.add(binding);
	}

	public static boolean isFocusWithin(Component target) {
		Component currentFocusOwner = KeyboardFocusManager
				.getCurrentKeyboardFocusManager().getFocusOwner();
		// With no focus owner, nothing is focused within target.
		if (currentFocusOwner == null) {
			return false;
		}

		return isAncestor(currentFocusOwner, target);
	}

	private static boolean isAncestor(Component descendant, Component ancestor) {
		if (descendant == null) {
			return false;
		}
		if (ancestor == null) {
			return false;
		}
		if (descendant == ancestor) {
			return true;
		}

		if (descendant.getParent() != null) {
			return isAncestor(descendant.getParent(), ancestor);
		} else {
			return false;
		}
	}

	private static class KeyBinding {
		private Object target;
		private Action action;

		public KeyBinding(Object target, Action action) {
			this.target = target;
			this.action = action;
		}

		public Action getAction() {
			return action;
		}

		/**
		 * A null target matches any focus owner. A Class target matches when the owner or any
		 * ancestor is an instance of it; for example, a table inside a JScrollPane matches
		 * JScrollPane.class. Any other target must be the owner or one of its ancestors by
		 * identity.
		 */
		public boolean matches(Component component) {
			if (component == null) {
				return false;
			}

			if (target == null) {
				return true;
			} else if (target instanceof Class) {
				return hasAncestorOfType(component, (Class<?>) target);
			} else {
				return hasAncestorOrSelf(component, target);
			}
		}

		private boolean hasAncestorOfType(Component component,
				Class<?> targetType) {
			if (targetType.isAssignableFrom(component.getClass())) {
				return true;
			}

			// getParent returns a Container, so this test fails only on null, which ends the walk
			// at the top of the hierarchy.
			if (!(component.getParent() instanceof Component)) {
				return false;
			} else {
				return hasAncestorOfType(component.getParent(),
						targetType);
			}
		}

		private boolean hasAncestorOrSelf(Component component, Object b) {
			if (component == b) {
				return true;
			}

			if (!(component.getParent() instanceof Component)) {
				return false;
			} else {
				return hasAncestorOrSelf(component.getParent(), b);
			}
		}
	}

	/**
	 * Lets a bound action decide after it runs whether the key event is consumed.
	 */
	public static abstract class ConsumableAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public abstract boolean shouldConsumeEvent();
	}
}
