// Stand-in for the app platform's fragment base of location-aware screens.
package com.lantalio.patch;

public class BaseLocationFragment extends BaseFragment {
}
