/*
 * Tests SidemenuActivity and the screens it shows: the module list, chapter and topic navigation
 * with back, the menu entries, a language change and the update flow, against the shared stub
 * server and the app's database file. setUp points at the server and stores language 1. open
 * builds a fresh activity; screen idles the looper and returns the view of the fragment in the
 * container; rows reads the text of each row holder; tapRow and tapMenu click; title reads the
 * static toolbar title; downloaded reads a topic's flag straight from the database.
 */
package com.prisarex.can.kagthab.sidemenu;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.prisarex.can.kagthab.R;
import com.prisarex.can.kagthab.StandInServer;
import com.prisarex.can.kagthab.activities.ActivityPlayVideo;
import com.prisarex.can.kagthab.network.APIUtils;
import com.prisarex.can.kagthab.preferences.PreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SidemenuActivityTest {

    /**
     * The module rows that the stub server returns for language 1.
     */
    private static final List<String> MODULES = Arrays.asList("1. Rice", "2. Wheat");
    private final Context context = RuntimeEnvironment.getApplication();
    private SidemenuActivity activity;

    @Before
    public void setUp() throws Exception {
        APIUtils.BASE_URL = StandInServer.shared().baseUrl;
        PreferenceHelper.setPreferenceValue(context, "Lang_ID", "1");
    }

    private void open() {
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().get();
    }

    private View screen() {
        // Idling first commits pending fragment transactions, so the container holds the screen
        // shown last.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container).getView();
    }

    private List<String> rows() {
        RecyclerView recyclerView = (RecyclerView) screen().findViewById(R.id.recyclerview);
        List<String> rows = new ArrayList<String>();
        // With no adapter set yet the loop stops at once and returns an empty list, which lets
        // waitFor keep polling.
        for (int i = 0; recyclerView.getAdapter() != null && i < recyclerView.getAdapter().getItemCount(); i++) {
            rows.add(((TextView) recyclerView.findViewHolderForAdapterPosition(i).itemView).getText().toString());
        }
        return rows;
    }

    private void tapRow(int position) {
        ((RecyclerView) screen().findViewById(R.id.recyclerview)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private void tapMenu(int position) {
        ListView lvMenu = (ListView) activity.findViewById(R.id.lvMenu);
        // The menu is clicked with no view, using the position as the id.
        lvMenu.performItemClick(null, position, position);
    }

    private String title() {
        return SidemenuActivity.toolbarTitle.getText().toString();
    }

    private long downloaded(String moduleId, String unitId, String id) {
        // Opens the app's database file directly, read-write, and closes it after the one query.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath("kagthab.db").getPath(), null, 0);
        // longForQuery returns the first column of the first row; a topic with no row makes it
        // throw rather than return zero.
        long value = DatabaseUtils.longForQuery(db, "SELECT is_downloaded FROM topic WHERE module_id = ? AND unit_id = ? AND id = ?",
                new String[]{moduleId, unitId, id});
        db.close();
        return value;
    }

    @Test
    public void modulesAreFetchedStoredAndListedAgainFromTheDatabase() throws Exception {
        open();
        StandInServer.waitFor(() -> rows().equals(MODULES));
        assertEquals(context.getString(R.string.crop_advisory), title());
        assertFalse(PreferenceHelper.getStringPreferenceValue(context, "update_date").isEmpty());

        // With the server out of reach, the second open must list the modules the first fetch
        // stored, at once and without waiting.
        APIUtils.BASE_URL = "http://127.0.0.1:9/";
        open();
        assertEquals(MODULES, rows());
    }

    @Test
    public void errorStatusShowsToastAndListsNothing() throws Exception {
        APIUtils.BASE_URL = StandInServer.shared().baseUrl + "missing/";
        open();
        StandInServer.waitFor(() -> context.getString(R.string.somthing_worng).equals(ShadowToast.getTextOfLatestToast()));
        // After an error status nothing is stored or listed.
        assertTrue(rows().isEmpty());
    }

    /** The index reaches both the turned screen and the one it replaced only after the turn. */
    @Test
    public void turningTheScreenBeforeTheIndexArrivesListsIt() throws Exception {
        // The real index body is fetched once from the shared server so the held server can replay
        // it.
        final byte[] index = StandInServer.shared().post("getIndex", "lang_id=1").getBytes(StandardCharsets.UTF_8);
        final CountDownLatch turned = new CountDownLatch(1);
        final AtomicInteger answered = new AtomicInteger();
        HttpServer held = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request blocks until the latch opens, so the request of the first activity and that
        // of the recreated one are both still pending across the turn.
        held.createContext("/", exchange -> {
            try {
                turned.await();
            } catch (InterruptedException ignored) {
            }
            exchange.sendResponseHeaders(200, index.length);
            exchange.getResponseBody().write(index);
            exchange.close();
            answered.incrementAndGet();
        });
        // A thread pool lets both blocked handlers wait at the same time; on a single thread the
        // second request would queue behind the first.
        held.setExecutor(Executors.newCachedThreadPool());
        held.start();
        APIUtils.BASE_URL = "http://127.0.0.1:" + held.getAddress().getPort() + "/";
        // recreate runs before either answer arrives, so the first activity's callback comes back
        // after it has been replaced.
        activity = Robolectric.buildActivity(SidemenuActivity.class).setup().recreate().get();
        turned.countDown();
        // Both requests must be answered and the new screen must list the modules.
        StandInServer.waitFor(() -> answered.get() == 2 && rows().equals(MODULES));
        // The pause and the extra idle let late callbacks for the replaced activity run, so a
        // failure in them shows up before the held server stops.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        held.stop(0);
    }

    @Test
    public void changedLanguageDropsTheStoredIndexAndFetchesAgain() throws Exception {
        open();
        StandInServer.waitFor(() -> rows().equals(MODULES));
        // Language 2 together with the changed flag makes the next open drop the stored index; the
        // stub has no modules for it, hence the coming_soon toast, an empty list, a cleared flag
        // and an empty database.
        PreferenceHelper.setPreferenceValue(context, "Lang_ID", "2");
        PreferenceHelper.setPreferenceValue(context, "Lang_ID_changed", true);
        open();
        StandInServer.waitFor(() -> context.getString(R.string.coming_soon).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rows().isEmpty());
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(context, "Lang_ID_changed"));
        assertTrue(com.prisarex.can.kagthab.database.DatabaseUtils.isEmpty(context));
    }

    @Test
    public void moduleChaptersTopicsAndContentWithBack() throws Exception {
        open();
        StandInServer.waitFor(() -> rows().equals(MODULES));
        // The first module shows its chapters and the second chapter its topics; the second topic
        // shows its content, titled with the chapter's name. Each back press then undoes one step.
        tapRow(0);
        assertEquals(Arrays.asList("1.1 Land preparation", "1.2 Nursery and transplanting"), rows());
        assertEquals(context.getString(R.string.chapters), title());
        tapRow(1);
        assertEquals(Arrays.asList("1.2.3 Raising seedlings", "1.2.4 Transplanting"), rows());
        assertEquals(context.getString(R.string.topics), title());
        tapRow(1);
        assertTrue(((TextView) screen().findViewById(R.id.tvContent)).getText().toString().startsWith("Transplant seedlings"));
        assertEquals("Nursery and transplanting", title());

        activity.onBackPressed();
        assertEquals(Arrays.asList("1.2.3 Raising seedlings", "1.2.4 Transplanting"), rows());
        activity.onBackPressed();
        assertEquals(context.getString(R.string.chapters), title());
        activity.onBackPressed();
        assertEquals(MODULES, rows());
        assertEquals(context.getString(R.string.crop_advisory), title());
    }

    @Test
    public void sideMenuOpensEachScreen() throws Exception {
        open();
        // Menu positions: 2 shows the "Powered by" screen with no list, 1 the updates screen
        // (empty view while nothing is pending), 0 the modules again, and 3 starts the video
        // screen.
        tapMenu(2);
        assertEquals("Powered by", title());
        assertTrue(screen().findViewById(R.id.recyclerview) == null);
        tapMenu(1);
        assertEquals(View.VISIBLE, screen().findViewById(R.id.tvEmptyView).getVisibility());
        assertEquals(View.GONE, screen().findViewById(R.id.rlContent).getVisibility());
        tapMenu(0);
        StandInServer.waitFor(() -> rows().equals(MODULES));
        tapMenu(3);
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityPlayVideo.class.getName(), video.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ActivityPlayVideo.class, video).setup().get().isFinishing());
    }

    @Test
    public void updateMessageListsChangesAndUpdateResetsThem() throws Exception {
        open();
        StandInServer.waitFor(() -> rows().equals(MODULES));
        // Two topics are marked downloaded and update_date is set back, so the server reports what
        // changed since then.
        com.prisarex.can.kagthab.database.DatabaseUtils.updateTopicDownloadStatus(context, "2", "4", "7", true);
        com.prisarex.can.kagthab.database.DatabaseUtils.updateTopicDownloadStatus(context, "2", "3", "5", true);
        PreferenceHelper.setPreferenceValue(context, "update_date", "2026-09-01 00:00:00");

        // The broadcast must post exactly one notification, which opening the updates screen
        // clears.
        context.sendBroadcast(new Intent("com.prisarex.can.kagthab.UPDATE_AVAILABLE").setPackage(context.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());

        tapMenu(1);
        final TextView tvUpdates = (TextView) screen().findViewById(R.id.tvUpdates);
        assertEquals(0, shadowOf(notifications).size());
        StandInServer.waitFor(() -> tvUpdates.getText().length() > 0);
        assertEquals("- 2.4 Irrigation\n- 2.4.7 Crown root stage\n- 2.4.8 Later waterings\n", tvUpdates.getText().toString());

        // Leaving the updates screen and coming back must show the same list of changes.
        tapMenu(0);
        tapMenu(1);
        final TextView tvUpdatesAgain = (TextView) screen().findViewById(R.id.tvUpdates);
        StandInServer.waitFor(() -> tvUpdatesAgain.getText().length() > 0);
        assertEquals(tvUpdates.getText().toString(), tvUpdatesAgain.getText().toString());

        // A failed update keeps UPDATE_AVAILABLE set.
        APIUtils.BASE_URL = StandInServer.shared().baseUrl + "missing/";
        screen().findViewById(R.id.btnUpdate).performClick();
        StandInServer.waitFor(() -> context.getString(R.string.somthing_worng).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(PreferenceHelper.getBooleanPreferenceValue(context, "UPDATE_AVAILABLE"));

        // A successful update clears the flag and moves update_date on, resets the changed topic
        // to not downloaded, leaves the unchanged topic downloaded and keeps the module list.
        APIUtils.BASE_URL = StandInServer.shared().baseUrl;
        screen().findViewById(R.id.btnUpdate).performClick();
        StandInServer.waitFor(() -> context.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(PreferenceHelper.getBooleanPreferenceValue(context, "UPDATE_AVAILABLE"));
        assertFalse(PreferenceHelper.getStringPreferenceValue(context, "update_date").startsWith("2026-09-01"));
        assertEquals(0, downloaded("2", "4", "7"));
        assertEquals(1, downloaded("2", "3", "5"));
        assertEquals(MODULES, rows());
    }
}
