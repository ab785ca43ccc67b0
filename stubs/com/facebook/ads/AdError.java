package com.facebook.ads;

/**
 * Stand-in for the ad service's error.
 */
public class AdError {
}
