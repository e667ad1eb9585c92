package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.tablelayout.Table;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.TextureAssetImage;
import com.draviria.animaltown.assets.GameAssetManager;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetSubCategory;
import com.draviria.animaltown.db.ContentBundle;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.ui.CustomSkin;
import com.draviria.animaltown.ui.Shop;
import com.draviria.animaltown.ui.common.ButtonSize;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.CustomLabel;
import com.draviria.animaltown.ui.common.HorizontalButtonViewNew;
import com.draviria.animaltown.ui.common.IClickListener;
import com.draviria.animaltown.ui.common.InsetSize;
import com.draviria.animaltown.ui.common.PopUp;
import com.draviria.animaltown.ui.common.PopupGroup;
import com.draviria.animaltown.ui.common.TimeCounter;
import com.draviria.animaltown.ui.common.TimerListenter;
import com.draviria.animaltown.ui.common.UiText;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;
import com.draviria.animaltown.ui.popups.JamPopup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.intl.KiwiSkin;

import java.util.Map;

public class QuestTaskListUI extends PopUp implements IClickListener, TimerListenter
{
    HorizontalButtonViewNew mainButton;
    private GameAssetManager.TextureAsset questTaskAnnouncer;
    VerticalContainer questTaskContainer;
    Image announcerImage = null;
    Quest quest;
    Skin skin;

    public QuestTaskListUI(Quest quest, Skin skin)
    {
        super(UiAsset.BACKGROUND_LARGE, WidgetId.QUEST_TASKS_POPUP);
        this.quest = quest;
        this.skin = skin;
        initializeLayout();
    }

    protected void initializeLayout()
    {
        this.initTitleAndCloseContainer(this.quest.name, this.quest.subtitle, UiAsset.CLOSE_BUTTON, UiAsset.CLOSE_BUTTON_D, LabelStyleName.BOLD_32_CUSTOM_WHITE);
        initializeQuestTasks();


        // Must run after initializeQuestTasks(), which is what creates questTaskContainer.
        this.questTaskContainer.x = Config.scale(169.0);
        this.questTaskContainer.y = Config.scale(35.0);
        addActor(this.questTaskContainer);
        checkAndAddSpecialTimer();

        checkAndAddBundleExpireLabel();
        // Added last, so the announcer is drawn above the timer and the expiry label.
        addAnnouncerImage();
    }

