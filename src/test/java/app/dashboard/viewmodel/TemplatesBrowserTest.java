/*
 * Robolectric tests of the templates home screen against served categories. MainActivity shows a
 * TemplatesFragment whose pager gets one page per category. The tests check that a swipe reloads,
 * a tap opens the editor, errors reach the client callback, and the no-internet snackbar follows
 * connectivity. The static RequestQueueManager instance is cleared after each test, so a test that
 * installs its own failing queue leaves the next one unaffected.
 */
package app.dashboard.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.request.RequestQueueManager;
import app.design.network.ArrayResponseListener;
import app.design.network.DesignApiClient;
import app.legend.textanimation.R;
import app.legend.textanimation.ui.editScreen.EditActivity_new;
import app.legend.textanimation.ui.mainScreen.MainActivity;
import app.template.model.Element;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NoCache;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TemplatesBrowserTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void reset() {
        // Clearing the singleton makes the next test build a queue of its own.
        RequestQueueManager.instance = null;
    }

    /**
     * Polls up to 200 rounds of 50 ms, about ten seconds, idling the main looper so posted
     * responses are delivered.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    static TemplatesFragment open() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is the one MainActivity places in its frame container; the test waits until
        // its pager adapter is set.
        TemplatesFragment fragment = (TemplatesFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> fragment.pagerAdapter != null);
        return fragment;
    }

    static RecyclerView firstGrid(TemplatesFragment fragment) throws InterruptedException {
        // The grid view appears once the pager creates a page, so it is waited for. findViewById
        // returns the first grid found in the pager.
        waitFor(() -> fragment.viewPager.findViewById(R.id.templateList) != null);
        return fragment.viewPager.findViewById(R.id.templateList);
    }

    /** One tab per served category, each grid with its templates; a pull reloads and the spinner stops. */
    @Test
    public void showsServedCategoriesAndRefreshes() throws Exception {
        TemplatesFragment fragment = open();
        // Two served categories give two pages titled in order, and the first grid shows its two
        // templates.
        assertEquals(2, fragment.pagerAdapter.getCount());
        assertEquals("Greetings", fragment.pagerAdapter.getPageTitle(0));
        assertEquals("Business", fragment.pagerAdapter.getPageTitle(1));
        RecyclerView grid = firstGrid(fragment);
        assertEquals(2, grid.getAdapter().getItemCount());

        SwipeRefreshLayout swipe = fragment.viewPager.findViewById(R.id.swipe_refresh_layout);
        TemplatesFragment.TemplatePagerAdapter before = fragment.pagerAdapter;
        swipe.setRefreshing(true);
        // SwipeRefreshLayout offers no getter for its listener, so reflection reads the private
        // mListener field. onRefresh is then called directly, as a pull would.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The spinner is turned off straight away, before the reload has finished.
        assertFalse(swipe.isRefreshing());
        // A finished reload installs a new pager adapter, which still has two pages.
        waitFor(() -> fragment.pagerAdapter != before);
        assertEquals(2, fragment.pagerAdapter.getCount());

        // a seventh category still gets a page
        java.util.List<Element> seven = new java.util.ArrayList<>();
        for (int i = 0; i < 7; i++) seven.add(new Element());
        // Seven bare Elements, with null titles and empty lists, must still give a page at index
        // 6.
        fragment.pagerAdapter = fragment.new TemplatePagerAdapter(TemplatesFragment.fragmentManager, seven);
        assertNotNull(fragment.pagerAdapter.getItem(6));
    }

    /** A tap on a thumbnail opens the editor on that template's design id. */
    @Test
    public void tapOpensEditorOnTemplate() throws Exception {
        TemplatesFragment fragment = open();
        RecyclerView grid = firstGrid(fragment);
        waitFor(() -> grid.getChildCount() > 0);
        // Tapping the first thumbnail must start EditActivity_new with design id 101 and open type
        // 0, the same extras LayerPanelsTest passes to open a design.
        grid.getChildAt(0).performClick();
        Intent intent = shadowOf(fragment.getActivity()).getNextStartedActivity();
        assertEquals(EditActivity_new.class.getName(), intent.getComponent().getClassName());
        assertEquals(101L, intent.getLongExtra("key_design_id", 0));
        assertEquals(0, intent.getIntExtra("key_design_open_type", -1));
    }

    /** A non-200 body reaches the callback once; a plain-string error message is kept. */
    @Test
    public void serverErrorsReachCallbackOnceWithMessage() {
        DesignApiClient client = new DesignApiClient(RuntimeEnvironment.getApplication());
        java.util.List<String> errors = new java.util.ArrayList<>();
        DesignApiClient.ArrayCallback callback = new DesignApiClient.ArrayCallback() {
            public void onArray(org.json.JSONArray data) {
            }

            public boolean onError(String msg, int statusCode, boolean noInternet) {
                errors.add(msg);
                return true;
            }
        };
        // A response body carrying status 404 must reach onError with its message "gone".
        new ArrayResponseListener(client, callback).onResponse("{\"status\":404,\"message\":\"gone\"}");
        // A VolleyError with a 400 network response and a JSON body yields "bad". The list holding
        // exactly these two messages shows each error reached the callback once.
        client.handleError(new VolleyError(new NetworkResponse(400, "{\"status\":400,\"message\":\"bad\"}".getBytes(),
                false, 0, java.util.Collections.emptyList())), callback);
        assertEquals(java.util.Arrays.asList("gone", "bad"), errors);
    }

    /** Offline failure shows the no-internet bar; a later successful refresh takes it away. */
    @Test
    public void offlineBarShowsAndGoesOnSuccess() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network and a queue whose network throws NoConnectionError for every
        // request, each template load fails as if offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        RequestQueueManager.instance = new RequestQueueManager(context);
        RequestQueueManager.instance.queue = new RequestQueue(new NoCache(), request -> { throw new NoConnectionError(); });
        RequestQueueManager.instance.queue.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen's first load fails and shows the no-internet snackbar.
        waitFor(() -> activity.noInternetSnackbar.snackbar.isShown());

        RequestQueueManager.instance.queue.stop();
        // The failing queue is stopped and dropped so the next request builds a new one, and the
        // network is then reported as connected Wi-Fi.
        RequestQueueManager.instance = null;
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        // A forced reload that succeeds must hide the snackbar.
        TemplatesFragment.viewModel.loadTemplates(true);
        waitFor(() -> !activity.noInternetSnackbar.snackbar.isShown());
    }

    /** After a configuration change the tabs show their templates again. */
    @Test
    public void tabsShowTheirTemplatesAfterAConfigurationChange() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        firstGrid((TemplatesFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_container));
        // recreate runs a configuration change; the new fragment must rebuild its pager and show
        // the first category's two templates.
        controller.recreate();
        TemplatesFragment fragment = (TemplatesFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frame_container);
        waitFor(() -> fragment.viewPager.getAdapter() != null);
        assertEquals(2, firstGrid(fragment).getAdapter().getItemCount());
    }
}
