/*
 * Builds one of two secondary settings popups, chosen by the widget id passed in: a scrolling list
 * of other games or an about panel with a support email link. The constructor sets up the title
 * row, fills the content for the chosen id, and then registers the popup as its own click
 * listener. That listener handles the close, terms, policy and support ids. Each game row is an
 * inner container that keeps its own store link and handles its own install click. Any other
 * widget id gets only the title and close button.
 */
package com.draviria.animaltown.ui.popups;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.GameAssetManager.TextureAsset;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.Feather;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.util.Utility;

import java.util.List;

public class SettingsMiscPopUp extends SettingsBasicPopUp {

	public SettingsMiscPopUp(String title, WidgetId widgetId) {
		super(widgetId);
		
		Cell<Container> titleBox = initTitleAndCloseButton(title, UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, true);
		// Title and close-button offsets differ per variant so each title lines up with its own
		// layout.
		if(widgetId == WidgetId.MORE_GAMES_POPUP){
			titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(87)).padBottom(Config.scale(0));
			titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(13)).right().padRight(Config.scale(7));
			initializeMoreGames();
		} else if (widgetId == WidgetId.ABOUT_KIWI_POPUP){
			titleBox.getWidget().getCell(POPUP_TITLE).padLeft(Config.scale(77)).padBottom(Config.scale(-13));
			titleBox.getWidget().getCell(WidgetId.CLOSE_BUTTON.getName()).padTop(Config.scale(13)).right().padRight(Config.scale(7));
			initializeAboutKiwi();
		}
		setListener(this);
	}
	/**
	 * Game rows are added to a table inside a flick scroll pane, one game per row.
	 */
	private void initializeMoreGames() {
		
		Table allGames = new Container();
		
		FlickScrollPane gamesPane = new FlickScrollPane(allGames);
		
		// A game is left out if isValidGame is false, or if no icon file matches its derived name.
		for(MoreGame game : getOtherKiwiGames()){
			if(game.isValidGame()){
				// The icon file name is built from the game name with spaces and newlines removed,
				// so "Farm Town\n" becomes "FarmTown", which is then passed through
				// Utility.toLowerCase and given ".png".
				String gameIconPath = Utility.toLowerCase(game.name.replaceAll(" ", "").replaceAll("\n", ""))  + ".png";
				if(GameAssetManager.TextureAsset.exists(Config.MORE_GAME_ICONS + gameIconPath)){
					TextureAsset gameIcon = TextureAsset.get(Config.MORE_GAME_ICONS + gameIconPath, 0, 0, Config.MORE_GAME_ICON_WIDTH, Config.MORE_GAME_ICON_HEIGHT, false);
					GameItem item = new GameItem( gameIcon,game.name, game.description, game.getGameUri());
					allGames.add(item).padBottom(Config.MORE_GAMES_ITEMS_BOTTOM_PADDING).padBottom(Config.scale(-2));
					allGames.row();
				}
			}
		}
		
		Cell<FlickScrollPane> cell = add(gamesPane).top().padTop(Config.scale(-40)).expand().padLeft(Config.scale(12));
		// The preferred height is a tile's height times 6/2, so about three tiles show at once: a
		// 100-unit tile gives 300 plus the scaled 3.
		cell.prefHeight(UiAsset.MORE_GAME_TILE.getHeight()*6/2 + Config.scale(3));
		allGames.align(2).padTop(Config.scale(3));
		addScrollEdge();
	}
	

	/**
	 * The top and bottom feathers are added as loose actors at fixed scaled positions, not as
	 * table cells, so they sit at the scroll pane's edges and are not laid out by the table.
	 */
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
	private List<MoreGame>  getOtherKiwiGames() {
		
		return AssetHelper.getMoreGames();
	}
	private void initializeAboutKiwi(){
		// The support address text doubles as a clickable label; its SUPPORT_LINK click is handled
		// in click below.
		addClickLabel(UiText.KIWI_INFO_ADDRESS.getText(), skin.getStyle(LabelStyleName.SETTINGS_ABOUT_KIWI), WidgetId.SUPPORT_LINK, this).padBottom(Config.scale(200)).padLeft(Config.scale(13));
	}
	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		// Closing this popup stashes it and reopens the main settings popup, so the user goes back
		// to settings rather than to the game.
		case CLOSE_BUTTON:
			stash(false);
			PopUpCallOuts.showSettings();
			break;
		case TERMS_WIDGET:
			stash(false);
			KiwiGame.intentSender.launchUri("http://www.gamestudio.example/tos");
			break;
		case POLICY_WIDGET:
			stash(false);
			KiwiGame.intentSender.launchUri("http://www.gamestudio.example/privacy");
			break;
		// Opens the device email client addressed to the same text the label shows, with a
		// localized subject and an empty body.
		case SUPPORT_LINK:
			stash(false);
			String subject = UiText.KIWI_EMAIL_SUBJECT.getText();
			KiwiGame.intentSender.launchEmailClient(UiText.KIWI_INFO_ADDRESS.getText(), subject, "");
			break;
		default:
			break;
		}
	}
	@Override
	protected void pushRequiredTextureAssets() {
		setRequiredAsset(UiAsset.MORE_GAME_TILE.getAsset());
		super.pushRequiredTextureAssets();
	}
	
	/**
	 * One row in the games list: icon on the left, name and wrapped description in the middle,
	 * install button on the right.
	 */
	private class GameItem extends Container implements IClickListener{

		/**
		 * Kept so the row's install click can open this game's store entry without looking it up
		 * again.
		 */
		private String gameUri;
		
		public GameItem(TextureAsset gameIcon, String gameName, String gameDesc, String gameUri) {
			super(UiAsset.MORE_GAME_TILE);
			this.gameUri = gameUri;
			initialize(gameIcon,gameName, gameDesc);
		}

		private void initialize(TextureAsset gameIcon, String gameName,String gameDesc) {

			addImage(new UiAsset(gameIcon)).left().expand().padLeft(Config.MORE_GAMES_ITEM_LEFT_PADDING).padBottom(Config.MORE_GAMES_ITEM_PADDING).padRight(Config.scale(20));
			
			VerticalContainer info = new VerticalContainer();
			info.addCustomLabel(gameName.toUpperCase(), SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.BOLD_24_WHITE.getName(), Label.LabelStyle.class), false).top().left();
			// The description wraps at a fixed preferred width, so long text grows the row
			// downward rather than sideways.
			Cell<Label> desc = info.addCustomLabel(gameDesc, SettingsMiscPopUp.this.skin.getStyle(LabelStyleName.NORMAL_22_WHITE.getName(), Label.LabelStyle.class), true).padTop(Config.MORE_GAMES_DESC_TOP_PADDING);
			desc.getWidget().setWrap(true);
			desc.getWidget().setAlignment(8);
			desc.prefWidth(Config.MORE_GAMES_DESC_WRAP_WIDTH);
			
			add(info).top().padLeft(Config.scale(-30)).padTop(Config.scale(5));
			Cell<Button> installCell = addTextButton(ButtonSize.MEDIUM, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H,WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText(),SettingsMiscPopUp.this.skin.getStyle(Config.SETTINGS_MISC_BUTTON, TextButton.TextButtonStyle.class), true).right().expand().padRight(Config.MORE_GAMES_BUTTON_RIGHT_PADDING).padBottom(Config.MORE_GAMES_BUTTON_BOTTOM_PADDING);
			// Adds bottom padding to the install button's first inner cell.
			installCell.getWidget().getCells().get(0).padBottom(Config.scale(5));
			setListener(this);
		}

		@Override
		public void unfocus() {}

		@Override
		public void focus() {	}

		@Override
		public void click(WidgetId widgetId) {
			// Only the install button is handled; any other id from this row is ignored.
			switch(widgetId){
				case MORE_GAMES_INSTALL_BUTTON:
					KiwiGame.intentSender.goToGame(gameUri);
					break;
			}
			
		}
	}	
}
