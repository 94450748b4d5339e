/*
 * Checks that NotReadNewsManager recomputes its three unread flags from the logged-in member's
 * messages. Each flag is first set opposite to the expected result, getNotReadNews runs
 * asynchronously, and waitFor polls the promotion flag. After the one promotion message is marked
 * read, a second refresh clears every flag.
 */
package com.zenvelio.zenvelio.manager.other;

import com.google.gson.JsonObject;
import com.zenvelio.zenvelio.App;
import com.zenvelio.zenvelio.ShopTestCase;

import org.junit.Test;

import shopserver.Store;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotReadNewsManagerTest extends ShopTestCase {
    @Test
    public void flagsFollowTheUnreadMessagesOfTheMember() throws Exception {
        loginAs(PHONE, PASSWORD);
        // Marks every stored message read, so the promotion added next is the only unread one.
        Store.get().list("messages").forEach(e -> e.getAsJsonObject().addProperty("read", "1"));
        JsonObject msg = new JsonObject();
        msg.addProperty("member_id", App.loginBean.getMember_id());
        msg.addProperty("kind", "promotion");
        msg.addProperty("read", "0");
        Store.get().list("messages").add(msg);

        NotReadNewsManager m = NotReadNewsManager.getInstance();
        m.hasNotificationNotRead = true;
        m.hasPromotionNotRead = false;
        m.hasConsumeNotRead = true;
        m.getNotReadNews();
        waitFor(() -> m.hasPromotionNotRead);
        assertFalse(m.hasNotificationNotRead);
        assertFalse(m.hasConsumeNotRead);
        assertTrue(m.hasNotReadNews());

        msg.addProperty("read", "1");
        m.getNotReadNews();
        waitFor(() -> !m.hasPromotionNotRead);
        assertFalse(m.hasNotReadNews());
    }
}
