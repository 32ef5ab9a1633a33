/*
 * Describes one input field of a form: its kind, label, parameter name, whether it is mandatory,
 * keyboard type, current text, a data source list with its display-name and value strings, and
 * whether it is the last item. It has no JSON mapping and is built only through the full
 * constructor, then changed through setters.
 */
package com.BELNORIX.antwork.DTOs;

import java.util.ArrayList;

public class InputFieldDTO {

    /**
     * The two fieldType values defined here; the constructor and setFieldType store any int
     * without checking it against them.
     */
    public static final int FIELD_TYPE_TEXT = 1;
    public static final int FIELD_TYPE_DROPDOWN = 2;

    private int fieldType;
    private String displayName;
    private String parameterName;
    private boolean isMandatory;
    private boolean isLastItem;
    private int keyboardType;
    private String textFieldValue;
    /**
     * A raw ArrayList, so its element type is unchecked and callers must cast the items they read
     * from it.
     */
    private ArrayList dataSource;
    private String sourceDisplayName;
    private String sourceValue;

    /**
     * Parameter order differs from field order: textFieldValue comes fourth, before keyboardType
     * and isMandatory. Adjacent values of the same type compile when swapped, so passing
     * isLastItem and isMandatory in each other's places silently flips both flags, as does
     * exchanging fieldType and keyboardType. Each argument is stored as given, the dataSource list
     * by reference.
     */
    public InputFieldDTO(int fieldType, String displayName, String parameterName, String textFieldValue,
                         int keyboardType, boolean isMandatory, ArrayList dataSource, String sourceDisplayName,
                         String sourceValue, boolean isLastItem) {
        this.fieldType = fieldType;
        this.displayName = displayName;
        this.parameterName = parameterName;
        this.textFieldValue = textFieldValue;
        this.keyboardType = keyboardType;
        this.isMandatory = isMandatory;
        this.dataSource = dataSource;
        this.sourceDisplayName = sourceDisplayName;
        this.sourceValue = sourceValue;
        this.isLastItem = isLastItem;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public boolean isMandatory() {
        return isMandatory;
    }

    public void setMandatory(boolean mandatory) {
        isMandatory = mandatory;
    }

    public boolean isLastItem() {
        return isLastItem;
    }

    public void setLastItem(boolean lastItem) {
        isLastItem = lastItem;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public void setKeyboardType(int keyboardType) {
        this.keyboardType = keyboardType;
    }

    public int getFieldType() {
        return fieldType;
    }

    public void setFieldType(int fieldType) {
        this.fieldType = fieldType;
    }

    public ArrayList getDataSource() {
        return dataSource;
    }

    public void setDataSource(ArrayList dataSource) {
        this.dataSource = dataSource;
    }

    public String getSourceDisplayName() {
        return sourceDisplayName;
    }

    public void setSourceDisplayName(String sourceDisplayName) {
        this.sourceDisplayName = sourceDisplayName;
    }

    public String getSourceValue() {
        return sourceValue;
    }

    public void setSourceValue(String sourceValue) {
        this.sourceValue = sourceValue;
    }

    public String getTextFieldValue() {
        return textFieldValue;
    }

    public void setTextFieldValue(String textFieldValue) {
        this.textFieldValue = textFieldValue;
    }
}
