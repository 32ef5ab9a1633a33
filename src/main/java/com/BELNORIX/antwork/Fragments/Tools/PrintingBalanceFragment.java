/*
 * Shows the user's printing account: card number, an editable PIN, a used-versus-total page bar
 * and, for eligible users, a top-up button. The first onCreateView builds a hidden view and asks
 * printing/GetUserPrintingAccountStatus whether the account exists. "Created" reveals the screen
 * and runs initLayout. "NotCreated" offers activation through a GetUserPrintingBalances request.
 * Any other status, or a locked view, pops the back stack. initLayout wires the PIN controls, then
 * fills the screen from three asynchronous lookups: balances, user details and user properties.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.PrintingBalanceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class PrintingBalanceFragment extends AntworkBaseFragment {
    private TextView textViewRemainingPapers;
    private LinearLayout llBtnsPin;
    private TextView txtViewCardNumber;
    private RelativeLayout rlBtnTopUpPrinting;
    private EditText editTextPin;
    private ImageView imgViewBtnEditPin;
    private LinearLayout llBtnCancelPin;
    private LinearLayout llBtnSavePin;
    private TextView txtViewUsedPerTotalPages;
    private LinearLayout llShowPassword;
    private LinearLayout llPrintingUsedBalancePercentBar;
    private LinearLayout llPrintingRemainingBalancePercentBar;
    private LinearLayout llPrintingBar;
    private TextView textViewBtnReadMore;
    private LinearLayout llReadMoreSteps;

    /**
     * Set only by the balance callback in initLayout when parsing succeeds; stays null until then.
     */
    private PrintingBalanceDTO printingBalanceDTO;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // rootView is kept between calls, so inflation, listener wiring and the account-status
        // request run only the first time; later calls return the same view unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_printing_info_balance, container, false);
            AntworkAppHelper.setActionBarTitle(getActivity(), "Printing");

            // Any press on the background hides the soft keyboard; returning false leaves the
            // touch unconsumed so child views still receive it.
            rootView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        AppHelper.hideSoftKeyboard(getActivity());
                    }
                    return false;
                }
            });

            rlBtnTopUpPrinting = rootView.findViewById(R.id.rlBtnTopUpPrinting);
            txtViewCardNumber = rootView.findViewById(R.id.txtViewCardNumber);
            editTextPin = rootView.findViewById(R.id.editTextPin);
            imgViewBtnEditPin = rootView.findViewById(R.id.imgViewBtnEditPin);
            llBtnsPin = rootView.findViewById(R.id.llBtnsPin);
            textViewRemainingPapers = rootView.findViewById(R.id.textViewRemainingPapers);
            txtViewUsedPerTotalPages = rootView.findViewById(R.id.txtViewUsedPerTotalPages);

            llBtnCancelPin = rootView.findViewById(R.id.llBtnCancelPin);
            llBtnSavePin = rootView.findViewById(R.id.llBtnSavePin);
            llShowPassword = rootView.findViewById(R.id.llShowPassword);
            llPrintingUsedBalancePercentBar = rootView.findViewById(R.id.llPrintingUsedBalancePercentBar);
            llPrintingRemainingBalancePercentBar = rootView.findViewById(R.id.llPrintingRemainingBalancePercentBar);
            llPrintingBar = rootView.findViewById(R.id.llPrintingBar);
            textViewBtnReadMore = rootView.findViewById(R.id.textViewBtnReadMore);
            llReadMoreSteps = rootView.findViewById(R.id.llReadMoreSteps);

            // The button hides itself before llReadMoreSteps expands, so the expansion can be
            // started only once.
            textViewBtnReadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    textViewBtnReadMore.setVisibility(View.GONE);
                    AntworkAppHelper.expand(llReadMoreSteps, 250);
                }
            });

            // Apply Type faces
            AntworkLookAndFeelHelper lookAndFeelHelper = new AntworkLookAndFeelHelper(getActivity());
            textViewRemainingPapers.setTypeface(lookAndFeelHelper.getSourceSansProLight());

            // The screen stays hidden until the status check succeeds; a failed request or a JSON
            // error leaves it hidden.
            rootView.setVisibility(View.GONE);
            // The lock check is keyed by this class's simple name; a locked view skips the request
            // and leaves at once.
            if (!AntworkAppHelper.isViewLocked(this.getClass().getSimpleName(), getContext())) {
                JSONObject param = APIHelper.getLoggedAPIParam(getActivity());

                AntworkApiHelper.CreateAntworkAPIRequest("printing/GetUserPrintingAccountStatus",
                        param, getActivity(), true, true, true,
                        new CustomCallable<Void, APIResponseDTO>() {
                            @Override
                            public Void call(APIResponseDTO response) {
                                if (AppHelper.isResponseSuccessful(response, getActivity())) {
                                    try {
                                        JSONObject jsn = new JSONObject(response.getData());
                                        // The status is compared case-insensitively, so "created"
                                        // or "CREATED" also match; a missing AccountStatus key
                                        // throws JSONException, which the catch below absorbs.
                                        if (jsn.getString("AccountStatus").equalsIgnoreCase("Created")) {
                                            rootView.setVisibility(View.VISIBLE);
                                            initLayout();
                                        } else if (jsn.getString("AccountStatus").equalsIgnoreCase("NotCreated")) {
                                            // Yep runs activation and Nope pops the back stack;
                                            // the outer param object is reused for both requests
                                            // below.
                                            AppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.heads_up),
                                                    getString(R.string.UIMessages_activate_printing_confirmation),
                                                    getString(R.string.yep), getString(R.string.nope),
                                                    new Callable<Void>() {
                                                        @Override
                                                        public Void call() throws Exception {
                                                            // Removes the cached response for this status
                                                            // request and these parameters, so a later visit
                                                            // asks for the account status again instead of
                                                            // reusing the stored "NotCreated" answer.
                                                            AntworkApiHelper.deleteCachedDataForRequest(getContext(),
                                                                    "printing/GetUserPrintingAccountStatus", param);
                                                            // A successful GetUserPrintingBalances response is
                                                            // what this branch treats as a completed activation,
                                                            // followed by the success toast and the normal
                                                            // layout setup.
                                                            AntworkApiHelper.CreateAntworkAPIRequest("printing/GetUserPrintingBalances",
                                                                    param, getActivity(), true, true, false,
                                                                    new CustomCallable<Void, APIResponseDTO>() {
                                                                        @Override
                                                                        public Void call(APIResponseDTO response) {
                                                                            if (AppHelper.isResponseSuccessful(response, getActivity())) {
                                                                                Toast.makeText(getContext(), getString(R.string.UIMessages_printing_activation_success), Toast.LENGTH_LONG).show();
                                                                                initLayout();
                                                                                rootView.setVisibility(View.VISIBLE);
                                                                            } else {
                                                                                // A failed activation request leaves the screen
                                                                                // instead of showing it.
                                                                                goToPreviousView();
                                                                            }
                                                                            return null;
                                                                        }
                                                                    });
                                                            return null;
                                                        }
                                                    },
                                                    new Callable<Void>() {
                                                        @Override
                                                        public Void call() throws Exception {
                                                            // Calls popBackStack directly, without the null
                                                            // check that goToPreviousView makes.
                                                            getFragmentManager().popBackStack();
                                                            return null;
                                                        }
                                                    });

                                        } else {
                                            // Any status other than Created or NotCreated sends
                                            // the user back.
                                            goToPreviousView();
                                        }
                                    } catch (JSONException e) {
                                        // Only the stack trace is printed; the view remains hidden
                                        // and the fragment stays on the back stack.
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }
                        });
            } else {
                goToPreviousView();
            }
        }
        return rootView;
    }

    /**
     * Called from both the Created branch and the activation success branch; it sets listeners
     * first, then starts the balance, user-detail and user-property requests, whose callbacks fill
     * the views in whatever order they return.
     */
    private void initLayout() {
        // Save starts disabled; the watcher below keeps it enabled exactly while the PIN text is
        // non-empty, so the setText of the loaded PIN later also enables it when that PIN is
        // non-empty.
        AntworkLookAndFeelHelper.changeButtonState(llBtnSavePin, false);
        editTextPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                AntworkLookAndFeelHelper.changeButtonState(llBtnSavePin, !s.toString().isEmpty());
            }
        });

        // Each ACTION_DOWN toggles masking: a null transformation becomes a password mask, any
        // other becomes plain text. Returning true consumes every event, so this view gets no
        // click callbacks.
        llShowPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//do when pressed
                    if (editTextPin.getTransformationMethod() == null) {
                        editTextPin.setTransformationMethod(new PasswordTransformationMethod());
                    } else {
                        editTextPin.setTransformationMethod(null);
                    }
                }
                return true;
            }
        });

        // Cancel returns to read-only mode but does not restore the text that was there before
        // editing.
        llBtnCancelPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBtnsPin.setVisibility(View.GONE);
                editTextPin.setEnabled(false);
                imgViewBtnEditPin.setVisibility(View.VISIBLE);
            }
        });

        // INVISIBLE rather than GONE keeps the edit icon's space, so the row does not shift while
        // editing.
        imgViewBtnEditPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llBtnsPin.setVisibility(View.VISIBLE);
                imgViewBtnEditPin.setVisibility(View.INVISIBLE);
                editTextPin.setEnabled(true);
                // show the keyboard for the pin field
                AntworkAppHelper.showKeyboard(getActivity(), editTextPin);
            }
        });

        llBtnSavePin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against an empty PIN even if the button's disabled state is bypassed.
                if (editTextPin.getText().toString().isEmpty()) {
                    return;
                }
                // A fresh logged-in parameter object is built on each save, with the PIN added
                // under "PrintingPinPassword".
                JSONObject param = APIHelper.getLoggedAPIParam(getActivity());
                try {
                    param.put("PrintingPinPassword", editTextPin.getText().toString());
                    APIHelper.CreatePortalAPIRequest("printing/UpdateUserPrintingAccountProperties", param, getActivity(),
                            true, new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO response) {
                                    // On success the controls return to the same read-only state
                                    // that Cancel produces; on failure the field stays editable so
                                    // the user can retry.
                                    if (AppHelper.isResponseSuccessful(response, getActivity())) {
                                        imgViewBtnEditPin.setVisibility(View.VISIBLE);
                                        llBtnsPin.setVisibility(View.GONE);
                                        editTextPin.setEnabled(false);
                                        AppHelper.showSuccessAlert(getActivity(), getString(R.string.pin_updated_info),
                                                getString(R.string.yay), getString(R.string.got_it), () -> null, false, 0);
                                    }
                                    return null;
                                }
                            });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Loads the balances that drive the card number, PIN, percentage bar and page counts.
        AntworkApiHelper.CreatePortalAPIRequest("printing/GetUserPrintingBalances",
                APIHelper.getLoggedAPIParam(getContext()), getActivity(), true,
                new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO response) {
                        if (AppHelper.isResponseSuccessful(response, getActivity())) {
                            printingBalanceDTO = AppHelper.getObjectFromJson(response.getData(), PrintingBalanceDTO.class);
                            // An unparseable payload leaves every balance view at its layout
                            // default.
                            if (printingBalanceDTO == null) {
                                return null;
                            }

                            // Personal figures take priority over company ones when present; a
                            // non-positive total is clamped to 0. For example, personal null and
                            // company 50 gives 50, and personal -3 gives 0.
                            Double totalPapers = printingBalanceDTO.getPersonalPrintingBalance() != null ?
                                    printingBalanceDTO.getPersonalPrintingBalance() :
                                    printingBalanceDTO.getCompanyPrintingBalance();
                            totalPapers = totalPapers <= 0 ? 0d : totalPapers;

                            // The used count is chosen the same way, independently of which source
                            // supplied the total.
                            Double usedPapers = printingBalanceDTO.getPersonalPrintingBalanceUsed() != null ?
                                    printingBalanceDTO.getPersonalPrintingBalanceUsed() :
                                    printingBalanceDTO.getCompanyPrintingBalanceUsed();

                            txtViewCardNumber.setText(printingBalanceDTO.getPrintingCardNumber());
                            editTextPin.setText(printingBalanceDTO.getPrintingPin());

                            // Percentage of the total already used, e.g. 30 used of 120 gives 25f;
                            // a zero total gives 0f, which avoids dividing by zero.
                            float usedPercent = totalPapers > 0 ? (float) ((usedPapers * 100) / totalPapers) : 0f;
                            // Waits 1000 ms before resizing the bar, then changes the weights and
                            // redraws it.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The bar splits by layout weight: 25 percent used gives
                                    // weights 25 and 75. At 0 percent the used part gets weight 1
                                    // against 100, so a thin used segment is still drawn.
                                    float usedPercentWeight = usedPercent == 0 ? 1 : usedPercent;
                                    ((LinearLayout.LayoutParams) llPrintingUsedBalancePercentBar.getLayoutParams()).weight = usedPercentWeight;
                                    ((LinearLayout.LayoutParams) llPrintingRemainingBalancePercentBar.getLayoutParams()).weight = 100 - usedPercent;
                                    // requestLayout is needed because changing the weight in
                                    // existing LayoutParams does not trigger a new layout pass by
                                    // itself.
                                    llPrintingBar.requestLayout();

                                    // The used segment becomes visible only after its weight is
                                    // set, so it never shows with the layout's default size.
                                    llPrintingUsedBalancePercentBar.setVisibility(View.VISIBLE);
                                }
                            }, 1000);

                            // Fills the pages_amount format string with the used count and then
                            // the clamped total, both passed as Doubles.
                            txtViewUsedPerTotalPages.setText(String.format(getString(R.string.pages_amount), usedPapers, totalPapers));

                            // totalPapers is reassigned above, so it cannot be captured by the
                            // anonymous class; this effectively final copy is captured instead.
                            Double finalPrintingBalance = totalPapers;
                            AntworkApiHelper.getUserDetails(getActivity(), true, true,
                                    new TNLCallable<Void, AntworkUserProfileDTO>() {
                                        @Override
                                        public Void call(AntworkUserProfileDTO userProfileDTO) {
                                            // Without a profile, the papers text stays hidden.
                                            if (userProfileDTO == null) {
                                                return null;
                                            }

                                            // The message combines the user's first name with the
                                            // clamped total balance, not with the total minus the
                                            // used count.
                                            textViewRemainingPapers.setText(String.format(getString(R.string.printing_papers_amount),
                                                    userProfileDTO.getFirstName(), finalPrintingBalance));
                                            textViewRemainingPapers.setVisibility(View.VISIBLE);
                                            return null;
                                        }
                                    });

                            // Sets the card number again, this time through String.valueOf,
                            // replacing the text set above.
                            txtViewCardNumber.setText(String.valueOf(printingBalanceDTO.getPrintingCardNumber()));
                        }
                        return null;
                    }
                });

        // The top-up button appears for plan subscribers, for company employees allowed to use
        // company credits, and for primary company employees; for anyone else it keeps its layout
        // visibility and gets no click handler.
        AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
            @Override
            public Void call(CheckUserSubscriptionValidityDTO userPropsDTO) {
                if (userPropsDTO.isUserPlanSubscriber()
                        || (userPropsDTO.isCompanyEmployee() && userPropsDTO.isUserAllowedToUseCompanyCredits())
                        || (userPropsDTO.isPrimaryCompanyEmployee())) {
                    rlBtnTopUpPrinting.setVisibility(View.VISIBLE);
                    rlBtnTopUpPrinting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the paper purchase screen through the main drawer activity's
                            // static redirect.
                            AntworkMainLeftDrawerActivity.redirectToFragment(BuyPrintingPapersFragment.class, null, true);
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * getFragmentManager returns null once the fragment is detached, for example when a request
     * finishes after the user has already left; in that case nothing happens.
     */
    private void goToPreviousView() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * Runs on every view creation, including returns from the back stack when onCreateView skips
     * its setup. This resets the title from the string resource in place of the literal set during
     * first inflation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.printing));
    }
}
