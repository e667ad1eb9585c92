/*
 * Requests a Flurry full-screen ad for the "AppSpace1" space into a FrameLayout built from the
 * given context, then displays it; fetchVideoAd must run before showVidoeAd.
 */
package com.draviria.animaltown.videoad;

import android.content.Context;
import android.widget.FrameLayout;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;

public class AdFlurryAndroid  {

   FrameLayout      mBanner = null;
   Context ctx = null;

   public AdFlurryAndroid(Context ctx) {
    
      mBanner = new FrameLayout(ctx);
      this.ctx = ctx;

   }

   public void fetchVideoAd() {
      FlurryAds.fetchAd(ctx, "AppSpace1", mBanner, FlurryAdSize.FULLSCREEN);
   }
   public void showVidoeAd() {
      FlurryAds.displayAd(ctx, "AppSpace1", mBanner);
   }
   
}
