/*
 * Shows one requirement of a popup as a clickable tile with two faces that share a background. The
 * front face shows the icon, a short description and either a current/required count (plus a gold
 * skip button when skipCost is positive) or a complete stamp. The back face shows the icon with a
 * longer description. Subclasses must fill the texture, quantity, cost and description fields
 * before calling initializeViews, because the views read them only once. A tile click plays a
 * squash-and-flip animation, while the gold button either opens JamPopup or runs onPurchase, which
 * updates resources, refreshes the count and asks the parent popup to re-check its main button.
 */
package com.draviria.animaltown.ui.common;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.OnActionCompleted;
import com.badlogic.gdx.scenes.scene2d.actions.MoveBy;
import com.badlogic.gdx.scenes.scene2d.actions.Parallel;
import com.badlogic.gdx.scenes.scene2d.actions.ScaleTo;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;

import java.util.Map;

public class RequiredItemTile extends Group implements IClickListener, OnActionCompleted
{
    private static String itemTilePath = "ui/backgrounds/";
    private static String itemTileName = "itemtile_small.png";

    protected String backDescription;
    protected String frontDescription;
    protected GameAssetManager.TextureAsset textureAsset;
    protected GameAssetManager.TextureAsset defaultTextureAsset;

    protected int requiredQuantity;
    protected int currentQuantity;
    protected int skipCost;

    protected Label valueLabel;
    protected boolean flipped = false;
    /**
     * Only one of the two containers is a child of this group at a time; flipped is true while
     * back is showing.
     */
    protected Container front, back;
    /**
     * Holds the most recent animation action; click also overwrites it with whatever the action
     * iterator returns.
     */
    protected Action moveAction;

    protected PlaceableActor actor;
    protected JamPopup.JamPopupSource jamPopupSource;
    protected PopUp parentPopUp;

    /**
     * Holds either the count label with the optional skip button, or the complete stamp;
     * placeCompleteStamp clears it and swaps in the stamp in place.
     */
    protected VerticalContainer toggleVerticalContainer = new VerticalContainer();

    public RequiredItemTile(PopUp parentPopUp, PlaceableActor actor, JamPopup.JamPopupSource jamPopupSource)
    {
        this.parentPopUp = parentPopUp;
        this.actor = actor;
        this.jamPopupSource = jamPopupSource;
        // Each face gets its own UiAsset from getItemTile; their content is added later by
        // initializeViews.
        this.front = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
        this.back = new Container(getItemTile(), WidgetId.REQUIRED_COLLECTABLE_TILE);
    }

    /**
     * Call once, after all fields are set. Only the front is attached here; the back waits for the
     * first flip. Both faces get this tile as listener, so a click on either face reaches click.
     */
    protected void initializeViews()
    {
        initializeFrontView(front);
        initializeBackView(back);
        back.setListener(this);
        front.setListener(this);
        addActor(front);
    }

    private void initializeFrontView(Container front)
    {
        Image iconImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
        iconImage.x = Config.scale(10);
        iconImage.y = Config.scale(30);

        iconImage.scaleY = 0.85f;
        iconImage.scaleX = 0.85f;

        front.addActor(iconImage);
        CustomLabel frontDescLabel = new CustomLabel(frontDescription, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), true);
        frontDescLabel.setWrap(true);
        frontDescLabel.setAlignment(8, 8);
        Cell<Label> frontDescLabelCell = front.add(frontDescLabel).expand().center().padBottom(Config.scale(25f)).padLeft(Config.scale(85f)).left();
        frontDescLabelCell.minWidth(Config.scale(290f));

