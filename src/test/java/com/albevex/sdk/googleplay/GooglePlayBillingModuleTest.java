/*
 * Checks the billing module's receipt routing using Mockito spies, so real code runs while calls
 * are recorded. Each test initializes through the helper, then drives the billing callbacks or
 * logPurchases directly and verifies which manager receipt methods fire or whether billingClient
 * is kept.
 */
package com.albevex.sdk.googleplay;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;

import com.albevex.sdk.AlbevexSDKManager;
import com.albevex.sdk.AlbevexSDKModuleInitializationParameters;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingModuleTest {

  private final AlbevexSDKManager manager = spy(new AlbevexSDKManager(RuntimeEnvironment.getApplication()));
  private final GooglePlayBillingModule module = spy(new GooglePlayBillingModule());

  private void initialize(boolean autoCapture) {
    AlbevexSDKModuleInitializationParameters params = new AlbevexSDKModuleInitializationParameters();
    // Only false is stored; leaving the key out exercises the module's default, which the first
    // test expects to start a client.
    if (!autoCapture) params.put("autoCapture", false);
    module.initialize(manager, params);
  }

  private static BillingResult result(int responseCode) {
    return BillingResult.newBuilder().setResponseCode(responseCode).build();
  }

  private static Purchase purchase(String json) throws Exception {
    return new Purchase(json, "signature");
  }

  @Test
  public void autoCaptureStartsOwnClientUnlessTurnedOff() {
    initialize(false);
    verify(module, never()).onBillingSetupFinished(any());

    initialize(true);
    // Setup is expected to finish non-OK in this environment, and that failure must leave
    // billingClient null.
    verify(module).onBillingSetupFinished(argThat(result -> result.getResponseCode() != BillingResponseCode.OK));
    assertNull(module.billingClient);
  }

  @Test
  public void purchaseUpdatesLogProductsPerIdAndSubscriptionsByToken() throws Exception {
    initialize(false);
    Purchase product = purchase("{\"productIds\":[\"a\",\"b\"],\"purchaseToken\":\"p\",\"purchaseState\":0}");
    // A non-OK code must be ignored even when purchases are supplied.
    module.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), Arrays.asList(product));
    verifyNoInteractions(manager);

    // Both ids a and b get a product receipt with token p; s has autoRenewing false yet still goes
    // to the subscription call, so the field's presence, not its value, decides.
    module.onPurchasesUpdated(result(BillingResponseCode.OK), Arrays.asList(product,
      purchase("{\"productIds\":[\"c\",\"d\"],\"purchaseToken\":\"s\",\"purchaseState\":0,\"autoRenewing\":false}")));
    verify(manager).logIAPReceipt_GooglePlayProduct("a", "p");
    verify(manager).logIAPReceipt_GooglePlayProduct("b", "p");
    verify(manager).logIAPReceipt_GooglePlaySubscriptionv2("s");
    verifyNoMoreInteractions(manager);
  }

  @Test
  public void pendingBlankOrEmptyPurchasesLogNothing() throws Exception {
    initialize(false);
    module.logPurchases(null);
    // Pending state 4, a whitespace token and a missing product id must each log nothing, even for
    // the subscription-shaped third entry.
    module.logPurchases(Arrays.asList(
      purchase("{\"productId\":\"a\",\"purchaseToken\":\"p\",\"purchaseState\":4}"),
      purchase("{\"productId\":\"a\",\"purchaseToken\":\" \",\"purchaseState\":0}"),
      purchase("{\"purchaseToken\":\"s\",\"purchaseState\":0,\"autoRenewing\":true}")));
    verifyNoInteractions(manager);
  }

  @Test
  public void setupOkKeepsClientAndDisconnectDropsIt() {
    // Assigning the field directly skips initialize, so no real connection is made.
    module.billingClient = mock(BillingClient.class);
    module.onBillingSetupFinished(result(BillingResponseCode.OK));
    assertNotNull(module.billingClient);
    module.onBillingServiceDisconnected();
    assertNull(module.billingClient);
  }
}
