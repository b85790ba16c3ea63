package de.lorvenix.gba.component;

import android.app.Fragment;
import android.content.pm.ActivityInfo;

import de.lorvenix.gba.GbaApplication;
import de.lorvenix.gba.IGbaFragment;

/** The base of the component fragments: announces the resumed fragment on the app's bus. */
public abstract class ComponentFragment extends Fragment implements IGbaFragment {

    @Override
    public void onResume() {
        super.onResume();
        ((GbaApplication) getActivity().getApplication()).getEventBus().post(this);
    }

    @Override
    public int getRequestedOrientation() {
        // Portrait unless a subclass overrides this.
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
