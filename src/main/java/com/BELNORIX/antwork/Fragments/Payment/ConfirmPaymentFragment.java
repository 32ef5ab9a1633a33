/*
 * Drives a checkout screen that prices one purchase, lists the user's wallets and saved cards,
 * applies or removes a coupon and submits the payment. onCreateView reads the arguments to pick
 * the purchase kind, fills the summary rows and calls getPaymentPrice; its response feeds
 * getPaymentMethods, which hands the rows to setMethodAdapter. The pay button then runs
 * btnSubmitClick, beforeProcessPayment and processPayment in that order. The amounts to pay, the
 * chosen method, the coupon id and the last space id live in fields shared by these steps and by
 * the inner adapters. Card payments without a saved account pass through a gateway dialog before
 * the result alert.
 */
package com.BELNORIX.antwork.Fragments.Payment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.CustomViews.TNLExpandedListView;
import com.BELNORIX.antwork.CustomViews.WrapContentExpandableListView;
import com.BELNORIX.antwork.DTOs.AntworkProductPriceDTO;
import com.BELNORIX.antwork.DTOs.BookingDiscountDTO;
import com.BELNORIX.antwork.DTOs.BookingPeriodDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.CouponDTO;
import com.BELNORIX.antwork.DTOs.CouponDiscountDTO;
import com.BELNORIX.antwork.DTOs.CurrencyDTO;
import com.BELNORIX.antwork.DTOs.DiscountedPrice;
import com.BELNORIX.antwork.DTOs.External_Payment_ConfirmDTO;
import com.BELNORIX.antwork.DTOs.GetAvailablePrintingBalancesDTO;
import com.BELNORIX.antwork.DTOs.GetCreditValueInCurrencyDTO;
import com.BELNORIX.antwork.DTOs.GetObjectIdByBillingIdDTO;
import com.BELNORIX.antwork.DTOs.GetResourcesDTO;
import com.BELNORIX.antwork.DTOs.GetUserAccountResult;
import com.BELNORIX.antwork.DTOs.GetUserAccountsDTO;
import com.BELNORIX.antwork.DTOs.GetUserSubscriptionPlanDTO;
import com.BELNORIX.antwork.DTOs.GetUserWalletsDTO;
import com.BELNORIX.antwork.DTOs.InternetPlanDTO;
import com.BELNORIX.antwork.DTOs.MicroSubscriptionPriceDTO;
import com.BELNORIX.antwork.DTOs.OrderItemDTO;
import com.BELNORIX.antwork.DTOs.PaymentMethodDTO;
import com.BELNORIX.antwork.DTOs.PaymentPriceDTO;
import com.BELNORIX.antwork.DTOs.PaymentPriceDiscountDTO;
import com.BELNORIX.antwork.DTOs.PaymentSummaryDTO;
import com.BELNORIX.antwork.DTOs.Price;
import com.BELNORIX.antwork.DTOs.ProcessResourceBookingCreditsPaymentDTO;
import com.BELNORIX.antwork.DTOs.ProcessTokenPaymentDTO;
import com.BELNORIX.antwork.DTOs.ResourcePriceDTO;
import com.BELNORIX.antwork.DTOs.ResourcePricePerPeriodDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.DTOs.TransactionStatusDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Fragments.Booking.ResourceBookingInvitesFragment;
import com.BELNORIX.antwork.Fragments.Booking.ResourceListingFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.APGDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.CouponSelectionListDialogFragment;
import com.BELNORIX.antwork.Fragments.Dialogs.InfoPopupDialog;
import com.BELNORIX.antwork.Fragments.Dialogs.SubscriptionUserDetailsDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.Helpers.CalendarEventQueryHandler;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LookAndFeelHelper;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checkout fragment. Every server call here goes through ApiResultCallback. The price fields are
 * rewritten by the price response, the coupon response and the removal request, so later steps
 * such as the balance check and the submit read whatever the most recent of those left behind.
 */
public class ConfirmPaymentFragment extends AntworkParentBaseFragment
{

    /**
     * Arguments bundle, read once in onCreateView. Every later step reads flow flags such as
     * isResourceBooking, isEventBookingParam or isRenewSubscription from this same object. The
     * fields that drive processPayment must therefore stay in step with the branch onCreateView
     * chose.
     */
    private Bundle params;
    private RelativeLayout rlSubmitContainer;
    private RelativeLayout rlMainView;
    private RelativeLayout rlShowSummary;
    private RelativeLayout rlOriginalPrice;
    private RelativeLayout rlPriceInLocalCurrency;
    private LinearLayout llSummary;
    private LinearLayout llPricingDetails;
    private LinearLayout llPrices;
    /**
     * Caption of the pay button. It switches between the card wording, shown with the gateway logo
     * next to it, and the wallet wording, shown without the logo, as the user moves between the
     * cards and wallets groups.
     */
    TextView txtProceed;
    ImageView imgPayFort;
    ImageView imgResource;
    private ImageView imgSummaryArrow;
    private TextView txtCoupon;
    private TextView txtShowSummary;
    private TextView txtResourceName;
    private TextView txtPriceSummary;
    private TextView txtOriginalPriceDescription;
    private TextView txtOriginalPrice;
    private TextView txtLocalCurrency;
    private TextView txtCurrencyStatement;
    private TNLExpandedListView lstViewDiscounts;
    private WrapContentExpandableListView lstViewMethods;
    private TNLExpandedListView lstViewSummary;
    private PaymentSummaryAdapter paymentSummaryAdapter;
    private DiscountsAdapter discountsAdapter;
    private PaymentMethodAdapter paymentMethodAdapter;
    /**
     * Purchase kind, read from an integer resource by the flow branch in onCreateView. It is sent
     * as PaymentTypeId to the pricing and method requests and as RedeemTypeId for coupons. A plain
     * new subscription sets none, so it stays at its default 0.
     */
    public int paymentTypeId;
    /**
     * Noun inserted into the free-credits line of wallet rows, such as the printing or event
     * wording. Flows that set none leave it null.
     */
    public String creditPaymentTypeName;
    /**
     * Price in credits. It may come preset from the arguments, is replaced by the discounted price
     * from the price and coupon responses, and is compared against the wallet balance before a
     * wallet payment goes ahead.
     */
    public float creditAmountToPay;
    /**
     * Credits price saved when the first coupon is applied. A value of 0 means nothing has been
     * saved yet, so a second coupon keeps the amount saved by the first one.
     */
    public float creditAmountToPayBeforeCoupon;
    /**
     * Price in the preferred currency, used whenever isCreditPayment is false. A value of 0 makes
     * the result skip the gateway dialog and removes duplicate add-card rows from the method list.
     */
    public float nonCreditAmountToPay;
    /**
     * Preferred-currency counterpart of creditAmountToPayBeforeCoupon, following the same rule
     * that zero means no amount has been saved.
     */
    public float nonCreditAmountToPayBeforeCoupon;
    RadioButton radioBtnCards;
    RadioButton radiobtnWallets;
    private TextView txtCards;
    private TextView txtWallets;
    /**
     * Chooses between two modes: credits pricing with wallets plus optional cards, or
     * preferred-currency pricing with card accounts only. It is read from the arguments once and
     * not reassigned later.
     */
    private Boolean isCreditPayment;
    /**
     * Guards auto-selection so that only the first matching card account is preselected. It is
     * reset when a coupon reloads the methods or when a method group is picked.
     */
    private Boolean isPaymentMethodSelected;
    /**
     * Method the pay button submits. It is set by a row click or by auto-selection, and cleared
     * whenever the cards and wallets toggle changes.
     */
    PaymentMethodDTO selectedPaymentMethod;
    /**
     * Wallet passed in by the caller. When present, only card accounts of the same kind, company
     * or personal, are marked enabled, and the first such account is preselected.
     */
    GetUserWalletsDTO selectedWalletDTO;
    /**
     * Endpoint path chosen by processPayment. It is reused when the gateway dialog completes and
     * the same request has to be sent again.
     */
    private String methodPaymentName;
    private AntworkProductPriceDTO antworkProductPriceDTO;
    private CouponSelectionListDialogFragment couponDialogFragment;
    private GetResourcesDTO resourcesDTO;
    private DateTime timeEnteredConfirm;
    /**
     * True between a successful coupon validation and the next removal response. While true, the
     * coupon button stays enabled even when the base price is 0.
     */
    private boolean isCouponActive;
    /**
     * Space id last passed to getPaymentPrice, or -1 when the flow has no space. It is reused for
     * coupon validation and for the payment method request.
     */
    private int spaceId;
    /**
     * Credits entry of the last price response. Its undiscounted price is restored into
     * creditAmountToPay when a coupon is removed.
     */
    private DiscountedPrice<Float> creditAdvanceDiscount;
    /**
     * Preferred-currency entry of the last price response, or null when that response had none.
     */
    private DiscountedPrice<Float> nonCreditAdvanceDiscount;
    /**
     * User coupon id returned by the last validation. A value of 0 means no coupon, and only
     * positive values are sent as UserCouponId.
     */
    private int selectedCouponId;
    /**
     * Amounts taken from the arguments. A positive value selects the matching flow both in
     * onCreateView and in processPayment; zero turns that flow off.
     */
    private int chargeCreditAmount;
    private int chargePapersAmount;
    private int chargeDaysAmount;
    private InternetPlanDTO internetPlanDTO;
    private MicroSubscriptionPriceDTO microSubscriptionPriceDTO;
    /**
     * Existing user subscription id, sent with the renew and upgrade requests.
     */
    private int currentUserSubscriptionPlanID;
    private External_Payment_ConfirmDTO posPaymentConfirmDTO;
    private OrderItemDTO trayItem;
    private OrderItemDTO vendingMachineItem;
    private APGDialogFragment paymentPopUp;
    /**
     * Negative placeholder ids for the "add a card" and "use another card" rows. They never reach
     * AccountId, because only positive account ids are sent.
     */
    public static final int ADD_CARD_ACCOUNT_ID = -1;
    public static final int USE_ANOTHER_CARD_ACCOUNT_ID = -2;
    private String labelPaymentName;
    /**
     * Plan id from the arguments. A positive value means a subscription flow; it is -1 until the
     * arguments are read.
     */
    private int subcriptionPlanId = -1;
    /**
     * Set by the remove-coupon listener. The next getPaymentPrice restores the pre-discount prices
     * before its request, rebuilds the discount list from its response and then clears this flag.
     */
    private boolean withDeactivateCoupon;
    /**
     * Backing list shared with discountsAdapter. Whether it is empty decides the visibility of the
     * pricing details and the original-price rows.
     */
    private ArrayList<BookingDiscountDTO> lstBookingDiscounts = new ArrayList<>();
    /**
     * Every method group, wallets first and then cards, as built by setMethodAdapter. The adapter
     * shows one group at a time, picked by selectCards or selectCredits, while this list keeps
     * both for the wallet lookup in beforeProcessPayment.
     */
    private ArrayList<ArrayList<PaymentMethodDTO>> lstPaymentMethods = new ArrayList<>();
    private DecimalFormat decimalFormat = Currency.getFormat();
    Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();


    /**
     * Set from the renew or upgrade plan response. It decides whether showSubscriptionForm opens
     * the user details dialog after a successful payment.
     */
    private boolean isFillUserInfo = false;


