/*
 * Tests the more-apps screen against a local HTTP server on port 8765 that answers the screen's
 * list request. The static list field decides each response: null serves the file under
 * stubs/moreapps named by the request path, any other text is sent as the body, and empty text
 * gives a 404. reset sets it back to null before each test. Loading happens off the main thread,
 * so await alternates between idling the looper and sleeping until a condition holds.
 */
package com.velsalia;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.NativeExpressAdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static com.sybefen.generics.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private static HttpServer server;
    private static String list; // null: the folder's files; "": 404

    @BeforeClass
    public static void serve() throws Exception {
        // The port is fixed; a backlog of 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress(8765), 0);
        server.createContext("/", x -> {
            byte[] b = list != null ? list.getBytes()
                    : Files.readAllBytes(Paths.get("stubs/moreapps", x.getRequestURI().getPath()));
            // An empty body gets status 404, with -1 as the length so that no body is sent;
            // otherwise the response is a 200 with a fixed length.
            x.sendResponseHeaders(b.length > 0 ? 200 : 404, b.length > 0 ? b.length : -1);
            x.getResponseBody().write(b);
            x.close();
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    @Before
    public void reset() {
        list = null;
    }

    private static void await(BooleanSupplier done) throws Exception {
        // Up to 100 rounds of 50 ms, about 5 seconds in all, each first running the posted
        // main-thread work, such as the load's result.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition never held.
        assertTrue(done.getAsBoolean());
    }

    private static ListView shown(Activity a, int apps) throws Exception {
        ListView lv = (ListView) a.findViewById(more_apps_list);
        // The adapter is only set once data has arrived, so its presence marks the end of the
        // load.
        await(() -> lv.getAdapter() != null);
        assertEquals(apps, lv.getAdapter().getCount());
        // After a successful load, both the progress view and the no-data view are gone.
        assertEquals(View.GONE, a.findViewById(more_apps_progress).getVisibility());
        assertEquals(View.GONE, a.findViewById(more_apps_no_data).getVisibility());
        return lv;
    }

    private static void noData(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(more_apps_no_data).getVisibility());
        // With no data, the list keeps no adapter.
        assertNull(((ListView) a.findViewById(more_apps_list)).getAdapter());
    }

    // SwipeRefreshLayout calls its listener only at the end of a drawn animation, so it is called here.
    private static void refresh(Activity a, String served) throws Exception {
        list = served;
        SwipeRefreshLayout srl = (SwipeRefreshLayout) a.findViewById(more_apps_refresh);
        // Set to refreshing first, so that the screen turning it off signals to await that the
        // reload is done.
        srl.setRefreshing(true);
        // mListener is the layout's private field holding the listener, read through reflection.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(srl, "mListener").onRefresh();
        await(() -> !srl.isRefreshing());
    }

    @Test
    public void drawerOpensMoreApps() throws Exception {
        Activity splash = Start.launch();
        splash.findViewById(R.id.entrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Activity main = Start.follow(shadowOf(splash).getNextStartedActivity());
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        ((MainActivity) main).onNavigationItemSelected(nav.getMenu().findItem(R.id.more_app));
        Activity more = Start.follow(shadowOf(main).getNextStartedActivity());
        ListView lv = shown(more, 3);

        // Position 1 is the second app in the served list; clicking it opens that app's store
        // page.
        lv.performItemClick(null, 1, 1);
        assertEquals("market://details?id=com.example.birthdaywishes",
                shadowOf(more).getNextStartedActivity().getDataString());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Answers");
        // The click also logs a search event with the package name as the query.
        assertEquals("Search {query=com.example.birthdaywishes}", logs.get(logs.size() - 1).msg);

        ViewGroup ad = (ViewGroup) ((ViewGroup) more.findViewById(R.id.ads)).getChildAt(0);
        // The ad container's first child must be a native express ad that has been filled with
        // views.
        assertTrue(ad instanceof NativeExpressAdView && ad.getChildCount() > 0);
    }

    @Test
    public void recreatedScreenStillReportsClicks() throws Exception {
        // recreate destroys and rebuilds the activity, so the click handling must be attached to
        // the new instance.
        Activity a = Robolectric.buildActivity(MoreAppsActivity.class).setup().recreate().get();
        shown(a, 3).performItemClick(null, 0, 0);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Answers");
        assertTrue(logs.get(logs.size() - 1).msg.startsWith("Search"));
    }

    @Test
    public void refreshReloadsAndShowsNoDataWithoutList() throws Exception {
        Activity a = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        shown(a, 3);
        // "[]" is an empty list, which shows the no-data view and clears the adapter.
        refresh(a, "[]");
        noData(a);
        refresh(a, null);
        shown(a, 3);
        // An empty body yields a 404, which also ends in the no-data view.
        refresh(a, "");
        noData(a);
    }
}
