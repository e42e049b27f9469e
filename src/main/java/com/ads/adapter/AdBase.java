/*
 * Shared state and lifecycle for the ad adapters that AdUtils.createAd builds. Subclasses call
 * super.loadAd first, so pos, codeId, container, parentView and listener are set and showing is
 * true before they use them. pause and resume only flip showing, which subclasses read to decide
 * whether to keep loading or to show. destroy drops the held references, so callbacks that arrive
 * later find null fields.
 */
package com.ads.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.app.sdk.util.AdLog;
import com.umeng.analytics.MobclickAgent;

public class AdBase {
    protected Context context = null;
    protected ViewGroup container = null;
    protected ViewGroup parentView = null;
    protected AdListener listener = null;
    protected boolean showing = false;

    protected String codeId = "";
    protected String pos = "";
    protected boolean logEnabled = false;

    /**
     * Set by a subclass when playback completes and read through isFinished; the base class never
     * sets it.
     */
    protected boolean finished = false;

    public AdBase(Context context) {
        this.context = context;
        AdLog.debug("AdBase", "AdBase,this="+this);
    }

    public boolean isFinished() {
        return finished;
    }

    public String getPos() {
        return pos;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /**
     * Sends an analytics event only when logging was enabled for this placement, and swallows any
     * error from the analytics call.
     */
    public void reportEvent(String ecode, String elabel) {
        try {
            if (logEnabled) {
                MobclickAgent.onEvent(context, ecode, elabel);
            }
        } catch (Exception ex) {
        }
    }

    public void destroy() {
        AdLog.debug("AdBase", "destroy,this="+this);
        this.context = null;

        this.container = null;
        this.parentView = null;
        this.listener = null;
    }
    public void pause() {
        showing = false;
    }

    public void resume() {
        showing = true;
    }
    public void loadAd(String pos, String codeId, int width, int height, ViewGroup container, ViewGroup parentView, AdListener listener) {
        this.pos = pos;
        this.codeId = codeId;
        this.container = container;
        this.parentView = parentView;
        this.listener = listener;
        this.showing = true;
        AdLog.debug("AdBase", "loadAd,container="+container);
    }

    public interface AdListener {
        void onClick(AdBase ad);
        void onFinish(AdBase ad);
        void onFail(AdBase ad);
    }

}
