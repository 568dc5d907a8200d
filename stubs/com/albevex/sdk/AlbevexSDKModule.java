// Stand-in for the SDK that loads modules: only what GooglePlayBillingModule calls.
package com.albevex.sdk;

public abstract class AlbevexSDKModule {

  private AlbevexSDKManager manager;

  public void initialize(AlbevexSDKManager manager, AlbevexSDKModuleInitializationParameters params) {
    this.manager = manager;
  }

  public AlbevexSDKManager getManager() {
    return manager;
  }
}
