/*
 * Exercises the support web screen. It checks the title chosen for the URL, that the URL is
 * loaded, that the progress circle follows the WebViewClient's page start and finish callbacks,
 * and the difference between going back inside the WebView and closing. It also checks the local
 * error page and dialog shown on a load error, and the licence screen's text per locale and its up
 * button. The default locale and the Projectors registry are global, so the @After method puts
 * both back after every test.
 */
package com.epson.iprojection.ui.activities.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.epson.iprojection.R;
import com.epson.iprojection.testutil.Projectors;
import com.epson.iprojection.ui.activities.web.NotUseWebDialog;
import com.epson.iprojection.ui.activities.support.intro.Activity_Lisence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Activity_SupportTest {
    /**
     * Captured when the test instance is built, before any test changes the default locale.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
        Projectors.reset();
    }

    private static Activity_Support start(String url) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Support.class);
        return Robolectric.buildActivity(Activity_Support.class, i.putExtra("IntentTagUrl", url)).setup().get();
    }

    @Test
    public void showsPageWithProgressBackAndClose() {
        String url = UrlCreater.getSupportpageUrl();
        Activity_Support a = start(url);
        CustomWebView web = a.findViewById(R.id.wbv_web_main);
        View prg = a.findViewById(R.id.prg_circle);
        // The header follows the URL: the support-page URL gives SP_SupportPage, while the
        // homepage URL in the next test gives SP_Homepage.
        assertEquals(a.getString(R.string.SP_SupportPage), ((TextView) a.findViewById(R.id.txt_support)).getText());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The progress circle starts hidden, shows on onPageStarted and hides again on
        // onPageFinished.
        assertEquals(View.INVISIBLE, prg.getVisibility());
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, prg.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.INVISIBLE, prg.getVisibility());

        // When the WebView can go back, a back press calls goBack once and keeps the screen open;
        // only btnBackHome closes it.
        shadowOf(web).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnBackHome).performClick();
        assertTrue(a.isFinishing());
    }

    /**
     * Suppresses the deprecation warning for the four-argument onReceivedError overload called
     * below.
     */
    @SuppressWarnings("deprecation")
    @Test
    public void renderingErrorShowsErrorPageAndDialogWhenConnected() {
        Projectors.reset();
        Projectors.on("PJ1", "127.0.0.2", 1280, 800);
        String url = UrlCreater.getHomepageUrl();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Activity_Support.class).putExtra("IntentTagUrl", url);
        ActivityController<Activity_Support> c = Robolectric.buildActivity(Activity_Support.class, i).setup();
        Activity_Support a = c.get();
        assertEquals(a.getString(R.string.SP_Homepage), ((TextView) a.findViewById(R.id.txt_support)).getText());
        CustomWebView web = a.findViewById(R.id.wbv_web_main);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Error code -2 replaces the page with the English error asset; with no projector
        // connected, no dialog is shown.
        client.onReceivedError(web, -2, "no net", url);
        assertEquals("file:///android_asset/support_err.html", shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        // Connecting and then finishing the error page is not enough: a further error still shows
        // no dialog.
        assertTrue(Projectors.connect("127.0.0.2"));
        client.onPageFinished(web, "file:///android_asset/support_err.html");
        client.onReceivedError(web, -2, "no net", url);
        assertNull(ShadowDialog.getLatestDialog());
        // After a pause and resume cycle, the same error brings up a showing NotUseWebDialog.
        c.pause().resume();
        client.onReceivedError(web, -2, "no net", url);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof NotUseWebDialog && d.isShowing());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(d.isShowing());

        // The locale is changed without recreating the activity, and the next error already picks
        // the _ja error asset.
        Locale.setDefault(Locale.JAPAN);
        client.onReceivedError(web, -2, "no net", url);
        assertEquals("file:///android_asset/support_err_ja.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void licenceShowsEulaPerLanguageAndUpGoesBack() throws Exception {
        Activity_Lisence a = Robolectric.buildActivity(Activity_Lisence.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.text_eula)).getText().toString();
        // Under the default English locale, the EULA text starts with its English heading, and the
        // home menu item finishes the screen.
        assertTrue(text.startsWith("End User Licence Agreement\n"));
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());

        // A new licence screen built under the Japanese locale starts with the Japanese heading
        // instead.
        Locale.setDefault(Locale.JAPAN);
        a = Robolectric.buildActivity(Activity_Lisence.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.text_eula)).getText().toString().startsWith("使用許諾契約書"));
    }
}
