/*
 * Supplies account rows to a list view, one per User added through addUser, each showing the
 * user's name, icon and a check mark. getView inflates a row or reuses one, then loads the icon
 * URL with Glide, or paints the icon grey when the URL is empty. It checks the box only for the
 * user whose idUser matches the id stored by setSelectedUser.
 */
package com.valtelin.jp.gum.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.valtelin.jp.gum.common.ColorIds;
import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.auth.AppUrls;
import com.valtelin.jp.gum.common.auth.Logger;
import com.valtelin.jp.gum.common.pojo.user.info.User;
import com.valtelin.jp.gum.common.views.RoundImageView;

import java.util.ArrayList;

public class AccountAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Raw list of User objects in insertion order; getUser casts each element back to User.
	 */
	private ArrayList users;
	private Activity activity;
	/**
	 * Id of the checked user; -1 until setSelectedUser is called.
	 */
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

	/**
	 * Appends without checking for duplicates and does not notify the list view, so callers must
	 * refresh it themselves.
	 */
	public void addUser(User data) {
		Logger.logInfo( "name:" + data.name);
		users.add(data);
	}

	/**
	 * Only the id is kept, so after a later call the previously selected user's row shows
	 * unchecked the next time it is bound.
	 */
	public void setSelectedUser(User data) {
		Logger.logInfo( "name:" + data.idUser);
		selectedId = data.idUser;
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id; rows are only ever appended, so a row keeps its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps the widgets of the user it last showed, so every widget below must
		// be set on each call.
		if (convertView == null)
			convertView = inflater.inflate(LayoutResources.row_accpunt, null);

		User data = (User) users.get(position);
		TextView tv = (TextView) convertView.findViewById(IdResources.row_acount_name);
		tv.setText(data.name);
		RoundImageView iv = (RoundImageView) convertView.findViewById(IdResources.row_acount_icon);
		if (!data.icon.equals("")) {
			// The icon is fetched with an HTTP basic authentication header, sent only to the app's own server.
			String auth = new String(org.apache.commons.codec.binary.Base64.encodeBase64("YOUR_USER:YOUR_PASSWORD".getBytes()));
			LazyHeaders.Builder headers = new LazyHeaders.Builder();
			if (Uri.parse(AppUrls.baseUrl).getHost().equals(Uri.parse(data.icon).getHost())) {
				headers.addHeader("Authorization", "basic " + auth);
			}
			GlideUrl url = new GlideUrl(data.icon, headers.build());
			// Both the disk and memory caches are off, so each bind fetches the icon again and a
			// changed icon never shows from a stale copy.
			Glide.with(activity).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(iv);
		}else {
			iv.setColorResource(ColorIds.grey);
		}

		CheckBox cb = (CheckBox) convertView.findViewById(IdResources.row_acount_check);
		// Both branches are needed because a recycled row may still carry the check of an earlier
		// user.
		if(selectedId == data.idUser) {
			cb.setChecked(true);
		}else {
			cb.setChecked(false);
		}
		return convertView;
	}
}
