/*
 * Shows the signed-in user's Wi-Fi account: username, a password that can be masked or shown,
 * copied and regenerated, the current plan speed, and plans the user can upgrade or boost to.
 * Setup runs once, when the view is first inflated. It wires the touch and click listeners, asks
 * for the user profile to fill the username, and starts getCurrentPlan. getCurrentPlan stores the
 * loaded plan in internetPlanDTO and, only on success, calls getPlansToUpgrade, which checks the
 * user's subscription props before filling the list and the boost banner. Row taps keep a single
 * checked position, and the upgrade button reads it to pick the plan sent to payment.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.GenerateInternetPasswordDTO;
import com.BELNORIX.antwork.DTOs.InternetPlanDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

public class InternetSettingsFragment extends AntworkBaseFragment {

    private LinearLayout llShowPasswordContainer;
    private LinearLayout llCopyContainer;
    private TextView txtUsername;
    private EditText editTextPassword;
    private InternetPlansAdapter internetPlansAdapter;
    private Button btnEmail;
    private Button btnUpgrade;
    private TextView txtGenerate;
    private TextView txtCurrentPlan;

    private TNLExpandedListView lstViewInternetPlans;
    /**
     * Current plan from the last successful GetUserInternetAccount response. It is null until that
     * response arrives, and the show-password check depends on this.
     */
    private InternetPlanDTO internetPlanDTO;
    private RelativeLayout rlBoostContainer;
    /**
     * First plan flagged isBoost in the upgrade list. The boost container's click reads it and
     * does nothing while it is null.
     */
    private InternetPlanDTO selectedDtoForBoost;
    private TextView txtCompanyBoostNote;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.wifi));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is kept across calls. Inflation, view lookups, listeners and the profile and
        // plan requests therefore happen only the first time, and later calls return the same tree
        // with its state intact.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_internet_settings, container, false);

            llShowPasswordContainer = ((LinearLayout) rootView.findViewById(R.id.llShowPasswordContainer));
            llCopyContainer = ((LinearLayout) rootView.findViewById(R.id.llCopyContainer));
            txtUsername = ((TextView) rootView.findViewById(R.id.txtUsername));
            editTextPassword = ((EditText) rootView.findViewById(R.id.editTextPassword));
            btnEmail = ((Button) rootView.findViewById(R.id.btnEmail));
            btnUpgrade = ((Button) rootView.findViewById(R.id.btnUpgrade));
            txtGenerate = ((TextView) rootView.findViewById(R.id.txtGenerate));
            txtCurrentPlan = ((TextView) rootView.findViewById(R.id.txtCurrentPlan));
            lstViewInternetPlans = ((TNLExpandedListView) rootView.findViewById(R.id.lstViewInternetPlans));
            rlBoostContainer = ((RelativeLayout) rootView.findViewById(R.id.rlBoostContainer));

            txtCompanyBoostNote = ((TextView) rootView.findViewById(R.id.txtCompanyBoostNote));

            // Uses touch rather than click: it acts on ACTION_DOWN and returns true for every
            // event, so the container consumes the whole gesture.
            llShowPasswordContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Blocks the toggle only when the plan has loaded with no password and
                            // the field is also empty, and prompts the user to generate one.
                            // Before the plan loads, internetPlanDTO is null and the toggle goes
                            // ahead.
                            if (internetPlanDTO != null && AntworkAppHelper.isStringNullOrEmpty(internetPlanDTO.getPassword()) && editTextPassword.getText().toString().isEmpty()) {
                                Toast.makeText(getActivity(), getString(R.string.UIMessages_reset_internet_password), Toast.LENGTH_LONG).show();
                                return true;
                            }
                            // A null transformation means the text is shown, so each press flips
                            // between masked and plain text.
                            if (editTextPassword.getTransformationMethod() == null) {
                                editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
                            } else {
                                editTextPassword.setTransformationMethod(null);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                    }
                    return true;
                }
            });

            llCopyContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Copies only on ACTION_UP and only when the field has text. All events are
                    // still consumed by returning true.
                    if (event.getAction() == MotionEvent.ACTION_UP && !AppHelper.isStringNullOrEmpty(editTextPassword.getText().toString())) {
                        // Below Honeycomb only the older text clipboard exists. Newer versions
                        // store a labelled plain-text ClipData as the primary clip.
                        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(editTextPassword.getText().toString());
                        } else {
                            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(getString(R.string.wifi_password), editTextPassword.getText().toString());
                            clipboard.setPrimaryClip(clip);
                        }

                        Toast.makeText(getActivity(), R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });

            btnEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AntworkAppHelper.sendEmail(getActivity(), "support@helpdesk.example");
                }
            });

            txtGenerate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new password goes only into the field, while internetPlanDTO keeps the
                    // password it was loaded with. The non-empty field is enough to let the
                    // show-password toggle through.
                    APIHelper.CreatePortalAPIRequest("internet/GenerateAndUpdateUserInternetPassword", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO response) {
                            if (AppHelper.isResponseSuccessful(response, getContext())) {
                                GenerateInternetPasswordDTO generateInternetPasswordDTO = AppHelper.<GenerateInternetPasswordDTO>getObjectFromJson(response.getData(), GenerateInternetPasswordDTO.class);
                                editTextPassword.setText(generateInternetPasswordDTO.getGeneratedPassword());
                                Toast.makeText(getActivity(), getString(R.string.UIMessages_reset_internet_password_success), Toast.LENGTH_LONG).show();
                            }
                            return null;
                        }
                    });
                }
            });

            AntworkApiHelper.getUserDetails(getActivity(), false, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
                @Override
                public Void call(AntworkUserProfileDTO antworkUserProfileDTO) {
                    // A null profile leaves the username field as it was.
                    if (antworkUserProfileDTO == null) {
                        return null;
                    }
                    txtUsername.setText(antworkUserProfileDTO.getEmail());
                    return null;
                }
            });

            // Starts the chain that fills the plan details and then the upgrade list.
            getCurrentPlan();
        }
        return rootView;
    }

    /**
     * Loads the user's internet account. On success it stores the plan in internetPlanDTO, shows
     * its speed and password, and only then requests upgrade plans. A failed load leaves the list
     * and the boost banner untouched.
     */
    private void getCurrentPlan() {
        APIHelper.CreatePortalAPIRequest("internet/GetUserInternetAccount", APIHelper.getLoggedAPIParam(getActivity()), this, false, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                if (AppHelper.isResponseSuccessful(response, getContext(), false)) {
                    internetPlanDTO = AppHelper.<InternetPlanDTO>getObjectFromJson(response.getData(), InternetPlanDTO.class);
                    txtCurrentPlan.setText(internetPlanDTO.getSpeed());
                    editTextPassword.setText(internetPlanDTO.getPassword());
                    getPlansToUpgrade();
                }
                return null;
            }
        });
    }

    /**
     * Upgrade options are requested only for plan subscribers or primary company employees. For
     * anyone else the boost banner and its note are hidden.
     */
    private void getPlansToUpgrade() {
        AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(final CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {
                if (checkUserSubscriptionValidityDTO.isUserPlanSubscriber() || checkUserSubscriptionValidityDTO.isPrimaryCompanyEmployee()) {
                    APIHelper.CreatePortalAPIRequest("internet/GetUserInternetPlansForUpgrade", APIHelper.getLoggedAPIParam(getActivity()), getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                        @Override
                        public Void call(APIResponseDTO response) {
                            if (AppHelper.isResponseSuccessful(response, getActivity())) {
                                ArrayList<InternetPlanDTO> internetPlanDTOS = AppHelper.<InternetPlanDTO>getArrayListFromJsonObject(response.getData(), InternetPlanDTO.class);
                                // Any non-empty list shows the boost banner, even if no plan is a
                                // boost, and disables upgrade until a row is chosen. An empty list
                                // hides the banner, and a failed response changes nothing.
                                if (internetPlanDTOS.size() > 0) {
                                    rlBoostContainer.setVisibility(View.VISIBLE);
                                    AntworkLookAndFeelHelper.changeButtonState(btnUpgrade, false);
                                    for (InternetPlanDTO internetPlanDTO : internetPlanDTOS) {
                                        // The loop stops at the first boost plan, so if the list
                                        // has two boost plans only the earlier one is offered. The
                                        // company note shows only for primary company employees.
                                        if (internetPlanDTO.isBoost()) {
                                            rlBoostContainer.setVisibility(View.VISIBLE);
                                            if (checkUserSubscriptionValidityDTO.isPrimaryCompanyEmployee()) {
                                                txtCompanyBoostNote.setVisibility(View.VISIBLE);
                                            } else {
                                                txtCompanyBoostNote.setVisibility(View.GONE);
                                            }
                                            selectedDtoForBoost = internetPlanDTO;
                                            break;
                                        }
                                    }
                                    // The adapter is built with the row layout and the
                                    // InternetPlansViewHolder class. Single choice mode lets
                                    // getCheckedItemPosition report the picked row later.
                                    internetPlansAdapter = new InternetPlansAdapter(getActivity(), internetPlanDTOS, R.layout.adapter_lst_internet_bundles, InternetPlansViewHolder.class, InternetSettingsFragment.this);
                                    lstViewInternetPlans.setAdapter(internetPlansAdapter);
                                    lstViewInternetPlans.clearChoices();
                                    lstViewInternetPlans.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                                    lstViewInternetPlans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            AppHelper.hideSoftKeyboard(getActivity());
                                            // Resets each visible child row to the unselected
                                            // background and clears its checked state before the
                                            // tapped row is highlighted. getChildCount covers only
                                            // the rows currently on screen.
                                            for (int i = 0; i < parent.getChildCount(); i++) {
                                                LinearLayout linearLayout = (LinearLayout) parent.getChildAt(i);
                                                linearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                                                lstViewInternetPlans.setItemChecked(i, false);
                                            }
                                            view.setBackgroundColor(Color.parseColor("#e7e7e7"));
                                            lstViewInternetPlans.setItemChecked(position, true);

                                            InternetPlanDTO internetPlanDTO = internetPlansAdapter.getItem(position);
                                            // Builds the button label from the upgrade_to format
                                            // string with the plan name upper-cased, so a plan
                                            // named Fibre gives FIBRE, then enables the button.
                                            btnUpgrade.setText(String.format(getString(R.string.upgrade_to), internetPlanDTO.getName().toUpperCase()));
                                            AntworkLookAndFeelHelper.changeButtonState(btnUpgrade, true);
                                        }
                                    });

                                    btnUpgrade.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // getCheckedItemPosition returns -1 when no row is
                                            // checked, and the guard skips that case. Otherwise
                                            // the checked plan is passed to payment under
                                            // SELECTED_INTERNET_PLAN_PARAM together with its
                                            // price.
                                            int selectedPosition = lstViewInternetPlans.getCheckedItemPosition();
                                            if (selectedPosition >= 0) {
                                                InternetPlanDTO dto = internetPlansAdapter.getItem(selectedPosition);
                                                Bundle args = new Bundle();
                                                args.putSerializable("SELECTED_INTERNET_PLAN_PARAM", dto);
                                                AntworkAppHelper.redirectToPayment(true, args, dto.getPrice());
                                            }
                                        }
                                    });

                                    rlBoostContainer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Sends the stored boost plan to payment the same way
                                            // as the upgrade button, under the same argument key.
                                            if (selectedDtoForBoost != null) {
                                                Bundle args = new Bundle();
                                                args.putSerializable("SELECTED_INTERNET_PLAN_PARAM", selectedDtoForBoost);
                                                AntworkAppHelper.redirectToPayment(true, args, selectedDtoForBoost.getPrice());
                                            }
                                        }
                                    });

                                } else {
                                    rlBoostContainer.setVisibility(View.GONE);
                                }

                            }
                            return null;
                        }
                    });
                } else {
                    rlBoostContainer.setVisibility(View.GONE);
                    txtCompanyBoostNote.setVisibility(View.GONE);
                }
                return null;
            }
        });
    }

    /**
     * List adapter for the upgrade plans. Its constructor passes the row layout and holder class
     * straight to the paging-free base adapter.
     */
    private class InternetPlansAdapter extends TNLBaseAdapterWithoutPaging<InternetPlanDTO> {

        public InternetPlansAdapter(Activity context, ArrayList<InternetPlanDTO> lstItems, int layoutID, Class viewHolderClass, Object target) {
            super(context, lstItems, layoutID, viewHolderClass, target);
        }

        @Override
        public View getView(final int position, View paramView, ViewGroup paramViewGroup) {
            // super.getView supplies the row view. The inherited viewHolder is then cast to
            // InternetPlansViewHolder, the holder class this adapter was built with, and filled
            // from the plan at this position.
            View currentView = super.getView(position, paramView, paramViewGroup);
            InternetPlanDTO currentItem = lstItems.get(position);
            InternetPlansViewHolder internetViewHolder = (InternetPlansViewHolder) viewHolder;
            internetViewHolder.txtDescription.setText(currentItem.getName());
            internetViewHolder.txtSpeed.setText(currentItem.getSpeed());
            // The price text is formatted from the whole plan object, not from a single price
            // field.
            internetViewHolder.txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(currentItem));
            return currentView;
        }
    }

    /**
     * Row holder whose three public text views are assigned by the generated ViewBinding class
     * from the row's txtDescription, txtSpeed and txtPrice ids. Each view is required, so a row
     * layout that lacks one fails when it is bound.
     */
    public class InternetPlansViewHolder extends BaseViewHolder {
        @BindView(R.id.txtDescription)
        public TextView txtDescription;
        @BindView(R.id.txtSpeed)
        public TextView txtSpeed;
        @BindView(R.id.txtPrice)
        public TextView txtPrice;

        public InternetPlansViewHolder(View paramView) {
            super(paramView);
        }
    }
}
