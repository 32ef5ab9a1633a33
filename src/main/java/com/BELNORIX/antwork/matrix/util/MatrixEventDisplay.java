package com.BELNORIX.antwork.matrix.util;

import android.content.Context;

import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.rest.model.Event;
import org.matrix.androidsdk.util.EventDisplay;

/**
 * The text of a notice row in the app's room timeline; names come from the row's room state.
 */
public class MatrixEventDisplay extends EventDisplay {

    public MatrixEventDisplay(Context context, Event event, RoomState roomState) {
        super(context, event, roomState);
    }
}
