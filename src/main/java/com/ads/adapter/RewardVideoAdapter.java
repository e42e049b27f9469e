/*
 * Loads a rewarded video through the adNative loader inherited from TtAdapterBase and shows it as
 * soon as the SDK reports the video cached. loadAd builds the slot and registers a load listener.
 * onRewardVideoAdLoad keeps the ad in rewardVideoAd and attaches interaction and download
 * listeners; onRewardVideoCached then shows it on the context, cast to Activity, and clears the
 * field. Outcomes reach the listener held by the base class: onFail for load errors and
 * exceptions, and onFinish when the video is closed. The reward verdict is stored separately in
 * the inherited finished field.
 */
package com.ads.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.app.sdk.util.AdLog;

public class RewardVideoAdapter extends TtAdapterBase {
    /**
     * Holds the loaded ad between onRewardVideoAdLoad and onRewardVideoCached; null means nothing
     * is waiting, so a cached callback with no prior load, or one after showing, does nothing.
     */
    private TTRewardVideoAd rewardVideoAd=null;
    /**
     * Set true on the first active-download callback and back to false on idle; only this
     * adapter's download listener writes it.
     */
    private boolean downloading =false;

    public RewardVideoAdapter(Context context) {
        super(context);
    }
    @Override
    public void destroy(){
        super.destroy();
        // Dropping the reference means a cached callback arriving after destroy finds null and
        // shows nothing.
        if(rewardVideoAd!=null) rewardVideoAd=null;
    }
    @Override
    public void loadAd(String pos, final String codeId, int width, int height, ViewGroup containerView, ViewGroup conParentView, final AdBase.AdListener listener){
        // The callbacks below read RewardVideoAdapter.this.listener rather than the parameter, so
        // they use whatever listener the base class holds when they fire.
        super.loadAd(pos, codeId, width, height,containerView, conParentView,listener);
        try{
            // Returns with no listener call when either is missing, so the caller receives neither
            // onFail nor onFinish in that case.
            if (context == null||adNative==null) return;
            // 2 = horizontal, 1 = vertical
            int orientation= width>0?2:1;
            AdLog.log("TTAdRewardVideoAd","currentThread="+Thread.currentThread());
            // The reward name and an amount of 1 are the same for every request, whatever codeId
            // is passed.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setSupportDeepLink(true)
                    .setRewardName("金币")
                    .setRewardAmount(1)
                    .setUserID("")
                    .setMediaExtra("")
                    .setOrientation(orientation)
                    .build();
            // The results arrive later through these callbacks; the surrounding try only covers
            // failures while building and issuing the request.
            adNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    try {
                        AdLog.log("TTAdRewardVideoAd","load error : " + code + ", " + message);
                        reportEvent("ttrewardvideo.error", message);
                        // Any exception thrown by the caller's onFail is swallowed by the empty
                        // catch below.
                        if(RewardVideoAdapter.this.listener !=null) {
                            AdLog.log("TTAdRewardVideoAd","onFail,currentThread="+Thread.currentThread());
                            RewardVideoAdapter.this.listener.onFail(RewardVideoAdapter.this);
                        }
                    }catch (Exception e){}
                }

                @Override
                public void onRewardVideoCached() {
                    AdLog.log("TTAdRewardVideoAd","onRewardVideoCached");
                    // The cast to Activity throws if context is some other Context type; that
                    // exception is logged and reported here and does not reach the listener.
                    if(rewardVideoAd!=null&&(RewardVideoAdapter.this.context!=null)){
                        try{
                            rewardVideoAd.showRewardVideoAd((Activity) RewardVideoAdapter.this.context);
                            // Clearing after a successful show keeps a repeated cached callback
                            // from showing the same ad twice.
                            rewardVideoAd=null;
                        }catch (Exception e){
                            AdLog.log("TTAdRewardVideoAd","onRewardVideoCached,exception="+e.getMessage()+",currentThread="+Thread.currentThread());
                            reportEvent("ttrewardvideo.onRewardVideoCached.exception", e.getMessage());
                        }
                    }
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    try{
                        AdLog.log("TTAdRewardVideoAd","onRewardVideoAdLoad");
                        // The ad is only stored here; showing waits until onRewardVideoCached.
                        rewardVideoAd = ad;
                        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                            @Override
                            public void onAdShow() {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd show");
                            }

                            @Override
                            public void onAdVideoBarClick() {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd bar click");
                            }

                            @Override
                            public void onAdClose() {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd close");
                                if(RewardVideoAdapter.this.listener !=null) {
                                    AdLog.log("TTAdRewardVideoAd","onFinish,currentThread="+Thread.currentThread());
                                    // Closing is reported as onFinish whether or not the reward
                                    // was verified; the verdict is kept apart in finished.
                                    RewardVideoAdapter.this.listener.onFinish(RewardVideoAdapter.this);
                                }
                            }

                            @Override
                            public void onVideoComplete() {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd complete");
                            }
                            @Override
                            public void onVideoError() {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd error");
                            }

                            @Override
                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd onRewardVerify,verify:"+rewardVerify+" amount:"+rewardAmount+" name:"+rewardName);
                                // Overwritten on every verify callback, so the last verdict
                                // received is the one kept.
                                finished =rewardVerify;
                            }

                            @Override
                            public void onSkippedVideo() {
                                AdLog.log("TTAdRewardVideoAd","rewardVideoAd has onSkippedVideo");
                            }
                        });
                        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            @Override
                            public void onIdle() {
                                downloading =false;
                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                AdLog.log("TTAdRewardVideoAd","onDownloadActive==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);
                                if (!downloading) {
                                    downloading = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                AdLog.log("TTAdRewardVideoAd","onDownloadPaused===totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                AdLog.log("TTAdRewardVideoAd","onDownloadFailed==totalBytes="+totalBytes+",currBytes="+currBytes+",fileName="+fileName+",appName="+appName);

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                AdLog.log("TTAdRewardVideoAd","onDownloadFinished==totalBytes="+totalBytes+",fileName="+fileName+",appName="+appName);


                            }
                            @Override
                            public void onInstalled(String fileName, String appName) {
                                AdLog.log("TTAdRewardVideoAd","onInstalled==,fileName="+fileName+",appName="+appName);
                            }
                        });

                    }catch (Exception e1){
                        // rewardVideoAd may already be set when this runs, so a later cached
                        // callback can still show the ad even though onFail was sent.
                        AdLog.log("ttrewardvideo.exception1",e1.getMessage());
                        reportEvent("ttrewardvideo.exception1", e1.getMessage());
                        if(RewardVideoAdapter.this.listener !=null) {
                            AdLog.log("TTAdRewardVideoAd","onFail,currentThread="+Thread.currentThread());
                            RewardVideoAdapter.this.listener.onFail(RewardVideoAdapter.this);
                        }
                    }
                }
            });
        }catch (Exception e2){
            // Synchronous failures while building the slot or starting the load end here and reach
            // the listener the same way as SDK load errors.
            AdLog.log("ttrewardvideo.exception2",e2.getMessage());
            reportEvent("ttrewardvideo.exception2", e2.getMessage());
            if(this.listener !=null) {
                AdLog.log("TTAdRewardVideoAd","onFail,currentThread="+Thread.currentThread());
                this.listener.onFail(RewardVideoAdapter.this);
            }
        }
    }
}
