/*
 * Runs one round-based dice betting screen: fragments report bets on six squares and the three
 * dice results, and the activity settles them against a balance kept under "totalmoney" in the
 * "settings" preferences. Bets only lower the displayed balance until settlement, which writes the
 * new balance and then either shows a rate-app popup, starts a timed ad wait, or counts rounds
 * toward an interstitial. The ad wait turns off buttons, shake rerolls and back. It ends with 10
 * from the timer or 30 from a banner click granted in onResume. onResume also grants 100 once
 * after the rate flow, if the player stayed away long enough.
 */
package com.jalnetix.baucuatomcaganai;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnetix.baucuatomcaganai.billing.PurchaseHelper;
import com.jalnetix.baucuatomcaganai.fragment.CenterVC;
import com.jalnetix.baucuatomcaganai.fragment.LineVC;
import com.jalnetix.baucuatomcaganai.fragment.OcuocVC;
import com.jalnetix.baucuatomcaganai.fragment.TiencuocVC;
import com.jalnetix.baucuatomcaganai.model.PlaySound;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Calendar;

/**
 * Receives bet, dice, cancel and home callbacks from the fragments, plus shake events from
 * ShakeEventManager.
 */
public class GameActivity extends FragmentActivity implements OnButtonPressListener,  ShakeEventManager.ShakeListener{
	OcuocVC oCuocFragment;
	TiencuocVC tienCuocFragment;
	LineVC lineFragment;
	CenterVC centerFragment;
	private ShakeEventManager sd;
	/**
	 * Stake per square, indexed 0 to 5; dice values index straight into it, so each die must be 0
	 * to 5. tong_tien_cuoc holds the sum of all squares for the current round.
	 */
	int[] tien_Cuoc_Moi_O = { 0, 0, 0, 0, 0, 0 };
	int tong_tien_cuoc = 0;
	
	PlaySound sound;
	/**
	 * Saved balance. Pending bets are not subtracted from it until setXucSac settles the round.
	 */
	int currentMoney=0;
	/**
	 * The first shake seen while the bowl is opened is ignored; later ones reroll.
	 */
	boolean isFirstShake= true;
	Button btnCachKhac,btnDongY;
	
	/**
	 * Read by onBackPressed; false while the ad wait or the rate popup is showing.
	 */
	boolean isBack=true;
	/**
	 * Set by a banner click, used by onResume to grant 30 and by CountDownTask to skip its 10,
	 * then cleared at the end of onResume.
	 */
	boolean isAdPressed = false;
	
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	RelativeLayout showAds_layout;
	TextView txtCountdown;
	ImageView WaitImage;
	
	boolean isInterstitialAdShow=false;
	CountDownTask countDownTask;
	
	AdView ad;
	
	 private int numberOfdisplay = 6;
	 private InterstitialAd interstitialAds = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		findView();
		setFragment();

		// Grants 30 on the very first launch only; the flag is written before the grant.
		if(prefs.getBoolean("firstPlay", true)){
			prefsEditor.putBoolean("firstPlay", false);
			prefsEditor.commit();
			plusMoney(30);
		}
		
