/*
 * Wraps the AdColony SDK as one rewarded-video source for the manager. onCreate sets the device ID
 * and configures the SDK, then registers this object for V4VC callbacks. isVideoAvailabe creates
 * an AdColonyVideoAd lazily and reports ready only when that ad is V4VC-enabled and loaded.
 * playVideo shows the ad with this object as listener, the start and finish callbacks forward to
 * the shared videoAdManager, and a finished ad is replaced by a fresh one.
 */
package com.draviria.animaltown.videoad;

import android.app.Activity;
import android.content.Context;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.jirbo.adcolony.AdColonyVideoListener;
import com.draviria.animaltown.user.User;

public class AdColonyClient extends BaseVideoAdClient implements AdColonyV4VCListener, AdColonyVideoListener {

   public static String providerName = "adcolony";
   
   public static String appKey = "YOUR_ADCOLONY_APP_KEY";
   public static String zoneId = "YOUR_ADCOLONY_ZONE_ID";
    
   AdColonyVideoAd ad;
   
   public AdColonyClient(int priority) {
      this.priority = priority;
   }
   
   @Override
   public boolean isVideoAvailabe() {

      // The first call only creates the ad and returns false, so readiness is reported only from
      // the second call on.
      boolean isAvailabe =  false;
      
      if (ad != null) {
         if (ad.getV4VCAvailable()) {
            isAvailabe = ad.isReady();
         }
      } else {
         ad = new AdColonyVideoAd();
      }
      return isAvailabe;
   }

   @Override
   public void onAdColonyVideoFinished() {
      if (videoAdManager != null) {
         videoAdManager.onVideoFinished();
      }
      
      // A fresh ad object is created so the next availability check polls a new ad instead of the
      // one already shown.
      ad  = new AdColonyVideoAd();
   }
   
   @Override
   public void onV4VCResult(boolean success, String name, int amount) {
   }

   @Override
   public void onAdColonyVideoStarted() {
      if (videoAdManager != null) {
         videoAdManager.onVidoeStarted();
      }
   }

   @Override
   public void afterSecondRender() {
      ad = new AdColonyVideoAd();
   }
   
   @Override
   public void onStart(Context ctx) {

   }

   @Override
   public void onStop(Context ctx) {      
   }

   @Override
   public void onCreate(Activity activity) {
         // The user id becomes the AdColony device ID, and it is set before configure runs.
         AdColony.setDeviceID(User.getUserId());
         AdColony.configure(activity, "version:1.0,store:google", appKey, zoneId);
         AdColony.addV4VCListener(this);    
   }

   @Override
   public void onPause() {
         AdColony.pause();
   }

   @Override
   public void onResume(Activity activity) {
         AdColony.resume(activity);
   }

   @Override
   public void playVideo() {
      // While no ad object exists yet, this does nothing; one is created by isVideoAvailabe or
      // afterSecondRender.
      if(ad != null) {
         ad.showV4VC(this);
      }
   }
}
