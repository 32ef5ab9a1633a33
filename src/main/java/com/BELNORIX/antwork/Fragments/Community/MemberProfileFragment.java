/*
 * Loads one community member's profile and fills this screen with it. The member id comes from the
 * "UserId" argument and is posted to the "community/GetMember" endpoint, and every view is filled
 * inside that request's callback. The callback shows either a picture or initials, then the
 * tagline, name, job title and company, which can link to the company profile. It also shows
 * social-link buttons and a send-message button that looks for an existing one-to-one chat room in
 * the Matrix session before opening one. The request runs only when the inflated view is not yet
 * cached.
 */
package com.BELNORIX.antwork.Fragments.Community;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.MemberDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LoaderHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomState;
import org.matrix.androidsdk.data.RoomSummary;
import org.matrix.androidsdk.rest.model.RoomMember;

public class MemberProfileFragment extends AntworkBaseFragment {
    private CircleImageView imgViewProfilePic;
    private AntworkLookAndFeelHelper lookAndFeelHelper;
    private ImageView imageViewBtnLinkedIn,imageViewBtnTwitter,imageViewBtnFacebook,imageViewBtnInstagram;
    private RelativeLayout rlImgProfilePic,rlSendMessage;
    private LinearLayout llBtnCompanyName;
    private TextView textViewFullName,textViewJobTitle,textViewCompanyName,textViewConnect,textViewCompanyDescription, txtViewTagline;
    private View lineCompanyName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // rootView is kept by the base fragment, so on return from the back stack the cached view
        // is reused and neither inflation nor the member request is repeated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_profile, container, false);
            lookAndFeelHelper = new AntworkLookAndFeelHelper(getContext());
            txtViewTagline = (TextView) rootView.findViewById(R.id.txtViewTagline);
            textViewFullName = (TextView)rootView.findViewById(R.id.textViewFullName);
            textViewCompanyName = (TextView)rootView.findViewById(R.id.textViewCompanyName);
            textViewConnect = (TextView)rootView.findViewById(R.id.textViewConnect);
            imgViewProfilePic = (CircleImageView) rootView.findViewById(R.id.imgViewProfilePic);
            imageViewBtnLinkedIn = (ImageView)rootView.findViewById(R.id.imageViewBtnLinkedIn);
            imageViewBtnTwitter = (ImageView)rootView.findViewById(R.id.imageViewBtnTwitter);
            imageViewBtnFacebook = (ImageView)rootView.findViewById(R.id.imageViewBtnFacebook);
            imageViewBtnInstagram = (ImageView)rootView.findViewById(R.id.imageViewBtnInstagram);
            rlImgProfilePic = (RelativeLayout) rootView.findViewById(R.id.rlImgProfilePic);
            textViewCompanyDescription = (TextView)rootView.findViewById(R.id.textViewCompanyDescription);
            textViewJobTitle = (TextView)rootView.findViewById(R.id.textViewJobTitle);
            lineCompanyName = rootView.findViewById(R.id.lineCompanyName);
            llBtnCompanyName = (LinearLayout)rootView.findViewById(R.id.llBtnCompanyName);
            rlSendMessage = (RelativeLayout)rootView.findViewById(R.id.rlSendMessage);

            textViewFullName.setTypeface(lookAndFeelHelper.getSourceSansProRegular());
            // The logged-in API parameters are extended with the member id; Bundle.getInt yields 0
            // when the "UserId" key is absent.
            final JSONObject params = APIHelper.getLoggedAPIParam(getContext());
            try {
                params.put("UserId",this.getArguments().getInt("UserId"));

            } catch (JSONException e) {
                // Putting an int under a literal key does not throw in practice, so this catch
                // only logs.
                e.printStackTrace();
            }

