package com.valtelin.jp.gum.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.b.a.d.c.n;
import com.b.a.h_2;
import com.valtelin.jp.gum.common.ColorIds;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.gum.common.views.RoundImageView;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList users;
	private Activity activity;
	private int selectedId = -1;

	public AccountAdapter(Activity activity) {
		this.activity = activity;
		users = new ArrayList<User>();
		inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return getUser(position);
	}

	public User getUser(int position) {
		return (User) users.get(position);
	}

	public void addUser(User data) {
		Logger.logInfo( "name:" + data.name);
		users.add(data);
	}

	public void setSelectedUser(User data) {
		Logger.logInfo( "name:" + data.idUser);
		selectedId = data.idUser;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = inflater.inflate(LayoutResources.row_accpunt, null);

		User data = (User) users.get(position);
		TextView tv = (TextView) convertView.findViewById(IdResources.row_acount_name);
		tv.setText(data.name);
		RoundImageView iv = (RoundImageView) convertView.findViewById(IdResources.row_acount_icon);
		if (!data.icon.equals("")) {
			// The icon is fetched with an HTTP basic authentication header.
			String auth = new String(a.a.a.a.a.a_2.a("YOUR_USER:YOUR_PASSWORD".getBytes()));
			com.b.a.d.c.e_2 url = new com.b.a.d.c.e_2(data.icon, new n().a("Authorization", "basic " + auth).a());
			h_2.a(activity).a(url).h().a(com.b.a.d.b.e_2.NONE).a(true).a(iv);
		}else {
			iv.setColorResource(ColorIds.grey);
		}

		CheckBox cb = (CheckBox) convertView.findViewById(IdResources.row_acount_check);
		if(selectedId == data.idUser) {
			cb.setChecked(true);
		}else {
			cb.setChecked(false);
		}
		return convertView;
	}
}
