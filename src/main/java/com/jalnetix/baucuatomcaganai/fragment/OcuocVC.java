/*
 * Manages the six bet squares, indexed 0–5 in the order Nai, Bau, Ga, Ca, Cua, Tom. A tap reads
 * the chosen chip level from the "settings" preferences and turns it into an amount. It then
 * checks the round's running total against the stored balance, tells the host a bet exists, draws
 * a randomly rotated chip on the square and reports the index and amount through setTienCuoc. The
 * host marks results with setLayoutWin and setLayoutLose, and setReset arranges for the squares to
 * be cleared at the next bet rather than at once.
 */
package com.jalnetix.baucuatomcaganai.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnetix.baucuatomcaganai.OnButtonPressListener;
import com.jalnetix.baucuatomcaganai.R;
import com.jalnetix.baucuatomcaganai.WarningPopup;
import com.jalnetix.baucuatomcaganai.model.PlaySound;

import java.util.ArrayList;
import java.util.Random;

public class OcuocVC extends Fragment{
	
	View view;
	SharedPreferences prefs;
	
	RelativeLayout layout_Nai, layout_Bau, layout_Ga, layout_Ca, layout_Cua, layout_Tom;
	
	OnButtonPressListener buttonListener;
	
	PlaySound sound;
	
	ArrayList<Button> listButton;
	/**
	 * Set by setReset and consumed by the next addImageMoney, which clears every square before
	 * drawing the new chip.
	 */
	boolean isReset;
	
