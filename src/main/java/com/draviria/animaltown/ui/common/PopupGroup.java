package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.draviria.animaltown.EventLogger;
import com.draviria.animaltown.KiwiGame;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * The popup layer of the UI stage. Popups shown are stacked in the order they were activated,
 * the last on top; a popup that may not show yet (edit mode, or a higher popup that it may not
 * cover) waits in the wait queue until the way is clear. Popups deactivated without being killed
 * stay registered, hidden, so findPopUp can bring them back.
 */
public class PopupGroup extends Group {

	private static PopupGroup instance;

	private final List<PopUp> visiblePopUps = new ArrayList<PopUp>();
	private final List<PopUp> drawnPopUps = new ArrayList<PopUp>();
	private final List<PopUp> hiddenPopUps = new ArrayList<PopUp>();
	private final List<PopUp> waitQ = new ArrayList<PopUp>();
	private final List<ScheduledPopUp> scheduledPopUps = new ArrayList<ScheduledPopUp>();

	private PopupGroup() {
		super("POPUP_GROUP");
	}

	/**
	 * On the UI stage at once, so the update and connection-error popups show while the loading
	 * screen draws the UI stage; FixedStage moves it to its place among the HUD layers.
	 */
	public static void initialize() {
		instance = new PopupGroup();
		KiwiGame.uiStage.addActor(instance);
	}

	public static PopupGroup getInstance() {
		return instance;
	}

	public static void disposeOnFinish() {
		instance = null;
	}

	public static void addPopUp(PopUp popUp) {
		popUp.activate();
	}

	/**
	 * Any registered popup with this id: shown, waiting or hidden.
	 */
	public static PopUp findPopUp(WidgetId widgetId) {
		List<PopUp> registered = new ArrayList<PopUp>(instance.visiblePopUps);
		registered.addAll(instance.waitQ);
		registered.addAll(instance.hiddenPopUps);
		for (PopUp popUp : registered) {
			if (popUp.widgetId == widgetId)
				return popUp;
		}
		return null;
	}

	public static boolean hasNoVisiblePopup() {
		return instance == null || instance.visiblePopUps.isEmpty();
	}

	public boolean isFullScreenPopupVisible() {
		for (PopUp popUp : visiblePopUps) {
			if (popUp.isFullScreen())
				return true;
		}
		return false;
	}

	/**
	 * Puts the popup on top of the stack, with the textures it needs before it is drawn, when it
	 * may show now; otherwise queues it and returns false.
	 */
	public boolean checkAndActivatePopUp(PopUp popUp) {
		if (!canShow(popUp)) {
			hiddenPopUps.remove(popUp);
			if (!waitQ.contains(popUp))
				waitQ.add(popUp);
			return false;
		}
		waitQ.remove(popUp);
		hiddenPopUps.remove(popUp);
		visiblePopUps.remove(popUp);
		visiblePopUps.add(popUp);
		popUp.pushRequiredTextureAssets();
		Actor holder = holder(popUp);
		removeActor(holder);
		addActor(holder);
		return true;
	}

	private boolean canShow(PopUp popUp) {
		if (visiblePopUps.contains(popUp) || popUp.isUnblocked())
			return true;
		if (KiwiGame.gameStage != null && KiwiGame.gameStage.editMode)
			return false;
		if (visiblePopUps.isEmpty() || popUp.canOverride())
			return true;
		for (PopUp shown : visiblePopUps) {
			if (shown.getPriority() >= popUp.getPriority())
				return false;
		}
		return true;
	}

	public void deactivatePopUp(PopUp popUp, boolean kill) {
		visiblePopUps.remove(popUp);
		drawnPopUps.remove(popUp);
		waitQ.remove(popUp);
		if (kill) {
			hiddenPopUps.remove(popUp);
			removeActor(holder(popUp));
		} else if (!hiddenPopUps.contains(popUp)) {
			hiddenPopUps.add(popUp);
		}
		if (visiblePopUps.isEmpty()) {
			visible = false;
			touchable = false;
		}
	}

