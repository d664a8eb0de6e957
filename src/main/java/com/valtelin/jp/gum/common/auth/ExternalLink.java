package com.valtelin.jp.gum.common.auth;

import com.valtelin.jp.gum.common.StringResourceIds;

/**
 * 連携アプリ(パッケージ名の文字列リソース).
 */
public enum ExternalLink {
	NEWS(StringResourceIds.start_application_package_name_news),
	BAND(StringResourceIds.start_application_package_name_band);

	final int packageNameId;

	ExternalLink(int packageNameId) {
		this.packageNameId = packageNameId;
	}
}
