/*
 * Shows at most one full-screen ad per request, choosing between an AdMob interstitial and a
 * MobCells HView and spacing shows by a minimum number of seconds. One lazily created instance
 * holds the current activity, listener, last close time and the show counters that every call
 * shares. init must run first to store the default ad unit id and start a load. Each showAd then
 * swaps in the caller's activity and listener and runs showCellsAd, whose outcome goes to
 * AdShowListener.showFinish.
 */
package com.mellerio.activity;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.mobcells.CellsMsg;
import com.mobcells.HViewListener;
import com.mobcells.MobCells;

public class AdManager {
	private static final String version = "1.0";
	public static final int CODE_AD_CLOSED = 10000;
	public static final int CODE_AD_NOT_SHOWED = 10001;
	private static AdManager adManager = null;
	private Activity mContext;
	private String mAdmobid;
	private InterstitialAd interstitial = null;
	private AdShowListener adShowListener = null;
	/**
	 * Seconds since the epoch at the last close; 0 lets the first request pass the interval check.
	 */
	private long showTime = 0;
	/**
	 * Held as text because it is the default handed to CellsMsg.getConfig and is then parsed with
	 * Integer.parseInt.
	 */
	private String intervalTime = "60";
	private boolean isAdmobLoaded = false;
	/**
	 * Interstitials shown since the last HView closed; hviewShowNums counts HView closes since
	 * init.
	 */
	private static int admobShowNums = 0;
	private static int hviewShowNums = 0;
	
	private static synchronized AdManager getInstance(){
		if(adManager == null){
			adManager = new AdManager();
		}
		return adManager;
	}
	private void initAdManager(Activity context, String admobid){
		mContext = context;
		mAdmobid = admobid;
		showTime = 0;
		admobShowNums = 0;
		hviewShowNums = 0;
	}
	private void setConetxt(Activity context, AdShowListener l){
		mContext = context;
		adShowListener = l;
	}
	private void setIntervalTime(int atime){
		intervalTime = atime+"";
	}
	private void adClosed(){
		showTime = System.currentTimeMillis()/1000;
		if (adShowListener != null) {
			adShowListener.showFinish(CODE_AD_CLOSED);
		}
		
	}
	private void adNotShowed(){
		if (adShowListener != null) {
			adShowListener.showFinish(CODE_AD_NOT_SHOWED);
		}
	}
	/**
	 * A failed load nulls interstitial so the next showCellsAd starts a fresh load; on close a new
	 * ad is requested before the listener is told.
	 */
	private void loadAdmob(){
		interstitial = null;
		interstitial = new InterstitialAd(mContext);
		interstitial.setAdUnitId(CellsMsg.getConfig(mContext, "admobid", mAdmobid));
		interstitial.setAdListener(new AdListener() {
			@Override
            public void onAdLoaded() {
			}      
            @Override      
            public void onAdFailedToLoad(int errorCode) {
            	interstitial = null;
            }      
            @Override      
            public void onAdOpened() {     
            }      
            @Override      
            public void onAdClosed() {
            	loadAdmob();
            	adClosed();
            }      
            @Override      
            public void onAdLeftApplication() {
            	
            }
        });
		AdRequest adRequest = new AdRequest.Builder().build(); 
		interstitial.loadAd(adRequest); 
	}
	private void showCellsAd(){
		isAdmobLoaded = false;
		if (interstitial != null) {
			if (interstitial.isLoaded() && CellsMsg.getConfig(mContext, "admob", "on").equals("on")){
				isAdmobLoaded = true;
			}
		}else {
			loadAdmob();
		}
		long curTime = System.currentTimeMillis()/1000;
		// Example: closed at 1000 with a 60-second interval, a request at 1059 is refused and one
		// at 1060 goes ahead.
		if (curTime - showTime >= Integer.parseInt(CellsMsg.getConfig(mContext, "adinterval", intervalTime))) {
			boolean isShowHView = true;
			if (hviewShowNums < 1) {
				// Example: with getNumBeforeHView() at 2 and a loaded interstitial, false is
				// passed to showHView until admobShowNums reaches 2; after an HView close resets
				// it, getNumAfterHView() is the limit.
				if (isAdmobLoaded && admobShowNums < CellsMsg.getNumBeforeHView()) {
					isShowHView = false;
				}
			}else {
				if (isAdmobLoaded && admobShowNums < CellsMsg.getNumAfterHView()) {
					isShowHView = false;
				}
			}
			MobCells.showHView(mContext, isShowHView, new HViewListener() {				
				@Override
				public void onFinish(int statusCode) {
					// 10001 and 10000 equal CODE_AD_NOT_SHOWED and CODE_AD_CLOSED; on 10001 the
					// loaded interstitial is shown and its close is reported later through
					// onAdClosed.
					if (statusCode == 10001) {
						if (isAdmobLoaded) {
							admobShowNums++;
							interstitial.show();
						}else {
							adNotShowed();
						}
					}else if (statusCode == 10000) {
						hviewShowNums++;
						admobShowNums = 0;
						adClosed();
					}else {
						adNotShowed();
					}
				}
			});
		}else {
			adNotShowed();
		}		     
	}
	
	public static void showAd(Activity context){
		AdManager.showAd(context, null);
	}
	public static void showAd(Activity context, AdShowListener l){
		AdManager.getInstance().setConetxt(context, l);
		AdManager.getInstance().showCellsAd();	
	}
	
	/**
	 * 
	 * @param context ad显示的Activity
	 * @param admobid 默认的admob广告位id
	 * @param adIntervalTime 两次ad显示的最小间隔时间，单位：秒; 设置为0时，每次点击都会显示ad 默认为60
	 */
	public static void init(Activity context, String admobid){
		AdManager.getInstance().initAdManager(context, admobid);
		AdManager.getInstance().loadAdmob();
	}
	public static void init(Activity context, String admobid, int adIntervalTime){
		// The interval is stored before init, and initAdManager does not reset it, so it holds
		// across later init calls.
		AdManager.getInstance().setIntervalTime(adIntervalTime);
		AdManager.init(context, admobid);
	}
	public interface AdShowListener{
		/* statusCode:
		 * AdManager.CODE_AD_NOT_SHOWED; //广告没有显示
		 * AdManager.CODE_AD_CLOSED; //广告已关闭
		 */
		public void showFinish(int statusCode);
	}
}
