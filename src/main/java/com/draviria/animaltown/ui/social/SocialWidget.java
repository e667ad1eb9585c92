/*
 * Shows a full-screen neighbour manager. activate() rebuilds the tab buttons, shows the current
 * tab from the cached static social lists, then asks the server for fresh notifications; each
 * Refresh answer updates those lists and redraws. Rows built by addRow() get a button whose id is
 * OKAY with a suffix that indexes the actions list, and click() runs that Runnable. Searching goes
 * through an InputTextPopup that reports YES_BUTTON back here. Every server call goes through
 * request(), which hands the answer to its listener on the libGDX render thread.
 */
package com.draviria.animaltown.ui.social;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.FlickScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextButtonStyleName;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.social.SocialNetwork;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.ATToastMessage;
import com.draviria.backend.GameResponse;
import com.draviria.backend.ServerAction;
import com.draviria.social.KiwiNetwork;
import com.draviria.social.SocialNetworkEmptyResponseListener;
import com.draviria.social.SocialNetworkResponseListener;
import com.draviria.social.data.AllNeighborsDetail;
import com.draviria.social.data.PendingSocialGift;
import com.draviria.social.data.PendingSocialNbrHelper;
import com.draviria.social.data.PendingSocialNeighbor;
import com.draviria.social.data.SocialNeighbor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The neighbours: visit or gift them; answer neighbour requests, gifts and calls for help; find
 * players and invite them while neighbour slots are free; pick the profile picture. Opened from a
 * neighbour's town it shows the neighbours only. Every answer of the game server brings the
 * player's social data afresh.
 */
public class SocialWidget extends PopUp {
	/**
	 * Id of the collectable whose count adds to the free neighbour slots.
	 */
	private static final String INVITE_SLOT_COLLECTABLE = "inviteslotcollectable";
	/**
	 * True shows all four tab buttons and lets Refresh update the HUD's notification count;
	 * activateAndOpenTab() sets it to false.
	 */
	public boolean isFromActiveModHud;
	/**
	 * Kept between activations, so the widget reopens on the last tab shown.
	 */
	private WidgetId tab = WidgetId.SOCIAL_FRIENDS;
	private final Container tabs = new Container();
	private final VerticalContainer list = new VerticalContainer();
	/**
	 * Entry i runs for the row button with suffix i. It is cleared with the list in showTab(), so
	 * indices restart at 0 on each redraw.
	 */
	private final List<Runnable> actions = new ArrayList<Runnable>();
	/**
	 * The last search's results, shown under the search row of the invite tab; each search answer
	 * replaces them.
	 */
	private List<SocialNeighbor> found = new ArrayList<SocialNeighbor>();
	/**
	 * Kept so the YES_BUTTON click can read the text typed.
	 */
	private InputTextPopup searchPopup;

	public SocialWidget() {
		super(UiAsset.BACKGROUND_FULLSCREEN, WidgetId.SOCIAL_WIDGET);
		initTitleAndCloseButton(UiText.SOCIAL_MANAGE_NEIGHBORS.getText(), (int) height - Config.scale(63), (int) width, UiAsset.CLOSE_BUTTON_SQUARE, UiAsset.CLOSE_BUTTON_SQUARE_H, LabelStyleName.BOLD_40_CUSTOM_WHITE, false);
		row();
		tabs.setListener(this);
		add(tabs);
		row();
		list.setListener(this);
		add(new FlickScrollPane(list)).prefWidth(InsetSize.SOCIAL_SCROLL_WINDOW.getWidth()).prefHeight(InsetSize.SOCIAL_SCROLL_WINDOW.getHeight()).expand();
	}

	@Override
	public boolean activate() {
		boolean shown = super.activate();
		// Cleared first so repeated activations do not stack duplicate tab buttons.
		tabs.clear();
		addTab(WidgetId.SOCIAL_FRIENDS, UiText.VISIT_NEIGHBORS);
		if (isFromActiveModHud) {
			addTab(WidgetId.SOCIAL_INBOX, UiText.SOCIAL_INBOX);
			addTab(WidgetId.SOCIAL_INVITE, UiText.ADD_NEIGHBORS);
			addTab(WidgetId.PROFILE_PIC, UiText.SELECT);
		}
		// Shows the cached data at once; the request below redraws when its answer comes.
		showTab();
		request(ServerAction.SOCIAL_MORE_NOTIFICATIONS, "", new Refresh());
		return shown;
	}

	public void activateAndOpenTab(WidgetId tab) {
		this.tab = tab;
		// With this false, only the neighbours tab button is shown, while the list still shows the
		// chosen tab.
		isFromActiveModHud = false;
		activate();
	}

	private void addTab(WidgetId widgetId, UiText text) {
		tabs.addTextButton(ButtonSize.MEDIUM_LARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, widgetId, text.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true).padRight(Config.scale(5));
	}

