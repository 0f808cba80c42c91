/*
 * Opens one of three web pages from InfoActivity through an ACTION_VIEW intent. Type 0 uses the
 * prestashop_url string resource, type 1 uses opencart_url, and any other type uses company_url.
 * Each branch reads the string from the activity, parses it into a Uri and starts the intent, so
 * whichever installed app handles that URI shows the page.
 */
package app.sync;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

import systems.zendarex.easysms.InfoActivity;
import systems.zendarex.easysms.R;

public final class InfoLinkClickListener implements View.OnClickListener {
    public final int type;
    public final InfoActivity activity;

    public InfoLinkClickListener(InfoActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (type) {
            case 0:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String url = activity.getString(R.string.prestashop_url);
                Uri uri = Uri.parse(url);
                Intrinsics.checkNotNullExpressionValue(uri, "parse(...)");
                // startActivity throws ActivityNotFoundException when no app can handle the URI,
                // and nothing here catches it.
                activity.startActivity(new Intent("android.intent.action.VIEW", uri));
                break;
            case 1:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String url2 = activity.getString(R.string.opencart_url);
                Uri uri2 = Uri.parse(url2);
                Intrinsics.checkNotNullExpressionValue(uri2, "parse(...)");
                activity.startActivity(new Intent("android.intent.action.VIEW", uri2));
                break;
            // Every type other than 0 and 1 lands here.
            default:
                Intrinsics.checkNotNullParameter(activity, "this$0");
                String url3 = activity.getString(R.string.company_url);
                Uri uri3 = Uri.parse(url3);
                Intrinsics.checkNotNullExpressionValue(uri3, "parse(...)");
                activity.startActivity(new Intent("android.intent.action.VIEW", uri3));
                break;
        }
    }
}
