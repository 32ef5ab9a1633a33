/*
 * Collects and submits a space request for one resource type, which arrives as JSON in the
 * fragment arguments. onViewCreated picks one of three forms by the resource type id: dedicated
 * desk or private office, labs, or event space. It inflates the matching layout, keeps references
 * to that form's views and wires pickers and text watchers. Each watcher and picker callback
 * reruns validateForm, which enables the submit button only when the form's required fields are
 * filled. btnSubmitClicked treats a null view field as an absent field, builds the JSON body and
 * posts it to requests/SendSpacesRequest. A pager with bullet indicators shows the type's images
 * above the form.
 */
package com.BELNORIX.antwork.Fragments.Campus;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.DrawableSlidePagerAdapter;
import com.BELNORIX.antwork.DTOs.AntworkUserProfileDTO;
import com.BELNORIX.antwork.DTOs.DdlObject;
import com.BELNORIX.antwork.DTOs.GetIndustriesDTO;
import com.BELNORIX.antwork.DTOs.GetPrivateSpacePrice;
import com.BELNORIX.antwork.DTOs.GetResourceTypesDTO;
import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.DTOs.SpaceRequestDurationDTO;
import com.BELNORIX.antwork.Fragments.Booking.BookablesFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.Currency;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.BELNORIX.base.MainLeftDrawerActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

public class SpacesRequestFragment extends AntworkBaseFragment {

    /**
     * View references are looked up per form in onViewCreated; a field that the chosen form does
     * not look up stays null, and btnSubmitClicked uses exactly that null check to decide which
     * request keys to add.
     */
    private TextView txtName;
    private TextView txtNotes;
    private TextView txtEmail;
    private TextView txtPhone;
    private TextView txtDate;
    private TextView txtSpace;
    private TextView txtTime;
    private TextView txtEventType;
    private Switch switchEventAccess;
    private TextView txtEventCatering;
    private TextView txtEventDescription;
    private TextView txtTeamSize;
    private TextView txtAttendees;
    private TextView txtFromTime;
    private TextView txtToTime;
    private TextView txtViewPrivateSpacePrice;
    private LinearLayout lltxtViewPrivateSpacePrice;
    public LinearLayout llTime;
    private LinearLayout llSpace;

    /**
     * The space, industry and duration pickers are created only in the private-spaces branch, and
     * the event type and catering pickers only in the event branch, so code that reads them must
     * run only for those forms.
     */
    private TNLBottomSheetView ddlSpace;
    private TNLBottomSheetView ddlIndustry;
    private TNLBottomSheetView ddlDuration;
    private TNLBottomSheetView ddlEventType;
    private TNLBottomSheetView ddlEventCatering;

    /**
     * Chosen request date, reset to the start of today in initializeDatePicker and handed to the
     * date dialog; btnSubmitClicked reads it to build OnDate.
     */
    private Calendar calendarOnDate = Calendar.getInstance();
    /**
     * Handed to the dialog for the end time (txtToTime), so it holds the end time rather than a
     * single time value.
     */
    private Calendar calendarTime = Calendar.getInstance();
    /**
     * Handed to the start time dialog; btnSubmitClicked takes its hours and minutes as the
     * requested start for labs and event requests.
     */
    private Calendar calendarFromTime = Calendar.getInstance();

    /**
     * Debounce timer for team size edits; guarded by this fragment's monitor and set to null in
     * onDestroy so pending tasks can see that the view is gone.
     */
    private Timer teamSizeEditTimer = new Timer();

    /**
     * Copied from the DTO and compared against the CustomRequest_Dedicated_Desk and
     * CustomRequest_Private_Office integer resources to choose validation and payload rules.
     */
    public int requestTypeId = 0;
    public Button btnSubmit;

    public LinearLayout llFormsView;
    public LinearLayout llMainContainer;

    public ViewPager viewPager;
    public LinearLayout llBulletsContainer;
    private GetResourceTypesDTO selectedDTO;

    /**
     * Flags set to true by the date and time picker callbacks; validateForm reads the date and
     * time flags because those text views cannot be typed into.
     */
    private boolean isDateSelected;
    private boolean isSpaceSelected;
    private boolean isFromTimeSelected;
    private boolean isToTimeSelected;

    /**
     * Last price returned by lookups/GetPrivateSpacePrice; only a value above zero is shown to the
     * user.
     */
    private int selectedPricePrivateSpace;

    public SpacesRequestFragment() {
    }

