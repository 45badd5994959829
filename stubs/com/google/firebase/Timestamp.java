// Stand-in for Firebase's Timestamp (a point in time stored in Firestore documents); not the real
// SDK.
package com.google.firebase;

import java.util.Date;

public final class Timestamp {

    private final long millis;

    public Timestamp(Date date) {
        millis = date.getTime();
    }

    /** toDate(). */
    public Date i() {
        return new Date(millis);
    }
}
