/*
 * Opens the recommendation detail screen with a title and a static page address in its intent. It
 * checks that the title view shows the title and that the web view was asked to load exactly that
 * address.
 */
package com.zenvelio.zenvelio.activity.home;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodRecommendDetailActivityTest extends ShopTestCase {
    @Test
    public void showsTheTitleAndLoadsThePage() {
        String url = "http://www.shop.example/instructions/userAgreement.html";
        // The extra keys title and static_url are what the activity reads. A change to either name
        // shows up here as a wrong title or a different loaded URL.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodRecommendDetailActivity.class)
                .putExtra("title", "用户协议").putExtra("static_url", url);
        GoodRecommendDetailActivity activity = Robolectric.buildActivity(GoodRecommendDetailActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) activity.findViewById(R.id.home_good_recommend_detail_tv_title)).getText().toString());
        WebView wv = activity.findViewById(R.id.home_good_recommend_detail_wv);
        assertEquals(url, shadowOf(wv).getLastLoadedUrl());
    }
}
