/*
 * Static one-call wrappers around Android APIs: package and resolve info flag sets, ImageReader
 * builder creation and settings, surface builder and transaction settings, sync fence waiting,
 * Bluetooth scan filter settings, reading a Bluetooth device from an intent, and turning off
 * automatic stylus handwriting. None keeps state; the setters change the builder passed in.
 */
package app.audio.playback;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.View;

public abstract class PlatformHelper {

    public static PackageManager.PackageInfoFlags createPackageInfoFlags() {
        return PackageManager.PackageInfoFlags.of(4096L);
    }

    public static PackageManager.ResolveInfoFlags createResolveInfoFlags() {
        // Zero sets no flag bits.
        return PackageManager.ResolveInfoFlags.of(0L);
    }

    public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }
    // Trivial method that does nothing.
    public static void doNothing() {

    }
    public static void awaitSyncFence(SyncFence syncFence) {
        // Blocks the calling thread until the fence signals, with no timeout.
        syncFence.awaitForever();
    }
    /**
     * Both scan filter setters return the builder they were given, for chaining; only the
     * advertising data type value differs.
     */
    public static ScanFilter.Builder setAdvertisingDataType9(ScanFilter.Builder builder) {
        return builder.setAdvertisingDataType(9);
    }
    public static ScanFilter.Builder setAdvertisingDataType8(ScanFilter.Builder builder) {
        return builder.setAdvertisingDataType(8);
    }

    public static Object getBluetoothDeviceExtra(Intent intent) {
        // Uses the typed extra lookup with a class argument, which gives null when the intent has
        // no such extra.
        return intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE", BluetoothDevice.class);
    }
    public static void setReaderUsage(ImageReader.Builder builder) {
        builder.setUsage(256L);
    }
    public static void setPrivateImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    /**
     * Disables automatic stylus handwriting for the given view.
     *
     * @param view the view on which stylus handwriting should not start automatically.
     */
    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    public static void showSurface(SurfaceControl.Builder builder) {
        builder.setHidden(false);
    }

    /**
     * The two limit methods differ only in the maximum image count they set on the reader, 7 or 4.
     */
    public static void limitImagesToSeven(ImageReader.Builder builder) {
        builder.setMaxImages(7);
    }
    public static void setSurfaceCrop(SurfaceControl.Transaction transaction, SurfaceControl sc, Rect crop) {
        transaction.setCrop(sc, crop);
    }

    public static void limitImagesToFour(ImageReader.Builder builder) {
        builder.setMaxImages(4);
    }
}
