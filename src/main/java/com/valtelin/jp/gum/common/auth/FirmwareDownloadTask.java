package com.valtelin.jp.gum.common.auth;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ファームウェアをダウンロードしてファイルに保存する.
 */
public class FirmwareDownloadTask extends AsyncTask<Void, Integer, Boolean> {
	private final String url;
	private final File file;
	private final FirmwareDownloadListener listener;

	public FirmwareDownloadTask(String url, File file, FirmwareDownloadListener listener) {
		this.url = url;
		this.file = file;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onIdle();
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10 * 1000);
			connection.setReadTimeout(10 * 1000);
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.logWarn("firmware download: " + connection.getResponseCode());
				return false;
			}
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					out.write(buffer, 0, length);
				}
			} finally {
				out.close();
				in.close();
			}
			return true;
		} catch (Exception e) {
			Logger.logWarn("firmware download: " + e);
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		listener.onFinish(result);
	}
}
