/*
 * Declares an empty public class with no members or behavior.
 */
package com.BELNORIX.antwork.CustomViews.bottomViewInit;

public class T {
}
