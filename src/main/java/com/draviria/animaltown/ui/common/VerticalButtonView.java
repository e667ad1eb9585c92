/*
 * Builds a clickable container with a background from a UiAsset and one row holding a resource
 * icon and a text label in the bold 18 white style, then reports clicks by widget id. The five
 * constructors differ only in how that row is laid out. Three put the icon and the label in table
 * cells side by side. The other two place them by hand inside a plain Group, so the label can sit
 * over the icon. Every constructor stores the skin, listener and widget id before building the
 * row, and click relies on the stored listener and id.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.sound.SoundManager;
import com.draviria.animaltown.ui.CustomSkin;

public class VerticalButtonView extends VerticalContainer {

	/**
	 * Set by each constructor to the same id passed to the superclass, and sent to the listener on
	 * every click.
	 */
	WidgetId widgetId = null;
	CustomSkin skin;
	IClickListener listener;

	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, Skin skin, WidgetId widgetId) {
		super(background, widgetId);

		// The cast requires the passed skin to be a CustomSkin; any other Skin throws
		// ClassCastException here, before anything is added.
		this.skin = (CustomSkin) skin;
		this.listener = listener;
		this.widgetId = widgetId;
		// Sets useOrigFont on the shared skin object before the style lookup below, so the flag
		// stays set on that skin after this view is built.
		this.skin.useOrigFont= true;

		Label.LabelStyle valueLabelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		
		// The icon cell sits at the left edge, and its negative bottom pad drops it slightly
		// relative to the label cell, which gets a positive bottom pad.
		resourceContainer.add(resourceImage).left().padLeft(Config.scale(0)).padBottom(Config.scale(-4));

		Label resourceLabel = new Label(resource, valueLabelStyle);
		// expand() lets the label cell take the remaining row space, so the text fills the area to
		// the right of the icon.
		resourceContainer.add(resourceLabel).expand().padBottom(Config.scale(4)).padLeft(Config.scale(1));

		add(resourceContainer);
	}

	
	/**
	 * Uses the same side-by-side layout as the first constructor, but its top and bottom pads are
	 * plain numbers not passed through Config.scale, and it does not set useOrigFont.
	 * isRefillPopup is not read and only selects this overload.
	 */
	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, Skin skin, WidgetId widgetId, int isRefillPopup) {
		super(background, widgetId);

		this.skin = (CustomSkin) skin;
		this.listener = listener;
		this.widgetId = widgetId;

		Label.LabelStyle valueLabelStyle = skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);



		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		resourceContainer.add(resourceImage).left().padLeft(0).padTop(8);

		Label resourceLabel = new Label(resource, valueLabelStyle);
		resourceContainer.add(resourceLabel).expand().padBottom(-5).padLeft(Config.scale(5));

		add(resourceContainer);
		}
	

	/**
	 * Passes btnSize to the superclass to size the button; the row matches the first constructor
	 * except that the label's left pad is -1 instead of 1.
	 */
	public VerticalButtonView(ButtonSize btnSize, UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, Skin skin, WidgetId widgetId) {
		super(btnSize, background, widgetId);

		this.skin = (CustomSkin) skin;
		this.listener = listener;
		this.widgetId = widgetId;
		this.skin.useOrigFont= true;

		Label.LabelStyle valueLabelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		
		resourceContainer.add(resourceImage).left().padLeft(Config.scale(0)).padBottom(Config.scale(-4));

		Label resourceLabel = new Label(resource, valueLabelStyle);
		resourceContainer.add(resourceLabel).expand().padBottom(Config.scale(4)).padLeft(Config.scale(-1));

		add(resourceContainer);
	}	

	/**
	 * useOverLapping is not read and only selects this overload. The icon and label are positioned
	 * by hand in a Group, so the table lays out only that Group.
	 */
	public VerticalButtonView(ButtonSize btnSize, UiAsset background, UiAsset resourceIcon, String resource, IClickListener listener, Skin skin, WidgetId widgetId,boolean useOverLapping) {
		super(btnSize, background, widgetId);

		this.skin = (CustomSkin) skin;
		this.listener = listener;
		this.widgetId = widgetId;
		this.skin.useOrigFont= true;

		Label.LabelStyle valueLabelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		Label resourceLabel = new Label(resource, valueLabelStyle);
		
		Group imageGroup = new Group();
		// The Group takes the icon's size, so any text running past the icon is not counted when
		// the container sizes the cell.
		imageGroup.width = resourceImage.width;
		imageGroup.height = resourceImage.height;
		
		// Label x is half the icon width plus an offset, so the text starts over the icon's right
		// half. With a scale of 1 and a 40-wide icon, label x = 20 + 13 = 33, while the icon spans
		// 10 to 50.
		resourceLabel.x = imageGroup.width/2 + Config.scale(13);
		resourceLabel.y = Config.scale(0);
		
		resourceImage.x = Config.scale(10);
		resourceImage.y = Config.scale(-5);
		imageGroup.addActor(resourceImage);
		imageGroup.addActor(resourceLabel);
		
		resourceContainer.add(imageGroup).left().padLeft(Config.scale(3)).padBottom(Config.scale(-6));

		add(resourceContainer);
	}
	
	/**
	 * The argument order (background, icon, btnSize) only tells this overload apart from the
	 * previous one. The offsets differ: the label is at half width plus 10 and raised by 4, the
	 * icon stays at y 0, and the Group is padded from the top instead of the bottom.
	 */
	public VerticalButtonView(UiAsset background, UiAsset resourceIcon, ButtonSize btnSize, String resource, IClickListener listener, Skin skin, WidgetId widgetId,boolean useOverLapping) {
		super(btnSize, background, widgetId);

		this.skin = (CustomSkin) skin;
		this.listener = listener;
		this.widgetId = widgetId;
		this.skin.useOrigFont= true;

		Label.LabelStyle valueLabelStyle = this.skin.getStyle(LabelStyleName.BOLD_18_WHITE.getName(), Label.LabelStyle.class);

		Container resourceContainer = new Container();
		Image resourceImage = new TextureAssetImage(resourceIcon.getAsset());
		Label resourceLabel = new Label(resource, valueLabelStyle);
		
		Group imageGroup = new Group();
		imageGroup.width = resourceImage.width;
		imageGroup.height = resourceImage.height;
		
		resourceLabel.x = imageGroup.width/2 + Config.scale(10);
		resourceLabel.y = Config.scale(4);
		resourceImage.x = Config.scale(10);
		imageGroup.addActor(resourceImage);
		imageGroup.addActor(resourceLabel);		
		resourceContainer.add(imageGroup).left().padLeft(Config.scale(2)).padTop(Config.scale(5));

		add(resourceContainer);
	}	
	

	/**
	 * The listener is notified first and the shared common sound plays after it, so the sound
	 * depends on the listener returning normally.
	 */
	@Override
	public void click(Actor actor, float x, float y) {
		listener.click(widgetId);
		SoundManager.play(WidgetId.COMMON.getSoundName());
	}

}
