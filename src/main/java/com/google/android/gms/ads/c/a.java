/*
 * Holds seven int constants, s1 to s7, in the nested class a_2; their values are consecutive, each
 * one above the one before.
 */
package com.google.android.gms.ads.c;

public final class a
{
    public static final class a_2
    {
        public static final int s1 = 2131624009;

        public static final int s2 = 2131624010;

        public static final int s3 = 2131624011;

        public static final int s4 = 2131624012;

        public static final int s5 = 2131624013;

        public static final int s6 = 2131624014;

        public static final int s7 = 2131624015;
    }
}
