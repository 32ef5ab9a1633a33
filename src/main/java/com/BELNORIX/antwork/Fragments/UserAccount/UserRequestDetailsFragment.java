/*
 * Shows one user request's name, subtitle, description, logo and name/value form data, and offers
 * cancel and fill-form actions. The view and the request read from the "requestDTO" argument are
 * kept while the fragment lives, and onViewCreated refills the views each time it runs. Fill-form
 * hands the same request on to the form fragment. Cancel asks for confirmation, posts the
 * cancellation, shows a success alert and pops back, after first registering a one-shot back stack
 * listener so the requests screen reloads both of its lists.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.FormDataDTO;
import com.BELNORIX.antwork.DTOs.UserRequestDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRequestDetailsFragment extends AntworkParentBaseFragment {

    /**
     * Created with the fragment and starting with an empty list, so no rows show until
     * onViewCreated hands it non-empty form data.
     */
    private FormDataItemAdapter adapter = new FormDataItemAdapter();
    private MarginItemDecoration itemDecoration;
    private UserRequestDTO requestDTO;

    private TextView txtSubtitle;
    private TextView txtTitle;
    private TextView txtDescription;
    private ImageView imgLogo;

    private View shadowView;
    private FrameLayout buttonContainer;
    private TextView txtCancel;

    private TextView txtFillForm;
    private RecyclerView mainRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView outlives view re-creation, so inflation, view lookup and reading the argument
        // happen once, and later calls return the same view.
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_request_details, null, false);
            bindViews();
            requestDTO = (UserRequestDTO) getArguments().getSerializable("requestDTO");
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        txtTitle.setText(requestDTO.getName());
        txtSubtitle.setText(requestDTO.getSubtitle());
        txtDescription.setText(requestDTO.getDescription());

        // Guarded because onViewCreated can run again on the same reused RecyclerView, and a
        // second decoration would add its offsets twice. Spacings are 16, 20 and 25 dp converted
        // to pixels.
        if (itemDecoration == null) {
            itemDecoration = new MarginItemDecoration();
            itemDecoration.cellSpacing = AntworkAppHelper.dipsToPixels(getContext(),16);
            itemDecoration.bottomSpacing = AntworkAppHelper.dipsToPixels(getContext(),20);
            itemDecoration.topSpacing = AntworkAppHelper.dipsToPixels(getContext(),25);
            mainRecyclerView.addItemDecoration(itemDecoration);
        }
        mainRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mainRecyclerView.setAdapter(adapter);

        // When the request has no form data, the adapter keeps its previous list, which is the
        // initial empty one on the first run.
        if (!AntworkAppHelper.isListNullOrEmpty(requestDTO.getLstFormDataItems())){
            adapter.lstItems = requestDTO.getLstFormDataItems();
            adapter.notifyDataSetChanged();
        }


        // Without a logo URL, the image view is taken out of the layout instead of being left
        // blank.
        if (!AntworkAppHelper.isStringNullOrEmpty(requestDTO.getLogoURL())){
            AntworkAppHelper.loadImage(getContext(), requestDTO.getLogoURL(), imgLogo);
        }else {
            imgLogo.setVisibility(View.GONE);
        }

        setCancelVisible(requestDTO.isCanCancel());

        txtCancel.setOnClickListener(v-> onCancelClicked());
        // The null check lets a layout without a fill-form button still work.
        if (txtFillForm != null) {
            txtFillForm.setOnClickListener(v -> fillFormClicked());
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The request is passed on under the same "requestDTO" key that the form fragment reads in its
     * own onCreateView.
     */
    private void fillFormClicked() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("requestDTO", requestDTO);
        AntworkMainLeftDrawerActivity.redirectToFragment(UserRequestFormFragment.class, bundle, true);
    }

    private void onCancelClicked() {
        showCancellationConfirmationDialog();
    }

    private void showCancellationConfirmationDialog() {
        AntworkAppHelper.showTwoButtonsDialog(getActivity(),
                getString(R.string.heads_up),
                "Are you sure you want to cancel this request?",
                getString(R.string.yep),
                getString(R.string.nope),
                ()-> {
                    cancelForm();
                    return null;
                }, ()-> null);
    }

    /**
     * Sends the logged-in parameters plus CustomRequestId to requests/CancelPendingRequest. If
     * adding the id throws, the trace is printed and the call still goes out. Only a response the
     * helper judges successful leads on to the success alert.
     */
    private void cancelForm() {
        JSONObject jsonObject = AntworkApiHelper.getLoggedAPIParam(getContext());
        try {
            jsonObject.put("CustomRequestId", requestDTO.getCustomRequestId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("requests/CancelPendingRequest", jsonObject, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO o) {
                if (AntworkAppHelper.isResponseSuccessful(o, getContext())) {
                    onRequestCancelled();
                }
                return null;
            }
        });
    }

    private void onRequestCancelled() {
        AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.request_cancellation_success), getString(R.string.awesome), ()-> {

            // The listener is registered before the pop, so the back stack change caused by the
            // pop is what triggers the reload.
            onRequestStateChanged();

            goToRequestList();

            return null;
        });
    }

    // Reloads the request lists once the back stack returns to the requests screen
    private void onRequestStateChanged() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Takes the fragment at index 0 of the manager's list and reloads received and
                // sent requests only when it is the requests screen. Either way the listener then
                // removes itself, so it fires on the first back stack change only.
                Fragment topFragment = fm.getFragments().get(0);
                if (topFragment instanceof UserRequestsFragment) {
                    UserRequestsFragment fragment = (UserRequestsFragment) topFragment;
                    fragment.getUserReceivedRequests();
                    fragment.getUserSentRequests();
                }
                fm.removeOnBackStackChangedListener(this);
            }
        });
    }

    private void goToRequestList() {
        // Pops one entry, returning to whichever screen opened the details.
        getFragmentManager().popBackStack();
    }

    /**
     * The shadow and the button container follow the same flag, so they appear or vanish together,
     * and GONE frees their space.
     */
    private void setCancelVisible(boolean isVisible) {
        int visible = isVisible ? View.VISIBLE : View.GONE;
        shadowView.setVisibility(visible);
        buttonContainer.setVisibility(visible);

    }

    /**
     * Runs right after rootView is inflated in onCreateView. txtFillForm may come back null, which
     * onViewCreated checks for.
     */
    private void bindViews(){
        txtSubtitle = (TextView) this.findViewById(R.id.txtSubtitle);
        txtTitle = (TextView) this.findViewById(R.id.txtTitle);
        txtDescription = (TextView) this.findViewById(R.id.txtDescription);
        imgLogo = (ImageView) this.findViewById(R.id.imgLogo);
        shadowView = this.findViewById(R.id.shadowView);
        buttonContainer = (FrameLayout) this.findViewById(R.id.buttonContainer);
        txtCancel = (TextView) this.findViewById(R.id.txtCancel);
        txtFillForm = (TextView) this.findViewById(R.id.txtFillForm);
        mainRecyclerView = (RecyclerView) this.findViewById(R.id.mainRecyclerView);
    }

    /**
     * Row holder whose two text views are filled by the binding that runs in its constructor.
     */
    class DataFormItemViewHolder extends RecyclerView.ViewHolder {

        TextView txtName;
        TextView txtValue;

        public DataFormItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Spacing for the form-data list. Example with cellSpacing 25, topSpacing 0, bottomSpacing 0
     * and three rows: row 0 gets top 0 and bottom 12 (25 / 2 in integer division), row 1 gets 12
     * above and below, and row 2 gets 12 above and 0 below, so neighbouring rows are 24 apart.
     */
    public class MarginItemDecoration extends RecyclerView.ItemDecoration {

        int cellSpacing = 25;
        int topSpacing = 0;
        int bottomSpacing = 0;
        boolean padTop = true;
        boolean padBottom = true;

        @Override
        public void getItemOffsets(Rect outRect, View v, RecyclerView parent, RecyclerView.State st) {
            int pos = parent.getChildAdapterPosition(v);

            // When padTop is false, the first row's top offset is left as it was passed in rather
            // than set.
            if (pos == 0 && padTop)
                outRect.top = topSpacing;
            else if (pos != 0)
                outRect.top = cellSpacing / 2;

            // Index of the last row. A single-row list is both first and last, so that row takes
            // both topSpacing and bottomSpacing.
            int adapterCount = parent.getAdapter().getItemCount() -1 ;

            if (pos == adapterCount && padBottom)
                outRect.bottom = bottomSpacing;
            else if (pos != adapterCount)
                outRect.bottom = cellSpacing / 2;
        }

    }

    /**
     * Binds each FormDataDTO's name and value to a row. lstItems is swapped whole by
     * onViewCreated, which then calls notifyDataSetChanged.
     */
    private class FormDataItemAdapter extends RecyclerView.Adapter<DataFormItemViewHolder> {

        List<FormDataDTO> lstItems = new ArrayList<>();

        @Override
        public DataFormItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so the layout params on the row's XML root are not applied.
            View view = getLayoutInflater().inflate(R.layout.adapter_lst_form_data_item, null, false);
            return new DataFormItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(DataFormItemViewHolder holder, int position) {
            FormDataDTO item = lstItems.get(position);
            holder.txtName.setText(item.getName());
            holder.txtValue.setText(item.getValue());
        }

        @Override
        public int getItemCount() {
            return lstItems.size();
        }

    }
}
