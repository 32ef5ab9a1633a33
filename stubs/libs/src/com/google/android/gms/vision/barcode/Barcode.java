// Stand-in for Mobile Vision's Barcode (play-services-vision, not served here): the decoding
// engine can't be had, so this is only the result type that carries a code's text.
package com.google.android.gms.vision.barcode;

/**
 * One decoded barcode: its raw text as read from the code.
 */
public class Barcode {

    /**
     * The code's content as it was encoded.
     */
    public String rawValue;
}
