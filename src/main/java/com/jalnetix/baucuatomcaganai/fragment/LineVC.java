/*
 * Fragment for the game screen's top bar. The home button forwards to the hosting activity's
 * goHome through OnButtonPressListener, and the sound button flips the "isSound" boolean in the
 * "settings" preferences and relabels itself. onAttach captures the activity as the listener
 * before onCreateView wires the buttons, and the activity can lock both buttons with
 * setDisableButton.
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
import android.widget.Button;

import com.jalnetix.baucuatomcaganai.OnButtonPressListener;
import com.jalnetix.baucuatomcaganai.R;
import com.jalnetix.baucuatomcaganai.model.PlaySound;

/**
 * Top bar of the game screen: the home button and the sound switch, which writes the "isSound"
 * setting that PlaySound reads before every effect.
 */
public class LineVC extends Fragment {

	Button btnHome, btnSound;
	OnButtonPressListener buttonListener;
	PlaySound sound;
	SharedPreferences prefs;
	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.line_fragment, container, false);
		sound = new PlaySound(getActivity());
		// An unset "isSound" reads as true here and in setSoundText, so sound starts switched on.
		prefs = getActivity().getSharedPreferences("settings", Context.MODE_PRIVATE);
		findView();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Casting in onAttach makes a host without the interface fail when the fragment
			// attaches, with a message naming the activity, rather than at the first tap.
			buttonListener = (OnButtonPressListener) getActivity();
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnButtonPressListener");
		}
	}

	public void findView() {
		btnHome = (Button) view.findViewById(R.id.btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sound.buttonSound();
				buttonListener.goHome();
			}
		});
		btnSound = (Button) view.findViewById(R.id.btnSound);
		btnSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// commit writes before returning, so setSoundText on the next line already reads
				// the flipped value.
				prefs.edit().putBoolean("isSound", !prefs.getBoolean("isSound", true)).commit();
				setSoundText();
				sound.buttonSound();
			}
		});
		setSoundText();
	}

	private void setSoundText() {
		btnSound.setText(prefs.getBoolean("isSound", true) ? "Âm thanh: Bật" : "Âm thanh: Tắt");
	}

	/**
	 * Passing true disables both buttons.
	 */
	public void setDisableButton(boolean isOn) {
		btnHome.setEnabled(!isOn);
		btnSound.setEnabled(!isOn);
	}
}
