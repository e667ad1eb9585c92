/*
 * Keeps the corner points of the player's cleared area in two static indexes, one keyed by row (y)
 * and one by column (x), and turns them into border assets and server updates.
 * getFirstBorderUserAssets fills both indexes from the loaded user data. It then walks each closed
 * outline corner to corner with getNextUserExpansionPoint and lays border assets along every edge,
 * taking ids from a per-user counter. When a tile group is cleared, afterExpansion calls
 * updateExpansionPoints to drop the points under the group and add the surrounding corners,
 * keeping only points whose row and column both hold an even count. It then checks the outline
 * with walkExpansionLoops before sending the change to the server. canExpand runs the same update
 * and walk on copied indexes, and disposeOnFinish or disposeOnSocialVisiting empty the indexes
 * before they are filled again.
 */
package com.draviria.animaltown.user;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.LabelStyleName;
import com.draviria.animaltown.actors.BorderActor;
import com.draviria.animaltown.actors.CloudAssetActor;
import com.draviria.animaltown.actors.SecondBorderActor;
import com.draviria.animaltown.actors.StaticBorderActor;
import com.draviria.animaltown.actors.TileActor;
import com.draviria.animaltown.backend.ServerApi;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.util.Utility;
import com.draviria.backend.ServerAction;
import com.draviria.crashreport.DiffDataSender;
import com.draviria.crashreport.LogEventType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class UserExpansion {
	public static final int EXPANSION_SIZE = 2;
	
	/**
	 * Points grouped by y, one list per row in insertion order. Removals only take points out of
	 * lists, so a key stays in the map after its list becomes empty.
	 */
	public static Map<Integer, List<UserExpansion>> userExpansionYPositionMap = new HashMap<Integer, List<UserExpansion>>();
	/**
	 * Points grouped by x, one list per column; every point is meant to sit in both maps, and
	 * lookups by coordinate go through these lists.
	 */
	public static Map<Integer, List<UserExpansion>> userExpansionXPositionMap = new HashMap<Integer, List<UserExpansion>>();
	
	private static Comparator<UserExpansion> yPositionComparator = new YPositionComparator();
	
	private static Comparator<UserExpansion> xPositionComparator = new XPositionComparator();
	
	/**
	 * Next id for generated border assets, starting at (user id + 1) × 1,000,000; for user id 41
	 * the first id is 42,000,000. Long.parseLong throws NumberFormatException if the id is not
	 * numeric, which here would fail class initialisation.
	 */
	private static long borderUserAssetIdCounter = (Long.parseLong(User.getUserId()) + 1) * 1000000;
	
	public int x;
	public int y;
	
	//location name, used in toString for debugging
	public String location;

	/**
	 * Marks points already used in the current outline walk; walkExpansionLoops clears it on every
	 * indexed point before it walks.
	 */
	public boolean visited = false;
	
	public boolean deleteable = true;
	
	/**
	 * Shared by all calls to pick a random border or static image index.
	 */
	public static Random random = new Random();
	
	/**
	 * Number of index-0 static tiles still to place before the next index-1 tile in the
	 * SNOW/DORADO pattern; being static, the pattern carries on across edges and calls.
	 */
	public static int countforStaticBorder = 0;
	
	public UserExpansion(int _x, int _y) {
		x =_x;
		y = _y;
	}
	
	public UserExpansion(int _x, int _y, GameLocation gameLocation){
		this.x = _x;
		this.y = _y;
		this.location = gameLocation.getName();
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int id = 1;
		id = prime * id + x;
		id = prime * id + y;
		return id;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserExpansion other = (UserExpansion) obj;
		if (x != other.x)
			return false;
		if (y != other.y)
			return false;
		return true;
	}
	
	/**
	 * Asks the server to reset the user expansion for the current location, passed as its
	 * lowercased enum name; callers then start the exit thread.
	 */
	private static void resetThicket() {
		ServerApi.takeResetExpansionAction(ServerAction.RESET_USER_EXPANSION, true, Utility.toLowerCase(Config.CURRENT_LOCATION.name()));
	}
	
	/**
	 * This function will return generated border assets objects for user's expansion
	 * @return
	 */
	public static List<UserAsset> getFirstBorderUserAssets() {
		// Works on a list copy so the walk can remove points without changing the loaded array;
		// the point objects are shared, so their visited flags do change.
		List<UserExpansion> userExpansionsNonVisited = new ArrayList<UserExpansion>(Arrays.asList(User.userDataWrapper.userExpansions));

		List<UserExpansion> duplicateUserExpansions = new ArrayList<UserExpansion>();
		// Collects every point as "x,y:"; it is written to the debug file only when the walk stays
		// within its cap.
		String expansionDebugData = "";
		for(UserExpansion userExpansion : userExpansionsNonVisited) {
			expansionDebugData = expansionDebugData + userExpansion.x + "," + userExpansion.y + ":";
			// The maps are not cleared here, so points still indexed from an earlier fill report
			// as duplicates and drop out of the walk.
			if(addToUserExpansionPositionMap(userExpansion)) {
				duplicateUserExpansions.add(userExpansion);
			}
		}
		expansionDebugData = expansionDebugData + "\n";
		
		if(duplicateUserExpansions.size() > 0) {
			// removeAll compares with equals, so every copy of a repeated coordinate leaves the
			// work list, including the first one, which stays in the position maps.
			userExpansionsNonVisited.removeAll(duplicateUserExpansions);
		}
		List<UserAsset> borderUserAssets = new ArrayList<UserAsset>();
		// One counter covers both outer starts and inner steps, so the cap of 2000 limits the
		// whole walk.
		int timesLooped = 0;
		// An outline needs at least four corners, so when three or fewer points remain, no new
		// loop is started and those points get no border.
		while(userExpansionsNonVisited.size() > 3) {
			if((++timesLooped) > 2000) {
				// means there is some problem in the user expansion data or the algorithm,this is fail safe mechanism 
				break;
			}
			List<UserExpansion> userExpansions = new ArrayList<UserExpansion>(userExpansionsNonVisited);
			
			UserExpansion firstUserExpansion = userExpansions.get(0);
			UserExpansion startPointUserExpansion = firstUserExpansion;
			UserExpansion endPointUserExpansion = null;
			try {
				endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
			} catch (Exception e) {
				//FAIL SAFE mechanism
			} 
			// A start with no next point, whether null or an exception, is dropped so the next
			// pass starts from another point instead of retrying it.
			if(endPointUserExpansion == null) {
				userExpansionsNonVisited.remove(startPointUserExpansion);
			}
			List<UserAsset> aLoopCompletedBorderAssets = new ArrayList<UserAsset>();
			while(endPointUserExpansion != null) {
				if((++timesLooped) > 2000) {
					// means there is some problem in the user expansion data or the algorithm,this is fail safe mechanism 
					break;
				}
				// Lays the assets for the edge from start to end; the end then becomes the next
				// start, so the edges chain around the outline.
				aLoopCompletedBorderAssets.addAll(createFirstBorderAssetBetweenTwoUserExpansionPoints(startPointUserExpansion, endPointUserExpansion));
				startPointUserExpansion.visited = true;
				userExpansionsNonVisited.remove(startPointUserExpansion);
				startPointUserExpansion = endPointUserExpansion;
				try {
					endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();	
				} catch (Exception e) {
					//FAIL SAFE mechanism
					endPointUserExpansion = null;
				}
				// The loop's first point was marked visited so the second point could not step
				// straight back to it; clearing it after each later step lets the last corner
				// close onto it. Square (0,0),(0,2),(2,2),(2,0): (0,0)→(0,2)→(2,2)→(2,0)→(0,0),
				// and there both neighbours are visited, so the walk gets null and stops.
				if(endPointUserExpansion != null) {
					userExpansions.get(0).visited = false;
				}
			}
			// Assets of a loop cut short by an exception or by the cap are still kept.
			borderUserAssets.addAll(aLoopCompletedBorderAssets);
		}
		
		// Over the cap, the stored expansion debug data is logged as an inconsistent border and
		// the debug file is left unrefreshed.
		if(timesLooped > 2000) {
			String expansiondata = "Default";
			expansiondata = expansiondata + DiffDataSender.getExpansionDebugData();
			KiwiGame.deviceApp.getCustomLogger().handleException(new Exception(expansiondata), LogEventType.INCONSISTENT_BORDER_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(new UserExpansionException("Loop exceded 2000 count"));
		} else {
			DiffDataSender.refreshExpansionDebugFile(expansionDebugData);
		}
		
		// The server reset and app exit happen only when the parameter is on and the cap was
		// exceeded.
		if(GameParameter.resetNewExpansionThicket && timesLooped > 2000) {
			resetThicket();
			KiwiGame.startExitThread();
		}
		
		return borderUserAssets;
	}
	
	/**
	 * Adds the expansion point to both position maps.
	 * @return true if the point was already present
	 */
	private static boolean addToUserExpansionPositionMap(UserExpansion userExpansion) {
		// Stays true unless the point is added to both lists; if the row list already holds it,
		// the column list is neither checked nor changed.
		boolean duplicate = true;
		List<UserExpansion> userExpansionSameY = userExpansionYPositionMap.get(userExpansion.y);
		if(userExpansionSameY == null) {
			userExpansionSameY = new ArrayList<UserExpansion>();
			userExpansionYPositionMap.put(userExpansion.y, userExpansionSameY);
		}
		if (!userExpansionSameY.contains(userExpansion)) {
			userExpansionSameY.add(userExpansion);

			List<UserExpansion> userExpansionSameX = userExpansionXPositionMap.get(userExpansion.x);
			if (userExpansionSameX == null) {
				userExpansionSameX = new ArrayList<UserExpansion>();
				userExpansionXPositionMap.put(userExpansion.x, userExpansionSameX);
			}
			if (!userExpansionSameX.contains(userExpansion)) {
				userExpansionSameX.add(userExpansion);
				duplicate = false;
			}
		}
		return duplicate;
	}
	
	private static void removeFromUserExpansionPositionMap(UserExpansion userExpansion, boolean debug) {
		// Removes by coordinates, so any equal point goes, not only this instance.
		List<UserExpansion> userExpansionSameY = userExpansionYPositionMap.get(userExpansion.y);
		if(userExpansionSameY != null) {
			userExpansionSameY.remove(userExpansion);
			userExpansionYPositionMap.put(userExpansion.y, userExpansionSameY);
		}
		List<UserExpansion> userExpansionSameX = userExpansionXPositionMap.get(userExpansion.x);
		if(userExpansionSameX != null) {
			userExpansionSameX.remove(userExpansion);
			userExpansionXPositionMap.put(userExpansion.x, userExpansionSameX);
		}
		
		// The label lookup uses the "x,y" name given by debugThings.
		if(Config.USE_USER_EXPANSION && Config.DEBUG_USER_EXPANSION) {
			Actor label = KiwiGame.gameStage.findActor(userExpansion.x+","+userExpansion.y);
			if(label != null) {
				KiwiGame.gameStage.removeActor(label);
			}
		}
	}
	
	/**
	 * Returns the next unvisited expansion point along the border, starting from this point
	 * @return
	 * @throws Exception 
	 */
	private UserExpansion getNextUserExpansionPoint() throws Exception {
		List<UserExpansion> userExpansionSameXGreaterY = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameXSmallerY = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameYGreaterX = new ArrayList<UserExpansion>();
		List<UserExpansion> userExpansionSameYSmallerX = new ArrayList<UserExpansion>();
		int alreadyVisitedUserExpansionCount = 0;

		// Splits this column into points above and below, and this row into points right and left;
		// the point itself matches neither comparison and is skipped.
		for(UserExpansion nextUserExpansion : userExpansionXPositionMap.get(x)) {
			if(nextUserExpansion.y > y) {
				userExpansionSameXGreaterY.add(nextUserExpansion);
			} else if(nextUserExpansion.y < y) {
				userExpansionSameXSmallerY.add(nextUserExpansion);
			}
		}
		
		for(UserExpansion nextUserExpansion : userExpansionYPositionMap.get(y)) {
			if(nextUserExpansion.x > x) {
				userExpansionSameYGreaterX.add(nextUserExpansion);
			} else if(nextUserExpansion.x < x) {
				userExpansionSameYSmallerX.add(nextUserExpansion);
			}
		}
		UserExpansion expansion;
		// The link runs toward the side holding an odd number of points. Column x=0 with
		// y=0,2,4,6: for y=2 the upper side has 4 and 6 (even) and the lower side has 0 (odd), so
		// (0,2) links down to (0,0).
		if(userExpansionSameXGreaterY.size() % 2 == 1) {
			Collections.sort(userExpansionSameXGreaterY, yPositionComparator);
			expansion = userExpansionSameXGreaterY.get(0);
			if(expansion != null) {
				if(!expansion.visited) {
					return expansion;
				} else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		// Directions are tried up, down, right, then left, and the first unvisited candidate is
		// returned; a visited one only counts toward the closing check.
		if(userExpansionSameXSmallerY.size() % 2 == 1) {
			Collections.sort(userExpansionSameXSmallerY, yPositionComparator);
			expansion = userExpansionSameXSmallerY.get(userExpansionSameXSmallerY.size()-1);
			if(expansion != null) {
				if(!expansion.visited) {
					return expansion;
				} else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		if(userExpansionSameYGreaterX.size() % 2 == 1) {
			Collections.sort(userExpansionSameYGreaterX, xPositionComparator);
			expansion = userExpansionSameYGreaterX.get(0);
			if(expansion != null) {
				if(!expansion.visited) {
					return expansion;
				} else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		if(userExpansionSameYSmallerX.size() % 2 == 1) {
			Collections.sort(userExpansionSameYSmallerX, xPositionComparator);	
			expansion = userExpansionSameYSmallerX.get(userExpansionSameYSmallerX.size()-1);
			if(expansion != null) {
				if(!expansion.visited) {
					return expansion;
				} else {
					alreadyVisitedUserExpansionCount++;
				}
			}
		}
		
		//If the already visited userExpansion count is not exactly 2, something is wrong with the current logic
		if(alreadyVisitedUserExpansionCount != 2) {
			throw new ExpansionInvalidException("Next Expansion Point couldn't be found");
		}
		// Exactly two visited neighbours means the walk has come back to its start, so null ends
		// the loop.
		return null;
	}
	
	private static List<UserAsset> createFirstBorderAssetBetweenTwoUserExpansionPoints(UserExpansion startPoint, UserExpansion endPoint) {
		//fetch the state of border assets if not been fetched already
		if(BorderActor.firstBorderAssetStates == null) {
			BorderActor.firstBorderAssetStates = AssetHelper.getAssetStateForFirstBorder();
		}
		//fetch the state of static assets if not been fetched already
		if(StaticBorderActor.staticBorderAssetStates == null) {
			StaticBorderActor.staticBorderAssetStates = AssetHelper.getAssetStateForStaticBorder();
		}
		List<UserAsset> borderUserAssetList = new ArrayList<UserAsset>();
		// Vertical edge: y runs from the lower to the upper corner inclusive. With step 2 from y=2
		// to y=6 it places assets at 2, 4 and 6.
		if(startPoint.x == endPoint.x) {
			int startY = Math.min(startPoint.y, endPoint.y);
			int endY = Math.max(startPoint.y, endPoint.y);
			for(int y = startY; y <= endY; y += Config.BORDER_ASSET_ISO_SIZE) {
				// With 1×1 assets, rows up to NO_BORDER_START_ISOY get no border tile.
				if(Config.BORDER_ASSET_ISO_SIZE==1 && y <= Config.NO_BORDER_START_ISOY) {
					continue;
				}
				UserAsset borderUserAsset;
				if(Config.BORDER_ASSET_ISO_SIZE==2){
					// With 2×2 assets the position is converted to the group's base tile before
					// the asset is made.
					Vector2 baseTileCoordinates = TileActor.TileGroup2x2.getBaseTileCoordinates(startPoint.x, y);
					// Columns up to STATIC_BORDER_START_ISOX use the static border states; the
					// others use a random first-border image.
					if(startPoint.x <= Config.STATIC_BORDER_START_ISOX){
						borderUserAsset = new UserAsset(borderUserAssetIdCounter, StaticBorderActor.staticBorderAssetStates.get(random.nextInt(2)), (int) baseTileCoordinates.x, (int) baseTileCoordinates.y, false);
					} else {
						borderUserAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)), (int) baseTileCoordinates.x, (int) baseTileCoordinates.y,false);
					}
				} else {
					if(startPoint.x <= Config.STATIC_BORDER_START_ISOX) {
						// SNOW and DORADO use a fixed pattern: index 2 at y=0, index 0 at y=1, and
						// further rows alternate as below.
						if(Config.CURRENT_LOCATION.equals(GameLocation.SNOW) || Config.CURRENT_LOCATION.equals(GameLocation.DORADO)){
							if(y==0) {
								borderUserAsset = new UserAsset(borderUserAssetIdCounter, 
										StaticBorderActor.staticBorderAssetStates.get(2), startPoint.x, y, false);
							} else if(y==1) {
								borderUserAsset = new UserAsset(borderUserAssetIdCounter, 
										StaticBorderActor.staticBorderAssetStates.get(0), startPoint.x, y, false);
							} else {
								int index = 0;

								// At 0 the tile takes index 1 and the counter becomes 1 or 2; each
								// later tile takes index 0 and counts down. Counter 2 gives 1, 0,
								// 0, then 1 again.
								switch (countforStaticBorder) {
								case 0:
									index = 1;
									countforStaticBorder = random.nextInt(2) + 1; 
									break;

								default:
									index = 0;
									countforStaticBorder--;
									break;
								}
								borderUserAsset = new UserAsset(borderUserAssetIdCounter, 
										StaticBorderActor.staticBorderAssetStates.get(index), 
										startPoint.x, y, false);
							}
						} else {
							borderUserAsset = new UserAsset(borderUserAssetIdCounter, 
									StaticBorderActor.staticBorderAssetStates.get(random.nextInt(2)), 
									startPoint.x, y, false);
						}
					} else {
						borderUserAsset = new UserAsset(borderUserAssetIdCounter, 
								BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)), startPoint.x, y, false);
					}
				}
				// The asset took the current counter value, so it is advanced for the next one.
				borderUserAssetIdCounter++;
				borderUserAssetList.add(borderUserAsset);
			}
		} else{
			// Horizontal edge: both corner positions are left out because the vertical edges
			// already place assets there. From x=0 to x=6 with step 2, assets go at x=2 and x=4.
			int startX = Math.min(startPoint.x, endPoint.x) + Config.BORDER_ASSET_ISO_SIZE;
			int endX = Math.max(startPoint.x, endPoint.x) - Config.BORDER_ASSET_ISO_SIZE;
			int yPos = startPoint.y;
			// An edge in a row up to NO_BORDER_START_ISOY gets no assets at all.
			if(yPos <= Config.NO_BORDER_START_ISOY) {
				return borderUserAssetList;
			}
			for(int x = startX; x <= endX; x += Config.BORDER_ASSET_ISO_SIZE) {
				UserAsset borderUserAsset;
				if (Config.BORDER_ASSET_ISO_SIZE == 2) {
					Vector2 baseTileCoordinates = TileActor.TileGroup2x2.getBaseTileCoordinates(x, yPos);
					borderUserAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)), (int) baseTileCoordinates.x, (int) baseTileCoordinates.y, false);
				} else {
					borderUserAsset = new UserAsset(borderUserAssetIdCounter, BorderActor.firstBorderAssetStates.get(random.nextInt(Config.FIRST_BORDER_IMAGE_COUNT)), x, yPos, false);
				}
				borderUserAssetIdCounter++;
				borderUserAssetList.add(borderUserAsset);
			}
		}
		return borderUserAssetList;
	}
	
	private static class YPositionComparator implements Comparator<UserExpansion> {
	    @Override
	    public int compare(UserExpansion o1, UserExpansion o2) {
	        // Ascending by y, with equal rows comparing as 0; Collections.sort is stable, so they
	        // keep their list order.
	        return (o1.y < o2.y) ? -1 : (o1.y > o2.y) ? 1 : 0; 
	    }
	}
	
	private static class XPositionComparator implements Comparator<UserExpansion> {
	    @Override
	    public int compare(UserExpansion o1, UserExpansion o2) {
	        // Ascending by x, with equal columns comparing as 0.
	        return (o1.x < o2.x) ? -1 : (o1.x > o2.x) ? 1 : 0; 
	    }
	}
	
	public static synchronized long getNextBorderUserAssetId() {
		// Increments before returning, while createFirstBorderAssetBetweenTwoUserExpansionPoints
		// uses the value first and increments after, so in sequence the two never return the same
		// number.
		borderUserAssetIdCounter++;
		return borderUserAssetIdCounter;
	}
	
	public static void afterExpansion(BorderActor.TileGroup tileGroup, Map<DbResource.Resource, Integer> resourceDifference, BorderActor actorInExpansion) {
		// Snapshot of the points as "x_y:" taken before updateExpansionPoints changes the maps;
		// the server receives this pre-change state.
		String existingUserExpansionString = "";
		for(List<UserExpansion> userExpansionList : userExpansionXPositionMap.values()) {
			for(UserExpansion ue: userExpansionList) {
				existingUserExpansionString = existingUserExpansionString + ue.x + "_" + ue.y + ":";
			}
		}
		// Drops the trailing ':'; this needs at least one indexed point, since an empty string
		// makes substring(0, -1) throw StringIndexOutOfBoundsException.
		existingUserExpansionString = existingUserExpansionString.substring(0, existingUserExpansionString.length() -1);
		
		List<UserExpansion> newlyAddedUserExpansions = new ArrayList<UserExpansion>();
		List<UserExpansion> deletedUserExpansions = new ArrayList<UserExpansion>();
		String debugString = updateExpansionPoints(tileGroup, newlyAddedUserExpansions, deletedUserExpansions);
		
		String expansionDebugData = "";
		// Records the deleted and added points as "x,y:" lists for the crash-report debug data.
		expansionDebugData = expansionDebugData + "Exp-del:";
		for(UserExpansion del: deletedUserExpansions ) {
			expansionDebugData = expansionDebugData + del.x +"," +del.y+":";
		}
		expansionDebugData = expansionDebugData + "\nExp-add:";
		for(UserExpansion add: newlyAddedUserExpansions ) {
			expansionDebugData = expansionDebugData + add.x+"," +add.y+":";
		}
		
		DiffDataSender.saveExpansionDebugData(expansionDebugData + "\n");

		// Throws a RuntimeException when the new outline does not form closed loops, so the server
		// call below runs only after the check passes.
		checkValidExpansionPoints(actorInExpansion, debugString);
		ServerApi.takeAction(ServerAction.EXPANSION, existingUserExpansionString, newlyAddedUserExpansions, deletedUserExpansions, resourceDifference,true, actorInExpansion);
	}

	/**
	 * Whether clearing the tile group leaves the points in closed loops, as afterExpansion needs;
	 * the points themselves stay as they are.
	 */
	public static boolean canExpand(BorderActor.TileGroup tileGroup) {
		// updateExpansionPoints and walkExpansionLoops work on the static fields, so these are
		// swapped for copies and restored in finally even if an exception escapes. Only the lists
		// are copied: the walk's visited flags land on the shared point objects, and debug labels
		// removed on the way leave the stage.
		Map<Integer, List<UserExpansion>> xPositionMap = userExpansionXPositionMap, yPositionMap = userExpansionYPositionMap;
		userExpansionXPositionMap = copyOf(xPositionMap);
		userExpansionYPositionMap = copyOf(yPositionMap);
		try {
			updateExpansionPoints(tileGroup, new ArrayList<UserExpansion>(), new ArrayList<UserExpansion>());
			int timesLooped = walkExpansionLoops();
			// 0, returned when more than 100 points skip the walk, counts as expandable; -1 does
			// not.
			return timesLooped >= 0 && timesLooped <= 2000;
		} finally {
			userExpansionXPositionMap = xPositionMap;
			userExpansionYPositionMap = yPositionMap;
		}
	}

	private static Map<Integer, List<UserExpansion>> copyOf(Map<Integer, List<UserExpansion>> positionMap) {
		Map<Integer, List<UserExpansion>> copy = new HashMap<Integer, List<UserExpansion>>();
		for (Map.Entry<Integer, List<UserExpansion>> entry : positionMap.entrySet()) {
			// A new list per key with the same elements, so adding or removing points on the copy
			// leaves the original lists unchanged.
			copy.put(entry.getKey(), new ArrayList<UserExpansion>(entry.getValue()));
		}
		return copy;
	}

	/**
	 * Takes the points of the tile group out and adds the corners around it that make the new
	 * border, keeping only real corners; returns the debug text.
	 */
	private static String updateExpansionPoints(BorderActor.TileGroup tileGroup, List<UserExpansion> newlyAddedUserExpansions, List<UserExpansion> deletedUserExpansions) {
		// Corners of the group that were already indexed; they are rechecked below and may be
		// deleted.
		List<UserExpansion> alreadyAddedUserExpansions = new ArrayList<UserExpansion>();
		
		// Remove expansion points lying on the tile group from both hash maps
		String debugString = "TileGroup Expansion Points deleted : ";
		for (TileActor tileActor : tileGroup.members) {
			List<UserExpansion> sameX = userExpansionXPositionMap.get(tileActor.isoX);
			if(sameX != null) {
				// Iterates a copy because removeFromUserExpansionPositionMap changes the live
				// column list.
				List<UserExpansion> newList = new ArrayList<UserExpansion>(sameX);
				for(UserExpansion sameXExpansion : newList) {
					if(sameXExpansion.y == tileActor.isoY) {
						removeFromUserExpansionPositionMap(sameXExpansion, true);
						deletedUserExpansions.add(sameXExpansion);
						debugString = debugString + sameXExpansion + ";";
					}
				}
			}
		}
		
		//Add newly expansion points to both hash maps
		debugString = debugString + " ....... Corner Points for Expansion : ";
		// Corners are computed once, before any is added, so their existence checks see the maps
		// with only the group's points removed.
		for(TileActor tileActor : getCornerPointsForExpansion(tileGroup)) {
			UserExpansion userExpansion = new UserExpansion(tileActor.isoX, tileActor.isoY, Config.CURRENT_LOCATION);
			debugString = debugString + userExpansion;
			if (!existsInUserExpansion(userExpansion)) {
				addToUserExpansionPositionMap(userExpansion);
				newlyAddedUserExpansions.add(userExpansion);
				debugString = debugString + "(NAUE);";
			} else {
				alreadyAddedUserExpansions.add(userExpansion);
				debugString = debugString + "(AAUE);";
			}
		}
		
		//repeat until no already added expansion point gets deleted in an iteration
		debugString = debugString + "......... Deleting Already added user expansions : ";
		// Removing one point changes the counts on its row and column, which can turn another
		// existing point into a non-corner, so passes repeat until one removes nothing.
		while(true) {
			List<UserExpansion> copyOfalreadyAddedUserExpansions = new ArrayList<UserExpansion>(alreadyAddedUserExpansions);
			boolean anyUserExpansionDeleted = false;
			for(UserExpansion userExpansion: copyOfalreadyAddedUserExpansions) {
				if(!isCornerPoint(userExpansion)) {
					removeFromUserExpansionPositionMap(userExpansion, true);
					alreadyAddedUserExpansions.remove(userExpansion);//need to remove the same from list too as the list is being iterated
					deletedUserExpansions.add(userExpansion);
					anyUserExpansionDeleted = true;
					debugString = debugString + userExpansion + ";";
				}
			}
			if(!anyUserExpansionDeleted) {
				//if no user expansion point deleted break from inner while loop
				break;
			}
		}
		
		//check newly added user expansion
		debugString = debugString + " ......... Deleting newly added user expansions : ";
		// A new point that is not a corner is taken out of the maps and the added list but not put
		// in the deleted list, because it was never part of the stored set.
		List<UserExpansion> copyOfnewlyAddedUserExpansions = new ArrayList<UserExpansion>(newlyAddedUserExpansions);
		for(UserExpansion userExpansion: copyOfnewlyAddedUserExpansions) {
			if (!isCornerPoint(userExpansion)) {
				removeFromUserExpansionPositionMap(userExpansion, true);
				newlyAddedUserExpansions.remove(userExpansion);
				debugString = debugString + userExpansion+";";
			}
		}
		return debugString;
	}
	
	public static void debugThings() {
		// Recounts all points and adds one label per point named "x,y", which
		// removeFromUserExpansionPositionMap uses to remove it.
		numberOfExpansionPoints = 0;
		for(List<UserExpansion> userexpansionlist : userExpansionXPositionMap.values()) {
			numberOfExpansionPoints += userexpansionlist.size();
			for(UserExpansion userExpansion : userexpansionlist) {
				int x,y;
				x = userExpansion.x;
				y = userExpansion.y;
				TileActor tileActor = KiwiGame.gameStage.baseTileGroup.getTileAt(x, y);
				
				Label point = new Label("X: " + x + " Y: " + y, KiwiGame.getSkin().getStyle(LabelStyleName.BOLD_10_WHITE), x+","+y);
				
				// Skips points that already have a label or have no tile on the base group.
				if (KiwiGame.gameStage.findActor(point.name) == null && tileActor != null) {
					point.x = tileActor.x + tileActor.width - 100;
					point.y = tileActor.y + tileActor.height;
					KiwiGame.gameStage.addActor(point);
				}
			}
		}
	}
	
	public static int numberOfExpansionPoints = 0;
	
	private static int getOrientationRelativeToExpansion(BorderActor.TileGroup tileGroup, TileActor tileActor) {
		// Codes by position against the group's base primary tile: X+ gives 6 (Y-), 5 (Y+) or 1;
		// X- gives 7 (Y-), 4 (Y+) or 3; same X gives 0 for Y+, and 2 for Y- or the same tile.
		return tileActor.isoX > tileGroup.basePrimaryTile.isoX ? tileActor.isoY < tileGroup.basePrimaryTile.isoY ? /*X+1,Y-1*/ 6 : tileActor.isoY > tileGroup.basePrimaryTile.isoY ?/*X+1,Y+1*/ 5 :/*X+1,Y*/ 1 :
			tileActor.isoX < tileGroup.basePrimaryTile.isoX ? tileActor.isoY < tileGroup.basePrimaryTile.isoY ? /*X-1,Y-1*/ 7 : tileActor.isoY > tileGroup.basePrimaryTile.isoY ?/*X-1,Y+1*/ 4 :/*X-1,Y*/ 3 :
					tileActor.isoY > tileGroup.basePrimaryTile.isoY ?/*X,Y+1*/ 0 : /*X,Y-1*/2 ;	
	}		
	
	private static TileActor getValidExpansionPointCorrespondingToGeneratedPoint(TileActor tileActor) {
		// First checks the tile BORDER_ASSET_ISO_SIZE above or below for a SecondBorderActor and
		// may return a tile shifted by one, or this tile itself. Otherwise it tries the four
		// diagonal neighbours in order and shifts by (-1,+1), (+1,+1), none or (+1,0), returning
		// null when none matches.
		TileActor tempTileActor = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY + Config.BORDER_ASSET_ISO_SIZE);
		if( tempTileActor != null && tempTileActor.placedActor instanceof SecondBorderActor) {
			if(TileActor.getTileActorAt(tileActor.isoX+Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY-Config.BORDER_ASSET_ISO_SIZE) != null && tileActor.placedActor instanceof SecondBorderActor) {
				return TileActor.getTileActorAt(tileActor.isoX-1, tileActor.isoY + 1);
			} else if (TileActor.getTileActorAt(tileActor.isoX+Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY+Config.BORDER_ASSET_ISO_SIZE) != null && tileActor.placedActor instanceof SecondBorderActor) {
				return TileActor.getTileActorAt(tileActor.isoX+1, tileActor.isoY + 1);
			}
		} else if((tempTileActor = TileActor.getTileActorAt(tileActor.isoX, tileActor.isoY-Config.BORDER_ASSET_ISO_SIZE)) != null && tempTileActor.placedActor instanceof SecondBorderActor) {
			if(TileActor.getTileActorAt(tileActor.isoX-Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY-Config.BORDER_ASSET_ISO_SIZE) != null && tileActor.placedActor instanceof SecondBorderActor) {
				return tileActor;
			} else if(TileActor.getTileActorAt(tileActor.isoX+Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY-Config.BORDER_ASSET_ISO_SIZE) != null && tileActor.placedActor instanceof SecondBorderActor) {
				return TileActor.getTileActorAt(tileActor.isoX+1, tileActor.isoY);
			}
		}
		if((tempTileActor = TileActor.getTileActorAt(tileActor.isoX-Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY+Config.BORDER_ASSET_ISO_SIZE)) != null && tempTileActor.placedActor instanceof SecondBorderActor) {
			tileActor = TileActor.getTileActorAt(tileActor.isoX-1, tileActor.isoY + 1);
		} else if(TileActor.getTileActorAt(tileActor.isoX+Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY+Config.BORDER_ASSET_ISO_SIZE) != null && tileActor.placedActor instanceof SecondBorderActor) { 
			tileActor = TileActor.getTileActorAt(tileActor.isoX+1, tileActor.isoY + 1);
		} else if((tempTileActor = TileActor.getTileActorAt(tileActor.isoX-Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY-Config.BORDER_ASSET_ISO_SIZE)) != null && tempTileActor.placedActor instanceof SecondBorderActor) {
			// no change
		} else if(TileActor.getTileActorAt(tileActor.isoX+Config.BORDER_ASSET_ISO_SIZE, tileActor.isoY-Config.BORDER_ASSET_ISO_SIZE) != null && tileActor.placedActor instanceof SecondBorderActor) {
			tileActor = TileActor.getTileActorAt(tileActor.isoX+1, tileActor.isoY);
		} else  {
			//no matching neighbour found
			tileActor = null;
		}
		return tileActor;
	}
	
	
	private static List<TileActor> getCornerPointsForExpansion(BorderActor.TileGroup tileGroup) {
		List<TileActor> cornerPoints = new ArrayList<TileActor>();
		List<TileActor> edgeBeachPoints = new ArrayList<TileActor>();
		// Edge neighbours count when they hold a BorderActor or a cloud outside the board, or are
		// river-cliff tiles; those river-cliff tiles are kept for the check on the diagonal
		// neighbours.
		for(TileActor tileActor: tileGroup.getEdgeNeigbourTileActors()) {
			if(tileActor != null && (tileActor.placedActor != null && (tileActor.placedActor instanceof BorderActor || (tileActor.placedActor instanceof CloudAssetActor && !((CloudAssetActor)tileActor.placedActor).isInsideGameBoard())) || TileActor.TileType.RIVERCLIFF.equals(tileActor.type))) {
				cornerPoints.add(tileActor);
				if(TileActor.TileType.RIVERCLIFF.equals(tileActor.type)) {
					edgeBeachPoints.add(tileActor);
				}
			}
		}
		for(TileActor tileActor: tileGroup.getCornerNeigbourTileActors()) {
			// Diagonal neighbours count when they hold a SecondBorderActor or a cloud outside the
			// board, or are river-cliff tiles that pass validCornerPointForFinalBorderActor.
			if(tileActor != null && (tileActor.placedActor != null && (tileActor.placedActor instanceof SecondBorderActor || (tileActor.placedActor instanceof CloudAssetActor && !((CloudAssetActor)tileActor.placedActor).isInsideGameBoard())) || validCornerPointForFinalBorderActor(tileActor, edgeBeachPoints))) {
				cornerPoints.add(tileActor);
			}
		}
		return cornerPoints;
	}
	
	private static boolean validCornerPointForFinalBorderActor(TileActor tileActor, List<TileActor> edgePoints) {
		boolean result = false;
		// True only for a river-cliff tile with no edge river-cliff tile one column away in its
		// row that is already an expansion point; any other tile type gives false.
		if(TileActor.TileType.RIVERCLIFF.equals(tileActor.type)) {
			for(TileActor edgePoint: edgePoints) {
				if(edgePoint.isoY == tileActor.isoY && Math.abs(edgePoint.isoX - tileActor.isoX) == 1) {
					UserExpansion neighbourExpansion = new UserExpansion(edgePoint.isoX, edgePoint.isoY, Config.CURRENT_LOCATION);
					if(existsInUserExpansion(neighbourExpansion)) {
						return result;
					}
				}
			}
			result = true;
		}
		
		return result;
	}
	
	private static boolean existsInUserExpansion(UserExpansion userExpansion) {
		boolean result = false;
		// Only the column map is searched; it relies on every point also being in the row map.
		List<UserExpansion> userExpansionsSameX = userExpansionXPositionMap.get(userExpansion.x);
		if(userExpansionsSameX != null) {
			for(UserExpansion sameXExpansion: userExpansionsSameX) {
				if(userExpansion.equals(sameXExpansion)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	private static boolean isCornerPoint(UserExpansion userExpansion) {
		boolean result = false;
		int numberOfCollinearPointsX = 0;
		int numberOfCollinearPointsY = 0;
		List<UserExpansion> userExpansionsSameX = userExpansionXPositionMap.get(userExpansion.x);
		List<UserExpansion> userExpansionsSameY = userExpansionYPositionMap.get(userExpansion.y);
		
		if(userExpansionsSameX != null) {
			numberOfCollinearPointsX = userExpansionsSameX.size();
		}
		if(userExpansionsSameY != null) {
			numberOfCollinearPointsY = userExpansionsSameY.size();
		}
		// A corner needs a non-zero, even count on both its row and its column, and the point
		// itself is included. Column x=0 holding y=0 and y=2 plus a new (0,1) has 3 points, so
		// (0,1) is not a corner.
		if(numberOfCollinearPointsX != 0 && numberOfCollinearPointsY != 0 && numberOfCollinearPointsX % 2 == 0 && numberOfCollinearPointsY % 2 == 0) {
			result = true;
		}
		return result;
	}
	
	public static void disposeOnFinish() {
		// Empties both maps so the next getFirstBorderUserAssets does not see every point as a
		// duplicate, and restarts the id counter from the user id.
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getUserId(false)) + 1) * 1000000;
	}
	
	public static class UserExpansionException extends Exception {
		public UserExpansionException() {
			super();
		}
		public UserExpansionException(String error) {
			super(error);
		}
	}
	
	/**
	 * Thrown by getNextUserExpansionPoint when the visited-neighbour count is not exactly two, and
	 * used by checkValidExpansionPoints for outlines that are not closed loops.
	 */
	public static class ExpansionInvalidException extends Exception {
		public ExpansionInvalidException() {
			super();
		}
		public ExpansionInvalidException(String error) {
			super(error);
		}
	}
	
	/**
	 * Walks the points along the border; returns the steps taken, or -1 when a point is left over
	 * or has no partner, so that the border is not made of closed loops.
	 */
	private static int walkExpansionLoops() {
		List<UserExpansion> userExpansionsNonVisited = new ArrayList<UserExpansion>();
		
		for(List<UserExpansion> userExpansionList : userExpansionXPositionMap.values()) {
			for(UserExpansion ue: userExpansionList) {
				// Clears visited on every point first, because earlier walks leave flags set on
				// the shared objects.
				ue.visited = false;
			}
			userExpansionsNonVisited.addAll(userExpansionList);
		}

		// More than 100 points skip the walk and report 0, which callers treat as valid.
		if(userExpansionsNonVisited.size() > 100 ) {
			return 0;
		}
		int timesLooped = 0;
		boolean nextUserExpansionPointNotFound = false;
		// As in getFirstBorderUserAssets, three or fewer leftover points start no loop; here they
		// remain and make the result -1.
		while(userExpansionsNonVisited.size() > 3) {

			if((++timesLooped) > 2000) {
				// means there is some problem in the user expansion data or the algorithm,this is fail safe mechanism 
				break;
			}
			
			List<UserExpansion> userExpansions = new ArrayList<UserExpansion>(userExpansionsNonVisited);
			
			UserExpansion firstUserExpansion = userExpansions.get(0);
			UserExpansion startPointUserExpansion = firstUserExpansion;
			UserExpansion endPointUserExpansion;
			try {
				endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
			} catch (Exception e) {
				// Unlike getFirstBorderUserAssets, a single missing next point ends the whole walk
				// instead of skipping that start.
				nextUserExpansionPointNotFound = true;
				//FAIL SAFE mechanism
				break;
			} 
			while(endPointUserExpansion != null) {
				if((++timesLooped) > 2000) {
					// means there is some problem in the user expansion data or the algorithm,this is fail safe mechanism 
					break;
				}
				startPointUserExpansion.visited = true;
				userExpansionsNonVisited.remove(startPointUserExpansion);
				startPointUserExpansion = endPointUserExpansion;
				try {
					endPointUserExpansion = startPointUserExpansion.getNextUserExpansionPoint();
				} catch (Exception e) {
					//FAIL SAFE mechanism
					nextUserExpansionPointNotFound = true;
					break;
				}
				if(endPointUserExpansion != null) {
					userExpansions.get(0).visited = false;
				}
			}
		}
		return nextUserExpansionPointNotFound || userExpansionsNonVisited.size() > 0 ? -1 : timesLooped;
	}

	public static void checkValidExpansionPoints(BorderActor actorInExpansion, String debugString) {
		int timesLooped = walkExpansionLoops();
		// A negative result means the loops are not closed, and a result over 2000 means the walk
		// hit its cap; both are logged as inconsistent borders and rethrown unchecked.
		if(timesLooped < 0) {
			String expansiondata = "Default";
			expansiondata = expansiondata + DiffDataSender.getExpansionDebugData();
			// Adds the base tile of the actor being cleared, when one is known, to the logged
			// data.
			if(actorInExpansion != null && actorInExpansion.getBasePrimaryTile() != null) {
				expansiondata = expansiondata + " Actor in Expansion: (" + actorInExpansion.getBasePrimaryTile().isoX + "," + actorInExpansion.getBasePrimaryTile().isoY + ")" ;
			}
			Exception e = new ExpansionInvalidException(expansiondata+debugString);
			KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_BORDER_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(e);
			throw new RuntimeException(e);
		} else if(timesLooped > 2000) {
			String expansiondata = "Default";
			expansiondata = expansiondata + DiffDataSender.getExpansionDebugData();
			if(actorInExpansion != null && actorInExpansion.getBasePrimaryTile() != null) {
				expansiondata = expansiondata + " Actor in Expansion: (" + actorInExpansion.getBasePrimaryTile().isoX + "," + actorInExpansion.getBasePrimaryTile().isoY + ")" ;
			}
			Exception e = new UserExpansionException(expansiondata+debugString);
			KiwiGame.deviceApp.getCustomLogger().handleException(e, LogEventType.INCONSISTENT_BORDER_ERROR);
			KiwiGame.deviceApp.logHandledExceptions(e);
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public String toString() {
		// Points built without a location print as "null:(x,y)".
		return location + ":(" + x + "," + y + ")";
	}
	
	public static void validateBoundaries() {
		if(!GameParameter.resetNewExpansionThicket) {
			return;
		}
		// Keys of emptied lists still count toward these bounds.
		int maxY = Integer.MIN_VALUE;
		int minY = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;
		int minX = Integer.MAX_VALUE;
		for(Integer integer : userExpansionYPositionMap.keySet()) {
			if(integer > maxY) {
				maxY = integer;
			}
			if(integer < minY) {
				minY = integer;
			}
		}
		
		for(Integer integer : userExpansionXPositionMap.keySet()) {
			if(integer > maxX) {
				maxX = integer;
			}
			if(integer < minX) {
				minX = integer;
			}
		}
		
		//Expected bounds: minX is 0, maxX is odd, minY is even and maxY is odd; otherwise reset the thicket and exit
		if(minX != 0 || maxX % 2 != 1 || minY % 2 != 0 || maxY % 2 != 1) {
			resetThicket();
			KiwiGame.startExitThread();
		}
	}
	
	public static void disposeOnSocialVisiting() {
		// Same reset as disposeOnFinish, but reads the user id through User.getUserId() with no
		// argument.
		userExpansionYPositionMap.clear();
		userExpansionXPositionMap.clear();
		borderUserAssetIdCounter = (Long.parseLong(User.getUserId()) + 1) * 1000000;
	}
}