    /**
     * Inflates only the outer screen; the form for the chosen type is inflated and added to
     * llMainContainer in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spaces_request, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The screen title lives in the activity's custom action bar view and is found by tag, so
        // the activity must have set a custom action bar view holding a view tagged txtTitle.
        ViewGroup actionBarView = (ViewGroup) getActivity().getActionBar().getCustomView();
        TextView txtTitle = (TextView) actionBarView.findViewWithTag("txtTitle");
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        llMainContainer = (LinearLayout) view.findViewById(R.id.llMainContainer);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        llBulletsContainer = (LinearLayout) view.findViewById(R.id.llBulletsContainer);

        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.llRootView);
        // On any ACTION_DOWN on the root, the soft keyboard is hidden; returning false leaves the
        // touch unconsumed, so normal touch handling still runs.
        llRoot.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AppHelper.hideSoftKeyboard(getActivity());
                }
                return false;
            }
        });

        // One shared watcher reruns validateForm after every edit; it is attached to the attendees
        // field and, once the profile callback has run, to the three contact fields.
        final TextWatcher textWatcher = getTextWatcher();

        // The fragment expects its arguments to carry the resource type as a JSON string under the
        // key resourceTypeDto.
        String strDto = getArguments().getString("resourceTypeDto");
        selectedDTO = AntworkAppHelper.getObjectFromJson(strDto, GetResourceTypesDTO.class);

        requestTypeId = selectedDTO.getRequestTypeId();
        txtTitle.setText(selectedDTO.getName());
        ArrayList<Drawable> lstDrawables = selectedDTO.getDrawablesFromIds(getContext());

        // Each branch inflates llFormsView, which every step after the if chain reads, and assigns
        // only the view fields its form uses.
        if (selectedDTO.getResourceTypeId() == BookablesFragment.PRIVATE_SPACES_CATEGORY) {
            LayoutInflater li = getActivity().getLayoutInflater();
            // Inflated with attachToRoot false so its layout params come from llMainContainer; it
            // is added to that container only after all wiring is done.
            llFormsView = (LinearLayout) li.inflate(R.layout.space_request_dedicated_desk_private_office, llMainContainer, false);
            txtViewPrivateSpacePrice = (TextView) llFormsView.findViewById(R.id.txtViewPrivateSpacePrice);
            lltxtViewPrivateSpacePrice = (LinearLayout) llFormsView.findViewById(R.id.lltxtViewPrivateSpacePrice);

            txtNotes = (TextView) llFormsView.findViewById(R.id.txtNotes);
            txtTeamSize = (TextView) llFormsView.findViewById(R.id.txtTeamSize);
            txtSpace = (TextView) llFormsView.findViewById(R.id.txtSpace);
            llSpace = (LinearLayout) llFormsView.findViewById(R.id.llSpace);
            // This form asks for a preferred location through ddlSpace and has no time range, so
            // the space row is shown and the time row hidden.
            llSpace.setVisibility(View.VISIBLE);
            llTime = (LinearLayout) llFormsView.findViewById(R.id.llTime);
            llTime.setVisibility(View.GONE);

            TextInputLayout txtDateContainer = (TextInputLayout) llFormsView.findViewById(R.id.txtDateContainer);
            txtDateContainer.setHint(getString(R.string.joing_date_hint));

            // The pickers are created before the lookups start because the lookup callbacks
            // configure these existing objects.
            ddlIndustry = new TNLBottomSheetView(getActivity(), (TextView) llFormsView.findViewById(R.id.txtIndustry));
            ddlDuration = new TNLBottomSheetView(getActivity(), (TextView) llFormsView.findViewById(R.id.txtDuration));
            ddlSpace = new TNLBottomSheetView(getActivity(), txtSpace);

            LinearLayout llDuration = (LinearLayout) llFormsView.findViewById(R.id.llDuration);
            llDuration.setVisibility(View.VISIBLE);

            // The three lookups complete asynchronously; until a callback fills a picker, its
            // selected id cannot pass validateForm.
            loadIndustries();
            loadDuration();
            loadSpaces();

            // A dedicated desk hides the team size row, though txtTeamSize is still looked up, so
            // btnSubmitClicked sends its text. A private office shows the availability note and
            // attaches the debounced watcher that drives the price lookup.
            if (requestTypeId == getResources().getInteger(R.integer.CustomRequest_Dedicated_Desk)) {
                LinearLayout llTeamSize = (LinearLayout) llFormsView.findViewById(R.id.llTeamSize);
                llTeamSize.setVisibility(View.GONE);
            } else if (requestTypeId == getResources().getInteger(R.integer.CustomRequest_Private_Office)) {
                TextView txtSpacesAvailability = (TextView) llFormsView.findViewById(R.id.txtSpacesAvailability);
                txtSpacesAvailability.setVisibility(View.VISIBLE);

                loadTeamSize();
            }
        } else if (selectedDTO.getResourceTypeId() == BookablesFragment.LABS_CATEGORY) {
            LayoutInflater li = getActivity().getLayoutInflater();
            llFormsView = (LinearLayout) li.inflate(R.layout.space_request_dedicated_desk_private_office, llMainContainer, false);

            LinearLayout llDuration = (LinearLayout) llFormsView.findViewById(R.id.llDuration);
            LinearLayout llIndustry = (LinearLayout) llFormsView.findViewById(R.id.llIndustry);
            LinearLayout llAttendees = (LinearLayout) llFormsView.findViewById(R.id.llAttendees);
            LinearLayout llTeamSize = (LinearLayout) llFormsView.findViewById(R.id.llTeamSize);
            LinearLayout llNotes = (LinearLayout) llFormsView.findViewById(R.id.llNotes);

            llTime = (LinearLayout) llFormsView.findViewById(R.id.llTime);
            txtFromTime = (TextView) llFormsView.findViewById(R.id.txtFromTime);
            txtToTime = (TextView) llFormsView.findViewById(R.id.txtToTime);
            AntworkAppHelper.disableTextEditing(txtFromTime);
            AntworkAppHelper.disableTextEditing(txtToTime);
            llTime.setVisibility(View.VISIBLE);
            initializeTimePicker();

            llAttendees.setVisibility(View.VISIBLE);
            txtAttendees = (TextView) llFormsView.findViewById(R.id.txtAttendees);
            txtAttendees.addTextChangedListener(textWatcher);

            llDuration.setVisibility(View.GONE);
            llIndustry.setVisibility(View.GONE);
            llTeamSize.setVisibility(View.GONE);
            llNotes.setVisibility(View.GONE);

        } else if (selectedDTO.getResourceTypeId() == BookablesFragment.EVENT_SPACES_CATEGORY) {
            LayoutInflater li = getActivity().getLayoutInflater();
            llFormsView = (LinearLayout) li.inflate(R.layout.space_request_event_space, llMainContainer, false);

            llTime = (LinearLayout) llFormsView.findViewById(R.id.llTime);
            txtFromTime = (TextView) llFormsView.findViewById(R.id.txtFromTime);
            txtToTime = (TextView) llFormsView.findViewById(R.id.txtToTime);

            initializeTimePicker();
            switchEventAccess = (Switch) llFormsView.findViewById(R.id.switchEventAccess);
            txtEventCatering = (TextView) llFormsView.findViewById(R.id.txtEventCatering);
            txtEventType = (TextView) llFormsView.findViewById(R.id.txtEventType);

            loadCatering();
            loadEventTypes();

            txtEventDescription = (TextView) llFormsView.findViewById(R.id.txtEventDescription);
            txtAttendees = (TextView) llFormsView.findViewById(R.id.txtAttendees);
            txtAttendees.addTextChangedListener(textWatcher);

        }

        // The layout's own title text is replaced only when the DTO provides a non-empty title.
        if (!AntworkAppHelper.isStringNullOrEmpty(selectedDTO.getTitle())) {
            TextView txtRequestBookableTitle = (TextView) llFormsView.findViewById(R.id.txtTitle);
            txtRequestBookableTitle.setText(selectedDTO.getTitle());
        }

        // The subtitle view may not exist in every form layout, hence the null check before
        // showing or hiding it.
        TextView txtRequestBookableSubTitle = (TextView) llFormsView.findViewById(R.id.txtSubtitle);
        if (txtRequestBookableSubTitle != null) {
            if (!AntworkAppHelper.isStringNullOrEmpty(selectedDTO.getSubTitle())) {
                txtRequestBookableSubTitle.setText(selectedDTO.getSubTitle());
                txtRequestBookableSubTitle.setVisibility(View.VISIBLE);
            } else {
                txtRequestBookableSubTitle.setVisibility(View.GONE);
            }
        }

        txtName = (TextView) llFormsView.findViewById(R.id.txtName);
        txtEmail = (TextView) llFormsView.findViewById(R.id.txtEmail);
        txtPhone = (TextView) llFormsView.findViewById(R.id.txtPhone);
        // Name and email are prefilled from the profile. The watchers are attached only inside
        // this callback, after the prefill, so setting the text here does not trigger validation.
        AntworkApiHelper.getUserDetails(getActivity(), true, true, new TNLCallable<Void, AntworkUserProfileDTO>() {
            @Override
            public Void call(AntworkUserProfileDTO userProfileDTO) {
                // When no profile comes back, name and email stay empty and the watchers are still
                // attached, so the user can fill them in by hand.
                if (userProfileDTO != null) {
                    txtName.setText(userProfileDTO.getDisplayName());
                    txtEmail.setText(userProfileDTO.getEmail());
                }
                txtName.addTextChangedListener(textWatcher);
                txtEmail.addTextChangedListener(textWatcher);
                txtPhone.addTextChangedListener(textWatcher);
                return null;
            }
        });

        // Every form has a date row, so the date picker is set up whatever branch ran above.
        initializeDatePicker();

        llMainContainer.addView(llFormsView);

        initializeViewPager(lstDrawables);

        btnSubmit.setVisibility(View.VISIBLE);
        // A JSONException while building the body is only printed, and no request is sent.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    btnSubmitClicked();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Submit starts disabled; only validateForm turns it on.
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);
    }

    /**
     * Inside the same monitor the timer tasks use, the timer is cancelled and set to null. A
     * debounce task that runs afterwards sees null and returns without scheduling more work.
     */
    @Override
    public void onDestroy() {
        synchronized (this) {
            teamSizeEditTimer.cancel();
            teamSizeEditTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Fetches industries through the Antwork request helper, which takes a cache timer. On a
     * successful response it fills ddlIndustry with GetIndustriesDTO items keyed by industryId and
     * shown by name. On failure the picker is left unconfigured, so its selection can never
     * satisfy validateForm.
     */
    private void loadIndustries() {
        AntworkApiHelper.CreateAntworkAPIRequest("lookups/GetIndustries", APIHelper.getBaseAPIParam(getContext()), this, true, true, true, AntworkAppHelper.LOOKUPS_CACHE_UPDATE_TIMER, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity())) {
                    ArrayList lstIndustries = AppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), GetIndustriesDTO.class);
                    ddlIndustry.setTitle(getString(R.string.industry_hint));
                    ddlIndustry.setSource(lstIndustries);
                    ddlIndustry.setIdName("industryId");
                    ddlIndustry.setDisplayName("name");
                    ddlIndustry.setSelectedColor("#2f2f2f");
                    ddlIndustry.setNotSelectedColor("#2f2f2f");
                    ddlIndustry.setMandatory(true);
                    // Clearing or choosing an industry reruns validation, because industry is
                    // required for both desk and office requests.
                    ddlIndustry.setOnClearSelection(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            validateForm();
                            return null;
                        }
                    });
                    ddlIndustry.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object o) {
                            validateForm();
                            return null;
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Loads duration options keyed by durationId. A selection reruns validation and also
     * recalculates the price, since duration is one of the two inputs to the price lookup. No
     * clear handler is set here.
     */
    private void loadDuration() {
        APIHelper.CreatePortalAPIRequest("lookups/GetSpaceDuration", APIHelper.getBaseAPIParam(getContext()), this, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity())) {
                    ArrayList lstDurations = AppHelper.getArrayListFromJsonObject(apiResponseDTO.getData(), SpaceRequestDurationDTO.class);
                    ddlDuration.setTitle("Duration*");
                    ddlDuration.setSource(lstDurations);
                    ddlDuration.setIdName("durationId");
                    ddlDuration.setDisplayName("name");
                    ddlDuration.setSelectedColor("#2f2f2f");
                    ddlDuration.setNotSelectedColor("#2f2f2f");
                    ddlDuration.setMandatory(true);
                    ddlDuration.setOnItemSelected(new TNLCallable<Void, Object>() {
                        @Override
                        public Void call(Object o) {
                            validateForm();
                            calculatePrivateSpacePrice();
                            return null;
                        }
                    });
                }
                return null;
            }
        });
    }

    /**
     * Fills the location picker with the campuses returned by getCampuses, keyed by spaceId and
     * shown by spaceName. Choosing or clearing a location toggles isSpaceSelected and revalidates;
     * validateForm itself checks the picker's selected id.
     */
    private void loadSpaces() {
        AntworkAppHelper.getCampuses(getContext(), true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
            @Override
            public Void call(ArrayList<SpaceDTO> apiResponseDTO) {
                ArrayList<SpaceDTO> lstSpaces = apiResponseDTO;

                ddlSpace.setTitle(getString(R.string.preferred_location_hint));
                ddlSpace.setSelectedColor("#2f2f2f");
                ddlSpace.setNotSelectedColor("#2f2f2f");
                ddlSpace.setMandatory(true);
                ddlSpace.setSource(lstSpaces);
                ddlSpace.setIdName("spaceId");
                ddlSpace.setDisplayName("spaceName");
                ddlSpace.setOnItemSelected(new TNLCallable<Void, Object>() {
                    @Override
                    public Void call(Object o) {
                        isSpaceSelected = true;
                        validateForm();
                        return null;
                    }
                });
                ddlSpace.setOnClearSelection(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        isSpaceSelected = false;
                        validateForm();
                        return null;
                    }
                });
                return null;
            }
        });
    }

    /**
     * Runs only when a duration is chosen and team size is not empty; otherwise the previous price
     * display stays as it is. For example, duration id 2 and team size "5" send Duration=2 and
     * TeamSize="5" (a string). A positive price is formatted with the returned currency symbol and
     * shown. A zero or negative price clears the text and hides the row.
     */
    private void calculatePrivateSpacePrice() {
        if (ddlDuration.getSelectedItemId() > 0 && !txtTeamSize.getText().toString().isEmpty()) {

            JSONObject apiParams = APIHelper.getBaseAPIParam(getContext());

            try {
                // The selected object must be a SpaceRequestDurationDTO, which holds because
                // loadDuration sets the source list from that type.
                apiParams.put("Duration", ((SpaceRequestDurationDTO)ddlDuration.getSelectedObject()).durationId);
                apiParams.put("TeamSize", txtTeamSize.getText().toString());

                APIHelper.CreatePortalAPIRequest("lookups/GetPrivateSpacePrice", apiParams, this, true, new CustomCallable<Void, APIResponseDTO>() {
                    @Override
                    public Void call(APIResponseDTO lstMyRequestsApiResponseDTO) {
                        if (AppHelper.isResponseSuccessful(lstMyRequestsApiResponseDTO, getContext())) {
                            GetPrivateSpacePrice privatePrice = AppHelper.getObjectFromJson(lstMyRequestsApiResponseDTO.getData(), GetPrivateSpacePrice.class);
                            selectedPricePrivateSpace = privatePrice.getPrice();

                            if(selectedPricePrivateSpace > 0) {
                                txtViewPrivateSpacePrice.setText(AntworkAppHelper.formatDisplayCurrency(
                                                Currency.getFormat().format(selectedPricePrivateSpace),
                                                privatePrice.getCurrencySymbol()));
                                lltxtViewPrivateSpacePrice.setVisibility(View.VISIBLE);
                            }
                            else {
                                txtViewPrivateSpacePrice.setText("");
                                lltxtViewPrivateSpacePrice.setVisibility(View.GONE);
                            }
                        }

                        return null;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh watcher whose only work is to rerun validateForm after each edit; the before
     * and on callbacks are left empty on purpose.
     */
    private TextWatcher getTextWatcher() {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                validateForm();
            }
        };
    }

    /**
     * Builds the event type picker from a fixed list with ids 1 to 15. validateForm requires a
     * selected id above zero even though the picker is not marked mandatory. On submit the
     * displayed text, not the id, is sent as EventType.
     */
    private void loadEventTypes() {
        ddlEventType = new TNLBottomSheetView(getActivity(), txtEventType);

        ArrayList lstEvents = new ArrayList<>();
        lstEvents.add(new DdlObject(1, "Workshop"));
        lstEvents.add(new DdlObject(2, "Casual gathering"));
        lstEvents.add(new DdlObject(3, "Talks"));
        lstEvents.add(new DdlObject(4, "Corporate event"));
        lstEvents.add(new DdlObject(5, "Team building"));
        lstEvents.add(new DdlObject(6, "Cultural"));
        lstEvents.add(new DdlObject(7, "Product launch"));
        lstEvents.add(new DdlObject(8, "Demo day"));
        lstEvents.add(new DdlObject(9, "Showcasing"));
        lstEvents.add(new DdlObject(10, "Party (Birthday, farewell, graduation)"));
        lstEvents.add(new DdlObject(11, "Fund raising"));
        lstEvents.add(new DdlObject(12, "Boot Camp"));
        lstEvents.add(new DdlObject(13, "Summer camp"));
        lstEvents.add(new DdlObject(14, "Cooking Classes"));
        lstEvents.add(new DdlObject(15, "Other"));

        ddlEventType.setTitle(getString(R.string.event_type_hint));
        ddlEventType.setSelectedColor("#2f2f2f");
        ddlEventType.setNotSelectedColor("#2f2f2f");
        ddlEventType.setMandatory(false);
        ddlEventType.setSource(lstEvents);
        ddlEventType.setIdName("id");
        ddlEventType.setDisplayName("name");
        ddlEventType.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object o) {
                validateForm();
                return null;
            }
        });
        ddlEventType.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                validateForm();
                return null;
            }
        });
    }

    /**
     * Catering offers Yes (id 1) and No (id 2). Either choice passes validateForm, and
     * btnSubmitClicked sends WithCatering as true only when the shown text equals "Yes".
     */
    private void loadCatering() {
        ddlEventCatering = new TNLBottomSheetView(getActivity(), txtEventCatering);

        ArrayList lstYesOrNo = new ArrayList<>();
        lstYesOrNo.add(new DdlObject(1, "Yes"));
        lstYesOrNo.add(new DdlObject(2, "No"));

        ddlEventCatering.setTitle("Catering*");
        ddlEventCatering.setSelectedColor("#2f2f2f");
        ddlEventCatering.setNotSelectedColor("#2f2f2f");
        ddlEventCatering.setMandatory(false);
        ddlEventCatering.setSource(lstYesOrNo);
        ddlEventCatering.setIdName("id");
        ddlEventCatering.setDisplayName("name");
        ddlEventCatering.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object o) {
                validateForm();
                return null;
            }
        });
        ddlEventCatering.setOnClearSelection(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                validateForm();
                return null;
            }
        });
    }

    /**
     * Debounces team size edits before revalidating and fetching a new price, so the lookup does
     * not run on every keystroke.
     */
    private void loadTeamSize() {
        txtTeamSize.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Delay the validation and price lookup until typing settles
                synchronized (SpacesRequestFragment.this) {
                    // Stage one: each edit queues a task on the current timer to run after 750 ms.
                    teamSizeEditTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            synchronized (SpacesRequestFragment.this) {
                                // A null timer means onDestroy has run, so the task stops here.
                                if (teamSizeEditTimer == null) {
                                    return;
                                }
                                // The first stage-one task to run cancels the whole timer,
                                // dropping stage-one tasks still queued by later keystrokes, and
                                // replaces it with a fresh Timer. It then queues stage two 750 ms
                                // later, so the work runs at least 1.5 s after the edit that
                                // started the cycle.
                                teamSizeEditTimer.cancel();
                                teamSizeEditTimer.purge();
                                teamSizeEditTimer = new Timer();
                                teamSizeEditTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Stage two runs on the timer thread. It checks that the
                                        // fragment still has an activity and then posts the work
                                        // to the UI thread, because it touches views.
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(new Runnable() {
                                                public void run() {
                                                    validateForm();
                                                    calculatePrivateSpacePrice();
                                                }
                                            });
                                        }
                                    }
                                }, 750);
                            }
                        }
                    }, 750);
                }
            }
        });
    }

    private void initializeTimePicker() {
        if (txtTime != null) {
            AntworkAppHelper.disableTextEditing(txtFromTime);
            llTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AntworkAppHelper.showTimePickerDialog(getActivity(), calendarTime, txtTime, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            validateForm();
                            return null;
                        }
                    });
                }
            });
        } else {
            // The start and end time fields are tapped to open time dialogs. The start time writes
            // into calendarFromTime and the end time into calendarTime. Each callback marks its
            // own flag before revalidating.
            AntworkAppHelper.disableTextEditing(txtFromTime);
            AntworkAppHelper.disableTextEditing(txtToTime);

            txtFromTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AntworkAppHelper.showTimePickerDialog(getActivity(), calendarFromTime, txtFromTime, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            isFromTimeSelected = true;
                            validateForm();
                            return null;
                        }
                    });
                }
            });
            txtToTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AntworkAppHelper.showTimePickerDialog(getActivity(), calendarTime, txtToTime, new Callable() {
                        @Override
                        public Object call() throws Exception {
                            isToTimeSelected = true;
                            validateForm();
                            return null;
                        }
                    });
                }
            });
        }
    }

    /**
     * Resets calendarOnDate to local midnight today, so the dialog opens on today. Both the row
     * and the text field open the same dialog with one shared callback, which marks a date as
     * chosen and revalidates.
     */
    private void initializeDatePicker() {
        LinearLayout llDate = (LinearLayout) llFormsView.findViewById(R.id.llDate);
        txtDate = (TextView) llFormsView.findViewById(R.id.txtDate);
        AntworkAppHelper.disableTextEditing(txtDate);
        calendarOnDate.setTime(DateTime.now().toLocalDate().toDate());

        final Callable dateCallback = new Callable() {
            @Override
            public Object call() throws Exception {
                isDateSelected = true;
                validateForm();
                return null;
            }
        };

        llDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkAppHelper.showDatePickerDialog(getActivity(), calendarOnDate, txtDate, dateCallback);
            }
        });
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AntworkAppHelper.showDatePickerDialog(getActivity(), calendarOnDate, txtDate, dateCallback);
            }
        });
    }

    /**
     * The button is disabled first and re-enabled only when every check of the matching branch
     * passes, so a field that becomes empty switches it back off. Name, email and phone must be
     * non-empty for every type. The request type id is tested before the resource type, so the
     * labs and event checks apply only when the id is neither desk nor office.
     */
    private void validateForm() {
        AntworkLookAndFeelHelper.changeButtonState(btnSubmit, false);

        if(!txtName.getText().toString().isEmpty() && !txtEmail.getText().toString().isEmpty() && !txtPhone.getText().toString().isEmpty()) {
            if (requestTypeId == getResources().getInteger(R.integer.CustomRequest_Dedicated_Desk)) {
                if (isDateSelected && ddlSpace.getSelectedItemId() > 0 && ddlIndustry.getSelectedItemId() > 0 && ddlDuration.getSelectedItemId() > 0) {
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                }
            } else if (requestTypeId == getResources().getInteger(R.integer.CustomRequest_Private_Office)) {
                if (ddlIndustry.getSelectedItemId() > 0 && !AntworkAppHelper.isStringNullOrEmpty(txtTeamSize.getText().toString()) && isDateSelected
                        && ddlDuration.getSelectedItemId() > 0 && ddlSpace.getSelectedItemId() > 0) {
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                }
            } else if (selectedDTO.getResourceTypeId() == BookablesFragment.LABS_CATEGORY) {
                if (isDateSelected && isFromTimeSelected && isToTimeSelected && !AntworkAppHelper.isStringNullOrEmpty(txtAttendees.getText().toString())) {
                    AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                }
            } else if (selectedDTO.getResourceTypeId() == BookablesFragment.EVENT_SPACES_CATEGORY) {
                // For events the times are parsed as "hh:mm a" and the start must be strictly
                // before the end. For example, 09:00 AM to 09:00 AM or 10:00 AM to 09:30 AM keeps
                // the button off, as does text that fails to parse. The labs check does not
                // compare the two times.
                if (ddlEventType.getSelectedItemId() > 0 && ddlEventCatering.getSelectedItemId() > 0 && !txtAttendees.getText().toString().isEmpty() && isFromTimeSelected && isToTimeSelected && isDateSelected) {

                    SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                    try {
                        Date from = sdf.parse(txtFromTime.getText().toString());
                        Date to = sdf.parse(txtToTime.getText().toString());
                        if (from.before(to))
                            AntworkLookAndFeelHelper.changeButtonState(btnSubmit, true);
                    }
                    catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard and checks the email format; an invalid email shows a toast and stops. It
     * then adds only the keys whose views exist in the current form, checks the requested date
     * against now and posts the request.
     */
    private void btnSubmitClicked() throws JSONException {
        AppHelper.hideSoftKeyboard(getActivity());

        Calendar calendarNow = Calendar.getInstance();
        // The cast holds only if the email view in the layout is an EditText.
        if (!(AppHelper.isEditTextEmailValid((EditText) txtEmail))) {
            Toast.makeText(
                    getActivity(),
                    AppHelper.getStringFromKeyValue(getActivity(), R.string.TNL_UIMessagesKeys_Constants_UIMessages_email_not_valid),
                    Toast.LENGTH_LONG).show();
            return;
        }

        JSONObject apiParams = APIHelper.getLoggedAPIParam(getContext());

        apiParams.put("FullName", txtName.getText().toString());
        apiParams.put("Email", txtEmail.getText().toString());
        apiParams.put("PhoneNumber", txtPhone.getText().toString());

        // The picker exists only in the private-spaces form; other forms use the space stored as
        // currently selected.
        if (ddlSpace != null) {
            apiParams.put("SpaceId", ddlSpace.getSelectedItemId());
        } else {
            apiParams.put("SpaceId", AntworkAppHelper.getSelectedSpaceId(getContext()));
        }

        if (txtNotes != null) {
            apiParams.put("Description", txtNotes.getText().toString());
        }
        // The notes and event description fields belong to different layouts, so at most one
        // supplies Description.
        if (txtEventDescription != null) {
            apiParams.put("Description", txtEventDescription.getText().toString());
        }
        // Attendees is required by validateForm for labs and events, so the field is non-empty
        // when submit is enabled; parseInt still needs digits only.
        if (txtAttendees != null) {
            apiParams.put("AttendeesNumber", Integer.parseInt(txtAttendees.getText().toString()));
        }
        if (txtEventType != null) {
            apiParams.put("EventType", txtEventType.getText().toString());
        }
        if (txtFromTime != null && txtToTime != null) {
            apiParams.put("FromTime", txtFromTime.getText().toString());
            apiParams.put("ToTime", txtToTime.getText().toString());
        }
        if (txtEventCatering != null) {
            apiParams.put("WithCatering", txtEventCatering.getText().toString().equals("Yes"));
        }
        if (switchEventAccess != null) {
            apiParams.put("EventAccess", switchEventAccess.isChecked() ? "Public" : "Private");
        }
        if(txtTeamSize != null) {
            apiParams.put("TeamSize", txtTeamSize.getText().toString());
        }

        apiParams.put("RequestTypeId", requestTypeId);

        // Desk and office requests need an industry and duration, and the date must be after
        // today. The date-only comparison rejects today: if now is the 10th and the chosen date is
        // the 10th, the compare returns 0 and a toast is shown. For office requests TeamSize is
        // written again with the same text.
        if (requestTypeId == getResources().getInteger(R.integer.CustomRequest_Private_Office) || requestTypeId == getResources().getInteger(R.integer.CustomRequest_Dedicated_Desk)) {
            apiParams.put("IndustryId", ddlIndustry.getSelectedItemId());
            apiParams.put("DurationId", ((SpaceRequestDurationDTO)ddlDuration.getSelectedObject()).durationId);

            if (DateTimeComparator.getDateOnlyInstance().compare(calendarNow, calendarOnDate) >= 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.UIMessages_date_invalid_later_than_today), Toast.LENGTH_LONG).show();
                return;
            }

            apiParams.put("OnDate", AntworkAppHelper.getDateTimeWithDefaultUserZone(new DateTime(calendarOnDate.getTime())).toLocalDateTime().toString("yyyy-MM-dd"));

            if (requestTypeId == getResources().getInteger(R.integer.CustomRequest_Private_Office)) {
                apiParams.put("TeamSize", txtTeamSize.getText().toString());
            }
        } else {
            // For labs and events, now is converted to the selected space's time, and the
            // requested moment is built from the start time's hours and minutes on the chosen
            // date. Calendar months start at 0 and Joda months at 1, so March is 2 in Calendar and
            // 3 in withDate.
            DateTime nowInSpaceTime = AntworkAppHelper.convertFromLocalDateToSpaceTime(new DateTime(calendarNow.getTime()),
                    getContext(),
                    AntworkAppHelper.getSelectedSpaceId(getContext()));

            DateTime dtRequested = new DateTime()
                    .withTime(calendarFromTime.getTime().getHours(), calendarFromTime.getTime().getMinutes(), 0, 0)
                    .withDate(calendarOnDate.get(Calendar.YEAR), calendarOnDate.get(Calendar.MONTH) + 1, calendarOnDate.get(Calendar.DAY_OF_MONTH));

            DateTimeComparator dtComparator = DateTimeComparator.getInstance();
            // Both values are compared as local date-times, and the request is rejected unless its
            // start is strictly later than now; an equal start also shows the toast.
            if(dtComparator.compare(nowInSpaceTime.toLocalDateTime().toDateTime(), dtRequested.toLocalDateTime().toDateTime()) >= 0) {
                Toast.makeText(getActivity(), getResources().getString(R.string.UIMessages_date_invalid_later_than_now), Toast.LENGTH_LONG).show();
                return;
            }

            apiParams.put("OnDate", AntworkAppHelper.getDateTimeWithDefaultUserZone(dtRequested).toLocalDateTime().toString("yyyy-MM-dd"));
        }

        // On success a dialog shows the resource type name in quotes, and its OK action returns to
        // the main screen; a failed response is handled inside isResponseSuccessful.
        APIHelper.CreatePortalAPIRequest("requests/SendSpacesRequest", apiParams, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO apiResponseDTO) {
                if (AppHelper.isResponseSuccessful(apiResponseDTO, getActivity())) {
                    AppHelper.showSuccessAlert(getActivity(),
                            String.format(getString(R.string.UIMessages_custom_request_success), "'" + selectedDTO.getName() + "'"),
                            null,
                            "OK",
                            new Callable<Void>() {
                                @Override
                                public Void call() throws Exception {
                                    MainLeftDrawerActivity.goToMain(null);
                                    return null;
                                }
                            },
                            true,
                            0);
                }
                return null;
            }
        });
    }

    /**
     * Adds one bullet per image, and only when there is more than one; the first bullet starts
     * green. A single image therefore gets no bullets, and onPageSelected then finds no children
     * to recolor.
     */
    private void initializeViewPager(ArrayList<Drawable> lstDrawables) {
        if (lstDrawables.size() > 1) {
            for (int iLLBullet = 0; iLLBullet < lstDrawables.size(); iLLBullet++) {
                LayoutInflater inflaterBullets = this.getActivity().getLayoutInflater();
                LinearLayout lLBullet = (LinearLayout) inflaterBullets.inflate(R.layout.page_control, llBulletsContainer, false);
                if (iLLBullet == 0) {
                    lLBullet.setBackground(getResources().getDrawable(R.drawable.green_bullet));
                }

                llBulletsContainer.addView(lLBullet);
            }
        }

        DrawableSlidePagerAdapter adapter = new DrawableSlidePagerAdapter(this.getContext(), lstDrawables);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Recolors every bullet so that only the one at the selected page index is green;
                // this relies on bullets being added in the same order as the drawables.
                for (int iLayout = 0; iLayout < llBulletsContainer.getChildCount(); iLayout++) {
                    if (iLayout == position)
                        llBulletsContainer.getChildAt(iLayout).setBackground(getResources().getDrawable(R.drawable.green_bullet));
                    else
                        llBulletsContainer.getChildAt(iLayout).setBackground(getResources().getDrawable(R.drawable.light_gray_bullet));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // While a swipe is in progress, each page view currently held by the pager gets
                // LAYER_TYPE_NONE.
                if (state != ViewPager.SCROLL_STATE_IDLE) {
                    final int pageCount = viewPager.getChildCount();
                    for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
                        final View page = viewPager.getChildAt(pageIndex);
                        page.setLayerType(View.LAYER_TYPE_NONE, null);
                    }
                }
            }

            @Override
            public void onPageScrolled(int p, float p1, int p2) {

            }
        });
    }
}
