/*
 * Checks each ad type that AdUtils.createAd builds from ad.json. The ads shown are placeholder
 * views whose callbacks AdStandIn posts on the main looper. setUp writes one ad.json entry per
 * type. create hides the parent, builds the ad and runs the looper, so each test then reads the
 * parent's visibility and the listener's counters. The failure switches AdStandIn.baiduFailure and
 * AdStandIn.pangleFailure are static and are cleared by Fixture.startApp in setUp, so a failure
 * set by one test never reaches the next. Waiting out AdStandIn.DISPLAY_MILLIS on the paused
 * looper drives the timed ends of splash and reward video ads.
 */
package com.yinzhao.pljw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ads.adapter.AdBase;
import com.ads.adapter.AdUtils;
import com.ads.adapter.SplashAdapter;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdStandIn;

@RunWith(RobolectricTestRunner.class)
public class AdTypesTest {
    private Activity activity;
    /**
     * Counters start at zero in every test because JUnit makes a new instance per test, so an
     * expected count of 1 means exactly one call during that test.
     */
    private int clicks, finishes, fails;
    /**
     * One listener is shared by every ad a test creates, so counts add up across ads; the failure
     * table resets fails before each case for this reason.
     */
    private final AdBase.AdListener listener = new AdBase.AdListener() {
        @Override
        public void onClick(AdBase ad) {
            clicks++;
        }

        @Override
        public void onFinish(AdBase ad) {
            finishes++;
        }

        @Override
        public void onFail(AdBase ad) {
            fails++;
        }
    };

    @Before
    public void setUp() throws Exception {
        activity = Fixture.startApp();
        // Quotes are written as single quotes because Fixture.writeAds turns them into double
        // quotes. The 'x' entry comes first so each later entry can simply begin with a comma; for
        // "baidubanner" the loop appends
        // ,'baidubanner':{'id':'baidubanner-1','type':'baidubanner','width':600,'height':90,'log':true}.
        StringBuilder json = new StringBuilder("{'x':{}");
        for (String type : new String[]{"baidubanner", "baiduinter", "baidurewardvideo", "baidusplash", "ttbannerexpress",
                "ttinteractionexpress", "ttnativeexpress", "ttrewardvideo", "ttsplash"}) {
            // 'log':true matters for the analytics test: the ttsplash entry written here reports
            // its error, while the entry rewritten there without the flag reports nothing.
            json.append(",'").append(type).append("':{'id':'").append(type).append("-1','type':'").append(type)
                    .append("','width':600,'height':90,'log':true}");
        }
        Fixture.writeAds(activity, json.append("}").toString());
    }