    /**
     * Sets the checkout title once the view exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.checkout));

    }

    /**
     * Builds the screen and picks one purchase flow from the arguments in a fixed order:
     * subscription, credits, papers, day access, resource booking, event, POS order, internet
     * plan, micro subscription, tray item, vending machine item and product. Each branch sets
     * paymentTypeId and the labels and builds summary rows. It then ends in getPaymentPrice,
     * either at once or after a server lookup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.fragment_parent_payment, container, false);

        // Views must be bound before the adapters are created, because setupDiscountAr and
        // setupPaymentMethodAr attach their adapters to the list views found here.
        bindViews();
        setupDiscountAr();
        setupPaymentMethodAr();

        // Pay button handler. A JSON error while building the request is only printed, and the
        // button is already re-enabled by the delayed handler in btnSubmitClick.
        rlSubmitContainer.setOnClickListener(view -> {
            try
            {
                btnSubmitClick();
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        });


        setupView();
        setupClick();

        // Arguments are read after the views are wired. A missing int key reads as 0 and a missing
        // boolean as false, which turns the matching flow off.
        params = getArguments();

        subcriptionPlanId = params.getInt("subscriptionPlanId");

        currentUserSubscriptionPlanID = params.getInt("currentUserSubscriptionPlanId");

        chargeCreditAmount = params.getInt("chargeCreditsAmount");

        chargePapersAmount = params.getInt("chargePapersAmount");

        chargeDaysAmount = params.getInt("CHARGE_DAY_ACCESS_AMOUNT_PARAM");

        selectedWalletDTO = (GetUserWalletsDTO) params.getSerializable("SELECTED_WALLET_PARAM");

        // Credits amount preset by the caller. For resource bookings a non-zero value stops the
        // credits price from being looked up again from the resource prices.
        creditAmountToPay = params.getFloat("amount_to_pay_from_wallet");

        isCreditPayment = params.getBoolean("isCreditPayment");

        isPaymentMethodSelected = false;

        // Summary rows. Server callbacks append to this same list before handing it to
        // setSummaryAdapter, so rows added before a request come first.
        final ArrayList<PaymentSummaryDTO> lstSummaryItems = new ArrayList<>();

        // Base request for the flow lookup. CurrencyId is the preferred currency unless a later
        // branch overrides it.
        final JSONObject data = APIHelper.getLoggedAPIParam(getContext());
        try
        {
            data.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Subscription flow. Renew and upgrade fetch a single plan from their own endpoints; a new
        // subscription fetches all plans and picks the one with the requested id.
        if (subcriptionPlanId > 0)
        {

            String url = "subscriptions/GetUserSubscriptionPlans";

            if (params.getBoolean("isRenewSubscription"))
            {

                labelPaymentName = getString(R.string.payment_user_subscription_renew);

                paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Subscription_Renew);

                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_type), "plan renewal"));

                // Renew uses its own endpoint and needs the user's current subscription id.
                url = "subscriptions/GetUserSubscriptionPlanForRenew";

                try
                {
                    data.put("UserSubscriptionId", currentUserSubscriptionPlanID);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            } else if (params.getBoolean("isUpgradeSubscription"))
            {

                labelPaymentName = getString(R.string.payment_user_subscription_upgrade);

                paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Subscription_Upgrade);

                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_type), "plan upgrade"));

                // Upgrade needs both the current user subscription id and the id of the new plan.
                url = "subscriptions/GetUserSubscriptionPlanForUpgrade";

                try
                {
                    data.put("UserSubscriptionId", currentUserSubscriptionPlanID);
                    data.put("NewSubscriptionPlanId", subcriptionPlanId);
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

            } else
            {

                // A new subscription only sets the label. paymentTypeId keeps its default 0, and
                // no payment-type row is added to the summary.
                labelPaymentName = getString(R.string.payment_user_subscrption);
            }

            // Plan lookup. Only onSuccess is overridden, so a service failure falls through to the
            // generic fallback dialog.
            APIHelper.CreatePortalAPIRequest(url, data, getActivity(), true, new ApiResultCallback()
            {
                @Override
                void onSuccess(APIResponseDTO dto)
                {

                    GetUserSubscriptionPlanDTO getUserSubscriptionPlanDTO = null;

                    // get the right nonCreditAmountToPay
                    // in case of renew or upgrade, it's easy, there will be only 1 object, but in case of onboarding
                    // we have to loop till we find the right one

                    if (params.getBoolean("isRenewSubscription")
                            || params.getBoolean("isUpgradeSubscription"))
                    {

                        // Renew and upgrade return a single object, which also carries the
                        // isFillUserInfo flag used after payment.
                        getUserSubscriptionPlanDTO = (GetUserSubscriptionPlanDTO) AppHelper.getObjectFromJson(dto.getData(), GetUserSubscriptionPlanDTO.class);
                        isFillUserInfo = getUserSubscriptionPlanDTO.isFillUserInfo();


                    } else
                    {
                        ArrayList<GetUserSubscriptionPlanDTO> lstGetUserSubscriptionPlanDTO = AppHelper.getArrayListFromJsonObject(dto.getData(), GetUserSubscriptionPlanDTO.class);

                        // Linear search that stops at the first plan whose id equals the requested
                        // subscription plan id.
                        for (GetUserSubscriptionPlanDTO subscriptionPlanDTO : lstGetUserSubscriptionPlanDTO)
                        {

                            if (subscriptionPlanDTO.getSubscriptionPlanId() == subcriptionPlanId)
                            {

                                getUserSubscriptionPlanDTO = subscriptionPlanDTO;
                                break;
                            }
                        }
                    }

                    // Puts the plan name right after the payment-type row that renew and upgrade
                    // add at index 0.
                    lstSummaryItems.add(1, new PaymentSummaryDTO(getString(R.string.payment_summary_name), getUserSubscriptionPlanDTO.getName()));

                    // Upgrades with a space id in the arguments also show the space name, taken
                    // from locally stored space data.
                    if (params.getBoolean("isUpgradeSubscription")
                            && params.getInt("spaceId") > 0)
                    {
                        SpaceDTO spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), params.getInt("spaceId"));

                        lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_space), spaceDTO.getSpaceName()));
                    }


                    // The plan price in the preferred currency becomes the base non-credit amount
                    // sent to GetPaymentPrice.
                    nonCreditAmountToPay = getUserSubscriptionPlanDTO.getPrice().floatValue();

                    setSummaryAdapter(lstSummaryItems);

                    // Only upgrades price against the plan's space. Renew and new subscriptions
                    // pass -1, so no SpaceId is sent.
                    getPaymentPrice(params.getBoolean("isUpgradeSubscription")
                            ? getUserSubscriptionPlanDTO.getSpaceId()
                            : -1);
                }
            });
        } else if (chargeCreditAmount > 0)
        {

            // Credits purchase. The server converts the requested credit count into a currency
            // price, which becomes the non-credit amount.
            labelPaymentName = getString(R.string.payment_charge_credits);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Credit_Charge);

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_type), "Charge credits"));


            try
            {
                // Value is the number of credits to convert.
                data.put("Value", chargeCreditAmount);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            APIHelper.CreatePortalAPIRequest("payments/GetCreditsValueInCurrency", data, getActivity(), true, new ApiResultCallback()
            {
                @Override
                void onSuccess(APIResponseDTO dto)
                {
                    GetCreditValueInCurrencyDTO getCreditValueInCurrencyDTO = (GetCreditValueInCurrencyDTO) AppHelper.getObjectFromJson(dto.getData(), GetCreditValueInCurrencyDTO.class);


                    // A zero converted price stops the flow here: no summary rows are added and no
                    // price request is made.
                    if (getCreditValueInCurrencyDTO.getPrice().floatValue() != 0)
                    {


                        lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_credits_amount), String.valueOf(chargeCreditAmount)));

                        nonCreditAmountToPay = getCreditValueInCurrencyDTO.getPrice().floatValue();

                        setSummaryAdapter(lstSummaryItems);

                        getPaymentPrice(-1);
                    }

                }
            });
        } else if (chargePapersAmount > 0)
        {

            // Printing top-up. The paper count is shown in the summary, and the type name appears
            // in the free-credits line of wallet rows.
            labelPaymentName = getString(R.string.payment_charge_papers);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Printing_Charge);

            creditPaymentTypeName = getString(R.string.payment_printing);

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_type), "top up papers"));

            try
            {
                // This request carries both the CurrencyId key set above and the lowercase
                // currencyId and value keys.
                data.put("currencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                data.put("value", chargePapersAmount);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

            APIHelper.CreatePortalAPIRequest("printing/GetPrintingBalanceValueInCurrency", data, this, true, new ApiResultCallback()
            {
                @Override
                void onSuccess(APIResponseDTO dto)
                {
                    if (dto.getResult() == null)
                    {
                        showFallbackDialog();
                    }

                    GetAvailablePrintingBalancesDTO getAvailablePrintingBalancesDTO = (GetAvailablePrintingBalancesDTO) AppHelper.getObjectFromJson(dto.getData(), GetAvailablePrintingBalancesDTO.class);


                    // Adds the paper count row and prices without a space.
                    lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_num_papers), String.valueOf(chargePapersAmount)));

                    setSummaryAdapter(lstSummaryItems);

                    getPaymentPrice(-1);
                }
            });
        } else if (chargeDaysAmount > 0)
        {
            // Day access needs no lookup. Rows are built at once and the price is requested for
            // the space given in the arguments.
            labelPaymentName = getString(R.string.payment_charge_days);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Day_Access_Charge);

            creditPaymentTypeName = getString(R.string.access_days).toLowerCase();


            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_type), getString(R.string.payment_summary_buy_day_access)));
            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_num_days), String.valueOf(chargeDaysAmount)));
            setSummaryAdapter(lstSummaryItems);
            getPaymentPrice(params.getInt("spaceId"));
        } else if (params.getBoolean("isResourceBooking"))
        {
            // Resource booking. The main view stays hidden until GetResource succeeds, so the
            // screen never shows half-filled content.
            rlMainView.setVisibility(View.INVISIBLE);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Resource_Booking);

            creditPaymentTypeName = getString(R.string.payment_meeting);


            timeEnteredConfirm = AntworkAppHelper.getSpaceDateTimeNow(getContext(), params.getInt("spaceId"));

            try
            {
                data.put("ResourceId", params.getInt("resourceId"));
                int bookingPeriodId = params.getInt("bookingPeriodId");
                data.put("BookingPeriodId", bookingPeriodId);
                data.put("FromDate", params.getString("startDate"));
                data.put("ToDate", params.getString("endDate"));

                // Period 1 sends clock times and period 3 a period count; period 2 sends only the
                // dates.
                if (bookingPeriodId == 1)
                {
                    data.put("FromTime", params.getString("fromTime"));
                    data.put("ToTime", params.getString("toTime"));
                }

                if (bookingPeriodId == 3)
                {
                    data.put("PeriodCount", params.getInt("PeriodCount"));
                }
                data.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                data.put("SpaceId", params.getInt("spaceId"));

            } catch (JSONException e)
            {
                e.printStackTrace();
            }


            // REDIRECT_AFTER_CREDIT_PURCHASE_PARAM is set when the user left this screen to buy
            // credits. It inverts the fourth argument of this request and also selects the failure
            // handling below.
            APIHelper.CreatePortalAPIRequest("bookings/GetResource", data, this, !getArguments().getBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM"), true, new ApiResultCallback()
            {
                @Override
                void onSuccess(APIResponseDTO dto)
                {
                    resourcesDTO = (GetResourcesDTO) AppHelper.getObjectFromJson(dto.getData(), GetResourcesDTO.class);

                    // The resource image is loaded when a url exists; otherwise the image view is
                    // hidden but keeps its space.
                    if (!AntworkAppHelper.isStringNullOrEmpty(resourcesDTO.getImageUrl()))
                    {

                        String imageUrl = resourcesDTO.getImageUrl();
                        Picasso.with(getActivity()).load(imageUrl).into(imgResource);
                    } else
                    {
                        imgResource.setVisibility(View.INVISIBLE);
                    }

                    // The location wins as the second part of the title. Without one, the name is
                    // joined with the building and floor names.
                    if (!AntworkAppHelper.isStringNullOrEmpty(resourcesDTO.getLocation()))
                    {
                        txtResourceName.setText(String.format("%s, %s", resourcesDTO.getName(), resourcesDTO.getLocation()));

                    } else
                    {

                        txtResourceName.setText(String.format("%s, %s, %s", resourcesDTO.getName(), resourcesDTO.getBuildingName(), resourcesDTO.getFloorName()));

                    }


                    // The per-period price shown under the title. The discounted period price wins
                    // when the chosen period is discounted, and nothing is shown when the period
                    // is unknown to the resource.
                    ResourcePricePerPeriodDTO usedForCharging = null;

                    int bookingPeriodId = params.getInt("bookingPeriodId");

                    BookingPeriodDTO temp = resourcesDTO.getBookingPeriodDTO(bookingPeriodId);

                    if (temp != null)
                    {
                        if (temp.isDiscounted())
                        {
                            usedForCharging = temp.getDiscountedPricePerPeriodDTO();

                        } else
                        {

                            usedForCharging = temp.getPricePerPeriodDTO();

                        }
                    }


                    if (usedForCharging != null)
                    {

                        // The approximate price is preferred over the exact price whenever it is
                        // present.
                        float usedCurrencyPrice = usedForCharging.getApproximatePrice() != null
                                ? usedForCharging.getApproximatePrice()
                                : usedForCharging.getPrice();


                        // For example, a symbol, a price of 50, 2 selected periods and the unit
                        // text "hours" give "symbol 50 x 2 hours", with digits as decimalFormat
                        // renders them.
                        String display = String.format("%s %s x %s %s", usedForCharging.getCurrencySymbol(), decimalFormat.format(usedCurrencyPrice), decimalFormat.format(resourcesDTO.getPeriodSelectedForBooking()), resourcesDTO.getPeriodSelectedForBookingUnit());
                        txtPriceSummary.setText(display);
                        txtOriginalPriceDescription.setText(display);

                    }


                    // The original price, the payable price and the credits price, found by the
                    // credits currency id, feed the price rows.
                    ResourcePriceDTO originalPriceDTO = resourcesDTO.getOriginalPriceDTO();
                    ResourcePriceDTO priceDTO = resourcesDTO.getPriceDTO();
                    Price temp2 = resourcesDTO.getPriceDTO(getCreditCurrencyId());

                    // Copies the booking discounts into the shared list; notifyDataSetChanged then
                    // shows the pricing details when the list is non-empty.
                    if (resourcesDTO.getLstBookingDiscounts() != null)
                    {

                        for (BookingDiscountDTO bookingDiscountDTO : resourcesDTO.getLstBookingDiscounts())
                        {
                            lstBookingDiscounts.add(bookingDiscountDTO);
                        }
                    }

                    discountsAdapter.notifyDataSetChanged();

                    txtOriginalPrice.setText(originalPriceDTO.toString());

                    // First price row: the payable price, followed by the credits price and its
                    // symbol in brackets.
                    addPriceView(priceDTO.toString(), String.format("%s( %s)", decimalFormat.format(temp2.getPrice()), temp2.getCurrencySymbol()));


                    // Summary rows and pricing need the price list. Without it the view is still
                    // shown, but no price request is made.
                    if (resourcesDTO.getLstPrices() != null)
                    {

                        Price firstPrice = null;

                        // The credits price is only looked up when no amount came in, so a preset
                        // amount is kept. The first price carrying the credits currency id wins.
                        if (creditAmountToPay == 0)
                        {

                            for (ResourcePriceDTO dto1 : resourcesDTO.getLstPrices())
                            {
                                if (dto1.getCurrencyId() == getResources().getInteger(R.integer.CurrencyId_Credits))
                                {
                                    firstPrice = dto1;
                                    break;
                                }
                            }
                        }

                        // keep the amount passed in when no credits price was looked up
                        if (firstPrice != null)
                        {
                            creditAmountToPay = (Float) firstPrice.getPrice();
                        }


                        String startDate = params.getString("fromDateDisplay");
                        String endDate = params.getString("toDateDisplay");


                        // The date rows depend on the booking period: 1 is a single day with
                        // times, 2 a day or a date range, and 3 a range built from the resource's
                        // booking dates.
                        if (bookingPeriodId == 1)
                        {
                            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.date), startDate));

                            // If either time is present, a "from-to" row is shown; if both are
                            // missing, the lowercase all-day text is shown instead.
                            if (params.getString("fromTime") != null || params.getString("toTime") != null)
                            {
                                String time = String.format("%s-%s", params.getString("fromTime"), params.getString("toTime"));
                                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_time), time));
                            } else
                            {

                                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_time), getString(R.string.all_day).toLowerCase()));
                            }

                        } else if (bookingPeriodId == 2)
                        {

                            // Shows a single date when the end date is empty or equal to the
                            // start, and "start till end" otherwise.
                            if (AntworkAppHelper.isStringNullOrEmpty(endDate) || startDate.equals(endDate))
                            {
                                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.date), startDate));
                            } else
                            {

                                String finalDate = String.format("%s till %s", startDate, endDate);

                                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.date), finalDate));
                            }
                        } else if (bookingPeriodId == 3)
                        {

                            // Booking dates arrive as yyyy-MM-dd and are shown as weekday, short
                            // month and day in the app locale. A parse failure leaves that side as
                            // the text "null".
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("EEEE, MMM dd", locale);

                            String output1 = null;
                            String output2 = null;

                            try
                            {
                                output1 = simpleDateFormat2.format(simpleDateFormat.parse(resourcesDTO.getBookingFromDate()));
                                output2 = simpleDateFormat2.format(simpleDateFormat.parse(resourcesDTO.getBookingToDate()));

                            } catch (ParseException e)
                            {
                                e.printStackTrace();
                            }

                            String finalDate = String.format("%s till %s", output1, output2);

                            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.date), finalDate));
                        }

                        // The name goes to the top of the list and the location to the bottom,
                        // whatever period rows were added in between.
                        lstSummaryItems.add(0, new PaymentSummaryDTO(getString(R.string.payment_summary_name), resourcesDTO.getDisplayName()));
                        lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_location), resourcesDTO.getLocation()));


                        setSummaryAdapter(lstSummaryItems);

                        getPaymentPrice(resourcesDTO.getSpaceId());
                    }

                    rlMainView.setVisibility(View.VISIBLE);
                }

                // Booking lookup failure. Returning true keeps the generic fallback dialog from
                // showing. After a credit purchase redirect, the server message is shown and the
                // user goes back to the resource list; otherwise nothing is shown.
                @Override
                boolean onServiceFailure(APIResponseDTO response)
                {

                    if (getArguments().getBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM"))
                    {
                        AntworkAppHelper.showFailureAlert(getActivity(), response == null ? getResources().getString(R.string.UIMessages_something_error) : response.getResult(), getString(R.string.oops), new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {

                                AntworkMainLeftDrawerActivity.returnToFragment(ResourceListingFragment.class, getFragmentManager());

                                return null;
                            }
                        });
                    }

                    return true;
                }
            });
        } else if (params.getBoolean("isEventBookingParam"))
        {

            // Event booking. The event itself arrives in the arguments, so no lookup is needed
            // before the price request.
            labelPaymentName = getString(R.string.payment_book_event);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Event_Booking);

            creditPaymentTypeName = getString(R.string.event).toLowerCase();

            // The start date gives the date row, and both ends give the time range in 12-hour
            // form.
            UpcomingEventDTO upcomingEventDTO = (UpcomingEventDTO) params.getSerializable("relatedObject");

            DateTime userDateTimeStart = new DateTime(upcomingEventDTO.getFromDate());
            String dateDisplay = userDateTimeStart.toString("EEEE, MMMM dd", locale);

            String startTime = userDateTimeStart.toString("h:mm a", locale);
            String endTime = (new DateTime(upcomingEventDTO.getToDate())).toString("h:mm a", locale);
            String timeDisplay = String.format("%s - %s", startTime, endTime);

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.date), dateDisplay));
            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_time), timeDisplay));
            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_location), upcomingEventDTO.getLocation()));

            // Free events, those with a null price, get date, time and location rows, but no name
            // row, no summary adapter and no price request.
            if (upcomingEventDTO.getPrice() != null)
            {

                lstSummaryItems.add(0, new PaymentSummaryDTO(getString(R.string.payment_summary_name), upcomingEventDTO.getName()));

                setSummaryAdapter(lstSummaryItems);

                getPaymentPrice(upcomingEventDTO.getSpaceId());
            }
        } else if (params.getSerializable("pos_extra_data_param") != null)
        {

            // POS order. The order details, items and totals come from the arguments.
            labelPaymentName = getString(R.string.payment_order);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Pos_Payment);

            creditPaymentTypeName = getString(R.string.payment_order);


            posPaymentConfirmDTO = (External_Payment_ConfirmDTO) params.getSerializable("pos_extra_data_param");

            // One row per ordered item, with its formatted price and quantity; the summary adapter
            // shows the quantity as "x" followed by the count.
            for (OrderItemDTO orderItemDTO : posPaymentConfirmDTO.getLstOrderItems())
            {
                lstSummaryItems.add(new PaymentSummaryDTO(orderItemDTO.getItemName(), AntworkAppHelper.formatDisplayCurrency(orderItemDTO), String.valueOf(orderItemDTO.getQuantity())));
            }

            // Total price row, with the credits total shown beside it.
            addPriceView(posPaymentConfirmDTO.getTotalPriceDisplay(), posPaymentConfirmDTO.getTotalPriceInCreditDisplay());

            if (posPaymentConfirmDTO.getTotalDiscount() > 0)
            {

                Float priceBeforeDiscount = posPaymentConfirmDTO.getTotalPrice().floatValue() + posPaymentConfirmDTO.getTotalDiscount().floatValue();
            }


            setSummaryAdapter(lstSummaryItems);

            getPaymentPrice(params.getInt("spaceId"));
        } else if (params.getSerializable("SELECTED_INTERNET_PLAN_PARAM") != null)
        {
            // Internet plan. A boost shows its speed and an expiry one day later; a regular
            // upgrade shows the plan name.
            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Internet_Upgrade);
            creditPaymentTypeName = getString(R.string.payment_internet_upgrade);

            internetPlanDTO = (InternetPlanDTO) params.getSerializable("SELECTED_INTERNET_PLAN_PARAM");

            if (internetPlanDTO.isBoost())
            {


                labelPaymentName = getString(R.string.payment_internet_boost);
                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.twenty_four_hr_boost), internetPlanDTO.getSpeed()));

                try
                {
                    // The expiry is shown as now plus one calendar day, formatted with the same
                    // day, month and time pattern.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd, MMMM, HH:mm", locale);
                    String currentDateandTime = simpleDateFormat.format(new Date());

                    Calendar c = Calendar.getInstance();
                    c.setTime(simpleDateFormat.parse(currentDateandTime));
                    c.add(Calendar.DATE, 1);  // number of days to add
                    String expiryDate = simpleDateFormat.format(c.getTime());

                    lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_expiration), expiryDate));
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }
            } else
            {

                labelPaymentName = getString(R.string.payment_internet_upgrade);
                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_type), "internet upgrade"));
                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_name), internetPlanDTO.getName()));
            }
            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_location), internetPlanDTO.getSpaceName()));

            setSummaryAdapter(lstSummaryItems);

            getPaymentPrice(-1);
        } else if (params.getSerializable("MICRO_SUBSCRIPTION_PRICE_PARAM") != null)
        {

            // Micro subscription. The plan name and validity period come from the arguments, and
            // the price is requested for the price object's space.
            labelPaymentName = getString(R.string.payment_micro_subscription);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Microsubscription);

            creditPaymentTypeName = getString(R.string.payment_subscription);

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_plan_type), params.getString("MICRO_SUBSCRIPTION_PLAN_NAME_PARAM")));


            microSubscriptionPriceDTO = (MicroSubscriptionPriceDTO) params.getSerializable("MICRO_SUBSCRIPTION_PRICE_PARAM");


            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_period), microSubscriptionPriceDTO.getValidityPeriodDisplayName()));

            setSummaryAdapter(lstSummaryItems);

            getPaymentPrice(microSubscriptionPriceDTO.getSpaceId());
        } else if (params.getSerializable("TRAY_ITEM_PARAM") != null)
        {

            // Tray and vending machine items share the POS redeem type. They differ only in their
            // labels and, in processPayment, in the item key sent.
            labelPaymentName = getString(R.string.payment_tray_order);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Pos_Payment);

            creditPaymentTypeName = getString(R.string.payment_tray);

            trayItem = (OrderItemDTO) params.getSerializable("TRAY_ITEM_PARAM");

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_name), trayItem.getItemName()));

            setSummaryAdapter(lstSummaryItems);

            getPaymentPrice(-1);
        } else if (params.getSerializable("VENDING_MACHINE_PARAM") != null)
        {
            labelPaymentName = getString(R.string.payment_vending_machine);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_Pos_Payment);

            creditPaymentTypeName = getString(R.string.payment_vending_machine);

            vendingMachineItem = (OrderItemDTO) params.getSerializable("VENDING_MACHINE_PARAM");

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_name), vendingMachineItem.getItemName()));

            setSummaryAdapter(lstSummaryItems);

            getPaymentPrice(-1);
        } else if (params.getSerializable("PRODUCT_PRICE_DTO_PARAM") != null)
        {

            // Product purchase. The period row is added only when the price object names a
            // validity period.
            labelPaymentName = getString(R.string.payment_buy_product);

            paymentTypeId = getResources().getInteger(R.integer.CouponRedeemType_BuyProduct);

            creditPaymentTypeName = getString(R.string.payment_product);

            lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_product), params.getString("PRODUCT_TITLE_PARAM")));

            antworkProductPriceDTO = (AntworkProductPriceDTO) params.getSerializable("PRODUCT_PRICE_DTO_PARAM");

            if (!AntworkAppHelper.isStringNullOrEmpty(antworkProductPriceDTO.getValidityPeriodDisplayName()))
            {

                lstSummaryItems.add(new PaymentSummaryDTO(getString(R.string.payment_summary_period), antworkProductPriceDTO.getValidityPeriodDisplayName()));
            }

            setSummaryAdapter(lstSummaryItems);

            getPaymentPrice(antworkProductPriceDTO.getSpaceId());
        }


        // Flows other than resource booking show their label in the title line, and move the
        // summary toggle to the start with bold 13dip text.
        if (!params.getBoolean("isResourceBooking", false))
        {
            txtResourceName.setText(labelPaymentName);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) txtShowSummary.getLayoutParams();
            // A rule value of 0 clears START_OF, so ALIGN_PARENT_START can take effect.
            layoutParams.addRule(RelativeLayout.START_OF, 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);

            txtShowSummary.setLayoutParams(layoutParams);

            txtShowSummary.setTypeface(new AntworkLookAndFeelHelper(getContext()).getSourceSansProBold());
            txtShowSummary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }


        // The coupon listener is attached after a short delay through assignCouponClickListener.
        assignCouponClickListener();

        return rootView;
    }

    /**
     * Wires the summary toggle and the cards and wallets selectors. Tapping a label checks its
     * radio button and fires that button's click, so both paths reach
     * onPaymentMethodGroupSelected.
     */
    private void setupClick()
    {

        rlShowSummary.setOnClickListener(v1 -> {
            // The rotation alternates between 0 and 180 degrees: (180 + 180) % 360 = 0.
            imgSummaryArrow.setRotation((imgSummaryArrow.getRotation() + 180) % 360);
            if (llSummary.getVisibility() == View.VISIBLE)
            {
                llSummary.setVisibility(View.GONE);
                txtShowSummary.setText(R.string.show_details);
            } else
            {
                llSummary.setVisibility(View.VISIBLE);
                txtShowSummary.setText(R.string.hide_details);
            }
        });

        txtCards.setOnClickListener(v2 -> {
            radioBtnCards.setChecked(true);
            radioBtnCards.performClick();

        });

        txtWallets.setOnClickListener(v3 -> {
            radiobtnWallets.setChecked(true);
            radiobtnWallets.performClick();


        });

        radioBtnCards.setOnClickListener(view -> onPaymentMethodGroupSelected(view));
        radiobtnWallets.setOnClickListener(view -> onPaymentMethodGroupSelected(view));

    }

