/*
 * Edits the image at the path given in the "path" extra and hands the result back to the caller as
 * JSON. Both buttons end the screen with RESULT_OK and a "data" extra shaped
 * {"result":{"errorCode":0,"errorMessage":"","image":...}}. The OK button fills image with a JPEG
 * data URL of the rendered icon; the cancel button leaves it as an empty string.
 */
package com.valtelin.jp.gum.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.valtelin.jp.gum.common.IdResources;
import com.valtelin.jp.gum.common.LayoutResources;
import com.valtelin.jp.gum.common.views.IconSurfaceView;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class IconChengeActivity extends Activity implements View.OnClickListener {

    IconSurfaceView surfaceView;
    @Override
    public void onClick(View v) {
        String imageData = "";
        if(v.getId() == IdResources.edit_ok) {
            Bitmap icon = surfaceView.renderIcon();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Quality 100 is the highest JPEG setting. Base64.DEFAULT wraps long output with line
            // breaks, and the result is placed in a data URL.
            icon.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            imageData = "data:image/jpeg;base64," + Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
        } else if(v.getId() == IdResources.edit_no) {
            imageData = "";
        }
        JSONObject result = new JSONObject();
        JSONObject data = new JSONObject();
        // If a put fails, the stack trace is printed and the caller still receives whatever had
        // been filled in before the failure.
        try {
            result.put("errorCode", 0);
            result.put("errorMessage", "");
            result.put("image", imageData);
            data.put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent();
        intent.putExtra("data", data.toString());
        // Cancel also returns RESULT_OK, so the caller can tell the two buttons apart only by the
        // empty image string.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(
                LayoutResources.activity_iconchenge
        );
        surfaceView = (IconSurfaceView) findViewById(IdResources.edit_image);
        surfaceView.loadImage(
                getIntent().getStringExtra("path")
        );
        ((Button)findViewById(IdResources.edit_ok)).setOnClickListener(this);
        ((Button)findViewById(IdResources.edit_no)).setOnClickListener(this);
    }
}
