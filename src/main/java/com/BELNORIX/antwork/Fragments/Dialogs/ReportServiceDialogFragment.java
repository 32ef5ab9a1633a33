/*
 * Shows a report form in a dialog and sends it as a request for the object described by
 * reportServiceDTO. onCreateView numbers the report options and picks a layout. With exactly one
 * option the type picker is hidden and the option's name becomes the submit text; with several, a
 * bottom-sheet picker is filled. It can also build an urgency seek bar whose labels are placed
 * only after layout has measured them. The submit listener builds a JSON parameter object from the
 * DTO, the notes, the urgency and the chosen option, then posts it. The static
 * AntworkAppHelper.IS_QR_DIALOG_OPEN flag is set true once the view is built and cleared in
 * onDismiss.
 */
package com.BELNORIX.antwork.Fragments.Dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.ReportServiceDTO;
import com.BELNORIX.antwork.DTOs.ReportServiceOption;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseDialogFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog that sends a report request for the object in reportServiceDTO. setReportServiceDTO must
 * be called before onCreateView, because the view setup reads the DTO right away; it also keeps
 * the DTO in the arguments, from which a recreated dialog reads it.
 */
public class ReportServiceDialogFragment extends AntworkBaseDialogFragment {
    private RelativeLayout rlReportTypeContainer, rlDismissContainer;
    private ReportServiceDTO reportServiceDTO;
    private TextView txtSubmit, txtCancel, txtDescription, txtReportType, txtTitle;
    private TNLBottomSheetView ddlReportTypes;
    private EditText txtNotes;
    private ImageView imgIcon;
    private LinearLayout llUrgency, llUrgencyTexts;
    private SeekBar sbUrgency;
    /**
     * Urgency labels in seek-bar order: the progress value is the index into this list, and the
     * entry at that index is sent as UrgencyLevel.
     */
    private ArrayList<String> lstUrgencyOptions = new ArrayList<>();
    /**
     * Label views in progress order, one per urgency option, so the seek-bar listener can index
     * them by progress; stays empty until the posted layout runnable has run.
     */
    private ArrayList<TextView> lstSeekBarTexts = new ArrayList<>();
    private AntworkLookAndFeelHelper lookAndFeelHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_report_service, container, false);

        // A dialog that Android makes again (after ending the app in the background) has only its
        // arguments
        if (reportServiceDTO == null)
            reportServiceDTO = AntworkAppHelper.getObjectFromJson(getArguments().getString("reportServiceDTO"), ReportServiceDTO.class);

        // Binding comes first because setListeners and every step below dereference the bound view
        // fields.
        bindViews(view);
        setListeners(view);

        // Created before the option branch below, which reads a typeface from it when there is
        // only one option.
        lookAndFeelHelper=new AntworkLookAndFeelHelper(getActivity());

        //to make txtNotes scrollable
        txtNotes.setMovementMethod(new ScrollingMovementMethod());

        ArrayList<ReportServiceOption> lstReportServiceOptions = reportServiceDTO.getLstReportServiceOptions();
        //Set the id as the index+1 because the ddl does not read index 0
        int i = 0;
        // With three options the ids become 1, 2 and 3; the pre-increment both assigns the id and
        // advances the loop. This changes the option objects held by the DTO itself.
        while (i < lstReportServiceOptions.size()) {
            ReportServiceOption r = lstReportServiceOptions.get(i);
            r.id = ++i;
        }

        // Exactly one option: the picker is hidden, so validateForm always treats the form as
        // valid and submit falls back to this option's name.
        if (!AntworkAppHelper.isListNullOrEmpty(lstReportServiceOptions) && lstReportServiceOptions.size() == 1) {
            rlReportTypeContainer.setVisibility(View.GONE);
            txtDescription.setGravity(Gravity.CENTER_HORIZONTAL);
            txtDescription.setTypeface(lookAndFeelHelper.getSourceSansProSemiBold());

            ReportServiceOption onlyOption= lstReportServiceOptions.get(0);

            //use the only option name as the button text
            txtSubmit.setText(onlyOption.name);

            //if the only option has a comment enable the txtNotes
            showHideNotes(onlyOption);

        } else {
            // Two or more options get a picker; an empty or null list hides the type row entirely.
            if(!AntworkAppHelper.isListNullOrEmpty(lstReportServiceOptions)){
                rlReportTypeContainer.setVisibility(View.VISIBLE);
                txtDescription.setGravity(Gravity.START);

                // The picker shows its current choice in txtReportType.
                ddlReportTypes = new TNLBottomSheetView(
                        (FragmentActivity)getActivity(),
                        txtReportType
                );
                ddlReportTypes.setTitle("Report type");
                ddlReportTypes.setSelectedColor("#000000");
                ddlReportTypes.setNotSelectedColor("#000000");
                ddlReportTypes.setMandatory(true);

                //source
                ddlReportTypes.setSource(lstReportServiceOptions);
                // The picker uses the id assigned in the numbering loop as the key and name as the
                // shown label.
                ddlReportTypes.setIdName("id");
                ddlReportTypes.setDisplayName("name");

                //action to do every time selected value change
                ddlReportTypes.setOnItemSelected(new TNLCallable<Void, Object>() {
                    @Override
                    public Void call(Object object) {
                        ReportServiceOption selectedOption = (ReportServiceOption) object;
                        showHideNotes(selectedOption);
                        return null;
                    }
                });
                // Preselects the first option, whose id is 1 after numbering, so the form starts
                // with a choice that validateForm counts as positive.
                ddlReportTypes.setSelectedObjectById(lstReportServiceOptions.get(0).id);
            }else{
                rlReportTypeContainer.setVisibility(View.GONE);
            }

        }


        // Image, title and description are each hidden when the DTO's value is null or empty.
        if (!AntworkAppHelper.isStringNullOrEmpty(reportServiceDTO.getImgURL())) {
            AntworkAppHelper.loadImage(getActivity(), reportServiceDTO.getImgURL(), imgIcon);
        } else {
            imgIcon.setVisibility(View.GONE);
        }

        if (!AntworkAppHelper.isStringNullOrEmpty(reportServiceDTO.getTitle())) {
            txtTitle.setText(reportServiceDTO.getTitle());
        } else {
            txtTitle.setVisibility(View.GONE);
        }

        if (!AntworkAppHelper.isStringNullOrEmpty(reportServiceDTO.getDescription())) {
            txtDescription.setText(reportServiceDTO.getDescription());
        } else {
            txtDescription.setVisibility(View.GONE);
        }

        if (reportServiceDTO.isWithUrgencyLevel()) { // with urgency
            lstUrgencyOptions.addAll(Arrays.asList("It can wait", "Kind'a", "Super"));
            // Max is the last index, so with three labels the progress runs 0 to 2 and always
            // indexes lstUrgencyOptions.
            sbUrgency.setMax(lstUrgencyOptions.size() - 1);

            // Posted so it runs after layout, when llUrgencyTexts has a measured width to divide.
            llUrgencyTexts.post(new Runnable() {
                @Override
                public void run() {
                    // Width per gap between neighbouring ticks: a 600 px row with three options
                    // gives 600 / 2 = 300 px.
                    int itemWidth = llUrgencyTexts.getMeasuredWidth() / (lstUrgencyOptions.size() - 1);
                    String text;
                    // Each pass handles the pair (i, i+1) and adds label i plus a spacer; the last
                    // pass also adds the final label. With three options, pass 0 adds label 0 and
                    // a spacer, and pass 1 adds label 1, a spacer and label 2.
                    for (int i = 0; i < lstUrgencyOptions.size() - 1; i++) {
                        int originalProgress = i;
                        int destinyProgress = i + 1;

                        //txtLabel1
                        text = lstUrgencyOptions.get(i);
                        final TextView txtLabel1 = (TextView) getActivity().getLayoutInflater()
                                .inflate(R.layout.styled_text_view_seekbar, null);
                        txtLabel1.setText(text);
                        // An unspecified measure gives the text's natural width, needed for the
                        // spacer sums before the views are attached.
                        txtLabel1.measure(0, 0);
                        txtLabel1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sbUrgency.setProgress(originalProgress);
                            }
                        });

                        //txtLabel2
                        text = lstUrgencyOptions.get(destinyProgress);
                        final TextView txtLabel2 = (TextView) getActivity().getLayoutInflater()
                                .inflate(R.layout.styled_text_view_seekbar, null);
                        txtLabel2.setText(text);
                        txtLabel2.measure(0, 0);

                        if (i == 0) {
                            // The first label sits at the left edge, so its full width is
                            // subtracted, plus half of the next label to centre that one on its
                            // tick. Example: 300 - 120 - 80/2 = 140 px.
                            int spaceSize = itemWidth - txtLabel1.getMeasuredWidth() - txtLabel2.getMeasuredWidth() / 2;
                            Space s = new Space(getActivity());
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(spaceSize, 1);
                            s.setLayoutParams(p);

                            llUrgencyTexts.addView(txtLabel1);
                            llUrgencyTexts.addView(s);

                            lstSeekBarTexts.add(txtLabel1);
                        } else if (i == lstUrgencyOptions.size() - 2) {
                            // The last label ends at the right edge, so half of the previous label
                            // and all of the last are subtracted. Example: 300 - 80/2 - 100 = 160
                            // px.
                            int spaceSize = itemWidth - txtLabel1.getMeasuredWidth() / 2 - txtLabel2.getMeasuredWidth();
                            Space s = new Space(getActivity());
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(spaceSize, 1);
                            s.setLayoutParams(p);

                            // Only the final label gets a listener here; every other label got one
                            // as txtLabel1 in its own pass.
                            txtLabel2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    sbUrgency.setProgress(destinyProgress);
                                }
                            });

                            llUrgencyTexts.addView(txtLabel1);
                            llUrgencyTexts.addView(s);
                            llUrgencyTexts.addView(txtLabel2);

                            lstSeekBarTexts.addAll(Arrays.asList(txtLabel1, txtLabel2));
                        } else {
                            // Middle gaps subtract half of each neighbour, so both labels centre
                            // on their ticks; this branch only runs with four or more options.
                            int spaceSize = itemWidth - txtLabel1.getMeasuredWidth() / 2 - txtLabel2.getMeasuredWidth() / 2;
                            Space s = new Space(getActivity());
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(spaceSize, 1);
                            s.setLayoutParams(p);

                            llUrgencyTexts.addView(txtLabel1);
                            llUrgencyTexts.addView(s);

                            lstSeekBarTexts.add(txtLabel1);
                        }
                    }

                    // Highlights the first label to match the starting progress of 0.
                    lstSeekBarTexts.get(0).setTextColor(getResources().getColor(R.color.antworkGreen));
                }
            });
            sbUrgency.setProgress(0);
        } else {
            llUrgency.setVisibility(View.GONE);
        }

        // Sets the submit button's initial enabled state.
        validateForm();
        AntworkAppHelper.IS_QR_DIALOG_OPEN=true;
        return view;
    }

    private void setListeners(View view) {
        // Tapping the dialog background closes the soft keyboard.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AntworkAppHelper.hideSoftKeyboard(getActivity());
            }
        });

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Tapping the surrounding container closes the dialog, like Cancel.
        rlDismissContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        txtNotes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit of the notes rechecks the form, which refreshes the submit button
                // state.
                validateForm();
            }
        });

        sbUrgency.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Starts from the progress the bar has when the listener is attached, so the first
            // change fades the right label.
            int previousProgress = sbUrgency.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Labels are created later by the posted runnable, so early progress changes only
                // update previousProgress.
                if (!lstSeekBarTexts.isEmpty()) {
                    // The newly chosen label turns green and the previously chosen one goes back
                    // to the faded colour.
                    lstSeekBarTexts.get(progress).setTextColor(getResources().getColor(R.color.antworkGreen));
                    lstSeekBarTexts.get(previousProgress).setTextColor(Color.parseColor("#3300E68C"));
                }

                previousProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateForm both gates the send and refreshes the button state.
                if (validateForm()) {
                    JSONObject param = AntworkApiHelper.getLoggedAPIParam(getActivity());
                    try {
                        param.put("QRCodeBeaconId", reportServiceDTO.getRelatedObjectId());
                        param.put("RequestTypeId", reportServiceDTO.getRequestTypeId());
                        param.put("SpaceId", reportServiceDTO.getSpaceId());
                        // Comment is sent only when the notes are shown and not empty.
                        if (txtNotes.getVisibility() == View.VISIBLE && !AntworkAppHelper.isStringNullOrEmpty(txtNotes.getText().toString())) {
                            param.put("Comment", txtNotes.getText().toString());
                        }
                        if (reportServiceDTO.isWithUrgencyLevel()) {
                            param.put("UrgencyLevel", lstUrgencyOptions.get(sbUrgency.getProgress()));
                        }
                        // ddlReportTypes is only created for two or more options; otherwise the
                        // first option in the list is sent.
                        if (ddlReportTypes != null) {
                            param.put("Option",((ReportServiceOption) ddlReportTypes.getSelectedObject()).name);
                        } else {
                            param.put("Option", reportServiceDTO.getLstReportServiceOptions().get(0).name);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    APIHelper.CreatePortalAPIRequest("requests/SendReportRequest",
                            param, getActivity(), false, true,
                            new CustomCallable<Void, APIResponseDTO>() {
                                @Override
                                public Void call(APIResponseDTO o) {

                                    // On success: toast first, then navigation to the main screen,
                                    // then dismissal.
                                    if (AntworkAppHelper.isResponseSuccessful(o, getActivity())) {
                                        Toast.makeText(getActivity(), R.string.request_success, Toast.LENGTH_SHORT).show();
                                        AntworkMainLeftDrawerActivity.goToMain(null);
                                        dismiss();

                                    } else {
                                        // On failure the response's result text is shown and the
                                        // dialog stays open for another try.
                                        Toast.makeText(getActivity(), o.getResult(), Toast.LENGTH_LONG).show();
                                    }

                                    return null;
                                }
                            });


                }
            }
        });
    }

    /**
     * Invalid only when the picker is shown and its selected id is 0 or less; ids start at 1, so
     * that means nothing is chosen. The picker is visible only in the branch that creates
     * ddlReportTypes.
     */
    private boolean validateForm() {
        if (rlReportTypeContainer.getVisibility() == View.VISIBLE && ddlReportTypes.getSelectedItemId() <= 0) {
            return invalidateForm();
        }else{
            AntworkLookAndFeelHelper.changeButtonState(txtSubmit, true);
            return true;
        }
    }

    /**
     * Disables the submit button and reports the form as invalid.
     */
    private boolean invalidateForm() {
        AntworkLookAndFeelHelper.changeButtonState(txtSubmit, false);
        return false;
    }

    /**
     * Submit reads this visibility to decide whether a Comment is sent.
     */
    private void showHideNotes(ReportServiceOption option) {
        if (option.withComment) {
            txtNotes.setVisibility(View.VISIBLE);
        } else {
            txtNotes.setVisibility(View.GONE);
        }
    }

    private void bindViews(View view) {
        txtSubmit = (TextView) view.findViewById(R.id.txtSubmit);
        txtCancel = (TextView) view.findViewById(R.id.txtCancel);
        txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtReportType = (TextView) view.findViewById(R.id.txtReportType);

        txtNotes = (EditText) view.findViewById(R.id.txtNotes);
        txtDescription = (TextView) view.findViewById(R.id.txtDescription);

        imgIcon = (ImageView) view.findViewById(R.id.imgIcon);

        rlDismissContainer = (RelativeLayout) view.findViewById(R.id.flDismissContainer);


        llUrgency = (LinearLayout) view.findViewById(R.id.llUrgency);
        llUrgencyTexts = (LinearLayout) view.findViewById(R.id.llUrgencyTexts);
        sbUrgency = (SeekBar) view.findViewById(R.id.sbUrgency);

        rlReportTypeContainer = (RelativeLayout) view.findViewById(R.id.rlReportTypeContainer);
    }

    /**
     * Besides keeping the object, stores it as JSON under the key that onCreateView reads when the
     * field is null, replacing any arguments set earlier.
     */
    public void setReportServiceDTO(ReportServiceDTO reportServiceDTO) {
        this.reportServiceDTO = reportServiceDTO;
        Bundle args = new Bundle();
        args.putString("reportServiceDTO", new Gson().toJson(reportServiceDTO));
        setArguments(args);
    }

    /**
     * Clears the shared open flag before the base class handles the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        AntworkAppHelper.IS_QR_DIALOG_OPEN=false;
        super.onDismiss(dialog);
    }
}
