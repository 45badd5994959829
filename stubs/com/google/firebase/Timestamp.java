// Stand-in for Firebase's Timestamp (a point in time stored in Firestore documents); not the real
// SDK.
package com.google.firebase;

import java.util.Date;

public final class Timestamp {

    private final long millis;

    public Timestamp(Date date) {
        millis = date.getTime();
    }

    public Date toDate() {
        return new Date(millis);
    }
}
