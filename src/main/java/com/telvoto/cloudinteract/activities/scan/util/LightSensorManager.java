/*
 * Process-wide singleton that registers itself for ambient-light updates in start and drops that
 * registration in stop. Because start always calls stop first, calling start twice still leaves a
 * single registration.
 */
package com.telvoto.cloudinteract.activities.scan.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Holds the ambient-light sensor while the scan screen is open. ScanActivity learns the brightness
 * from the camera view, so the readings are not used.
 */
public class LightSensorManager implements SensorEventListener {
    private static final LightSensorManager instance = new LightSensorManager();
    private SensorManager sensorManager;

    public static LightSensorManager getInstance() {
        return instance;
    }

    public void start(Context context) {
        stop();
        // A device without the sensor service or without a light sensor registers nothing, and
        // stop still clears the stored manager.
        sensorManager = (SensorManager) context.getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor light = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (light != null) {
            sensorManager.registerListener(this, light, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            // Clearing the field makes a second stop do nothing.
            sensorManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
