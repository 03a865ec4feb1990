/*
 * Started service that gets one location, reverse-geocodes it, broadcasts the result and stops
 * itself. Each start first takes the newest last-known location across the enabled providers. Only
 * when none exists does it register for live updates on each of them. Both paths end in
 * onLocationChanged, which unregisters, fills any missing address part with an empty string, and
 * calls stopSelf.
 */
package cn.com.bratelin.huxian.services;

import android.app.Service;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import cn.com.bratelin.huxian.receiver.LocationReceiver;

import java.io.IOException;
import java.util.List;

/**
 * 定位服务：取得位置和地址后发送 LOCATION_STATUS_BROADCAST，然后停止
 */
public class LocationService extends Service implements LocationListener {

    private LocationManager locationManager;
    private Geocoder geocoder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        geocoder = new Geocoder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location last = null;
        for (String provider : providers) {
            Location location = locationManager.getLastKnownLocation(provider);
            // Keeps the location with the latest time, so an older GPS reading loses to a newer
            // network one.
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        if (last != null) {
            onLocationChanged(last);
        } else {
            for (String provider : providers) {
                // minTime and minDistance of 0 ask for updates as fast as each provider can give
                // them. With no enabled provider nothing is registered and no broadcast follows.
                locationManager.requestLocationUpdates(provider, 0, 0, this);
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The first location is enough, so this ends callbacks from every provider. When a cached
        // location was used, nothing was registered.
        locationManager.removeUpdates(this);
        Address address = null;
        try {
            // An IOException, such as an unreachable geocoding service, leaves address null.
            List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (list != null && !list.isEmpty()) {
                address = list.get(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (address == null) {
            // A blank Address returns null from each getter and -1 as its last line index, so text
            // turns every part into an empty string.
            address = new Address(null);
        }
        Intent intent = new Intent(LocationReceiver.Action.LOCATION_STATUS_BROADCAST.getValue());
        // 1 marks a GPS reading and 2 any other provider.
        intent.putExtra("locationType", LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 2);
        intent.putExtra("latitude", location.getLatitude());
        intent.putExtra("longitude", location.getLongitude());
        intent.putExtra("country", text(address.getCountryName()));
        intent.putExtra("province", text(address.getAdminArea()));
        intent.putExtra("city", text(address.getLocality()));
        intent.putExtra("cityCode", "");
        intent.putExtra("district", text(address.getSubLocality()));
        intent.putExtra("adCode", "");
        intent.putExtra("road", text(address.getThoroughfare()));
        intent.putExtra("address", text(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null));
        sendBroadcast(intent);
        stopSelf();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
