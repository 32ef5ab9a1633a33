/*
 * Shows a list of subscription plans and one-off products, each expandable into its price options,
 * and lets the user pick one price to pay for. onViewCreated starts an API request that takes the
 * "id" argument and the selected space, and on success onMicroSubscriptionReceived merges plans
 * then products into one list and hands it to MicroSubscriptionPlansAdapter. The adapter draws
 * plan or product headers and their price rows, and row clicks store the choice in the fragment
 * fields selectedPrice, selectedPlan and selectedProduct, then redraw the list and the submit
 * button. On submit, a subscription price first asks about auto-renew and then goes to payment,
 * while a product price goes to payment directly; the switch on each subscription price row sends
 * its own auto-renew update request.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Group;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.AntworkProductDTO;
import com.BELNORIX.antwork.DTOs.AntworkProductPriceDTO;
import com.BELNORIX.antwork.DTOs.MicroSubscriptionDTO;
import com.BELNORIX.antwork.DTOs.MicroSubscriptionPlanDTO;
import com.BELNORIX.antwork.DTOs.MicroSubscriptionPriceDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;
import java.util.Locale;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class MicroSubscriptionPlansFragment extends AntworkBaseFragment
{
	/**
	 * Group and child view-type indices; the adapter reports two types, so these must stay within
	 * 0 and 1 for the list's view recycling.
	 */
	private static final int MICROSUBSCRIPTION_TYPE = 0;
	private static final int PRODUCT_TYPE = 1;

	/**
	 * Last successful response; null until the fetch returns, and the submit handler reads its
	 * success message.
	 */
	private MicroSubscriptionDTO subscriptionDTO;
	/**
	 * Plan owning the chosen subscription price, set and cleared together with selectedPrice by
	 * subscription row clicks; submit reads its name.
	 */
	private MicroSubscriptionPlanDTO selectedPlan;
	/**
	 * Product owning the chosen product price, set and cleared together with selectedPrice by
	 * product row clicks.
	 */
	private AntworkProductDTO selectedProduct;
	/**
	 * Holds a MicroSubscriptionPriceDTO, an AntworkProductPriceDTO or null; click handlers compare
	 * it by reference, row rendering by equals, and it decides the submit button's state.
	 */
	private Object selectedPrice;

	private ExpandableListView lstView;
	private TextView txtSubmit;
	/**
	 * Locale used only to format the "valid until" date on subscribed rows, read once when the
	 * fragment is constructed.
	 */
	Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The inflated view is kept and returned again when the view is recreated, so lstView and
		// txtSubmit are bound only on the first inflation.
		if (rootView == null)
		{
			rootView = inflater.inflate(R.layout.fragment_micro_subscription_plans, container, false);
			lstView = rootView.findViewById(R.id.lstView);
			txtSubmit = rootView.findViewById(R.id.txtSubmit);
		}

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// The fetch is asynchronous, so the list stays empty until the response callback fills it.
		fetchMicroSubscriptions();
		updateSubmitButtonStatus();

		// Submit sends the chosen price to payment, with a different bundle for each of the two
		// price kinds.
		txtSubmit.setOnClickListener((view1) ->
		{
			// Returns when no price is selected.
			if (selectedPrice == null) return;

			// The runtime type of selectedPrice picks the branch; selectedPlan or selectedProduct
			// was set by the same click that set it.
			if (selectedPrice instanceof MicroSubscriptionPriceDTO)
			{
				MicroSubscriptionPriceDTO selectedPriceMicroSubscriptionPrice = (MicroSubscriptionPriceDTO)selectedPrice;
				Bundle parameters = new Bundle();
				parameters.putSerializable("MICRO_SUBSCRIPTION_PLAN_NAME_PARAM", selectedPlan.getAntworkSubscriptionPlanName());
				parameters.putString("MICRO_SUBSCRIPTION_PRODUCT_SUCCESS_MESSAGE", subscriptionDTO.getSuccessMessage());

				// Both buttons continue to payment with the same price; the dialog only decides
				// the auto-renew flag written onto the price before it goes into the bundle.
				AppHelper.showTwoButtonsDialog(getActivity(), getString(R.string.heads_up),
						getString(R.string.UIMessages_should_auto_renew_comfirmation),
						getString(R.string.yep), getString(R.string.nope),
						() -> {
							// The flag is set on the DTO before it is serialized into the bundle,
							// so the payment screen receives the user's answer.
							selectedPriceMicroSubscriptionPrice.setAutoRenew(true);
							parameters.putSerializable("MICRO_SUBSCRIPTION_PRICE_PARAM", selectedPriceMicroSubscriptionPrice);
							AntworkAppHelper.redirectToPayment(true, parameters, selectedPriceMicroSubscriptionPrice.getPrice());
							return null;
						},
						() -> {
							selectedPriceMicroSubscriptionPrice.setAutoRenew(false);
							parameters.putSerializable("MICRO_SUBSCRIPTION_PRICE_PARAM", selectedPriceMicroSubscriptionPrice);
							AntworkAppHelper.redirectToPayment(true, parameters, selectedPriceMicroSubscriptionPrice.getPrice());
							return null;
						}, 3, 0, true);
			}
			else if (selectedPrice instanceof AntworkProductPriceDTO)
			{
				// Product prices skip the auto-renew question and go straight to payment with the
				// product title and price.
				AntworkProductPriceDTO selectedPriceAntworkProductPrice = (AntworkProductPriceDTO)selectedPrice;
				Bundle parameters = new Bundle();
				parameters.putSerializable("PRODUCT_TITLE_PARAM", selectedProduct.getTitle());
				parameters.putString("MICRO_SUBSCRIPTION_PRODUCT_SUCCESS_MESSAGE", subscriptionDTO.getSuccessMessage());
				parameters.putSerializable("PRODUCT_PRICE_DTO_PARAM", selectedPriceAntworkProductPrice);
				AntworkAppHelper.redirectToPayment(true, parameters, selectedPriceAntworkProductPrice.getPrice());
			}
		});
	}

	private void fetchMicroSubscriptions()
	{
		// Needs an arguments bundle holding the id; Bundle.getInt returns 0 when the key is
		// absent.
		int id = getArguments().getInt("id");

		JSONObject params = AntworkApiHelper.getLoggedAPIParam(getContext());
		// A JSONException is only printed, and the request is still sent with whichever parameters
		// were added.
		try
		{
			params.put("SubscriptionProductId", id);
			params.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		// The callback runs when the response arrives; only a successful response fills the list,
		// so a failure leaves it empty.
		AntworkApiHelper.CreatePortalAPIRequest("antworksubscriptions/GetAntworkSubscriptionAndProductsByType", params, getActivity(), false, true, new CustomCallable<Void, APIResponseDTO>()
		{
			@Override
			public Void call(APIResponseDTO apiResponseDTO)
			{
				if (AntworkAppHelper.isResponseSuccessful(apiResponseDTO, getContext(), false))
				{
					// The response's data payload is parsed into a MicroSubscriptionDTO and handed
					// to onMicroSubscriptionReceived.
					onMicroSubscriptionReceived(AntworkAppHelper.getObjectFromJson(apiResponseDTO.getData(), MicroSubscriptionDTO.class));
				}

				return null;
			}
		});
	}

	private void onMicroSubscriptionReceived(MicroSubscriptionDTO subscriptionDTO)
	{
		// The action bar takes the product type name from the response.
		AntworkAppHelper.setActionBarTitle(getActivity(), subscriptionDTO.getAntworkSubscriptionProductTypeName());
		this.subscriptionDTO = subscriptionDTO;
		// Plans come first and products after, e.g. 2 plans and 3 products give groups 0–1 as
		// plans and 2–4 as products; the adapter finds each type with instanceof, so the order
		// only affects display.
		ArrayList<Object> lstData = new ArrayList<>();
		lstData.addAll(subscriptionDTO.getAntworkSubscriptionPlans());
		lstData.addAll(subscriptionDTO.getAntworkProducts());
		// A new adapter is built for each response, while the selection fields are kept as they
		// are.
		MicroSubscriptionPlansAdapter adapter = new MicroSubscriptionPlansAdapter(lstData);
		lstView.setAdapter(adapter);
	}

	/**
	 * Dims the button to half opacity and makes it unclickable while nothing is selected, and
	 * restores both once a price is chosen.
	 */
	private void updateSubmitButtonStatus()
	{
		if (selectedPrice == null)
		{
			txtSubmit.setAlpha(0.5f);
			txtSubmit.setClickable(false);
		}
		else
		{
			txtSubmit.setAlpha(1f);
			txtSubmit.setClickable(true);
		}
	}

	/**
	 * Two-level adapter: each group is a plan or a product, and its children are that item's price
	 * options.
	 */
	public class MicroSubscriptionPlansAdapter extends BaseExpandableListAdapter
	{
		/**
		 * Mixed list of MicroSubscriptionPlanDTO and AntworkProductDTO; any element that is not a
		 * plan is cast as a product.
		 */
		private ArrayList<Object> lstItems;

		MicroSubscriptionPlansAdapter(ArrayList<Object> lstItems)
		{
			this.lstItems = lstItems;
		}

		@Override
		public int getGroupType(int groupPosition)
		{
			// Type comes from the element's class, so the list recycles header views by layout
			// rather than by position.
			if (getGroup(groupPosition) instanceof MicroSubscriptionPlanDTO)
				return MICROSUBSCRIPTION_TYPE;

			else
				return PRODUCT_TYPE;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition)
		{
			// A subscription price child is type 0 and anything else is treated as a product
			// price.
			if (getChild(groupPosition, childPosition) instanceof MicroSubscriptionPriceDTO)
				return MICROSUBSCRIPTION_TYPE;

			else
				return PRODUCT_TYPE;
		}

		@Override
		public int getGroupTypeCount()
		{
			// Two group types and two child types, matching the constants 0 and 1.
			return 2;
		}

		@Override
		public int getChildTypeCount()
		{
			return 2;
		}

		@Override
		public int getGroupCount()
		{
			return lstItems.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			// Child count is the size of the group's own price list.
			if (getGroupType(groupPosition) == MICROSUBSCRIPTION_TYPE)
			{
				return ((MicroSubscriptionPlanDTO)(lstItems.get(groupPosition))).getAntworkSubscriptionPrices().size();
			}
			else
			{
				return ((AntworkProductDTO)lstItems.get(groupPosition)).getAntworkProductPrices().size();
			}
		}

		@Override
		public Object getGroup(int groupPosition)
		{
			return lstItems.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition)
		{
			// Picks the price list by group class, the same test getGroupType uses.
			if (lstItems.get(groupPosition) instanceof MicroSubscriptionPlanDTO)
			{
				return ((MicroSubscriptionPlanDTO)(lstItems.get(groupPosition))).getAntworkSubscriptionPrices().get(childPosition);
			}
			else
			{
				return ((AntworkProductDTO)lstItems.get(groupPosition)).getAntworkProductPrices().get(childPosition);
			}
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			// All ids are 0, and hasStableIds returns false, so the list does not rely on ids to
			// track rows.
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

		/**
		 * Reuses convertView when one is passed; the list hands in a view of the same group type,
		 * so the cast of the stored holder matches the layout.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			if (getGroupType(groupPosition) == MICROSUBSCRIPTION_TYPE)
			{
				MicroSubscriptionPlanDTO microSubscriptionPlanDTO = (MicroSubscriptionPlanDTO)getGroup(groupPosition);
				ViewHolderHeaderMicroSubscription viewHolderHeaderMicroSubscription;
				if (convertView == null)
				{
					convertView = inflater.inflate(R.layout.adapter_header_micro_subscrption_plans, parent, false);
					viewHolderHeaderMicroSubscription = new ViewHolderHeaderMicroSubscription(convertView);
					convertView.setTag(viewHolderHeaderMicroSubscription);
				}
				else
				{
					viewHolderHeaderMicroSubscription = (ViewHolderHeaderMicroSubscription)convertView.getTag();
				}

				viewHolderHeaderMicroSubscription.txtPlanName.setText(microSubscriptionPlanDTO.getAntworkSubscriptionPlanName());

				// Both branches set visibility, because a recycled header may still hide or show
				// the description of the item drawn before.
				if (AntworkAppHelper.isStringNullOrEmpty(microSubscriptionPlanDTO.getDescription()))
				{
					viewHolderHeaderMicroSubscription.txtDescription.setVisibility(View.GONE);
				}
				else
				{
					viewHolderHeaderMicroSubscription.txtDescription.setVisibility(View.VISIBLE);
					viewHolderHeaderMicroSubscription.txtDescription.setText(microSubscriptionPlanDTO.getDescription());
				}
			}
			else
			{
				AntworkProductDTO productGroup = (AntworkProductDTO)getGroup(groupPosition);
				ViewHolderHeaderProduct viewHolderHeaderProduct;
				if (convertView == null)
				{
					convertView = inflater.inflate(R.layout.adapter_header_antwork_product, parent, false);
					viewHolderHeaderProduct = new ViewHolderHeaderProduct(convertView);
					convertView.setTag(viewHolderHeaderProduct);
				}
				else
				{
					viewHolderHeaderProduct = (ViewHolderHeaderProduct)convertView.getTag();
				}

				viewHolderHeaderProduct.txtProductName.setText(productGroup.getTitle());

				if (AntworkAppHelper.isStringNullOrEmpty(productGroup.getDescription()))
				{
					viewHolderHeaderProduct.txtDescription.setVisibility(View.GONE);
				}
				else
				{
					viewHolderHeaderProduct.txtDescription.setVisibility(View.VISIBLE);
					viewHolderHeaderProduct.txtDescription.setText(productGroup.getDescription());
				}
			}

			// Expanding on every draw keeps all groups open, and a collapsed group is expanded
			// again when its header is redrawn.
			lstView.expandGroup(groupPosition);

			return convertView;
		}

		/**
		 * Subscription and product prices share one row layout; the row's state is worked out
		 * first, then its texts and click handlers are set.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolderMicroSubscriptionPrice viewHolderMicroSubscriptionPrice;
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.adapter_lst_micro_subscription_plans, parent, false);
				viewHolderMicroSubscriptionPrice = new ViewHolderMicroSubscriptionPrice(convertView);
				convertView.setTag(viewHolderMicroSubscriptionPrice);
			}
			else
			{
				viewHolderMicroSubscriptionPrice = (ViewHolderMicroSubscriptionPrice)convertView.getTag();
			}

			// Rows that match none of the checks below are drawn as UNSUBSCRIBED.
			MicroSubscriptionAvailability availability = MicroSubscriptionAvailability.UNSUBSCRIBED;

			if (getChildType(groupPosition, childPosition) == MICROSUBSCRIPTION_TYPE)
			{
				MicroSubscriptionPriceDTO microSubscriptionPriceDTO = (MicroSubscriptionPriceDTO)getChild(groupPosition, childPosition);
				MicroSubscriptionPlanDTO microSubscriptionPlanDTO = (MicroSubscriptionPlanDTO)getGroup(groupPosition);

				// The order sets precedence: subscribed beats full, and full beats selected, so a
				// subscribed price that equals selectedPrice still draws as SUBSCRIBED.
				if (microSubscriptionPriceDTO.isSubscribed())
				{
					availability = MicroSubscriptionAvailability.SUBSCRIBED;
				}
				else if (microSubscriptionPriceDTO.isFull())
				{
					availability = MicroSubscriptionAvailability.FULL;
				}
				else if (microSubscriptionPriceDTO.equals(selectedPrice))
				{
					availability = MicroSubscriptionAvailability.SELECTED;
				}
				setViewAvailability(viewHolderMicroSubscriptionPrice, availability);

				if (!AntworkAppHelper.isStringNullOrEmpty(microSubscriptionPriceDTO.getDescription()))
				{
					viewHolderMicroSubscriptionPrice.txtDescription.setVisibility(View.VISIBLE);
					viewHolderMicroSubscriptionPrice.txtDescription.setText(microSubscriptionPriceDTO.getDescription());
				}
				else
				{
					viewHolderMicroSubscriptionPrice.txtDescription.setVisibility(View.GONE);
				}

				// The validity date is parsed from an "MM/dd/yyyy" string in the user's zone and
				// shown as "MMM dd, yyyy" in the chosen locale.
				if (microSubscriptionPriceDTO.isSubscribed())
				{
					DateTime serverValidToDate = AntworkAppHelper.getDateTimeWithDefaultUserZone(microSubscriptionPriceDTO.getValidToDate(), "MM/dd/yyyy");
					viewHolderMicroSubscriptionPrice.txtValidFromTo.setText(String.format("valid until %s", serverValidToDate.toString("MMM dd, yyyy", locale)));
				}

				String currencyDisplayAmount = AntworkAppHelper.formatDisplayCurrency(microSubscriptionPriceDTO);
				// Price text reads as the formatted amount, a slash, then the period's display
				// name.
				viewHolderMicroSubscriptionPrice.txtPrice.setText(String.format("%s / %s", currencyDisplayAmount, microSubscriptionPriceDTO.getValidityPeriodDisplayName()));
				// INVISIBLE rather than GONE keeps the name's space in the layout when it is
				// empty.
				if (AntworkAppHelper.isStringNullOrEmpty(microSubscriptionPriceDTO.getName()))
				{
					viewHolderMicroSubscriptionPrice.txtName.setVisibility(View.INVISIBLE);
				}
				else
				{
					viewHolderMicroSubscriptionPrice.txtName.setVisibility(View.VISIBLE);
					viewHolderMicroSubscriptionPrice.txtName.setText(microSubscriptionPriceDTO.getName());
				}

				viewHolderMicroSubscriptionPrice.llRootView.setOnClickListener((view) ->
				{
					// Clicks do nothing on a subscribed price or when the plan is full or already
					// subscribed; these plan-level checks differ from the per-price FULL state
					// used for drawing.
					if (microSubscriptionPriceDTO.isSubscribed() || microSubscriptionPlanDTO.isFull() || microSubscriptionPlanDTO.isPlanSubscribed())
					{
						return;
					}
					// Clicking the already selected price (same object) clears the selection.
					if (selectedPrice == microSubscriptionPriceDTO)
					{
						selectedPlan = null;
						selectedPrice = null;
						notifyDataSetChanged();
						updateSubmitButtonStatus();
						return;
					}
					selectedPrice = microSubscriptionPriceDTO;
					selectedPlan = microSubscriptionPlanDTO;
					// The plan's space id is copied onto the price here, so the price serialized
					// at submit carries it.
					microSubscriptionPriceDTO.setSpaceId(microSubscriptionPlanDTO.getSpaceId());
					// Redrawing all rows lets the previously selected row drop its SELECTED look.
					notifyDataSetChanged();
					updateSubmitButtonStatus();
				});

				// A recycled row still carries the previous item's listener, so detach it before syncing the switch state
				viewHolderMicroSubscriptionPrice.switchAutoRenew.setOnCheckedChangeListener(null);
				// The switch is set from the DTO after the listener was removed, so drawing does
				// not fire an update request.
				viewHolderMicroSubscriptionPrice.switchAutoRenew.setChecked(microSubscriptionPriceDTO.isAutoRenew());
				// Each toggle sends an update; the DTO takes the new value only on success, and
				// the following notifyDataSetChanged redraws the row from the DTO, so a failed
				// request puts the switch back.
				viewHolderMicroSubscriptionPrice.switchAutoRenew.setOnCheckedChangeListener((compoundButton, isChecked) ->
				{
					try
					{
						JSONObject params = APIHelper.getLoggedAPIParam(getContext());
						params.put("SubscriptionPriceId", microSubscriptionPriceDTO.getAntworkSubscriptionPriceId());
						params.put("IsAutoRenew", isChecked);

						APIHelper.CreatePortalAPIRequest("antworksubscriptions/UpdateAntworkSubscriptionAutoRenew", params, MicroSubscriptionPlansFragment.this, true, new CustomCallable<Void, APIResponseDTO>()
						{
							@Override
							public Void call(APIResponseDTO apiResponseDTO)
							{
								if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
								{
									Toast.makeText(getContext(), getString(R.string.UIMessages_update_auto_renew_success), Toast.LENGTH_LONG).show();
									microSubscriptionPriceDTO.setAutoRenew(isChecked);
								}

								notifyDataSetChanged();
								return null;
							}
						});
					}
					catch (JSONException e)
					{
						e.printStackTrace();
					}
				});
			}
			else
			{
				AntworkProductPriceDTO antworkProductPriceDTO = (AntworkProductPriceDTO)getChild(groupPosition, childPosition);
				AntworkProductDTO productGroup = (AntworkProductDTO)getGroup(groupPosition);
				// The product's space id is copied onto the price each time the row is drawn,
				// while for subscription prices this happens on click.
				antworkProductPriceDTO.setSpaceId(productGroup.getSpaceId());

				// A positive balance counts as subscribed; product prices have no FULL state.
				if (antworkProductPriceDTO.getBalance() > 0)
				{
					availability = MicroSubscriptionAvailability.SUBSCRIBED;
				}
				else if (antworkProductPriceDTO.equals(selectedPrice))
				{
					availability = MicroSubscriptionAvailability.SELECTED;
				}
				setViewAvailability(viewHolderMicroSubscriptionPrice, availability);

				// setViewAvailability shows noAutoRenew in the SUBSCRIBED state, and product rows,
				// which have no auto-renew, hide it here.
				viewHolderMicroSubscriptionPrice.noAutoRenew.setVisibility(View.GONE);

				if (!AntworkAppHelper.isStringNullOrEmpty(antworkProductPriceDTO.getDescription()))
				{
					viewHolderMicroSubscriptionPrice.txtDescription.setVisibility(View.VISIBLE);
					viewHolderMicroSubscriptionPrice.txtDescription.setText(antworkProductPriceDTO.getDescription());
				}
				else
				{
					viewHolderMicroSubscriptionPrice.txtDescription.setVisibility(View.GONE);
				}

				String currencyDisplayAmount = AntworkAppHelper.formatDisplayCurrency(antworkProductPriceDTO);
				viewHolderMicroSubscriptionPrice.txtPrice.setText(currencyDisplayAmount);

				if (AntworkAppHelper.isStringNullOrEmpty(antworkProductPriceDTO.getName()))
				{
					viewHolderMicroSubscriptionPrice.txtName.setVisibility(View.INVISIBLE);
				}
				else
				{
					viewHolderMicroSubscriptionPrice.txtName.setVisibility(View.VISIBLE);
					viewHolderMicroSubscriptionPrice.txtName.setText(antworkProductPriceDTO.getName());
				}

				// Validity text is hidden when the product price has no period name.
				if (AntworkAppHelper.isStringNullOrEmpty(antworkProductPriceDTO.getValidityPeriodDisplayName()))
				{
					viewHolderMicroSubscriptionPrice.txtValidFromTo.setVisibility(View.GONE);
				}
				else
				{
					viewHolderMicroSubscriptionPrice.txtValidFromTo.setVisibility(View.VISIBLE);
					viewHolderMicroSubscriptionPrice.txtValidFromTo.setText("validity: " + antworkProductPriceDTO.getValidityPeriodDisplayName());
				}

				// Product rows have no blocking state: a click selects the price, or clears it
				// when it is already selected.
				viewHolderMicroSubscriptionPrice.llRootView.setOnClickListener((view) ->
				{
					if (selectedPrice == antworkProductPriceDTO)
					{
						selectedProduct = null;
						selectedPrice = null;
						notifyDataSetChanged();
						updateSubmitButtonStatus();
						return;
					}
					selectedPrice = antworkProductPriceDTO;
					selectedProduct = productGroup;
					notifyDataSetChanged();
					updateSubmitButtonStatus();
				});
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

		/**
		 * Each state sets the row's background, text colors, checkbox and the two constraint
		 * groups; UNSUBSCRIBED also resets a recycled row that was drawn in another state.
		 */
		private void setViewAvailability(ViewHolderMicroSubscriptionPrice viewHolderMicroSubscriptionPrice, MicroSubscriptionAvailability status)
		{
			if (status == MicroSubscriptionAvailability.SUBSCRIBED)
			{
				viewHolderMicroSubscriptionPrice.llRootView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_green_border_w1_r5));
				viewHolderMicroSubscriptionPrice.txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
				viewHolderMicroSubscriptionPrice.txtDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
				viewHolderMicroSubscriptionPrice.txtPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
				viewHolderMicroSubscriptionPrice.checkbox.setChecked(true);
				// Removing the tint gives the checkbox its default checked look, while unchecked
				// states tint it black.
				viewHolderMicroSubscriptionPrice.checkbox.setBackgroundTintList(null);
				viewHolderMicroSubscriptionPrice.activatedGroup.setVisibility(View.VISIBLE);
				viewHolderMicroSubscriptionPrice.noAutoRenew.setVisibility(View.VISIBLE);
			}
			else if (status == MicroSubscriptionAvailability.FULL)
			{
				// Full rows gray out name, description and price, while unsubscribed rows keep
				// name and price black.
				int color = ContextCompat.getColor(getContext(), R.color.antworkDarkerGray);
				viewHolderMicroSubscriptionPrice.activatedGroup.setVisibility(View.GONE);
				viewHolderMicroSubscriptionPrice.noAutoRenew.setVisibility(View.GONE);
				viewHolderMicroSubscriptionPrice.llRootView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_light_gray_border_w1_r5));
				viewHolderMicroSubscriptionPrice.txtDescription.setTextColor(color);
				viewHolderMicroSubscriptionPrice.txtName.setTextColor(color);
				viewHolderMicroSubscriptionPrice.txtPrice.setTextColor(color);
				viewHolderMicroSubscriptionPrice.checkbox.setChecked(false);
				viewHolderMicroSubscriptionPrice.checkbox.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), android.R.color.black));
			}
			else if (status == MicroSubscriptionAvailability.UNSUBSCRIBED)
			{
				viewHolderMicroSubscriptionPrice.activatedGroup.setVisibility(View.GONE);
				viewHolderMicroSubscriptionPrice.noAutoRenew.setVisibility(View.GONE);
				viewHolderMicroSubscriptionPrice.llRootView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_light_gray_border_w1_r5));
				viewHolderMicroSubscriptionPrice.txtDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkDarkerGray));
				viewHolderMicroSubscriptionPrice.txtName.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
				viewHolderMicroSubscriptionPrice.checkbox.setChecked(false);
				viewHolderMicroSubscriptionPrice.txtPrice.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
				viewHolderMicroSubscriptionPrice.checkbox.setBackgroundTintList(ContextCompat.getColorStateList(getContext(), android.R.color.black));
			}
			else if (status == MicroSubscriptionAvailability.SELECTED)
			{
				viewHolderMicroSubscriptionPrice.llRootView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_white_green_border_w1_r5));
				viewHolderMicroSubscriptionPrice.activatedGroup.setVisibility(View.GONE);
				viewHolderMicroSubscriptionPrice.noAutoRenew.setVisibility(View.GONE);
				viewHolderMicroSubscriptionPrice.checkbox.setChecked(true);
				viewHolderMicroSubscriptionPrice.checkbox.setBackgroundTintList(null);
				viewHolderMicroSubscriptionPrice.txtName.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
				viewHolderMicroSubscriptionPrice.txtDescription.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
				viewHolderMicroSubscriptionPrice.txtPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.antworkGreen));
			}

			// Sets the checkbox once more after the branches: checked only for SUBSCRIBED and
			// SELECTED.
			viewHolderMicroSubscriptionPrice.checkbox.setChecked(status == MicroSubscriptionAvailability.SUBSCRIBED || status == MicroSubscriptionAvailability.SELECTED);
		}
	}

	/**
	 * Row states, chosen in getChildView in the order subscribed, full, selected, with
	 * UNSUBSCRIBED as the default.
	 */
	enum MicroSubscriptionAvailability
	{
		FULL,
		SUBSCRIBED,
		UNSUBSCRIBED,
		SELECTED
	}

	/**
	 * Caches the views of a price row in its tag; both price kinds use it, but only subscription
	 * rows wire the auto-renew switch.
	 */
	private class ViewHolderMicroSubscriptionPrice
	{
		private TextView txtName;
		private TextView txtDescription;
		private TextView txtPrice;
		private TextView txtValidFromTo;
		private CheckBox checkbox;
		private View llRootView;
		/**
		 * Constraint-layout Groups, so one visibility call shows or hides several views together.
		 */
		private Group activatedGroup;
		private Group noAutoRenew;
		private Switch switchAutoRenew;

		ViewHolderMicroSubscriptionPrice(View view)
		{
			txtName = view.findViewById(R.id.txtName);
			txtPrice = view.findViewById(R.id.txtPrice);
			txtValidFromTo = view.findViewById(R.id.txtValidFromTo);
			checkbox = view.findViewById(R.id.checkbox);
			txtDescription = view.findViewById(R.id.txtDescription);
			switchAutoRenew = view.findViewById(R.id.switchAutoRenew);
			llRootView = view.findViewById(R.id.llRootView);
			activatedGroup = view.findViewById(R.id.activatedGroup);
			noAutoRenew = view.findViewById(R.id.noAutoRenew);
		}
	}

	/**
	 * Caches the plan header's name and description views.
	 */
	private class ViewHolderHeaderMicroSubscription
	{
		private TextView txtPlanName;
		private TextView txtDescription;

		ViewHolderHeaderMicroSubscription(View view)
		{
			txtPlanName = view.findViewById(R.id.txtPlanName);
			txtDescription = view.findViewById(R.id.txtDescription);
		}
	}

	/**
	 * Caches the product header's title and description views.
	 */
	private class ViewHolderHeaderProduct
	{
		private TextView txtProductName;
		private TextView txtDescription;

		ViewHolderHeaderProduct(View view)
		{
			txtProductName = view.findViewById(R.id.txtProductName);
			txtDescription = view.findViewById(R.id.txtDescription);
		}
	}
}