    /**
     * The summary starts collapsed, with the "show details" caption.
     */
    private void setupView()
    {
        llSummary.setVisibility(View.GONE);
        txtShowSummary.setText(R.string.show_details);
    }

    /**
     * The adapter starts on the shared lstPaymentMethods list. setMethodAdapter later replaces
     * that field, and selectCards or selectCredits swap the list the adapter shows.
     */
    private void setupPaymentMethodAr()
    {
        paymentMethodAdapter = new PaymentMethodAdapter(lstPaymentMethods);
        lstViewMethods.setAdapter(paymentMethodAdapter);
    }

    /**
     * Clears the list before creating the adapter, so it starts empty. Its notifyDataSetChanged
     * then hides the pricing rows.
     */
    private void setupDiscountAr()
    {
        lstBookingDiscounts.clear();

        discountsAdapter = new DiscountsAdapter(getActivity(), lstBookingDiscounts, R.layout.booking_discount_dialog_item, DiscountsViewHolder.class, this);
        lstViewDiscounts.setAdapter(discountsAdapter);
    }

    /**
     * Clears the current choice and deselects every row of the displayed group before switching
     * groups, so no stale selection survives a toggle.
     */
    private void onPaymentMethodGroupSelected(View view)
    {


        // Is the button now checked?
        boolean checked = ((RadioButton) view).isChecked();

        // Check which radio button was clicked
        selectedPaymentMethod = null;
        isPaymentMethodSelected = false;

        // After selectCards or selectCredits the adapter holds a single group, so index 0 is the
        // visible one.
        ArrayList<PaymentMethodDTO> paymentMethodDTOS = paymentMethodAdapter.lstItems.get(0);

        for (PaymentMethodDTO paymentMethodDTO : paymentMethodDTOS)
        {
            paymentMethodDTO.setSelected(false);
        }

        switch (view.getId())
        {
            case R.id.radioBtnCards:
                if (checked)
                {
                    selectCards();
                }
                break;
            case R.id.radioBtnWallets:
                if (checked)
                {
                    selectCredits();
                }
                break;
        }
    }

    /**
     * Dismisses the coupon and gateway dialogs if they are showing, so they do not outlive this
     * view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (couponDialogFragment != null && couponDialogFragment.isVisible())
        {
            couponDialogFragment.dismiss();
        }

        if (paymentPopUp != null && paymentPopUp.isVisible())
        {
            paymentPopUp.dismiss();
        }
    }


    /**
     * Handles the calendar permission answer. Request code 1 adds the booked slot and code 2 adds
     * the event's dates, repeating the work of the callbacks passed to requestAndroidPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 1: calendar permission for a resource booking, 2: calendar permission for an event
        switch (requestCode)
        {

            case 1:
            {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                    // The day is onDate, or endDate when onDate is missing, joined with fromTime
                    // or toTime and parsed with yyyy-MM-dd HH:mm.
                    String startDateTime = String.format("%s %s", params.getString("onDate", params.getString("endDate")), params.getString("fromTime"));
                    String endDateTime = String.format("%s %s", params.getString("onDate", params.getString("endDate")), params.getString("toTime"));

                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", locale);

                    long startTime = 0;
                    long endTime = 0;
                    try
                    {
                        startTime = formatter.parse(startDateTime).getTime();
                        endTime = formatter.parse(endDateTime).getTime();

                        CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());

                        calendarEventQueryHandler.insertEvent(startTime, endTime, String.format("%s - %s", getString(R.string.meeting), params.getString("NAME_PARAM")), params.getString("DESCRIPTION_PARAM"), params.getString("RESOURCE_LOCATION_PARAM"));

                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }
            }


            break;

            // Code 2 runs whatever the grant result was, and ends by going to the main screen.
            case 2:
            {

                UpcomingEventDTO upcomingEventDTO = (UpcomingEventDTO) params.getSerializable("relatedObject");

                SpaceDTO spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), upcomingEventDTO.getSpaceId());

                long startTime = 0;

                long endTime = 0;

                // Recurring events add one calendar entry per occurrence, each shifted by the
                // space's timezone offset. Single events parse their own from and to strings
                // instead.
                if (upcomingEventDTO.getLstOccurenceDates() != null &&
                        upcomingEventDTO.getLstOccurenceDates().size() > 0)
                {

                    String format = "yyyy-M-d'T'H:m:s";

                    for (UpcomingEventDTO.EventDateDTO eventDateDTO : upcomingEventDTO.getLstOccurenceDates())
                    {
                        DateTime startDate = AntworkAppHelper.getDateTimeWithDefaultUserZone(eventDateDTO.getFromDateTime(), format);
                        DateTime endDate = AntworkAppHelper.getDateTimeWithDefaultUserZone(eventDateDTO.getToDateTime(), format);

                        // The space offset is added as an int to the millisecond values.
                        startTime = startDate.getMillis() + spaceDTO.getTimezoneUMTOffset().intValue();
                        endTime = endDate.getMillis() + spaceDTO.getTimezoneUMTOffset().intValue();

                        CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());
                        calendarEventQueryHandler.insertEvent(startTime, endTime, upcomingEventDTO.getName(), upcomingEventDTO.getDescription(), upcomingEventDTO.getLocation());
                    }
                } else
                {
                    String originalStartFormat = "yyyy-M-d'T'H:m:s";

                    String startDate = upcomingEventDTO.getFromDate();
                    String endDate = upcomingEventDTO.getToDate();

                    // Parse string to date
                    SimpleDateFormat fmt = new SimpleDateFormat(originalStartFormat, locale);
                    try
                    {
                        startTime = fmt.parse(startDate).getTime();
                        endTime = fmt.parse(endDate).getTime();

                        CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());

                        calendarEventQueryHandler.insertEvent(startTime, endTime, upcomingEventDTO.getName(), upcomingEventDTO.getDescription(), upcomingEventDTO.getLocation());

                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                }

                MainLeftDrawerActivity.goToMain(null);
            }
        }
    }

    /**
     * Shows only the group whose items carry a user account, then sets the card caption and shows
     * the gateway logo. If no such group exists, the adapter list is left as it was.
     */
    private void selectCards()
    {


        for (ArrayList<PaymentMethodDTO> list : lstPaymentMethods)
        {

            for (final PaymentMethodDTO methodDTO : list)
            {

                if (methodDTO.getUserAccountDTO() != null)
                {

                    // A one-group wrapper keeps lstPaymentMethods whole for the later wallet
                    // lookups in beforeProcessPayment.
                    ArrayList<ArrayList<PaymentMethodDTO>> temp = new ArrayList<>();
                    temp.add(list);

                    paymentMethodAdapter.lstItems = temp;

                    paymentMethodAdapter.notifyDataSetChanged();

                    // break leaves only the inner loop, so other groups are still scanned;
                    // setMethodAdapter keeps all cards in a single group.
                    break;
                }
            }
        }


        txtProceed.setText(getString(R.string.proceed_with).toUpperCase());
        imgPayFort.setVisibility(View.VISIBLE);
    }

    /**
     * Shows only the group whose items carry a wallet, then switches to the wallet caption and
     * hides the gateway logo.
     */
    private void selectCredits()
    {

        for (ArrayList<PaymentMethodDTO> methodDTOS : lstPaymentMethods)
        {

            for (PaymentMethodDTO methodDTO : methodDTOS)
            {

                if (methodDTO.getWalletDTO() != null)
                {

                    ArrayList<ArrayList<PaymentMethodDTO>> temp = new ArrayList<>();
                    temp.add(methodDTOS);

                    paymentMethodAdapter.lstItems = temp;

                    paymentMethodAdapter.notifyDataSetChanged();

                    break;
                }
            }
        }


        txtProceed.setText(getString(R.string.proceed_to_payment).toUpperCase());
        imgPayFort.setVisibility(View.GONE);
    }

    /**
     * Asks the server for the payable price and its discounts, updates the amounts and the
     * discount rows, then loads the payment methods. It runs at the start of every flow that has a
     * price, and again after a coupon is removed.
     */
    private void getPaymentPrice(final int spaceId)
    {
        // Stored so that coupon validation and the later method loading reuse the same space.
        this.spaceId = spaceId;
        final JSONObject data = AntworkApiHelper.getLoggedAPIParam(getContext());

        try
        {

            if (spaceId != -1)
            {
                data.put("SpaceId", spaceId);
            }

            data.put("PaymentTypeId", paymentTypeId);


            // After a coupon removal, the pre-discount prices from the last response replace the
            // current amounts before the request is built.
            if (withDeactivateCoupon)
            {

                if (creditAdvanceDiscount != null)
                {

                    creditAmountToPay = creditAdvanceDiscount.getPrice();
                }


                if (nonCreditAdvanceDiscount != null)
                {

                    nonCreditAmountToPay = nonCreditAdvanceDiscount.getPrice();
                }
            }


            // Price and currency follow the payment kind: credits use the credits currency id,
            // anything else uses the preferred currency.
            data.put("Price", isCreditPayment ? creditAmountToPay : nonCreditAmountToPay);
            data.put("CurrencyId", isCreditPayment ? getResources().getInteger(R.integer.CurrencyId_Credits) : AntworkAppHelper.getPreferredCurrencyId(getContext()));


        } catch (JSONException e)
        {
            e.printStackTrace();
        }


        APIHelper.CreatePortalAPIRequest("payments/GetPaymentPrice", data, this, true, new ApiResultCallback()
        {
            @Override
            void onSuccess(APIResponseDTO dto)
            {
                Log.wtf("devlog", new Gson().toJson(dto));


                PaymentPriceDTO paymentPriceDTO = (PaymentPriceDTO) AntworkAppHelper.getObjectFromJson(dto.getData(), PaymentPriceDTO.class);

                // An optional currency statement from the server is shown above the prices, or
                // hidden when empty.
                String statement = paymentPriceDTO.getPaymentCurrencyStatement();

                if (!AntworkAppHelper.isStringNullOrEmpty(statement))
                {
                    txtCurrencyStatement.setVisibility(View.VISIBLE);
                    txtCurrencyStatement.setText(statement);
                } else
                {
                    txtCurrencyStatement.setVisibility(View.GONE);
                }

                // Completes a coupon removal. It clears the flag and the active state and empties
                // the discount list; for resource bookings it rebuilds the list from the
                // resource's booking discounts.
                if (withDeactivateCoupon)
                {
                    withDeactivateCoupon = false;

                    isCouponActive = false;

                    lstBookingDiscounts.clear();

                    if (params.getBoolean("isResourceBooking"))
                    {

                        if (resourcesDTO.getLstBookingDiscounts() != null)
                        {

                            for (BookingDiscountDTO bookingDiscountDTO : resourcesDTO.getLstBookingDiscounts())
                            {

                                addDiscountView(bookingDiscountDTO.getName(), bookingDiscountDTO.getDiscountDisplay(), bookingDiscountDTO.getDescription());
                            }
                        }
                    }
                }

                discountsAdapter.notifyDataSetChanged();

                // Sorts the returned prices. The credits entry is kept aside; entries in neither
                // the preferred currency nor the payment currency are dropped; and the
                // preferred-currency entry becomes the non-credit discount. What remains in
                // copyDiscounts is displayed.
                ArrayList<PaymentPriceDiscountDTO> copyDiscounts = new ArrayList<>();


                PaymentPriceDiscountDTO advancedCreditDiscount = null;

                PaymentPriceDiscountDTO advancedNonCreditDiscount = null;

                ArrayList<PaymentPriceDiscountDTO> discountsToRemove = new ArrayList<>();

                copyDiscounts.addAll(paymentPriceDTO.getDiscountList());


                for (PaymentPriceDiscountDTO paymentPriceDiscountDTO : copyDiscounts)
                {

                    // For example, with entries in credits, in the preferred currency and in a
                    // third currency used for payment, the display keeps the preferred and
                    // payment-currency entries and drops the credits one.
                    if (paymentPriceDiscountDTO.getCurrencyId() == getResources().getInteger(R.integer.CurrencyId_Credits))
                    {

                        creditAdvanceDiscount = paymentPriceDiscountDTO;

                        discountsToRemove.add(paymentPriceDiscountDTO);


                        advancedCreditDiscount = paymentPriceDiscountDTO;
                    } else
                    {

                        if (!paymentPriceDiscountDTO.isUsedForPayment())
                        {

                            if (paymentPriceDiscountDTO.getCurrencyId() != getPreferredCurrencyId())
                            {

                                discountsToRemove.add(paymentPriceDiscountDTO);
                            } else
                            {

                                advancedNonCreditDiscount = paymentPriceDiscountDTO;
                            }
                        } else
                        {

                            if (paymentPriceDiscountDTO.getCurrencyId() == getPreferredCurrencyId())
                            {

                                advancedNonCreditDiscount = paymentPriceDiscountDTO;
                            }
                        }
                    }
                }

                copyDiscounts.removeAll(discountsToRemove);

                // Overwritten even with null, while creditAdvanceDiscount keeps its old value when
                // a response has no credits entry.
                nonCreditAdvanceDiscount = advancedNonCreditDiscount;

                // A discount row is added only when the server marks the price as discounted.
                if (advancedNonCreditDiscount != null && paymentPriceDTO.isDiscounted())
                {

                    addDiscountView(advancedNonCreditDiscount.getName(), advancedNonCreditDiscount.getDiscountDisplay(), advancedNonCreditDiscount.getDescription());
                }


                discountsAdapter.notifyDataSetChanged();


                // Outside resource bookings, the original-price row is relabelled as the initial
                // price and shows the undiscounted preferred-currency amount.
                if (!params.getBoolean("isResourceBooking", false))
                {

                    if (advancedNonCreditDiscount != null)
                    {

                        txtOriginalPriceDescription.setText(R.string.initial_price);

                        txtOriginalPrice.setText(AntworkAppHelper.formatDisplayCurrency(advancedNonCreditDiscount, true));
                    }
                }


                // The payable amount becomes the discounted price. When the base price is 0 and no
                // coupon is active, the coupon button is disabled, since there is nothing to
                // discount.
                if (isCreditPayment && advancedCreditDiscount != null)
                {

                    creditAmountToPay = advancedCreditDiscount.getDiscountedPrice();

                    if (advancedCreditDiscount.getPrice() == 0 && !isCouponActive)
                    {
                        AntworkLookAndFeelHelper.changeButtonState(txtCoupon, false);
                    } else
                    {
                        AntworkLookAndFeelHelper.changeButtonState(txtCoupon, true);
                    }
                } else if (advancedNonCreditDiscount != null)
                {

                    nonCreditAmountToPay = advancedNonCreditDiscount.getDiscountedPrice();


                    if (advancedNonCreditDiscount.getPrice() == 0 && !isCouponActive)
                    {

                        AntworkLookAndFeelHelper.changeButtonState(txtCoupon, false);
                    } else
                    {
                        AntworkLookAndFeelHelper.changeButtonState(txtCoupon, true);
                    }
                }


                // Displays the prices, then loads the payment methods labelled with the price in
                // the payment currency.
                displayPrices(copyDiscounts);

                getPaymentMethods(false, AntworkAppHelper.formatDisplayCurrency(paymentPriceDTO.getCurrencyUsedForPayment()), spaceId);
            }
        });
    }

