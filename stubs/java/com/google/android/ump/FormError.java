// Stand-in for Google UMP's FormError (never produced here: the consent flow always succeeds).
package com.google.android.ump;

public class FormError {
    public String getMessage() {
        return null;
    }
}
