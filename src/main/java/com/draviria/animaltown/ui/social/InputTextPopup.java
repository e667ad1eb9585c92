package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MessagePopUp;

/**
 * Asks for a short text: a tap on the popup gives the keyboard to its field; OK closes it and
 * tells the listener with the given id, which then reads getText().
 */
public class InputTextPopup extends MessagePopUp {
	private static final int MAX_LENGTH = 14;
	private final TextField textField = new TextField();
	private final WidgetId doneId;
	private final IClickListener doneListener;

	public InputTextPopup(String title, String hint, WidgetId doneId, IClickListener doneListener) {
		super(WidgetId.INPUT_TEXT_POPUP, title, hint, true);
		this.doneId = doneId;
		this.doneListener = doneListener;
		buttons.add(textField).width(width / 2);
		buttons.row();
		addButton(WidgetId.OKAY, UiText.OK.getText());
	}

	public Actor getTextField() {
		return textField;
	}

	public String getText() {
		return textField.getText().toString();
	}

	@Override
	public void click(WidgetId widgetId) {
		if (widgetId == WidgetId.OKAY && getText().length() > 0) {
			stash(false);
			doneListener.click(doneId);
		} else if (widgetId != WidgetId.OKAY) {
			super.click(widgetId);
		}
	}

	/**
	 * The text being typed, letters and digits only.
	 */
	private static class TextField extends Label {

		TextField() {
			super("", KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_24_WHITE));
		}

		@Override
		public boolean keyTyped(char character) {
			String text = getText().toString();
			if (character == '\b' && text.length() > 0)
				setText(text.substring(0, text.length() - 1));
			else if (Character.isLetterOrDigit(character) && text.length() < MAX_LENGTH)
				setText(text + character);
			return true;
		}
	}
}