	private void showTab() {
		list.clear();
		// Cleared together with the list so row indices and actions stay aligned.
		actions.clear();
		switch (tab) {
		case SOCIAL_INBOX:
			for (final PendingSocialNeighbor neighbor : PendingSocialNeighbor.all)
				addRow(neighbor.networkUserName + " " + UiText.SOCIAL_NEIGHBOR_REQUEST.getText(), UiText.ADD, new Runnable() {
					public void run() {
						request(ServerAction.SOCIAL_INVITE_REQUESTS_RESPONSE, "neighbor_id=" + neighbor.userId + "&accept=1", new Refresh());
					}
				});
			for (final PendingSocialGift gift : PendingSocialGift.all)
				addRow(gift.sender.networkUserName + " " + UiText.SOCIAL_SENT_YOU.getText() + " " + gift.quantity + " " + gift.giftId, UiText.SOCIAL_OK, new Runnable() {
					public void run() {
						request(ServerAction.SOCIAL_GIFT_ACCEPT, "gift_id=" + gift.id, new Refresh());
					}
				});
			for (final PendingSocialNbrHelper help : PendingSocialNbrHelper.all) {
				// Only help requests still in REQUESTED state get a row.
				if (help.getStatus() == PendingSocialNbrHelper.PendingSocialNbrHelperStatus.REQUESTED)
					addRow(help.sender.networkUserName + " " + UiText.SOCIAL_HAS_REQUESTED.getText() + " " + help.quantity + " " + UiText.SOCIAL_PLEASE_HELP.getText(), UiText.SEND, new Runnable() {
						public void run() {
							// This listener takes no social data, so on success the notifications
							// are fetched again through Refresh to redraw.
							SocialNetwork.respondToRequest(help, new SocialNetworkEmptyResponseListener() {
								public void onSuccess(Boolean response) {
									request(ServerAction.SOCIAL_MORE_NOTIFICATIONS, "", new Refresh());
								}

								public void onError() {
									ATToastMessage.displayMessage(UiText.CONNECTION_ERROR.getText());
								}
							}, true, help.quantity, true);
						}
					});
			}
			// Only addRow() adds actions, so an empty list means none of the three inbox lists
			// gave a row.
			if (actions.isEmpty())
				list.addLabel(UiText.NO_NEIGHBOR_REQUESTS.getText() + "\n" + UiText.NO_GIFTS.getText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
			break;
		case SOCIAL_INVITE:
			// The search row is added first, so its action has index 0 and found players follow
			// from 1.
			addRow(UiText.SOCIAL_SEARCH_NEIGHBORS.getText(), UiText.SEARCH, new Runnable() {
				public void run() {
					searchPopup = new InputTextPopup(UiText.SEARCH_BY_ID.getText(), UiText.SOCIAL_SEARCH_TEXT.getText(), WidgetId.YES_BUTTON, SocialWidget.this);
					PopupGroup.addPopUp(searchPopup);
				}
			});
			for (final SocialNeighbor neighbor : found)
				addRow(neighbor.networkUserName, UiText.ADD, new Runnable() {
					public void run() {
						invite(neighbor);
					}
				});
			break;
		// Covers the neighbours tab and any other tab id set through activateAndOpenTab().
		default:
			for (SocialNeighbor neighbor : SocialNeighbor.all)
				list.add(new SocialNeighborWidget(neighbor, UiText.VISIT.getText(), WidgetId.SOCIAL_VISIT_BUTTON, false, false)).padBottom(Config.scale(5));
			break;
		}
	}

	private void addRow(String text, UiText buttonText, Runnable action) {
		Container row = new Container();
		row.setListener(this);
		Label label = new Label(text, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE));
		label.setWrap(true);
		row.add(label).width(Config.scale(420)).left();
		// The suffix is the index this action is about to get. Taken before add(), the size equals
		// it: the third row gets "2", and click() runs actions.get(2).
		row.addTextButton(ButtonSize.SMALL, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_H, WidgetId.OKAY.setSuffix("" + actions.size()), buttonText.getText(), KiwiGame.getSkin().getStyle(TextButtonStyleName.BOLD_18_CUSTOMBROWN), true);
		actions.add(action);
		list.add(row).padBottom(Config.scale(5));
	}

	/**
	 * Invites the player while neighbour slots are free; with none free, offers to buy more.
	 */
	private void invite(SocialNeighbor neighbor) {
		// Slots are the initial free slots plus the invite-slot collectables owned: 5 + 2 = 7, and
		// with 7 neighbours already the buy-slots popup shows instead.
		int slots = GameParameter.GameParam.INITIAL_FREE_INVITE_SLOT.getIntValue(GameParameter.maxsocialinvites) + User.getCollectableCount(INVITE_SLOT_COLLECTABLE);
		if (SocialNeighbor.all.size() >= slots) {
			MaxInvitesReachedPopUp.getPopup(WidgetId.MAX_INVITES_POPUP, UiText.NO_MORE_SOCIAL_SLOTS.getText(), UiText.NO_SOCIAL_SLOTS_TEXT.getText(), UiText.BUY_SOCIAL_SLOTS.getText());
			return;
		}
		request(ServerAction.SOCIAL_INVITE_FRIENDS, "neighbor_ids=" + neighbor.userId, new Refresh());
		// The toast shows as soon as the request is sent, not on its answer.
		ATToastMessage.displayMessage(UiText.INVITE_SENT.getText());
	}