    /**
     * Rebuilds the price rows. One entry gives a single row and hides the local-currency line.
     * More entries give the preferred-currency price plus, when it differs, a second-currency
     * line. An empty list leaves the rows as they were.
     */
    public void displayPrices(List<? extends DiscountedPrice> pricesList)
    {

        if (!pricesList.isEmpty())
        {

            llPrices.removeAllViews();

            int size = pricesList.size();

            if (size == 1)
            {

                addPriceView(AntworkAppHelper.formatDisplayCurrency(pricesList.get(0)), null);

                rlPriceInLocalCurrency.setVisibility(View.GONE);

                return;
            }

            String priceInPreferredCurrency = null;
            String priceInOtherCurrency = null;

            // If several entries fall on the same side, the last one wins.
            for (DiscountedPrice discountedPrice : pricesList)
            {

                if (discountedPrice.getCurrencyId() == AntworkAppHelper.getPreferredCurrencyId(getContext()))
                {
                    priceInPreferredCurrency = AntworkAppHelper.formatDisplayCurrency(discountedPrice);
                } else
                {

                    priceInOtherCurrency = AntworkAppHelper.formatDisplayCurrency(discountedPrice);
                }
            }

            // Example: a preferred "100 X" and another "27 Y" differ, so the main row reads
            // "approx. 100 X" and the local row shows "27 Y". Equal strings show only the main
            // row.
            boolean shouldShowOther = !AntworkAppHelper.isStringNullOrEmpty(priceInOtherCurrency) && !priceInOtherCurrency.equals(priceInPreferredCurrency);

            if (shouldShowOther)
            {
                priceInPreferredCurrency = "approx. " + priceInPreferredCurrency;

                rlPriceInLocalCurrency.setVisibility(View.VISIBLE);

                txtLocalCurrency.setText(priceInOtherCurrency);
            }

            addPriceView(priceInPreferredCurrency, "");
        }
    }

    /**
     * Inflates one price row into llPrices. A non-empty value is shown beside the label, separated
     * by a space; an empty or null value hides the secondary text.
     */
    public void addPriceView(String label, String value)
    {
        LinearLayout llPriceItem = (LinearLayout) getLayoutInflater().inflate(R.layout.payment_price_layout, null);
        TextView txtPrice = (TextView) llPriceItem.findViewById(R.id.txtMainCurrency);
        TextView txtComment = (TextView) llPriceItem.findViewById(R.id.txtSecondaryCurrency);

        if (!AntworkAppHelper.isStringNullOrEmpty(value))
        {
            label += " ";
        } else
        {
            txtComment.setVisibility(View.GONE);
        }

        txtPrice.setText(label);
        txtComment.setText(value);
        llPrices.addView(llPriceItem);
    }

