/*
 * A fragment with no code of its own; all behaviour is inherited.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;

public class PreferredCurrencyFragment extends AntworkParentBaseFragment {

}
