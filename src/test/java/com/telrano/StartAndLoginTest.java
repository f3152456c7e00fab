/*
 * Robolectric tests for startup, for how the welcome screen routes by stored preferences, for the
 * two-page guide, and for login storage, validation, server messages and the loading dialog. login
 * and firstRunLogin are shared with the other test classes as the way to reach MainActivity. Every
 * new AppHost().start() launches the app again on top of the stored preferences, so the values one
 * test writes decide where the next start lands.
 */
package com.telrano;

import com.telrano.activity.LoginActivity;
import com.telrano.activity.MainActivity;
import com.telrano.activity.SplashActivity;
import com.telrano.activity.WelcomeActivity;
import com.telrano.base.App;
import com.telrano.base.Constants;
import com.telrano.entity.IndexBean;
import com.telrano.retrofit.RetrofitFactory;
import com.telrano.utils.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {

    /**
     * Fills the account, server code and password fields, then clicks login and returns the host
     * for chaining.
     */
    static AppHost login(AppHost host, String account, String code, String password) {
        host.type("etAccount", account).type("etOther", code).type("etPass", password);
        return host.click("btnLogin");
    }

    /** The guide, then a login, as a first run goes. */
    static AppHost firstRunLogin() {
        // Two swipes pass both guide pages and land on the login screen.
        AppHost host = new AppHost().start().swipe("viewpager").swipe("viewpager");
        return login(host, "manager", "demo", "abd123");
    }

    @Test
    public void appStartsAndWelcomeRoutesFirstRunToTheGuide() {
        AppHost host = new AppHost().start();
        assertTrue(host.top() instanceof SplashActivity);
        // A first start stores 9 index entries and sets the base URL from Constants.
        assertEquals(9, SharedPreferencesHelper.getShareIndex().size());
        assertEquals(Constants.urlBase, RetrofitFactory.baseUrl);
        assertNotNull(App.getInstance().picList);
        assertNotNull(App.getInstance().videoList);
        assertFalse(SharedPreferencesHelper.getInstance().getBooleanValue("isFirst"));
    }

    @Test
    public void welcomeRoutesByTheStoredState() {
        // The host is built and discarded; the test needs only what constructing it sets up before
        // preferences are used.
        new AppHost();
        SharedPreferencesHelper prefs = SharedPreferencesHelper.getInstance();
        // Routing follows the stored flags: with isFirst false, start goes to login even when a
        // base_url is saved. With isFirstLogin also false, it goes straight to main with the saved
        // URL applied and only main on the stack.
        prefs.putBooleanValue("isFirst", false);
        assertTrue(new AppHost().start().top() instanceof LoginActivity);
        prefs.putStringValue("base_url", "http://127.0.0.1:1/saved/");
        assertTrue(new AppHost().start().top() instanceof LoginActivity);
        prefs.putBooleanValue("isFirstLogin", false);
        AppHost host = new AppHost().start();
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("http://127.0.0.1:1/saved/", RetrofitFactory.baseUrl);
        assertTrue(host.stack.size() == 1);
    }

    @Test
    public void guideShowsTwoPagesWithADotEachAndEndsAtLogin() {
        AppHost host = new AppHost().start();
        android.view.ViewGroup dots = host.view("ll");
        assertEquals(2, dots.getChildCount());
        host.swipe("viewpager");
        assertTrue(host.top() instanceof SplashActivity);
        host.swipe("viewpager");
        assertTrue(host.top() instanceof LoginActivity);
    }

    @Test
    public void loginStoresTheUserAndOpensMainThenASecondStartGoesStraightThere() {
        AppHost host = new AppHost().start().swipe("viewpager").swipe("viewpager");
        List<IndexBean> custom = SharedPreferencesHelper.getShareIndex();
        // Entries 0 and 3 are flipped before login, and login restores the defaults: 0 selected
        // and 3 not.
        custom.get(0).isSelected = false;
        custom.get(3).isSelected = true;
        SharedPreferencesHelper.setShareIndex(custom);
        login(host, "manager", "demo", "abd123");
        assertTrue(host.top() instanceof MainActivity);
        assertEquals("manager", App.user.getLoginName());
        assertEquals("demo", SharedPreferencesHelper.getShareUser().getServerCode());
        // The stored base URL is the local test server's address.
        assertEquals("http://127.0.0.1:18765/abdWebService/", SharedPreferencesHelper.getInstance().getStringValue("base_url"));
        assertTrue(SharedPreferencesHelper.getShareIndex().get(0).isSelected);
        assertFalse(SharedPreferencesHelper.getShareIndex().get(3).isSelected);
        assertFalse(SharedPreferencesHelper.getInstance().getBooleanValue("isFirstLogin"));
        // A second start goes straight to main with the user restored.
        AppHost again = new AppHost().start();
        assertTrue(again.top() instanceof MainActivity);
        assertEquals("manager", App.user.getLoginName());
    }

    @Test
    public void loginRefusesBlankFieldsAndShowsTheServersMessages() {
        AppHost host = new AppHost().start().swipe("viewpager").swipe("viewpager");
        int requests = AppHost.server().requests.get();
        // A blank account or an empty password is refused on the device, so the request count
        // stays the same. An unknown server code and a wrong password reach the server and show
        // its messages.
        login(host, " ", "demo", "abd123");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        login(host, "manager", "demo", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, AppHost.server().requests.get());
        login(host, "manager", "nowhere", "abd123");
        assertEquals("服务器代码不存在", ShadowToast.getTextOfLatestToast());
        login(host, "manager", "demo", "wrong");
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof LoginActivity);
        assertTrue(host.top().getClass() != WelcomeActivity.class);
    }

    @Test
    public void aLoadingDialogCancelledWithBackShowsAgainOnTheNextLogin() {
        AppHost host = new AppHost().start().swipe("viewpager").swipe("viewpager");
        LoginActivity login = (LoginActivity) host.top();
        // Cancelling the dialog, as back does, and then dismissing it must not stop the next
        // showProgressDialog from showing.
        login.showProgressDialog(null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();
        login.dismissProgressDialog();
        login.showProgressDialog(null);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void leavingTheWelcomeScreenAtOnceOpensNothingElse() {
        new AppHost();
        // Back is pressed and the activity is destroyed at once. After a full second of
        // main-looper time, nothing has been started.
        org.robolectric.android.controller.ActivityController<WelcomeActivity> welcome = org.robolectric.Robolectric.buildActivity(WelcomeActivity.class).setup();
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(null, org.robolectric.Shadows.shadowOf(welcome.get()).getNextStartedActivity());
    }
}
