/*
 * Promotes one of the studio's other games in a popup and decides, on a timer, which game to
 * promote. processXPromoCampaign rotates through the valid games from AssetHelper, keeps the next
 * index and the last-shown time in the user preferences, and hands the chosen game to the UI
 * stage. The constructor and the install click look the game up by using game.id as an index into
 * the same valid-games list. An install click stashes the popup, reports the game to the server
 * and opens the game's URI.
 */
package com.draviria.animaltown.ui.xpromo;

import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.Level;
import com.draviria.animaltown.db.MoreGame;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.MessagePopUp;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.util.CrossPromoGame;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotes another game of the studio; installing it from here is told to the server as the
 * game's source, so the reward for it can come back.
 */
public class LaunchXpromoPopUp extends MessagePopUp {
	private static final String LAST_SHOWN_PREFERENCE_KEY = "xpromoShown";
	private static final String NEXT_GAME_PREFERENCE_KEY = "xpromoNextGame";
	private final CrossPromoGame game;

	public LaunchXpromoPopUp(CrossPromoGame game) {
		// game.id must be a valid index into the filtered list, or get throws.
		super(WidgetId.XPROMO_NEW_GAME_POPUP, game.name, promotedGames().get(game.id).description, true);
		this.game = game;
		addButton(WidgetId.MORE_GAMES_INSTALL_BUTTON, UiText.INSTALL.getText());
	}

	private static List<MoreGame> promotedGames() {
		List<MoreGame> games = new ArrayList<MoreGame>();
		for (MoreGame game : AssetHelper.getMoreGames()) {
			if (game.isValidGame())
				games.add(game);
		}
		return games;
	}

	@Override
	public void click(WidgetId widgetId) {
		// Every other button keeps the plain MessagePopUp behaviour.
		if (widgetId != WidgetId.MORE_GAMES_INSTALL_BUTTON) {
			super.click(widgetId);
			return;
		}
		stash(false);
		// The payload joins prefix, id and name, so id 2 and name "Farm" send "kiwi:2:Farm".
		ServerApi.takeAction(ServerAction.XPROMO_SOURCE_UPDATE, "kiwi:" + game.id + ":" + game.name, null, null, true);
		KiwiGame.intentSender.goToGame(promotedGames().get(game.id).getGameUri());
	}

	/**
	 * From the promotion level on, once per promotion interval, the next of the other games is
	 * promoted in turn.
	 */
	public static void processXPromoCampaign(Level level) {
		List<MoreGame> games = promotedGames();
		long now = Utility.getCurrentEpochTimeOnServer();
		// The interval is in seconds and defaults to 86400, which is one day.
		long interval = Long.parseLong(GameParameter.GameParam.PROMO_INCREMENTAL_TIME.getValue("86400"));
		if (games.isEmpty() || level.level < GameParameter.GameParam.PROMO_INITIAL_LEVEL.getIntValue(1)
				|| now - Long.parseLong(User.getPreference(LAST_SHOWN_PREFERENCE_KEY, "0")) < interval)
			return;
		// The modulo keeps a stale index in range, even after the list has shrunk. For example,
		// with 3 games and a stored 4, game 1 is shown.
		int next = Integer.parseInt(User.getPreference(NEXT_GAME_PREFERENCE_KEY, "0")) % games.size();
		// The stored value is next plus 1 without wrapping. The modulo on the next read brings it
		// back into range.
		User.setPreference(NEXT_GAME_PREFERENCE_KEY, Integer.toString(next + 1));
		User.setPreference(LAST_SHOWN_PREFERENCE_KEY, Long.toString(now));
		KiwiGame.uiStage.checkAndShowXpromoPopUp(CrossPromoGame.getCrossPromoGame(next, games.get(next).name));
	}
}
