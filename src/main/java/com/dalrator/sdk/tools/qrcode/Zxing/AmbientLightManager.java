/*
 * Turns the torch on and off from ambient light readings while the scanner runs. start registers
 * this listener with the light sensor and keeps the camera manager, each reading then switches the
 * torch through it, and stop unregisters and drops the camera manager. A device without a light
 * sensor never gets readings.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;

/**
 * Switches the camera's torch from the light sensor while the scanner runs: on in the dark, off
 * again in bright light.
 */
public class AmbientLightManager implements SensorEventListener {

    /**
     * Readings between the two thresholds, such as 200 lux, leave the torch as it is, so light
     * near one threshold does not switch it back and forth.
     */
    private static final float DARK_LUX = 45f;
    private static final float BRIGHT_LUX = 450f;

    private final SensorManager sensorManager;
    private CameraManager cameraManager;

    public AmbientLightManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start(CameraManager cameraManager) {
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        // Without a sensor, cameraManager stays null, so a later stop does nothing.
        if (lightSensor != null) {
            this.cameraManager = cameraManager;
            sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stop() {
        if (cameraManager != null) {
            sensorManager.unregisterListener(this);
            cameraManager = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // A reading that arrives after stop finds no camera manager and is dropped.
        if (cameraManager == null) {
            return;
        }
        float lux = event.values[0];
        if (lux <= DARK_LUX) {
            cameraManager.setTorch(true);
        } else if (lux >= BRIGHT_LUX) {
            cameraManager.setTorch(false);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // the lux reading alone decides; its accuracy changes nothing here
    }
}
