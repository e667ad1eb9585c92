/*
 * check() reads the comma-separated parameter and schedules one popup for each named feature whose
 * seen preference is unset, marking it seen right away. The constructor looks up the popup
 * definition by feature name twice, once for the title and once for the text, and uses the generic
 * new-feature texts when there is no definition.
 */
package com.draviria.animaltown.ui.popups;

import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.PopupDefinition;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Introduces a new feature once. The game parameter feature_intro_popups names the features
 * (comma separated); each one's text is the popup definition of that name, if there is one.
 */
public class NewFeaturePopUp extends MessagePopUp {
	/**
	 * Example: the feature "garden" is stored under "feature_intro_seen_garden".
	 */
	private static final String SEEN_PREFERENCE_PREFIX = "feature_intro_seen_";

	public NewFeaturePopUp(String feature) {
		super(WidgetId.NEW_FEATURE_POPUP, title(feature), text(feature), true);
		addButton(WidgetId.CLOSE_BUTTON, UiText.OKAY.getText());
	}

	private static String title(String feature) {
		PopupDefinition def = PopupDefinition.queryByName(feature);
		return def != null ? def.title : UiText.NEW_FEATURE_TITLE.getText();
	}

	private static String text(String feature) {
		PopupDefinition def = PopupDefinition.queryByName(feature);
		return def != null ? def.description : UiText.NEW_FEATURE_DESC.getText();
	}

	public static void check() {
		String features = GameParameter.GameParam.FEATURE_INTRO_POPUPS.getValue();
		// If the parameter is missing, nothing is scheduled.
		if (features == null)
			return;
		// Example: " garden, ,pond" yields "garden", an empty entry that is skipped, and "pond",
		// so one call can schedule several popups.
		for (String feature : features.split(",")) {
			feature = feature.trim();
			if (feature.length() > 0 && !User.getBooleanPreference(SEEN_PREFERENCE_PREFIX + feature)) {
				List<Object> args = new ArrayList<Object>();
				args.add(feature);
				PopupGroup.getInstance().schedulePopUp(NewFeaturePopUp.class, args);
				User.setPreference(SEEN_PREFERENCE_PREFIX + feature, true);
			}
		}
	}
}
