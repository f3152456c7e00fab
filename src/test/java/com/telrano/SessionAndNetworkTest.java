/*
 * Robolectric tests for three behaviours: an expired session sending the user back to a refilled
 * login, the network banner following connectivity broadcasts, and the error messages shown for a
 * refused shop or a failed request. Each test reaches MainActivity through
 * StartAndLoginTest.firstRunLogin or login. Network state is set on Robolectric's
 * ConnectivityManager shadow and then announced with a CONNECTIVITY_ACTION broadcast, so receivers
 * only react once send broadcasts.
 */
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
        // Ends the manager's session on the test server, so the next request, made by the tab
        // click, meets an expired session.
        AppHost.server().signOut("manager");
        host.click("tab2");
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(main.isFinishing());
        // MainActivity is finishing, so the login screen is the only activity left.
        assertEquals(1, host.stack.size());
        assertTrue(SharedPreferencesHelper.getInstance().getBooleanValue("isFirstLogin"));
        assertEquals("manager", ((TextView) host.view("etAccount")).getText().toString());
        // The account and server code are refilled, and logging in again must reach main and load
        // its 4 shops.
        assertEquals("demo", ((TextView) host.view("etOther")).getText().toString());
        host.click("btnLogin");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("4", ((TextView) host.view("tvNumShop")).getText().toString());
    }

    /** The device's Wi-Fi and mobile states, null where it has no such network, then the broadcast. */
    static void send(NetworkInfo.State wifi, NetworkInfo.State mobile) {
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi state of CONNECTED maps to the detailed state CONNECTED and any other state to
        // DISCONNECTED. The mobile detailed state is always DISCONNECTED, whatever state is
        // passed.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi == null ? null : ShadowNetworkInfo.newInstance(
                wifi == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, wifi));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
        AppHost.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Only Wi-Fi is switched here; mobile is always reported as disconnected, and the UI is
     * settled afterwards.
     */
    static void connect(AppHost host, boolean wifi) {
        send(wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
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
        // Within 100 ms of Wi-Fi returning, the banner shows the Wi-Fi message and is still
        // visible. It hides only after a full settle, so hiding happens after a delay.
        send(NetworkInfo.State.CONNECTED, NetworkInfo.State.DISCONNECTED);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        assertEquals("网络状态改变,当前网络wifi", info.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        host.settle();
        assertEquals(View.GONE, banner.getVisibility());

        // Wi-Fi down with no mobile network at all, and then no network info of either kind, must
        // both keep the banner showing.
        send(NetworkInfo.State.DISCONNECTED, null);
        host.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        send(null, null);
        host.settle();
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void aRefusedShopShowsTheServersMessageAndFailuresTellServerFromNetwork() throws Exception {
        // The auditor account logs in with its own password and opens a shop it may see.
        AppHost host = StartAndLoginTest.login(new AppHost().start().swipe("viewpager").swipe("viewpager"), "auditor", "demo", "abd456");
        host.tap("西单店");
        Intent refused = new Intent(host.top().getIntent());
        com.telrano.entity.ShopDetailBean shop = (com.telrano.entity.ShopDetailBean) refused.getSerializableExtra("object");
        // The copied intent's shop bean gets its declared shopId field set through reflection to
        // S01, a shop this account is refused.
        java.lang.reflect.Field id = shop.getClass().getDeclaredField("shopId");
        id.setAccessible(true);
        id.set(shop, "S01");
        // Going back first makes the relaunched screen sit above the list instead of above the
        // screen that was copied.
        host.back();
        host.top().startActivity(refused.putExtra("object", shop));
        host.settle();
        assertTrue(host.texts().contains("无权查看该门店"));
        // The refusal text must survive a KPI change, the analysis tab and that screen's second
        // tab.
        host.click("btn_right").tap("销售额");
        host.click("tab4");
        assertTrue(host.texts().contains("无权查看该门店"));
        host.click("tab02");
        assertTrue(host.texts().contains("无权查看该门店"));

        // BaseSubscriber.onError shows a different toast for a timeout than for a refused
        // connection.
        new com.telrano.retrofit.BaseSubscriber<Object>().onError(new java.net.SocketTimeoutException());
        assertEquals("网络连接超时！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        new com.telrano.retrofit.BaseSubscriber<Object>().onError(new java.net.ConnectException());
        assertEquals("网络异常", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
