package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ClickListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.RelativePosition;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.BaseActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.intl.IntlTranslation;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The base of every panel, popup and HUD widget: a table with an optional background and helpers
 * that add buttons and labels. Every button it adds, and the container itself when it has a widget
 * id, reports its clicks to the container's listener with the WidgetId the widget was named by
 * (suffix included). A container with a background, or one that reports its own clicks or taps,
 * takes the touches that land on it, so they do not reach what lies below.
 */
public class Container extends Table implements ClickListener {

	private static final int ALIGN_TOP = 2, ALIGN_BOTTOM = 4;
	private static final long FLING_MAX_MILLIS = 500;
	private static final float FLING_MIN_DISTANCE = 20;

	protected WidgetId widgetId;
	protected IClickListener listener;
	private IClickListener clickListener;
	protected List<GameAssetManager.TextureAsset> requiredAssets = new ArrayList<GameAssetManager.TextureAsset>();
	protected boolean debug = Config.DEBUG;
	protected NinePatch background;
	private float backgroundWidth, backgroundHeight;
	private BaseActor tapListener;
	private IFlingListener flingListener;
	private Vector2 touchDownPoint;
	private long touchDownTime;
	private final Map<Actor, NinePatch[]> disabledButtons = new HashMap<Actor, NinePatch[]>();

	public Container() {
		super();
	}

	public Container(WidgetId widgetId) {
		super(widgetId.getName());
		this.widgetId = widgetId;
	}

	public Container(int width, int height) {
		this();
		setDimensions(width, height);
	}

	public Container(UiAsset backgroundAsset) {
		this();
		setBackground(backgroundAsset);
	}

	public Container(InsetSize insetSize) {
		this();
		setBackground(UiAsset.getNinePatchInset(), insetSize.getWidth(), insetSize.getHeight());
	}

	public Container(UiAsset backgroundAsset, WidgetId widgetId) {
		this(widgetId);
		setBackground(backgroundAsset);
	}

	public Container(ButtonSize btnSize, UiAsset backgroundAsset, WidgetId widgetId) {
		this(widgetId);
		setBackground(NinePatchImage.get(backgroundAsset), btnSize.getWidth(), backgroundAsset.getHeight());
	}

	/**
	 * The background's image sets the container's size.
	 */
	public void setBackground(UiAsset backgroundAsset) {
		setBackground(NinePatchImage.get(backgroundAsset), backgroundAsset.getWidth(), backgroundAsset.getHeight());
	}

	private void setBackground(NinePatch patch, float width, float height) {
		background = patch;
		backgroundWidth = width;
		backgroundHeight = height;
		setDimensions(width, height);
	}

	/**
	 * A container with a background is at least as large as the background was given.
	 */
	@Override
	public float getPrefWidth() {
		return Math.max(super.getPrefWidth(), backgroundWidth);
	}

	@Override
	public float getPrefHeight() {
		return Math.max(super.getPrefHeight(), backgroundHeight);
	}

	public void setDimensions(float width, float height) {
		this.width = width;
		this.height = height;
		invalidateHierarchy();
	}

	public void setDimensions(Container container) {
		setDimensions(container.width, container.height);
	}

	/**
	 * Its rows and columns keep to the top (centred across).
	 */
	public Container top() {
		align(ALIGN_TOP);
		return this;
	}

	public Container bottom() {
		align(ALIGN_BOTTOM);
		return this;
	}

