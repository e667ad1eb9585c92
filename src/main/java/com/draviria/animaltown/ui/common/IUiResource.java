package com.draviria.animaltown.ui.common;

import com.draviria.animaltown.JackpotConfig;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;

/**
 * Styles of a feature's widgets, looked up by the feature's config key.
 */
public interface IUiResource {
	LabelStyleName getLabelStyleName(JackpotConfig key);

	TextButtonStyleName getTextButtonStyleName(JackpotConfig key);
}
