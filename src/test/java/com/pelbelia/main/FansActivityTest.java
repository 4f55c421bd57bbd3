/*
 * Checks the user lists opened from the profile page. launch starts an activity with the toUid
 * extra set to 10001, and each test queues its reply before opening so the first page request gets
 * it. Fans rows show name and signature and are requested as page 1 for that user. An empty
 * follows reply shows 暂无数据. The contacts-notes list shows each contact's note in the line view
 * where the other lists show the signature.
 */
package com.pelbelia.main;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pelbelia.main.activity.ContactsNotesActivity;
import com.pelbelia.main.activity.FansActivity;
import com.pelbelia.main.activity.FollowActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The user lists that "me" opens: fans, follows, and my notes on my contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    /**
     * Two users that each carry both a signature and a note, so one reply serves both lists; the
     * second user's signature is empty.
     */
    private static final String USERS = "[{\"id\":\"20\",\"user_nicename\":\"阿花\",\"avatar\":\"\",\"signature\":\"爱逛街\",\"note\":\"老客户\"},"
            + "{\"id\":\"21\",\"user_nicename\":\"大刘\",\"avatar\":\"\",\"signature\":\"\",\"note\":\"同事\"}]";

    /**
     * Returns the text of the view with the given id in row i of the list.
     */
    private static String line(RecyclerView rv, int i, int id) {
        return ((TextView) MainPages.row(rv, i).findViewById(id)).getText().toString();
    }

    /** As "me" opens them (forward(context, toUid)), with the shown user's id. */
    private static <T extends Activity> T launch(Class<T> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("toUid", "10001");
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void theFansAndFollowsOfTheUserAreListed() {
        Backend.reply("User.getFansList", 0, "", USERS);
        FansActivity fans = launch(FansActivity.class);
        RecyclerView rv = MainPages.list(fans.getWindow().getDecorView());
        // Rows appear only once the reply is in, so the test waits for both.
        MainPages.until(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("阿花", line(rv, 0, R.id.tv_name));
        assertEquals("爱逛街", line(rv, 0, R.id.tv_line));
        // The request names the shown user as touid and asks for page 1.
        assertTrue(MainPages.last("User.getFansList").contains("touid=10001&p=1"));

        Backend.reply("User.getFollowsList", 0, "", "[]");
        FollowActivity follows = launch(FollowActivity.class);
        // With an empty reply the screen shows 暂无数据 instead of rows.
        MainPages.until(() -> MainPages.texts(follows.getWindow().getDecorView()).contains("暂无数据"));
        assertTrue(MainPages.last("User.getFollowsList").contains("touid=10001&p=1"));
    }

    @Test
    public void myNotesListMyContactsWithTheirNotes() {
        Backend.reply("User.getContactsNotes", 0, "", USERS);
        // The notes list is opened without a toUid extra.
        ContactsNotesActivity notes = Robolectric.buildActivity(ContactsNotesActivity.class).setup().get();
        RecyclerView rv = MainPages.list(notes.getWindow().getDecorView());
        MainPages.until(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("大刘", line(rv, 1, R.id.tv_name));
        // In this list tv_line holds the note, 同事, not the signature.
        assertEquals("同事", line(rv, 1, R.id.tv_line));
    }
}
