/*
 * Detects left and right shakes from the accelerometer's x axis and reports each one through a
 * ShakeCallback. getInstance keeps one shared detector and the first Context it is given. start
 * fetches the sensor service and the accelerometer on first use and registers for events, and stop
 * unregisters. onSensorChanged drops events that come too fast, then uses the triggered latch so
 * one swing fires one callback.
 */
package com.obdera.baseplayer.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 类描述:摇一摇监听器
 *
 */
public class ShakeDetector implements SensorEventListener {
	public static ShakeDetector instance; // 使用单例的目的
	private static Context context;// 上下文环境
	private SensorManager sensorManager;// 系统服务中的传感器
	private Sensor sensor;// 传感器
	private long lastEventTime;// 上次触发的时间
	private ShakeCallback listener; // 摇动监听器的接口回调
	private boolean triggered = false; // 是否触发的标志
	private String tag = "ShakeListener";// 日志 tag

	/**
	 * 摇一摇回调的接口
	 */
	public interface ShakeCallback {
		public void onShakeLeft(); // 摇到左边的回调

		public void onShakeRight();// 摇到右边的回调
	}

	/**
	 * 获取 ShakeDetector 工具类，单例模式
	 * 
	 * @param tempContext
	 */
	public static ShakeDetector getInstance(Context tempContext) {
		if (instance == null) {
			instance = new ShakeDetector();
			// Only the first caller's Context is stored; later calls return the same instance and
			// ignore their argument.
			context = tempContext;
			return instance;
		}
		return instance;
	}

	/**
	 * 开始监听摇一摇事件
	 */
	public void start() {
		if (sensorManager == null) {
			sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		}
		if (sensorManager != null && sensor == null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * 停止监听摇动事件，解除传感器
	 */
	public void stop() {
		sensorManager.unregisterListener(this);
	}

	/**
	 * 设置摇一摇的回调接口
	 * 
	 * @param listener
	 */
	public void setListener(ShakeCallback listener) {
		this.listener = listener;
	}

	/**
	 * 传感器精度改变时的回调
	 */
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	/**
	 * 重写父类方法，监听传感器
	 */
	@Override
	public void onSensorChanged(SensorEvent se) {
		// 传感器信息改变时执行该方法时间应间隔一段时间不能过快，设置间隔时间为70ms
		long currentTime = System.currentTimeMillis();
		// Events closer than 70 ms to the last accepted one are dropped: with one accepted at 1000
		// ms, an event at 1050 is ignored and one at 1075 is processed.
		if (currentTime - lastEventTime < 70) {
			return;
		}
		lastEventTime = currentTime;
		float[] values = se.values;
		float ax = values[0]; // (触发方向:-x为左，+x为右)
		float ay = values[1]; // (触发方向:-y为下，+y为上)
		float az = values[2]; // (触发方向:-z为屏幕朝内，+z为屏幕朝外)
		// ax > 7为向右摇动，只能获取到在某一个曲线上x增加时大于7的数据
		if (ax > 7) {
			if (!triggered && listener != null) {
				listener.onShakeRight();
				triggered = true;
			}
		} else if (ax >= -7) {
			// 松开摇动时，触发状态标志设为false
			triggered = false;
		}
		// ax < -7为向左摇动
		if (ax < -7) {
			if (!triggered && listener != null) {
				listener.onShakeLeft();
				triggered = true;
			}
		} else if (ax <= 7) {
			// 松开摇动时，触发状态标志设为false
			triggered = false;
		}
	}
}
