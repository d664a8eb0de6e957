package com.valtelin.jp.gum.common.webview;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class CameraSelectListener implements DialogInterface.OnClickListener {

	final GumWebViewClient owner;

	CameraSelectListener(GumWebViewClient owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// カメラで撮影した画像は camera_mp.jpg に保存させる
		File file = new File(Environment.getExternalStorageDirectory(), "camera_mp.jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		owner.activity.startActivityForResult(intent, 1999);
	}
}