	private void search(String text) {
		try {
			// The name is URL-encoded as UTF-8; ASCII letters and digits pass unchanged, other
			// letters are percent-encoded.
			request(ServerAction.SOCIAL_SEARCH_NEIGHBORS, "name=" + URLEncoder.encode(text, "UTF-8"), new SocialNetworkResponseListener<AllNeighborsDetail>() {
				public void onSuccess(AllNeighborsDetail detail) {
					// Replaces the previous results; showTab() then redraws whichever tab is
					// current.
					found = Arrays.asList(detail.neighbors);
					if (found.isEmpty())
						ATToastMessage.displayMessage(UiText.SOCIAL_USER_NOT_FOUND.getText());
					showTab();
				}

				public void onError() {
					ATToastMessage.displayMessage(UiText.CONNECTION_ERROR.getText());
				}
			});
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this is not reached in practice.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void click(WidgetId widgetId) {
		switch (widgetId) {
		case SOCIAL_FRIENDS:
		case SOCIAL_INBOX:
		case SOCIAL_INVITE:
			tab = widgetId;
			// Switching tabs redraws from cached data without a new request.
			showTab();
			break;
		case PROFILE_PIC:
			PopupGroup.addPopUp(new ProfilePicList());
			break;
		case OKAY:
			actions.get(Integer.parseInt(widgetId.getSuffix())).run();
			break;
		case YES_BUTTON:
			// The InputTextPopup closes itself and reports YES_BUTTON only when its text is not
			// empty.
			search(searchPopup.getText());
			break;
		default:
			super.click(widgetId);
			break;
		}
	}

	@Override
	protected void pushRequiredTextureAssets() {
	}

	/**
	 * One social request to the game server; its answer, the player's social data or what was
	 * looked for, reaches the listener on the game thread.
	 */
	public static void request(ServerAction action, String query, final SocialNetworkResponseListener<AllNeighborsDetail> listener) {
		// Both outcomes are posted with Gdx.app.postRunnable, so the listener runs on the render
		// thread, where the UI may be changed.
		new KiwiNetwork.KiwiNetworkRequestHandler().request(action, query, new SocialNetworkResponseListener<GameResponse>() {
			public void onSuccess(final GameResponse response) {
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						// A successful answer whose payload is not an AllNeighborsDetail reaches
						// the listener as an error.
						if (response.jsonObject instanceof AllNeighborsDetail)
							listener.onSuccess((AllNeighborsDetail) response.jsonObject);
						else
							listener.onError();
					}
				});
			}

			public void onError() {
				Gdx.app.postRunnable(new Runnable() {
					public void run() {
						listener.onError();
					}
				});
			}
		});
	}

	/**
	 * Takes the answer as the player's social data, and shows it.
	 */
	private class Refresh implements SocialNetworkResponseListener<AllNeighborsDetail> {
		public void onSuccess(AllNeighborsDetail detail) {
			// Called before the count and the redraw, which read the static social lists.
			detail.update();
			// Counts every pending help entry, whatever its status, though the inbox lists only
			// REQUESTED ones: 2 requests, 1 gift and 3 helps give 6.
			User.socialNotificationCount = PendingSocialNeighbor.all.size() + PendingSocialGift.all.size() + PendingSocialNbrHelper.all.size();
			if (isFromActiveModHud)
				KiwiGame.uiStage.updateSocialNotificationCount();
			showTab();
		}

		public void onError() {
			ATToastMessage.displayMessage(UiText.CONNECTION_ERROR.getText());
		}
	}

	/**
	 * A tile of the social lists standing for one item (a neighbour, a picture): laid out when it is
	 * first shown, its own and its buttons' clicks reaching click().
	 */
	public abstract static class SocialContentWidget<T> extends Container implements IClickListener {
		protected T target;
		/**
		 * Set on the first act() so initializeLayout() runs exactly once.
		 */
		private boolean laidOut;

		public SocialContentWidget(UiAsset background, T target, WidgetId widgetId) {
			super(background, widgetId);
			this.target = target;
			setListener(this);
		}

		protected abstract void initializeLayout();

		@Override
		public void act(float delta) {
			// Layout is deferred to the first act(), so a tile builds its children only once the
			// stage first updates it.
			if (!laidOut) {
				laidOut = true;
				initializeLayout();
			}
			super.act(delta);
		}

		@Override
		public void unfocus() {
		}

		@Override
		public void focus() {
		}
	}
}
