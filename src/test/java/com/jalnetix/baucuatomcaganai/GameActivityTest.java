/*
 * Robolectric tests that drive GameActivity through its views and the shared "settings"
 * preferences: bets, opening the bowl, payouts, the chip choice, phone shakes, the out-of-money
 * flow and interstitials. setUp pauses frames, gives MediaPlayer empty media info and adds an
 * accelerometer, then each test starts the activity with start or start(money). Helpers click
 * views, advance the main looper with idle, and read shown text, drawable resource ids and the
 * latest popup. Balances are stored in thousands, so a stored 30 shows as 30K.
 */
package com.jalnetix.baucuatomcaganai;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.jalnetix.baucuatomcaganai.billing.PurchaseHelper;
import com.jalnetix.baucuatomcaganai.fragment.CenterVC;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * TILES and FACES are parallel, so index i of each is the same animal and open can count dice
	 * per tile by index.
	 */
	static final int[] TILES = { R.id.layout_Nai, R.id.layout_Bau, R.id.layout_Ga, R.id.layout_Ca, R.id.layout_Cua, R.id.layout_Tom };
	static final int[] FACES = { R.drawable.xx_nai, R.drawable.xx_bau, R.drawable.xx_ga, R.drawable.xx_ca, R.drawable.xx_cua, R.drawable.xx_tom };

	SharedPreferences prefs;
	SensorManager sensors;
	ActivityController<GameActivity> controller;
	GameActivity game;
	long sensorTime;

	@Before
	public void setUp() {
		// Frames, and the view animations they drive, come only as the tests move the clock.
		ShadowChoreographer.setPaused(true);
		// Robolectric's shadow MediaPlayer needs media info for each data source; an empty one for
		// any source lets the game's sounds load.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Context app = RuntimeEnvironment.getApplication();
		sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// ShakeEventManager asks for the default accelerometer, so one must exist before the
		// activity starts for shakePhone's events to reach its listener.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		prefs = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		// The pro flag is static and outlives a test, so it is reset here after
		// theProVersionShowsNoInterstitial sets it.
		PurchaseHelper.setIsProVersion(false);
	}

	GameActivity start() {
		// setup runs create, start and resume, so views exist and the resume logic has run before
		// the test continues.
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		return game = controller.get();
	}

	/** A returning player with this balance. */
	GameActivity start(int money) {
		// Setting "firstPlay" to false marks a returning player, so the stored balance shows
		// instead of the first-start grant of 30.
		prefs.edit().putBoolean("firstPlay", false).putInt("totalmoney", money).commit();
		return start();
	}

	/** Moves the clock in frame-sized steps, so that each step draws a frame. */
	void idle(long ms) {
		// Small steps keep frame-driven animations advancing in order: idle(1000) runs 50 steps,
		// and any value from 1 to 20 still runs one.
		for (long t = 0; t < ms; t += 20) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	<T extends View> T view(int id) {
		return game.findViewById(id);
	}

	String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	static int resId(android.graphics.drawable.Drawable drawable) {
		// Robolectric records the resource id a drawable was loaded from, so tests compare ids
		// rather than images.
		return shadowOf(drawable).getCreatedFromResId();
	}

	/** Bets on the tile; with the bowl open the bet also shakes it. */
	void bet(int tile) {
		view(TILES[tile]).performClick();
		idle(1000);
	}

	/** Opens the bowl and lets the round settle; returns how many dice show each animal. */
	int[] open() {
		view(R.id.btnXocDia).performClick();
		idle(1000);
		int[] count = new int[6];
		for (int id : new int[] { R.id.img_xucsac_1, R.id.img_xucsac_2, R.id.img_xucsac_3 }) {
			// Each die is matched to an animal by its drawable's resource id; an id matching no
			// face adds nothing to count.
			int face = resId(((ImageView) view(id)).getDrawable());
			for (int i = 0; i < 6; i++) {
				if (FACES[i] == face) {
					count[i]++;
				}
			}
		}
		return count;
	}

	/** Shakes the phone: three strong movements, each followed by a calm reading, 100 ms apart. */
	void shakePhone() {
		for (int i = 0; i < 3; i++) {
			for (float x : new float[] { 25f, 0f }) {
				// Timestamps are in nanoseconds, so readings are 100 ms apart and all six span 600
				// ms, inside the one-second shake window.
				sensorTime += 100000000L;
				shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
						.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
						.setValues(new float[] { x, 0f, SensorManager.GRAVITY_EARTH }).setTimestamp(sensorTime).build());
			}
		}
	}

	PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	String popupText(int id) {
		return ((TextView) popup().getContentView().findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartGrants30KOnceAndLaterStartsKeepTheBalance() {
		// Empty preferences make the first start store and show 30; the later start shows the
		// stored 2500 without granting again.
		start();
		assertEquals("30K", text(R.id.txtMoney));
		assertEquals(30, prefs.getInt("totalmoney", 0));
		controller.pause().stop().destroy();
		prefs.edit().putInt("totalmoney", 2500).commit();
		start();
		assertEquals("2M 500K", text(R.id.txtMoney));
	}

	@Test
	public void balancesShowInThousandsMillionsAndBillions() {
		CenterVC center = (CenterVC) start(1).getSupportFragmentManager().findFragmentById(R.id.centerFragment);
		// Each value is in K: 2500 splits into 2M and 500K, 1002003 into 1B, 2M and 3K, and zero
		// parts are left out, so 1000005 shows 1B 5K.
		int[] money = { 999, 2000, 2500, 1000000, 1000005, 1002000, 1002003 };
		String[] shown = { "999K", "2M", "2M 500K", "1B", "1B 5K", "1B 2M", "1B 2M 3K" };
		for (int i = 0; i < money.length; i++) {
			center.setMoneyTextView(money[i]);
			assertEquals(shown[i], text(R.id.txtMoney));
		}
	}

	@Test
	public void chosenChipIsLitSavedAndLitAgainOnTheNextStart() {
		start(30);
		assertEquals(R.drawable.img_money_small_on, resId(view(R.id.btnmoneymot).getBackground()));
		view(R.id.btnmoneyhaitram).performClick();
		// The choice is stored as 8 under "money", and the restart below relights the same chip
		// from it.
		assertEquals(8, prefs.getInt("money", 0));
		assertEquals(R.drawable.img_money_large_on, resId(view(R.id.btnmoneyhaitram).getBackground()));
		assertEquals(R.drawable.img_money_small, resId(view(R.id.btnmoneymot).getBackground()));
		controller.pause().stop().destroy();
		start();
		assertEquals(R.drawable.img_money_large_on, resId(view(R.id.btnmoneyhaitram).getBackground()));
	}

	@Test
	public void aBetPlacesTheChipLowersTheShownBalanceAndShakesTheOpenBowl() {
		start(30);
		// btnmoneynam stakes 5K; the stored balance stays 30 until the round settles, so only the
		// shown one drops.
		view(R.id.btnmoneynam).performClick();
		bet(0);
		assertEquals("25K", text(R.id.txtMoney));
		assertEquals("-5k", text(R.id.txtmoney_win_lose));
		assertEquals(1, ((ViewGroup) view(R.id.layout_Nai)).getChildCount());
		assertEquals(View.VISIBLE, view(R.id.img_dia_up).getVisibility());
		assertEquals(R.drawable.bt_mo_dia, resId(view(R.id.btnXocDia).getBackground()));
		assertEquals(30, prefs.getInt("totalmoney", 0));
	}

	@Test
	public void aBetPastTheSavedBalanceShowsWarning1AndPlacesNothing() {
		start(30);
		view(R.id.btnmoneymuoi).performClick();
		// btnmoneymuoi stakes 10, so three bets use the whole 30 and the fourth shows warning 1
		// and adds no fourth chip.
		for (int i = 0; i < 4; i++) {
			bet(1);
		}
		assertEquals("Bạn không đủ tiền để đặt cược.", popupText(R.id.txt_warning));
		assertEquals(3, ((ViewGroup) view(R.id.layout_Bau)).getChildCount());
		assertEquals("0K", text(R.id.txtMoney));
		popup().getContentView().findViewById(R.id.btn_ok_warning).performClick();
		assertFalse(popup().isShowing());
	}

	@Test
	public void openingTheBowlPaysEachShownTileItsStakeBackPlusOncePerDie() {
		start(30);
		for (int tile = 0; tile < 6; tile++) {
			bet(tile);
		}
		int[] count = open();
		int won = 0, winners = 0;
		for (int tile = 0; tile < 6; tile++) {
			// Child 1 of a tile is read as its result overlay: a win-cash image on a winning tile,
			// a transparent background on the others.
			View overlay = ((ViewGroup) view(TILES[tile])).getChildAt(1);
			if (count[tile] > 0) {
				won += 1 + count[tile];
				winners++;
				assertEquals(R.drawable.img_win_cash, resId(((ImageView) overlay).getDrawable()));
			} else {
				assertEquals(R.drawable.transparent_layout, resId(overlay.getBackground()));
			}
		}
		// Three dice fall on the winning tiles, so one stake back per winner plus one per die
		// gives 3 + winners; dice on two animals give 2 + 3 = 5.
		assertEquals(3 + winners, won);
		// Six 1K stakes are taken and the winnings added, so winnings of 5 leave 30 − 6 + 5 = 29
		// stored.
		assertEquals(30 - 6 + won, prefs.getInt("totalmoney", 0));
		assertEquals("+" + won + "k", text(R.id.txtmoney_win_lose));
		assertEquals(View.INVISIBLE, view(R.id.img_dia_up).getVisibility());
		assertTrue(view(R.id.btnXocDia).isEnabled());
	}

	@Test
	public void settlingCountsEveryDieAndTakesTheStakesOnce() {
		start(30);
		bet(0);
		bet(1);
		bet(1);
		// Settling directly with faces 0, 0 and 3: stakes are 1 on tile 0 and 2 on tile 1, total
		// 3; tile 0 shows twice and gets 1 back plus 2, so 30 − 3 + 3 = 30 and "+3k".
		game.setXucSac(0, 0, 3);
		assertEquals(30 - 3 + 3, prefs.getInt("totalmoney", 0));
		assertEquals("+3k", text(R.id.txtmoney_win_lose));
		// The next bet clears the last round's chips and marks first.
		bet(2);
		assertEquals(0, ((ViewGroup) view(R.id.layout_Nai)).getChildCount());
		assertEquals(1, ((ViewGroup) view(R.id.layout_Ga)).getChildCount());
	}

	@Test
	public void theBowlButtonShakesWhenOpenAndWarnsWhenClosedWithNoBet() {
		start(30);
		bet(0);
		open();
		// With the last round settled and the bowl open, this click clears the chips at once and
		// img_dia_up is visible again 700 ms later; the next click, with no bet, shows warning 0.
		view(R.id.btnXocDia).performClick();
		assertEquals(0, ((ViewGroup) view(R.id.layout_Nai)).getChildCount());
		idle(700);
		assertEquals(View.VISIBLE, view(R.id.img_dia_up).getVisibility());
		view(R.id.btnXocDia).performClick();
		assertEquals("Bạn chưa đặt cược.", popupText(R.id.txt_warning));
		assertEquals(View.VISIBLE, view(R.id.img_dia_up).getVisibility());
	}

	@Test
	public void shakingThePhoneWithTheBowlOpenClearsTheTableAndShakesAgain() {
		start(30);
		// With no bet a shake leaves img_dia_up invisible; after a round it clears the chips and,
		// 700 ms later, shows img_dia_up like the bowl button.
		shakePhone();
		idle(700);
		assertEquals(View.INVISIBLE, view(R.id.img_dia_up).getVisibility());
		bet(0);
		open();
		shakePhone();
		assertEquals(0, ((ViewGroup) view(R.id.layout_Nai)).getChildCount());
		idle(700);
		assertEquals(View.VISIBLE, view(R.id.img_dia_up).getVisibility());
	}

	@Test
	public void onlyABurstOfStrongMovementsIsAShake() {
		ShakeEventManager manager = new ShakeEventManager();
		int[] shakes = { 0 };
		manager.setListener(() -> shakes[0]++);
		// tilted splits gravity between y and z, so the magnitude is still g and the reading is
		// calm.
		float g = SensorManager.GRAVITY_EARTH, tilted = (float) (g / Math.sqrt(2));
		// Still flat, still tilted, one bump, three strong movements over two seconds, then a burst.
		float[] x = { 0, 0, 25, 0, 25, 0, 25, 0, 25, 0, 25, 0, 25, 0, 25, 0 };
		// Trace: 1200 counts 1; 2400 is over a second after 1200, so it restarts at 1; 3000 makes
		// 2; 3600 restarts; 5000, 5100 and 5200 make 3 within 200 ms and fire once.
		long[] ms = { 0, 100, 1200, 1300, 2400, 2500, 3000, 3100, 3600, 3700, 5000, 5050, 5100, 5150, 5200, 5250 };
		for (int i = 0; i < ms.length; i++) {
			manager.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(i == 1 ? new float[] { 0, tilted, tilted } : new float[] { x[i], 0, g })
					.setTimestamp(ms[i] * 1000000L).build());
			// The count stays 0 until the reading at 5200 ms, the second to last, and is 1 for it
			// and the calm one after.
			assertEquals(i >= ms.length - 2 ? 1 : 0, shakes[0]);
		}
	}

	/** Bets the whole balance of 1K and loses it. */
	void loseTheLastMoney() {
		start(1);
		bet(0);
		// Faces 1, 1, 1 miss tile 0, so the only 1K bet is lost and the balance reaches 0.
		game.setXucSac(1, 1, 1);
	}

	@Test
	public void outOfMoneyFirstOffersTheRatePopupThatPaysOnALateReturn() {
		loseTheLastMoney();
		assertEquals("0K", text(R.id.txtMoney));
		// Tapping btn_dong_y opens the store page and saves in "launch_count" a time 10 s ahead,
		// after which a return pays.
		popup().getContentView().findViewById(R.id.btn_dong_y).performClick();
		assertEquals("market://details?id=com.jalnetix.baucuatomcaganai", shadowOf(game).getNextStartedActivity().getDataString());
		// The return is due 10 s after the tap; the test moves it to now instead of waiting.
		assertEquals(System.currentTimeMillis() + 10000, prefs.getLong("launch_count", 0), 1000);
		// Moving "launch_count" to now makes the return due, so the resume pays 100K and sets
		// "rated".
		prefs.edit().putLong("launch_count", System.currentTimeMillis()).commit();
		controller.pause().resume();
		assertEquals("100K", text(R.id.txtMoney));
		assertTrue(prefs.getBoolean("rated", false));
	}

	@Test
	public void anEarlyReturnFromTheStorePaysNothingAndStartsTheAdWait() {
		loseTheLastMoney();
		popup().getContentView().findViewById(R.id.btn_dong_y).performClick();
		// After 5 s the return is still early: nothing is paid, the wait layout shows and
		// "is_launch_count" becomes false.
		controller.pause();
		idle(5000);
		controller.resume();
		assertEquals("0K", text(R.id.txtMoney));
		assertEquals(View.VISIBLE, view(R.id.showAds_layout).getVisibility());
		assertFalse(prefs.getBoolean("is_launch_count", true));
	}

	@Test
	public void theAdWaitBlocksEverythingFor10SecondsThenPays10K() {
		loseTheLastMoney();
		// btn_cach_khac starts the 10 s wait; meanwhile the bowl, tile, chip and top-bar buttons
		// are disabled and back does not finish.
		popup().getContentView().findViewById(R.id.btn_cach_khac).performClick();
		idle(100);
		assertEquals(View.VISIBLE, view(R.id.showAds_layout).getVisibility());
		assertEquals("10", text(R.id.txt_countdown));
		for (int id : new int[] { R.id.btnXocDia, R.id.layout_Tom, R.id.btnmoneymot, R.id.btnHome, R.id.btnSound }) {
			assertFalse(view(id).isEnabled());
		}
		game.onBackPressed();
		assertFalse(game.isFinishing());
		// After 9 s nothing is paid; the tenth second pays 10K, hides the wait and re-enables the
		// tiles.
		idle(9000);
		assertEquals("0K", text(R.id.txtMoney));
		idle(1000);
		assertEquals("10K", text(R.id.txtMoney));
		assertEquals(View.INVISIBLE, view(R.id.showAds_layout).getVisibility());
		assertTrue(view(R.id.layout_Tom).isEnabled());
	}

	@Test
	public void threeBannerTapsTodayShortenTheWaitTo5SecondsUntilTheNextDay() {
		Calendar now = Calendar.getInstance();
		// A stored date of today with "TimeClickAds" 3 selects the 5 s wait, and "rated" skips the
		// rate popup; yesterday's date below resets the count to 0 and brings back the 10 s image.
		prefs.edit().putBoolean("rated", true).putInt("TimeClickAds", 3).putInt("year", now.get(Calendar.YEAR))
				.putInt("month", now.get(Calendar.MONTH)).putInt("day", now.get(Calendar.DAY_OF_MONTH)).commit();
		start(0);
		assertEquals(R.drawable.img_waiting_5_second, resId(((ImageView) view(R.id.wait_image)).getDrawable()));
		idle(5000);
		assertEquals("10K", text(R.id.txtMoney));

		prefs.edit().putInt("totalmoney", 0).putInt("day", now.get(Calendar.DAY_OF_MONTH) - 1).commit();
		controller.pause().stop().destroy();
		start();
		assertEquals(R.drawable.img_wait_10_second_3, resId(((ImageView) view(R.id.wait_image)).getDrawable()));
		assertEquals(0, prefs.getInt("TimeClickAds", -1));
	}

	@Test
	public void aBannerTapDuringTheWaitEndsItCountsAndPays30KOnReturn() {
		start(0);
		// A banner tap during the wait hides it and raises "TimeClickAds" to 1; the next resume
		// pays 30K.
		view(R.id.adView).performClick();
		assertEquals(View.INVISIBLE, view(R.id.showAds_layout).getVisibility());
		assertEquals(1, prefs.getInt("TimeClickAds", 0));
		controller.pause().resume();
		assertEquals("30K", text(R.id.txtMoney));
	}

	@Test
	public void anInterstitialShowsAfterEveryThirdSettledRound() {
		start(30);
		for (int round = 1; round <= 4; round++) {
			bet(0);
			open();
			// Each round is bet, open and 600 ms more; no activity starts in rounds 1 to 3, and
			// the AdActivity only after the fourth.
			idle(600);
			if (round < 4) {
				assertNull(shadowOf(game).getNextStartedActivity());
			}
		}
		assertEquals(AdActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theProVersionShowsNoInterstitial() {
		PurchaseHelper.setIsProVersion(true);
		game = start(30);
		for (int round = 1; round <= 4; round++) {
			game.checkFullAds();
		}
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	@Test
	public void theHomeButtonLeavesAndTheSoundButtonTurnsEffectsOffAndOn() {
		start(30);
		assertEquals("Âm thanh: Bật", text(R.id.btnSound));
		view(R.id.btnSound).performClick();
		assertFalse(prefs.getBoolean("isSound", true));
		assertEquals("Âm thanh: Tắt", text(R.id.btnSound));
		view(R.id.btnSound).performClick();
		assertTrue(prefs.getBoolean("isSound", false));
		view(R.id.btnHome).performClick();
		assertTrue(game.isFinishing());
	}
}
