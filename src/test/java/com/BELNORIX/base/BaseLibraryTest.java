/*
 * Runs the base library under Robolectric against TestBackend and checks what each job leaves
 * behind: the response envelope, toasts, alert fragments, started intents and picker text. A
 * private helper, post, sends a portal request and blocks until its callback fires, so tests read
 * the answer as a plain return value. Before every test, setUp builds a fresh TNLBaseActivity and
 * passes it to TestBackend.use. The picker tests host a plain FragmentActivity instead, because
 * the sheet is looked up in its support fragment manager. Tests that need another backend answer
 * register a handler for the endpoint before they post.
 */
package com.BELNORIX.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.BELNORIX.TestBackend;
import com.BELNORIX.base.CustomAdapters.ListPopUpAdapter;
import com.BELNORIX.base.CustomAdapters.PopUpObject;
import com.BELNORIX.base.CustomViews.BottomSheetView.TNLBottomSheetDialogFragment;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.CustomViews.TNLCustomAlertFragment;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.DTOs.AppDeviceVersionDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseActivity;
import com.BELNORIX.base.Helpers.TNLBaseApplication;
import com.BELNORIX.base.Helpers.TNLCallable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The base library's jobs against the backend stand-in: portal requests, their error rules, the
 * version check, and the bottom-sheet picker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TNLBaseApplication.class)
public class BaseLibraryTest {

    /**
     * Rebuilt by setUp for each test; the portal requests, the version check and the pop-up
     * adapter all run on it.
     */
    private TNLBaseActivity activity;

    @Before
    public void setUp() throws Exception {
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // show the alerts that the tests later find by tag.
        activity = Robolectric.buildActivity(TNLBaseActivity.class).setup().get();
        // TestBackend.use is called again in errorAnswersFollowTheEnvelopeRules, where its return
        // value is used to register an extra endpoint.
        TestBackend.use(activity);
    }

    /**
     * Turns the asynchronous callback into a return value: the callback stores the response and
     * sets called, and waitFor polls that flag. The flag, not the response, ends the wait, so a
     * callback that hands over null still ends it and post returns null.
     */
    private APIResponseDTO post(String endpoint, JSONObject params) throws Exception {
        final AtomicReference<APIResponseDTO> answer = new AtomicReference<>();
        // A one-element array, so the anonymous callback can write to a variable that the lambda
        // passed to waitFor reads.
        final boolean[] called = {false};
        APIHelper.CreatePortalAPIRequest(endpoint, params, activity, true, new CustomCallable<Void, APIResponseDTO>() {
            @Override
            public Void call(APIResponseDTO response) {
                answer.set(response);
                called[0] = true;
                return null;
            }
        });
        TestBackend.waitFor(() -> called[0]);
        return answer.get();
    }

    @Test
    public void portalRequestIsSignedAndItsAnswerReachesTheCallback() throws Exception {
        JSONObject params = APIHelper.getBaseAPIParam(activity);
        params.put("VersionNumber", "1.1.062");
        // The test expects isUpdate false for 1.1.062, while
        // versionCheckOffersTheUpdateOfANewerVersion expects true for 1.0.900.
        APIResponseDTO response = post("apps/CheckAppVersion", params);

        assertTrue(AppHelper.isResponseSuccessful(response, activity));
        AppDeviceVersionDTO version = AppHelper.getObjectFromJson(response.getData(), AppDeviceVersionDTO.class);
        assertFalse(version.isUpdate());
    }

    @Test
    public void errorAnswersFollowTheEnvelopeRules() throws Exception {
        // 500: the first ModelState message is shown
        APIResponseDTO invalid = post("apps/CheckAppVersion", APIHelper.getBaseAPIParam(activity));
        // Unlike the first test, no VersionNumber is put into the parameters, and that is what
        // makes this request invalid.
        assertFalse(AppHelper.isResponseSuccessful(invalid, activity, false));
        assertEquals("The version number is required.", ShadowToast.getTextOfLatestToast());

        // 404: an unknown endpoint is no success and reaches the callback
        APIResponseDTO unknown = post("apps/NoSuchAction", APIHelper.getBaseAPIParam(activity));
        // post only returns once the callback has run, so reaching this assertion already shows
        // that a 404 still calls back.
        assertFalse(AppHelper.isResponseSuccessful(unknown, activity, false));

        // 401 with a stored token: the session ends
        AppHelper.setTokenUserLoggedIn(activity, "expired-token", null);
        // The handler does nothing but call call.member(); the test relies on that call rejecting
        // the stored expired-token with a 401.
        TestBackend.use(activity).register("apps/Protected", call -> call.member());
        post("apps/Protected", APIHelper.getLoggedAPIParam(activity));
        // The alert is looked up in the activity's platform fragment manager (getFragmentManager),
        // not in a support one.
        TNLCustomAlertFragment alert = (TNLCustomAlertFragment) activity.getFragmentManager().findFragmentByTag("TNLCustomAlert");
        assertNotNull(alert);
        // The token is checked only after OK is pressed, because the test expects this click to be
        // what ends the session.
        alert.getView().findViewById(R.id.btnOk).performClick();
        assertEquals(null, AppHelper.getTokenUserLoggedIn(activity));
    }

