/*
 * Runs the dice plate: one button alternates between shaking, which covers the plate and rolls
 * three dice, and opening, which slides the cover off and reports the faces to the host through
 * OnButtonPressListener. The flags isOpened and isDatCuoc gate that cycle. The host steers it
 * through setIsDatCuoc and setDisableButton and fills the balance and result views, and the host
 * activity must implement the listener.
 */
package com.jalnetix.baucuatomcaganai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnetix.baucuatomcaganai.OnButtonPressListener;
import com.jalnetix.baucuatomcaganai.R;
import com.jalnetix.baucuatomcaganai.WarningPopup;
import com.jalnetix.baucuatomcaganai.model.PlaySound;

import java.util.Random;

public class CenterVC extends Fragment {
	
	public Button btnXoc;
	TextView txtMoney;
	TextView txtMoneyWinLose;
	
	ImageView imgXucSac1, imgXucSac2, imgXucSac3;
	ImageView imgNapVung;
	ImageView imgDia;
	
	RelativeLayout xucsacLayout;
	RelativeLayout layoutWinLose;
	
	OnButtonPressListener buttonListener;
	
	View view;
	SharedPreferences prefs;
	
	/**
	 * True while the cover is off; cleared when a shake starts and set again when the player opens
	 * the plate.
	 */
	public Boolean isOpened = true;
	/**
	 * Whether a bet has been placed; opening the plate is refused while it is false.
	 */
	Boolean isDatCuoc = false;
	
	/**
	 * Faces indexed 0–5; a roll of 1–6 picks index roll - 1, and that same index is what the host
	 * receives in setXucSac.
	 */
	int[] drawerImageXucSac = {R.drawable.xx_nai, R.drawable.xx_bau, R.drawable.xx_ga, R.drawable.xx_ca, R.drawable.xx_cua, R.drawable.xx_tom};
	
	/**
	 * Last rolled values, 1–6, kept from the shake until the opening so the faces can be reported
	 * then.
	 */
	int number1, number2, number3;
	
