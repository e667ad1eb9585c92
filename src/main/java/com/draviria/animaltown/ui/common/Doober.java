/*
 * Each reward runs through a small state machine. appear starts a bounce, and every action queued
 * here reports back to completed. completed moves APPEARING to RESTING and MOVING to DISAPPEARING
 * after crediting; any other finished action removes the actor. While resting, act counts time,
 * and either the timeout or a click starts collect. credit is the single place that updates the
 * user.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.FadeOut;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.actions.Sequence;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.sound.SoundConfig;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.ActiveModeHud;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;

/**
 * A reward that pops out of where it was earned, rests a moment (or until tapped), flies to its
 * counter on the HUD and fades there. It is added to the player's resources or collectables when
 * it arrives, or at once when it is trashed (the game is paused).
 */
public class Doober extends TextureAssetImage implements OnActionCompleted, ClickListener {

	public enum DooberState {
		APPEARING, RESTING, MOVING, DISAPPEARING
	}

	/**
	 * BOUNCE_TIME is split evenly between rise and fall: 40 units up in 0.2 seconds, then 40 down
	 * in 0.2, so the doober lands where it started.
	 */
	private static final float BOUNCE_HEIGHT = 40, BOUNCE_TIME = 0.4f, REST_TIME = 1.5f, FLY_TIME = 0.8f, FADE_TIME = 0.3f;

	public DooberState currentState;
	private final DbResource.Resource resource;
	private final Collectable collectable;
	private final int quantity;
	/**
	 * When false, neither arrival nor trash gives the reward or plays the collect sound.
	 */
	protected boolean creditOnArrival = true;
	/**
	 * Seconds spent in RESTING; completed resets it to zero when that state begins.
	 */
	private float restTime;

	protected Doober(GameAssetManager.TextureAsset asset, DbResource.Resource resource, Collectable collectable, int quantity) {
		super(asset);
		this.resource = resource;
		this.collectable = collectable;
		this.quantity = quantity;
		setClickListener(this);
	}

	public static Doober getDoober(GameAssetManager.TextureAsset asset, DbResource.Resource resource, int quantity, Actor source) {
		return drop(new Doober(asset, resource, null, quantity), source);
	}

	public static Doober getDoober(GameAssetManager.TextureAsset asset, Collectable collectable, int quantity, Actor source) {
		return drop(new Doober(asset, null, collectable, quantity), source);
	}

	private static Doober drop(Doober doober, Actor source) {
		Vector2 point = KiwiGame.uiStage.toStageCoordinates(source, RelativePosition.TOPCENTER);
		KiwiGame.uiStage.getDooberGroup().addActor(doober);
		// Centres the doober on the source's top centre: a 60-wide doober at point x 200 starts at
		// x 170.
		doober.appear(point.x - doober.width / 2, point.y);
		return doober;
	}

	protected void appear(float x, float y) {
		this.x = x;
		this.y = y;
		currentState = DooberState.APPEARING;
		SoundManager.play(SoundConfig.SoundName.DOOBER_DROP);
		action(Sequence.$(MoveBy.$(0, BOUNCE_HEIGHT, BOUNCE_TIME / 2), MoveBy.$(0, -BOUNCE_HEIGHT, BOUNCE_TIME / 2)).setCompletionListener(this));
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Thanks to &&, time only accumulates while resting. collect switches to MOVING, so after
		// 1.5 seconds it fires once.
		if (currentState == DooberState.RESTING && (restTime += delta) >= REST_TIME)
			collect();
	}

	@Override
	public void click(Actor actor, float x, float y) {
		// Clicks in other states are ignored, so a flying or fading doober cannot be sent off
		// again.
		if (currentState == DooberState.RESTING)
			collect();
	}

	private void collect() {
		currentState = DooberState.MOVING;
		Vector2 target = getTarget();
		// Subtracting half the size puts the doober's centre, not its corner, on the target.
		action(MoveTo.$(target.x - width / 2, target.y - height / 2, FLY_TIME).setCompletionListener(this));
	}

	/**
	 * The middle of the reward's HUD counter (the market button for collectables), in the
	 * coordinates of the doober's parent.
	 */
	protected Vector2 getTarget() {
		// A null resource means a collectable. A resource with no HUD button of its own also falls
		// back to the market button.
		WidgetId counter = resource == null ? null : ActiveModeHud.getResourceButton(resource);
		Actor hudWidget = (Actor) KiwiGame.uiStage.activeModeHud.getCellByWidgetId(counter == null ? WidgetId.HUD_MARKET_BUTTON : counter).getWidget();
		Vector2 target = Utility.ActorUtils.toStageCoordinates(hudWidget, hudWidget.width / 2, hudWidget.height / 2);
		// The stage point is turned into the parent's coordinates, which x and y are measured in.
		KiwiGame.uiStage.toLocalCoordinates(parent, target);
		return target;
	}

	@Override
	public void completed(Action action) {
		switch (currentState) {
			case APPEARING:
				currentState = DooberState.RESTING;
				restTime = 0;
				break;
			case MOVING:
				credit();
				currentState = DooberState.DISAPPEARING;
				action(FadeOut.$(FADE_TIME).setCompletionListener(this));
				break;
			// Reached when the fade of DISAPPEARING ends, taking the finished doober off its
			// group.
			default:
				remove();
				break;
		}
	}

	/**
	 * Gives the reward now, wherever the doober is, and takes it off the screen.
	 */
	public void trash() {
		// A disappearing doober was already credited on arrival, so this avoids crediting twice.
		if (currentState != DooberState.DISAPPEARING)
			credit();
		remove();
	}

	private void credit() {
		if (!creditOnArrival)
			return;
		SoundManager.play(SoundConfig.SoundName.DOOBER_COLLECT);
		if (resource != null)
			User.updateResourceCount(resource, quantity);
		else
			User.addCollectableCount(collectable, quantity, null, null);
	}
}
