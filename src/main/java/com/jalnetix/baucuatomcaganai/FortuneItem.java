package com.jalnetix.baucuatomcaganai;

import android.graphics.Bitmap;

/**
 * One segment of the FortuneView wheel: the bitmap drawn in it and how it hangs on the wheel.
 */
public class FortuneItem {
	public enum HingeType {
		Fixed
	}

	Bitmap bitmap;
	HingeType hingeType;

	public FortuneItem(Bitmap bitmap, HingeType hingeType) {
		this.bitmap = bitmap;
		this.hingeType = hingeType;
	}
}