            // Everything below runs in the response callback, so the views stay in their layout
            // state until the request returns.
            AntworkApiHelper.CreateAntworkAPIRequest("community/GetMember", params, getActivity(),true,true,true,new CustomCallable<Void, APIResponseDTO>() {
                @Override
                public Void call(APIResponseDTO responseDTO) {

                    // On an unsuccessful response nothing is filled and the layout keeps its
                    // default visibility.
                    if (AppHelper.isResponseSuccessful(responseDTO,getContext())) {
                        final MemberDTO memberDTO = AppHelper.getObjectFromJson(responseDTO.getData(), MemberDTO.class);

                        //If we will get blank image then show the initials image
                        if(memberDTO.getImageUrl() == null || memberDTO.getImageUrl().isEmpty() || memberDTO.getImageUrl().contains("no-img.png")) {
                            AntworkLookAndFeelHelper.addInitialsToRelativeLayout(getActivity(), rlImgProfilePic, imgViewProfilePic, memberDTO.getFullName());
                        }
                        else if(memberDTO.getImageUrl() != null &&
                                !memberDTO.getImageUrl().isEmpty()) {
                            AntworkAppHelper.loadImage(getActivity(),memberDTO.getImageUrl(),imgViewProfilePic);
                        }
                         // Set by each social button that is shown; it decides at the end whether
                         // the Connect label is visible.
                         boolean isConnectButtonVisible = false;
                        if(memberDTO.getTagline() != null && !memberDTO.getTagline().isEmpty()){
                            txtViewTagline.setVisibility(View.VISIBLE);
                            // The tagline is wrapped in curly quotes, so a tagline of Build wisely
                            // is shown as “Build wisely”.
                            txtViewTagline.setText(String.format("\u201c%s\u201d",memberDTO.getTagline()));
                        }
                        textViewFullName.setVisibility(View.VISIBLE);
                        textViewFullName.setText(memberDTO.getFullName());
                        if(memberDTO.getJobTitle() != null && !memberDTO.getJobTitle().isEmpty()){
                            textViewJobTitle.setVisibility(View.VISIBLE);
                            textViewJobTitle.setText(memberDTO.getJobTitle());
                        }
                        if(memberDTO.getCompanyName() != null && !memberDTO.getCompanyName().isEmpty()){
                            textViewCompanyName.setVisibility(View.VISIBLE);
                            textViewCompanyName.setText(memberDTO.getCompanyName());

                        }
                        // Only a positive company id makes the company row visible and clickable;
                        // a null or 0 id leaves it without a listener.
                        if(memberDTO.getCompanyId() != null && memberDTO.getCompanyId() >0){
                            lineCompanyName.setVisibility(View.VISIBLE);
                            llBtnCompanyName.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("CompanyId",memberDTO.getCompanyId());
                                    AntworkMainLeftDrawerActivity.redirectToFragment(CompanyProfileFragment.class,bundle,true);
                                }
                            });
                        }

                        if(memberDTO.getCompanyDescription() != null && !memberDTO.getCompanyDescription().isEmpty()){
                            textViewCompanyDescription.setVisibility(View.VISIBLE);
                            textViewCompanyDescription.setText(memberDTO.getCompanyDescription());
                            if(memberDTO.getCompanyId() != null && memberDTO.getCompanyId() >0){
                                // The description tap is wired only when the company id is
                                // positive, because the tap opens that company's profile.
                                textViewCompanyDescription.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // check if description is cutted off
                                        if(AntworkLookAndFeelHelper.isTextTruncated(textViewCompanyDescription.getText().toString(), textViewCompanyDescription)){
                                            // A description that fits on screen ignores the tap;
                                            // only truncated text leads to the full company
                                            // profile.
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("CompanyId",memberDTO.getCompanyId());
                                            AntworkMainLeftDrawerActivity.redirectToFragment(CompanyProfileFragment.class,bundle,true);
                                        }

                                    }
                                });
                            }

                        }
                        //enable btn if chat feature available
                        if(!AntworkAppHelper.isStringNullOrEmpty(memberDTO.getChatUserName()) &&
                                ChatHelper.hasChatToken(getContext())){
                            final MXSession mxSession = Matrix.getInstance(getContext()).getDefaultSession();
                            //& member isnt the logged user.
                            if(!memberDTO.getChatUserName().equalsIgnoreCase(mxSession.getMyUserId())){
                                rlSendMessage.setVisibility(View.VISIBLE);
                                rlSendMessage.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The session is fetched again at click time instead of
                                        // reusing the one read when the button was set up.
                                        final MXSession mxSession = Matrix.getInstance(getContext()).getDefaultSession();
                                        final List<RoomSummary> roomSummaries;
                                        final String userIdOfMember = memberDTO.getChatUserName();
                                        LoaderHelper.ShowLoader(getActivity());
                                        // The loop walks a new list copied from the store's
                                        // summaries rather than the store's own collection.
                                        roomSummaries = new ArrayList<>(mxSession.getDataHandler().getStore().getSummaries());
                                        // An empty string means no room found; it is tested with
                                        // isStringNullOrEmpty after the scan.
                                        String roomId = "";
                                        for(RoomSummary summary : roomSummaries){
                                            final String roomSummaryId = summary.getRoomId();
                                            final Room room = mxSession.getDataHandler().getRoom(roomSummaryId);
                                            final RoomState roomState = room.getState();
                                            //  if name is empty we need to get the members of that room and skip meta data rooms
                                            if(AntworkAppHelper.isStringNullOrEmpty(roomState.name)){
                                                // Active members are copied into a new list before
                                                // iteration, as was done for the summaries.
                                                Collection<RoomMember> members =  room.getActiveMembers();
                                                for(RoomMember member : new ArrayList<>(members)){
                                                    final String userId = member.getUserId();
                                                    // User ids match ignoring case. The break leaves
                                                    // only the member loop, so the outer scan continues
                                                    // and a later matching room replaces an earlier one.
                                                    if(userId.equalsIgnoreCase(userIdOfMember)){
                                                        roomId = roomSummaryId;
                                                        break;
                                                    }
                                                }
                                            }

                                        }

                                        // The scan runs synchronously within this click handler,
                                        // so the loader is hidden once it ends and before
                                        // navigation starts.
                                        LoaderHelper.HideLoader();
                                        // if no room with this member was found
                                        if(AntworkAppHelper.isStringNullOrEmpty(roomId)){
                                            // With no room id, the member's chat name and full
                                            // name are passed so that the chat screen can be
                                            // opened for this member.
                                            ChatHelper.goToRoomPage(mxSession,null,getActivity(),memberDTO.getChatUserName(),memberDTO.getFullName(),false);
                                        }
                                        else{
                                            // if deleted
                                            if(ChatHelper.isRoomDeleted(getContext(),roomId)){
                                                // remove it from local storage
                                                ChatHelper.removeDeletedRoom(getContext(),roomId);
                                            }
                                            // go to room page
                                            ChatHelper.goToRoomPage(mxSession,roomId,getActivity());
                                        }
                                    }
                                });
                            }
                        }

                        // Each social button is shown and wired only when its URL is non-empty.
                        // Each shown button sets the Connect flag.
                        if(!AntworkAppHelper.isStringNullOrEmpty(memberDTO.getFacebookURL())){
                            imageViewBtnFacebook.setVisibility(View.VISIBLE);
                            imageViewBtnFacebook.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openURL(memberDTO.getFacebookURL());
                                }
                            });
                            isConnectButtonVisible = true;
                        }
                        if(!AntworkAppHelper.isStringNullOrEmpty(memberDTO.getTwitterURL())){
                            imageViewBtnTwitter.setVisibility(View.VISIBLE);
                            imageViewBtnTwitter.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openURL(memberDTO.getTwitterURL());
                                }
                            });
                            isConnectButtonVisible = true;
                        }
                        if(!AntworkAppHelper.isStringNullOrEmpty(memberDTO.getLinkedInURL())){
                            imageViewBtnLinkedIn.setVisibility(View.VISIBLE);
                            imageViewBtnLinkedIn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openURL(memberDTO.getLinkedInURL());
                                }
                            });
                            isConnectButtonVisible = true;
                        }
                        if(!AntworkAppHelper.isStringNullOrEmpty(memberDTO.getInstagramURL())){
                            imageViewBtnInstagram.setVisibility(View.VISIBLE);
                            imageViewBtnInstagram.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    openURL(memberDTO.getInstagramURL());
                                }
                            });
                            isConnectButtonVisible = true;
                        }
                        // if we didn't show any of social links then hide connect button...
                        if(!isConnectButtonVisible){
                            textViewConnect.setVisibility(View.GONE);
                        }
                        else{
                            textViewConnect.setVisibility(View.VISIBLE);
                        }
                    }

                    return null;
                }
            });

        }
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title is set here rather than in onCreateView, so it is set again each time the
        // cached view is attached.
        AntworkAppHelper.setActionBarTitle(getActivity(),getString(R.string.member_profile));
    }



    /**
     * Builds an ACTION_SEND intent with an email item type and the address in EXTRA_EMAIL, then
     * shows a chooser. If no activity can handle it, a short toast is shown instead.
     */
    protected void sendEmail(String emailAddress) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        emailIntent.setType("vnd.android.cursor.item/email");
        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{emailAddress});
        try {
            startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_using)));

        } catch (ActivityNotFoundException e) {
            Toast.makeText(getContext(), R.string.email_no_client_installed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the given link with ACTION_VIEW. When no activity handles the URI, the exception is
     * only logged and nothing is shown to the user.
     */
    private void openURL(String URL){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(URL));
        try {
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
