/*
 * Location sharing setting screen. It draws its state from the session's configurations, wires a
 * toggle listener to the button, and handles DeleteGeoResponse through LocationEventHandler while
 * resumed. Flipping the setting is left to LocationToggleListener. The screen only redraws from
 * whatever the configurations hold, so the flag has one source.
 */
package com.chat.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.ServerMessageBus;
import com.norvinor.activities.MainActivity;
import com.norvinor.d.response.DeleteGeoResponse;

/**
 * Screen that shows the session's location setting and toggles it. It listens for close responses
 * only while resumed.
 */
public class LocationSettingFragment extends Fragment {

  MainActivity activity;

  /**
   * Created once per fragment, so onPause removes the same instance that onResume added.
   */
  private final LocationEventHandler eventListener = new LocationEventHandler(this);

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup parent,
      final Bundle savedState) {
    // The listeners in this package reach the activity through this field. It must be set before
    // setupView reads the session.
    activity = (MainActivity) getActivity();
    // inflate layout
    final View root = inflater.inflate(R.layout.geo_layout, null);

    // set background
    root.setBackgroundResource(R.drawable.bg_geo);

    // The first draw happens here, from the flag the configurations hold at creation.
    setupView(root);
    return root;
  }

  /**
   * Redraws the icon, texts and button for the current session flag, then binds a new listener
   * holding that flag. Every toggle must call this again, or the next click would flip a stale
   * value.
   */
  final void setupView(final View root) {
    // The flag is read fresh on every call, so a redraw reflects whatever the configurations now
    // hold.
    final boolean geolocation = activity.getConfigurations().isLBSEnabled();

    // On: the og map icon, stop text and active button background. Off: the black map icon, start
    // text and grey background.
    if (geolocation) {
      ((ImageView) root.findViewById(R.id.map_icon)).setImageResource(R.drawable.icon_og_map);
      ((Button) root.findViewById(R.id.toggle_button)).setText(R.string.stop_notify);
      ((TextView) root.findViewById(R.id.toggle_text)).setText(R.string.shield_me_msg);

      root.findViewById(R.id.toggle_button).setBackgroundResource(R.drawable.btn_og_active);
    } else {
      ((ImageView) root.findViewById(R.id.map_icon)).setImageResource(R.drawable.icon_black_map);
      ((Button) root.findViewById(R.id.toggle_button)).setText(R.string.start_notify);
      ((TextView) root.findViewById(R.id.toggle_text)).setText(R.string.notify_msg);

      root.findViewById(R.id.toggle_button).setBackgroundResource(R.drawable.bg_btn_grey);
    }
    // The listener keeps the flag read above, by value, along with the root view that setupView
    // needs for a redraw.
    root.findViewById(R.id.toggle_button)
        .setOnClickListener(new LocationToggleListener(this, geolocation, root));
  }

  @Override
  public void onResume() {
    super.onResume();

    // Clears the header button, action icon and action listener, so nothing from the previous
    // screen stays active here.
    activity.setButtonRes(0);
    activity.setActionIcon(0);
    activity.setTitleRes(R.string.btn_location);
    activity.setActionListener(null);

    // Registered only while resumed. A close response that arrives while this screen is paused is
    // not handled here.
    ServerMessageBus.getInstance().addListener(DeleteGeoResponse.class, eventListener);
  }

  @Override
  public void onPause() {
    super.onPause();

    // Pairs with onResume, so the bus holds no reference to a paused fragment.
    ServerMessageBus.getInstance().removeListener(DeleteGeoResponse.class, eventListener);
  }

}
