/*
 * Start screen with two buttons, each starting another activity on top of this one; this activity
 * never finishes itself, so a launched screen that finishes lands back here.
 */
package com.jalnetix.baucuatomcaganai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Start screen: opens the dice table or the lucky wheel; both finish back to it.
 */
public class HomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById, or the lookups for btnPlay and btnGift find
		// nothing.
		setContentView(R.layout.activity_home);
		findViewById(R.id.btnPlay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, GameActivity.class));
			}
		});
		findViewById(R.id.btnGift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, GiftActivity.class));
			}
		});
	}
}
