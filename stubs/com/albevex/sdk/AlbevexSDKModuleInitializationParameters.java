// Stand-in for the SDK that loads modules: the settings it hands a module.
package com.albevex.sdk;

import java.util.HashMap;
import java.util.Map;

public class AlbevexSDKModuleInitializationParameters {

  private final Map<String, Object> values = new HashMap<>();

  public void put(String key, Object value) {
    values.put(key, value);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    Object value = values.get(key);
    return value instanceof Boolean ? (Boolean) value : defaultValue;
  }
}
