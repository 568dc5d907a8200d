// Stand-in for the SDK that loads modules: logs the receipts it gets and sends nothing anywhere.
package com.albevex.sdk;

import android.content.Context;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AlbevexSDKManager {

  public final static Logger logger = Logger.getLogger(AlbevexSDKManager.class.getName());

  private final Context context;

  public AlbevexSDKManager(Context context) {
    this.context = context;
  }

  public Context getContext() {
    return context;
  }

  public void logIAPReceipt_GooglePlayProduct(String productId, String purchaseToken) {
    logger.log(Level.INFO, "Product receipt: " + productId + " " + purchaseToken);
  }

  public void logIAPReceipt_GooglePlaySubscriptionv2(String purchaseToken) {
    logger.log(Level.INFO, "Subscription receipt: " + purchaseToken);
  }
}
