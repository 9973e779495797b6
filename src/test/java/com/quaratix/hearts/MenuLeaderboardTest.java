/*
 * Drives the menu's leaderboard button under Robolectric while no Play Games account is signed in.
 * It checks the list built from the rank server's reply, the stored local rank, and the profile
 * dialog opened from a row. It also checks what happens when the request cannot be made or fails.
 * The first test starts the rank server process before launching the menu, then stops it mid-test
 * to show that a second opening still lists the same rows. The second test points the
 * rankServerUrl property at a port where nothing listens.
 */
package com.quaratix.hearts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.quaratix.hearts.components.LeaderboardsDialog;
import com.quaratix.hearts.components.UserProfileDialog;
import com.quaratix.hearts.model.User;
import com.quaratix.hearts.utils.ProfileInfoSharedPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;

/** The leaderboard from the rank server when not signed in, its cache and its fallbacks. */
public class MenuLeaderboardTest extends MenuTestSupport {

    /**
     * Asks the adapter to build the row view at a position and reads the TextView with the given
     * id, so rows can be checked whether or not the ListView has laid them out.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardFromTheRankServerThenFromTheHourlyCache() throws Exception {
        // Sets the rankServerUrl system property before the menu is created, so the menu's rank
        // request goes to this server.
        startRankServer();
        GameMenuActivity menu = launch();
        click(menu, R.id.leaderBoardsLL);
        // The reply arrives on another thread, so await keeps pumping the main looper until the
        // dialog appears, failing after 10 s.
        await(() -> dialog() instanceof LeaderboardsDialog);
        Dialog board = dialog();
        // u001 is rank 23 of the server's 31 users: the top 10, then ranks 13 to 31, the user at position 20.
        assertEquals(23, ProfileInfoSharedPreferences.getProfileLocalRank(app));
        assertEquals("23", text(menu, R.id.rankingTV));
        ListView list = board.findViewById(R.id.leaderboardsLV);
        // 29 rows: the 10 top ranks plus the 19 ranks from 13 to 31.
        assertEquals(29, list.getAdapter().getCount());
        assertEquals("Lucas", row(list, 0, R.id.profileNameTV));
        // Positions 0 to 9 hold ranks 1 to 10 and positions 10 to 20 hold ranks 13 to 23, so the
        // device's own rank is on position 20 and is labelled with the "you" string instead of a
        // name.
        assertEquals("#23", row(list, 20, R.id.rankingTV));
        assertEquals(menu.getString(R.string.you), row(list, 20, R.id.profileNameTV));

        // Runs pending main-thread work so the list has child views before its first child is
        // clicked.
        idle(0);
        list.getChildAt(0).performClick();
        assertTrue(dialog() instanceof UserProfileDialog);
        assertEquals("Lucas", text(dialog(), R.id.profileNameTV));
        assertEquals("1", text(dialog(), R.id.rankingTV));
        assertEquals(menu.getString(R.string.level_12), text(dialog(), R.id.levelTV));

        // Within the hour the cached list is shown without asking the server.
        stopRankServer();
        click(menu, R.id.leaderBoardsImg);
        assertTrue(dialog() instanceof LeaderboardsDialog);
        // A new dialog instance, not the earlier one reused, is built and still lists 29 rows
        // although the server is gone.
        assertNotSame(board, dialog());
        assertEquals(29, ((ListView) dialog().findViewById(R.id.leaderboardsLV)).getAdapter().getCount());
    }

    @Test
    public void failedRequestFallsBackToTheCacheOrAToast() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves that
        // port with nothing listening, so the menu's request is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        System.setProperty("rankServerUrl", "http://127.0.0.1:" + port + "/");
        GameMenuActivity menu = launch();
        // Baseline toast count, so each wait below can tell that a new toast appeared.
        int toasts = ShadowToast.shownToastCount();
        click(menu, R.id.leaderBoardsLL);
        await(() -> ShadowToast.shownToastCount() > toasts);
        // With a network present, nothing cached yet and the server unreachable, the failure ends
        // in the generic error toast.
        assertEquals(menu.getString(R.string.unknown_error), ShadowToast.getTextOfLatestToast());

        // Clearing the active network makes the next click end in the no-connection toast.
        shadowOf((ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(menu, R.id.leaderBoardsLL);
        // The baseline plus one, since the first click has already shown one toast.
        await(() -> ShadowToast.shownToastCount() > toasts + 1);
        assertEquals(menu.getString(R.string.noConnection), ShadowToast.getTextOfLatestToast());

        // With an expired cache the request goes out, fails, and the cache is shown with the user added.
        User cached = new User();
        cached.userId = "u008";
        cached.name = "Lucas";
        ArrayList<User> users = new ArrayList<>();
        users.add(cached);
        ProfileInfoSharedPreferences.setLeaderboardsData(app, users);
        // Storing 0 as the rank update hour is what makes the one-user cache count as expired
        // here.
        ProfileInfoSharedPreferences.setRankUpdateHour(app, 0);
        click(menu, R.id.leaderBoardsLL);
        await(() -> dialog() instanceof LeaderboardsDialog);
        ListView list = dialog().findViewById(R.id.leaderboardsLV);
        // Two rows: the cached entry first, then at position 1 the device's own user appended
        // after it.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(UID, ((User) list.getAdapter().getItem(1)).userId);
    }
}
