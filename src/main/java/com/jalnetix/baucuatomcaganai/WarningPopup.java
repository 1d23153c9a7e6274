package com.jalnetix.baucuatomcaganai;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Shows a message over the given view until its OK button is pressed. Type 0: the bowl is opened
 * with no bet; type 1: the bet would go past the saved balance.
 */
public class WarningPopup {
	String[] messages = { "Bạn chưa đặt cược.", "Bạn không đủ tiền để đặt cược." };

	public WarningPopup(Activity activity, View v, int type) {
		View mView = LayoutInflater.from(activity).inflate(R.layout.popup_warning, null);
		final PopupWindow mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		((TextView) mView.findViewById(R.id.txt_warning)).setText(messages[type]);
		Button btnOk = (Button) mView.findViewById(R.id.btn_ok_warning);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				mPopupWindow.dismiss();
			}
		});
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}
}
