/*
 * Gson maps "AllowedNumberOfEmployees" and the JSON array "List" of EmployeeDTO entries into these
 * fields, and setters let callers replace either afterwards.
 */
package com.BELNORIX.antwork.DTOs;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetCompanyEmployeesDTO {

    @SerializedName("AllowedNumberOfEmployees")
    private int allowedNumberOfEmployees;

    /**
     * Null when the "List" key is absent, and nothing here checks its size against
     * allowedNumberOfEmployees.
     */
    @SerializedName("List")
    private ArrayList<EmployeeDTO> list;


    public int getAllowedNumberOfEmployees() {
        return allowedNumberOfEmployees;
    }

    public void setAllowedNumberOfEmployees(int allowedNumberOfEmployees) {
        this.allowedNumberOfEmployees = allowedNumberOfEmployees;
    }

    public ArrayList<EmployeeDTO> getList() {
        return list;
    }

    public void setList(ArrayList<EmployeeDTO> list) {
        this.list = list;
    }
}
