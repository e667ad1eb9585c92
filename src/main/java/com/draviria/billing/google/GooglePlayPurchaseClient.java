/*
 * Binds to the Play billing service at construction and talks to it with raw binder transactions,
 * each built by request() and sent through call(). Once the connection thread confirms support,
 * requestPurchase fetches a buy intent and launches it on the handler. The result returns to
 * handleActivityResult, which checks the signature, logs the purchase, reports it to the manager
 * and consumes it on a background thread. onDestroy unbinds.
 */
package com.draviria.billing.google;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Base64;

import com.draviria.Log.Log;
import com.draviria.billing.BaseInAppPurchaseClient;
import com.draviria.db.PlanPurchaseTransaction;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Google Play In-app Billing v3 through the Play store's billing service. A purchase counts as paid
 * only when the store answers OK and its data carries a valid signature of the market key.
 */
public class GooglePlayPurchaseClient extends BaseInAppPurchaseClient {
	private static final String TAG = "IAP_V3";
	private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
	/**
	 * AIDL numbers methods from FIRST_CALL_TRANSACTION in declaration order; these offsets pick
	 * the support check, buy intent and consume calls.
	 */
	private static final int API_VERSION = 3, IS_BILLING_SUPPORTED = IBinder.FIRST_CALL_TRANSACTION,
			GET_BUY_INTENT = IBinder.FIRST_CALL_TRANSACTION + 2, CONSUME_PURCHASE = IBinder.FIRST_CALL_TRANSACTION + 4;
	public static final int PURCHASE_REQUEST_CODE = 10001;
	private final Activity activity;
	private final Handler handler;
	/**
	 * Null until the support check has run, and after disconnection; requestPurchase treats null
	 * as billing unavailable.
	 */
	private IBinder service;
	private boolean billingSupported;
	private final boolean bound;
	private final ServiceConnection connection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, final IBinder binder) {
			if (binder == null) {
				return;
			}
			// Binder calls block and this callback runs on the main thread, so the check gets its
			// own thread. billingSupported is written before service, so a non-null service always
			// comes with a result.
			new Thread(new Runnable() {
				public void run() {
					try {
						Parcel data = request();
						data.writeString("inapp");
						// A reply code of 0 means the service supports in-app items.
						billingSupported = call(binder, IS_BILLING_SUPPORTED, data).readInt() == 0;
						service = binder;
					} catch (RemoteException e) {
						Log.e(TAG, "billing service failed", e);
					}
				}
			}).start();
		}

		public void onServiceDisconnected(ComponentName name) {
			service = null;
		}
	};

	public GooglePlayPurchaseClient(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		bound = activity.bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Every call starts with the interface token, API version 3 and package name, in the order the
	 * service reads them; callers append the rest.
	 */
	private Parcel request() {
		Parcel data = Parcel.obtain();
		data.writeInterfaceToken(DESCRIPTOR);
		data.writeInt(API_VERSION);
		data.writeString(activity.getPackageName());
		return data;
	}

	/**
	 * readException rethrows an error the service reported; the sent parcel is recycled here, and
	 * the reply belongs to the caller.
	 */
	private static Parcel call(IBinder binder, int code, Parcel data) throws RemoteException {
		Parcel reply = Parcel.obtain();
		binder.transact(code, data, reply, 0);
		reply.readException();
		data.recycle();
		return reply;
	}

	@Override
	public void requestPurchase(final String productId, final String developerPayload) {
		if (service == null || !billingSupported) {
			appBillingManager.onPurchaseFailed(productId, null, "BILLING_UNAVAILABLE");
			return;
		}
		try {
			Parcel data = request();
			data.writeString(productId);
			data.writeString("inapp");
			data.writeString(developerPayload);
			Parcel reply = call(service, GET_BUY_INTENT, data);
			// A nonzero int means a Bundle follows. Otherwise an empty Bundle reads RESPONSE_CODE
			// 0 with no BUY_INTENT, which still takes the failure path.
			Bundle bundle = reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : new Bundle();
			final PendingIntent buyIntent = bundle.getParcelable("BUY_INTENT");
			if (bundle.getInt("RESPONSE_CODE") != 0 || buyIntent == null) {
				appBillingManager.onPurchaseFailed(productId, null, "RESPONSE_CODE " + bundle.getInt("RESPONSE_CODE"));
				return;
			}
			// The launch runs on the handler's thread; its result comes back to
			// handleActivityResult with PURCHASE_REQUEST_CODE.
			handler.post(new Runnable() {
				public void run() {
					try {
						activity.startIntentSenderForResult(buyIntent.getIntentSender(), PURCHASE_REQUEST_CODE, new Intent(), 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						appBillingManager.onPurchaseFailed(productId, null, e.toString());
					}
				}
			});
		} catch (RemoteException e) {
			appBillingManager.onPurchaseFailed(productId, null, e.toString());
		}
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != PURCHASE_REQUEST_CODE) {
			return false;
		}
		String purchaseData = intent == null ? null : intent.getStringExtra("INAPP_PURCHASE_DATA");
		String signature = intent == null ? null : intent.getStringExtra("INAPP_DATA_SIGNATURE");
		// Product and order are unknown on this path, so both are passed as null; the result is
		// ours, so true is returned either way.
		if (resultCode != Activity.RESULT_OK || intent.getIntExtra("RESPONSE_CODE", 0) != 0 || purchaseData == null || !verify(purchaseData, signature)) {
			appBillingManager.onPurchaseFailed(null, null, "RESULT " + resultCode);
			return true;
		}
		try {
			JSONObject purchase = new JSONObject(purchaseData);
			// A missing developerPayload becomes an empty string; notificationId is fixed to iap
			// and nonce to 0.
			final PlanPurchaseTransaction t = new PlanPurchaseTransaction(purchase.getString("orderId"), purchase.getString("productId"),
					purchase.optString("developerPayload"), false, false, purchase.getString("packageName"), purchase.getString("purchaseToken"),
					"iap", purchase.getLong("purchaseTime"), 0);
			// Logged before the items are given, so if the app dies in between, the purchase is
			// still found unprocessed later.
			logTransaction(t);
			appBillingManager.onPurchaseSuccessful(t.productId, t.orderId, t.developerPayload, t.packageName, t.purchaseToken, t.notificationId,
					t.purchaseTime, t.nonce);
			// Consuming after the grant lets the same product be bought again.
			new Thread(new Runnable() {
				public void run() {
					try {
						Parcel data = request();
						data.writeString(t.purchaseToken);
						call(service, CONSUME_PURCHASE, data).recycle();
					} catch (RemoteException e) {
						Log.e(TAG, "consume failed", e);
					}
				}
			}).start();
		} catch (JSONException e) {
			appBillingManager.onPurchaseFailed(null, null, e.toString());
		}
		return true;
	}

	private static boolean verify(String purchaseData, String signature) {
		try {
			// Any error, such as a bad or missing key, makes the check fail rather than throw; a
			// null signature fails too.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(marketPublicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			return signature != null && verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e(TAG, "signature check failed", e);
			return false;
		}
	}

	@Override
	public String getBillingApiVersionTag() {
		return "google_v3";
	}

	@Override
	public void onDestroy() {
		if (bound) {
			activity.unbindService(connection);
		}
	}
}
