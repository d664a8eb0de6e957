package com.valtelin.jp.gum.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.auth.Logger;

import java.util.ArrayList;

/**
 * スキャンで見つかったアタッチメントの一覧
 */
public class DeviceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<String> names;
	private ArrayList<String> addresses;
	private ArrayList<Integer> rssis;

	public DeviceListAdapter(Activity activity) {
		names = new ArrayList<String>();
		addresses = new ArrayList<String>();
		rssis = new ArrayList<Integer>();
		inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return getDeviceName(position);
	}

	public String getDeviceName(int position) {
		return names.get(position);
	}

	public void addDevice(String name, String address, int rssi) {
		Logger.logInfo("device:" + name + " " + address);
		// 同じアタッチメントは一度だけ表示する
		if (addresses.contains(address)) {
			return;
		}
		names.add(name);
		addresses.add(address);
		rssis.add(rssi);
	}

	public void clearDevices() {
		names.clear();
		addresses.clear();
		rssis.clear();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(LayoutResources.row_device, null);

		((TextView) convertView.findViewById(IdResources.listText_1)).setText(names.get(position));
		((TextView) convertView.findViewById(IdResources.listText_2)).setText(addresses.get(position));
		((TextView) convertView.findViewById(IdResources.listText_3)).setText(String.valueOf(rssis.get(position)));
		return convertView;
	}
}
