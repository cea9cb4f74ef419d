/*
 * Shows the conversation list with search, a network status banner and the start of new chats and
 * groups. Loading follows activity attach and detach. List display, server listeners, the network
 * callback and the delayed network recheck exist only between onResume and onPause, guarded by the
 * resumed flag that the helper classes also read. Search text passes from SearchTextWatcher
 * through the adapter filter to ConversationFilterProvider, which reloads conversations. Creating
 * a group takes three steps: onActivityResult sends the create request, then
 * ConversationMessageHandler adds the picked members and opens the chat.
 */
package com.chat.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norvinor.MainApplication;
import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.BaseActivity;
import com.norvinor.activities.MainActivity;
import com.norvinor.adapter.NotificationCursorAdapter;
import com.norvinor.social.ConversationCursor;
import com.norvinor.social.ConversationListener;
import com.norvinor.d.tcp.GroupChatAddExtResponse;
import com.norvinor.d.tcp.GroupChatDelResponse;
import com.norvinor.d.request.CreateGroupChatRequest;
import com.norvinor.d.response.GroupDetailResponse;
import com.norvinor.net.HttpRequestSender;
import com.norvinor.util.Logger;

import java.util.ArrayList;
import java.util.Date;

public class ConversationListFragment extends ListFragment
    implements ConversationListener, ActivityListener {
    /**
     * Set in onCreateView; every helper class reaches the activity through this field.
     */
    MainActivity activity;
    NotificationCursorAdapter adapter;
    protected ConversationMessageHandler messageHandler = new ConversationMessageHandler(this);
    /**
     * Picked members waiting for a group to be created. It is set in onActivityResult and cleared
     * by ConversationMessageHandler when creation ends.
     */
    ArrayList<String> selectedIdentifiers = null;
    /**
     * True between onResume and onPause; callbacks arriving outside that window skip their UI
     * work.
     */
    boolean resumed = false;
    /**
     * Kept across pauses so onResume can restore the search box and apply the filter again.
     */
    String searchText = "";
    EditText searchBox;
    private ListView listView;
    private Handler handler;
    private View emptyView;
    private View networkBanner;
    private TextView bannerTitle;
    private TextView bannerMessage;
    private Button retryButton;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        Logger.info("ConversationListFragment", "onCreateView()");
        this.activity = (MainActivity) getActivity();
        // Created on the thread running onCreateView, so the delayed network recheck is posted
        // back to that thread.
        this.handler = new Handler();
        View rootView = inflater.inflate(R.layout.fragment_conversation_list, null);
        this.listView = (ListView) rootView.findViewById(android.R.id.list);
        this.emptyView = rootView.findViewById(R.id.empty_list_item);

        this.adapter = new NotificationCursorAdapter(this.activity,
            null, R.layout.item_conversation);
        this.listView.setAdapter(this.adapter);
        // Long presses open the delete or quit menu for the pressed row.
        this.listView.setOnItemLongClickListener(new ConversationLongClickListener(this));

        // setup search box
        this.searchBox = (EditText) rootView.findViewById(R.id.search);
        this.searchBox.addTextChangedListener(new SearchTextWatcher(this));
        // Filtering goes through ConversationFilterProvider, which reloads the conversations
        // instead of querying a cursor itself.
        this.adapter.setFilterQueryProvider(new ConversationFilterProvider(this));

        // setup search clear button
        View button = rootView.findViewById(R.id.search_clear);
        button.setOnClickListener(new SearchClearClickListener(this));
        // setup search button
        rootView.findViewById(R.id.search_icon)
            .setOnClickListener(new SearchClickListener(this));

        // 网络状态显示条
        this.networkBanner = rootView.findViewById(R.id.network_banner);
        this.bannerTitle = (TextView) this.networkBanner.findViewById(R.id.banner_title);
        this.bannerMessage = (TextView) this.networkBanner.findViewById(R.id.banner_message);
        this.retryButton = (Button) rootView.findViewById(R.id.retry_button);
        // Retry sends a ping; the banner changes only through later calls to showNetworkStatus.
        this.retryButton.setOnClickListener(new RefreshClickListener(this));

        return rootView;
    }

    @Override
    public void onListItemClick(final ListView list, final View view, final int position, final long id) {
        final ConversationCursor cursor = (ConversationCursor) this.adapter.getItem(position);
        // Opens the message list of the clicked row's identifier.
        this.activity.putFragment(this.activity.getMessageListFragment(cursor.getIdentifier()));
    }

    @Override
    public void onAttachActivity(MainActivity activity) {
        // Loading starts on attach and stops on detach, independent of resume. While paused,
        // results only update the badge.
        ConversationCursor.loadConversations(activity, this, false, null);
    }

    @Override
    public void onDetachActivity(MainActivity activity) {
        ConversationCursor.destroyConversationLoader(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("ConversationListFragment", "onResume()");
        this.activity.setActionIcon(R.drawable.ic_action_edit);
        this.activity.setButtonRes(0);
        this.activity.setTitleRes(R.string.title_chat);
        this.activity.setActionListener(new NewConversationClickListener(this));

        this.resumed = true;
        this.listView.setAdapter(this.adapter);
        // SearchTextWatcher skips text equal to searchText, so the explicit filter call below
        // applies the restored search.
        this.searchBox.setText(this.searchText);
        this.adapter.getFilter().filter(
            com.norvinor.util.CommonUtils.escapeQueryText(this.searchText));

        // Listens for the replies of group creation and group quit; onPause removes the same three
        // listeners.
        ServerMessageBus.getInstance().addListener(
            GroupDetailResponse.class,
            this.messageHandler);
        ServerMessageBus.getInstance().addListener(
            GroupChatAddExtResponse.class,
            this.messageHandler);
        ServerMessageBus.getInstance().addListener(
            GroupChatDelResponse.class,
            this.messageHandler);

        // 设置网络状态变化监听器，以更新网络状态显示条
        showNetworkStatus(this.activity.getApp().isConnected(),
            this.activity.getApp().getLastSessionId());
        // The current state is shown first, and later changes arrive through NetworkStateListener.
        this.activity.getApp().setListener(new NetworkStateListener(this));
    }

    /**
     * Hides the banner when connected with a valid id that is the current session or less than two
     * minutes old. Otherwise, when connected, it shows "connecting" with retry; when offline, it
     * shows "no network" without retry. Does nothing unless resumed.
     */
    final void showNetworkStatus(final boolean isAvailable, final long lastDisconnected) {
        Logger.debug("ConversationListFragment", "showNetwork isAvailable="
            + isAvailable + " lastDisconnected=" + lastDisconnected);
        if (this.resumed) {
            // lastDisconnected is used both as a session id, compared with the MainApplication
            // constants, and as a time in epoch milliseconds.
            long now = (new Date()).getTime();

            if (isAvailable == true && lastDisconnected != MainApplication.invalidSessionId
                && (lastDisconnected == MainApplication.currentSessionId
                || (now - lastDisconnected < 120000L))) {
                this.networkBanner.setVisibility(View.GONE);

                // 断开不足两分钟时，到期后重新检查网络状态
                if ((now - lastDisconnected) < 120000L) {
                    // Any earlier recheck is cancelled, so at most one stays pending.
                    if (this.pendingRefresh != null) {
                        this.handler.removeCallbacks(this.pendingRefresh);
                    }
                    this.pendingRefresh = new NetworkRefreshRunnable(this);
                    this.handler.postDelayed(this.pendingRefresh,
                        (120000L - (now - lastDisconnected)) + 5000L);
                }
            } else {
                if (isAvailable) {
                    bannerTitle.setText(R.string.banner_connecting);
                    bannerMessage.setText(R.string.banner_retry_hint);
                    retryButton.setVisibility(View.VISIBLE);
                } else {
                    bannerTitle.setText(R.string.banner_no_network);
                    bannerMessage.setText(R.string.banner_check_network);
                    retryButton.setVisibility(View.GONE);
                }
                this.networkBanner.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The recheck scheduled by showNetworkStatus; onPause cancels it and sets it back to null.
     */
    private NetworkRefreshRunnable pendingRefresh = null; // 延迟重新检查网络状态的任务

    @Override
    public void onPause() {
        super.onPause();
        Logger.info("ConversationListFragment", "onPause()");
        this.resumed = false;
        // The adapter is detached while paused; onResume sets it again.
        this.listView.setAdapter(null);
        ServerMessageBus.getInstance().removeListener(
            GroupDetailResponse.class,
            this.messageHandler);
        ServerMessageBus.getInstance().removeListener(
            GroupChatAddExtResponse.class,
            this.messageHandler);
        ServerMessageBus.getInstance().removeListener(
            GroupChatDelResponse.class,
            this.messageHandler);

        // 取消网络状态变化监听器
        this.activity.getApp().setListener(null);
        // Cancels a pending recheck so it does not fire while the fragment is paused.
        if ((this.pendingRefresh != null)) {
            this.handler.removeCallbacks(this.pendingRefresh);
            this.pendingRefresh = null;
        }
    }

    @Override
    public void onConversationsLoaded(
        BaseActivity activity,
        ConversationCursor cursor,
        int totalUnread) {
        Logger.debug("ConversationListFragment", "Conversation updated "
            + cursor.getCount() + " items, unread=" + totalUnread);
        // The badge is updated even while paused, unlike the list below.
        activity.getMainTabFragment().updateBadge(this, totalUnread);

        // The cursor is taken only while resumed and when it reports column names.
        if (this.resumed &&
            cursor.getColumnNames() != null) {
            this.adapter.changeCursor(cursor);

            // Shows either the list or the empty view, depending on the adapter's row count.
            if (this.adapter.getCount() == 0) {
                this.listView.setVisibility(View.GONE);
                this.emptyView.setVisibility(View.VISIBLE);
            } else {
                this.listView.setVisibility(View.VISIBLE);
                this.emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Logger.info("ConversationListFragment", "onActivityResult requestCode=" + requestCode +
            " resultCode=" + resultCode);
        // Only request code 1, which NewConversationClickListener passes to the picker, with
        // RESULT_OK is handled.
        if ((resultCode != Activity.RESULT_OK) || (requestCode != 1)) {
            return;
        }

        ArrayList<String> identifiers = data.getStringArrayListExtra("identifiers");
        // One selection opens that chat. Two or more are stored and a group is created; the
        // members are added when GroupDetailResponse arrives.
        if ((identifiers != null) && (identifiers.size() == 1)) {
            this.activity.putFragment(this.activity.getMessageListFragment(identifiers.get(0)));
        } else if ((identifiers != null) && (identifiers.size() > 0)) {
            // start a group chat
            this.selectedIdentifiers = identifiers;
            // Progress stays up until ConversationMessageHandler hides it on the add-members reply
            // or on a failure.
            this.activity.showProgress(R.string.group_created_progress, R.string.group_creating);
            HttpRequestSender.send(new CreateGroupChatRequest(this.activity.getSessionUser(),
                this.activity.getSessionToken(), ""));
        }
    }

    @Override
    public void onListCleared() {
        // The cursor is changed only when one is set, so an empty adapter is left alone.
        if ((this.adapter != null) && (this.adapter.getCursor() != null)) {
            this.adapter.changeCursor(null);
        }
    }

    @Override
    public void onAvatarLoaded(BaseActivity activity, String identifier, Drawable avatar) {
        if (this.resumed) {
            ListView listView;
            // getListView throws IllegalStateException before the content view exists; in that
            // case the avatar is dropped.
            try {
                listView = getListView();
            } catch (IllegalStateException e) {
                return;
            }
            if (listView != null && this.adapter != null && this.adapter.getCursor() != null) {
                // The row update is posted to the UI thread together with the list view read here.
                activity.runOnUiThread(
                    new ThumbnailUpdateRunnable(this, identifier, listView, avatar));
            }
        }
    }
}
