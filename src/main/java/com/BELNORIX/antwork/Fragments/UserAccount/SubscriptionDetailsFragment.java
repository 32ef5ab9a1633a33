/*
 * Shows one subscription plan's details and lets the user upgrade to it or toggle automatic
 * renewal. onCreateView inflates the layout once, reads the plan from the arguments and then
 * fetches the user properties. Their callback decides whether the renewal switch appears. It then
 * calls populateView directly, or, when no plan was passed, first loads the user's current plans
 * and uses the first one. populateView fills texts, prices and the feature list and wires the
 * subscribe button, which may pass through a location-switch dialog and a currency prompt before
 * goToPayment. planDTO and userPropsDTO are shared fields that populateView and goToPayment read,
 * so both must be set before those run.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.DTOs.SubscriptionPlanFeatureDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.SwitchLocationDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionDetailsFragment extends AntworkBaseFragment {

    private Switch switchAutoRenew;
    /**
     * Read once when the fragment is constructed; used only to format the valid-until date.
     */
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
    private LinearLayout llAutoRenew;
    private TextView txtPlanName;
    private TextView txtValidFromTo;
    private TextView txtPrice;
    private TextView txtSpaceName;
    private TextView txtPriceOld;
    private TextView txtShortDescription;
    private Button btnSubscribe;
    private TNLExpandedListView lstViewFeatures;
    private GetUserSubscriptionPlanDTO planDTO;
    private CheckUserSubscriptionValidityDTO userPropsDTO;
    /**
     * True when no plan came in the arguments. In that case the screen shows the user's current
     * plan, prices it by its full price and may show the renew switch.
     */
    private boolean enteredFromUserAccount = false;

    @Override
    public void onViewCreated(View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.plans));
    }

    @SuppressLint("SetTextI18n")
    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // When rootView is already set, the filled view is returned as it is and no lookups or
        // requests are repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_subscription_details, container, false);
            txtPlanName = rootView.findViewById(R.id.txtPlanName);
            txtShortDescription = rootView.findViewById(R.id.txtShortDescription);
            txtSpaceName = rootView.findViewById(R.id.txtSpaceName);
            txtValidFromTo = rootView.findViewById(R.id.txtValidFromTo);
            txtPrice = rootView.findViewById(R.id.txtPrice);
            txtPriceOld = rootView.findViewById(R.id.txtPriceOld);
            llAutoRenew = rootView.findViewById(R.id.llAutoRenew);
            switchAutoRenew = rootView.findViewById(R.id.switchAutoRenew);
            btnSubscribe = rootView.findViewById(R.id.btnSubscribe);
            lstViewFeatures = rootView.findViewById(R.id.lstViewFeatures);

            txtPriceOld.setPaintFlags(txtPriceOld.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//this is how you strike a text view
            // Null arguments and a missing key both leave planDTO null, which selects the
            // current-plan mode below.
            planDTO = getArguments() == null ? null : (GetUserSubscriptionPlanDTO) getArguments().getSerializable("SUBSCRIPTION_PLAN_DTO_PARAM");
            enteredFromUserAccount = planDTO == null;

            // All remaining setup runs inside this callback, because the renew switch and
            // populateView both depend on userPropsDTO.
            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO parameter) {
                    userPropsDTO = parameter;
                    // Nomad users see the subscribe label in place of the layout's default button
                    // text.
                    if (userPropsDTO.isNomad())
                        btnSubscribe.setText(R.string.subscribe);

                    // && binds tighter than ||, so this reads as (planDTO != null && current
                    // subscription) || enteredFromUserAccount. The switch shows only for users who
                    // are neither nomad nor company employees and who are viewing their own
                    // current plan.
                    if (!userPropsDTO.isNomad()
                            && !userPropsDTO.isCompanyEmployee()
                            && (planDTO != null && planDTO.isCurrentUserSubscription()
                            || enteredFromUserAccount)) {
                        // The checked state is set before the listener is attached, so restoring
                        // the stored value sends no update request.
                        switchAutoRenew.setChecked(userPropsDTO.isAllowAutomaticSubscriptionRenewalTokenPayment());
                        llAutoRenew.setVisibility(View.VISIBLE);
                        switchAutoRenew.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // Each toggle sends the new value at once, with no confirmation
                                // step.
                                JSONObject jsonParam = APIHelper.getLoggedAPIParam(getContext());
                                try {
                                    jsonParam.put("AllowAutomaticRenew", isChecked);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                APIHelper.CreatePortalAPIRequest("users/UpdateAutomaticSubscriptionRenewal", jsonParam, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                                    @Override
                                    public Void call(APIResponseDTO response) {
                                        if (AppHelper.isResponseSuccessful(response, getActivity())) {
                                            JSONObject jsonParam = APIHelper.getLoggedAPIParam(getContext());
                                            // On success the cached CheckUserSubscriptionValidity
                                            // response for this user is deleted, so it no longer
                                            // holds the old renewal setting.
                                            AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity", jsonParam);
                                        }
                                        return null;
                                    }
                                });
                            }
                        });
                    }

                    // Without a plan argument, only the first of the user's current plans is
                    // shown. An empty list or a failed response leaves the view unfilled.
                    if (enteredFromUserAccount) {
                        APIHelper.CreatePortalAPIRequest("subscriptions/GetUserCurrentSubscriptionPlans", APIHelper.getLoggedAPIParam(getContext()), getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO response) {
                                if (AppHelper.isResponseSuccessful(response, getContext())) {
                                    ArrayList<GetUserSubscriptionPlanDTO> lstSubscriptions = AppHelper.<GetUserSubscriptionPlanDTO>getArrayListFromJsonObject(response.getData(), GetUserSubscriptionPlanDTO.class);
                                    if (!lstSubscriptions.isEmpty()) {
                                        planDTO = lstSubscriptions.get(0);
                                        populateView();
                                    }
                                }
                                return null;
                            }
                        });
                    } else {
                        populateView();
                    }
                    return null;
                }
            });
        }

        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void populateView() {
        // Only upgradable plans get a visible button and a click handler; otherwise the button
        // keeps its layout visibility.
        if (planDTO.isCanUpgrade()) {
            btnSubscribe.setVisibility(View.VISIBLE);
            btnSubscribe.setOnClickListener(v -> {
                // If the plan belongs to another space, switching location must be confirmed
                // first. For example, selected space 3 and plan space 5 open the dialog, while
                // equal ids go straight to payment.
                if (AntworkAppHelper.getSelectedSpaceId(getContext()) != planDTO.getSpaceId()) {
                    SpaceDTO spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), planDTO.getSpaceId());
                    SwitchLocationDialogFragment switchLocationDialog = new SwitchLocationDialogFragment();
                    switchLocationDialog.description = spaceDTO.getPopupDescription();
                    switchLocationDialog.spaceId = planDTO.getSpaceId();
                    switchLocationDialog.submitCallbackOnDismiss = true;
                    // After OK, a space whose currency differs from the preferred one leads to the
                    // currency prompt, and payment then waits for that update. With the same
                    // currency, payment opens directly.
                    switchLocationDialog.callbackOnOk = () -> {
                        if (spaceDTO.getCurrencyId() != AntworkAppHelper.getPreferredCurrencyId(getContext()))
                            AntworkAppHelper.getCurrencyById(getContext(), spaceDTO.getCurrencyId(), new TNLCallable<Void, CurrencyDTO>() {
                                @Override
                                public Void call(CurrencyDTO parameter) {
                                    showChangeCurrencyPopup(parameter.getId(), parameter.getName());
                                    return null;
                                }
                            });
                        else goToPayment();
                        return null;
                    };
                    switchLocationDialog.show(getActivity().getFragmentManager(), switchLocationDialog.getClass().getName());
                } else {
                    goToPayment();
                }
            });
        }

        txtPlanName.setText(planDTO.getName());
        if (AntworkAppHelper.isStringNullOrEmpty(planDTO.getShortDescription())) {
            txtShortDescription.setVisibility(View.GONE);
        } else {
            txtShortDescription.setVisibility(View.VISIBLE);
            txtShortDescription.setText(planDTO.getShortDescription());
        }

        // The end date is parsed as MM/dd/yyyy in the user's default zone and shown as abbreviated
        // month, day and year in the selected locale. Nomad users and plans without an end date
        // get no date line.
        if (!AntworkAppHelper.isStringNullOrEmpty(planDTO.getValidToDate()) && !userPropsDTO.isNomad()) {
            txtValidFromTo.setVisibility(View.VISIBLE);
            DateTime dateTime = AntworkAppHelper.getDateTimeWithDefaultUserZone(planDTO.getValidToDate(), "MM/dd/yyyy");
            txtValidFromTo.setText(String.format(getString(R.string.valid_until), dateTime.toString("MMM dd, yyyy", locale)));
        }
        // A space id of zero or less means the plan is tied to no space, so the name line is
        // hidden.
        if (planDTO.getSpaceId() > 0) {
            txtSpaceName.setVisibility(View.VISIBLE);
            SpaceDTO spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), planDTO.getSpaceId());
            txtSpaceName.setText(spaceDTO.spaceName);
        } else {
            txtSpaceName.setVisibility(View.GONE);
        }

        // From the account, the plan's own price decides the Free label; otherwise the upgrade
        // price does. For example, a plan with price 20 and upgrade price 0 shows Free when opened
        // from the plan list but a formatted price when opened from the account.
        if (enteredFromUserAccount) {
            if (planDTO.getPrice() == 0)
                txtPrice.setText(getString(R.string.free));
            else
                txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(planDTO));

            // A non-zero old price is shown with the plan's currency symbol and the strike-through
            // set in onCreateView. A zero old price hides the line.
            if (planDTO.getPriceOld() != 0) {
                double price = planDTO.getPriceOld();
                String currencyDisplayString = AntworkAppHelper.formatDisplayCurrency(Currency.getFormat().format(price), planDTO.getCurrencySymbol());
                txtPriceOld.setText(currencyDisplayString);
                txtPriceOld.setVisibility(View.VISIBLE);
            } else {
                txtPriceOld.setVisibility(View.GONE);
            }
        } else {
            if (planDTO.getUpgradePrice() == 0)
                txtPrice.setText(getString(R.string.free));
            else
                txtPrice.setText(AntworkAppHelper.formatDisplayCurrency(planDTO));

            if (planDTO.getPriceOld() != 0) {
                double price = planDTO.getPriceOld();
                String currencyDisplayString = AntworkAppHelper.formatDisplayCurrency(Currency.getFormat().format(price), planDTO.getCurrencySymbol());
                txtPriceOld.setText(currencyDisplayString);
                txtPriceOld.setVisibility(View.VISIBLE);
            } else {
                txtPriceOld.setVisibility(View.GONE);
            }
        }

        // A new adapter is built on each call, so the feature rows always match the plan just
        // shown.
        SubscriptionFeaturesAdapter adapter = new SubscriptionFeaturesAdapter(getActivity(), planDTO.getFeatures(), R.layout.adapter_lst_subscription_features, SubscriptionFeaturesViewHolder.class, SubscriptionDetailsFragment.this);
        lstViewFeatures.setAdapter(adapter);
    }

    /**
     * Asks whether to switch the preferred currency to the space's currency. Only the yes button
     * carries an action, which runs updatePreferredCurrency; choosing no changes nothing and opens
     * no payment.
     */
    void showChangeCurrencyPopup(int currencyId, String currencyName) {
        AppHelper.IsAnyDialogOpened = false;
        AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.heads_up), String.format("This space uses a different currency. Do you want to change your preferred currency to %s?", currencyName), getString(R.string.yep), getString(R.string.nope),
                () -> {
                    updatePreferredCurrency(currencyId);
                    return null;
                }, null,
                2, 0, false);
    }

    /**
     * Sends the chosen currency id to the server and keeps the local preference in step with the
     * result.
     */
    private void updatePreferredCurrency(int selectedCurrencyId) {
        JSONObject apiParam = AntworkApiHelper.getLoggedAPIParam(getContext());
        try {
            apiParam.put("PreferredCurrencyId", selectedCurrencyId);
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
        }
        // The preference is stored locally before the request and again on success. On failure the
        // previous local value is restored.
        final int previousCurrencyId = AntworkAppHelper.getPreferredCurrencyId(getContext());
        AntworkAppHelper.setPreferredCurrencyId(getContext(), selectedCurrencyId);
        AntworkApiHelper.CreatePortalAPIRequest("users/UpdateUserPreferredCurrency", apiParam, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO parameter) {
                if (AntworkAppHelper.isResponseSuccessful(parameter, getContext(), false)) {
                    AntworkAppHelper.setPreferredCurrencyId(getContext(), selectedCurrencyId);
                    // The cached validity response is deleted so that it is not reused after the
                    // currency change.
                    AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity", AntworkApiHelper.getLoggedAPIParam(getContext()));
                    Toast.makeText(getContext(), R.string.preferred_currency_update_success, Toast.LENGTH_SHORT).show();
                    // Payment opens only when the currency update succeeded.
                    goToPayment();
                } else {
                    AntworkAppHelper.setPreferredCurrencyId(getContext(), previousCurrencyId);
                    // The server's message is shown when present; a null or empty one falls back
                    // to the generic error text.
                    String message = AntworkAppHelper.isStringNullOrEmpty(parameter.getMessage()) ? getString(R.string.oops_something_went_wrong) : parameter.getMessage();
                    Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
                }
                return null;
            }
        });
    }

    /**
     * Reads planDTO and userPropsDTO, so it must only run after both are loaded. The payment
     * screen receives the target plan, an upgrade flag that is always true, the user's current
     * subscription id and the plan's space.
     */
    private void goToPayment() {
        Bundle bundle = new Bundle();
        bundle.putInt("subscriptionPlanId", planDTO.getSubscriptionPlanId());
        bundle.putBoolean("isUpgradeSubscription", true);
        bundle.putInt("currentUserSubscriptionPlanId", userPropsDTO.getCurrentUserSubscriptionId());
        bundle.putInt("spaceId", planDTO.getSpaceId());
        AntworkAppHelper.redirectToPayment(false, bundle, -1.0f);
    }


    /**
     * Lists the plan's features. The base adapter prepares each row and its holder, and getView
     * then fills in the text.
     */
    public class SubscriptionFeaturesAdapter extends TNLBaseAdapterWithoutPaging<SubscriptionPlanFeatureDTO> {
        SubscriptionFeaturesAdapter(Activity activity, ArrayList<SubscriptionPlanFeatureDTO> lstItems, int resourceId,
                                    Class<? extends BaseViewHolder> viewHolder,
                                    Object containingFragment) {
            super(activity, lstItems, resourceId, viewHolder, containingFragment);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super.getView must run first: it prepares this row and the viewHolder that the next
            // lines cast and fill.
            final View currentView = super.getView(position, convertView, parent);
            SubscriptionPlanFeatureDTO currentItem = lstItems.get(position);
            ((SubscriptionFeaturesViewHolder) viewHolder).txtFeature.setText(currentItem.getDescription());

            return currentView;
        }
    }

    public class SubscriptionFeaturesViewHolder extends BaseViewHolder {
        @BindView(R.id.txtFeature)
        public TextView txtFeature;

        public SubscriptionFeaturesViewHolder(View view) {
            super(view);
        }
    }
}
