/*
 * City picker that turns a CityOption from its start extras into a FlightCityOption for
 * FlightCityListFragment. It hosts the fragment in a container built in code. When the fragment
 * reports a city it returns that name under CityOption.RESULT and finishes. onCreate needs the
 * CityOption in the bundle.
 */
package com.lantalio.atom.flight.activity.inland;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.fragment.FlightCityListFragment;
import com.lantalio.atom.flight.portable.utils.CityOption;
import com.lantalio.atom.flight.utils.FlightCityOption;
import com.lantalio.patch.BaseActivity;
import com.lantalio.patch.view.TitleBarItem;

/**
 * City picker screen: the city list fragment for a CityOption; the picked name comes back as
 * CityOption.RESULT.
 */
public class FlightCityActivity extends BaseActivity implements FlightCityListFragment.OnDepcityChangedListener {
    /**
     * Used both as the extras key and as the fragment tag.
     */
    private static final String OPTION = "CityOption";

    /**
     * Started from a fragment, so the result comes back to that fragment's onActivityResult.
     */
    public static void startForResult(Fragment fragment, int requestCode, CityOption option) {
        Intent intent = new Intent(fragment.getActivity(), FlightCityActivity.class);
        intent.putExtra(OPTION, option);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CityOption cityOption = (CityOption) myBundle.getSerializable(OPTION);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.atom_flight_city_content);
        setContentView(content);
        setTitleBar(cityOption.title, true, new TitleBarItem[0]);
        // After recreation the fragment manager already holds the fragment under this tag, so it
        // is reused rather than added twice.
        FlightCityListFragment fragment = (FlightCityListFragment) getSupportFragmentManager().findFragmentByTag(OPTION);
        if (fragment == null) {
            FlightCityOption option = new FlightCityOption();
            option.title = cityOption.title;
            option.setChosen(cityOption.chosen);
            // onlyShowDomestic is true when the OPTION_INTL bit is clear, e.g. flags 0 shows
            // domestic cities only.
            option.onlyShowDomestic = (cityOption.flags & CityOption.OPTION_INTL) == 0;
            Bundle bundle = new Bundle();
            bundle.putSerializable("option", option);
            fragment = new FlightCityListFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.atom_flight_city_content, fragment, OPTION).commit();
        }
        // Set on both the new and the restored fragment, so picks reach this activity instance.
        fragment.setOnDepcityChangedListener(this);
    }

    @Override
    public void depCityChanged(String cityName, boolean onlyShowDomestic) {
        Intent data = new Intent();
        data.putExtra(CityOption.RESULT, cityName);
        setResult(RESULT_OK, data);
        finish();
    }
}
