/*
 * Backs a RecyclerView list of industry items where each row toggles a checked flag stored on the
 * item itself and shows a check image while that flag is set. Every click reports the whole
 * current selection to the GetSelectedInter listener. getSelected builds that selection by
 * scanning the list. bind re-reads the flag and re-attaches the click listener each time a row is
 * bound, so a recycled row always shows and toggles its current item.
 */
package com.BELNORIX.antwork.CustomViews.bottomViewInit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.BELNORIX.antwork.DTOs.GetIndustriesDTO;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

public class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.MultiViewHolder> {
    private Context context;
    /**
     * The adapter keeps the caller's list object rather than a copy, so checked flags set by
     * clicks are visible through the caller's reference and through getAll.
     */
    private ArrayList<GetIndustriesDTO> employees;
    GetSelectedInter getSelectedInter;

    public TNLCallable<Void, ArrayList<GetIndustriesDTO>> onSelectCallable;


    /**
     * Receives the selected items after each toggle; the list it gets is a fresh one built by
     * getSelected.
     */
    public interface GetSelectedInter {
        void getSelectedIndustry(ArrayList<GetIndustriesDTO> industry);
    }

    public MultiAdapter(Context context, ArrayList<GetIndustriesDTO> employees, GetSelectedInter getSelectedInter) {
        this.context = context;
        this.employees = employees;
        this.getSelectedInter = getSelectedInter;
    }

    public MultiAdapter() {

    }

    public class MultiViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private ImageView imageView;

        MultiViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView_industry);
            imageView = itemView.findViewById(R.id.imageView_industry);
        }

        void bind(final GetIndustriesDTO employee) {
            // GONE rather than INVISIBLE, so an unchecked row keeps no empty space where the image
            // would be.
            imageView.setVisibility(employee.isChecked() ? View.VISIBLE : View.GONE);

            textView.setText(employee.getName());

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    employee.setChecked(!employee.isChecked());
                    imageView.setVisibility(employee.isChecked() ? View.VISIBLE : View.GONE);

                        // The listener is told on every toggle, with an empty list when
                        // nothing stays checked.
                        if (getSelectedInter != null) {
                            getSelectedInter.getSelectedIndustry(getSelected());
                        }
                }
            });
        }
    }

    /**
     * Swaps in the caller's list and redraws every row; checked flags already set on the new items
     * show as they are.
     */
    public void setEmployees(ArrayList<GetIndustriesDTO> employees) {
        this.employees = new ArrayList<>();
        this.employees = employees;
        notifyDataSetChanged();
    }
    @Override
    public MultiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_multiple_select, parent, false);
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

    /**
     * Returns the adapter's own list, not a copy.
     */
    public ArrayList<GetIndustriesDTO> getAll() {
        return employees;
    }

    /**
     * Builds a new list of checked items in adapter order, with the same item objects. For
     * example, flags [true, false, true] give items 0 and 2. With nothing checked it returns an
     * empty list, never null.
     */
    public ArrayList<GetIndustriesDTO> getSelected() {
        ArrayList<GetIndustriesDTO> selectedEmployees = new ArrayList<>();

        for (int i = 0; i < employees.size(); i++) {
            if (employees.get(i).isChecked()) {

                selectedEmployees.add(employees.get(i));
            }
        }

        return selectedEmployees;
    }
}
