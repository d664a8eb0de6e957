package com.valtelin.jp.brushing.attachment;

public interface AttachmentCallbacks {

    void onStart();

    void onStop();

    void onError();
}
