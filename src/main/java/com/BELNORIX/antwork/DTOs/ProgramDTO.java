package com.BELNORIX.antwork.DTOs;

import android.graphics.drawable.Drawable;

/**
 * A row of the programs list, built in code: its icon, and the logo of the collaborating
 * partner (null when there is none). A disabled program is shown dimmed and does nothing.
 */
public class ProgramDTO {

    private int programId;
    private String name;
    private Drawable drawable;
    private Drawable collaborationDrawable;
    private boolean isDisabled;

    public ProgramDTO(int programId, String name, Drawable drawable, Drawable collaborationDrawable, boolean isDisabled) {
        this.programId = programId;
        this.name = name;
        this.drawable = drawable;
        this.collaborationDrawable = collaborationDrawable;
        this.isDisabled = isDisabled;
    }

    public int getProgramId() {
        return programId;
    }

    public String getName() {
        return name;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Drawable getCollaborationDrawable() {
        return collaborationDrawable;
    }

    public boolean isDisabled() {
        return isDisabled;
    }
}
