// Stand-in for the cootek SDK email chooser: the system chooser for a mail to one address.
package com.cootek.business.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailChooser {
    private final Context context;
    private final String address;

    public EmailChooser(Context context, String address) {
        this.context = context;
        this.address = address;
    }

    public void show() {
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        Intent chooser = Intent.createChooser(mail, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
