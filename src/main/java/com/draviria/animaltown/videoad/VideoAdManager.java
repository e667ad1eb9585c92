/*
 * A singleton that chooses among rewarded-video providers and enforces a daily cap and a minimum
 * gap between plays. initialize must run first: it hands the instance to
 * BaseVideoAdClient.videoAdManager and builds the static client list in descending priority order.
 * Each lifecycle call is passed on to every client. isVideoAvailabe picks the first ready client
 * as currentAdClient, which playVideo then uses. onVideoFinished writes the day, count and play
 * time to user prefs, and canShowAd and newVideoAdAvailabe read them back.
 */
package com.draviria.animaltown.videoad;

import android.app.Activity;
import android.content.Context;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.draviria.animaltown.Config;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.actors.VideoAdActor;
import com.draviria.animaltown.db.Collectable;
import com.draviria.animaltown.db.DbResource;
import com.draviria.animaltown.db.GameParameter;
import com.draviria.animaltown.db.support.AssetHelper;
import com.draviria.animaltown.location.GameLocation;
import com.draviria.animaltown.user.User;
import com.draviria.animaltown.user.UserAsset;
import com.draviria.animaltown.util.IUserPrefs;
import com.draviria.animaltown.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class VideoAdManager {

   /**
    * Created lazily by getInstance. onDestory nulls it, so a later getInstance builds a new
    * instance that needs initialize again.
    */
   private static VideoAdManager videoAdManager = null;
   /**
    * This list is static so that the static afterSecondRender can reach it. It is null before
    * initialize and after onDestory, which is why each loop checks for null first.
    */
   static List<BaseVideoAdClient> vidoeAdClients;
   
   /**
    * Only isVideoAvailabe sets this, so playVideo refreshes it before use.
    */
   BaseVideoAdClient currentAdClient = null;
   
   public static VideoAdManager getInstance() {
      if (videoAdManager == null) {
         videoAdManager = new VideoAdManager();
      }
      
      return videoAdManager;
   }
   VideoAdManager() {           
   }
   
   public void initialize() {
      vidoeAdClients = new ArrayList<BaseVideoAdClient>();
      
      // Clients send their start and finish events through this static reference.
      BaseVideoAdClient.videoAdManager = videoAdManager;
      
      // Each provider's priority comes from deviceApp by provider name; add drops any provider
      // whose priority is negative.
      BaseVideoAdClient adColonyClient = new AdColonyClient(KiwiGame.deviceApp.getVideoAdProviderPrioriy(AdColonyClient.providerName));
      add(adColonyClient);
      
      BaseVideoAdClient adFlurryClient = new AdFlurryClient(KiwiGame.deviceApp.getVideoAdProviderPrioriy(AdFlurryClient.providerName));      
      add(adFlurryClient);
   }
   
   // Inserts the client ordered by descending priority; negative priority disables it
   void add(BaseVideoAdClient vidoeAdClient) {
      
      if (vidoeAdClient.priority >= 0) {
         int i=0;
         if (vidoeAdClients != null) {
            // For example, with priorities [5, 2], a client with priority 3 stops the loop at
            // index 1, giving [5, 3, 2]; an equal priority goes after the existing entries.
            for (i = 0;i < vidoeAdClients.size();i++) {
               if (vidoeAdClients.get(i).priority < vidoeAdClient.priority) {
                  break;
               }
            }      
         }
         vidoeAdClients.add(i, vidoeAdClient);
      }
   }
   
   public boolean isVideoAvailabe() {
      
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {         
            // List order lets the highest-priority ready client win. The clients' checks can have
            // side effects, such as AdColony creating its ad.
            if (videoAdClient.isVideoAvailabe()) {
               currentAdClient = videoAdClient;
               return true;
            }
         }
      }
      
      return false;
   }
      
   void onVidoeStarted() {
     
      
   }
   
   void onVideoFinished() {      

      // Integer division by 86400 turns the server time, taken as seconds, into a day number; for
      // example, 172800 gives day 2.
      long currentDay = Utility.getCurrentEpochTimeOnServer()/86400L;
      String lastVideoPlayedDayStr = IUserPrefs.LAST_VIDEO_PLAYED_DAY.getPrefsValue("", "");
      long lastVidoePlayedDay = 0;
      
      if(!lastVideoPlayedDayStr.equals("")){
         lastVidoePlayedDay = Long.parseLong(lastVideoPlayedDayStr);
      }
      long videoCount = 0;
      String videoCountStr = IUserPrefs.DAILY_VIDEO_AD_COUNT.getPrefsValue("", "");
      
      if(!videoCountStr.equals("")){
         videoCount = Long.parseLong(videoCountStr);
      }
      
      // With count 3 stored for day 100, a finish on day 100 gives 4; a finish on day 101 restarts
      // the count at 1 and stores the new day.
      if(lastVidoePlayedDay == currentDay){
         videoCount++;
      }else{
         videoCount = 1;
         IUserPrefs.LAST_VIDEO_PLAYED_DAY.setPrefsValue("", (Utility.getCurrentEpochTimeOnServer()/86400L) + "");
      }
      
      
      // newVideoAdAvailabe reads this time for its interval check.
      IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.setPrefsValue("", Utility.getCurrentEpochTimeOnServer() + "");
      IUserPrefs.DAILY_VIDEO_AD_COUNT.setPrefsValue("", videoCount + ""); 
   }

   void rewardCallback(String collectable_id,int amount){
      Collectable collectable = AssetHelper.getCollectableById(collectable_id);
      User.addCollectableCount(collectable, amount, null, null);
   }
   
   public void onStart(Context ctx) {
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {
            videoAdClient.onStart(ctx);
         }
      }
   }

   public void onStop(Context ctx) {
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {
            videoAdClient.onStop(ctx);
         }
      }
   }
   
   public void onCreate(Activity activity) {
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {
            videoAdClient.onCreate(activity);
         }
      }
   }
   
   public void onPause () {
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {
            videoAdClient.onPause();
         }
      }
   }

   public void onResume (Activity activity) {
      // Clearing the cached flag makes the next canShowAd recheck the daily limit.
      canShowAd = false;
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {
            videoAdClient.onResume(activity);
         }
      }
   }
   
   public void onDestory() {
      if (videoAdManager != null) {
         if (vidoeAdClients != null) {
            vidoeAdClients.clear();
         }
         vidoeAdClients = null;
      }
      
      videoAdManager = null;
   }
   
   /**
    * Caches a true result: once it is true, canShowAd skips the daily check until onResume clears
    * it or no video is available.
    */
   private boolean canShowAd = false;
   public boolean canShowAd() {
      if (!isVideoAvailabe()) {
         return canShowAd = false;
      }
      
      if(canShowAd) {
         return canShowAd;
      }
      
      long currentDay = Utility.getCurrentEpochTimeOnServer()/86400L;
      String lastVideoPlayedDayStr = IUserPrefs.LAST_VIDEO_PLAYED_DAY.getPrefsValue("", "");
      long lastVidoePlayedDay = 0;
      
      if(!lastVideoPlayedDayStr.equals("")){
         lastVidoePlayedDay = Long.parseLong(lastVideoPlayedDayStr);
      }
      
      // The stored count matters only when the last play was today; on any other day the cap
      // starts fresh. For example, with maxVideoAdCount 5 and a count of 5 today, the result is
      // false.
      if(currentDay == lastVidoePlayedDay){
         String videoCountStr = IUserPrefs.DAILY_VIDEO_AD_COUNT.getPrefsValue("", "");
         long videoCount = 0;
         
         if(!videoCountStr.equals("")){
            videoCount = Long.parseLong(videoCountStr);
         }
         
         if(videoCount>=GameParameter.maxVideoAdCount){
            return canShowAd = false;
         }
      }
      
      return canShowAd = true;
   }
      
   public boolean newVideoAdAvailabe() {
      boolean result = false;
      // At least one client must be registered.
      if (VideoAdManager.getInstance() != null && vidoeAdClients != null && VideoAdManager.getInstance().vidoeAdClients.size() != 0) {
         if (isVideoAvailabe()) {            
            long lastVidoeAdPlayedTime = 0;
            String lastVidoeTime = IUserPrefs.LAST_VIDEO_AD_PLAYED_TIME.getPrefsValue("", "");
            if(!lastVidoeTime.equals("")) {
               lastVidoeAdPlayedTime = Long.parseLong(lastVidoeTime);
            }
            
            // For example, with an interval of 600, a last play at 1000 and a current time of
            // 1500, the gap of 500 gives false; with no stored time the gap is measured from 0.
            if ((Utility.getCurrentEpochTimeOnServer() - lastVidoeAdPlayedTime) >= GameParameter.videoAdInterval) {
               result = true;

            }
         } 
      }
      return result;
   }
   
   
   public void playVideo() {
                  
      // Checking availability again refreshes currentAdClient, and playback happens only on
      // Android.
      if (isVideoAvailabe() && 
            Gdx.app.getType().equals(Application.ApplicationType.Android)) {
         currentAdClient.playVideo();
      }      
   }
   
   public static void afterSecondRender() {      

      // This returns early before initialize and after onDestory.
      if (vidoeAdClients == null || vidoeAdClients.size() == 0) {
         return;
      }
      
      if (vidoeAdClients != null) {
         for (BaseVideoAdClient videoAdClient: vidoeAdClients) {
            // Clients prepare here; AdColony creates a fresh ad object.
            videoAdClient.afterSecondRender();
         }
      }
      
      // Called only to fill the canShowAd cache; the result is discarded.
      VideoAdManager.getInstance().canShowAd();
      
      // The video-ad actor is placed only in the default location, only when its asset is
      // configured and exists, only at XP level 6 or more, and only if the user owns no copy yet.
      if (Config.CURRENT_LOCATION == GameLocation.DEFAULT && GameParameter.videoAdActorAssetId != "" &&
       AssetHelper.getAsset(GameParameter.videoAdActorAssetId) != null &&
          User.currentLevelMap.get(DbResource.Resource.XP).level >= 6) {
         List<UserAsset> videoAdAsset = UserAsset.getUserAssetsbyAssetId(GameParameter.videoAdActorAssetId);
         if (videoAdAsset.isEmpty()) {
            VideoAdActor.place();
         }
      }
   }
}
