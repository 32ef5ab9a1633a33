/*
 * Lists fingerprint accounts handed over by the launching intent and opens a
 * FingerprintPopupDialogFragment for the tapped account. FingerPrintsAdapter renders the
 * lstFingerPrints list using FingerPrintViewHolder rows that show each email. The same list
 * supplies the email passed to the dialog. The back button simply finishes the activity.
 */
package com.BELNORIX.antwork.Activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.BELNORIX.antwork.Fragments.Dialogs.FingerprintPopupDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.FingerPrintDTO;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;

import java.util.ArrayList;

public class FingerprintsActivity extends AntworkBaseActivity {

    private ListView lstViewFingerPrints;
    private ArrayList<FingerPrintDTO> lstFingerPrints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprints);

        lstViewFingerPrints = (ListView) findViewById(R.id.lstViewFingerPrints);

        findViewById(R.id.llBtnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The launching intent must carry extras whose lstFingerPrints value is an ArrayList of
        // FingerPrintDTO. The adapter and the click handler both read from this one list.
        lstFingerPrints = (ArrayList<FingerPrintDTO>) getIntent().getExtras().get("lstFingerPrints");

        // Each row inflates adapter_finger_print_account and is bound through
        // FingerPrintViewHolder. The activity itself is passed as the owning fragment-or-activity
        // argument.
        FingerPrintsAdapter listAdapter = new FingerPrintsAdapter(this, lstFingerPrints,
                R.layout.adapter_finger_print_account, FingerPrintViewHolder.class,
                this);

        lstViewFingerPrints.setAdapter(listAdapter);
        lstViewFingerPrints.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FingerprintPopupDialogFragment fr = new FingerprintPopupDialogFragment();
                FragmentManager fm = FingerprintsActivity.this.getFragmentManager();
                Bundle args = new Bundle();
                // The dialog receives only the email of the item at the tapped position, under the
                // key email. The dialog is tagged with its simple class name.
                args.putString("email", lstFingerPrints.get(position).getEmail());
                fr.setArguments(args);
                fr.show(fm, fr.getClass().getSimpleName());
            }
        });
    }

    private class FingerPrintsAdapter extends TNLBaseAdapterWithoutPaging<FingerPrintDTO> {

        public FingerPrintsAdapter(Activity activity, ArrayList<FingerPrintDTO> lstItems,
                                   int resource, Class viewHolderType, Object BaseFragmentOrActivity) {

            super(activity, lstItems, resource, viewHolderType, BaseFragmentOrActivity);

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // After the base getView returns, the inherited viewHolder field is cast to
            // FingerPrintViewHolder so the email for this position can be set.
            View returnView = super.getView(position, convertView, parent);
            FingerPrintDTO fingerPrint = lstItems.get(position);
            ((FingerPrintViewHolder) viewHolder).txtViewEmail.setText(fingerPrint.getEmail());
            return returnView;
        }
    }

    /**
     * The bound field is public because the generated _ViewBinding class assigns txtViewEmail
     * directly.
     */
    public class FingerPrintViewHolder extends BaseViewHolder {

        @BindView(R.id.txtViewEmail)
        public TextView txtViewEmail;

        public FingerPrintViewHolder(View view) {
            super(view);
        }
    }

}
