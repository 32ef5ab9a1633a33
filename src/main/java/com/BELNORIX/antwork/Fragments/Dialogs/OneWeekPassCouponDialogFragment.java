package com.BELNORIX.antwork.Fragments.Dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.R;

/**
 * Shown when a scanned QR code is a one-week free pass: the code is the pass's coupon, which the
 * member enters at checkout. The owner sets QRCode before show().
 */
public class OneWeekPassCouponDialogFragment extends AntworkBaseDialogFragment {

    public String QRCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_one_week_pass_coupon, container, false);
        TextView txtCode = view.findViewById(R.id.txtCode);
        txtCode.setText(QRCode);

        view.findViewById(R.id.btnCopy).setOnClickListener(v -> AntworkAppHelper.copyToClipboard(QRCode, getActivity(), true));
        view.findViewById(R.id.btnSubmit).setOnClickListener(v -> dismiss());
        return view;
    }
}
