/*
 * Reads per-placement ad settings from a cached JSON file and turns a placement name into an
 * adapter that is already loading. fetchAds downloads the settings for this package and version,
 * writes them to the file and clears the in-memory copy, and the typed getters reload that copy
 * lazily on their next read. createAd reads a placement's id, interval, type, width, height and
 * log settings, picks an adapter by type, starts its load and saves the show time that the
 * interval check uses next time. getAdPos and getAdPosSub choose between a placement and its
 * "_sub" counterpart.
 */
package com.ads.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import com.app.sdk.config.AppConstants;
import com.c.a.f.model.DataManager;
import com.c.a.network.HttpClient;
import com.app.sdk.util.AdLog;
import com.ads.sdk.util.DensityUtils;
import com.app.sdk.util.SignUtils;

public class AdUtils {
    private static final Random random = new Random();
    /**
     * Parsed settings keyed by placement name. It stays null until a file loads and is set back to
     * null after each successful fetch.
     */
    private static JSONObject cachedAds = null;

    /**
     * Does nothing once the cache is loaded. A missing, empty or unparsable file leaves the cache
     * null, so the next getter tries again.
     */
    public static void loadCache(Context context) {
        try{
            if(cachedAds == null) {
                String data = SignUtils.readFile(context, "ad.json");
                AdLog.debug("AdUtils", "loadAds,data="+data);
                if(data != null && !data.equals("")) {
                    try {
                        cachedAds = new JSONObject(data);
                    } catch (JSONException e) {
                    }
                }
            }
        } catch (Exception ex) {

        }
    }
    /**
     * Returns "" when there is no cache, pos or key is null, the placement is absent or the key is
     * missing. getAdInt and getAdBoolean follow the same rule, returning 0 and false.
     */
    public static String getAdString(Context context, String pos, String key) {
        if (cachedAds == null) {
            loadCache(context);
        }
        if(cachedAds != null && pos != null && key != null) {
            try {
                JSONObject ad = cachedAds.getJSONObject(pos);
                return ad.getString(key);
            } catch (JSONException e) {
            }
            return "";
        }
        return "";
    }
    public static int getAdInt(Context context, String pos, String key) {
        if (cachedAds == null) {
            loadCache(context);
        }
        if(cachedAds != null && pos != null && key != null) {
            try {
                JSONObject ad = cachedAds.getJSONObject(pos);
                return ad.getInt(key);
            } catch (JSONException e) {
            }
            return 0;
        }
        return 0;
    }
    public static boolean getAdBoolean(Context context, String pos, String key) {
        if (cachedAds == null) {
            loadCache(context);
        }
        if(cachedAds != null && pos != null && key != null) {
            try {
                JSONObject ad = cachedAds.getJSONObject(pos);
                return ad.getBoolean(key);
            } catch (JSONException e) {
            }
            return false;
        }
        return false;
    }

    /**
     * Returns null and hides conParentView on a null context or pos, an empty id, a placement
     * still within its interval, or any exception while building. Otherwise it returns the adapter
     * after starting its load.
     */
    public static AdBase createAd(Context context, String pos, ViewGroup container, ViewGroup conParentView, AdBase.AdListener listener) {
        if (context != null && pos != null) {

        } else {
            if (conParentView != null) {
                conParentView.setVisibility(View.GONE);
            }
            return null;
        }
        try {
            String codeId = AdUtils.getAdString(context, pos, "id");
            // The interval check relies on the time saved by saveShowTime below, so a placement
            // created recently yields no ad.
            if(codeId == null || codeId.equals("") || SignUtils.isWithinInterval(context, pos, AdUtils.getAdInt(context, pos, "interval"))) {
                if (conParentView != null) {
                    conParentView.setVisibility(View.GONE);
                }
                return null;
            }

            AdBase ad = null;
            String type = AdUtils.getAdString(context, pos, "type");
            int width = AdUtils.getAdInt(context, pos, "width");
            int height = AdUtils.getAdInt(context, pos, "height");
            // special size codes: screen size, container size converted, or container size as is
            if (width == 10000) {
                width = DensityUtils.px2dp(context, SignUtils.getScreenWidth(context));
            } else if (width == 10002) {
                // The container-based codes read the container's current size, so a null container
                // throws here and the catch hides conParentView.
                width = DensityUtils.px2dp(context, container.getWidth());
            } else if (width == 10004) {
                width = container.getWidth();
            }
            if (height == 10001) {
                height = DensityUtils.px2dp(context, SignUtils.getScreenHeight(context));
            } else if (height == 10003) {
                height = DensityUtils.px2dp(context, container.getHeight());
            } else if (height == 10005) {
                height = container.getHeight();
            }
            AdLog.debug("AdUtils", "pos="+pos+",width="+width+",height="+height);
            switch (type) {
                case "baidubanner":
                    ad = new BaiduBannerAd(context);
                    break;
                case "baiduinter":
                    ad = new BaiduInterstitialAd(context);
                    break;
                case "baidurewardvideo":
                    ad = new BaiduRewardVideoAd(context);
                    break;
                case "baidusplash":
                    ad = new BaiduSplashAdapter(context);
                    break;

                case "ttbannerexpress":
                    ad = new TtBannerAdapter(context);
                    break;
                case "ttinteractionexpress":
                    ad = new TtInteractionAdapter(context);
                    break;
                case "ttnativeexpress":
                    ad = new TtNativeExpressAdapter(context);
                    break;
                case "ttrewardvideo":
                    ad = new RewardVideoAdapter(context);
                    break;
                case "ttsplash":
                    ad = new SplashAdapter(context);
                    break;
                // An unknown or empty type leaves ad null, so nothing is loaded and no show time
                // is saved.
                default:
                    if (conParentView != null) {
                        conParentView.setVisibility(View.GONE);
                    }
                    break;
            }
            if (ad != null) {
                // Logging is set before loadAd because an adapter may report events while it
                // loads.
                ad.setLogEnabled(AdUtils.getAdBoolean(context, pos, "log"));
                ad.loadAd(pos, codeId, width, height, container, conParentView, listener);
                // Saved on every creation that reaches this point, even if the adapter fails
                // later.
                SignUtils.saveShowTime(context, pos);
            }
            return ad;
        } catch (Exception ex) {
            if (conParentView != null) {
                conParentView.setVisibility(View.GONE);
            }
            return null;
        }
    }

