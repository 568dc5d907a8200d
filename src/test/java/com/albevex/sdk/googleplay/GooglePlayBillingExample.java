/*
 * Runs the billing module under Robolectric: initializes it with a manager on the test application
 * and default parameters, then passes one product and one subscription purchase to logPurchases.
 */
package com.albevex.sdk.googleplay;

import com.albevex.sdk.AlbevexSDKManager;
import com.albevex.sdk.AlbevexSDKModuleInitializationParameters;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Does the SDK's part: starts the module and hands it a product and a subscription. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingExample {

  @Test
  public void run() throws Exception {
    AlbevexSDKManager manager = new AlbevexSDKManager(RuntimeEnvironment.getApplication());
    GooglePlayBillingModule module = new GooglePlayBillingModule();
    module.initialize(manager, new AlbevexSDKModuleInitializationParameters());
    // The second JSON carries an autoRenewing field, which the module tests expect to route a
    // purchase to the subscription receipt, logged by token alone.
    module.logPurchases(Arrays.asList(
      new Purchase("{\"productId\":\"coins\",\"purchaseToken\":\"product-token\",\"purchaseState\":0}", "signature"),
      new Purchase("{\"productId\":\"premium\",\"purchaseToken\":\"sub-token\",\"purchaseState\":0,\"autoRenewing\":true}", "signature")));
  }
}
