/*
 * Loads a splash ad through the inherited adNative loader, puts its view into the container and
 * reports the outcome to the listener held by the base class. loadAd checks its prerequisites,
 * builds an image- or express-sized slot and starts the load with a timeout. onSplashAdLoad swaps
 * the container content for the splash view, makes parentView visible and wires interaction
 * listeners, plus download listeners for download-type ads. Errors, timeouts and exceptions go to
 * onFail. Missing prerequisites, a null ad or view, skip and time-over all go through
 * finishSplash, which delivers onFinish at most once per instance.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.app.sdk.util.AdLog;

public class SplashAdapter extends TtAdapterBase {
    /**
     * Chooses the size setter in loadAd: true asks for an express view size, false for an image
     * size.
     */
    private boolean expressStyle=false;
    /**
     * Latches once the splash is finished; nothing in this class clears it, so later finishSplash
     * calls on the same instance do nothing.
     */
    private boolean splashFinished =false;

    public SplashAdapter(Context context) {
        super(context);
    }

    @Override
    public void destroy(){
        super.destroy();
    }

    /**
     * Skip, time-over and each early exit funnel through here, so the caller gets a single
     * onFinish even if several fire; exceptions thrown by the listener are swallowed.
     */
    public void finishSplash(){
        try{
            if(!splashFinished){
                splashFinished = true;
                if (listener != null) {
                    AdLog.log("TTAdSplashAd","onFinish,currentThread="+Thread.currentThread());
                    listener.onFinish(SplashAdapter.this);

                }
            }
        }catch (Exception ee){}
    };

    @Override
    public void loadAd(String pos, final String codeId, int width, int height, ViewGroup containerView, ViewGroup conParentView, final AdBase.AdListener listener){
        super.loadAd(pos, codeId, width, height,  containerView,conParentView,listener);
        try{
            AdSlot adSlot=null;
            // Missing prerequisites end the splash with onFinish rather than onFail, and no
            // request is made.
            if(context == null||this.container==null||adNative==null){
                finishSplash();
                return;
            }
            AdLog.log("TTAdSplashAd","currentThread="+Thread.currentThread());
            // Example: width 1080 and height 1920 become setImageAcceptedSize(1080, 1920) unless
            // expressStyle is true.
            if(expressStyle) {
                adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setExpressViewAcceptedSize(width, height)
                        .build();
            }else{
                adSlot = new AdSlot.Builder()
                        .setCodeId(codeId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize( width, height)
                        .build();
            }
            // The third argument, 3000, is the SDK load timeout in milliseconds; its expiry leads
            // to onTimeout. The callbacks read SplashAdapter.this.listener, the field set by
            // super.loadAd, not the parameter.
            adNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // Load errors report onFail directly and do not pass through finishSplash, so
                    // splashFinished stays false.
                    try{
                        AdLog.log("TTAdSplashAd","onError,message=" + message);
                        reportEvent("ttsplash.error", message);
                        if(SplashAdapter.this.listener !=null) {
                            AdLog.log("TTAdSplashAd","onFail,currentThread="+Thread.currentThread());
                            SplashAdapter.this.listener.onFail(SplashAdapter.this);
                        }
                    }catch (Exception e2){}
                }

                @Override
                public void onTimeout() {
                    try{
                        // Reached when the 3000 ms limit elapses before a load result; it is
                        // treated as a failure, like onError.
                        AdLog.log("TTAdSplashAd", "onTimeout");
                        reportEvent("ttsplash.timeout", "");
                        if(SplashAdapter.this.listener !=null) {
                            AdLog.log("TTAdSplashAd","onFail,currentThread="+Thread.currentThread());
                            SplashAdapter.this.listener.onFail(SplashAdapter.this);
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    try{
                        AdLog.log("TTAdSplashAd", "开屏广告请求成功");
                        if (ad == null) {
                            //广告加载失败
                            finishSplash();
                            // A null ad ends the splash through finishSplash, so the caller sees
                            // onFinish, not onFail.
                            return;
                        }

                        //获取SplashView
                        View view = ad.getSplashView();
                        // The isFinishing check keeps the view off a closing screen; a
                        // non-Activity context makes the cast throw, which lands in the catch and
                        // reports onFail.
                        if (view==null||SplashAdapter.this.container == null||context==null ||((Activity) context).isFinishing()) {
                            //广告加载失败
                            finishSplash();
                            return;
                        }
                        // Clearing first leaves only the splash view in the container, even if the
                        // same container held earlier content.
                        SplashAdapter.this.container.removeAllViews();
                        //把SplashView 添加到ViewGroup中
                        SplashAdapter.this.container.addView(view);
                        // parentView is optional; when it is null, no visibility change is made.
                        if(SplashAdapter.this.parentView!=null)SplashAdapter.this.parentView.setVisibility(View.VISIBLE);

                        //设置SplashView的交互监听器
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            // Clicks are forwarded as onClick and do not end the splash; only skip
                            // and time-over call finishSplash.
                            @Override
                            public void onAdClicked(View view, int type) {
                                AdLog.log("TTAdSplashAd", "onAdClicked");
                                if(SplashAdapter.this.listener !=null) {
                                    AdLog.log("TTAdSplashAd","onClick,currentThread="+Thread.currentThread());
                                    SplashAdapter.this.listener.onClick(SplashAdapter.this);
                                }
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                AdLog.log("TTAdSplashAd", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                AdLog.log("TTAdSplashAd", "onAdSkip");
                                finishSplash();
                            }
                            @Override
                            public void onAdTimeOver() {
                                AdLog.log("TTAdSplashAd", "onAdTimeOver");
                                finishSplash();
                            }
                        });
                        // Only download-type ads get a download listener; its downloadActive flag
                        // lives in that anonymous instance, one per ad.
                        if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {//下载类广告的下载监听
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                boolean  downloadActive=false;
                                @Override
                                public void onIdle() {
                                }
                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!downloadActive) {
                                        downloadActive = true;
                                    }
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }
                    }catch (Exception e){
                        // Any exception while attaching the view or listeners is reported as
                        // onFail; the view may already be in the container when this runs.
                        AdLog.log("TTAdSplashAd","Exception1");
                        reportEvent("ttsplash.exception1", e.getMessage());
                        if(SplashAdapter.this.listener !=null) {
                            AdLog.log("TTAdSplashAd","onFail,currentThread="+Thread.currentThread());
                            SplashAdapter.this.listener.onFail(SplashAdapter.this);
                        }
                    }
                }
            }, 3000);
        }catch (Exception ee){
            // Synchronous failures while building the slot or starting the load are reported as
            // onFail, with the exception message sent to reportEvent.
            AdLog.log("TTAdSplashAd","Exception2:"+ee.getMessage());
            reportEvent("ttsplash.exception2", ee.getMessage());
            if(this.listener !=null) {
                AdLog.log("TTAdSplashAd","onFail,currentThread="+Thread.currentThread());
                this.listener.onFail(this);
            }
        }
    }
}
