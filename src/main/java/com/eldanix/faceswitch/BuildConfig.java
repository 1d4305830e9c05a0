package com.eldanix.faceswitch;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
