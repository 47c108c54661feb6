/*
 * Builds and displays the city picker list. setData reads history, hot cities and all cities for
 * domestic or foreign mode, groups them into titled sections and stores the result in data. The
 * other methods read that section list the same way as the airport adapter: positions are
 * flattened across sections in order, and both header kinds get their titles from getSections.
 * Each row shows the city name, with an icon when the name appears in option.chosen. setData must
 * run before rows are bound, because getAmazingView reads option, which stays null until then.
 */
package com.lantalio.atom.flight.adapter.inland;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lantalio.atom.flight.R;
import com.lantalio.atom.flight.db.FlightCityDBDao;
import com.lantalio.atom.flight.db.HotCitysDBDao;
import com.lantalio.atom.flight.model.FlightCityHistory;
import com.lantalio.atom.flight.model.FlightForeignCityHistory;
import com.lantalio.atom.flight.model.SimpleCity;
import com.lantalio.atom.flight.utils.FlightCityOption;
import com.lantalio.core.basectx.application.QApplication;
import com.lantalio.framework.suggestion.Pair;
import com.lantalio.patch.util.StatisticsUtils;
import com.lantalio.tools.ArrayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class FlightCityAdapter extends FlightAmazingAdapter<SimpleCity> {
	/**
	 * Holds the history list most recently loaded by setData; it is read only while the sections
	 * are being built.
	 */
	private List<SimpleCity> history = null;

	/**
	 * Set by setData. isArrive picks which hot-city type is queried, and chosen marks the selected
	 * rows.
	 */
	private FlightCityOption option;

	private final LayoutInflater inflater;

	/**
	 * Starts empty so that counts return 0 and lookups return null before the first setData.
	 * setData swaps in a new list rather than editing this one.
	 */
	private List<Pair<String, List<SimpleCity>>> data = new ArrayList<Pair<String, List<SimpleCity>>>();

	public FlightCityAdapter() {
		inflater = LayoutInflater.from(QApplication.getContext());
	}

	/**
	 * Sections are built in a fixed order: 历史 first, only when history is non-empty, then 热门, then
	 * one section per initial letter in sorted key order. The finished list becomes visible only
	 * when it is assigned to data in one step.
	 */
	public void setData(boolean isDomestic, FlightCityOption option) {
		List<Pair<String, List<SimpleCity>>> tempData = new ArrayList<Pair<String, List<SimpleCity>>>();
		this.option = option;
		if (isDomestic) {
			history = FlightCityHistory.getInstance().getCities();
			if (!ArrayUtils.isEmpty(history)) {
				tempData.add(new Pair<String, List<SimpleCity>>("历史", history));
			}
		} else {
			history = FlightForeignCityHistory.getInstance().getCities();
			if (!ArrayUtils.isEmpty(history)) {
				tempData.add(new Pair<String, List<SimpleCity>>("历史", history));
			}
		}

		List<SimpleCity> hot = new ArrayList<SimpleCity>();

		List<SimpleCity> allCity;
		HotCitysDBDao hotCitysDBDao = HotCitysDBDao.getInstance();
		if (isDomestic) {
			allCity = FlightCityDBDao.getAllSimpleCity(true);
			hot = hotCitysDBDao.getAllhotcitys(option.isArrive ? HotCitysDBDao.CITY_TYPE_FD_A : HotCitysDBDao.CITY_TYPE_FD); // 目的地 11；
																			// 出发地
																			// 1
		} else {
			allCity = FlightCityDBDao.getAllSimpleCity(false);
			hot = hotCitysDBDao.getAllhotcitys(option.isArrive ? HotCitysDBDao.CITY_TYPE_FI_A : HotCitysDBDao.CITY_TYPE_FI); // 目的地
																			// 22；
																			// 出发地
																			// 2
		}

		// An empty city table sends a statistics event with code 1103 and shows a long toast
		// telling the user the data file is damaged and how to restore it. Both are posted to the
		// main looper so the toast can show even when setData runs on another thread.
		if(ArrayUtils.isEmpty(allCity)){
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					StatisticsUtils.getInstance().sendStatisticsRequest(1103,"flightCityLoadFaild");
					Toast.makeText(QApplication.getContext(),"数据文件损坏，请按照如下操作恢复：方法1 卸载后重新安装；方法2 在设置-应用程序管理，选中去哪儿旅行后清除数据缓存，并重启程序。",Toast.LENGTH_LONG).show();
				}
			});
		}
		// The hot section is added with whatever getAllhotcitys returned, even an empty list.
		tempData.add(new Pair<String, List<SimpleCity>>("热门", hot));

		// TreeMap keeps letter keys in natural String order, so sections come out A, B, C and so
		// on. The fallback key 其它 sorts after all ASCII letters.
		SortedMap<String, List<SimpleCity>> map = new TreeMap<String, List<SimpleCity>>();

		for (int i = 0; i < allCity.size(); i++) {
			SimpleCity city = allCity.get(i);
			String letter;
			try {
				// The key is the first character of the upper-cased jpy, so "beijing" gives "B". A
				// null or empty jpy throws here, and the catch files that city under 其它.
				letter = String.valueOf(city.jpy.toUpperCase(Locale.US)
						.charAt(0));
			} catch (Exception e) {
				letter = "其它";
			}
			List<SimpleCity> temp = map.get(letter);
			if (temp == null) {
				temp = new ArrayList<SimpleCity>();
				map.put(letter, temp);
			}
			temp.add(city);
		}

		for (Iterator<Map.Entry<String, List<SimpleCity>>> iterator = map.entrySet()
				.iterator(); iterator.hasNext();) {
			Map.Entry<String, List<SimpleCity>> entry = iterator.next();
			tempData.add(new Pair<String, List<SimpleCity>>(String
					.valueOf(entry.getKey()), entry.getValue()));
		}

		this.data = tempData;

		// Any exception from notifyDataSetChanged is ignored, so the new data stays in place even
		// if observers fail.
		try {
			this.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	@Override
	public int getCount() {
		int res = 0;
		for (int i = 0; i < data.size(); i++) {
			res += data.get(i).second.size();
		}
		return res;
	}

	@Override
	public SimpleCity getItem(int position) {
		int c = 0;
		for (int i = 0; i < data.size(); i++) {
			if (position >= c && position < c + data.get(i).second.size()) {
				return data.get(i).second.get(position - c);
			}
			c += data.get(i).second.size();
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {
		if (displaySectionHeader) {
			view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.VISIBLE);
			TextView lSectionTitle = (TextView) view
					.findViewById(R.id.atom_flight_header);
			// The 历史 and 热门 keys are shown with the longer titles 历史城市 and 热门城市, while letter keys
			// are shown as they are.
			String s = getSections()[getSectionForPosition(position)];
			if ("历史".equals(s)) {
				lSectionTitle.setText("历史城市");
			} else if ("热门".equals(s)) {
				lSectionTitle.setText("热门城市");
			} else {
				lSectionTitle.setText(s);
			}
		} else {
			view.findViewById(R.id.atom_flight_llHeader).setVisibility(View.GONE);
		}
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		View res = convertView;
		if (res == null)
			res = inflater.inflate(R.layout.atom_flight_suggestion_list_item,
					null);

		TextView tvName = (TextView) res.findViewById(R.id.atom_flight_city_name);
		ImageView mimageView = (ImageView) res
				.findViewById(R.id.atom_flight_city_ivIcon);
		// 已选城市修改
		SimpleCity city = getItem(position);
		// A missing item or a blank name clears the text and hides the icon, because a recycled
		// convertView may still show an earlier city.
		if (city == null || TextUtils.isEmpty(city.cityName)) {
			tvName.setText("");
			mimageView.setVisibility(View.INVISIBLE);
		} else {
			mimageView.setVisibility(View.INVISIBLE);
			// The icon is hidden first and then shown if any chosen name matches either searchKey
			// or cityName, so a recycled row never keeps the mark of its previous city.
			for (int i = 0; i < option.chosen.size(); i++) {
				String chosenName = option.chosen.get(i);
				if (chosenName.equals(city.searchKey)
						|| chosenName.equals(city.cityName)) {
					mimageView.setVisibility(View.VISIBLE);
				}
			}
			tvName.setText(city.cityName);
		}
		return res;
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		TextView lSectionHeader = (TextView) header
				.findViewById(R.id.atom_flight_header);
		String s = getSections()[getSectionForPosition(position)];
		// The null check lets a header layout without that TextView skip the update instead of
		// throwing.
		if (lSectionHeader != null) {
			if ("历史".equals(s)) {
				lSectionHeader.setText("历史城市");
			} else if ("热门".equals(s)) {
				lSectionHeader.setText("热门城市");
			} else {
				lSectionHeader.setText(s);
			}
			//noinspection ResourceAsColor
			lSectionHeader.setBackgroundColor(alpha << 24 | 0xf2f8fb);
			lSectionHeader.setTextColor(alpha << 24 | 0x333333);
		}
	}

	@Override
	public int getPositionForSection(int section) {
		// The section is clamped into range and its start is the sum of the earlier section sizes.
		// With sizes 2, 10 and 4, section 2 starts at 12.
		if (section < 0)
			section = 0;
		if (section >= data.size())
			section = data.size() - 1;
		int c = 0;
		for (int i = 0; i < data.size(); i++) {
			if (section == i) {
				return c;
			}
			c += data.get(i).second.size();
		}
		return 0;
	}

	@Override
	public int getSectionForPosition(int position) {
		int c = 0;
		for (int i = 0; i < data.size(); i++) {
			if (position >= c && position < c + data.get(i).second.size()) {
				return i;
			}
			c += data.get(i).second.size();
		}
		return -1;
	}

	@Override
	public String[] getSections() {
		// Titles keep the order of data, so index i matches the section index that
		// getSectionForPosition returns.
		String[] res = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			res[i] = data.get(i).first;
		}
		return res;
	}

	@Override
	public List<Pair<String, List<SimpleCity>>> getData() {
		return data;
	}
}