    private AdBase create(String type) {
        // The parent starts each case INVISIBLE, so a later VISIBLE or GONE is something the
        // adapter did, and INVISIBLE means the adapter left it alone.
        Fixture.parent(activity).setVisibility(View.INVISIBLE);
        AdBase ad = AdUtils.createAd(activity, type, Fixture.container(activity), Fixture.parent(activity), listener);
        // Runs every callback AdStandIn has posted so far, so by the time create returns the ad
        // has either loaded and shown or failed; without this the assertions would see the state
        // before any callback.
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    private void waitDisplayTime() {
        // Advances the paused main looper's clock by the display time, so tasks delayed by that
        // amount run, such as the end of a reward video or a splash's finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdStandIn.DISPLAY_MILLIS));
    }

    /** The placeholder "AD" view somewhere under root. */
    private static TextView placeholder(View root) {
        if (root instanceof TextView && "AD".equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = placeholder(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** An ad placed in the container: shown, with the parent visible, and its clicks reach the listener. */
    private void assertInContainer(String type) {
        create(type);
        // The adapter must make the parent visible once its ad is placed, replacing the INVISIBLE
        // that create set.
        assertEquals(View.VISIBLE, Fixture.parent(activity).getVisibility());
        placeholder(Fixture.container(activity)).performClick();
        assertEquals(1, clicks);
    }

    /** An ad shown over the Activity; clicks reach the listener. */
    private Dialog assertOverActivity(String type) {
        create(type);
        // An over-Activity ad shows itself as a dialog, so the most recent dialog is the ad.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The placeholder sits in the dialog window's view tree, not in the container, so the
        // search starts at the decor view.
        placeholder(dialog.getWindow().getDecorView()).performClick();
        return dialog;
    }

    @Test
    public void baiduBanner() {
        assertInContainer("baidubanner");
    }

    @Test
    public void ttBannerExpress() {
        assertInContainer("ttbannerexpress");
    }

    @Test
    public void ttNativeExpress() {
        assertInContainer("ttnativeexpress");
    }

    @Test
    public void baiduInterstitial() {
        Dialog dialog = assertOverActivity("baiduinter");
        // The Baidu interstitial also shows the parent while the dialog is up; the
        // interaction-express test does not check this.
        assertEquals(View.VISIBLE, Fixture.parent(activity).getVisibility());
        assertEquals(1, clicks);
        dialog.dismiss();
        // A Dialog's dismiss listener is delivered through a message on the main looper, so the
        // looper must run before the adapter can hide the parent.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, Fixture.parent(activity).getVisibility());
    }

    @Test
    public void ttInteractionExpress() {
        Dialog dialog = assertOverActivity("ttinteractionexpress");
        assertEquals(1, clicks);
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, Fixture.parent(activity).getVisibility());
    }

    @Test
    public void baiduRewardVideo() {
        assertRewardVideo("baidurewardvideo");
    }

    @Test
    public void ttRewardVideo() {
        assertRewardVideo("ttrewardvideo");
    }

    /**
     * A reward video shows at once as a dialog but counts as finished only after the display time;
     * then it must close its dialog and report onFinish exactly once.
     */
    private void assertRewardVideo(String type) {
        AdBase ad = create(type);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ad.isFinished());
        waitDisplayTime();
        assertTrue(ad.isFinished());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, finishes);
    }

    @Test
    public void baiduSplash() {
        assertSplash("baidusplash");
    }

    @Test
    public void ttSplash() {
        assertSplash("ttsplash");
    }

    /**
     * A splash is placed like a banner but must not finish on showing; the single onFinish comes
     * only after the display time.
     */
    private void assertSplash(String type) {
        assertInContainer(type);
        assertEquals(0, finishes);
        waitDisplayTime();
        assertEquals(1, finishes);
    }

    @Test
    public void failuresGiveOnFailOrHideTheParentAsEachAdapterSays() {
        // Both SDK switches are set, so every load in the table fails with "no fill".
        AdStandIn.baiduFailure = "no fill";
        AdStandIn.pangleFailure = "no fill";
        // Each row is type, expected parent state, expected onFail count. "gone" expects GONE, and
        // "shown" expects the parent left INVISIBLE as create set it. For example, baiduinter
        // hides its parent without calling onFail, while ttinteractionexpress leaves the parent
        // and calls onFail once.
        String[][] cases = {{"baidubanner", "gone", "1"}, {"baiduinter", "gone", "0"}, {"baidusplash", "gone", "1"},
                {"ttbannerexpress", "gone", "0"}, {"ttinteractionexpress", "shown", "1"}, {"ttnativeexpress", "gone", "1"},
                {"ttrewardvideo", "shown", "1"}, {"ttsplash", "shown", "1"}};
        for (String[] c : cases) {
            fails = 0;
            create(c[0]);
            // The type is the assertion message, so a failing row names itself.
            assertEquals(c[0], c[1].equals("gone") ? View.GONE : View.INVISIBLE, Fixture.parent(activity).getVisibility());
            assertEquals(c[0], Integer.parseInt(c[2]), fails);
        }
    }

    /** Records what reaches the analytics SDK. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Holds one "id:label" string per call, in call order.
         */
        static final List<String> events = new ArrayList<>();

        @Implementation
        protected static void onEvent(Context context, String id, String label) {
            events.add(id + ":" + label);
        }
    }

