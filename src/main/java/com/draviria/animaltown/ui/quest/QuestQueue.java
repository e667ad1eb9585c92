/*
 * A scrollable HUD column shows quest icons. rePopulateQuestHud clears the column, sorts the given
 * quests with QuestHUDComparator and adds each quest's icon widget. It then activates the queue
 * unless the player is visiting a neighbor or is in a neighbor village; an empty list always
 * deactivates it. activate() shows the scroll buttons only when the last repopulate counted more
 * than three quests. Other methods walk the icon cells to restart arrow animations or find a quest
 * id, or slide the whole queue off or onto the screen.
 */
package com.draviria.animaltown.ui.quest;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.MoveTo;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.esotericsoftware.tablelayout.Cell;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.assets.UiAsset;
import com.draviria.animaltown.db.quests.Quest;
import com.draviria.animaltown.db.quests.QuestStatus;
import com.draviria.animaltown.ui.common.Container;
import com.draviria.animaltown.ui.common.StepScrollBox;
import com.draviria.animaltown.ui.common.VerticalContainer;
import com.draviria.animaltown.ui.common.WidgetId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class QuestQueue extends StepScrollBox {

		/**
		 * Position in this list is the status sort rank; a status not listed gets indexOf -1 and
		 * sorts ahead of every listed one.
		 */
		List<QuestStatus> hudOrder = Arrays.asList(QuestStatus.ACTIVATED, QuestStatus.FORCE_ACTIVATED, QuestStatus.READY_FOR_ACTUAL_EXPIRY, QuestStatus.USER_EXPIRED);
	    public VerticalContainer questIconList;
		/**
		 * Count from the last repopulate; activate() reads it to decide on scroll buttons.
		 */
		private int numOfVisibleQuests = 0;

	    public QuestQueue() {
			super(WidgetId.QUEST_BUTTONS_GROUP, WidgetId.QUEST_HUD_PANE, Config.QUEST_HUD_WIDTH, Config.QUEST_HUD_HEIGHT);

			this.getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).padTop(Config.QUEST_SCROLL_UP_BUTTON_PADDING).left().padLeft(Config.QUEST_SCROLL_BUTTON_LEFT_PADDING);
			this.getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).padTop(Config.QUEST_SCROLL_UP_BUTTON_PADDING).left().padLeft(Config.QUEST_SCROLL_BUTTON_LEFT_PADDING);

			width = Config.QUEST_HUD_WIDTH;
			// The total height adds both scroll button heights and the padding above each to the
			// pane height.
			height = Config.QUEST_HUD_HEIGHT + UiAsset.QUEST_SCROLL_DOWN_BUTTON.getHeight() + UiAsset.QUEST_SCROLL_UP_BUTTON.getHeight() + Config.QUEST_SCROLL_UP_BUTTON_PADDING * 2;
	        this.questIconList = this.getScrollBox();
	        this.questIconList.align(2);
			// Starts inactive until a repopulate with at least one quest.
			this.deactivate();
	    }

	    public void rePopulateQuestHud(List<Quest> visibleQuests)  {
			numOfVisibleQuests = visibleQuests.size();

	        if(numOfVisibleQuests == 0) {
                questIconList.clear();
				this.deactivate();
            } else {
	            questIconList.clear();
				// Collections.sort reorders the caller's own list in place.
				Collections.sort(visibleQuests,new QuestHUDComparator());
				List<Quest> orderedQuests = visibleQuests;
                int i = 0;
                for(Quest quest: orderedQuests) {
                    // The first icon gets the larger top padding (QUEST_HUD_BOTTOM_PADDING + 10,
                    // scaled); the rest use QUEST_HUD_PADDING, and every icon is shifted left by
                    // ARROW_GROUP_WIDTH plus 38 scaled.
                    if(i==0) {
                        questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.scale(Config.QUEST_HUD_BOTTOM_PADDING + 10)).left().padLeft(-Config.ARROW_GROUP_WIDTH - Config.scale(38));
                    } else if( i == numOfVisibleQuests-1){
                        questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.QUEST_HUD_PADDING).left().padLeft(-Config.ARROW_GROUP_WIDTH - Config.scale(38));
                    } else  {
                        questIconList.add(quest.getQuestUI().getQuestIconUI()).padTop(Config.QUEST_HUD_PADDING).left().padLeft(-Config.ARROW_GROUP_WIDTH - Config.scale(38));
                    }
                    ++i;
                }
	            // While visiting a neighbor, a non-empty list leaves the current activation state
	            // unchanged.
	            if(!(KiwiGame.isVisitingNeighbor  || KiwiGame.isNeighborVillage)) {

		            if (numOfVisibleQuests > 0)
			            activate();
		            else deactivate();
	            }
            }
	    }

	/**
	 * Specials go to the front, each new one ahead of earlier ones; unseen quests go right after
	 * the specials, also in reverse. Seen quests are appended. Example: [S1, U1, S2, U2, X]
	 * becomes [S2, S1, U2, U1, X].
	 */
	private List<Quest> sortVisibleQuests(List<Quest> visibleQuests)
	{
		List<Quest> orderedQuests = new ArrayList<Quest>();
		int questIndex=0;
		for(Quest quest: visibleQuests) {
			if (quest.isSpecialQuest()) {
				orderedQuests.add(0, quest);
				++questIndex;
			} else if (! quest.isSeen()) {
				orderedQuests.add(questIndex,quest);
			} else {
				orderedQuests.add(quest);
			}
		}
		return orderedQuests;
	}

	@Override
	public boolean activate() {
		// Four quests show the up and down buttons; three or fewer hide them.
		if (numOfVisibleQuests > 3) {
			showScrollButtons(true);
		}
		else{
			showScrollButtons(false);
		}
		return super.activate();
	}

	public void restartAnimation() {
		for(Cell cell : questIconList.getAllCells()) {
			Container container = (Container)cell.getWidget();
			// Cells whose container has no child actors are skipped; the others are cast to
			// QuestIcon.
			if(container.getActors() != null && container.getActors().size() >0) {
				QuestIcon questIcon = (QuestIcon)container;
				questIcon.restartArrowAnimation();
			}
		}
	}

	/**
	 * Casts every cell's widget to QuestIcon and returns true on the first id match; an empty
	 * column gives false.
	 */
	public boolean isQuestActive(String quest_id) {
		for(Cell cell : questIconList.getAllCells()) {
			Container container = (Container)cell.getWidget();
			QuestIcon questIcon = (QuestIcon) container;
			if(questIcon.quest.id.equals(quest_id))
				return true;
		}
		return false;
	}

	public void slideLeft() {
		// Keeps the current y and moves x to minus the HUD width over HUD_HIDE_DURATION;
		// slideRight moves it back to x 0.
		Action slideLeftAction = MoveTo.$(-Config.QUEST_HUD_WIDTH, y, Config.HUD_HIDE_DURATION);
		action(slideLeftAction);
	}

	public void slideRight() {
		Action slideRightAction = MoveTo.$(Config.scale(0), y, Config.HUD_HIDE_DURATION);
		action(slideRightAction);
	}

	private void showScrollButtons(boolean activate) {
		// Visibility and touchability change together, so hidden buttons also stop taking touches.
		Button button = (Button)this.getCell(WidgetId.QUEST_SCROLL_UP_BUTTON.getName()).getWidget();
		button.visible = activate;
		button.touchable = activate;

		Button button1 = (Button)this.getCell(WidgetId.QUEST_SCROLL_DOWN_BUTTON.getName()).getWidget();
		button1.visible = activate;
		button1.touchable = activate;
	}

	private class QuestHUDComparator implements Comparator<Quest> {

		@Override
		public int compare(Quest o1, Quest o2) {
			// Orders by status rank first, then special before bundled before plain, then by seen
			// state. ret starts at -1, so an o1 with a lower status rank, or a special or bundled
			// o1 against a lesser o2, falls through as "o1 first".
			int ret = -1;
			if(hudOrder.indexOf(o1.getStatus())  > hudOrder.indexOf(o2.getStatus()))
				return 1;
			else if(hudOrder.indexOf(o1.getStatus()) == hudOrder.indexOf(o2.getStatus())) {

				if (o1.isSpecialQuest()) {
					if (o2.isSpecialQuest()) {
						ret = compareSeenStatus(o1, o2);
					}
					else return ret;
				} else if (o2.isSpecialQuest()) {
					return 1;
				} else if (o1.isBundledQuest()) {
					if(o2.isBundledQuest()) {
						ret = compareSeenStatus(o1, o2);
					}
					else return ret;
				}
				else{
					if( o2.isBundledQuest())
						return  1;
					else  ret = compareSeenStatus(o1, o2);
				}
			}
			return ret;
		}

		/**
		 * Unseen comes before seen; with the same seen state, lower priority sorts first and equal
		 * priority gives 0. Example: seen priority 2 against seen priority 5 gives -1, and seen
		 * against unseen gives 1.
		 */
		private int compareSeenStatus(Quest o1, Quest o2) {
			if(o1.isSeen()){
				if(o2.isSeen() && o1.getPriority() <= o2.getPriority())
					return o1.getPriority() < o2.getPriority() ? -1 : 0;
				else return 1;
			}
			else{
				if(o2.isSeen())
					return -1;
				else return o1.getPriority() <= o2.getPriority()? (o1.getPriority() < o2.getPriority()? -1 : 0): 1;
			}

		}
	}
}
