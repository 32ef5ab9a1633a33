/*
 * Base fragment that, when it resumes, hides the keyboard, builds the location picker in the
 * custom action bar from the loaded space list and rechecks the user's subscription. Users whose
 * subscription is invalid are sent to the logout screen, and users in a renewal grace period are
 * sent to payment. Picking a different space opens a confirmation dialog. Confirming may offer to
 * switch the preferred currency, which posts to the server, and then onResume is run again to
 * rebuild the picker. The static ddlSpaces and the field lastSelectedSpaceId are shared by all of
 * these callbacks. onViewCreated highlights the bottom-bar tab for this fragment's class, and
 * startActivityForResult drops intents aimed at locked screens.
 */
package com.BELNORIX.antwork.Helpers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Fragments.Dialogs.SwitchLocationDialogFragment;
import com.BELNORIX.antwork.Fragments.Home.LogoutFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class AntworkBaseFragment extends AntworkParentBaseFragment {

    /**
     * Static, so every instance of this fragment shares one picker. Each onResume replaces it with
     * a new sheet bound to the current action bar's txtSpaces, which drops the listeners of the
     * previous sheet.
     */
    public static TNLBottomSheetView ddlSpaces;
    private ArrayList<SpaceDTO> lstSpaces;
    /**
     * The space the picker last committed to. The select callback compares against it, and Cancel
     * restores it. It changes only when spaces load or when a switch is confirmed with OK.
     */
    int lastSelectedSpaceId;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Only top-level fragments are retained, because Android refuses setRetainInstance on
        // fragments nested in another fragment.
        if(this.getParentFragment() == null)
            setRetainInstance(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the fragment's view, so the keyboard is hidden only once
        // that view exists.
        if(getView()!= null)
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

        AntworkAppHelper.saveSpaceLockedViews(getActivity());
        // The action bar must use a RelativeLayout custom view that contains txtSpaces, or this
        // cast and lookup fail.
        RelativeLayout rlActionBar = (android.widget.RelativeLayout)getActivity().getActionBar().getCustomView();
        TextView txtSpaces = (TextView) rlActionBar.findViewById(R.id.txtSpaces);
        ddlSpaces = new TNLBottomSheetView(getActivity(), txtSpaces);

        AntworkAppHelper.getCampuses(getContext(), false, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
            @Override
            public Void call(ArrayList<SpaceDTO> spacesList) {
                final int selectedSpaceId = AntworkAppHelper.getSelectedSpaceId(getContext());

                ddlSpaces.setTitle(getString(R.string.location));
                ddlSpaces.setSelectedColor("#FFFFFF");
                ddlSpaces.setNotSelectedColor("#252525");
                ddlSpaces.setMandatory(true);
                ddlSpaces.setSource(spacesList);
                ddlSpaces.setIdName("spaceId");
                ddlSpaces.setDisplayName("spaceName");

                // Preselect the saved space and record it as committed, so that the first real
                // change can be told apart from re-picking the same space.
                ddlSpaces.setSelectedObjectById(selectedSpaceId);
                lastSelectedSpaceId = selectedSpaceId;

                ddlSpaces.setOnItemSelected(new TNLCallable<Void, Object>() {
                    @Override
                    public Void call(Object obj) {
                        final SpaceDTO selectedSpace = (SpaceDTO) ddlSpaces.getSelectedObject();
                                // Re-picking the space that is already committed opens no dialog.
                                if(selectedSpace.getSpaceId() != lastSelectedSpaceId){
                                    SwitchLocationDialogFragment switchLocationDialogFragment = new SwitchLocationDialogFragment();
                                    switchLocationDialogFragment.description = selectedSpace.getPopupDescription();
                                    switchLocationDialogFragment.spaceId = selectedSpace.getSpaceId();
                                    switchLocationDialogFragment.submitCallbackOnDismiss = false;
                                    switchLocationDialogFragment.show(getActivity().getFragmentManager(), switchLocationDialogFragment.getClass().getName());
                                    // The callbacks are fields that the dialog reads when a button
                                    // is pressed, so setting them after show() still works. Cancel
                                    // moves the picker back to the previous space.
                                    switchLocationDialogFragment.callbackOnCancel = () -> {
                                        ddlSpaces.setSelectedObjectById(lastSelectedSpaceId);

                                        return null;
                                    };
                                    switchLocationDialogFragment.callbackOnOk = () -> {
                                        // The new space is committed before the currency check, so
                                        // a later Cancel on another switch returns to this space.
                                        lastSelectedSpaceId = selectedSpace.getSpaceId();
                                        // A differing currency triggers a fetch and then a prompt.
                                        // A matching currency instead reruns onResume directly,
                                        // which rebuilds the picker and rechecks the subscription
                                        // for the new space.
                                        if(AntworkAppHelper.getPreferredCurrencyId(AntworkBaseFragment.this.getContext()) != selectedSpace.getCurrencyId()) {
                                            AntworkAppHelper.getCurrencyById(AntworkBaseFragment.this.getContext(), selectedSpace.getCurrencyId(), new TNLCallable<Void, CurrencyDTO>() {
                                                @Override
                                                public Void call(CurrencyDTO currency) {
                                                    showChangeCurrencyPopup(currency.getId(), currency.getName());
                                                    return null;
                                                }
                                            });
                                        }
                                        else
                                            AntworkBaseFragment.this.onResume();

                                        return null;
                                    };
                                }
                        return null;
                    }
                });
                // shouldUpdate stays true only when the saved id matches no listed space. For
                // example, saved id 7 with spaces 3 and 5 leaves it true. The loop has no break,
                // so every SpaceDTO is still cached by its id.
                boolean shouldUpdate = true;
                for(SpaceDTO s: spacesList) {
                    if (s.getSpaceId() == selectedSpaceId) {
                        shouldUpdate = false;
                    }
                    AntworkAppHelper.setSpaceDTOForSpaceId(AntworkBaseFragment.this.getActivity(), s.getSpaceId(), s);
                }
                if(shouldUpdate){
                    AntworkAppHelper.getUserProps(AntworkBaseFragment.this.getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
                        @Override
                        public Void call(CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {
                            // Nothing can be saved without user data, or when there is no
                            // preferred space and no listed space to fall back on.
                            if (checkUserSubscriptionValidityDTO == null || (checkUserSubscriptionValidityDTO.getPreferredSpaceId() <= 0 && spacesList.isEmpty()))
                                return null;
                            // The preferred space wins if it is positive, otherwise the first
                            // listed space is used. For example, preferred 0 with spaces [3, 5]
                            // stores "3" under "spaceId" as a string.
                            AntworkAppHelper.setSharedPreferences(getContext(), "spaceId", String.valueOf(checkUserSubscriptionValidityDTO.getPreferredSpaceId() > 0 ? checkUserSubscriptionValidityDTO.getPreferredSpaceId() : spacesList.get(0).getSpaceId()));
                            return null;
                        }
                    });
                }

                return null;
            }
        });

        // A subscription check separate from the space load; this code gives no order between the
        // two callbacks.
        AntworkAppHelper.getUserProps(AntworkBaseFragment.this.getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {
                // A failed check has been shown (a lost session signs out); the screen stays.
                if (checkUserSubscriptionValidityDTO == null)
                    return null;
                if(checkUserSubscriptionValidityDTO.isValidSubscription()){
                    AntworkAppHelper.showHideBottomBarItems(getActivity(),checkUserSubscriptionValidityDTO);

                    // A subscription in its grace period goes straight to the payment screen as a
                    // renewal of plan 1, carrying the current subscription id.
                    if(checkUserSubscriptionValidityDTO.isRenewGracePeriodUserSubscription()){
                        int currentUserSubscriptionPlanId = checkUserSubscriptionValidityDTO.getCurrentUserSubscriptionId();
                        Bundle bundle = new Bundle();
                        bundle.putInt("subscriptionPlanId", 1);
                        bundle.putBoolean("isRenewSubscription", true);
                        bundle.putInt("currentUserSubscriptionPlanId", currentUserSubscriptionPlanId);
                        AntworkAppHelper.redirectToPayment(false, bundle, -1.0f, false);
                    }
                }
                else if(checkUserSubscriptionValidityDTO.isCompanyEmployee()){
                    // An invalid subscription that belongs to a company employee shows the company
                    // message, then clears the stack into the logout screen.
                    Toast.makeText(getActivity(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_company_subscription_invalid), Toast.LENGTH_LONG).show();
                    AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(LogoutFragment.class, null, false);
                }
                else {
                    // Every other invalid subscription gets the bottom bar updated, a generic
                    // error toast and a logout.
                    AntworkAppHelper.showHideBottomBarItems(getActivity(),checkUserSubscriptionValidityDTO);
                    Toast.makeText(AntworkBaseFragment.this.getContext(), getString(R.string.oops), Toast.LENGTH_SHORT).show();
                    AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(LogoutFragment.class, null, false);
                }
                return null;
            }
        });
    }

    private void showChangeCurrencyPopup(int currencyId, String currencyName) {
        // Clears the shared dialog-open flag before showing the dialog. Only "yep" has a callback;
        // "nope" passes null and just closes the dialog.
        AppHelper.IsAnyDialogOpened = false;
        AntworkAppHelper.showTwoButtonsDialog(this.getActivity(), getString(R.string.heads_up), String.format("This space uses a different currency. Do you want to change your preferred currency to %s?", currencyName), getString(R.string.yep),
                getString(R.string.nope), new Callable<Void>() {
                    @Override
                    public Void call() {
                        updatePreferredCurrency(currencyId);
                        // onResume runs as soon as the request is issued, not from its response
                        // callback.
                        AntworkBaseFragment.this.onResume();
                        return null;
                    }
                }, null, 2, 0, false);
    }

    /**
     * The currency is saved locally only once the server accepts it. On success the cached subscription-validity response is deleted, so the
     * next check fetches fresh data.
     */
    private void updatePreferredCurrency(int currencyId) {
        JSONObject json = AntworkApiHelper.getLoggedAPIParam(getContext());
        try{
            // If the put fails, the exception is only printed and the request is still sent
            // without the new id.
            json.put("PreferredCurrencyId", currencyId);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        AntworkApiHelper.CreatePortalAPIRequest("users/UpdateUserPreferredCurrency", json, this, true, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {

                if(AntworkAppHelper.isResponseSuccessful(response, AntworkBaseFragment.this.getContext(), false)) {
                    AntworkAppHelper.setPreferredCurrencyId(AntworkBaseFragment.this.getContext(), currencyId);
                    AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity", AntworkApiHelper.getLoggedAPIParam(getContext()));
                    Toast.makeText(AntworkBaseFragment.this.getContext(), R.string.preferred_currency_update_success, Toast.LENGTH_SHORT).show();
                }
                else{
                    // Uses the server's message when there is one, otherwise a generic error text.
                    String message = AntworkAppHelper.isStringNullOrEmpty(response.getMessage()) ? getString(R.string.oops_something_went_wrong): response.getMessage();
                    Toast.makeText(AntworkBaseFragment.this.getContext(), message, Toast.LENGTH_SHORT).show();
                }

                return null;
            }
        });
    }

    @Override
    public void onViewCreated(View v, Bundle bundle){
        super.onViewCreated(v, bundle);
        selectCurrentBottomBarButton(this.getClass(), AntworkBaseFragment.this.getActivity());

        // Unlike onResume, an invalid non-company user here only has the bottom bar updated and is
        // not logged out. The valid case uses the activity's static fragmentActivityThis.
        AntworkAppHelper.getUserProps(AntworkBaseFragment.this.getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO) {
                // A failed check has been shown (a lost session signs out); the screen stays.
                if (checkUserSubscriptionValidityDTO == null)
                    return null;
                if(checkUserSubscriptionValidityDTO.isValidSubscription()){
                    AntworkAppHelper.showHideBottomBarItems(AntworkMainLeftDrawerActivity.fragmentActivityThis,checkUserSubscriptionValidityDTO);

                    if(checkUserSubscriptionValidityDTO.isRenewGracePeriodUserSubscription()){
                        int currentUserSubscriptionPlanId = checkUserSubscriptionValidityDTO.getCurrentUserSubscriptionId();
                        Bundle bundle = new Bundle();
                        bundle.putInt("subscriptionPlanId", 1);
                        bundle.putBoolean("isRenewSubscription", true);
                        bundle.putInt("currentUserSubscriptionPlanId", currentUserSubscriptionPlanId);
                        AntworkAppHelper.redirectToPayment(false, bundle, -1.0f, false);
                    }
                }
                else if(checkUserSubscriptionValidityDTO.isCompanyEmployee()){
                    Toast.makeText(AntworkBaseFragment.this.getContext(), AppHelper.getStringFromKeyValue(AntworkBaseFragment.this.getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_company_subscription_invalid), Toast.LENGTH_LONG).show();
                    AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(LogoutFragment.class, null, false);
                }
                else {
                    AntworkAppHelper.showHideBottomBarItems(AntworkBaseFragment.this.getActivity(),checkUserSubscriptionValidityDTO);
                }
                return null;
            }
        });
    }

    /**
     * Searches the application's tab list for the first item whose class equals this fragment's
     * class exactly, so subclasses do not match. If nothing matches, the current selection is left
     * as it is.
     */
    private void selectCurrentBottomBarButton(Class currentFragmentClass, FragmentActivity fragmentActivityThis) {
        ArrayList<BottomTabBarItemObject> lstTabBarItems = ((AntworkApplication)getActivity().getApplication()).getBottomTabBarItems();
        for(int i = 0; i< lstTabBarItems.size(); i++){
            if(lstTabBarItems.get(i).getItemClass().equals(currentFragmentClass)){
                AntworkAppHelper.setSelectedUIObjectBottomTabBar(fragmentActivityThis, lstTabBarItems.get(i));
                break;
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode){
        ComponentName cip = intent.getComponent();
        // An explicit intent whose target class is locked is dropped silently. Intents without a
        // component always go through.
        if(cip != null && AntworkAppHelper.isViewLocked(cip.getShortClassName(), getContext())) {
            return;
        }
        super.startActivityForResult(intent, requestCode);

    }
}
