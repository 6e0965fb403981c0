/*
 * Holds one process-wide payment backend: init asks the plugin factory for a payment plugin and
 * falls back to a built-in default, then isSupport and pay forward to it.
 */
package com.fendatro.plugin;

import com.fendatro.PayInterface;
import com.fendatro.PayParams;
import com.fendatro.PluginFactory;
import com.fendatro.imp.SimpleDefaultPay;

public class PayPlugin {

  private PayInterface payInterface;
  private static PayPlugin instance;

  private PayPlugin() {

  }

  public static PayPlugin getInstance() {
    if (instance == null) {
      instance = new PayPlugin();
    }
    return instance;
  }

  public void init() {
    payInterface = (PayInterface) PluginFactory.getInstance().initPlugin(PayInterface.PLUGIN_TYPE);
    if (payInterface == null) {
      payInterface = new SimpleDefaultPay();
    }
  }

  public boolean isSupport(String payMethod) {
    // Before init the backend is null, so support checks answer false and pay calls are dropped
    // silently.
    if (payInterface == null) {
      return false;
    }
    return payInterface.isSupportMethod(payMethod);
  }

  public void pay(PayParams payParams) {
    if (payInterface == null) {
      return;
    }
    payInterface.pay(payParams);
  }
}
