/*
 * Fills a bottom-sheet dropdown with campuses loaded through AntworkAppHelper.getCampuses. Once
 * the campus callback fires, the sheet is configured and the stored space id is preselected.
 * Picking an item whose id differs from the held SpaceDTO replaces sp with the selected object and
 * notifies onServiceSelectListener.
 */
package com.BELNORIX.antwork.CustomViews;

import android.content.Context;

import com.BELNORIX.antwork.DTOs.SpaceDTO;
import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.base.CustomViews.TNLBottomSheetView;
import com.BELNORIX.base.Helpers.TNLCallable;

import java.util.ArrayList;

public class BottomViewFilter {
    public TNLBottomSheetView ddlSpaceFilter;
    /**
     * The space currently held. The selection callback compares against it and replaces it.
     */
    public SpaceDTO sp;
    public String title;
    public String idName;
    public String displayName;
    public Context context;
    /**
     * There is no setter and no null check; callers assign this field directly, and the selection
     * callback calls it whenever a different space is picked.
     */
    public OnServiceSelectListener onServiceSelectListener;

    public interface OnServiceSelectListener {
        void OnServiceSelected(SpaceDTO spaceDTO);
    }

    public BottomViewFilter(final TNLBottomSheetView ddlSpaceFilter, final String title, final String idName, final String displayName, final Context context, SpaceDTO sp) {
        this.ddlSpaceFilter = ddlSpaceFilter;
        this.title = title;
        this.idName = idName;
        this.displayName = displayName;
        this.context = context;
        this.sp = sp;

        // The sheet is configured only inside this callback, so it stays unconfigured until the
        // campus list arrives.
        AntworkAppHelper.getCampuses(context, true, new TNLCallable<Void, ArrayList<SpaceDTO>>() {
            @Override
            public Void call(ArrayList<SpaceDTO> spaceDTOS) {
                ddlSpaceFilter.setTitle(title);
                ddlSpaceFilter.setSelectedColor("#2f2f2f");
                ddlSpaceFilter.setNotSelectedColor("#2f2f2f");
                ddlSpaceFilter.setMandatory(true);
                ddlSpaceFilter.setSource(spaceDTOS);
                ddlSpaceFilter.setIdName(idName);
                ddlSpaceFilter.setDisplayName(displayName);
                // Preselects the space id that AntworkAppHelper reports as selected for this
                // context.
                ddlSpaceFilter.setSelectedObjectById(AntworkAppHelper.getSelectedSpaceId(context));
                ddlSpaceFilter.setOnItemSelected(new TNLCallable<Void, Object>() {
                    @Override
                    public Void call(Object space) {
                        // Picking the space that is already held does nothing: sp is unchanged and
                        // the listener is not called.
                        if (BottomViewFilter.this.sp.getSpaceId() != ddlSpaceFilter.getSelectedItemId()) {
                            BottomViewFilter.this.sp = (SpaceDTO) ddlSpaceFilter.getSelectedObject();
                            onServiceSelectListener.OnServiceSelected(BottomViewFilter.this.sp);
                        }
                        return null;
                    }
                });
                return null;
            }
        });
    }
}
