/*
 * Shows a dialog that lists every activity able to receive a plain-text send and starts the chosen
 * one with the share content. newInstance stores the ShareData in the fragment arguments.
 * onCreateDialog reads it back, builds the send intent and asks the PackageManager for its
 * targets. Each click starts the picked activity explicitly with a copy of that intent.
 */
package com.galvimex.andsportfive.share;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.galvimex.andsportfive.util.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the apps that can share the given ShareData and hands it to the one picked.
 */
public class ShareDialogFragment extends DialogFragment {

  private static final String ARG_SHARE_DATA = "arg_share_data";

  public static ShareDialogFragment newInstance(ShareData shareData) {
    final Bundle bundle = new Bundle();
    // ShareData is Serializable, so it can travel in the arguments Bundle, which the fragment
    // manager restores when the dialog is recreated.
    bundle.putSerializable(ARG_SHARE_DATA, shareData);
    final ShareDialogFragment fragment = new ShareDialogFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Context context = requireContext();
    final ShareData shareData = (ShareData) getArguments().getSerializable(ARG_SHARE_DATA);
    final Intent shareIntent = getShareIntent(context, shareData);
    final PackageManager packageManager = context.getPackageManager();
    // The labels are built from this same list, so a click's index points to the matching
    // ResolveInfo. An empty list yields a dialog with a title and no items.
    final List<ResolveInfo> targets = packageManager.queryIntentActivities(shareIntent, 0);
    final CharSequence[] labels = new CharSequence[targets.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = targets.get(i).loadLabel(packageManager);
    }
    return new AlertDialog.Builder(context)
        .setTitle(shareData.title)
        .setItems(labels, new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            final ResolveInfo target = targets.get(which);
            // The shared intent is copied and then pinned to the chosen package and class, so the
            // send goes straight to that activity rather than opening the system chooser.
            startActivity(new Intent(shareIntent)
                .setClassName(target.activityInfo.packageName, target.activityInfo.name));
          }
        })
        .create();
  }

  /**
   * Joins the body, the image URLs (PHOTO only) and the store link, in that order, with newlines.
   * For example, body "Goal!", two URLs u1 and u2 and linkMarket true give "Goal!\nu1\nu2\n"
   * followed by the store link. An empty or null body is left out, so the text never starts with a
   * blank line.
   */
  private static Intent getShareIntent(Context context, ShareData shareData) {
    final List<String> lines = new ArrayList<>();
    if (!TextUtils.isEmpty(shareData.body)) {
      lines.add(shareData.body);
    }
    if (shareData.type == TypeSharing.PHOTO) {
      for (String imageUrl : shareData.imageUrls) {
        lines.add(imageUrl);
      }
    }
    if (shareData.linkMarket) {
      lines.add(ShareUtils.getMarketLink(context.getPackageName(), false));
    }
    return new Intent(Intent.ACTION_SEND)
        .setType("text/plain")
        .putExtra(Intent.EXTRA_SUBJECT, shareData.title)
        .putExtra(Intent.EXTRA_TEXT, TextUtils.join("\n", lines));
  }
}
