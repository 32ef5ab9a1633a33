/*
 * Lets the user pick members from a paged, searchable list and then opens a chat with them.
 * Tapping a row in lstView adds that member as a token in membersSearchView. Typing in that input
 * reloads page 0 of the community/GetBasicMembersList API after a one-second delay. Adding or
 * removing tokens shows or hides the action bar's next button. That button reopens an existing
 * unnamed Matrix room with the one chosen user or starts a new chat with them; for two or more
 * users it asks for a group name, creates a room, invites everyone and opens it. The lockTagsInput
 * flag is shared by the row click handler and the text watcher, so that text edits made by a click
 * do not start a second reload.
 */
package com.BELNORIX.antwork.matrix.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.BELNORIX.antwork.CustomViews.MembersTagsInput;
import com.BELNORIX.antwork.DTOs.MemberDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseActivity;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.R;
import com.BELNORIX.antwork.matrix.fragments.GroupNameDialogFragment;
import com.BELNORIX.antwork.matrix.util.ChatHelper;
import com.BELNORIX.antwork.matrix.util.Matrix;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.LoaderHelper;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.BELNORIX.base.Helpers.TNLCallable;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.matrix.androidsdk.MXSession;
import org.matrix.androidsdk.data.Room;
import org.matrix.androidsdk.data.RoomSummary;
import org.matrix.androidsdk.rest.callback.SimpleApiCallback;
import org.matrix.androidsdk.rest.model.MatrixError;
import org.matrix.androidsdk.rest.model.RoomMember;

/**
 * Acts as the token listener of membersSearchView, so onTokenAdded and onTokenRemoved keep the
 * next button and the hint in step with the token count.
 */
public class NewChatActivity extends AntworkBaseActivity implements TokenCompleteTextView.TokenListener<MemberDTO>
{
    //region public

    public MemberAdapter memberAdapter;

    //endregion

    //region private

    private ListView lstView;
    /**
     * Inflated in setCustomActionBar, which onCreate calls before any token can exist, so
     * showHideNextButton always finds it set.
     */
    private RelativeLayout rlBtnNext;
    private TextView txtNoData;
    private TextView txtHint;
    private MembersTagsInput membersSearchView;

    /**
     * Read from the intent in onCreate. It chooses the title text and is sent as IsCommunityGuide
     * with every member request.
     */
    private boolean isCommunityGuide = false;

    //endregion

    //region constructor

    public NewChatActivity()
    {
    }

    //endregion

    //region private functions

    private boolean lockTagsInput = false;

    @Override
    public boolean onNavigateUp()
    {
        // The keyboard is hidden before finishing, so it does not stay open over the previous
        // screen.
        AppHelper.hideSoftKeyboard(NewChatActivity.this);

        finish();

        return super.onNavigateUp();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat);

        // The extra defaults to false when absent, which gives the plain new chat mode.
        isCommunityGuide = getIntent().getBooleanExtra("IS_COMMUNITY_GUIDE_PARAM", false);

        setCustomActionBar();
        lstView = findViewById(R.id.lstView);
        membersSearchView = findViewById(R.id.membersSearchView);
        txtNoData = findViewById(R.id.txtNoData);
        txtHint = findViewById(R.id.txtHint);

        membersSearchView.setTypeface(new AntworkLookAndFeelHelper(NewChatActivity.this).getSourceSansProRegular());

