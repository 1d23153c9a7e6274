package com.jalnetix.baucuatomcaganai;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer and reports a shake: MOV_COUNTS strong movements, each starting
 * after a calmer reading, within SHAKE_WINDOW. The strength is measured beyond gravity, so a phone
 * lying still or tilted gives none, and one bump gives too few.
 */
public class ShakeEventManager implements SensorEventListener {
	// m/s² beyond gravity that count as a strong movement.
	private static final float MOV_THRESHOLD = 4f;
	private static final int MOV_COUNTS = 3;
	// In nanoseconds, the unit of SensorEvent.timestamp.
	private static final long SHAKE_WINDOW = 1000000000L;

	private SensorManager sManager;
	private Sensor s;
	private ShakeListener listener;
	private int counter;
	private long firstMoveTime;
	private boolean inMove;

	public interface ShakeListener {
		void onShake();
	}

	public void setListener(ShakeListener listener) {
		this.listener = listener;
	}

	public void init(Context ctx) {
		sManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		s = sManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public void register() {
		sManager.registerListener(this, s, SensorManager.SENSOR_DELAY_GAME);
	}

	public void deregister() {
		sManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		boolean strong = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH) > MOV_THRESHOLD;
		if (strong && !inMove) {
			if (counter == 0 || event.timestamp - firstMoveTime > SHAKE_WINDOW) {
				counter = 0;
				firstMoveTime = event.timestamp;
			}
			if (++counter >= MOV_COUNTS) {
				counter = 0;
				listener.onShake();
			}
		}
		inMove = strong;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