    private void checkAndAddSpecialTimer() {
        if(this.quest.isSpecialQuest() && !this.quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)){
            VerticalContainer timer = new VerticalContainer(Config.scale(170.0) ,Config.scale(133.0));
            TextureAssetImage timerIcon = new TextureAssetImage(UiAsset.LIMITED_TIME_ICON);
            timerIcon.scaleY = 0.9f;
            timerIcon.scaleX = 0.9f;
            timerIcon.x = Config.scale(68.0);
            // Places the icon at the top edge of the timer box.
            timerIcon.y = timer.height-UiAsset.LIMITED_TIME_ICON.getHeight();
            timer.addActor(timerIcon);
            // Counts down to the quest's "userEndTime". It calls back into this popup, and
            // endTimer() closes it.
            TimeCounter counter = new TimeCounter(KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_WHITE), this.quest.getSpecialTime("userEndTime"), this);
            timer.add(counter);
            timer.x = Config.scale(10.0);
            // Pins the timer near the top-left corner, 9 scaled units below the popup's top edge.
            timer.y = this.height-timer.height-Config.scale(9.0);
            addActor(timer);
        }
    }

    /**
     * This must match the condition in checkAndAddSpecialTimer(), because addAnnouncerImage()
     * relies on it to know whether the timer is on screen.
     */
    boolean isSpecialTimerAdded(){
        return (this.quest.isSpecialQuest() && !this.quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED))?true:false;
    }

    private void checkAndAddBundleExpireLabel() {
        if( this.quest.isBundledQuest()){
            Container expiryContainer = new Container(UiAsset.BUNDLE_QUEST_EXPIRY_ICON);
            ContentBundle contentBundle = AssetHelper.getContentBundle(this.quest.bundleid);
            CustomLabel expiryLabel = new  CustomLabel( "Expires " +contentBundle.getExpiryText(), KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_18_CUSTOM_BROWN) );
            expiryContainer.add(expiryLabel).padLeft(Config.scale(50.0)).center().expand();
            expiryContainer.x = Config.scale(7.0);
            expiryContainer.y = Config.scale(35.0);
            addActor(expiryContainer);
        }
    }

    /**
     * This mirrors the condition in checkAndAddBundleExpireLabel() for the same reason.
     */
    boolean isBundleExpireLabelAdded(){
        return this.quest.isBundledQuest();
    }

    private void initTitleAndCloseContainer(String labelText, String subTitle, UiAsset closeButton, UiAsset closeButton_h, LabelStyleName labelStyleName) {
        Container titleAndCloseTable = new Container();
        titleAndCloseTable.setListener(this);
        Table titleBox = new  Container();
        Cell<Label> titleLabel = titleBox.add(CustomSkin.getOptimizedLabel(null,labelText, KiwiSkin.FontSize.THIRTY_TWO.getSize(), KiwiSkin.FontWeight.BOLD, KiwiSkin.FontColor.WHITE, 0, Config.scale(600.0)));
        titleBox.row();
        Cell<Label> subTitleLabel = titleBox.add(new CustomLabel(subTitle, KiwiGame.getSkin().getStyle(LabelStyleName.NORMAL_18_WHITE), true)).padTop(Config.scale(-10.0));
        titleAndCloseTable.add(titleBox).expand();
        Cell<Button> closeButtonCell = titleAndCloseTable.addImageButton(closeButton,closeButton_h, WidgetId.CLOSE_BUTTON);
        closeButtonCell.right().top().padRight(Config.scale(23.0)).padTop(Config.scale(12.0));
        // The title is shifted right by the close button's width so it clears that button.
        titleLabel.padLeft(closeButton.getWidth()+ Config.scale(15.0)).padTop(Config.scale(4.0));
        subTitleLabel.padLeft(closeButton.getWidth()+20).padBottom(Config.scale(8.0));
        this.add(titleAndCloseTable).expand().fillX().top();
    }

    private void addAnnouncerImage() {
        // The announcer shares the left side with the timer or the expiry label, so it is shrunk
        // to 88% whenever either of them was added.
        boolean resizeAnnouncer = (isBundleExpireLabelAdded() || isSpecialTimerAdded())? true : false;
        this.announcerImage = new TextureAssetImage(getQuestTaskAnnouncer());
        this.announcerImage.x = Config.scale(23.0);
        // Special quests that were not force-activated have a timer, so the announcer sits lower
        // (25 instead of 45).
        if(!this.quest.isSpecialQuest() || this.quest.getStatus().equals(QuestStatus.FORCE_ACTIVATED)){
            this.announcerImage.y = Config.scale(45.0);
        }else{
            this.announcerImage.y = Config.scale(25.0);
        }
        if(resizeAnnouncer){
            Image announcerImage = this.announcerImage;
            this.announcerImage.scaleY = 0.88f;
            announcerImage.scaleX = 0.88f;
        }
        this.addActor(announcerImage);
    }

    private void initializeQuestTasks() {
        QuestTaskUI itemView;
        questTaskContainer = new VerticalContainer(InsetSize.BACKGROUND_WINDOW_BROWN_2);
        int y = Config.scale(245.0);
        int x = Config.scale(12.0);
        for (QuestTask questTask : this.quest.getQuestTasks())
        {
            // Tasks with no front description or a non-positive required quantity get no row.
            // getTotalValue() and isSkippable() still count them.
            if (questTask.frontDescription==null||questTask.frontDescription.equals("")||questTask.requiredQuantity<=0)
                continue;
            itemView = new QuestTaskUI(questTask, this, questTask.getId());
            // Gives the task a reference to its own row.
            questTask.questTaskUI = itemView;
            itemView.x = x;
            itemView.y = y;
            this.questTaskContainer.addActor(itemView);
            // Rows stack downward 86 scaled units apart. At a scale of 1 they sit at y = 245, 159
            // and 73.
            y -= Config.scale(86.0);
            TextureAssetImage iconImg = itemView.getIcon();
            if(iconImg!=null)
            {
                // Registers each row's icon texture so it is loaded along with the popup.
                setRequiredAsset(iconImg.getAsset());
            }
        }

        mainButton(questTaskContainer);

    }

    private void mainButton(Container vContainer) {
        int totalValue = getTotalValue();
        // If no task has a skip cost, no button is created. mainButton then stays null, and
        // updateView() checks for that.
        if(totalValue == 0){
            return;
        }
        mainButton = new HorizontalButtonViewNew(ButtonSize.XXLARGE, UiAsset.BUTTON_BASE, UiAsset.BUTTON_BASE_D, WidgetId.QUEST_TASK_MAIN_BUTTON, "" + getTotalValue(), UiText.COMPLETE_QUEST.getText(), this, 0);
        vContainer.add(mainButton).expand().bottom().padBottom(Config.scale(12.0));
        // The button stays disabled while any unfinished task has a zero skip cost. updateView()
        // can enable it later but never disables it again.
        if(!isSkippable())
            mainButton.disable();
    }

    /**
     * Sums the skip cost of every task, hidden rows included. For example, costs 3, 0 and 5 give
     * 8.
     */
    private int getTotalValue() {

        int total = 0;
        for (QuestTask questTask : this.quest.getQuestTasks()){
            total+=questTask.getSkipCost();
        }
        return total;
    }

    /**
     * A task blocks skipping only if it is unfinished and has no skip cost. An empty task list
     * counts as skippable.
     */
    private boolean isSkippable() {
        for (QuestTask questTask : this.quest.getQuestTasks()){
            if(questTask.getSkipCost() == 0 && !questTask.isCompleted()){
                return false;
            }
        }
        return true;
    }

    public void goToMarket(Asset asset)
    {
        int pos;
        AssetCategory assetCategory= asset.getMarketDisplayCategory();
        if(asset==null){
            pos = 0;
        }else{
            pos =getAssetPosition(assetCategory,asset);
        }
        // A negative position falls back to the first item.
        if(pos<0)
        {
            pos=0;
        }
        boolean isSubCategory;
        // A null or empty subcategory opens the category tab; anything else opens the subcategory
        // view.
        if(asset.assetSubCategory==null||asset.assetSubCategory.equals(""))
        {
            isSubCategory = false;
        }else
        {
            isSubCategory = true;
        }
        if(isSubCategory == false)
        {
            goToMarket(assetCategory,pos);
        }
        else
        {
            openSubCategoryMarket(asset.assetSubCategory, pos);
        }
    }

    public void goToMarket(AssetCategory assetCategory, int pos)
    {
        WidgetId categoryWidgetId =WidgetId.MARKET_CATEGORY_BUTTON;
        // Every special category opens the shared specials tab, whose suffix is the lowercased
        // SPECIALS name.
        if(assetCategory.isSpecialCategory())
            categoryWidgetId.setSuffix(Utility.toLowerCase(Config.AssetCategoryName.SPECIALS.name()));
        else
            categoryWidgetId.setSuffix(assetCategory.id);
        Shop popUp = (Shop) (PopupGroup.findPopUp(WidgetId.SHOP_POPUP));
        // This popup is stashed before the shop is activated. If no shop popup is registered, the
        // stage's market is used instead.
        stash(false);
        if(popUp==null)
            popUp = KiwiGame.uiStage.market;
        popUp.activate();

        popUp.openShopView(categoryWidgetId, pos);
    }

    public void openSubCategoryMarket(AssetSubCategory assetsubCategory, int pos)
    {
        WidgetId categoryWidgetId = WidgetId.MARKET_SUB_CATEGORY_BUTTON;
        categoryWidgetId.setSuffix(assetsubCategory.id);
        Shop popUp = (Shop) (PopupGroup.findPopUp(WidgetId.SHOP_POPUP));
        // Same order as goToMarket: stash this popup, then fall back to the stage's market if no
        // shop popup is registered.
        stash(false);
        if(popUp==null)
            popUp = KiwiGame.uiStage.market;
        popUp.activate();
        popUp.openShopView(categoryWidgetId,pos);
    }

    @Override
    public void unfocus() {
    }

    @Override
    public void focus() {
    }

    @Override
    public void click(WidgetId widgetId)
    {
        switch (widgetId)
        {
            case QUEST_TASK_MAIN_BUTTON:
                // If the player has less gold than the total skip cost, the shortage popup is
                // shown instead of skipping.
                if(User.getResourceCount(DbResource.Resource.GOLD) <getTotalValue())
                {
                    JamPopup.show(null, DbResource.Resource.GOLD, getTotalValue(), JamPopup.JamPopupSource.QUEST_SKIP, quest.id, "");
                }
                else
                {
                    // The negative gold delta is sent to the server first, then applied locally,
                    // before the quest is force-completed.
                    Map<DbResource.Resource,Integer> resourcesDifference = User.getNewResourceDifferenceMap();
                    resourcesDifference.put(DbResource.Resource.GOLD, -getTotalValue());
                    ServerApi.takeAction(ServerAction.QUEST_SKIP,quest,resourcesDifference,true);
                    User.updateResourceCount(resourcesDifference);

                    quest.forceComplete(false);
                }
                break;
            case CLOSE_BUTTON:
                stash(false);
                break;
        }
    }

    public void updateView(QuestTask questTask)
    {
        if(mainButton!=null)
        {
            mainButton.updateTotalValueLabel(""+getTotalValue());
            if(isSkippable())
                mainButton.enable();
        }
    }

    public void hideOnQuestCompletion()
    {
        //checking if the popup has been revealed or not?
        if(parent!=null)
            stash(false);
    }

    public GameAssetManager.TextureAsset getQuestTaskAnnouncer(){
        // The announcer texture is resolved once and cached. The quest's outro announcer image is
        // requested with a default image path as the second argument.
        if(questTaskAnnouncer == null){
            String imagePath = Config.ASSET_FOLDER_QUEST_TASKS + this.quest.getQuestOutroAnnouncer()+".png";
            String defaultImagePath = Config.ASSET_FOLDER_QUEST_TASKS + "carson_neutral.png";
            questTaskAnnouncer = GameAssetManager.TextureAsset.get(imagePath, defaultImagePath, false);
        }
        return questTaskAnnouncer;
    }

    @Override
    protected void pushRequiredTextureAssets()
    {
        setRequiredAsset(UiAsset.QUEST_TASKS_TILE_BG.getAsset(), UiAsset.QUEST_TASKS_GO_BUTTON.getAsset(), UiAsset.QUEST_TASKS_SKIP_BG.getAsset(),UiAsset.QUEST_TASKS_SKIP_BG_H.getAsset());
    }

    public int getAssetPosition(AssetCategory targetAssetCategory, Asset asset){
        return Shop.getAssetPosition(asset);
    }

    @Override
    public void notifyTimerUpdate() {

    }

    @Override
    public void endTimer() {
        // The popup closes when the special-quest timer runs out.
        stash(false);
    }
}
