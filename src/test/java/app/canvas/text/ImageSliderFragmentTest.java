/*
 * Robolectric tests for the start screen's image slider in FrameEditorActivity, with a local
 * MockWebServer standing in for the ad server. Each test starts the activity, moves the ViewPager
 * to one page through page() and checks that page's views. Ad content comes either from a native
 * ad handed to AdsHelper or from the server, whose address is given to AdApi.setBaseUrl before the
 * page is shown. Loads that finish on other threads are waited for with await(), which keeps
 * idling the main looper. tearDown clears the handed ad and stops the server, so no test sees
 * another's ad state.
 */
package app.canvas.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import adkit.core.mediation.helper.AdsHelper;
import app.canvas.api.AdApi;
import app.glitch.GlitchFragment;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.Photos;
import luxury.art.live.face.camera.free.cute.funny.motion.sticker.R;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** The start's slider pages: covers, the native-ad page and the server-ad page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageSliderFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server;
     * tests that never start it still have it shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        // handAd is a static call, so a handed ad would outlive this test instance; passing null
        // keeps it from reaching the next test's native page.
        AdsHelper.handAd(null);
        server.shutdown();
    }

    /**
     * Switches pages without smooth scrolling and idles so the adapter creates the page fragment.
     * It then finds that fragment by the "android:switcher:<pager id>:<position>" tag that
     * FragmentPagerAdapter gives its items and returns its root view.
     */
    private static View page(FrameEditorActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.slider_pager);
        pager.setCurrentItem(position, false);
        Photos.idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.slider_pager + ":" + position).getView();
    }

    /**
     * Polls the condition, idling the main looper and sleeping 20 ms between tries. The 500th
     * failed check ends the test with "timed out", which is roughly a 10-second limit. An
     * interrupt during the sleep becomes an AssertionError so the test fails rather than hangs.
     */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            assertTrue("timed out", i < 500);
            Photos.idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    public void coverShowsItsImageAndItsClickOpensItsScreen() throws Exception {
        FrameEditorActivity activity = Photos.start(100, 80);
        ImageView cover = page(activity, 0).findViewById(R.id.image);
        assertTrue(cover.getDrawable() != null);
        // Page 0 is a plain cover, so the native-ad root inside it stays hidden.
        assertEquals(View.GONE, page(activity, 0).findViewById(R.id.tnaRoot).getVisibility());
        cover.performClick();
        Photos.idle();
        // A cover click must add the GlitchFragment under the tag "glitch".
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("glitch") instanceof GlitchFragment);
    }

    @Test
    public void serverAdPageSkipsAFirstAdThatPromotesThisApp() throws Exception {
        // The first ad names this app's own package and the second names another app. The page has
        // to pass over the first and show the second.
        server.enqueue(new MockResponse().setBody("{\"ads\":["
                + "{\"packageName\":\"" + "luxury.art.live.face.camera.free.cute.funny.motion.sticker" + "\",\"title\":\"Self\"},"
                + "{\"packageName\":\"com.other\",\"title\":\"Other app\",\"callToAction\":\"Install\","
                + "\"description\":\"Nice\"}]}"));
        server.start();
        AdApi.setBaseUrl(server.url("/").toString());
        // Position 3 is the page filled from the server's ad list.
        View page = page(Photos.start(100, 80), 3);
        TextView title = page.findViewById(R.id.ad_headline);
        // The headline is filled in after the network answer, so the test waits for any text
        // before checking it.
        await(() -> title.getText().length() > 0);
        assertEquals("Other app", title.getText().toString());
        assertEquals("Install", ((TextView) page.findViewById(R.id.ad_call_to_action)).getText().toString());
        // Confirms the list was fetched from the "/ads" path of the base URL.
        assertEquals("/ads", server.takeRequest().getPath());
    }

    @Test
    public void serverAdCoverShowsAfterADelayedAnswerAndACollection() throws Exception {
        String ads = "{\"ads\":[{\"imageUrl\":\"" + server.url("/cover.png") + "\"}]}";
        Buffer cover = new Buffer();
        Photos.make(40, 30).compress(Bitmap.CompressFormat.PNG, 100, cover.outputStream());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // "/ads" answers at once with a one-ad list whose image URL points back at this
                // server. Any other path, which here is the image, gets the PNG body held back for
                // one second.
                return request.getPath().equals("/ads") ? new MockResponse().setBody(ads)
                        : new MockResponse().setBody(cover).setBodyDelay(1, TimeUnit.SECONDS);
            }
        });
        AdApi.setBaseUrl(server.url("/").toString());
        ImageView image = page(Photos.start(100, 80), 3).findViewById(R.id.imvCover);
        await(() -> {
            // A garbage collection runs on each round while the cover download is still delayed.
            // The image must still reach the view after those collections.
            System.gc();
            // Picasso hands over finished loads in batches 200 ms apart on Robolectric's clock
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return image.getDrawable() != null;
        });
    }

    @Test
    public void failingServerShowsTheNoNetworkView() throws Exception {
        // The server drops the connection as soon as the request arrives, so the ad fetch fails.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.start();
        AdApi.setBaseUrl(server.url("/").toString());
        // the native page asks the mediation first; with no ad it falls back to the server
        View page = page(Photos.start(100, 80), 2);
        await(() -> page.findViewById(R.id.ll_slider_no_network).getVisibility() == View.VISIBLE);
        // With no ad from either source, the native-ad layout stays hidden and only the no-network
        // view shows.
        assertEquals(View.GONE, page.findViewById(R.id.tnaRoot).getVisibility());
    }

    @Test
    public void handedUnifiedNativeAdBindsItsAssets() throws Exception {
        // The handed ad carries a headline, body and call to action but no icon or price. The page
        // must hide the icon (GONE) and blank the price (INVISIBLE) instead of failing on the
        // missing assets.
        AdsHelper.handAd(new UnifiedNativeAd("Headline", "Body", "Go"));
        View page = page(Photos.start(100, 80), 2);
        assertEquals("Headline", ((TextView) page.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Go", ((TextView) page.findViewById(R.id.ad_call_to_action)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.ad_app_icon).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ad_price).getVisibility());
    }
}
