/*
 * Shows the user's uploaded files as a paged list and lets them add a new image from the gallery
 * or the camera. onCreateView builds the view once, wires the list and the upload button, and
 * loads page 0; the adapter asks for later pages through onLoadMore. The upload button opens a
 * chooser, and each choice goes through runtime permission requests before starting the picker or
 * the camera. The chosen image comes back in onActivityResult, where it is rotated, shrunk,
 * JPEG-encoded and sent as Base64. After a successful upload the cached first page is deleted and
 * page 0 is reloaded. When an appleTVId argument is present, tapping a row sends that file to the
 * display endpoint.
 */
package com.BELNORIX.antwork.Fragments.Tools;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.BELNORIX.antwork.Activities.AntworkMainLeftDrawerActivity;
import com.BELNORIX.antwork.DTOs.AntworkFileDTO;
import com.BELNORIX.antwork.Helpers.AntworkApiHelper;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkBaseFragment;
import com.BELNORIX.antwork.Helpers.ExifUtil;
import com.BELNORIX.antwork.R;
import com.BELNORIX.base.DTOs.APIResponseDTO;
import com.BELNORIX.base.Helpers.APIHelper;
import com.BELNORIX.base.Helpers.AppHelper;
import com.BELNORIX.base.Helpers.BaseViewHolder;
import com.BELNORIX.base.Helpers.CustomCallable;
import com.BELNORIX.base.Helpers.TNLBaseAdapterWithPaging;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AntworkFilesListFragment extends AntworkBaseFragment {

	/**
	 * Permission request codes; onRequestPermissionsResult matches on them to restart the flow
	 * that asked.
	 */
	private static final int GALLERY_REQUEST_PERMISSION = 10;
	private static final int CAMERA_REQUEST_PERMISSION = 11;
	private static final int CAMERA_STORAGE_REQUEST_PERMISSION = 12;
	private ListView lstViewFiles;
	private TextView txtNoData;
	/**
	 * startActivityForResult codes; onActivityResult handles only these two.
	 */
	private static final int ACTIVITY_RESULT_GALLERY = 100;
	private static final int ACTIVITY_RESULT_CAMERA = 101;
	private Button btnUpload;
	/**
	 * Read from the APPLE_TV_ID_PARAM argument. When it is non-null, rows are tappable and drawn
	 * at full opacity.
	 */
	private String appleTVId;
	private AntworkFilesViewAdapter adapter;
	/**
	 * Content Uri created before the camera starts, so the capture app can write the photo there.
	 * onActivityResult uses it ahead of the returned Intent's data for camera results.
	 */
	private Uri cameraImageUri;

	public AntworkFilesListFragment() {
		// Required empty public constructor
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		AntworkAppHelper.setActionBarTitle(getActivity(), getString(R.string.files));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_file_list_upload, container, false);
			lstViewFiles = (ListView) rootView.findViewById(R.id.lstViewFiles);
			txtNoData = (TextView) rootView.findViewById(R.id.txtNoData);
			btnUpload = (Button) rootView.findViewById(R.id.btnUpload);
			appleTVId = getArguments() == null ? null : getArguments().getString("APPLE_TV_ID_PARAM");
			// The adapter starts with an empty list, paging on and no load-more button; rows
			// arrive later through loadFiles and refreshAdapter.
			adapter = new AntworkFilesViewAdapter(getActivity(), lstViewFiles, new ArrayList<>(), R.layout.adapter_lst_antwork_file, AntworkFilesListFragment.AntworkFilesViewHolder.class, this, true, null);
			lstViewFiles.setAdapter(adapter);
			// Without a target id no item click listener is set, so the rows can only be viewed.
			if (appleTVId != null) {
				lstViewFiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
						// position indexes the adapter's own list, the same one getView draws
						// from.
						AntworkFileDTO item = adapter.lstItems.get(position);
						JSONObject params = AntworkApiHelper.getLoggedAPIParam(getActivity());
						// A JSONException is only logged, and the request still goes out with
						// whatever keys were added.
						try {
							params.put("AntworkFileId", item.getAntworkFileId());
							params.put("AppleTVId", appleTVId);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						APIHelper.CreatePortalAPIRequest("antworkfiles/DisplayAntworkFileOnAppleTV", params, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
							@Override
							public Void call(APIResponseDTO response) {
								// Only a successful response shows the toast; nothing else on the
								// screen changes.
								if (AppHelper.isResponseSuccessful(response, getActivity())) {
									Toast.makeText(getActivity(), getString(R.string.UIMessages_file_sent_to_apple_tv_success), Toast.LENGTH_LONG).show();
								}
								return null;
							}
						});
					}
				});
			}
			btnUpload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cast assumes the host is AntworkMainLeftDrawerActivity. Any other host
					// throws ClassCastException, which the catch below logs, and no dialog
					// appears.
					try {
						((AntworkMainLeftDrawerActivity) getActivity()).shouldExecuteOnResume = false;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
						alertDialogBuilder.setTitle(null);
						alertDialogBuilder.setMessage(R.string.choose_a_picture);
						// The positive button starts the gallery flow and the negative button
						// starts the camera flow; each dismisses the dialog after starting.
						alertDialogBuilder.setPositiveButton(R.string.gallery, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								galleryIntent();
								dialog.dismiss();
							}
						});
						alertDialogBuilder.setNegativeButton(R.string.camera, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								cameraIntent();
								dialog.dismiss();
							}
						});
						AlertDialog alertDialog = alertDialogBuilder.create();
						alertDialog.show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// Page 0 is the first page; loadFiles passes pageIndex == 0 on as its first-page flag.
			loadFiles(0);
		}
		return rootView;
	}

	/**
	 * Starts the system image picker through the helper's callback. If a permission prompt is
	 * shown, a grant arrives in onRequestPermissionsResult under GALLERY_REQUEST_PERMISSION, which
	 * calls this method again.
	 */
	private void galleryIntent() {
		AntworkAppHelper.requestAndroidPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, GALLERY_REQUEST_PERMISSION, new TNLCallable<Void, Void>() {
			@Override
			public Void call(Void object) {
				Intent bannerintent = new Intent(Intent.ACTION_PICK,
						android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(bannerintent,
						ACTIVITY_RESULT_GALLERY);
				return null;
			}
		});
	}

	/**
	 * Needs CAMERA and then WRITE_EXTERNAL_STORAGE, asked for in turn through nested callbacks. A
	 * grant of either one in onRequestPermissionsResult restarts this whole method, so CAMERA is
	 * checked again before the storage step.
	 */
	private void cameraIntent() {
		AntworkAppHelper.requestAndroidPermission(this, Manifest.permission.CAMERA, CAMERA_REQUEST_PERMISSION, new TNLCallable<Void, Void>() {
			@Override
			public Void call(Void object) {
				AntworkAppHelper.requestAndroidPermission(AntworkFilesListFragment.this, Manifest.permission.WRITE_EXTERNAL_STORAGE, CAMERA_STORAGE_REQUEST_PERMISSION, new TNLCallable<Void, Void>() {
					@Override
					public Void call(Void object) {
						ContentValues picValues = new ContentValues();
						picValues.put(MediaStore.Images.Media.TITLE, getString(R.string.new_picture));
						picValues.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.from_your_camera));

						// Inserts an empty MediaStore image entry with a title and a description.
						// Its Uri is stored for onActivityResult and handed to the capture app
						// through EXTRA_OUTPUT.
						Uri fileUri = getActivity().getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picValues);
						cameraImageUri = fileUri;
						Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
						cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
						startActivityForResult(cameraIntent, ACTIVITY_RESULT_CAMERA);
						return null;
					}
				});
				return null;
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is read because each request asks for one permission. An empty
		// array, as from a cancelled prompt, or a denial does nothing.
		switch (requestCode) {
			case GALLERY_REQUEST_PERMISSION:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					galleryIntent();
				}
				return;
			case CAMERA_REQUEST_PERMISSION:
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					cameraIntent();
				}
				return;
			case CAMERA_STORAGE_REQUEST_PERMISSION:
				// A storage grant also restarts at cameraIntent, which re-checks CAMERA before it
				// reaches the storage request.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					cameraIntent();
				}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		super.onActivityResult(requestCode, resultCode, returnedIntent);
		// Both pickers share this path. A result without an image Uri is ignored and nothing is
		// uploaded.
		if ((requestCode == ACTIVITY_RESULT_GALLERY || requestCode == ACTIVITY_RESULT_CAMERA) && resultCode == Activity.RESULT_OK) {
			// Camera results use cameraImageUri when it is set. Otherwise, and for every gallery
			// pick, the Uri comes from the returned Intent, which may itself be null.
			Uri selectedImage = (requestCode == ACTIVITY_RESULT_CAMERA && cameraImageUri != null) ? cameraImageUri : (returnedIntent != null ? returnedIntent.getData() : null);
			if (selectedImage != null) {
				// decodeFile needs a file path, so the content Uri is first resolved to one. A
				// path that cannot be decoded gives a null bitmap, and the method returns without
				// uploading.
				String realPath = AntworkAppHelper.getRealPathFromURI(getActivity().getApplicationContext(), selectedImage);
				Bitmap originalBitmap = BitmapFactory.decodeFile(realPath);
				if (originalBitmap == null) {
					return;
				}
				// The EXIF orientation is applied before resizing, so the 500 by 500 limit is
				// measured on the upright image.
				originalBitmap = ExifUtil.rotateBitmap(realPath, originalBitmap);
				originalBitmap = AppHelper
						.resizeBitmapWithMaxWidthHeight(originalBitmap, 500, 500);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				originalBitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
				byte[] b = baos.toByteArray();

				// The image is compressed to JPEG at quality 75 in memory. Base64.DEFAULT wraps
				// the output with line breaks every 76 characters.
				String encodedImage = Base64.encodeToString(b, Base64.DEFAULT);
				JSONObject params = AntworkApiHelper.getLoggedAPIParam(getActivity());
				try {
					// The JSON key is the string resource R.string.photo, so changing that
					// resource changes the field name the server receives.
					params.put(getString(R.string.photo), encodedImage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				APIHelper.CreatePortalAPIRequest("antworkfiles/UploadAntworkFile", params, getActivity(), true, new CustomCallable<Void, APIResponseDTO>() {
					@Override
					public Void call(APIResponseDTO response) {
						if (AppHelper.isResponseSuccessful(response, getActivity())) {
							Toast.makeText(getActivity(), getString(R.string.UIMessages_file_uploaded_success), Toast.LENGTH_LONG).show();
							// These params match the ones loadFiles builds for page 0 (PageIndex
							// 0, PageSize 30) on the same endpoint, so the deleted cache entry is
							// the one for the first page.
							JSONObject requestParams = APIHelper.getLoggedAPIParam(getContext());
							try {
								requestParams.put("PageIndex", 0);
								requestParams.put("PageSize", 30);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// remove cached files
							AntworkApiHelper.deleteCachedDataForRequest(getContext(), "antworkFiles/GetUserAntworkFiles", requestParams);

							// Reloads page 0 after the purge so the new upload is fetched rather
							// than read from the deleted cache.
							loadFiles(0);
						}
						return null;
					}
				});
			}
		}
	}

	/**
	 * Fetches one page of 30 files. pageIndex == 0 is passed both to the request helper and to
	 * refreshAdapter as the first-page flag. For example, onCreateView and a finished upload call
	 * loadFiles(0), while onLoadMore passes the next page number.
	 */
	private void loadFiles(int pageIndex) {
		JSONObject params = APIHelper.getLoggedAPIParam(getContext());
		try {
			params.put("PageIndex", pageIndex);
			params.put("PageSize", 30);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AntworkApiHelper.CreateAntworkAPIRequest("antworkFiles/GetUserAntworkFiles", params, getActivity(), true, true, pageIndex == 0, new CustomCallable<Void, APIResponseDTO>() {
			@Override
			public Void call(APIResponseDTO response) {
				if (AppHelper.isResponseSuccessful(response, getContext())) {
					adapter.refreshAdapter(response, AntworkFileDTO.class, pageIndex == 0);
					// The empty message follows the server's total count, not the size of this
					// page, so an empty later page does not show it over existing rows.
					if (response.getTotalDataCount() == 0) {
						txtNoData.setVisibility(View.VISIBLE);
					} else {
						txtNoData.setVisibility(View.GONE);
					}
				}
				return null;
			}
		});
	}

	/**
	 * txtName and separator are assigned by
	 * AntworkFilesListFragment$AntworkFilesViewHolder_ViewBinding, which throws if either id is
	 * missing from the row layout.
	 */
	public class AntworkFilesViewHolder extends BaseViewHolder {
		@BindView(R.id.txtName)
		public TextView txtName;
		@BindView(R.id.separator)
		public View separator;

		public AntworkFilesViewHolder(View view) {
			super(view);
		}
	}

	/**
	 * Paged adapter over AntworkFileDTO rows. The base class holds lstItems and viewHolder and
	 * calls onLoadMore when another page is wanted.
	 */
	public class AntworkFilesViewAdapter extends TNLBaseAdapterWithPaging<AntworkFileDTO> {

		AntworkFilesViewAdapter(Activity context, ListView listView, ArrayList<AntworkFileDTO> lstItems,
								int genericLayoutResID, Class<?> viewHolderType, Object listenerObject,
								boolean isPagingEnabled, Button btnLoadMore) {
			super(context, listView, lstItems, genericLayoutResID, viewHolderType, listenerObject, isPagingEnabled, btnLoadMore);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			View cell = super.getView(position, view, parent);
			AntworkFileDTO dto = lstItems.get(position);
			// Relies on the base getView having set viewHolder for this cell, as the holder type
			// given in the constructor.
			AntworkFilesViewHolder viewHolder = (AntworkFilesViewHolder) this.viewHolder;
			viewHolder.txtName.setText(dto.getDisplayName());
			// Rows are dimmed to 0.3 alpha when there is no appleTVId, the case in which they have
			// no click action.
			if (appleTVId != null) {
				viewHolder.txtName.setAlpha(1F);
			} else {
				viewHolder.txtName.setAlpha(0.3F);
			}

			// The last row hides its separator. For example, with 3 items, position 2 gives 2 + 1
			// == 3, so the line is hidden.
			if (position + 1 == lstItems.size()) {
				viewHolder.separator.setVisibility(View.GONE);
			} else {
				viewHolder.separator.setVisibility(View.VISIBLE);
			}
			return cell;
		}

		@Override
		public void onLoadMore(int pageIndex) {
			// After the base class's own handling, the page is requested; its result comes back
			// through loadFiles into refreshAdapter.
			super.onLoadMore(pageIndex);
			loadFiles(pageIndex);
		}
	}
}
