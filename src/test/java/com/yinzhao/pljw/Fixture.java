/*
 * Shared test helpers. One AppServer, held in a static field, serves stubs/data on a free port,
 * and both base-URL properties point at it. startApp builds a bare Activity whose content is a
 * parent FrameLayout holding a container FrameLayout, then runs VersionControl.init. parent and
 * container find those two views by position. writeAds replaces ad.json, againstPort temporarily
 * points the app's DataManager at another port, and idleUntil runs the main looper until a
 * condition holds or twenty seconds pass.
 */
package com.yinzhao.pljw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.adapter.AdUtils;
import com.app.engine.VersionControl;
import com.app.sdk.config.AppConstants;
import com.app.sdk.util.SignUtils;
import com.c.a.f.model.DataManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import standin.AdStandIn;
import standin.AppServer;

/** What the tests share: the server stand-in, a started app, ad.json and waiting on the main looper. */
public class Fixture {
    /**
     * Null until the first server() call; every later call returns the same instance.
     */
    private static AppServer server;

    /** Starts the server stand-in once, on a free port, and points the app's settings at it. */
    public static AppServer server() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port, read back through getPort. The server
            // signs with the app's own AppConstants.signKey; WeChatTest shows that a server with
            // another key has its replies refused.
            server = new AppServer(0, Paths.get("stubs/data"), AppConstants.signKey);
            String url = "http://127.0.0.1:" + server.getPort() + "/";
            // startApp calls server() before it builds the Activity, so these properties are set
            // by the time VersionControl.init runs.
            System.setProperty("api.baseurl", url);
            System.setProperty("wx.baseurl", url);
        }
        return server;
    }

    /** An Activity holding an ad parent with its container, after VersionControl.init as the app runs it. */
    public static Activity startApp() throws Exception {
        server();
        // Clears the static failure switches, so a failure set by an earlier test does not carry
        // into this one.
        AdStandIn.baiduFailure = null;
        AdStandIn.pangleFailure = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        // parent() and container() depend on this exact nesting: the parent is the content view's
        // child 0 and the container is the parent's child 0.
        parent.addView(container);
        activity.setContentView(parent);
        VersionControl.init(activity, "test", true, "adappname", "umengkey", "pangleid", "wxappid", "wxsecret");
        return activity;
    }

    public static FrameLayout parent(Activity activity) {
        // Works only for an Activity set up by startApp; any other content layout makes this cast
        // or index wrong.
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public static FrameLayout container(Activity activity) {
        return (FrameLayout) parent(activity).getChildAt(0);
    }

    /** Writes ad.json through SignUtils, as fetchAds does, and drops AdUtils' parsed copy. */
    public static void writeAds(Context context, String json) throws Exception {
        // Every single quote becomes a double quote, so tests can write JSON without escapes, but
        // a single quote inside a value is changed too.
        SignUtils.writeFile(context, json.replace('\'', '"'), "ad.json", true);
        // The static field is reached by its name, so renaming it in AdUtils makes this throw
        // NoSuchFieldException.
        Field cache = AdUtils.class.getDeclaredField("cachedAds");
        cache.setAccessible(true);
        cache.set(null, null);
    }

    /** Runs body with the app's server at port, then points the app back at its own. */
    public static <T> T againstPort(int port, Callable<T> body) throws Exception {
        // Saves the current base URL so the finally block restores it even when body throws.
        String url = DataManager.getInstance().getBaseUrl();
        DataManager.getInstance().initRetrofit("http://127.0.0.1:" + port + "/");
        try {
            return body.call();
        } finally {
            DataManager.getInstance().initRetrofit(url);
        }
    }

    /** Runs the main looper until done holds, at most twenty seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // When the deadline passes, the loop simply returns, leaving the caller's next assertion
        // to report what did not happen.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(20);
        }
    }
}
