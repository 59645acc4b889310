package app.start;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * A device's WifiManager answers an empty DhcpInfo while no network gave one; Robolectric's answers
 * null. A run or test that points the app at a modem sets the DhcpInfo itself.
 */
@Implements(WifiManager.class)
public class DeviceWifiManager extends ShadowWifiManager {

    @Implementation
    @Override
    protected DhcpInfo getDhcpInfo() {
        DhcpInfo info = super.getDhcpInfo();
        // A null answer would throw in code that reads its fields. A new DhcpInfo matches what a
        // device answers.
        return info != null ? info : new DhcpInfo();
    }
}
