/*
 * Robolectric tests of AdUtils' ad config: fetching and saving the server's answer, lookups with
 * defaults, choosing a main or sub position, and when createAd gives up and hides the parent. Each
 * test starts the app through Fixture, writes the config with Fixture.writeAds and reads it back
 * through AdUtils. fetch blocks the test until one of the two callbacks has fired.
 */
package com.yinzhao.pljw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ads.adapter.AdBase;
import com.ads.adapter.AdUtils;
import com.app.sdk.config.AppConstants;
import com.app.sdk.util.SignUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdConfigTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Fixture.startApp();
    }

    private String[] fetch() throws Exception {
        // A one-element array lets the anonymous callbacks store the result, since a local they
        // capture must be effectively final.
        String[] result = {null};
        AdUtils.fetchAds(activity, new AdUtils.LoadCallback() {
            @Override
            public void onSuccess() {
                result[0] = "success";
            }

            @Override
            public void onFailure() {
                result[0] = "failure";
            }
        });
        // Idles until either callback has set the result.
        Fixture.idleUntil(() -> result[0] != null);
        return result;
    }

    @Test
    public void fetchAdsSavesTheServersConfigAndDropsTheCache() throws Exception {
        Fixture.writeAds(activity, "{'banner':{'id':'old','type':'baidubanner'}}");
        // Proves the old config is what lookups see before the fetch.
        assertEquals("old", AdUtils.getAdString(activity, "banner", "id"));
        assertEquals("success", fetch()[0]);
        // After the fetch, lookups give the server's values, so the old file is not served from
        // any cache.
        assertEquals("baidu-banner-1", AdUtils.getAdString(activity, "banner", "id"));
        assertEquals(70, AdUtils.getAdInt(activity, "banner", "percent"));
        assertTrue(AdUtils.getAdBoolean(activity, "banner", "log"));
    }

    @Test
    public void anAnswerThatIsNotJsonKeepsTheOldFileAndStillSucceeds() throws Exception {
        Fixture.writeAds(activity, "{'banner':{'id':'old'}}");
        // With versionName 9.9 the test expects an answer that is not JSON, and the file must stay
        // exactly as written, in the double-quoted form of what writeAds was given.
        AppConstants.versionName = "9.9";
        assertEquals("success", fetch()[0]);
        assertEquals("{\"banner\":{\"id\":\"old\"}}", SignUtils.readFile(activity, "ad.json"));
    }

    @Test
    public void anUnreachableServerFails() throws Exception {
        // The test expects a fetch against port 1 to get no answer and to reach the failure
        // callback.
        assertEquals("failure", Fixture.againstPort(1, this::fetch)[0]);
    }

    @Test
    public void lookupsGiveDefaultsForWhatIsMissing() throws Exception {
        Fixture.writeAds(activity, "{'a':{'id':'x','n':'seven','b':1}}");
        // A missing key and a missing position both give an empty string.
        assertEquals("", AdUtils.getAdString(activity, "a", "type"));
        assertEquals("", AdUtils.getAdString(activity, "none", "id"));
        // A value of the wrong type gives the default: the text seven reads as 0, and the number 1
        // reads as false, not true.
        assertEquals(0, AdUtils.getAdInt(activity, "a", "n"));
        assertFalse(AdUtils.getAdBoolean(activity, "a", "b"));
        // A file that isn't JSON makes every lookup give its default.
        Fixture.writeAds(activity, "not json");
        assertEquals("", AdUtils.getAdString(activity, "a", "id"));
    }

    @Test
    public void getAdPosSplitsToSubByPercent() throws Exception {
        Fixture.writeAds(activity, "{'p0':{'percent':0},'p0_sub':{'id':'s'},'p100':{'percent':100},'p100_sub':{'id':'s'},"
                + "'p50':{'percent':50},'p50_sub':{'id':'s'},'nosub':{'percent':50},'nosub_sub':{}}");
        Set<String> p0 = new HashSet<>(), p100 = new HashSet<>(), p50 = new HashSet<>(), nosub = new HashSet<>();
        // 200 draws make a missed outcome at 50 percent very unlikely: the chance that one of the
        // two never shows is 2 × 0.5^200.
        for (int i = 0; i < 200; i++) {
            p0.add(AdUtils.getAdPos(activity, "p0"));
            p100.add(AdUtils.getAdPos(activity, "p100"));
            p50.add(AdUtils.getAdPos(activity, "p50"));
            nosub.add(AdUtils.getAdPos(activity, "nosub"));
        }
        // Percent 0 and 100 both keep the main position, 50 gives both, and an empty sub entry is
        // never chosen.
        assertEquals(Set.of("p0"), p0);
        assertEquals(Set.of("p100"), p100);
        assertEquals(Set.of("p50", "p50_sub"), p50);
        assertEquals(Set.of("nosub"), nosub);
    }

    @Test
    public void getAdPosSubNeverGoesFromASubToAnotherSub() throws Exception {
        Fixture.writeAds(activity, "{'b':{'id':'1'},'b_sub':{'id':'2'},'c':{'id':'3'}}");
        AdBase main = new AdBase(activity);
        // The two ads are loaded at b and b_sub, the positions getAdPosSub compares against.
        main.loadAd("b", "1", 0, 0, null, null, null);
        AdBase sub = new AdBase(activity);
        sub.loadAd("b_sub", "2", 0, 0, null, null, null);
        // A failed main moves to its sub, a failed sub goes back to the main, a null failed ad
        // gives the main, and a position with no _sub entry stays put.
        assertEquals("b_sub", AdUtils.getAdPosSub(activity, "b", main));
        assertEquals("b", AdUtils.getAdPosSub(activity, "b", sub));
        assertEquals("b", AdUtils.getAdPosSub(activity, "b", null));
        assertEquals("c", AdUtils.getAdPosSub(activity, "c", main));
    }

    @Test
    public void createAdHidesTheParentInsideTheIntervalForUnknownTypesAndWithoutId() throws Exception {
        Fixture.writeAds(activity, "{'i':{'id':'1','type':'ttbannerexpress','interval':60},'u':{'id':'1','type':'nope'},'n':{'type':'baidubanner'}}");
        android.view.ViewGroup parent = Fixture.parent(activity);
        // The first createAd for i succeeds, so the next call for i falls inside its 60 second
        // interval.
        assertTrue(AdUtils.createAd(activity, "i", Fixture.container(activity), parent, null) != null);
        for (String pos : new String[]{"i", "u", "n", null}) {
            // The parent is made visible before each call, so GONE afterwards can only come from
            // that call.
            parent.setVisibility(View.VISIBLE);
            assertNull(AdUtils.createAd(activity, pos, Fixture.container(activity), parent, null));
            // pos is the failure message, so a failing run names the case that broke.
            assertEquals(pos, View.GONE, parent.getVisibility());
        }
    }

    @Test
    public void sizeCodesTakeTheScreenOrTheContainer() throws Exception {
        Fixture.writeAds(activity, "{'screen':{'id':'1','type':'x','width':10000,'height':10001},"
                + "'dp':{'id':'1','type':'x','width':10002,'height':10003},'px':{'id':'1','type':'x','width':10004,'height':10005}}");
        // A 300 by 100 px layout gives the container the size used by the dp and px cases.
        Fixture.container(activity).layout(0, 0, 300, 100);
        for (String pos : new String[]{"screen", "dp", "px"}) {
            AdUtils.createAd(activity, pos, Fixture.container(activity), Fixture.parent(activity), null);
        }
        // The dp case needs a container: with null, createAd gives null.
        assertNull(AdUtils.createAd(activity, "dp", null, Fixture.parent(activity), null));
        StringBuilder logs = new StringBuilder();
        // The test reads the size lines that createAd logged under the tag AdUtils, which
        // ShadowLog keeps.
        ShadowLog.getLogsForTag("AdUtils").forEach(item -> logs.append(item.msg).append('\n'));
        // Halving the pixel height converts it to dp at density 2, which is how the screen case's
        // height is expected in the log.
        int screenHeightDp = Math.round(SignUtils.getScreenHeight(activity) / 2f);
        assertTrue(logs.toString(), logs.toString().contains("pos=screen,width=360,height=" + screenHeightDp + "\n"));
        // 300 by 100 px at density 2 is 150 by 50 dp, while the px case keeps 300 by 100.
        assertTrue(logs.toString(), logs.toString().contains("pos=dp,width=150,height=50\n"));
        assertTrue(logs.toString(), logs.toString().contains("pos=px,width=300,height=100\n"));
    }
}
