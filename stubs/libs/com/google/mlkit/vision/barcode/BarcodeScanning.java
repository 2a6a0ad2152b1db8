// Stand-in for ML Kit's BarcodeScanning (com.google.mlkit:barcode-scanning is not served): the
// entry point that gives a scanner. Written for this project from its callers.
package com.google.mlkit.vision.barcode;

public final class BarcodeScanning {
    private BarcodeScanning() {
    }

    public static BarcodeScanner getClient() {
        return new BarcodeScanner();
    }
}
