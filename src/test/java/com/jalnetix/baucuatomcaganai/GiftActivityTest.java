/*
 * Robolectric tests for GiftActivity's lucky wheel against a local HTTP server started once per
 * class; setUp points "spin_url" at it and stores a balance of 30. open builds the activity, and
 * waitFor alternates short real sleeps with main-looper idles so background requests can answer
 * and their results reach the views. Tests read the spin count, balance, banner and alert text,
 * and the "luot_quay", "luot_quay_mua", "time_server" and "totalmoney" settings.
 */
package com.jalnetix.baucuatomcaganai;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import spinserver.SpinServer;

/** Runs the lucky wheel against the spin-server stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
	static HttpServer server;
	SharedPreferences prefs;
	ActivityController<GiftActivity> controller;
	GiftActivity gift;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress in setUp.
		server = SpinServer.start(0);
		// Answers with the request's query, standing for a server that sends some other text.
		server.createContext("/echo", exchange -> {
			// The query comes back as the whole body, so a test chooses the exact text the app
			// receives.
			byte[] body = exchange.getRequestURI().getQuery().getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		// Frames, and the view animations they drive, come only as the tests move the clock.
		ShadowChoreographer.setPaused(true);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
		prefs.edit().putString("spin_url", "http://127.0.0.1:" + server.getAddress().getPort() + SpinServer.PATH)
				.putInt("totalmoney", 30).commit();
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** Idles the main looper in 100 ms steps, while background tasks run, until the condition holds. */
	void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		// At most 200 rounds of 20 ms sleep and 100 ms idle, about 4 s of real time, before the
		// final assert fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertTrue(done.getAsBoolean());
	}

	GiftActivity open() throws InterruptedException {
		controller = Robolectric.buildActivity(GiftActivity.class).setup();
		gift = controller.get();
		// Opening is done once the notification has text or an alert has appeared, whichever the
		// server's answer leads to.
		waitFor(() -> text(R.id.txtNotification).length() > 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
		return gift;
	}

	String text(int id) {
		return ((TextView) gift.findViewById(id)).getText().toString();
	}

	View view(int id) {
		return gift.findViewById(id);
	}

	/** Taps the spin button and waits for the result banner. */
	void spin() throws InterruptedException {
		view(R.id.btRandom).performClick();
		waitFor(() -> view(R.id.showBanner_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void aFreshInstallOpensWithThreeSpinsAndTheBalance() throws Exception {
		open();
		// With no stored "luot_quay" a fresh install has three spins, shown padded to two digits.
		assertEquals("03", text(R.id.txt_luot_choi));
		assertEquals("Bạn đang có 30K", text(R.id.txt_current_money));
		assertTrue(view(R.id.btRandom).isEnabled());
	}

	@Test
	public void aSpinUsesASpinAndPaysTheSegmentItStopsOn() throws Exception {
		open();
		FortuneView wheel = (FortuneView) view(R.id.dialView);
		int[] underPointer = { -1 };
		wheel.setGrooveListener(groove -> underPointer[0] = groove);
		spin();
		assertFalse(wheel.isSpin());
		int landed = wheel.getSelectedIndex();
		assertEquals(landed, underPointer[0]);
		// paid[i] is the balance change for segment i; segment 0 is checked through txt3 instead,
		// so its -1 is never compared.
		int[] paid = { -1, 500, 0, 200, 0, 1 };
		int money = prefs.getInt("totalmoney", 0) - 30;
		if (landed == 0) {
			assertEquals(money + "k", text(R.id.txt3));
		} else {
			assertEquals(paid[landed], money);
		}
		// A spin uses one of three free spins, but segment 4 gives one back, leaving 3.
		assertEquals(landed == 4 ? 3 : 2, prefs.getInt("luot_quay", 0));
		view(R.id.btnOk).performClick();
		waitFor(() -> view(R.id.showBanner_layout).getVisibility() == View.GONE && view(R.id.btRandom).isEnabled());
	}

	@Test
	public void eachSegmentGivesItsRewardAndBoughtSpinsGoFirst() throws Exception {
		prefs.edit().putInt("luot_quay_mua", 6).commit();
		open();
		FortuneView wheel = (FortuneView) view(R.id.dialView);
		int[] money = { 0, 500, 0, 200, 0, 1 };
		String[] said = { "Bạn nhận được: ", "Bạn nhận được: ", "Chúc bạn may mắn lần sau.", "Bạn nhận được: ",
				"Thêm 1 lượt quay.", "Bạn nhận được: " };
		for (int segment = 1; segment < 6; segment++) {
			int before = prefs.getInt("totalmoney", 0), bought = prefs.getInt("luot_quay_mua", 0);
			// The wheel is already spinning toward the segment when spin taps the button, and
			// FortuneView ignores a setSelectedItem call during a spin.
			wheel.setSelectedItem(segment);
			spin();
			assertEquals(segment, wheel.getSelectedIndex());
			assertEquals(said[segment], text(R.id.txt1));
			assertEquals(before + money[segment], prefs.getInt("totalmoney", 0));
			// Bought spins are used before free ones, so "luot_quay" stays 3; segment 4 gives the
			// spin back.
			assertEquals(bought - (segment == 4 ? 0 : 1), prefs.getInt("luot_quay_mua", 0));
			assertEquals(3, prefs.getInt("luot_quay", 0));
			view(R.id.btnOk).performClick();
			waitFor(() -> view(R.id.showBanner_layout).getVisibility() == View.GONE);
		}
	}

	@Test
	public void eachHourOfServerTimeAddsASpinUpToThree() throws Exception {
		// 3700 s is one hour plus 100 s: one spin is added, 1 to 2, and "time_server" moves ahead
		// by exactly 3600, so the spare 100 s count toward the next.
		long start = now() - 3700;
		prefs.edit().putInt("luot_quay", 1).putLong("time_server", start).commit();
		open();
		assertEquals("02", text(R.id.txt_luot_choi));
		assertEquals(2, prefs.getInt("luot_quay", 0));
		assertEquals(start + 3600, prefs.getLong("time_server", 0));

		// Three hours add three spins, reaching the cap of 3, and "time_server" is then stored as
		// 0.
		prefs.edit().putInt("luot_quay", 0).putLong("time_server", now() - 3 * 3600).commit();
		open();
		assertEquals("03", text(R.id.txt_luot_choi));
		assertEquals(0, prefs.getLong("time_server", -1));
	}

	@Test
	public void withNoSpinLeftTheCountdownToTheNextOneShows() throws Exception {
		// 600 s since the last time leaves 3000 s, 50:00, to the next spin; accepting 49 allows
		// for seconds passing while the screen opens.
		prefs.edit().putInt("luot_quay", 0).putLong("time_server", now() - 600).commit();
		open();
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.VISIBLE, view(R.id.txt_count_down).getVisibility());
		assertTrue(text(R.id.txt_count_down), text(R.id.txt_count_down).matches("(49|50):\\d\\d"));
		assertEquals("Bạn vui lòng quay lại sau một giờ nữa hoặc mua lượt quay tại cửa hàng.", text(R.id.txtNotification));
		assertFalse(view(R.id.btRandom).isEnabled());

		// Leaving stops the countdown, and a check answered after leaving starts none.
		String shown = text(R.id.txt_count_down);
		gift.onBackPressed();
		controller.pause().stop().destroy();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(shown, text(R.id.txt_count_down));
		controller = Robolectric.buildActivity(GiftActivity.class).setup();
		gift = controller.get();
		gift.onBackPressed();
		controller.pause().stop().destroy();
		// The server's answer to the new screen's check comes in while it is closed.
		Thread.sleep(1000);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("", text(R.id.txt_count_down));
	}

	@Test
	public void anUnreachableServerOrAnAnswerWithNoTimeMeansNoNetworkAndNoSpin() throws Exception {
		String echo = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo?";
		// The first URL points at a port with no server; the other two make the server answer with
		// the given text. Each must end in the same network alert with spinning disabled.
		for (String url : new String[] { "http://127.0.0.1:1" + SpinServer.PATH, echo + "Server%20busy",
				echo + "Busy%20since%202026-12-17%2023:44:32" }) {
			// Clearing the previous case's alert makes getLatestAlertDialog see only this one.
			ShadowAlertDialog.reset();
			prefs.edit().putString("spin_url", url).commit();
			open();
			AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("No network connection.", shadowOf(alert).getMessage().toString());
			assertFalse(view(R.id.btRandom).isEnabled());
		}
	}

	@Test
	public void theHomeButtonAndBackReturnToTheStartScreen() throws Exception {
		// Both the home button and back finish the activity.
		open().findViewById(R.id.btnHomeGift).performClick();
		assertTrue(gift.isFinishing());
		open().onBackPressed();
		assertTrue(gift.isFinishing());
	}
}
