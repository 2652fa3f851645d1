/*
 * Forwards the launching intent's data URI to UriRouter, tagged with source "outSide", then
 * finishes at once so no screen of its own stays open.
 */
package com.mivinor.pmt.protocol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ProtocolActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri protocolUri = intent.getData();

        UriRouter.handleUri(this, protocolUri, "outSide");

        finish();
    }
}