	PlaySound sound;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.center_fragment, container,false);
		sound = new PlaySound(getActivity());
		findView();
		 prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		imgNapVung.setVisibility(View.INVISIBLE);
		layoutWinLose.setVisibility(View.INVISIBLE);
		
		
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast goes through getActivity; a host without the interface gets a
		// ClassCastException that names it.
		try {
			buttonListener = (OnButtonPressListener)getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnButtonPressListener");
		}
	}
	public void findView(){
		btnXoc = (Button) view.findViewById(R.id.btnXocDia);
		btnXoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Plate open: start a new round by calling huyCuoc on the host, then shaking.
				if(isOpened){
					isOpened = !isOpened;
					buttonListener.huyCuoc();
					doXocDia();
				}
				else{
					// Plate covered: open only if a bet exists, otherwise show WarningPopup with
					// argument 0.
					if(isDatCuoc){
						isOpened = !isOpened;
						// The button stays disabled after opening; only doXocDia or a host call to
						// setDisableButton enables it again.
						btnXoc.setEnabled(false);
						Animation animation = AnimationUtils.loadAnimation(
								getActivity(), R.anim.slide_right_out);
						imgNapVung.startAnimation(animation);
						// 300 ms later the cover is hidden, the button background goes back to
						// bt_xoc_dia and the faces are reported.
						imgNapVung.postDelayed(new Runnable() {

							@Override
							public void run() {
								imgNapVung.setVisibility(View.INVISIBLE);
								btnXoc.setBackgroundResource(R.drawable.bt_xoc_dia);
								buttonListener.setXucSac(number1 - 1, number2 - 1, number3 - 1);//number - 1 because of the index of array from 0 to 5
							
							}
						}, 300L);
					
				}else{
					new WarningPopup(getActivity(), view, 0);
				}
				}
				
			}
		});
		txtMoney = (TextView) view.findViewById(R.id.txtMoney);
		txtMoneyWinLose = (TextView) view.findViewById(R.id.txtmoney_win_lose);
		imgXucSac1 = (ImageView) view.findViewById(R.id.img_xucsac_1);
		imgXucSac2 = (ImageView) view.findViewById(R.id.img_xucsac_2);
		imgXucSac3 = (ImageView) view.findViewById(R.id.img_xucsac_3);
		imgNapVung = (ImageView) view.findViewById(R.id.img_dia_up);
		xucsacLayout = (RelativeLayout) view.findViewById(R.id.xucsac_layout);
		layoutWinLose = (RelativeLayout) view.findViewById(R.id.win_lose_layout);
		imgDia  = (ImageView) view.findViewById(R.id.img_dia);
	}
	/**
	 * Works in timed steps on the UI thread: show and slide in the cover, shake the dice layout
	 * 300 ms later, and roll 300 ms after that. New faces therefore appear only while covered, and
	 * the button comes back enabled about 600 ms after the call.
	 */
	public void doXocDia(){
		sound.xocSound();
		btnXoc.setEnabled(false);
		
		imgNapVung.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
		imgNapVung.startAnimation(animation);
		imgNapVung.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				Animation animation  = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_shake);
				xucsacLayout.startAnimation(animation);
				xucsacLayout.postDelayed(new Runnable() {
					
					@Override
					public void run() {	
						
						Random r = new Random();
						// nextInt(6) gives 0–5, so each number is 1–6.
						number1 = r.nextInt(6)+1;
						imgXucSac1.setImageResource(drawerImageXucSac[number1 - 1]);//number - 1 because of the index of array from 0 to 5
						number2 = r.nextInt(6)+1;
						imgXucSac2.setImageResource(drawerImageXucSac[number2 - 1]);//number - 1 because of the index of array from 0 to 5
						number3 = r.nextInt(6)+1;
						imgXucSac3.setImageResource(drawerImageXucSac[number3 - 1]);//number - 1 because of the index of array from 0 to 5
						
						
						
						// With isOpened now false, the next click on the re-enabled button takes
						// the opening branch.
						btnXoc.setBackgroundResource(R.drawable.bt_mo_dia);
						btnXoc.setEnabled(true);
					}
				}, 300L);
				
			}
		}, 300L);
	}
	/**
	 * A bet placed while the plate is open shakes it at once, so the first bet of a round covers
	 * the plate and rolls; passing false only stores the flag.
	 */
	public void setIsDatCuoc(Boolean isDatCuoc){
		this.isDatCuoc = isDatCuoc;
		if(this.isDatCuoc && isOpened)
		{
			isOpened = !isOpened;
			doXocDia();

		}
		
	}
	
	/**
	 * Amounts are in thousands. 1234567 splits into 1, 234 and 567 and shows "1B 234M 567K", 2005
	 * shows "2M 5K" and 800 shows "800K"; zero parts are left out.
	 */
	public void setMoneyTextView(int money){
		if(money >= 1000000){
			int Billion = money / 1000000;
			int Million = (money % 1000000) / 1000;
			int Kmoney = (money % 1000000) % 1000;
			if(Million == 0 && Kmoney == 0)
				txtMoney.setText(String.valueOf(Billion) + "B");
			else if(Million == 0){
				txtMoney.setText(String.valueOf(Billion) + "B " + String.valueOf(Kmoney) + "K");
			}
			else if(Kmoney == 0)
				txtMoney.setText(String.valueOf(Billion) + "B " + String.valueOf(Million) + "M");
			else
				txtMoney.setText(String.valueOf(Billion) + "B " + String.valueOf(Million) + "M " + String.valueOf(Kmoney) + "K");
		}else if(money >= 1000){
			int Million = money / 1000;
			int Kmoney = money % 1000;
			if(Kmoney == 0)
				txtMoney.setText(String.valueOf(Million) + "M");
			else
				txtMoney.setText(String.valueOf(Million) + "M " + String.valueOf(Kmoney) + "K");
			
		}else{
			txtMoney.setText(String.valueOf(money) + "K");
		}
	}
	/**
	 * Shows the round result as a signed amount in thousands, green with + on a win and red with -
	 * on a loss, with the same slide animation for both.
	 */
	public void setWinloseLayout(int money, boolean isWin){
		if(isWin){
			txtMoneyWinLose.setTextColor(getResources().getColor(R.color.green));
			txtMoneyWinLose.setText("+" + String.valueOf(money) + "k");
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_win_lose);
			layoutWinLose.startAnimation(animation);
		}else{
			txtMoneyWinLose.setTextColor(getResources().getColor(R.color.red));
			txtMoneyWinLose.setText("-" + String.valueOf(money) + "k");
			Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_win_lose);
			layoutWinLose.startAnimation(animation);
		}
	}
	
	/**
	 * True disables the shake/open button, false enables it.
	 */
	public void setDisableButton(boolean isOn){
			btnXoc.setEnabled(!isOn);	
	}
}
