/*
 * Bottom sheet offering two choices for an event: act for yourself or for a friend, or cancel.
 * onCreate inflates the layout and binds the views. It then enables each option from relatedDTO
 * and picks labels from requestType before setting the listeners. The caller must set relatedDTO
 * and both callables before the sheet is shown.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;

import java.util.concurrent.Callable;

public class EventDetailsBottomSheetDialog extends BottomSheetDialog{

    /**
     * requestType is compared against these keys to choose the option labels.
     */
    public static String REQUEST_BOOKING_KEY = "bookingRequest";
    public static String REQUEST_RESERVATION_KEY = "reservationRequest";

    private TextView txtForSelf;
    private TextView txtForFriend;
    private TextView txtCancel;

    private LinearLayout llForSelf;
    private LinearLayout llForFriend;
    private LinearLayout llCancelContainer;

    private String requestType;
    /**
     * Called after the sheet is dismissed when the matching option is tapped.
     */
    public Callable forSelfSelected;
    public Callable forFriendSelected;
    /**
     * Read in onCreate, so it must be assigned before the sheet is shown.
     */
    public UpcomingEventDTO relatedDTO;

    public EventDetailsBottomSheetDialog(@NonNull Context context, String requestType) {
        super(context);
        this.requestType = requestType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = View.inflate(getContext(), R.layout.fragment_event_details_bottom_sheet, null);

        setContentView(view);

        bindViews(view);

        // The self option is enabled only while the event is not yet booked.
        if (!relatedDTO.isBooked()) {
            LookAndFeelHelper.changeButtonState(llForSelf,true);
        }else{
            LookAndFeelHelper.changeButtonState(llForSelf,false);
        }

        // The friend option is enabled only for public events.
        if (relatedDTO.isPublic()){
            LookAndFeelHelper.changeButtonState(llForFriend,true);
        }else{
            LookAndFeelHelper.changeButtonState(llForFriend,false);
        }

        // Any other requestType leaves the labels as defined in the layout.
        if (requestType.equals(REQUEST_BOOKING_KEY)){
            txtForSelf.setText(R.string.book_your_spot_option);
            txtForFriend.setText(R.string.book_for_friend_option);
        }

        else if (requestType.equals(REQUEST_RESERVATION_KEY)){
            txtForSelf.setText(R.string.reserve_your_spot_option);
            txtForFriend.setText(R.string.reserve_for_friend_option);
        }

        setListeners();
    }

    private void setListeners() {
        llForSelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The sheet is dismissed before the callback runs. An exception from the
                    // callback is only logged.
                    dismiss();
                    forSelfSelected.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llForFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                    forFriendSelected.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llCancelContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

    }

    /**
     * Must run before setListeners and the state changes, since those use these fields.
     */
    private void bindViews(View view) {
        txtForSelf = (TextView) view.findViewById(R.id.txtForSelf);
        txtForFriend = (TextView) view.findViewById(R.id.txtForFriend);
        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        llForSelf = (LinearLayout) view.findViewById(R.id.llForSelf);
        llForFriend = (LinearLayout) view.findViewById(R.id.llForFriend);
        llCancelContainer = (LinearLayout) view.findViewById(R.id.llCancelContainer);
    }
}
