/*
 * Checks that promotion rows show an image URL, a title, a time and a text. It also checks that
 * tapping a row opens GoodRecommendDetailActivity with the promotion's title and page URL, then
 * fetches that page.
 */
package com.zenvelio.zenvelio.activity.message;

import android.content.Intent;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.zenvelio.zenvelio.R;
import com.zenvelio.zenvelio.activity.home.GoodRecommendDetailActivity;

import org.junit.Before;
import org.junit.Test;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PromotionActivityTest extends MessageListTestCase {
    private PromotionActivity mActivity;

    @Before
    public void openList() throws Exception {
        mActivity = open(PromotionActivity.class, R.id.msg_promotion_lv).get();
    }

    @Test
    public void listShowsImageTitleTimeAndText() {
        View row = row(mLv, 0);
        // The row's NetworkImageView holds the promotion image's URL, which the test compares
        // exactly.
        assertEquals("http://api.shop.example/img/promotion/5102.png",
                ((NetworkImageView) row.findViewById(R.id.item_promotion_iv)).getImageURL());
        assertEquals("会员日双倍积分", text(row, R.id.item_promotion_tv_title));
        assertEquals(date(1717113600L, "yyyy-MM-dd"), text(row, R.id.item_promotion_tv_time));
        assertEquals("每月8日会员日，到店消费积分翻倍。", text(row, R.id.item_promotion_tv_content));
    }

    @Test
    public void tapOpensItsPage() throws Exception {
        tap(mLv, 1);
        Intent next = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GoodRecommendDetailActivity.class.getName(), next.getComponent().getClassName());
        // The promotion's title is passed to the detail screen as the "title" extra.
        assertEquals("夏日清凉季", next.getStringExtra("title"));
        String url = next.getStringExtra("static_url");
        assertEquals("http://www.shop.example/promotion/5101.html", url);
        // Reads the whole page as UTF-8 and checks that it contains the expected phrase.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("冰丝系列"));
    }
}
