package io.bratatec.naeem.zenrerix.ar.dariche.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void loadsTheShopAddressWithAScheme() {
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                new Intent().putExtra("url", "www.shop.example/item/3")).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the activity sets the web view as its whole content view.
        WebView web = (WebView) content.getChildAt(0);
        // Gives the argument of the most recent loadUrl call.
        assertEquals("http://www.shop.example/item/3", shadowOf(web).getLastLoadedUrl());
    }
}
