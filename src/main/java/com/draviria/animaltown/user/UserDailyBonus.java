/*
 * Holds a player's daily-bonus state: the last play time, the last time the bonus was shown, a
 * mini-game odds counter, and the reward list loaded from AssetHelper. Callers keep the state
 * current through the setters and the increment method.
 */
package com.draviria.animaltown.user;

import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.FeatureReward;
import com.draviria.animaltown.db.support.AssetHelper;

import java.util.ArrayList;
import java.util.List;

public class UserDailyBonus {
	
	private class BonusRewards{
		DbResource.Resource resource;
		int quantity;
		
		public BonusRewards(DbResource.Resource _res, int _quantity) {
			resource = _res;
			quantity = _quantity;
		}
	}

	private long lastAppPlayedTime;
	private long lastBonusShowedTime;
	/**
	 * Starts at 0 when the no-argument constructor is used; the other constructor overwrites it.
	 */
	private int miniGameOdds = 0;
	
	public List<FeatureReward> rewards = new ArrayList<FeatureReward>();
	
	public UserDailyBonus(){
	}
	
	public UserDailyBonus(long _lastAppPlayedTime, long _lastBonusShowTime, int _miniGameOdds){
		lastAppPlayedTime = _lastAppPlayedTime;
		lastBonusShowedTime = _lastBonusShowTime;
		miniGameOdds = _miniGameOdds;
	}
	
	/**
	 * Replaces the whole list with the featured rewards from AssetHelper rather than adding to the
	 * current one.
	 */
	public void initializeDailyBonusItems(){
		rewards = AssetHelper.getFeaturedRewards();
	}

	public void setLastAppPlayedTime(long _lastAppPlayedTime){
		lastAppPlayedTime = _lastAppPlayedTime;
	}
	
	public long getLastAppPlayedTime() {
		return lastAppPlayedTime; 
	}
	
	/**
	 * Returns the value just stored, so a caller can assign and use it in one expression.
	 */
	public long setLastBonusShowedTime(long _lastBonusShowTime){
		lastBonusShowedTime = _lastBonusShowTime;
		return lastBonusShowedTime;
	}
	
	public long getLastBonusShowedTime() {
		return lastBonusShowedTime; 
	}
	
	public void setMiniGameOdds(int _miniGameOdds){
		miniGameOdds = _miniGameOdds;
	}
	
	/**
	 * Adds with no bounds check, so a negative argument lowers the odds.
	 */
	public void incrementMiniGameOdds(int incOdds){
		miniGameOdds += incOdds; 
	}
	
	public int getMiniGameOdd() {
		return miniGameOdds;
	}
}
