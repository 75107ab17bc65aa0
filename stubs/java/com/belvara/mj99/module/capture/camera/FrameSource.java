/*
 * Stand-in for the device camera of the QR scan, which this host does not have: each frame is the image
 * file the run names through setImageFile (a test, or whoever starts the app); with no file there is no frame.
 */
package com.belvara.mj99.module.capture.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class FrameSource {
    private static File imageFile;

    public static synchronized void setImageFile(File file) {
        imageFile = file;
    }

    public static synchronized Bitmap nextFrame() {
        if (imageFile == null || !imageFile.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
    }
}
