/*
 * Decides which asset, if any, appears after a land expansion or after exploring a particular
 * asset. Both flows share static state keyed by a string: EXPANSION_KEY for expansions, and the
 * explored asset's id for exploration. Each key has a FIFO queue of prioritized asset states, fed
 * by prioritize and drained by deprioritize, plus its own probability model. When the queue head
 * is not yet due, a weighted random pick from the epic debris category is tried instead. Persisted
 * counters in user preferences track how many expansions were done and when the last queued asset
 * was granted, and disposeOnFinish resets all in-memory state.
 */
package com.draviria.animaltown;

import com.draviria.animaltown.actors.DraggableActor;
import com.draviria.animaltown.actors.PlaceableActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.Asset;
import com.draviria.animaltown.db.AssetCategory;
import com.draviria.animaltown.db.AssetState;
import com.draviria.animaltown.db.quests.ActivityTaskType;
import com.draviria.animaltown.db.quests.QuestTask;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.guidedtask.GuidedTaskGroup;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.DistributedProbabilityModel;
import com.draviria.animaltown.util.MaxRangeProbabilityModel;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class ExpansionHandler {

    /**
     * Key for the land expansion flow; exploration uses asset ids in the same maps, and the value
     * also prefixes the preference names.
     */
    public static String EXPANSION_KEY = "expansion";
    /**
     * Preference suffix for the persisted count of expansions or explorations; the full key is
     * prefix + "_" + this, e.g. "expansion_expansionCount".
     */
    private static final String CURRENT_EXPANSION_INDEX = "expansionCount";
    /**
     * Preference suffix holding the count value at which a queued asset was last granted.
     */
    private static final String LAST_ASSET_EXPANSION_INDEX = "lastAssetExpansionIndex";
    /**
     * One probability model per key, created lazily from modelParams on first use.
     */
    private static Map<String, MaxRangeProbabilityModel> assetMaxRangeProbabilityModelMap = new HashMap<>();
    /**
     * Per-key FIFO of prioritized states; only the head is ever checked for placement.
     */
    private static Map<String, Queue<ExpansionData>> expansionAssetPriorityQueueMap = new HashMap<>();
    /**
     * Per-key index from state to its queued entry, used to reject duplicates and to find the
     * entry to decrement.
     */
    private static Map<String, Map<AssetState, ExpansionData>> assetStateExpansionDataMapMap = new HashMap<>();

    /**
     * Epic debris assets supported at the current location, built lazily by getNextExpansionAsset;
     * its order matches autoGenerationProbability.
     */
    private static List<Asset> expansionAssets;

    public static List<Float> autoGenerationProbability;
    /**
     * Weighted picker over expansionAssets, rebuilt together with that list.
     */
    private static DistributedProbabilityModel distributedModel;

    /**
     * Set when a random epic debris asset was granted, so the caller skips updating the last-asset
     * index; cleared again before the same call returns.
     */
    private static boolean epicDepriDiscovered = false;

    /**
     * The first two entries configure each MaxRangeProbabilityModel; loaded once and cleared by
     * disposeOnFinish.
     */
    private static int[] modelParams;

    /**
     * Reduces the remaining quantity of a queued expansion state; unknown states are ignored, and
     * ExpansionData.decrement removes the entry once its quantity reaches zero or below.
     */
    public static synchronized void deprioritize(AssetState assetState, int quantity) {
        if (!assetStateExpansionDataMapMap.containsKey(EXPANSION_KEY)) {
            assetStateExpansionDataMapMap.put(EXPANSION_KEY, new HashMap<>());
        }
        ExpansionData eData = assetStateExpansionDataMapMap.get(EXPANSION_KEY).get(assetState);
        if (eData != null) {
            eData.decrement(quantity);
        }
    }

    /**
     * Same as above, for the exploration queue of targetAsset.
     */
    public static synchronized void deprioritize(Asset targetAsset, AssetState assetState, int quantity) {
        if (!assetStateExpansionDataMapMap.containsKey(targetAsset.id)) {
            assetStateExpansionDataMapMap.put(targetAsset.id, new HashMap<>());
        }
        ExpansionData eData = assetStateExpansionDataMapMap.get(targetAsset.id).get(assetState);
        if (eData != null) {
            eData.decrement(quantity);
        }
    }

    /**
     * Queues a state to be granted once expansionIndex expansions have passed since the last
     * granted asset. Nothing happens when quantity is zero or negative or the state is already
     * queued; new entries go to the back, so states prioritized earlier are granted first.
     */
    public static synchronized void prioritize(AssetState assetState, int quantity, int expansionIndex) {
        if (!assetStateExpansionDataMapMap.containsKey(EXPANSION_KEY)) {
            assetStateExpansionDataMapMap.put(EXPANSION_KEY, new HashMap<>());
        }
        Map<AssetState, ExpansionData> assetStateExpansionDataMap =
                assetStateExpansionDataMapMap.get(EXPANSION_KEY);
        if (!assetStateExpansionDataMap.containsKey(assetState) && quantity > 0) {
            if (!expansionAssetPriorityQueueMap.containsKey(EXPANSION_KEY)) {
                expansionAssetPriorityQueueMap.put(EXPANSION_KEY, new LinkedList<>());
            }
            Queue<ExpansionData> expansionAssetPriorityQueue =
                    expansionAssetPriorityQueueMap.get(EXPANSION_KEY);
            // Also rejects a state already present in the queue even when the map lacks it.
            for (ExpansionData data : expansionAssetPriorityQueue) {
                if (data.assetState == assetState) {
                    return;
                }
            }

            ExpansionData eData = new ExpansionData();
            eData.assetState = assetState;
            eData.quantity = quantity;
            eData.expansionIndex = expansionIndex;
            eData.targetAssetId = EXPANSION_KEY;
            expansionAssetPriorityQueue.add(eData);
            assetStateExpansionDataMap.put(assetState, eData);
        }
    }

    /**
     * Exploration counterpart of the method above, keyed by targetAsset.id instead of
     * EXPANSION_KEY.
     */
    public static synchronized void prioritize(Asset targetAsset, AssetState assetState, int quantity, int expansionIndex) {
        if (!assetStateExpansionDataMapMap.containsKey(targetAsset.id)) {
            assetStateExpansionDataMapMap.put(targetAsset.id, new HashMap<>());
        }
        Map<AssetState, ExpansionData> assetStateExpansionDataMap = assetStateExpansionDataMapMap.get(targetAsset.id);
        if (!assetStateExpansionDataMap.containsKey(assetState) && quantity > 0) {
            if (!expansionAssetPriorityQueueMap.containsKey(targetAsset.id)) {
                expansionAssetPriorityQueueMap.put(targetAsset.id, new LinkedList<>());
            }
            Queue<ExpansionData> expansionAssetPriorityQueue =
                    expansionAssetPriorityQueueMap.get(targetAsset.id);
            for (ExpansionData data : expansionAssetPriorityQueue) {
                if (data.assetState == assetState) {
                    return;
                }
            }

            ExpansionData eData = new ExpansionData();
            eData.assetState = assetState;
            eData.quantity = quantity;
            eData.expansionIndex = expansionIndex;
            eData.targetAssetId = targetAsset.id;
            expansionAssetPriorityQueue.add(eData);
            assetStateExpansionDataMap.put(assetState, eData);
        }
    }

    /**
     * Reads the persisted count at which the last queued asset was granted; when none is stored it
     * writes and returns 0. A non-numeric stored value makes parseInt throw.
     */
    private static int getLastAssetExpansionIndex(String prefix) {
        int index = 0;
        String lastAssetExpansionIndex =
                User.getPreference(prefix + "_"+LAST_ASSET_EXPANSION_INDEX);
        if (lastAssetExpansionIndex == null) {
            setLastAssetExpansionIndex(0, prefix);
        } else {
            index = Integer.parseInt(lastAssetExpansionIndex);
        }
        return index;
    }

    private static void setLastAssetExpansionIndex(int lastAssetExpansionIndex, String prefix) {
        User.setPreference(prefix + "_"+LAST_ASSET_EXPANSION_INDEX, lastAssetExpansionIndex);
    }

    /**
     * Returns the persisted count for the prefix, or 0 if none has been stored.
     */
    public static int getCurrentExpansionIndex(String prefix) {
        String currentExpansionIndex = User.getPreference(prefix + "_"+CURRENT_EXPANSION_INDEX);
        return (currentExpansionIndex == null) ? 0 : Integer.parseInt(currentExpansionIndex);
    }

    /**
     * Reads the count, adds one and writes it back; returns the new count, so the first call
     * returns 1.
     */
    private static int incrementCurrentExpansionIndex(String prefix) {
        int currentExpansionIndex = getCurrentExpansionIndex(prefix);
        User.setPreference(prefix + "_"+CURRENT_EXPANSION_INDEX, currentExpansionIndex + 1);
        return currentExpansionIndex + 1;
    }

    /**
     * Runs after a tile is expanded and may place an asset on tileActor. Returns true only if
     * something was placed and registered with the server.
     */
    public static synchronized boolean afterExpansion(TileActor tileActor) {
        // Incremented first, so the gap computed below already counts this expansion.
        int currentExpansionIndex = incrementCurrentExpansionIndex(EXPANSION_KEY);

        if (modelParams == null) {
            modelParams = AssetHelper.getExpansionActorModelParams();
        }

        if (assetMaxRangeProbabilityModelMap.get(EXPANSION_KEY) == null) {
            MaxRangeProbabilityModel maxRangeModel =
                    new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
            assetMaxRangeProbabilityModelMap.put(EXPANSION_KEY, maxRangeModel);
        }
        MaxRangeProbabilityModel maxRangeModel =
                assetMaxRangeProbabilityModelMap.get(EXPANSION_KEY);
        // Counts this attempt on the key's model before canExecute consults it below.
        maxRangeModel.increment();

        PlaceableActor placedActor = null;
        // Example: a last grant at 3 with the count now at 7 gives 4, so a head entry with
        // expansionIndex 4 or less is due.
        int expansionsDoneSinceLastAsset =
                ExpansionHandler.getCurrentExpansionIndex(EXPANSION_KEY) -
                        ExpansionHandler.getLastAssetExpansionIndex(EXPANSION_KEY);

        // Queued states take precedence over random debris. Only the head is considered, so a
        // later entry with a smaller expansionIndex still waits. The entry is not removed here; it
        // leaves the queue only through deprioritize.
        if (expansionAssetPriorityQueueMap.containsKey(EXPANSION_KEY) &&
                !expansionAssetPriorityQueueMap.get(EXPANSION_KEY).isEmpty()) {
            Queue<ExpansionData> expansionAssetPriorityQueue =
                    expansionAssetPriorityQueueMap.get(EXPANSION_KEY);
            ExpansionData eData = expansionAssetPriorityQueue.peek();
            if (expansionsDoneSinceLastAsset >= eData.expansionIndex) {
                placedActor = eData.assetState.place(tileActor, DraggableActor.class);
            }
        }

        // Falls back to random debris when nothing was queued, the head was not due, or placing it
        // returned null.
        if (placedActor == null) {
            if (maxRangeModel.canExecute()) {
                Asset expansionAsset = getNextExpansionAsset();
                if (expansionAsset != null) {
                    placedActor = expansionAsset.place(tileActor, DraggableActor.class);
                    // Marks the placement as random so that the last-asset index below stays
                    // unchanged.
                    epicDepriDiscovered = placedActor != null;
                }
            }
        }

        boolean placed = false;
        if (placedActor != null) {
            // The gap and the source are sent along with the ADD action.
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("expansionindex", ""+expansionsDoneSinceLastAsset);
            extraParams.put("source", "expansion");

            ServerApi.takeAction(ServerAction.ADD, placedActor, null, true, extraParams);
            // The start time comes from server time, not the device clock.
            placedActor.userAsset.setStateStartTime(Utility.getCurrentEpochTimeOnServer());
            // Copies the asset definition's regenerate limit to the user asset only when it is
            // positive.
            if (placedActor.userAsset.getAsset().maxRegenerateCount > 0) {
                placedActor.userAsset.setMaxRegenerateCount(placedActor.userAsset.getAsset().maxRegenerateCount);
        }
            placedActor.initializeStateTransitions();
            placedActor.unfocus();
            // When GuidedTaskGroup reports the game as not active, setTouchable is called on the
            // new actor with false.
            if(!GuidedTaskGroup.isGameActive()){
                GuidedTaskGroup.setTouchable(placedActor, false, false);
            }
            QuestTask.notifyAction(ActivityTaskType.EXPANSION, placedActor.userAsset.getAsset(),
                    placedActor.userAsset.getState());

            // Only a queued grant resets the gap counter; random debris leaves it running, so a
            // queue head that was due stays due.
            if (!epicDepriDiscovered) {
                setLastAssetExpansionIndex(currentExpansionIndex, EXPANSION_KEY);
            } else {
                epicDepriDiscovered = false;
            }
            // Any placement, queued or random, resets the model.
            maxRangeModel.reset();
            placed = true;
        }
        return placed;
    }

    /**
     * Exploration counterpart of afterExpansion, keyed by asset.id. It creates a UserAsset instead
     * of placing an actor, marks it as explored and saves its properties. Returns null when
     * nothing is granted.
     */
    public static synchronized UserAsset afterExploration(Asset asset) {
        int currentExpansionIndex = incrementCurrentExpansionIndex(asset.id);

        if (modelParams == null) {
            modelParams = AssetHelper.getExpansionActorModelParams();
        }

        if (assetMaxRangeProbabilityModelMap.get(asset.id) == null) {
            MaxRangeProbabilityModel maxRangeModel =
                    new MaxRangeProbabilityModel(modelParams[0], modelParams[1]);
            assetMaxRangeProbabilityModelMap.put(asset.id, maxRangeModel);
        }
        MaxRangeProbabilityModel maxRangeModel =
                assetMaxRangeProbabilityModelMap.get(asset.id);
        maxRangeModel.increment();

        UserAsset userAsset = null;
        int expansionsDoneSinceLastAsset =
                getCurrentExpansionIndex(asset.id) -
                        getLastAssetExpansionIndex(asset.id);

        if (expansionAssetPriorityQueueMap.containsKey(asset.id) &&
                !expansionAssetPriorityQueueMap.get(asset.id).isEmpty()) {
            Queue<ExpansionData> expansionAssetPriorityQueue =
                    expansionAssetPriorityQueueMap.get(asset.id);
            ExpansionData eData = expansionAssetPriorityQueue.peek();
            if (expansionsDoneSinceLastAsset >= eData.expansionIndex) {
                // The queued state is wrapped in a new UserAsset; no actor is placed here.
                userAsset = new UserAsset(eData.assetState, 0, 0);
            }
        }

        if (userAsset == null) {
            if (maxRangeModel.canExecute()) {
                Asset expansionAsset = getNextExpansionAsset();
                if (expansionAsset != null) {
                    // Random debris starts in the asset's first state.
                    userAsset = new UserAsset(expansionAsset.getFirstState(), 0, 0);
                    epicDepriDiscovered = true;
                }
            }
        }

        if (userAsset != null) {
            Map<String, String> extraParams = new HashMap<>();
            extraParams.put("expansionindex", ""+expansionsDoneSinceLastAsset);
            // The source is the explored asset's id rather than "expansion".
            extraParams.put("source", asset.id);
            ServerApi.takeAction(ServerAction.ADD, userAsset, null, true, extraParams);
            // The property is set after the ADD action and saved by a separate call.
            userAsset.setIntProperty(Config.USER_ASSET_PROPERTY_IS_EXPLORED_ASSET, 1);
            ServerApi.saveUserAssetProperties(userAsset);
            QuestTask.notifyAction(ActivityTaskType.EXPLORATION_TASK, userAsset.getAsset(),
                    userAsset.getState());
            if (!epicDepriDiscovered) {
                setLastAssetExpansionIndex(currentExpansionIndex, asset.id);
            } else {
                epicDepriDiscovered = false;
            }
            maxRangeModel.reset();
        } else {
            userAsset = null;
        }
        return userAsset;
    }

    /**
     * Picks a random epic debris asset weighted by the generation probabilities. The list is
     * rebuilt whenever it is null or empty, dropping assets the current location does not support.
     * Returns null when no asset remains; if the model returns -1, the first asset is used.
     */
    private static Asset getNextExpansionAsset() {
        Asset asset = null;
        if (expansionAssets == null || expansionAssets.isEmpty()) {
            expansionAssets = new ArrayList<>(AssetCategory.getAllAssets(Config.AssetCategoryName.EPICDEBRIS));
            // Unsupported assets are collected first and removed after the loop, so the list is
            // not changed while it is being iterated.
            List<Asset> notSupported = new ArrayList<>();
            for (Asset expansionAsset : expansionAssets) {
                if (!Config.CURRENT_LOCATION.isSupported(expansionAsset)) {
                    notSupported.add(expansionAsset);
                }
            }
            expansionAssets.removeAll(notSupported);
            // Probabilities are computed after filtering, so their indexes line up with
            // expansionAssets.
            autoGenerationProbability =
                    AssetHelper.getAssetGenerationProbability(expansionAssets);
            distributedModel = new DistributedProbabilityModel(autoGenerationProbability, true);
        }

        int nextIndex = distributedModel.getNextIndex();

        if (expansionAssets.size() > 0) {
            if (nextIndex != -1) {
                asset = expansionAssets.get(nextIndex);
            } else {
                asset = expansionAssets.get(0);
            }
        }
        return asset;
    }

    /**
     * A queued grant: the state to hand out, the gap in expansions before it is due, how many more
     * units deprioritize may consume, and the key of the queue and map that hold it.
     */
    private static class ExpansionData {
        private AssetState assetState;
        private int expansionIndex;
        private int quantity;
        private String targetAssetId;

        /**
         * Subtracts quantity; at zero or below, removes this entry from both structures under
         * targetAssetId, so the next queued entry becomes the head.
         */
        private void decrement(int quantity) {
            this.quantity -= quantity;
            if (this.quantity <= 0) {
                // The containsKey checks avoid a null lookup when the key's entries are no longer
                // present.
                if (expansionAssetPriorityQueueMap.containsKey(targetAssetId)) {
                    expansionAssetPriorityQueueMap.get(targetAssetId).remove(this);
                }
                if (assetStateExpansionDataMapMap.containsKey(targetAssetId)) {
                    assetStateExpansionDataMapMap.get(targetAssetId).remove(assetState);
                }
            }
        }
    }

    /**
     * Drops all in-memory queues, models and cached assets; the counters persisted in preferences
     * are kept. The cleared asset list is rebuilt on the next random pick, and modelParams is
     * reloaded on the next call.
     */
    public static void disposeOnFinish() {
        expansionAssetPriorityQueueMap.clear();
        assetStateExpansionDataMapMap.clear();
        if (expansionAssets != null) {
            expansionAssets.clear();
        }
        if (autoGenerationProbability != null) {
            autoGenerationProbability.clear();
        }
        assetMaxRangeProbabilityModelMap.clear();
        modelParams = null;
        distributedModel = null;
    }
}
