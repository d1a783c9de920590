// Stand-in for the Telink OTA library: how an OTA run ended.
package com.telink.ota.fundation;

public enum StatusCode {
    SUCCESS,
    /** The OTA service/characteristic is missing, a write failed or the link dropped during the update. */
    FAILURE
}