    @Test
    @Config(shadows = ShadowMobclickAgent.class)
    public void reportEventGoesToAnalyticsOnlyWithTheLogFlag() throws Exception {
        AdStandIn.pangleFailure = "no fill";
        // The first ad uses setUp's ttsplash entry, which has the log flag, and fails with "no
        // fill", which is recorded as "ttsplash.error:no fill".
        create("ttsplash");
        // The rewritten file has no log flag. writeAds also clears AdUtils' parsed copy, so the
        // second create reads this entry, and its failure must add no event; that is why the list
        // holds exactly one item.
        Fixture.writeAds(activity, "{'ttsplash':{'id':'1','type':'ttsplash'}}");
        create("ttsplash");
        assertEquals(List.of("ttsplash.error:no fill"), ShadowMobclickAgent.events);
    }

    @Test
    public void baiduRewardVideoReloadsFourTimesThenFails() {
        AdStandIn.baiduFailure = "no fill";
        create("baidurewardvideo");
        // Counts the adapter's own failure log lines. Five means the first load plus four reloads,
        // and after them onFail comes only once.
        long failures = ShadowLog.getLogsForTag("BaiduRewardVideoAd").stream().filter(l -> l.msg.startsWith("onAdFailed ,mRetry=")).count();
        assertEquals(5, failures);
        assertEquals(1, fails);
    }

    @Test
    public void baiduRewardVideoWhoseDownloadFailsReloadsThenFails() {
        // Runs the tasks queued by app start-up first, so the single runOneTask below runs the
        // reward video's first posted callback and nothing else.
        shadowOf(Looper.getMainLooper()).idle();
        AdUtils.createAd(activity, "baidurewardvideo", Fixture.container(activity), Fixture.parent(activity), listener);
        // This callback runs while no failure is set; the failure set next applies to every
        // callback posted after it, which the adapter must end with one onFail.
        shadowOf(Looper.getMainLooper()).runOneTask();
        AdStandIn.baiduFailure = "download failed";
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fails);
    }

    @Test
    public void destroyTakesAPlacedAdOutOfItsContainer() {
        for (String type : new String[]{"baidubanner", "ttnativeexpress"}) {
            // Both types share one container, so each destroy must leave it empty or the next
            // type's count would be wrong.
            create(type).destroy();
            assertEquals(type, 0, Fixture.container(activity).getChildCount());
        }
    }

    @Test
    public void baiduSplashHoldsItsFinishBackOverPauseAndGivesItOnResume() {
        AdBase ad = create("baidusplash");
        // A resume right after loading must not finish the splash early.
        ad.resume();
        assertEquals(0, finishes);
        ad.pause();
        // The display time passes while the ad is paused, so the finish is held back.
        waitDisplayTime();
        assertEquals(0, finishes);
        ad.resume();
        // No looper run is needed: resume itself must deliver the held finish.
        assertEquals(1, finishes);
    }

    @Test
    public void ttSplashFinishesOnce() {
        // After the display time has finished the splash, an explicit finishSplash must not report
        // a second onFinish.
        SplashAdapter ad = (SplashAdapter) create("ttsplash");
        waitDisplayTime();
        ad.finishSplash();
        assertEquals(1, finishes);
    }

    @Test
    public void ttInteractionLoadedWhilePausedIsNotShown() {
        // The parent is hidden and the ad is built by hand instead of through create, because
        // create runs the looper before pause could be called.
        Fixture.parent(activity).setVisibility(View.INVISIBLE);
        AdBase ad = AdUtils.createAd(activity, "ttinteractionexpress", Fixture.container(activity), Fixture.parent(activity), listener);
        ad.pause();
        // The load completes while the ad is paused.
        shadowOf(Looper.getMainLooper()).idle();
        ad.resume();
        shadowOf(Looper.getMainLooper()).idle();
        // No dialog has been shown at all in this test, and the load did not count as a failure
        // either.
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals(0, fails);
    }
}