        // For example, current 3 and required 5 gives the label "3/5"; current 5 and required 5
        // shows the stamp instead.
        if(!isCountSufficient())
        {
            // valueLabel is only created on this branch, and updateValue relies on it when the
            // count is still short.
            valueLabel = new CustomLabel((currentQuantity + "/" + requiredQuantity), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_16_WHITE, true), false);
            valueLabel.setAlignment(1);
            // With a skip cost, the label sits at the top and the gold button below it; without
            // one, the label is centred alone.
            if (skipCost > 0)
            {
                this.toggleVerticalContainer.add(valueLabel).expand().top();
                VerticalButtonView verticalButtonView = new VerticalButtonView(UiAsset.QUEST_TASKS_SKIP_BG, UiAsset.GOLD_SMALL, "" + skipCost, this, KiwiGame.getSkin(), WidgetId.GOLD_BUY_BUTTON);
                verticalButtonView.setListener(this);
                this.toggleVerticalContainer.add(verticalButtonView).expand().padBottom(Config.scale(28f)).padRight(Config.scale(-4f)).align(16);
            }
            else
            {
                this.toggleVerticalContainer.add(valueLabel).center().expand().padBottom(Config.scale(30f)).padRight(Config.scale(20f));
            }
        }
        else
        {
            Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP);
            this.toggleVerticalContainer.clear();
            image.x = Config.scale(-70f);
            image.y = Config.scale(-20f);
            this.toggleVerticalContainer.addActor(image);
        }
        front.add(toggleVerticalContainer).expand().right().padRight(Config.scale(100f));
    }

    private void initializeBackView(Container back)
    {
        Image iconImage = new TextureAssetImage(textureAsset, defaultTextureAsset, true);
        iconImage.x = Config.scale(10);
        iconImage.y = Config.scale(30);

        iconImage.scaleY = 0.85f;
        iconImage.scaleX = 0.85f;

        back.addActor(iconImage);

        Label nameLabel = new CustomLabel(backDescription, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_16_WHITE), true);
        nameLabel.setWrap(true);
        nameLabel.setAlignment(8);
        Cell<Label> nameLabelCell = back.add(nameLabel).expand().top().padLeft(Config.scale(85f)).padTop(5).left().width(Config.scale(335f));
        nameLabelCell.minWidth(Config.scale(335f));
    }

    /**
     * Swaps which face is attached and then toggles flipped, so repeated calls alternate front,
     * back, front.
     */
    public void flip()
    {
        if(flipped)
        {
            removeActor(back);
            addActor(front);
        }
        else
        {
            removeActor(front);
            addActor(back);
        }
        flipped = !flipped;
    }

    private UiAsset getItemTile()
    {
        String itemTileFullPath = itemTilePath + itemTileName;
        return new UiAsset(itemTileFullPath, 0, 0, 512, 90, false);
    }

    /**
     * Equal counts are sufficient, so a required quantity of 0 is always met.
     */
    public boolean isCountSufficient()
    {
        return (currentQuantity >= requiredQuantity);
    }

    /**
     * Replaces the current view with the complete view with Complete stamp
     */
    private void placeCompleteStamp()
    {
        Image image = new TextureAssetImage(UiAsset.COMPLETE_STAMP.getAsset());
        toggleVerticalContainer.clear();
        image.x = Config.scale(-70);
        image.y = Config.scale(-20);
        toggleVerticalContainer.addActor(image);
    }

    /**
     * First half of the flip: the tile moves up by a scaled 55 while its height shrinks to 1% over
     * 0.15 s; the completion listener then calls completed.
     */
    public void animate(String questTaskName)
    {
        moveAction = Parallel.$(
                MoveBy.$(0, Config.scale(55), .15f),
                ScaleTo.$(1.0f, 0.01f, .15f)
        );
        moveAction.setCompletionListener(this);
        action(moveAction);
    }

    @Override
    public void completed(Action action)
    {
        // The faces swap while the tile is squashed flat, which hides the change. The reverse move
        // of -55 and the scale back to 1 then return the tile to its starting place. No completion
        // listener is set on this second action here.
        flip();
        moveAction = Parallel.$(
                MoveBy.$(0, Config.scale(-55), .15f),
                ScaleTo.$(1.0f, 1.0f, .15f)
        );
        action(moveAction);
    }

    @Override
    public void click(WidgetId widgetId)
    {
        switch (widgetId)
        {
            case REQUIRED_COLLECTABLE_TILE:
                // Only start the flip animation when no action is currently running
                actions.iter();
                if((moveAction = actions.next()) == null)
                {
                    this.animate(name);
                }
                break;
            case GOLD_BUY_BUTTON :
                // If the user has less gold than skipCost, JamPopup opens for gold with the full
                // skip cost; otherwise the purchase goes ahead.
                if (User.getResourceCount(DbResource.Resource.GOLD) < skipCost)
                {
                    JamPopup.show(actor.userAsset.getAsset(), DbResource.Resource.GOLD, skipCost, jamPopupSource, "", "");
                }
                else
                {
                    onPurchase();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Resources are updated first so that currentQuantity is already raised when updateValue
     * checks isCountSufficient; only then does the parent re-check its main button.
     */
    public void onPurchase()
    {
        updateResourcesOnPurchase();
        updateValue(getRequiredQuantity() - getCurrentQuantity());
        parentPopUp.checkAndToggleMainButton();
    }

    /**
     * Hook that does nothing here; RequiredResourceTile overrides it, so a purchase on a base tile
     * changes no counts.
     */
    protected void updateResourcesOnPurchase(){}

    @Override
    public void unfocus()
    {

    }

    @Override
    public void focus()
    {

    }

    /**
     * Shows the stamp once the count is met, otherwise rewrites the label with spaces around the
     * slash, such as "4 / 5".
     */
    public void updateValue(int diff)
    {
        if (isCountSufficient())
            placeCompleteStamp();
        else
            valueLabel.setText(currentQuantity + " / " + requiredQuantity);
    }

    /**
     * Returns 0 once the count is met, so a caller that adds up skip costs gets no charge for a
     * completed tile.
     */
    public int getSkipCost()
    {
        return requiredQuantity > currentQuantity  ? skipCost : 0;
    }
    
    public Integer getRequiredQuantity()
    {
        return requiredQuantity;
    }

    public Integer getCurrentQuantity()
    {
        return currentQuantity;
    }

    /**
     * Hook that does nothing here; RequiredResourceTile overrides the resource variant below.
     */
    public void addCollectableCost(Map<Collectable, Integer> collectableCostMap)
    {
    }

    public void addResourceCost(Map<DbResource.Resource, Integer> collectableCostMap) {
    }
}
