/*
 * Estimates how long the battery will last in several usage cases, and how long charging will
 * take. It uses per-component average currents read once from PowerProfile, plus live device state
 * read through HardwareUtil. getInstance builds the single instance on its first call. Each
 * estimate turns the charge level into available capacity (capacity × battery / 100), divides that
 * by the summed currents of the components the case uses, and scales the result by that case's
 * adjustment factor.
 */
package com.brinedor.chargeprotection.charing.locksceen;

import android.content.Context;

import com.brinedor.chargeprotection.charing.HardwareUtil;

/**
 * 预估时间计算用类
 * 
 */
public class SaverPowerCalculator {

	// 剩余时间调节系数
	final double TIME_REMAINING_ADJUST = 0.75;
	// GPS 调节系数
	final double GPS_ADJUST = 0.25;
	// 3G 上网调节系数
	final double RADIO_3G_NET_ADJUST = 0.65;
	// 3G 通话调节系数
	final double RADIO_3G_TALK_ADJUST = 0.75;
	// 听歌调节系数
	final double RADIO_MUSIC_ADJUST = 0.65;
	// 看视频调节系数
	final double RADIO_VEDIO_ADJUST = 0.48;
	// 蓝牙调节系数
	final double RADIO_BLUETOOTH_ADJUST = 0.41;

	// USB 充电
	private final int USB_MA = 800;
	// AC 充电
	private final int AC_MA = 1600;

	private PowerProfile mPowerProfile;
	private HardwareUtil hardwareUtil;

	/**
	 * Stays null until the first getInstance call; after that every call returns this same object.
	 */
	private static SaverPowerCalculator mCalculator;

	/**
	 * Overwritten on every getInstance call, but only the context passed on the first call reaches
	 * the constructor.
	 */
	private static Context mContext;

	private int mBatteryCapacity; // 电池容量
	private double mWifiActiveCur; // Wifi活跃功率
	private double mWifiOnCur; // Wifi空闲功率
	private double mCpuActiveCur; // Cpu活跃功率
	private double mCpuAwakeCur; // Cpu唤醒功率
	private double mCpuIdelCur; // Cpu空闲功率
	private double mscreenOnCur; // 屏幕功率
	private double mScreenFullCur;
	private double mRadioOnCur;
	private double mRadioActiveCur;
	private double mGpsOnCur;
	private double mBluetoothOnCur;
	private double mBluetoothActiveCur;
	private double mAudioCur;
	private double mVideoCur;

	private static final String TAG = "SaverPowerCalculator";

	/**
	 * Reads every figure once here, so the currents stay fixed for the life of the instance; only
	 * brightness, screen timeout and radio states are read again per call.
	 */
	private SaverPowerCalculator(Context context) {
		hardwareUtil = HardwareUtil.getInstance(context);

		mPowerProfile = new PowerProfile(context);

		// The cast drops any fractional part of the reported capacity.
		mBatteryCapacity = (int) mPowerProfile.getBatteryCapacity();

		mWifiActiveCur = mPowerProfile.getAveragePower("wifi.active");
		mWifiOnCur = mPowerProfile.getAveragePower("wifi.on");
		mCpuActiveCur = mPowerProfile.getAveragePower("cpu.active");
		mCpuAwakeCur = mPowerProfile.getAveragePower("cpu.awake");
		mCpuIdelCur = mPowerProfile.getAveragePower("cpu.idle");
		mscreenOnCur = mPowerProfile.getAveragePower("screen.on");
		mScreenFullCur = mPowerProfile.getAveragePower("screen.full");

		mRadioOnCur = mPowerProfile.getAveragePower("radio.on");
		mRadioActiveCur = mPowerProfile.getAveragePower("radio.active");

		mGpsOnCur = mPowerProfile.getAveragePower("gps.on");

		mBluetoothOnCur = mPowerProfile.getAveragePower("bluetooth.on");
		mBluetoothActiveCur = mPowerProfile.getAveragePower("bluetooth.active");

		mAudioCur = mPowerProfile.getAveragePower("dsp.audio");
		mVideoCur = mPowerProfile.getAveragePower("dsp.video");

	}

	public static SaverPowerCalculator getInstance(Context context) {
		mContext = context;
		if (mCalculator == null) {
			mCalculator = new SaverPowerCalculator(mContext);
		}
		return mCalculator;
	}

