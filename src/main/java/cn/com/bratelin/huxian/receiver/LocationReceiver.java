/*
 * Relays location broadcasts to an OnLocationListener. The constructor builds a filter for the two
 * Action values. registerReceiver and unregisterReceiver attach and detach it and must be called
 * as a pair. A LOCATION_BROADCAST starts LocationService when it is not already running. A
 * LOCATION_STATUS_BROADCAST is unpacked from its extras into coordinates plus a map of address
 * fields, which are passed to the listener.
 */
package cn.com.bratelin.huxian.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.com.bratelin.framework.utils.AppUtils;
import cn.com.bratelin.huxian.services.LocationService;

import java.util.HashMap;
import java.util.Map;

public class LocationReceiver extends BroadcastReceiver {

	private static String TAG = LocationReceiver.class.getSimpleName();

	private Context mContext;
	private IntentFilter mFilter;
	private OnLocationListener mLocationListener;

	/**
	 * Only stores the listener, which is called on every status broadcast, so a null listener
	 * fails in onReceive.
	 */
	public LocationReceiver(Context mContext, OnLocationListener listener) {
		this.mContext = mContext;
		mFilter = new IntentFilter();
		mFilter.addAction(Action.LOCATION_BROADCAST.getValue());
		mFilter.addAction(Action.LOCATION_STATUS_BROADCAST.getValue());
		this.mLocationListener = listener;
	}

	/**
	 * 注册接收器
	 */
	public void registerReceiver() {
		mContext.registerReceiver(this, mFilter);
	}

	/**
	 * 注销接收器
	 */
	public void unregisterReceiver() {
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Replaces the stored context, so a later unregisterReceiver runs against the context of
		// the last delivered broadcast rather than the one given to the constructor.
		mContext = context;
		if (intent.getAction().equals(Action.LOCATION_BROADCAST.getValue())) {
			Log.d(TAG, "定位服务(LocationService):启动"
					+ LocationService.class.getName());
			// The running check keeps repeated LOCATION_BROADCASTs from issuing a start for a
			// service that is already up.
			if (AppUtils.isServiceRunning(mContext,
					LocationService.class.getName()) == false) {
				Intent i = new Intent(mContext, LocationService.class);
				mContext.startService(i);
			}
		} else if (intent.getAction().equals(
				Action.LOCATION_STATUS_BROADCAST.getValue())) {
			Log.d(TAG, "定位服务(LocationService):定位成功，调用onLocationSuccess");
			// Missing extras fall back to -1 for the type and 0.0 for the coordinates. Missing
			// strings become null values in the map, whose keys repeat the extra names.
			int locationType = intent.getIntExtra("locationType", -1);
			Double latitude = intent.getDoubleExtra("latitude", 0.00);
			Double longitude = intent.getDoubleExtra("longitude", 0.00);
			@SuppressWarnings("unused")
			String country = intent.getStringExtra("country");
			String province = intent.getStringExtra("province");
			String city = intent.getStringExtra("city");
			String cityCode = intent.getStringExtra("cityCode");
			String district = intent.getStringExtra("district");
			String adCode = intent.getStringExtra("adCode");
			String road = intent.getStringExtra("road");
			String address = intent.getStringExtra("address");
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("locationType", locationType);
			map.put("province", province);
			map.put("city", city);
			map.put("cityCode", cityCode);
			map.put("district", district);
			map.put("adCode", adCode);
			map.put("road", road);
			map.put("address", address);
			mLocationListener.onLocationSuccess(latitude, longitude, map);
		}
	}

	/**
	 * Each constant carries the action string used both in the filter and for matching in
	 * onReceive.
	 */
	public enum Action {
		LOCATION_BROADCAST("cn.com.bratelin.action.LOCATION"), 
		LOCATION_STATUS_BROADCAST("cn.com.bratelin.action.LOCATION_STATUS");
		private String value;

		Action(String value) {
			this.value = value;
		}

		public String getValue() {
			return this.value;
		}
	}

	public interface OnLocationListener {
		void onLocationSuccess(Double latitude,Double longitude, Map<String,Object> locationMap);
	}

}
