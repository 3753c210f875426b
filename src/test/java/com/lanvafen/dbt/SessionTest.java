/*
 * Checks what happens when the server answers 401 because the saved session cookie has expired.
 * @Before logs in and then overwrites the stored cookie. askMyInfo() sends the personal-info
 * request straight through VolleyUtil, and its listener stores the answer in a shared array.
 * Either the app logs in again with the stored password and repeats the request, or, if that
 * password is refused, it opens the login screen and the request gets no answer.
 */
package com.lanvafen.dbt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.android.volley.VolleyError;
import com.lanvafen.dbt.account.NewLoginActivity;
import com.lanvafen.dbt.bean.PersonInfoResult;
import com.lanvafen.dbt.bean.PublicUrls;
import com.lanvafen.dbt.util.SharedPreferencesUtil;
import com.lanvafen.dbt.volley.IVolleyListener;
import com.lanvafen.dbt.volley.VolleyUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J20: a request answered 401 logs in again silently and is repeated; a refused re-login opens the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * A field rather than a local, so both the listener and the test methods reach the answer.
     */
    private final PersonInfoResult[] answer = new PersonInfoResult[1];
    private Activity tabs;

    @Before
    public void loggedIn() {
        tabs = host.launchLoggedIn();
        // the session has expired on the server
        SharedPreferencesUtil.Build(app).putStringValue(AppConstants.SP_COOKIE_KEY, "SESSION=expired");
    }

    private void askMyInfo() {
        VolleyUtil.getInstance(app).doGsonObjRequestGet(PublicUrls.UrlBean.getItem("10009").url,
                PersonInfoResult.class, null, new IVolleyListener<PersonInfoResult>() {
                    @Override
                    public void onResponse(PersonInfoResult response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
    }

    @Test
    public void expiredSessionLogsInAgainAndRepeatsTheRequest() {
        // Getting code "0" means the request was repeated after a new login, and the stored cookie
        // is no longer the expired one.
        askMyInfo();
        assertTrue(host.waitFor(new AppHost.Condition() {
            public boolean holds() {
                return answer[0] != null;
            }
        }));
        assertEquals("0", answer[0].code);
        assertNotEquals("SESSION=expired", SharedPreferencesUtil.Build(app).getStringValue(AppConstants.SP_COOKIE_KEY, ""));
    }

    @Test
    public void refusedReloginOpensTheLoginScreen() {
        // A stored password the server does not accept makes the silent re-login fail.
        AppConstants.putLoginPassword(app, "changed1");
        askMyInfo();
        host.waitForScreen(NewLoginActivity.class);
        assertTrue(host.current() instanceof NewLoginActivity);
        // The listener never got an answer, and the login screen is left open rather than
        // finishing.
        assertNull(answer[0]);
        assertFalse(host.current().isFinishing());
        // the screens of the expired session are gone
        assertTrue(tabs.isDestroyed());
    }
}
