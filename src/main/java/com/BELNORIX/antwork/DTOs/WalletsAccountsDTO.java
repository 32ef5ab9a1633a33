/*
 * Generic list holder; Gson needs a TypeToken to fill T, and reads the field under its Java name.
 */
package com.BELNORIX.antwork.DTOs;

import java.util.ArrayList;

public class WalletsAccountsDTO<T> {

    private ArrayList<T> lstItems;

    public ArrayList<T> getLstItems() {
        return lstItems;
    }

    public void setLstItems(ArrayList<T> lstItems) {
        this.lstItems = lstItems;
    }
}
