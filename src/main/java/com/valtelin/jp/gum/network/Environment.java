/*
 * Names three server targets that ApiClient.resolveBaseUrl maps to hosts.
 */
package com.valtelin.jp.gum.network;

public enum Environment {
    RTM(0), DEBUG1(1), DEBUG2(2);

    private int code;

    private Environment(int code) {
        this.code = code;
    }
}
