package com.zaldetec.anjalijewellers;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