    public static void fetchAds(Context context, LoadCallback callback) {
        // Updates the shared channel as a side effect before the request is built.
        AppConstants.channel = SignUtils.getChannel(context);
        String ads = DataManager.getInstance().getBaseUrl() + "ad/" + context.getPackageName() + "/" + AppConstants.versionName + ".json";
        AdLog.debug( "AdUtils", "getAds,url=" + ads);
        HttpClient.get(ads, new HttpClient.ResponseCallback<String>(){
            @Override
            public void onSuccess(String response) {
                AdLog.debug("AdUtils", "getAds,onSuccess,response="+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // The response is parsed first, so only valid JSON is written. Clearing the
                    // cache makes the next getter read the new file.
                    SignUtils.writeFile(context, jsonObject.toString(), "ad.json", true);
                    cachedAds = null;
                } catch (JSONException e) {
                }
                // Also called when the response fails to parse, so onSuccess means only that the
                // request returned.
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(Exception e) {
                AdLog.debug( "AdUtils", "getAds,onFailure");
                if (callback != null) {
                    callback.onFailure();
                }
            }

        });
    }

    /**
     * Splits traffic between pos and pos_sub when pos_sub has an id and pos has a positive
     * percent. A draw from 0 to 99 below percent keeps pos. Example: with percent 70, draws 0 to
     * 69 keep pos and 70 to 99 switch, about 30 percent. A percent of 100 or more never switches,
     * and neither does a missing percent.
     */
    public static String getAdPos(Context context, String pos) {
        String retpos = pos;
        try {
            if (!TextUtils.isEmpty(pos) && !TextUtils.isEmpty(AdUtils.getAdString(context, pos + "_sub", "id")) && AdUtils.getAdInt(context, pos, "percent") > 0) {
                int percent = AdUtils.getAdInt(context, pos, "percent");
                int value = random.nextInt(100);
                if (value >= percent) {
                    retpos = pos + "_sub";
                }
            }
        } catch (Exception ex) {

        }
        AdLog.debug( "AdUtils", "getAdPos,pos=" + pos + ",retpos=" + retpos);
        return retpos;
    }

    /**
     * Picks the placement to try after an adapter. If that adapter's pos does not end in "_sub"
     * and pos_sub has an id, it returns pos_sub, otherwise pos. Example: "home" after an adapter
     * at "home" gives "home_sub", and after one at "home_sub" gives "home". A null adapter or an
     * empty curpos keeps pos.
     */
    public static String getAdPosSub(Context context, String pos, AdBase fromAdapter) {
        String curpos = "";
        String retpos = pos;
        try {
            if (fromAdapter != null) {
                curpos = fromAdapter.getPos();
                if (!TextUtils.isEmpty(pos) && !TextUtils.isEmpty(AdUtils.getAdString(context, pos + "_sub", "id")) && !TextUtils.isEmpty(curpos) && !curpos.endsWith("_sub")) {
                    retpos = pos + "_sub";
                }
            }
        } catch (Exception ex) {

        }
        AdLog.debug( "AdUtils", "getAdPosSub,pos=" + pos + ",curpos=" + curpos + ",retpos=" + retpos);
        return retpos;
    }

    public interface LoadCallback {
        void onSuccess();
        void onFailure();
    }

}
