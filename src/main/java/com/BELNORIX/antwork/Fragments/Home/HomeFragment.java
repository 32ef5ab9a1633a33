/*
 * Builds the home screen from four parts: a pager of announcements that advances on its own, with
 * bullet indicators; a horizontal strip of shortcuts filtered by the user's properties; a fixed
 * three-column grid of shortcuts; and a reminder banner for today's next booking or event.
 * onCreateView inflates and wires the views only once, but on every call it starts three
 * independent asynchronous loads whose callbacks fill the pager, the strip and the banner. Two
 * Handler/Runnable pairs hold state across calls: one advances the pager every 5 seconds, the
 * other re-checks the calendar every 3 seconds. onPause removes both and onResume posts them
 * again. The calendar callback also writes a new-events count into the grid adapter, which shows
 * it as a badge.
 */
package com.BELNORIX.antwork.Fragments.Home;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AnnouncementDTO;
import com.BELNORIX.antwork.DTOs.CheckUserSubscriptionValidityDTO;
import com.BELNORIX.antwork.DTOs.ServiceMetadataDTO;
import com.BELNORIX.antwork.DTOs.ShortcutDTO;
import com.BELNORIX.antwork.DTOs.UpcomingBookingDTO;
import com.BELNORIX.antwork.DTOs.UpcomingCalendarBaseDTO;
import com.BELNORIX.antwork.DTOs.UpcomingEventDTO;
import com.BELNORIX.antwork.Fragments.Booking.BookablesFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingBookingDetailsFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventDetailsFragment;
import com.BELNORIX.antwork.Fragments.Booking.UpcomingEventListingFragment;
import com.BELNORIX.antwork.Fragments.Campus.CampusServicesFragment;
import com.BELNORIX.antwork.Fragments.Community.CommunityFragment;
import com.BELNORIX.antwork.Fragments.Tools.FindAPlanFragment;
import com.BELNORIX.antwork.Fragments.Tools.OrderItemsListFragment;
import com.BELNORIX.antwork.Fragments.Tools.PrintingBalanceFragment;
import com.BELNORIX.antwork.Fragments.UserAccount.AccountsListFragment;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.AntworkLookAndFeelHelper;
import com.BELNORIX.antwork.Helpers.ClassesPackagesHelpers;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithoutPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import butterknife.BindView;
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends AntworkBaseFragment {
	public ViewPager eventsAnnouncementsViewPager;
	private GridView gridViewShortcuts;
	private LinearLayout llEventsBulletsContainer, llShortcutsParentContainer, llShortcutsContainer;
	private RelativeLayout rlNextBookingContainer;
	private TextView txtBookingType, txtBookingTime;
	private ScrollView mainScrollView;
	/**
	 * Drives the pager's auto-advance. It is replaced by a new Handler each time announcements
	 * arrive, after the old Runnable has been removed from it.
	 */
	private Handler handlerAutoScroll;
	/**
	 * Polls checkUpcomingBookingTime. It is created only in a successful calendar callback, so it
	 * stays null until then, which is why onPause and onResume check it.
	 */
	private Handler handler;
	private Runnable runnableAutoScroll;
	private Runnable runnable;
	/**
	 * Locale used to format the reminder's time. It is read once, when the fragment instance is
	 * created.
	 */
	Locale locale = AntworkAppHelper.getSelectedLocaleByLanguage();
	/**
	 * Entry shown in the reminder banner. While it is non-null, the poll only checks whether it
	 * has ended. It is cleared once its end time passes, so that a new entry can be picked.
	 */
	private UpcomingCalendarBaseDTO nextBookingDTO = null;
	/**
	 * Calendar entries from the last successful response. They are assigned just before the
	 * polling Runnable is created.
	 */
	private ArrayList<UpcomingCalendarBaseDTO> lstUpcomingCalendar = null;

	@Override
	public void onPause() {
		super.onPause();
		// Stops both timers while paused. The Runnables themselves are kept so that onResume can
		// restart them.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
		if (handlerAutoScroll != null) {
			handlerAutoScroll.removeCallbacks(runnableAutoScroll);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing before posting avoids queuing a second copy of the same Runnable. The calendar
		// check runs at once, while the pager waits a full 5 seconds. Before the first successful
		// responses, both pairs are null and nothing is posted here.
		if (handler != null && runnable != null) {
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		}
		if (handlerAutoScroll != null && runnableAutoScroll != null) {
			handlerAutoScroll.removeCallbacks(runnableAutoScroll);
			handlerAutoScroll.postDelayed(runnableAutoScroll, 5000);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Views are inflated and looked up only while rootView is null. A later call reuses the
		// same hierarchy and skips the grid build.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_home, container, false);
			eventsAnnouncementsViewPager = rootView.findViewById(R.id.eventsAnnouncementsViewPager);
			gridViewShortcuts = rootView.findViewById(R.id.gridViewShortcuts);
			llEventsBulletsContainer = rootView.findViewById(R.id.llEventsBulletsContainer);
			llShortcutsParentContainer = rootView.findViewById(R.id.llShortcutsParentContainer);
			llShortcutsContainer = rootView.findViewById(R.id.llShortcutsContainer);
			rlNextBookingContainer = rootView.findViewById(R.id.rlNextBookingContainer);
			txtBookingType = rootView.findViewById(R.id.txtBookingType);
			txtBookingTime = rootView.findViewById(R.id.txtBookingTime);
			mainScrollView = rootView.findViewById(R.id.mainScrollView);
			OverScrollDecoratorHelper.setUpOverScroll(eventsAnnouncementsViewPager);
			OverScrollDecoratorHelper.setUpOverScroll((HorizontalScrollView) rootView.findViewById(R.id.shortcutsHorizontalScrollView));
			OverScrollDecoratorHelper.setUpOverScroll((ScrollView) rootView.findViewById(R.id.mainScrollView));
			buildGridView();
		}
		// These run on every call, so each return to the fragment reloads the announcements,
		// rebuilds the shortcut strip and reloads the calendar.
		getEventsAnnouncements();
		buildShortcuts();
		checkUpcomingCalendar();
		return rootView;
	}

	private void getEventsAnnouncements() {
		// A new empty adapter is set before the request, so the old pages disappear at once. The
		// callback fills this same adapter instance.
		EventsAnnouncementsPagerAdapter adapter = new EventsAnnouncementsPagerAdapter(getContext(), new ArrayList<>());
		eventsAnnouncementsViewPager.setAdapter(adapter);
		JSONObject json = APIHelper.getLoggedAPIParam(getContext());
		try {
			// Asks for the first page of up to 10 announcements. A JSONException is only logged,
			// and the request is still sent.
			json.put("PageIndex", 0);
			json.put("PageSize", 10);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AntworkApiHelper.CreateAntworkAPIRequest("community/GetAnnouncements", json, this, true, false, true,
				new CustomCallable<Void, APIResponseDTO>() {
					@Override
					public Void call(APIResponseDTO response) {
						if (AppHelper.isResponseSuccessful(response, getContext())) {
							ArrayList<AnnouncementDTO> lstAnnouncements = AppHelper.getArrayListFromJsonObject(response.getData(), AnnouncementDTO.class);
							// Items are appended to the adapter's list, which starts empty. The
							// bullets are then built from that same list, so their count matches
							// the number of pages.
							adapter.lstItems.addAll(lstAnnouncements);
							adapter.notifyDataSetChanged();
							buildEventsAnnouncementsBullets(adapter.lstItems);
							// Removes the previous auto-advance before the handler is replaced.
							// Otherwise the old Runnable would keep running on the old Handler.
							if (handlerAutoScroll != null) {
								handlerAutoScroll.removeCallbacks(runnableAutoScroll);
							}
							handlerAutoScroll = new Handler();
							runnableAutoScroll = new Runnable() {
								public void run() {
									int pos = eventsAnnouncementsViewPager.getCurrentItem();
									int newPos;
									// Wraps to the first page after the last one. With 3
									// announcements the positions go 0, 1, 2, 0. The bound comes
									// from this response's list, which matches the adapter's count
									// because the adapter started empty.
									if (lstAnnouncements.size() - 1 == pos) {
										newPos = 0;
									} else {
										newPos = pos + 1;
									}
									eventsAnnouncementsViewPager.setCurrentItem(newPos, true);
									// Re-posts itself, so one post starts a 5-second cycle that
									// lasts until onPause or the next response removes it.
									handlerAutoScroll.postDelayed(runnableAutoScroll, 5000);
								}
							};
							handlerAutoScroll.postDelayed(runnableAutoScroll, 5000);
						}
						return null;
					}
				});
	}

	/**
	 * Draws one bullet per page, making the first one black, and moves the black bullet to follow
	 * the selected page. With zero or one item, the container is left empty and no page listener
	 * is set.
	 */
	private void buildEventsAnnouncementsBullets(ArrayList lstEventsAnnouncements) {
		llEventsBulletsContainer.removeAllViews();
		if (lstEventsAnnouncements.size() > 1) {
			for (int i = 0; i < lstEventsAnnouncements.size(); i++) {
				LinearLayout page_control = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.page_control, llEventsBulletsContainer, false);
				if (i == 0) {
					page_control.setBackground(getResources().getDrawable(R.drawable.black_bullet));
				}
				llEventsBulletsContainer.addView(page_control);
			}

			eventsAnnouncementsViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// The listener can still fire after the fragment has detached. getResources
					// would then throw, so it returns early.
					if (getActivity() == null) {
						return;
					}
					// Repaints every bullet, so exactly one bullet is black, the one at the
					// selected position.
					for (int i = 0; i < llEventsBulletsContainer.getChildCount(); i++) {
						if (i == position) {
							llEventsBulletsContainer.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.black_bullet));
						} else {
							llEventsBulletsContainer.getChildAt(i).setBackground(getResources().getDrawable(R.drawable.light_gray_bullet));
						}
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}

	}

	private void buildShortcuts() {
		// Cleared first because this runs on every onCreateView call. Without it, each call would
		// append the shortcuts again.
		llShortcutsContainer.removeAllViews();
		ArrayList<ShortcutDTO> lstShortcuts = AntworkAppHelper.getShortcutList(getContext());
		AntworkAppHelper.getUserProps(getActivity(), false, new TNLCallable<Void, CheckUserSubscriptionValidityDTO>() {
			@Override
			public Void call(CheckUserSubscriptionValidityDTO userProps) {
				// Company employees who may not use the company printing balance lose the
				// printing-balance shortcut. Only the first entry with that fragment class is
				// removed.
				if (getActivity() != null && userProps.isCompanyEmployee() && !userProps.isUserAllowedToUseCompanyPrintingBalance()) {
					ShortcutDTO shortcutDTOToRemove = null;
					for (ShortcutDTO shortcutDTO : lstShortcuts) {
						if (shortcutDTO.getFragmentClass() == PrintingBalanceFragment.class) {
							shortcutDTOToRemove = shortcutDTO;
							break;
						}
					}
					if (shortcutDTOToRemove != null) {
						lstShortcuts.remove(shortcutDTOToRemove);
					}
				}
				// The callback can arrive after the fragment has detached. Views are built only
				// while an activity exists.
				if (getActivity() == null) {
					return null;
				}
				// With no shortcuts left, the strip's parent container is hidden entirely.
				if (lstShortcuts.size() > 0) {
					llShortcutsParentContainer.setVisibility(View.VISIBLE);
					for (ShortcutDTO shortcutDTO : lstShortcuts) {
						RelativeLayout rlParent = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.shortcut_item_template, llShortcutsContainer, false);
						TextView txtShortcutTitle = rlParent.findViewById(R.id.txtShortcutTitle);
						txtShortcutTitle.setTypeface(new AntworkLookAndFeelHelper(getContext()).getSourceSansProSemiBold());
						txtShortcutTitle.setText(shortcutDTO.getTitle());
						ImageView imageView = rlParent.findViewById(R.id.imgShortcut);
						AntworkLookAndFeelHelper.adjustImageViewWidthHeightForHome(imageView, ContextCompat.getDrawable(getContext(), shortcutDTO.getDrawableId()));
						// The image and the title share this listener, and it dims the whole item.
						// Returning true consumes every event, so a disabled shortcut ignores all
						// touches.
						View.OnTouchListener touchListener = (view, motionEvent) -> {
							if (shortcutDTO.isDisabled()) {
								return true;
							}
							if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) // dim while pressed
							{
								rlParent.setAlpha(0.5f);
							} else {
								if (motionEvent.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
									rlParent.setAlpha(1.0f);
								} else if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
									rlParent.setAlpha(1.0f);
									AntworkAppHelper.redirectToFragmentOrShowPrintingDialog(getActivity(), shortcutDTO.getFragmentClass(), shortcutDTO.getBundle());
								}
							}

							return true;
						};
						imageView.setOnTouchListener(touchListener);
						txtShortcutTitle.setOnTouchListener(touchListener);
						llShortcutsContainer.addView(rlParent);
					}
				} else {
					llShortcutsParentContainer.setVisibility(View.GONE);
				}
				return null;
			}
		});

	}

	/**
	 * Wraps a service type under the key "type". The grid uses this to open the same services
	 * fragment with two different types.
	 */
	private Bundle getBundleForServiceView(ServiceMetadataDTO.Type type) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("type", type);
		return bundle;
	}

	/**
	 * The grid's items are fixed here, with two extra ones only in test mode. It runs only from
	 * the first onCreateView.
	 */
	private void buildGridView() {
		ArrayList<ShortcutDTO> lstShortcuts = new ArrayList<>(Arrays.asList(
				new ShortcutDTO(R.drawable.bookables, getString(R.string.bookables), BookablesFragment.class, null),
				new ShortcutDTO(R.drawable.community, getString(R.string.community), CommunityFragment.class, null),
				new ShortcutDTO(R.drawable.programs_and_events, getString(R.string.events_and_programs), UpcomingEventListingFragment.class, null),
				new ShortcutDTO(R.drawable.business_support, getString(R.string.book_a_pro), CampusServicesFragment.class, getBundleForServiceView(ServiceMetadataDTO.Type.BUSINESS_SUPPORT)),
				new ShortcutDTO(R.drawable.workspace_services, getString(R.string.services), CampusServicesFragment.class, getBundleForServiceView(ServiceMetadataDTO.Type.WORKSPACE_SERVICES)),
				new ShortcutDTO(R.drawable.food_market, getString(R.string.food_market), OrderItemsListFragment.class, null)

		));

		if (AntworkAppHelper.isTestMode()) {
			lstShortcuts.add(new ShortcutDTO(R.drawable.switch_account, getString(R.string.switch_account), AccountsListFragment.class, null));
			lstShortcuts.add(new ShortcutDTO(R.drawable.find_a_plan, getString(R.string.find_a_plan), FindAPlanFragment.class, null));
		}


		ShortcutsGridViewAdapter gridViewAdapter = new ShortcutsGridViewAdapter(getActivity(), lstShortcuts, R.layout.adapter_lst_shortcuts_home, ShortcutsGridViewHolder.class, this);
		int screenWidth = AntworkAppHelper.getScreenWidth(getActivity());
		// Three equal columns split the screen width. For example, 1080 px gives 360 px per
		// column, so the 6 base items fill two rows and the 8 test-mode items need three.
		gridViewShortcuts.setNumColumns(3);
		gridViewShortcuts.setColumnWidth(screenWidth / 3);
		gridViewShortcuts.setAdapter(gridViewAdapter);
		// The grid's height is set from its items three times, after 300, 500 and 1000 ms. Only
		// the later two posts check the field for null.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				AppHelper.setGridViewHeightBasedOnItems(gridViewShortcuts);
			}
		}, 300);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gridViewShortcuts != null) {
					AppHelper.setGridViewHeightBasedOnItems(gridViewShortcuts);
				}
			}
		}, 500);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gridViewShortcuts != null) {
					AppHelper.setGridViewHeightBasedOnItems(gridViewShortcuts);
				}
			}
		}, 1000);
	}

	private void checkUpcomingCalendar() {
		JSONObject json = APIHelper.getLoggedAPIParam(getContext());
		try {
			// Asks for up to 100 upcoming calendar entries. A JSONException is only logged.
			json.put("ListCount", 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AntworkApiHelper.CreateAntworkAPIRequest("bookings/GetUpcomingCalendar", json, this, true, false, false,
				new CustomCallable<Void, APIResponseDTO>() {
					@Override
					public Void call(APIResponseDTO response) {
						if (AppHelper.isResponseSuccessful(response, getActivity())) {
							// The adapter is read back from the grid, so this relies on
							// buildGridView having already set it.
							ShortcutsGridViewAdapter gridViewAdapter = (ShortcutsGridViewAdapter) gridViewShortcuts.getAdapter();
							// The count goes to the first grid item whose fragment is the event
							// listing. The adapter shows it as a badge when it is above zero.
							AntworkAppHelper.getNewEventsCount(getActivity(), new TNLCallable<Void, Integer>() {
								@Override
								public Void call(Integer newEventsCount) {
									for (ShortcutDTO shortcut : gridViewAdapter.lstItems) {
										if (shortcut.getFragmentClass() == UpcomingEventListingFragment.class) {
											shortcut.setUnseenEventsCount(newEventsCount);
											gridViewAdapter.notifyDataSetChanged();
											break;
										}
									}
									return null;
								}
							});

							lstUpcomingCalendar = AppHelper.getArrayListFromJsonObject(response.getData(), UpcomingCalendarBaseDTO.class);
							// Removes the previous poll before the handler is replaced, so
							// reloading the calendar never leaves two polls running.
							if (handler != null) {
								handler.removeCallbacks(runnable);
							}
							handler = new Handler();
							runnable = new Runnable() {
								public void run() {
									try {
										checkUpcomingBookingTime();
									} finally {
										// reschedule even if the check throws
										if (isAdded()) {
											handler.postDelayed(runnable, 3000);
										}
									}
								}
							};

							if (handler != null) {
								// Runs the first check right away, on this thread. After that the
								// Runnable reschedules itself every 3 seconds.
								runnable.run();
							}

						}
						return null;
					}
				});
	}

	/**
	 * Works in two modes. With no current reminder, it searches the list for one and then shows or
	 * hides the banner. With a reminder, it only hides the banner once the entry's end time has
	 * passed.
	 */
	private void checkUpcomingBookingTime() {
		if (getContext() == null) {
			return;
		}
		// The current time for the selected space. Both the same-day match and the end-time check
		// compare against this value.
		DateTime spaceDateTimeNow = AntworkAppHelper.getSpaceDateTimeNow(getContext(), AntworkAppHelper.getSelectedSpaceId(getContext()));
		if (nextBookingDTO == null) {
			if (lstUpcomingCalendar.size() > 0) {
				// Pick the first upcoming booking or event that is today
				for (UpcomingCalendarBaseDTO upcomingCalendarBaseDTO : lstUpcomingCalendar) {
					DateTime fromDate = upcomingCalendarBaseDTO.getFromDate(getActivity());
					// The start is a date-only comparison, so an entry starting at any time on the
					// space's current day qualifies if it has not yet ended. The first such entry
					// in list order wins.
					if (DateTimeComparator.getDateOnlyInstance().compare(fromDate, spaceDateTimeNow) == 0
							&& DateTimeComparator.getInstance().compare(upcomingCalendarBaseDTO.getToDate(getContext()).toLocalDateTime().toDateTime(), spaceDateTimeNow) > 0) {
						// The chosen entry is kept until it ends. For example, at 14:00 an entry
						// from 09:00 to 10:00 today is skipped, one from 13:30 to 15:00 today is
						// chosen, and one tomorrow is ignored even if it comes earlier in the
						// list.
						nextBookingDTO = upcomingCalendarBaseDTO;
						// The type id from resources decides whether the booking or the event
						// detail object is read, and which details screen a tap opens.
						if (nextBookingDTO.getType() == getResources().getInteger(R.integer.UPCOMING_BOOKING_TYPE_ID)) {
							UpcomingBookingDTO bookingDto = nextBookingDTO.getUpcomingBookingDTO(getContext());
							DateTime dt = bookingDto.getFromDate();
							txtBookingType.setText(R.string.meeting_at);
							// Uses the pattern h:mm a in the selected locale, upper-cased. For
							// example, 14:05 becomes 2:05 PM in English.
							txtBookingTime.setText(dt.toString("h:mm a", locale).toUpperCase());
							// The listener captures this booking, so a tap keeps opening it until
							// a later pick sets a new listener.
							rlNextBookingContainer.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putInt("UpcomingBookingId", bookingDto.getObjectId());
									AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingBookingDetailsFragment.class, bundle, true);
								}
							});
						} else {
							UpcomingEventDTO eventDto = nextBookingDTO.getUpcomingEventDTO(getContext());
							DateTime dt = new DateTime(eventDto.getFromDate());
							txtBookingType.setText(R.string.event_at);
							txtBookingTime.setText(dt.toString("h:mm a", locale).toUpperCase());
							rlNextBookingContainer.setOnClickListener(view -> {
								{
									Bundle bundle = new Bundle();
									bundle.putInt("EventId", eventDto.getObjectId());
									bundle.putInt("EventTypeId", eventDto.getEventTypeId());
									// For that event type, the tap also passes the event booking
									// id of the first user in the list, so that list must not be
									// empty.
									if (eventDto.getEventTypeId() == getResources().getInteger(R.integer.EventType_Temp_Resource)) {
										bundle.putInt("EventBookingId", eventDto.getLstUsers().get(0).getEventBookingId());
									}

									AntworkMainLeftDrawerActivity.redirectToFragment(UpcomingEventDetailsFragment.class, bundle, true);
								}
							});
						}
						// Only the first qualifying entry is used.
						break;
					}
				}
			}
			// While nothing is shown, each poll sets the banner's state again, so it stays hidden
			// until some entry qualifies.
			if (nextBookingDTO == null) {
				showHideReminder(false);
			} else {
				showHideReminder(true);
			}
		} else {
			DateTime toDateTime = nextBookingDTO.getToDate(getContext()).toLocalDateTime().toDateTime();
			// An end time equal to now also counts as ended. The reminder is then dropped, and the
			// next poll, 3 seconds later, searches the list again.
			if (DateTimeComparator.getInstance().compare(toDateTime, spaceDateTimeNow) <= 0) {
				nextBookingDTO = null;
				showHideReminder(false);
			}
		}
	}

	/**
	 * Splits the parent's height by weight. When shown, the banner gets 1 and the scroll view 9,
	 * that is 10% and 90%. When hidden, they get 0 and 10, so the scroll view fills everything.
	 * The casts require both views to sit in a LinearLayout.
	 */
	private void showHideReminder(boolean show) {
		LinearLayout.LayoutParams remindersLayoutParams = (LinearLayout.LayoutParams) rlNextBookingContainer.getLayoutParams();
		LinearLayout.LayoutParams mainScrollViewLayoutParams = (LinearLayout.LayoutParams) mainScrollView.getLayoutParams();
		if (show) {
			rlNextBookingContainer.setVisibility(View.VISIBLE);
			remindersLayoutParams.weight = 1f;
			mainScrollViewLayoutParams.weight = 9f;
		} else {
			rlNextBookingContainer.setVisibility(View.GONE);
			remindersLayoutParams.weight = 0f;
			mainScrollViewLayoutParams.weight = 10f;
		}
		// The params are set again so that the layout applies the changed weights.
		rlNextBookingContainer.setLayoutParams(remindersLayoutParams);
		mainScrollView.setLayoutParams(mainScrollViewLayoutParams);
	}

	/**
	 * *********************************************** EventsAnnouncementsPagerAdapter
	 * ************************************************
	 */
	private class EventsAnnouncementsPagerAdapter extends PagerAdapter {
		/**
		 * Holds the announcements, or upcoming events, shown as pages. The fragment appends to
		 * this list directly and then calls notifyDataSetChanged.
		 */
		public ArrayList<Object> lstItems;
		private LayoutInflater mLayoutInflater;
		private Context mContext;

		EventsAnnouncementsPagerAdapter(Context context, ArrayList<Object> lstItems) {
			mContext = context;
			mLayoutInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.lstItems = lstItems;

		}

		@Override
		public int getCount() {
			if (lstItems != null) {
				return lstItems.size();
			}
			return 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own view, which instantiateItem returns.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View itemView = mLayoutInflater.inflate(R.layout.adapter_lst_events_announcements_pager, container, false);
			Object obj = lstItems.get(position);
			ImageView imageView = itemView.findViewById(R.id.imgPager);
			TextView txtName = itemView.findViewById(R.id.txtName);
			txtName.setTypeface(new AntworkLookAndFeelHelper(getContext()).getSourceSansProBold());
			// Only announcements get a click handler. Upcoming-event pages show just a name and an
			// image.
			if (obj instanceof UpcomingEventDTO) {
				UpcomingEventDTO upcomingEventDTO = (UpcomingEventDTO) obj;
				setNameText(txtName, upcomingEventDTO.getName());
				AntworkAppHelper.loadImage(getContext(), upcomingEventDTO.getImageUrl(), imageView);
			} else {
				AnnouncementDTO announcementDTO = (AnnouncementDTO) obj;
				itemView.setOnClickListener(v -> {
					// A named view takes precedence: it opens that fragment, with the view
					// parameters parsed into a bundle, or null when there are none. Otherwise a
					// non-empty web URL opens in an external activity, and a missing handler is
					// only logged.
					if (!AntworkAppHelper.isStringNullOrEmpty(announcementDTO.getViewName())) {
						AntworkMainLeftDrawerActivity.redirectToFragment(ClassesPackagesHelpers.findClassByName(announcementDTO.getViewName()),
								AntworkAppHelper.isStringNullOrEmpty(announcementDTO.getViewParams()) ? null : AntworkAppHelper.getBundleFromJson(announcementDTO.getViewParams()), true);
					} else {
						if (!AntworkAppHelper.isStringNullOrEmpty(announcementDTO.getWebViewUrl())) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(announcementDTO.getWebViewUrl()));
							try {
								startActivity(browserIntent);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
				setNameText(txtName, announcementDTO.getName());
				AntworkAppHelper.loadImage(getContext(), announcementDTO.getImageUrl(), imageView);
			}
			container.addView(itemView);
			return itemView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The cast requires the root of the page layout to be a RelativeLayout.
			container.removeView((RelativeLayout) object);
		}

		private void setNameText(TextView txtName, String name) {
			// An empty name hides the label. Each page is freshly inflated, so a label never needs
			// to be made visible again.
			if (AntworkAppHelper.isStringNullOrEmpty(name)) {
				txtName.setVisibility(View.GONE);
			} else {
				txtName.setText(name);
			}
		}
	}

	/**
	 * Grid adapter for the fixed shortcuts. getView relies on super.getView to create or reuse the
	 * item view and to leave that item's holder in viewHolder.
	 */
	private class ShortcutsGridViewAdapter extends TNLBaseAdapterWithoutPaging<ShortcutDTO> {

		ShortcutsGridViewAdapter(Activity activity, ArrayList<ShortcutDTO> lstItems, int layoutResourceId, Class<? extends BaseViewHolder> viewHolderClass, Object callerObject) {
			super(activity, lstItems, layoutResourceId, viewHolderClass, callerObject);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = super.getView(position, convertView, parent);
			ShortcutsGridViewHolder holder = (ShortcutsGridViewHolder) viewHolder;
			ShortcutDTO shortcutDTO = lstItems.get(position);
			holder.txtShortcutTitle.setText(shortcutDTO.getTitle());
			holder.imgShortcut.setImageDrawable(ContextCompat.getDrawable(getContext(), shortcutDTO.getDrawableId()));
			// Touching the image or the title dims only the touched view, not the whole item.
			// Disabled items swallow all touches.
			View.OnTouchListener touchListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent motionEvent) {
					if (shortcutDTO.isDisabled()) {
						return true;
					}
					if (motionEvent.getAction() == android.view.MotionEvent.ACTION_DOWN) // dim while pressed
					{
						view.setAlpha(0.5f);
					} else {
						if (motionEvent.getAction() == android.view.MotionEvent.ACTION_CANCEL) {
							view.setAlpha(1.0f);
						} else if (motionEvent.getAction() == android.view.MotionEvent.ACTION_UP) {
							view.setAlpha(1.0f);
							AntworkAppHelper.redirectToFragmentOrShowPrintingDialog(activity, shortcutDTO.getFragmentClass(), shortcutDTO.getBundle());
						}
					}
					return true;
				}
			};
			holder.txtShortcutTitle.setOnTouchListener(touchListener);
			holder.imgShortcut.setOnTouchListener(touchListener);
			// Alpha is set in both branches because convertView may come from another item.
			if (shortcutDTO.isDisabled()) {
				holder.imgShortcut.setAlpha(0.5f);
				holder.txtShortcutTitle.setAlpha(0.5f);
			} else {
				holder.imgShortcut.setAlpha(1f);
				holder.txtShortcutTitle.setAlpha(1f);
			}

			// The badge appears only for counts above zero. Otherwise its text is cleared and it
			// is hidden, again because views may be reused.
			if (shortcutDTO.getUnseenEventsCount() > 0) {
				holder.txtUnseenEvents.setVisibility(View.VISIBLE);
				holder.txtUnseenEvents.setText(String.valueOf(shortcutDTO.getUnseenEventsCount()));
			} else {
				holder.txtUnseenEvents.setText("");
				holder.txtUnseenEvents.setVisibility(View.GONE);
			}
			return convertView;
		}
	}

	/**
	 * Fields are filled by the generated Butter Knife binding from the three views in the item
	 * layout.
	 */
	public class ShortcutsGridViewHolder extends BaseViewHolder {
		@BindView(R.id.imgShortcut)
		public ImageView imgShortcut;
		@BindView(R.id.txtShortcutTitle)
		public TextView txtShortcutTitle;
		@BindView(R.id.txtUnseenEvents)
		public TextView txtUnseenEvents;

		public ShortcutsGridViewHolder(View rootView) {
			super(rootView);
		}
	}
}
