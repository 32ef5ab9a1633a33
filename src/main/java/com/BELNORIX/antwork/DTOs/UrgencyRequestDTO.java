/*
 * Holds a value and a name as public mutable fields, both set by the constructor.
 */
package com.BELNORIX.antwork.DTOs;

public class UrgencyRequestDTO
{
    public String value;
    public String name;

    public UrgencyRequestDTO(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
