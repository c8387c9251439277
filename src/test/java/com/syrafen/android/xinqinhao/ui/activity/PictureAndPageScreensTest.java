/*
 * Starts the web page and picture activities under Robolectric, each from an intent carrying the
 * extra keys their callers set. It then checks the URL the web view last loaded and that a tap on
 * the picture finishes the activity.
 */
package com.syrafen.android.xinqinhao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.syrafen.android.xinqinhao.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The page and picture screens open from intents like the ones their callers build. */
@RunWith(RobolectricTestRunner.class)
public class PictureAndPageScreensTest {

    @Test
    public void theWebViewScreenShowsThePageOfItsExtra() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("EXTRA_URL", "http://127.0.0.1/article/1");
        // setup() takes the activity through create, start and resume, so the load begun during
        // creation is recorded by the WebView's shadow before getLastLoadedUrl reads it.
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        WebView webView = (WebView) activity.findViewById(R.id.webView);
        assertEquals("http://127.0.0.1/article/1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void thePictureScreenClosesOnATap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZoomImageviewActivity.class);
        intent.putExtra("EXTRA_IMAGE_INTENT_URL", "http://127.0.0.1/majordomo/files/1.png");
        ZoomImageviewActivity activity = Robolectric.buildActivity(ZoomImageviewActivity.class, intent).setup().get();

        activity.findViewById(R.id.imageViewZoom).performClick();
        // isFinishing turns true as soon as finish() runs, so the click alone is enough and no
        // looper idling is needed.
        assertTrue(activity.isFinishing());
    }
}