	/**
	 * Chip level 1–9 written by checktien and read by addImageMoney to pick the chip image, so
	 * checktien must run first on each tap.
	 */
	int to_tien;
	/**
	 * Sum of amounts bet since the last reset; it is compared against the stored balance but never
	 * written to it here.
	 */
	int totalMoney;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.ocuoc_fragment, container,false);
		sound = new PlaySound(getActivity());
		 // Must be set before any tap, since checktien and checkTotalMoney read it.
		 prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		findView();
		
		return view;
	}
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	buttonListener = (OnButtonPressListener)getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnButtonPressListener");
        }
    } 

	public void findView(){
		//Nai
		
		layout_Nai = (RelativeLayout)view.findViewById(R.id.layout_Nai);
		// Each square's listener runs the same steps and differs only in the layout and the index
		// passed to setTienCuoc; the total is raised only after the balance check passes.
		layout_Nai.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonDatCuocSound();
				
			int	tien = checktien();
			if(checkTotalMoney(tien)){
				buttonListener.isDatCuoc(true);
				addImageMoney(layout_Nai);
				totalMoney += tien;
				buttonListener.setTienCuoc(0, tien);
			}else{
				// A rejected bet leaves the total and the squares unchanged and shows WarningPopup
				// with argument 1.
				new WarningPopup(getActivity(), view, 1);
			}
				
			}
		});
		//Bau
		layout_Bau = (RelativeLayout)view.findViewById(R.id.layout_Bau);
		layout_Bau.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonDatCuocSound();
				
				int	tien = checktien();
				if(checkTotalMoney(tien)){
					buttonListener.isDatCuoc(true);
					addImageMoney(layout_Bau);
					totalMoney += tien;
					buttonListener.setTienCuoc(1, tien);
				}else{
					new WarningPopup(getActivity(), view, 1);
				}
			}
		});
		//Ga
		layout_Ga = (RelativeLayout)view.findViewById(R.id.layout_Ga);
		layout_Ga.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonDatCuocSound();
				
				int	tien = checktien();
				if(checkTotalMoney(tien)){
					buttonListener.isDatCuoc(true);
					addImageMoney(layout_Ga);
					totalMoney += tien;
					buttonListener.setTienCuoc(2, tien);
				}else{
					new WarningPopup(getActivity(), view, 1);
				}
			}
		});
		//Ca
		layout_Ca = (RelativeLayout)view.findViewById(R.id.layout_Ca);
		layout_Ca.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonDatCuocSound();
				
				int	tien = checktien();
				if(checkTotalMoney(tien)){
					buttonListener.isDatCuoc(true);
					addImageMoney(layout_Ca);
					totalMoney += tien;
					buttonListener.setTienCuoc(3, tien);
				}else{
					new WarningPopup(getActivity(), view, 1);
				}
			}
		});
		//Cua
		layout_Cua = (RelativeLayout)view.findViewById(R.id.layout_Cua);
		layout_Cua.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonDatCuocSound();
				
				int	tien = checktien();
				if(checkTotalMoney(tien)){
					buttonListener.isDatCuoc(true);
					addImageMoney(layout_Cua);
					totalMoney += tien;
					buttonListener.setTienCuoc(4, tien);
				}else{
					new WarningPopup(getActivity(), view, 1);
				}
			}
		});
		//Tom
		layout_Tom = (RelativeLayout)view.findViewById(R.id.layout_Tom);
		layout_Tom.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sound.buttonDatCuocSound();
				
				int	tien = checktien();
				if(checkTotalMoney(tien)){
					buttonListener.isDatCuoc(true);
					addImageMoney(layout_Tom);
					totalMoney += tien;
					buttonListener.setTienCuoc(5, tien);
				}else{
					new WarningPopup(getActivity(), view, 1);
				}
			}
		});
		
	}
	/**
	 * On a pending reset the squares are emptied first, so the last round's chips, win images and
	 * shading disappear only when the next bet lands.
	 */
	private void addImageMoney(RelativeLayout layout){
		if(isReset) {
			Log.i("reset", "true");
			isReset = !isReset;
			setDefault();
		}
		// Each bet gets its own full-size wrapper with 5 px margins, so repeated bets on one
		// square stack chips in the same spot.
		RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutparams.setMargins(5, 5, 5, 5);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		RelativeLayout imageLayout = new RelativeLayout(getActivity());
		imageLayout.setLayoutParams(layoutparams);
		imageLayout.setGravity(Gravity.CENTER);
		final ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(params);
		switch (to_tien) {
		case 1:
			imageView.setImageResource(R.drawable.mot);
			break;
		case 2:
			imageView.setImageResource(R.drawable.hai);
			break;
		case 3:
			imageView.setImageResource(R.drawable.nam);
			break;
		case 4:
			imageView.setImageResource(R.drawable.muoi);
			break;
		case 5:
			imageView.setImageResource(R.drawable.hai_muoi);
			break;
		case 6:
			imageView.setImageResource(R.drawable.nam_muoi);
			break;
		case 7:
			imageView.setImageResource(R.drawable.mot_tram);
			break;
		case 8:
			imageView.setImageResource(R.drawable.hai_tram);
			break;
		case 9:
			imageView.setImageResource(R.drawable.nam_tram);
			break;

		// Levels outside 1–9 leave the image empty.
		default:
			break;
		}
		float startAngle = 360;
		float endAngle = 0;
		Random r = new Random();
		// 360 + f × (0 − 360) with f in [0, 1) gives an angle in (0, 360]; for example, f = 0.25
		// gives 270.
		float rotating = startAngle + r.nextFloat() * (endAngle - startAngle);
		imageView.setRotation(rotating);
		imageLayout.addView(imageView);
		layout.setGravity(Gravity.CENTER);
		layout.addView(imageLayout);
		
	}
	/**
	 * Allows the bet when the round total plus the new amount stays within the stored "totalmoney"
	 * balance, which defaults to 0. With 100 stored and 95 already bet, 5 passes and 10 (total
	 * 105) fails.
	 */
	public Boolean checkTotalMoney(int tien){
		int number = prefs.getInt("totalmoney", 0);
		if(totalMoney + tien > number){
			return false;
		}
		else{
			return true;
		}
	}
	/**
	 * Reads the "money" level (default 1), stores it in to_tien and maps 1–9 to 1, 2, 5, 10, 20,
	 * 50, 100, 200 and 500; any other level yields 0.
	 */
	private int checktien(){
		int tien = 0;
		to_tien = prefs.getInt("money", 1);
		switch (to_tien) {
		case 1:
			tien = 1;
			break;
		case 2:
			tien = 2;
			break;
		case 3:
			tien = 5;
			break;
		case 4:
			tien = 10;
			break;
		case 5:
			tien = 20;
			break;
		case 6:
			tien = 50;
			break;
		case 7:
			tien = 100;
			break;
		case 8:
			tien = 200;
			break;
		case 9:
			tien = 500;
			break;

		default:
			break;
		}
		return tien;
	}
	/**
	 * Indices follow the same order as the setTienCuoc calls, and out-of-range values return
	 * without change. The image is added on top of the chips already on the square.
	 */
	public void setLayoutWin(int layout_number) {
		RelativeLayout layout;

		switch (layout_number) {
		case 0:
			layout = layout_Nai;
			break;
		case 1:
			layout= layout_Bau;
			break;
		case 2:
			layout = layout_Ga;
			break;
		case 3:
			layout = layout_Ca;
			break;
		case 4:
			layout = layout_Cua;
			break;
		case 5:
			layout = layout_Tom;
			break;
		default:
			return;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		ImageView imageView = new ImageView(getActivity());
		imageView.setLayoutParams(params);
		imageView.setImageResource(R.drawable.img_win_cash);
		layout.setGravity(Gravity.CENTER);
		layout.addView(imageView);
	}
	public void setLayoutLose(int layout_number) {
		RelativeLayout layout;

		switch (layout_number) {
		case 0:
			layout = layout_Nai;
			break;
		case 1:
			layout= layout_Bau;
			break;
		case 2:
			layout = layout_Ga;
			break;
		case 3:
			layout = layout_Ca;
			break;
		case 4:
			layout = layout_Cua;
			break;
		case 5:
			layout = layout_Tom;
			break;
		default:
			return;
		}

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		// A full-size child with the transparent_layout background shades the losing square over
		// its chips.
		RelativeLayout shadowLayout = new RelativeLayout(getActivity());
		shadowLayout.setLayoutParams(params);
		shadowLayout.setBackgroundResource(R.drawable.transparent_layout);
		layout.setGravity(Gravity.CENTER);
		layout.addView(shadowLayout);

		
	}
	/**
	 * Zeroes the total now but defers clearing the squares to the next bet, so results stay
	 * visible until then.
	 */
	public void setReset(){
		isReset = true;
		totalMoney = 0;
		Log.i("totalMoney", String.valueOf(totalMoney));
	}
	/**
	 * Removes every child of the six squares, chips and result overlays alike; the squares
	 * themselves and their click listeners stay.
	 */
	public void setDefault(){
		totalMoney = 0;
		layout_Nai.removeAllViews();
		layout_Bau.removeAllViews();
		layout_Ga.removeAllViews();
		layout_Ca.removeAllViews();
		layout_Cua.removeAllViews();
		layout_Tom.removeAllViews();
	}
	
	/**
	 * True disables all six squares, false enables them.
	 */
	public void setDisableButton(boolean isOn){
		layout_Nai.setEnabled(!isOn);
		layout_Bau.setEnabled(!isOn);
		layout_Ga.setEnabled(!isOn);
		layout_Ca.setEnabled(!isOn);
		layout_Cua.setEnabled(!isOn);
		layout_Tom.setEnabled(!isOn);
	}
}