	public void setListener(IClickListener listener) {
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	/**
	 * Takes the container's own clicks; without it they go to the listener as well.
	 */
	public void setClickListener(IClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setTapListener(BaseActor tapListener) {
		this.tapListener = tapListener;
	}

	/**
	 * A tap on the town stage that landed on this container goes to the actor it, or the container
	 * holding it, stands for.
	 */
	public void tap(int count) {
		if (tapListener != null)
			tapListener.tap(count);
		else if (parent instanceof Container)
			((Container) parent).tap(count);
	}

	public void registerGestureDetector(IFlingListener flingListener) {
		setFlingListener(flingListener);
	}

	/**
	 * A quick swipe that starts on this container or inside it goes to the fling listener instead
	 * of clicking.
	 */
	public void setFlingListener(IFlingListener flingListener) {
		this.flingListener = flingListener;
	}

	public boolean activate() {
		visible = true;
		touchable = true;
		return true;
	}

	public void deactivate() {
		visible = false;
		touchable = false;
	}

	/**
	 * Readies a pooled container for its next use.
	 */
	public void refreshBeforeUse() {
		activate();
	}

	public void setRequiredAsset(GameAssetManager.TextureAsset... assets) {
		for (GameAssetManager.TextureAsset asset : assets) {
			if (!requiredAssets.contains(asset))
				requiredAssets.add(asset);
		}
	}

	public void unsetRequiredAsset(GameAssetManager.TextureAsset asset) {
		requiredAssets.remove(asset);
	}

	/**
	 * Loads the asset when it is not loaded yet; true once it is.
	 */
	public boolean checkRequiredAsset(GameAssetManager.TextureAsset asset) {
		asset.load();
		return asset.isLoaded();
	}

	/**
	 * True once every texture the container needs is loaded; until then it is not drawn.
	 */
	public boolean isDrawable() {
		for (GameAssetManager.TextureAsset asset : requiredAssets) {
			if (!checkRequiredAsset(asset))
				return false;
		}
		return true;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (isDrawable()) {
			if (background != null) {
				batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
				background.draw(batch, x, y, width, height);
			}
			super.draw(batch, parentAlpha);
		}
	}

	/**
	 * Places the container at the given side of an actor of either stage, in UI stage
	 * coordinates: centred above it, or centred beside it on the left or right.
	 */
	public void attach(Actor actor, RelativePosition position) {
		Vector2 point = KiwiGame.uiStage.toStageCoordinates(actor, position);
		if (position == RelativePosition.RIGHTCENTER) {
			x = point.x;
			y = point.y - height / 2;
		} else if (position == RelativePosition.LEFTCENTER) {
			x = point.x - width;
			y = point.y - height / 2;
		} else {
			x = point.x - width / 2;
			y = point.y;
		}
	}

	public Cell getCell(WidgetId widgetId) {
		return getCell(widgetId.getName());
	}

	public Cell<Label> addLabel(String text, Label.LabelStyle style) {
		return add(new Label(text, style));
	}

	public Cell addCustomLabel(String text, Label.LabelStyle style, boolean translate) {
		return add(new CustomLabel(text, style, translate));
	}

	/**
	 * A text that acts as a link: its clicks go to the given listener.
	 */
	public Cell addClickLabel(String text, Label.LabelStyle style, WidgetId widgetId, IClickListener listener) {
		Container link = new Container(widgetId);
		link.add(new CustomLabel(text, style, true));
		link.setDimensions(link.getPrefWidth(), link.getPrefHeight());
		link.setListener(listener);
		return add(link);
	}

	public Cell<Image> addImage(UiAsset asset) {
		return add((Image) new TextureAssetImage(asset));
	}

	/**
	 * The image mirrored left to right when flipX is set.
	 */
	public Cell<Image> addImage(UiAsset asset, boolean flipX) {
		Cell<Image> cell = addImage(asset);
		if (flipX) {
			Image image = cell.getWidget();
			image.originX = image.width / 2;
			image.scaleX = -1;
		}
		return cell;
	}

	/**
	 * A text over an image; the text is the first cell of the table the returned cell holds.
	 */
	public Cell<Table> addTextImage(UiAsset asset, String text, Label.LabelStyle style) {
		Container textImage = new Container(asset);
		textImage.add(new Label(text, style));
		return add((Table) textImage);
	}

	public void changeTextInTextImage(Cell<Table> textImageCell, String text) {
		((Label) textImageCell.getWidget().getCells().get(0).getWidget()).setText(text);
	}

	public Cell<Button> addImageButton(UiAsset up, UiAsset down, WidgetId widgetId) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.up = NinePatchImage.get(up);
		style.down = NinePatchImage.get(down);
		ImageButton button = new ImageButton(style, widgetId.getName());
		button.setClickListener(this);
		return add((Button) button);
	}

	/**
	 * An image button that also has the look it shows while disabled.
	 */
	public Cell<Button> addDImageButton(UiAsset up, UiAsset down, UiAsset disabled, WidgetId widgetId) {
		Cell<Button> cell = addImageButton(up, down, widgetId);
		disabledButtons.put(cell.getWidget(), new NinePatch[] {NinePatchImage.get(disabled), NinePatchImage.get(up)});
		return cell;
	}

	/**
	 * The button stops taking clicks and, when it has one, shows its disabled look.
	 */
	public void disableButton(WidgetId widgetId) {
		setButtonEnabled(widgetId, false);
	}

	public void enableButton(WidgetId widgetId) {
		setButtonEnabled(widgetId, true);
	}

	private void setButtonEnabled(WidgetId widgetId, boolean enabled) {
		Button button = (Button) findActor(widgetId.getName());
		button.touchable = enabled;
		NinePatch[] looks = disabledButtons.get(button);
		if (looks != null)
			((ImageButton) button).getStyle().up = looks[enabled ? 1 : 0];
	}

	public Cell addTextButton(ButtonSize size, UiAsset up, UiAsset down, WidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean translate) {
		return addTextButton(size, up, down, null, widgetId, text, style, translate);
	}

	public Cell addTextButton(ButtonSize size, UiAsset up, WidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean translate) {
		return addTextButton(size, up, up, null, widgetId, text, style, translate);
	}

	public Cell addTextButton(UiAsset up, UiAsset down, WidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean translate) {
		return addTextButton(null, up, down, null, widgetId, text, style, translate);
	}

	public Cell addTextButton(UiAsset up, WidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean translate) {
		return addTextButton(null, up, up, null, widgetId, text, style, translate);
	}

	/**
	 * A toggle button: it shows the checked look while checked.
	 */
	public Cell addTextButton(ButtonSize size, UiAsset up, UiAsset down, UiAsset checked, WidgetId widgetId, String text, TextButton.TextButtonStyle style) {
		return addTextButton(size, up, down, checked, widgetId, text, style, false);
	}

	/**
	 * The button's look is set on a copy of the style, so the skin's style stays as it is. With a
	 * size, the button is stretched to that width.
	 */
	private Cell addTextButton(ButtonSize size, UiAsset up, UiAsset down, UiAsset checked, WidgetId widgetId, String text, TextButton.TextButtonStyle style, boolean translate) {
		TextButton.TextButtonStyle buttonStyle = UiUtility.cloneTextButtonStyle(style);
		buttonStyle.up = NinePatchImage.get(up);
		buttonStyle.down = NinePatchImage.get(down);
		if (checked != null)
			buttonStyle.checked = NinePatchImage.get(checked);
		TextButton button = new TextButton(translate ? IntlTranslation.getTranslation(text) : text, buttonStyle, widgetId.getName());
		button.setClickListener(this);
		Cell cell = add(button);
		if (size != null)
			cell.width(size.getWidth());
		return cell;
	}

	/**
	 * A text button with an icon, scaled, after its text.
	 */
	public Cell addIconButton(ButtonSize size, UiAsset up, UiAsset down, WidgetId widgetId, String text, TextButton.TextButtonStyle style, UiAsset icon, float iconScaleX, float iconScaleY) {
		Cell cell = addTextButton(size, up, down, widgetId, text, style, true);
		TextureAssetImage iconImage = new TextureAssetImage(icon);
		iconImage.scaleX = iconScaleX;
		iconImage.scaleY = iconScaleY;
		((Button) cell.getWidget()).add(iconImage).padLeft(Config.scale(10));
		return cell;
	}

	@Override
	public void clear() {
		super.clear();
		disabledButtons.clear();
	}

	@Override
	public boolean touchDown(float x, float y, int pointer) {
		if (flingListener != null) {
			touchDownPoint = Utility.ActorUtils.toStageCoordinates(this, x, y);
			touchDownTime = System.currentTimeMillis();
		}
		return super.touchDown(x, y, pointer) || background != null || tapListener != null
				|| widgetId != null && (listener != null || clickListener != null);
	}

	@Override
	public void touchUp(float x, float y, int pointer) {
		if (!flung(x, y) && hit(x, y) != null)
			click(this, x, y);
	}

	/**
	 * Looks for the nearest container, this one or one holding it, that listens for flings, and
	 * tells it when the touch moved far and fast enough since it went down.
	 */
	private boolean flung(float x, float y) {
		for (Actor actor = this; actor != null; actor = actor.parent) {
			if (actor instanceof Container && ((Container) actor).flingListener != null) {
				Container flingContainer = (Container) actor;
				if (flingContainer.touchDownPoint == null)
					return false;
				Vector2 up = Utility.ActorUtils.toStageCoordinates(this, x, y);
				float dx = up.x - flingContainer.touchDownPoint.x, dy = up.y - flingContainer.touchDownPoint.y;
				long millis = Math.max(1, System.currentTimeMillis() - flingContainer.touchDownTime);
				if (millis > FLING_MAX_MILLIS || Math.abs(dx) + Math.abs(dy) < Config.scale(FLING_MIN_DISTANCE))
					return false;
				return flingContainer.flingListener.fling(dx * 1000 / millis, dy * 1000 / millis);
			}
		}
		return false;
	}

	/**
	 * A click on one of its buttons, or on the container itself, goes to the listener with the
	 * clicked widget's id.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		IClickListener target = actor == this && clickListener != null ? clickListener : listener;
		if (target == null || actor.name == null)
			return;
		WidgetId clicked = WidgetId.fromName(actor.name);
		if (clicked == null)
			return;
		SoundManager.play(clicked.getSoundName());
		target.click(clicked);
	}
}