		// A balance of zero or below on entry forces the ad wait before any play.
		if(currentMoney<=0){
			showAds();
		}
		
	}
	//đối tượng quản lý sharedPref và editor set điểm 
	public void findView() {
		// Every balance write below goes through this editor with a synchronous commit.
		prefs = getSharedPreferences("settings", MODE_PRIVATE);
		prefsEditor = getSharedPreferences("settings", MODE_PRIVATE).edit();
		// Fragments come from the inflated layout, so setContentView must run before this.
		oCuocFragment = (OcuocVC) getSupportFragmentManager().findFragmentById(R.id.ocuocFragment);
		lineFragment = (LineVC) getSupportFragmentManager().findFragmentById(R.id.lineFragment);
		centerFragment = (CenterVC) getSupportFragmentManager().findFragmentById(R.id.centerFragment);
		tienCuocFragment = (TiencuocVC) getSupportFragmentManager().findFragmentById(R.id.moneyFragment);
		
		currentMoney = prefs.getInt("totalmoney", 0);
		sound = new PlaySound(GameActivity.this);
		sd = new ShakeEventManager();
		sd.setListener(this);
		sd.init(this);
		
		 // Loaded up front so checkFullAds can show it only when isLoaded; onResume reloads it
		 // after a showing.
		 interstitialAds = new InterstitialAd(this);
         interstitialAds.setAdUnitId(getString(R.string.full_ads_id));
         interstitialAds.loadAd(new AdRequest.Builder().build());
         
         showAds_layout = (RelativeLayout)findViewById(R.id.showAds_layout);
         txtCountdown = (TextView)findViewById(R.id.txt_countdown);
         WaitImage = (ImageView)findViewById(R.id.wait_image);
         
         ad=(AdView)findViewById(R.id.adView);
 		AdRequest adRequest = new AdRequest.Builder()
 		.addTestDevice("08895BED1805440AE53ACE5DF9B0CAAF")
 		.build();
 		ad.loadAd(adRequest);
         // An ad click counts toward the daily wait shortening (capped at 3), sets isAdPressed so
         // onResume grants 30, and cancels the countdown so its own grant of 10 is skipped.
         ad.setAdListener(new AdListener(){
 	        @Override
 	        public void onAdLeftApplication() {
 	            super.onAdLeftApplication();
 	           isAdPressed=true;
	           if(countDownTask!=null)
	           countDownTask.cancel();
 	           
 	           int timeClickAds=prefs.getInt("TimeClickAds", 0);
 	           if(timeClickAds<3)
 	           timeClickAds++;
 	           
 	           prefsEditor.putInt("TimeClickAds", timeClickAds);
 	           prefsEditor.commit();
 	           
 	           hideAds();

 	        }
 	    });
		
	}
	
	public void setFragment(){
		centerFragment.setMoneyTextView(currentMoney);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_game, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void isDatCuoc(boolean isDatCuoc) {
		centerFragment.setIsDatCuoc(isDatCuoc);
	}

	@Override
	public void setTienCuoc(int oCuoc, int soTien) {
		tien_Cuoc_Moi_O[oCuoc] += soTien;
		tong_tien_cuoc += soTien;
		centerFragment.setMoneyTextView(currentMoney-tong_tien_cuoc);
		centerFragment.setWinloseLayout(soTien, false);	
	}

	@Override
	public void setXucSac(int xucSac1, int xucSac2, int xucSac3) {
		// Counts a square once for each matching die: with dice 2, 2, 5 and 10 on square 2 this
		// gives 20. It must run before the loop clears the array.
		int winMoney = tien_Cuoc_Moi_O[xucSac1]
				+ tien_Cuoc_Moi_O[xucSac2]
				+ tien_Cuoc_Moi_O[xucSac3];
		int winMoneyCuoc=0;
		for (int i = 0; i < 6; i++) {
			if (xucSac1 == i || xucSac2 == i || xucSac3 == i) {
				if(tien_Cuoc_Moi_O[i]>0)
				oCuocFragment.setLayoutWin(i);

				// Returns the stake once per square hit by at least one die, so the same example
				// adds 10, for 30 in total.
				winMoneyCuoc+=tien_Cuoc_Moi_O[i];
			} else {
				if(tien_Cuoc_Moi_O[i]>0)
				oCuocFragment.setLayoutLose(i);
				
			}
			tien_Cuoc_Moi_O[i]=0;
		}
		int winTotalMoney = winMoney+winMoneyCuoc;
		
		if(winTotalMoney==0){
			sound.loseSound();
		}
		else{
			sound.winSound();
		}
		centerFragment.setWinloseLayout(winTotalMoney, true);
		// For example, a balance of 100 with 10 on square 2 and dice 2, 2, 5 gives 100 - 10 + 30 =
		// 120. A miss gives 90.
		currentMoney=currentMoney-tong_tien_cuoc+winTotalMoney;
		prefsEditor.putInt("totalmoney", currentMoney);
		prefsEditor.commit();
		centerFragment.setMoneyTextView(currentMoney);
		centerFragment.setIsDatCuoc(false);
		centerFragment.btnXoc.setEnabled(true);
		tong_tien_cuoc=0;
		oCuocFragment.setReset();
		// At zero money the rate popup replaces the countdown ad, but only if the app is not yet
		// rated and info.offerRateApp is 1.
		if(currentMoney==0){
			boolean isRated = prefs.getBoolean("rated", false);
			if(!isRated && info.offerRateApp==1){
				
				showRateAppPopupWindow(findViewById(android.R.id.content));
			}
			else{
			showAds();
			}
		}
		else{
			 Handler handler = new Handler();
	         // Counts the round toward an interstitial half a second after settlement.
	         handler.postDelayed(new Runnable() {         public void run() {  checkFullAds(); }}, 500);
			
		}
	}

	@Override
	public void goHome() {
		// Closes the game screen with a slide-out animation.
		finish();
		overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
	}

	@Override
	public void huyCuoc() {
		// reset money o Cuoc 
		centerFragment.setMoneyTextView(currentMoney);
		// reset View of ocuocView
		oCuocFragment.setDefault();
		// reset isDatCuoc
		centerFragment.setIsDatCuoc(false);
		// reset Money
		
		tong_tien_cuoc=0;
		for(int i=0;i<6;i++)
		tien_Cuoc_Moi_O[i] = 0;
	}
	
	

	private void showRateAppPopupWindow(View v){
		isBack=false;
		
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mView = mInflater.inflate(R.layout.popup_rate_app, null);
		// Full-screen and focusable; back is blocked until the dismiss listener below restores it.
		final PopupWindow mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		btnCachKhac = (Button) mView.findViewById(R.id.btn_cach_khac);
		btnCachKhac.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonSound();
				
				// Dismissed first: its dismiss listener frees back, which the ad wait blocks again.
				mPopupWindow.dismiss();
				showAds();
			}
		});
		

		
		btnDongY = (Button) mView.findViewById(R.id.btn_dong_y);
		btnDongY.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonSound();
				
				SharedPreferences prefs = GameActivity.this.getSharedPreferences("settings", Context.MODE_PRIVATE);
			    SharedPreferences.Editor prefs_edit = prefs.edit();
			    // Marks a time 10 seconds ahead and arms the check. When the player returns,
			    // onResume grants 100 only if that time has passed, and otherwise disarms it.
			    prefs_edit.putLong("launch_count",( System.currentTimeMillis()+1000*10));
			    prefs_edit.putBoolean("is_launch_count", true);
			    prefs_edit.commit();
			  
				rateApp("com.jalnetix.baucuatomcaganai");
				
				mPopupWindow.dismiss();
			}
		});
		
		mPopupWindow.setContentView(mView);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.setFocusable(false);
		
		mPopupWindow.update();
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				isBack=true;
			}
		});
		
		
	}
	
	 /**
	  * Tries the Play Store app URI first, then the web page, and shows a toast if neither can be
	  * opened.
	  */
	 private void rateApp(String PACKAGE) {
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        intent.setData(Uri.parse("market://details?id=" + PACKAGE));
	        if (!MyStartActivity(intent)) {
	            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + PACKAGE));
	            if (!MyStartActivity(intent)) {
	                Toast.makeText(this, "Could not open Android market, please install the market app.",
	                        Toast.LENGTH_SHORT).show();
	            }
	        }
	    }

	    /**
	     * Returns false only when no activity can handle the intent.
	     */
	    private boolean MyStartActivity(Intent aIntent) {
	        try
	        {
	            startActivity(aIntent);
	            return true;
	        }
	        catch (ActivityNotFoundException e)
	        {
	            return false;
	        }
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    }

	@Override
	public void onShake() {
		// Acts only while the bowl is opened. After the first ignored shake, it closes the bowl,
		// cancels all bets and shakes again through doXocDia.
		if (centerFragment.isOpened) {
			if(!isFirstShake){
				centerFragment.isOpened = !(centerFragment.isOpened);
				huyCuoc();
				centerFragment.doXocDia();
				
			}else{
				isFirstShake=false;
			}
		}

	}
	
	/**
	 * Chooses the wait length and image from today's ad-click count, then locks the screen and
	 * starts the timer.
	 */
	public void showAds(){
		
		
		int countDown=10;
		
		
      // Calendar.MONTH is zero-based and is saved the same way, so stored and current months
      // compare on one scale.
      int year = prefs.getInt("year", 2015); 
      int month = prefs.getInt("month", 7); 
      int day = prefs.getInt("day", 15); 
      
      Calendar now = Calendar.getInstance();
      boolean isDays=true;
      
      // Resets when the stored year is earlier, or else the stored month, or else the stored day.
      // For example, day 14 against today's 15 in the same month resets.
      if(year<now.get(Calendar.YEAR)) isDays=false;
      else if(month<now.get(Calendar.MONTH)) isDays=false;
      else if(day<now.get(Calendar.DAY_OF_MONTH)) isDays=false;
      
		if(!isDays)	{	
			prefsEditor.putInt("TimeClickAds", 0);
			
			prefsEditor.putInt("year", now.get(Calendar.YEAR));
			prefsEditor.putInt("month", now.get(Calendar.MONTH));
			prefsEditor.putInt("day", now.get(Calendar.DAY_OF_MONTH));
			 prefsEditor.commit();
			 
			 WaitImage.setImageResource(R.drawable.img_wait_10_second_3);
			 //10second
		}
		else{
			// Zero to two clicks keep 10 seconds with different images; the cap of 3 shortens the
			// wait to 5 seconds.
			int timeClickAds = prefs.getInt("TimeClickAds", 0);
			if(timeClickAds==0){
				//10s
				WaitImage.setImageResource(R.drawable.img_wait_10_second_3);
			}else if(timeClickAds==1){
				WaitImage.setImageResource(R.drawable.img_wait_10_second_2);
			}else if(timeClickAds==2){
				WaitImage.setImageResource(R.drawable.img_wait_10_second_1);
			}else{
				//5s
				countDown=5;
				WaitImage.setImageResource(R.drawable.img_waiting_5_second);
			}
		}
		
		
		showAds_layout.setVisibility(View.VISIBLE);
		isBack=false;
		disableAllButton(true);
			
		// The total is in milliseconds with 100 ms ticks, so the countdown text refreshes often.
		countDownTask = new CountDownTask(1000*countDown, 100);
		countDownTask.start();

		
	}
	
	public void hideAds(){
		// Re-registers shakes and re-enables the fragment buttons, then reloads the banner for the
		// next wait.
		disableAllButton(false);
		isBack=true;
		
		showAds_layout.setVisibility(View.INVISIBLE);
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice("08895BED1805440AE53ACE5DF9B0CAAF")
		.build();
		ad.loadAd(adRequest);
	}
	
	/**
	 * Adds to the balance, persists it and updates the display in one step.
	 */
	public void plusMoney(int plus){
		currentMoney+=plus;
		prefsEditor.putInt("totalmoney", currentMoney);
		prefsEditor.commit();
		centerFragment.setMoneyTextView(currentMoney);
	}
	
	/**
	 * true deregisters the shake listener and disables all four fragments' buttons; false reverses
	 * both.
	 */
	public void disableAllButton(boolean isOn){
		if(isOn){
			sd.deregister();
		}else{
			sd.register();
			
		}
		 tienCuocFragment.setDisableButton(isOn);
		 lineFragment.setDisableButton(isOn);
		 centerFragment.setDisableButton(isOn);
		 oCuocFragment.setDisableButton(isOn);
	}
	
	 @Override
		protected void onResume() {
		 	Log.i("onResume","yes");
			boolean isRated = prefs.getBoolean("rated", false);
			boolean isReadyToCount = prefs.getBoolean("is_launch_count", false);
			// Only a rate flow started from the popup and not yet rewarded is checked here.
			if(!isRated && isReadyToCount){
				// A missing time falls back to 20 seconds ahead, which counts as too early.
				long launch_count=prefs.getLong("launch_count", System.currentTimeMillis()+1000*20);
				if(System.currentTimeMillis()>=launch_count){
				currentMoney+=100;
				prefsEditor.putInt("totalmoney", currentMoney);
				 prefsEditor.putBoolean("rated", true);
				 prefsEditor.putBoolean("is_launch_count", false);
				 prefsEditor.commit();
				 
				 centerFragment.setMoneyTextView(currentMoney);
				}
				else{
					 // Returned too early: the check is disarmed, so the 100 can no longer be
					 // earned this way. A balance at zero or below restarts the wait.
					 prefsEditor.remove("launch_count");
					 prefsEditor.putBoolean("is_launch_count", false);
					 prefsEditor.commit();
					 
					 if(currentMoney<=0){
							showAds();
					 }
				}
				}
			
			// Grants 30 for the banner click that took the player out of the app.
			if(isAdPressed){
		         plusMoney(30);
		         
			}
			 if (isInterstitialAdShow){
		         isInterstitialAdShow=false;
		         interstitialAds.loadAd(new AdRequest.Builder().build());
		         
		      }
			isAdPressed=false;
			Log.i("onResume","yes");
			super.onResume();
			// During the ad wait shakes stay off, as disableAllButton left them.
			if(showAds_layout.getVisibility()!=View.VISIBLE)
			sd.register();
		}
	 @Override
	    protected void onPause() {
		 super.onPause();
		 // Shakes are ignored while the activity is paused.
		 sd.deregister();
	 }

	 @Override
		public void onBackPressed() {
			if(isBack)
			super.onBackPressed();
		}
	 
	 /**
	  * Runs the ad wait, updates the countdown text and ends the wait with a grant.
	  */
	 private class CountDownTask extends CountDownTimer {

			public CountDownTask(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onFinish() {
				if(!isAdPressed){
			         // If the player clicked the ad, the click handler has already cancelled this
			         // countdown and hidden the layout, and the 30 comes in onResume instead.
			         plusMoney(10);
			         hideAds();
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Rounds up, so 9950 ms shows 10 and 50 ms shows 1.
				txtCountdown.setText(String.valueOf(millisUntilFinished/1000+1));
			}
		
	 }
	 
	 @Override
	 public void checkFullAds() {
	      
	      // Non-pro only. The round counter in "fullBanner" resets to 1 and shows a loaded ad when
	      // it is a positive multiple of info.fullads, and otherwise increments. With fullads 3
	      // and a counter starting at 0, calls 4 and 7 show an ad.
	      if (PurchaseHelper.getIsProVersion() == false) {
	         SharedPreferences fullBannerPrefs = getSharedPreferences("fullBanner", MODE_PRIVATE);
	         int roundCount = fullBannerPrefs.getInt("id", 0);
	         Log.i("checkFullAds",String.valueOf(roundCount));

	         if (roundCount > 0 && roundCount%info.fullads == 0) {
	            SharedPreferences.Editor editor = fullBannerPrefs.edit();
	            editor.putInt("id", 1);
	            editor.commit();
	            
	            if (interstitialAds.isLoaded()) {  
	            	isInterstitialAdShow=true;  
	            	interstitialAds.show();
	            }
	         }else {
	            SharedPreferences.Editor editor = fullBannerPrefs.edit();
	            editor.putInt("id", roundCount+1);
	            editor.commit();
	         }
	         
	      }
	}

}