    /**
     * Builds the method rows. Credit payments list wallets, plus cards when credits cost more than
     * 0; other payments list card accounts only. The results pass through setMethodAdapter. With
     * couponApplied, the coupon caption is kept and auto-selection may run again.
     */
    private void getPaymentMethods(boolean couponApplied, final String priceAfterDiscount, final int spaceId)
    {
        if (couponApplied)
        {
            isPaymentMethodSelected = false;
        }

        // The coupon caption goes back to "got a coupon" only on a load without a coupon and with
        // a positive amount.
        if (isCreditPayment)
        {
            if (creditAmountToPay > 0 && !couponApplied)
            {
                txtCoupon.setText(R.string.got_a_coupon);
            }
        } else
        {

            if (nonCreditAmountToPay > 0)
            {
                txtProceed.setText(getString(R.string.proceed_with).toUpperCase());
                imgPayFort.setVisibility(View.VISIBLE);

                if (nonCreditAmountToPay > 0 && !couponApplied)
                {
                    txtCoupon.setText(R.string.got_a_coupon);
                }
            }
        }

        final ArrayList<PaymentMethodDTO> lstMethodItems = new ArrayList<>();
        final JSONObject data = AntworkApiHelper.getLoggedAPIParam(getContext());

        try
        {
            data.put("PaymentTypeId", paymentTypeId);

            if (spaceId > 0)
            {

                data.put("SpaceId", spaceId);
            }
        } catch (JSONException e)
        {
            e.printStackTrace();
        }

        if (isCreditPayment)
        {
            APIHelper.CreatePortalAPIRequest("wallets/GetUserWallets", data, this, true, true, new ApiResultCallback()
            {
                @Override
                void onSuccess(APIResponseDTO dto)
                {
                    final ArrayList<GetUserWalletsDTO> getUserWalletsDTOS = (ArrayList<GetUserWalletsDTO>) AppHelper.getArrayListFromJsonObject(dto.getData(), GetUserWalletsDTO.class);

                    AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>()
                    {
                        @Override
                        public Void call(CheckUserSubscriptionValidityDTO checkUserSubscriptionValidityDTO)
                        {

                            // General wallets are those not tied to a specific payment. Each one
                            // gets a row, paired with the specific wallet of the same type if one
                            // exists.
                            ArrayList<GetUserWalletsDTO> centerOnly = new ArrayList<>();
                            for (GetUserWalletsDTO getUserWalletDTO : getUserWalletsDTOS)
                            {

                                if (!getUserWalletDTO.isSpecificPayment())
                                {
                                    centerOnly.add(getUserWalletDTO);
                                }
                            }


                            for (GetUserWalletsDTO walletsDTO : centerOnly)
                            {

                                GetUserWalletsDTO spaceWalletDTO = null;

                                for (GetUserWalletsDTO walletsDTO1 : getUserWalletsDTOS)
                                {

                                    if (walletsDTO1.isSpecificPayment())
                                    {

                                        if (walletsDTO1.getWalletTypeId(getContext()) == walletsDTO.getWalletTypeId(getContext()))
                                        {
                                            spaceWalletDTO = walletsDTO1;
                                            break;
                                        }
                                    }
                                }

                                // The row price is the credits amount followed by the default
                                // currency symbol.
                                lstMethodItems.add(new PaymentMethodDTO(String.format("%s %s", Currency.getFormat().format(creditAmountToPay), getString(R.string.defaultCurrencySymbol)), walletsDTO, null, spaceWalletDTO));
                            }


                            // Card accounts are added only when there is something to pay, so free
                            // purchases offer wallets only.
                            if (creditAmountToPay > 0)
                            {

                                APIHelper.CreatePortalAPIRequest("accounts/GetUserAccounts", data, ConfirmPaymentFragment.this, true, true, new ApiResultCallback()
                                {
                                    @Override
                                    void onSuccess(APIResponseDTO dto)
                                    {


                                        GetUserAccountResult getUserAccountResult = (GetUserAccountResult) AppHelper.getObjectFromJson(dto.getData(), GetUserAccountResult.class);


                                        final ArrayList<GetUserAccountsDTO> getUserAccountsDTOS1 = getUserAccountResult.getLstUserAccounts();

                                        String paymentGateWayLogo = getUserAccountResult.getPaymentGatewayLogo();

                                        // The gateway logo goes into the pay button icon and is
                                        // handed to the adapter for the card group header.
                                        Picasso.with(getContext()).load(paymentGateWayLogo).into(imgPayFort);

                                        paymentMethodAdapter.setPaymentGatewayLogo(paymentGateWayLogo);

                                        try
                                        {
                                            data.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                                            data.put("Value", Currency.getFormat().format(creditAmountToPay));
                                            data.put("DirectPurchase", true);
                                        } catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }


                                        for (GetUserAccountsDTO getUserAccountsDTO : getUserAccountsDTOS1)
                                        {
                                            // Card rows show the discounted price in the payment
                                            // currency.
                                            lstMethodItems.add(new PaymentMethodDTO(priceAfterDiscount, null, getUserAccountsDTO));
                                        }

                                        setMethodAdapter(lstMethodItems);
                                    }
                                });
                            } else
                            {

                                setMethodAdapter(lstMethodItems);
                            }

                            return null;
                        }
                    });
                }
            });
        } else
        {
            APIHelper.CreatePortalAPIRequest("accounts/GetUserAccounts", data, this, true, new ApiResultCallback()
            {
                @Override
                void onSuccess(APIResponseDTO dto)
                {
                    GetUserAccountResult getUserAccountResult = (GetUserAccountResult) AppHelper.getObjectFromJson(dto.getData(), GetUserAccountResult.class);

                    final ArrayList<GetUserAccountsDTO> getUserAccountsDTOS = getUserAccountResult.getLstUserAccounts();

                    String paymentGateWayLogo = getUserAccountResult.getPaymentGatewayLogo();

                    Picasso.with(getContext()).load(paymentGateWayLogo).into(imgPayFort);

                    paymentMethodAdapter.setPaymentGatewayLogo(paymentGateWayLogo);

                    // The preferred currency and the user props are fetched before any rows are
                    // built. The callbacks nest, so rows are added only after both have returned.
                    AntworkAppHelper.getPreferredCurrency(getContext(), new TNLCallable<Void, CurrencyDTO>()
                    {
                        @Override
                        public Void call(final CurrencyDTO currencyDTO)
                        {
                            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>()
                            {
                                @Override
                                public Void call(CheckUserSubscriptionValidityDTO props)
                                {
                                    for (GetUserAccountsDTO getUserAccountsDTO : getUserAccountsDTOS)
                                    {

                                        PaymentMethodDTO paymentMethodDTO = new PaymentMethodDTO(priceAfterDiscount, null, getUserAccountsDTO);

                                        // With a wallet from the caller, account types matching it
                                        // are enabled and the first match is preselected: company
                                        // wallets pair with company accounts, personal wallets
                                        // with personal accounts.
                                        if (selectedWalletDTO != null)
                                        {

                                            if (selectedWalletDTO.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company) &&
                                                    getUserAccountsDTO.getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                                            {

                                                if (!isPaymentMethodSelected)
                                                {

                                                    paymentMethodDTO.setSelected(true);
                                                    selectedPaymentMethod = paymentMethodDTO;
                                                    isPaymentMethodSelected = true;
                                                }

                                                paymentMethodDTO.setEnabled(true);
                                            } else if (selectedWalletDTO.getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal)
                                                    && getUserAccountsDTO.getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Personal))
                                            {

                                                if (!isPaymentMethodSelected)
                                                {

                                                    paymentMethodDTO.setSelected(true);
                                                    selectedPaymentMethod = paymentMethodDTO;
                                                    isPaymentMethodSelected = true;
                                                }

                                                paymentMethodDTO.setEnabled(true);
                                            }
                                        }

                                        lstMethodItems.add(paymentMethodDTO);
                                    }


                                    // For a zero amount, the "add card" and "use another card"
                                    // rows are dropped for each account type that already has a
                                    // saved card.
                                    if (nonCreditAmountToPay == 0)
                                    {

                                        boolean removeUseAnotherCompanyCard = false;
                                        boolean removeUseAnotherHomeCard = false;
                                        // Has a company card? remove use another company card
                                        for (PaymentMethodDTO paymentMethodDTO : lstMethodItems)
                                        {

                                            // Ignore add card and use card
                                            if (paymentMethodDTO.getUserAccountDTO().getUserAccountId() == ADD_CARD_ACCOUNT_ID ||
                                                    paymentMethodDTO.getUserAccountDTO().getUserAccountId() == USE_ANOTHER_CARD_ACCOUNT_ID)
                                            {
                                                continue;
                                            }
                                            if (paymentMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                                            {
                                                removeUseAnotherCompanyCard = true;
                                            } else if (paymentMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Personal))
                                            {
                                                removeUseAnotherHomeCard = true;
                                            }
                                        }

                                        // Example: a saved company card removes the company
                                        // placeholder rows but keeps the personal ones when no
                                        // personal card is saved.
                                        ArrayList<PaymentMethodDTO> temp = new ArrayList<>();
                                        if (removeUseAnotherCompanyCard)
                                        {
                                            for (PaymentMethodDTO paymentMethodDTO : lstMethodItems)
                                            {
                                                if ((paymentMethodDTO.getUserAccountDTO().getUserAccountId() == ADD_CARD_ACCOUNT_ID || paymentMethodDTO.getUserAccountDTO().getUserAccountId() == USE_ANOTHER_CARD_ACCOUNT_ID) &&
                                                        paymentMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                                                {
                                                    temp.add(paymentMethodDTO);
                                                }
                                            }
                                        }
                                        if (removeUseAnotherHomeCard)
                                        {
                                            for (PaymentMethodDTO paymentMethodDTO : lstMethodItems)
                                            {
                                                if ((paymentMethodDTO.getUserAccountDTO().getUserAccountId() == ADD_CARD_ACCOUNT_ID || paymentMethodDTO.getUserAccountDTO().getUserAccountId() == USE_ANOTHER_CARD_ACCOUNT_ID) &&
                                                        paymentMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Personal))
                                                {
                                                    temp.add(paymentMethodDTO);
                                                }
                                            }
                                        }

                                        lstMethodItems.removeAll(temp);
                                    }

                                    setMethodAdapter(lstMethodItems);

                                    return null;
                                }
                            });

                            return null;
                        }
                    });


                }
            });
        }
    }


    /**
     * Attaches the add-coupon listener 100 ms later, through a Handler on the calling thread's
     * looper.
     */
    private void assignCouponClickListener()

    {
        new Handler().postDelayed(() -> txtCoupon.setOnClickListener(getAddCouponListener()), 100);
    }

    /**
     * Opens the coupon dialog. On submit, the code is validated against the current price,
     * currency, redeem type and space; a valid coupon replaces the prices, the amounts and the
     * payment methods.
     */
    private View.OnClickListener getAddCouponListener()
    {
        return new View.OnClickListener()

        {

            @Override
            public void onClick(View v)
            {

                couponDialogFragment = new CouponSelectionListDialogFragment();

                couponDialogFragment.redeemTypeId = paymentTypeId;


                couponDialogFragment.submitAction = new TNLCallable<Void, String>()

                {
                    @Override
                    public Void call(final String couponCode)
                    {

                        JSONObject data = APIHelper.getLoggedAPIParam(getContext());

                        try
                        {
                            if (isCreditPayment)
                            {
                                data.put("Price", creditAmountToPay);
                                data.put("CurrencyId", getResources().getInteger(R.integer.CurrencyId_Credits));

                            } else
                            {
                                data.put("Price", nonCreditAmountToPay);
                                data.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                            }

                            data.put("CouponCode", couponCode);
                            data.put("RedeemTypeId", paymentTypeId);
                            // spaceId is the one last used by getPaymentPrice, or -1 when the flow
                            // has no space.
                            data.put("SpaceId", spaceId);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        APIHelper.CreatePortalAPIRequest("coupons/ValidateCoupon", data, ConfirmPaymentFragment.this, true, new ApiResultCallback()
                        {
                            @Override
                            void onSuccess(APIResponseDTO dto)
                            {

                                CouponDTO couponDTO = (CouponDTO) AntworkAppHelper.getObjectFromJson(dto.getData(), CouponDTO.class);


                                // On success the dialog closes, the coupon button switches to
                                // removal and the original-price rows are shown.
                                couponDialogFragment.dismiss();

                                isCouponActive = true;

                                txtCoupon.setText(R.string.remove_coupon);
                                txtCoupon.setOnClickListener(getRemoveCouponListener());
                                rlOriginalPrice.setVisibility(View.VISIBLE);
                                txtOriginalPriceDescription.setVisibility(View.VISIBLE);
                                txtOriginalPrice.setVisibility(View.VISIBLE);


                                selectedCouponId = couponDTO.getUserCouponId();

                                ArrayList<CouponDiscountDTO> copyDiscounts = new ArrayList<>();

                                ArrayList<CouponDiscountDTO> discountsToRemove = new ArrayList<>();

                                copyDiscounts.addAll(couponDTO.getDiscountList());

                                CouponDiscountDTO advancedCreditDiscount = null;
                                CouponDiscountDTO advancedNonCreditDiscount = null;


                                // Same sorting as the price response: credits kept aside, unused
                                // foreign currencies dropped, and the preferred currency chosen
                                // for the non-credit amount.
                                for (CouponDiscountDTO couponDiscountDTO : copyDiscounts)
                                {

                                    if (couponDiscountDTO.getCurrencyId() == getResources().getInteger(R.integer.CurrencyId_Credits))
                                    {

                                        discountsToRemove.add(couponDiscountDTO);

                                        advancedCreditDiscount = couponDiscountDTO;
                                    } else
                                    {

                                        if (!couponDiscountDTO.isCurrencyUsedForPayment())
                                        {

                                            if (couponDiscountDTO.getCurrencyId() != AntworkAppHelper.getPreferredCurrencyId(getContext()))
                                            {

                                                discountsToRemove.add(couponDiscountDTO);
                                            } else
                                            {

                                                advancedNonCreditDiscount = couponDiscountDTO;
                                            }
                                        } else
                                        {

                                            if (couponDiscountDTO.isCurrencyUsedForPayment() && couponDiscountDTO.getCurrencyId() == AntworkAppHelper.getPreferredCurrencyId(getContext()))
                                            {

                                                advancedNonCreditDiscount = couponDiscountDTO;
                                            }
                                        }
                                    }
                                }


                                copyDiscounts.removeAll(discountsToRemove);


                                if (advancedNonCreditDiscount != null)
                                {
                                    addDiscountView(advancedNonCreditDiscount.getName(), advancedNonCreditDiscount.getDiscountDisplay(), advancedNonCreditDiscount.getDescription());
                                }


                                // Pre-coupon amounts are saved only once, with zero meaning unset,
                                // so removal returns to the first saved amounts. For example, a
                                // price of 100 with a coupon bringing it to 80 saves 100, and
                                // removal sets 100 back.
                                if (creditAmountToPayBeforeCoupon == 0)
                                {

                                    creditAmountToPayBeforeCoupon = creditAmountToPay;
                                }


                                if (nonCreditAmountToPayBeforeCoupon == 0)
                                {

                                    nonCreditAmountToPayBeforeCoupon = nonCreditAmountToPay;
                                }

                                if (isCreditPayment && advancedCreditDiscount != null)
                                {

                                    creditAmountToPay = advancedCreditDiscount.getDiscountedPrice();


                                } else if (advancedNonCreditDiscount != null)
                                {

                                    nonCreditAmountToPay = advancedNonCreditDiscount.getDiscountedPrice();
                                }


                                displayPrices(copyDiscounts);

                                // Methods reload with couponApplied set to true, which resets
                                // isPaymentMethodSelected and allows auto-selection to run again.
                                getPaymentMethods(true, AntworkAppHelper.formatDisplayCurrency(couponDTO.getCurrencyUsedForPayment()), spaceId);
                            }
                        });

                        return null;
                    }
                };

                // The coupon dialog is non-cancelable and is shown on the activity's fragment
                // manager.
                couponDialogFragment.show(getActivity().getFragmentManager(), couponDialogFragment.getClass().getName());
                couponDialogFragment.setCancelable(false);
            }
        };
    }


    /**
     * Restores the pre-coupon amounts, clears the coupon id and flags the next price call to
     * rebuild the discounts. The button returns to add mode at once, before the response arrives.
     */
    private View.OnClickListener getRemoveCouponListener()

    {
        return new View.OnClickListener()

        {
            @Override
            public void onClick(View v)
            {

                selectedCouponId = 0;

                creditAmountToPay = creditAmountToPayBeforeCoupon;

                nonCreditAmountToPay = nonCreditAmountToPayBeforeCoupon;

                withDeactivateCoupon = true;

                getPaymentPrice(spaceId);

                txtCoupon.setText(R.string.got_a_coupon);
                txtCoupon.setOnClickListener(getAddCouponListener());
            }
        };
    }

    /**
     * Appends a discount row; the adapter's notifyDataSetChanged also shows the pricing details.
     */
    private void addDiscountView(final String name, final String calculatedValue, final String description)

    {

        lstBookingDiscounts.add(new BookingDiscountDTO(name, description, calculatedValue));

        discountsAdapter.notifyDataSetChanged();
    }

    /**
     * Starts a payment. It builds the common request fields and requires a selected method. For
     * new-card rows it asks whether to save the card and shows a form before continuing to
     * beforeProcessPayment.
     */
    private void btnSubmitClick() throws JSONException
    {

        // The button is disabled for 1000 ms to absorb repeated taps.
        AntworkLookAndFeelHelper.changeButtonState(rlSubmitContainer, false);

        new Handler().postDelayed(() -> AntworkLookAndFeelHelper.changeButtonState(rlSubmitContainer, true), 1000);


        if (paymentMethodAdapter == null)
        {

            return;
        }

        final JSONObject data = APIHelper.getLoggedAPIParam(getContext());

        // The client IP from shared preferences is sent only when one is stored.
        String ip = AppHelper.getSharedPreferences(getContext(), "IP_ADDRESS");
        if (!AntworkAppHelper.isStringNullOrEmpty(ip))
        {
            data.put("CustomerIP", ip);
        }

        // Local copy, so the dialog callbacks use the method selected at the moment of the tap.
        final PaymentMethodDTO selectedPaymentMethod = this.selectedPaymentMethod;

        if (selectedPaymentMethod == null)
        {
            Toast.makeText(getActivity(), getString(R.string.UIMessages_no_payment_method_selected), Toast.LENGTH_LONG).show();
            return;
        }


        if (selectedCouponId > 0)
        {
            data.put("UserCouponId", selectedCouponId);
        }


        // Placeholder rows (-1 or -2) need the save-card choice and the pre-payment form before
        // the payment can go ahead.
        if (selectedPaymentMethod.getUserAccountDTO() != null && (selectedPaymentMethod.getUserAccountDTO().getUserAccountId() == ADD_CARD_ACCOUNT_ID ||
                selectedPaymentMethod.getUserAccountDTO().getUserAccountId() == USE_ANOTHER_CARD_ACCOUNT_ID))
        {

            AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.watch_out),
                    getString(R.string.remember_card_details_prompt),
                    getString(R.string.save_card_details),
                    getString(R.string.dont_save_card_details), () -> {

                        data.put("IsSaveNewCard", true);

                        PrePaymentFormDialogFragment prePaymentFormDialogFragment = new PrePaymentFormDialogFragment();

                        prePaymentFormDialogFragment.onFormSentListener = () -> {
                            try
                            {
                                beforeProcessPayment(selectedPaymentMethod, data);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        };

                        prePaymentFormDialogFragment.show(getActivity().getFragmentManager(), PrePaymentFormDialogFragment.class.getName());

                        return null;
                    }, () -> {


                        data.put("IsSaveNewCard", false);

                        PrePaymentFormDialogFragment prePaymentFormDialogFragment = new PrePaymentFormDialogFragment();

                        prePaymentFormDialogFragment.onFormSentListener = () -> {
                            try
                            {
                                beforeProcessPayment(selectedPaymentMethod, data);
                            } catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        };

                        prePaymentFormDialogFragment.show(getActivity().getFragmentManager(), PrePaymentFormDialogFragment.class.getName());

                        return null;
                    });
        } else
        {

            data.put("IsSaveNewCard", false);

            beforeProcessPayment(selectedPaymentMethod, data);
        }
    }

    /**
     * Completes the request for the chosen method. Card accounts get AccountId and, for credit
     * payments, the wallet to credit. Wallet choices first check the balance and then either pay
     * or offer to buy credits.
     */
    private void beforeProcessPayment(final PaymentMethodDTO finalMethodDTO, final JSONObject data) throws JSONException
    {
        if (finalMethodDTO.getUserAccountDTO() != null)
        {

            // Only real account ids (greater than 0) are sent. Placeholders leave AccountId out,
            // which later routes the payment through the gateway dialog.
            if (finalMethodDTO.getUserAccountDTO().getUserAccountId() > 0)
            {
                data.put("AccountId", finalMethodDTO.getUserAccountDTO().getUserAccountId());
            }

            if (isCreditPayment)
            {

                // Credit payments made with a new card are flagged as card payments.
                if (finalMethodDTO.getUserAccountDTO().getUserAccountId() == USE_ANOTHER_CARD_ACCOUNT_ID || finalMethodDTO.getUserAccountDTO().getUserAccountId() == ADD_CARD_ACCOUNT_ID)
                {
                    data.put("IsCreditCardPayment", true);
                }

                // Company accounts fund the company wallet and other accounts fund the personal
                // wallet. The first matching wallet in the wallet group supplies WalletId.
                if (finalMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                {

                    for (ArrayList<PaymentMethodDTO> subList : lstPaymentMethods)
                    {
                        for (PaymentMethodDTO methodDTO : subList)
                        {
                            if (methodDTO.getWalletDTO() != null)
                            {
                                if (methodDTO.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company))
                                {
                                    data.put("WalletId", methodDTO.getWalletDTO().getWalletId());
                                    break;
                                }
                            }
                        }
                    }
                } else
                {
                    for (ArrayList<PaymentMethodDTO> subList : lstPaymentMethods)
                    {
                        for (PaymentMethodDTO methodDTO : subList)
                        {
                            if (methodDTO.getWalletDTO() != null)
                            {
                                if (methodDTO.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal))
                                {
                                    data.put("WalletId", methodDTO.getWalletDTO().getWalletId());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            processPayment(data, finalMethodDTO);

        } else
        {


            // user has selected a credit wallet and not a user account


            // 1. check that there's enough balance in that wallet


            AntworkApiHelper.getUserCreditBalancesByWallet(getActivity(), true, finalMethodDTO.getWalletDTO().getWalletId(), paymentTypeId, new TNLCallable<Void, Double>()
            {
                // Fetches the balance for that wallet and payment type. A cost above the balance
                // blocks the payment; for example, a cost of 30 against a balance of 20 falls
                // short.
                @Override
                public Void call(Double aDouble)
                {

                    if (creditAmountToPay > aDouble)
                    {

                        // Company wallet: only company plan subscribers who are also primary
                        // employees are offered to buy credits; everyone else gets a warning only.
                        if (finalMethodDTO.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company))
                        {

                            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>()
                            {
                                @Override
                                public Void call(CheckUserSubscriptionValidityDTO props)
                                {


                                    if (!props.isCompanyPlanSubscriber() || !props.isPrimaryCompanyEmployee())
                                    {

                                        AntworkAppHelper.showWarningAlert(getActivity(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_insuffisant_credits), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_confirmation), getResources().getString(R.string.got_it), null, false, 0);
                                    } else
                                    {

                                        AppHelper.showTwoButtonsDialog(getActivity(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_confirmation), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_insuffisant_credits), getString(R.string.buy_credits), AppHelper.getStringFromKeyValue(getActivity(), R.string.Taglogic_UIMessagesKeys_Constants_UIMessages_btn_cancel), new Callable<Void>()
                                        {
                                            @Override
                                            public Void call() throws Exception
                                            {

                                                AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(BuyCreditsFragment.class, null, false);
                                                return null;
                                            }
                                        }, null);
                                    }

                                    return null;
                                }
                            });


                        } else
                        {

                            // Personal wallet: offers to buy credits. The redirect flag is set
                            // both in the new arguments and in this fragment's own arguments, so
                            // on return GetResource and the success alert take the post-purchase
                            // path.
                            AppHelper.showTwoButtonsDialog(getActivity(), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_confirmation_redirect), AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_insuffisant_credits_redirect), getString(R.string.buy_credits), getString(R.string.never_mind), new Callable<Void>()
                            {
                                @Override
                                public Void call() throws Exception
                                {

                                    Bundle args = new Bundle();
                                    args.putBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM", true);
                                    getArguments().putBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM", true);


                                    AntworkMainLeftDrawerActivity.redirectToFragment(
                                            BuyCreditsFragment.class,
                                            args,
                                            true);


                                    return null;
                                }
                            }, null);
                        }

                    } else
                    {

                        try
                        {
                            // There is enough balance, so the wallet id is added and the payment
                            // proceeds.
                            data.put("WalletId", finalMethodDTO.getWalletDTO().getWalletId());
                            processPayment(data, finalMethodDTO);
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }

                    return null;
                }
            });


        }

    }


    /**
     * Opens the non-cancelable gateway dialog with the payment and return urls.
     * onTransactionComplete is handed to the dialog to resume the flow.
     */
    public void showPayfortPopup(final String paymentUrl, final String returnUrl, final Callable<Void> onTransactionComplete)
    {

        Bundle params = new Bundle();
        params.putString("payment_url", paymentUrl);
        params.putString("return_url", returnUrl);

        paymentPopUp = new APGDialogFragment();
        paymentPopUp.setArguments(params);
        paymentPopUp.setCancelable(false);
        paymentPopUp.onTransactionComplete = onTransactionComplete;
        paymentPopUp.show(getActivity().getFragmentManager(), paymentPopUp.getClass().getName());

    }

    /**
     * Picks the payment endpoint and adds the flow-specific fields, then sends the request. The
     * response continues either directly or through the gateway dialog, and ends in a success,
     * pending or failure alert.
     */
    private void processPayment(final JSONObject data, final PaymentMethodDTO finalMethodDTO) throws JSONException
    {
        // Subscription fields are set first. The chain that follows may overwrite
        // methodPaymentName for the other flows.
        if (params.getBoolean("isRenewSubscription"))
        {
            methodPaymentName = "payments/ProcessUserPlanSubscriptionRenewTokenPayment";
            data.put("SubscriptionId", currentUserSubscriptionPlanID);
            data.put("SubscriptionPlanId", subcriptionPlanId);

        } else if (params.getBoolean("isUpgradeSubscription"))
        {

            methodPaymentName = "payments/ProcessUserPlanSubscriptionUpgradeTokenPayment";
            data.put("SubscriptionId", currentUserSubscriptionPlanID);
            data.put("NewSubscriptionPlanId", subcriptionPlanId);
            data.put("SubscriptionPlanId", subcriptionPlanId);

        } else if (subcriptionPlanId > 0)
        {

            methodPaymentName = "payments/ProcessUserPlanSubscriptionTokenPayment";
            data.put("SubscriptionPlanId", subcriptionPlanId);
        }

        // Buy Credits
        if (chargeCreditAmount > 0)
        {

            // Credit purchases use the company endpoint or the user endpoint depending on the type
            // of the chosen account.
            data.put("CreditAmount", chargeCreditAmount);

            if (finalMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
            {
                methodPaymentName = "payments/ProcessChargeCompanyCreditTokenPayment";
            } else
            {

                methodPaymentName = "payments/ProcessChargeUserCreditTokenPayment";
            }
        } else if (chargePapersAmount > 0)
        {

            data.put("PrintingBalance", chargePapersAmount);



            if (finalMethodDTO.getUserAccountDTO() != null)
            {
                if (finalMethodDTO.getUserAccountDTO().getUserAccountId() > 0)
                {
                    data.put("AccountId", finalMethodDTO.getUserAccountDTO().getUserAccountId());
                }
            }

            // The printing endpoint is picked inside the user-props callback, from the company
            // plan flag.
            AntworkAppHelper.getUserProps(getActivity(), true, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>()
            {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO props)
                {

                    methodPaymentName = props.isCompanyPlanSubscriber() ? "payments/ProcessChargePrintingBalanceCompanyCreditPayment" : "payments/ProcessChargePrintingBalanceUserCreditPayment";

                    return null;
                }
            });

        } else if (params.getBoolean("isResourceBooking"))
        {
            // Book a resource

            if (finalMethodDTO.getWalletDTO() != null)
            {
                // Booking endpoint chosen by wallet type, or by account type when a card was
                // chosen.
                if (finalMethodDTO.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company))
                {
                    methodPaymentName = "payments/ProcessBookResourceCompanyCreditPayment";
                } else
                {
                    methodPaymentName = "payments/ProcessBookResourceUserCreditPayment";
                }
            } else if (finalMethodDTO.getUserAccountDTO() != null)
            {

                if (finalMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                {
                    methodPaymentName = "payments/ProcessBookResourceCompanyCreditPayment";
                } else
                {
                    methodPaymentName = "payments/ProcessBookResourceUserCreditPayment";
                }
            }


            // Booking details repeat those sent to GetResource, but PeriodCount is sent whenever
            // it is positive, not only for period 3.
            int bookingPeriodId = params.getInt("bookingPeriodId");
            data.put("BookingPeriodId", bookingPeriodId);

            try
            {
                data.put("ResourceId", params.getInt("resourceId"));
                data.put("FromDate", params.getString("startDate"));
                data.put("ToDate", params.getString("endDate"));


                if (bookingPeriodId == 1)
                {
                    data.put("FromTime", params.getString("fromTime"));
                    data.put("ToTime", params.getString("toTime"));
                }

                if (params.getInt("PeriodCount") > 0)
                {
                    data.put("PeriodCount", params.getInt("PeriodCount"));
                }
                data.put("CurrencyId", AntworkAppHelper.getPreferredCurrencyId(getContext()));
                data.put("SpaceId", params.getInt("spaceId"));

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        } else if (params.getBoolean("isEventBookingParam"))
        {
            // Event booking sends the event id and the attendee name and email from the arguments.
            UpcomingEventDTO upcomingEventDTO = (UpcomingEventDTO) params.getSerializable("relatedObject");

            String firstName = params.getString("firstName");
            String lastName = params.getString("lastName");
            String email = params.getString("email");


            if (finalMethodDTO.getWalletDTO() != null)
            {
                if (finalMethodDTO.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Company))
                {
                    methodPaymentName = "payments/ProcessBookEventCompanyCreditPayment";
                } else
                {
                    methodPaymentName = "payments/ProcessBookEventUserCreditPayment";
                }
            } else if (finalMethodDTO.getUserAccountDTO() != null)
            {

                if (finalMethodDTO.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                {
                    methodPaymentName = "payments/ProcessBookEventCompanyCreditPayment";
                } else
                {
                    methodPaymentName = "payments/ProcessBookEventUserCreditPayment";
                }
            }

            data.put("EventId", upcomingEventDTO.getObjectId());
            // SpaceId here is the currently selected space, not the event's own space.
            data.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
            data.put("FirstName", firstName);
            data.put("LastName", lastName);
            data.put("Email", email);
        } else if (chargeDaysAmount > 0)
        {

            // Day access sends the space and the number of days.
            methodPaymentName = "payments/ProcessChargeDayAccessUserCreditPayment";
            data.put("SpaceId", params.getInt("spaceId"));
            data.put("DayAccess", chargeDaysAmount);
        } else if (posPaymentConfirmDTO != null)
        {

            // POS orders send the order id, the QR code, the location and the POS external payment
            // type.
            methodPaymentName = "payments/ProcessCustomCreditPayment";
            data.put("OrderId", posPaymentConfirmDTO.getOrderId());
            data.put("QRCode", posPaymentConfirmDTO.getQRCode());
            data.put("Location", params.getString("pos_location_param"));
            data.put("ExternalPaymentTypeId", getResources().getInteger(R.integer.ExternalPaymentType_POS));
        } else if (internetPlanDTO != null)
        {


            // Internet plan endpoint: company users, meaning primary employees or company plan
            // subscribers, use the company endpoint.
            AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>()
            {
                @Override
                public Void call(CheckUserSubscriptionValidityDTO props)
                {

                    if (props.isPrimaryCompanyEmployee() || props.isCompanyPlanSubscriber())
                    {
                        methodPaymentName = "payments/ProcessCompanyUpgradeInternetPlanCreditPayment";
                    } else
                    {
                        methodPaymentName = "payments/ProcessUserUpgradeInternetPlanCreditPayment";
                    }

                    return null;
                }
            });


            data.put("PlanId", internetPlanDTO.getPlanId());
        } else if (microSubscriptionPriceDTO != null)
        {
            // Micro subscriptions send the price id, and IsAutoRenew only when the price object
            // asks for it.
            methodPaymentName = "payments/ProcessUserAntworkSubscriptionNewCreditPayment";
            data.put("SubscriptionPriceId", microSubscriptionPriceDTO.getAntworkSubscriptionPriceId());

            if (microSubscriptionPriceDTO.isAutoRenew())
            {
                data.put("IsAutoRenew", true);
            }
        } else if (trayItem != null)
        {

            // Tray and vending machine items share the custom endpoint and differ only in the item
            // key and the external payment type.
            methodPaymentName = "payments/ProcessCustomCreditPayment";
            data.put("TrayItemId", trayItem.getItemId());
            data.put("ExternalPaymentTypeId", getResources().getInteger(R.integer.ExternalPaymentType_Tray));
        } else if (vendingMachineItem != null)
        {

            methodPaymentName = "payments/ProcessCustomCreditPayment";
            data.put("VendingMachineItemId", vendingMachineItem.getItemId());
            data.put("ExternalPaymentTypeId", getResources().getInteger(R.integer.ExternalPaymentType_Vending_Machine));
        } else if (antworkProductPriceDTO != null)
        {


            methodPaymentName = "payments/ProcessUserBuyProductCreditPayment";
            data.put("ProductPriceId", antworkProductPriceDTO.getAntworkProductPriceId());
        }

        // Sent with a read timeout argument of 200; the callback continues the flow.
        APIHelper.CreatePortalAPIRequestWithReadTimeout(methodPaymentName, data, 200, this, true, new ApiResultCallback()
        {


            @Override
            void onSuccess(APIResponseDTO dto)
            {

                if (isCreditPayment)
                {

                    // Completion handler for credit payments, run either directly or after the
                    // gateway.
                    final TNLCallable onTransactionCompleteCreditPayment = new TNLCallable<Void, APIResponseDTO>()
                    {
                        @Override
                        public Void call(APIResponseDTO dto1)
                        {

                            // Bookings resolve the booking id from the billing id, ask whether
                            // invites are allowed and show the calendar prompt with that answer.
                            if (params.getBoolean("isResourceBooking"))
                            {

                                final ProcessResourceBookingCreditsPaymentDTO processResourceBookingCreditsPaymentDTO = (ProcessResourceBookingCreditsPaymentDTO)
                                        AppHelper.getObjectFromJson(dto1.getData(), ProcessResourceBookingCreditsPaymentDTO.class);



                                final JSONObject data = APIHelper.getLoggedAPIParam(getContext());


                                try
                                {
                                    data.put("BillingId", processResourceBookingCreditsPaymentDTO.getBillingId());
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }


                                APIHelper.CreatePortalAPIRequest("payments/GetObjectIdByBillingId", data, ConfirmPaymentFragment.this, true, true, new ApiResultCallback()
                                {
                                    @Override
                                    void onSuccess(APIResponseDTO dto)
                                    {

                                        final GetObjectIdByBillingIdDTO getObjectIdByBillingIdDTO = (GetObjectIdByBillingIdDTO) AppHelper.getObjectFromJson(dto.getData(), GetObjectIdByBillingIdDTO.class);

                                        try
                                        {
                                            data.put("ResourceBookingId", getObjectIdByBillingIdDTO.getObjectId());
                                        } catch (JSONException e)
                                        {
                                            e.printStackTrace();
                                        }


                                        // A failure here is not shown to the user as an error; it
                                        // only means the invite prompt is skipped.
                                        APIHelper.CreatePortalAPIRequest("bookings/CanInviteToBooking", data, ConfirmPaymentFragment.this, true, true, new ApiResultCallback()
                                        {
                                            @Override
                                            void onSuccess(APIResponseDTO dto)
                                            {
                                                showAddtoCalendarDialogForResource(getObjectIdByBillingIdDTO, true);
                                            }

                                            @Override
                                            boolean onServiceFailure(APIResponseDTO result)
                                            {



                                                showAddtoCalendarDialogForResource(getObjectIdByBillingIdDTO, false);



                                                return true;
                                            }
                                        });
                                    }
                                });


                            } else if (params.getBoolean("isEventBookingParam")
                                    && !params.getBoolean("isBookingForFriendParam"))

                            {


                                // Events booked for oneself get a success alert, followed by the
                                // calendar prompt unless the event is fully booked.
                                final UpcomingEventDTO upcomingEventDTO = (UpcomingEventDTO) params.getSerializable("relatedObject");


                                AppHelper.showSuccessAlert(getActivity(),
                                        getString(R.string.UIMessages_payment_success),
                                        getString(R.string.yay),
                                        getString(R.string.awesome),
                                        new Callable<Void>()
                                        {
                                            @Override
                                            public Void call() throws Exception
                                            {

                                                if (!upcomingEventDTO.isFullyBooked())
                                                {
                                                    showAddToCalendarDialogForEvent(upcomingEventDTO);

                                                } else
                                                {
                                                    AntworkMainLeftDrawerActivity.goToMain(null);
                                                }

                                                return null;
                                            }
                                        }, true, 0);


                            } else
                            {

                                // Other flows get a success message chosen by purchase kind, with
                                // an override message from the arguments for micro subscriptions
                                // and products.
                                String successMessage = getString(R.string.UIMessages_payment_success);
                                String buttonMessage = getString(R.string.awesome);

                                if (chargePapersAmount > 0)
                                {

                                    successMessage = getString(R.string.UIMessages_top_up_printing_success, String.valueOf(chargePapersAmount));
                                } else if (posPaymentConfirmDTO != null)
                                {

                                    successMessage = getString(R.string.UIMessages_pos_order_success);
                                    buttonMessage = getString(R.string.yum);
                                } else if (microSubscriptionPriceDTO != null || antworkProductPriceDTO != null)
                                {

                                    String overrideMessage = params.getString("MICRO_SUBSCRIPTION_PRODUCT_SUCCESS_MESSAGE");

                                    if (!AntworkAppHelper.isStringNullOrEmpty(overrideMessage))
                                    {
                                        successMessage = overrideMessage;
                                    }
                                }


                                AppHelper.showSuccessAlert(getActivity(),
                                        successMessage,
                                        getString(R.string.yay),
                                        buttonMessage,
                                        new Callable<Void>()
                                        {
                                            @Override
                                            public Void call() throws Exception
                                            {

                                                MainLeftDrawerActivity.goToMain(null);


                                                return null;
                                            }
                                        }, true, 0);
                            }

                            return null;
                        }
                    };


                    // Wallet payments and saved cards finish at once. New-card credit payments go
                    // through the gateway, then resend the same request with IsDirectPayment and
                    // without IsCreditCardPayment.
                    if (finalMethodDTO.getWalletDTO() != null || data.has("AccountId"))
                    {
                        onTransactionCompleteCreditPayment.call(dto);
                    } else
                    {

                        final ProcessTokenPaymentDTO processTokenPaymentDTO1 = (ProcessTokenPaymentDTO) AppHelper.getObjectFromJson(dto.getData(), ProcessTokenPaymentDTO.class);
                        showPayfortPopup(processTokenPaymentDTO1.getPaymentUrl(), processTokenPaymentDTO1.getReturnUrl(), new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {

                                try
                                {
                                    if (data.has("IsCreditCardPayment"))
                                    {
                                        data.remove("IsCreditCardPayment");
                                    }

                                    data.put("IsDirectPayment", true);
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }


                                APIHelper.CreatePortalAPIRequestWithReadTimeout(methodPaymentName, data, 200, ConfirmPaymentFragment.this, true, new ApiResultCallback()
                                {
                                    @Override
                                    void onSuccess(APIResponseDTO dto)
                                    {

                                        onTransactionCompleteCreditPayment.call(dto);
                                    }
                                });

                                return null;
                            }
                        });
                    }
                } else
                {

                    // Token payment response. Cached subscription validity is deleted so the next
                    // check reloads it.
                    final ProcessTokenPaymentDTO processTokenPaymentDTO1 = (ProcessTokenPaymentDTO) AppHelper.getObjectFromJson(dto.getData(), ProcessTokenPaymentDTO.class);

                    final JSONObject loggedData = APIHelper.getLoggedAPIParam(getContext());

                    AntworkApiHelper.deleteCachedDataForRequest(getContext(), "subscriptions/CheckUserSubscriptionValidity", loggedData);

                    // start discovering beacons after a new or renewed subscription
                    if (subcriptionPlanId > 0 && !params.getBoolean("isUpgradeSubscription"))
                    {
                        // Beacon discovery starts after a new or renewed subscription, but not
                        // after an upgrade.
                        AntworkAppHelper.startBeaconsDiscovering(getActivity());
                    }


                    // Handles both the direct response (ProcessTokenPaymentDTO) and the gateway
                    // status lookup (TransactionStatusDTO): success, pending with the transaction
                    // id, or failure with the status message.
                    final TNLCallable onTransactionComplete = new TNLCallable()
                    {
                        @Override
                        public Void call(Object object)
                        {


                            if (object instanceof ProcessTokenPaymentDTO)
                            {
                                ProcessTokenPaymentDTO processTokenPaymentDTO1 = (ProcessTokenPaymentDTO) object;
                                if (processTokenPaymentDTO1.isSuccess())
                                {

                                    String successMessage = "";


                                    // Message by purchase kind; flows not listed here get an empty
                                    // message.
                                    if (params.getBoolean("isRenewSubscription"))
                                    {
                                        successMessage = getString(R.string.UIMessages_renew_subscription_success);
                                    } else if (params.getBoolean("isUpgradeSubscription"))
                                    {
                                        successMessage = getString(R.string.UIMessages_upgrade_subscription_success);
                                    } else if (chargeCreditAmount > 0)
                                    {

                                        successMessage = getString(R.string.UIMessages_buy_credits_payment_success);
                                    } else if (subcriptionPlanId > 0)
                                    {

                                        successMessage = getString(R.string.UIMessages_payment_success);
                                    }


                                    AppHelper.showSuccessAlert(getActivity(), successMessage,
                                            getString(R.string.yay),
                                            getString(R.string.awesome),
                                            new Callable<Void>()
                                            {
                                                @Override
                                                public Void call() throws Exception
                                                {

                                                    // After success, renew and upgrade may show the
                                                    // details form, a post-purchase redirect returns to
                                                    // this screen class, and otherwise navigation is
                                                    // re-enabled and the app goes to the main screen.
                                                    if (params.getBoolean("isRenewSubscription") ||
                                                            params.getBoolean("isUpgradeSubscription"))
                                                    {

                                                        showSubscriptionForm();
                                                    } else if (getArguments().getBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM"))
                                                    {

                                                        AntworkMainLeftDrawerActivity.returnToFragment(ConfirmPaymentFragment.class, getFragmentManager());
                                                    } else
                                                    {

                                                        AntworkMainLeftDrawerActivity.enableAllNabigationMenu();

                                                        // go to home
                                                        AntworkMainLeftDrawerActivity.goToMain(null);
                                                    }


                                                    return null;
                                                }
                                            }, true, 0);
                                } else
                                {


                                    if (processTokenPaymentDTO1.isPending())
                                    {


                                        String message = String.format(AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_unknown_status_payment), processTokenPaymentDTO1.getTransactionId());

                                        AppHelper.showWarningAlert(getActivity(),
                                                message,
                                                getString(R.string.oops),
                                                getString(R.string.got_it),
                                                new Callable<Void>()
                                                {
                                                    @Override
                                                    public Void call() throws Exception
                                                    {

                                                        // do nothing
                                                        return null;
                                                    }
                                                }, false, 0);
                                    } else
                                    {
                                        String message = String.format(AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_failure_status_payment), processTokenPaymentDTO1.getStatusMessage());

                                        AppHelper.showFailureAlert(getActivity(),
                                                message,
                                                getString(R.string.oops),
                                                getString(R.string.got_it),
                                                new Callable<Void>()
                                                {
                                                    @Override
                                                    public Void call() throws Exception
                                                    {

                                                        // do nothing
                                                        return null;
                                                    }
                                                }, false, 0);
                                    }
                                }
                            } else if (object instanceof TransactionStatusDTO)
                            {
                                TransactionStatusDTO transactionStatusDTO = (TransactionStatusDTO) object;
                                if (transactionStatusDTO.isSuccess())
                                {
                                    String successMessage = "";


                                    if (params.getBoolean("isRenewSubscription"))
                                    {
                                        successMessage = getString(R.string.UIMessages_renew_subscription_success);
                                    } else if (params.getBoolean("isUpgradeSubscription"))
                                    {
                                        successMessage = getString(R.string.UIMessages_upgrade_subscription_success);
                                    } else if (chargeCreditAmount > 0)
                                    {

                                        successMessage = getString(R.string.UIMessages_buy_credits_payment_success);
                                    } else if (subcriptionPlanId > 0)
                                    {

                                        successMessage = getString(R.string.UIMessages_payment_success);
                                    }

                                    AppHelper.showSuccessAlert(getActivity(), successMessage,
                                            getString(R.string.yay),
                                            getString(R.string.awesome),
                                            new Callable<Void>()
                                            {
                                                @Override
                                                public Void call() throws Exception
                                                {

                                                    if (params.getBoolean("isRenewSubscription") ||
                                                            params.getBoolean("isUpgradeSubscription"))
                                                    {

                                                        showSubscriptionForm();
                                                    } else if (getArguments().getBoolean("REDIRECT_AFTER_CREDIT_PURCHASE_PARAM"))
                                                    {

                                                        AntworkMainLeftDrawerActivity.returnToFragment(ConfirmPaymentFragment.class, getFragmentManager());
                                                    } else
                                                    {

                                                        AntworkMainLeftDrawerActivity.enableAllNabigationMenu();

                                                        // go to home
                                                        AntworkMainLeftDrawerActivity.goToMain(null);
                                                    }


                                                    return null;
                                                }
                                            }, true, 0);
                                } else if (transactionStatusDTO.isPending())
                                {
                                    String message = String.format(AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_unknown_status_payment), processTokenPaymentDTO1.getTransactionId());

                                    AppHelper.showWarningAlert(getActivity(),
                                            message,
                                            AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_failure),
                                            new Callable<Void>()
                                            {
                                                @Override
                                                public Void call() throws Exception
                                                {

                                                    // do nothing
                                                    return null;
                                                }
                                            }
                                    );
                                } else
                                {
                                    String message = String.format(AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_failure_status_payment), transactionStatusDTO.getStatusMessage());

                                    AppHelper.showFailureAlert(getActivity(),
                                            message,
                                            AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_failure),
                                            new Callable<Void>()
                                            {
                                                @Override
                                                public Void call() throws Exception
                                                {

                                                    // do nothing
                                                    return null;
                                                }
                                            });
                                }
                            }

                            return null;
                        }
                    };



                    // Saved cards and zero-amount payments complete at once. Otherwise the gateway
                    // dialog runs, and the transaction status is fetched by its id afterwards.
                    if (data.has("AccountId") || nonCreditAmountToPay == 0)
                    {
                        onTransactionComplete.call(processTokenPaymentDTO1);
                    } else
                    {
                        showPayfortPopup(processTokenPaymentDTO1.getPaymentUrl(), processTokenPaymentDTO1.getReturnUrl(), new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {
                                try
                                {
                                    final JSONObject data = APIHelper.getLoggedAPIParam(getContext());


                                    data.put("TransactionId", processTokenPaymentDTO1.getTransactionId());


                                    APIHelper.CreatePortalAPIRequest("payments/GetTransactionStatus", data, ConfirmPaymentFragment.this, true, new ApiResultCallback()
                                    {
                                        @Override
                                        void onSuccess(APIResponseDTO dto)
                                        {

                                            final TransactionStatusDTO processTokenPaymentDTO1 = (TransactionStatusDTO) AppHelper.getObjectFromJson(dto.getData(), TransactionStatusDTO.class);

                                            onTransactionComplete.call(processTokenPaymentDTO1);
                                        }

                                        @Override
                                        boolean onServiceFailure(APIResponseDTO dto)
                                        {
                                            // If the status lookup fails, a failure alert is shown
                                            // with a blank status and the generic fallback is
                                            // suppressed.
                                            String message = String.format(AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_failure_status_payment), " ");

                                            AppHelper.showFailureAlert(getActivity(),
                                                    message,
                                                    AppHelper.getStringFromKeyValue(getActivity(), R.string.UIMessagesKeys_Constants_UIMessages_failure),
                                                    null);

                                            return true;
                                        }
                                    });
                                } catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }
                                return null;
                            }
                        });
                    }
                }

            }

            // Any service failure of the payment request shows the server message, then returns to
            // the resource list, or pops the back stack if that fails.
            @Override
            boolean onServiceFailure(APIResponseDTO dto)
            {
                AntworkAppHelper.showFailureAlert(getActivity(), dto.getResult(), getString(R.string.oops), new Callable<Void>()
                {
                    @Override
                    public Void call() throws Exception
                    {

                        try
                        {
                            AntworkMainLeftDrawerActivity.returnToFragment(ResourceListingFragment.class, getFragmentManager());
                        } catch (Exception e)
                        {
                            // fall back to the previous screen
                            getFragmentManager().popBackStack();
                        }
                        return null;
                    }
                });

                return true;
            }
        });
    }

    /**
     * Shows the user details dialog when the plan asked for it, going to the main screen on
     * dismiss. When the flag is false the method does nothing, so the success alert leaves the
     * user on this screen.
     */
    private void showSubscriptionForm()
    {
        if (isFillUserInfo)
        {
            final SubscriptionUserDetailsDialogFragment subscriptionUserDetailsDialogFragment = new SubscriptionUserDetailsDialogFragment();
            subscriptionUserDetailsDialogFragment.onDismiss = new Callable<Void>()
            {
                @Override
                public Void call() throws Exception
                {
                    AntworkMainLeftDrawerActivity.goToMain(null);
                    return null;
                }
            };
            subscriptionUserDetailsDialogFragment.show(getActivity().getFragmentManager(), SubscriptionUserDetailsDialogFragment.class.getName());
        }
    }

    /**
     * Binds every view. It must run right after inflation, before any other code touches these
     * fields.
     */
    private void bindViews()
    {
        rlSubmitContainer = (RelativeLayout) findViewById(R.id.rlSubmitContainer);
        rlMainView = (RelativeLayout) findViewById(R.id.rlMainView);
        rlShowSummary = (RelativeLayout) findViewById(R.id.rlShowSummary);
        rlOriginalPrice = (RelativeLayout) findViewById(R.id.rlOriginalPrice);
        rlPriceInLocalCurrency = (RelativeLayout) findViewById(R.id.rlPriceInLocalCurrency);
        llSummary = (LinearLayout) findViewById(R.id.llSummary);
        llPricingDetails = (LinearLayout) findViewById(R.id.llPricingDetails);
        llPrices = (LinearLayout) findViewById(R.id.llPrices);
        txtProceed = (TextView) findViewById(R.id.txtProceed);
        imgPayFort = (ImageView) findViewById(R.id.imgPayFort);
        imgResource = (ImageView) findViewById(R.id.imgResource);
        imgSummaryArrow = (ImageView) findViewById(R.id.imgSummaryArrow);
        txtCoupon = (TextView) findViewById(R.id.txtCoupon);
        txtShowSummary = (TextView) findViewById(R.id.txtShowSummary);
        txtResourceName = (TextView) findViewById(R.id.txtResourceName);
        txtPriceSummary = (TextView) findViewById(R.id.txtPriceSummary);
        txtOriginalPriceDescription = (TextView) findViewById(R.id.txtOriginalPriceDescription);
        txtOriginalPrice = (TextView) findViewById(R.id.txtOrginalPrice);
        txtLocalCurrency = (TextView) findViewById(R.id.txtLocalCurrency);
        txtCurrencyStatement = (TextView) findViewById(R.id.txtCurrencyStatement);
        lstViewDiscounts = (TNLExpandedListView) findViewById(R.id.lstViewDiscounts);
        lstViewMethods = (WrapContentExpandableListView) findViewById(R.id.lstViewMethods);
        lstViewSummary = (TNLExpandedListView) findViewById(R.id.lstViewSummary);
        radioBtnCards = (RadioButton) findViewById(R.id.radioBtnCards);
        radiobtnWallets = (RadioButton) findViewById(R.id.radioBtnWallets);
        txtCards = (TextView) findViewById(R.id.txtCards);
        txtWallets = (TextView) findViewById(R.id.txtWallets);
    }

    /**
     * Lists the discount rows. notifyDataSetChanged also toggles the pricing details and the
     * original-price rows by whether the list is empty.
     */
    public class DiscountsAdapter extends TNLBaseAdapterWithoutPaging<BookingDiscountDTO>
    {

        public DiscountsAdapter(Activity context, ArrayList<BookingDiscountDTO> lstItems, int layoutId, Class viewHolderClass, Object fragment)
        {
            super(context, lstItems, layoutId, viewHolderClass, fragment);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final View view = super.getView(position, convertView, parent);


            final DiscountsViewHolder discountsViewHolder = (DiscountsViewHolder) viewHolder;

            final BookingDiscountDTO dto = lstItems.get(position);


            discountsViewHolder.txtDiscountDisplay.setText(dto.getName());

            discountsViewHolder.txtCalculatedDiscount.setText(dto.getDiscountDisplay());


            // The info icon appears only for discounts with a description; tapping it opens a
            // full-screen popup with that text.
            if (AntworkAppHelper.isStringNullOrEmpty(dto.getDescription()))
            {
                discountsViewHolder.imgDiscountInfo.setVisibility(View.GONE);
            } else
            {
                discountsViewHolder.imgDiscountInfo.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        InfoPopupDialog infoPopupDialog = new InfoPopupDialog(ConfirmPaymentFragment.this.getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                        infoPopupDialog.setDescription(dto.getDescription());
                        infoPopupDialog.setTitle(getString(R.string.discounted_price));
                        infoPopupDialog.show();
                    }
                });

                discountsViewHolder.imgDiscountInfo.setVisibility(View.VISIBLE);
            }


            return view;
        }

        /**
         * An empty list hides the pricing details and the original price; any entry shows them,
         * before the rows are refreshed.
         */
        @Override
        public void notifyDataSetChanged()
        {

            if (lstItems.isEmpty())
            {
                llPricingDetails.setVisibility(View.GONE);

                txtOriginalPrice.setVisibility(View.GONE);

                txtOriginalPriceDescription.setVisibility(View.GONE);

                rlOriginalPrice.setVisibility(View.GONE);
            } else
            {
                llPricingDetails.setVisibility(View.VISIBLE);

                txtOriginalPrice.setVisibility(View.VISIBLE);

                txtOriginalPriceDescription.setVisibility(View.VISIBLE);

                rlOriginalPrice.setVisibility(View.VISIBLE);
            }

            super.notifyDataSetChanged();
        }
    }

    /**
     * Expandable list of method groups. Each group holds either wallets or card accounts, as
     * decided by its first item, and every group is kept expanded.
     */
    public class PaymentMethodAdapter extends BaseExpandableListAdapter
    {


        /**
         * Type values for headers and rows: 0 for wallets, 1 for card accounts.
         */
        private final int WALLET_TYPE = 0;
        private final int USER_ACCOUNT_TYPE = 1;
        private final int CHILD_TYPE_COUNT = 2;

        private String paymentGatewayLogo;
        /**
         * Replaced by selectCards or selectCredits with a one-group list.
         */
        ArrayList<ArrayList<PaymentMethodDTO>> lstItems;


        PaymentMethodAdapter(ArrayList lstItems)
        {
            this.lstItems = lstItems;
        }


        @Override
        public int getGroupCount()
        {
            return lstItems.size();
        }

        @Override
        public int getChildrenCount(int i)
        {

            if (lstItems.get(i) == null)
            {
                return 0;
            }

            return lstItems.get(i).size();
        }

        @Override
        public ArrayList<PaymentMethodDTO> getGroup(int i)
        {

            return lstItems.get(i);
        }

        @Override
        public PaymentMethodDTO getChild(int groupPosition, int childPosition)
        {
            return lstItems.get(groupPosition).get(childPosition);
        }

        /**
         * All ids are 0 and not stable, so the list rebinds rows by position.
         */
        @Override
        public long getGroupId(int i)
        {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return 0;
        }

        @Override
        public boolean hasStableIds()
        {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup)
        {
            LayoutInflater infalInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolderHeaderWalletsAccounts viewHolderHeaderWalletsAccounts;
            // Headers and rows share recycled views, so a view tagged with a row holder is
            // inflated again as a header.
            if (view == null || (view.getTag() instanceof PaymentMethodViewHolder))
            {


                view = infalInflater.inflate(R.layout.adapter_header_wallets_accounts, viewGroup, false);
                viewHolderHeaderWalletsAccounts = new ViewHolderHeaderWalletsAccounts(view);
                view.setTag(viewHolderHeaderWalletsAccounts);


            } else
            {

                viewHolderHeaderWalletsAccounts = (ViewHolderHeaderWalletsAccounts) view.getTag();
            }

            ArrayList<PaymentMethodDTO> dtos = getGroup(groupPosition);


            viewHolderHeaderWalletsAccounts.txtDescription.setTextColor(getResources().getColor(R.color.antworkBlack));


            // Header text is set only for non-empty groups: the wallet group shows the
            // discounted-bundle info, the card group the gateway logo.
            if (dtos.size() > 0)
            {


                if (getGroupType(groupPosition) == WALLET_TYPE)
                {

                    viewHolderHeaderWalletsAccounts.txtDescription.setText(R.string.credit_bundles_discounted_info);
                    viewHolderHeaderWalletsAccounts.imgPayfort.setVisibility(View.GONE);
                } else
                {


                    AntworkAppHelper.loadImage(getContext(), paymentGatewayLogo, viewHolderHeaderWalletsAccounts.imgPayfort);
                    viewHolderHeaderWalletsAccounts.txtDescription.setText(R.string.payment_verified_by);
                    viewHolderHeaderWalletsAccounts.imgPayfort.setVisibility(View.VISIBLE);
                }
            }


            // Expanding on every bind keeps all groups open; the list has no collapsed state.
            lstViewMethods.expandGroup(groupPosition);


            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup)
        {
            if (getChildrenCount(groupPosition) == 0)
            {
                return view;
            }


            LayoutInflater infalInflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            final PaymentMethodDTO dto = getChild(groupPosition, childPosition);

            final PaymentMethodViewHolder viewHolder;

            // A recycled header view is replaced by a fresh row layout.
            if (view == null || view.getTag() instanceof ViewHolderHeaderWalletsAccounts)
            {
                view = infalInflater.inflate(R.layout.adapter_lst_payment_method, viewGroup, false);
                viewHolder = new PaymentMethodViewHolder(view);
                view.setTag(viewHolder);
            } else
            {
                viewHolder = (PaymentMethodViewHolder) view.getTag();
            }


            if (getChildType(groupPosition, childPosition) == WALLET_TYPE)
            {

                // Placeholder ids get no price text.
                if (dto.getWalletDTO().getWalletId() != USE_ANOTHER_CARD_ACCOUNT_ID && dto.getWalletDTO().getWalletId() != ADD_CARD_ACCOUNT_ID)
                {
                    viewHolder.txtPrice.setText(dto.getPrice());
                }

                viewHolder.llBalanceContainer.setVisibility(View.VISIBLE);

                viewHolder.txtLabel.setText(String.format("%s: ", getString(R.string.balance)));
                // The balance is shown as a whole number, so 12.7 shows as 12, followed by the
                // wallet's currency symbol.
                viewHolder.txtBalance.setText(AntworkAppHelper.formatDisplayCurrency(String.valueOf(dto.getWalletDTO().getBalance().intValue()), dto.getWalletDTO().getCurrencySymbol()));
                viewHolder.txtBalance.setVisibility(View.VISIBLE);


                // Set wallet name
                if (dto.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal))
                {
                    viewHolder.txtPaymentMethod.setText(dto.getWalletDTO().getName());

                } else
                {
                    viewHolder.txtPaymentMethod.setText(R.string.company_wallet);
                }


                // Selected and unselected icons differ for personal and company wallets.
                if (dto.getSelected())
                {

                    if (dto.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal))
                    {
                        viewHolder.imgPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_personal_wallet_selected_green));
                    } else
                    {

                        viewHolder.imgPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_company_wallet_selected_green));
                    }
                } else
                {


                    if (dto.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal))
                    {

                        viewHolder.imgPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_personal_wallet_unselected));
                    } else
                    {


                        viewHolder.imgPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_company_wallet_unselected));
                    }
                }
            } else if (getChildType(groupPosition, childPosition) == USER_ACCOUNT_TYPE)
            {


                if (dto.getUserAccountDTO().getUserAccountId() != USE_ANOTHER_CARD_ACCOUNT_ID && dto.getUserAccountDTO().getUserAccountId() != ADD_CARD_ACCOUNT_ID)
                {
                    viewHolder.txtPrice.setText(dto.getPrice());
                }

                // The card text goes into the label, and the balance line is hidden for card rows.
                viewHolder.txtLabel.setText(dto.getUserAccountDTO().getCard());
                viewHolder.txtBalance.setVisibility(View.GONE);

                if (dto.getUserAccountDTO().getUserAccountId() == USE_ANOTHER_CARD_ACCOUNT_ID)
                {
                    viewHolder.txtPaymentMethod.setText(dto.getUserAccountDTO().getCard());
                    viewHolder.llBalanceContainer.setVisibility(View.GONE);
                } else if (dto.getUserAccountDTO().getUserAccountId() == ADD_CARD_ACCOUNT_ID)
                {

                    // A lone add-card row uses its own card text. With other rows present, it is
                    // labelled by account type.
                    if (getGroup(groupPosition).size() == 1)
                    {
                        viewHolder.txtPaymentMethod.setText(dto.getUserAccountDTO().getCard());
                        viewHolder.llBalanceContainer.setVisibility(View.GONE);
                    } else
                    {
                        if (dto.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Personal))
                        {
                            viewHolder.txtPaymentMethod.setText(R.string.my_payment_card);
                        } else if (dto.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Company))
                        {
                            viewHolder.txtPaymentMethod.setText(R.string.company_payment_card);
                        }

                        viewHolder.llBalanceContainer.setVisibility(View.VISIBLE);
                    }
                } else
                {

                    if (dto.getUserAccountDTO().getAccountTypeId() == getResources().getInteger(R.integer.AccountType_Personal))
                    {
                        viewHolder.txtPaymentMethod.setText(R.string.my_saved_card);
                    } else
                    {
                        viewHolder.txtPaymentMethod.setText(R.string.company_saved_card);
                    }


                    viewHolder.llBalanceContainer.setVisibility(View.VISIBLE);
                }


                if (dto.getSelected())
                {
                    viewHolder.imgPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_card_selected));
                } else
                {

                    viewHolder.imgPaymentMethod.setImageDrawable(getResources().getDrawable(R.drawable.ic_payment_card_unselected));
                }

                // The enabled state applies only when a wallet came from the caller.
                if (selectedWalletDTO != null)
                {

                    if (dto.isEnabled())
                    {
                        LookAndFeelHelper.changeButtonState(viewHolder.rlRootView, true);
                    } else
                    {

                        LookAndFeelHelper.changeButtonState(viewHolder.rlRootView, false);
                    }
                }
            }

            // A click selects this row alone across the displayed groups, updates the pay button
            // and, for wallets with free credits, explains how the free credits will be used.
            viewHolder.rlRootView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {


                    if (dto.getSelected())
                    {
                        return;
                    }

                    for (ArrayList<PaymentMethodDTO> subLst : lstItems)
                    {

                        for (PaymentMethodDTO methodDTO : subLst)
                        {
                            methodDTO.setSelected(false);
                        }
                    }

                    dto.setSelected(true);

                    selectedPaymentMethod = dto;


                    notifyDataSetChanged();

                    // Rows with neither a free wallet nor a wallet are cards, so the gateway logo
                    // and the card caption are shown.
                    if (dto.getFreeWalletDTO() == null && dto.getWalletDTO() == null)
                    {
                        imgPayFort.setVisibility(View.VISIBLE);
                        txtProceed.setText(R.string.proceed_with);

                    } else
                    {
                        imgPayFort.setVisibility(View.GONE);
                        txtProceed.setText(R.string.proceed_to_payment);
                    }


                    // The free-credits notice appears only when the wallet balance exceeds the
                    // cost. The cost is covered entirely by free credits when the free balance is
                    // enough; otherwise the amount is split.
                    if (dto.getFreeWalletDTO() != null)
                    {

                        AntworkApiHelper.getUserCreditBalancesByWallet(getActivity(), true, dto.getWalletDTO().getWalletId(), paymentTypeId, new TNLCallable<Void, Double>()
                        {
                            @Override
                            public Void call(Double aDouble)
                            {

                                if (creditAmountToPay < aDouble)
                                {


                                    String text = Currency.getFormat().format(creditAmountToPay);


                                    String walletName = dto.getWalletDTO().getWalletTypeId(getContext()) == getResources().getInteger(R.integer.WALLET_Personal) ? getString(R.string.personal_wallet) : getString(R.string.company_wallet);


                                    String message;

                                    if (creditAmountToPay <= dto.getFreeWalletDTO().getBalance())
                                    {

                                        message = String.format(getString(R.string.free_credits_deduction), AntworkAppHelper.formatDisplayCurrency(text, dto.getWalletDTO().getCurrencySymbol()));
                                    } else
                                    {


                                        // For example, a cost of 30 with 10 free credits uses the
                                        // 10 free credits and takes the remaining 20 from the
                                        // named wallet.
                                        double temp = creditAmountToPay - dto.getFreeWalletDTO().getBalance();

                                        String remainingCredits = Currency.getFormat().format(temp);

                                        String systemCredits = Currency.getFormat().format(dto.getFreeWalletDTO().getBalance());


                                        message = String.format(getString(R.string.free_credits_depleted),
                                                AntworkAppHelper.formatDisplayCurrency(systemCredits, dto.getWalletDTO().getCurrencySymbol()),
                                                AntworkAppHelper.formatDisplayCurrency(remainingCredits, dto.getWalletDTO().getCurrencySymbol()), walletName);
                                    }


                                    AntworkAppHelper.showWarningAlert(getActivity(), message, getString(R.string.heads_up),
                                            getString(R.string.got_it), new Callable<Void>()
                                            {
                                                @Override
                                                public Void call() throws Exception
                                                {


                                                    return null;
                                                }
                                            }, true, 0);
                                }
                                return null;

                            }
                        });
                    }
                }
            });

            // The free-credits line shows the free balance, the flow noun and the currency symbol,
            // all in lowercase.
            if (dto.getFreeWalletDTO() == null)
            {
                viewHolder.llFreeWallet.setVisibility(View.GONE);

            } else
            {

                viewHolder.llFreeWallet.setVisibility(View.VISIBLE);

                String creditPrice = Currency.getFormat().format(dto.getFreeWalletDTO().getBalance());

                String freeCredits = String.format(getString(R.string.you_have_free_currency), creditPrice, creditPaymentTypeName, dto.getWalletDTO().getCurrencySymbol()).toLowerCase();

                viewHolder.txtFreeWallet.setText(freeCredits);

            }


            // The selected row gets a green border and green title text; the others get gray.
            if (dto.getSelected())
            {
                viewHolder.rlRootView.setBackground(getResources().getDrawable(R.drawable.bg_btn_white_with_green_border));
                viewHolder.txtPaymentMethod.setTextColor(getResources().getColor(R.color.antworkGreen));
            } else
            {

                viewHolder.rlRootView.setBackground(getResources().getDrawable(R.drawable.bg_btn_white_with_gray_border));
                viewHolder.txtPaymentMethod.setTextColor(getResources().getColor(R.color.antworkDark));
            }

            AntworkLookAndFeelHelper.adjustImageViewWidthHeight(viewHolder.imgPaymentMethod, viewHolder.imgPaymentMethod.getDrawable());

            return view;
        }

        /**
         * Reports at least 2 types: for example, 1 group gives 2 and 3 groups give 3.
         */
        @Override
        public int getChildTypeCount()
        {
            return lstItems.size() >= CHILD_TYPE_COUNT ? lstItems.size() : CHILD_TYPE_COUNT;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition)
        {
            if (getChild(groupPosition, childPosition).getWalletDTO() != null)
            {
                return WALLET_TYPE;
            } else
            {
                return USER_ACCOUNT_TYPE;
            }
        }

        /**
         * Reads the first child, so it depends on non-empty groups; setMethodAdapter adds only
         * non-empty lists.
         */
        @Override
        public int getGroupType(int groupPosition)
        {
            if (getChild(groupPosition, 0).getWalletDTO() != null)
            {
                return WALLET_TYPE;
            } else
            {
                return USER_ACCOUNT_TYPE;
            }
        }

        public void setPaymentGatewayLogo(final String paymentGatewayLogo)
        {
            this.paymentGatewayLogo = paymentGatewayLogo;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }
    }

    /**
     * Summary rows: a bold label, an optional quantity, and a value that may be shown struck
     * through.
     */
    private class PaymentSummaryAdapter extends TNLBaseAdapterWithoutPaging<PaymentSummaryDTO>
    {

        PaymentSummaryViewHolder paymentSummaryViewHolder;
        AntworkLookAndFeelHelper lookAndFeelHelper;


        public PaymentSummaryAdapter(Activity context, ArrayList<PaymentSummaryDTO> lstItems, int layoutId, Class viewHolderClass, Object fragment)
        {
            super(context, lstItems, layoutId, viewHolderClass, fragment);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            final View view = super.getView(position, convertView, parent);

            PaymentSummaryDTO dto = lstItems.get(position);

            paymentSummaryViewHolder = (PaymentSummaryViewHolder) viewHolder;

            lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());

            paymentSummaryViewHolder.txtLabel.setTypeface(lookAndFeelHelper.getSourceSansProBold());
            paymentSummaryViewHolder.txtLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            paymentSummaryViewHolder.txtLabel.setText(dto.getName());

            // The quantity shows as "x" followed by the count, and is hidden when missing.
            if (AntworkAppHelper.isStringNullOrEmpty(dto.getQuantity()))
            {

                paymentSummaryViewHolder.txtQuantity.setVisibility(View.GONE);
            } else
            {

                paymentSummaryViewHolder.txtQuantity.setText(String.format("x%s", dto.getQuantity()));

                paymentSummaryViewHolder.txtQuantity.setVisibility(View.VISIBLE);
            }

            // Without an old value the plain value goes into txtOldValue. With one, the old value
            // is shown struck through instead.
            if (AntworkAppHelper.isStringNullOrEmpty(dto.getOldValue()))
            {

                paymentSummaryViewHolder.txtOldValue.setText(dto.getValue());

            } else
            {

                paymentSummaryViewHolder.txtOldValue.setVisibility(View.VISIBLE);

                paymentSummaryViewHolder.txtOldValue.setText(dto.getOldValue());
                paymentSummaryViewHolder.txtOldValue.setPaintFlags(paymentSummaryViewHolder.txtOldValue.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }

            return view;
        }
    }

    /**
     * Offers to invite people to the booking. "Sure" opens the invites screen with the booking id
     * and a cleared back stack; "later" goes to the main screen.
     */
    private void showInviteFriendsDialog(final int resourceBookingId)
    {
        AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.yay), getString(R.string.UIMessages_credit_payment_invitation_prompt), getString(R.string.sure), getString(R.string.maybe_later), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {

                Bundle args = new Bundle();
                args.putInt("ResourceBookingId", resourceBookingId);

                AntworkMainLeftDrawerActivity.redirectToFragmentWithClearStack(
                        ResourceBookingInvitesFragment.class,
                        args,
                        false);

                return null;
            }
        }, new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {


                // go to home
                MainLeftDrawerActivity.goToMain(null);


                return null;
            }
        }, 2, 0, false);
    }


    /**
     * Asks whether to add the event to the calendar. "Yes" requests permission with code 2 and, on
     * grant, adds the entries and goes home; "no" goes home at once.
     */
    private void showAddToCalendarDialogForEvent(final UpcomingEventDTO upcomingEventDTO)
    {

        AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.cool_beans), getString(R.string.add_event_to_calendar_confirm), getString(R.string.yep), getString(R.string.not_really), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {

                AntworkAppHelper.requestAndroidPermission(ConfirmPaymentFragment.this, Manifest.permission.WRITE_CALENDAR, 2, new TNLCallable<Void, Void>()
                {
                    @Override
                    public Void call(Void aVoid)
                    {
                        SpaceDTO spaceDTO = AntworkAppHelper.getSpaceDTOForSpaceId(getContext(), upcomingEventDTO.getSpaceId());

                        long startTime = 0;

                        long endTime = 0;

                        if (upcomingEventDTO.getLstOccurenceDates() != null &&
                                upcomingEventDTO.getLstOccurenceDates().size() > 0)
                        {

                            String format = "yyyy-M-d'T'H:m:s";

                            for (UpcomingEventDTO.EventDateDTO eventDateDTO : upcomingEventDTO.getLstOccurenceDates())
                            {
                                DateTime startDate = AntworkAppHelper.getDateTimeWithDefaultUserZone(eventDateDTO.getFromDateTime(), format);
                                DateTime endDate = AntworkAppHelper.getDateTimeWithDefaultUserZone(eventDateDTO.getToDateTime(), format);

                                startTime = startDate.getMillis() + spaceDTO.getTimezoneUMTOffset().intValue();
                                endTime = endDate.getMillis() + spaceDTO.getTimezoneUMTOffset().intValue();

                                CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());
                                calendarEventQueryHandler.insertEvent(startTime, endTime, upcomingEventDTO.getName(), upcomingEventDTO.getDescription(), upcomingEventDTO.getLocation());
                            }
                        } else
                        {
                            // This path parses with the default locale, unlike the
                            // permission-result path, which uses the app locale.
                            String originalStartFormat = "yyyy-M-d'T'H:m:s";

                            String startDate = upcomingEventDTO.getFromDate();
                            String endDate = upcomingEventDTO.getToDate();

                            // Parse string to date
                            SimpleDateFormat fmt = new SimpleDateFormat(originalStartFormat);
                            try
                            {
                                startTime = fmt.parse(startDate).getTime();
                                endTime = fmt.parse(endDate).getTime();

                                CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());

                                calendarEventQueryHandler.insertEvent(startTime, endTime, upcomingEventDTO.getName(), upcomingEventDTO.getDescription(), upcomingEventDTO.getLocation());

                            } catch (ParseException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        MainLeftDrawerActivity.goToMain(null);


                        return null;
                    }
                });

                return null;
            }
        }, new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                AntworkMainLeftDrawerActivity.goToMain(null);
                return null;
            }
        }, 0, R.drawable.ic_calendar_popup, false);
    }

    /**
     * Asks whether to add the booking to the calendar. Either answer then shows the invite prompt
     * when invites are allowed, or a success alert.
     */
    private void showAddtoCalendarDialogForResource(final GetObjectIdByBillingIdDTO getObjectIdByBillingIdDTO, final boolean canInvite)
    {


        AntworkAppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.cool_beans), getString(R.string.add_booking_to_calendar_confirm), getString(R.string.yep), getString(R.string.not_really), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                AntworkAppHelper.requestAndroidPermission(ConfirmPaymentFragment.this, Manifest.permission.WRITE_CALENDAR, 1, new TNLCallable<Void, Void>()
                {
                    @Override
                    public Void call(Void aVoid)
                    {
                        // An hourly booking adds one entry built from the date and the two times.
                        if (params.getInt("bookingPeriodId") == 1)
                        {


                            String startDateTime = String.format("%s %s", params.getString("onDate", params.getString("endDate")), params.getString("fromTime"));
                            String endDateTime = String.format("%s %s", params.getString("onDate", params.getString("endDate")), params.getString("toTime"));

                            // The pattern yyyy-M-d H:m accepts one- or two-digit fields.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-d H:m", locale);

                            long startTime = 0;
                            long endTime = 0;

                            try
                            {
                                startTime = formatter.parse(startDateTime).getTime();
                                endTime = formatter.parse(endDateTime).getTime();

                                CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());

                                calendarEventQueryHandler.insertEvent(startTime, endTime,

                                        String.format(getString(R.string.calendar_title), params.getString("NAME_PARAM")),
                                        params.getString("DESCRIPTION_PARAM"),
                                        params.getString("RESOURCE_LOCATION_PARAM"));

                            } catch (ParseException e)
                            {
                                e.printStackTrace();
                            }

                        } else
                        {

                            // Other periods add one zero-length entry at midnight of each booking
                            // date.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", locale);

                            for (String strDate : resourcesDTO.getLstBookingDates())
                            {

                                try
                                {
                                    long startTime = formatter.parse(strDate).getTime();
                                    long endTime = formatter.parse(strDate).getTime();


                                    CalendarEventQueryHandler calendarEventQueryHandler = new CalendarEventQueryHandler(getContext());

                                    calendarEventQueryHandler.insertEvent(startTime, endTime,

                                            String.format(getString(R.string.calendar_title), params.getString("NAME_PARAM")),
                                            params.getString("DESCRIPTION_PARAM"),
                                            params.getString("RESOURCE_LOCATION_PARAM"));

                                } catch (ParseException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }


                        return null;
                    }
                });

                // The invite prompt or success alert runs right after the permission request is
                // made, not after it is answered.
                if (canInvite)
                {

                    showInviteFriendsDialog(getObjectIdByBillingIdDTO.getObjectId());
                } else
                {

                    AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.UIMessages_payment_success), getString(R.string.yay), getString(R.string.awesome), new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {

                            MainLeftDrawerActivity.goToMain(null);

                            return null;
                        }
                    }, true, 0);
                }


                return null;
            }
        }, new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {


                if (canInvite)
                {

                    showInviteFriendsDialog(getObjectIdByBillingIdDTO.getObjectId());
                } else
                {

                    AntworkAppHelper.showSuccessAlert(getActivity(), getString(R.string.UIMessages_payment_success), getString(R.string.yay), getString(R.string.awesome), new Callable<Void>()
                    {
                        @Override
                        public Void call() throws Exception
                        {

                            MainLeftDrawerActivity.goToMain(null);

                            return null;
                        }
                    }, true, 0);
                }

                return null;
            }
        }, 0, R.drawable.ic_calendar_popup, false);
    }


    /**
     * Splits the rows into a wallet group and a card group, enables the toggles that have rows,
     * picks the default group and shows it.
     */
    private void setMethodAdapter(ArrayList<PaymentMethodDTO> lstItems)
    {

        ArrayList<PaymentMethodDTO> methodDTOS = new ArrayList<>();
        ArrayList<PaymentMethodDTO> walletDTOS = new ArrayList<>();


        for (PaymentMethodDTO paymentMethodDTO : lstItems)
        {

            if (paymentMethodDTO.getWalletDTO() != null)
            {

                walletDTOS.add(paymentMethodDTO);
            } else
            {

                methodDTOS.add(paymentMethodDTO);
            }
        }

        // A new list replaces the old one, wallets first; only non-empty groups are added.
        lstPaymentMethods = new ArrayList<>();

        if (!walletDTOS.isEmpty())
        {

            lstPaymentMethods.add(walletDTOS);

            AntworkLookAndFeelHelper.changeButtonState(txtWallets, true);
            AntworkLookAndFeelHelper.changeButtonState(radiobtnWallets, true);
        }

        if (!methodDTOS.isEmpty())
        {

            lstPaymentMethods.add(methodDTOS);

            AntworkLookAndFeelHelper.changeButtonState(txtCards, true);
            AntworkLookAndFeelHelper.changeButtonState(radioBtnCards, true);
        }

        // Default group: cards when there are no wallets, and wallets when there are no cards or
        // when both exist.
        if (walletDTOS.isEmpty())
        {

            AntworkLookAndFeelHelper.changeButtonState(txtWallets, false);
            AntworkLookAndFeelHelper.changeButtonState(radiobtnWallets, false);
            radioBtnCards.setChecked(true);
        } else if (methodDTOS.isEmpty())
        {

            AntworkLookAndFeelHelper.changeButtonState(txtCards, false);
            AntworkLookAndFeelHelper.changeButtonState(radioBtnCards, false);
            radiobtnWallets.setChecked(true);
        } else
        {
            radiobtnWallets.setChecked(true);
        }

        // setChecked does not fire click listeners, so the chosen group is applied explicitly
        // here.
        if (radioBtnCards.isChecked())
        {
            selectCards();
        } else if (radiobtnWallets.isChecked())
        {
            selectCredits();
        }
    }

    /**
     * Generic failure alert that leads to the main screen.
     */
    private void showFallbackDialog()
    {
        AntworkAppHelper.showFailureAlert(getActivity(), getString(R.string.oops_something_went_wrong), getString(R.string.oops), new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                AntworkMainLeftDrawerActivity.goToMain(null);
                return null;
            }
        });
    }

    private int getPreferredCurrencyId()
    {
        return AntworkAppHelper.getPreferredCurrencyId(getContext());
    }

    private int getCreditCurrencyId()
    {
        return getContext().getResources().getInteger(R.integer.CurrencyId_Credits);
    }

    /**
     * A new summary adapter is built from the list each time, so rows added later in the flow
     * appear after the next call.
     */
    private void setSummaryAdapter(ArrayList<PaymentSummaryDTO> lstItems)
    {
        paymentSummaryAdapter = new PaymentSummaryAdapter(getActivity(), lstItems, R.layout.adapter_lst_payment_summary, PaymentSummaryViewHolder.class, this);
        lstViewSummary.setAdapter(paymentSummaryAdapter);
    }

    /**
     * Shared response handler. A null response or a null result is a critical failure; an
     * unsuccessful response goes to onServiceFailure, and becomes critical when that returns
     * false; anything else reaches onSuccess.
     */
    abstract class ApiResultCallback extends CustomCallable<Void, APIResponseDTO>
    {

        @Override
        public Void call(APIResponseDTO dto)
        {

            if (dto == null || dto.getResult() == null)
            {
                onCriticalFailure();

            } else
            {

                if (!AppHelper.isResponseSuccessful(dto, getContext(), false))
                {

                    if (!onServiceFailure(dto))
                    {
                        onCriticalFailure();
                    }

                } else
                {
                    onSuccess(dto);
                }
            }

            return null;
        }

        /**
         * Default critical handling shows the fallback alert and returns to the main screen.
         */
        void onCriticalFailure()
        {
            showFallbackDialog();
        }

        boolean onServiceFailure(APIResponseDTO result)
        {
            // returning false falls back to the critical failure dialog;
            // override and return true when the failure is handled here
            return false;
        }

        /**
         * Called only for responses with a result that AppHelper judged successful.
         */
        abstract void onSuccess(APIResponseDTO result);
    }

    /**
     * Row holder used by DiscountsAdapter: the name, the calculated amount and the info icon.
     */
    public class DiscountsViewHolder extends BaseViewHolder
    {

        public TextView txtDiscountDisplay;
        public TextView txtCalculatedDiscount;
        public ImageView imgDiscountInfo;

        public DiscountsViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Header holder for method groups: the description text and the gateway logo.
     */
    public class ViewHolderHeaderWalletsAccounts extends BaseViewHolder
    {


        public TextView txtDescription;
        public ImageView imgPayfort;

        ViewHolderHeaderWalletsAccounts(View view)
        {
            super(view);
        }
    }

    /**
     * Row holder for payment methods, covering both wallet and card rows.
     */
    public class PaymentMethodViewHolder extends BaseViewHolder
    {
        public RelativeLayout rlRootView;
        public TextView txtPaymentMethod;
        public TextView txtBalance;
        public TextView txtFreeWallet;
        public TextView txtPrice;
        public TextView txtLabel;
        public ImageView imgPaymentMethod;
        public LinearLayout llBalanceContainer;
        public LinearLayout llFreeWallet;

        public PaymentMethodViewHolder(View view)
        {
            super(view);
        }
    }

    /**
     * Row holder for summary rows.
     */
    public class PaymentSummaryViewHolder extends BaseViewHolder
    {

        public TextView txtLabel;
        public TextView txtQuantity;
        public TextView txtOldValue;

        public PaymentSummaryViewHolder(View view)
        {
            super(view);
        }
    }

}