	/**
	 * Called by a popup on its first act after activation: the layer is shown again.
	 */
	public void activate() {
		visible = true;
		touchable = true;
	}

	public void onPopupFirstDraw(PopUp popUp) {
		if (visiblePopUps.contains(popUp) && !drawnPopUps.contains(popUp))
			drawnPopUps.add(popUp);
		EventLogger.GENERAL.debug("Popup shown: " + popUp.name);
	}

	/**
	 * The top popup on screen handles BACK. While popups are shown but none drawn yet, BACK is
	 * swallowed. Returns false when no popup is shown.
	 */
	public boolean onBackPressed() {
		for (int i = visiblePopUps.size() - 1; i >= 0; i--) {
			PopUp popUp = visiblePopUps.get(i);
			if (drawnPopUps.contains(popUp)) {
				popUp.onBackPressed();
				return true;
			}
		}
		return !visiblePopUps.isEmpty();
	}

	/**
	 * Shows the waiting popups that may show now, highest priority first.
	 */
	public void activateWaitQPopup() {
		List<PopUp> waiting = new ArrayList<PopUp>(waitQ);
		while (!waiting.isEmpty()) {
			PopUp next = waiting.get(0);
			for (PopUp popUp : waiting) {
				if (popUp.getPriority() > next.getPriority())
					next = popUp;
			}
			waiting.remove(next);
			next.activate();
		}
	}

	public void schedulePopUp(Class<? extends PopUp> popUpClass, List<Object> args) {
		schedulePopUp(popUpClass, args, System.currentTimeMillis());
	}

	/**
	 * The popup is built from args, through the public constructor they fit, once the time (in
	 * milliseconds) has come.
	 */
	public void schedulePopUp(Class<? extends PopUp> popUpClass, List<Object> args, long time) {
		scheduledPopUps.add(new ScheduledPopUp(popUpClass, args, time));
	}

	public void checkScheduledPopUps() {
		if (scheduledPopUps.isEmpty())
			return;
		long now = System.currentTimeMillis();
		for (ScheduledPopUp scheduled : new ArrayList<ScheduledPopUp>(scheduledPopUps)) {
			if (scheduled.time <= now) {
				scheduledPopUps.remove(scheduled);
				try {
					addPopUp(scheduled.create());
				} catch (Exception e) {
					EventLogger.GENERAL.error("Unable to open scheduled popup " + scheduled.popUpClass.getName(), e);
				}
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (visiblePopUps.isEmpty() && !waitQ.isEmpty())
			activateWaitQPopup();
	}

	/**
	 * A popup with a background sits in its own group (see PopUp.initializeIGroup); that group is
	 * what this layer holds.
	 */
	private static Actor holder(PopUp popUp) {
		return popUp.parent == popUp.iGroup ? popUp.iGroup : popUp;
	}

	private static class ScheduledPopUp {
		final Class<? extends PopUp> popUpClass;
		final List<Object> args;
		final long time;

		ScheduledPopUp(Class<? extends PopUp> popUpClass, List<Object> args, long time) {
			this.popUpClass = popUpClass;
			this.args = args;
			this.time = time;
		}

		PopUp create() throws Exception {
			for (Constructor<?> constructor : popUpClass.getConstructors()) {
				Class<?>[] types = constructor.getParameterTypes();
				if (types.length != args.size())
					continue;
				boolean fits = true;
				for (int i = 0; i < types.length && fits; i++)
					fits = fits(types[i], args.get(i));
				if (fits)
					return (PopUp) constructor.newInstance(args.toArray());
			}
			throw new NoSuchMethodException(popUpClass.getName() + " has no constructor for " + args);
		}

		private static boolean fits(Class<?> type, Object arg) {
			if (arg == null)
				return !type.isPrimitive();
			if (type.isPrimitive()) {
				if (type == int.class) return arg instanceof Integer;
				if (type == long.class) return arg instanceof Long || arg instanceof Integer;
				if (type == boolean.class) return arg instanceof Boolean;
				if (type == float.class) return arg instanceof Float;
				if (type == double.class) return arg instanceof Double;
				return false;
			}
			return type.isInstance(arg);
		}
	}
}
