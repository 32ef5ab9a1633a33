/*
 * Declares an empty type with no fields or methods, so instances carry no data.
 */
package com.BELNORIX.antwork.DTOs;

public class UserAccountLogoutDTO {

}
