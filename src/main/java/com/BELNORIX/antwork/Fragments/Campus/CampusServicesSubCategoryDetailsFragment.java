/*
 * Shows one first-level sub-category of a campus service and lets the user request one of its
 * services. onViewCreated reads the "dto" and "subCategoryPosition" arguments, then
 * buildCategoryServiceView builds the screen: descriptions, an optional read-more link, and, for
 * each second-level group, one checkbox row per service with collapsible notes and an optional
 * maps button. All checkboxes share one listener that unchecks the others, so at most one stays
 * checked. The submit button carries the checkbox list as its tag, and
 * submitInternalServiceRequest posts the checked service id with urgency and notes, resets the
 * form and pops the fragment on success.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.DTOs.CampusServicesDTO;
import com.BELNORIX.antwork.DTOs.UrgencyRequestDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkTNLBaseFragment;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class CampusServicesSubCategoryDetailsFragment extends AntworkTNLBaseFragment
{
    /**
     * Integer tags kept on each more-details button to record whether its notes are open;
     * toggleBtnViewDetails reads the tag and flips it on every click.
     */
    private static final int COLLAPSED_VIEW_STATUS = 0;
    private static final int EXPANDED_VIEW_STATUS = 1;

    /**
     * Filled from the arguments in onViewCreated; buildCategoryServiceView picks the sub-category
     * at subCategoryPosition out of its first-level list.
     */
    private CampusServicesDTO campusServicesDTO;
    private LinearLayout llContainerSubCategory;
    /**
     * Set from the activity's inflater service before buildCategoryServiceView runs, because that
     * method uses this field rather than the onCreateView parameter.
     */
    private LayoutInflater inflater;
    private int subCategoryPosition;
    /**
     * One listener instance that buildCategoryServiceView attaches to every service checkbox.
     */
    private CompoundButton.OnCheckedChangeListener checkBoxOnCheckedChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_campus_services_sub_category_details, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Both arguments come from the list fragment, which puts the DTO under "dto" and the
        // tapped row under "subCategoryPosition"; Bundle.getInt yields 0 when the key is absent.
        campusServicesDTO = (CampusServicesDTO)getArguments().get("dto");
        subCategoryPosition = getArguments().getInt("subCategoryPosition");
        AntworkAppHelper.setActionBarTitle(getActivity(), campusServicesDTO.getCategoryName());
        llContainerSubCategory = (LinearLayout)view.findViewById(R.id.llContainerSubCategory);
        this.inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // Must come after the assignments above, since building reads the DTO, the position, the
        // container and the inflater.
        buildCategoryServiceView();
    }

    /**
     * Toggles one service's notes. If the button's tag says expanded, it collapses the container,
     * turns the arrow back to 0 degrees, shows the "more details" text and stores the collapsed
     * tag; otherwise it does the reverse with a 180 degree turn. The tag must already hold an
     * Integer, as buildCategoryServiceView sets it before attaching the click listener, because
     * the cast below unboxes it.
     */
    private void toggleBtnViewDetails(View btnViewDetails, View vNotesContainer)
    {
        ImageView icon = (ImageView)btnViewDetails.findViewById(R.id.icExpandCollapseDetails);
        TextView viewDetailsText = (TextView)btnViewDetails.findViewById(R.id.textViewMoreDetails);

        if((Integer)btnViewDetails.getTag() == EXPANDED_VIEW_STATUS)
        {
            AntworkAppHelper.collapse(vNotesContainer, 250);
            icon.animate().rotation(0);
            viewDetailsText.setText(R.string.more_details);
            btnViewDetails.setTag(COLLAPSED_VIEW_STATUS);
        }
        else
        {
            icon.animate().rotation(180);
            AntworkAppHelper.expand(vNotesContainer, 250);
            viewDetailsText.setText(R.string.less_details);
            btnViewDetails.setTag(EXPANDED_VIEW_STATUS);
        }
    }

    /**
     * Unchecks every box except the one just checked. The setChecked(false) calls fire the shared
     * listener with isChecked false, which does nothing, so the calls do not cascade.
     */
    private void deselectAllCheckBoxes(ArrayList<CheckBox> lstCheckBoxes, CompoundButton buttonView)
    {
        for (CheckBox checkBox : lstCheckBoxes)
        {
            if(!checkBox.equals(buttonView))
                checkBox.setChecked(false);
        }
    }

    /**
     * Finds the checked service, validates that one exists, then sends it with the urgency and
     * notes. The list in the button's tag and the lstCheckBoxes parameter are the same object,
     * since buildCategoryServiceView passes its list both ways.
     */
    private void submitInternalServiceRequest(RelativeLayout rlBtnSubmit, ArrayList<CheckBox> lstCheckBoxes, TNLBottomSheetView tnlBottomSheetViewUrgency, TextView editTextOtherNotes)
    {
        ArrayList<CheckBox> lstCheckBoxesTag = (ArrayList<CheckBox>)rlBtnSubmit.getTag();
        // -1 marks "no box checked"; it stays -1 when the list is empty or every box is unchecked,
        // which triggers the toast and an early return without any request.
        int selectedInternalServiceId = -1;

        for (CheckBox checkBox : lstCheckBoxesTag)
        {
            if(checkBox.isChecked())
            {
                // The tag is the internal service id stored on the checkbox when its row was
                // built.
                selectedInternalServiceId = (Integer)checkBox.getTag();
                // Stopping at the first checked box is enough, since the shared listener keeps at
                // most one checked.
                break;
            }
        }

        if(selectedInternalServiceId == -1)
        {
            Toast.makeText(getActivity(), getString(R.string.UIMessages_checked_service_validation), Toast.LENGTH_LONG).show();
            return;
        }

        // The request body starts from the logged-in parameters returned by APIHelper and gains
        // three fields.
        JSONObject jsonObject = APIHelper.getLoggedAPIParam(getActivity());

        try
        {
            jsonObject.put("InternalServiceId", selectedInternalServiceId);
            // Urgency is optional, so a missing selection is sent as an empty string rather than
            // null.
            jsonObject.put("Urgency", tnlBottomSheetViewUrgency.getSelectedItemValue() == null ? "" : tnlBottomSheetViewUrgency.getSelectedItemValue());
            jsonObject.put("OtherNotes", editTextOtherNotes.getText().toString());

            APIHelper.CreatePortalAPIRequest("services/ProcessRequestInternalService", jsonObject, this, true, new CustomCallable<Void, APIResponseDTO>()
            {
                @Override
                public Void call(APIResponseDTO apiResponseDTO)
                {
                    // The form is reset and the alert shown only when the response counts as
                    // successful; otherwise the callback just returns.
                    if(AppHelper.isResponseSuccessful(apiResponseDTO, getActivity()))
                    {
                        tnlBottomSheetViewUrgency.clearSelection();
                        editTextOtherNotes.setText("");

                        // Unchecking every box leaves the form with no selection, so a repeated
                        // tap on submit shows the validation toast again.
                        for (CheckBox checkBox : lstCheckBoxes)
                        {
                            checkBox.setChecked(false);
                        }

                        AppHelper.showSuccessAlert(getActivity(), getString(R.string.UIMessages_custom_request_success), getString(R.string.yay), getString(R.string.got_it), new Callable<Void>()
                        {
                            @Override
                            public Void call() throws Exception
                            {
                                // Confirming the alert pops the back stack, leaving this details
                                // screen.
                                getActivity().getSupportFragmentManager().popBackStack();
                                return null;
                            }
                        }, true, 0);
                    }
                    return null;
                }
            });
        } catch (JSONException e)
        {
            // A JSON error is only logged; no request is sent and the form is left as is.
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole screen for the sub-category at subCategoryPosition: the header and
     * descriptions, then for each second-level group an optional title row and one row per
     * service, each with a checkbox, description, notes and a maps button. Every checkbox goes
     * into one list that backs both the single-selection listener and the submit handler.
     */
    private void buildCategoryServiceView()
    {
        View view = inflater.inflate(R.layout.adapter_lst_services, llContainerSubCategory,false);
        LinearLayout llRootService = (LinearLayout)view.findViewById(R.id.llRootService);
        // An out-of-range position makes this get throw.
        final CampusServicesDTO.FirstSubCategory firstSubCategory = campusServicesDTO.getListFirstSubCategories().get(subCategoryPosition);
        // Inflated without a parent and attached later to llRootService at the end of this method.
        View subCategoryView = inflater.inflate(R.layout.adapter_sub_category_lst_services, null);
        final TextView txtSub1Cat = (TextView)subCategoryView.findViewById(R.id.textViewTitleSub1Cat);
        final RelativeLayout rlInnerHeader = (RelativeLayout)subCategoryView.findViewById(R.id.rlInnerHeader);
        final RelativeLayout rlBtnSubmit = (RelativeLayout)subCategoryView.findViewById(R.id.rlBtnSubmit);

        TextView txtDescription1 = (TextView)subCategoryView.findViewById(R.id.textViewDesc1);
        LinearLayout llDescription2 = (LinearLayout)subCategoryView.findViewById(R.id.llDescription2);
        final TextView textViewMoreInfo = (TextView)subCategoryView.findViewById(R.id.textViewMoreInfo);

        TextView textViewDdlUrgency = (TextView)subCategoryView.findViewById(R.id.textViewDdlUrgency);
        EditText editTextOtherNotes = (EditText)subCategoryView.findViewById(R.id.editTextOtherNotes);

        RelativeLayout rlDllUrgency = (RelativeLayout)subCategoryView.findViewById(R.id.rlDllUrgency);

        // Notes and urgency are only ever made visible here; when a flag is false they keep the
        // visibility from the layout.
        if(firstSubCategory.isWithOtherNotes())
        {
            editTextOtherNotes.setVisibility(View.VISIBLE);
        }

        if(firstSubCategory.isWithUrgency())
        {
            rlDllUrgency.setVisibility(View.VISIBLE);
        }

        if(firstSubCategory.getTitle() != null && !firstSubCategory.getTitle().isEmpty())
        {
            txtSub1Cat.setText(firstSubCategory.getTitle());
        }
        else
        {
            txtSub1Cat.setVisibility(View.GONE);
        }

        // The urgency picker is bound to textViewDdlUrgency and marked not mandatory, matching the
        // empty-string fallback used on submit. It offers three fixed choices keyed "Urgency-1" to
        // "Urgency-3" with localized labels.
        final TNLBottomSheetView tnlBottomSheetViewUrgency = new TNLBottomSheetView(getActivity(), textViewDdlUrgency);
        tnlBottomSheetViewUrgency.setTitle(getString(R.string.request_urgency));
        tnlBottomSheetViewUrgency.setMandatory(false);
        ArrayList<UrgencyRequestDTO> lst = new ArrayList<>();
        lst.add(new UrgencyRequestDTO("Urgency-1", getString(R.string.cAntWork)));
        lst.add(new UrgencyRequestDTO("Urgency-2", getString(R.string.working_with_difficulty)));
        lst.add(new UrgencyRequestDTO("Urgency-3", getString(R.string.can_wait)));
        tnlBottomSheetViewUrgency.setSource(lst);
        tnlBottomSheetViewUrgency.setIdName("value");
        tnlBottomSheetViewUrgency.setDisplayName("name");
        tnlBottomSheetViewUrgency.setNotSelectedColor("#979797");
        tnlBottomSheetViewUrgency.setSelectedColor("#2f2f2f");

        TextView textViewDescription3 = (TextView)subCategoryView.findViewById(R.id.textViewDescription3);

        if(firstSubCategory.getDesc3() != null && !firstSubCategory.getDesc3().isEmpty())
        {
            textViewDescription3.setText(firstSubCategory.getDesc3());
            textViewDescription3.setVisibility(View.VISIBLE);
        }
        else
        {
            textViewDescription3.setVisibility(View.GONE);
        }

        LinearLayout llSub2CategoryDetailsContainer = (LinearLayout)subCategoryView.findViewById(R.id.llSub2CategoryDetailsContainer);
        TextView textViewSub2catTitle = (TextView)rlInnerHeader.findViewById(R.id.textViewSub2catTitle);
        textViewSub2catTitle.setText(firstSubCategory.getSub1CategoryName());

        if(firstSubCategory.getDesc1() != null && !firstSubCategory.getDesc1().isEmpty())
        {
            txtDescription1.setText(firstSubCategory.getDesc1());
        }
        else
        {
            txtDescription1.setVisibility(View.GONE);
        }

        // Each string becomes its own description row; only the first loses its top margin, so
        // with three strings the rows keep their margins from the second row on.
        if(firstSubCategory.getDesc2() != null && !firstSubCategory.getDesc2().isEmpty())
        {
            int position = 0;
            for (String desc2 : firstSubCategory.getDesc2())
            {
                // Inflating against the parent without attaching gives the row MarginLayoutParams,
                // which the cast below needs.
                View viewDesc2 = inflater.inflate(R.layout.campus_services_description_row, llDescription2, false);

                if(position == 0)
                {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)viewDesc2.getLayoutParams();
                    marginLayoutParams.topMargin = 0;
                    viewDesc2.requestLayout();
                }

                TextView txtViewDesc = (TextView)viewDesc2.findViewById(R.id.textViewDescription);
                txtViewDesc.setText(desc2);
                llDescription2.addView(viewDesc2);
                position++;
            }
        }
        else
        {
            llDescription2.setVisibility(View.GONE);
        }

        // A null or empty link hides the text; otherwise a tap opens the link with ACTION_VIEW,
        // and if no app can handle it the exception is logged and nothing opens.
        if(firstSubCategory.getReadMoreLink() == null || firstSubCategory.getReadMoreLink().isEmpty())
        {
            textViewMoreInfo.setVisibility(View.GONE);
        }
        else
        {
            textViewMoreInfo.setVisibility(View.VISIBLE);
            textViewMoreInfo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW)
                            .setData(Uri.parse(firstSubCategory.getReadMoreLink()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Collects the checkboxes of every service across all second-level groups, so the single
        // selection spans the whole screen.
        final ArrayList<CheckBox> lstCheckBoxes = new ArrayList<>();

        // Only one service can be selected at a time
        checkBoxOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if(isChecked)
                {
                    deselectAllCheckBoxes(lstCheckBoxes, buttonView);
                }
            }
        };

        for (CampusServicesDTO.SecondSubCategory secondSubCategory : firstSubCategory.getLstSub2Categories())
        {
            View viewSub2CatTitle = inflater.inflate(R.layout.adapter_sub_categories_title_description, llSub2CategoryDetailsContainer, false);
            TextView textViewSub2CatName = (TextView)viewSub2CatTitle.findViewById(R.id.textViewSub2CatName);
            TextView textViewSub2CatDesc = (TextView)viewSub2CatTitle.findViewById(R.id.textViewSub2CatDesc);

            textViewSub2CatName.setText(secondSubCategory.getSub2CategoryName());

            // An empty description hides the second line of the group title row.
            if(secondSubCategory.getSub2CategoryDesc().isEmpty())
            {
                textViewSub2CatDesc.setVisibility(View.GONE);
            }
            else
            {
                textViewSub2CatDesc.setText(secondSubCategory.getSub2CategoryDesc());
            }

            // Group title rows are shown for every group only when the first group's id is
            // non-null; otherwise none is added and the service rows stand alone. The loop never
            // reaches this line for an empty group list, so get(0) is only called on a non-empty
            // list.
            if(firstSubCategory.getLstSub2Categories().get(0).getSub2CategoryId() != null)
            {
                llSub2CategoryDetailsContainer.addView(viewSub2CatTitle);
            }

            for (final CampusServicesDTO.SecondSubCategoryDetails categoryDetails : secondSubCategory.getLstSub2CategoryDetails())
            {
                LinearLayout rlSubCategorySub2CategoryDetails = (LinearLayout)inflater.inflate(R.layout.campus_services_sub2_category_details_row, null);

                CheckBox checkboxSub2Category = (CheckBox)rlSubCategorySub2CategoryDetails.findViewById(R.id.checkboxSub2Category);
                // The submit handler reads this tag back as the service id to send.
                checkboxSub2Category.setTag(categoryDetails.getInternalServiceId());
                lstCheckBoxes.add(checkboxSub2Category);

                checkboxSub2Category.setOnCheckedChangeListener(checkBoxOnCheckedChangeListener);

                TextView textViewTitleSub2Cat = (TextView)rlSubCategorySub2CategoryDetails.findViewById(R.id.textViewTitleSub2Cat);
                TextView txtViewSub2CatDesc = (TextView)rlSubCategorySub2CategoryDetails.findViewById(R.id.txtViewSub2CatDesc);
                LinearLayout llBtnMoreDetails = (LinearLayout)rlSubCategorySub2CategoryDetails.findViewById(R.id.llBtnMoreDetails);
                final LinearLayout llSub2CategoryNotes = (LinearLayout)rlSubCategorySub2CategoryDetails.findViewById(R.id.llSub2CategoryNotes);
                final LinearLayout llSub2CategoryNotesContainer = (LinearLayout)rlSubCategorySub2CategoryDetails.findViewById(R.id.llSub2CategoryNotesContainer);

                RelativeLayout llHeaderSub2Category = (RelativeLayout)rlSubCategorySub2CategoryDetails.findViewById(R.id.llHeaderSub2Category);
                LinearLayout llBtnGoogleMaps = (LinearLayout)rlSubCategorySub2CategoryDetails.findViewById(R.id.llBtnGoogleMaps);

                textViewTitleSub2Cat.setText(categoryDetails.getName());

                // A description that is only whitespace counts as empty and is hidden.
                if(categoryDetails.getDescription() == null || categoryDetails.getDescription().trim().isEmpty())
                {
                    txtViewSub2CatDesc.setVisibility(View.GONE);
                }
                else
                {
                    txtViewSub2CatDesc.setText(categoryDetails.getDescription());
                    txtViewSub2CatDesc.setVisibility(View.VISIBLE);
                }

                // With no notes the more-details button is hidden and the header gets a 10 dp
                // bottom margin instead; the cast needs the header's parent to give it margin
                // parameters.
                if(categoryDetails.getNotes() == null || categoryDetails.getNotes().isEmpty())
                {
                    llBtnMoreDetails.setVisibility(View.GONE);

                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)llHeaderSub2Category.getLayoutParams();
                    marginLayoutParams.bottomMargin = AppHelper.dipsToPixels(getContext(), 10);
                    llHeaderSub2Category.requestLayout();
                }
                else
                {
                    llBtnMoreDetails.setVisibility(View.VISIBLE);

                    // Each note becomes a row inside the collapsible container, which stays
                    // collapsed until the button is tapped.
                    for (String notes : categoryDetails.getNotes())
                    {
                        View viewNote = inflater.inflate(R.layout.campus_services_description_row, llSub2CategoryNotes, false);
                        TextView textViewNoteDescription = (TextView)viewNote.findViewById(R.id.textViewDescription);
                        textViewNoteDescription.setText(notes);
                        llSub2CategoryNotes.addView(viewNote);
                    }
                }

                // Tapping the maps button opens the link through AntworkAppHelper.goToWebBrowser;
                // without a link the button is hidden.
                if(categoryDetails.getGoogleMapsLink() != null && !categoryDetails.getGoogleMapsLink().isEmpty())
                {
                    llBtnGoogleMaps.setVisibility(View.VISIBLE);

                    llBtnGoogleMaps.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            AntworkAppHelper.goToWebBrowser(categoryDetails.getGoogleMapsLink(), getContext());
                        }
                    });
                }
                else
                {
                    llBtnGoogleMaps.setVisibility(View.GONE);
                }

                llSub2CategoryDetailsContainer.addView(rlSubCategorySub2CategoryDetails);

                // The notes container is collapsed as soon as the row is added, so it starts
                // closed to match the collapsed tag set next, even when there are no notes.
                AntworkAppHelper.collapse(llSub2CategoryNotesContainer, 250);

                // The tag must be set before any click, because toggleBtnViewDetails unboxes it.
                llBtnMoreDetails.setTag(COLLAPSED_VIEW_STATUS);
                llBtnMoreDetails.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        toggleBtnViewDetails(v, llSub2CategoryNotesContainer);
                    }
                });
            }
        }

        // The list stored as a tag is read back by submitInternalServiceRequest.
        rlBtnSubmit.setTag(lstCheckBoxes);
        rlBtnSubmit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitInternalServiceRequest(rlBtnSubmit, lstCheckBoxes, tnlBottomSheetViewUrgency, editTextOtherNotes);
            }
        });

        // The sub-category view goes inside llRootService, and that root is added to the
        // fragment's container.
        llRootService.addView(subCategoryView);
        llContainerSubCategory.addView(llRootService);
    }
}
