// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning is not served). This
// build has no barcode decoder: every image is answered with a failed task that says so, which the
// caller's failure and completion listeners receive as with an unreadable image. Written for this
// project from its callers.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.util.List;

public class BarcodeScanner implements Closeable {

    BarcodeScanner() {
    }

    public Task<List<Barcode>> process(InputImage image) {
        return Tasks.forException(new UnsupportedOperationException("no barcode decoder in this build"));
    }

    @Override
    public void close() {
    }
}
