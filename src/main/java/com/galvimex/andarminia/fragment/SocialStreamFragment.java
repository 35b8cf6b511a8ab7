/*
 * Shows a pull-to-refresh, paged list of social posts for one feed type and lets the user act on
 * Facebook and Instagram posts. onCreate builds the adapter with the per-network handlers, and
 * onViewCreated wires the list, the Facebook login button and the refresh control, then starts the
 * first load. Every reload, whether from a refresh, a filters broadcast or a Facebook login, and
 * every next-page request goes through loadData. A result for page 1 replaces the adapter's list
 * and later pages append to it. onPause stores the shown feeds through PrefHelper, and the adapter
 * later compares against that store to mark rows as unread.
 */
package com.galvimex.andarminia.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.galvimex.andarminia.NetcoApplication;
import com.galvimex.andarminia.R;
import com.galvimex.andarminia.phone.SocialStreamActivity;
import com.galvimex.andarminia.phone.WebActivityWithUp;
import com.galvimex.andarminia.util.AppHelper;
import com.galvimex.andarminia.util.PrefHelper;
import com.galvimex.andarminia.view.FullWidthAsyncImageView;
import com.galvimex.andsportfive.adapter.BaseAdapterWithLoader;
import com.galvimex.andsportfive.bo.match.MatchDayItem;
import com.galvimex.andsportfive.bo.social.BaseSocialItem;
import com.galvimex.andsportfive.bo.social.SocialTwitterItem;
import com.galvimex.andsportfive.fragment.NetcoDataFragment;
import com.galvimex.andsportfive.util.CircleTransformation;
import com.galvimex.andsportfive.util.FirebaseAnalyticsUtils;
import com.galvimex.andsportfive.util.PreferenceUtils;
import com.galvimex.andsportfive.util.ShareUtils;
import com.galvimex.rxmaster.SportfiveApi;
import com.galvimex.rxmaster.SportfiveRxApplication;
import com.squareup.picasso.Picasso;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class SocialStreamFragment extends NetcoDataFragment {

	/**
	 * Argument key; newInstance writes it and onCreate reads it, so the fragment must be created
	 * through newInstance or getArguments() is null.
	 */
	public static final String PARAM_FEEDS_TYPE = "param_feeds_type";

	/**
	 * Feed-type values are passed unchanged to getSocialStreamFeeds; getScreen maps neither of
	 * them to a network, so both track as "/social/alles".
	 */
	public static final String FEEDS_TYPE_DSC = "stream_DSC_new";
	public static final String FEEDS_TYPE_PLAYERS = "stream_kabine";

	/**
	 * Page size for first-page loads and for the adapter's getItemsPerPageCount, which pagination
	 * and the end-of-list check both use.
	 */
	private static int COUNT_PER_PAGE = 20;

	protected LoginButton mFacebookLoginButton;

	private String mFeedsType;

	private RecyclerView mRecyclerView;
	private Disposable disposable;

	private View mEmptyView;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	private SocialFeedsAdapter mAdapter;
	/**
	 * Always asks for page 1, so a successful result goes through setData and replaces the whole
	 * list rather than appending.
	 */
	private SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override
		public void onRefresh() {
			loadData(1, COUNT_PER_PAGE);
		}
	};

	private IntentFilter mFiltersUpdatedFilter = new IntentFilter(SocialStreamActivity.ACTION_FILTERS_LIST_UPDATED);
	/**
	 * Registered in onStart and unregistered in onStop, so filter changes broadcast while the
	 * fragment is stopped cause no reload.
	 */
	private BroadcastReceiver mFiltersUpdatedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData(1, COUNT_PER_PAGE);
		}
	};

	/**
	 * Derives the next page from what is already shown: 40 items at 20 per page gives 40 / 20 + 1
	 * = page 3.
	 */
	private BaseAdapterWithLoader.OnPaginationListener mOnPaginationListener = new BaseAdapterWithLoader.OnPaginationListener() {
		@Override
		public void onPagination() {
			int itemsPerPage = mAdapter.getItemsPerPageCount();
			int page = mAdapter.getItemCount() / itemsPerPage + 1;
			loadData(page, itemsPerPage);
		}
	};

	/**
	 * Stores the feed type in the arguments Bundle so it is available again when the fragment is
	 * recreated.
	 */
	public static SocialStreamFragment newInstance(final String feedsType) {
		final SocialStreamFragment fragment = new SocialStreamFragment();

		final Bundle args = new Bundle();
		args.putString(SocialStreamFragment.PARAM_FEEDS_TYPE, feedsType);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_social_stream;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle arguments = getArguments();
		mFeedsType = arguments.getString(PARAM_FEEDS_TYPE);
		// The adapter is built here, before any view exists, so onViewCreated can attach the
		// pagination listener and set it on the RecyclerView.
		mAdapter = new SocialFeedsAdapter(new FacebookActionButtonHandler(), new TwitterActionButtonHandler(), new InstagramActionButtonHandler());
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mEmptyView = view.findViewById(R.id.empty_view);
		mAdapter.setPaginationListener(mOnPaginationListener);
		mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
		mRecyclerView.setAdapter(mAdapter);
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
		mFacebookLoginButton = (LoginButton) view.findViewById(R.id.fb_login_button);
		// The login button is only clicked programmatically from checkFacebookLogin; a successful
		// login reloads page 1 but does not repeat the action that asked for it.
		mFacebookLoginButton.setPublishPermissions(Arrays.asList("publish_actions"));
		mFacebookLoginButton.registerCallback(((NetcoApplication) getApplicationContext()).getCallbackManager(), new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				loadData(1, COUNT_PER_PAGE);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
			}
		});
		AppHelper.initSwipeRefreshLayout(mSwipeRefreshLayout, mOnRefreshListener);
		// Calling the listener directly starts the first load through the same page-1 path as a
		// user swipe.
		mOnRefreshListener.onRefresh();

		// getScreen returns null only when no feed type was passed, and then no screen view is
		// tracked.
		if (getScreen() != null) {
			FirebaseAnalyticsUtils.INSTANCE.trackScreen(getActivity(), getScreen());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarding the result to the shared CallbackManager is what delivers the login outcome
		// to the LoginButton callback registered in onViewCreated.
		super.onActivityResult(requestCode, resultCode, data);
		((NetcoApplication) getApplicationContext()).getCallbackManager().onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Shows the spinner, then releases the previous request so only the latest one can update the
	 * adapter; a swipe refresh during a page load cancels that page load. mSwipeRefreshLayout must
	 * already be set, so this runs only after onViewCreated.
	 */
	private void loadData(final int page, final int itemsPerPage) {
		mSwipeRefreshLayout.setRefreshing(true);
		SportfiveRxApplication.releaseDisposable(disposable);
		disposable = SportfiveApi.getMediaCenterApiManager().getSocialStreamFeeds(mFeedsType, page, itemsPerPage).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DisposableSingleObserver<List<MatchDayItem>>() {
			@Override
			public void onSuccess(List<MatchDayItem> feeds) {
				Log.d("uuu", "onSUcsess list" + feeds);
				// Page 1 replaces the list, for example after a refresh or filter change; any
				// other page appends and lets the adapter decide from the result size whether the
				// end is reached.
				if (page == 1) {
					mAdapter.setData(feeds);
				} else {
					mAdapter.addData(feeds);
				}
				mSwipeRefreshLayout.setRefreshing(false);
				updateEmptyView();
			}

			@Override
			public void onError(Throwable e) {
				// Errors only stop the spinner and the page load; the list keeps what it had.
				mSwipeRefreshLayout.setRefreshing(false);
				mAdapter.stopLoading();
			}


		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the currently shown feeds; isFeedUnread later checks each post's id against what
		// PrefHelper.loadSocial returns.
		PrefHelper.addSocial(getActivity(), (ArrayList<MatchDayItem>) mAdapter.mFeeds);
	}


	/**
	 * Called only after a successful load, so after a failed first load the views keep the
	 * visibility they had.
	 */
	private void updateEmptyView() {
		if (mAdapter.getItemCount() == 0) {
			mEmptyView.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		} else {
			mEmptyView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// mBroadcastManager comes from NetcoDataFragment and must be the same instance in onStart
		// and onStop for the unregister to match.
		mBroadcastManager.registerReceiver(mFiltersUpdatedReceiver, mFiltersUpdatedFilter);
	}

	@Override
	public void onStop() {
		super.onStop();
		mBroadcastManager.unregisterReceiver(mFiltersUpdatedReceiver);
	}

	@Override
	public void onDestroyView() {
		// Releasing before the view is destroyed keeps a late response from touching the destroyed
		// list and refresh views.
		SportfiveRxApplication.releaseDisposable(disposable);
		super.onDestroyView();
	}

	/**
	 * Returns true only when a Facebook access token exists; otherwise it shows a dialog whose OK
	 * triggers the login button, returns false, and the caller drops the action.
	 */
	private boolean checkFacebookLogin() {
		if (AccessToken.getCurrentAccessToken() == null) {
			new AlertDialog.Builder(getActivity())
					.setCancelable(true)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int which) {
							mFacebookLoginButton.performClick();
						}
					})
					.setNegativeButton(android.R.string.cancel, null)
					.setMessage(R.string.social_fb_auth_required_message).show();
			return false;
		} else return true;
	}

	/**
	 * Maps the network filter values to an analytics screen path; null gives null, and any other
	 * non-null value, including the two FEEDS_TYPE constants, gives "/social/alles".
	 */
	public String getScreen() {
		if (mFeedsType == null)
			return null;

		switch (mFeedsType) {
			case "": {
				return "/social/facebook";
			}
			case "&networks[facebook]": {
				return "/social/facebook";
			}
			case "&networks[twitter]": {
				return "/social/twitter";
			}
			case "&networks[instagram]": {
				return "/social/instagram";
			}
		}
		return "/social/alles";
	}

	/**
	 * Handlers for the buttons on Facebook rows: like, open the post, and share its URL as plain
	 * text.
	 */
	private class FacebookActionButtonHandler {
		public void onLike(final String id) {
			if (checkFacebookLogin()) {

				// Sends a Graph POST to "<id>/likes". A completion without error records the post
				// as liked and redraws the list so the like icon updates.
				new GraphRequest(AccessToken.getCurrentAccessToken(), String
						.format("%s/likes", id), null, HttpMethod.POST,
						new GraphRequest.Callback() {
							@Override
							public void onCompleted(GraphResponse response) {
								if (response.getError() == null) {
									PreferenceUtils.setFacebookPostLiked(id);
									mAdapter.notifyDataSetChanged();
								}
							}
						}).executeAsync();
			}
		}

		/**
		 * Opens the post's URL with ACTION_VIEW; any exception, such as no app being able to
		 * handle the link, is ignored and nothing is shown.
		 */
		public void onMessageDetails(String url) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
			} catch (Exception e) {

			}
		}

		/**
		 * Sends the post URL as plain text with ACTION_SEND, without a chooser.
		 */
		public void onShare(String url) {
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
			startActivity(sharingIntent);
		}
	}

	/**
	 * Holds no methods; Twitter rows bind no action listeners and have their action area hidden.
	 */
	private class TwitterActionButtonHandler {

	}

	private class InstagramActionButtonHandler {

		/**
		 * Only after a successful login check does it open the Facebook share dialog for the post
		 * URL and log the event, labelled "/social/facebook: <url>".
		 */
		public void onFacebookShare(String url) {
			if (checkFacebookLogin()) {
				ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
						.setContentUrl(Uri.parse(url))
						.build();
				ShareDialog.show(SocialStreamFragment.this, shareLinkContent);
				final String socialNetwork = "/social/facebook";
				final String label = String.format(Locale.ENGLISH, "%s: %s", socialNetwork, url);
				FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", label);

			}
		}

		/**
		 * Logs the event before choosing the app, so it is recorded whether the Twitter app or the
		 * fallback chooser opens.
		 */
		public void onTwitterShare(String url) {
			final String socialNetwork = "/social/twitter";
			final String label = String.format(Locale.ENGLISH, "%s: %s", socialNetwork, url);
			FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", label);
			// The Twitter app, or without it the chooser of every app that shares text.
			Intent intent = ShareUtils.getTwitterIntent(getActivity(), url);
			startActivity(intent != null ? intent : ShareUtils.getOtherAppsIntent(getString(R.string.app_name), url));
		}

		/**
		 * Same plain-text share as the Facebook handler, plus an analytics event labelled
		 * "/social/instagram: <url>".
		 */
		public void onShare(String url) {
			final String socialNetwork = "/social/instagram";
			final String label = String.format(Locale.ENGLISH, "%s: %s", socialNetwork, url);
			FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", label);
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
			startActivity(sharingIntent);
		}

	}

	/**
	 * Binds MatchDayItem posts to one of three row layouts and reports through
	 * BaseAdapterWithLoader's mIsLoading and mIsReachedEnd flags whether more pages can be
	 * requested.
	 */
	private static class SocialFeedsAdapter extends BaseAdapterWithLoader {

		private static final int TYPE_LEFT = 1;
		private static final int TYPE_RIGHT = 2;
		private static final int TYPE_INSTAGRAM = 0;

		private final TwitterActionButtonHandler mTwitterActionButtonHandler;
		private final FacebookActionButtonHandler mFacebookActionButtonHandler;
		private final InstagramActionButtonHandler mInstagramActionButtonHandler;

		/**
		 * setData replaces this with the caller's list and addData appends to it; getItemCount
		 * treats null as an empty list.
		 */
		private List<MatchDayItem> mFeeds = new ArrayList<>();

		/**
		 * Shared by all binds and overwritten for each row, so after a bind it holds the network
		 * of the last row bound.
		 */
		private String socialNetwork;


		SocialFeedsAdapter(FacebookActionButtonHandler fbHandler, TwitterActionButtonHandler twHandler, InstagramActionButtonHandler instaHandler) {
			mTwitterActionButtonHandler = twHandler;
			mFacebookActionButtonHandler = fbHandler;
			mInstagramActionButtonHandler = instaHandler;
		}

		/**
		 * A short first page ends pagination: 13 items < 20 sets mIsReachedEnd, while exactly 20
		 * allows another request.
		 */
		public void setData(final List<MatchDayItem> feeds) {
			mFeeds = feeds;
			mIsLoading = false;
			mIsReachedEnd = mFeeds.size() < getItemsPerPageCount();
			notifyDataSetChanged();
		}

		/**
		 * New items are appended in place to the list handed to setData.
		 */
		public void addData(final List<MatchDayItem> feeds) {
			if (mFeeds == null) {
				mFeeds = new ArrayList<>();
			}

			final List<MatchDayItem> safeFeeds;
			// A null page counts as empty, so 0 < 20 marks the end and pagination stops.
			if (feeds == null) {
				safeFeeds = new ArrayList<>();
			} else {
				safeFeeds = feeds;
			}

			mFeeds.addAll(safeFeeds);
			mIsLoading = false;
			mIsReachedEnd = safeFeeds.size() < getItemsPerPageCount();
			notifyDataSetChanged();
		}

		/**
		 * Instagram posts always use their own layout; other posts alternate by absolute position,
		 * so position 0 is left and 1 is right, whatever the neighbouring rows are.
		 */
		@Override
		public int getItemViewType(final int position) {
			final MatchDayItem feed = mFeeds.get(position);
			if (feed.isInstagram()) {
				return TYPE_INSTAGRAM;
			} else {
				return position % 2 == 0 ? TYPE_LEFT : TYPE_RIGHT;
			}
		}

		/**
		 * Each view type maps to one layout, and all three must contain every view
		 * SocialFeedHolder looks up.
		 */
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int viewType) {
			final int layout;
			if (viewType == TYPE_INSTAGRAM) {
				layout = R.layout.list_item_social_stream_feed_instagram;
			} else {
				layout = viewType == TYPE_RIGHT ? R.layout.list_item_social_stream_feed_right : R.layout.list_item_social_stream_feed_left;
			}

			final View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
			return new SocialFeedHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			super.onBindViewHolder(holder, position);
			final SocialFeedHolder socialFeedHolder = (SocialFeedHolder) holder;
			final MatchDayItem feed = mFeeds.get(position);
			final BaseSocialItem item = feed.item;

				// A tap anywhere on the row opens the post's external URL in WebActivityWithUp.
				holder.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final Context context = holder.itemView.getContext();
						context.startActivity(WebActivityWithUp.getLaunchIntent(context, feed.externalUrl));
					}
				});

				socialFeedHolder.from.setText(feed.accountName);
				// feed.date is compared in milliseconds with the current time, and the difference
				// is formatted by getTimeAgoText.
				final String timeText = getTimeAgoText(socialFeedHolder.date.getContext(), new Date().getTime() - feed.date);
				socialFeedHolder.date.setText(timeText);
				socialFeedHolder.content.setText(Html.fromHtml(item.getText() != null ? item.getText() : ""));

			if (feed.isInstagram()) {
				Picasso.with(socialFeedHolder.authorLogo.getContext()).load(feed.profileImageUrl).fit().centerInside().transform(new CircleTransformation()).into(socialFeedHolder.authorLogo);
			} else {
				String authorLogoUrl = feed.profileImageUrl;
				// Facebook avatar URLs have "/picture" rewritten to ask for a 320x320 image; other
				// non-Instagram avatars load unchanged.
				if (feed.isFacebook())
					authorLogoUrl = authorLogoUrl.replace("/picture", "/picture?width=320&height=320");
				Picasso.with(socialFeedHolder.authorLogo.getContext()).load(authorLogoUrl).fit().centerInside().into(socialFeedHolder.authorLogo);
			}

			// Anything that is neither Facebook nor Twitter is shown and tracked as Instagram.
			if (feed.isFacebook()) {
				socialNetwork = "/social/facebook";
				socialFeedHolder.streamSource.setImageResource(R.drawable.social_facebook_icon);
			} else if (feed.isTwitter()) {
				socialNetwork = "/social/twitter";
				socialFeedHolder.streamSource.setImageResource(R.drawable.social_twitter_icon);
			} else {
				socialNetwork = "/social/instagram";
				socialFeedHolder.streamSource.setImageResource(R.drawable.social_instagram_icon);
			}

				// Rows without an image hide the image view; the visibility is set on every bind
				// because rows are recycled.
				if (TextUtils.isEmpty(feed.imageUrl)) {
					socialFeedHolder.feedImage.setVisibility(View.GONE);
				} else {
					socialFeedHolder.feedImage.setVisibility(View.VISIBLE);
					socialFeedHolder.feedImage.setUrl(feed.imageUrl);
					socialFeedHolder.feedImage.ratio = feed.getImageAspectRatio();
				}


			// Recycled rows: only Facebook and Instagram posts have actions.
			socialFeedHolder.actionsContainer.setVisibility(feed.isFacebook() || feed.isInstagram() ? View.VISIBLE : View.GONE);
			if (feed.isFacebook()) {
				final String facebookId = feed.externalId;
				final String externalUrl = feed.externalUrl;
				socialFeedHolder.action1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mFacebookActionButtonHandler.onLike(facebookId);
					}
				});
				socialFeedHolder.action2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mFacebookActionButtonHandler.onMessageDetails(externalUrl);
					}
				});
				socialFeedHolder.action3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mFacebookActionButtonHandler.onShare(externalUrl);
					}
				});

				// The like icon reflects the id stored by onLike, which redraws the list after a
				// successful like.
				socialFeedHolder.action1.setImageResource(PreferenceUtils.getFacebookPostLiked(feed.externalId) ? R.drawable.social_like_selected : R.drawable.social_like);
				socialFeedHolder.action2.setImageResource(R.drawable.social_comments);
				socialFeedHolder.action3.setImageResource(R.drawable.social_share);
			} else if (feed.isTwitter()) {
				final SocialTwitterItem twitterItem = (SocialTwitterItem) feed.item;

			} else if (feed.isInstagram()) {
				final String externalUrl = feed.externalUrl;
				socialFeedHolder.action1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mInstagramActionButtonHandler.onFacebookShare(externalUrl);
					}
				});
				socialFeedHolder.action2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mInstagramActionButtonHandler.onTwitterShare(externalUrl);
					}
				});
				socialFeedHolder.action3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mInstagramActionButtonHandler.onShare(externalUrl);
					}
				});

				socialFeedHolder.action1.setImageResource(R.drawable.social_media_instagram_facebook);
				socialFeedHolder.action2.setImageResource(R.drawable.social_media_instagram_twitter);
				socialFeedHolder.action3.setImageResource(R.drawable.social_media_instagram_share);
			} else {
				socialFeedHolder.actionsContainer.setVisibility(View.GONE);
			}

			// Only the first ten positions can show the unread marker; all later rows always hide
			// it.
			if (position < 10) {
				final boolean isUnread = isFeedUnread(feed, socialFeedHolder.itemView.getContext());
				if (isUnread) {
					socialFeedHolder.unread.setVisibility(View.VISIBLE);
				} else {
					socialFeedHolder.unread.setVisibility(View.GONE);
				}
			} else {
				socialFeedHolder.unread.setVisibility(View.GONE);
			}
			// Sends a "View" event on every bind, so a row scrolled out and back in is tracked
			// again.
			if (socialNetwork != null) {
				final String label = String.format(Locale.ENGLISH, "%s: %s", socialNetwork, feed.externalUrl);
				FirebaseAnalyticsUtils.INSTANCE.trackEvent("Content_Interaction", "View", label);
			}
		}

		/**
		 * A post counts as unread when the collection saved in onPause does not contain its
		 * externalId.
		 */
		private boolean isFeedUnread(final MatchDayItem feed, final Context context) {
			return !PrefHelper.loadSocial(context).contains(feed.externalId);
		}

		@Override
		public int getItemCount() {
			return mFeeds != null ? mFeeds.size() : 0;
		}

		@Override
		public int getLimitCount() {
			return 500;
		}

		@Override
		public int getItemsPerPageCount() {
			return COUNT_PER_PAGE;
		}

		/**
		 * Picks the largest fitting unit. For example, 90 minutes is 5,400,000 ms, which is at
		 * least an hour and under a day, giving time 1 and the singular hour string. A future date
		 * gives a negative difference that falls into the seconds branch.
		 */
		private String getTimeAgoText(final Context context, final long timeDiff) {
			final String timeText;
			final long time;

			if (timeDiff < DateUtils.MINUTE_IN_MILLIS) {
				time = timeDiff / DateUtils.SECOND_IN_MILLIS;
				timeText = context.getString(R.string.twitter_seconds);
			} else if (timeDiff < DateUtils.HOUR_IN_MILLIS) {
				time = timeDiff / DateUtils.MINUTE_IN_MILLIS;
				timeText = (time == 1) ? context.getString(R.string.twitter_minute) : context.getString(R.string.twitter_minutes);
			} else if (timeDiff < DateUtils.DAY_IN_MILLIS) {
				time = timeDiff / DateUtils.HOUR_IN_MILLIS;
				timeText = (time == 1) ? context.getString(R.string.twitter_hour) : context.getString(R.string.twitter_hours);
			} else if (timeDiff < DateUtils.DAY_IN_MILLIS * 30) {
				time = timeDiff / DateUtils.DAY_IN_MILLIS;
				timeText = (time == 1) ? context.getString(R.string.twitter_day) : context.getString(R.string.twitter_days);
			} else {
				// Past 30 days, the value counts 30-day blocks: 75 days gives 75 / 30 = 2, always
				// with the plural months string.
				time = timeDiff / (DateUtils.DAY_IN_MILLIS * 30);
				timeText = context.getString(R.string.twitter_months);
			}
			return context.getString(R.string.social_time_ago_text, time, timeText);
		}

	}

	/**
	 * Looks up every row view once per inflated row; onBindViewHolder uses all of them without
	 * null checks on every layout.
	 */
	private static class SocialFeedHolder extends RecyclerView.ViewHolder {
		public final ImageView authorLogo;
		public final ImageView streamSource;
		public final FullWidthAsyncImageView feedImage;
		public final TextView unread;
		public final TextView from;
		public final TextView date;
		public final TextView content;
		public final View actionsContainer;
		public final ImageView action1;
		public final ImageView action2;
		public final ImageView action3;

		public SocialFeedHolder(final View itemView) {
			super(itemView);
			authorLogo = (ImageView) itemView.findViewById(R.id.author_logo);
			streamSource = (ImageView) itemView.findViewById(R.id.feed_type_image);
			feedImage = (FullWidthAsyncImageView) itemView.findViewById(R.id.content_image);
			unread = (TextView) itemView.findViewById(R.id.unread);
			from = (TextView) itemView.findViewById(R.id.from);
			date = (TextView) itemView.findViewById(R.id.date);
			content = (TextView) itemView.findViewById(R.id.content_text);
			actionsContainer = itemView.findViewById(R.id.actions_container);
			action1 = (ImageView) itemView.findViewById(R.id.action1);
			action2 = (ImageView) itemView.findViewById(R.id.action2);
			action3 = (ImageView) itemView.findViewById(R.id.action3);
		}
	}

}