        membersSearchView.setTokenListener(NewChatActivity.this);
        membersSearchView.setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.SelectDeselect);
        membersSearchView.setMaxLines(10);
        // Token-level duplicates are refused here, and the row click handler also checks user ids
        // itself so it can show a message.
        membersSearchView.allowDuplicates(false);

        lstView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                AppHelper.hideSoftKeyboard(NewChatActivity.this);

                // The clicked position indexes the adapter's own item list directly.
                final MemberDTO memberDTO = memberAdapter.lstItems.get(i);

                // Raised before addObject and the text removal below change the input, so the text
                // watcher ignores those edits instead of scheduling its own reload.
                lockTagsInput = true;

                boolean exists = false;

                for(MemberDTO currentMember : membersSearchView.getObjects())
                {
                    // A member counts as already chosen when an existing token has the same user
                    // id; the loop stops at the first match.
                    if(currentMember.getUserId() == memberDTO.getUserId())
                    {
                        exists = true;
                        break;
                    }
                }

                if(exists)
                {
                    Toast.makeText(NewChatActivity.this, "Member already exists in your list", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    membersSearchView.addObject(memberDTO);
                }

                if(membersSearchView.getText().toString().lastIndexOf(" ") >= -1 && exists == false)
                {
                    // drop the typed search text that follows the tokens
                    for (int j = 0; j < membersSearchView.getText().length(); j++)
                    {
                        // Deletes from the first character that is neither a comma nor a space
                        // through to the end. For example, in ", , ann" the first such character
                        // is at index 4, so the text becomes ", , ".
                        if((membersSearchView.getText().charAt(j) == ',' || membersSearchView.getText().charAt(j) == ' ') == false)
                        {
                            membersSearchView.getText().replace(j, membersSearchView.getText().length(), "");
                            break;
                        }
                    }

                    // The list is reloaded from page 0 with the search text now cleared.
                    loadMembers(0);
                }

                // The lock is released 300 ms later on the main thread, after the text changes
                // from this click have already reached the watcher.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        lockTagsInput = false;
                    }
                }, 300);
            }
        });

        membersSearchView.addTextChangedListener(new TextWatcher()
        {
            Timer timer;
            String oldText = "";

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
            {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count)
            {
                boolean proceed = true;

                // Text made only of commas and spaces, or any change made while a row click holds
                // the lock, schedules no reload.
                if(s.toString().replaceAll(",", "").trim().isEmpty() || lockTagsInput)
                {
                    proceed = false;
                }

                if(proceed)
                {
                    // Every accepted change schedules its own one-shot timer that fires after 1000
                    // ms.
                    final Timer taskTimer = new Timer();
                    timer = taskTimer;

                    // reload the list one second after typing, unless the text is unchanged
                    taskTimer.schedule(new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            if(NewChatActivity.this != null)
                            {
                                // Timer tasks run on a background thread, so the reload is moved
                                // to the UI thread, where loadMembers reads the input and the
                                // adapter is updated.
                                NewChatActivity.this.runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        taskTimer.cancel();
                                        taskTimer.purge();

                                        // The text is read when the timer fires and compared with
                                        // the text seen at the previous firing. A firing that
                                        // finds the same text as last time sends no request.
                                        if(s.toString().equals(oldText) == false)
                                        {
                                            loadMembers(0);
                                        }

                                        oldText = s.toString();
                                    }
                                });
                            }
                        }
                    }, 1000);
                }

                // The hint fades once the search text, without commas and outer spaces, reaches
                // four characters. For example, "jo, " becomes "jo", which has length 2, so the
                // hint stays visible.
                if(s.toString().replaceAll(",", "").trim().length() >= 4)
                {
                    txtHint.setAlpha(0);
                }
                else
                {
                    txtHint.setAlpha(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
            }
        });

        membersSearchView.allowCollapse(false);

        // The adapter starts with an empty list, uses the adapter_lst_new_chat row layout with
        // MembersListViewHolder, shows a paging loader and has no load-more button. Its onLoadMore
        // calls back into loadMembers.
        memberAdapter = new MemberAdapter(NewChatActivity.this, lstView, new ArrayList<MemberDTO>(),
                R.layout.adapter_lst_new_chat, com.BELNORIX.antwork.matrix.activity.NewChatActivity.MembersListViewHolder.class, this, true, null);

        lstView.setAdapter(memberAdapter);

        // Loads the first page with an empty search, so the list is filled before the user types.
        loadMembers(0);
    }

    private void setCustomActionBar()
    {
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.action_bar, null);
        TextView txtTitle = actionBarLayout.findViewWithTag("txtTitle");
        ImageView imgLogo = actionBarLayout.findViewById(R.id.imgLogo);
        LinearLayout llBtnUserAccount = actionBarLayout.findViewById(R.id.llBtnUserAccount);
        RelativeLayout rlBtnAddChat = actionBarLayout.findViewById(R.id.rlBtnAddChat);
        RelativeLayout rlBtnFindCommunityGuides = actionBarLayout.findViewById(R.id.rlBtnFindCommunityGuides);
        // Kept in a field because showHideNextButton toggles it later. It starts hidden until a
        // token is added.
        rlBtnNext = actionBarLayout.findViewById(R.id.rlBtnNext);

        txtTitle.setVisibility(View.VISIBLE);

        // The same layout serves both modes, and only the title text differs.
        if(isCommunityGuide)
        {
            txtTitle.setText("community guides");
        }
        else
        {
            txtTitle.setText("new chat");
        }

        // The action bar layout carries buttons for other screens, so all of them are hidden here.
        imgLogo.setVisibility(View.GONE);
        llBtnUserAccount.setVisibility(View.GONE);
        rlBtnAddChat.setVisibility(View.GONE);
        rlBtnFindCommunityGuides.setVisibility(View.GONE);
        rlBtnNext.setVisibility(View.GONE);

        rlBtnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The selected users' chat user names, in token order, are what the room lookup,
                // the new chat and the group invite use.
                final ArrayList<String> lstSelectedUsers = new ArrayList();

                for(MemberDTO currentMember : membersSearchView.getObjects())
                {
                    lstSelectedUsers.add(currentMember.getChatUserName());
                }

                final MXSession session = Matrix.getInstance(NewChatActivity.this).getDefaultSession();

                // With exactly one user the code looks for an existing direct chat; with any other
                // count it goes through the group name dialog.
                if(lstSelectedUsers.size() == 1)
                {
                    LoaderHelper.ShowLoader(NewChatActivity.this);

                    String roomId = "";
                    // The store's summaries are copied into a list before the scan.
                    ArrayList<RoomSummary> rooms = new ArrayList(session.getDataHandler().getStore().getSummaries());

                    for (RoomSummary roomSummary : rooms)
                    {
                        String summaryRoomId = roomSummary.getRoomId();
                        Room r = session.getDataHandler().getRoom(summaryRoomId);

                        // only unnamed rooms are checked for an existing chat with the user
                        if (!AntworkAppHelper.isStringNullOrEmpty(r.getState().name)) {
                            continue;
                        }

                        ArrayList<RoomMember> members = new ArrayList<>(r.getActiveMembers());

                        for (int i = 0; i < members.size(); i++)
                        {
                            RoomMember roomMember = members.get(i);

                            // Active members are matched against the chosen chat user name without
                            // regard to case. Only the inner loop breaks, so when several unnamed
                            // rooms match, the last one in summary order is used.
                            if (roomMember.getUserId().equalsIgnoreCase(lstSelectedUsers.get(0))) {
                                roomId = summaryRoomId;
                                break;
                            }
                        }
                    }

                    // The scan runs synchronously, so the loader is hidden again before
                    // navigation.
                    LoaderHelper.HideLoader();

                    if(AntworkAppHelper.isStringNullOrEmpty(roomId))
                    {
                        // The full name of the token whose chat user name matches is looked up and
                        // passed along for the new chat page.
                        String chatUserFullName = null;

                        for(MemberDTO currentMember : membersSearchView.getObjects())
                        {
                            if(currentMember.getChatUserName().equalsIgnoreCase(lstSelectedUsers.get(0)))
                            {
                                chatUserFullName = currentMember.getFullName();
                                break;
                            }
                        }

                        // With no room id, goToRoomPage is given the user name and full name so it
                        // can start the chat itself.
                        ChatHelper.goToRoomPage(session, null, NewChatActivity.this, lstSelectedUsers.get(0), chatUserFullName, false);
                    }
                    else {
                        // clear the deleted mark before reopening the room
                        if (ChatHelper.isRoomDeleted(NewChatActivity.this, roomId)) {
                            ChatHelper.removeDeletedRoom(NewChatActivity.this, roomId);
                        }

                        ChatHelper.goToRoomPage(session, roomId, NewChatActivity.this);
                    }

                    // The activity finishes on both paths, so going back skips this picker.
                    finish();
                }
                else
                {
                    final GroupNameDialogFragment groupNameDialogFragment = new GroupNameDialogFragment();

                    // The dialog calls this with the entered name when its positive button is
                    // pressed.
                    groupNameDialogFragment.btnPositiveAction = new TNLCallable<Void, String>()
                    {
                        @Override
                        public Void call(String name)
                        {
                            LoaderHelper.ShowLoader(NewChatActivity.this);

                            // The room is created first; the invite can only be sent once
                            // onSuccess supplies its id.
                            session.createRoom(name, null, "private", "", new SimpleApiCallback<String>(NewChatActivity.this)
                            {
                                @Override
                                public void onSuccess(final String roomId)
                                {
                                    final Room room = session.getDataHandler().getRoom(roomId);

                                    // If the new room cannot be found in the data handler, only
                                    // the loader is hidden and the activity stays open.
                                    if (room != null)
                                    {
                                        // All selected users are invited in one call, and the room
                                        // opens only after the invite succeeds.
                                        room.invite(lstSelectedUsers, new SimpleApiCallback<Void>(NewChatActivity.this)
                                        {
                                            @Override
                                            public void onSuccess(Void info)
                                            {
                                                LoaderHelper.HideLoader();

                                                ChatHelper.goToRoomPage(session, roomId, NewChatActivity.this);

                                                finish();
                                            }

                                            @Override
                                            public void onNetworkError(Exception e)
                                            {
                                                // Each failure callback keeps the base behaviour and
                                                // then hides the loader, so the screen stays usable
                                                // for another try.
                                                super.onNetworkError(e);
                                                LoaderHelper.HideLoader();
                                            }

                                            @Override
                                            public void onMatrixError(MatrixError e)
                                            {
                                                super.onMatrixError(e);
                                                LoaderHelper.HideLoader();
                                            }

                                            @Override
                                            public void onUnexpectedError(Exception e)
                                            {
                                                super.onUnexpectedError(e);
                                                LoaderHelper.HideLoader();
                                            }
                                        });
                                    }
                                    else
                                    {
                                        LoaderHelper.HideLoader();
                                    }
                                }

                                @Override
                                public void onNetworkError(Exception e)
                                {
                                    super.onNetworkError(e);
                                    LoaderHelper.HideLoader();
                                }

                                @Override
                                public void onMatrixError(MatrixError e)
                                {
                                    super.onMatrixError(e);
                                    LoaderHelper.HideLoader();
                                }

                                @Override
                                public void onUnexpectedError(Exception e)
                                {
                                    super.onUnexpectedError(e);
                                    LoaderHelper.HideLoader();
                                }
                            });

                            return null;
                        }
                    };

                    // Back and outside taps cannot dismiss the dialog, so it closes only through
                    // its own buttons.
                    groupNameDialogFragment.setCancelable(false);

                    groupNameDialogFragment.show(getFragmentManager(), groupNameDialogFragment.getClass().getName());
                }
            }
        });

        // The custom bar is attached only when the activity has an action bar.
        if (getActionBar() != null)
        {
            getActionBar().setTitle("");

            // The custom view fills the bar's height and is centred.
            getActionBar().setCustomView(actionBarLayout, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.MATCH_PARENT, Gravity.CENTER));

            getActionBar().setDisplayShowCustomEnabled(true);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void loadMembers(final int pageIndex)
    {
        try
        {
            // The logged-in request parameters are extended with paging, mode and, when present,
            // the search keyword.
            JSONObject objJSONParams = APIHelper.getLoggedAPIParam(NewChatActivity.this);

            objJSONParams.put("PageIndex", pageIndex);
            objJSONParams.put("PageSize", 30);
            objJSONParams.put("IsCommunityGuide", isCommunityGuide);

            boolean showFullLoader = true;
            boolean showPagingLoader = true;

            // The search keyword is the input text with token commas removed and outer spaces
            // trimmed, so text made of tokens alone counts as empty.
            String searchText = membersSearchView.getText().toString().replaceAll(",", "").trim();

            if(isCommunityGuide)
            {
                showFullLoader = !isCommunityGuide;
            }
            else
            {
                showFullLoader = pageIndex == 0;
            }

            if(searchText.isEmpty() == false)
            {
                showFullLoader = false;

                // During a search the paging loader shows only for later pages. For example, page
                // 0 gives false and page 2 gives true.
                showPagingLoader = pageIndex != 0;

                objJSONParams.put("SearchKeyword", searchText);
            }

            // Only showPagingLoader among the loader flags computed above is passed to the
            // request.
            AntworkApiHelper.CreateAntworkAPIRequest("community/GetBasicMembersList", objJSONParams, NewChatActivity.this, true, showPagingLoader, false,
                    new CustomCallable<Void, APIResponseDTO>()
            {
                @Override
                public Void call(APIResponseDTO result)
                {
                    if (AppHelper.isResponseSuccessful(result, NewChatActivity.this))
                    {
                        // Results are handed to the adapter, with the third argument true only for
                        // page 0.
                        memberAdapter.refreshAdapter(result, MemberDTO.class, pageIndex == 0);

                        // The no-data label depends on the server's total count, not on the size
                        // of this page.
                        if(result.getTotalDataCount() == 0)
                        {
                            txtNoData.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtNoData.setVisibility(View.GONE);
                        }
                    }

                    return null;
                }
            });
        } catch (JSONException e)
        {
            // On a JSON error the stack trace is printed, no request is sent and the list stays as
            // it was.
            e.printStackTrace();
        }
    }

    //endregion

    //region tags input events

    @Override
    public void onTokenAdded(MemberDTO token)
    {
        showHideNextButton();
    }

    @Override
    public void onTokenRemoved(MemberDTO token)
    {
        showHideNextButton();
    }

    private void showHideNextButton()
    {
        // The token list is cast to ArrayList to read its size.
        final ArrayList<MemberDTO> lstSelected = (ArrayList<MemberDTO>)membersSearchView.getObjects();

        // No tokens hides both the next button and the hint. One token shows both. Two or more
        // show only the button.
        if(lstSelected.size() == 0)
        {
            rlBtnNext.setVisibility(View.GONE);
            txtHint.setVisibility(View.GONE);
        }
        else
        {
            rlBtnNext.setVisibility(View.VISIBLE);

            if(lstSelected.size() == 1)
            {
                txtHint.setVisibility(View.VISIBLE);
            }
            else
            {
                txtHint.setVisibility(View.GONE);
            }
        }
    }

    //endregion

    //region public classes

    public class MemberAdapter extends TNLBaseAdapterWithPaging<MemberDTO>
    {
        MemberAdapter(Activity activity, ListView lstItems, ArrayList<MemberDTO> alItems, int layoutResourceId, Class viewHolderClass, Object caller, boolean showPagingLoader, Button loadMoreButton)
        {
            super(activity, lstItems, alItems, layoutResourceId, viewHolderClass, caller, showPagingLoader, loadMoreButton);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // The base class fills this.viewHolder during super.getView, so that call must come
            // before the holder is read.
            final View vwRoot = super.getView(position, convertView, parent);
            final MembersListViewHolder viewHolder = (MembersListViewHolder)this.viewHolder;
            final MemberDTO memberDTO = lstItems.get(position);

            viewHolder.txtName.setText(memberDTO.getFullName());

            // A new rounded drawable with an 80 dp radius and a fixed dark fill is built for every
            // row as the backdrop of the initials.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(AppHelper.dipsToPixels(NewChatActivity.this, 80));
            drawable.setColor(Color.parseColor("#2f2f2f"));

            viewHolder.noImageLayout.setBackground(drawable);

            // Image URLs containing "no-img.png" show the initials from the full name instead of
            // loading a picture. INVISIBLE keeps the hidden view's space in the row.
            if(memberDTO.getImageUrl().contains("no-img.png"))
            {
                String userShortcutText = AntworkAppHelper.getInitialsFromUserName(memberDTO.getFullName());

                viewHolder.txtUserShortcut.setText(userShortcutText);

                viewHolder.noImageLayout.setVisibility(View.VISIBLE);
                viewHolder.imgMember.setVisibility(View.INVISIBLE);
            }
            else
            {
                viewHolder.noImageLayout.setVisibility(View.INVISIBLE);
                viewHolder.imgMember.setVisibility(View.VISIBLE);

                AntworkAppHelper.loadImage(NewChatActivity.this, memberDTO.getImageUrl(), viewHolder.imgMember);
            }

            // Both branches set the background, so a recycled row does not keep the colour of the
            // member it showed before.
            if(memberDTO.isSelected())
            {
                viewHolder.rlRootView.setBackgroundColor(Color.parseColor("#00e68c"));
            }
            else
            {
                viewHolder.rlRootView.setBackgroundColor(Color.parseColor("#00000000"));
            }

            return vwRoot;
        }

        @Override
        public void onLoadMore(int pageIndex)
        {
            // The base class handles its own paging first, and then the requested page is fetched
            // with the current search text.
            super.onLoadMore(pageIndex);

            loadMembers(pageIndex);
        }
    }

    //endregion

    //region public classes

    public class MembersListViewHolder extends BaseViewHolder
    {
        public ImageView imgMember;

        public TextView txtName;

        public RelativeLayout noImageLayout;

        public TextView txtUserShortcut;

        public RelativeLayout rlRootView;

        /**
         * Its five public view fields are filled by
         * NewChatActivity$MembersListViewHolder_ViewBinding from the row view.
         */
        public MembersListViewHolder(View view)
        {
            super(view);
        }
    }

    //endregion
}
