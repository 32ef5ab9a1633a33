/*
 * Static d methods take a message and optional arguments; both bodies are empty.
 */
package com.BELNORIX.antwork.CustomViews.MultipleDatePicker;

final class Logr {

  public static void d(String message) {

  }

  public static void d(String message, Object... args) {
  }
}
