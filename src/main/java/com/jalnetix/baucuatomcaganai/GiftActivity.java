/*
 * Runs a prize-wheel screen. checkServer reads a number from a server and compares it with the
 * stored "time_server" mark to refill free spins, up to three, one per 3600 units. It then enables
 * spinning when either count is above zero. A spin picks a random segment, and AsyncTaskRunner
 * waits for the wheel to stop before it spends a spin, saves the prize and shows the result
 * banner. When no spins remain, TimerCountdown shows the time to the next refill and then checks
 * again. Every counter is kept in the "settings" preferences.
 */
package com.jalnetix.baucuatomcaganai;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetix.baucuatomcaganai.model.PlaySound;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class GiftActivity extends ActionBarActivity implements
		Animation.AnimationListener {
	RelativeLayout showBanner_layout, congratulation;
	/**
	 * currentMoney is the saved prize total in thousands, shown with a "K" suffix. luot_choi is
	 * the free count, which checkServer refills up to 3. luot_choi_mua, stored as "luot_quay_mua",
	 * is spent by a spin before luot_choi, and a wheel bonus raises it once luot_choi is 3 or
	 * more.
	 */
	int currentMoney = 0, luot_choi = 0, luot_choi_mua = 0;
	/**
	 * currentTime is the last number read from the server. countdownTime is how far it runs past
	 * the stored mark, which stays below 3600 once refills are counted.
	 */
	long countdownTime, currentTime;
	/**
	 * Set while a TimerCountdown runs, so that repeated checkServer results don't start a second
	 * timer.
	 */
	boolean isCountdown = false;
	Button btnHome, btnOk;
	ImageButton btnRandom;
	FortuneView fortuneView;
	ImageView imgGift, imgLight;
	AdView adView;
	TextView txtPlays, txtCountdown, txtNotification, txtCurrentMoney, txt1,
			txt2, txt3;
	/**
	 * Mark stored under "time_server" from which refills are counted; 0 means unset, and then the
	 * current server value is used.
	 */
	long time;
	/**
	 * Their product, 3600, is the server-time distance per refill; countdowns multiply what
	 * remains by 1000, treating the values as seconds.
	 */
	int minuteTime = 60, secondTime = 60;
	SharedPreferences prefs;
	SharedPreferences.Editor edit_prefs;
	Animation animRotate, animTopIn, animTopOut;
	AsyncTaskRunner runner;
	TimerCountdown countdown;

	/**
	 * Parallel to currentGifMoney, both 9 entries long: index i pairs a prize image with its
	 * amount in thousands.
	 */
	int[] imgGifMoney = { R.drawable.gif_1k, R.drawable.gif_2k,
			R.drawable.gif_5k, R.drawable.gif_10k, R.drawable.gif_20k,
			R.drawable.gif_50k, R.drawable.gif_100k, R.drawable.gif_200k,
			R.drawable.gif_500k };
	int[] currentGifMoney = { 1, 2, 5, 10, 20, 50, 100, 200, 500 };
	PlaySound sound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift);
		sound = new PlaySound(this);
		findView();
		// The spin button stays disabled until this first check finds spins left.
		new checkServer().execute();
	}

	private void findView() {
		animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.rorate);
		// Every listener is this activity: onAnimationEnd restarts the rotation and handles the
		// banner's slide-out.
		animRotate.setAnimationListener(this);
		animTopIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_top_in);
		animTopIn.setAnimationListener(this);
		animTopOut = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_top_out);
		animTopOut.setAnimationListener(this);

		prefs = this.getSharedPreferences("settings", MODE_PRIVATE);
		edit_prefs = getSharedPreferences("settings", MODE_PRIVATE).edit();

		fortuneView = (FortuneView) findViewById(R.id.dialView);

		// Six segments are added; AsyncTaskRunner's switch handles selected indices 0 through 5.
		ArrayList<FortuneItem> items = new ArrayList<FortuneItem>();
		items.add(new FortuneItem(BitmapFactory.decodeResource(getResources(),
				R.drawable.segment0), FortuneItem.HingeType.Fixed));
		items.add(new FortuneItem(BitmapFactory.decodeResource(getResources(),
				R.drawable.segment1), FortuneItem.HingeType.Fixed));
		items.add(new FortuneItem(BitmapFactory.decodeResource(getResources(),
				R.drawable.segment2), FortuneItem.HingeType.Fixed));
		items.add(new FortuneItem(BitmapFactory.decodeResource(getResources(),
				R.drawable.segment3), FortuneItem.HingeType.Fixed));
		items.add(new FortuneItem(BitmapFactory.decodeResource(getResources(),
				R.drawable.segment4), FortuneItem.HingeType.Fixed));
		items.add(new FortuneItem(BitmapFactory.decodeResource(getResources(),
				R.drawable.segment5), FortuneItem.HingeType.Fixed));

		fortuneView.addFortuneItems(items);

		txtPlays = (TextView) findViewById(R.id.txt_luot_choi);
		txtCountdown = (TextView) findViewById(R.id.txt_count_down);
		txtNotification = (TextView) findViewById(R.id.txtNotification);
		txtCurrentMoney = (TextView) findViewById(R.id.txt_current_money);
		showBanner_layout = (RelativeLayout) findViewById(R.id.showBanner_layout);
		congratulation = (RelativeLayout) findViewById(R.id.congratulation);
		showBanner_layout.setVisibility(View.GONE);
		imgLight = (ImageView) findViewById(R.id.img_light);
		imgLight.startAnimation(animRotate);
		imgGift = (ImageView) findViewById(R.id.img_gift);
		txt1 = (TextView) findViewById(R.id.txt1);
		txt2 = (TextView) findViewById(R.id.txt2);
		txt3 = (TextView) findViewById(R.id.txt3);
		btnOk = (Button) findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sound.buttonSound();
				// When the slide-out ends, onAnimationEnd hides the banner and enables spinning
				// again if spins remain.
				congratulation.startAnimation(animTopOut);
			}
		});
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		btnHome = (Button) findViewById(R.id.btnHomeGift);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sound.buttonSound();
				// A cancelled AsyncTask skips onPostExecute, so no spin is deducted and no prize
				// is saved after leaving.
				if (runner != null) {
					runner.cancel(true);
				}
				finish();
				overridePendingTransition(R.anim.activity_left_in,
						R.anim.activity_left_out);
			}
		});
		btnRandom = (ImageButton) findViewById(R.id.btRandom);
		// Enabled later by checkServer or onAnimationEnd once spins are known to remain.
		btnRandom.setEnabled(false);
		btnRandom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Picks random indices, pausing 100 ms on the calling thread each time, until the
				// wheel view reports that it is spinning.
				do {
					Random ran = new Random();
					int randomInt = ran.nextInt(fortuneView.getTotalItems());
					fortuneView.setSelectedItem(randomInt);
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						Thread.interrupted();
					}
				} while (!fortuneView.isSpin());
				// Disabled for the whole spin; the runner waits for the wheel to stop before
				// settling the result.
				btnRandom.setEnabled(false);
				sound.wheelSound();
				runner = new AsyncTaskRunner();
				runner.execute();
			}
		});

	}

	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// A null NetworkInfo means there is no active network.
		return netInfo != null && netInfo.isConnectedOrConnecting();
	}

	private void showAlertDialog(String message) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setMessage(message);
		dialogBuilder.setCancelable(true);
		dialogBuilder.setNegativeButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		dialogBuilder.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_gift, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Fetches the server number in the background, then on the UI thread turns elapsed time into
	 * free-spin refills, saves them and updates the spin controls and countdown.
	 */
	public class checkServer extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			if (isOnline()) {
				// Making a request to url and getting response; the "spin_url" setting can point it
				// at another server.
				String url = prefs.getString("spin_url", "http://203.0.113.10/subproj/bcu/spin.php");
				ServiceHandler sh = new ServiceHandler();
				String timer = sh.makeServiceCall(url, 1);
				if (timer != null) {
					// Strips every non-digit before parsing, e.g. "[42]" becomes "42".
					timer = timer.replaceAll("[^0-9]", "");
					try {
						currentTime = Integer.parseInt(timer);
					} catch (NumberFormatException e) {
						// No digits, or too many for a time: treated like a null response.
					}
				}
			} else {
				// Zero makes onPostExecute show the no-network dialog.
				currentTime = 0;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// An answer that comes after the screen has closed starts no countdown and no dialog.
			if (isFinishing()) {
				return;
			}
			if (currentTime != 0) {
				time = prefs.getLong("time_server", 0);
				// With no stored mark, the current value becomes the mark, so elapsed time is 0
				// and no refill happens.
				if (time == 0) {
					time = currentTime;
				}
				currentMoney = prefs.getInt("totalmoney", 0);

				luot_choi_mua = prefs.getInt("luot_quay_mua", 0);
				luot_choi = prefs.getInt("luot_quay", 3);
				// Example: mark 1000 and server 5000 give 4000. That passes 3600 once, so one spin
				// is added, the mark moves to 4600 and 400 remains toward the next refill.
				countdownTime = currentTime - time;
				// 10800 or more, three periods, restores the full 3 free spins and clears the
				// mark, so the next check starts from the current value.
				if (countdownTime >= minuteTime * 3 * secondTime) {
					countdownTime = 0;
					time = 0;
					luot_choi = 3;
				} else if (countdownTime >= minuteTime * 2 * secondTime) {
					countdownTime -= minuteTime * 2 * secondTime;
					time += minuteTime * 2 * secondTime;
					luot_choi += 2;
				} else if (countdownTime >= minuteTime * 1 * secondTime) {
					countdownTime -= minuteTime * 1 * secondTime;
					time += minuteTime * 1 * secondTime;
					luot_choi++;
				}

				edit_prefs.putLong("time_server", time);
				edit_prefs.putInt("luot_quay", luot_choi);
				edit_prefs.commit();
				setMoneyTextView(currentMoney);

				// With no spins of either kind, the countdown shows the time left until the next
				// refill.
				if (luot_choi <= 0 && luot_choi_mua <= 0) {
					txtPlays.setVisibility(View.GONE);
					txtCountdown.setVisibility(View.VISIBLE);
					btnRandom.setEnabled(false);
					txtNotification
							.setText("Bạn vui lòng quay lại sau một giờ nữa hoặc mua lượt quay tại cửa hàng.");
					if (!isCountdown) {
						// Example: 400 elapsed gives (3600 - 400) * 1000 = 3,200,000 ms.
						long millisLeft = (minuteTime * secondTime - countdownTime) * 1000;
						countdown = new TimerCountdown(millisLeft, 100);
						countdown.start();
					}
				} else {
					if (luot_choi < 0) {
						edit_prefs.putInt("luot_quay", 0).commit();
					}
					// Below 3 free spins a refill timer runs even while spins remain; at 3 or more
					// the count is capped and the mark is cleared, since no refill is due.
					if (luot_choi < 3) {
						if (!isCountdown) {
							txtPlays.setText(String.format("%02d",
									luot_choi + luot_choi_mua));
							long millisLeft = (minuteTime * secondTime - countdownTime) * 1000;
							countdown = new TimerCountdown(millisLeft,
									100);
							countdown.start();
						}
					} else if (luot_choi >= 3) {
						luot_choi = 3;
						edit_prefs.putLong("time_server", 0);
						edit_prefs.commit();
					}
					txtPlays.setVisibility(View.VISIBLE);
					txtCountdown.setVisibility(View.GONE);
					// Spinning stays disabled while the result banner is still shown;
					// onAnimationEnd enables it once the banner leaves.
					if (showBanner_layout.getVisibility() != View.VISIBLE) {
						btnRandom.setEnabled(true);
					}
					txtPlays.setText(String.format("%02d", luot_choi
							+ luot_choi_mua));
					txtNotification.setText("Bạn còn "
							+ String.format("%02d", luot_choi + luot_choi_mua)
							+ " lượt quay may mắn.");

				}
			} else {
				// Reached when offline, or when no number has been read yet.
				showAlertDialog("No network connection.");
				txtPlays.setVisibility(View.GONE);
				txtCountdown.setVisibility(View.GONE);
				btnRandom.setEnabled(false);
			}
		}
	}

	/**
	 * Counts toward the next refill and shows mm:ss every 100 ms; when it finishes it asks the
	 * server again.
	 */
	public class TimerCountdown extends CountDownTimer {
		long count = 0;
		long countDownInterval = 0;

		public TimerCountdown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
			// count tracks the remaining time itself and drops by the interval on each tick,
			// instead of using millisUntilFinished.
			count = millisInFuture;
			this.countDownInterval = countDownInterval;
			isCountdown = true;
		}

		@Override
		public void onFinish() {
			// onPostExecute of this check runs later on the UI thread, after isCountdown is
			// cleared below, so it can start a new timer.
			new checkServer().execute();
			isCountdown = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			count -= countDownInterval;
			// Example: count 3,199,900 gives 53 minutes and 3199 % 60 = 19 seconds, shown as
			// "53:19".
			int minutes = (int) count / (60 * 1000);
			int sec = (int) (count / 1000) % 60;
			txtCountdown.setText(String.format("%02d", minutes) + ":"
					+ String.format("%02d", sec));
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Restarting on each end keeps the light image rotating continuously.
		if (animation == animRotate) {
			imgLight.startAnimation(animRotate);
		}
		// After the result banner slides out, spinning is enabled again only if either count is
		// above zero.
		if (animation == animTopOut) {
			if (luot_choi > 0 || luot_choi_mua > 0) {
				btnRandom.setEnabled(true);
			}
			showBanner_layout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Waits off the UI thread until the wheel stops. Then, on the UI thread, it spends a spin,
	 * applies the selected segment's prize and shows the result banner.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// Polls the wheel every 100 ms until it stops spinning.
			do {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					Thread.interrupted();
				}
			} while (fortuneView.isSpin());
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			sound.stopSound();
			// Spins from luot_choi_mua are spent before free ones.
			if (luot_choi_mua > 0) {
				luot_choi_mua--;
			} else {
				luot_choi--;
			}

			edit_prefs.putInt("luot_quay_mua", luot_choi_mua);
			edit_prefs.putInt("luot_quay", luot_choi);
			edit_prefs.commit();

			// When the free count reaches 0, a server check restarts the refill logic; otherwise
			// only the displayed total changes.
			if (luot_choi <= 0) {
				new checkServer().execute();
			} else {
				txtPlays.setText(String.format("%02d", luot_choi_mua + luot_choi));
			}

			// Index 0 awards a random amount from the table, 1 awards 500, 3 awards 200 and 5
			// awards 1. Index 2 awards nothing and 4 adds a spin; money prizes are saved to
			// "totalmoney" at once.
			switch (fortuneView.getSelectedIndex()) {
			case 0:
				Random ran = new Random();
				// Each of the 9 amounts, from 1 to 500, is equally likely.
				int randomInt = ran.nextInt(currentGifMoney.length);
				imgGift.setImageResource(imgGifMoney[randomInt]);
				currentMoney += currentGifMoney[randomInt];
				edit_prefs.putInt("totalmoney", currentMoney);
				edit_prefs.commit();
				txt1.setText("Bạn nhận được: ");
				txt3.setText(String.valueOf(currentGifMoney[randomInt]) + "k");
				txt2.setVisibility(View.VISIBLE);
				sound.gifMoneySound();
				break;
			case 1:
				imgGift.setImageResource(imgGifMoney[8]);
				currentMoney += currentGifMoney[8];
				edit_prefs.putInt("totalmoney", currentMoney);
				edit_prefs.commit();
				txt1.setText("Bạn nhận được: ");
				txt3.setText(String.valueOf(currentGifMoney[8]) + "k");
				txt2.setVisibility(View.VISIBLE);
				sound.gifMoneySound();
				break;
			case 2:
				imgGift.setImageResource(R.drawable.gif_fail);
				txt1.setText("Chúc bạn may mắn lần sau.");
				txt3.setText("");
				txt2.setVisibility(View.GONE);
				sound.gifFailsSound();
				break;
			case 3:
				imgGift.setImageResource(imgGifMoney[7]);
				currentMoney += currentGifMoney[7];
				edit_prefs.putInt("totalmoney", currentMoney);
				edit_prefs.commit();
				txt1.setText("Bạn nhận được: ");
				txt3.setText(String.valueOf(currentGifMoney[7]) + "k");
				txt2.setVisibility(View.VISIBLE);
				sound.gifMoneySound();
				break;
			case 4:
				imgGift.setImageResource(R.drawable.gif_more);
				// The bonus goes to the free count while it is under 3, and otherwise to
				// luot_choi_mua, so this branch never lifts free spins above 3.
				if (luot_choi >= 3){
					luot_choi_mua ++;
				}else{
					luot_choi ++;
				}
				edit_prefs.putInt("luot_quay_mua", luot_choi_mua);
				edit_prefs.putInt("luot_quay", luot_choi);
				edit_prefs.commit();
				txt1.setText("Thêm 1 lượt quay.");
				txt3.setText("");
				txt2.setVisibility(View.VISIBLE);
				sound.gifMoreSound();
				break;
			case 5:
				imgGift.setImageResource(imgGifMoney[0]);
				currentMoney += currentGifMoney[0];
				edit_prefs.putInt("totalmoney", currentMoney);
				edit_prefs.commit();
				txt1.setText("Bạn nhận được: ");
				txt3.setText(String.valueOf(currentGifMoney[0]) + "k");
				txt2.setVisibility(View.VISIBLE);
				sound.gifMoneySound();
				break;

			default:
				break;
			}
			// Refreshes counts and the countdown; the banner shown next keeps this check from
			// enabling the spin button.
			new checkServer().execute();
			showBanner_layout.setVisibility(View.VISIBLE);
			congratulation.startAnimation(animTopIn);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Stops the wheel sound and cancels the runner, so a spin in progress is not settled after
		// leaving.
		sound.stopSound();
		if (runner != null) {
			runner.cancel(true);
		}
		finish();
		overridePendingTransition(R.anim.activity_left_in,
				R.anim.activity_left_out);
	}

	@Override
	protected void onDestroy() {
		// A running refill countdown would otherwise outlive the screen and check the server for it.
		if (countdown != null) {
			countdown.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Formats a total held in thousands: 1,000 or more shows as M and 1,000,000 or more as B, with
	 * zero parts left out. E.g. 1234567 gives "1B 234M 567K" and 2005 gives "2M 5K".
	 */
	public void setMoneyTextView(int money) {
		if (money >= 1000000) {
			int Billion = money / 1000000;
			int Million = (money % 1000000) / 1000;
			int Kmoney = (money % 1000000) % 1000;
			if (Million == 0 && Kmoney == 0) {
				txtCurrentMoney.setText("Bạn đang có "
						+ String.valueOf(Billion) + "B");

			} else if (Million == 0) {
				txtCurrentMoney.setText("Bạn đang có "
						+ String.valueOf(Billion) + "B " + String.valueOf(Kmoney)
						+ "K");
			} else if (Kmoney == 0) {
				txtCurrentMoney.setText("Bạn đang có "
						+ String.valueOf(Billion) + "B "
						+ String.valueOf(Million) + "M");
			} else {
				txtCurrentMoney.setText("Bạn đang có "
						+ String.valueOf(Billion) + "B "
						+ String.valueOf(Million) + "M "
						+ String.valueOf(Kmoney) + "K");
			}

		} else if (money >= 1000) {
			int Million = money / 1000;
			int Kmoney = money % 1000;
			if (Kmoney == 0) {
				txtCurrentMoney.setText("Bạn đang có "
						+ String.valueOf(Million) + "M");
			} else {
				txtCurrentMoney.setText("Bạn đang có "
						+ String.valueOf(Million) + "M "
						+ String.valueOf(Kmoney) + "K");
			}
		} else {
			txtCurrentMoney
					.setText("Bạn đang có " + String.valueOf(money) + "K");
		}

	}
}
