package com.epson.iprojection.ui.activities.support;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.epson.iprojection.R;
import com.epson.iprojection.ui.activities.support.intro.Activity_Lisence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class Activity_SupportTest {
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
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
        assertEquals(a.getString(R.string.SP_SupportPage), ((TextView) a.findViewById(R.id.txt_support)).getText());
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        WebViewClient client = shadowOf(web).getWebViewClient();
        assertEquals(View.INVISIBLE, prg.getVisibility());
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, prg.getVisibility());
        client.onPageFinished(web, url);
        assertEquals(View.INVISIBLE, prg.getVisibility());

        shadowOf(web).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.btnBackHome).performClick();
        assertTrue(a.isFinishing());
    }

    @SuppressWarnings("deprecation")
    @Test
    public void renderingErrorShowsErrorPage() {
        Activity_Support a = start(UrlCreater.getHomepageUrl());
        assertEquals(a.getString(R.string.SP_Homepage), ((TextView) a.findViewById(R.id.txt_support)).getText());
        CustomWebView web = a.findViewById(R.id.wbv_web_main);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no net", UrlCreater.getHomepageUrl());
        assertEquals("file:///android_asset/support_err.html", shadowOf(web).getLastLoadedUrl());
        assertNull(ShadowDialog.getLatestDialog());

        Locale.setDefault(Locale.JAPAN);
        a = start(UrlCreater.getHomepageUrl());
        web = a.findViewById(R.id.wbv_web_main);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "no net", UrlCreater.getHomepageUrl());
        assertEquals("file:///android_asset/support_err_ja.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void licenceShowsEulaPerLanguageAndUpGoesBack() throws Exception {
        Activity_Lisence a = Robolectric.buildActivity(Activity_Lisence.class).setup().get();
        String text = ((TextView) a.findViewById(R.id.text_eula)).getText().toString();
        assertTrue(text.startsWith("End User Licence Agreement\n"));
        assertTrue(shadowOf(a).clickMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());

        Locale.setDefault(Locale.JAPAN);
        a = Robolectric.buildActivity(Activity_Lisence.class).setup().get();
        assertTrue(((TextView) a.findViewById(R.id.text_eula)).getText().toString().startsWith("使用許諾契約書"));
    }
}
