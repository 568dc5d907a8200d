/*
 * Captures Google Play purchases and forwards their receipts to the SDK manager. When the
 * autoCapture parameter is true or absent, initialize builds a billing client that reports both
 * purchase updates and connection events back to this module. Successful purchase updates pass
 * through logPurchases to logIAPReceipt, one purchase at a time. A purchased receipt with a
 * non-blank token and at least one product is reported once as a subscription, or once per product
 * otherwise. The billingClient field is set to null when the connection drops or setup fails.
 */
package com.albevex.sdk.googleplay;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.albevex.sdk.AlbevexSDKManager;
import com.albevex.sdk.AlbevexSDKModule;
import com.albevex.sdk.AlbevexSDKModuleInitializationParameters;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class GooglePlayBillingModule extends AlbevexSDKModule implements PurchasesUpdatedListener, BillingClientStateListener {

  public final static Logger logger = Logger.getLogger(GooglePlayBillingModule.class.getName());

  public BillingClient billingClient = null;

  @Override
  public void initialize(
    @NonNull AlbevexSDKManager manager,
    @NonNull AlbevexSDKModuleInitializationParameters params
  ) {
    super.initialize(manager, params);

    // autoCapture defaults to true, so the client is built unless the parameter explicitly turns
    // it off.
    if (params.getBoolean("autoCapture", true)) {
      // Own billing client that reports purchase updates to this module.
      billingClient = BillingClient
        .newBuilder(manager.getContext())
        .setListener(this)
        .enablePendingPurchases()
        .build();
      // The result of this connection arrives later through onBillingSetupFinished or
      // onBillingServiceDisconnected.
      billingClient.startConnection(this);
    }
  }

  /**
   * Logs the IAP receipt of a purchased item.
   *
   * @param purchase A succeed purchase in Google Play Store.
   */
  public void logIAPReceipt(@NonNull Purchase purchase) {

    // Purchases in any other state, such as pending, are skipped.
    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) return;

    String purchaseToken = purchase.getPurchaseToken();

    if(isBlank(purchaseToken)) return;

    List<String> productIds = purchase.getProducts();

    if (productIds.isEmpty()) return;

    boolean isSubscription = false;
    // A purchase counts as a subscription when its original JSON has an autoRenewing key;
    // unparsable JSON leaves the flag false, so the products are logged one by one.
    try {
      JSONObject jsonObject = new JSONObject(purchase.getOriginalJson());
      isSubscription = jsonObject.has("autoRenewing");
    } catch (Exception ignore) {}

    // Google Play Subscription
    if (isSubscription) {
      // Only the token is sent, and only once, however many products the purchase lists.
      getManager().logIAPReceipt_GooglePlaySubscriptionv2(purchaseToken);
      return;
    }

    // Google Play Product (Consumable, one-time, etc.)
    for (String productId : productIds) {
      // For example, a purchase of two products with token T makes two calls, each pairing one
      // product id with T.
      getManager().logIAPReceipt_GooglePlayProduct(productId, purchaseToken);
    }
  }

  /**
   * Whether the text is null, empty or only whitespace.
   */
  public static boolean isBlank(String text) {
    // Because the text is trimmed first, a string of only spaces counts as blank.
    return (TextUtils.isEmpty(text) || text.trim().length() == 0);
  }

  // -- Billing Client State Listener
  @Override
  public void onBillingServiceDisconnected() {
    this.billingClient = null;
    logger.log(Level.INFO, "Billing Service disconnected");
  }

  @Override
  public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      logger.log(Level.INFO, "Billing Service Setup success");
    } else {
      this.billingClient = null;
      logger.log(Level.INFO, "Billing Service Setup failure");
    }
  }

  // -- Purchase Update Listener
  @Override
  public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    // Updates with any other response code, such as a user cancel, log nothing.
    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      logPurchases(purchases);
    }
  }

  public final void logPurchases(@Nullable List<Purchase> purchases) {
    if (purchases == null) return;

    for (Purchase purchase : purchases) {
      logIAPReceipt(purchase);
    }
  }
}
