package com.google.android.gms.ads;

/** Stand-in for the ad SDK's request: AddtextActivity only declares a field of this type. */
public class AdRequest {
}
