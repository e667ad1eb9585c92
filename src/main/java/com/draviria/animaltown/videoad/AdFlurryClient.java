/*
 * Adapts Flurry as a video source whose availability is a flag set by Flurry's receive and fail
 * callbacks, not a poll. onCreate registers this object as the ad listener. onStart opens the
 * analytics session, tags ads and analytics with the user id and asks deviceApp to fetch an ad.
 * playVideo also hands display to deviceApp. Failed fetches are retried up to a limit, and a
 * completed video is reported to the shared manager.
 */
package com.draviria.animaltown.videoad;

import android.app.Activity;
import android.content.Context;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.draviria.animaltown.KiwiGame;
import com.draviria.animaltown.user.User;

import java.util.HashMap;
import java.util.Map;

public class AdFlurryClient extends BaseVideoAdClient implements FlurryAdListener {

   public static final String kApiKey ="YOUR_FLURRY_API_KEY";
   public static String providerName = "adflurry";
   
   Context ctx = null;
   /**
    * Counts consecutive failed fetches; it is reset by onStart and by each successful fetch.
    */
   private int maxRetryCount;
   


   public AdFlurryClient(int priority) {
      this.priority = priority;
      this.videoAvailable = false;
      
   }

   @Override
   public boolean isVideoAvailabe() {
      return videoAvailable;
   }

   @Override
   public void onStart(Context ctx) {
      FlurryAgent.onStartSession(ctx, kApiKey);
      Map<String,String>uCookies = new HashMap<String,String>();
      uCookies.put("user_id", User.getUserId());
      FlurryAds.setUserCookies(uCookies);
      FlurryAgent.setUserId(User.getUserId());
      KiwiGame.deviceApp.fetchVideoAd(ctx, providerName);
      maxRetryCount = 0;
      // The context is kept so that retries from spaceDidFailToReceiveAd can fetch again.
      this.ctx = ctx;
   }

   @Override
   public void onStop(Context ctx) {
      FlurryAgent.onEndSession(ctx);

   }

   @Override
   public void onCreate(Activity activity) {      
      FlurryAds.setAdListener(this);
   }

   @Override
   public void onPause() {
   }

   @Override
   public void onResume(Activity activity) {
   }

   @Override
   public void playVideo() {
      KiwiGame.deviceApp.showVideoAd(providerName);
   }

   @Override
   public void onAdClicked(String arg0) {
   }

   @Override
   public void onAdClosed(String arg0) {
   }

   @Override
   public void onAdOpened(String arg0) {
   }

   @Override
   public void onApplicationExit(String arg0) {
   }

   @Override
   public void onRenderFailed(String arg0) {
   }

   @Override
   public void onVideoCompleted(String arg0) {      
      // Reporting to the manager updates the stored daily count and the last-played time.
      videoAdManager.onVideoFinished();
   }

   @Override
   public boolean shouldDisplayAd(String arg0, FlurryAdType arg1) {
      // Every ad space and ad type is allowed to display.
      return true;
   }

   @Override
   public void spaceDidFailToReceiveAd(String arg0) {
      videoAvailable = false;
      maxRetryCount++;
      
      // After the initial fetch fails the count is 1, and fetching repeats until the fifth
      // straight failure makes it 5, so at most four retries follow one fetch.
      if (maxRetryCount < 5) {
         KiwiGame.deviceApp.fetchVideoAd(ctx, providerName);
      }
   }

   @Override
   public void spaceDidReceiveAd(String arg0) {
      videoAvailable = true;
      // A success resets the counter, so later failures get the full retry allowance again.
      maxRetryCount = 0;
   }

   @Override
   public void afterSecondRender() {
   }
}
