// Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning is not served): one code found
// in an image. Written for this project from its callers.
package com.google.mlkit.vision.barcode.common;

import androidx.annotation.Nullable;

public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final int format;
    @Nullable private final String rawValue;

    public Barcode(int format, @Nullable String rawValue) {
        this.format = format;
        this.rawValue = rawValue;
    }

    public int getFormat() {
        return format;
    }

    @Nullable
    public String getRawValue() {
        return rawValue;
    }
}