    @Test
    public void serverErrorWithoutModelStateShowsTheGenericMessage() throws Exception {
        // For this test only, the CheckAppVersion handler is replaced by one that always throws a
        // 500 whose third argument is an empty map, so no field message exists and the generic
        // toast is expected.
        TestBackend.backend().register("apps/CheckAppVersion", call -> {
            throw new Backend.ApiException(500, "An error has occurred.", new HashMap<>());
        });
        JSONObject params = APIHelper.getBaseAPIParam(activity);
        // A valid version is sent, so the failure can only come from the replaced handler and not
        // from missing input.
        params.put("VersionNumber", "1.1.062");
        APIResponseDTO failed = post("apps/CheckAppVersion", params);

        assertFalse(AppHelper.isResponseSuccessful(failed, activity, false));
        assertEquals("Something went wrong, please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void versionCheckOffersTheUpdateOfANewerVersion() throws Exception {
        final AtomicReference<AppDeviceVersionDTO> checked = new AtomicReference<>();
        activity.checkAppVersion("1.0.900", false, false, new TNLCallable<Void, AppDeviceVersionDTO>() {
            @Override
            public Void call(AppDeviceVersionDTO version) {
                checked.set(version);
                return null;
            }
        });
        // The callback stores the DTO, and waitFor ends as soon as it is non-null.
        TestBackend.waitFor(() -> checked.get() != null);
        assertTrue(checked.get().isUpdate());

        TNLCustomAlertFragment alert = (TNLCustomAlertFragment) activity.getFragmentManager().findFragmentByTag("TNLCustomAlert");
        assertEquals("Update available", ((TextView) alert.getView().findViewById(R.id.txtTitle)).getText().toString());
        // not mandatory: the member may put it off
        assertEquals(TextView.VISIBLE, alert.getView().findViewById(R.id.btnCancel).getVisibility());
        alert.getView().findViewById(R.id.btnOk).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    /** An item of a picker: the fields are read by name. */
    public static class Space {
        /**
         * Named by setIdName("id"); getSelectedItemId returns this value, for example 7 for
         * Harbour.
         */
        public int id;
        /**
         * Named by setDisplayName("name"); this text is what ends up in the field once the item is
         * selected.
         */
        public String name;

        Space(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    /** A picker of Downtown (4) and Harbour (7) on the field, titled "Space". */
    private static TNLBottomSheetView spacePicker(FragmentActivity host, TextView field, ArrayList<Space> spaces) {
        // The picker is bound to the field; the tests open the sheet by clicking that field.
        TNLBottomSheetView picker = new TNLBottomSheetView(host, field);
        // Adds to the caller's list. Space does not override equals, so
        // assertEquals(spaces.get(1), picked.get()) holds only for the very instance added here.
        spaces.add(new Space(4, "Downtown"));
        spaces.add(new Space(7, "Harbour"));
        picker.setSource(spaces);
        picker.setIdName("id");
        picker.setDisplayName("name");
        picker.setSelectedColor("#2F2F2F");
        picker.setTitle("Space");
        return picker;
    }

    @Test
    public void bottomSheetPickerHandsBackTheItemPicked() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView field = new TextView(host);
        ArrayList<Space> spaces = new ArrayList<>();
        TNLBottomSheetView picker = spacePicker(host, field, spaces);
        final AtomicReference<Object> picked = new AtomicReference<>();
        picker.setOnItemSelected(new TNLCallable<Void, Object>() {
            @Override
            public Void call(Object item) {
                picked.set(item);
                return null;
            }
        });

        // The click only queues the sheet. Idling the main looper runs the pending fragment
        // transaction, so findFragmentByTag can then find the sheet under the dialog class's name.
        field.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TNLBottomSheetDialogFragment sheet = (TNLBottomSheetDialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag(TNLBottomSheetDialogFragment.class.getName());
        ListView list = sheet.lstViewBottomSheet;
        // Clicks row 1 (Harbour, id 7), with position and id both 1 and the row view built by the
        // list's own adapter.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals(spaces.get(1), picked.get());
        assertEquals("Harbour", field.getText().toString());
        assertEquals(7, picker.getSelectedItemId());
    }

    @Test
    public void clearingASelectionSetInCodeShowsTheTitleAgain() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextView field = new TextView(host);
        TNLBottomSheetView picker = spacePicker(host, field, new ArrayList<>());
        picker.setNotSelectedColor("#9E9E9E");
        // Selects by the id field (7 gives Harbour) without any click, so this path needs no sheet
        // and no callback.
        picker.setSelectedObjectById(7);
        assertEquals("Harbour", field.getText().toString());

        picker.clearSelection();

        assertEquals("Space", field.getText().toString());
        // -1 is the id that the test expects once nothing is selected.
        assertEquals(-1, picker.getSelectedItemId());
    }

    @Test
    public void popUpRowsShowTheirIconOrNone() {
        PopUpObject gallery = new PopUpObject();
        gallery.setDisplayName("Gallery");
        // -1 means no icon, so the image of the first row is expected to be GONE.
        gallery.setLeftIcon(-1);
        PopUpObject camera = new PopUpObject();
        camera.setDisplayName("Camera");
        camera.setLeftIcon(R.drawable.success_icon);
        ListPopUpAdapter adapter = new ListPopUpAdapter(activity, R.layout.list_pop_up_item, new ArrayList<>(List.of(gallery, camera)));
        ListView list = new ListView(activity);

        // A null convertView makes the adapter inflate a new row; the second call reuses it.
        View row = adapter.getView(0, null, list);
        assertEquals(View.GONE, row.findViewById(R.id.imgLeftIcon).getVisibility());
        // the row is used again for the option with an icon
        row = adapter.getView(1, row, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgLeftIcon).getVisibility());
        // The icon is checked through getBackground, so the adapter is expected to set the
        // drawable as the view's background rather than as its image.
        assertNotNull(row.findViewById(R.id.imgLeftIcon).getBackground());
    }
}
