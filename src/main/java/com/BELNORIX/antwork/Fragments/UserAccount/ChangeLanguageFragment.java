/*
 * Switches the app language each time the text is tapped, based on the "selected_locale"
 * preference: with no stored value, or any value other than "ru", it switches to Russian, and with
 * "ru" it switches back to the device default. The view is inflated from a list-row layout and
 * rebuilt on every onCreateView.
 */
package com.BELNORIX.antwork.Fragments.UserAccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.BELNORIX.antwork.Helpers.AntworkAppHelper;
import com.BELNORIX.antwork.Helpers.AntworkParentBaseFragment;
import com.BELNORIX.antwork.R;

import java.util.Locale;

public class ChangeLanguageFragment extends AntworkParentBaseFragment
{
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.adapter_lst_rules, container, false);


        final TextView textView = view.findViewById(R.id.text);
        textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String locale = AntworkAppHelper.getSharedPreferences(getContext(), "selected_locale");
                if (AntworkAppHelper.isStringNullOrEmpty(locale))
                {
                    // This first branch sets the locale but leaves the layout direction unchanged,
                    // unlike the two branches below.
                    AntworkAppHelper.setLocale(getActivity().getApplicationContext(), "ru");
                }
                else if (locale.equals("ru"))
                {
                    // Locale.getDefault() supplies the language that replaces the stored "ru"
                    // value.
                    Locale defaultLocale = Locale.getDefault();
                    AntworkAppHelper.setLocale(getActivity().getApplicationContext(), defaultLocale.getLanguage());
                    // Changes the layout direction in place on the application's current resource
                    // configuration.
                    getActivity().getApplicationContext().getResources()
                            .getConfiguration()
                            .setLayoutDirection(Locale.getDefault());
                }
                else
                {
                    AntworkAppHelper.setLocale(getActivity().getApplicationContext(), "ru");
                    getActivity().getApplicationContext().getResources()
                            .getConfiguration()
                            .setLayoutDirection(new Locale("ru"));
                }
            }
        });

        return view;
    }
}
