// Stand-in for Firebase Storage's StorageTask (obfuscated name l0), here only the holder of its
// snapshot class b_2; not the real SDK.
package com.google.firebase.storage;

public abstract class l0 {

    /** A task snapshot: bytes transferred so far, of the total. */
    public static class b_2 {

        private final long transferred;
        private final long total;

        b_2(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        /** getBytesTransferred(). */
        public long b() {
            return transferred;
        }

        /** getTotalByteCount(). */
        public long c() {
            return total;
        }
    }
}
