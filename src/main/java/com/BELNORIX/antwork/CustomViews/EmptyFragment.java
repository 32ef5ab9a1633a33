package com.BELNORIX.antwork.CustomViews;

import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;

/**
 * Dummy fragment subclass.
 */
public class EmptyFragment extends AntworkParentBaseFragment {
}
