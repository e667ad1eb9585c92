/*
 * Builds the main settings popup, a scrolling list of setting rows and buttons placed inside the
 * shared settings frame. Each row is a SettingsItem that shows its state as a button and passes
 * clicks to this popup's click method, using the row's own widget id. That click method reads the
 * current value from UserGameSettings and writes back the opposite, or it opens another popup or a
 * web page. UserGameSettings is the shared state here: it decides how each row first looks, and
 * row clicks change it. The More Games and About buttons open SettingsMiscPopUp, whose close
 * button brings this popup back.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.actions.FadeTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.social.SocialNetworkName;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.UiUtility;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.UserGameSettings;
import com.draviria.intl.IntlFontGenerator;
import com.draviria.intl.IntlUtils;

public class SettingsPopUp extends SettingsBasicPopUp {

	public SettingsPopUp() {
		super(WidgetId.SETTINGS_POPUP);
		
		Cell<Container> title = initTitleAndCloseButton(UiText.SETTINGS_TITLE.getText(), UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, true);
		title.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(55)).padBottom(Config.scale(-13));
		title.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(10)).right().padRight(Config.scale(7));
		
		// Contents come first and the feathers after, so the feathers come later in the child
		// order and are drawn above the scroll pane.
		initializeContents();
		
		addScrollEdge();
		
	}

	private void addScrollEdge() {
		Feather scrollTop = new Feather(Feather.FeatherSize.SETTINGS_POPUP, Feather.FeatherDirection.TOP);
		scrollTop.x = Config.scale(30);
		scrollTop.y = Config.scale(380);
		addActor(scrollTop);
		Feather scrollBottom= new Feather(Feather.FeatherSize.SETTINGS_POPUP, Feather.FeatherDirection.BOTTOM);
		scrollBottom.x = Config.scale(30);
		scrollBottom.y = Config.scale(32);
		addActor(scrollBottom);
	}

	@Override
	protected void initializeContents() {
	
		VerticalContainer itemsTable = new VerticalContainer();
		FlickScrollPane itemsMenuScrollPane = new FlickScrollPane(itemsTable);
		// The table is filled before the pane is added so that the cell sizing below sees the full
		// content.
		fillInItemMenuTable(itemsMenuScrollPane);  
		
		Cell<FlickScrollPane> cell = add(itemsMenuScrollPane);
		// The pane's size comes from the frame background, so the list fills the window less a
		// small scaled margin.
		cell.prefHeight((int) windowBg.height - Config.scale(5));
		cell.prefWidth((int) windowBg.width);
		cell.padBottom(Config.scale(35)).padLeft(Config.scale(3)).padTop(Config.scale(3));
		
		itemsTable.setListener(this);
		// The list starts slightly scrolled rather than at offset zero.
		itemsMenuScrollPane.setScrollY(Config.scale(20));
	}
	
	private void fillInItemMenuTable(FlickScrollPane itemsMenuScrollPane) {

		// Reads the table back out of the pane, so the pane's widget must be a VerticalContainer
		// or the cast fails.
		VerticalContainer itemsTable = (VerticalContainer)(itemsMenuScrollPane.getWidget());
		Label.LabelStyle mainMenuStyle = skin.getStyle(LabelStyleName.BOLD_52_WHITE.getName(), Label.LabelStyle.class);

		itemsTable.add(new SettingsItem(UiText.SETTINGS_MUSIC_LABEL.getText(), WidgetId.SETTINGS_MUSIC_BUTTON, this, UserGameSettings.getMusic(),null)).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOUND_LABEL.getText(), WidgetId.SETTINGS_SOUND_BUTTON, this, UserGameSettings.getSound(), null)).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);
		// The language row passes a non-null label, the current locale's language, so it takes the
		// text-button path instead of ON/OFF.
		itemsTable.add(new SettingsItem(UiText.SETTINGS_LANGUAGE_LABEL.getText(), WidgetId.SETTINGS_LANGUAGE_BUTTON, this, false, IntlFontGenerator.IntlLanguages.getUserLanguage(IntlUtils.LOCALE))).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);

		if(KiwiGame.deviceApp.isHDSupportedDevice()) {
			itemsTable.add(new SettingsItem(UiText.SETTINGS_HD_LABEL.getText(), WidgetId.SETTINGS_HD_BUTTON, this, UserGameSettings.getHDSupport(), null)).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);
		}
		for(SocialNetworkName socialNetwork: SocialNetworkName.values()) {


			if(!SocialNetworkName.KIWI.equals(socialNetwork)) {
			// One row per social network except KIWI; "#" in the label is replaced by the
			// network's title. With isOn false the button reads "Connect". The row uses the id
			// that setSuffix returns for the network's name.
			itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LOGOUT_LABEL.getText().replaceAll("#",socialNetwork.title), WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON.setSuffix(socialNetwork.name()), this, false, "Studio Social")).padBottom(-3);
		}}
		// A plain heading above the notification toggles; it is not clickable.
		itemsTable.add(new Label(UiText.SETTINGS_NOTIFICATIONS_LABEL.getText(), mainMenuStyle)).padRight(Config.scale(12));
		itemsTable.add(new SettingsItem(UiText.SETTINGS_SOCIAL_LABEL.getText(), WidgetId.SETTINGS_SOCIAL_BUTTON, this, UserGameSettings.getSocialNotifications(),null)).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_HARVEST_LABEL.getText(), WidgetId.SETTINGS_HARVEST_BUTTON, this, UserGameSettings.getHarvestNotifications(),null)).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING);
		itemsTable.add(new SettingsItem(UiText.SETTINGS_REMINDERS_LABEL.getText(), WidgetId.SETTINGS_REMINDERS_BUTTON, this, UserGameSettings.getReminderNotifications(),null)).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING1);

		TextButton.TextButtonStyle style = skin.getStyle(SETTINGS_MAIN_BUTTON, TextButton.TextButtonStyle.class);
		// Each of the three buttons gets its own result from cloneTextButtonStyle instead of
		// sharing the style object looked up above.
		itemsTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.MORE_GAMES_BUTTON, UiText.SETTINGS_MORE_GAMES.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING2);
		itemsTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.ABOUT_KIWI_BUTTON, UiText.SETTINGS_ABOUT_KIWI.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING2);
		itemsTable.addTextButton(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.TERMS_BUTTON, UiText.SETTINGS_COMMUNITY.getText(), UiUtility.cloneTextButtonStyle(style), true).padBottom(Config.SETTINGS_ITEM_BOTTOM_PADDING3);
		
		// More Games and Terms are disabled once created, so only About stays active among the
		// three.
		itemsTable.disableButton(WidgetId.MORE_GAMES_BUTTON);
		itemsTable.disableButton(WidgetId.TERMS_BUTTON);
	}

	/**
	 * One settings row: a left label and a right button whose kind depends on the widget id and on
	 * whether buttonText is null.
	 */
	private class SettingsItem extends Container implements IClickListener{
		TextButton button;
		/**
		 * The popup that receives this row's clicks, using the row's own id.
		 */
		IClickListener superListener;

		public SettingsItem(String text, WidgetId widgetId, IClickListener listener, boolean isOn, String buttonText) {
			super(UiAsset.SETTINGS_ROW, widgetId);
			
			this.addLabel(text, KiwiGame.getSkin().getStyle(LabelStyleName.SETTINGS_ITEM.getName(), Label.LabelStyle.class)).left().padLeft(Config.SETTINGS_ITEM_LEFT_PADDING).padBottom(Config.scale(5));
			
			// Sets a flag on the shared skin; nothing in this file sets it back.
			KiwiGame.getSkin().useOrigFont = true;
			
			TextButton.TextButtonStyle style;
			// A null buttonText means an ON/OFF toggle row. The logout and language branches below
			// replace this style.
			if(buttonText == null) {
				style = KiwiGame.getSkin().getStyle(Config.SETTINGS_BUTTON, TextButton.TextButtonStyle.class);
			} else {
				style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE);
			}

			Cell<Button> buttonCell;
			// Logout rows are shown faded to 0.3 alpha over 0.05 seconds and made untouchable, so
			// they can't be clicked.
			if(WidgetId.SETTINGS_SOCIAL_LOGOUT_BUTTON == widgetId) {
				style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE);
				buttonCell = this.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE_D, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.SETTINGS_SOCIAL, isOn ? "DisConnect" : "Connect", style).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(Config.scale(0));
				button = (TextButton)buttonCell.getWidget();
				button.touchable=false;
				button.action(FadeTo.$(0.3f,0.05f));
			}else if(WidgetId.SETTINGS_LANGUAGE_BUTTON == widgetId){
				style = KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_24_CUSTOMWHITE);
				buttonCell = this.addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE_D, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.SETTINGS_LANGUAGE_BUTTON, buttonText, style).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(Config.scale(0));
				button = (TextButton)buttonCell.getWidget();
				button.touchable=false;
				button.action(FadeTo.$(0.3f,0.05f));
			}else if (buttonText == null){
				buttonCell = this.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE_D, UiAsset.BUTTON_BASE_D, UiAsset.BUTTON_BASE, WidgetId.SETTINGS_BUTTON, isOn ? "ON" : "OFF", style).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(Config.scale(0));
			}else {
				// For other text rows the base or disabled asset is picked from isOn and used for
				// all three button states.
				UiAsset asset = isOn ? UiAsset.BUTTON_BASE :  UiAsset.BUTTON_BASE_D;
				buttonCell = this.addTextButton(ButtonSize.MEDIUM, asset, asset, asset, WidgetId.SETTINGS_TEXT_BUTTON, buttonText, style).right().expand().padRight(Config.SETTINGS_ITEM_BUTTON_RIGHT_PADDING).padTop(Config.scale(0));
			}
			button = (TextButton)buttonCell.getWidget();
			// Whatever branch ran, the button ends with a cloned style whose up, down and checked
			// patches are all BUTTON_BASE. The checked state is set before this style is applied.
			TextButton.TextButtonStyle tStyle = UiUtility.cloneTextButtonStyle(style);
			tStyle.up = UiAsset.BUTTON_BASE.getPatch();
			tStyle.down = UiAsset.BUTTON_BASE.getPatch();
			tStyle.checked = UiAsset.BUTTON_BASE.getPatch();

			if(isOn){
				this.button.setChecked(true);
			}
			button.setStyle(tStyle);
			button = (TextButton)buttonCell.getWidget();
			button.getCells().get(0).padBottom(Config.scale(5)).expand().center();
			this.setListener(this);
			this.superListener = listener;
		}

		/**
		 * SETTINGS_BUTTON relabels the toggle and then falls through, so both button kinds reach
		 * superListener. They reach it with the id that WidgetId.getValue gives for this row's
		 * name, such as SETTINGS_MUSIC_BUTTON.
		 */
		public void click(WidgetId widgetId) {
			switch(widgetId){
			case SETTINGS_BUTTON:
				this.toggleOnOffButton();
				// falls through to notify the parent listener
			case SETTINGS_TEXT_BUTTON:
				superListener.click(WidgetId.getValue(this.name));
				break;
			default:
				break;
			}
		}
		
		/**
		 * The label follows the checked state: checked shows "ON", unchecked shows "OFF".
		 */
		private void toggleOnOffButton() {
			if (this.button.isChecked()) {
				this.button.setText("ON");
			} else {
				this.button.setText("OFF");
			}
		}
		public void unfocus() {
		}
		public void focus() {
		}
		
	}

	public void click(WidgetId widgetId) {
		// Each toggle writes the opposite of the stored value: with music true, getMusic() ? !on :
		// on gives false.
		boolean on = true;
		switch(widgetId){
		case SETTINGS_MUSIC_BUTTON:
			UserGameSettings.setMusic(UserGameSettings.getMusic() ? !on : on);
			break;
		case SETTINGS_SOUND_BUTTON:
			UserGameSettings.setSound(UserGameSettings.getSound() ? !on : on);
			break;
		case SETTINGS_HD_BUTTON:		
			// The HD row does not change the setting here; it only opens a confirmation popup.
			PopupGroup.addPopUp(new HDConfirmationPopup(UiAsset.BACKGROUND_MEDIUM, WidgetId.HD_CONFIRMATION_POPUP));
			break;
		case SETTINGS_SOCIAL_BUTTON:
			UserGameSettings.setSocialNotifications(UserGameSettings.getSocialNotifications() ? !on : on);
			break;
		case SETTINGS_HARVEST_BUTTON:
			UserGameSettings.setHarvestNotifications(UserGameSettings.getHarvestNotifications() ? !on : on);
			break;
		case SETTINGS_REMINDERS_BUTTON:
			UserGameSettings.setReminderNotifications(UserGameSettings.getReminderNotifications() ? !on : on);
			break;
		case MORE_GAMES_BUTTON:
			// This popup is deactivated before SettingsMiscPopUp is pushed; that popup's close
			// reopens settings.
			deactivate();			
			PopupGroup.addPopUp(new SettingsMiscPopUp((UiText.SETTINGS_MORE_KIWI_GAMES.getText()+"!").toUpperCase(), WidgetId.MORE_GAMES_POPUP));
			break;
		case ABOUT_KIWI_BUTTON:
			deactivate();
			PopupGroup.addPopUp(new SettingsMiscPopUp(UiText.SETTINGS_ABOUT_KIWI.getText().toUpperCase(), WidgetId.ABOUT_KIWI_POPUP));
			break;
		case TERMS_BUTTON:
			deactivate();
			KiwiGame.intentSender.launchUri("http://support.gamestudio.example");
			break;
		case QA_CONSOLE_BUTTON:
			// The console is pushed first and this popup is stashed after, with true rather than
			// the false used by close.
			PopupGroup.addPopUp(new QAConsole());
			stash(true);
			break;
		case CLOSE_BUTTON:
			stash(false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
		// The superclass assets are requested first, then the row background and the disabled
		// button base used by the rows.
		super.pushRequiredTextureAssets();
		setRequiredAsset(UiAsset.SETTINGS_ROW.getAsset(),UiAsset.BUTTON_BASE_D.getAsset());
	}
	
	/**
	 * The skin style name used for the three large buttons at the bottom; it is public, static and
	 * not final, so other code can change it before the list is built.
	 */
	public static String SETTINGS_MAIN_BUTTON = "settings_main_button";

}
