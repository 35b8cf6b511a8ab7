/*
 * Shows a fixed list of eight rows that let the user recommend the app or reach its services,
 * built by a RecyclerView adapter with no backing data. A row's position alone decides its view
 * type, label, icon and the intent started on click, and positions 0 and 4 act as section
 * separators. Clicks build intents through ShareUtils and IntentActionHelper and start them from
 * the row's context. When a Facebook or Twitter intent is not available, a toast is shown and a
 * generic share intent is used instead.
 */
package com.galvimex.andarminia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvimex.andarminia.R;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.IntentActionHelper;
import com.galvimex.andsportfive.util.ShareUtils;

public class ShareFragment extends NetcoDataFragment {

    private static final String LOG_TAG = "[Arminia]" + ShareFragment.class.getSimpleName();

    /**
     * Must match the position constants 0 to 7 below; the adapter reports this count, so positions
     * stay in that range.
     */
    private static final int SHARE_ITEMS_COUNT = 8;

    /**
     * Row positions in display order; the separators at 0 and 4 open the tell section and the
     * service section.
     */
    private static final int TELL_SEPARATOR = 0;
    private static final int TELL_EMAIL = 1;
    private static final int TELL_FACEBOOK = 2;
    private static final int TELL_TWITTER = 3;
    private static final int SERVICE_SEPARATOR = 4;
    private static final int SERVICE_APP = 5;
    private static final int SERVICE_WEBSITE = 6;
    private static final int SERVICE_FEEDBACK = 7;

    /**
     * Created with the fragment, so the same adapter is attached again when the view is recreated;
     * it keeps no per-view state.
     */
    ShareItemAdapter shareAdapter = new ShareItemAdapter();


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_share;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(shareAdapter);
    }


    private static class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.Holder> {

        /**
         * View types; separators and action rows inflate different layouts in onCreateViewHolder.
         */
        private static final int TYPE_SEPARATOR = 0;
        private static final int TYPE_ITEM = 1;
        private static final int TYPE_COUNT = 2;

        /**
         * Caches the text and image views of a row; the image view is used only when binding
         * action rows.
         */
        public class Holder extends RecyclerView.ViewHolder {
            public final TextView textView;
            public final ImageView imageView;

            public Holder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(R.id.text);
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Only the two separator positions are separators; every other position is an action
            // row.
            if (position == SERVICE_SEPARATOR || position == TELL_SEPARATOR) {
                return TYPE_SEPARATOR;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            if (viewType == TYPE_SEPARATOR) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share_separator, parent, false);
            } else {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_share_item, parent, false);
            }
            return new Holder(itemView);
        }

        /**
         * Label resource for each position; unknown positions give 0, which onBindViewHolder
         * treats as no label.
         */
        private int getTextId(int position) {
            switch (position) {
                case TELL_SEPARATOR:
                    return R.string.share_separator_tell;
                case TELL_EMAIL:
                    return R.string.share_action_by_mail;
                case TELL_FACEBOOK:
                    return R.string.share_action_by_facebook;
                case TELL_TWITTER:
                    return R.string.share_action_by_twitter;
                case SERVICE_SEPARATOR:
                    return R.string.share_separator_service;
                case SERVICE_APP:
                    return R.string.share_action_rate_app;
                case SERVICE_WEBSITE:
                    return R.string.share_action_visit_website;
                case SERVICE_FEEDBACK:
                    return R.string.share_action_feedback;
                default:
                    return 0;
            }
        }

        /**
         * Icon resource for action rows; separators and unknown positions give 0, and binding then
         * leaves the image view unchanged.
         */
        private int getIconId(int position) {
            switch (position) {
                case TELL_EMAIL:
                    return R.drawable.ic_share_mail;
                case TELL_FACEBOOK:
                    return R.drawable.ic_share_facebook;
                case TELL_TWITTER:
                    return R.drawable.ic_share_twitter;
                case SERVICE_APP:
                    return R.drawable.ic_share_service;
                case SERVICE_WEBSITE:
                    return R.drawable.ic_share_website;
                case SERVICE_FEEDBACK:
                    return R.drawable.ic_share_feedback;
                default:
                    return 0;
            }
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            final int textId = getTextId(position);
            final int type = getItemViewType(position);
            final Context context = holder.itemView.getContext();
            if (type == TYPE_SEPARATOR) {
                // Generated resource ids are positive, so 0 marks a position without a label.
                if (textId > 0) {
                    holder.textView.setText(textId);
                }
            } else {
                if (textId > 0) {
                    holder.textView.setText(textId);
                }
                final int imageId = getIconId(position);
                if (imageId > 0) {
                    holder.imageView.setImageResource(imageId);
                }
            }
            // A listener is set on every row, separators included; separator positions match no
            // case in the switch, so clicking them does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Built for every click; the mail, Facebook and Twitter cases put this store
                    // link into the shared text.
                    final String link = ShareUtils.getMarketLink(context.getApplicationContext().getPackageName(), false);
                    Intent intent;
                    switch (position) {
                        case TELL_EMAIL:
                            final String appName = context.getApplicationContext().getString(R.string.app_name);
                            // The app name fills the subject and message templates, and the
                            // message also carries the store link.
                            final String appSubject = context.getString(R.string.share_mail_subject, appName);
                            final String appMessage = context.getString(R.string.share_mail_message, appName, link);
                            intent = ShareUtils.getMailIntent(appSubject, appMessage);
                            context.startActivity(intent);
                            break;
                        case TELL_FACEBOOK:
                            intent = ShareUtils.getFacebookIntent(context.getApplicationContext(), link);
                            // A null intent leads to the not-installed toast, after which the
                            // Twitter share text is offered to any app through a generic intent.
                            if (intent != null) {
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context.getApplicationContext(), R.string.facebook_not_installed, Toast.LENGTH_SHORT).show();
                                final String shareText = context.getString(R.string.share_twitter_text, link);
                                context.startActivity(ShareUtils.getOtherAppsIntent(context.getString(R.string.app_name), shareText));
                            }
                            break;
                        case TELL_TWITTER:
                            final String shareText = context.getString(R.string.share_twitter_text, link);
                            intent = ShareUtils.getTwitterIntent(context.getApplicationContext(), shareText);
                            // Same fallback as for Facebook, reusing shareText for the generic
                            // intent.
                            if (intent != null) {
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context.getApplicationContext(), R.string.twitter_not_installed, Toast.LENGTH_SHORT).show();
                                context.startActivity(ShareUtils.getOtherAppsIntent(context.getString(R.string.app_name), shareText));
                            }
                            break;
                        case SERVICE_APP:
                            // Opens the store page for this app's own package.
                            context.startActivity(ShareUtils.getMarketIntent(context.getApplicationContext().getPackageName()));
                            break;
                        case SERVICE_WEBSITE:
                            context.startActivity(ShareUtils.getWebsiteIntent(context.getString(R.string.visit_website)));
                            break;
                        case SERVICE_FEEDBACK:
                            intent = IntentActionHelper.getMailIntent(context.getString(R.string.support_email_receiver), context.getString(R.string.support_email_subject_arminia));
                            // A chooser with no title lets the user pick the mail app for the
                            // support message.
                            context.startActivity(Intent.createChooser(intent, null));
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return SHARE_ITEMS_COUNT;
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, since each position always shows the same row.
            return position;
        }
    }
}
