package com.BELNORIX.antwork.Fragments.Tools;

/**
 * ZohoChattingFragment
 */
class ZohoChattingFragment {
}
