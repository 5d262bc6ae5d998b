/*
 * Runs the EASdk ad facades end to end against a local StandInServer, which answers the ad list,
 * platform ad requests and show reports from stubs/data. setUp initialises the SDK, waits on its
 * single-thread executor, clears the cache of every AdType, and gives each test a new activity and
 * container. Each test then sets the list answer with list and entry, and calls load, showAd or
 * loadAndShow. It polls with await while idling the main looper. Finally it checks the listener's
 * event log, the container, the shown dialog and the show-result reports the server received.
 */
package com.evvanor.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.FrameLayout;

import com.evvanor.adsdk.facade.EABannerAd;
import com.evvanor.adsdk.facade.EAFullScreenAd;
import com.evvanor.adsdk.facade.EAInterstitialAd;
import com.evvanor.adsdk.facade.EANativeExpressAd;
import com.evvanor.adsdk.facade.EARewardVideoAd;
import com.evvanor.adsdk.facade.EASdk;
import com.evvanor.adsdk.facade.EASplashAd;
import com.evvanor.adsdk.service.AdServiceFactory;
import com.evvanor.adsdk.service.EAADListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import adutil.AdType;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdFacadeTest {
    /**
     * This is the server path of the ad list request. list() sets its answer, and
     * cachedAdIsShownWithoutANewAuction counts the requests made to it.
     */
    private static final String LIST = "api/advert/getAdvertList";
    private StandInServer server;
    private Activity activity;
    private FrameLayout container;
    /**
     * Events are kept in arrival order. Several tests compare the whole list, so a repeated
     * "loaded" changes the result.
     */
    private final List<String> events = new ArrayList<>();
    private final EAADListener listener = new EAADListener() {
        public void onAdLoaded() { events.add("loaded"); }
        public void onAdClicked() { events.add("clicked"); }
        public void showEnd() { events.add("end"); }
        public void onAdFailedToLoad() { events.add("failed"); }
        // onError is logged as code:message. The reward grant, for example, appears as "2:激励完成".
        public void onError(int code, String message) { events.add(code + ":" + message); }
    };

    @Before
    public void setUp() throws Exception {
        // pointHere maps the listed host keys to this server.
        // initializeAfterAnErrorStatusStartsTheSdks reads one of these keys back as a system
        // property. tearDown stops the server after each test.
        server = StandInServer.start(new File("stubs/data")).pointHere("ads.example", "advert-api.example", "adnetwork.example");
        EASdk.initialize(RuntimeEnvironment.getApplication(), "YOUR_EASDK_APP_KEY");
        // Waiting on an empty task blocks until every task queued before it on the single-thread
        // executor has finished, including any initialisation work queued there.
        EASdk.SINGLE_THREAD_EXECUTOR.submit(() -> { }).get();
        // Clearing the cache for every AdType keeps an ad loaded by an earlier test from being
        // shown in place of a new auction.
        for (AdType type : AdType.values()) {
            AdServiceFactory.removeAdCache(type.code);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void list(String... entries) {
        server.answer(LIST, "{\"data\":[" + String.join(",", entries) + "]}");
    }

    /**
     * Builds one list entry. For example, entry(1, 0, 200, 1, "1002") gives
     * {"adPlatform":1,"isBiding":0,"isBidAd":0,"price":200,"group":1,"posId":"1002"}. Bidding
     * entries in these tests use isBiding 1 with price 0 and group 0.
     */
    private static String entry(int platform, int isBiding, int price, int group, String posId) {
        return "{\"adPlatform\":" + platform + ",\"isBiding\":" + isBiding + ",\"isBidAd\":0,\"price\":" + price
                + ",\"group\":" + group + ",\"posId\":\"" + posId + "\"}";
    }

    /**
     * Polls at most 100 times, 30 ms apart, for about 3 s in all, idling the main looper each
     * round so posted callbacks run. It never fails on a timeout; the assertions that follow
     * report it. The last idle runs callbacks posted after the condition became true.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> paths(String prefix) {
        return server.received().stream().map(r -> r.path).filter(p -> p.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * Waits for the first show report, then 100 ms more so that later reports are counted too.
     * Each report body is then parsed as JSON.
     */
    private List<JsonObject> showReports() throws InterruptedException {
        await(() -> !paths("api/advert/addAdvertShowResult").isEmpty());
        Thread.sleep(100);
        return server.received().stream().filter(r -> r.path.equals("api/advert/addAdvertShowResult"))
                .map(r -> JsonParser.parseString(r.body).getAsJsonObject()).collect(Collectors.toList());
    }

    @Test
    public void initializeStartsSdksWithServerIds() {
        // The initialisation in setUp must already have passed the app id from the server's data
        // to GDTAdSdk.
        assertEquals("1200000001", GDTAdSdk.appId);
    }

    @Test
    public void initializeAfterAnErrorStatusStartsTheSdks() throws Exception {
        // This resets the private static isInitialized flag through reflection, so initialize runs
        // again in this test.
        Field initialized = EASdk.class.getDeclaredField("isInitialized");
        initialized.setAccessible(true);
        initialized.set(null, false);
        GDTAdSdk.appId = null;
        String base = System.getProperty("advert-api.example");
        // Pointing the advert API base at its down/ path makes the first initialize meet an error.
        // The second initialize, with the base restored, must still set the app id. So a failed
        // first attempt must not block a later start.
        System.setProperty("advert-api.example", base + "down/");
        EASdk.initialize(RuntimeEnvironment.getApplication(), "YOUR_EASDK_APP_KEY");
        EASdk.SINGLE_THREAD_EXECUTOR.submit(() -> { }).get();
        System.setProperty("advert-api.example", base);
        EASdk.initialize(RuntimeEnvironment.getApplication(), "YOUR_EASDK_APP_KEY");
        EASdk.SINGLE_THREAD_EXECUTOR.submit(() -> { }).get();
        assertEquals("1200000001", GDTAdSdk.appId);
    }

    @Test
    public void bannerLoadsShowsAndReportsTheShow() throws Exception {
        // One non-bidding platform-1 entry at price 200. The report must carry cpm 200, with
        // adType 4 for a banner.
        list(entry(1, 0, 200, 1, "1002"));
        EABannerAd.getInstance().setContext(activity).setPosId("YOUR_BANNER_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> events.contains("loaded"));
        assertTrue(container.getChildAt(0) instanceof UnifiedBannerView);
        JsonObject report = showReports().get(0);
        assertEquals(4, report.get("adType").getAsInt());
        assertEquals(200, report.get("cpm").getAsInt());
        // Showing uses up the cached banner, so no banner stays cached afterwards.
        assertNull(AdServiceFactory.getAdCache(AdType.BANNERAD.code));
    }

    @Test
    public void rewardIsGrantedWhenTheUserFinishesTheVideo() throws Exception {
        list(entry(1, 0, 200, 1, "1002"));
        EARewardVideoAd.getInstance().setContext(activity).setPosId("YOUR_REWARD_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        // The reward ad appears as a dialog. No reward is granted until its positive button is
        // clicked.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(events.contains("2:激励完成"));
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "loaded" arrives twice, then the reward as error code 2 with its message, then "end", in
        // exactly this order.
        assertEquals(List.of("loaded", "loaded", "2:激励完成", "end"), events);
    }

    @Test
    public void rewardClosedBeforeTheEndGrantsNothing() throws Exception {
        list(entry(2, 0, 200, 1, "2001"));
        EARewardVideoAd.getInstance().setContext(activity).setPosId("YOUR_REWARD_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Dismissing the dialog without its positive button closes the ad early. "end" is still
        // reported, but no reward is.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(events.contains("2:激励完成"));
        assertTrue(events.contains("end"));
    }

    @Test
    public void interstitialShowsAKuaishouAd() throws Exception {
        list(entry(2, 0, 250, 1, "2001"));
        // No listener is set, so only the dialog and the show report are checked: adType 3 for an
        // interstitial from platform 2.
        EAInterstitialAd.getInstance().setContext(activity).setPosId("YOUR_INSERT_AD_POS_ID").setViewGroup(container).loadAndShow();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        JsonObject report = showReports().get(0);
        assertEquals(3, report.get("adType").getAsInt());
        assertEquals(2, report.get("adPlatform").getAsInt());
    }

    @Test
    public void nativeExpressAdIsAddedAndClosed() throws Exception {
        list(entry(1, 0, 200, 1, "1002"));
        EANativeExpressAd.getInstance().setContext(activity).setPosId("YOUR_NATIVE_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> container.getChildCount() > 0);
        // After the click, the listener has heard "end" after "loaded", while the express view is
        // still the container's first child.
        container.getChildAt(0).performClick();
        assertTrue(container.getChildAt(0) instanceof NativeExpressADView);
        assertEquals(List.of("loaded", "end"), events);
        assertEquals(6, showReports().get(0).get("adType").getAsInt());
    }

    @Test
    public void biddingNativeExpressAdIsRequestedWithItsToken() throws Exception {
        // For a bidding entry, the platform request must carry a token that begins with the posId
        // followed by a dash.
        list(entry(1, 1, 0, 0, "1002"));
        EANativeExpressAd.getInstance().setContext(activity).setPosId("YOUR_NATIVE_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> container.getChildCount() > 0);
        assertTrue(server.received().stream().filter(r -> r.path.equals("adnetwork/gdt/1002")).findFirst().get().query.contains("token=1002-"));
    }

    @Test
    public void fullScreenVideoEndsWhenClosed() throws Exception {
        list(entry(2, 0, 200, 1, "2001"));
        EAFullScreenAd.getInstance().setContext(activity).setPosId("YOUR_FULL_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Closing the full-screen dialog gives "end" after "loaded", and the report carries adType
        // 5.
        assertEquals(List.of("loaded", "end"), events);
        assertEquals(5, showReports().get(0).get("adType").getAsInt());
    }

    @Test
    public void gdtFullScreenAdLoadedAheadIsShownAsFullScreen() throws Exception {
        list(entry(1, 0, 200, 1, "1002"));
        EAFullScreenAd ad = EAFullScreenAd.getInstance().setContext(activity).setPosId("YOUR_FULL_POS_ID").setViewGroup(container).setEaadListener(listener);
        // load alone caches this platform-1 ad under FULLSCREENAD and not under INTERSTITIALAD, so
        // showAd must report it as adType 5. Neither load nor showAd adds "loaded" here; only
        // "end" is logged.
        ad.load();
        await(() -> AdServiceFactory.getAdCache(AdType.FULLSCREENAD.code) != null);
        assertNull(AdServiceFactory.getAdCache(AdType.INTERSTITIALAD.code));
        ad.showAd();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, showReports().get(0).get("adType").getAsInt());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("end"), events);
    }

    @Test
    public void gdtInterstitialTellsTheListenerWhenClosed() throws Exception {
        list(entry(1, 0, 200, 1, "1002"));
        EAInterstitialAd.getInstance().setContext(activity).setPosId("YOUR_INSERT_AD_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "end"), events);
    }

    @Test
    public void adsLoadedAheadTellTheirListenerWhenShown() throws Exception {
        list(entry(1, 0, 200, 1, "1002"));
        EABannerAd banner = EABannerAd.getInstance().setContext(activity).setPosId("YOUR_BANNER_POS_ID").setViewGroup(container).setEaadListener(listener);
        banner.load();
        await(() -> AdServiceFactory.getAdCache(AdType.BANNERAD.code) != null);
        banner.showAd();
        // After load and showAd, the banner's listener has heard "loaded" exactly once.
        assertEquals(List.of("loaded"), events);
        events.clear();
        EARewardVideoAd reward = EARewardVideoAd.getInstance().setContext(activity).setPosId("YOUR_REWARD_POS_ID").setViewGroup(container).setEaadListener(listener);
        reward.load();
        await(() -> AdServiceFactory.getAdCache(AdType.REWARDVIDEOAD.code) != null);
        reward.showAd();
        // showAd opens the dialog synchronously, so the button is clicked without polling.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("loaded", "2:激励完成", "end"), events);
    }

    @Test
    public void splashLoadsThenShowsAndIsSkipped() throws Exception {
        list(entry(1, 0, 200, 1, "1002"));
        EASplashAd splash = EASplashAd.getInstance().setContext(activity).setPosId("YOUR_SPLASH_POS_ID").setViewGroup(container).setEaadListener(listener);
        splash.load();
        await(() -> events.contains("loaded"));
        // Loading a splash ad sends no show report. The report, with adType 1, comes only after
        // showAd.
        assertTrue(paths("api/advert/addAdvertShowResult").isEmpty());
        splash.showAd();
        // Clicking the splash view skips it: the container is emptied and "end" is logged.
        container.getChildAt(0).performClick();
        assertEquals(0, container.getChildCount());
        assertEquals(List.of("loaded", "end"), events);        assertEquals(1, showReports().get(0).get("adType").getAsInt());
    }

    @Test
    public void biddingRoundThenGroupsAboveTheBestPrice() throws Exception {
        // Data file: GDT bids 400, Kuaishou group 1 at 500, GDT group 2 at 300 (at the floor: not asked).
        EARewardVideoAd.getInstance().setContext(activity).setPosId("YOUR_REWARD_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        // No list() call is made here, so every answer comes from the data files. The winner is
        // the highest price over the bid round and the groups: 500 from platform 2 beats the bid
        // of 400.
        JsonObject report = showReports().get(0);
        assertEquals(2, report.get("adPlatform").getAsInt());
        assertEquals(500, report.get("cpm").getAsInt());
        // Only the bidding entry and the group-1 entry are requested, in that order.
        assertEquals(List.of("adnetwork/gdt/1001", "adnetwork/ks/2001"), server.received().stream()
                .map(r -> r.path).filter(p -> p.matches("adnetwork/\\w+/\\d+")).collect(Collectors.toList()));
    }

    @Test
    public void outBidGdtAdGetsALossNotice() throws Exception {
        // Two bidding platform-1 entries. 1003 is answered with ecpm 600 and beats 1001's bid from
        // the data files. So 1001 alone gets a loss notice, and the report carries cpm 600.
        list(entry(1, 1, 0, 0, "1001"), entry(1, 1, 0, 0, "1003"));
        server.answer("adnetwork/gdt/1003", "{\"ecpm\":600}");
        EAInterstitialAd.getInstance().setContext(activity).setPosId("YOUR_INSERT_AD_POS_ID").setViewGroup(container).loadAndShow();
        await(() -> !paths("adnetwork/gdt/loss/").isEmpty());
        assertEquals(List.of("adnetwork/gdt/loss/1001"), paths("adnetwork/gdt/loss/"));
        assertEquals(600, showReports().get(0).get("cpm").getAsInt());
    }

    @Test
    public void cachedAdIsShownWithoutANewAuction() throws Exception {
        list(entry(2, 0, 200, 1, "2001"));
        EAInterstitialAd ad = EAInterstitialAd.getInstance().setContext(activity).setPosId("YOUR_INSERT_AD_POS_ID").setViewGroup(container);
        ad.load();
        await(() -> AdServiceFactory.getAdCache(AdType.INTERSTITIALAD.code) != null);
        // With an ad already cached, loadAndShow shows it directly. The list is requested only
        // once, the cache is emptied and exactly one show is reported.
        ad.loadAndShow();
        assertNull(AdServiceFactory.getAdCache(AdType.INTERSTITIALAD.code));
        assertEquals(1, paths(LIST).size());
        assertEquals(1, showReports().size());
    }

    @Test
    public void noFillFailsAndReportsNoShow() throws Exception {
        // posId 1999 gets no fill, so "failed" is logged. The extra 200 ms gives a late view or
        // show report time to appear before the test checks that none did.
        list(entry(1, 0, 200, 1, "1999"));
        EABannerAd.getInstance().setContext(activity).setPosId("YOUR_BANNER_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> events.contains("failed"));
        Thread.sleep(200);
        assertEquals(0, container.getChildCount());
        assertTrue(paths("api/advert/addAdvertShowResult").isEmpty());
    }

    @Test
    public void eachLoadStartsFromAFreshBestPrice() throws Exception {
        list(entry(2, 0, 500, 1, "2001"));
        // The reward ad at 500 is loaded and left in the cache. The native express load that
        // follows must not compare against that 500, or its 300 ad would lose. It is shown with
        // cpm 300 while the reward ad stays cached.
        EARewardVideoAd.getInstance().setContext(activity).setPosId("YOUR_REWARD_POS_ID").setViewGroup(container).load();
        await(() -> AdServiceFactory.getAdCache(AdType.REWARDVIDEOAD.code) != null);
        list(entry(1, 0, 300, 1, "1002"));
        EANativeExpressAd.getInstance().setContext(activity).setPosId("YOUR_NATIVE_POS_ID").setViewGroup(container).setEaadListener(listener).loadAndShow();
        await(() -> container.getChildCount() > 0);
        JsonObject report = showReports().get(0);
        assertEquals(6, report.get("adType").getAsInt());
        assertEquals(300, report.get("cpm").getAsInt());
        assertNotNull(AdServiceFactory.getAdCache(AdType.REWARDVIDEOAD.code));
    }
}
