// Stand-in for the Google User Messaging Platform SDK (not the real SDK): only the members the app calls; no consent form is required.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
