/*
 * Shows a dialog listing industry DTOs in a RecyclerView where tapping a row toggles its checked
 * flag, then reports the checked items back through callables. The caller sets getIndustriesDTOS
 * and both callables before the view is created. MultiAdapter keeps the same list reference, so
 * toggling a row changes the caller's DTOs directly. The submit button's state is set from
 * getSelected when the view is built and again after every row toggle. Cancel clears every flag
 * before calling onCancelCallable with true, while submit passes the checked subset to
 * onSubmitCallable; both then dismiss.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.GetIndustriesDTO;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

public class PopupRVDialogFragment extends AntworkBaseDialogFragment {

    /**
     * Receives the checked industries on submit; it must be assigned before the submit button is
     * clicked.
     */
    public TNLCallable<Void, ArrayList<GetIndustriesDTO>> onSubmitCallable;
    public TNLCallable<Void, Boolean> onCancelCallable;

    RecyclerView recyclerView;
    /**
     * Must be set before onCreateView runs, since the adapter is built from it then; the adapter
     * shares this list rather than copying it.
     */
    public ArrayList<GetIndustriesDTO> getIndustriesDTOS;
    private Button btnSubmit;
    private Button btnCancel;


    MultiAdapter multiAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_industry, container, false);

        btnCancel = view.findViewById(R.id.btnCancel);
        btnSubmit = view.findViewById(R.id.btnSubmit);
        recyclerView = view.findViewById(R.id.industry_rv);
        multiAdapter = new MultiAdapter(getActivity(), getIndustriesDTOS);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(multiAdapter);
        btnCancel.setOnClickListener(v -> {
            // Resets the shared DTOs so the caller's list comes back with nothing selected after a
            // cancel.
            for (GetIndustriesDTO employee : multiAdapter.employees) {
                employee.setChecked(false);
            }
            onCancelCallable.call(true);
            dismiss();
        });
        // Passes true when at least one incoming DTO is already checked and false otherwise, so a
        // preselected list starts in the selected state.
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, !multiAdapter.getSelected().isEmpty());
        btnSubmit.setOnClickListener(v -> {
            onSubmitCallable.call(multiAdapter.getSelected());
            dismiss();
        });

        return view;
    }

    /**
     * Turns the shared DTO list into rows. Its holders read the outer fragment's btnSubmit and
     * multiAdapter, so it only works inside this fragment after onCreateView has assigned both.
     */
    public class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.MultiViewHolder> {

        private Context context;
        private ArrayList<GetIndustriesDTO> employees;

        public MultiAdapter(Context context, ArrayList<GetIndustriesDTO> employees) {
            this.context = context;
            this.employees = employees;
        }

        public void setEmployees(ArrayList<GetIndustriesDTO> employees) {
            this.employees = new ArrayList<>();
            this.employees = employees;
            notifyDataSetChanged();
        }

        @Override
        public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.item_multiple_select, parent, false);

            return new MultiViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MultiViewHolder holder, int position) {
            holder.bind(employees.get(position));
        }

        @Override
        public int getItemCount() {
            return employees.size();
        }

        public ArrayList<GetIndustriesDTO> getAll() {
            return employees;
        }

        /**
         * Scans the list in order and returns a new list of the checked items. For example, flags
         * false, true, true give the second and third items, and an empty list gives an empty
         * result.
         */
        public ArrayList<GetIndustriesDTO> getSelected() {
            ArrayList<GetIndustriesDTO> selected = new ArrayList<>();
            for (int i = 0; i < employees.size(); i++) {
                if (employees.get(i).isChecked()) {
                    selected.add(employees.get(i));
                }
            }
            return selected;
        }

        public class MultiViewHolder extends RecyclerView.ViewHolder {

            private final TextView textView;
            private final ImageView imageView;


            MultiViewHolder(View itemView) {
                super(itemView);
                textView = itemView.findViewById(R.id.textView_industry);
                imageView = itemView.findViewById(R.id.imageView_industry);
            }

            /**
             * Runs on every bind, including for recycled holders, so the click listener is
             * replaced each time and always toggles the item now shown.
             */
            void bind(GetIndustriesDTO employee) {
                imageView.setVisibility(employee.isChecked() ? View.VISIBLE : View.GONE);
                textView.setText(employee.getName());
                itemView.setOnClickListener(view -> {
                    employee.setChecked(!employee.isChecked());
                    imageView.setVisibility(employee.isChecked() ? View.VISIBLE : View.GONE);
                    // Recomputes the selection after each toggle so the submit button follows
                    // whether anything is still checked.
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, !multiAdapter.getSelected().isEmpty());

                });

            }

        }
    }

}
