package com.valtelin.jp.gum.common.webview;

import android.content.DialogInterface;
import android.content.Intent;

import com.valtelin.jp.gum.common.StringResourceIds;

class AlbumSelectListener implements DialogInterface.OnClickListener {

	final GumWebViewClient owner;

	AlbumSelectListener(GumWebViewClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// アルバムから画像を選択する
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		owner.activity.startActivityForResult(
				Intent.createChooser(intent, owner.context.getString(StringResourceIds.select_albam_title)), 1998);
	}
}