	/**
	 * 蓝牙状态下的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateBluetoothTime(int battery) {
		// Example: capacity 3000 at battery 50 gives 1500; with bluetooth.active 10 and cpu.active
		// 140 the sum is 150, so 1500 / 150 = 10, and 10 × 0.41 = 4.1. If both currents are 0, the
		// double division yields Infinity instead of throwing.
		return mBatteryCapacity * battery / 100f
				/ (mBluetoothActiveCur + mCpuActiveCur) * RADIO_BLUETOOTH_ADJUST;
	}

	/**
	 * Gps状态下的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateGpsTime(int battery) {

		return mBatteryCapacity * battery / 100f / (mGpsOnCur + mCpuActiveCur)
				* GPS_ADJUST;
	}

	/**
	 * 循环播放音乐的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateMusicPlayTime(int battery) {
		return mBatteryCapacity * battery / 100f / (mAudioCur + mCpuActiveCur)
				* RADIO_MUSIC_ADJUST;
	}

	/**
	 * 接电话剩余的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateRadioTalkTime(int battery) {
		double batteryCap = mBatteryCapacity * battery / 100f;
		// Brightness on the 0..255 scale becomes a fraction of the full-brightness screen current;
		// 128 gives about 0.50 of screen.full.
		int brightness = hardwareUtil.getScreenBrightness();
		// 亮度修正百分比
		double screenBrightness = (double) brightness / 255;
		double sb = screenBrightness * mScreenFullCur;
		// Uses the same drain as calculateRadioTime; the two differ only in the factor, 0.75 here
		// against 0.65 there.
		return batteryCap / (sb + (mRadioActiveCur + mCpuActiveCur))
				* RADIO_3G_TALK_ADJUST;
	}

	/**
	 * 3G 上网剩余的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateRadioTime(int battery) {
		double batteryCap = mBatteryCapacity * battery / 100f;
		int brightness = hardwareUtil.getScreenBrightness();
		// 亮度修正百分比
		double screenBrightness = (double) brightness / 255;
		double sb = screenBrightness * mScreenFullCur;
		return batteryCap / (sb + (mRadioActiveCur + mCpuActiveCur))
				* RADIO_3G_NET_ADJUST;
	}

	/**
	 * 阅读状态下的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateReadTime(int battery) {
		// Uses the same bluetooth-active plus CPU-active drain and factor as
		// calculateBluetoothTime, so both return equal values for equal input.
		return mBatteryCapacity * battery / 100f / (mBluetoothActiveCur + mCpuActiveCur)
				* RADIO_BLUETOOTH_ADJUST;
	}

	/**
	 * 看视频剩余的分钟数
	 * 
	 * @param battery
	 *            电量
	 * @return
	 */
	public double calculateVedioPlayTime(int battery) {
		return mBatteryCapacity * battery / 100f / (mVideoCur + mCpuActiveCur)
				* RADIO_VEDIO_ADJUST;
	}

	/**
	 * 电池容量
	 * 
	 * @return
	 */
	public int getBatteryCapacity() {
		return mBatteryCapacity;

	}

	/**
	 * 充电时间
	 * 
	 * @param battery
	 *            当前电量
	 * @param isUsb
	 *            是否插入 usb
	 * @return
	 */
	public double getChargeTime(int battery, boolean isUsb) {
		// When isUsb is true the USB current is used, otherwise the AC one. Capacity 3000 at
		// 20 gives 2400, so 3.0 over USB and 1.5 over AC. A battery above 100 makes the result
		// negative.
		return (mBatteryCapacity * (100 - battery) / 100f)
				/ (isUsb ? USB_MA : AC_MA);
	}

	/**
	 * 待机剩余时间
	 * 
	 * @param battery
	 *            当前电量
	 * @return
	 */
	public double getTimeRemaining(int battery) {
		double batteryCap = mBatteryCapacity * battery / 100f;
		// The locked-state drain starts from the CPU awake current and adds the idle-on current of
		// each of Wi-Fi, mobile network, GPS and Bluetooth that HardwareUtil reports as enabled or
		// connected.
		double cpu = mCpuAwakeCur;

		if (hardwareUtil.isWifiEnable()) {
			cpu += mWifiOnCur;
		}
		if (hardwareUtil.isMobileNetworkConnected()) {
			cpu = cpu + mRadioOnCur;
		}
		if (hardwareUtil.isGpsEnable()) {
			cpu = cpu + mGpsOnCur;
		}
		if (hardwareUtil.isBlueToothEnable()) {
			cpu = cpu + mBluetoothOnCur;
		}
		double cap = cpu; // 锁屏状态下的功率消耗
		// The charge used while the screen stays lit before locking is the timeout turned from
		// milliseconds into seconds, times the brightness-scaled full screen current, divided by
		// 3600.
		int brightness = hardwareUtil.getScreenBrightness();
		// 亮度修正百分比
		double screenBrightness = (double) brightness / 255;
		// 锁屏前亮屏时间（秒）内的屏幕耗电量
		double sc = hardwareUtil.getScreentimeout() / 1000 * (screenBrightness * mScreenFullCur) / 3600.0;

		// The charge left after that lit period is divided by the locked drain plus the screen.on
		// current, then scaled by 0.75; if the lit-period charge exceeds the available capacity,
		// the result is negative.
		return (batteryCap - sc) / (cap + mscreenOnCur)
				* TIME_REMAINING_ADJUST;
	}
}
