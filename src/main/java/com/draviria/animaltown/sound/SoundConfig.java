/*
 * Holds fixed sound settings and the enums that name the game's sounds. SoundName and BgSoundName
 * turn each constant into a resource name by passing its enum name through Utility.toLowerCase.
 * BgSoundName also stores a track length that getMusicLength returns.
 */
package com.draviria.animaltown.sound;

import com.draviria.animaltown.util.Utility;

public class SoundConfig {

    /**
     * Seven pause values in ascending order, held in one array.
     */
    public static final long[] AMBIENT_SOUNDS_PAUSE = {3500, 4000, 4500, 5000, 5500, 6000, 6500};
    public static final long BACKGROUND_MUSIC_PAUSE = (0);

    public static boolean CAN_USE_SOUNDPOOL = true;

    public enum SoundName {

        BUTTON_TAP,
        DOOBER_COLLECT,
        DOOBER_DROP,
        DEBRIS_CLEAR,
        POPUP_WINDOW_CLOSE,
        POPUP_WINDOW_OPEN,
        BGS_EXPAND,
        POPUP_JAM_APPEARS,
        POPUP_QUEST_COMPLETE,
        CROPS_TREES_PLANT,
        CROPS_TREES_WATER,
        HOUSES_TOWNBLDGS_CONSTRUCT,
        HOUSES_TOWNBLDGS_FRAME,
        HOUSES_TOWNBLDGS_HARVEST,
        CROPS_TREES_HARVEST,
        POPUP_LEVELUP_HAPPINESS,
        POPUP_LEVELUP_XP,
        EDIT_MODE_PLACE_ITEM,
        EDIT_MODE_SELL_ITEM,
        BUTTON_USE_CHEER,
        HUD,
        NO_SOUND;

        /**
         * Gives the constant's name after Utility.toLowerCase, so BUTTON_TAP is passed on as the
         * string "BUTTON_TAP".
         */
        public String getName(){
            return Utility.toLowerCase(this.name());
        }

    }

    public enum AmbientSoundName {
        BEE,
        BIRD,
        CROW,
        INSECT,
        LARK
    }

    public enum BgSoundName {
        /**
         * The constructor argument is the value getMusicLength later returns for BG1, here 80000.
         */
        BG1(80000);

        private long lengthInMillis;

        BgSoundName(long lengthInMillis) {
            this.lengthInMillis = lengthInMillis;
        }

        public String getBgSoundName(){
            return Utility.toLowerCase(this.name());
        }

        public long getMusicLength(){
            return lengthInMillis;
        }
    }


    public static final String BACKGROUND_MUSIC_PT1 = "background_music_pt1";
    public static final String BACKGROUND_MUSIC_PT2 = "background_music_pt2";


}
