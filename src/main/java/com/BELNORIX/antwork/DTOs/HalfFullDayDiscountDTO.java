package com.BELNORIX.antwork.DTOs;

import java.io.Serializable;

/**
 * A half-day or full-day booking discount of a resource (GetResourcesDTO HalfDayDiscount and
 * FullDayDiscount). No screen reads its content, so it maps no key. Serializable because the
 * resource travels in Bundles.
 */
public class HalfFullDayDiscountDTO implements Serializable {
}
