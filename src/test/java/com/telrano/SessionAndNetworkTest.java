package com.telrano;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.telrano.activity.LoginActivity;
import com.telrano.activity.MainActivity;
import com.telrano.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SessionAndNetworkTest {

    @Test
    public void anExpiredSessionLogsOutToAFilledLoginThatWorksAgain() {
        AppHost host = StartAndLoginTest.firstRunLogin();
        MainActivity main = (MainActivity) host.top();
        AppHost.server().signOut("manager");
        host.click("tab2");
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        assertEquals(1, host.stack.size());
        assertTrue(SharedPreferencesHelper.getInstance().getBooleanValue("isFirstLogin"));
        assertEquals("manager", ((TextView) host.view("etAccount")).getText().toString());
        assertEquals("demo", ((TextView) host.view("etOther")).getText().toString());
        host.click("btnLogin");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("4", ((TextView) host.view("tvNumShop")).getText().toString());
    }

    static void connect(AppHost host, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                wifi ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle();
    }

    @Test
    public void aLostNetworkShowsTheBannerUntilWifiReturns() {
        AppHost host = StartAndLoginTest.firstRunLogin();
        View banner = host.top().findViewById(R.id.network_content);
        TextView info = banner.findViewById(R.id.textViewInfo);
        assertEquals(View.GONE, banner.getVisibility());
        connect(host, false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(AppHost.app().getString(R.string.toast_net_error), info.getText().toString());
        connect(host, true);
        assertEquals("网络状态改变,当前网络wifi", info.getText().toString());
        assertEquals(View.GONE, banner.getVisibility());
    }
}
