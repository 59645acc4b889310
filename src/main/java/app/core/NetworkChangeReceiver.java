/*
 * Turns Wi-Fi connectivity broadcasts into true or false values on the connection states of
 * WizardEvents, and offers a static check of whether the active network is Wi-Fi.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import wizard.events.WizardEvents;

/**
 * Listen to the WiFi changes event receive
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
  private final WizardEvents connectionSubject = WizardEvents.INSTANCE;

  public static boolean isWifiConnected(Context context) {
    boolean isWifiConnected;
    ConnectivityManager connectivityManager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null) {
      NetworkInfo info = connectivityManager.getActiveNetworkInfo();
      // A missing active network counts as not connected.
      isWifiConnected = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    } else {
      isWifiConnected = false;
    }
    return isWifiConnected;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
    // Broadcasts for other network types, or without network info, are ignored.
    if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
      // Only CONNECTED, DISCONNECTING and DISCONNECTED emit; states such as CONNECTING or
      // SUSPENDED emit nothing.
      if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
        connectionSubject.getConnectionStates().onNext(true);
      } else if (networkInfo.getState() == NetworkInfo.State.DISCONNECTING
          || networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
        connectionSubject.getConnectionStates().onNext(false);
      }
    }
  }
}
